package unnamed;

import java.util.EventObject;

//An event that reports a state and whether it is enabled
public final class StateEvent extends EventObject
{

private int state;
private boolean enabled;

    /**
     * Both the state code and the enabled flag are fixed at construction, so the event cannot
     * change after it is fired.
     */
    public StateEvent(Object source, int state, boolean enabled)
    {
        super(source);
        this.state = state;
        this.enabled = enabled;
    }

    
        public int getState()
    {
    return this.state;
    }
        
        public boolean isEnabled()
    {
    return this.enabled;
}
    
}
