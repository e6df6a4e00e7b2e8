/*
 * Full-screen splash that draws the largest bundled splash image fitting the screen. It switches
 * to nextScreen on any key or pointer press, or when an UpdateTask scheduled 2 seconds after the
 * canvas is shown runs.
 */
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas {
    // Images
    private Image splashLarge;
    private Image splashSmall;
    
    private Display display;
    public Displayable nextScreen;
    private Timer timer = new Timer();

    SplashCanvas(Display display, Displayable next) {
        this.setFullScreenMode(true);

        // If either image fails to load, splashLarge is cleared, so paint draws nothing and never
        // uses a missing small image.
        try {
            this.splashLarge = Image.createImage(this.getClass().getResourceAsStream("/splash.jpg"));
            this.splashSmall = Image.createImage(this.getClass().getResourceAsStream("/splash_small.jpg"));
        } catch (Exception e) {
            this.splashLarge = null;
            e.printStackTrace();
        }
    
        this.display = display;
        this.nextScreen = next;
    }

    protected final void paint(Graphics g) {
        if (this.splashLarge == null) {
            return;
        }
        
        // Images are centered, e.g. a 200x100 image on a 240x320 screen goes at (20, 110). A
        // screen too small for both images gets the small one at the top-left.
        int width = this.getWidth();
        int height = this.getHeight();
        
        // Retrieve image info
        int largeImageHeight = this.splashLarge.getHeight();
        int largeImageWidth = this.splashLarge.getWidth();
        int smallImageHeight = this.splashSmall.getHeight();
        int smallImageWidth = this.splashSmall.getWidth();
        
        // Place the large icon on the large screen
        if (width >= largeImageWidth && height >= largeImageHeight) {
            g.drawImage(this.splashLarge,
                (width - largeImageWidth) / 2, (height - largeImageHeight) / 2,
                0);
            return;
        }

        // Place the small icon on the medium-size screen
        if (width >= smallImageWidth && height >= smallImageHeight) {
            g.drawImage(this.splashSmall,
                (width - smallImageWidth) / 2, (height - smallImageHeight) / 2,
                0);
            return;
        }
          
        // Place the small icon at the corner of a smaller screen
        g.drawImage(this.splashSmall, 0, 0,
            0);
    }
    
    protected final void keyPressed(int keyCode) {
        this.dismiss();
    }
    
    protected final void pointerPressed(int x, int y) {
        this.dismiss();
    }

    protected final void showNotify() {
        this.timer.schedule(new UpdateTask(this), 2000L);
    }
    
    /**
     * Timer.cancel discards the scheduled task, so a manual dismiss is not followed by a second
     * screen switch.
     */
    private void dismiss() {
        this.timer.cancel();
        this.display.setCurrent(this.nextScreen);
    }

    /**
     * Static entry point that lets other classes dismiss a given splash canvas.
     */
    static void dismiss(SplashCanvas canvas) {
        canvas.dismiss();
    }
}
