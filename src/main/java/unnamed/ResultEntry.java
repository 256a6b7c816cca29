/*
 * Holds a name, a data node and a list of children that is never null after construction.
 */
package unnamed;

import java.util.Vector;

public class ResultEntry
{
	public String name;
	public Vector children;
	public DataStream node;
	
	public ResultEntry(){
		this.children = new Vector();
	}
}
