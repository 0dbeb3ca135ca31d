/*
 * Validates the chat pane, then moves its vertical scroll bar to the bottom; any exception is
 * logged instead of propagated.
 */
package unnamed;

import javax.swing.BoundedRangeModel;

//Action to scroll viewport to last line of document.
 final class ScrollToBottomTask  implements Runnable
{
  private ChatPanel2 pane;
  ScrollToBottomTask(ChatPanel2 chatPane)
  {
    this.pane = chatPane;
  }

  public final void run()
  {
    try
    {
      pane.validate();
      // The bottom value is maximum minus extent: with a maximum of 1000 and an extent of 200, the
      // value becomes 800.
      BoundedRangeModel rangeModel = ((pane.scrollPane.getVerticalScrollBar())).getModel();
      (pane.scrollPane.getVerticalScrollBar()).getModel().setValue(rangeModel.getMaximum() - rangeModel.getExtent());
    }
    catch(Exception exception)
    {
      ErrorLogger.log(StringTable.scrollError, exception);
    }
  }
};
