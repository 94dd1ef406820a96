/*
 * Shows the app's top-level menu as a full-screen canvas. The item text is read from the /a.xml
 * resource, converted to chars and laid out by a TextRenderer over a title image. All of this is
 * drawn into a static off-screen image, which paint then copies to the screen. The constructor
 * restores the highlight row, cursor and scroll offset from a three-int position array, loads the
 * text and draws once. Each key press updates the shared cy, cursorIndex and jumpIndex fields and
 * may open a screen on the midlet. Every key press ends with refresh, which rebuilds the buffer
 * and waits for it to be painted.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MainMenuCanvas extends Canvas {

    public main main;
    public int menuX = 0;
    public int menuY = 0;
    public int menuWidth = 0;
    public int menuHeight = 0;
    /**
     * Scroll offset passed to TextRenderer.drawText. DOWN and UP change it by one while the
     * highlight band stays where it is.
     */
    public int jumpIndex = 0;
    /**
     * Result of the latest drawText call. UP reads canScrollBack from it, so it describes the
     * frame drawn before the key press.
     */
    public ScrollState scrollstate = new ScrollState();
    public TextRenderer tr = new TextRenderer();
    public int cnt = 0;
    /**
     * When true, the next refresh clips to the whole buffer instead of only the area from menuY
     * down, then clears itself. loadData sets it.
     */
    public boolean redraw = true;
    /**
     * Menu text with one char per resource byte. loadData fills it and it is handed unchanged to
     * drawText.
     */
    public char[] qdata = null;

    public Image up;
    public Image down;
    public Image act;

    public int theme = 1;

    public int i;
    public int j;

    public int fontId = 2;
    /**
     * Item count. cursorIndex runs from 1 to menu_length, and the FIRE switch has a case for each
     * of the ten values.
     */
    public int menu_length = 10;
    public Image select;

    /**
     * menuPosition must hold at least three ints: highlight y, cursor index and scroll offset, in
     * that order. A zero in any slot selects the default (45, 1 or 0).
     */
    public MainMenuCanvas(main midlet, Image title, int menuPosition[]) {
        setFullScreenMode(true);
        this.main = midlet;
        background = title;
        i = getWidth();
        j = getHeight();

        // The layout height never drops below 208. On a 180-pixel screen j is 208 and menuHeight
        // is 128; on a 320-pixel screen j is 320 and menuHeight is 240.
        if (getHeight() <= 208) {
            j = 208;
        } else {
            j = getHeight();
        }
        i = getWidth();

        // The 280-wide text box sits 20 pixels from the right edge, so on a 320-wide screen menuX
        // is 20.
        menuX = getWidth() - 280 - 20;
        menuWidth = 280;
        menuY = 45;
        menuHeight = j - 80;

        // off-screen buffer the whole menu is drawn into
        bo = Image.createImage(i, j);
        eg = bo.getGraphics();

        try {
            act = Image.createImage("/Arrow.png");
            select = Image.createImage("/img/select.png");
            Image.createImage(act, 0, 0, act.getWidth(), act.getHeight(), Sprite.TRANS_ROT180);
            // up and down are the arrow image flipped and rotated. An exception here or in the
            // font load is only printed, and any image not yet assigned stays null.
            up = Image.createImage(act, 0, 0, act.getWidth(), act.getHeight(), Sprite.TRANS_MIRROR_ROT270);
            down = Image.createImage(act, 0, 0, act.getWidth(), act.getHeight(), Sprite.TRANS_MIRROR_ROT90);
            tr.loadFont(fontId);
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if(menuPosition[0]==0)
        cy = 45;
        else
        cy=menuPosition[0];
        
        if(menuPosition[1]==0)
        cursorIndex = 1;
        else
        cursorIndex=menuPosition[1];
        
        if(menuPosition[2]==0)
        jumpIndex = 0;
        else
        jumpIndex=menuPosition[2];

        // loadData runs before refresh so that qdata is filled and redraw forces a full-buffer
        // draw.
        loadData();
        refresh();

    }
    /**
     * The buffer and its Graphics are static, so each new MainMenuCanvas replaces the ones used by
     * any earlier instance of this class.
     */
    public static Image bo;
    private static Graphics eg;

    /**
     * Only copies the finished buffer. Anchor 20 is TOP|LEFT, so the buffer's top-left corner
     * lands on the screen's.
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


        // After the first full draw the clip starts at menuY. The strip above the text therefore
        // keeps its earlier pixels, even though the fill below asks for the whole area.
        if (!redraw) {
            eg.setClip(0, menuY, i, j);
        } else {
            eg.setClip(0, 0, i, j);
            redraw = false;
        }

        eg.setColor(16777215);
        eg.fillRect(0, 0, i, j);
        eg.drawImage(background, 0, 0, 0);


        // The 25-pixel grey band at cy marks the highlighted item. It is drawn before the text so
        // the text lies on top of it.
        eg.setColor(230, 230, 230);
        eg.fillRect(0, this.cy, i, 25);
        tr.setKeyColor(0xff000000);
        // jumpIndex is passed as the scroll offset. The two flags in the returned ScrollState
        // decide which arrows are drawn below.
        scrollstate = tr.drawText(eg, menuX, menuY, menuWidth, menuHeight, true, jumpIndex, qdata);

        if (scrollstate.canScrollForward) {
            // Both arrows are centred horizontally near the bottom; the down image sits 6 pixels
            // higher than the up image would.
            eg.drawImage(up, i / 2 - up.getWidth() / 2, j - up.getHeight() - 17, 20);
        }

        if (scrollstate.canScrollBack) {
            eg.drawImage(down, i / 2 - down.getWidth() / 2, j - down.getHeight() - 17 - 6, 20);
        }

        eg.drawImage(select, i - select.getWidth() - 3, j - select.getHeight() -2, 0);
        // serviceRepaints blocks until the pending paint has run, so the new buffer is on screen
        // before keyPressed returns.
        repaint();
        serviceRepaints();
    }
    public int cursorIndex = 1;
    public int cy = 45;
    public Image background;

    public void keyPressed(int keyCode) {

        int action = getGameAction(keyCode);
        
        // Key 9 steps the theme 1, 2, 3, 1 and keeps main.theme in step. It then builds a
        // PreviewCanvas for the new theme and takes main.titleImage as the new background.
        if(keyCode==KEY_NUM9){
        if(theme<3){
        theme++;
        main.theme++;

        }
        else{
        theme=1;
        main.theme=1;
        }
        new PreviewCanvas(main, theme);
        this.background = main.titleImage;
        loadData();
        refresh();
        }

        // DOWN moves the band 26 pixels at a time until its bottom nears j-80, then scrolls
        // instead. With j at 320 the band goes 45, 71 … 227 for items 1 to 8. Items 9 and 10 raise
        // jumpIndex to 2, and DOWN on item 10 wraps back to item 1 with offset 0.
        if (action == DOWN) {
            if (cy + 30 >= j - 80 || cursorIndex >= menu_length) {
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

        // UP moves the band while the text cannot scroll back. Once it can, UP lowers jumpIndex
        // and cursorIndex and the band stays put. On item 1 with no back scroll, nothing changes.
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
        
        // FIRE or the raw key code -7 acts on the highlighted item. Items 7, 8 and 9 open readers
        // 1, 3 and 2 in that order, and item 10 exits.
        if (action == FIRE || keyCode==-7) {
            switch (cursorIndex) {
                case 1:
                    this.main.showZendegiMenu();
                    break;
                case 2:
                    this.main.showBook(2);
                    break;
                case 3:
                    this.main.showBook(3);
                    break;
                case 4:
                    this.main.showZiaratMenu();
                    break;
                case 5:
                    this.main.showHadith();
                    break;
                case 6:
                    this.main.showMap();
                    break;
                case 7:
                    this.main.showReader(1);
                    break;
                case 8:
                    this.main.showReader(3);
                    break;
                case 9:
                    this.main.showReader(2);
                    break;
                case 10:
                    this.main.exit();
                    break;
            }
        }
        
        // refresh runs after every key, including keys that changed nothing.
        refresh();
    }

    /**
     * Reads the whole resource byte by byte into memory, leaves jumpIndex as it is and flags a
     * full redraw. A missing resource makes getResourceAsStream return null; the exception that
     * follows is only printed, and qdata keeps its old value.
     */
    private void loadData() {
        try {
            InputStream is = super.getClass().getResourceAsStream("/a.xml");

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

    /**
     * Widens each byte to a char in 0..255 with no multi-byte decoding, so byte -1 becomes char
     * 255 and 0x41 becomes 'A'.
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
}
