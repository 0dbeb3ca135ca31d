package unnamed;

import b21client.ClientActions;

import java.awt.event.WindowEvent;

/**
 * Main window of the client.
 */
public final class MainWindow extends BaseFrame {

	/**
	 * Hides the window before settings are saved and the client exits.
	 */
	public final void dismiss() {
		this.setVisible(false);
		MainClient.saveSettingsAndExit();
	}

	/**
	 * Passes window events on and closes the application when the
	 * window is closing.
	 */
	@Override
	protected final void processWindowEvent(WindowEvent e) {
		// Normal window handling runs first. The close action follows only on WINDOW_CLOSING.
		super.processWindowEvent(e);

		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			ClientActions.closeApplicationAction.perform();
		}
	}

}
