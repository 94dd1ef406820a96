/*
 * Checks the main menu through the headless host: the loading screen handing over to the menu,
 * highlight movement and scrolling, the wrap from the last item to the first, the theme key,
 * opening an item, and exit. All tests share one running MIDlet, so each starts where the one
 * before left the menu. Name order runs the start check first and the exit last.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

// The host starts once in this JVM: the start comes first and the exit last.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainMenuTest {

    @BeforeClass
    public static void startHost() {
        // Host.start launches the MIDlet only when none runs yet, so other classes in the same JVM
        // reuse this one.
        Host.start();
    }

    @Test
    public void appStartsOnLoadingScreenThenShowsMainMenu() throws Exception {
        LoadingScreen loading = Host.screen(LoadingScreen.class);
        // Host.screen polls every 50 ms, and the loading screen is expected to be caught before
        // its progress reaches 100.
        assertTrue(loading.progress < 100);
        MainMenuCanvas menu = Host.screen(MainMenuCanvas.class);
        assertEquals(3, menu.theme);
        assertEquals(menu.getHeight(), MainMenuCanvas.bo.getHeight());
        Host.assertTheme(3, MainMenuCanvas.bo);
    }

    @Test
    public void downAndUpMoveTheHighlightAndScrollTheList() throws Exception {
        MainMenuCanvas menu = Host.screen(MainMenuCanvas.class);
        // The highlight starts on item 1 at cy 45, and each step down adds 26: item 2 sits at 71,
        // item 4 at 123.
        Host.press(Host.DOWN);
        assertEquals(2, menu.cursorIndex);
        assertEquals(71, menu.cy);
        Host.press(Host.DOWN, Host.DOWN);
        assertEquals(0, menu.jumpIndex);
        assertEquals(123, menu.cy);
        // Item 4 is the lowest visible row, so moving to item 5 scrolls the list by one (jumpIndex
        // 1) while cy stays at 123.
        Host.press(Host.DOWN);
        assertEquals(5, menu.cursorIndex);
        assertEquals(1, menu.jumpIndex);
        assertEquals(123, menu.cy);
        Host.press(Host.UP);
        assertEquals(4, menu.cursorIndex);
        assertEquals(0, menu.jumpIndex);
        Host.press(Host.UP);
        assertEquals(3, menu.cursorIndex);
        assertEquals(97, menu.cy);
    }

    @Test
    public void downPastTheLastItemWrapsToTheFirst() throws Exception {
        MainMenuCanvas menu = Host.screen(MainMenuCanvas.class);
        while (menu.cursorIndex < 10) {
            Host.press(Host.DOWN);
        }
        Host.press(Host.DOWN);
        // Wrapping also resets the scroll and puts the highlight back on the top row at cy 45.
        assertEquals(1, menu.cursorIndex);
        assertEquals(0, menu.jumpIndex);
        assertEquals(45, menu.cy);
    }

    @Test
    public void nineKeyCyclesTheThemeThreeOneTwoThree() throws Exception {
        MainMenuCanvas menu = Host.screen(MainMenuCanvas.class);
        for (int theme : new int[]{1, 2, 3}) {
            Host.press(Host.KEY_9);
            assertEquals(theme, menu.theme);
            Host.assertTheme(theme, MainMenuCanvas.bo);
        }
    }

    @Test
    public void rightSoftKeyOpensTheHighlightedItem() throws Exception {
        Host.screen(MainMenuCanvas.class);
        // After the wrap test the highlight is on item 1, so the right soft key opens the life
        // menu.
        Host.press(Host.RIGHT_SOFT);
        Host.screen(ZendegiMenuCanvas.class);
        Host.press(Host.LEFT_SOFT);
        Host.screen(MainMenuCanvas.class);
    }

    @Test
    public void whenExitIsChosenTheMidletEnds() throws Exception {
        MainMenuCanvas menu = Host.screen(MainMenuCanvas.class);
        while (menu.cursorIndex != 10) {
            Host.press(Host.DOWN);
        }
        // the MIDlet's event queue ends with it, so FIRE is sent without waiting on that queue
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(Host.FIRE);
        // Polls for up to 5 s (100 × 50 ms) until MIDletBridge no longer holds a context for the
        // MIDlet.
        for (int i = 0; i < 100 && MIDletBridge.getMIDletContext(Host.midlet) != null; i++) {
            Thread.sleep(50);
        }
        assertNull(MIDletBridge.getMIDletContext(Host.midlet));
    }
}
