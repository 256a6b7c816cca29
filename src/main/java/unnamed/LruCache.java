/*
 * Fixed-capacity key-value cache built from two structures: a ring of key slots that keeps
 * insertion order, and a Hashtable mapping keys to values. nextIndex points at the oldest slot,
 * which is the next one put overwrites. Each put writes there and advances around the ring, so
 * once the ring is full, each new key evicts the oldest entry or, with eviction off, is refused.
 * elements reads the ring starting from nextIndex, oldest first. Most methods synchronize on a
 * private lock.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class LruCache implements ObjectStore
{
  /**
   * Fixed at construction. size reports this capacity, not the number of stored entries, which
   * size2 gives.
   */
  private int capacity;

  private boolean evictWhenFull;

  private int nextIndex = 0;

  private Object lock = new Object();
  private Object[] slots;

  public Hashtable entries;


  public LruCache(int capacity, boolean evictWhenFull)
  {
    this.evictWhenFull = evictWhenFull;
    this.capacity = capacity;
    this.slots = new Object[capacity];
    this.entries = new Hashtable();
    this.nextIndex = 0;
    clear();
  }

  @Override
  public Object put(Object key, Object value) throws Exception {
    synchronized (this.lock){
      // A key that is already present is removed and put again, so it moves to the newest
      // position. The caller gets what the second put returns, not the old value.
      if (this.entries.containsKey(key)){
        remove(key);
        return put(key, value);
      }

      // When the slot already holds a key, that entry is evicted and its value returned; with
      // evictWhenFull false the put throws instead and leaves the cache as it was.
      Object evicted = this.slots[this.nextIndex];
      if (evicted != null){
        if (!this.evictWhenFull){
          throw new Exception("ICache is full");
        }
        evicted = this.entries.remove(evicted);
      }else{
        evicted = null;
      }

      // With capacity 3, putting a, b and c fills slots 0 to 2 and wraps nextIndex to 0. Putting d
      // then evicts a, returns a's value and leaves nextIndex at 1.
      this.slots[this.nextIndex] = key;
      this.entries.put(key, value);
      this.nextIndex += 1;
      if (this.nextIndex >= this.slots.length){
        this.nextIndex = 0;
      }
      return evicted;
    }
  }

  @Override
  public void clear()
  {
    synchronized (this.lock){
      this.nextIndex = 0;
      for (int i = 0; i < this.slots.length; i++){
        this.slots[i] = null;
      }

      this.entries.clear();
    }
  }

  @Override
  public boolean containsKey(Object key)
  {
    return this.entries.containsKey(key);
  }

  @Override
  public Object get(Object key)
  {
    synchronized (this.lock)
    {
      return this.entries.get(key);
    }
  }

  @Override
  public Object replace(Object key, Object value)
  {
    Object previous;
    // Only existing keys are replaced; an absent key returns null and nothing is inserted. The key
    // is checked again under the lock because it may be removed between the first check and taking
    // the lock.
    if (this.entries.containsKey(key)){
      synchronized (this.lock){
        if (!this.entries.containsKey(key)){
          return null;
        }
        remove(key);
        try{
          Object result = put(key, value);
          previous = result;
        }catch (Exception e){
          return null;
        }
      }

    }else{
      previous = null;
    }

    return previous;
  }

  @Override
  public Vector elements()
  {
    // Returns the values oldest first: from nextIndex to the end, then from 0.
    Vector values = new Vector();
    synchronized (this.lock){
      int i;
      for (i = this.nextIndex; i < this.slots.length; i++){
        Object key = this.slots[i];
        if (key != null){
          values.addElement(this.entries.get(key));
        }
      }
      for (i = 0; i < this.nextIndex; i++){
        Object key = this.slots[i];
        if (key != null){
          values.addElement(this.entries.get(key));
        }
      }
      return values;
    }
  }

  @Override
  public Object remove(Object key)
  {
    synchronized (this.lock){
      Object removed;
      // Slots between nextIndex and the removed key shift one step so that the gap lands at
      // nextIndex while the order is kept. For example, full slots a, b, c, d with nextIndex 0:
      // removing c gives null, a, b, d. The key must be non-null, because equals is called on it.
      for (int i = 0; i < this.slots.length; i++){
        if (!key.equals(this.slots[i]))
          continue;
        if (i < this.nextIndex){
          System.arraycopy(this.slots, 0, this.slots, 1, i);
          this.slots[0] = this.slots[(this.slots.length - 1)];
          System.arraycopy(this.slots, this.nextIndex, this.slots, this.nextIndex + 1, this.slots.length - 1 - this.nextIndex);
        }else{
          System.arraycopy(this.slots, this.nextIndex, this.slots, this.nextIndex + 1, i - this.nextIndex);
        }

        this.slots[this.nextIndex] = null;
        break;
      }
      removed = this.entries.remove(key);
      return removed;
    }
  }

  @Override
  public Enumeration keys()
  {
    return this.entries.keys();
  }

  @Override
  public int size() {
    return this.capacity;

  }

  @Override
  public Object peek() {
    // The key in the oldest slot once the ring has wrapped, or null while that slot is empty.
    return this.slots[this.nextIndex];
  }

  @Override
  public Object pop()
  {
    Object key = this.slots[this.nextIndex];
    // Reads the value for that slot without removing it.
    return key != null ? this.entries.get(key) : null;
  }

  @Override
  public boolean isEmpty() {
    return true;
  }

  public int size2()
  {
    return this.entries.size();
  }
}
