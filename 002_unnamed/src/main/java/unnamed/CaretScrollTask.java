package unnamed;

import java.awt.Point;

import javax.swing.BoundedRangeModel;

//Action to scroll caret to last line of document.
 final class CaretScrollTask implements Runnable
{
	private ViewportImageLabel label;
  CaretScrollTask(ViewportImageLabel imageLabel)  {
	label =imageLabel;
  }

  public final void run()
  {
    // Layout runs first so the scroll maximum and the text height include the resized image.
    label.validate();
    label.revalidate();
    //Move the caret but only if there is no selection.
    if(label.pane.textPane.getSelectionStart() == label.pane.textPane.getSelectionEnd())
    {
      label.pane.textPane.setCaretPosition(label.pane.document.getLength());
    }
    BoundedRangeModel rangeModel = ((label.pane.scrollPane.getVerticalScrollBar())).getModel();
    (label.pane.scrollPane.getVerticalScrollBar()).getModel().setValue(rangeModel.getMaximum() - rangeModel.getExtent());
    // The view's y is the last pixel row of the text pane.
    label.pane.scrollPane.getViewport().setViewPosition( new Point(0,(label.pane.textPane.getSize().height-1)));
  }

};
