/*
 * Scrolls a map built from a 4 by 4 grid of 204x233 tile images named row-col.png under /map/. Its
 * state lives in static fields set by initMap, so all instances share one scroll position and one
 * off-screen buffer. Arrow keys shift the scroll position by scrollStep within the map bounds,
 * drawMap loads only the tiles covering the view into the buffer, and paint copies that buffer and
 * lays three icons along the bottom. Other keys change the step size or open the owner's main
 * menu.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapCanvas extends Canvas {

    private static Graphics bufferGraphics;
    private static Image buffer;
    private static Image tile;
    private static Displayable returnScreen;
    private static String mapFolder;
    private static boolean wrapAround;
    private static int offsetX;
    private static int offsetY;
    /**
     * Pixels per arrow move; starts at 64 and cycles 4, 8, and on up to 256.
     */
    private static int scrollStep = 64;
    private static int scrollY;
    private static int scrollX;
    private static int tileHeight;
    private static int tileWidth;
    private static int rowIndex;
    private static int colIndex;
    private static int viewWidth;
    private static int viewHeight;
    private static int maxCols;
    private static int maxRows;
    private static int edgeWidth;
    private static int edgeHeight;
    private static int edgeOffsetX;
    private static int edgeOffsetY;
    public main owner;
    public int screenHeight;
    public int screenWidth;
    public Image downIcon;
    public Image backIcon;
    public Image fastIcon;

    public MapCanvas(main owner) {
        this.setFullScreenMode(true);
        this.owner = owner;

        if (this.getHeight() <= 208) {
            this.screenHeight = 208;
        } else {
            this.screenHeight = this.getHeight();
        }

        this.screenWidth = this.getWidth();
        viewWidth = this.screenWidth;
        // The bottom 20 pixels are kept out of the map view for the icons paint draws there.
        viewHeight = this.screenHeight - 20;
        try {
            // Follows the owner's theme, e.g. theme 2 loads /img/down2.png.
            this.downIcon = Image.createImage("/img/down" + owner.theme + ".png");
            this.backIcon = Image.createImage("/img/back.png");
            this.fastIcon = Image.createImage("/img/fast.png");
        } catch (IOException exception) {
            exception.printStackTrace();
        }

        buffer = Image.createImage(viewWidth, viewHeight);
        bufferGraphics = buffer.getGraphics();
        initMap(this);
    }

    private void initMap(Displayable screen) {
        returnScreen = screen;

        try {
            // The map is 816 by 932 pixels (4 columns of 204, 4 rows of 233); this starting
            // top-left opens on tile 2-2.
            scrollY = 432;
            scrollX = 305;
            mapFolder = "/map/";
            wrapAround = true;
            tileHeight = 233;
            tileWidth = 204;
            maxCols = 4;
            maxRows = 4;
            edgeWidth = viewWidth / 5;
            edgeHeight = viewHeight / 5;
            edgeOffsetX = (viewWidth - edgeWidth) / 2;
            edgeOffsetY = (viewHeight - edgeHeight) / 2;
            showMap();
        } catch (Exception exception) {
        }
    }

    public final void paint(Graphics graphics) {
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
        graphics.drawImage(buffer, 0, 0, 20);
        graphics.drawImage(this.downIcon, 0, this.screenHeight - this.downIcon.getHeight(), 0);
        graphics.drawImage(this.backIcon, 3, this.screenHeight - this.backIcon.getHeight() - 2, 0);
        graphics.drawImage(this.fastIcon, this.screenWidth - this.fastIcon.getWidth() - 3, this.screenHeight - this.fastIcon.getHeight() - 2, 0);
    }

    private void drawMap(boolean showFps) {
        bufferGraphics.setColor(255, 255, 255);
        bufferGraphics.fillRect(0, 0, this.screenWidth, this.screenHeight);

        try {
            // Draws the "row-col" tiles covering the view, row by row, starting at the scroll position.
            colIndex = scrollX / tileWidth + 1;
            rowIndex = scrollY / tileHeight + 1;
            // Example: scroll (305, 432) gives column 2 and row 2 drawn at (-101, -199); in a
            // 240x188 view the next column lands at x 103, x 307 ends the row, row 3 starts at y
            // 34 and y 267 ends the loop, so four tiles are drawn.
            offsetX = -(scrollX % tileWidth);
            offsetY = -(scrollY % tileHeight);

            while (true) {
                tile = null;
                // A missing tile throws and ends the loop, leaving the rest of the view white.
                tile = Image.createImage(mapFolder + rowIndex + "-" + colIndex + ".png");
                bufferGraphics.drawImage(tile, offsetX, offsetY, 0);
                offsetX += tileWidth;
                ++colIndex;
                // Stay in this row while the next tile starts inside the view and is within column
                // 4.
                if (offsetX < viewWidth && colIndex <= maxCols) {
                    continue;
                }

                offsetY += tileHeight;
                offsetX = -(scrollX % tileWidth);
                ++rowIndex;
                colIndex = scrollX / tileWidth + 1;
                // Stop once the next row starts below the view or beyond row 4.
                if (offsetY >= viewHeight || rowIndex > maxRows) {
                    break;
                }
            }
        } catch (IOException iOException) {
        }

        if (showFps) {
            bufferGraphics.setColor(0, 0, 255);
            bufferGraphics.drawString(new StringBuffer().append(scrollStep).append("x").toString(), 5, 5, 0);
        }

        // serviceRepaints waits for paint to run, so the new view is on screen before this
        // returns.
        repaint();
        serviceRepaints();
    }

    private void showMap() {
        // The buffer is filled before the canvas becomes current, so its first paint shows the
        // map.
        drawMap(false);
        owner.display.setCurrent(this);
    }

    private void handleKey(int keyCode) {
        // Each arrow shifts the view by scrollStep and then clamps it: vertically to 0 through 932
        // minus viewHeight (744 for a 188-high view), horizontally to 0 through 816 minus
        // viewWidth.
        if (getGameAction(keyCode) == Canvas.UP) {
            if ((scrollY -= scrollStep) < 0) {
                if (wrapAround) {
                    scrollY = -edgeOffsetY;
                }

                scrollY = 0;
            }
        } else if (getGameAction(keyCode) == Canvas.DOWN) {
            if ((scrollY += scrollStep) > maxRows * tileHeight - viewHeight) {
                if (wrapAround) {
                    scrollY = maxRows * tileHeight - viewHeight + edgeOffsetY;
                }

                scrollY = maxRows * tileHeight - viewHeight;
            }
        } else if (getGameAction(keyCode) == Canvas.RIGHT) {
            if ((scrollX += scrollStep) > maxCols * tileWidth - viewWidth) {
                if (wrapAround) {
                    scrollX = maxCols * tileWidth - viewWidth + edgeOffsetX;
                }

                scrollX = maxCols * tileWidth - viewWidth;
            }
        } else if (getGameAction(keyCode) == Canvas.LEFT) {
            if ((scrollX -= scrollStep) < 0) {
                if (wrapAround) {
                    scrollX = -edgeOffsetX;
                }

                scrollX = 0;
            }
        } else {
            // Key codes -7 and -22 or the pound key double the step, restarting at 4 after 256,
            // and redraw with the step label.
            if (keyCode == -7 || keyCode == -22 || keyCode == KEY_POUND) {
                if ((scrollStep <<= 1) > 256) {
                    scrollStep = 4;
                }

                drawMap(true);
                return;
            }

            // Other codes below -5 make returnScreen current without redrawing.
            if (keyCode < -5) {
                owner.display.setCurrent(returnScreen);
                return;
            }
        }

        drawMap(false);
    }

    public final void keyPressed(int keyCode) {
        if (keyCode == -6) {
            this.owner.showMainMenu(this.owner.menuPosition);
            return;
        }

        try {
            this.handleKey(keyCode);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    public final void keyReleased(int keyCode) {
    }

    public final void keyRepeated(int keyCode) {
        try {
            // Only arrows repeat while held, so holding a key scrolls continuously but never
            // repeats a step change.
            if (getGameAction(keyCode) == Canvas.UP || getGameAction(keyCode) == Canvas.DOWN || getGameAction(keyCode) == Canvas.RIGHT || getGameAction(keyCode) == Canvas.LEFT) {
                this.handleKey(keyCode);
            }
        } catch (Exception exception) {
        }

    }

    public final void pointerDragged(int x, int y) {
    }

    public final void pointerPressed(int x, int y) {
    }

    public final void pointerReleased(int x, int y) {
    }
}
