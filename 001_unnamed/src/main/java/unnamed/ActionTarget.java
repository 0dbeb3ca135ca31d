package unnamed;

import java.util.EventListener;

//A class that receives Message2 events
public interface ActionTarget extends EventListener
{

    /**
     * Runs on the event dispatch thread when fired through EventBroadcaster. It may call consume()
     * to stop further delivery.
     */
    public void onEvent(Message2 event);

}
