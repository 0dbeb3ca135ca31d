package unnamed;

import b21client.ModuleApplet;

import java.awt.BorderLayout;

/**
 * Puts the applet's loading view into its content pane; ModuleApplet.init runs it on the event
 * dispatch thread.
 */
public final class AppletLayoutTask implements Runnable {
	private ModuleApplet applet;

	public AppletLayoutTask(ModuleApplet applet) {
		this.applet = applet;
	}

	public final void run() {
		applet.getContentPane().setLayout(new BorderLayout());
		applet.getContentPane().add(applet.mainView, BorderLayout.CENTER);
		applet.validate();
	}
}
