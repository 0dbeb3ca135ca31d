/*
 * Action listener that forwards every action event to submit on the PurchaseFrame passed to its
 * constructor.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PurchaseActionListener implements ActionListener {
  PurchaseActionListener(final PurchaseFrame frame) {
    this.frame = frame;
  }

  private PurchaseFrame frame;

  public final void actionPerformed(final ActionEvent actionEvent) {
    frame.submit();
  }
}
