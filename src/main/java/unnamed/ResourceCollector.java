/*
 * Links route data to rendering. load gives each segment of a route the stored Codec as its style
 * and passes it to the ElementHolder, but only while GameEngine.enabled is set. getItems gathers
 * the segments of every route that the owner's page cache finds for a data source into one flat
 * array. loadInto replaces a route's segments, and loadAll does nothing.
 */
package unnamed;

import java.util.Vector;

public class ResourceCollector
  implements ContentLoader
{
  private Codec source;
  private ElementHolder sink;
  private GameEngine owner;
  
  public ResourceCollector(Codec source, ElementHolder sink, GameEngine owner)
  {
    this.source = source;
    this.sink = sink;
    this.owner = owner;
  }
  
  @Override
  public void loadAll() {}
  
  @Override
  public void load(RouteProvider route)
  {
    if (GameEngine.enabled)
    {
      RenderState[] segments = route.getSegments();
      if (segments != null) {
        for (int i = 0; i < segments.length; i++)
        {
          segments[i].setStyle(this.source);
          this.sink.setHolder(segments[i]);
        }
      }
    }
  }
  
  @Override
  public void loadInto(RouteProvider route, RenderState[] segments)
  {
    route.setSegments(segments);
  }
  
  /**
   * Each source value is looked up by the source's type and ready flag, with false as the third
   * argument. Routes the cache misses, and routes with null segments, add nothing, so an empty or
   * fully missed source yields a zero-length array, never null; order follows source index, then
   * segment index.
   */
  @Override
  public RenderState[] getItems(DataSource dataSource)
  {
    Vector collected = new Vector();
    
    int count = dataSource.size();
    int type = dataSource.getType();
    PageCacheManager pageCache = this.owner.getPageCache();
    
    for (int i = 0; i < count; i++)
    {
      RouteProvider route = pageCache.findBlockWithSize(dataSource.getValue(i), type, false, dataSource.isReady());
      if (route != null)
      {
        RenderState[] segments = route.getSegments();
        if (segments != null) {
          for (int j = 0; j < segments.length; j++) {
            collected.addElement(segments[j]);
          }
        }
      }
    }
    RenderState[] result = new RenderState[collected.size()];
    for (int i = 0; i < collected.size(); i++) {
      result[i] = ((RenderState)collected.elementAt(i));
    }
    return result;
  }
}
