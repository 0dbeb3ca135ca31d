package unnamed;

import b21client.V352A21;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the address given by the translated helpUrlKey.
 */
final class HelpActionListener
implements ActionListener {
    HelpActionListener() {
    }

    public final void actionPerformed(ActionEvent actionEvent) {
        BrowserLauncher.openUrl(V352A21.translate(StringTable.helpUrlKey, new Object[0]));
    }
}
