/*
 * Builds a splash picture once into a static off-screen image, which paint copies to the screen. A
 * helper thread waits about 200 ms on this object and then requests one more repaint.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends Canvas implements Runnable
{

    public Image scrollImage;
    public Image backgroundImage;
    private static Graphics bufferGraphics;
    /**
     * Static, so each new SplashScreen replaces the image earlier instances drew into.
     */
    public static Image buffer;
    public SplashScreen(main midlet)
    {
        setFullScreenMode(true);
       
        int width = getWidth();
        int height =  getHeight();
        int count = 0;
        int bufferHeight;
        // the off-screen buffer is never shorter than 208 pixels
        if(getHeight() <= 208) 
            bufferHeight = 208; 
        else
            bufferHeight = getHeight(); 

        try
        {
            scrollImage = Image.createImage("/t1.png");
            backgroundImage = Image.createImage("/t2.png");
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        // The thread does nothing but the delayed repaint in run.
        new Thread(this).start();
        // The buffer height uses the 208-pixel floor above, while its width is the display width.
        buffer = Image.createImage(width, bufferHeight);
        bufferGraphics = buffer.getGraphics();
        fillBackground();
        
    }

    public final void paint(Graphics graphics)
    {
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        graphics.drawImage(buffer, 0, 0, 20);
        
    }

    /**
     * Draws the background and then the scroll image, shifted left by i pixels, 50 times into the
     * buffer with no repaint between. Only the last pass shows, with the scroll image at x = -49.
     */
    private void fillBackground()
    {
    	setFullScreenMode(true);
        int width = getWidth();
        int i = 0;
        for(; i < 50; i++)
        {
        	
            bufferGraphics.drawImage(backgroundImage, 0, 0, 0);
            bufferGraphics.drawImage(scrollImage, i* -1, 0, 0);
        }

        repaint();
       
    }

    
    /**
     * Holds this object's monitor while waiting up to 200 ms, repaints once, and then the thread
     * ends.
     */
    public final void run()
    {
    	synchronized(this) {
        try
        {
        	this.wait(200);
            repaint();
        }
        catch(InterruptedException interruptedexception)
        {
            interruptedexception.printStackTrace();
        }
        }
    }
      
}
