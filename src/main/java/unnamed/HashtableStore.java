/*
 * Adapts a java.util.Hashtable to ObjectStore. Lookups, puts, removals and key enumeration go
 * straight to the table, and replace is the same put. elements copies the values into a new
 * Vector, so later changes to the table do not show in it. size, isEmpty, peek and pop do not
 * consult the table and return fixed values.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class HashtableStore implements ObjectStore {

    private Hashtable table;

    public HashtableStore() {
        this.table = new Hashtable();
    }
    
    @Override
    public int size() {
        return Integer.MAX_VALUE;
    }
    
    @Override
    public boolean containsKey(Object key) {
        return table.containsKey(key);
    }
    
    @Override
    public Object get(Object key) {
        return table.get(key);
    }
    
    @Override
    public Object put(Object key, Object value) throws Exception {
        // Hashtable throws NullPointerException for a null key or value; the call returns the
        // previous value or null.
        return table.put(key, value);
    }
    
    @Override
    public Object remove(Object key) {
        return table.remove(key);
    }
    
    @Override
    public Object peek() {
        return null;
    }
    
    @Override
    public Object pop() {
        return null;
    }
    
    @Override
    public Enumeration keys() {
        return table.keys();
    }
    
    @Override
    public void clear() {
        table.clear();
    }
    
    @Override
    public boolean isEmpty() {
        return true;
    }
    
    @Override
    public Vector elements() {
        Enumeration keyList = table.elements();
        Vector result = new Vector(table.size());
        while (keyList.hasMoreElements()) {
            result.addElement(keyList.nextElement());
        }
        return result;
    }
    
    @Override
    public Object replace(Object key, Object value) {
        return table.put(key, value);
    }
}
