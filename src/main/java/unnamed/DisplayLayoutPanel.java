/*
 * Lays out three children: a header at the origin, the outline content directly under it, and a
 * layer view that fills the screen area left beside or below the outline. computeOffsets finds the
 * layer's origin, and the layer's size is the screen size minus that origin. onDetach repeats the
 * computation and re-renders only when the layer's size differs from the new result. Width-52
 * events go to content and layer, and taking focus hands the layer to the page host.
 */
package unnamed;

import android.content.Context;
import android.view.WindowManager;

public class DisplayLayoutPanel extends ComponentGroup implements ClipSource {

	public PageHost container;
	public TextInputView layer;
	public ProfileCallback content;
	public GameStateGroup header;
	
	public DisplayLayoutPanel(int style, PageHost container, ProfileCallback outline, GameStateGroup header, Context context, AppContext2 factory) {
		super(style, context, factory);
	    this.container = container;
	    // The layer is bound to the page host, which must therefore also be a ScreenController or
	    // the cast fails.
	    layer = factory.createLayerView(-1, (ScreenController)container);
	    int[] windowSize = getScreenSize();
	    
	    content = outline;
	    this.header = header;
	    this.header.setX(0);
	    this.header.setY(0);
	    
	    content.setX(0);
	    content.setY(header.getHeight2());
	    
	    // E.g. a 480x800 screen, a 200-wide outline and header rows of 30 and 20 give offsets
	    // (195, 50) and a 285x750 layer.
	    int[] offset = computeOffsets( outline, header, windowSize);
	    
	    ((GameState) layer).setX( offset[0]);
	    ((GameState) layer).setY( offset[1]);
	    ((GameState) layer).setWidth( windowSize[0] - offset[0]);
	    ((GameState) layer).setHeight( windowSize[1] - offset[1]);

	    // Added in this order: header, content, layer.
	    addChild((GameState) header); addChild((GameState) content); addChild((GameState) layer);
	    
	    MapOverlay bg2 = ((WidgetFactory) factory).getDrawable();   
	    bg2.setEnabled(true);
		((MainView) layer).setDrawable(bg2);
		
	    setMaxWidth(Integer.MAX_VALUE);
	    setMaxHeight(Integer.MAX_VALUE);
	    
		setLayout(factory.createState(false));
	}

	
	private int[] computeOffsets( ProfileCallback outline, GameStateGroup header, int[] windowSize) {
	    int offsetX = 0;
	    int offsetY = 0;
	    
	    // The header's rows stack (the route summary's two, whose sum RouteSummaryPage.buildStepRow
	    // gives as the header's height), so its height is theirs together, not the first row's.
	    int rows = 0;
	    for (int i = 0; i < header.getChildCount2(); i++)
	      rows += header.getChild(i).getHeight2();
	    // Resizes the header as a side effect, so calling this method also changes the header's
	    // height.
	    if (header.getChild(0) != null)
	      header.setHeight(rows);
	    
	    // A narrower outline sits beside the layer, which starts 5 pixels inside it. A full-width
	    // outline pushes the layer below it, e.g. a 480-wide, 100-high outline under a 50-high
	    // header puts the layer at (0, 150).
	    if (outline.getWidth2() < windowSize[0]) {
	    	offsetX = outline.getWidth2() - 5;	//overlap the outline body a bit if it isn't full screen width
	    } else {
	    	offsetY += outline.getHeight2();
	    }
	    
	    offsetY += header.getHeight2();
	    
	    return new int[] {
	    		offsetX, offsetY
	    };
	}
	
	@Override
	public void onProfileLoaded( int param, int prog, String title, String message, String detail, boolean isError) {
		if (content != null)
			content.onProfileLoaded( param, prog, title, message, detail, isError);
	}
	
	@Override
	public boolean handleEvent(TextCursor event) {
	    boolean succ = false;
	    // Width-52 events go to both content and layer and are treated as handled regardless of
	    // their results.
	    if (event.getWidth() == 52) {
	      if (content != null)
	        content.handleEvent(event);
	      if (layer != null)
	        ((GameState) layer).handleEvent(event);
	      succ = true;
	    } else {
	      succ = super.handleEvent(event);
	    }
	    return succ;
	}
	
	
	@Override
	public void requestFocusView() {
		// The page host receives the layer, and the layer's owner is set to this panel before the
		// group takes focus.
		container.setData(layer);
		((GameState) layer).setOwner(this);
	    super.requestFocusView();
	}
	
	@Override
	public void onDetach() {
	    if (content instanceof ButtonWidget)
	      ((ButtonWidget)content).refreshImage();
	    
	 
		int[] windowSize = getScreenSize();
		int[] position = computeOffsets( content, header, windowSize);
		
		// Only a changed layer size triggers repositioning and a layout render; a moved origin
		// with the same size is left alone.
		if (layer.getHeight() == windowSize[1] - position[1] && layer.getWidth() == windowSize[0] - position[0]) {
			//do nothing, no change
		} else {
		    content.setX(0);
		    content.setY(header.getHeight2());
		    ((GameState) layer).setWidth( windowSize[0] - position[0]);
		    ((GameState) layer).setHeight( windowSize[1] - position[1]);
			
		    ((GameState) layer).setX(position[0]);
		    ((GameState) layer).setY(position[1]);
			this.getLayout().render(this);
		}
		
	}
	
	@Override
	public ProfileCallback getOutline() {
	    return content;
	}
	
	/**
	 * Reduces the display height by the offset in the same system property the progress panel
	 * reads; a missing or bad value counts as 0.
	 */
	public int[] getScreenSize() {
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		int adjust = 0;
		try {
			adjust = Integer.parseInt(System.getProperty("com.fenvovel.app.android.screen.offset", "0"));
		} catch (Throwable t) {}
		int adjustedHeight = wm.getDefaultDisplay().getHeight() - adjust;
		return new int[]{wm.getDefaultDisplay().getWidth(), adjustedHeight}; 
	}
	
}
