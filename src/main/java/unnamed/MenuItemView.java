/*
 * Draws one row of a MenuView and sizes it. The row shows a background or highlight image, an
 * optional check icon and the menu label. The focused flag, kept by onFocusChanged, picks the
 * highlight, and measuredWidth and measuredHeight, set in onMeasure, place the icon and text in
 * onDraw. A row with no children passes key, touch and trackball input to MenuKeyHandler and falls
 * back to View. A row with children toggles its checked state on centre or enter and on a tap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class MenuItemView extends View implements Snapshotter
{
     private int measuredWidth;
     private int measuredHeight;
	
     public final MenuView menuView;
     private boolean focused;
     
     public MenuItemView(final MenuView menuView, final ModelLayout panel, final Context context) {
        super(context);
        this.focused = false;
        this.menuView = menuView;
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.setClickable(true);
        // Registers the panel as the MenuView's container, which getFocusedComponent and
        // setToggled then read.
        MenuView.setLayout(menuView, panel);
	}
     
     private int measureHeight(int spec) {
         int mode = View.MeasureSpec.getMode(spec);
         int size = View.MeasureSpec.getSize(spec);

         // EXACTLY takes the parent's size. Otherwise the height is the font height plus 2, so a
         // font height of 18 gives 20, and AT_MOST 16 then caps it to 16.
         if (mode == MeasureSpec.EXACTLY) {
        	 this.measuredHeight = size;
         } else {
        	 this.measuredHeight = this.menuView.getFocusManager().getHeight() + 2;

             if (mode == MeasureSpec.AT_MOST) {
            	 this.measuredHeight = Math.min(this.measuredHeight, size);
             }
         }

         return this.measuredHeight;
     }
     
     private int measureWidth(int spec) {
         int mode = View.MeasureSpec.getMode(spec);
         int size = View.MeasureSpec.getSize(spec);

         if (mode == MeasureSpec.EXACTLY) {
        	 this.measuredWidth = size;
         } else {
        	// When the size is not exact, the row wants the full default display width, capped by
        	// an AT_MOST size.
        	WindowManager manager = (WindowManager)getContext().getSystemService("window");
        	Display display = manager.getDefaultDisplay();
        	
        	this.measuredWidth = display.getWidth();

             if (mode == MeasureSpec.AT_MOST) {
            	 this.measuredWidth = Math.min(this.measuredWidth, size);
             }
         }

         return this.measuredWidth;
     }
     
     private RenderTarget getIcon() {
         RenderTarget normal = null;
         // Rows without children get no icon. A parent row shows image 325 when checked and 326
         // when not, and both come from the same factory.
         if (this.menuView.isSelectable()) {
             normal = null;
         }
         else if (MenuView.isChecked(this.menuView)) {
             normal = MenuView.getResourcesL(this.menuView).getImage(325);
         }
         else {
             normal = MenuView.getResourcesM(this.menuView).getImage(326);
         }
         return normal;
     }

     @Override
     public GameState getSnapshot() {
         return this.menuView;
     }

     @Override
     public void reset() {
         try {
            UiTaskRunner.getInstance().post(new MenuItemViewInvalidator(this));
         }
         catch (Throwable e) {
             this.invalidate();
         }

     }

     @Override
     public void onDraw(final Canvas palette) {
         super.onDraw(palette);
         final RenderSink renderer = MenuView.getResourcesA(this.menuView).beginDraw(null);
         renderer.attach(palette);

         // Focus selects the highlight image and no focus the plain row image. Either one is
         // simply skipped when it does not resolve.
         if (this.focused) {
             RenderTarget highlighter = ResolverRegistry.getInstance().resolve(CommandIds.ID_10007);

             if (highlighter != null) {
                 renderer.drawImage(highlighter, 0, 0, MenuView.getResourcesB(this.menuView).getHorizontal() | MenuView.getResourcesC(this.menuView).getVertical());
             }
         }
         else {
             RenderTarget icon = ResolverRegistry.getInstance().resolve(CommandIds.ID_10006);

             if (icon != null) {
                 renderer.drawImage(icon, 0, 0, MenuView.getResourcesD(this.menuView).getHorizontal() | MenuView.getResourcesE(this.menuView).getVertical());
             }
         }

         int x = this.menuView.gap;
         RenderTarget icon2 = this.getIcon();

         if (icon2 != null) {
             // The icon is centred vertically. A 30-pixel row and a 20-pixel icon give j = 5, and
             // an icon taller than the row is clamped to the top.
             int j = (this.measuredHeight - icon2.getHeight()) / 2;
             if (j < 0) {
                 j = 0;
             }
             renderer.drawImage(icon2, x, j, MenuView.getResourcesF(this.menuView).getHorizontal() | MenuView.getResourcesG(this.menuView).getVertical());
             x += icon2.getWidth() + 2;
         }
         else {
             // Rows without an icon still advance by the width of image 325. With gap 2 and a
             // 16-pixel image, every label starts at x = 20, so child and parent labels line up.
             icon2 = MenuView.getResourcesH(this.menuView).getImage(325);
             if (icon2 != null) {
                 x += icon2.getWidth() + 2;
             }
         }
         renderer.setColor(this.menuView.getColor(this.focused));
         // Without a highlight image the focused row is filled with a plain color
         if (this.focused && ResolverRegistry.getInstance().resolve(CommandIds.ID_10007) == null) {
             renderer.setColor(-23296);
             renderer.fillRect(x - 1, 0, this.measuredWidth, this.measuredHeight);
             renderer.setColor(this.menuView.getColor(this.focused));
         }
         if (this.menuView.getLabel() != null) {
             // The label is centred vertically using the font height and clamped to 0 when the
             // font is taller than the row.
             int l = (this.measuredHeight - this.menuView.getFocusManager().getHeight()) / 2;
             if (l < 0) {
                 l = 0;
             }
             renderer.setFont(this.menuView.getFocusManager());
             renderer.drawText(this.menuView.getLabel(), x, l, MenuView.getResourcesI(this.menuView).getHorizontal() | MenuView.getResourcesJ(this.menuView).getVertical());
         }
     }

     @Override
     public void onFocusChanged(final boolean focused, final int direction, final Rect previouslyFocusedRect) {
         // The flag is only stored here. onDraw reads it to choose between the highlight image and
         // the plain row image.
         this.focused = focused;

         super.onFocusChanged(focused, direction, previouslyFocusedRect);
     }

     @Override
     public boolean onKeyMultiple(final int n, final int n2, final KeyEvent keyEvent) {

         boolean b = MenuKeyHandler.getInstance().onKeyMultiple(this.menuView, n, n2, keyEvent);

         if (!b) {
             b = super.onKeyMultiple(n, n2, keyEvent);
         }
         return b;
     }

     @Override
     public boolean onKeyUp(final int n, final KeyEvent keyEvent) {
         boolean onKeyUp = true;

         // Keycodes 23 and 66 are DPAD_CENTER and ENTER. On a parent row they flip the checked
         // state, which isExpandable reports, and the key is always consumed. Any other key, or
         // any key on a row without children, goes to MenuKeyHandler first and then to View.
         if (!this.menuView.isSelectable() && (n == 23 || n == 66)) {
        	this.menuView.setChecked(!this.menuView.isExpandable());
         }
         else {
             onKeyUp = MenuKeyHandler.getInstance().onKeyUp(this.menuView, n, keyEvent);

             if (!onKeyUp) {
                 onKeyUp = super.onKeyUp(n, keyEvent);
             }
         }
         return onKeyUp;
     }

     @Override
     public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
         // When the row image resolves, the row takes exactly its size and ignores the parent's
         // measure specs entirely.
         RenderTarget icon = ResolverRegistry.getInstance().resolve(CommandIds.ID_10006);

         if (icon != null) {
        	 this.measuredWidth = icon.getWidth();
        	 this.measuredHeight = icon.getHeight();

             this.setMeasuredDimension(this.measuredWidth, this.measuredHeight);
         }
         else {
             this.setMeasuredDimension(this.measureWidth(widthMeasureSpec), this.measureHeight(heightMeasureSpec));
         }
     }

     @Override
     public boolean onTouchEvent(final MotionEvent event) {

         // Action 0 is ACTION_DOWN and takes focus. On ACTION_UP, a row without children sends a
         // synthesized keycode-23 event to the handler, and a parent row toggles and always
         // consumes the event.
         if (event.getAction() == 0) {
            this.requestFocus();
         }
         else if (event.getAction() == 1) {
             if (this.menuView.isSelectable()) {
            	KeyEvent keyEvent = new KeyEvent(0, 23);
                final boolean onKeyLongPress = MenuKeyHandler.getInstance().onKeyUp(this.menuView, 23, keyEvent);

                if (onKeyLongPress) {
                    return true;
                }
            }
            else {
                this.menuView.setChecked(!this.menuView.isExpandable());
                return true;
            }
         }

        return super.onTouchEvent(event);
     }

     @Override
     public boolean onTrackballEvent(final MotionEvent ev) {
         // Trackball motion reaches the handler as a hover and falls back to View when the handler
         // does not handle it.
         boolean b = MenuKeyHandler.getInstance().onHover(this.menuView, ev);
         
         if (!b) {
             b = super.onTrackballEvent(ev);
         }
         return b;
     }
}
