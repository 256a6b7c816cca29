/*
 * Fans progress updates out to an optional route view, gauge and label. The int passed as layer is
 * scaled into a remaining value and turned into a 0 to 100 completion figure for the gauge. The
 * label's text is chosen from the speech and zoom flags. Events of width 52 are broadcast to every
 * present child, and other events get the group's default handling. The screen size helper reads
 * the default display and reduces its height by an offset taken from a system property.
 */
package unnamed;

import android.content.Context;
import android.view.WindowManager;

public abstract class AbstractProgressPanel extends ComponentGroup implements LinkedNode {
	public TextInputView layer;
	public PageHost container;
	public RecordSink routeView;
	public SearchItemView gauge;		//optional
	public SearchItemView label;		//optional

	public AbstractProgressPanel(int style, Context context, AppContext2 factory) {
		super(style, context, factory);
	}
	
	/**
	 * Multiplies by SizeRanges.wideRanges[1] and shifts right by 13, which divides by 8192
	 * rounding toward negative infinity. The work is done in long, so the product is not limited
	 * to int range before the shift.
	 */
	private long scaleProgress(long value) {  
		return (value * SizeRanges.wideRanges[1]) >> 13;    
	}
	
	@Override
	public void submit(String media, String summary, String distance, int layer, String rating, String key, int code, int value, RenderTarget primary, RenderTarget list, int start, boolean next, boolean speech, boolean zoom, LayerInfo info) {
		if (routeView != null)
			routeView.submit(media, summary, distance, layer, rating, key, code, value, primary, list, start, next, speech, zoom, info);
		
		if (gauge != null) {
			int remaining = (int)scaleProgress( layer);
			String str = media;
			int completed = 0;
			// A remaining value above 500 leaves 0. Values from 6 to 500 map linearly, e.g. 250
			// gives 100 - 250*100/500 = 50. A value of 5 or less, negatives included, gives 100.
			if (remaining <= 500 && remaining > 5) {
				completed = 100 - (remaining * 100 / 500);
			} else if (remaining <= 5) {
				completed = 100;
			} 

			gauge.setQuery(str, completed, start);
		}
		
		if (label != null) {
			DataStore colors = factory.getDataStore();
			String text = distance;		
			// Speech takes precedence over zoom. Each puts a data-store string in front of media,
			// separated by a space, or uses the string alone when media is null. With neither flag
			// set, the distance text is shown.
			if (speech)
				text = (media != null ? colors.getString(1022) + " " + media : colors.getString(1022));
			else if (zoom)
				text = (media != null ? colors.getString(1023) + " " + media : colors.getString(1023));
			label.setQuery(text, 0, start);
		}
	}
	
	@Override
	public boolean handleEvent(TextCursor event) {
	    boolean succ = false;
	    // Width-52 events reach every present child and count as handled whatever the children
	    // return.
	    if (event.getWidth() == 52) {
          if (gauge != null)
        	  gauge.handleEvent(event);
          if (label != null)
        	  label.handleEvent(event);
          if (routeView != null)
        	  routeView.handleEvent(event);
	    	
	    	succ = true;
	    } else {
	    	succ = super.handleEvent(event);
	    }
	    return succ;
	}
	
	@Override
	public void setDepth(int index) {}
	@Override
	public RecordSink getNext() {
		return routeView;
	}
	
	public int[] getScreenSize() {
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		int adjust = 0;
		try {
			// A missing property yields 0, and an unparsable value throws inside parseInt and
			// leaves adjust at 0. E.g. a display height of 800 with offset 48 reports 752.
			adjust = Integer.parseInt(System.getProperty("com.fenvovel.app.android.screen.offset", "0"));
		} catch (Throwable t) {}
		int adjustedHeight = wm.getDefaultDisplay().getHeight() - adjust;
		return new int[]{wm.getDefaultDisplay().getWidth(), adjustedHeight}; 
	}

	public int getOrientation4() {
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getOrientation();
	}
}
