package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;

/**
 * Shows a translucent box with a formatted "index of total" label, anchored with its bottom-right
 * corner at the margins set in the constructor.
 */
public class ScreenCanvas extends AbstractViewComponent implements TextInputView {
	private CanvasView view;
	private Object lock = new Object();
	private ZoomTables source;
	private ScreenController controller;
	private GameConfig listener;
	private Bitmap bitmap = null;

	public ScreenCanvas(int index, Context context, AppContext2 alignment, ScreenController controller, ZoomTables source) {
		super(index, context, alignment);
		this.source = source;
		this.controller = controller;
		controller.setInput(this);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int screenHeightOffset = 0;
		try {
			// The offset comes from a system property and defaults to 0. A missing or unparsable
			// value leaves it at 0, because every Throwable is swallowed.
			screenHeightOffset = Integer.parseInt(System.getProperty("com.fenvovel.app.android.screen.offset", "0"));
		} catch (Throwable t) {
		}
		// Width must be set before height. setMarginTop calls updateBitmap, which only builds the
		// view once marginLeft is already positive.
		setMarginLeft(wm.getDefaultDisplay().getWidth());
		setMarginTop(wm.getDefaultDisplay().getHeight() - screenHeightOffset);
	}

	private void resetContent() {

	}

	public void drawMarker(RenderSink canvas, int availHeight, int availWidth) {
	}

	/**
	 * Draws the formatted index label on a translucent box.
	 */
	public void drawCounter(RenderSink render, int index, int total) {
		StringSource formatter = getModel(this).getTextService().getFormatter();
		DataStore resources = getTheme(this).getStrings();
		Canvas surface = (Canvas) render.getSurface();
		TextMetrics oldCanvas = render.getFont();
		int oldColor = render.getColor();
		render.setFont(getConfig(this).getFont(2));
		Rect rect = new Rect();
		String template = resources.getString(1025);
		// Measured with "00" placeholders so the box width does not change as the numbers change.
		// Any label wider than that is cut off by the clip set below.
		int placeholder1 = render.getFont().stringWidth(formatter.formatWithArgs(template, new String[] {
				"00", "00" }))
				+ 10;
		int padding = 6;
		// For example, with a font ascent of 14 the box is 20 pixels high.
		int height = padding + render.getFont().getAscent();
		rect.left = getMarginLeft() - placeholder1;
		rect.top = getMarginTop() - height;
		rect.right = rect.left + placeholder1;
		rect.bottom = rect.top + height;
		render.setClip(rect.left, rect.top, rect.width(), rect.height());
		render.translate(rect.left, rect.top);
		Paint paint = new Paint();
		paint.setColor(0xa5000000);
		paint.setStyle(Paint.Style.FILL);
		surface.drawRect(0, 0, rect.width(), rect.height(), paint);
		render.setColor(-1);
		String textLabel = formatter.formatWithArgs(template, new String[] {
				"" + (index + 1), "" + total });
		int textLabelL = render.getFont().stringWidth(textLabel);
		render.drawString(textLabel, (rect.width() - textLabelL) / 2, (rect.height() - render.getFont().getAscent()) / 2,
				getTheme(this).getHCenter() | getTheme(this).getVCenter());
		// This undoes the earlier translate, then restores the font and color saved at the start,
		// so later drawing is not offset or restyled.
		render.translate(-rect.left, -rect.top);
		render.resetClip();
		render.setFont(oldCanvas);
		render.setColor(oldColor);
	}

	/**
	 * All of the static accessors below return the same factory field.
	 */
	public static AppContext2 getModel(ScreenCanvas map) {
		return map.factory;
	}

	public static ScreenController getController(ScreenCanvas map) {
		return map.controller;
	}

	public static AppContext2 getTheme(ScreenCanvas map) {
		return getModel(map);
	}

	public static AppContext2 getSettings(ScreenCanvas map) {
		return getModel(map);
	}

	public static AppContext2 getState(ScreenCanvas map) {
		return getSettings(map);
	}

	public static AppContext2 getConfig(ScreenCanvas map) {
		return getSettings(map);
	}

	public static AppContext2 getOptions(ScreenCanvas map) {
		return getSettings(map);
	}

	public static Object getLock(ScreenCanvas map) {
		return map.lock;
	}

	public void refresh() {
		view.reset();
	}

	public void setMarginLeft(int width) {
		super.setMarginLeft(width);
		// Margin sizes are mirrored into the controller so it works with the same dimensions.
		controller.setWidth(width);
	}

	public void setMarginTop(int height) {
		super.setMarginTop(height);
		updateBitmap();
		controller.setHeight(height);
	}

	private void updateBitmap() {
		// view stays null until both margins are positive. It is replaced only when its size no
		// longer matches the margins.
		if (marginLeft > 0 && marginTop > 0 && (view == null || view.getWidth() != marginLeft || view.getHeight() != marginTop)) {
			view = new CanvasView(this, marginLeft, marginTop, context);
		}
	}

	public View getView() {
		return view;
	}

	/** The size set through the margins. */
	@Override
	public int getWidth() {
		return marginLeft;
	}

	@Override
	public int getHeight() {
		return marginTop;
	}

	public boolean handleEvent(Event event) {
		return controller.handleEvent((TextCursor) event);
	}

	public void reset() {
		resetContent();
	}

	public boolean tryDrawCaption(RenderSink render, String text) {
		return false;
	}

	public boolean tryDrawFrame(RenderSink render) {
		return false;
	}

	public void setRequest(GameConfig listener) {
		this.listener = listener;
	}

	public void showMarker(int flag, int depth, boolean init) {

	}

	public void setHighlight(int[] values) {

	}

	public int getComponentWidth() {
		return Integer.MAX_VALUE;
	}

	public int getComponentHeight() {
		return Integer.MAX_VALUE;
	}

}
