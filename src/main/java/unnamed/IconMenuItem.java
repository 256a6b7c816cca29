package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

/**
 * A bubble item whose background is built from three slices per state, stretched to the item
 * width.
 */
public class IconMenuItem extends PopupBubble implements IndexCallback {
    private static int MIN_WIDTH;
    private static int TEXT_PADDING;
   
    private int normalLeftId = 31;
    private int normalMidId = 33;
    private int normalRightId = 35;
    
    private int activeLeftId = 32;
    private int activeMidId = 34;
    private int activeRightId = 36;

    public IconMenuItem(String label, TextMetrics metrics, int width, int layout, final Context context, final AppContext2 appContext) {
        this(label, metrics, width, null, null, layout, context, appContext);
    }

    public IconMenuItem(final String label, final TextMetrics metrics, final int width, final RenderTarget focusIcon, final RenderTarget icon, final int layout, final Context context, final AppContext2 AppContext2) {
        super(label, icon, focusIcon, metrics, layout, context, AppContext2);

        this.onIndex(width);
    }

    /** The index an IndexCallback receives is its width; 0 or less sizes it to the text. */
    @Override
    public void onIndex(int width) {
        if (this.titleRef != null) {
            String text = ResourceResolver.getInstance().resolve(this.titleRef);

            if (text != null) {
            	this.text = text;
            }
        }

        // A width of zero or less means auto: text width plus TEXT_PADDING. The result is then
        // raised to at least MIN_WIDTH; for example, text of 50 gives 65, which becomes 84.
        if (width <= 0) {
        	width = MarkupText.measureWidth(this.text, this.paint, this.secondaryPaint) + IconMenuItem.TEXT_PADDING;
        }

        if (width < IconMenuItem.MIN_WIDTH) {
        	width = IconMenuItem.MIN_WIDTH;
        }

        // Stretch the left, middle and right pieces of each background to the item width
        Bitmap normalBar = MarkupText.composeHorizontal((Bitmap)this.factory.getImage(normalLeftId).getBitmap(),
        		(Bitmap)this.factory.getImage(normalMidId).getBitmap(),
        		(Bitmap)this.factory.getImage(normalRightId).getBitmap(), width);

        Bitmap activeBar = MarkupText.composeHorizontal((Bitmap)this.factory.getImage(activeLeftId).getBitmap(),
        		(Bitmap)this.factory.getImage(activeMidId).getBitmap(),
        		(Bitmap)this.factory.getImage(activeRightId).getBitmap(), width);

        // The shared ids are set first and then cloned into this item. The active bar becomes
        // secondaryIcon and the normal bar becomes primaryIcon.
        CommandIds.ID_10016.setInfo(this.factory.createImage(activeBar));
        CommandIds.ID_10017.setInfo(this.factory.createImage(normalBar));

        this.primaryIcon = (ValueHolder2)CommandIds.ID_10017.clone();
        this.secondaryIcon = (ValueHolder2)CommandIds.ID_10016.clone();

        // The bitmap view is set up again with the new bars, and the size follows the secondary
        // icon (as TouchOverlay and ContextPageView do after setting their icons).
        this.setMode(MODE_BITMAP);
    }

    @Override
    public void setExpanded(final boolean expanded) {
        super.setExpanded(expanded);

        ((View)this.contentView).setFocusable(expanded);
        ((View)this.contentView).setFocusableInTouchMode(expanded);

        if (this.contentView instanceof View) {
            this.contentView.reset();
        }
    }
    
    @Override
    public boolean handleEvent(TextCursor n) {
        boolean b = false;
        // Only a width-2 cursor whose height equals the resource code reaches handleCodeEvent.
        // Other widths go to super, whose result is returned.
        if (n.getWidth() == 2) {
            if (n.getHeight() == this.factory.getSelectKey()) {
                b = this.handleCodeEvent(n);
            }
        }
        else {
            b = super.handleEvent(n);
        }
        return b;
    }

    public boolean handleCodeEvent(TextCursor n) {
        // The cursor is pointed at this item with its item index as count (as the lists do), and
        // marked with width 54.
        // The method always returns false.
        n.setTarget(this);
        n.setCount(getItemIndex());
        n.setWidth(54);
        return false;
    }

    static {
    	TEXT_PADDING = 15;
        MIN_WIDTH = 84;
    }
}
