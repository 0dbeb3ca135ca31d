/*
 * Carries a named change from a source object, with an optional value that the two-argument
 * constructor leaves null. The consumed flag starts false. Once consume is called, ClientBase and
 * EventTask stop notifying further listeners, and the flag cannot be reset.
 */
package unnamed;

import java.util.EventObject;

// An event that indicates a property has changed
public final class Message2 extends EventObject
    {
        
    private Object value;
    private String name;
    private boolean consumed;

    public Message2(Object source, String name, Object value)
    {
                super(source);
                this.value = value;
                this.name = name;
    }

    public Message2(Object source, String name)
    {
        this(source, name, null);
    }

    
        public String getName()
    {
    return this.name;
    }
    
    
        public Object getValue()
    {
    return this.value;
    }

    
        public boolean isConsumed()
    {
    return this.consumed;
    }

    
        public void consume()
    {
    this.consumed = true;
    }

}
