/*
 * Calls MainClient.sidePanel.sendToggleD(false) only when no value in V352A21.getWindowPool() is
 * true, including an empty pool; any true value returns early.
 */
package unnamed;

import b21client.V352A21;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

public final class AllClosedListener implements ActionListener {
    public final void actionPerformed(ActionEvent e) {
        for (Boolean bool : (Collection<Boolean>) V352A21.getWindowPool().values()) {
            if (bool.booleanValue()) {
                return;
            }
        }
        MainClient.sidePanel.sendToggleD(false);
    }
}
