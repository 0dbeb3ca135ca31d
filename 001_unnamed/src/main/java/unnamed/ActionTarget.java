package unnamed;

import java.util.EventListener;

//A class that receives PropertyEvents
public interface PropertyListener extends EventListener
{

    /**
     * Runs on the event dispatch thread when fired through EventBroadcaster. It may call consume()
     * to stop further delivery.
     */
    public void onEvent(PropertyEvent event);

}
