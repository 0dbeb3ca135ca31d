/*
 * Cancel handler for the settings dialog: it clears the dialog's accepted flag and hides it, so
 * code reading accepted afterwards sees a rejection.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelAction2 implements ActionListener {
    private SettingsDialog frame;

    CancelAction2(SettingsDialog settingsDialog) {
        this.frame = settingsDialog;
    }

    public final void actionPerformed(ActionEvent actionEvent) {
        frame.accepted = false;
        frame.setVisible(false);
    }
}
