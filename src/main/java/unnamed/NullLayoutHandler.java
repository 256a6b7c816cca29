/*
 * A KeyedTable that carries no data: encode returns null and decode ignores its arguments.
 */
package unnamed;

import java.util.Hashtable;

public class NullLayoutHandler extends KeyedTable {

	public NullLayoutHandler(DataStream container) {
		super(container);
	}

	@Override
	public DataStream encode(StreamFactory handlerOwner) {
		return null;
	}

	@Override
	public void decode(Hashtable handlers, DataStream handler) {

	}

}
