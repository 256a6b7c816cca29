/*
 * Builds the route-summary dialogs of a side menu and pushes them onto the map controller.
 * addEntry assembles a details dialog from route text, a progress image drawn by
 * renderSummaryImage and one row per config. addTimezone, also reached through showDialog,
 * assembles a dialog from a header image drawn by renderHeaderImage and, when its size matches the
 * free screen area, a bitmap stored earlier by cacheBitmap. The bitmap cache and the last time
 * offset are shared state: cacheBitmap and clearCache change them, addTimezone reads the cache and
 * records the offset, and showDialog replays it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.view.WindowManager;

import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Hashtable;

public class RouteSummaryPanel extends SideMenu {
	
	/**
	 * Created by the first cacheBitmap call and null until then, which addTimezone and clearCache
	 * both allow; maps a "widthXheight" key to a decoded RenderTarget.
	 */
	private Hashtable bitmapCache = null;
	/**
	 * Offset last passed to addTimezone; showDialog reuses it and clearCache resets it to 0.
	 */
	private int timeOffset;
	private Context context4;
	/**
	 * Height of the header background, written by renderHeaderImage and read right after it in
	 * addTimezone to scale the header in compact mode.
	 */
	private int headerHeight;
	
	public RouteSummaryPanel(Context context, 
			TrafficModuleController trafficModuleController,
			AppHost host,
			boolean isLandscape) {
		
		super(trafficModuleController, host, isLandscape) ;
		context4 = context;
	}
	
	/**
	 * Returns null when allocation throws OutOfMemoryError, after logging and requesting a garbage
	 * collection; both callers turn that null into a null image.
	 */
	public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
		Bitmap bitmap = null;
		try {
			bitmap = Bitmap.createBitmap(width, height, config);
		}
		catch (OutOfMemoryError error) {
			Log.d(RouteSummaryPanel.class.getName(), "No memory to create a bitmap, call GC and retry!");
			System.gc(); 
		}
		
		return bitmap;
	}
	
	/**
	 * Reopens the time-offset dialog with the offset stored by the last addTimezone call, or 0
	 * after clearCache.
	 */
	public void showDialog(InputEventHandler listener) {
		
		addTimezone(null, timeOffset, listener);
		
	}
	
	/**
	 * Render a progress bar image with the start value on the left edge, the total on the right edge
	 * and the ETA text below the current position marker.
	 * */
	private RenderTarget renderSummaryImage(RouteSummaryNode route) {
		AppContext2 engine = resources.getAppContext();
		
		DataStore rm = resources.getDataStore();
		StringSource su = resources.getStringSource();
		
		TextMetrics font = engine.getFont(5);
		int width = 0;
		// Starts with one text row plus a 2 px gap for the start and total labels drawn at the
		// top.
		int height = font.getHeight() + 2 ;
		Bitmap dest = null;
		
		RenderTarget pb = null;
		RenderTarget pbc = null;
		RenderTarget pbi = null;
		
		rm.getString(5012);
		
		String eta = rm.getString(21103) + " " + su.formatTime(route.getProgress(), true);
		String leftText = null;
		String rightText = null;
		
		// A negative progress or a non-positive total selects image 251 and leaves both edge
		// labels null, so only the marker and ETA are drawn; otherwise image 250 is used with 0 on
		// the left and the total on the right.
		if ( (route.getProgress() < 0) || (route.getTotal() <= 0)) {
			pb = engine.getImage(251);
			
		}
		else {
			leftText = su.formatTime(0, true);
			rightText = su.formatTime(route.getTotal(), true);
			
			pb = engine.getImage(250);
			
		}
		pbc = engine.getImage(252);
		
		// Zero trend leaves pbi null and draws no indicator; a positive trend uses variant 2 of
		// image 253.
		if (route.getTrend() != 0) {
			if (route.getTrend() > 0) {
				pbi = engine.getImageVariant(253, 2);
			}
			else {
				pbi = engine.getImage(253);
			}
		}
		
		// Without both the bar and the marker image nothing is rendered and the method returns
		// null.
		if ( (pb != null) && (pbc != null)) {
			width = pb.getWidth();
			
			// Adds the marker row, a 2 px gap and the ETA row; with a 12 px font and a 20 px
			// marker the image is 14 + 22 + 12 = 48 px tall.
			height += pbc.getHeight() + 2 + font.getHeight();
			
			dest = RouteSummaryPanel.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			if (dest == null) {
				return null;
			}
			RenderSink g = engine.createSink(new Canvas(dest));
			
			int oldW = g.getColor();
			TextMetrics oldF = g.getFont();
			
			g.setFont(engine.getFont(4));
			if (leftText != null) {
                // For one carrier string the edge labels switch color before drawing.
                if ("SprintPcs".equalsIgnoreCase(CarrierBuild.device.carrier))
                    g.setColor(0x00FFFFFF);
                
                g.drawString(leftText, 0, 0, engine.anchorLeft() | engine.anchorTop());

            }
			if (rightText != null) {
                if ("SprintPcs".equalsIgnoreCase(CarrierBuild.device.carrier))
                    g.setColor(0x00FFFFFF);
				// On the 320x240 and 400x240 screen modes the right label ends 5 px before the
				// edge.
				if (ResolutionMatcher.getInstance().is320x240(ResolutionMatcher.getInstance().screenMode) || ResolutionMatcher.getInstance().is400x240(ResolutionMatcher.getInstance().screenMode)){
					g.drawString(rightText,width-5, 0, engine.anchorRight() | engine.anchorTop());
				}else{
	                g.drawString(rightText, width, 0, engine.anchorRight() | engine.anchorTop());

				}
            }
			
			g.setFont(font);
			
			int fw = pbc.getWidth();
	
			// The marker defaults to the center and, with valid values, moves in proportion to
			// progress over total: width 200, marker 20, progress 30 of 60 gives 180 * 30 / 60 =
			// 90.
			int px = (width - fw)>>1;
			if ( (route.getProgress() >= 0) && (route.getTotal() > 0)) {
				px = (width - fw) * route.getProgress() / route.getTotal();
			
			}
			
			// Keeps the marker inside the image when progress exceeds the total.
			if ( (px + fw) > width) {
				px = width - fw;
			}
			
			int py = font.getHeight() + 2;
			// Centers the bar vertically on the marker row; with py 14, a 20 px marker and a 10 px
			// bar, the bar top is 14 + 5 = 19.
			int h = py + ((pbc.getHeight() - pb.getHeight()) / 2);
			g.drawImage(pb, 0, h, engine.anchorLeft() | engine.anchorTop());
			g.drawImage(pbc, px, py, engine.anchorLeft() | engine.anchorTop());
	
			if (pbi != null) {
				// The indicator sits 2 px right of the marker, or 2 px left of it for a positive
				// trend.
				int pbiX = px + pbc.getWidth() + 2;
				if (route.getTrend() > 0) {
					pbiX = px - pbi.getWidth() - 2;
				}
				// Centers the indicator on the bar, never above the bar top, then moves it down to
				// the bar's row.
				int pbiY = ((pb.getHeight() - pbi.getHeight()) / 2);
				if (pbiY < 0) {
					pbiY = 0;
				}
	
				pbiY += h;
				
				g.drawImage(pbi, pbiX, pbiY, engine.anchorLeft() | engine.anchorTop());
			}
	
			// Centers the ETA under the marker and clamps it to the image width, before the fixed
			// 5 px shift to the left below.
			int sX = px + ((pbc.getWidth() - font.stringWidth(eta)) / 2);
			if ( (sX + font.stringWidth(eta)) > width) {
				sX = width - font.stringWidth(eta);
			}
			else if (sX < 0) {
				sX = 0;
			}
	
			int sY = py + pbc.getHeight() + 1;
			
            if ("SprintPcs".equalsIgnoreCase(CarrierBuild.device.carrier))
                g.setColor(0x00000000);
			
			sX -= 5;
			g.drawString(eta, sX, sY, engine.anchorLeft() | engine.anchorTop());
            if ("SprintPcs".equalsIgnoreCase(CarrierBuild.device.carrier))
                g.setColor(0x00FFFFFF);
			
			g.setColor(oldW);
			g.setFont(oldF);
	
			return engine.wrapBitmap(dest);
		}
		
		return null;				
	}
	
	/**
	 * Decodes the bytes and stores the result under its size as "widthXheight"; null data does
	 * nothing. A key that is already present first clears the whole cache, releasing every entry
	 * and resetting timeOffset, so afterwards only the new bitmap remains.
	 */
	public void cacheBitmap(byte[] bitmapData) {
		
		WidgetFactory factory = (WidgetFactory) resources.getAppContext();
		RenderTarget bitmap = null;
		
		if (bitmapData != null) {
			bitmap = factory.decodeImage(bitmapData);
			String key = bitmap.getWidth() + "X" + bitmap.getHeight();
	        
			if (bitmapCache != null && bitmapCache.containsKey(key)) {
				clearCache();
			}
	            
	        else if (bitmapCache == null) {
	            bitmapCache = new Hashtable(2);
	        }
	            
	        bitmapCache.put(key, bitmap);
		}
	}
	
	@Override
	public void addEntry(RouteSummaryNode route, InputEventHandler listener)
	{
		// Builds dialog 8001 for one route, parented to this menu's screen, then pushes and shows
		// it on the map controller.
		WidgetFactory widgetFactory = (WidgetFactory) resources.getAppContext();
		DataStore rm = resources.getDataStore();
		StringSource su = resources.getStringSource();
	
		GameStateGroup grpRoot = widgetFactory.createContainer(0);
		
		// The label text and the dialog caption combine the route name with its formatted date;
		// the dialog title is then replaced by string 20065.
		String title = route.getName() + " - " + su.formatDate(route.getTime());
		
		SettingsView	lbl1 = widgetFactory.createRichLabel(title, 0);
		lbl1.setFocusable(false);
		lbl1.setFont(widgetFactory.getFont(8));
		lbl1.setLayout(widgetFactory.layoutHorizontal() | widgetFactory.layoutVertical());
		lbl1.setForeground(Color.WHITE, Color.WHITE);
		lbl1.setBackground(0x00FFFFFF, 0x00FFFFFF);
		lbl1.setBackgroundImages(CommandIds.ID_10003, CommandIds.ID_10003);
		grpRoot.add(lbl1);
		
		FormScreen sideMenu = widgetFactory.createDialog(
				8001, 
				this.parent.getScreenId(), 
				title, 
				null, 
				EventCodes.CODE_11009);
		sideMenu.setTitle(rm.getString(20065));
		
		GameStateGroup detailsGroup = widgetFactory.createItemGroup(0, widgetFactory.getImage(20205));
		detailsGroup.setLayoutManager(widgetFactory.createVerticalLayout(true));
		
		SettingsView lbl;
		// The summary text is inserted into template 5008 through substitute.
		lbl = widgetFactory.createRichLabel(su.substitute(rm.getString(5008), new String[] {
			su.formatText(route.getSummary())
		}), 0);
		
		lbl.setFocusable(false);
		lbl.setFont(widgetFactory.getFont(7));
		lbl.setLayout(widgetFactory.layoutHorizontal());
		lbl.setForeground(Color.BLACK, Color.BLACK);
    	lbl.setBackground(0x00FFFFFF, 0x00FFFFFF);
		
		detailsGroup.add(lbl);
		
		lbl = widgetFactory.createRichLabel(
				"<bold>" + rm.getString(5006) + "</bold> " + su.formatDistance(route.getStartValue(), false),
				0);
		
		lbl.setFocusable(false);
		
		// The 320x240 and 400x240 screen modes use the smaller font 4 for the value labels.
		if (ResolutionMatcher.getInstance().is320x240(ResolutionMatcher.getInstance().screenMode) || ResolutionMatcher.getInstance().is400x240(ResolutionMatcher.getInstance().screenMode)){
			lbl.setFont(widgetFactory.getFont(4));
		}else{
			lbl.setFont(widgetFactory.getFont(7));
		}
		lbl.setBoldFont(widgetFactory.getFont(8));
        if ("SprintPcs".equalsIgnoreCase(CarrierBuild.device.carrier))
            lbl.setForeground(Color.WHITE,Color.WHITE);
        else
            lbl.setForeground(Color.BLACK,Color.BLACK);	
		lbl.setBackground(0x00FFFFFF, 0x00FFFFFF);
				
		detailsGroup.add(lbl);
		
		lbl = widgetFactory.createRichLabel(
				"<bold>" + rm.getString(5009) + "</bold>  " + su.formatDistance(route.getEndValue(), false),
				0);
		
		lbl.setFocusable(false);
		if (ResolutionMatcher.getInstance().is320x240(ResolutionMatcher.getInstance().screenMode) || ResolutionMatcher.getInstance().is400x240(ResolutionMatcher.getInstance().screenMode)) {
			lbl.setFont(widgetFactory.getFont(4));
		}else{
			lbl.setFont(widgetFactory.getFont(7));
		}
		lbl.setBoldFont(widgetFactory.getFont(8));
		if ("SprintPcs".equalsIgnoreCase(CarrierBuild.device.carrier))
            lbl.setForeground(Color.WHITE,Color.WHITE);
		lbl.setBackground(0x00FFFFFF, 0x00FFFFFF);
		
		detailsGroup.add(lbl);
		
		lbl = widgetFactory.createRichLabel(
				"<bold>" + rm.getString(5010) + "</bold> " + su.formatTime(route.getDuration(), true),
				0);
		
		lbl.setFocusable(false);
		if (ResolutionMatcher.getInstance().is320x240(ResolutionMatcher.getInstance().screenMode) || ResolutionMatcher.getInstance().is400x240(ResolutionMatcher.getInstance().screenMode)) {
			lbl.setFont(widgetFactory.getFont(4));
		}else{
			lbl.setFont(widgetFactory.getFont(7));
		}
		lbl.setBoldFont(widgetFactory.getFont(8));
        if ("SprintPcs".equalsIgnoreCase(CarrierBuild.device.carrier))
            lbl.setForeground(Color.WHITE,Color.WHITE);
		lbl.setBackground(0x00FFFFFF, 0x00FFFFFF);
				
		detailsGroup.add(lbl);
		
		// Passes the rendered progress image, which is null when the images are missing or the
		// bitmap can't be allocated.
		GameState grp = widgetFactory.createImageWidget(renderSummaryImage(route), 0);
		grp.setLayout(widgetFactory.layoutHorizontal());
		
		detailsGroup.add(grp);
		
		detailsGroup.add(widgetFactory.createSpacer(0, 10, false));
		detailsGroup.setBackground(0x00FFFFFF, 0x00FFFFFF);
		
		// The scroll pane holds the details group and, when the route has configs, a list with one
		// icon-and-text row per config.
		ToggleItem toggle = widgetFactory.createScrollPane(0, true);
		toggle.add((GameState) detailsGroup);
		
		if (route.getConfigs() != null) {
			GameStateGroup scrollViewGroup = widgetFactory.createRowContainer(0);
			scrollViewGroup.setLayoutManager(new TableViewGroup(false, context4, widgetFactory));
			
			for (int i = 0; i < route.getConfigs().length; ++i) {
				ConfigSource store = route.getConfigs()[i];
				
				String	agencyName = store.getAgencyName();
				
				GameState grpIcon = widgetFactory.createImageWidget(
						this.renderer.createLabel(store.getLevel(), false, store.getType()),
						0);

				grpIcon.setBackground(0x00FFFFFF, 0x00FFFFFF);

				StringBuffer name = new StringBuffer();
				
				// Each row's text gets one line for a non-empty agency name and one for a
				// non-empty description, then a count line.
				if ( (agencyName != null) && (agencyName.length() > 0)) {
					name.append(su.substitute(rm.getString(5019), new String[] {
							agencyName
					}) + "\n");
				}
				
				if ( (store.getDescription() != null) && (store.getDescription().length() > 0)) {
					name.append(store.getDescription() + "\n");

				}
				
				if (store.getCount() > 0) {
					int key = 5026;
					
					String description = "";
					String divider = null;
					
					// The template depends on the count: 1 uses 5026, over 99 uses 5028, and 2 to
					// 99 use 5027, so a count of 150 gives template 5028 filled with "150"; a
					// count of 0 or less adds no line.
					if (store.getCount() == 1) {
						key = 5026;
					}
					else if (store.getCount() > 99) {
						key = 5028;
					}
					else {
						key = 5027;
					}
					
					description = rm.getString(key);
					divider = "" + store.getCount();
					
					name.append(su.substitute(description, new String[] {
							divider
					}));
					
				}
				
				TimeEntryView lbln = widgetFactory.createTextView(
						1,
						name.toString(),
						(byte) 0);
				
				lbln.setForeground(Color.BLACK, Color.BLACK);
				lbln.setBackground(0x00FFFFFF, 0x00FFFFFF);
				
				GameStateGroup grp2 = widgetFactory.createRowContainer(0);
				grp2.setLayoutManager(new LayoutTreeView(context4, widgetFactory));
				
				grp2.add(grpIcon);
				grp2.add((GameState) lbln);
				
				scrollViewGroup.add((GameState) grp2);
				
			}
			
			toggle.add((GameState) scrollViewGroup);
			
		}
		
		sideMenu.add((GameState) toggle);
		
		detailsGroup.setBackground(0x00FFFFFF, 0x00FFFFFF);
		
        // item1 is both the dialog's slot-0 entry and the button's entry, so either one triggers
        // the same command; item0 goes to slot 1.
        MenuEntry item0 =  widgetFactory.createMenuEntry(13, rm.getString(6), 2, 1);
        
        MenuEntry item1 =   widgetFactory.createCommandEntry(1, rm.getString(5011), 
        		4, 
        		0,
        		20214);
		
		GameStateGroup buttonGroup = widgetFactory.createRowContainer(0);
		buttonGroup.setLayoutManager(widgetFactory.createHorizontalLayout(widgetFactory.layoutHorizontal()));
		
		
		GameState tableRow = widgetFactory.createButton(1, rm.getString(5064), null, 0);
		tableRow.setMenuEntry(item1, 0);
		
		buttonGroup.add(tableRow);
		
		sideMenu.add((GameState) buttonGroup);
		
		sideMenu.setMenuEntry(item0, 1);
		sideMenu.setMenuEntry(item1, 0);
		
		sideMenu.setListener(listener);
		
		getMapController().push(sideMenu);
		getMapController().show(sideMenu);
		
	}
	
	public void clearCache() {
		// Calls release on each cached target before emptying the table; timeOffset is reset even
		// when no cache exists.
		if (bitmapCache != null) {
			Enumeration enumeration = bitmapCache.elements();
			while (enumeration.hasMoreElements()) {
				RenderTarget cachedBitmap = (RenderTarget) enumeration.nextElement();
				cachedBitmap.release();
			}
			bitmapCache.clear();
		}
		
		timeOffset = 0;
		
	}

	@Override
	public void addTimezone(byte[] data, int timeOffset, InputEventHandler listener) {
		// An 8002 dialog already on top of the stack is popped first, so repeated calls replace it
		// instead of stacking copies.
		ScreenPage top = getMapController().peek();
		
		if (top != null && top instanceof FormScreen
				&& ((FormScreen)top).getScreenId() == 8002) {
			getMapController().pop();
		}
		
		AppContext2 engine = resources.getAppContext();
		
		DataStore rm = resources.getDataStore();
		StringSource su = resources.getStringSource();
		
		RenderTarget bgShared = engine.getImage(259);
		String sharedText = rm.getString(5016);
		String myText;
		
		// The sign picks template 5030 for negative offsets and 5029 otherwise, and the magnitude
		// is divided by 60 with integer division, so -150 shows as 2.
		if (timeOffset < 0) {
			myText = rm.getString(5030);
		}
		else {
			myText = rm.getString(5029);
		}
		
		this.timeOffset = timeOffset;
		
		myText = su.substitute(myText, new String[] {
				Math.abs(timeOffset) /60 + ""
		});
		
		GameStateGroup grp = engine.createContainer(0);
		
		// The header is rendered before the compact check because renderHeaderImage sets
		// headerHeight, the target height for the scaled image.
		RenderTarget background = renderHeaderImage(sharedText, bgShared, myText);
		if (DisplaySettings.getInstance().isCompact() && background != null) {
			grp.add(((WidgetFactory)resources.getAppContext()).createScaledImage(background, 0, true, headerHeight));
		}
		else {
			grp.add(engine.createImageWidget(background, 0));
		}
		
		MenuEntry item0 = ((WidgetFactory)engine).createCommandEntry(5, rm.getString(21), 4, 0, 20118);
		
		MenuEntry item1 = engine.createMenuEntry(13, rm.getString(2), 2, 1);
		
		FormScreen dialog = engine.createScreen(8002, this.parent.getScreenId(), grp);
		
		// Builds the lookup key in cacheBitmap's format from the display width and the height
		// below the header: a 480x800 display with a 70 px header looks for "480X730".
		int cL = getDimensions()[0];
        int cT = (getDimensions()[1] - getPreferredHeight());
        
        String key = cL + "X" + cT;
        RenderTarget cachedBitmap = null;
        if (bitmapCache != null && bitmapCache.containsKey(key)) {
            cachedBitmap = (RenderTarget) bitmapCache.get(key);
        }
		
        dialog.setTitle(rm.getString(20066));
        
		// A cached image is added only if its native Bitmap is not recycled.
		if (cachedBitmap != null && !((Bitmap) cachedBitmap.getNativeImage() ).isRecycled()) {
			dialog.add(engine.createImageWidget(cachedBitmap, 0));
		}
		dialog.setMenuEntry(item0, 0);
		dialog.setMenuEntry(item1, 1);
		
		dialog.setListener(listener);
		
		this.getMapController().push(dialog);
		this.getMapController().show(dialog);
		
	}
	
	/**
	 * Render a header image: the title and the given image are centered together on the header
	 * background, and the subtitle is centered inside a blue bar below it.
	 * */
	private RenderTarget renderHeaderImage(String title, RenderTarget image, String subTitle) {
		AppContext2 engine = resources.getAppContext();
		
		RenderTarget pbc = ResolverRegistry.getInstance().resolve(CommandIds.ID_10003);
		
		// Records the header height as a side effect, for addTimezone.
		headerHeight = pbc.getHeight();
		
		TextMetrics font = engine.getFont(8);
		
		int width = pbc.getWidth();
		int height = pbc.getHeight();
		Bitmap dest = null;
		
		// The image height is replaced by getPreferredHeight, which is the header plus a bar of
		// font height + 4.
		height = getPreferredHeight();
		
		dest = RouteSummaryPanel.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		if (dest == null) {
			return null;
		}
		
		RenderSink g = engine.createSink(new Canvas(dest));
		
		int oldW = g.getColor();
		TextMetrics oldF = g.getFont();
		
		g.setFont(font);
		
		g.drawImage(pbc, 0, 0, engine.anchorLeft() | engine.anchorTop());
		
		int w = font.stringWidth(title);		
		// Centers title and icon together with a 4 px gap: width 240, text 100 and icon 20 give x
		// = (240 - 124) / 2 = 58, with the icon at 162.
		int x = (width - w - image.getWidth() - 4) >> 1;
		if (x < 0) {
			x = 0;
		}
		
		int y = (pbc.getHeight() - font.getHeight()) / 2;
		
		g.setColor(Color.WHITE);
		g.drawString(title, x, y, engine.anchorLeft() | engine.anchorTop());
		
		g.drawImage(image, ( x + w + 4 ), ((pbc.getHeight() - image.getHeight() ) / 2), engine.anchorLeft() | engine.anchorTop());
		
		g.setColor(Color.BLUE);

		y = pbc.getHeight();
		
		// The blue bar starts below the header and is 4 px taller than the font; the subtitle is
		// centered in it, 2 px down.
		g.fillRect(0, y, width, font.getHeight() + 4);
		
		g.setColor(Color.WHITE);
		
		x = ( (width - font.stringWidth(subTitle))>>1 );
		
		if (x < 0) {
			x = 0;
		}
		
		g.drawString(subTitle, x, y + (4>>1), engine.anchorLeft() | engine.anchorTop());

	
		g.setColor(oldW);
		g.setFont(oldF);
		
		return engine.wrapBitmap(dest);
	}
	
	/**
	 * Index 1 measures image 5 and any other index image 9005; the result is that image's height
	 * plus 4 plus the height of font 8, the same formula as getPreferredHeight.
	 */
	public int buildShortRows(int index) {
		AppContext2 engine = resources.getAppContext();
		
		RenderTarget bgMask = null; 
		
		if (index == 1) {
			bgMask = resources.getAppContext().getImage(5);
		}
		else {
			bgMask = resources.getAppContext().getImage(9005);
		}
		
		TextMetrics font = engine.getFont(8);
		
		int cH = bgMask.getHeight();
		
		return  cH +  4 + font.getHeight() ;
	}
	
	@Override
	public GameStateGroup buildHeader(RenderContext trip) {
		int mileage = 0;
		int numStops = 0;
		int speed = 0;
		byte roadType = 0;
		
		// GameData and Track supply the values through differently named getters; any other type
		// keeps zeros.
		if (trip instanceof GameData) {
			mileage = ((GameData) trip).getLives();
			roadType = (byte)minValue(((GameData) trip).getSlots());
			numStops = ((GameData) trip).getLevel2();
			speed = ((GameData) trip).getCoins();
			((GameData) trip).getTime2();
			
		} else if (trip instanceof Track) {
			mileage = ((Track) trip).getStartY();
			roadType = (byte)minValue(((Track) trip).getSegments());
			numStops = ((Track) trip).getStartX();
			speed = ((Track) trip).getSpeed();
			((Track) trip).getTimestamp();
		}
		
		AppContext2	engine = resources.getAppContext();
		DataStore rm = resources.getDataStore();
		StringSource su = resources.getStringSource();
		
		engine.createPanel(0);
		
		String s0;
		
		String text;
		
		s0 = rm.getString(5005);
		s0 = s0 + "  " + mileage;
		
		SettingsView lbl = engine.createLabel(s0, 0);
		lbl.setFocusable(false);
		lbl.setForeground(Color.BLACK, Color.WHITE);
		lbl.setBackground(0x00FFFFFF, 0x00FFFFFF);
		lbl.setBackgroundImages(CommandIds.ID_10024, CommandIds.ID_10024);
		
		String value = "  " + su.formatDistance(speed, true);
		
		text = rm.getString(5006);
		text = text + "   " + value;
		
		SettingsView lbl0 = engine.createLabel(text, 0);
		lbl0.setFocusable(false);
		lbl0.setFont(engine.getFont(5));
		lbl0.setLayout(engine.layoutDefault());
		lbl0.setForeground(Color.BLACK, Color.WHITE);
		lbl0.setBackground(0x00FFFFFF, 0x00FFFFFF);
		lbl0.setBackgroundImages(CommandIds.ID_10025, CommandIds.ID_10025);
		
		TextListener txtEx = ((WidgetFactory) engine).createMultiText(EventCodes.HEADER_TEXT, 0);
		
		String[] tmp = new String[2];
		tmp[0] = s0;
		tmp[1] = rm.getString(5006) + value;
		
		// Only the multi-text widget goes into the returned container, fed with the mileage line
		// and string 5006 followed by the formatted value.
		txtEx.onTexts(tmp);
		
		GameStateGroup grp = engine.createContainer(0);
		grp.addItem(txtEx);
		
		return grp;
	}
	
	@Override
	public int[] getDimensions() {
		
		WindowManager wm =(WindowManager)context4.getSystemService(Context.WINDOW_SERVICE);
		// The offset comes from a system property; a missing value uses the default "0", an
		// unparsable one leaves 0, and either way the full display height is returned.
		int offset = 0;
		try {
			offset= Integer.parseInt(System.getProperty("com.fenvovel.app.android.screen.offset", "0"));
		} catch (Throwable t){
			
		}
		return new int[] {wm.getDefaultDisplay().getWidth(), 
				wm.getDefaultDisplay().getHeight() - offset};
		
	}
	
	public Hashtable getCache() {
		return bitmapCache;
	}

	@Override
	public int getPreferredHeight() {
		AppContext2 engine = resources.getAppContext();
		
		// Header background height plus 4 plus the height of font 8; the same value sizes the
		// header image and is subtracted from the display height to give the free area.
		RenderTarget bgMask = ResolverRegistry.getInstance().resolve(CommandIds.ID_10003); 
		
		TextMetrics font = engine.getFont(8);
		
		int cH = bgMask.getHeight();
		
		return  cH +  4 + font.getHeight() ;
	}

	/**
	 * Row 0 holds the current display size minus the header, row 1 the size taken from the
	 * configured screen mode minus the short rows and the screen offset.
	 * */
	public int[][] getCellSizes() {
		// Allocates a 2 x 2 int array through reflection.
		int[] sizes = new int[] {2,2};
		int[][] dim = (int[][]) Array.newInstance(int.class, sizes);
		
		resources.getAppContext();
		WindowManager wm =(WindowManager)context4.getSystemService(Context.WINDOW_SERVICE);
		int rotation = wm.getDefaultDisplay().getOrientation();
		
		dim[0][0] = getDimensions()[0];
		dim[0][1] = (getDimensions()[1] - getPreferredHeight());
		
		String[] parts = ResolutionMatcher.getInstance().screenMode.split("X");
		int tmp = 0;
		int offset = 0;
		try {
			offset= Integer.parseInt(System.getProperty("com.fenvovel.app.android.screen.offset", "0"));
		} catch (Throwable t){
			
		}
		int width,height ;
		// When the display size equals the width and height parsed from the screen mode, the two
		// values are swapped; otherwise they are used in order. For mode "480X800" on a 480x800
		// display, width becomes 800 and height 480.
		if(wm.getDefaultDisplay().getHeight() == Integer.valueOf(parts[1])&&
				wm.getDefaultDisplay().getWidth() == Integer.valueOf(parts[0])){
			width = Integer.valueOf(parts[1]);
			height = Integer.valueOf(parts[0]);
		}else{
			width = Integer.valueOf(parts[0]) ;
			height =	Integer.valueOf(parts[1]);
		}
		// A rotation equal to either DisplaySettings dimension measures the short rows with image
		// 9005, any other rotation with image 5.
		if(rotation == DisplaySettings.getInstance().getDimensions()[0]||
				rotation == DisplaySettings.getInstance().getDimensions()[1]){
			tmp = buildShortRows(0);
		}else{
			tmp = buildShortRows(1);
		}
		dim[1][0] = 	width;
		// Row 1's height subtracts the short rows and the screen offset: 800 - 60 - 0 = 740.
		dim[1][1] =  height - tmp - offset;
		return dim;
	}
	
}
