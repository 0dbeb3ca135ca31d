package unnamed;

import java.util.HashSet;
import java.util.Iterator;

    final class EventTask implements Runnable
    {
        
    private ClientBase broadcaster;
    private PropertyEvent event;
    private HashSet snapshot;


    EventTask(ClientBase broadcaster, PropertyEvent event)
    {
        super();
        this.broadcaster = broadcaster;
        this.event = event;
    }

    public void run()
    {
    try
        {
                // Listeners are read when the task runs, not when it was queued, so any added in
                // between also receive the event.
                this.snapshot = (HashSet) broadcaster.listeners.clone();
                for (Iterator i = this.snapshot.iterator();
         i.hasNext() && !event.isConsumed(); )
        {
                PropertyListener listener = (PropertyListener) i.next();
                listener.onEvent(this.event);
        }
    }
        catch (Exception e)
        {
                // One failing listener stops delivery to the rest. The error is logged with the
                // event name.
                ErrorLogger.log(Strings.EVENT_ERROR_PREFIX + event.getName(), e);                
                e.printStackTrace(System.out);
        }
    }

}
