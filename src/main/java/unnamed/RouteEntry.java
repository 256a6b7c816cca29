/*
 * A type-13 setting that holds a name and a vector of items.
 */
package unnamed;

import java.util.Vector;

public class RouteEntry extends BaseSetting
{
    public String name;
    public Vector items;
    
    public RouteEntry() {
        this.items = new Vector();
        super.type = 13;
    }
}
