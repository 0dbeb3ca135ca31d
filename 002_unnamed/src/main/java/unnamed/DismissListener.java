/*
 * Disposes the AboutDialog given at construction when the Close button fires, ending that modal
 * dialog's blocking setVisible call.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DismissListener implements ActionListener {
    private AboutDialog dialog;

    DismissListener(AboutDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        this.dialog.dispose();
    }
}
