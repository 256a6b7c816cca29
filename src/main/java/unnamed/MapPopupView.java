/*
 * Popup panel that draws an open or closed indicator image near its top-left margin and treats
 * touches inside that image as clicks for a listener. onDraw records the drawn image's rectangle
 * in bounds and onTouch hit-tests against it, so a touch can only hit after a draw with a non-null
 * image. setValue resolves the item into panel content, and a select-key event is redirected to
 * this panel with its item index.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;

public class MapPopupView extends ButtonPanel implements ValueSink {
    private PopupListener listener;
    private Rect bounds = new Rect();

    public MapPopupView(
        ValueHolder2 item, RenderTarget filled, int radius, int root,
        Context context, AppContext2 factory, PopupListener listener
    ) {
        super(item, filled, radius, root, context, factory);
        // Replaces the inherited view with a focusable one so a press on the indicator can request
        // focus, including in touch mode.
        this.view = new FocusableView(this, context);
        this.view.setFocusable(true);
        this.view.setFocusableInTouchMode(true);
        this.listener = listener;
    }

    public MapPopupView(
        ValueHolder2 item, RenderTarget filled, int radius,
        Context context, AppContext2 factory, PopupListener listener
    ) {
        this(item, filled, radius, 0, context, factory, listener);
    }

    public static PopupListener getListener(MapPopupView popupView) {
        return popupView.listener;
    }

    public static AppContext2 getAppContext(MapPopupView popupView) {
        return popupView.factory;
    }

    @Override
    public void setValue(ValueHolder2 item) {
        this.item = item;
        if (item != null) {
            setContent(ResolverRegistry.getInstance().resolve(item));
        }
    }

    @Override
    public void setValue(int state) {
        // do nothing
    }

    @Override
    public void onDraw(RenderSink canvas) {
        RenderTarget image;
        
        if (isOpen()) {
            image = factory.getImage(912);
        } else {
            image = factory.getImage(913);
        }

        if (image != null) {
            // Places the image at two-thirds of the left margin and a third of the top margin;
            // e.g. marginLeft 30 and marginTop 30 give left 20 and top 10, with right and bottom
            // offset by the image size.
            bounds.left = marginLeft * 2 / 3;
            bounds.right = bounds.left + image.getWidth();
            bounds.top = marginTop / 3;
            bounds.bottom = bounds.top + image.getHeight();

            canvas.drawImage(image, bounds.left, bounds.top, factory.getFlags() | factory.getMode());
        }
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        boolean handled = false;
        int x = (int) event.getX();
        int y = (int) event.getY();

        if (contains(x, y, bounds) && listener != null) {
            // Action 1 (up) fires the click while action 0 (down) only takes focus, so a full tap
            // both focuses and clicks.
            if(event.getAction() == 1) {
                listener.onClick();
                handled = true;
            } else if(event.getAction() == 0) {
                view.requestFocus();
                handled = true;
            }
        }

        if (handled) {
            return true;
        } else {
            return super.onTouch(event);
        }
    }

    /** The popup counts as open while it is expanded. */
    private boolean isOpen() {
        return this.expanded;
    }

    private boolean contains(int x, int y, Rect bounds) {
        // Right and bottom edges are exclusive, matching Rect conventions.
        return x >= bounds.left && x < bounds.right && y >= bounds.top && y < bounds.bottom;
    }

    @Override
    public boolean handleEvent(TextCursor event) {
        if (2 == event.getWidth() && factory.getSelectKey() == event.getHeight()) {
            event.setTarget(this);
            event.setCount(getItemIndex());
            event.setWidth(54);
            return false;
        } else {
            return super.handleEvent(event);
        }
    }

}
