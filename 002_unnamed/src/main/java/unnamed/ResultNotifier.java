package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Passes a result message to the listeners of an OptionsPanel2.
 */
final class ResultNotifier implements Runnable {

    /**
     * Constructor.
     *
     * @param source the panel whose listeners are notified
     * @param r the message to pass on
     */
    ResultNotifier(OptionsPanel2 source, Message2 r) {
        owner = source;
        request = r;
    }

    /**
     * Notifies a copy of the listeners, logging any failure.
     */
    public final void run() {
        Enumeration e;
        ActionTarget a;

        try {
            // The clone keeps this pass fixed even if listeners change meanwhile. The first
            // exception stops the remaining listeners and is logged, not passed to the event
            // queue.
            listenersCopy = (Hashtable)(owner.listeners.clone());
            e = listenersCopy.keys();

            while(e.hasMoreElements()) {
                a = (ActionTarget)(e.nextElement());
                a.onEvent(request);
            }
        } catch(Exception e1) {
            ErrorLogger.log(StringTable.errorMessage, e1);
        }
    }

    /** The message */
    private Message2 request;
    /** A copy of all listeners */
    private Hashtable listenersCopy;
    /** The panel whose listeners are notified */
    private OptionsPanel2 owner;
}
