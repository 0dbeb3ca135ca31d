/*
 * Loads an image from a URL in the background and paints one of four things inside the border: a
 * loading message, an error message, the centered image, or a placeholder stretched over the inner
 * area. Three flags carry the state. setImageUrl starts a load and sets loading, imageUpdate and
 * paintComponent both watch the load and move the flags when it completes or fails, and a mouse
 * press flips showImage. While showImage is set the placeholder is painted whatever the other
 * flags say, so after a failure the error text appears only once a press clears showImage.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public final class ImagePanel extends JPanel {
   /**
    * The image being loaded; imageUpdate ignores callbacks for any other image object, so this
    * must be the same object that was wrapped in the icon.
    */
   private Image image;
   private ImageIcon icon;
   private boolean loading = false;
   private boolean showError = false;
   private boolean showImage = false;
   private String currentUrl = null;
   private Image placeholderImage;

   static {
       // Runs once when the class is loaded; the Tracker instance is not kept.
       new Tracker(10);
   }
   
   public ImagePanel() {
       super();
       placeholderImage = UiResources.getIcon(StringTable.PLACEHOLDER_IMAGE_KEY).getImage();
       this.setMinimumSize(new Dimension(52, 52));
       this.setPreferredSize(new Dimension(102, 102));
       this.setOpaque(true);
       this.setBorder(BorderFactory.createLineBorder(Messages.borderColor));
       this.setBackground(Messages.imageBackground);
       // Mask 16 is AWTEvent.MOUSE_EVENT_MASK, so mouse events reach processMouseEvent even when
       // no mouse listener has been added.
       this.enableEvents(16L);
   }

   @Override
   public final void paintComponent (Graphics g) {
      try {
         super.paintComponent(g);
         Insets insets = this.getInsets();
         Dimension dim = this.getSize();
         if (!this.showImage) {
            if (this.showError) {
               g.setFont(Messages.labelFont);
               g.setColor(Messages.borderColor);
               // Text starts 2 pixels inside the insets, with the baseline a further 6 pixels
               // down.
               Resources.drawText(this, g, Localizer.get(StringTable.IMAGE_ERROR_KEY), insets.left + 2, insets.top + 2 + 6);
               return;
            }

            // Before the first setImageUrl there is no icon, so only the background and border get
            // painted.
            if (this.icon == null || this.image == null) {
               return;
            }

            // The original clip is kept so that the narrowed or empty clip set below can be
            // restored for the rest of the paint.
            Shape clip = g.getClip();
            // The load status is checked here as well as in imageUpdate. On a final status the
            // flags change and a repaint draws the new state, instead of painting it now.
            if (this.loading) {
               if (this.icon.getImageLoadStatus() == MediaTracker.ABORTED || this.icon.getImageLoadStatus() == MediaTracker.ERRORED) {
                  this.loading = false;
                  this.showError = true;
                  this.showImage = true;
                  this.repaint();
                  return;
               }

               if (this.icon.getImageLoadStatus() == MediaTracker.COMPLETE) {
                  this.loading = false;
                  this.showError = false;
                  this.showImage = false;
                  this.repaint();
                  return;
               }

               g.setFont(Messages.labelFont);
               g.setColor(Messages.borderColor);
               Resources.drawText(this, g, Localizer.get(StringTable.IMAGE_LOADING_KEY) + StringTable.LOADING_SUFFIX, insets.left + 2, insets.top + 2 + 6);
               // An empty clip makes the paintIcon call below draw nothing while the loading text
               // stays visible.
               g.setClip(0, 0, 0, 0);
            } else {
               // Clipping to the area inside the insets keeps an image larger than the panel from
               // drawing over the border.
               g.setClip(insets.left, insets.top, dim.width - insets.left - insets.right, dim.height - insets.top - insets.bottom);
            }

            // Centers the icon in the inner area. With width 102, insets of 1 and an icon 60 wide,
            // x is 1 + (100 - 60) / 2 = 21. A wider icon gets a negative offset and is cut by the
            // clip.
            this.icon.paintIcon(this, g, insets.left + (dim.width - insets.left - insets.right - this.icon.getIconWidth()) / 2, insets.top + (dim.height - insets.top - insets.bottom - this.icon.getIconHeight()) / 2);
            g.setClip(clip);
            return;
         }
         // The placeholder is scaled to fill the inner area, with this panel as its observer.
         g.drawImage(this.placeholderImage, insets.left, insets.top, dim.width - insets.left - insets.right, dim.height - insets.top - insets.bottom, this);
         return;
      } catch (Exception e) {
         ErrorLogger.log(e);
         return;
      }
   }

   public final void setImageUrl (String url) {
      try {
         // A null url throws here and ends in the catch below, which sets the error state.
         String urlLower = url.toLowerCase();
         // URLs are compared lowercased, so one that differs only in case is not reloaded.
         // currentUrl is stored before parsing and cleared again if the URL is malformed.
         if (this.currentUrl != null && this.currentUrl.equals(urlLower)) {
            return;
         }

         this.image = null;
         if (this.image == null) {
            this.currentUrl = urlLower;
            URL urlObj = new URL(url);
            // Toolkit returns at once and fetches the data in the background; progress reaches
            // imageUpdate once the icon has this panel as observer.
            this.image = Toolkit.getDefaultToolkit().getImage(urlObj);
            if (this.image != null) {
               this.loading = true;
               this.showError = false;
               this.showImage = false;
               this.icon = new ImageIcon(this.image);
               this.icon.setImageObserver(this);
            } else {
               ErrorLogger.info(StringTable.IMAGE_LOAD_FAILED_PREFIX + url);
               this.showError = true;
               this.loading = false;
               this.showImage = true;
            }

            this.repaint();
         } else {
            Image image = this.image;
            this.currentUrl = null;
            if (image != null) {
               this.icon = new ImageIcon(image);
               this.icon.setImageObserver(this);
               this.image = image;
               this.loading = false;
               this.showError = false;
            } else {
               this.icon = null;
            }

            this.repaint();
         }

         this.repaint();
      } catch (Exception e) {
         ErrorLogger.log(e);
         this.currentUrl = null;
         this.showError = true;
         this.loading = false;
         this.showImage = true;
         this.repaint();
      }
   }
   
   @Override
   public final boolean imageUpdate(Image image, int flags, int x, int y, int width, int height) {
      // Callbacks for other images, such as the placeholder drawn with this panel as observer, get
      // false so that they stop.
      if (this.image != image) {
         return false;
      }

      if (this.loading) {
         // Flag 8 is ImageObserver.SOMEBITS: more pixels have arrived, so the partial image is
         // repainted.
         if ((flags & 8) != 0) {
            this.repaint();
         } else if ((flags & 128) != 0 || (flags & 64) != 0) {
            this.showError = true;
            this.loading = false;
            this.showImage = true;
            this.repaint();
            return false;
         }

         // 48 combines FRAMEBITS and ALLBITS: a complete frame or a complete image ends the
         // loading state.
         if ((flags & 48) != 0 && this.loading) {
            this.currentUrl.toLowerCase();
            this.loading = false;
            this.repaint();
         }

         // Returning true while loading asks the image to keep sending updates.
         return true;
      }
      // After loading, each new frame of an animated image is repainted unless the placeholder is
      // showing.
      if ((flags & 48) != 0 && !this.showImage) {
         this.repaint();
         return true;
      }
      // 192 is ERROR plus ABORT; with no error and the image on view, updates keep coming.
      if (!this.showError && !this.showImage && (flags & 192) == 0) {
         return true;
      }
      return false;
   }

   @Override
   public final void processMouseEvent (MouseEvent event) {
      // Each press switches between the placeholder and the image or status view.
      if (event.getID() == MouseEvent.MOUSE_PRESSED) {
         this.showImage = !this.showImage;
         this.repaint();
      }

   }
}
