package unnamed;

/**
 * A server reply that carries a search query (a tag whose query opens a nearby search), or null
 * when the form is to be restored.
 */
public interface TagView extends RenderContext {
	String query();
}
