/*
 * Draws a marker bitmap scaled to fill this panel's on-screen bounds, then passes the same sink to
 * child groups. The marker is either given at construction or, when a location source was given,
 * looked up again from the resolver registry on every pass.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class OverlayMarker extends StyledPanel
{
    public RenderTarget marker;
    public ValueHolder2 locationSource;
    
    public OverlayMarker(final int n, final Context context, final AppContext2 appContext, final RenderTarget marker) {
        super(n, context, appContext);
        this.marker = marker;
    }
    
    public OverlayMarker(final int n, final Context context, final AppContext2 appContext, final ValueHolder2 locationSource) {
        super(n, context, appContext);
        this.locationSource = locationSource;
    }
    
    @Override
    public void propagateState(final RenderSink renderSink) {
        final Rect rect = new Rect();
        if (this.getView() != null) {
        	 // Re-resolved on each call, so the marker field is overwritten with whatever the
        	 // registry returns now.
        	 if (locationSource != null) marker = ResolverRegistry.getInstance().resolve(locationSource);
    		if (this.marker != null && this.marker.getBitmap() != null) 
    		{
    			this.getView().getGlobalVisibleRect(rect);
    			try {
    				// A numeric system property shifts the rect up. For example, an offset of "50"
    				// moves a top of 200 to 150.
    				final String property = System.getProperty("com.fenvovel.app.android.screen.offset", "0");
    				rect.top -= Integer.parseInt(property);
    				rect.bottom -= Integer.parseInt(property);
    			}
    			catch (Exception ex) {
    				// an unparsable offset leaves the rect as it is
    			}
    			int n = rect.bottom - rect.top;
    			final Object parent = this.getView().getParent();
    			// Inside a ScrollView (grandparent), the scroll view's measured height replaces
    			// the visible height.
    			if (parent instanceof ViewGroup && ((ViewGroup)parent).getParent() instanceof ScrollView) {
    				n = ((View)((ViewGroup)parent).getParent()).getMeasuredHeight();
    			}
    			final int n2 = rect.right - rect.left;
    			// The bitmap is centred at the rect's midpoint. For example, left 10 and width 100
    			// give x = 10 + 50 = 60.
    			renderSink.drawImageScaled(this.marker, rect.left + (n2 >> 1), rect.top + (n >> 1), this.marker.getWidth(), this.marker.getHeight(), n2, n);
    		}
        }
    	
        // Only children that are ComponentGroup instances receive the sink; others are skipped.
        for (int i = 0; i < this.children.size(); ++i) {
            if (this.children.elementAt(i) instanceof ComponentGroup) {
                ((ComponentGroup)this.children.elementAt(i)).propagateState(renderSink);
            }
        }
    }
}
