/*
 * Shows the list popup at the click point on a ListPanel's scroll pane when the click has the meta
 * modifier, which AWT sets for the right mouse button.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PopupTriggerListener extends MouseAdapter {
    private ListPanel owner;

    PopupTriggerListener(ListPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void mouseClicked(MouseEvent me) {
        if (me.isMetaDown()) {
            BrowserLauncher.showPopup(MenuFactory.listPopup, owner.scrollPane, me.getX(), me.getY());
        }
    }
}
