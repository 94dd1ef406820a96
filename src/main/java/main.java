import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class main extends MIDlet {

    public Display display;

    public int selectedLevel = 3;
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
        ZiaratMenuCanvas selectedMap = new ZiaratMenuCanvas(this, selectedLevel);
        selectedMap.bixx = selectedLevel;
        display.setCurrent(selectedMap);
    }

    public void goc2(int selection) {
        SiteCanvas zc = new SiteCanvas(this, selection, selectedLevel);
        zc.chapterIndex = selectedLevel;
        display.setCurrent(zc);
    }

    public void gomm(int[] lastScored) {
        PreviewCanvas zc = new PreviewCanvas(this, selectedLevel);
        MainMenuCanvas mc = new MainMenuCanvas(this, titleImage, lastScored);
        mc.bixx = selectedLevel;
        display.setCurrent(mc);
    }

    public void god() {
        HadithCanvas hadithPage = new HadithCanvas(this, selectedLevel);
        hadithPage.hadithNumber = selectedLevel;
        display.setCurrent(hadithPage);
    }

    public void gozm() {
        ZendegiMenuCanvas selectedMenu = new ZendegiMenuCanvas(this, selectedLevel);
        selectedMenu.bixx = selectedLevel;
        display.setCurrent(selectedMenu);
    }

    public void gozendegi(int selection) {
        LevelCanvas lc = new LevelCanvas(this, selection, selectedLevel);
        lc.chapterIndex = selectedLevel;
        display.setCurrent(lc);
    }

    public void gob(int i) {
        LevelScreen ls = new LevelScreen(this, i, selectedLevel);
        display.setCurrent(ls);
    }

    public void gof(int index) {
        ReaderCanvas rc = new ReaderCanvas(this, index, selectedLevel);
        rc.pageNumber = selectedLevel;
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
