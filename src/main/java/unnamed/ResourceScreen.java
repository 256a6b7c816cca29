/*
 * Widget factory singleton. getInstance builds one screen, fills its size table and applies the
 * screen configuration before storing it. setup registers image mappings for indices in three
 * groups. The create methods build dialogs, forms, listings and list items with fixed fonts and
 * one of two padding arrays: tilePadding for listings and list items, gridPadding for the playback
 * dialog. initialize forwards every argument to the base class and then attaches a KeyboardHelper.
 */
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
	 * Four padding values passed to every PopupMenuView and LabeledListItem this factory creates.
	 */
	private int[] tilePadding = new int[] { 6, 4, 6, 8 };
	/**
	 * Four padding values used only by the playback dialog.
	 */
	private int[] gridPadding = new int[] { 4, 12, 6, 20 };

	public static AppContext2 getInstance() {
		if (instance == null) {
			// The second null check inside the lock keeps two threads that both saw null from
			// building two screens.
			synchronized (instanceLock) {
				if (instance == null) {
					// Both configuration calls run before the screen is assigned to instance.
					ResourceScreen screen = new ResourceScreen();
					((DisplayFactory) screen).buildSizeTable();
					((DisplayFactory) screen).applyScreenConfig();
					instance = screen;
				}
			}
		}
		return instance;
	}

	@Override
	public void setup() {
		// Group 1 covers indices 0-27; groups 2 and 3 repeat them with positive values raised by
		// 30 and 60, while negative values equal minus the index in every group (29 in group 3
		// gives -1, as in UiFactory's table).
		registerImageMapping(0, 1, 103, 0);
		registerImageMapping(1, 1, 104, 0);
		registerImageMapping(2, 1, 102, 0);
		registerImageMapping(3, 1, 101, 0);
		registerImageMapping(4, 1, 106, 0);
		registerImageMapping(5, 1, 117, 0);
		registerImageMapping(6, 1, 118, 0);
		registerImageMapping(7, 1, 119, 0);
		registerImageMapping(8, 1, -8, 0);
		registerImageMapping(9, 1, -9, 0);
		// Indices 10 and 14 share one value, as do 11 and 15; the same pairs repeat in groups 2
		// and 3.
		registerImageMapping(10, 1, 115, 0);
		registerImageMapping(11, 1, 109, 0);
		registerImageMapping(12, 1, 114, 0);
		registerImageMapping(13, 1, 110, 0);
		registerImageMapping(14, 1, 115, 0);
		registerImageMapping(15, 1, 109, 0);
		registerImageMapping(16, 1, -16, 0);
		registerImageMapping(17, 1, 105, 0);
		registerImageMapping(18, 1, 116, 0);
		registerImageMapping(19, 1, 107, 0);
		registerImageMapping(20, 1, 111, 0);
		registerImageMapping(21, 1, 112, 0);
		registerImageMapping(22, 1, -22, 0);
		registerImageMapping(23, 1, -23, 0);
		registerImageMapping(24, 1, -24, 0);
		registerImageMapping(25, 1, -25, 0);
		registerImageMapping(26, 1, 113, 0);
		registerImageMapping(27, 1, 108, 0);
		registerImageMapping(0, 2, 133, 0);
		registerImageMapping(1, 2, 134, 0);
		registerImageMapping(2, 2, 132, 0);
		registerImageMapping(3, 2, 131, 0);
		registerImageMapping(4, 2, 136, 0);
		registerImageMapping(5, 2, 147, 0);
		registerImageMapping(6, 2, 148, 0);
		registerImageMapping(7, 2, 149, 0);
		registerImageMapping(8, 2, -8, 0);
		registerImageMapping(9, 2, -9, 0);
		registerImageMapping(10, 2, 145, 0);
		registerImageMapping(11, 2, 139, 0);
		registerImageMapping(12, 2, 144, 0);
		registerImageMapping(13, 2, 140, 0);
		registerImageMapping(14, 2, 145, 0);
		registerImageMapping(15, 2, 139, 0);
		registerImageMapping(16, 2, -16, 0);
		registerImageMapping(17, 2, 135, 0);
		registerImageMapping(18, 2, 146, 0);
		registerImageMapping(19, 2, 137, 0);
		registerImageMapping(20, 2, 141, 0);
		registerImageMapping(21, 2, 142, 0);
		registerImageMapping(22, 2, -22, 0);
		registerImageMapping(23, 2, -23, 0);
		registerImageMapping(24, 2, -24, 0);
		registerImageMapping(25, 2, -25, 0);
		registerImageMapping(26, 2, 143, 0);
		registerImageMapping(27, 2, 138, 0);
		registerImageMapping(0, 3, 163, 0);
		registerImageMapping(1, 3, 164, 0);
		registerImageMapping(2, 3, 162, 0);
		registerImageMapping(3, 3, 161, 0);
		registerImageMapping(4, 3, 166, 0);
		registerImageMapping(5, 3, 177, 0);
		registerImageMapping(6, 3, 178, 0);
		registerImageMapping(7, 3, 179, 0);
		registerImageMapping(8, 3, -8, 0);
		registerImageMapping(9, 3, -9, 0);
		registerImageMapping(10, 3, 175, 0);
		registerImageMapping(11, 3, 169, 0);
		registerImageMapping(12, 3, 174, 0);
		registerImageMapping(13, 3, 170, 0);
		registerImageMapping(14, 3, 175, 0);
		registerImageMapping(15, 3, 169, 0);
		registerImageMapping(16, 3, -16, 0);
		registerImageMapping(17, 3, 165, 0);
		registerImageMapping(18, 3, 176, 0);
		registerImageMapping(19, 3, 167, 0);
		registerImageMapping(20, 3, 171, 0);
		registerImageMapping(21, 3, 172, 0);
		registerImageMapping(22, 3, -22, 0);
		registerImageMapping(23, 3, -23, 0);
		registerImageMapping(24, 3, -24, 0);
		registerImageMapping(25, 3, -25, 0);
		registerImageMapping(26, 3, 173, 0);
		registerImageMapping(27, 3, 168, 0);
		// Indices 28 and 29 are registered only in group 3; the last argument is 0 in every call.
		registerImageMapping(28, 3, 183, 0);
		registerImageMapping(29, 3, -1, 0);
	}

	@Override
	public PlaybackControls createPlayback(int channelCount, String baseUrl) {
		// Uses font 4, an empty string and gridPadding, with a new ProgressIndicator passed
		// alongside.
		ProgressDialog dialog = new ProgressDialog(channelCount, baseUrl,
				getFont(4), "", context, this, gridPadding,
				new ProgressIndicator(0, context, this), true);
		// The round flag is only ever set to true here; on other displays the dialog keeps its
		// constructor default.
		if (DisplaySettings.getInstance().isRound()) {
			dialog.setRound(true);
		}
		return dialog;
	}

	@Override
	public FormScreen createForm(int text, int style, GameStateGroup tabCount,
			ValueHolder2 width) {
		// Passes the row group and holder to a ContextBoundRequest bound to this factory's
		// context.
		return new ContextBoundRequest(text, style, tabCount, context,
				this, width);
	}

	@Override
	public FormScreen createForm(int text, int style, String images,
			RenderTarget width, ValueHolder2 maxX) {
		ValueHolder2 command = null;
		// Command ID_10003 is attached only when images is non-null and width is null; any other
		// combination passes null.
		if (images != null && width == null) {
			command = CommandIds.ID_10003;
		}
		return new ContextBoundRequest(text, style, images, command, context, this,
				maxX);
	}

	@Override
	public ListingView createListing(int flag, boolean mapLogo, boolean width) {
		// mapLogo and width are not read; only flag reaches the PopupMenuView, which is built the
		// same way as getListing's.
		return new PopupMenuView(flag, getFont(2), context, this, tilePadding);
	}

	@Override
	public CountSource createCountSource(String text, String cssClass, String showLowResImages,
			int showStreamNum) {
		// Built with font 4 and tilePadding; the text and slot 1 of MarkupText's layerThree are
		// set after construction.
		LabeledListItem item = new LabeledListItem(showStreamNum, cssClass, showLowResImages,
				getFont(4), context, this, tilePadding);
		item.setText(text);
		item.setSlot(MarkupText.instance.layerThree, 1);
		return item;
	}

	@Override
	public void initialize(int configDownloadTimeoutS, int configProxyHost, DataStore proxy,
			Codec alternate, BufferOps osmBitmapLazyLoader, StreamFactory cacheA,
			ObjectStore cacheB, ObjectStore boolean2, ObjectStore resultMatcher,
			ObjectStore boolean3, RenderSink compositeId,
			PathSegmenter newContext, boolean isWmsServer, boolean enableRecenterOnPlace,
			boolean elementalAddress, boolean destinationFromAutoRecall,
			boolean showUnzoomButton, RecordStore originFromAutoRecall, Session authApi,
			ItemSelection resultListSize, Context propsHostDev, Activity proxyHostDev) {
		// All 22 arguments pass unchanged to the base initialisation.
		super
				.initialize(configDownloadTimeoutS, configProxyHost, proxy,
						alternate, osmBitmapLazyLoader, cacheA,
						cacheB, boolean2, resultMatcher,
						boolean3, compositeId, newContext,
						isWmsServer, enableRecenterOnPlace, elementalAddress,
						destinationFromAutoRecall, showUnzoomButton, originFromAutoRecall,
						authApi, resultListSize, propsHostDev, proxyHostDev);
		// The KeyboardHelper is attached only after the base initialisation, using the Activity
		// argument.
		new KeyboardHelper().attach(this, proxyHostDev);
	}

	@Override
	public ListingView getListing(int maxListingBoxes) {
		// Creates a new view on each call rather than returning a shared one.
		return new PopupMenuView(maxListingBoxes, getFont(2), context, this, tilePadding);
	}
}
