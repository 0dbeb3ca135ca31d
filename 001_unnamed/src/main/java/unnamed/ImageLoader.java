package unnamed;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;

/**
 * Registers images with one MediaTracker for later waiting or status checks.
 */
public final class ImageLoader {
    public MediaTracker tracker;
    private int id = 0;

    public ImageLoader(Component observer)
        {
            tracker = new MediaTracker(observer);
        }

    public final void track(Image image)
        {
            // Each image gets its own id in order of registration (0, 1, 2...). That lets the
            // tracker wait on or check a single image.
            tracker.addImage(image, id);
            id ++;
        }
}
