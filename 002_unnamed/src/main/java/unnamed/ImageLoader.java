package unnamed;

import b21client.V352A21;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.Timer;

/**
 * This class loads an image from a url
 */
final class ImageLoader implements ActionListener, Runnable {

	private ImageFadePanel panel;
	private long lastLength;
	private Timer timer;

	ImageLoader(ImageFadePanel panel) {
		this.panel = panel;
		timer = new Timer(1000, this);// fires every second
		lastLength = 0;
	}

	/**
	 * Sets interval to the specified value
	 */
	public final void setInterval(int interval) {
		timer.setDelay(interval);
		// A zero initial delay makes the next start poll at once. Resetting lastLength forces a
		// reload on that poll unless the reported length is 0.
		timer.setInitialDelay(0);
		lastLength = 0;
	}

	/**
	 * Run on a thread started by the timer to check and load the image
	 */
	public final void run() {
		try {
			// Open connection
			final URL url = new URL(panel.url);
			final URLConnection connection = url.openConnection();
			// disable caching
			connection.setUseCaches(false);
			connection.setRequestProperty(StringTable.requestKey, StringTable.requestValue);
			connection.connect();

			// Check for a change in the file length
			final long length = connection.getContentLength();

			// A change is detected only by content length, so a new file of identical size is not
			// reloaded.
			if (length != lastLength) {
				// Open URL as an image
				int contentLength = connection.getContentLength();
				// When the length is unknown, at most 128000 bytes are read.
				if (contentLength < 0) {
					contentLength = 128000;
				}
				final InputStream in = connection.getInputStream();
				final ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(contentLength, 128000));
				final byte[] chunk = new byte[8192];
				int remaining = contentLength;

				try {
					for (int count = 0; remaining > 0 && (count = in.read(chunk, 0, Math.min(chunk.length, remaining))) != -1; remaining -= count) {
						out.write(chunk, 0, count);
					}
				} finally {
					in.close();
				}
				final byte[] buffer = out.toByteArray();
				final Image image = V352A21.tk.createImage(buffer);
				final MediaTracker tracker = new MediaTracker(panel);
				tracker.addImage(image, 0);
				// Blocks until the image is decoded, so crossFade gets its real width and height.
				tracker.waitForID(0);
				// show it with a cross-fade
				panel.crossFade(image);
				lastLength = length;
			} else if (connection instanceof HttpURLConnection) {
				((HttpURLConnection) connection).disconnect();
			}
		} catch (Exception e) {
			panel.setMessage(V352A21.s7105);
			panel.repaint();
		}
	}

	/**
	 * Start polling
	 */
	public final void start2() {
		timer.setInitialDelay(0);
		timer.start();
	}

	/**
	 * Stop polling
	 */
	public final void stop() {
		timer.stop();
	}

	/**
	 * Called by timer to fire thread
	 */
	public final void actionPerformed(final ActionEvent e) {
		// Each tick starts its own thread, so polls can overlap. crossFade drops a fade that
		// starts while another runs.
		new Thread(this).start();
	}
}
