/*
 * Keeps one FeedReader per feed address, keyed by config.url, and hands that feed's rows to it.
 * subscribe creates the reader on first use, first opening the address once and reading a single
 * byte, then adds the row. unsubscribe removes the row and destroys the reader once it has no rows
 * left. Both methods lock the manager, which FeedReader.run also locks while opening its reader. A
 * shared static Timer drives every FeedPoller, and the static status dialog built by showStatus is
 * shown on each subscribe and hidden when the map empties or clearAll runs.
 */
package unnamed;

import b21client.V352A21;
import b21client.Module;

import b21db.conv.Config;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

public final class FeedManager {

	private Map feeds;
	/**
	 * Shared by all readers: FeedReader.addTask schedules each row's poller on it with a 1000 ms
	 * period.
	 */
	static Timer refreshTimer;

	private static JDialog statusDialog;

	public FeedManager() {
		this.feeds = new HashMap();
	}

	static {
		refreshTimer = new Timer(StringTable.timerName);
	}

    /**
     * Builds the dialog only on the first call and does not show it; later calls do nothing. It
     * sits 70 px from the right edge and 110 px above the bottom of the screen (40 px taken off
     * the height, then a 70 px margin).
     */
    public static void showStatus() {
        if(statusDialog == null) {
            statusDialog = new JDialog(Module.mainFrame);

            JPanel mainPanel = new JPanel(new BorderLayout());
            mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

            JTextArea textArea = new JTextArea();
            textArea.setEditable(false);
            textArea.setOpaque(false);
            textArea.setText(V352A21.s7121);
            textArea.setForeground(Color.red);
            mainPanel.add(textArea, BorderLayout.CENTER);

            mainPanel.setBackground(Localizer.background);

            statusDialog.setModal(false);
            statusDialog.setResizable(false);
            statusDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            statusDialog.getContentPane().add(mainPanel);
            statusDialog.setTitle(Localizer.get(StringTable.statusTitle));
            statusDialog.pack();

            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            screen.height -= 40;
            statusDialog.setLocation(screen.width - statusDialog.getWidth() - 70, screen.height - statusDialog.getHeight() - 70);
        }
    }

	public final void clearAll() {
		Iterator i = this.feeds.values().iterator();
		while (i.hasNext()) {
			((FeedReader)i.next()).destroy();
		}
		this.feeds.clear();
        statusDialog.setVisible(false);
	}

	public final synchronized void subscribe(Config config, int i) {
		FeedReader feed;

		if ((feed = (FeedReader)this.feeds.get(config.url)) == null) {
			feed = new FeedReader(this, config);
			this.feeds.put(config.url, feed);

			// open a connection once and read a single byte
            try {
				URL url;
				URLConnection conn;
				InputStream in;

				// Any failure of this probe is swallowed, so the reader and the row are registered
				// either way.
				url = new URL(config.url);
				conn = url.openConnection();
				conn.setConnectTimeout(9000);
				conn.setReadTimeout(9000);
				conn.setUseCaches(false);
				conn.setRequestProperty(StringTable.requestPropertyName, StringTable.requestPropertyValue);

				in = conn.getInputStream();
				try {
					in.read();
				} finally {
					in.close();
				}
            } catch (Exception e) {
            }
		}
		feed.addTask(i);

		this.statusDialog.setVisible(true);
	}

	public final synchronized void unsubscribe(String url, int i) {
		FeedReader feed;

		if ((feed = (FeedReader)this.feeds.get(url)) != null) {
			feed.removeTask(i);

			if (feed.taskCount() == 0) {
				feed.destroy();
				this.feeds.remove(url);
			}

			if (this.feeds.size() == 0) {
				this.statusDialog.setVisible(false);
			}
		}
	}

}
