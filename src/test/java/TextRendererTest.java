import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
        assertTrue(renderer.drawText(null, 0, 0, 60, 26, true, 0, text).canScrollForward);
    }
}
