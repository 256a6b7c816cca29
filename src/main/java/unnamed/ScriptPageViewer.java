package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The script page viewer: it loads pages (TrackCatalog) by name through the resolver and the
 * loader, keeps them on a stack whose scripts run onLoad/onExit/onBack, and runs a page's
 * actions (its RuleMatcher entries) through the request handler. An action that succeeds opens
 * the page its source names, with the action's results as that page's parameters. A page the cache
 * lacks (and the first page, which has no name) is asked of the server through the renderer; its
 * reply fills the cache (showItem) and the page shows.
 */
public class ScriptPageViewer implements RuleMatchListener, MessageSink {
	protected boolean paused;
	protected boolean busy;
	protected HistoryStack pageStack = new HistoryStack(this);
	protected ExternalCallHandler evaluator;
	protected MapLayerController resolver;
	protected EventFilter loader;
	protected PageView host;
	protected ItemComparator comparator;
	/** The page cells' event handler; the view takes it through getRenderer. */
	protected BrowserRequestSender renderer;
	protected AppHost app;
	/** The parameters of the page on top: NamedStream (name, node). */
	private Vector params = new Vector();
	/** The parameters of each page on the stack, bottom first. */
	private Vector paramStack = new Vector();
	/** The action running now (busy), or null. */
	private RuleMatcher current;
	/** Bit mask of the trigger kinds (1 select, 4 right, 8 left soft key) the top page's own actions take. */
	private int buttons;
	/** The page asked of the server (null: its first page) and its inputs, while the request is out. */
	private String pendingName;
	private Vector pendingInputs;
	private boolean loading;

	public ScriptPageViewer(StreamFactory factory) {
		this.evaluator = new ExternalCallHandler(this, factory);
	}

	public void setResolver(MapLayerController resolver) {
		this.resolver = resolver;
	}

	public void setGestureDetector(EventFilter loader) {
		this.loader = loader;
	}

	public void setRenderer(BrowserRequestSender renderer) {
		this.renderer = renderer;
	}

	public BrowserRequestSender getRenderer() {
		return renderer;
	}

	public void setTouchHandler(PageView host) {
		this.host = host;
	}

	public void setRequestHandler(ItemComparator comparator) {
		this.comparator = comparator;
	}

	public PageView getHost() {
		return host;
	}

	public int getButtons() {
		return buttons;
	}

	/** Opens the named page with the given parameters as the first page. */
	public void startCommand(AppHost app, String name, ResultEntry[] values) {
		this.app = app;
		reset();
		Vector inputs = new Vector();
		for (int i = 0; values != null && i < values.length; i++) {
			NamedStream info = new NamedStream();
			info.title = values[i].name;
			info.target = values[i].node;
			inputs.addElement(info);
		}
		if (!openPage(name, inputs)) {
			requestPage(name, inputs);
		}
	}

	/**
	 * Asks the server for its pages: op 212 with the page's name (empty for the first page). The
	 * reply's first child is a bundle: its name as string 0, its pages as children.
	 */
	protected void requestPage(String name, Vector inputs) {
		if (renderer == null || app == null) {
			return;
		}
		pendingName = name;
		pendingInputs = inputs;
		loading = true;
		DataStream request = app.getSkin().getBuffer();
		DataStream body = app.getSkin().getBuffer();
		request.append2(body);
		body.putLong(212);
		body.putString(name == null ? "" : name);
		renderer.matches(this, request);
	}

	/** The reply to the page request: the bundle goes into the cache, then the page opens. */
	@Override
	public void showItem(DataStream bundle) {
		loading = false;
		String name = pendingName;
		if (bundle != null && bundle.getStringAt(0) != null
				&& resolver.selectAt(bundle.getStringAt(0), host.getViewWidth(), host.getViewHeight(), 0, bundle)) {
			if (name == null || name.length() == 0) {
				name = bundle.skip(0).getStringAt(0);
			}
			if (openPage(name, pendingInputs)) {
				return;
			}
		}
		refreshUi();
	}

	@Override
	public boolean isActive() {
		return busy || loading;
	}

	@Override
	public void setFlags(boolean loading, boolean cancelled) {
		this.loading = loading;
	}

	/** The request's progress: the view is drawn again. */
	@Override
	public void showMessage(int type, int code, String message) {
		refreshUi();
	}

	/** The request failed: its message is shown. */
	@Override
	public void showText(String text) {
		loading = false;
		if (host != null) {
			host.setVariable(text, 1);
		}
	}

	/** Resolves the page at the view's size; false when it is not found or does not load. */
	public boolean openPage(String name, Vector inputs) {
		if (name == null || name.length() == 0 || resolver == null || loader == null || host == null) {
			return false;
		}
		DataStream stream = resolver.findRoute(name, host.getViewWidth(), host.getViewHeight(), false);
		TrackCatalog page = new TrackCatalog();
		if (stream == null || !loader.parseUnit(page, stream)) {
			return false;
		}
		page.setLoaded(true);
		paramStack.setSize(pageStack.size());
		paramStack.addElement(inputs);
		params = inputs;
		pageStack.push(page);
		updateVisibleButtons();
		refreshUi();
		return true;
	}

	/** Runs the action of the element (or -5 for the page itself) that takes the trigger kind. */
	public boolean isValidPair(int owner, int kind) {
		if (pageStack.isEmpty()) {
			return false;
		}
		Vector entries = ((TrackCatalog) pageStack.peek()).getEntries();
		for (int i = 0; i < entries.size(); i++) {
			RuleMatcher entry = (RuleMatcher) entries.elementAt(i);
			if (entry.resultCode == owner && (entry.getLevel() & kind) != 0) {
				return run(entry);
			}
		}
		return false;
	}

	/** A command of one of the page's elements (its id as the code). */
	public boolean handleCommand(int code, int kind) {
		return isValidPair(code, kind);
	}

	/** The page's select action. */
	public void performAction() {
		isValidPair(-5, 1);
	}

	private boolean run(RuleMatcher entry) {
		synchronized (MessageSink.NO_LOCK) {
			if (busy || paused) {
				return true;
			}
			busy = true;
			current = entry;
		}
		int status = entry.match(this, getInputs(), comparator);
		if (status == 0) {
			finish(entry);
		} else if (status != 3) {
			// failed; 3 means the request handler answers later through onSelected
			synchronized (MessageSink.NO_LOCK) {
				busy = false;
				current = null;
			}
			refreshUi();
		}
		return true;
	}

	private Vector getInputs() {
		Vector inputs = new Vector();
		for (int i = 0; i < params.size(); i++) {
			inputs.addElement(params.elementAt(i));
		}
		if (!pageStack.isEmpty()) {
			TrackCatalog page = (TrackCatalog) pageStack.peek();
			for (int i = 0; i < page.getTrackCount(); i++) {
				inputs.addElement(page.getTrack(i));
			}
		}
		return inputs;
	}

	private void finish(RuleMatcher entry) {
		synchronized (MessageSink.NO_LOCK) {
			busy = false;
			current = null;
		}
		String name = entry.getSource();
		if (openPage(name, entry.getResults())) {
			return;
		}
		if (name != null && name.length() > 0) {
			requestPage(name, entry.getResults());
		}
		refreshUi();
	}

	/** The answer of the request handler to the running action: 1 done, otherwise failed. */
	@Override
	public void onSelected(int type, DataStream selected) {
		RuleMatcher entry;
		synchronized (MessageSink.NO_LOCK) {
			entry = current;
			if (paused) {
				// the answer of a paused action is dropped
				paused = false;
				busy = false;
				current = null;
				return;
			}
		}
		if (entry == null) {
			return;
		}
		if (type == 1) {
			finish(entry);
		} else {
			synchronized (MessageSink.NO_LOCK) {
				busy = false;
				current = null;
			}
			refreshUi();
		}
	}

	/** Page actions the scripts asked for (System.doAction), by entry name. */
	public void sendPageRequest(Vector names, TrackCatalog page) {
		for (int i = 0; i < names.size(); i++) {
			RuleMatcher entry = (RuleMatcher) page.getEntryMap().get(names.elementAt(i));
			if (entry != null) {
				run(entry);
			}
		}
	}

	public boolean isPaused() {
		return paused;
	}

	/** Drops the running action: its answer is ignored when it comes. */
	public void pause() {
		synchronized (MessageSink.NO_LOCK) {
			if (busy) {
				paused = true;
				busy = false;
			}
		}
		refreshUi();
	}

	/** Pops the page on top; false when it is the only one. */
	public boolean goBack() {
		synchronized (MessageSink.NO_LOCK) {
			if (paused || busy) {
				return true;
			}
		}
		if (pageStack.size() <= 1) {
			return false;
		}
		pageStack.pop();
		updateVisibleButtons();
		// the page below is shown again
		update();
		return true;
	}

	/** Leaves every page without running their scripts. */
	public void reset() {
		synchronized (MessageSink.NO_LOCK) {
			paused = false;
			busy = false;
			current = null;
		}
		pageStack.removeAllElements();
		paramStack.removeAllElements();
		params = new Vector();
		buttons = 0;
	}

	/** Shows the page on top again (its data changed). */
	public void update() {
		if (!pageStack.isEmpty() && host != null) {
			TrackCatalog page = (TrackCatalog) pageStack.peek();
			host.showPage(page.getItems(), page.getTitle().hashCode(), page.encoding);
		}
	}

	protected void updateVisibleButtons() {
		buttons = 0;
		if (!pageStack.isEmpty()) {
			Vector entries = ((TrackCatalog) pageStack.peek()).getEntries();
			for (int i = 0; i < entries.size(); i++) {
				RuleMatcher entry = (RuleMatcher) entries.elementAt(i);
				if (entry.resultCode == -5) {
					buttons |= entry.getLevel();
				}
			}
		}
	}

	protected void refreshUi() {
		if (host != null) {
			host.refresh();
		}
	}

	/** Before a page's onExit: an action still running on it is dropped. */
	static void prepareExit(ScriptPageViewer owner) {
		synchronized (MessageSink.NO_LOCK) {
			if (owner.busy) {
				owner.paused = true;
				owner.busy = false;
			}
		}
	}

	static Vector getParams(ScriptPageViewer owner) {
		return owner.params;
	}

	/** After a push or pop: the parameters become those of the page now on top. */
	static void restoreParams(ScriptPageViewer owner) {
		int depth = owner.pageStack.size();
		if (depth > 0 && depth <= owner.paramStack.size()) {
			owner.params = (Vector) owner.paramStack.elementAt(depth - 1);
		}
	}

	/** Puts the parameters (NamedStream) into the table a script reads with ParameterSet.getParam. */
	static void fillParams(ScriptPageViewer owner, Hashtable table, Vector params) {
		for (int i = 0; i < params.size(); i++) {
			NamedStream info = (NamedStream) params.elementAt(i);
			if (info != null && info.title != null && info.target != null) {
				table.put(info.title, info.target);
			}
		}
	}
}
