package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * TextView that offers key and touch input to MenuKeyHandler for its HtmlTextView before the
 * default handling.
 */
public class TextInputField extends TextView implements Snapshotter
{
    public final HtmlTextView htmlView;
    
    public TextInputField(HtmlTextView htmlView, Context context) 
    {
        super(context);
        this.htmlView = htmlView;
    }

    /**
     * The toolkit's colours come without alpha (0xRRGGBB), and its canvas draws them opaque
     * (CanvasPainter.setColor): the text here shows the same way, not transparent. Colour 0 is none
     * (a view whose colours were never set): the text keeps the theme's colour.
     */
    @Override
    public void setTextColor(int color)
    {
        if (color != 0) super.setTextColor(0xFF000000 | color);
    }

    @Override
    public GameState getSnapshot() 
    {
        return htmlView;
    }

    @Override
    public void reset() 
    {
    	// Invalidation is queued on the task runner; if submission throws, the view invalidates at
    	// once.
    	try
    	{
    		UiTaskRunner.getInstance().submit(new TextInputFieldInvalidator(this));
    	}
    	catch(Throwable t)
    	{
    		this.invalidate();
    	}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	// Each key callback goes to the handler method of the same name: down to onKeyDown, multiple
    	// to onKeyMultiple, up to onKeyUp. Keep this mapping when editing.
    	boolean ret = MenuKeyHandler.getInstance().onKeyDown(htmlView, keyCode, event);
    	if(!ret)
    	{
    		ret = super.onKeyDown(keyCode, event);
    	}
    	
        return ret;
    }
    
    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event)
    {
    	boolean ret = MenuKeyHandler.getInstance().onKeyMultiple(htmlView, keyCode, repeatCount, event);
    	if(!ret)
    	{
    		ret = super.onKeyMultiple(keyCode, repeatCount, event);
    	}

    	return ret;
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) 
    {
    	boolean ret = MenuKeyHandler.getInstance().onKeyUp(htmlView, keyCode, event);
    	if(!ret)
    	{
    		ret = super.onKeyUp(keyCode, event);
    	}
    		
        return ret;
    }
    
    @Override
    public boolean onPreDraw() 
    {
    	// The text is resolved again before every draw. A null or empty result keeps the current
    	// text.
    	if(HtmlTextView.getTextHolder(htmlView) != null)
    	{
    		String htmlContent = ResourceResolver.getInstance().resolve(HtmlTextView.getTextHolder(htmlView));
    		if(htmlContent != null && htmlContent.length() != 0)
    		{
    			this.setText(HtmlTextView.toHtmlText(htmlView, htmlContent));
    		}
    	}

    	return super.onPreDraw();
    }
    
    
    @Override
    public boolean onTouchEvent(MotionEvent event) 
    {
    	if(event.getAction() == MotionEvent.ACTION_DOWN)
    	{
    		this.requestFocus();
    	}
    	else if(event.getAction() == MotionEvent.ACTION_UP)
    	{
    		// A touch release is sent to the handler as a DPAD_CENTER press, so a tap acts as the
    		// centre key. Touch down only requests focus.
    		KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
    		boolean ret = MenuKeyHandler.getInstance().onKeyUp(htmlView, KeyEvent.KEYCODE_DPAD_CENTER, keyEvent);
    		return ret ? true : super.onTouchEvent(event);
    	}
    	return super.onTouchEvent(event);
    }
}
