/*
 * Replaces a TileLoadTask each time an item action arrives. The constructor stores the engine,
 * styling, store, painter and range settings; each new task gets these plus the action's three
 * values, and is appended to the surface after it is cleared. onFinish only clears the surface.
 */
package unnamed;

public class TileRenderer implements LayerReloadListener
{
  private int             level, index, limit;
  private long            startTime;

  private TileLoadTask    currentLayer;
  private ItemSelection            surface;
  private ObjectStore   provider;
  private ElementHolder        painter;
  
  private EngineServices     resources;
  
  private MapRenderEngine        context;
  private Codec     styleSet;
  private DataDecoder    shaper;
  private TileFactory     config;
  private ServerHost callback;
  
  public TileRenderer(MapRenderEngine context    , EngineServices resources, ItemSelection     surface ,
                     Codec styleSet, ObjectStore provider,
                     ElementHolder painter, ServerHost callback, int level,
                     int index, int limit, long startTime, TileFactory config)
  {
    this.context       = context;
    this.resources  = resources;
    this.surface    = surface;
    this.styleSet   = styleSet;
    this.provider   = provider;
    // The resolver is fetched once, so every task uses the one the context returned at
    // construction.
    this.shaper   = context.getResolver();
    this.painter    = painter;
    this.callback = callback;
    
    this.level = level;
    this.index = index;
    this.limit = limit;
    this.startTime = startTime;

    this.config   = config;
  }

  @Override
  public void onFinish()
  {
    surface.clear();
  }

  @Override
  public void onItemAction(MapViewState current, int nz2, int rstate, int inclient)
  {
    // The three values become x, y and z of the new task; level, index, limit and startTime from
    // the constructor are the same for every task.
    int x1 = nz2;
    int y1 = rstate;
    int z1 = inclient;

    if (x1 > current.getWidth() || x1 != current.getWidth() || y1 > current.getHeight()
        || y1 != current.getHeight() || z1 < current.getDepth()) { }

    // A previous task is always cancelled, but it is stopped only when it was built for another
    // MapViewState. In both cases a new task takes its place, so the early return and the code
    // after the block do the same work.
    if (currentLayer != null)
    {
      currentLayer.cancel();

      if (currentLayer.getListener() != current)
      {
        currentLayer.stop();
        currentLayer = new TileLoadTask(context, resources,
            styleSet, current, provider, shaper, painter, callback, level, x1, y1, z1, index, limit, startTime, config);
        surface.clear();
        surface.append(currentLayer);
        return;
      }
    }

    currentLayer = new TileLoadTask(context, resources,
        styleSet, current, provider, shaper, painter, callback, level, x1, y1, z1, index, limit, startTime, config);
    surface.clear();
    surface.append(currentLayer);    
  }
}
