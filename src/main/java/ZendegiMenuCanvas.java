/*
 * Shows a 13-item chapter menu read from /dat/Zendegi/menu.xml over a tiled frame cut from the
 * current theme's tile sheet. The constructor lays out a 200-wide text box, loads images and the
 * font, reads the menu text and draws once into a static off-screen buffer. paint copies that
 * buffer to the screen. Key presses move the highlight band and scroll offset, switch the theme,
 * return to the main menu at the midlet's stored position, or open the chosen chapter. Every key
 * press ends with refresh, which redraws the frame, band, text, arrows and soft-key icons.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ZendegiMenuCanvas extends Canvas {

    /**
     * The tile sheet and the nine 40x40 pieces are cut again from /t<theme>.png on every refresh
     * by drawBackDropPattern, so a theme change shows up on the next redraw.
     */
    public Image tile;
    public Image topLeft;
    public Image topRight;
    public Image bottomLeft;
    public Image bottomRight;
    public Image leftSide;
    public Image rightSide;
    public Image topside;
    public Image bottomside;
    public main main;
    public int menuX = 0;
    public int menuY = 0;
    public int menuWidth = 0;
    public int menuHeight = 0;
    public int jumpIndex = 0;
    /**
     * Holds the flags from the latest drawText. UP decides between moving the band and scrolling
     * from this earlier frame's state.
     */
    public ScrollState scrollstate = new ScrollState();
    public TextRenderer tr = new TextRenderer();
    public int cnt = 0;
    /**
     * Set by loadData so the next refresh clips to the whole buffer. refresh clears it, and later
     * draws clip from menuY down.
     */
    public boolean redraw = true;
    public char[] qdata = null;

    public Image up;
    public Image down;
    public Image act;

    public int theme = 1;

    public Image fillTile;
    public int i;
    public int j;

    /**
     * cursorIndex runs from 1 to 13 and is passed unchanged to showChapter.
     */
    public int menu_length = 13;
    public Image select;
    public Image back;

    /**
     * theme picks the tile sheet /t<theme>.png. Key 9 keeps it in the range 1 to 3.
     */
    public ZendegiMenuCanvas(main midlet, int theme) {
        setFullScreenMode(true);
        this.main = midlet;
        this.theme = theme;
        i = getWidth();
        j = getHeight();

        // j is at least 208. A 180-pixel screen still lays out as 208 tall, giving menuHeight
        // 208-45-60 = 103.
        if (getHeight() <= 208) {
            j = 208;
        } else {
            j = getHeight();
        }
        i = getWidth();

        // The text box is 200 wide and 10 pixels from the right edge; with j at 320, menuHeight is
        // 320-45-60 = 215.
        menuX = getWidth() - 200 - 10;
        menuWidth = 200;
        menuY = 45;
        menuHeight = j - menuY - 60;

        // off-screen buffer the whole menu is drawn into
        bo = Image.createImage(i, j);
        eg = bo.getGraphics();

        try {
            act = Image.createImage("/Arrow.png");
            select = Image.createImage("/img/select.png");
            back = Image.createImage("/img/back.png");
            Image.createImage(act, 0, 0, act.getWidth(), act.getHeight(), Sprite.TRANS_ROT180);
            up = Image.createImage(act, 0, 0, act.getWidth(), act.getHeight(), Sprite.TRANS_MIRROR_ROT270);
            down = Image.createImage(act, 0, 0, act.getWidth(), act.getHeight(), Sprite.TRANS_MIRROR_ROT90);
            Image.createImage("/t3.png");
            // A failure while loading images or the font is only printed, and anything not yet
            // assigned stays null.
            tr.loadFont(2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        loadData();
        refresh();

    }
    /**
     * Static, so constructing another ZendegiMenuCanvas replaces the buffer and Graphics this
     * instance draws into.
     */
    public static Image bo;
    private static Graphics eg;

    /**
     * Fills the screen white, then copies the buffer at its top-left corner (anchor 20 is
     * TOP|LEFT).
     */
    public void paint(Graphics graphics) {
        graphics.setColor(255, 255, 255);

        graphics.fillRect(0, 0, i, j);

        graphics.drawImage(bo, 0, 0, 20);
    }

    private void refresh() {
        setFullScreenMode(true);
        i = getWidth();
        j = getHeight();

        if (getHeight() < 208) {
            j = 208;
        } else {
            j = getHeight();
        }


        if (!redraw) {
            eg.setClip(0, menuY, i, j);
        } else {
            eg.setClip(0, 0, i, j);
            redraw = false;
        }

        eg.setColor(16777215);
        eg.fillRect(0, 0, i, j);


        // The frame goes down first, then the grey band at cy, then the text, so each layer covers
        // the one before.
        drawBackDropPattern(eg);
        eg.setColor(230, 230, 230);
        eg.fillRect(0, this.cy, i, 25);
        tr.setKeyColor(0xff000000);
        // The text is drawn from scroll offset jumpIndex inside the box. The returned flags choose
        // which arrows are drawn below.
        scrollstate = tr.drawText(eg, menuX, menuY, menuWidth, menuHeight, true, jumpIndex, qdata);

        if (scrollstate.canScrollForward) {
            eg.drawImage(up, i / 2 - up.getWidth() / 2, j - up.getHeight() - 17, 20);
        }

        if (scrollstate.canScrollBack) {
            eg.drawImage(down, i / 2 - down.getWidth() / 2, j - down.getHeight() - 17 - 6, 20);
        }

        // select goes in the bottom-right corner and back in the bottom-left, each 2 pixels above
        // the bottom edge.
        eg.drawImage(select, i - select.getWidth() - 3, j - select.getHeight() -2, 0);
        eg.drawImage(back, 3, j - back.getHeight() -2, 0);
        repaint();

    }

    /**
     * Each 40x40 piece comes from a fixed spot in the sheet. The corners come from the sheet's
     * corners, the side pieces from the middle of its height, the top and bottom edges from x 40,
     * and the fill from (50,50). Every region must lie inside the sheet, so the sheet must be at
     * least 90 pixels wide and high.
     */
    private void drawBackDropPattern(Graphics graphics) {
        // cut the corner, border and fill tiles out of the selected tile sheet
        try {
            tile = Image.createImage("/t"+String.valueOf(theme)+".png");
            topLeft = Image.createImage(tile, 0, 0, 40, 40, 0x0000);
            topRight = Image.createImage(tile, tile.getWidth() - 40, 0, 40, 40, 0x0000);
            bottomLeft = Image.createImage(tile, 0, tile.getHeight() - 40, 40, 40, 0x0000);

            //bottomright
            bottomRight = Image.createImage(tile, tile.getWidth() - 40, tile.getHeight() - 40, 40, 40, 0x0000);
            //leftside
            leftSide = Image.createImage(tile, 0, (tile.getHeight() / 2) - 20, 40, 40, 0x0000);
            //rightside
            rightSide = Image.createImage(tile, tile.getWidth() - 40, (tile.getHeight() / 2) - 20, 40, 40, 0x0000);

            topside = Image.createImage(tile, 40, 0, 40, 40, 0x0000);

            bottomside = Image.createImage(tile, 40, tile.getHeight() - 40, 40, 40, 0x0000);

            int beh = 50, buh = 50;
            fillTile = Image.createImage(tile, beh, buh, 40, 40, 0x0000);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Fill tiles start at x 40 and cover j/40 rows of i/40 tiles. With i at 240 and j at 320
        // that is 8 rows of 6, and the last column at x 240 falls past the right edge.
        int k = 1;
        int wordHeight = j / 40;
        int wordWidth = i / 40;
        int skip = 0;
        int skip2 = 0;

        int mty = 0;
        int mtx = 40;

        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, i, j);

        while (k <= wordHeight) {
            int col = 1;
            while (col <= wordWidth) {
                graphics.drawImage(fillTile, mtx, mty, 0);
                col++;
                mtx += 40;
            }
            k++;
            mtx = 40;
            mty += 40;
        }

        // Side pieces run down both edges from y 0 in j/40 steps. Top and bottom pieces run across
        // from x 0 in i/40 steps. All of them are drawn over the fill.
        k = 1;
        while (k <= wordHeight) {
            if (skip < j + 40) {
                graphics.drawImage(leftSide, 0, skip, 0);
                graphics.drawImage(rightSide, i - 40, skip, 0);
            }
            k++;
            skip += 40;
        }

        k = 1;
        while (k <= wordWidth) {
            if (skip2 < i + 40) {
                graphics.drawImage(topside, skip2, 0, 0);
                graphics.drawImage(bottomside, skip2, j - 40, 0);
            }
            k++;
            skip2 += 40;
        }
        // Corners go last so they cover the ends of the edge strips.
        graphics.drawImage(topLeft, 0, 0, 0);//top_left_corner

        graphics.drawImage(topRight, i - 40, 0, 0);//top_right_corner

        graphics.drawImage(bottomLeft, 0, j - 40, 0);//bottom_left_corner


        graphics.drawImage(bottomRight, i - 40, j - 40, 0);//bottom_right_corner

    }

    /**
     * Turns each byte into a char from 0 to 255 on its own; byte -2 becomes 254.
     */
    private static char[] getChars(byte[] bytes) {
        char[] chars = new char[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] < 0) {
                chars[i] = (char) (256 + bytes[i]);
            } else {
                chars[i] = (char) bytes[i];
            }
        }
        return chars;
    }
    public int cursorIndex = 1;
    public int cy = 45;

    /**
     * -6 is compared as a raw key code, not a game action. After showMainMenu the method carries
     * on, so the checks below and the final refresh still run on this canvas.
     */
    public void keyPressed(int keyCode) {

        int action = getGameAction(keyCode);
        if (keyCode == -6) {
            this.main.showMainMenu(main.menuPosition);
        }
        // Key 9 cycles the theme 1 to 3 and back, both here and in main. The new sheet is picked
        // up when refresh runs at the end of this method.
        if(keyCode==KEY_NUM9){
        if(theme<3){
        theme++;
        main.theme++;

        }
        else{
        theme=1;
        main.theme=1;
        }
        loadData();
        repaint();
        }

        // Scrolling starts once the band's bottom reaches half the layout height. With j at 320
        // the band steps from 45 to 149 for items 1 to 5. Items 6 to 13 each raise jumpIndex,
        // reaching 8, and DOWN on item 13 wraps to item 1 with offset 0.
        if (action == DOWN) {
            if (cy + 30 >= j / 2 || cursorIndex >= menu_length) {
                if (cursorIndex < menu_length) {
                    jumpIndex++;
                    cursorIndex++;
                } else if (cursorIndex >= menu_length) {
                    jumpIndex = 0;
                    loadData();
                    cy = 45;
                    cursorIndex = 1;
                }
            } else {
                cy += 26;
                cursorIndex++;
            }

        }

        // While no back scroll is possible, UP moves the band up 26 pixels until item 1. Once back
        // scroll is possible, UP lowers the offset and the index instead.
        if (action == UP) {
            if (!scrollstate.canScrollBack && cursorIndex > 1) {
                cy -= 26;
                cursorIndex--;
            } else {
                if (scrollstate.canScrollBack) {
                    jumpIndex--;
                    cursorIndex--;
                }
            }

        }
        // The raw code -7 and the FIRE action each open the chapter numbered cursorIndex.
        if (keyCode == -7) {
            this.main.showChapter(cursorIndex);
        }
        
        if (action == FIRE) {
            this.main.showChapter(cursorIndex);
        }
        refresh();
    }

    /**
     * Loads the chapter list into qdata and flags a full redraw. If the resource is absent the
     * null stream throws; the exception is printed and the old text stays.
     */
    private void loadData() {
        try {
            InputStream is = super.getClass().getResourceAsStream("/dat/Zendegi/menu.xml");

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int b = is.read(); b != -1; b = is.read()) bytes.write(b);
            is.close();
            byte[] temp = bytes.toByteArray();
            qdata = getChars(temp);

            if (jumpIndex != 0) {
                jumpIndex = jumpIndex;
            } else {
                jumpIndex = 0;
            }
            redraw = true;
            repaint();

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
