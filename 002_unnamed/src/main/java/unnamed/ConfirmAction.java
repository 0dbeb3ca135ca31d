/*
 * Accept handler for the settings dialog: accepted is set to true before the dialog is hidden, so
 * code reading it once the dialog closes sees acceptance.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmAction implements ActionListener {
    private SettingsDialog frame;

    ConfirmAction(SettingsDialog settingsDialog) {
        this.frame = settingsDialog;
    }

    public final void actionPerformed(ActionEvent actionEvent) {
        frame.accepted = true;
        frame.setVisible(false);
    }
}
