/*
 * Render context that also stores full or simple entries.
 */
package unnamed;

public interface EntryStore extends RenderContext {
	
	public int insertEntry(long textId, int section, int index, String description, DataStream data);
	
	public int insertSimpleEntry(long textId, String description);

}
