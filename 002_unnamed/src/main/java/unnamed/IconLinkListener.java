/*
 * On a click with count exactly 1, hands V352A21.U2 to BrowserLauncher.openUrl; later clicks of a
 * multi-click are ignored.
 */
package unnamed;

import b21client.V352A21;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class IconLinkListener extends MouseAdapter {
    @Override
    public final void mouseClicked(MouseEvent evt) {
        if (evt.getClickCount() == 1) {
            BrowserLauncher.openUrl(V352A21.U2);
        }
    }
}
