/*
 * Shows a FocusIconView as an ImageView. The focused or unfocused bitmap is resolved through
 * ResolverRegistry and swapped on focus changes and again at measure time. Drawing lets ImageView
 * paint the bitmap first, then attaches the canvas to the owner's RenderSink so the icon can draw
 * on top. Key, touch and trackball input goes first to ContextMenuHandler for this icon, and the
 * ImageView default runs only when the handler reports the event unhandled. reset posts a
 * ViewRefresher to UiTaskRunner and falls back to invalidating directly if posting throws.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

public class FocusImageView extends ImageView implements Snapshotter
{
    public final FocusIconView focusIcon;

    public FocusImageView(FocusIconView field, boolean exclusive, Context context)
    {
        super(context);

        this.focusIcon = field;

        // Only exclusive views become focusable in touch mode and clickable. Other views keep the
        // ImageView defaults, so a tap cannot give them focus.
        if (exclusive)
        {
            this.setFocusable(true);
            this.setFocusableInTouchMode(true);
            this.setClickable(true);
        }

        // At construction only the unfocused bitmap is set. A null icon leaves the view empty
        // until a focus change or a measure pass finds one.
        if (field.unfocusedIcon != null)
        {
            this.setImageBitmap((Bitmap)ResolverRegistry.getInstance().resolve(field.unfocusedIcon).getBitmap());
        }
    }

    @Override
    public GameState getSnapshot()
    {
        return this.focusIcon;
    }

    @Override
    public void reset()
    {
        try
        {
            // Any Throwable, including one from getInstance, falls back to invalidating on the
            // current thread.
            UiTaskRunner.getInstance().post(new ViewRefresher(this));
        }
        catch (Throwable e)
        {
            this.invalidate();
        }
    }

    @Override
    public void onDraw(Canvas palette)
    {
        super.onDraw(palette);

        // This must run after super.onDraw so the icon's onBind output is painted over the bitmap
        // and not under it.
        RenderSink renderer = FocusIconView.getOwner(this.focusIcon).beginDraw(null);
        renderer.attach(palette);

        this.focusIcon.onBind(renderer);
    }

    @Override
    public void onFocusChanged(boolean shift, int field, Rect pointer)
    {
    	ValueHolder2 state;
    	
        // shift is the gain-focus flag. true picks the focused icon and false the unfocused one.
        if (shift)
        {
        	state = this.focusIcon.focusedIcon;
        }
        else
        {
        	state = this.focusIcon.unfocusedIcon;
        }

        // A missing icon for the new state leaves the previous bitmap in place.
        if (state != null)
        {
            this.setImageBitmap((Bitmap)ResolverRegistry.getInstance().resolve(state).getBitmap());
        }

        super.onFocusChanged(shift, field, pointer);
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event)
    {
        boolean result = ContextMenuHandler.getInstance().onKeyDown(this.focusIcon, keyCode, event);

        if (!result)
        {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, android.view.KeyEvent event)
    {
    	 boolean result = ContextMenuHandler.getInstance().onKeyMultiple(this.focusIcon, keyCode, repeatCount, event);

         if (!result)
         {
             result = super.onKeyMultiple(keyCode, repeatCount, event);
         }

         return result;

    }

    @Override
    public boolean onKeyUp(int keyCode, android.view.KeyEvent event)
    {
    	 boolean result = ContextMenuHandler.getInstance().onKeyUp(this.focusIcon, keyCode, event);

         if (!result)
         {
             result = super.onKeyUp(keyCode, event);
         }

         return result;
    }

    @Override
    public void onMeasure(int field, int pointer)
    {
    	ValueHolder2 state;    	
    	
        // The bitmap is chosen here as well, so the view is measured with the image that matches
        // its current focus.
        if (this.isFocused())
        {
            state = this.focusIcon.focusedIcon;
        }
        else
        {
        	state = this.focusIcon.unfocusedIcon;
        }

        if (state != null)
        {
            this.setImageBitmap((Bitmap)ResolverRegistry.getInstance().resolve(state).getBitmap());
        }

        super.onMeasure(field, pointer);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event)
    {
        // Action 0 is ACTION_DOWN. Requesting focus here triggers onFocusChanged, which swaps to
        // the focused bitmap. Action 1 is ACTION_UP.
        if (event.getAction() == 0)
        {
            this.requestFocus();
        }
        else if (event.getAction() == 1)
        {
            // A touch release is handled like a press of the center key
        	KeyEvent keyEvent = new KeyEvent(0, 23);
            boolean handled = ContextMenuHandler.getInstance().onKeyUp(this.focusIcon, 23, keyEvent);

            if (handled)
            {
                return true;
            }

            // An unhandled release, like every other action, still reaches ImageView's own touch
            // handling.
            return super.onTouchEvent(event);
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev)
    {
        // Trackball motion is offered to the handler as a hover for this icon.
        boolean status = ContextMenuHandler.getInstance().onHover(this.focusIcon, ev);

        if (!status)
        {
            status = super.onTrackballEvent(ev);
        }

        return status;
    }
}
