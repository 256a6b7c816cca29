/*
 * Declares symbol and route lookup by layer name and coordinates, selection by position, key or
 * matching data, plus clearing and refresh.
 */
package unnamed;

public interface MapLayerController {

    public RenderTarget findSymbol(String layer, int x, int y);

    public DataStream findRoute(String layer, int x, int y, boolean flag);

    public void clearAll();

    public boolean selectAt(String layer, int x, int y, int index, DataStream data);

    public boolean selectNear(String layer, int key, int anchor, DataStream data);

    public boolean selectMatch(DataStream data, int x, int y, int index, DataStream data3); 

    public void refresh();
}
