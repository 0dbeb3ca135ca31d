/*
 * Per-row TimerTask that turns frames read by FeedReader into a queue and releases one per timer
 * tick. push compares the new frame with the newest queued frame, or with the last one dispatched
 * if the queue is empty. A frame that fails matches starts a new queue, a frame for which sameAs
 * holds is ignored, and one that continues the previous frame is split into one queued frame per
 * extra command, each holding the previous bytes plus one more command. run takes the oldest
 * frame, stores it as last and posts it to the event thread. Both methods are synchronized, since
 * push runs on the reader thread.
 */
package unnamed;

import b21db.conv.Config;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TimerTask;

final class FeedPoller extends TimerTask {

	private List frames;

    private Config config;
    private int              index;
	private ByteStream       last;

    public FeedPoller(Config config, int index) {
		this.frames = new ArrayList();
        this.config = config;
        this.index  = index;
    }

	public final synchronized void push(ByteStream frame) {
		ByteStream prev;

		prev = this.last;
		if (this.frames.isEmpty() == false) {
			prev = (ByteStream)this.frames.get(this.frames.size() - 1);
		}

		if (prev == null || prev.matches(frame) == false) {
			this.frames.clear();
			this.frames.add(frame);

			ErrorLogger.debug(StringTable.newStreamLogPrefix + this.index);
		} else if (frame.sameAs(prev) == false) {
			// Replaces the queue when the frame does not continue prev, prev has no data, or the
			// frame is at least 70 bytes longer; e.g. prev 100 bytes and frame 170 replaces, frame
			// 169 is split.
			if (frame.continues(prev) == false ||
				prev.data == null ||
				prev.data.length <= frame.data.length - 70
			) {
	            ErrorLogger.debug(StringTable.replaceLogPrefix + this.index);

    	        this.frames.clear();
        	    this.frames.add(frame);
			} else {
				ErrorLogger.debug(StringTable.deltaLogPrefix + this.index);

				DeltaReader r;
				DeltaReader w;

				r = new DeltaReader(prev);
				w = new DeltaReader(frame);

				byte[] k1 = prev.getData();
				// skip the commands that the previous frame already holds
				while (r.hasNext()) {
					r.next();
					w.next();
				}

				// queue one frame per additional command
				while (w.hasNext()) {
					byte b = w.next();

					ByteStream df = new ByteStream();
					df.values = (Properties)frame.values.clone();
					DeltaWriter dw = new DeltaWriter(df);

					if (b == 1) {
						dw.write(w.x, w.y, w.width, w.height, w.color, w.style);
					} else if (b == 3) {
						dw.write((byte) 3);
					} else if (b == 4) {
						dw.write((byte) 4);
					} else if (b == 2) {
						dw.write(w.value);
					} else if (b == 5) {
						dw.write(w.key, w.payload);
					}

					byte k2[] = dw.toByteArray();
					byte k[] = new byte[k1.length + k2.length];

					System.arraycopy(k1, 0, k, 0, k1.length);
					System.arraycopy(k2, 0, k, k1.length, k2.length);

					k1 = k;
					df.setData(k1);
					this.frames.add(df);
				}
			}
        }
	}

	/**
	 * Dispatches the oldest queued frame to the receiver.
	 */
	@Override
	public final synchronized void run() {
		if (this.frames.isEmpty()) {
			return;
		}

		ByteStream frame = (ByteStream)this.frames.remove(0);
		this.last = frame;

        // schedule the dispatcher task on the event thread
        EventQueue.invokeLater(new FeedDispatchTask(this.config, this.index, frame));
	}

}
