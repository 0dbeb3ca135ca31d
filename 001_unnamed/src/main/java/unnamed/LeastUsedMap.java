package unnamed;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

//A map that automatically reclaims the least used space
public final class LeastUsedMap extends Dictionary
{

private Hashtable values;
private Hashtable usage;
private int capacity;

    //Create a map that will accommodate the specified number of
// elements without reclaiming space
    public LeastUsedMap(int size)
    {
                super();
                // size * 10 / 7 keeps a full table below the 0.75 load factor; e.g. 70 gives 100,
                // and 70 / 100 = 0.7.
                this.values = new Hashtable(size * 10 / 7);
                this.usage = new Hashtable(size * 10 / 7);
                this.capacity = size;
    }

    
        public Enumeration elements()
    {
        return this.values.elements();
    }

    
        public Enumeration keys()
    {
        return this.values.keys();
    }

    
        public Object get(Object key)
    {
                Integer usage = (Integer) this.usage.get(key);
                // An absent key returns null and changes no counts.
                if (usage == null) return null;
                
                int count = usage.intValue();
                // Each read adds 1 to the key's count.
                this.usage.put(key, new Integer(count + 1));
                
        return this.values.get(key);
    }

    
        public Object put(Object key, Object value)
    {
        // Below capacity, or when the key is already present, no entry is evicted. Putting an
        // existing key replaces its value and resets its count to 5.
        if (this.values.size() < this.capacity || this.values.containsKey(key))
        {
                // New entries start at 5 so they outlast a few evictions before becoming least
                // used.
                this.usage.put(key, new Integer(5));
        this.values.put(key, value);
        return null;
    }

    // No room available -- check for the least used
    int least = Integer.MAX_VALUE;
    Object candidate = null;

    for (Enumeration e = this.usage.keys(); e.hasMoreElements(); )
        {
                Object current = e.nextElement();
        int count = ((Integer) this.usage.get(current)).intValue();
        // The strict comparison keeps the first minimum, so ties go to whichever key the
        // enumeration yields first.
        if (count < least)
        {
                least = count;
                candidate = current;
        }

        // Decrement the usage count of every entry

        this.usage.put(current, new Integer(count - 1));
    }

    if (candidate != null)
        {
                this.values.remove(candidate);
                this.usage.remove(candidate);
        }

    this.usage.put(key, new Integer(5));
    this.values.put(key, value);
    
    // Returns the evicted key, not its value, or null when nothing was evicted.
    return candidate;
    }
    
    
        public boolean isEmpty()
    {
        return this.values.isEmpty();
    }

    
        public Object remove(Object key)
    {
                this.usage.remove(key);
        return this.values.remove(key);
    }

    
        public int size()
    {
        return this.values.size();
    }
}
