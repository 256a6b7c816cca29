/*
 * Carries out a deep-link request whose action is navTo, directions, map or search, matched
 * ignoring case. start either acts at once with known coordinates or pushes an address picker
 * started with code 18. The picker's reply returns as event 18, and handleError case 0 runs the
 * action on the picked address through dispatchRoute. Events 1 and 2 report success to the
 * responder with status 2000, or forward a failure to the parent as command 0. Directions keep
 * start and end across two picker rounds.
 */
package unnamed;

import java.util.Vector;

public class NavigationController extends ViewStack implements
		ShapeSink
{
	private DeepLinkRequest request;
	private DeepLinkResponder responder;
	/**
	 * start holds the first address resolved for directions and end the second; start() clears
	 * both for a directions request.
	 */
	private Message start;
	private Message end;

	public NavigationController(AppHost app, ViewStack iscreen,
			DeepLinkRequest request, DeepLinkResponder responder)
	{
		super(app, iscreen);
		this.request = request;
		this.responder = responder;
	}

	/**
	 * An action matching none of the four names drops the address.
	 */
	private void dispatchRoute(Message address)
	{
		String action = request.getAction();
		if ("navTo".equalsIgnoreCase(action))
		{
			navigateTo(address);
		}
		else if ("directions".equalsIgnoreCase(action))
		{
			showDirections(address);
		}
		else if ("map".equalsIgnoreCase(action))
		{
			showMap(address);
		}
		else if ("search".equalsIgnoreCase(action))
		{
			searchNearby(address);
		}
	}

	/**
	 * A null address sends command 3 with null arguments; otherwise the arguments are the address
	 * and true.
	 */
	private void showMap(Message address)
	{
		Vector args = null;
		if (null != address)
		{
			args = new Vector();
			args.add(address);
			args.add(true);
		}
		parentListener.showAlternatives(currentIndex, 3, args);
	}

	/**
	 * Status 0 or 10 reports success. Any other status sends command 0 with arguments 1 and the
	 * status, plus the hints vector when present; status 4 gives [1, 4, hints].
	 */
	private void notifyStatus(int status, Vector args)
	{
		switch (status)
		{
		case 0:
		case 10:
			responder.notifyEvent("status", "2000");
			responder.notifyChanged();
			break;
		default:
			Vector parms = new Vector();
			parms.add(new Integer(1));
			parms.add(new Integer(status));
			if (args != null)
				parms.add(args);
			parentListener.showAlternatives(currentIndex,
					0, parms);
			break;
		}
	}

	/**
	 * The first call stores the address as start. If the request has start-address text, it opens
	 * a picker for that text and returns, and the picker's reply comes back here as end. Without
	 * that text, start is sent alone.
	 */
	private void showDirections(Message address)
	{
		String addressText;
		if (start == null)
		{
			start = address;
			addressText = request.getStartAddress();
			if ((addressText != null) && (addressText.length() != 0))
			{
				AddressPickerScreen picker = AppModuleFactory.getInstance().createAudioService();
				push(picker);
				picker.start(18, this, addressText);
				return;
			}
		}
		else
		{
			end = address;
		}
		goBack(false);
		if (request.getLabel() != null)
		{
			// The label goes on start, the first resolved address, never on end.
			start.setDestination(request.getLabel());
		}
		Vector args = new Vector();
		args.add(start);
		if (end != null)
		{
		    args.add(end);
		}
		parentListener.showAlternatives(currentIndex, 2, args);
	}

	/**
	 * Arguments are the address, then the request's prompt flag.
	 */
	private void navigateTo(Message address)
	{
		goBack(false);
		if (request.getLabel() != null)
		{
			address.setDestination(request.getLabel());
		}
		Vector args = new Vector();
		args.add(address);
		args.add(request.shouldPrompt());
		parentListener.showAlternatives(currentIndex, 1, args);
	}

	/**
	 * A default task is pushed on the module callback and started with event 3, the address and
	 * the search term, with this controller passed in.
	 */
	private void searchNearby(Message address)
	{
		String query = request.getTerm();
		RouteEventListener player = AppModuleFactory.getInstance()
				.createDefaultTask();
		AppModuleFactory.getInstance().getModuleCallback()
				.push(player);
		player.onRouteEvent(3, null, 1, this, address, query, null, 65535);
	}

	private void requestNavigation()
	{
		AddressPickerScreen picker = AppModuleFactory.getInstance().createAudioService();
		push(picker);
		picker.start(18, this, request.getAddress());
	}

	/**
	 * Starts with the destination text; start is null here because start() has just cleared it.
	 */
	private void requestDirections()
	{
		if (start == null)
		{
			AddressPickerScreen picker = AppModuleFactory.getInstance().createAudioService();
			push(picker);
			picker.start(18, this, request
					.getDestAddress());
		}
	}

	/**
	 * Coordinates are used only when both are non-zero. Otherwise a non-empty address text opens a
	 * picker, and failing that the map opens with no address.
	 */
	private void requestMap()
	{
		if ((request.getLatE6() != 0) && (request.getLngE6() != 0))
		{
			Message address = app.getRouteFactory()
					.createMessage();
			address.setSize(request.getLatE6());
			address.setQos(request.getLngE6());
			showMap(address);
		}
		else if ((request.getAddress() != null)
				&& (request.getAddress().length() != 0))
		{
			AddressPickerScreen picker = AppModuleFactory.getInstance().createAudioService();
			push(picker);
			picker.start(18, this, request.getAddress());
		}
		else
		{
			showMap((Message) null);
		}
	}

	/**
	 * Same order as requestMap, but with neither coordinates nor text the search runs on an empty
	 * message with priority 6.
	 */
	private void requestSearch()
	{
		if ((request.getLatE6() != 0) && (request.getLngE6() != 0))
		{
			Message address = app.getRouteFactory()
					.createMessage();
			address.setSize(request.getLatE6());
			address.setQos(request.getLngE6());
			searchNearby(address);
		}
		else if ((request.getAddress() != null)
				&& (request.getAddress().length() != 0))
		{
			AddressPickerScreen picker = AppModuleFactory.getInstance().createAudioService();
			push(picker);
			picker.start(18, this, request.getAddress());
		}
		else
		{
			Message address = app.getRouteFactory()
					.createMessage();
			address.setPriority((byte) 6);
			searchNearby(address);
		}
	}

	/**
	 * Every picker here is started with code 18, so their replies reach handleError; events other
	 * than 1, 2 and 18 are ignored.
	 */
	@Override
	public void showAlternatives(int event, int result, Vector hints)
	{
		switch (event)
		{
		case 1:
			notifyStatus(result, hints);
			break;
		case 2:
			handleStatus(result, hints);
			break;
		case 18:
			handleError(result, hints);
			break;
		}
	}

	/**
	 * Must run first, since it sets the index and parent listener every other method reports to.
	 */
	public void start(int index, RouteView listener)
	{
		currentIndex = index;
		parentListener = listener;
		app.getTheme2()
				.beginUpdate();
		if ("navTo".equalsIgnoreCase(request.getAction()))
		{
			requestNavigation();
		}
		else if ("directions".equalsIgnoreCase(request.getAction()))
		{
			start = null;
			end = null;
			requestDirections();
		}
		else if ("map".equalsIgnoreCase(request.getAction()))
		{
			requestMap();
		}
		else if ("search".equalsIgnoreCase(request.getAction()))
		{
			requestSearch();
		}
	}

	/**
	 * Success here is status 1, not 0 or 10 as in notifyStatus, and failures lead with 2 instead
	 * of 1.
	 */
	public void handleStatus(int status, Vector args)
	{
		switch (status)
		{
		case 1:
			responder.notifyEvent("status", "2000");
			responder.notifyChanged();
			break;
		default:
			Vector parms = new Vector();
			parms.add(new Integer(2));
			parms.add(new Integer(status));
			if (args != null)
				parms.add(args);
			parentListener.showAlternatives(currentIndex,
					0, parms);
			break;
		}
	}

	/**
	 * Case 0 takes the picked address from the first argument and runs the action. Cases 1 to 3
	 * report status codes, and case 3 also passes the message string from the first argument.
	 * Other values do nothing.
	 */
	public void handleError(int error, Vector args)
	{
		switch (error)
		{
		case 0:
			goBack(false);
			dispatchRoute((Message) args.firstElement());
			break;
		case 1:
			responder.notifyEvent("status", "2000");
			responder.notifyChanged();
			break;
		case 2:
			responder.notifyEvent("status", "4070");
			responder.notifyChanged();
			break;
		case 3:
			String str = (String) args.firstElement();
			responder.notifyEvent("status", "4060");
			responder.notifyEvent("status_msg", str);
			responder.notifyChanged();
			break;
		}
	}
}
