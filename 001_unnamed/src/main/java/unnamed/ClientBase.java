/*
 * Delivers Message2 events to registered ActionTarget listeners, always on the Swing event
 * dispatch thread. On that thread both fire methods notify the listeners at once. From other
 * threads, fireLater queues an EventTask, and fireAndWait blocks until that task has run.
 */
package unnamed;

import java.util.HashSet;
import java.util.Iterator;

import javax.swing.SwingUtilities;

//A class for firing Message2 events to registered listeners
public class ClientBase
{

/**
 * Shared with EventTask. A listener added twice is stored and notified only once.
 */
protected HashSet listeners = new HashSet();

public ClientBase()
{
    super();
}

    
   public final void addListener(ActionTarget listener)
{
    this.listeners.add(listener);
}

    
   public final void removeListener(ActionTarget listener)
{
    this.listeners.remove(listener);
}

//Trigger handling of this event. The event is always handled
//by the event dispatch thread

public final void fireLater(Message2 event)
{
    if (SwingUtilities.isEventDispatchThread())
        {
                // Iterating a clone lets listeners add or remove listeners during dispatch. Once
                // one listener consumes the event, the rest are skipped, and the set's iteration
                // order is unspecified.
                for (Iterator i = ((HashSet) this.listeners.clone()).iterator();
         i.hasNext() && !event.isConsumed(); )
        {
                ActionTarget listener = (ActionTarget) i.next();
                listener.onEvent(event);
        }
    }
    else
        {
                SwingUtilities.invokeLater(new EventTask(this, event));
        }
}

    
   public final void fireAndWait(Message2 event)
{
    if (SwingUtilities.isEventDispatchThread())
        {
                for (Iterator i = ((HashSet) this.listeners.clone()).iterator();
         i.hasNext() && !event.isConsumed(); )
        {
                ActionTarget listener = (ActionTarget) i.next();
                listener.onEvent(event);
        }
    }
    else
        {
                try
                {
                        SwingUtilities.invokeAndWait(new EventTask(this, event));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
        }
    }
}

}
