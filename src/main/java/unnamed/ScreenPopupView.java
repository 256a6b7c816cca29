/*
 * Builds the page's input view through the app context and sizes it to the default display, less
 * an offset read from a system property. It then adds the view as a menu item with unlimited
 * maximum size. refresh() hands the view to the page and repeats the same sizing, so a later
 * display size is picked up.
 */
package unnamed;

import android.content.Context;
import android.view.WindowManager;

/**
 * Menu widget that hosts a full-screen input view (TextInputView) for a page, followed by a layout container.
 */
public class ScreenPopupView extends MenuWidget implements RefreshableView
{
	public PageHost page;
	public TextInputView screen;
	
	@SuppressWarnings("deprecation")
	public ScreenPopupView(int sizeAppContainer, PageHost _page, Context context, AppContext2 appContext)
	{
		super(sizeAppContainer, false, context, appContext, null);
		this.page = _page;
		// The page must also be a ScreenController, or this cast throws ClassCastException.
		this.screen = appContext.createInput(-1, (ScreenController)_page);
		
		WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		int mDrawStart = 0;
		// A missing property defaults to "0". A non-numeric value makes parseInt throw, and the
		// empty catch leaves the offset at 0. For example, a 1920-pixel display with the property
		// set to 48 gives a view height of 1872.
		try
		{
			mDrawStart = Integer.parseInt(System.getProperty("com.fenvovel.app.android.screen.offset", "0"));
		}
		catch(Throwable t)
		{
			
		}

		((GameState)screen).setWidth(manager.getDefaultDisplay().getWidth());
    	((GameState)screen).setHeight(manager.getDefaultDisplay().getHeight() - mDrawStart - 0);
    	
    	addItem((GameState)this.screen);
    	this.setMaxWidth(Integer.MAX_VALUE);
    	this.setMaxHeight(Integer.MAX_VALUE);
    	
    	setLayout(new LinearItemLayout(false, this.context, appContext));
	}
	
	@Override
	@SuppressWarnings("deprecation")
	public void refresh()
	{
		// setData runs before the resize, so the page first sees the view at its previous size.
		page.setData(this.screen);
		WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		int mDrawStart = 0;
		
		try
		{
			// Same fallback as in the constructor: any parse failure keeps the offset at 0.
			mDrawStart = Integer.parseInt(System.getProperty("com.fenvovel.app.android.screen.offset", "0"));
		}
		catch(Throwable t)
		{
			
		}
		((GameState)screen).setWidth(manager.getDefaultDisplay().getWidth());
    	((GameState)screen).setHeight(manager.getDefaultDisplay().getHeight() - mDrawStart - 0);
	}

	/** This popup is itself the component that the screen's views report. */
	@Override
	public GameState getSnapshot() {
		return this;
	}
}
