/*
 * Undecorated window that loads its image from the class path, blocking in the constructor until
 * MediaTracker has loaded it. It sizes itself to 320x220 plus insets and centers itself within the
 * screen's usable area. addNotify and each paint recenter it, and paint draws the image at the
 * inset origin and counts paints in a volatile field that other threads can read.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.Window;
import java.net.URL;

/**
 * Splash screen window of the client.
 */
public final class SplashWindow extends Window {

    /**
     * The image that is displayed inside the splash window.
     */
    private Image logo;
    public volatile int paintCount = 0;

    /**
     * Loads the splash image.
     */
    public SplashWindow() {
        // A Window needs an owner frame, so a new Frame that is never shown is used.
        super(new Frame());

        MediaTracker mediaTracker = new MediaTracker(this);

        ClassLoader cl = Resources.class.getClassLoader();
        String path = StringTable.splashImagePath;
        URL url;

        // getClassLoader returns null for classes loaded by the bootstrap loader, so the system
        // loader is asked instead.
        if(cl == null) {
            url = ClassLoader.getSystemResource(path);
        } else {
            url = cl.getResource(path);
        }

        logo = Toolkit.getDefaultToolkit().getImage(url);
        mediaTracker.addImage(logo, 0);
        try {
            // Interruption or other failure is ignored, so the window may open before the image
            // has fully loaded.
            mediaTracker.waitForAll();
        } catch (Exception e) {
        }
        mediaTracker.removeImage(logo);
    }

    /**
     * Overriden to make the window center on the screen.
     */
    @Override
    public final void addNotify() {
        super.addNotify();
        centerOnScreen();
    }

    private void centerOnScreen() {
        Insets insets = getInsets();
        setSize(insets.left+320+insets.right,insets.top + 220 + insets.bottom);

        // keep the window within the screen
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(this.getGraphicsConfiguration());
        Dimension dimension = this.getSize();

        if(dimension.height > screenSize.height) {
            dimension.height = screenSize.height;
        }

        if(dimension.width > screenSize.width) {
            dimension.width = screenSize.width;
        }

        // Centers within the screen minus its insets; e.g. a 1920x1080 screen with a 40 px bottom
        // inset and a 320x220 window gives x 800, y 410.
        setLocation(screenInsets.left + ((screenSize.width - dimension.width - screenInsets.left - screenInsets.right) / 2), screenInsets.top + ((screenSize.height - dimension.height - screenInsets.top - screenInsets.bottom) / 2));
    }

    /**
     * Overriden paint method to draw the image.
     */
    @Override
    public final void paint(Graphics g) {
        centerOnScreen();
        Dimension size = getSize();
        Insets insets = getInsets();
        size.width -= insets.left + insets.right;
        size.height -= insets.top + insets.bottom;
        g.translate(insets.left,insets.top);
        g.drawImage(logo, 0, 0, this);
        g.translate(-insets.left,-insets.top);
        //set render count of the control
        paintCount++;
    }

}
