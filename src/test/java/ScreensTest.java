/*
 * Opens each screen reachable from the main menu and checks four things: its page title, that its
 * static buffer is as tall as the canvas, that one DOWN scrolls by one, and that the nine key
 * repaints it from the next theme's tile sheet. Method order is not fixed here, so every test
 * leaves through the left soft key back to the main menu, where Host.open waits for it. The theme
 * persists in the MIDlet across tests and screens, so the expected theme is computed from its
 * current value.
 */
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class ScreensTest {

    @BeforeClass
    public static void startHost() {
        Host.start();
    }

    /** Presses 9 and returns the theme that the page should move to (3, 1, 2, 3). */
    private static int nextTheme() throws Exception {
        // This is read before the key press: 3 gives 1, 1 gives 2 and 2 gives 3.
        int theme = Host.midlet.theme % 3 + 1;
        Host.press(Host.KEY_9);
        return theme;
    }

    @Test
    public void lifeMenuOpensChaptersThatScrollAndGoBack() throws Exception {
        // Host.open only presses DOWN and relies on the menu's wrap from item 10 to item 1 to
        // reach items above the highlight.
        Host.open(1);
        ZendegiMenuCanvas menu = Host.screen(ZendegiMenuCanvas.class);
        assertEquals(menu.getHeight(), ZendegiMenuCanvas.bo.getHeight());
        // The life menu opens with item 1 highlighted, so two steps reach item 3, which opens
        // Chapter 3.
        Host.press(Host.DOWN, Host.DOWN);
        assertEquals(3, menu.cursorIndex);
        Host.press(Host.RIGHT_SOFT);
        LevelCanvas chapter = Host.screen(LevelCanvas.class);
        assertEquals("Chapter 3", Host.title(chapter.textChars));
        assertEquals(chapter.getHeight(), LevelCanvas.frameBuffer.getHeight());
        Host.press(Host.DOWN);
        assertEquals(1, chapter.scroll);
        Host.press(Host.UP);
        assertEquals(0, chapter.scroll);
        Host.assertTheme(nextTheme(), LevelCanvas.frameBuffer);
        // It takes two left soft presses: the first returns from the chapter to the life menu, the
        // second from the life menu to the main menu.
        Host.press(Host.LEFT_SOFT);
        Host.screen(ZendegiMenuCanvas.class);
        Host.press(Host.LEFT_SOFT);
        Host.screen(MainMenuCanvas.class);
    }

    @Test
    public void booksOpenScrollAndGoBack() throws Exception {
        // Items 2 and 3 both open a LevelScreen whose title carries the item number.
        for (int item : new int[]{2, 3}) {
            Host.open(item);
            LevelScreen book = Host.screen(LevelScreen.class);
            assertEquals("Book " + item, Host.title(book.levelData));
            assertEquals(book.getHeight(), LevelScreen.buffer.getHeight());
            Host.press(Host.DOWN);
            assertEquals(1, book.scrollOffset);
            Host.assertTheme(nextTheme(), LevelScreen.buffer);
            Host.press(Host.LEFT_SOFT);
            Host.screen(MainMenuCanvas.class);
        }
    }

    @Test
    public void pilgrimageMenuOpensSitesThatScrollAndGoBack() throws Exception {
        Host.open(4);
        ZiaratMenuCanvas menu = Host.screen(ZiaratMenuCanvas.class);
        assertEquals(menu.getHeight(), ZiaratMenuCanvas.bo.getHeight());
        // FIRE opens the highlighted site, just as the right soft key opens a chapter.
        Host.press(Host.DOWN, Host.FIRE);
        SiteCanvas site = Host.screen(SiteCanvas.class);
        assertEquals("Site 2", Host.title(site.textChars));
        assertEquals(site.getHeight(), SiteCanvas.frameBuffer.getHeight());
        Host.press(Host.DOWN);
        assertEquals(1, site.scroll);
        Host.assertTheme(nextTheme(), SiteCanvas.frameBuffer);
        Host.press(Host.LEFT_SOFT);
        Host.screen(ZiaratMenuCanvas.class);
        Host.press(Host.LEFT_SOFT);
        Host.screen(MainMenuCanvas.class);
    }

    @Test
    public void hadithPagesStepScrollAndGoBack() throws Exception {
        Host.open(5);
        HadithCanvas hadith = Host.screen(HadithCanvas.class);
        assertEquals("Hadith 1", Host.title(hadith.textChars));
        assertEquals(hadith.getHeight(), HadithCanvas.buffer.getHeight());
        Host.press(Host.RIGHT);
        assertEquals("Hadith 2", Host.title(hadith.textChars));
        Host.press(Host.DOWN);
        assertEquals(1, hadith.scrollOffset);
        // Stepping back a page also resets the scroll to 0.
        Host.press(Host.LEFT);
        assertEquals("Hadith 1", Host.title(hadith.textChars));
        assertEquals(0, hadith.scrollOffset);
        Host.assertTheme(nextTheme(), HadithCanvas.buffer);
        Host.press(Host.LEFT_SOFT);
        Host.screen(MainMenuCanvas.class);
    }

    @Test
    public void hadithPagesWrapAtZeroAndForty() throws Exception {
        Host.open(5);
        HadithCanvas hadith = Host.screen(HadithCanvas.class);
        // Each opening starts at Hadith 1, and pages run from 0 to 40: LEFT from 0 wraps to 40,
        // and RIGHT from 40 wraps to 0.
        Host.press(Host.LEFT);
        assertEquals("Hadith 0", Host.title(hadith.textChars));
        Host.press(Host.LEFT);
        assertEquals("Hadith 40", Host.title(hadith.textChars));
        Host.press(Host.RIGHT);
        assertEquals("Hadith 0", Host.title(hadith.textChars));
        Host.press(Host.LEFT_SOFT);
    }

    @Test
    public void readerPagesOpenInTheCodesOrderScrollAndGoBack() throws Exception {
        // Items 7, 8 and 9 open pages 1, 3 and 2, so the page is not the item's position among
        // them.
        int[][] itemAndPage = {{7, 1}, {8, 3}, {9, 2}};
        for (int[] pair : itemAndPage) {
            Host.open(pair[0]);
            ReaderCanvas reader = Host.screen(ReaderCanvas.class);
            assertEquals("Page " + pair[1], Host.title(reader.textChars));
            assertEquals(reader.getHeight(), ReaderCanvas.buffer.getHeight());
            Host.press(Host.DOWN);
            assertEquals(1, reader.scrollOffset);
            Host.assertTheme(nextTheme(), ReaderCanvas.buffer);
            Host.press(Host.LEFT_SOFT);
            Host.screen(MainMenuCanvas.class);
        }
    }

    @Test
    public void subMenusWrapAfterTheirLastItem() throws Exception {
        Host.open(1);
        ZendegiMenuCanvas life = Host.screen(ZendegiMenuCanvas.class);
        // The life menu's last item is 13 and the pilgrimage menu's is 11; one DOWN past either
        // returns to item 1.
        while (life.cursorIndex < 13) {
            Host.press(Host.DOWN);
        }
        Host.press(Host.DOWN);
        assertEquals(1, life.cursorIndex);
        Host.press(Host.LEFT_SOFT);
        Host.open(4);
        ZiaratMenuCanvas sites = Host.screen(ZiaratMenuCanvas.class);
        while (sites.cursorIndex < 11) {
            Host.press(Host.DOWN);
        }
        Host.press(Host.DOWN);
        assertEquals(1, sites.cursorIndex);
        Host.press(Host.LEFT_SOFT);
    }
}
