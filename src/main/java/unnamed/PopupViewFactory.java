package unnamed;

import android.content.Context;

public class PopupViewFactory extends TrafficModuleController implements TileDrawListener
{
	private Context context;
	
	public PopupViewFactory(Context context, AppHost container, ServerHost store)
	{
		super(container, store);
		this.context = context;
	}
	
	@Override
	public SideMenu getRouteRequest()
	{
		// The route panel is created on first request and the same instance is returned afterward.
		if(routeRequest == null)
		{
			routeRequest = new RouteSummaryPanel(context, this, app, offlineMode);
		}
		return routeRequest;
	}

	/**
	 * Opens the route list of the track (RouteController group 2) as screen index of view, which
	 * the list's screens report back to.
	 */
	public void onTileDrawn(int index, RouteView view, Track track, long value, int mode) {
		this.currentIndex = index;
		this.parentListener = view;
		getRouteRequest().addSection(track);
	}

	/**
	 * Opens the summary of config (a route's or the connection's status) as screen index of view.
	 * Without a config there is nothing to list: the caller's board shows the map.
	 */
	public void onLabelsDrawn(int index, String[] labels, int count, RouteView view, ActionListener listener,
			ConfigSource config, boolean enabled, Message options, int mode, RouteGuidanceScreen board) {
		this.currentIndex = index;
		this.parentListener = view;
		if (config != null)
			getRouteRequest().showConfigSummary(config, this);
	}
}
