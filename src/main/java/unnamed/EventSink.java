/*
 * Declares two callbacks that report a group, action and RouteView result.
 */
package unnamed;

import java.util.Vector;

public interface EventSink
{
	public void notifyAt(int group, int action, RouteView result);
	
	public void notifyWith(int group, int action, RouteView result, int limit, Vector sender);
}
