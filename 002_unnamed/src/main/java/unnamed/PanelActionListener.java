/*
 * Action listener bound to a SettingsDialog; actionPerformed only reads the dialog's settings
 * field into a local variable.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PanelActionListener implements ActionListener {

    private SettingsDialog owner;

    PanelActionListener(SettingsDialog dialog) {
        owner = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        ByteStream settings = owner.settings;
    }

}
