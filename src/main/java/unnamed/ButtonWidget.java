package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * One page of a paged profile list: "slot of count" with left and right arrows, a status line, a
 * subtitle and a scrolling title, painted by a DisplayView over the background image. Touches on
 * the arrows become left/right soft-key commands.
 */
public class ButtonWidget extends ComponentGroup implements ProfileCallback {
	public RenderTarget image;
	private DisplayView view;

	public TextMetrics focusFrame = factory.getTextMetrics(12);
	public TextMetrics normalFrame = factory.getTextMetrics(12);
	public TextMetrics activeFrame = factory.getTextMetrics(12);
	public TextMetrics textFont = factory.getTextMetrics(13);

	/** Left arrow column, right arrow column, then the status, counter, subtitle and title rows. */
	public Rect upArea = new Rect();
	public Rect downArea = new Rect();
	public Rect leftArea = new Rect();
	public Rect rightArea = new Rect();
	public Rect bounds = new Rect();
	public Rect textBounds = new Rect();

	public boolean[] pressed = new boolean[2];
	public MotionEvent lastEvent;

	public int slot;
	public int itemId;
	public String label;
	public String description;
	public String hint;
	public int scrollOffset;

	public ButtonWidget(int id, Context context, AppContext2 factory, RenderTarget image) {
		super(id, context, factory);
		this.image = image;
		setWidth(image.getWidth());
		setHeight(image.getHeight());
		this.view = new DisplayView(this, context, (Bitmap) image.getBitmap());
	}

	@Override
	public void onProfileLoaded(int type, int id, String one, String two, String full, boolean other) {
		// New texts start the title scroll again from its left edge.
		this.slot = type;
		this.itemId = id;
		this.label = one;
		this.description = two;
		this.hint = full;
		this.scrollOffset = 0;
		this.view.reset();
	}

	public int getContentHeight() {
		return this.height;
	}

	/** Shows the background image again and takes its size. */
	public void refreshImage() {
		this.view.setImageBitmap((Bitmap) this.image.getBitmap());
		setWidth(this.image.getWidth());
		setHeight(this.image.getHeight());
	}

	/**
	 * A tick (52) scrolls a title wider than its row by 10 px; a touch (2) on an arrow column
	 * presses it on DOWN and sends the left or right soft key on UP.
	 */
	@Override
	public boolean handleEvent(TextCursor cursor) {
		if (cursor.getWidth() == 52) {
			if (this.hint != null && textBounds.width() > 0) {
				int width = this.textFont.stringWidth(this.hint);
				if (width > textBounds.width()) {
					this.scrollOffset = width + 10 > textBounds.width() + this.scrollOffset ? this.scrollOffset + 10 : -10;
					this.view.reset();
				}
			}
			return true;
		}
		if (cursor.getWidth() == 2 && this.lastEvent != null) {
			MotionEvent touch = this.lastEvent;
			this.lastEvent = null;
			int side = upArea.contains((int) touch.getX(), (int) touch.getY()) ? 0
					: downArea.contains((int) touch.getX(), (int) touch.getY()) ? 1 : -1;
			if (side < 0) {
				return false;
			}
			if (touch.getAction() == MotionEvent.ACTION_DOWN) {
				this.pressed[side] = true;
				this.view.reset();
				return true;
			}
			if (touch.getAction() == MotionEvent.ACTION_UP && this.pressed[side]) {
				this.pressed[side] = false;
				this.view.reset();
				cursor.setTarget(side == 0 ? factory.getLeftCode() : factory.getRightCode());
				cursor.setX(factory.getCommandType());
			}
			return false;
		}
		return super.handleEvent(cursor);
	}

	@Override
	public View getView() {
		return this.view;
	}

	static Context getAppContext(ButtonWidget o) { return o.context; }
	static int getPortraitWidth(ButtonWidget o) { return o.height; }
	static int getPortraitHeight(ButtonWidget o) { return o.width; }
	static AppContext2 getRendererFactory(ButtonWidget o) { return o.factory; }
	static AppContext2 getResources(ButtonWidget o) { return o.factory; }
	static AppContext2 getFontConfig(ButtonWidget o) { return o.factory; }
	static AppContext2 getPortraitSettings(ButtonWidget o) { return o.factory; }
	static AppContext2 getThemeConfig(ButtonWidget o) { return o.factory; }
	static AppContext2 getSoundConfig(ButtonWidget o) { return o.factory; }
	static AppContext2 getInputConfig(ButtonWidget o) { return o.factory; }
	static AppContext2 getMenuConfig(ButtonWidget o) { return o.factory; }
	static AppContext2 getBaseConfig(ButtonWidget o) { return o.factory; }
	static AppContext2 getLayoutConfig(ButtonWidget o) { return o.factory; }
	static AppContext2 getColorConfig(ButtonWidget o) { return o.factory; }
	static AppContext2 getIconConfig(ButtonWidget o) { return o.factory; }
	static AppContext2 getStyleConfig(ButtonWidget o) { return o.factory; }
	static AppContext2 getAnimConfig(ButtonWidget o) { return o.factory; }
	static AppContext2 getTimerConfig(ButtonWidget o) { return o.factory; }
	static AppContext2 getAudioConfig(ButtonWidget o) { return o.factory; }
	static AppContext2 getNetConfig(ButtonWidget o) { return o.factory; }
	static AppContext2 getSaveConfig(ButtonWidget o) { return o.factory; }
	static AppContext2 getRankConfig(ButtonWidget o) { return o.factory; }
	static AppContext2 getScoreConfig(ButtonWidget o) { return o.factory; }
	static AppContext2 getMainConfig(ButtonWidget o) { return o.factory; }
	static AppContext2 getLevelConfig(ButtonWidget o) { return o.factory; }
}
