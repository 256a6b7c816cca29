package unnamed;

import android.content.Context;

public class PopupViewFactory extends TrafficModuleController
{
	private Context context;
	
	public PopupViewFactory(Context context, ScreenHost2 container, PreferenceStore2 store)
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
}
