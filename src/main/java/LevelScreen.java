/*
 * Shows a themed, scrollable text screen for one level. The constructor sizes an off-screen image,
 * loads the arrow and back images, reads the level's bytes into a char array and renders once.
 * Each redraw paints a tiled border from the current theme's sheet into the shared static buffer.
 * It then lets TextRenderer lay out levelData from scrollOffset and keeps the returned
 * ScrollState, whose flags decide which arrows appear and whether UP or DOWN may move the offset.
 * keyPressed changes the offset or theme and then redraws, while paint only copies the buffer to
 * the screen.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class LevelScreen extends Canvas
{

	 /**
	  * Used to leave for the main menu and to keep its theme counter in step with this screen's.
	  */
	 public main game;
    /**
     * Ranges 1 to 3 through keyPressed and selects the sheet "/t<theme>.png" on every redraw.
     */
    public int theme;
    public Image floorTile;
    public Image leftEdge;
    public Image rightEdge;
    public Image topEdge;
    public Image bottomEdge;
    public Image topLeftCorner;
    public Image topRightCorner;
    public Image bottomLeftCorner;
    public Image bottomRightCorner;
    public Image tileSheet;
    public int listX;
    public int listY;
    public int listWidth;
    public int listHeight;
    /**
     * Passed to drawText as the starting point of the text, and changed only by UP or DOWN when
     * the last ScrollState allows it.
     */
    public int scrollOffset;
    /**
     * Holds the result of the last drawText call; before the first redraw it is a fresh
     * ScrollState.
     */
    public ScrollState menuState;
    public Image arrowUp;
    /**
     * Stays null until loadLevel reads the resource successfully.
     */
    public char levelData[];
    public Image arrowDown;
    /**
     * Selects the resource "/dat/b<levelNumber>.xml".
     */
    public int levelNumber;
    public TextRenderer listRenderer;
    public Image arrow;
    public Image backButton;
    public int screenWidth;
    public int screenHeight;
    public int spare;
    /**
     * When true, the next redraw clears and repaints the whole buffer instead of only the list
     * area.
     */
    public boolean needsFullRedraw;
   private static Graphics bufferGraphics;
    /**
     * Static, so every new LevelScreen replaces the image and Graphics any earlier instance drew
     * into.
     */
    public static Image buffer;

    public LevelScreen(main midlet, int levelIndex, int themeIndex)
    {
        // Full-screen mode is set before getWidth and getHeight are read, so the sizes cover the
        // whole display.
        setFullScreenMode(true);
        char chars[] = {
            '\347', 'R', 'A', 'D', '\347', '\347', 'R', 'T', 'L', '\347', 
            'X', 'M', 'G', '>', '\363', 'P', 'U', 'o', 'P', ' ', 
            '\363', '\346', '\363', '\347', 'R', 'T', 'L', '\347'
        };
        theme = 1;
        listX = 0;
        listY = 0;
        listWidth = 0;
        listHeight = 0;
        scrollOffset = 0;
        menuState = new ScrollState();
        listRenderer = new TextRenderer();
       
        levelData = null;
        levelNumber = 0;
        spare = 0;
        needsFullRedraw = true;
        game = midlet;
        levelNumber = levelIndex;
        theme = themeIndex;
        screenWidth = getWidth();
        screenHeight = getHeight();
        // The working height never drops below 208: a 160-pixel-high display still gets a
        // 208-pixel buffer, whose lower part falls off screen.
        if(getHeight() <= 208) 
            screenHeight = 208; 
        else
        	screenHeight = getHeight(); 
        screenWidth = getWidth();
        // For a 176x208 display the list box sits at (30,40) and is 136 pixels wide and 148 high.
        listWidth = getWidth() - 40;
        listX = 30;
        listY = 40;
        listHeight = screenHeight - 60;
        // The font is loaded before the first redraw calls drawText.
        listRenderer.loadFont(2);
        // The buffer and its Graphics must exist before loadLevel and redraw, which draw into
        // bufferGraphics.
        buffer = Image.createImage(screenWidth, screenHeight);
        bufferGraphics = buffer.getGraphics();
        try
        {
            arrow = Image.createImage("/Arrow.png");
            backButton = Image.createImage("/img/back.png");
            Image.createImage(arrow, 0, 0, arrow.getWidth(), arrow.getHeight(), Sprite.TRANS_ROT180);
            // The up and down arrows are the same Arrow.png turned two ways, mirrored plus 270 or
            // 90 degrees.
            arrowUp = Image.createImage(arrow, 0, 0, arrow.getWidth(), arrow.getHeight(), Sprite.TRANS_MIRROR_ROT270);
            arrowDown = Image.createImage(arrow, 0, 0, arrow.getWidth(), arrow.getHeight(), Sprite.TRANS_MIRROR_ROT90);
            Image.createImage("/up.png");
        }
        catch(Exception exception)
        {
        	// On failure the remaining images stay null.
        	exception.printStackTrace();
        }
        loadLevel();
        redraw();
    }

    public final void paint(Graphics graphics)
    {
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        // Anchor 20 is TOP|LEFT, so the buffer's corner lands on the screen's corner.
        graphics.drawImage(buffer, 0, 0, 20);
      
    }

    private void redraw()
    {
    	setFullScreenMode(true); 
        // Sizes are read again on each redraw, with the same 208-pixel floor as the constructor.
        screenWidth = getWidth();
        screenHeight = getHeight();
        if(getHeight() < 208) 
            screenHeight = 208; 
        else 
        	screenHeight = getHeight();
        // after the first full draw only the list area below the title is redrawn
        if(!needsFullRedraw)
        {
            // The clip starts at listY (40), so the top 40 rows keep what the last full redraw
            // drew and only the rest is repainted.
            bufferGraphics.setClip(0, listY, getWidth(), screenHeight);
        } else
        {
            bufferGraphics.setClip(0, 0, getWidth(), screenHeight);
            needsFullRedraw = false;
        }
        bufferGraphics.setColor(0xffffff);
        bufferGraphics.fillRect(0, 0, getWidth(), screenHeight);
        bufferGraphics.setColor(0xff0000);
        bufferGraphics.fillRoundRect(10, -6, getWidth() - 20, 31, 10, 10);
        loadTilesAndDraw(bufferGraphics);
        // The value is 0xFF000000 in hex, opaque black.
        listRenderer.setKeyColor(-16777216);
        menuState = listRenderer.drawText(bufferGraphics, listX, listY, listWidth, listHeight, true, scrollOffset, levelData);
        if(menuState.canScrollForward)
        {
            // Centred horizontally, 17 pixels above the bottom, and drawn only when the last
            // layout reported more text.
            bufferGraphics.drawImage(arrowUp, screenWidth / 2 - arrowUp.getWidth() / 2, screenHeight - arrowUp.getHeight() - 17, 20);
        }
        if(menuState.canScrollBack)
        {
            bufferGraphics.drawImage(arrowDown, screenWidth / 2 - arrowDown.getWidth() / 2, screenHeight - arrowDown.getHeight() - 23, 20);
        }
        // The back image sits in the bottom-left corner with a 3-pixel left and 2-pixel bottom
        // margin.
        bufferGraphics.drawImage(backButton, 3, screenHeight - backButton.getHeight() - 2, 0);
        // Asks for paint, which copies the finished buffer to the screen.
        repaint();
        
    }

    /**
     * The sheet is loaded and cut again on every call, so a theme change takes effect at the next
     * redraw.
     */
    private void loadTilesAndDraw(Graphics graphics)
    {
       // cut the 40x40 border, corner and floor tiles out of the theme's sheet
       try
       {
            tileSheet = Image.createImage((new StringBuffer()).append("/t").append(theme).append(".png").toString());
            topLeftCorner = Image.createImage(tileSheet, 0, 0, 40, 40, 0);
            // Each region must lie inside the sheet; createImage rejects regions that cross its
            // bounds.
            topRightCorner = Image.createImage(tileSheet, tileSheet.getWidth() - 40, 0, 40, 40, 0);
            bottomLeftCorner = Image.createImage(tileSheet, 0, tileSheet.getHeight() - 40, 40, 40, 0);
            bottomRightCorner = Image.createImage(tileSheet, tileSheet.getWidth() - 40, tileSheet.getHeight() - 40, 40, 40, 0);
            // The left and right edges come from the vertical middle: for a 120-pixel-high sheet
            // they start at y = 40.
            leftEdge = Image.createImage(tileSheet, 0, tileSheet.getHeight() / 2 - 20, 40, 40, 0);
            rightEdge = Image.createImage(tileSheet, tileSheet.getWidth() - 40, tileSheet.getHeight() / 2 - 20, 40, 40, 0);
            topEdge = Image.createImage(tileSheet, 40, 0, 40, 40, 0);
            bottomEdge = Image.createImage(tileSheet, 40, tileSheet.getHeight() - 40, 40, 40, 0);
            // The floor tile is cut at (50,50), so the sheet needs at least 90 by 90 pixels.
            floorTile = Image.createImage(tileSheet, 50, 50, 40, 40, 0);
        }
        catch(IOException ioexception)
        {
        	ioexception.printStackTrace();
        }
        // For 176x208 this gives 5 rows and 4 columns of 40-pixel tiles.
        int rows = screenHeight / 40;
        int cols = screenWidth / 40;
        int edgeY = 0;
        int edgeX = 0;
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        int tileX = 40;
        int tileY = 0;
        // Floor tiles start at x = 40. With 4 columns they reach x = 160–200, and the part past
        // the width is clipped.
        for(int row = 1; row <= rows; row++)
        {
            for(int col = 1; col <= cols; col++)
            {
                graphics.drawImage(floorTile, tileX, tileY, 0);
                tileX += 40;
            }

            tileX = 40;
            tileY += 40;
        }

        // Side edges go down at y = 0, 40 … 160 for a 208-pixel height; the bottom edge row at 168
        // covers the remaining strip.
        for(int row = 1; row <= rows; row++)
        {
            if(edgeY < screenHeight + 40)
            {
                graphics.drawImage(leftEdge, 0, edgeY, 0);
                graphics.drawImage(rightEdge, screenWidth - 40, edgeY, 0);
            }
            edgeY += 40;
        }

        // Top and bottom edges go across at x = 0 … 120 for a 176-pixel width, and the right
        // column at 136 covers the rest.
        for(int row = 1; row <= cols; row++)
        {
            if(edgeX < screenWidth + 40)
            {
                graphics.drawImage(topEdge, edgeX, 0, 0);
                graphics.drawImage(bottomEdge, edgeX, screenHeight - 40, 0);
            }
            edgeX += 40;
        }

        // Corners are drawn last so they sit over the ends of the edge rows.
        graphics.drawImage(topLeftCorner, 0, 0, 0);
        graphics.drawImage(topRightCorner, screenWidth - 40, 0, 0);
        graphics.drawImage(bottomLeftCorner, 0, screenHeight - 40, 0);
        graphics.drawImage(bottomRightCorner, screenWidth - 40, screenHeight - 40, 0);
    }

    public final void keyPressed(int keyCode)
    {
        int gameAction = getGameAction(keyCode);
        // left soft key goes back
        if(keyCode == -6)
        {
            // The method does not return here, so the redraw at the end still runs for this
            // screen.
            game.showMainMenu(game.menuPosition);
        }
        // key 9 cycles through the three themes
        if(keyCode == KEY_NUM9)
        {
            // The theme wraps after 3, so pressing 9 at theme 3 goes back to 1.
            if(theme < 3)
            {
                theme++;
                // The midlet's counter is incremented rather than assigned, so it matches only if
                // it already equalled theme.
                game.theme++;
            } else
            {
                theme = 1;
                game.theme = 1;
            }
            // Re-reads the same level and sets needsFullRedraw, so the redraw below clears the
            // whole buffer with the new sheet.
            loadLevel();
            repaint();
        }
        if(gameAction == DOWN)
        {
            // Scrolling moves only if the last drawText reported more text in that direction.
            if(menuState.canScrollForward)
            {
                scrollOffset++;
            }
        }
        if(gameAction == UP)
        {
            if(menuState.canScrollBack)
            {
                scrollOffset--;
            }
        }
        
        // Runs for every key, including ones not handled above.
        redraw();
       
    }

    private void loadLevel()
    {
        try
        {
            // If the resource is missing, getResourceAsStream returns null and read throws. The
            // catch prints it, and levelData keeps its old value.
            InputStream inputstream = getClass().getResourceAsStream((new StringBuffer()).append("/dat/b").append(Integer.toString(levelNumber)).append(".xml").toString());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Copies the stream one byte at a time until read returns -1 at the end.
            for(int b = inputstream.read(); b != -1; b = inputstream.read())
                bytes.write(b);
            inputstream.close();
            byte buffer[] = bytes.toByteArray();
            levelData = toChars(buffer);
            // scrollOffset keeps its current value in both branches, so a theme change does not
            // reset the scroll position.
            if(scrollOffset != 0)
            {
                scrollOffset = scrollOffset;
            } else
            {
                scrollOffset = 0;
            }
            needsFullRedraw = true;
            repaint();
        }
        catch(Exception exception)
        {
        	exception.printStackTrace();
        }
    }

    // bytes are taken as unsigned values, one character each
    private static char[] toChars(byte buffer[])
    {
        // Each signed byte maps to its unsigned value: -23 becomes 233 and 65 stays 'A'.
        char chars[] = new char[buffer.length];
        int count = 0;
        for(int i = 0; i < buffer.length; i++)
        {
            if(buffer[i] < 0)
            {
                chars[i] = (char)(256 + buffer[i]);
            } else
            {
                chars[i] = (char)buffer[i];
            }
        }

        return chars;
    }

   
}
