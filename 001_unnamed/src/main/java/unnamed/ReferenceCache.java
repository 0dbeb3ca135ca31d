/*
 * Maps keys to values held through weak references while referenceType is 1, so the garbage
 * collector may drop a value and get then returns null. The single instance is created lazily and
 * starts itself as a thread. That thread's run loop blocks on the reference queue and removes the
 * key mappings of each collected value. The maps are guarded by the instance's lock, which callers
 * share with that thread.
 */
package unnamed;

import java.lang.ref.PhantomReference;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;

//A singleton cache that holds its values through java.lang.ref.Reference objects
public final class ReferenceCache extends Thread
    {
        
    /**
     * keyToReference finds a value for get. referenceToKey lets the run loop find the key of a
     * reference taken from the queue.
     */
    private HashMap keyToReference = new HashMap();
    private HashMap referenceToKey = new HashMap();
        private HashMap sources = new HashMap();
        
        private ReferenceQueue queue = new ReferenceQueue();
        // 1 = weak, 2 = phantom, anything else = soft
        private int referenceType = 1;
    
        private static ReferenceCache instance;

        //Obtain the singleton instance of the reference cache
    public static synchronized ReferenceCache getInstance()
    {
        if (instance == null)
        {
                instance = new ReferenceCache();
        }
    
    return instance;
    }
        
     protected ReferenceCache()
    {
    super();
    setName(Strings.CACHE_THREAD_NAME + this);
    start();
    }

    
   public synchronized void clear()
    {
    this.keyToReference.clear();
    this.referenceToKey.clear();
    }

// Set a value in the cache

    public synchronized Object put(Object key, Object value)
    {
        return putReference(key, value);
    }

// Use a reference to hold the value

private synchronized Object putReference(Object key, Object value)
    {
                Reference reference;
                switch (this.referenceType)
                {
                case 1:
                    reference = new WeakReference(value, this.queue);
                        break;
                    case 2:
                    reference = new PhantomReference (value, this.queue);
                    break;
                default:
                        reference = new SoftReference(value, this.queue);
                }
                this.referenceToKey.put(reference, key);

                // Returns a previous reference if it exists; return the
        // cached object if present

                Reference ref = (Reference) this.keyToReference.put(key, reference);
                // Dropping the replaced reference's reverse entry stops a later dequeue of it from
                // removing the new mapping for the same key.
                this.referenceToKey.remove(ref);
                if (ref != null)
                {
                    return ref.get();
                }
                
        return null;
    }

    

public synchronized Object get(Object key)
{
    Reference ref = (Reference) this.keyToReference.get(key);
        // A non-null reference can still yield null once its value has been collected but before
        // the run loop removes the entry.
        if (ref != null) return ref.get();
        
    return null;
}

//A task that processes expired references
public final void run()
{
    try
        {
                for ( ; ; )
        {
                // Blocks until the collector enqueues a reference.
                Reference expiredReference = queue.remove();
                Storage source = null;
                synchronized (this)
                {
                    Object key = this.referenceToKey.remove(expiredReference);
                    if (key != null)
                {
                        this.keyToReference.remove(key);
                }
                    source = (Storage) this.sources.remove(key);
                }

                if (source != null)
                {
                    Object expired = expiredReference.get();
                }
        }
    }
    catch (Exception e)
        {
                // If the thread is interrupted while waiting, the exception is rethrown unchecked
                // and this thread stops, so expired entries are no longer purged.
                throw new RuntimeException(e);
        }


}

}
