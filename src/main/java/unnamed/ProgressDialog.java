/*
 * Shows a progress dialog: a title label, a progress indicator, a body that is either a frame
 * animation or lines of text, and an optional row of track controls, all drawn over a frame bitmap
 * whose size is computed when the dialog is built. prepare resets progress and, while auto
 * animation is on, rebuilds the children in getText, keeping the tracks added by setTrack. Each
 * type 52 event moves progress along a curve that rises quickly and then slows as it nears 99.
 * Type 2 events route select clicks on the dialog's children, and back key presses, first to the
 * dialog's listener and then to the parent FormScreen's.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Vector;

public class ProgressDialog extends DialogScreen implements PlaybackControls {

	/**
	 * Image ids for the animation frames: either the six defaults from initImageIds or the single
	 * id passed to setVolume. getText turns them into FrameAnimation frames when there is no text
	 * to show.
	 */
	private int[] imageIds;
	private boolean autoAnimate;
	/**
	 * handleEvent never pushes this past 99, setProgress only raises it, and prepare and
	 * beforeDismiss reset it to 0.
	 */
	private int progress;
	private String text;
	/**
	 * When false, back key presses go unhandled and isCancelable reports false.
	 */
	private boolean enabled5;
	private FrameAnimation progressBar;
	private SettingsView label;
	private TargetKey textSource;
	private String title2;
	/**
	 * Gap counted twice, once on each side of the title font's height, in getText's marginTop; the
	 * constructor sets it to 4.
	 */
	private int padding2;
	private TargetKey target;
	private int frameCount;
	/**
	 * Counts type 52 events since the last progress step; the number of events needed for a step
	 * grows as progress rises.
	 */
	private int tick;
	/**
	 * Progress display fed by setVolume; getText builds a ProgressBarView when the constructor was
	 * given none.
	 */
	private ItemPanel indicator;
	/**
	 * getText reads these as index 0 left, 1 top, 2 right and 3 bottom; the constructor accepts a
	 * supplied array only when it has exactly four entries.
	 */
	private int[] paddingRect;
	/**
	 * When true, getText centres each text line horizontally.
	 */
	private boolean useImage;
	/**
	 * Sum of getMarginTop for every track passed to setTrack; it is added to the height getText
	 * computes and is never reduced.
	 */
	private int totalWidth;
	/** The tracks among the children (setTrack), kept when prepare builds the dialog again. */
	private final Vector tracks = new Vector();
	/** Set with autoAnimate by setActive. */
	private boolean active;

	/**
	 * Stores the title for the next build. If the label already exists, a ClearAction is started
	 * on the UI task runner; if starting it throws, the label is updated here instead, with the
	 * new title, the colours getText uses and a reset of its view's snapshot.
	 */
	@Override
	public void setTitle2(String newTitle) {
		title2 = newTitle;
		if (label != null) {
			try {
				UiTaskRunner.getInstance().start(new ClearAction(this));
			} catch (Throwable e) {
				label.setTitle(title2);
				label.setColors(16777215, 16777215);
				((Snapshotter) ((AbstractViewComponent) label).getView())
						.reset();
			}
		}
	}

	/**
	 * Type 52 events step the automatic progress and are always consumed; type 2 events are key
	 * presses handled below; any other type returns false.
	 */
	@Override
	public boolean handleEvent(Event event) {
		if (event.getType() == 52) {
			if (autoAnimate) {
				if (progressBar != null) {
					progressBar.startAnimation();
				}
				if (indicator != null) {
					boolean dirty = false;
					// Below 25, each event adds two, one here and one at the end: from 0 it goes
					// to 6, from 6 to 8. From 25 on, a step comes only when tick passes a
					// threshold that rises with progress, so one step every third event up to 40
					// and one every fifteenth from 95; the final increment stops at 99.
					if (progress < 5) {
						progress = 5;
						dirty = true;
					} else if (progress < 25) {
						progress++;
						dirty = true;
					}
					if (progress < 40) {
						if (++tick > 2) {
							tick = 0;
							dirty = true;
						}
					} else if (progress < 60) {
						if (++tick > 3) {
							tick = 0;
							dirty = true;
						}
					} else if (progress < 70) {
						if (++tick > 4) {
							tick = 0;
							dirty = true;
						}
					} else if (progress < 85) {
						if (++tick > 6) {
							tick = 0;
							dirty = true;
						}
					} else if (progress < 95) {
						if (++tick > 8) {
							tick = 0;
							dirty = true;
						}
					} else if (++tick > 14) {
						tick = 0;
						dirty = true;
					}
					// A due step still calls setVolume at 99, so the indicator is refreshed even
					// after the value has stopped moving.
					if (dirty) {
						if (progress < 99) {
							progress++;
						}
						indicator.setVolume(progress);
					}
				}
			}
			return true;
		}
		if (event.getType() == 2) {
			FormScreen homeScreen;
			boolean processed = false;
			int index = event.getCount();
			// Select key: with no children there is nothing to click, so the event is left
			// unhandled.
			if (event.getKey()== factory.getSelectKey()) {
				if (children == null || children.size() == 0) {
					return false;
				}
				// The parent is cast to MapPanel and set as the event source before any listener
				// sees the event.
				MapPanel cs = (MapPanel) getParentComponent();
				event.setSource(cs);
				// A click counts only on one of this dialog's own children. The dialog's listener
				// gets the event first, and the parent FormScreen's listener gets it only if
				// unhandled.
				if (event.getTarget() != null && children.contains(event.getTarget())) {
					GameState comp = (GameState) event.getTarget();
					// As PopupMenuView's press: no key, the child's id as command, type 1.
					event.setParam(-1);
					event.setCommandId(comp.getItemIndex());
					event.setType(1);
					if (!processed && getListener() != null) {
						processed = getListener().handleEvent(event);
					}
					if (!(processed 
									|| !(getParentComponent() instanceof FormScreen) || ((FormScreen) getParentComponent()).getListener() == null)) {
						processed = ((FormScreen) getParentComponent())
								.getListener().handleEvent(event);
					}
					// After a handled click, a focused dialog is added to the MapPanel again.
					if (processed && focused) {
						cs.addChild(this);
					}
				} else {
					return false;
				}
			} else if (index == factory.getBackKey()) {
				if (!enabled5) {
					return false;
				}
				// Same test as isCancelable: if neither the dialog nor its parent has a first
				// entry in slot 1, there is no back command and the key goes unhandled.
				if ((getSlot(1) == null || getSlot(1)[0] == null)
						&& (getParentComponent().getSlot(1) == null || getParentComponent()
								.getSlot(1)[0] == null)) {
					return false;
				}
				event.setSource((MapPanel) getParentComponent());
				// First attempt: the event combined with the dialog's own slots 0 and 1 is offered
				// to the dialog's listener, then to the parent FormScreen's.
				Event handled = factory.getEventFactory().combine(event, getSlot(0), getSlot(1));
				if (!processed && getListener() != null) {
					processed = getListener().handleEvent(handled);
				}
				if (!processed && (getParentComponent() instanceof FormScreen)
						&& ((FormScreen) getParentComponent()).getListener() != null) {
					processed = ((FormScreen) getParentComponent())
							.getListener().handleEvent(handled);
				}
				// Second attempt: the event is combined with the parent's slots. Only a type 1
				// result goes to the parent's listener, and if that still fails, the dialog's own
				// listener gets this second event.
				if (!processed) {
					handled = factory.getEventFactory().combine(event,
							getParentComponent().getSlot(0), getParentComponent()
									.getSlot(1));
					if (handled.getType() == 1 && (homeScreen = (FormScreen) getParentComponent())
							.getListener() != null) {
						processed = homeScreen.getListener().handleEvent(
								handled);
					}
				}
				if (!processed && getListener() != null) {
					processed = getListener().handleEvent(handled);
				}
				// Unlike the select branch, a focused dialog is added back to the parent whether
				// or not the event was handled.
				if (focused) {
					MapPanel mapPanel = (MapPanel) getParentComponent();
					mapPanel.addChild(this);
				}
			}
			return processed;
		}
		return false;
	}

	/**
	 * Starts an ActionWrapper on the UI task runner and falls back to clearItems if starting it
	 * throws. Progress and tick return to 0 so the next showing starts its curve from the
	 * beginning.
	 */
	@Override
	public void beforeDismiss() {
		try {
			UiTaskRunner.getInstance().start(new ActionWrapper(this));
		} catch (Throwable e) {
			clearItems();
		}
		progress = 0;
		tick = 0;
	}

	/**
	 * Applies the same preconditions as the back key branch of handleEvent.
	 */
	@Override
	public boolean isCancelable() {
		if (!enabled5)
			return false;
		if ((getSlot(1) == null || getSlot(1)[0] == null)
				&& (getParentComponent().getSlot(1) == null || getParentComponent()
						.getSlot(1)[0] == null)) {
			return false;
		}
		return true;
	}

	/** Round displays (ResourceScreen, DisplaySettings.isRound) put the dialog in round mode; no
	 * round variant of the drawing is in the code, so only the mode is kept. */
	private boolean round;

	public void setRound(boolean round) {
		this.round = round;
	}

	/**
	 * With false, type 52 events leave progress alone, setProgress no longer updates the
	 * indicator, and prepare stops calling getText.
	 */
	public void setActive(boolean active) {
		autoAnimate = active;
		this.active = active;
	}

	/**
	 * Zero is ignored, and other values never lower progress: at 30, setProgress(20) keeps 30 and
	 * setProgress(50) gives 50.
	 */
	@Override
	public void setProgress(int progress2) {
		if (progress2 != 0) {
			progress = Math.max(progress, progress2);
		}
		if (autoAnimate && indicator != null) {
			indicator.setVolume(progress);
		}
	}

	public static String getTitle(ProgressDialog box) {
		return box.title2;
	}

	/**
	 * Each preparation restarts progress at 0; the children are rebuilt only while autoAnimate is
	 * on, otherwise the previous build stays.
	 */
	@Override
	public void prepare() {
		progress = 0;
		if (autoAnimate) {
			getText();
		}
	}

	public static SettingsView getLabel(ProgressDialog box) {
		return box.label;
	}

	@Override
	public void setEnabled(boolean enabled5) {
		this.enabled5 = enabled5;
	}

	/**
	 * -1 asks for the default frame list, which initImageIds sets only while autoAnimate is on,
	 * otherwise the previous ids stay; any other value becomes the single frame id.
	 */
	@Override
	public void setVolume(int main) {
		frameCount = main;
		if (main == -1) {
			initImageIds();
		} else {
			imageIds = new int[] { main };
		}
	}

	private void initImageIds() {
		if (autoAnimate) {
			imageIds = (new int[] { 21, 22, 23, 24, 25, 26 });
		}
	}

	@Override
	public void setArtist(String artist) {
		text = artist;
	}

	/**
	 * A track is both a direct child and an entry in tracks, so getText's retainAll keeps it;
	 * every call adds its height to totalWidth, repeats included.
	 */
	@Override
	public void setTrack(ModelBinder c) {
		children.addElement(c);
		tracks.addElement(c);
		totalWidth += c.getMarginTop();
	}

	public ProgressDialog(int i, String title, TextMetrics metrics,
			String owner, Context ctx, AppContext2 context) {
		this(i, title, metrics, owner, ctx, context, null);
	}

	public ProgressDialog(int i, String title, TextMetrics metrics,
			String owner, Context ctx, AppContext2 context,
			int[] padding) {
		this(i, title, metrics, owner, ctx, context, padding, null, false);
	}

	/**
	 * Starts with automatic progress and the back key on, padding2 of 4, the default frame ids and
	 * zero padding unless a four-entry array is passed; subComponent becomes the indicator and
	 * hasImage sets useImage.
	 */
	public ProgressDialog(int i, String title, TextMetrics metrics,
			String owner, Context ctx, AppContext2 context,
			int[] padding, ItemPanel subComponent, boolean hasImage) {
		super(i, -1, owner, ctx, context);
		autoAnimate = true;
		enabled5 = true;
		paddingRect = new int[] { 0, 0, 0, 0 };
		useImage = false;
		progress = 0;
		padding2 = 4;
		setActive(true);
		anchor = context.getAnchorFlags() | context.getFlags();
		id = i;
		title2 = title;
		setFocusManager(metrics);
		initImageIds();
		if (padding != null && padding.length == 4) {
			paddingRect = padding;
		}
		indicator = subComponent;
		useImage = hasImage;
	}

	/**
	 * After the kept tracks, appends a spacer, the body (animation or text lines), a spacer, the
	 * title label, the indicator, an optional track row and a closing spacer. It also sets the
	 * host's layout params and padding, the frame bitmap, and marginTop, marginLeft and maxWidth.
	 */
	private void getText() {
		// The parts the last build added go; the tracks stay.
		children.retainAll(tracks);
		int paddingLeftSize = paddingRect[0];
		int paddingRightSize = paddingRect[2];
		int paddingTopSize = paddingRect[1];
		int paddingBottomSize = paddingRect[3];
		int height = 0;
		if (parentHost instanceof BaseViewLayout) {
			((BaseViewLayout) parentHost)
					.setParamsOverride(new LayoutProvider(this));
		}
		parentHost.setPadding(paddingLeftSize, paddingRightSize,
				paddingTopSize, paddingBottomSize);
		RenderTarget topLeftImage = factory.getImage(13);
		RenderTarget topCenterImage = factory.getImage(14);
		RenderTarget topRightImage = factory.getImage(15);
		RenderTarget background = factory.getImage(17);
		RenderTarget sweeper = factory.getImage(18);
		NavigationMapView spacer = new NavigationMapView(4,
				context, factory);
		addChild(spacer);
		// Text resolved from textSource replaces text only when it is non-empty.
		if (textSource != null) {
			String newText = ResourceResolver.getInstance().resolve(
					textSource);
			if (newText != null && newText.length() != 0) {
				text = newText;
			}
		}
		// Without text, a frame animation of imageIds is shown, and the body height is its height
		// plus 2.
		if (text == null || text.length() == 0) {
			RenderTarget[] animationImages = new RenderTarget[imageIds.length];
			for (int i = 0; i < imageIds.length; i++) {
				animationImages[i] = factory.getImage(imageIds[i]);
			}
			FrameAnimation progressBarView = new FrameAnimation(
					-1, animationImages, context, factory);
			this.progressBar = progressBarView;
			addChild(new NavigationMapView(4, context, factory));
			addChild(progressBarView);
			height = 2 + progressBarView.getMarginTop();
		} else {
			// Each line from MarkupText.splitLines becomes its own label; the body height is the
			// sum of their heights plus 6.
			int topMargin = 0;
			Vector lines = MarkupText.splitLines(text);
			for (int i6 = 0; i6 < lines.size(); i6++) {
				Vector segments = (Vector) lines.elementAt(i6);
				SettingsView textLabel = factory.createPopup(
						MarkupText.joinVector(segments), 0);
				textLabel.setFont(factory.getMetrics(4));
				textLabel.setColors(16777215, 16777215);
				if (useImage) {
					textLabel.setAnchor(factory.getHCenterAnchor());
				}
				addChild(textLabel);
				topMargin += textLabel.getMarginTop();
			}
			topMargin += 6;
			height = topMargin;
		}
		addChild(new NavigationMapView(4, context, factory));
		// For example, with a body of 26, padding2 of 4, a font height of 12, a background height
		// of 8, no tracks and no padding: 26 + 4 + 12 + 4 + 8 + 10 = 64.
		marginTop = height
				+ padding2
				+ getFocusManager().getHeight()
				+ padding2
				+ background.getHeight()
				+ 10
				+ totalWidth
				+ paddingTopSize
				+ paddingBottomSize;
		// The frame bitmap is built from images 13, 14 and 15 at height marginTop, and its width
		// becomes the dialog's width.
		Bitmap bitmap = MarkupText.composeVertical((Bitmap)topLeftImage.getBitmap(),
				(Bitmap) topCenterImage.getBitmap(), (Bitmap)topRightImage.getBitmap(),
				marginTop);
		routeLayer = factory.createImage(bitmap);
		marginLeft = routeLayer.getWidth();
		int[] respSize = getScreenSize();
		int min = Math.min(respSize[0], respSize[1]);
		// Width is capped by the shorter screen side: a 500-wide frame on a 480 by 800 screen
		// gives 460, and maxWidth then 454.
		if (marginLeft > min) {
			marginLeft = min - 20;
		}
		maxWidth = marginLeft - 6;
		// The label is built from title2 and then replaced when target is set.
		label = factory.createPopup(title2, -1);
		if (target != null) {
			label = factory.createPopup(target, -1);
		}
		label.setColors(16777215, 16777215);
		label.setAnchor(factory.getHCenterAnchor());
		label.setFont(getFocusManager());
		label.setEnabled(false);
		addChild(label);
		// Without a supplied indicator, a ProgressBarView is made from images 17 and 18; a
		// supplied or earlier indicator is reused.
		if (indicator == null) {
			indicator = new ProgressBarView(-1, context, factory,
					background, sweeper);
		}
		indicator.setAnchor(factory.getHCenterAnchor());
		addChild(indicator);
		// The tracks are also placed in a centred FlowLayout group, each one centred on both axes.
		if (tracks.size() != 0) {
			NavigationMapView navigationMapView = new NavigationMapView(4,
					context, factory);
			addChild(navigationMapView);
			GameStateGroup navigationState2 = factory
					.createGroup(-1);
			FlowLayout inheritedAnnotations = new FlowLayout(context, factory,
					factory.getHCenterAnchor());
			navigationState2.setOwner(inheritedAnnotations);
			for (int i5 = 0; i5 < tracks.size(); i5++) {
				GameState annotedCommandComponent = (GameState) tracks
						.elementAt(i5);
				// Tracks that are not IndexCallback are sized from the defaultSizes row at track
				// count minus one. That table needs at least as many rows as there are tracks.
				if (annotedCommandComponent instanceof IndexCallback) {
					((IndexCallback) annotedCommandComponent).onIndex(0);
				} else {
					annotedCommandComponent.setRight(AppContext2.defaultSizes[tracks
							.size() - 1][0]);
				}
				annotedCommandComponent
						.setAnchor(factory.getHCenterAnchor() | factory.getVCenterAnchor());
				navigationState2.addItem(annotedCommandComponent);
			}
			addChild((GameState) navigationState2);
		}
		NavigationMapView closeSpacer = new NavigationMapView(4,
				context, factory);
		addChild(closeSpacer);
	}

}
