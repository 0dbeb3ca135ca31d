/*
 * Callback interface through which a NodeEvent is delivered to a handler.
 */
package unnamed;

import java.util.EventListener;

public interface NodeListener extends EventListener {
    void handleEvent(NodeEvent event);
}
