/*
 * An ImageView that draws up to four tappable regions of a bar and handles input on them, with all
 * state kept in a BarView. onDraw lays out each region's rectangle from the listener's isActive,
 * isEnabled and isVisible answers and from the label text. It draws images and text into an active
 * region and zeroes the rectangle of an inactive one. onTouchEvent hit-tests those same
 * rectangles, so a region responds only after a draw has laid it out. ACTION_DOWN swaps in pressed
 * or hover images, and ACTION_UP restores them and calls onStop, onStart or onReset on the
 * listener. Horizontal trackball motion maps to onStart or onStop.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * This class extends the ImageView class.
 */
public class ControlButtonView extends ImageView implements Snapshotter
{
   /**
    * Bar whose rectangles, images, padding and listener every method here reads through BarView's
    * static accessors; it is also returned as the snapshot.
    */
   public final BarView state;

   /**
    * Made focusable and clickable so the view receives focus and touch events. If the owner's
    * source resolves in OrientationImageCache, the bitmap is shown and its size becomes the bar's
    * preferred size, which onMeasure reports.
    */
   public ControlButtonView(BarView owner, Context context)
   {
      super(context);

      this.state = owner;

      setFocusable(true);
      setClickable(true);

      RenderTarget entry;

      entry = ResolverRegistry.getInstance().resolve(OrientationImageCache.getInstance(),
                                                     BarView.getSource(owner));

      if (entry != null)
      {
         setImageBitmap((Bitmap)entry.getBitmap());
         BarView.setPreferredWidth(owner, entry.getWidth());
         BarView.setPreferredHeight(owner, entry.getHeight());
      }
   }

   @Override
   public GameState getSnapshot()
   {
      return (state);
   }

   @Override
   public void reset()
   {
      // If handing the refresher to UiTaskRunner throws, the view is invalidated directly so it
      // still redraws.
      try
      {
         UiTaskRunner.getInstance().execute(new ImageRefresher(this));
      }
      catch (Throwable t)
      {
         invalidate();
      }
   }

   /**
    * This method draws the buttons on the given canvas.
    * @param canvas
    *           The canvas on which to draw
    */
   @Override
   public void onDraw(Canvas canvas)
   {
      // The ImageView bitmap is drawn first, so the regions are painted over it.
      super.onDraw(canvas);

      RenderSink drawCanvas;

      // A render sink is created on each draw and bound to this canvas; all drawing below goes
      // through it.
      drawCanvas = BarView.getController(state).createSink(null);
      drawCanvas.setCanvas(canvas);

      // With no listener nothing is laid out, so every rectangle keeps its value from the last
      // draw.
      if (BarView.getListener(state) != null)
      {
         // Right-hand button
         if (BarView.getListener(state).isActive())
         {
            // The active region sits in the bottom-right corner, sized to the active image plus
            // padding. Example: right 480, bottom 80, image 40 by 30 and padding 10 give left 430
            // and top 40, and the image is drawn at 435, 45, half the padding in from that corner.
            BarView.getRect(state).right = getRight();
            BarView.getRect(state).bottom = getBottom();
            BarView.getRect(state).left = BarView.getRect(state).right
                  - BarView.getActiveImage(state).getWidth()
                  - BarView.getPadding(state);
            BarView.getRect(state).top = BarView.getRect(state).bottom
                  - BarView.getActiveImage(state).getHeight()
                  - BarView.getPadding(state);

            // offset draw Image by half frame

            drawCanvas.drawImage(BarView.getActiveImage(state), BarView.getRect(state).left
                  + (BarView.getPadding(state) / 2), BarView.getRect(state).top
                  + (BarView.getPadding(state) / 2), BarView.getFocusFrame(
                     state).leftAnchor() | BarView.getActiveFrame(state).topAnchor());
         }
         else
         {
            // A zeroed Rect contains no point, so onTouchEvent ignores this region while it is
            // inactive.
            BarView.getRect(state).left = 0;
            BarView.getRect(state).right = 0;
            BarView.getRect(state).bottom = 0;
            BarView.getRect(state).top = 0;
         }

         // Left-hand button
         if (BarView.getListener(state).isEnabled())
         {
            // The enabled region is anchored at x 0 and sized to the idle image plus padding, so
            // its right edge is the image width plus padding.
            BarView.getContentRect(state).left = 0;
            BarView.getContentRect(state).right = BarView.getContentRect(
               state).left
                  + BarView.getIdleImage(state).getWidth()
                  + BarView.getPadding(state);
            BarView.getContentRect(state).bottom = getBottom();
            BarView.getContentRect(state).top = BarView.getContentRect(
               state).bottom
                  - BarView.getIdleImage(state).getHeight()
                  - BarView.getPadding(state);

            drawCanvas.drawImage(BarView.getIdleImage(state), BarView.getContentRect(
               state).left
                  + (BarView.getPadding(state) / 2), BarView.getContentRect(
                     state).top
                  + (BarView.getPadding(state) / 2), BarView
               .getOverlayA(state).leftAnchor() | BarView.getOverlayB(state).topAnchor());
         }
         else
         {
            BarView.getContentRect(state).left = 0;
            BarView.getContentRect(state).right = 0;
            BarView.getContentRect(state).bottom = 0;
            BarView.getContentRect(state).top = 0;
         }

         // Labelled button at the right-hand side
         if (BarView.getListener(state).isVisible())
         {
            TextMetrics oldPaint;

            // Text metrics 5 of the text paint are swapped into the sink only for the drawString
            // below.
            oldPaint = BarView.getTextPaint(state).getTextMetrics(5);

            // Width comes from the check icon but height from the idle image, so both labelled
            // regions are as tall as the idle image plus padding.
            BarView.getTextRect(state).right = getRight();
            BarView.getTextRect(state).bottom = getBottom();
            BarView.getTextRect(state).left = BarView.getTextRect(state).right
                  - BarView.getCheckIcon(state).getWidth()
                  - BarView.getPadding(state);
            BarView.getTextRect(state).top = BarView.getTextRect(state).bottom
                  - BarView.getIdleImage(state).getHeight()
                  - BarView.getPadding(state);

            // The icon is drawn near the centre, a quarter of the padding left of the middle and 2
            // pixels below it. Example: left 400, width 80, padding 10, top 40 and height 40 give
            // x 400 + (75 >> 1) = 437 and y 40 + 20 + 2 = 62.
            drawCanvas.drawImage(BarView.getCheckIcon(state), BarView.getTextRect(
               state).left
                  + (((BarView.getTextRect(state).width() - (BarView.getPadding(state) >> 1)) >> 1)), BarView
                  .getTextRect(state).top
                  + (BarView.getTextRect(state).height() >> 1)
                  + 2, BarView.getFlagsA(state).hcenterAnchor()
                  | BarView.getFlagsB(state).vcenterAnchor());

            TextMetrics old;
            int drawColor;

            // The sink's current metrics and colour are saved here and restored after the black
            // text, so the next region draws with them unchanged.
            old = drawCanvas.getTextMetrics();
            drawColor = drawCanvas.getColor();
            drawCanvas.setTextMetrics(oldPaint);

            drawCanvas.setColor(0xFF000000);

            // Badge text is centred on the same point as the icon but without the extra 2 pixels
            // down.
            drawCanvas.drawString(BarView.getBadgeImage(state), BarView.getTextRect(
               state).left
                  + (BarView.getTextRect(state).width() - (BarView.getPadding(state) >> 1)) / 2, BarView
                  .getTextRect(state).top
                  + BarView.getTextRect(state).height() / 2, BarView
                  .getFlagsC(state).hcenterAnchor() | BarView.getFlagsD(state).vcenterAnchor());

            drawCanvas.setTextMetrics(old);
            drawCanvas.setColor(drawColor);
         }
         else
         {
            BarView.getTextRect(state).left = 0;
            BarView.getTextRect(state).right = 0;
            BarView.getTextRect(state).bottom = 0;
            BarView.getTextRect(state).top = 0;
         }

         // Labelled button at the left-hand side, only without a left-hand button
         if ((!BarView.getListener(state).isEnabled())
               && (BarView.getLabelText(state) != null))
         {
            TextMetrics oldPaint;

            // Takes metrics from the label owner and draws the label text, while the icon and
            // height match the right-hand labelled region.
            oldPaint = BarView.getLabelOwner(state).getTextMetrics(5);

            // This rectangle starts at getLeft(), while the right-hand regions end at getRight()
            // and the enabled region starts at 0.
            BarView.getSecondRect(state).left = getLeft();
            BarView.getSecondRect(state).bottom = getBottom();
            BarView.getSecondRect(state).right = BarView.getSecondRect(
               state).left
                  + BarView.getCheckIcon(state).getWidth()
                  + BarView.getPadding(state);
            BarView.getSecondRect(state).top = BarView.getSecondRect(state).bottom
                  - BarView.getIdleImage(state).getHeight()
                  - BarView.getPadding(state);

            drawCanvas.drawImage(BarView.getCheckIcon(state), BarView.getSecondRect(
               state).left
                  + (((BarView.getSecondRect(state).width() - (BarView.getPadding(state) >> 1)) >> 1)),
                  BarView.getSecondRect(state).top + (BarView.getSecondRect(
                     state).height() >> 1) + 2,
                  BarView.getFlagsE(state).hcenterAnchor()
                        | BarView.getFlagsF(state).vcenterAnchor());

            TextMetrics old;
            int drawColor;

            old = drawCanvas.getTextMetrics();
            drawColor = drawCanvas.getColor();
            drawCanvas.setTextMetrics(oldPaint);

            drawCanvas.setColor(0xFF000000);

            drawCanvas.drawString(BarView.getLabelText(state), BarView.getSecondRect(
               state).left
                  + (BarView.getSecondRect(state).width() - (BarView.getPadding(state) >> 1)) / 2,
                  BarView.getSecondRect(state).top + BarView.getSecondRect(
                     state).height() / 2, BarView.getIconFlagsA(state).hcenterAnchor()
                        | BarView.getIconFlagsB(state).vcenterAnchor());

            drawCanvas.setTextMetrics(old);
            drawCanvas.setColor(drawColor);
         }
         else
         {
            // Zeroed whenever the enabled region is shown or there is no label, so at most one
            // left-hand region takes touches.
            BarView.getSecondRect(state).left = 0;
            BarView.getSecondRect(state).right = 0;
            BarView.getSecondRect(state).bottom = 0;
            BarView.getSecondRect(state).top = 0;
         }
      }
   }

   /**
    * After the default handling, and only when the bar's root owner is a FormScreen, builds a
    * cursor event (4, 1, 1) targeting this view and posts it to that screen. Other owners get
    * nothing, whether focus was gained or lost.
    */
   @Override
   public void onFocusChanged(boolean gainFocus, int direction,Rect previouslyFocusedRect)
   {
      TextCursor menuCallback;

      super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

      if (state.getRootOwner() instanceof FormScreen)
      {
         menuCallback = BarView.getCursorFactory(state).createEvent(
            4, 1,
            1, null);
         menuCallback.setTarget(this);
         ((FormScreen) state.getRootOwner()).post(menuCallback);
      }
   }

   /**
    * Re-resolves the image on every measure, so a changed source updates the bitmap and size. If
    * nothing resolves, the last preferred size is reported. The measure specs are not consulted.
    */
   @Override
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
   {
      RenderTarget entry;

      entry = ResolverRegistry.getInstance().resolve(OrientationImageCache.getInstance(),
                                                     BarView.getSource(state));

      if (entry != null)
      {
         setImageBitmap((Bitmap)entry.getBitmap());
         BarView.setPreferredWidth(state, entry.getWidth());
         BarView.setPreferredHeight(state, entry.getHeight());
      }

      this.setMeasuredDimension(BarView.getPreferredWidth(state), BarView
         .getPreferredHeight(state));
   }

   @Override
   public boolean onTouchEvent(final MotionEvent event)
   {
      // Regions are tested in the order enabled, active, then both labelled ones; the first hit
      // consumes the event.
      if (event.getAction() == MotionEvent.ACTION_DOWN)
      {
         if (BarView.getContentRect(state).contains((int)event.getX(),
                                                    (int)event.getY()))
         {
            // Pressed look for the enabled region: image 245 goes into the pressed frame and a
            // redraw is requested. ACTION_UP puts back image 244.
            BarView.setPressedFrame(state, BarView.getPressedFrameSource(state)
                  .loadImage(245));
            invalidate();
            return (true);
         }

         if (BarView.getRect(state).contains((int)event.getX(),
                                             (int)event.getY()))
         {
            // Hover look for the active region, image 247, replaced by image 246 on ACTION_UP.
            BarView.setHoverFrame(state, BarView.getHoverFrameSource(state)
                  .loadImage(247));
            invalidate();
            return (true);
         }

         // Both labelled regions share one handler, which builds a wider icon image around the
         // badge text.
         if (BarView.getTextRect(state).contains((int)event.getX(),
                                                 (int)event.getY())
               || BarView.getSecondRect(state).contains((int)event.getX(),
                                                        (int)event.getY()))
         {
            int width;
            Bitmap text;
            Bitmap image;
            Bitmap text1;

            // Width is the badge text width plus 20, with a minimum of 70. Example: text 40 wide
            // gives 60, raised to 70; text 90 wide gives 110.
            width = BarView.getTextPaintOwner(state).getTextMetrics(5).stringWidth(
                  BarView.getBadgeImage(state));
            width = width + 20;
            width = (width >= 70 ? width : 70);
            // Images 31, 33 and 35 are composed side by side at that width, and the result becomes
            // the bar's icon image.
            text = (Bitmap)BarView.getIconA(state).loadImage(31).getBitmap();
            image = (Bitmap)BarView.getIconB(state).loadImage(33).getBitmap();
            text1 = (Bitmap)BarView.getIconC(state).loadImage(35).getBitmap();

            BarView.setIconImage(state, BarView.getBitmapCache(state).createImage(
               MarkupText.composeHorizontal(text,
                                            image,
                                            text1,
                                            width)));

            invalidate();

            return (true);
         }
      }
      else if (event.getAction() == MotionEvent.ACTION_UP)
      {
         // On every ACTION_UP, wherever it lands, both frames are reset to images 244 and 246
         // before hit-testing, so a press released outside every region still clears the pressed
         // and hover images.
         BarView.setPressedFrame(state, BarView.getPressedFrameB(state)
               .loadImage(244));
         BarView.setHoverFrame(state, BarView.getHoverFrameB(state)
               .loadImage(246));

         if (BarView.getContentRect(state).contains((int)event.getX(),
                                                    (int)event.getY()))
         {
            // Release on the enabled region calls onStop, and release on the active region calls
            // onStart; both consume the event.
            BarView.getListener(state).onStop();
            return (true);
         }

         if (BarView.getRect(state).contains((int)event.getX(),
                                             (int)event.getY()))
         {
            BarView.getListener(state).onStart();

            return (true);
         }

         if (BarView.getTextRect(state).contains((int)event.getX(),
                                                 (int)event.getY())
               || BarView.getSecondRect(state).contains((int)event.getX(),
                                                        (int)event.getY()))
         {
            // Unlike the other regions, a labelled hit calls onReset and then still falls through
            // to the superclass.
            BarView.getListener(state).onReset();
         }
      }

      return (super.onTouchEvent(event));
   }

   @Override
   public boolean onTrackballEvent(final MotionEvent event)
   {
      // Only ACTION_MOVE is handled here; every other action goes to the superclass.
      if (MotionEvent.ACTION_MOVE == event.getAction())
      {
         float dx;

         // With history, the first historical point becomes the start. Without history the stored
         // X is used, which is 0 after any earlier move because it is reset below, so dx equals
         // the current X.
         if (event.getHistorySize() > 0)
         {
            BarView.setLastX(state, event.getHistoricalX(0));
            BarView.setLastY(state, event.getHistoricalY(0));
         }
         // Example: a first historical X of 0.2 and a current X of 0.7 give dx 0.5, a rightward
         // move that calls onStart if the listener is active.
         dx = event.getX() - BarView.getLastX(state);
         BarView.setLastX(state, 0.0f);
         BarView.setLastY(state, 0.0f);

         // Zero motion, no listener, or a move toward a region that is off all fall through to the
         // superclass.
         if (Math.abs(dx) > 0 && BarView.getListener(state) != null)
         {
            if (dx > 0)
            {
               if (BarView.getListener(state).isActive())
               {
                  BarView.getListener(state).onStart();

                  return (true);
               }
            }
            else if (dx < 0)
            {
               if (BarView.getListener(state).isEnabled())
               {
                  BarView.getListener(state).onStop();

                  return (true);
               }
            }
         }
      }

      return (super.onTrackballEvent(event));
   }
}
