/*
 * Runnable that carries one frame, with its config and row index, to
 * MainClient.clockController.updateEntry; FeedPoller posts it onto the AWT event thread.
 */
package unnamed;

import b21db.conv.Config;

final class FeedDispatchTask implements Runnable {

    private Config config;
    private int              index;
    private ByteStream       frame;

    public FeedDispatchTask(Config config, int index, ByteStream frame) {
        this.config = config;
        this.index  = index;
        this.frame  = frame;
    }

    public final void run() {
        MainClient.clockController.updateEntry(config, index, frame);
    }

}
