/*
 * Shows a scrollable text page read from /dat/Ziarat/<mapId>.xml over a frame tiled from the
 * theme's tile sheet, with the same layout and drawing steps as LevelCanvas. All drawing goes into
 * the static frameBuffer: the constructor loads the text with loadMap, then calls render, and
 * paint just copies the buffer out. keyPressed adjusts theme or scroll, limited by the ScrollState
 * the last render produced, then re-renders; key code -6 asks the midlet for its showZiaratMenu
 * screen.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SiteCanvas
        extends Canvas {

    public main midlet;
    public Image cornerTopLeft;
    public Image cornerTopRight;
    public Image cornerBottomLeft;
    public Image cornerBottomRight;
    public Image edgeLeft;
    public Image edgeRight;
    public Image edgeTop;
    public Image edgeBottom;
    public Image floorTile;
    public Image tileSheet;
    public int theme = 1;
    public int startX = 0, startY = 0;
    public int mapWidth = 0, mapHeight = 0;
    // Scroll
    public int scroller_vX = 0;
    public int scroll = 0;
    public ScrollState scrollState = new ScrollState();
    public TextRenderer textRenderer = new TextRenderer();
    public Image arrowUp, arrowDown;
    public Image arrowImage;
    public Image backButton;
    public char[] textChars = null;
    public int mapId = 0;
    public boolean fullRedraw = true;
    public int screenWidth;
    public int screenHeight;
    /**
     * Shared by every SiteCanvas; a new constructor replaces both the buffer and its Graphics.
     */
    private static Graphics bufferGraphics;
    public static Image frameBuffer;

    /**
     * Layout first, then the buffer, then images, then loadMap before render, since render needs
     * both the buffer and textChars.
     */
    public SiteCanvas(main midlet, int mapId, int theme) {
        setFullScreenMode(true);
        char[] map = {'\u00e7', 'R', 'A', 'D', '\u00e7', '\u00e7', 'R', 'T', 'L', '\u00e7', 'X', 'M', 'G', '>', '\u00f3',
                'P', 'U', 'o', 'P', ' ', '\u00f3', '\u00e6', '\u00f3', '\u00e7', 'R', 'T', 'L', '\u00e7'};
        this.midlet = midlet;
        this.mapId = mapId;
        this.theme = theme;
        screenWidth = getWidth();
        screenHeight = getHeight();
        // Heights of 208 or less become 208, which fixes the smallest frame the layout uses.
        if (getHeight() <= 208) {
            screenHeight = 208;
        } else {
            screenHeight = getHeight();
        }
        screenWidth = getWidth();
        // Text width is display width minus 40 starting at x 30; a 240-wide display gives 200
        // pixels, ending at x 230.
        mapWidth = getWidth() - 40;  // Adjust text width based on tile size
        startX = 30;  // Start text after left border
        startY = 40;  // Start text below top border
        // 60 pixels of height are reserved: 40 above the text and 20 below.
        mapHeight = screenHeight - 60;
        textRenderer.loadFont(2);
        frameBuffer = Image.createImage(screenWidth, screenHeight);
        bufferGraphics = frameBuffer.getGraphics();
        try {
            arrowImage = Image.createImage("/Arrow.png"); // Make sure the file name is exactly like this..
            backButton = Image.createImage("/img/back.png");
            Image.createImage(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), Sprite.TRANS_ROT180);
            arrowUp = Image.createImage(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), Sprite.TRANS_MIRROR_ROT270);
            // Mirrored and rotated copies of one source image; if any image load throws, the
            // remaining ones stay null.
            arrowDown = Image.createImage(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), Sprite.TRANS_MIRROR_ROT90);
            Image.createImage("/t3.png"); // Make sure the file name is exactly like this..
            Image.createImage("/up.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadMap();
        render();
    }

    public final void paint(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(frameBuffer, 0, 0, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Draws background, text, arrows and back image into frameBuffer in that order, then asks for
     * a repaint to copy it out.
     */
    private void render() {
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        if (getHeight() < 208) {
            screenHeight = 208;
        } else {
            screenHeight = getHeight();
        }
        // Clip below the header unless a full redraw is pending
        if (!fullRedraw) {
            // Without a pending full redraw the clip starts at startY, so the area above the text
            // is left as it was; the full-redraw branch clears the flag so this happens once per
            // load.
            bufferGraphics.setClip(0, startY, getWidth(), screenHeight);
        } else {
            bufferGraphics.setClip(0, 0, getWidth(), screenHeight);
            fullRedraw = false;
        }
        // Clear screen (fill with white)
        bufferGraphics.setColor(0xFFFFFF); // Set color (white)
        bufferGraphics.fillRect(0, 0, getWidth(), screenHeight);
        // Draw header bar
        bufferGraphics.setColor(0xFF0000);
        bufferGraphics.fillRoundRect(10, -6, getWidth() - 20, 31, 10, 10);
        // Draw background
        drawBackground(bufferGraphics);
        // Draw the text
        textRenderer.setKeyColor(0xFF000000);
        // The returned state replaces scrollState, deciding the arrows below and how keyPressed
        // may change scroll.
        scrollState = textRenderer.drawText(bufferGraphics, startX, startY, mapWidth, mapHeight, true, scroll, textChars);
        if (scrollState.canScrollForward) {
            bufferGraphics.drawImage(arrowUp, screenWidth / 2 - arrowUp.getWidth() / 2, (screenHeight - arrowUp.getHeight() - 17), Graphics.LEFT | Graphics.TOP);
        }
        if (scrollState.canScrollBack) {
            // Centred arrow 23 pixels above the bottom; the forward arrow above uses 17.
            bufferGraphics.drawImage(arrowDown, screenWidth / 2 - arrowDown.getWidth() / 2, (screenHeight - arrowDown.getHeight() - 23), Graphics.LEFT | Graphics.TOP);
        }
        // Anchor 0 is top-left in MIDP, placing the image 3 pixels from the left and 2 above the
        // bottom.
        bufferGraphics.drawImage(backButton, 3, (screenHeight - backButton.getHeight()) - 2, 0);
        repaint();
    }

    /**
     * Loads the sheet for the current theme on every call, then tiles floor, side edges, top and
     * bottom edges and corners, each later layer covering the one before.
     */
    private void drawBackground(Graphics g) {
        try {
            // Pieces are 40 by 40, taken from the sheet's corners, the middle of its left and
            // right sides, x 40 on its top and bottom rows, and (50, 50) for the floor.
            tileSheet = Image.createImage("/t" + theme + ".png");
            cornerTopLeft = Image.createImage(tileSheet, 0, 0, 40, 40, Sprite.TRANS_NONE);
            cornerTopRight = Image.createImage(tileSheet, tileSheet.getWidth() - 40, 0, 40, 40, Sprite.TRANS_NONE);
            cornerBottomLeft = Image.createImage(tileSheet, 0, tileSheet.getHeight() - 40, 40, 40, Sprite.TRANS_NONE);
            cornerBottomRight = Image.createImage(tileSheet, tileSheet.getWidth() - 40, tileSheet.getHeight() - 40, 40, 40, Sprite.TRANS_NONE);
            edgeLeft = Image.createImage(tileSheet, 0, tileSheet.getHeight() / 2 - 20, 40, 40, Sprite.TRANS_NONE);
            edgeRight = Image.createImage(tileSheet, tileSheet.getWidth() - 40, tileSheet.getHeight() / 2 - 20, 40, 40, Sprite.TRANS_NONE);
            edgeTop = Image.createImage(tileSheet, 40, 0, 40, 40, Sprite.TRANS_NONE);
            edgeBottom = Image.createImage(tileSheet, 40, tileSheet.getHeight() - 40, 40, 40, Sprite.TRANS_NONE);
            floorTile = Image.createImage(tileSheet, 50, 50, 40, 40, Sprite.TRANS_NONE);
        } catch (IOException e) {
            e.printStackTrace();
        }

        int visibleRows = screenHeight / 40;
        // Whole tiles only: 208 / 40 gives 5 rows, 176 / 40 gives 4 columns.
        int visibleCols = screenWidth / 40;
        int x = 0, y = 0, x2 = 0;

        g.setColor(0xFFFFFF); // Set color (white)
        g.fillRect(0, 0, screenWidth, screenHeight);
        int tileX = 40, tileY = 0;
        // Floor tiles start one tile in from the left at x 40 and from y 0.
        for (int i = 1; i <= visibleRows; i++) {
            for (int j = 1; j <= visibleCols; j++) {
                g.drawImage(floorTile, tileX, tileY, Graphics.LEFT | Graphics.TOP);
                tileX += 40;
            }
            tileX = 40;
            tileY += 40;
        }
        for (int i = 1; i <= visibleRows; i++) {
            if (y < (screenHeight + 40)) {
                // One left and one right edge per row, at x 0 and screenWidth minus 40.
                g.drawImage(edgeLeft, x, y, Graphics.LEFT | Graphics.TOP);
                g.drawImage(edgeRight, (screenWidth - 40), y, Graphics.LEFT | Graphics.TOP);
            }
            y += 40;
        }
        for (int i = 1; i <= visibleCols; i++) {
            if (x2 < (screenWidth + 40)) {
                g.drawImage(edgeTop, x2, 0, Graphics.LEFT | Graphics.TOP);
                g.drawImage(edgeBottom, x2, (screenHeight - 40), Graphics.LEFT | Graphics.TOP);
            }
            x2 += 40;
        }
        // Corners last, over the edge tiles.
        g.drawImage(cornerTopLeft, 0, 0, Graphics.LEFT | Graphics.TOP);
        g.drawImage(cornerTopRight, (screenWidth - 40), 0, Graphics.LEFT | Graphics.TOP);
        g.drawImage(cornerBottomLeft, 0, (screenHeight - 40), Graphics.LEFT | Graphics.TOP);
        g.drawImage(cornerBottomRight, (screenWidth - 40), (screenHeight - 40), Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Ends with render whatever branch ran, so changes show immediately.
     */
    public final void keyPressed(int keyCode) {
        int gameAction = getGameAction(keyCode);
        if (keyCode == -6) {
            midlet.showZiaratMenu();
        }
        // Theme goes 1, 2, 3, then back to 1, and the midlet's copy follows so later screens
        // match.
        if (keyCode == KEY_NUM9) { // Toggle Key
            if (theme < 3) {
                theme++;
                midlet.theme++;
            } else {
                theme = 1;
                midlet.theme = 1;
            }
            // Reloading sets fullRedraw, so the final render repaints the top rows too.
            loadMap();
            repaint();
        }
        if (gameAction == Canvas.DOWN) {
            // DOWN advances and UP goes back one step, each only when the last drawn state allows
            // it.
            if (scrollState.canScrollForward) {
                scroll++;
            }
        }
        if (gameAction == Canvas.UP) {
            if (scrollState.canScrollBack) {
                scroll--;
            }
        }
        render();
    }

    /**
     * Reads the resource whole, byte by byte, into textChars; a missing resource makes
     * getResourceAsStream return null, the read throws, and the printed exception leaves textChars
     * unchanged.
     */
    private void loadMap() {
        try {
            int size = 0;
            InputStream inputStream = null;
            byte[] buffer = null;
            inputStream = getClass().getResourceAsStream("/dat/Ziarat/" + Integer.toString(mapId) + ".xml");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int b = inputStream.read(); b != -1; b = inputStream.read()) bytes.write(b);
            inputStream.close();
            buffer = bytes.toByteArray();
            textChars = toChars(buffer);
            // The scroll offset survives a reload, so a theme switch keeps the reading position.
            if (scroll != 0) {
                scroll = scroll;
            } else {
                scroll = 0;
            }
            // Next render clears and redraws the full buffer once.
            fullRedraw = true;
            repaint();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each byte becomes one char in 0 to 255 by adding 256 to negative values, so -61 becomes 195;
     * output length equals input length.
     */
    private static char[] toChars(byte[] bytes) {
        char[] chars = new char[bytes.length];
        int j = 0;
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] < 0) {
                chars[i] = (char) (256 + bytes[i]);
            } else {
                chars[i] = (char) bytes[i];
            }
        }
        return chars;
    }
}
