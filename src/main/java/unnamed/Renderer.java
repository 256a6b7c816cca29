/*
 * Draws a span list, or a node from a DataSource, against an index source, a clipping object and a
 * game configuration. renderNodeFull takes renderNode's arguments plus a mapping list.
 */
package unnamed;

import java.util.Vector;

public interface Renderer {

	public void reset();
	
	public void renderList(
			Vector spanList, 
			 SampleSource indexList,
			 Clipper coordEvent,
			 GameConfig config,
			 boolean zoomByNumber) ;
	
	public void renderNode(
			DataSource source,
			SampleSource indexList, 
			Clipper event,
			GameConfig config,
			boolean zoomByNumber,
			Vector idList
		);
	
	public  void renderNodeFull(
			DataSource source, 
			SampleSource indexList, 
			Clipper merger, 
			GameConfig config,
			boolean zoomByNumber,
			Vector idList,
			Vector mappingList
		);
	
}
