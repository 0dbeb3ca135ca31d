/*
 * Process-wide broadcaster. Listeners register on the shared instance, and post re-wraps each
 * message with the bus as its source before handing it to every registered listener in turn.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class EventBus {
    private Hashtable listeners = new Hashtable();
    private static EventBus instance = new EventBus();

    public static EventBus getInstance() {
        return instance;
    }

    public final void addListener(ActionTarget propertyListener) {
        // Listeners are Hashtable keys with a placeholder value, so registering the same listener
        // twice keeps one entry; the call order in post follows hash order, not registration
        // order.
        this.listeners.put(propertyListener, Constants.empty);
    }

    public final void post(Message2 event) {
        Message2 newEvent = new Message2(this, event.getName(), event.getValue());
        Enumeration enumeration = this.listeners.keys();
        while (enumeration.hasMoreElements()) {
            ActionTarget propertyListener = (ActionTarget) enumeration.nextElement();
            propertyListener.onEvent(newEvent);
        }
    }
}
