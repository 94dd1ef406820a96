/*
 * Exercises TextRenderer directly on pages built in the data files' format, checking the
 * ScrollState that drawText returns and, in one case, the pixels it draws. Font 2 is loaded before
 * each check, and views are sized in multiples of 26 px, one line each. Host.start runs first so
 * that the MIDP image calls used here run inside the emulator.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class TextRendererTest {

    private final TextRenderer renderer = new TextRenderer();

    @BeforeClass
    public static void startHost() {
        Host.start();
    }

    /** A page in the data files' format: one line per string, words split at blanks. */
    private static char[] page(String... lines) {
        StringBuffer text = new StringBuffer("\u00e7RAD\u00e7\u00e7RTL\u00e7");
        for (int i = 0; i < lines.length; i++) {
            text.append(lines[i].replace(' ', '\u00f3')).append("\u00f3\u00e6");
        }
        return text.append("\u00f3\u00e7RTL\u00e7").toString().toCharArray();
    }

    @Test
    public void textLongerThanTheViewScrollsForwardAndBackOnlyPastOffsetZero() {
        renderer.loadFont(2);
        char[] text = page("one", "two", "three", "four", "five", "six");
        // A null Graphics still yields the scroll state: six lines in a three-line view can scroll
        // forward but not back from offset 0.
        ScrollState atTop = renderer.drawText(null, 0, 0, 136, 3 * 26, true, 0, text);
        assertTrue(atTop.canScrollForward);
        assertFalse(atTop.canScrollBack);
        ScrollState scrolled = renderer.drawText(null, 0, 0, 136, 3 * 26, true, 1, text);
        assertTrue(scrolled.canScrollBack);
        ScrollState fits = renderer.drawText(null, 0, 0, 136, 6 * 26, true, 0, text);
        assertFalse(fits.canScrollForward);
    }

    @Test
    public void lineWiderThanTheViewWrapsOntoAnotherLine() {
        renderer.loadFont(2);
        char[] text = page("one two three four five");
        assertFalse(renderer.drawText(null, 0, 0, 300, 26, true, 0, text).canScrollForward);
        // At 300 px the five words share one line; at 60 px they wrap past the single line the
        // view holds.
        assertTrue(renderer.drawText(null, 0, 0, 60, 26, true, 0, text).canScrollForward);
    }

    /**
     * The timeout makes the test fail instead of hanging if drawText never returns.
     */
    @Test(timeout = 10000)
    public void wordThatFitsOnlyWithoutItsSpaceIsPlacedOnItsOwnLine() {
        renderer.loadFont(2);
        // "one" is 19 px wide and the space 4 px: in a view 20 px wide the word fits, its space does not
        ScrollState state = renderer.drawText(null, 0, 0, 20, 2 * 26, true, 0, page("one", "one"));
        assertFalse(state.canScrollForward);
    }

    @Test
    public void wordRightBeforeALineBreakIsDrawnAndTheTextCanBeDrawnAgain() {
        renderer.loadFont(2);
        Image view = Image.createImage(100, 26);
        char[] text = "\u00e7RAD\u00e7\u00e7RTL\u00e7o\u0100e\u00e6\u00f3\u00e7RTL\u00e7".toCharArray();
        renderer.drawText(view.getGraphics(), 0, 0, 100, 26, true, 0, text);
        // right to left, the word's first glyph ends at the view's right edge; \u0100 has no glyph and is skipped
        assertEquals(0xFF000000, Host.pixel(view, 99, 5));
        Image again = Image.createImage(100, 26);
        // Null text draws the text from the previous call again, so the same pixel is black.
        renderer.drawText(again.getGraphics(), 0, 0, 100, 26, true, 0, null);
        assertEquals(0xFF000000, Host.pixel(again, 99, 5));
    }

    @Test
    public void keyColourIsRecolouredAfterAFontIsLoadedAgain() {
        renderer.loadFont(2);
        renderer.setKeyColor(0xFFFF0000);
        renderer.loadFont(2);
        renderer.setKeyColor(0xFF0000FF);
        assertEquals(0xFF0000FF, Host.pixel(renderer.fontImage, 0, 0));
    }
}
