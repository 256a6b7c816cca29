/*
 * Scrolls one line of text across the panel on tick events and turns touches on its left, right
 * and select areas into command events. onProfileLoaded supplies the strings. The painter view
 * fills the bounds rectangles, stores the latest touch and supplies the pressed flags through the
 * static accessors at the end. handleEvent then reads that touch once and clears it, so a touch is
 * only acted on by the next event whose width is 2.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * A panel that scrolls a line of text and reacts to touches on its left and
 * right areas.
 */
public class MarqueeTextPanel extends ComponentGroup implements ProfileCallback {
	
	/**
	 * The image the panel was sized from; the painter can swap it through setResource.
	 */
	private RenderTarget resource = null;
	
	private KeyOverlayView view;
	
	private TextMetrics leftRenderer = factory.getTextMetrics(12);
	private TextMetrics rightRenderer = factory.getTextMetrics(12);
	private TextMetrics measurer = factory.getTextMetrics(13);
	
	/**
	 * Written by the painter through setLastTouch; every touch path in handleEvent ends by setting
	 * it back to null.
	 */
	private MotionEvent lastTouch;
	private Rect leftBounds = new Rect();
	private Rect rightBounds = new Rect();
	private Rect topBounds = new Rect();
	private Rect panelBounds = new Rect();
	private Rect textBounds = new Rect();
	/**
	 * Never allocated here; it must be set through setPressed before a touch lands in the left or
	 * right bounds, since index 0 and index 1 are read there.
	 */
	private boolean[] pressed;
	
	private int index;
	
	private int count;
	
	private String label;
	private String text;
	private String fullText;
	/**
	 * Horizontal shift of the full text. It restarts at 0 for each new profile and steps by 10 on
	 * each tick.
	 */
	private int scrollOffset;
	
	public MarqueeTextPanel(int id, Context ctx, AppContext2 app) {
		super(id, ctx, app);
		
		// The panel takes the image's size, so the bounds the painter computes fall within that
		// bitmap.
		RenderTarget image = app.getImage(202);
		setWidth(image.getWidth());
		setHeight(image.getHeight());
		view = new KeyOverlayView(this, ctx, (Bitmap) image.getBitmap());
		
		setLayout(app.createState(true));
		resource = image;
	}

	/**
	 * Strict comparisons: a point on an edge is outside, e.g. x equal to r.left gives false.
	 */
	private boolean isInside(float x, float y, Rect r) {
		return x > r.left && x < r.right && y > r.top && y < r.bottom;		
	}
	
	@Override
	public void onProfileLoaded(int type, int id, String one, String two,
			String full, boolean other) {
		index = type;
		count = id;
		label = one;
		text = two;
		fullText = full;
		// A new text always starts unscrolled.
		scrollOffset = 0;
		view.reset();
	}
	
	/**
	 * Handles touch and tick events. Touch events update the pressed state of
	 * the left and right areas. Tick events update the scroll offset of the text.
	 * 
	 * @param cursor
	 *   encapsulates the input events
	 * @return
	 *   true if the event was consumed
	 */
	@Override
	public boolean handleEvent(TextCursor cursor) {
		
		boolean changed = false;
		
		// Tick event. With text 150 wide in bounds 100 wide, width becomes 160 and the offset
		// climbs 0, 10, ... 60. At 60, 160 is not above 160, so it drops to -10 and the cycle
		// repeats. Text that fits is never scrolled.
		if (cursor.getWidth() == 52) {
			if (textBounds.width() > 0 && measurer != null && fullText != null) {
				
				int width = measurer.stringWidth(fullText);
				
				if (width > textBounds.width()) {
					width += 10;
					if (width > textBounds.width() + scrollOffset) {
						scrollOffset += 10;					
					} else
						scrollOffset = -10;
					view.reset();
				}
			}
			
			// Ticks report a change even when nothing moved.
			changed = true;
		} else if (cursor.getWidth() == 2 && lastTouch != null) {
			
			float x = lastTouch.getX();
			float y = lastTouch.getY();
			
			if (isInside(x, y, leftBounds)) {
				if (lastTouch.getAction() == MotionEvent.ACTION_UP) {
					
					// Release after a press here rewrites the cursor into the left command. The
					// code then falls through and returns false, so the rewritten cursor is left
					// to other handlers.
					if (pressed[0]) {
						pressed[0] = false;
						cursor.setTarget(factory.getLeftCode());
						cursor.setX(factory.getCommandType());
					} else {
						// A release without a matching press clears both flags and is swallowed.
						pressed[0] = false;
						pressed[1] = false;
						lastTouch = null;
						return true;
					}
				} else if (lastTouch.getAction() == MotionEvent.ACTION_DOWN) {
					
					// A press only marks the area. The command fires on the matching release.
					pressed[0] = true;
					
					view.reset();
					lastTouch = null;
					return true;
				}
			} else if (isInside(x, y, rightBounds)) {
				
				if (lastTouch.getAction() == MotionEvent.ACTION_UP) {
					
					if (pressed[1]) {
						pressed[1] = false;
						cursor.setTarget(factory.getRightCode());
						cursor.setX(factory.getCommandType());
					} else {
						pressed[0] = false;
						pressed[1] = false;
						lastTouch = null;
						return true;
					}
				} else if (lastTouch.getAction() == MotionEvent.ACTION_DOWN) {
					
					pressed[1] = true;
					
					view.reset();
					lastTouch = null;
					return true;
				}
			} else if (cursor.getHeight() == factory.getSelectKey()) {
				
				// Touches outside both areas count only when the cursor already carries the select
				// key. The press is swallowed, and the release is rewritten as a select command.
				if (lastTouch.getAction() == MotionEvent.ACTION_DOWN)
				{
					lastTouch = null;
					return true;
				}
				else if (lastTouch.getAction() == MotionEvent.ACTION_UP) {
					cursor.setTarget(factory.getSelectKey());
					cursor.setX(factory.getCommandType());
				}
			}
				
			// Any other action, such as a move, is dropped and the event is left unconsumed.
			lastTouch = null;
			changed = false;
		}
		return changed;
	}
	
	@Override
	public View getView() {
		return view;
	}

    // Static accessors for the painter view, which reads and writes this panel's fields.
    static int getCount(MarqueeTextPanel o) { return o.count; }
    static String getFullText(MarqueeTextPanel o) { return o.fullText; }
    /**
     * These three return the inherited width field.
     */
    static int getHeightF(MarqueeTextPanel o) { return o.width; }
    static int getHeightH(MarqueeTextPanel o) { return o.width; }
    static int getHeightM(MarqueeTextPanel o) { return o.width; }
    /**
     * Each of these returns the inherited factory.
     */
    static AppContext2 getHostC(MarqueeTextPanel o) { return o.factory; }
    static AppContext2 getHostC2(MarqueeTextPanel o) { return o.factory; }
    static AppContext2 getHostD(MarqueeTextPanel o) { return o.factory; }
    static AppContext2 getHostF(MarqueeTextPanel o) { return o.factory; }
    static AppContext2 getHostG(MarqueeTextPanel o) { return o.factory; }
    static AppContext2 getHostI(MarqueeTextPanel o) { return o.factory; }
    static AppContext2 getHostJ(MarqueeTextPanel o) { return o.factory; }
    static AppContext2 getHostK(MarqueeTextPanel o) { return o.factory; }
    static AppContext2 getHostL(MarqueeTextPanel o) { return o.factory; }
    static AppContext2 getHostM(MarqueeTextPanel o) { return o.factory; }
    static AppContext2 getHostN(MarqueeTextPanel o) { return o.factory; }
    static AppContext2 getHostP(MarqueeTextPanel o) { return o.factory; }
    static AppContext2 getHostQ(MarqueeTextPanel o) { return o.factory; }
    static AppContext2 getHostR(MarqueeTextPanel o) { return o.factory; }
    static AppContext2 getHostU(MarqueeTextPanel o) { return o.factory; }
    static AppContext2 getHostV(MarqueeTextPanel o) { return o.factory; }
    static AppContext2 getHostY(MarqueeTextPanel o) { return o.factory; }
    static AppContext2 getHostZ(MarqueeTextPanel o) { return o.factory; }
    static int getIndex(MarqueeTextPanel o) { return o.index; }
    static String getLabel(MarqueeTextPanel o) { return o.label; }
    static Rect getLeftBounds(MarqueeTextPanel o) { return o.leftBounds; }
    static TextMetrics getLeftRenderer(MarqueeTextPanel o) { return o.leftRenderer; }
    static TextMetrics getMeasurer(MarqueeTextPanel o) { return o.measurer; }
    static Rect getPanelBounds(MarqueeTextPanel o) { return o.panelBounds; }
    static boolean[] getPressed(MarqueeTextPanel o) { return o.pressed; }
    static RenderTarget getResource(MarqueeTextPanel o) { return o.resource; }
    static void setResource(MarqueeTextPanel o, RenderTarget v) { o.resource = v; }
    static Rect getRightBounds(MarqueeTextPanel o) { return o.rightBounds; }
    static TextMetrics getRightRenderer(MarqueeTextPanel o) { return o.rightRenderer; }
    static int getScrollOffset(MarqueeTextPanel o) { return o.scrollOffset; }
    static String getText(MarqueeTextPanel o) { return o.text; }
    static Rect getTextBounds(MarqueeTextPanel o) { return o.textBounds; }
    static Rect getTopBounds(MarqueeTextPanel o) { return o.topBounds; }
    /**
     * These three return the inherited height field.
     */
    static int getWidthD(MarqueeTextPanel o) { return o.height; }
    static int getWidthK(MarqueeTextPanel o) { return o.height; }
    static int getWidthN(MarqueeTextPanel o) { return o.height; }
    static void setLastTouch(MarqueeTextPanel o, MotionEvent v) { o.lastTouch = v; }
    static void setPressed(MarqueeTextPanel o, boolean[] v) { o.pressed = v; }
}
