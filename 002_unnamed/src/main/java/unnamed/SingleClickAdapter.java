/*
 * Mouse adapter that opens V352A21.U1 through BrowserLauncher on clicks whose click count is one.
 */
package unnamed;

import b21client.V352A21;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SingleClickAdapter extends MouseAdapter {
	@Override
	public final void mouseClicked(final MouseEvent e1) {
		if (e1.getClickCount() == 1) {
			BrowserLauncher.openUrl(V352A21.U1);
		}
	}
}
