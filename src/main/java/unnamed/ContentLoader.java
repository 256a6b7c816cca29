/*
 * Declares bulk and per-route loading, and lookup of render items by source.
 */
package unnamed;

public interface ContentLoader {

    public void loadAll();
    
    public void load(RouteProvider info);

    public void loadInto(RouteProvider info, RenderState[] items);

    public RenderState[] getItems(DataSource source);

}
