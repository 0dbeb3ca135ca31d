/*
 * Mouse adapter that opens V352A21.clubisURL through BrowserLauncher when a click's click count is
 * exactly one.
 */
package unnamed;

import b21client.V352A21;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class LinkClickAdapter extends MouseAdapter {
	@Override
	public final void mouseClicked(final MouseEvent e1) {
		if (e1.getClickCount() == 1) {
      BrowserLauncher.openUrl(V352A21.clubisURL);
		}
	}
}
