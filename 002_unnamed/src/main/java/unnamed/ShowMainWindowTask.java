package unnamed;

import b21client.Module;

/**
 * Makes the splash window visible.
 */
public final class ShowMainWindowTask implements Runnable {
	/**
	 * Counterpart of LogoutTask, which hides and disposes the same splash window.
	 */
	public final void run() {
		Module.getSplash().setVisible(true);
	}
}
