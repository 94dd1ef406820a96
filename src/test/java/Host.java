import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs the MIDlet in MicroEmulator's headless host, once per test JVM, and drives it with keys. */
final class Host {

    /**
     * Arrow, FIRE and soft keys use the host's negative key codes; 57 is the character code of
     * '9'.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, KEY_9 = 57;
    static main midlet;

    /** Starts the host on the default phone, or on a display of the size given as "--resizableDevice", width, height. */
    static main start(String... device) {
        // Only the first call starts the host, so later device arguments are ignored; a test that
        // needs another display must run in its own JVM.
        if (midlet == null) {
            String[] args = {"--appclassloader", "system", "main"};
            // The device options must come before the fixed host arguments.
            String[] all = new String[device.length + args.length];
            System.arraycopy(device, 0, all, 0, device.length);
            System.arraycopy(args, 0, all, device.length, args.length);
            Headless.main(all);
            midlet = (main) MIDletBridge.getCurrentMIDlet();
        }
        return midlet;
    }

    /** Waits until the MIDlet shows a screen of this type. */
    static <T> T screen(Class<T> type) throws InterruptedException {
        // 300 polls of 50 ms give the MIDlet about 15 seconds to show the screen.
        for (int i = 0; i < 300; i++) {
            // The display is null until the MIDlet has set it up.
            Displayable current = midlet.display == null ? null : midlet.display.getCurrent();
            if (type.isInstance(current)) {
                return type.cast(current);
            }
            Thread.sleep(50);
        }
        fail("no " + type.getName() + " on screen");
        return null;
    }

    /** Presses each key and waits until the host has handled it. */
    static void press(int... keys) throws InterruptedException {
        for (int key : keys) {
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
            // The runnable is queued behind the key event, so the latch opens only once the MIDlet
            // has handled the key.
            CountDownLatch handled = new CountDownLatch(1);
            midlet.display.callSerially(handled::countDown);
            assertTrue(handled.await(10, TimeUnit.SECONDS));
        }
    }

    /** Moves the main menu's highlight to the item and presses FIRE. */
    static void open(int item) throws InterruptedException {
        MainMenuCanvas menu = screen(MainMenuCanvas.class);
        // The item must be reachable by pressing DOWN, or this loop never ends.
        while (menu.cursorIndex != item) {
            press(DOWN);
        }
        press(FIRE);
    }

    /** The first line of a page, its word spaces read as blanks. */
    static String title(char[] page) {
        String text = new String(page);
        // The title begins after the four characters of the first marker and ends at the first
        // line break mark.
        int start = text.indexOf("RTL\u00e7") + 4;
        return text.substring(start, text.indexOf('\u00e6', start)).replace('\u00f3', ' ').trim();
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0];
    }

    /** Asserts that the screen's top-left corner is cut from the tile sheet of main.theme. */
    static void assertTheme(int theme, Image screen) throws IOException {
        assertEquals(theme, midlet.theme);
        // Only the corner pixel is compared, against the first pixel of the theme's sheet.
        assertEquals(pixel(Image.createImage("/t" + theme + ".png"), 0, 0), pixel(screen, 0, 0));
    }
}
