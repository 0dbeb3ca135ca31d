package unnamed;

import b21client.Module;
import b21client.ModuleApplet;
import b21client.V352A21;

import java.awt.BorderLayout;
import java.awt.EventQueue;

/**
 * The applet's counterpart of LoginTask: builds the client with the page's user and password
 * parameters, swaps the loading view for the main screen, which shows once logged in, and shows
 * the login. It sets the applet's
 * stopped flag when it ends, so stop and destroy no longer interrupt it.
 */
public final class AppletStartThread extends Thread {
	private ModuleApplet applet;

	public AppletStartThread(ModuleApplet applet) {
		this.applet = applet;
	}

	public final void run() {
		try {
			V352A21.initialize();
			ModuleApplet.client.buildUi(ModuleApplet.userParam, ModuleApplet.modeParam);
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					// Hidden until the login shows it (MainClient), as Module's main window is.
					applet.setVisible(false);
					applet.getContentPane().remove(applet.mainView);
					applet.getContentPane().add(MainClient.gameScreen, BorderLayout.CENTER);
					applet.setJMenuBar(V352A21.menuBar);
					applet.validate();
					Module.collectGarbage();
				}
			});
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
		finally {
			applet.stopped = true;
		}
	}
}
