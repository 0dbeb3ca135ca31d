/*
 * Runnable that ClientBase queues on the Swing event thread to deliver one Message2. It copies the
 * broadcaster's listener set when it runs, not when it is created. It then notifies listeners
 * until one consumes the event.
 */
package unnamed;

import java.util.HashSet;
import java.util.Iterator;

    final class EventTask implements Runnable
    {
        
    private ClientBase broadcaster;
    private Message2 event;
    private HashSet snapshot;


    EventTask(ClientBase broadcaster, Message2 event)
    {
        super();
        this.broadcaster = broadcaster;
        this.event = event;
    }

    public void run()
    {
    try
        {
                this.snapshot = (HashSet) broadcaster.listeners.clone();
                for (Iterator i = this.snapshot.iterator();
         i.hasNext() && !event.isConsumed(); )
        {
                ActionTarget listener = (ActionTarget) i.next();
                listener.onEvent(this.event);
        }
    }
        catch (Exception e)
        {
                // A listener exception stops delivery to the remaining listeners.
                ErrorLogger.log(Strings.EVENT_ERROR_PREFIX + event.getName(), e);                
                e.printStackTrace(System.out);
        }
    }

}
