package unnamed;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Lays out its children according to the gravity flags of the item
 * each child belongs to.
 */
public class GravityLayout extends ViewGroup {
    /**
     * Supplies the offsets and anchor masks used for every child.
     */
    public final LayoutContainer layoutConfig;
    public GravityLayout(LayoutContainer layoutConfig,Context context) {
        super(context);
        this.layoutConfig= layoutConfig;
    }
    
    /**
     * Positions child views within the parent group
     */

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        //space available inside the offsets
        int availableWidth = r - l - layoutConfig.left - layoutConfig.right;
        int availableHeight = b - t - layoutConfig.top - layoutConfig.bottom;
        
        // Every child starts at the same inner top-left and is moved only by its item's gravity,
        // so children without gravity overlap.
        for (int i = 0; i < this.getChildCount(); i++) {
            View child = this.getChildAt(i);
            int usedRight = child.getMeasuredWidth();
            int usedBottom = child.getMeasuredHeight();
            
            //default to the top-left position
            int columnLeft = layoutConfig.left;
            int columnTop = layoutConfig.top;
            
            int columnRight = columnLeft + usedRight;
            int columnBottom = columnTop + usedBottom;
            
            // Check for in-width constraints on the child
            GameState wrapped = LayoutContainer.findItemForView(layoutConfig, child);
            
            if (wrapped != null) {
                // Horizontal centre is tested after right, and vertical centre after bottom, so
                // centre wins when both bits are set.
                int height = wrapped.getGravity();
                
                if ((layoutConfig.host.anchorRight() & height) != 0) {
                    columnLeft = r - usedRight - layoutConfig.right;
                    columnRight = r - layoutConfig.right;
                } 
                if ((layoutConfig.host.anchorHCenter() & height) != 0) {
                    // Available width 300 and a child 100 wide give 100, before the outer left
                    // offset is added.
                    int center = (availableWidth - usedRight)/2 ;
                    columnLeft = center + layoutConfig.left;
                    columnRight = columnLeft + usedRight;
                }
                // Extract vertical constraints from the child
                if ((layoutConfig.host.anchorBottom() & height) != 0) {
                    columnTop = b - usedBottom - layoutConfig.bottom;
                    columnBottom = b - layoutConfig.bottom;
                } 

                 if ((layoutConfig.host.anchorVCenter() & height) != 0) {
                    int center = (availableHeight - usedBottom)/2;
                    columnTop = center + layoutConfig.top;
                    columnBottom = columnTop + usedBottom;
                }
            }
            child.layout(columnLeft, columnTop, columnRight, columnBottom);
            
        }

    }

    /**
     * Measures the children in one row; without an exact height the height
     * grows to the tallest child.
     */

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        //return that size available for content
        int widthSize ;
        //without an exact or at-most width, use the width of the display
        if (widthMode != View.MeasureSpec.EXACTLY &&  widthMode != View.MeasureSpec.AT_MOST){
            WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            widthSize = display.getWidth();
        }
        else{
            widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        }
        int usedRight = 0;
        for (int i =0; i < this.getChildCount(); i++) {
            View c = this.getChildAt(i);
            // Checked before measuring, so when usedRight equals widthSize the next child is
            // still measured, with width 0.
            if (usedRight > widthSize) break; // stop once the row is full
            // Each child gets at most the width still free: width 480 and a first child 200
            // wide leave 280 for the second.
            int childwidthspec = MeasureSpec.makeMeasureSpec(widthSize-usedRight, MeasureSpec.AT_MOST);
            int childheightspec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.UNSPECIFIED); //dont care about how tall children need to be
            c.measure(childwidthspec, childheightspec);
            //If children are taller than widget, expand the root layout
            usedRight += c.getMeasuredWidth();
            // Without an exact height, the height grows to the tallest child, even past an AT_MOST limit.
            if (heightMode != View.MeasureSpec.EXACTLY && c.getMeasuredHeight() > heightSize) heightSize = c.getMeasuredHeight();
        }

        //set the measured dimensions on the root container
        this.setMeasuredDimension(widthSize, heightSize);


    }

    

}
