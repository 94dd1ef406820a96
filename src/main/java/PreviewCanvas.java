/*
 * Draws the current theme's tiled frame once, at construction, into a static off-screen image and
 * hands that image to midlet.titleImage. The constructor sizes the image to the display, at least
 * 208 pixels tall, then goes through onShown and refreshPreview to renderPreview. The tile cutting
 * and layout match the frame drawn by the text canvases, with floor, edges and corners drawn in
 * that order; paint only copies the image out.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class PreviewCanvas
        extends Canvas {

    public main midlet;
    // Screen dimensions
    public int screenWidth;
    public int screenHeight;
    public int theme;
    // Tile images
    public Image tileSheet;
    public Image cornerTopLeft;
    public Image cornerTopRight;
    public Image cornerBottomLeft;
    public Image cornerBottomRight;
    public Image edgeLeft;
    public Image edgeRight;
    public Image edgeTop;
    public Image edgeBottom;
    public Image floorTile;
    // Double buffering
    private static Graphics bufferGraphics;
    /**
     * Static; each constructor creates a fresh image, so a titleImage already handed out is not
     * redrawn by a later preview.
     */
    public static Image previewImage;
    private static int previewWidth;
    private static int previewHeight;

    /**
     * The image must be created before onShown runs, since renderPreview draws into bufferGraphics
     * straight away.
     */
    public PreviewCanvas(main midlet, int theme) {
        setFullScreenMode(true);
        this.midlet = midlet;
        this.theme = theme;
        screenWidth = getWidth();
        // Short displays are treated as 208 pixels tall, so the image can be taller than the
        // screen.
        if (getHeight() <= 208) {
            screenHeight = 208;
        } else {
            screenHeight = getHeight();
        }
        previewWidth = screenWidth;
        previewHeight = screenHeight;
        previewImage = Image.createImage(previewWidth, previewHeight);
        bufferGraphics = previewImage.getGraphics();
        onShown(this);
    }

    /**
     * Called directly from the constructor rather than by the platform; its argument is not read.
     */
    private void onShown(Displayable d) {
        refreshPreview();
    }

    /**
     * Only copies previewImage; all drawing happens in renderPreview.
     */
    public final void paint(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(previewImage, 0, 0, Graphics.LEFT | Graphics.TOP);
    }

    private void renderPreview() {
        setFullScreenMode(true);
        bufferGraphics.setColor(100, 100, 255);
        bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);
        try {
            // The sheet for the current theme is cut into 40 by 40 pieces; if loading fails the
            // error is printed and the fields keep earlier values, null on first use.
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

        // Calculate visible rows & columns
        int visibleRows = screenHeight / 40;
        // For a 176 by 208 image this gives 4 columns and 5 rows; partial tiles at the right and
        // bottom are left to the edges.
        int visibleCols = screenWidth / 40;
        int x = 0, y = 0, x2 = 0;

        bufferGraphics.setColor(255, 255, 255);
        bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);

        // **Tile the floor**
        int tileX = 40, tileY = 0;
        // Floor rows start at y 0 and columns at x 40; edges and corners drawn afterwards cover
        // the outer strips.
        for (int i = 1; i <= visibleRows; i++) {
            for (int j = 1; j <= visibleCols; j++) {
                bufferGraphics.drawImage(floorTile, tileX, tileY, Graphics.LEFT | Graphics.TOP);
                tileX += 40;
            }
            tileX = 40; // Reset for next row
            tileY += 40;
        }

        // **Draw left & right edges only when needed**
        for (int i = 1; i <= visibleRows; i++) {
            if (y < (screenHeight + 40)) {
                bufferGraphics.drawImage(edgeLeft, x, y, Graphics.LEFT | Graphics.TOP);
                bufferGraphics.drawImage(edgeRight, (screenWidth - 40), y, Graphics.LEFT | Graphics.TOP);
            }
            y += 40;
        }

        // **Draw top & bottom edges only when needed**
        for (int i = 1; i <= visibleCols; i++) {
            if (x2 < (screenWidth + 40)) {
                bufferGraphics.drawImage(edgeTop, x2, 0, Graphics.LEFT | Graphics.TOP);
                bufferGraphics.drawImage(edgeBottom, x2, (screenHeight - 40), Graphics.LEFT | Graphics.TOP);
            }
            x2 += 40;
        }

        // **Draw corners**
        bufferGraphics.drawImage(cornerTopLeft, 0, 0, Graphics.LEFT | Graphics.TOP);
        bufferGraphics.drawImage(cornerTopRight, (screenWidth - 40), 0, Graphics.LEFT | Graphics.TOP);
        bufferGraphics.drawImage(cornerBottomLeft, 0, (screenHeight - 40), Graphics.LEFT | Graphics.TOP);
        bufferGraphics.drawImage(cornerBottomRight, (screenWidth - 40), (screenHeight - 40), Graphics.LEFT | Graphics.TOP);
        // Publishes the finished frame; the main menu reads titleImage after this constructor
        // returns.
        midlet.titleImage = previewImage;
        // The repaint calls only matter while this canvas is shown.
        repaint();
        serviceRepaints();
    }

    private void refreshPreview() {
        renderPreview();
    }
}
