package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * Widget factory that registers its entry table and creates widgets
 * with fixed paddings.
 */
public class ResourceScreen
		extends DisplayFactory
		implements WidgetFactory {
	/**
	 * Four-value padding for menus and labelled items; gridPadding goes to dialogs.
	 */
	private int[] tilePadding = new int[] { 6, 4, 6, 8 };
	private int[] gridPadding = new int[] { 4, 12, 6, 20 };

	/**
	 * On first call the size table and then the screen config are built once, in that order, while
	 * instanceLock is held.
	 */
	public static AppContext2 getInstance() {
		if (sharedInstance == null) {
			synchronized (instanceLock) {
				if (sharedInstance == null) {
					sharedInstance = new ResourceScreen();
					((DisplayFactory) sharedInstance).buildSizeTable();
					((DisplayFactory) sharedInstance).applyScreenConfig();
				}
			}
		}
		return sharedInstance;
	}

	@Override
	public void setup() {
		// Group 1 covers indices 0-27; groups 2 and 3 repeat them with positive values raised by
		// 30 and 60, while negative values equal minus the index in every group.
		register(0, 1, 103, 0);
		register(1, 1, 104, 0);
		register(2, 1, 102, 0);
		register(3, 1, 101, 0);
		register(4, 1, 106, 0);
		register(5, 1, 117, 0);
		register(6, 1, 118, 0);
		register(7, 1, 119, 0);
		register(8, 1, -8, 0);
		register(9, 1, -9, 0);
		// Indices 10 and 14 share a value, as do 11 and 15, in all three groups.
		register(10, 1, 115, 0);
		register(11, 1, 109, 0);
		register(12, 1, 114, 0);
		register(13, 1, 110, 0);
		register(14, 1, 115, 0);
		register(15, 1, 109, 0);
		register(16, 1, -16, 0);
		register(17, 1, 105, 0);
		register(18, 1, 116, 0);
		register(19, 1, 107, 0);
		register(20, 1, 111, 0);
		register(21, 1, 112, 0);
		register(22, 1, -22, 0);
		register(23, 1, -23, 0);
		register(24, 1, -24, 0);
		register(25, 1, -25, 0);
		register(26, 1, 113, 0);
		register(27, 1, 108, 0);
		// Group 2: group 1's positive values plus 30.
		register(0, 2, 133, 0);
		register(1, 2, 134, 0);
		register(2, 2, 132, 0);
		register(3, 2, 131, 0);
		register(4, 2, 136, 0);
		register(5, 2, 147, 0);
		register(6, 2, 148, 0);
		register(7, 2, 149, 0);
		register(8, 2, -8, 0);
		register(9, 2, -9, 0);
		register(10, 2, 145, 0);
		register(11, 2, 139, 0);
		register(12, 2, 144, 0);
		register(13, 2, 140, 0);
		register(14, 2, 145, 0);
		register(15, 2, 139, 0);
		register(16, 2, -16, 0);
		register(17, 2, 135, 0);
		register(18, 2, 146, 0);
		register(19, 2, 137, 0);
		register(20, 2, 141, 0);
		register(21, 2, 142, 0);
		register(22, 2, -22, 0);
		register(23, 2, -23, 0);
		register(24, 2, -24, 0);
		register(25, 2, -25, 0);
		register(26, 2, 143, 0);
		register(27, 2, 138, 0);
		// Group 3: group 1's positive values plus 60, with 28 and 29 added only here.
		register(0, 3, 163, 0);
		register(1, 3, 164, 0);
		register(2, 3, 162, 0);
		register(3, 3, 161, 0);
		register(4, 3, 166, 0);
		register(5, 3, 177, 0);
		register(6, 3, 178, 0);
		register(7, 3, 179, 0);
		register(8, 3, -8, 0);
		register(9, 3, -9, 0);
		register(10, 3, 175, 0);
		register(11, 3, 169, 0);
		register(12, 3, 174, 0);
		register(13, 3, 170, 0);
		register(14, 3, 175, 0);
		register(15, 3, 169, 0);
		register(16, 3, -16, 0);
		register(17, 3, 165, 0);
		register(18, 3, 176, 0);
		register(19, 3, 167, 0);
		register(20, 3, 171, 0);
		register(21, 3, 172, 0);
		register(22, 3, -22, 0);
		register(23, 3, -23, 0);
		register(24, 3, -24, 0);
		register(25, 3, -25, 0);
		register(26, 3, 173, 0);
		register(27, 3, 168, 0);
		register(28, 3, 183, 0);
		register(29, 3, -1, 0);
	}

	@Override
	public PlaybackControls createDialog(int channelCount, String baseUrl) {
		ProgressDialog dialog = new ProgressDialog(channelCount, baseUrl,
				getStyle(4), "", display, this, gridPadding,
				new ProgressIndicator(0, display, this), true);
		// Round displays get the dialog's round mode.
		if (DisplaySettings.getInstance().isRound()) {
			dialog.setRound(true);
		}
		return dialog;
	}

	@Override
	public MediaPlayer2 createItem(int text, int style, NavigationState2 tabCount,
			Command width) {
		return new ContextBoundRequest(text, style, tabCount, display,
				this, width);
	}

	@Override
	public MediaPlayer2 createItem(int text, int style, String images,
			RenderTarget width, Command maxX) {
		Command command = null;
		// The label command is used only when images are given without a RenderTarget; otherwise
		// the command is null.
		if (images != null && width == null) {
			command = CommandIds.LABEL_COMMAND;
		}
		return new ContextBoundRequest(text, style, images, command, display, this,
				maxX);
	}

	@Override
	public ListingView createMenu(int flag, boolean mapLogo, boolean width) {
		// flag, mapLogo and width are ignored; this builds the same menu as createMenu(int).
		return new PopupMenuView(flag, getStyle(2), display, this, tilePadding);
	}

	@Override
	public CountSource createLabeledItem(String text, String cssClass, String showLowResImages,
			int showStreamNum) {
		LabeledListItem item = new LabeledListItem(showStreamNum, cssClass, showLowResImages,
				getStyle(4), display, this, tilePadding);
		// Text and the default markup style are set after construction.
		item.setText(text);
		item.setStyle(MarkupText.instance.defaultStyle, 1);
		return item;
	}

	@Override
	public void initialize(int configDownloadTimeoutS, int configProxyHost, DataStore proxy,
			Codec alternate, BufferOps osmBitmapLazyLoader, ResourceFactory2 cacheA,
			ObjectStore cacheB, ObjectStore boolean2, ObjectStore resultMatcher,
			ObjectStore boolean3, RenderSink compositeId,
			PathSegmenter newContext, boolean isWmsServer, boolean enableRecenterOnPlace,
			boolean elementalAddress, boolean destinationFromAutoRecall,
			boolean showUnzoomButton, RecordStore originFromAutoRecall, Session authApi,
			ItemSelection resultListSize, Context propsHostDev, Activity proxyHostDev) {
		super
				.initialize(configDownloadTimeoutS, configProxyHost, proxy,
						alternate, osmBitmapLazyLoader, cacheA,
						cacheB, boolean2, resultMatcher,
						boolean3, compositeId, newContext,
						isWmsServer, enableRecenterOnPlace, elementalAddress,
						destinationFromAutoRecall, showUnzoomButton, originFromAutoRecall,
						authApi, resultListSize, propsHostDev, proxyHostDev);
		// The keyboard helper is attached only after the superclass has initialised, using the
		// passed activity.
		new KeyboardHelper().attach(this, proxyHostDev);
	}

	@Override
	public ListingView createMenu(int maxListingBoxes) {
		return new PopupMenuView(maxListingBoxes, getStyle(2), display, this, tilePadding);
	}
}
