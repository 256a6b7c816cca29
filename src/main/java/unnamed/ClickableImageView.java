/*
 * Shows a PopupBubble model as a focusable, clickable menu row image. Focus changes swap between
 * the model's primary image (focused) and secondary image, and the focused field they set is read
 * by drawing, refreshImage and the popup logic. onDraw paints the state icon and the model's
 * content through the model's render sink, then shows the model's popup at the view's screen
 * location or dismisses it. Key, touch and trackball input goes first to MenuKeyHandler, and
 * ImageView's own handling runs only when that declines it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View.MeasureSpec;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ClickableImageView extends ImageView implements RefreshableView {
   public final PopupBubble model;
   /** Set while the view has the focus, as SubMenuView's focused. */
   public boolean focused;

   public ClickableImageView(PopupBubble bubble, boolean focusable, Context context) {
      super(context);
      this.model = bubble;
      this.setFocusable(focusable);
      this.setFocusableInTouchMode(focusable);
      this.setClickable(true);
      // A new row starts unfocused, so it shows the secondary image.
      if(bubble.secondaryIcon != null) {
         this.setImageBitmap((Bitmap)ResolverRegistry.getInstance().resolve(bubble.secondaryIcon).getBitmap());
      }

      // The model is sized from the primary image even though the secondary one is displayed.
      if(bubble.primaryIcon != null) {
         RenderTarget target = ResolverRegistry.getInstance().resolve(bubble.primaryIcon);
         bubble.setWidth(target.getWidth());
         bubble.setHeight(target.getHeight());
      }

   }

   /**
    * A focused view shows the primary icon; otherwise the secondary one.
    */
   public void refreshImage() {
      if(this.focused) {
         if(this.model.primaryIcon != null) {
            this.setImageBitmap((Bitmap)ResolverRegistry.getInstance().resolve(this.model.primaryIcon).getBitmap());
         }
      } else if(this.model.secondaryIcon != null) {
         this.setImageBitmap((Bitmap)ResolverRegistry.getInstance().resolve(this.model.secondaryIcon).getBitmap());
      }

   }

   @Override
   public GameState getSnapshot() {
      return this.model;
   }

   @Override
   public void reset() {
      try {
         // Invalidation is posted through UiTaskRunner. If posting throws, the view is invalidated
         // directly on the calling thread.
         UiTaskRunner.getInstance().post(new ClickableImageViewInvalidator(this));
      } catch (Throwable e) {
         this.invalidate();
      }

   }

   @Override
   public void onCreateContextMenu(ContextMenu menu) {
      this.model.addContextItems(menu);
   }

   @Override
   public void onDetachedFromWindow() {
      PopupBubble.dismissPopupFor(this.model);
      super.onDetachedFromWindow();
   }

   @Override
   public void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      // The sink is bound to this draw's canvas before any drawing, and its color follows focus.
      RenderSink sink = this.model.factory.getRenderSink((Rect)null);
      sink.setCanvas(canvas);
      sink.setColor(this.model.getTextColor(this.focused));
      // A disabled row that is not focused replaces the state color with a fixed one.
      if(!this.isEnabled() && !this.focused) {
         sink.setColor(-4473925);
      }

      // The shared content rect is rebuilt on every draw, 2 pixels narrower than the model.
      PopupBubble.getContentRect(this.model).left = 0;
      PopupBubble.getContentRect(this.model).top = 0;
      PopupBubble.getContentRect(this.model).right = this.model.getWidth() - 2;
      // as high as the row's image, or its always-drawn lines where they are higher (onMeasure)
      PopupBubble.getContentRect(this.model).bottom = Math.max(this.model.getHeight(), PopupBubble.linesHeight(this.model));
      // The state icon's width is taken from iconTrue when focused and iconFalse otherwise; 0 when
      // that icon is absent.
      int iconWidth = 0;
      if(this.focused) {
         if(this.model.iconTrue != null) {
            iconWidth = this.model.iconTrue.getWidth();
         }
      } else if(this.model.iconFalse != null) {
         iconWidth = this.model.iconFalse.getWidth();
      }

      PopupBubble.drawStateIconFor(this.model, sink, this.focused);
      // The content area shrinks by the icon width and the canvas shifts right by it, so the
      // content starts after the icon.
      PopupBubble.getContentRect(this.model).right -= iconWidth;
      canvas.translate((float)iconWidth, 0.0F);
      this.model.drawContent(sink, this.focused);
      // Undoes the shift so later drawing on this canvas is not offset.
      canvas.translate((float)(-iconWidth), (float)(-0));
      // 8 is View.GONE; every draw re-syncs the popup, showing it only while focused and the
      // window is not gone.
      if(this.focused && this.getWindowVisibility() != 8) {
         int[] location = new int[2];
         this.getLocationOnScreen(location);
         PopupBubble.showPopupFor(this.model, location);
      } else {
         PopupBubble.dismissPopupFor(this.model);
      }

   }

   @Override
   public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
      if(gainFocus) {
         // Both gaining and losing focus restart the model's scroll at 0.
         this.model.scrollOffset = 0;
         if(this.model.primaryIcon != null) {
            this.setImageBitmap((Bitmap)ResolverRegistry.getInstance().resolve(this.model.primaryIcon).getBitmap());
         }

         this.focused = true;
      } else {
         // Losing focus marks the model ready to scroll and closes its popup.
         PopupBubble.setScrollReady(this.model, true);
         this.model.scrollOffset = 0;
         if(this.model.secondaryIcon != null) {
            this.setImageBitmap((Bitmap)ResolverRegistry.getInstance().resolve(this.model.secondaryIcon).getBitmap());
         }

         this.focused = false;
         PopupBubble.dismissPopupFor(this.model);
      }

      // The framework is notified after focused is updated, so redraws it triggers see the new
      // state.
      super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
      // When the model has an extra icon, the whole view tree is redrawn rather than only this
      // row.
      if(this.model.iconExtra != null) {
         this.getRootView().invalidate();
      }

   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // MenuKeyHandler gets the key first; ImageView sees it only when the handler returns false.
      boolean handled = MenuKeyHandler.getInstance().onKeyDown(this.model, keyCode, event);
      if(!handled) {
         handled = super.onKeyDown(keyCode, event);
      }

      return handled;
   }

   @Override
   public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
      boolean handled = MenuKeyHandler.getInstance().onKeyMultiple(this.model, keyCode, repeatCount, event);
      if(!handled) {
         handled = super.onKeyMultiple(keyCode, repeatCount, event);
      }

      return handled;
   }

   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event) {
      boolean handled = MenuKeyHandler.getInstance().onKeyUp(this.model, keyCode, event);
      if(!handled) {
         handled = super.onKeyUp(keyCode, event);
      } else {
         this.setPressed(false); // the press the framework's key down began (the handler took the key up)
      }

      return handled;
   }

   @Override
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      ValueHolder2 icon;
      // Uses the framework's focus state rather than the focused field to pick the image.
      if(this.isFocused()) {
         icon = this.model.primaryIcon;
      } else {
         icon = this.model.secondaryIcon;
      }

      if(icon != null) {
         RenderTarget target = ResolverRegistry.getInstance().resolve(icon);
         this.setImageBitmap((Bitmap)target.getBitmap());
         // a row of text lines that are always drawn is as high as they are (PopupBubble.linesHeight),
         // its image stretched over it
         this.setScaleType(ScaleType.FIT_XY);
         this.setMeasuredDimension(target.getWidth(), Math.max(target.getHeight(), PopupBubble.linesHeight(this.model)));
         // The model's size is always taken from the primary image, whichever image was measured.
         if(this.model.primaryIcon != null) {
            target = ResolverRegistry.getInstance().resolve(this.model.primaryIcon);
            this.model.setWidth(target.getWidth());
            this.model.setHeight(target.getHeight());
         }
      } else {
         // Without an image for this state the row is a text line across the width, as a label's
         // (SubMenuView).
         int width = MeasureSpec.getSize(widthMeasureSpec);
         // The height is the font ascent plus 4 pixels, and the model takes the same size as the
         // view.
         int height = this.model.paint.getAscent() + 4;
         this.setMeasuredDimension(width, height);
         this.model.setWidth(width);
         this.model.setHeight(height);
      }

   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      // Action 0 is ACTION_DOWN and takes focus; action 1 is ACTION_UP.
      if(event.getAction() == 0) {
         this.requestFocus();
      } else if(event.getAction() == 1) {
         // a tap acts like releasing the centre key
         KeyEvent keyEvent = new KeyEvent(0, 23);
         // The synthesized event uses key code 23, the DPAD centre key; if the handler takes it,
         // ImageView's own touch handling is skipped.
         return MenuKeyHandler.getInstance().onKeyUp(this.model, 23, keyEvent)?true:super.onTouchEvent(event);
      }

      return super.onTouchEvent(event);
   }

   @Override
   public boolean onTrackballEvent(MotionEvent event) {
      // Trackball motion goes to the handler as a hover before the default handling.
      boolean handled = MenuKeyHandler.getInstance().onHover(this.model, event);
      if(!handled) {
         handled = super.onTrackballEvent(event);
      }

      return handled;
   }
}
