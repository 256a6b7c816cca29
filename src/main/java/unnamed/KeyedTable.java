/*
 * Abstract table of values keyed by boxed int. The subclass's decode fills it from a DataStream
 * during construction, and its encode builds a DataStream. Getters look keys up without further
 * checks.
 */
package unnamed;

import java.util.Hashtable;

public abstract class KeyedTable
{
    public Hashtable table = new Hashtable();

    /**
     * decode runs inside the base constructor, before subclass field initialisers; table is already
     * created.
     */
    public KeyedTable(DataStream paramCommand)
    {
        decode(this.table, paramCommand);
    }

    public String getString(int paramInt)
    {
        Integer localInteger = new Integer(paramInt);
        Object localObject = this.table.get(localInteger);
        // A value of another type also yields null.
        if ((localObject instanceof String))
            return (String)localObject;
        return null;
    }

    public abstract void decode(Hashtable paramHashtable, DataStream paramCommand);

    public abstract DataStream encode(StreamFactory paramCommandFactory);

    public Object getValue(int paramInt)
    {
        Integer localInteger = new Integer(paramInt);
        return this.table.get(localInteger);
    }

    public Integer boxKey(int paramInt)
    {
        return new Integer(paramInt);
    }

    public String getStringOrEmpty(int paramInt)
    {
        String result = "";
        Integer localInteger = boxKey(paramInt);
        Object localObject = this.table.get(localInteger);
       
        // Any non-null value becomes text through String.valueOf, so an Integer 7 gives "7"; an
        // absent key gives an empty string.
        if (localObject == null)
        {
        	result = "";
        }
        else
        {
        	result = String.valueOf(localObject);
        }
        return result;
    }
}
