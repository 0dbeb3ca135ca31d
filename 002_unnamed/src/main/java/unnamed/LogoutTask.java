package unnamed;

import b21client.Module;

/**
 * Hides and disposes the splash window.
 */
public final class LogoutTask implements Runnable {
	/**
	 * The splash is hidden and disposed before its reference is cleared.
	 */
	public final void run() {
		Module.getSplash().setVisible(false);
		Module.getSplash().dispose();
		Module.clearSplash();
	}
}
