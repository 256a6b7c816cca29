/*
 * A singleton screen controller for an alert whose settings arrive as a semicolon-separated
 * key=value string. setText stores the string and parses it into the id, name, increment, delay,
 * snooze and severity fields; a MsgType key marks it as an alert. Only an alert makes setItem
 * signal, remember the parent listener and index, and populate the details panel. handleEvent maps
 * input codes to going back, dismissing and cancelling requests, opening a detail screen for the
 * id, or scheduling a snooze. Results reach the parent listener through notifyResult, using the
 * index saved by setItem.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class ConditionAlert extends AbstractScreenController implements
		InputEventHandler, FilterHost, CellEditor, ItemActionListener {

	private boolean isAlert = false;
	public String text;
	private static ConditionAlert instance;
	private ServerHost context;
	public long id;
	public int maxSeverity;
	public int numIncrement;
	public String delay;
	public String name;
	public long snooze;
	public LayerFactory model;
	public DetailsPanel helper;

	/**
	 * The first call's parent, server host and factory are kept; later arguments are ignored and
	 * the same instance is returned.
	 */
	public static synchronized FilterHost getInstance(AppHost parent,
			ServerHost ctx, LayerFactory l) {
		if (instance == null) {
			instance = new ConditionAlert(parent, ctx, l);
		}

		return instance;
	}

	private ConditionAlert(AppHost parent, ServerHost ctx,
			LayerFactory l) {
		super(parent);

		this.context = ctx;
		this.model = l;
		helper = new DetailsPanel(parent, this, this);
	}

	/**
	 * Converts minutes to milliseconds before formatting, e.g. 5 becomes 300000.
	 */
	private String formatDelay(long minutes) {
		return host.getFormatter().formatDuration(minutes * 60 * 1000);
	}

	public String getText() {
		return text;
	}

	public void setItem(int index, ShapeSink raw) {
		// Non-alert parameters leave the controller untouched, so currentIndex and parentListener
		// keep their earlier values.
		if (isAlert) {
			host.getAlerter().signal(60, 600, 100);
			currentIndex = index;
			parentListener = raw;
			helper.populate();
		}
	}

	public void setCellValue(RenderContext helper, int val) {
		refresh();
		helper.getLevel();
		this.helper.showStringAt(host.getDataStore().getString(7340), 9901, 7);
	}
	
	public void parseParams(String params) {
		String val = null;
		Hashtable paramTable = new Hashtable();

		boolean loopCond = params.indexOf(";") != -1;
		String helper = params;

		// Each segment before a semicolon is split at its first '='; for "CAId=7;CAName=x" the
		// loop stores CAId=7 and leaves "CAName=x" for the final step.
		while (loopCond) {
			int firstIndex = helper.indexOf(";");
			if (firstIndex != -1) {
				val = helper.substring(0, firstIndex);
				int secondIndex = val.indexOf("=");
				paramTable.put(val.substring(0, secondIndex),
						val.substring(secondIndex + 1));
				helper = helper.substring(firstIndex + 1);
			}
			loopCond = helper.indexOf(";") != -1;
		}

		// The text after the last semicolon, or the whole string when there is none, becomes one
		// more pair if it contains '='.
		int lastIndex = helper.indexOf("=");
		if (lastIndex != -1) {
			paramTable.put(helper.substring(0, lastIndex),
					helper.substring(lastIndex + 1));
		}

		Object typeCheck = paramTable.get("MsgType");
		// Only the presence of MsgType counts; its value is never read.
		isAlert = typeCheck != null;

		// Fields are parsed in order, and the first missing or malformed value silently stops the
		// rest, leaving later fields at their earlier values; only CAId is skipped when absent.
		try {
			String temp = (String) paramTable.get("CAId");
			if (temp != null) {
				id = Long.parseLong(temp);
			}

			name = (String) paramTable.get("CAName");
			numIncrement = Integer.parseInt((String) paramTable.get("CANumInc"));
			delay = formatDelay(Long.parseLong((String) paramTable.get("CADelay")));
			snooze = Long.parseLong((String) paramTable.get("CASnooze"));				
			maxSeverity = Integer.parseInt((String) paramTable.get("CAMaxSev"));
		} catch (Exception ex) {}
	}

	public void setText(String val, boolean formatted) {

		// A null value keeps the previous text and parsed fields.
		if (val != null) {
			this.text = val;
			parseParams(val);
		}
	}

	public boolean handleEvent(TextCursor payload) {
		boolean result = false;

		// Input the base controller consumes counts as handled with no further checks.
		if (!super.handleInput(payload)) {
			int width = payload.getWidth();
			int height = payload.getCode();
			FormScreen v = (FormScreen) payload.getAnchor();
			int index = v.getItemIndex();

			// Grouped as (width 1 or 54 with code 2) or code 3 or width 50; the parent gets result
			// 1 only when goBack has nothing to return to.
			if ((width == 1 || width == 54) && height == 2 || (height == 3 || width == 50)) {
				if (!goBack()) {
					parentListener.notifyResult(currentIndex, 1, null);
				}
				result = true;
				
			} else if (width == 1 && height == 4) {
				parentListener.dismiss();
				host.getRequestManager().cancel();
				result = true;			
			} else if (index == 0 && (width == 1 || width == 54)) {
				if (v.isLoading()) {
					v.closeDialog((ViewListener)null);
					result = true;
				} else {
					switch (height) {
					case 0: {
						// Code 0 adds an entry to this screen and opens a detail screen that loads
						// the alert's id.
						DataStore res = host.getDataStore();
						MenuEntry layout = host.getUiFactory().createEntry(4,
								res.getString(2),
								3, 1);

						this.addItem(
								res.getString(7230), -1, layout, this);
						host.getFactory().createDetailScreen(host,
								context, this).load(id);
						result = true;							
						break;
					}
					case 1: {
						// Code 1 hands the snooze to the scheduler, then leaves like the back
						// path.
						refresh2();
						if (!goBack()) {
							parentListener.notifyResult(currentIndex, 1,
									null);
						}
						result = true;
						break;
					}
					}
				}
			}
		} else
			result = true;

		return result;
	}

	public void refresh2() {
		host.getScheduler().schedule(snooze, text);
	}

	public void addCell(RenderContext helper, int val) {
		// Only value 1 reports; the parent receives result code 2 with the context and the id
		// boxed as a Long.
		if (val == 1) {
			Vector data = new Vector();
			data.addElement(helper);
			data.addElement(new Long(id));
			parentListener.notifyResult(currentIndex, 2, data);
		}
	}

	public String getTitle() {
		return host.getDataStore().getString(11001);
	}

	// ItemActionListener: the route select screen (a ShapeSink) opens the alert as its module
	// `action` with itself as the parent, as RouteController does with setItem; the point is not
	// used by the alert.
	public void notifyItem(int action, RouteView item) {
		setItem(action, (ShapeSink) item);
	}

	public void notifyItemWithCode(int action, RouteView item, int key) {
		notifyItem(action, item);
	}

	public void notifyItemWithRange(int action, RouteView item, int lat, int lon) {
		notifyItem(action, item);
	}
}
