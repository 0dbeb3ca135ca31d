/*
 * Action listener that, on any action event, calls hideWindow on the FriendsWindow given to its
 * constructor.
 */
package unnamed;

import b21client.frames.FriendsWindow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class FriendsWindowListener implements ActionListener {
  private FriendsWindow window;

  public FriendsWindowListener(FriendsWindow window) {
		this.window = window;
	}

	public final void actionPerformed(final ActionEvent e1) {
		window.hideWindow();
	}
}
