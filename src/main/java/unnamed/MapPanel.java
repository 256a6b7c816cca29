package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.WindowManager;

import java.util.Vector;

/**
 * Screen container. While a showing DialogScreen is set as content, child count, child lookup,
 * focus and focused index go to that dialog.
 */
public class MapPanel extends ComponentGroup implements FormScreen, Dialog
{
	public static boolean 		debugMode               = false;
	/** Display size measured by the last panel built (getText); shared by all panels. */
	public static int screenWidth;
	public static int screenHeight;
	public boolean leftPressed;
	public boolean rightPressed;
	private boolean suspended;
	private GameState      lastTarget;
	protected boolean 	focused;
	private RenderTarget 			softKeys;
	private String 				title;
	private String				subtitle;
	private TargetKey titleNode;
	private TargetKey subtitleNode;
	private long					timestamp;
	private Object 					lock;
	public int                      padding;
	public int                      topBarHeight;
	public ViewListener 			content;
	public RenderTarget             routeLayer;
	public boolean 					locked;
	public boolean 					animated;
	public ValueHolder2 			fallbackSkinId;// it is the backImage for the screen
	public InputEventHandler 			listener;
	public Vector					items;
	public int						posX;
	public int 						posY;
	public int 						width;
	public int 						height;
	public boolean 					dirty;
	public int                      flags;
	public boolean                  showOverlay;
	public boolean                  enabled3;
	public boolean                  pressable;
	public GameStateGroup                           child;
	public TextMetrics renderer;
	private TextMetrics 			cursor;
	private String					key;
	private SoftKeyBar 			handler;

	public MapPanel(int id, int flags, GameStateGroup child, Context context, AppContext2 appContext) {
		this(id, flags, null, null, null, child, true, context, appContext);
	}

	/**
	 * With no child given, builds a default container holding a SoftKeyBar. imgId wins over icon,
	 * and with neither the child stays null. Any child starts hidden.
	 */
	public MapPanel(int id, int flags, String
					key, RenderTarget icon, ValueHolder2 imgId,
					GameStateGroup child, boolean focus,
					Context context, AppContext2 appContext) {
		super(id, context, appContext);
		this.lock = new Object();
		this.locked = true;
		this.animated = true;
		this.fallbackSkinId = CommandIds.ID_10005;
		this.flags = flags;
		renderer = appContext.getFont(4);
		cursor = appContext.getFont(8);
		this.key = key;
		if(child == null) {
			//create the default child Component of MapPanel with SoftKeyBar
			if(imgId != null) {
				handler = new SoftKeyBar(imgId, 0, key, cursor, context, appContext);
			} else if(icon != null) {
				handler = new SoftKeyBar(icon, 0, key, cursor, context, appContext);
			}
			if(handler != null) {
				this.child = appContext.createContainer(-1, true);
				this.child.setParent(this);
				this.child.addChild(handler);
				if(isDebugMode()) {
					handler.setHighlighted(true);
				}
			}
		} else {
			//apply custom child Component of MapPanel
			this.child = child;
			// This runs before getText(), so it sees screenWidth as it was before this constructor
			// measures the display.
			this.child.setOffsetX(screenWidth);
			this.child.setParent(this);
		}
		if (this.child != null) {
			this.child.setVisible(false);
		}
		// Must come last: it sums the child's row heights into padding, so the child has to be set
		// up first.
		getText();
	}


	public MapPanel(int id, int flags, String key, RenderTarget icon, boolean pressable, Context ctx, AppContext2 appCtx) {
		this(id, flags, key, icon, null, null, pressable, ctx, appCtx);
	}

	public MapPanel(int id, int flags, String key, ValueHolder2 imgId, Context context, AppContext2 appContext) {
		this(id, flags, key, null, imgId, null, true, context, appContext);
	}

	public static boolean isDebugMode() {
		return debugMode;
	}

	/**
	 * Adds each child row height into padding without resetting it, so a second call would count
	 * the rows twice. Then it measures the display.
	 */
	private void getText() {
		parentHost = new LinearItemLayout(false, this, context, appContext);
		if (this.child != null) {
			for (int i = 0; i < child.getChildCount2(); i++) {
				padding += child.getChild(i).getHeight2();
			}
		}
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int globalHack = 0;
		try {
			// A missing or unparsable property counts as 0.
			globalHack = Integer.parseInt(System.getProperty("com.fenvovel.app.android.screen.offset", "0"));
		} catch (Throwable t) {
		}
		screenWidth = wm.getDefaultDisplay().getWidth();
		// For example, a 800 px display with an offset of 48 gives screenHeight 752.
		screenHeight = wm.getDefaultDisplay().getHeight()-globalHack;
		// The display is the panel's size (marginLeft and marginTop hold a component's width and
		// height, as ScreenCanvas sets its own); its components lay out by it (CompassModuleView).
		setMarginLeft(screenWidth);
		setMarginTop(screenHeight);
	}

	/* The screen drawn again once a dialog over it is gone (DialogScreen.dismiss): its map views
	 * render their content again, which left out the map's paging buttons while the dialog showed. */
	@Override
	public void clear() {
		for (int i = 0; i < size(); i++) if (getItem(i) instanceof MainView) ((MainView) getItem(i)).resetRenderer();
		reset2();
	}

	@Override
	public void release() {
	}


	@Override
	public boolean isLoading() {
		// A non-null content must be a DialogScreen, or this cast throws.
		return content != null && ((DialogScreen) content).isShowing();
	}


	@Override
	public String getTitle() {
		// The resolved text is stored in title, the field setTitle writes. A null result
		// keeps the stored value.
		if (titleNode != null) {
			String tmp = ResourceResolver.getInstance().resolve(titleNode);
			if (tmp != null) {
				title = tmp;
			}
		}
		return title;
	}


	@Override
	public String getSubtitle() {
		// The resolved text replaces key, the same field passed to the default SoftKeyBar. A null
		// result keeps it.
		if (subtitleNode != null) {
			String tmp = ResourceResolver.getInstance().resolve(subtitleNode);
			if (tmp != null) {
				key = tmp;
			}
		}
		return key;
	}


	@Override
	public long getDuration() {
		return timestamp;
	}


	@Override
	public GameStateGroup getRootOwner() {
		// Walks up to the topmost owner. It returns this when there is no owner.
		GameStateGroup root = getOwner();
		if (root == null) {
			root = this;
		} else {
			while (root.getOwner() != null) {
				root = root.getOwner();
			}
		}
		return root;
	}


	@Override
	public int size() {
		return isLoading() && content instanceof FormScreen ? ((FormScreen) content).getChildCount2() : super.size()  ;
	}


	@Override
	public GameState getItem(int i) {
		return isLoading() && content instanceof FormScreen ? ((FormScreen) content).getChild(i) : super.getItem(i);
	}


	@Override
	public void setDuration(long duration) {
		this.timestamp = duration;
	}


	/** The screen's font (renderer) is the group font its children fall back to (getDefaultFont). */
	@Override
	public void setFocusManager(TextMetrics layoutManager) {
		this.renderer = layoutManager;
	}


	@Override
	public void setOwner(ViewState handleable) {
		// The owner is linked before super.setOwner runs.
		if (handleable instanceof LinearItemLayout) {
			((LinearItemLayout) handleable).setAdapter(this);
		} else if (handleable instanceof MapView) {
			((MapView) handleable).setOverlay(this);
		}
		super.setOwner(handleable);
	}


	@Override
	public void setFont(String text, TextMetrics layoutManager) {
		if (handler != null) {
			handler.setText(text, layoutManager);
		}
	}


	@Override
	public void propagateState(RenderSink g) {
		// The background is routeLayer if set, else the cached fallback skin. If that image is
		// missing, a rectangle is drawn instead. With both fields null, no background is drawn.
		if(routeLayer != null) {
			g.drawImage(routeLayer, posX, posY, appContext.getLeftAnchor() | appContext.getTopAnchor());
		} else if (fallbackSkinId != null) {
			RenderTarget image = ResolverRegistry.getInstance().resolve(fallbackSkinId);
			if (image != null) {
				g.drawImage(image, posX, posY, appContext.getLeftAnchor() | appContext.getTopAnchor());
			} else {
				// This value is put back as the state after the rectangle is drawn.
				int color = g.getColor();
				g.setColor(getColor(false));
				g.drawRect(posX, posY, width, height);
				g.setColor(color);
			}
		}
		for (int i = 0; i < children.size(); i++) {
			// Only ComponentGroup children are drawn here.
			if(children.elementAt(i) instanceof ComponentGroup) {
				((ComponentGroup)children.elementAt(i)).propagateState(g);
			}
		}
	}


	@Override
	public void addItem(GameState component) {
		// The child is added first, then linked back to this panel.
		super.addItem(component);
		component.attach(this);
		component.setParentComponent(this);
	}


	@Override
	public void closeDialog(ViewListener listener) {
		synchronized (lock) {
			// A DialogScreen listener is hidden. Otherwise a PlaybackControls content is hidden,
			// and it must also be a DialogScreen for the cast.
			if (listener instanceof DialogScreen) {
				((DialogScreen) listener).dismiss();
			} else if (content instanceof PlaybackControls) {
				((DialogScreen) content).dismiss();
			}
		}
	}

	@Override
	public void setModel(InputEventHandler listener) {
		this.listener = listener;
	}


	@Override
	public boolean handleEvent(TextCursor event) {
		// For type 52 this always returns true. It also skips the superclass.
		boolean rc = true;
		if (event.getType() == 52) {
			// While a dialog is loading, items and the focused child are skipped. The child
			// container still gets the event.
			if (!isLoading()) {
				if(items != null && items.size() > 0) {
					for (int i = 0; i < items.size(); i++) {
						((GameState) items.get(i)).handleEvent(event);
					}
				}

				GameState CharSequence = getFocusedChild2();
				// The focused child is skipped if it is already in items, so it never gets the
				// event twice.
				if (CharSequence != null && (items == null || !items.contains(CharSequence))) {
					CharSequence.handleEvent(event);
				}
			}
			if (child != null) {
				for (int i = 0; i < child.getChildCount2(); i++) {
					GameState c = child.getChild(i);
					// Nested containers are flattened one level. Their children get the event, not
					// the container itself.
					if (c instanceof GameStateGroup) {
						for (int j = 0; j < ((GameStateGroup) c).getChildCount2(); j++) {
							// This local shadows the child field.
							GameState child = ((GameStateGroup) c).getChild(j);
							child.handleEvent(event);
						}
					} else {
						c.handleEvent(event);
					}
				}
			}
		} else {
			rc = super.handleEvent(event);
		}
		return rc;
	}


	@Override
	public GameState getSelectedItem() {
		return isLoading() ? content : super.getSelectedItem();
	}


	@Override
	public void setSpeed(int i, boolean repeat) {
	}


	public void drawOverlay(RenderSink g) {
		if (showOverlay) {
			// Uses the raw display size, so the offset subtracted from screenHeight does not
			// apply. g.getSurface() must return a Canvas.
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			int height = wm.getDefaultDisplay().getHeight();
			g.setClip(0, 0, width, height);
			Canvas canvas = (Canvas) g.getSurface();
			Paint paint = new Paint();
			paint.setColor(0x57000000);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(0, 0, width, height, paint);
			g.resetClip();
		}
	}


	@Override
	public void openDialog(ViewListener listener) {
		// Replaces content. A showing old dialog is hidden first. A null listener just clears
		// content.
		if (content != null && ((DialogScreen) content).isShowing()) {
			closeDialog(content);
		}
		content = listener;
		synchronized (lock) {
			if (content instanceof DialogScreen) {
				content.setOwner(this);
				((DialogScreen) content).show();
			}
		}
	}

	/**
	 * Event Handle logic.
	 */

	@Override
	public boolean onEventUnhandled(TextCursor event) {
		// Types 20, 29, 40, 41 and 45 go to the model with this panel as target. They count as
		// handled even with no model.
		boolean handled = true;
		switch (event.getType()) {
			case 20:
				event.setTarget(this);
				// the screens read the panel an edit happened on as the event's anchor (getAnchor)
				event.setAnchor(this);
				if (getModel() != null) {
					getModel().handleEvent(event);
				}
				break;
			case 16:
				closeDialog((ViewListener) event.getData());
				break;
			case 19:
				// Action 2 is left and any other action is right. handler must be non-null here.
				if(event.getAction() == 2){
					leftPressed = false;
				}else {
					rightPressed = false;
				}
				handler.refresh();
				break;
			case 44:
				event.setTarget(this);
				if (getModel() != null) {
					// Only type 44 returns the model's own result.
					handled = getModel().handleEvent(event);
					break;
				}
				// without a model, handled like case 18
			case 18:
				if(event.getSource() instanceof GameState) {
					// The remembered source gets the first try at keys from sendDirectionKey and
					// sendBackKey.
					lastTarget = (GameState)event.getSource();
				}
				if(event.getAction() == 2){
					leftPressed = true;
				}else {
					rightPressed = true;
				}
				handler.refresh();
				break;
			case 40:
				event.setTarget(this);
				if(getModel() != null) {
					getModel().handleEvent(event);
				}
				break;
			case 45:
				event.setTarget(this);
				if(getModel() != null) {
					getModel().handleEvent(event);
				}
				break;
			case 29:
				event.setTarget(this);
				if(getModel() != null) {
					getModel().handleEvent(event);
				}
				break;
			case 41:
				event.setTarget(this);
				if(getModel() != null) {
					getModel().handleEvent(event);
				}
				break;
			default:
				handled = false;
		}
		return handled;
	}


	@Override
	public int getIndex() {
		return flags;
	}


	@Override
	public int getSelectedIndex() {
		return isLoading() && content instanceof FormScreen ? ((FormScreen) content).getFocusedIndex() : super.getSelectedIndex();
	}


	@Override
	public void select(int i) {
		if (isLoading()) {
			if (content instanceof FormScreen) {
				((FormScreen) content).requestFocusAt(i);
			}
		} else {
			super.select(i);
		}
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}


	@Override
	public InputEventHandler getModel() {
		return listener;
	}

	/**
	 * Adds a component that gets every event (see handleEvent). Creates the Vector lazily and
	 * ignores duplicates. (Named apart from addItem, which adds a child.)
	 */
	public void addEventTarget(GameState rr) {
		if (items == null) {
			items = new Vector<GameState>();
		}
		if (!items.contains(rr)) {
			items.add(rr);
		}
	}

	@Override
	public void onDetach() {
		if (child != null) {
			// Returns the child to its controller. Its view is re-added only when the owner layout (parentHost) is
			// a BaseViewLayout and the child is a ComponentGroup.
			child.getOwner().addChild(child);
			if (parentHost instanceof BaseViewLayout) {
				BaseViewLayout slot = (BaseViewLayout) parentHost;
				if (child instanceof ComponentGroup) {
					ComponentGroup component = (ComponentGroup) child;
					component.getView().setLayoutParams(slot.createDefaultParams());
					slot.getContainer().addView(component.getView());
				}
			}
		}
	}

	public void sendDirectionKey(boolean isRight) {
		// lastTarget gets the first try. Only if it is absent or declines is a D-pad key down sent
		// through ContextMenuHandler.
		TextCursor event = appContext.createEvent(2, 0, isRight ? appContext.getRightCode() : appContext.getLeftCode(), this);
		if(lastTarget == null || !lastTarget.handleEvent(event)) {
			KeyEvent ke = new KeyEvent(KeyEvent.ACTION_DOWN, isRight ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT);
			ContextMenuHandler.getInstance().onKeyDown(this, isRight ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT, ke);
		}
	}
	
	public void sendBackKey(boolean isLongPress) {
		// The event uses the same right and left keys as sendDirectionKey: right for a long press,
		// left otherwise.
		TextCursor event = appContext.createEvent(2, 0, isLongPress ? appContext.getRightCode() : appContext.getLeftCode(), this);
		if(lastTarget == null || !lastTarget.handleEvent(event)) {
			if(isLongPress) {
				ContextMenuHandler.getInstance().onKeyUp(this, 66677752, null);
			} else {
				KeyEvent ke = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
			    ContextMenuHandler.getInstance().onKeyDown(this, KeyEvent.KEYCODE_BACK, ke);
			}
		}
	}

	@Override
	public TextMetrics getFocusManager() {
		return renderer;
	}

	@Override
	public void setPlaying(boolean shuffle) {
		dirty = shuffle;
	}
	
	@Override
	public void setShuffle(boolean shuffle) {
		enabled3 = shuffle;
	}
	
	@Override
	public void setMuted(boolean b) {
		suspended = b;
	}

	@Override
	public void setRepeat(boolean repeat) {
		pressable = repeat;
	}

	@Override
	public void setIndex(int index) {
		flags = index;
	}
	
	@Override
	public void setIndex2(int index) {
	}
	
	@Override
	public void setLocked(boolean b) {
		focused = b;
		// Each true call takes the bar height off height again. For example, 480 with a 40 bar
		// gives 440, then 400.
		if (b) {
			softKeys = appContext.getImage(41);
			if(softKeys != null) {
				topBarHeight = softKeys.getHeight();
				height -= topBarHeight;
			}
		}
	}
	
	@Override
	public void setVisible2(boolean visible) {
	}
	
	public void setLocked2(boolean b) {
		locked = b;
	}
	
	/* FormScreen members the screens use besides the first-commit ones. */

	private GameState header;
	private ActionListener actionListener;
	/** Screen flags callers set (modal, dismissible, scrollable, left, style, layout mode, soft-key
	 * navigation); nothing in the tree reads them back yet. */
	private boolean modal;
	private boolean dismissible = true;
	private boolean scrollable;
	private boolean left;
	private int style;
	private int layoutMode;
	private int[] navigation = new int[3];

	/** A screen's mode is its id: PreferenceFormBuilder builds form 5 and checks getMode() == 5. */
	@Override
	public int getMode() {
		return getItemIndex();
	}

	/** The kind is the form's id, as for getMode: SendToContactsScreen tells ErrorReportDialog's forms (1, 7, 8) apart by it. */
	@Override
	public int getKind() {
		return getItemIndex();
	}

	/** A listing is shown over this screen as its content (openDialog). */
	@Override
	public void showListing(ListingView listing) {
		openDialog(listing);
	}

	/** The listing kept over the screen; null takes the shown one away (SendToContactsScreen). */
	@Override
	public void setListing(ListingView listing) {
		openDialog(listing);
	}

	/**
	 * A popup hands itself back when one of its buttons is pressed (PopupMenuView), before its
	 * choice goes on to the listener: the popup showing here goes away. Any other listing is kept
	 * over the screen (setListing).
	 */
	@Override
	public void attach(ListingView listing) {
		if (listing != null && listing == content && isLoading()) {
			closeDialog(content);
		} else {
			setListing(listing);
		}
	}

	/** A listing shown over this screen is dismissed again (OptionsScreen2.releaseScreen). */
	@Override
	public void detach(ListingView listing) {
		if (listing == content) {
			closeDialog(content);
		}
	}

	/** The key handler (an InputEventHandler screen controller) is the screen's model. */
	@Override
	public void setKeyHandler(BaseKeySequenceHandler handler) {
		setModel(handler);
	}

	@Override
	public void setListener(ActionListener listener) {
		this.actionListener = listener;
		if (listener instanceof InputEventHandler) {
			setModel((InputEventHandler) listener);
		}
	}

	/** A button (RouteDetailsScreen's binders) is a component of the screen. */
	@Override
	public void addBinder(ModelBinder binder) {
		addItem(binder);
	}

	@Override
	public void append(ValueSink sink) {
		addItem(sink);
	}

	/** The header (MapNavigationModule's map header) is a component the screen keeps for getHeader. */
	@Override
	public void setHeader(GameState header) {
		this.header = header;
		addItem(header);
	}

	@Override
	public GameState getHeader() {
		return header;
	}

	/** Makes entry the current one of its soft-key slot (the index getValue(slot) reads). */
	@Override
	public void focusItem(MenuEntry entry, int slot) {
		MenuEntry[] entries = getSlot(slot);
		for (int i = 0; entries != null && i < entries.length; i++) {
			if (entries[i] == entry) {
				this.slotIndex[slot] = i;
			}
		}
	}

	@Override
	public void setNavigation(int left, int center, int right) {
		this.navigation = new int[] { left, center, right };
	}

	@Override
	public void setLeft(boolean left) {
		this.left = left;
	}

	@Override
	public void setLayoutMode(int mode) {
		this.layoutMode = mode;
	}

	@Override
	public void setStyle(int style) {
		this.style = style;
	}

	@Override
	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	@Override
	public void setDismissible(boolean dismissible) {
		this.dismissible = dismissible;
	}

	@Override
	public void setModal(boolean modal) {
		this.modal = modal;
	}

	@Override
	public void reset2() {
		// Refreshes through UiTaskRunner. If submitting throws, the view is invalidated on the
		// calling thread instead.
		try {
			UiTaskRunner.getInstance().submit(new InvalidateHandler(this));
		} catch (Throwable t) {
			getView().invalidate();
		}
	}

	/* Read by the map view (GameView) on the screen it is shown on: while a dialog shows over the
	 * screen (isLoading), the map's paging buttons are hidden and its gestures are off. */
	public boolean isShowingButtons() {
		return !isLoading();
	}

	public boolean isGestureDisabled() {
		return isLoading();
	}

	// Dialog (PlaceInfoPanel's popups): the item focused first, and the place's navigate (103)
	// and call (102) commands, which the full popup puts on two image buttons labelled with
	// string 2000, as entries of the left soft key.
	public void setInitialFocus(int index) {
		select(index);
	}

	public void setNavigationEnabled(boolean enabled) {
		setCommandEnabled(103, enabled);
	}

	public void setCallEnabled(boolean enabled) {
		setCommandEnabled(102, enabled);
	}

	private void setCommandEnabled(int id, boolean enabled) {
		MenuEntry[] old = getSlot(0);
		Vector kept = new Vector();
		for (int i = 0; old != null && i < old.length; i++) {
			if (old[i] != null && old[i].getId() != id)
				kept.addElement(old[i]);
		}
		if (enabled)
			kept.addElement(appContext.createMenuEntry(id, AppContainer.getInstance().getStrings().getString(2000), 4, 0));
		MenuEntry[] entries = new MenuEntry[kept.size()];
		kept.copyInto(entries);
		setSlots(entries.length == 0 ? null : entries, 0);
	}
}
