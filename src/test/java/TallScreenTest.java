/*
 * On a 240 by 900 display every main-menu and life-menu item fits, so jumpIndex stays 0 at the
 * last item, yet DOWN still wraps to item 1 at cy 45. The size takes effect only if this class is
 * the first to start the host in its JVM.
 */
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class TallScreenTest {

    @BeforeClass
    public static void startHost() {
        Host.start("--resizableDevice", "240", "900");
    }

    @Test
    public void downPastTheLastItemWrapsOnAScreenThatShowsEveryItem() throws Exception {
        MainMenuCanvas menu = Host.screen(MainMenuCanvas.class);
        while (menu.cursorIndex < 10) {
            Host.press(Host.DOWN);
        }
        assertEquals(0, menu.jumpIndex);
        Host.press(Host.DOWN);
        assertEquals(1, menu.cursorIndex);
        assertEquals(45, menu.cy);
        Host.open(1);
        ZendegiMenuCanvas life = Host.screen(ZendegiMenuCanvas.class);
        while (life.cursorIndex < 13) {
            Host.press(Host.DOWN);
        }
        assertEquals(0, life.jumpIndex);
        Host.press(Host.DOWN);
        assertEquals(1, life.cursorIndex);
        assertEquals(45, life.cy);
    }
}
