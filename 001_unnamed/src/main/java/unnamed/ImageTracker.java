/*
 * Registers images with a MediaTracker, giving each one its own id in the order added: 0, 1, 2 and
 * so on.
 */
package unnamed;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;

public final class ImageTracker {
    public MediaTracker mediaTracker;
    private int id = 0;

    public ImageTracker(Component observer)
        {
            mediaTracker = new MediaTracker(observer);
        }

    public final void addImage(Image image)
        {
            mediaTracker.addImage(image, id);
            id ++;
        }
}
