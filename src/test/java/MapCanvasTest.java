import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// MapCanvas keeps its step in a static field: the step cycle runs last.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MapCanvasTest {

    @BeforeClass
    public static void startHost() {
        Host.start();
    }

    private static MapCanvas openMap() throws Exception {
        // Item 6 of the main menu opens the map.
        Host.open(6);
        return Host.screen(MapCanvas.class);
    }

    /** The colour of the map tile row-col. */
    private static int tile(int row, int col) throws Exception {
        // A tile's first pixel identifies it, so a screen pixel shows which tile is drawn there.
        return Host.pixel(Image.createImage("/map/" + row + "-" + col + ".png"), 0, 0);
    }

    /** The colour that the map canvas paints at (x, y). */
    private static int shown(MapCanvas map, int x, int y) {
        // Painting into an off-screen image of the canvas size lets the test read its pixels.
        Image screen = Image.createImage(map.getWidth(), map.getHeight());
        map.paint(screen.getGraphics());
        return Host.pixel(screen, x, y);
    }

    @Test
    public void mapOpensAtItsStartScrollsAndGoesBack() throws Exception {
        MapCanvas map = openMap();
        // the view starts at (305, 432): tile 2-3 begins 103 px in, row 3 begins 34 px down
        assertEquals(tile(2, 2), shown(map, 102, 0));
        assertEquals(tile(2, 3), shown(map, 103, 0));
        assertEquals(tile(3, 2), shown(map, 0, 34));
        // Tiles are 204 by 233 px, so the column edge at x 408 lies 103 px into a view at 305; one
        // step of 64 moves it to 39.
        Host.press(Host.RIGHT);
        assertEquals(tile(2, 2), shown(map, 38, 0));
        assertEquals(tile(2, 3), shown(map, 39, 0));
        // Row 3 begins at y 466; after a step up from 432 to 368 it lies 98 px down.
        Host.press(Host.UP);
        assertEquals(tile(2, 2), shown(map, 0, 97));
        assertEquals(tile(3, 2), shown(map, 0, 98));
        Host.press(Host.LEFT_SOFT);
        Host.screen(MainMenuCanvas.class);
    }

    @Test
    public void scrollingStopsAtTheLeftAndTopEdges() throws Exception {
        MapCanvas map = openMap();
        // Six steps of 64 left and eight steps up exceed the start position, so both coordinates
        // stop at 0.
        Host.press(Host.LEFT, Host.LEFT, Host.LEFT, Host.LEFT, Host.LEFT, Host.LEFT);
        Host.press(Host.UP, Host.UP, Host.UP, Host.UP, Host.UP, Host.UP, Host.UP, Host.UP);
        assertEquals(tile(1, 1), shown(map, 0, 0));
        // one step of 64 from (0, 0) puts column 2 at 204 - 64 and row 2 at 233 - 64
        Host.press(Host.RIGHT, Host.DOWN);
        assertEquals(tile(1, 1), shown(map, 139, 0));
        assertEquals(tile(1, 2), shown(map, 140, 0));
        assertEquals(tile(1, 1), shown(map, 0, 168));
        assertEquals(tile(2, 1), shown(map, 0, 169));
        Host.press(Host.LEFT_SOFT);
    }

    @Test
    public void scrollingStopsAtTheRightAndBottomEdges() throws Exception {
        MapCanvas map = openMap();
        // Six steps right and seven steps down go past 640 and 732, so the view stops at those
        // values.
        Host.press(Host.RIGHT, Host.RIGHT, Host.RIGHT, Host.RIGHT, Host.RIGHT, Host.RIGHT);
        Host.press(Host.DOWN, Host.DOWN, Host.DOWN, Host.DOWN, Host.DOWN, Host.DOWN, Host.DOWN);
        // the edge is the map's size less the view: x 816 - 176, y 932 - 200
        assertEquals(tile(4, 4), shown(map, 175, 199));
        // One step back from (640, 732) puts column 4 (x 612) 36 px in and row 4 (y 699) 31 px
        // down.
        Host.press(Host.LEFT, Host.UP);
        assertEquals(tile(3, 3), shown(map, 35, 30));
        assertEquals(tile(4, 4), shown(map, 36, 31));
        Host.press(Host.LEFT_SOFT);
    }

    @Test
    public void stepDoublesAndWrapsPast256() throws Exception {
        MapCanvas map = openMap();
        Host.press(Host.RIGHT_SOFT, 35, Host.RIGHT_SOFT);
        // 64 doubles to 128 and 256, then back to 4
        Host.press(Host.RIGHT);
        // With a step of 4 the view moves from 305 to 309, so column 3 begins 99 px in.
        assertEquals(tile(2, 2), shown(map, 98, 0));
        assertEquals(tile(2, 3), shown(map, 99, 0));
        Host.press(Host.LEFT_SOFT);
    }
}
