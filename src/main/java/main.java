/*
 * MIDlet entry point that switches between screens. startApp takes the Display and shows the
 * loading screen; each show method builds a fresh screen, passes this midlet and the current
 * theme, and makes it current. theme is shared state that the text canvases also change, so
 * screens opened later use the theme last picked. showMainMenu first builds a PreviewCanvas, whose
 * constructor sets titleImage, and only then creates the main menu with it.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class main extends MIDlet {

    public Display display;

    /**
     * Read by each screen as it is created; LevelCanvas and SiteCanvas cycle it through 1 to 3.
     */
    public int theme = 3;
    /**
     * Three entries, all zero at start; menuResult passes this same array to the main menu.
     */
    public int menuPosition[];
    public Image titleImage;

    public main() {
        char[][] menuData = {{'\u00f3', 'P', 'U', 'G', '=', '4', '\u00f3', 'X', 'M', 'G', '>', '\u00f3', '\u00d9', '\0',
                '\u00f3', 'P', 'U', 'G', '=', '4', '\u00f3', 'X', 'M', 'G', '>', '\u00f3', '\u00d9', '\0'},
                {'\u00f3', '%', 'd', 'n', '+', '\u00f3', '\u00d9', '\0'},
                {'\u00f3', 'P', 'U', 'G', '=', '4', '\u00f3', 'X', 'M', 'G', '>', '\u00f3', '\u00d9', '\0', '\u00f3',
                'P', 'U', 'G', '=', '4', '\u00f3', 'X', 'M', 'G', '>', '\u00f3', '\u00d9', '\0'},
                {'\u00f3', '%', 'd', 'n', '+', '\u00f3', '\u00d9', '\0'},
                {'\u00f3', 'P', 'U', 'G', '=', '4', '\u00f3', 'X', 'M', 'G', '>', '\u00f3', '\u00d9', '\0', '\u00f3',
                'P', 'U', 'G', '=', '4', '\u00f3', 'X', 'M', 'G', '>', '\u00f3', '\u00d9', '\0'},
                {'\u00f3', '%', 'd', 'n', '+', '\u00f3', '\u00d9', '\0'},
                {'\u00f3', 'P', 'U', 'G', '=', '4', '\u00f3', 'X', 'M', 'G', '>', '\u00f3', '\u00d9', '\0', '\u00f3',
                'P', 'U', 'G', '=', '4', '\u00f3', 'X', 'M', 'G', '>', '\u00f3', '\u00d9', '\0'},
                {'\u00f3', '%', 'd', 'n', '+', '\u00f3', '\u00d9', '\0'}};

        this.menuPosition = new int[3];
    }

    /**
     * Ignores both arguments and opens chapter 1.
     */
    public void menuResult2(int k, int index) {
        showChapter(1);
    }

    public void startApp() {
        display = Display.getDisplay(this);
        intro();
    }

    public void intro() {
        LoadingScreen ls = new LoadingScreen(this);
        display.setCurrent(ls);
    }

    public void showSplash() {
        SplashScreen mc = new SplashScreen(this);
        display.setCurrent(mc);
    }

    public void showMap() {
        MapCanvas ta = new MapCanvas(this);
        display.setCurrent(ta);
    }

    public void showZiaratMenu() {
        ZiaratMenuCanvas selectedMap = new ZiaratMenuCanvas(this, theme);
        selectedMap.theme = theme;
        display.setCurrent(selectedMap);
    }

    public void showSite(int selection) {
        SiteCanvas zc = new SiteCanvas(this, selection, theme);
        zc.theme = theme;
        display.setCurrent(zc);
    }

    public void showMainMenu(int[] menuPosition) {
        // Built only for its side effect of filling titleImage, which the next line needs.
        new PreviewCanvas(this, theme);
        MainMenuCanvas mc = new MainMenuCanvas(this, titleImage, menuPosition);
        mc.theme = theme;
        display.setCurrent(mc);
    }

    public void showHadith() {
        HadithCanvas hadithPage = new HadithCanvas(this, theme);
        hadithPage.theme = theme;
        display.setCurrent(hadithPage);
    }

    public void showZendegiMenu() {
        ZendegiMenuCanvas selectedMenu = new ZendegiMenuCanvas(this, theme);
        selectedMenu.theme = theme;
        display.setCurrent(selectedMenu);
    }

    public void showChapter(int selection) {
        LevelCanvas lc = new LevelCanvas(this, selection, theme);
        lc.theme = theme;
        display.setCurrent(lc);
    }

    public void showBook(int i) {
        LevelScreen ls = new LevelScreen(this, i, theme);
        display.setCurrent(ls);
    }

    public void showReader(int index) {
        ReaderCanvas rc = new ReaderCanvas(this, index, theme);
        rc.theme = theme;
        display.setCurrent(rc);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    /**
     * notifyDestroyed tells the platform the MIDlet has ended without calling destroyApp.
     */
    public void exit() {
        notifyDestroyed();
    }

    /**
     * Ignores its arguments and returns to the main menu with the stored menuPosition.
     */
    public void menuResult(int k, int index) {
        showMainMenu(menuPosition);
    }
}
