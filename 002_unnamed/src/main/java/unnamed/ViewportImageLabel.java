/*
 * Shows an image inside the chat pane's scroll view and filters the image's update notifications.
 * Once its size is known, the label resizes to the image and, if the view was at the bottom,
 * schedules CaretScrollTask to keep the chat pinned to the end.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.BoundedRangeModel;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

 // para cargar imagenes
 final class ViewportImageLabel  extends JLabel
 {
	  final ChatPanel2 pane;

	 public ViewportImageLabel(ChatPanel2 owner, Icon icon)
	  {
		 super(icon); 
		 pane= owner;
		setOpaque(false);
	  }

	  public final boolean imageUpdate(Image image, int flags, int x, int y, int width, int height)
	  {
	    try
	    {
	      // flags & 3 tests ImageObserver.WIDTH (1) or HEIGHT (2), the update that reports the
	      // image's size.
	      if((flags&3)!=0)
	      {
	        BoundedRangeModel rangeModel = (pane.scrollPane.getVerticalScrollBar()).getModel() ;
	        // Measured before resizing, because the taller label raises the scroll maximum and
	        // would otherwise make the view look scrolled up.
	        boolean onBottom = (rangeModel.getValue() >= rangeModel.getMaximum() - rangeModel.getExtent());
	        setPreferredSize(new Dimension(width, height));
	        setSize(width, height);
	        boolean result = super.imageUpdate(image, flags, x, y, width, height);
	        if(onBottom) {
	          SwingUtilities.invokeLater(new CaretScrollTask(this));
	        }
	        return result;
	      }
	      // Returning false tells the image source that no more updates are wanted, so a hidden
	      // label, or one scrolled fully out of the viewport, stops receiving frames.
	      if(!isVisible())
	      {
	        return false;
	      }
	      Rectangle vpRect =  pane.scrollPane.getViewport().getBounds();
	      Rectangle mapRect = SwingUtilities.convertRectangle(this, getBounds(), pane.scrollPane.getViewport());
	      Rectangle intersection = SwingUtilities.computeIntersection(vpRect.x, vpRect.y, vpRect.width, vpRect.height,mapRect);
	      if(intersection.width == 0 || intersection.height == 0)
	      {
	        return false;
	      } else
	      {
	        return super.imageUpdate(image, flags, x, y, width, height);
	      }
	    }
	    catch(Exception exception)
	    {
	    	 ErrorLogger.log(StringTable.imageUpdateError, exception);
	      return false;
	    }
	  }

};
