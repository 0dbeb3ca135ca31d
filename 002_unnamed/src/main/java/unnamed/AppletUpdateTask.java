package unnamed;

import b21client.ModuleApplet;

/**
 * Lays out and repaints the applet's current view; ModuleApplet.start schedules it on the event
 * dispatch thread.
 */
public final class AppletUpdateTask implements Runnable {
	private ModuleApplet applet;

	public AppletUpdateTask(ModuleApplet applet) {
		this.applet = applet;
	}

	public final void run() {
		applet.validate();
		applet.repaint();
	}
}
