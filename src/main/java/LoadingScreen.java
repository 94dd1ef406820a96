/*
 * Shows a centred intro image and a progress bar that paint itself advances. Each paint below 100
 * sleeps a second, adds 20 and repaints; once progress reaches 100, control passes to the main
 * menu.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoadingScreen extends Canvas
{

    public Image frame1;
    public Image frame2;
    public Image frame3;
    public Image currentFrame;
    /**
     * Starts at 10 and grows by 20, so paints see 10, 30, 50, 70, 90 and then 110, when the menu
     * is shown.
     */
    public int progress;
    public int screenHeight;
    public int screenWidth;
    public main game;

    public LoadingScreen(main midlet)
    {
        progress = 10;
        setFullScreenMode(true);
        screenWidth = getWidth();
        if(getHeight() <= 208) 
            screenHeight = 208; 
        else
        	screenHeight = getHeight(); 
        game = midlet;
    
        
        try
        {
            frame1 = Image.createImage("/img/intro.bin");
            frame2 = Image.createImage("/img/intro.bin");
            frame3 = Image.createImage("/img/intro.bin");
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
    }

    public final void paint(Graphics graphics)
    {
    	setFullScreenMode(true);
        graphics.setColor(0, 110, 165);
        // frameForProgress is evaluated first, so currentFrame is set before its size is used for
        // centring.
        graphics.drawImage(frameForProgress(progress), screenWidth / 2 - currentFrame.getWidth() / 2, screenHeight / 2 - currentFrame.getHeight() / 2, 0);
        graphics.drawRect(screenWidth / 2 - 50, screenHeight - 30, 100, 10);
        graphics.setColor(0, 110 , 165);
        // The fill is progress pixels wide against the 100-pixel outline.
        graphics.fillRect(screenWidth / 2 - 50, screenHeight - 30, progress, 10);
        // advance the progress bar once per second until it is full
        if(progress < 100)
        {
            try
            {
                Thread.sleep(1000L);
            }
            catch(InterruptedException interruptedexception)
            {
                interruptedexception.printStackTrace();
            }
            progress += 20;
            repaint();
        }
        if(progress >= 100) {
           game.showMainMenu(game.menuPosition);
        }
    }

    /**
     * Maps 10 to frame1, 30 and 50 to frame2, and 70 and 90 to frame3. At 100 or more no range
     * matches and the previous frame is returned.
     */
    private Image frameForProgress(int i)
    {
        if(i > 0 && i <= 20)
        {
            currentFrame = frame1;
        }
        if(i > 20 && i <= 50)
        {
            currentFrame = frame2;
        }
        if(i > 50 && i < 100)
        {
            currentFrame = frame3;
        }
        return currentFrame;
    }

   
}
