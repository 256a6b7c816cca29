/*
 * A panel component that keeps a value model, a title, an optional label, three images and several
 * rectangles, and shows them through a ControlButtonView built around it. The third image is
 * composed at construction from three pieces stretched to the title's width. Swapping the model
 * through setValue resets that view. getEntry resolves an image for whichever model is current.
 * Other classes in the package read and replace the panel's fields through the static accessors at
 * the end, since the fields are private.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

public class BarView extends AbstractViewComponent implements Holder,ValueSink{
	
	/**
	 * Stays null unless the seven-argument constructor is used.
	 */
	private String label = null;
	private ValueHolder2 model;
	private Rect boundsRect = new Rect();
	private Rect contentRect = new Rect();
	private Rect clipRect = new Rect();
	private Rect touchRect = new Rect();
	/**
	 * The x and y offsets change only through setLastX and setLastY; offsetY has no getter here.
	 */
	private float offsetX = 0;
	private float offsetY = 0;
	/**
	 * Fixed at 16 and read only through getPadding.
	 */
	private int padding = 16;
	private RenderTarget activeImage;
	private RenderTarget idleImage;
	private RenderTarget hoverImage;
	private String title;
	private LifecycleHandler host;
	private ControlButtonView contentView;

	public BarView(LifecycleHandler host, ValueHolder2 model, int id, String title, Context context,AppContext2 plat){
		super(id,context,plat);	
		this.model = model;
		this.host = host;
			
		this.idleImage = plat.getImage(244);
		this.activeImage = plat.getImage(246);
		// background width follows the title width, at least 70
		int v = plat.getFont(5).stringWidth(title)+20;
		// A title 30 pixels wide gives 50, which is raised to 70; one 80 pixels wide gives 100.
		if(v < 70) v = 70;
		// The three images are joined side by side into one bitmap of width v, then wrapped as a
		// render target.
		this.hoverImage = plat.createImage(MarkupText.composeHorizontal((Bitmap) plat.getImage(32).getBitmap(), (Bitmap) plat.getImage(34).getBitmap(), (Bitmap) plat.getImage(36).getBitmap(), v));
		this.title = title;
		// Built last, with this panel as its owner, after every image and the title are in place.
		this.contentView = new ControlButtonView(this, context);
	}
		
	public BarView(LifecycleHandler host, ValueHolder2 model, int id, String title, String label, Context context,AppContext2 plat){
		// The label argument is passed on as the title, so it is what sizes the composed
		// background; the title argument is then stored as the label.
		this(host,model,id,label,context,plat);
		this.label = title;
	}

	@Override
	public RenderTarget getEntry(){
		// Looks up the current model each call, so the result follows any model set later through
		// setValue.
		return ResolverRegistry.getInstance().resolve(OrientationImageCache.getInstance(), this.model);
	}
	
	@Override
	public void setValue(int i){};

	@Override
	public void setValue(ValueHolder2 h){
		this.model = h;
		
		// Reset after the swap so the view redraws from the new model.
		contentView.reset();
	}
	
	@Override
	public View getView(){
		return this.contentView;
	}
	
	@Override
	public boolean handleEvent(Event evt){
		// Never consumes an event, so it always passes on to other handlers.
		return false;
	}
	

    /**
     * Both stay 0 until the static setters store values.
     */
    private int preferredWidth;
    private int preferredHeight;

    // Static accessors for the painter view, which reads and writes this panel's fields.
    static AppContext2 getActiveFrame(BarView o) { return o.factory; }
    static RenderTarget getActiveImage(BarView o) { return o.activeImage; }
    static String getBadgeImage(BarView o) { return o.title; }
    /**
     * Every accessor typed AppContext2 returns the same inherited factory field, whatever its name
     * says.
     */
    static AppContext2 getBitmapCache(BarView o) { return o.factory; }
    static RenderTarget getCheckIcon(BarView o) { return o.hoverImage; }
    static Rect getContentRect(BarView o) { return o.contentRect; }
    static AppContext2 getController(BarView o) { return o.factory; }
    static AppContext2 getCursorFactory(BarView o) { return o.factory; }
    static AppContext2 getFlagsA(BarView o) { return o.factory; }
    static AppContext2 getFlagsB(BarView o) { return o.factory; }
    static AppContext2 getFlagsC(BarView o) { return o.factory; }
    static AppContext2 getFlagsD(BarView o) { return o.factory; }
    static AppContext2 getFlagsE(BarView o) { return o.factory; }
    static AppContext2 getFlagsF(BarView o) { return o.factory; }
    static AppContext2 getFocusFrame(BarView o) { return o.factory; }
    static AppContext2 getHoverFrameB(BarView o) { return o.factory; }
    static AppContext2 getHoverFrameSource(BarView o) { return o.factory; }
    static AppContext2 getIconA(BarView o) { return o.factory; }
    static AppContext2 getIconB(BarView o) { return o.factory; }
    static AppContext2 getIconC(BarView o) { return o.factory; }
    static AppContext2 getIconFlagsA(BarView o) { return o.factory; }
    static AppContext2 getIconFlagsB(BarView o) { return o.factory; }
    static RenderTarget getIdleImage(BarView o) { return o.idleImage; }
    static AppContext2 getLabelOwner(BarView o) { return o.factory; }
    static String getLabelText(BarView o) { return o.label; }
    static float getLastX(BarView o) { return o.offsetX; }
    static LifecycleHandler getListener(BarView o) { return o.host; }
    static AppContext2 getOverlayA(BarView o) { return o.factory; }
    static AppContext2 getOverlayB(BarView o) { return o.factory; }
    static int getPadding(BarView o) { return o.padding; }
    static int getPreferredHeight(BarView o) { return o.preferredHeight; }
    static int getPreferredWidth(BarView o) { return o.preferredWidth; }
    static AppContext2 getPressedFrameB(BarView o) { return o.factory; }
    static AppContext2 getPressedFrameSource(BarView o) { return o.factory; }
    static Rect getRect(BarView o) { return o.boundsRect; }
    static Rect getSecondRect(BarView o) { return o.touchRect; }
    static ValueHolder2 getSource(BarView o) { return o.model; }
    static AppContext2 getTextPaint(BarView o) { return o.factory; }
    static AppContext2 getTextPaintOwner(BarView o) { return o.factory; }
    static Rect getTextRect(BarView o) { return o.clipRect; }
    static void setLastX(BarView o, float v) { o.offsetX = v; }
    static void setLastY(BarView o, float v) { o.offsetY = v; }
    static void setPreferredWidth(BarView o, int v) { o.preferredWidth = v; }
    static void setPreferredHeight(BarView o, int v) { o.preferredHeight = v; }
    /**
     * These three setters write fields that differ from their names: the pressed frame goes to
     * idleImage, the hover frame to activeImage, and the icon to hoverImage.
     */
    static void setPressedFrame(BarView o, RenderTarget v) { o.idleImage = v; }
    static void setHoverFrame(BarView o, RenderTarget v) { o.activeImage = v; }
    static void setIconImage(BarView o, RenderTarget v) { o.hoverImage = v; }
}
