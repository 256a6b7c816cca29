/*
 * Drives an options screen (the resolver) from location results and user events. onResult wires
 * the parent listener and status poller, then either tries a location when online or shows the
 * panel. Location requests go to the theme with this controller as receiver, and dispatch turns
 * the result into a destination message or a coordinate update. handleEvent maps form events to
 * resolver calls or numbered commands sent to the parent. The online flag and destination field
 * carry state from onResult through dispatch to handleCommand.
 */
package unnamed;

import java.util.Vector;

public class MapController extends AbstractScreenController implements
		ResultCallback, InputEventHandler, Transmitter
{
	/**
	 * Built in dispatch from the first location's height and speed. It stays null until such a
	 * result arrives, and handleCommand(1106) sends whatever it holds.
	 */
	private Message destination;
	private RecordStore settings;
	public ServerHost listener;
	public OptionsScreen resolver;
	/**
	 * Set from onResult's force and read by dispatch to pick its branch.
	 */
	private boolean online;

	/**
	 * The query goes into the SessionState singleton, which the other methods read for the cached
	 * session and limits.
	 */
	public MapController(AppHost app, RecordStore store,
			ServerHost listener, String query)
	{
		super(app);
		this.listener = listener;
		settings = store;
		resolver = new OptionsScreen(this, app,
				this.currentIndex, this);
		SessionState.getInstance().setQuery(query);
	}

	private void displayResult(RecordSource session)
	{
		app.screens()
				.createItemMeasurer(app, this.listener, this)
				.measureSpan(session);
	}

	/**
	 * Null or empty text sends nothing; otherwise the text becomes the single argument of command
	 * 11.
	 */
	private void showMessage(String text)
	{
		if ((text != null) && (text.length() > 0))
		{
			Vector args = new Vector();
			args.addElement(text);
			parentListener.showAlternatives(
					this.currentIndex, 11,
					args);
		}
	}

	/**
	 * Maps a menu id to a parent command. Ids 1100 to 1104 also select resolver entries 0 to 4 and
	 * send commands 1 to 5; for example, 1102 selects 2 and sends 3. Unknown ids return without
	 * notifying the parent.
	 */
	private void handleCommand(int commandId)
	{
		int command;
		Vector args = null;
		switch (commandId)
		{
		case 991:
			args = null;
			command = 12;
			break;
		case 1100:
			resolver.setSelected(0);
			command = 1;
			break;
		case 1101:
			resolver.setSelected(1);
			command = 2;
			break;
		case 1102:
			resolver.setSelected(2);
			command = 3;
			break;
		case 1103:
			resolver.setSelected(3);
			command = 4;
			break;
		case 1104:
			resolver.setSelected(4);
			command = 5;
			break;
		// Arguments are the session's update flag, then the destination.
		case 1106:
			command = 10;
			args = new Vector();
			args.addElement(SessionState.getInstance()
					.needsUpdate());
			args.addElement(destination);
			break;
		default:
			return;
		}
		parentListener.showAlternatives(currentIndex,
				command, args);
	}

	/**
	 * With a cached session the resolver builds its dialog from the session's enabled flag;
	 * without one a fresh location request starts. Either way the app is marked dirty.
	 */
	private void tryLocation()
	{
		long t0 = System.currentTimeMillis();
		SessionState session = SessionState.getInstance();
		boolean active = session.getCachedSession() != null;
		long t1 = System.currentTimeMillis();
		if (active)
		{
			resolver.buildDialog(session.isEnabled());
		}
		else
		{
			requestLocation();
		}
		long t2 = System.currentTimeMillis();
		long d1 = t1 - t0;
		long d2 = t2 - t1;
		app.markDirty();
	}

	/**
	 * Asks the theme for one location into a new network handle, passing 32000 and this controller
	 * as receiver. The panel is then initialised without waiting for the result.
	 */
	private void requestLocation()
	{
		long t0 = System.currentTimeMillis();
		PlaybackState[] locations = new PlaybackState[1];
		locations[0] = app.getNetwork().create();
		app.getTheme2().createSegment(1,
				locations, 32000L, this);
		long t1 = System.currentTimeMillis();
		initPanel();
		long t2 = System.currentTimeMillis();
		long d1 = t1 - t0;
		long d2 = t2 - t1;
		app.markDirty();
	}

	/**
	 * Begins a theme update, then shows the resolver for the cached session, which may be null,
	 * and its startup notice from the stored settings.
	 */
	private void initPanel()
	{
		app.getTheme2().beginUpdate();
		resolver.onShow(SessionState.getInstance().getCachedSession());
		resolver.showStartupNotice(settings);
	}

	/**
	 * With notifications disabled the parent gets command 7 and no request is made. Otherwise
	 * string 20 is shown as progress and the same one-location request as requestLocation is
	 * issued.
	 */
	private void checkGps()
	{
		if (!app.getNotifications().isEnabled())
		{
			parentListener.showAlternatives(
					currentIndex, 7, null);
		}
		else
		{
			resolver
					.showProgress(app.getLeftPanel()
							.getString(20), this);
			PlaybackState[] locations = new PlaybackState[1];
			locations[0] = app.getNetwork().create();
			app.getTheme2().createSegment(1,
					locations, 32000L, this);
		}
	}

	public void notifyCancel()
	{
		parentListener.showAlternatives(currentIndex,
				5, null);
	}

	@Override
	public void setCellValue(RenderContext resp, int priority)
	{
		// A failed request shows message 6066; priority is ignored.
		resolver.showMessage(app.getLeftPanel().getString(6066));
	}

	/**
	 * Must run before dispatch and handleEvent, since it sets the parent listener, online flag and
	 * index they use. The status poller is initialised and attached as the theme's listener and
	 * the frame's selected item before any location request starts.
	 */
	@Override
	public void onResult(boolean force, int p2, RouteView p3)
	{
		parentListener = p3;
		online = force;
		currentIndex = p2;
		RecordedSampleSource pg = app.getTheme2();
		StatusPoller ll = StatusPoller.getInstance();
		ll.init(
				history, ScreenManager.instance.getView(20),
				app);
		pg.setListener(ll);
		app.getFrame().onItemSelected(ll);
		if (online)
			tryLocation();
		else
			initPanel();
	}

	/**
	 * Offline, code 0 turns the first location into a destination message and sends it through
	 * command 1106, and any other code sends command 7. Online, code 0 loads the coordinates. They
	 * reach a list model only if they differ and lie within the session limit. A non-zero code
	 * leaves both at 0, which are equal, so nothing is sent.
	 */
	@Override
	public void dispatch(PlaybackState[] link, int status, byte code)
	{
		int state = 0;
		int diff = 0;
		boolean updated = false;
		if (!online)
		{
			if (code == 0)
			{
				app.getAudio().load(1, link);
				state = link[0].getHeight();
				diff = link[0].getSpeed();
				destination = app.getRouteFactory()
						.createMessage();
				destination.setSize(state);
				destination.setQos(diff);
				handleCommand(1106);
			}
			else
			{
				parentListener.showAlternatives(
						currentIndex, 7, null);
			}
		}
		if (online)
		{
			if (code == 0)
			{
				app.getAudio().load(1, link);
				state = link[0].getHeight();
				diff = link[0].getSpeed();
			}
			updated = state != diff;
			if (updated && SessionState.getInstance().isWithinLimit(state, diff))
			{
				app.screens()
						.createListModel(app, this.listener, this)
						.notifyCoordinates(state, diff);
			}
		}
		// Cleared after every call, so later results take the offline path until onResult sets the
		// flag again.
		online = false;
	}

	/**
	 * Common events are tried first. Otherwise the anchor must be a FormScreen, and a null anchor
	 * returns false. The event's width acts as the action type, its code as the id, and the form's
	 * item index picks the screen case.
	 */
	@Override
	public boolean handleEvent(Event event)
	{
		boolean result;
		if (super.handleCommonEvent(event))
		{
			result = true;
		}
		else
		{
			FormScreen src = (FormScreen) event.getAnchor();
			if (src == null)
			{
				result = false;
			}
			else
			{
				int type = src.getItemIndex();
				int atype = event.getWidth();
				int id = event.getCode();
				// Width 4 skips GameStateGroup links from the root and gives the first other
				// node's index to the resolver.
				if (atype == 4)
				{
					GameState parent = src.getRoot();
					while (parent instanceof GameStateGroup)
					{
						parent = ((GameStateGroup) parent)
								.getSelectedItem();
					}
					if (parent != null)
					{
						resolver.onCommand(parent
								.getItemIndex());
					}
					result = true;
				}
				else
				{
					// For every width except 52 and 53, the resolver gets the first non-group
					// node's index before the id is examined.
					if ((atype != 52)
							&& (atype != 53))
					{
						GameState parent = src.getRoot();
						while (parent instanceof GameStateGroup)
						{
							parent = ((GameStateGroup) parent)
									.getSelectedItem();
						}
						if (parent != null)
						{
							resolver.onCommand(parent
									.getItemIndex());
						}
					}
					// Ids 104 and 9901 are handled the same way on every screen, before the
					// per-screen switch.
					if (id == 104)
					{
						parentListener.refresh();
						app.getBackStack().clear();
						result = true;
					}
					else if (id == 9901)
					{
						src.addListener((InputEventHandler) null);
						result = true;
					}
					else
					{
						switch (type)
						{
						case 1001:
							// On screen 1001, width 1 with id 101 sends command 0. A loading form
							// swallows the event instead.
							if (atype == 1
									&& id == 101)
							{
								if (src.isLoading())
								{
									result = true;
									break;
								}
								parentListener.showAlternatives(
										currentIndex,
										0, null);
								result = true;
								break;
							}
							if (atype == 54)
							{
								result = true;
								break;
							}
							if (atype == 1)
							{
								if (id == 991)
								{
									src.addListener((InputEventHandler) null);
									handleCommand(991);
									result = true;
									break;
								}
								if (id == 992)
								{
									src.addListener((InputEventHandler) null);
									result = true;
									break;
								}
								if (id == 1107)
								{
									src.addListener((InputEventHandler) null);
									showMessage(SessionState.getInstance()
											.getCachedSession().getName());
									result = true;
									break;
								}
								if (id == 1108)
								{
									src.addListener((InputEventHandler) null);
									displayResult(SessionState.getInstance()
											.getCachedSession());
									result = true;
									break;
								}
								if (id == 1110)
								{
									parentListener.showAlternatives(
											currentIndex,
											8, new Vector());
									result = true;
									break;
								}
								if (id == 1111)
								{
									parentListener.showAlternatives(
											currentIndex,
											2, new Vector());
									result = true;
									break;
								}
								if (id == 104)
								{
									src.addListener((InputEventHandler) null);
									result = true;
									break;
								}
								// A loading form swallows any remaining width-1 id after its
								// listener is removed.
								if (src.isLoading())
								{
									src.addListener((InputEventHandler) null);
									result = true;
									break;
								}
								// num ends as the ordinal of the last GameStateGroup before the
								// first other node, or 0 if there is none.
								GameStateGroup filter = (GameStateGroup) src
										.getChild(1);
								int num = 0;
								GameState node;
								for (node = filter.getSelectedItem(); node instanceof GameStateGroup;)
								{
									num = ((GameStateGroup) node)
											.getOrdinal();
									node = ((GameStateGroup) node).getSelectedItem();
								}
								// With no non-group node found, the event is unhandled. Otherwise
								// the resolver selects num and the node's index goes through
								// handleCommand. For index 1103, handleCommand then calls
								// setSelected(3), replacing num, and sends command 4.
								if (node != null)
								{
									resolver.setSelected(num);
									handleCommand(node.getItemIndex());
									result = true;
									break;
								}
								result = false;
								break;
							}
							// Width 2 acts only when there is a cached session. The primary button
							// adds an option if the session is active now, and the secondary
							// button starts checkGps if the session is valid now. Anything else
							// falls through to false.
							if (atype == 2)
							{
								if (src.isLoading())
								{
									result = true;
									break;
								}
								if (SessionState.getInstance().getCachedSession() != null)
								{
									if (id == app.getButtons().getPrimaryButtonId()
											&& SessionState.getInstance().isActiveNow())
									{
										src.addListener((InputEventHandler) null);
										resolver.addOption();
										result = true;
										break;
									}
									if (id == app.getButtons().getSecondaryButtonId()
											&& SessionState.getInstance()
													.isValidNow())
									{
										src.addListener((InputEventHandler) null);
										checkGps();
										result = true;
										break;
									}
								}
							}
							result = false;
							break;
						// Widths 1 and 54 handle two ids: 1105 shows the version URL and sends
						// command 13, and 1106 requests a location. Width 1 with id 101 sends
						// command 0.
						case 1006:
							if (atype == 1
									|| atype == 54)
							{
								if (id == 1105)
								{
									showMessage(SessionState.getInstance()
											.getVersionUrl());
									parentListener.showAlternatives(
											currentIndex,
											13, null);
									result = true;
									break;
								}
								if (id == 1106)
								{
									requestLocation();
									result = true;
									break;
								}
							}
							if (atype == 1
									&& id == 101)
							{
								parentListener.showAlternatives(
										currentIndex,
										0, null);
								result = true;
								break;
							}
							result = false;
							break;
						// Widths other than 1 and 54 handle only the back button. For widths 1 and
						// 54, ids 8 and 2 are sent as commands of the same number with an empty
						// vector, and 1113 goes back.
						case 1112:
							if (atype != 1
									&& atype != 54)
							{
								if (atype == 2
										&& id == app.getButtons().getBackButtonId())
								{
									goBack();
									result = true;
									break;
								}
								result = false;
								break;
							}
							if (id == 8)
							{
								parentListener.showAlternatives(
										currentIndex,
										8, new Vector());
								result = true;
								break;
							}
							if (id == 2)
							{
								parentListener.showAlternatives(
										currentIndex,
										2, new Vector());
								result = true;
								break;
							}
							if (id == 1113)
							{
								goBack();
								result = true;
								break;
							}
							result = false;
							break;
						default:
							result = false;
							break;
						}
					}
				}
			}
		}
		return result;
	}

	@Override
	public boolean isActive2()
	{
		return true;
	}

	/**
	 * A ListModel's values are saved to the session, and its bytes, if any, are sent under 10004
	 * and flushed. A LayoutContext result shows message 6065, and other result types are ignored.
	 */
	@Override
	public void addCell(RenderContext resp, int priority)
	{
		if (resp instanceof ListModel)
		{
			ListModel data = (ListModel) resp;
			int[] orig = data.getValues();
			if (orig != null)
			{
				SessionState session = SessionState
						.getInstance();
				session.saveValues(orig);
			}
			byte[] payload = data.getData();
			if (payload != null)
			{
				DataStream stream = app.getSkin()
						.newStream();
				stream.putBytes(payload);
				app.getRenderer().send(10004, stream);
				app.getRenderer().flush();
			}
		}
		else if (resp instanceof LayoutContext)
		{
			resolver.showMessage(app.getLeftPanel().getString(
					6065));
		}
	}

	/**
	 * Only type 1001 counts, and asking also refreshes the resolver with the cached session.
	 */
	@Override
	public boolean isRestrictedScreen(int type)
	{
		if (type == 1001)
		{
			resolver.onShow(SessionState.getInstance()
					.getCachedSession());
			return true;
		}
		return false;
	}
}
