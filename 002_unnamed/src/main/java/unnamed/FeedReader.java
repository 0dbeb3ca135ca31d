/*
 * Thread that reads one feed address and fans its frames out to the rows subscribed to it. addTask
 * creates and schedules one FeedPoller per row and starts the thread only while it is new. run
 * opens the UrlReader under the FeedManager lock, then loops: readAll, push list element k to the
 * poller of row k, sleep config.refreshTime, until interrupted. destroy interrupts the thread,
 * closes the reader and cancels every poller.
 */
package unnamed;

import b21db.conv.Config;
import b21db.conv.UrlReader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class FeedReader extends Thread {

    /**
     * Row index (Integer) to its FeedPoller; read and changed only while holding this reader's
     * monitor.
     */
    private Map tasks;

    private Config config;
    private UrlReader        reader;
    private FeedManager      manager;

    public FeedReader(FeedManager manager, Config config) {
		super();
        this.tasks   = new HashMap();
        this.manager = manager;
        this.config  = config;
    }

    public final synchronized void addTask(int rowId) {
		FeedPoller task;

        if(this.tasks.containsKey(new Integer(rowId)) == false) {
			task = new FeedPoller(this.config, rowId);
			this.tasks.put(new Integer(rowId), task);
			FeedManager.refreshTimer.schedule(task, 0, 1000);
		}

        // Only a new thread is started. One that has ended (its address did not open) is not
        // started again, and its rows get nothing.
        if(this.getState() == Thread.State.NEW) {
            this.reader = new UrlReader();
            this.start();
        }
        // Runs on every addTask, including for a row already present.
        this.reader.reset();
    }

    public final synchronized void removeTask(int rowId) {
        FeedPoller task = (FeedPoller)this.tasks.remove(new Integer(rowId));
        if(task != null) {
            task.cancel();
        }
    }
    
    public final int taskCount() {
        return this.tasks.size();
    }

    public final synchronized void destroy() {
        this.interrupt();
        this.reader.close();
		Iterator i = this.tasks.values().iterator();
		while (i.hasNext()) {
			((FeedPoller)i.next()).cancel();
		}
        this.tasks = null;
    }

    @Override
    public final void run() {
		Iterator i;
		Map.Entry entry;
		FeedPoller task;
		List list;
        int k;

		try {
			synchronized (this.manager) {
				this.reader.open(this.config);
			}

			while (this.isInterrupted() == false) {
				try {
					list = this.reader.readAll();

					if (list != null) {
						ErrorLogger.debug(StringTable.feedSizePrefix + list.size());

						synchronized (this) {
							i = (new HashMap(this.tasks)).entrySet().iterator();
							while (i.hasNext()) {
								entry = (Map.Entry)i.next();
								k = ((Integer)entry.getKey()).intValue();
								task = (FeedPoller)entry.getValue();

								// Rows past the end of the list get nothing this round; e.g. a
								// 3-frame list feeds rows 0, 1 and 2 only.
								if (k < list.size()) {

									task.push((ByteStream)list.get(k));
								}
							}
						}
					} else {
						ErrorLogger.debug(StringTable.noFeedDataMessage);
					}
				} catch (Exception e) {
					ErrorLogger.log(this.config.url, e);
				} finally {
					// Sleeps after every attempt, failed or not; an interrupt during the sleep
					// throws InterruptedException, which leaves the loop through the outer catch.
					Thread.sleep(this.config.refreshTime);
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(StringTable.feedErrorPrefix + this.config.url, e);
		}
    }

}
