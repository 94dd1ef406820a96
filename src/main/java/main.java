import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class main extends MIDlet {

    public Display display;

    public int theme = 3;
    public int scores[];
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

        this.scores = new int[3];
    }

    public void menuResult2(int k, int index) {
        gozendegi(1);
    }

    public void startApp() {
        display = Display.getDisplay(this);
        intro();
    }

    public void intro() {
        LoadingScreen ls = new LoadingScreen(this);
        display.setCurrent(ls);
    }

    public void goef() {
        SplashScreen mc = new SplashScreen(this);
        display.setCurrent(mc);
    }

    public void gomap() {
        MapCanvas ta = new MapCanvas(this);
        display.setCurrent(ta);
    }

    public void gocm() {
        ZiaratMenuCanvas selectedMap = new ZiaratMenuCanvas(this, theme);
        selectedMap.theme = theme;
        display.setCurrent(selectedMap);
    }

    public void goc2(int selection) {
        SiteCanvas zc = new SiteCanvas(this, selection, theme);
        zc.theme = theme;
        display.setCurrent(zc);
    }

    public void gomm(int[] lastScored) {
        PreviewCanvas zc = new PreviewCanvas(this, theme);
        MainMenuCanvas mc = new MainMenuCanvas(this, titleImage, lastScored);
        mc.theme = theme;
        display.setCurrent(mc);
    }

    public void god() {
        HadithCanvas hadithPage = new HadithCanvas(this, theme);
        hadithPage.theme = theme;
        display.setCurrent(hadithPage);
    }

    public void gozm() {
        ZendegiMenuCanvas selectedMenu = new ZendegiMenuCanvas(this, theme);
        selectedMenu.theme = theme;
        display.setCurrent(selectedMenu);
    }

    public void gozendegi(int selection) {
        LevelCanvas lc = new LevelCanvas(this, selection, theme);
        lc.theme = theme;
        display.setCurrent(lc);
    }

    public void gob(int i) {
        LevelScreen ls = new LevelScreen(this, i, theme);
        display.setCurrent(ls);
    }

    public void gof(int index) {
        ReaderCanvas rc = new ReaderCanvas(this, index, theme);
        rc.theme = theme;
        display.setCurrent(rc);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    public void exit() {
        notifyDestroyed();
    }

    public void menuResult(int k, int index) {
        gomm(scores);
    }
}
