/*
 * Declares creation methods that build route summary nodes, decoders, config sources and event
 * sinks from streams, stores and hosts, plus getters for layer info and palette state.
 * getCurrentLayer by default returns whatever getSettings returns.
 */
package unnamed;

public interface ServiceFactory extends SegmentSource
{
    RouteSummaryNode createSession(final DataStream stream, final StreamFactory converter, final DataStore store);
    
    Decoder createConnection(final BufferOps buffer, final Codec codec, final ZoomTables zoomTables, final DataStore store);
    
    ConfigSource createHandler(final DataStore store);
    
    ConfigSource createHandlerFor(final DataStream stream, final DataStore store);
    
    EventSink3 createSurface(final int id, final ServiceHost spec, final RouteView routeView, final ItemSelection handler, final ServerHost preferences);
    
    LayerInfo getSettings();
    
    PaletteState getProvider();
    /** A new layer info to report, under the name the navigation screen uses. */
    default LayerInfo getCurrentLayer() { return getSettings(); }
}
