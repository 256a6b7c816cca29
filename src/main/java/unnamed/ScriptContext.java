/*
 * Interface for evaluating a script against a record list, a Hashtable slice and a catalog. Its
 * fields are implicitly static and final, so the lock objects, flag values and cache are single
 * instances shared by all implementers.
 */
package unnamed;

import java.util.Hashtable;

public interface ScriptContext
{

    static final Object LOCK_FIRST  = new Object();
    static final Object LOCK_SECOND = new Object();
    static final Object LOCK_THIRD  = new Object();
    static final Object LOCK_FOURTH = new Object();

    public static final Integer           FLAG_TRUE    = new Integer(1);
    public static final Integer           FLAG_FALSE   = new Integer(0);

    static Hashtable                      cache        = new Hashtable();

    public Object evaluate(RecordList scriptObject, String script, Hashtable slice, TrackCatalog resolveScriptObjects);

}
