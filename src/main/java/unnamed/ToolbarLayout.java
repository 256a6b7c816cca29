package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

public class ToolbarLayout extends ItemView {
	public Updatable config;
	public RenderTarget icon = null;
	public TextMetrics measurePaint = null;
	public TextMetrics wordPaint = null;
	public TextMetrics spacePaint = null;
	public RenderTarget leftIcon = null;
	public RenderTarget rightIcon = null;
	public Progress model;
	public Rect clipRect = new Rect();
	public Rect titleRect = new Rect();
	public Rect signalRect = new Rect();
	public Rect iconRect = new Rect();
	private int scrollOffset;
	private boolean highlighted = false;
	

	public ToolbarLayout(int w, Context context, Progress model, AppContext2 i,
			Updatable config) {
		super(w, context, i);
		this.model = model;
		this.config = config;
		this.contentView = new PageRenderer(this, context, null);
		this.pager = i.getFont(7);
		this.measurePaint = i.getFont(13);
		this.thumbnail = i.getImage(203);
		this.banner = i.getImage(204);
		setLayout(i.createState(true));
		this.wordPaint = i.getFont(22);
		this.spacePaint = i.getFont(5);
		layoutItems();
	}

	private int measureText(String name, TextMetrics paint1,
			TextMetrics paint2, int space) {
		int w = 0;
		if (name.indexOf(" ") != -1) {
			w += paint1.stringWidth(name.substring(0, name.indexOf(" ")));
			w += paint2.stringWidth(name.substring(name.indexOf(" ") + 1));
			w += space;
		} else {
			w = paint1.stringWidth(name);
		}
		return w;
	}

	private int[] layoutItems() {
		RenderTarget l = ResolverRegistry.getInstance().resolve(EventCodes.CODE_S);
		int h = l.getHeight();
		int w = l.getWidth();
		if (this.imageWidth != w || this.imageHeight != h) {
			this.contentView.setImageBitmap((Bitmap) l.getBitmap());
			this.imageWidth = w;
			this.imageHeight = h;
		}
		if (this.highlighted) {
			this.icon = this.factory.getImage(20048);
		} else {
			this.icon = this.factory.getImage(20049);
		}
		if (this.cover != null) {
			this.clipBounds.left = 5;
			this.clipBounds.top = 0;
			this.clipBounds.right = this.clipBounds.left + this.cover.getWidth();
			this.clipBounds.bottom = h;
		} else {
			this.clipBounds.left = 5;
			this.clipBounds.top = 0;
			this.clipBounds.right = this.clipBounds.left + 62;
			this.clipBounds.bottom = h;
		}
		int iconWidth = 0;

		if (this.icon != null) {
			iconWidth = this.icon.getWidth();

			if ("320X240"
					.equalsIgnoreCase(ResolutionMatcher.getInstance().screenMode)
					|| "400X240".equalsIgnoreCase(ResolutionMatcher
							.getInstance().screenMode))
				this.iconRect.left = (this.clipBounds.right + 20);
			else {
				this.iconRect.left = (this.clipBounds.right + 25);
			}
			if (("1280X800".equalsIgnoreCase(ResolutionMatcher.getInstance().screenMode))
					|| ("1280X720".equalsIgnoreCase(ResolutionMatcher
							.getInstance().screenMode))) {
				this.iconRect.left = (this.clipBounds.right + 80);
			}
			this.iconRect.top = (h / 2);
			this.iconRect.right = (this.iconRect.left + iconWidth);
			this.iconRect.bottom = h;
		} else {
			Rect r2 = this.iconRect;
			Rect r3 = this.iconRect;
			Rect r4 = this.iconRect;
			this.iconRect.bottom = 0;
			r4.top = 0;
			r3.right = 0;
			r2.left = 0;
		}

		if (this.publishedDate != null) {
			if ("320X240".equalsIgnoreCase(ResolutionMatcher.getInstance().screenMode)
					|| "400X240".equalsIgnoreCase(ResolutionMatcher
							.getInstance().screenMode))
				this.bounds.left = (this.clipBounds.right + 20 + iconWidth);
			else {
				this.bounds.left = (this.clipBounds.right + 25 + iconWidth);
			}
			if (("1280X800".equalsIgnoreCase(ResolutionMatcher.getInstance().screenMode))
					|| ("1280X720".equalsIgnoreCase(ResolutionMatcher
							.getInstance().screenMode))) {
				this.bounds.left = (this.clipBounds.right + 80 + iconWidth);
			}
			this.bounds.top = (h / 2);
			this.bounds.right = (this.bounds.left + measureText(
					this.publishedDate, this.wordPaint, this.spacePaint, 5));
			this.bounds.bottom = h;
		} else {
			Rect r2 = this.bounds;
			Rect r3 = this.bounds;
			Rect r4 = this.bounds;
			this.bounds.bottom = 0;
			r4.top = 0;
			r3.right = 0;
			r2.left = 0;
		}
		if (this.author != null) {
			this.paddingBounds.left = (w - this.pager.stringWidth(this.author) - 10);
			this.paddingBounds.top = (h / 2);
			this.paddingBounds.right = (w);
			this.paddingBounds.bottom = h;
		} else {
			Rect r2 = this.paddingBounds;
			Rect r3 = this.paddingBounds;
			Rect r4 = this.paddingBounds;
			this.paddingBounds.bottom = 0;
			r4.top = 0;
			r3.right = 0;
			r2.left = 0;
		}

		if (DisplaySettings.getInstance().isCompact()) {
			this.signalRect.left = (this.clipBounds.right + 38);
			this.signalRect.top = 0;
			this.signalRect.right = (w - 45);
			this.signalRect.bottom = (h / 2);
		} else {
			this.signalRect.left = (this.clipBounds.right + 25);
			this.signalRect.top = 0;
			this.signalRect.right = w;
			this.signalRect.bottom = (h / 2);
		}

		int p = 0;
		if ((this.model != null) && (this.model.getRoute() == 1)) {
			RenderTarget iv = this.factory.getImage(42);
			if (iv != null)
				p = iv.getWidth() + 2;
		}
		this.signalRect.right -= p;
		return new int[] { w, h };
	}

	@Override
	public void submit(String key, String title, String publishedDate, int trackNumber, String author, String genre, int duration,
			int layerIndex, RenderTarget icon, RenderTarget cover,
			int year, boolean mime, boolean volumeBtn, boolean shuffleBtn, LayerInfo q) {
		if ((key == null) || (!key.equals(this.title)))
			this.scrollOffset = 0;
		super.submit(key, title, publishedDate, trackNumber, author, genre, duration, layerIndex, icon,
				cover, year, mime, volumeBtn, shuffleBtn, q);
	}

	public void setHighlighted(boolean highlighted, boolean redraw) {
		this.highlighted = highlighted;
		if (this.highlighted) {
			this.icon = this.factory.getImage(20048);
		} else {
			this.icon = this.factory.getImage(20049);
		}

		if (redraw) {
			this.contentView.reset();
		}

	}

	@Override
	public boolean handleEvent(TextCursor event) {
		if (event.getWidth() == 52) {
			if ((this.measurePaint == null) || (this.title == null)
					|| (this.title.length() == 0)) {
				return false;
			}
			int tw = this.measurePaint.stringWidth(this.title);
			if (tw > this.signalRect.width()) {
				tw += 10;
				if (tw > this.signalRect.width() + this.scrollOffset) {
					this.scrollOffset += 10;
				} else
					this.scrollOffset = -10;
				this.contentView.reset();
			} else if (this.scrollOffset != 0) {
				this.scrollOffset = 0;
				this.contentView.reset();
			}
			return true;
		}
		return false;
	}

    private int imageWidth;
    private int imageHeight;

    // Static accessors for the painter view, which reads and writes this panel's fields.
    static AppContext2 badgeAnchorsH(ToolbarLayout o) { return o.factory; }
    static AppContext2 badgeAnchorsH480(ToolbarLayout o) { return o.factory; }
    static AppContext2 badgeAnchorsH854(ToolbarLayout o) { return o.factory; }
    static AppContext2 badgeAnchorsV(ToolbarLayout o) { return o.factory; }
    static AppContext2 badgeAnchorsV480(ToolbarLayout o) { return o.factory; }
    static AppContext2 badgeAnchorsV854(ToolbarLayout o) { return o.factory; }
    static int getHeight7(ToolbarLayout o) { return o.imageHeight; }
    static int getHeightValue(ToolbarLayout o) { return o.imageHeight; }
    static int[] getLayoutSize(ToolbarLayout o) { return o.layoutItems(); }
    static int getScrollOffset(ToolbarLayout o) { return o.scrollOffset; }
    static int getWidth7(ToolbarLayout o) { return o.imageWidth; }
    static int getWidthValue(ToolbarLayout o) { return o.imageWidth; }
    static AppContext2 headerImageAnchorsH(ToolbarLayout o) { return o.factory; }
    static AppContext2 headerImageAnchorsV(ToolbarLayout o) { return o.factory; }
    static AppContext2 headerImages(ToolbarLayout o) { return o.factory; }
    static AppContext2 headerTextAnchorsH(ToolbarLayout o) { return o.factory; }
    static AppContext2 headerTextAnchorsV(ToolbarLayout o) { return o.factory; }
    static AppContext2 iconAnchorsH(ToolbarLayout o) { return o.factory; }
    static AppContext2 iconAnchorsV(ToolbarLayout o) { return o.factory; }
    static AppContext2 labelAnchorsH(ToolbarLayout o) { return o.factory; }
    static AppContext2 labelAnchorsV(ToolbarLayout o) { return o.factory; }
    static AppContext2 leftArrowAnchorsH(ToolbarLayout o) { return o.factory; }
    static AppContext2 leftArrowAnchorsV(ToolbarLayout o) { return o.factory; }
    static AppContext2 leftArrowImages(ToolbarLayout o) { return o.factory; }
    static AppContext2 leftArrowPressedImages(ToolbarLayout o) { return o.factory; }
    static AppContext2 leftArrowReleasedImages(ToolbarLayout o) { return o.factory; }
    static AppContext2 pictureAnchorsH(ToolbarLayout o) { return o.factory; }
    static AppContext2 pictureAnchorsV(ToolbarLayout o) { return o.factory; }
    static AppContext2 rightArrowAnchorsH(ToolbarLayout o) { return o.factory; }
    static AppContext2 rightArrowAnchorsV(ToolbarLayout o) { return o.factory; }
    static AppContext2 rightArrowImages(ToolbarLayout o) { return o.factory; }
    static AppContext2 rightArrowPressedImages(ToolbarLayout o) { return o.factory; }
    static AppContext2 rightArrowReleasedImages(ToolbarLayout o) { return o.factory; }
    static AppContext2 suffixAnchorsH(ToolbarLayout o) { return o.factory; }
    static AppContext2 suffixAnchorsV(ToolbarLayout o) { return o.factory; }
}
