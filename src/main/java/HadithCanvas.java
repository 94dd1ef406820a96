/*
 * Shows one numbered hadith at a time on a full-screen canvas, drawing into an off-screen image
 * that paint copies to the display. The constructor sets the layout, loads the icons and the first
 * text, and draws once. Keys scroll the text, step between hadith numbers or cycle the theme, and
 * each press ends in redraw. redraw rebuilds the buffer from the themed tile frame, the text laid
 * out by the TextRenderer at scrollOffset, and the icons. The ScrollState from that layout decides
 * whether the next UP or DOWN press may move the offset.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class HadithCanvas extends Canvas {

    /**
     * Theme image and the 40x40 pieces cut from it; drawBackground reloads and recuts them on
     * every redraw, so a theme change shows on the next redraw with no other step.
     */
    public Image pageImage;
    public Image cornerTopLeft;
    public Image cornerTopRight;
    public Image cornerBottomLeft;
    public Image cornerBottomRight;
    public Image edgeLeft;
    public Image edgeRight;
    public Image edgeTop;
    public Image edgeBottom;
    public Image tileImage;

    /**
     * Number in the background resource name /t<theme>.png; key 9 cycles it 1, 2, 3, 1.
     */
    public int theme = 1;
    public main owner;
    public int marginX = 0;
    public int marginY = 0;
    public int contentWidth = 0;
    public int contentHeight = 0;
    public int scrollOffset = 0;
    /**
     * Flags from the last drawText call; they decide whether DOWN and UP may move scrollOffset and
     * which scroll icons appear.
     */
    public ScrollState pageRegion = new ScrollState();
    public TextRenderer textLayout = new TextRenderer();
    /**
     * Hadith numbers wrap within 0 to maxHadith inclusive, so resources 0.xml to 40.xml are
     * reachable.
     */
    public int maxHadith = 40;
    public int hadithIndex = 1;
    /**
     * Set by loadText so the next redraw clears the buffer from the top rather than only below
     * marginY.
     */
    public boolean clipPending = true;
    public char[] textChars = null;
    public Image scrollUpIcon;
    public Image scrollDownIcon;
    public Image leftArrowIcon;
    public Image rightArrowIcon;
    public Image backIcon;
    public int screenWidth;
    public int screenHeight;
    /**
     * Static, so constructing another HadithCanvas replaces this buffer for every instance.
     */
    private static Graphics bufferGraphics;
    public static Image buffer;

    public HadithCanvas(main owner, int theme) {
        this.setFullScreenMode(true);
        this.owner = owner;
        this.theme = theme;
        this.screenWidth = this.getWidth();
        this.screenHeight = this.getHeight();

        // Heights below 208 pixels are laid out as 208, so the buffer and text box never get
        // shorter.
        if (this.getHeight() <= 208) {
            this.screenHeight = 208;
        } else {
            this.screenHeight = this.getHeight();
        }

        this.screenWidth = this.getWidth();
        // Text box starts 30 pixels in and 40 down and ends 10 from the right and 20 from the
        // bottom; a 176x208 screen gives a 136x148 box.
        this.contentWidth = this.getWidth() - 40;
        this.marginX = 30;
        this.marginY = 40;
        this.contentHeight = this.screenHeight - 60;
        this.textLayout.loadFont(2);

        buffer = Image.createImage(this.screenWidth, this.screenHeight);
        bufferGraphics = buffer.getGraphics();
        try {
            this.leftArrowIcon = Image.createImage("/Arrow.png");
            this.backIcon = Image.createImage("/img/back.png");
            this.rightArrowIcon = Image.createImage(this.leftArrowIcon, 0, 0, this.leftArrowIcon.getWidth(), this.leftArrowIcon.getHeight(), Sprite.TRANS_ROT180);
            this.scrollUpIcon = Image.createImage(this.leftArrowIcon, 0, 0, this.leftArrowIcon.getWidth(), this.leftArrowIcon.getHeight(), Sprite.TRANS_MIRROR_ROT270);
            this.scrollDownIcon = Image.createImage(this.leftArrowIcon, 0, 0, this.leftArrowIcon.getWidth(), this.leftArrowIcon.getHeight(), Sprite.TRANS_MIRROR_ROT90);
            Image.createImage("/t3.png");
            Image.createImage("/up.png");
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        this.loadText();
        this.redraw();
    }

    /**
     * Anchor 20 is TOP|LEFT, so the buffer's corner lands on the screen's corner.
     */
    public final void paint(Graphics graphics) {
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
        graphics.drawImage(buffer, 0, 0, 20);
    }

    private void redraw() {
        this.setFullScreenMode(true);
        this.screenWidth = this.getWidth();
        this.screenHeight = this.getHeight();

        if (this.getHeight() < 208) {
            this.screenHeight = 208;
        } else {
            this.screenHeight = this.getHeight();
        }

        // After new text the whole height is cleared; later redraws clip from marginY down, so the
        // strip above the text keeps what the last full redraw left there.
        if (this.clipPending) {
            bufferGraphics.setClip(0, 0, this.getWidth(), this.screenHeight);
            this.clipPending = false;
        } else {
            bufferGraphics.setClip(0, this.marginY, this.getWidth(), this.screenHeight);
        }

        bufferGraphics.setColor(0xFFFFFF);
        bufferGraphics.fillRect(0, 0, this.getWidth(), this.screenHeight);
        bufferGraphics.setColor(0xFF0000);
        bufferGraphics.fillRoundRect(10, -6, this.getWidth() - 20, 31, 10, 10);
        this.drawBackground(bufferGraphics);
        this.textLayout.setKeyColor(0xFF000000);
        // Lays out textChars from scrollOffset inside the text box and returns the scroll flags
        // the next key press checks.
        this.pageRegion = this.textLayout.drawText(bufferGraphics, this.marginX, this.marginY, this.contentWidth, this.contentHeight, true, this.scrollOffset, this.textChars);

        // Each scroll icon is centered and shown only when its flag is set, one 17 and the other
        // 23 pixels above the bottom.
        if (this.pageRegion.canScrollForward) {
            bufferGraphics.drawImage(this.scrollUpIcon, this.screenWidth / 2 - this.scrollUpIcon.getWidth() / 2, this.screenHeight - this.scrollUpIcon.getHeight() - 17, 20);
        }

        if (this.pageRegion.canScrollBack) {
            bufferGraphics.drawImage(this.scrollDownIcon, this.screenWidth / 2 - this.scrollDownIcon.getWidth() / 2, this.screenHeight - this.scrollDownIcon.getHeight() - 23, 20);
        }

        // The rotated arrow starts 15 pixels left of center and the other ends 15 pixels right of
        // it, keeping the pair inside a 30-pixel band around the middle.
        bufferGraphics.drawImage(this.rightArrowIcon, this.getWidth() / 2 - 15, this.screenHeight - this.rightArrowIcon.getHeight() - 20, 20);
        bufferGraphics.drawImage(this.leftArrowIcon, this.getWidth() / 2 + 15 - this.leftArrowIcon.getWidth(), this.screenHeight - this.leftArrowIcon.getHeight() - 20, 20);
        bufferGraphics.drawImage(this.backIcon, 3, this.screenHeight - this.backIcon.getHeight() - 2, 0);
        this.repaint();
    }

    private void drawBackground(Graphics graphics) {
        int tileSize = 40;

        try {
            // Corners come from the theme image's four 40x40 corners, side edges from its vertical
            // middle, top and bottom edges from x=40 and the fill tile from (50,50), so the image
            // needs at least 90 pixels each way.
            this.pageImage = Image.createImage("/t" + this.theme + ".png");
            this.cornerTopLeft = Image.createImage(this.pageImage, 0, 0, 40, 40, 0);
            this.cornerTopRight = Image.createImage(this.pageImage, this.pageImage.getWidth() - 40, 0, 40, 40, 0);
            this.cornerBottomLeft = Image.createImage(this.pageImage, 0, this.pageImage.getHeight() - 40, 40, 40, 0);
            this.cornerBottomRight = Image.createImage(this.pageImage, this.pageImage.getWidth() - 40, this.pageImage.getHeight() - 40, 40, 40, 0);
            this.edgeLeft = Image.createImage(this.pageImage, 0, this.pageImage.getHeight() / 2 - 20, 40, 40, 0);
            this.edgeRight = Image.createImage(this.pageImage, this.pageImage.getWidth() - 40, this.pageImage.getHeight() / 2 - 20, 40, 40, 0);
            this.edgeTop = Image.createImage(this.pageImage, 40, 0, 40, 40, 0);
            this.edgeBottom = Image.createImage(this.pageImage, 40, this.pageImage.getHeight() - 40, 40, 40, 0);
            this.tileImage = Image.createImage(this.pageImage, 50, 50, 40, 40, 0);
        } catch (IOException exception) {
            exception.printStackTrace();
        }

        // Whole 40-pixel tiles; a 240x320 screen gives 6 across and 8 down.
        int tilesY = this.screenHeight / tileSize;
        int tilesX = this.screenWidth / tileSize;
        int offsetY = 0;
        int offsetX = 0;
        int initialY = 0;
        int initialX = tileSize;

        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);

        int row;
        int col;
        // Fill tiles begin one tile in from the left and go down first, so the edge and corner
        // pieces drawn after them lie on top.
        for (row = 1; row <= tilesY; ++row) {
            for (col = 1; col <= tilesX; ++col) {
                graphics.drawImage(this.tileImage, initialX, initialY, 0);
                initialX += tileSize;
            }

            initialX = tileSize;
            initialY += tileSize;
        }

        for (row = 1; row <= tilesY; ++row) {
            if (offsetY < this.screenHeight + tileSize) {
                graphics.drawImage(this.edgeLeft, 0, offsetY, 0);
                graphics.drawImage(this.edgeRight, this.screenWidth - tileSize, offsetY, 0);
            }

            offsetY += tileSize;
        }

        for (row = 1; row <= tilesX; ++row) {
            if (offsetX < this.screenWidth + tileSize) {
                graphics.drawImage(this.edgeTop, offsetX, 0, 0);
                graphics.drawImage(this.edgeBottom, offsetX, this.screenHeight - tileSize, 0);
            }

            offsetX += tileSize;
        }

        graphics.drawImage(this.cornerTopLeft, 0, 0, 0);
        graphics.drawImage(this.cornerTopRight, this.screenWidth - tileSize, 0, 0);
        graphics.drawImage(this.cornerBottomLeft, 0, this.screenHeight - tileSize, 0);
        graphics.drawImage(this.cornerBottomRight, this.screenWidth - tileSize, this.screenHeight - tileSize, 0);
    }

    public final void keyPressed(int keyCode) {
        int gameAction = this.getGameAction(keyCode);
        // Key code -6 asks the owner to show its main menu at its saved menu position.
        if (keyCode == -6) {
            this.owner.showMainMenu(this.owner.menuPosition);
        }

        // owner.theme is kept in step, so code that reads it, such as MapCanvas, sees the same
        // value.
        if (keyCode == KEY_NUM9) {

            if (this.theme < 3) {
                ++this.theme;
                ++this.owner.theme;
            } else {
                this.theme = 1;
                this.owner.theme = 1;
            }

            this.loadText();
            this.repaint();
        }

        // Scroll moves one step per key, and only when the last layout reported more text in that
        // direction.
        if (gameAction == DOWN && this.pageRegion.canScrollForward) {
            ++this.scrollOffset;
        }

        if (gameAction == UP && this.pageRegion.canScrollBack) {
            --this.scrollOffset;
        }

        // Left and right change the hadith and restart at the top; from 0 LEFT gives -1, wrapping
        // to 40, and from 40 RIGHT gives 41, wrapping to 0.
        if (gameAction == LEFT || gameAction == RIGHT) {
            if (gameAction == LEFT) {
                --this.hadithIndex;
                this.scrollOffset = 0;
            }

            if (gameAction == RIGHT) {
                ++this.hadithIndex;
                this.scrollOffset = 0;
            }

            if (this.hadithIndex < 0) {
                this.hadithIndex = this.maxHadith;
            }

            if (this.hadithIndex > this.maxHadith) {
                this.hadithIndex = 0;
            }

            this.loadText();
        }

        // Every key press, handled or not, ends with a full redraw.
        this.redraw();
    }

    private void loadText() {
        try {
            // Hadith 7, for example, is read from /dat/Hadith/7.xml.
            String resourcePath = "/dat/Hadith/" + Integer.toString(this.hadithIndex) + ".xml";
            // A missing resource yields a null stream, the read throws, and the catch leaves the
            // previous textChars in place.
            InputStream inputStream = this.getClass().getResourceAsStream(resourcePath);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int b = inputStream.read(); b != -1; b = inputStream.read()) bytes.write(b);
            inputStream.close();
            byte[] byteData = bytes.toByteArray();
            this.textChars = bytesToChars(byteData);
            if (this.scrollOffset != 0) {
                this.scrollOffset = this.scrollOffset;
            } else {
                this.scrollOffset = 0;
            }

            this.clipPending = true;
            this.repaint();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    // Widens each byte to its unsigned value (0-255) as a char.
    private static char[] bytesToChars(byte[] bytes) {
        char[] chars = new char[bytes.length];

        for (int i = 0; i < bytes.length; ++i) {
            if (bytes[i] < 0) {
                // For example byte -1 becomes 255 and -128 becomes 128; no multi-byte decoding is
                // done, so one byte is always one char.
                chars[i] = (char) (256 + bytes[i]);
            } else {
                chars[i] = (char) bytes[i];
            }
        }

        return chars;
    }
}
