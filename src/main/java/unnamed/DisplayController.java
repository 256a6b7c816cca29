/*
 * Declares a display controller's operations: adding, removing and reloading entries of many
 * shapes, attaching and detaching controls, and reading the controls, the selection, the widgets
 * and the address. Three default methods are built on the abstract ones or on a shared cache.
 * openStore ignores its argument, getState returns getCount, and getRouteGrid flattens the
 * selected entry's shapes into one array of point values.
 */
package unnamed;

import java.util.Vector;

public abstract interface DisplayController
{
  public abstract void clearAll();
  
  public abstract void commit();
  
  public abstract DataStream findControl(MapViewState paramMapViewState);
  
  public abstract DataStream findControlAt(MapViewState paramMapViewState, int paramInt);
  
  public abstract int getCount();
  
  public abstract MapViewState getRootControl();
  
  public abstract void refresh();
  
  public abstract void setMode(int paramInt);
  
  public abstract void addEntry(int paramInt, RouteView paramRouteView);
  
  public abstract void addAddressEntry(int paramInt1, int paramInt2, int paramInt3, int paramInt4, Message paramMessage, int paramInt5, RouteView paramRouteView);
  
  public abstract void addNamedAddressEntry(int paramInt1, int paramInt2, int paramInt3, int paramInt4, String[] paramArrayOfString, Message paramMessage, int paramInt5, RouteView paramRouteView);
  
  public abstract void addTimedEntry(int paramInt1, int paramInt2, int paramInt3, int paramInt4, long paramLong, RouteView paramRouteView);
  
  public abstract void addNamedEntry(int paramInt1, int paramInt2, int paramInt3, int paramInt4, String[] paramArrayOfString, long paramLong, RouteView paramRouteView);
  
  public abstract void addListEntry(int paramInt, Vector paramVector, RouteView paramRouteView);
  
  public abstract void addToggleEntry(int paramInt, boolean paramBoolean, RouteView paramRouteView);
  
  public abstract void addArrayEntry(int paramInt, int[] paramArrayOfInt, RouteView paramRouteView, Controller paramController);
  
  public abstract void addLongEntry(long paramLong, RouteView paramRouteView);
  
  public abstract void addAddressToggle(Message paramMessage, int paramInt1, int paramInt2, boolean paramBoolean, RouteView paramRouteView);
  
  public abstract void addAddressPair(Message paramMessage1, Message paramMessage2, int paramInt1, int paramInt2, RouteView paramRouteView);
  
  public abstract void addTextList(Surface paramSurface, int paramInt1, int paramInt2, String[] paramArrayOfString, RouteView paramRouteView);
  
  public abstract void addTextEntry(Surface paramSurface, int paramInt1, int paramInt2, int paramInt3, int paramInt4, String[] paramArrayOfString, RouteView paramRouteView);
  
  public abstract void attachControl(DataStream paramDataStream);
  
  public abstract void addWidgetEntries(PlaybackState[] paramArrayOfPlaybackState, int paramInt1, Message paramMessage, int paramInt2, int paramInt3, boolean paramBoolean, RouteView paramRouteView);
  
  public abstract boolean isEnabledFor(RouteView paramRouteView, int paramInt);
  
  public abstract boolean isEnabledWhen(RouteView paramRouteView, boolean paramBoolean);
  
  public abstract void removeEntry(int paramInt);
  
  public abstract void removeTextEntry(Surface paramSurface, int paramInt1, int paramInt2, int paramInt3, int paramInt4, String[] paramArrayOfString, RouteView paramRouteView);
  
  public abstract void detachControl(DataStream paramDataStream);
  
  public abstract void reload();
  
  public abstract MapViewState[] getControls();
  
  public abstract MapViewState getSelected();
  
  public abstract PlaybackState[] getWidgets();
  
  public abstract Message getAddress();

  /** The user's route data store (RouteController clears it at logout): one user per install, so
   * it is the store the route provider keeps its data in, ComponentCache 0. */
  public default ObjectStore openStore(String user) {
    // The user argument is unused, so every caller gets the same cache instance 0.
    return ComponentCache.getInstance(0);
  }

  /** The route's state as the map module tests it (7 hides traffic, as BaseHandler's route mode 7
   * hides follow): the mode of the last route request, which getCount gives. */
  public default int getState() {
    // Returns exactly what getCount returns, so an implementation controls both through that one
    // method.
    return getCount();
  }

  /** The selected route's line as one shape: the points of all its segments' shapes in order;
   * null without a selected route. */
  public default PreferenceStore getRouteGrid() {
    // Walks the segments, then each segment's shapes, then each shape's points, skipping null
    // segments and null shapes. Example: two segments whose shapes hold 4 and 2 values give a
    // 6-element array, with the first segment's values first.
    MapViewState route = getSelected();
    if (route == null)
      return null;
    PreferenceStore line = new PreferenceStore();
    java.util.Vector points = new java.util.Vector();
    for (int i = 0; i < route.getCount(); i++) {
      AddressFormListener segment = route.getEntry(i);
      for (int j = 0; segment != null && j < segment.getCount(); j++) {
        PreferenceStore shape = segment.findStore(j);
        for (int k = 0; shape != null && k < shape.points.length; k++)
          points.addElement(new Integer(shape.points[k]));
      }
    }
    // The boxed values are copied into a plain int array. A selection with no points still yields
    // a store, whose bounds are an empty array.
    int[] xy = new int[points.size()];
    for (int i = 0; i < xy.length; i++)
      xy[i] = ((Integer) points.elementAt(i)).intValue();
    line.setBounds(xy);
    return line;
  }
}
