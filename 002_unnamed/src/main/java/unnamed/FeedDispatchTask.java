package unnamed;

import b21db.conv.UrlReader;

/**
 * Carries one frame to the clock controller. FeedPoller runs it on the event thread.
 */
final class FeedDispatchTask implements Runnable {

    private UrlReader.Config config;
    private int              index;
    private ByteStream       frame;

    public FeedDispatchTask(UrlReader.Config config, int index, ByteStream frame) {
        this.config = config;
        this.index  = index;
        this.frame  = frame;
    }

    public final void run() {
        MainClient.clockController.dispatch(config, index, frame);
    }

}
