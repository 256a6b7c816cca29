/*
 * Draws a panel of left and right arrow icons, a value, a sub label and a scrolling label over a
 * background image, and passes key and touch input to ContextMenuHandler. All state sits in the
 * MarqueeTextPanel given to the constructor and is read and written through its static accessors.
 * Each onDraw binds a new RenderSink to the canvas and calls drawAll, which reruns layoutElements
 * so the five boxes follow current sizes and fonts before painting. Touch down and up become
 * synthetic center-key releases for the same handler.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

public class KeyOverlayView extends ImageView implements Snapshotter {

  /**
   * The shared panel state that every draw and input call reads; getSnapshot hands out this same
   * object.
   */
  public final MarqueeTextPanel state;

  public KeyOverlayView(MarqueeTextPanel state, Context context, Bitmap bitmap) {
    super(context);
    this.state = state;
    setImageBitmap(bitmap);
    setFocusable(false);
    // layoutElements replaces the bitmap set just above with the resolved resource's bitmap and
    // sizes the state from that resource.
    layoutElements();
    // Both flags start false; drawArrows reads index 0 for the left arrow and index 1 for the
    // right.
    MarqueeTextPanel.setPressed(state, new boolean[2]);
  }

  /**
   * Order matters: the right box uses the left box, the top and text boxes use both arrow boxes,
   * and the panel box uses the top and text boxes.
   */
  private void layoutElements() {
    MarqueeTextPanel.setResource(state, ResolverRegistry.getInstance().resolve(EventCodes.CODE_R));

    state.setWidth(MarqueeTextPanel.getResource(state).getWidth());
    state.setHeight(MarqueeTextPanel.getResource(state).getHeight());
    setImageBitmap((Bitmap) MarqueeTextPanel.getResource(state).getBitmap());

    MarqueeTextPanel.getLeftBounds(state).left = 0;
    MarqueeTextPanel.getLeftBounds(state).top = 0;
    // The left box is icon 245's width plus 6, so drawArrows centers that icon with 3 px on each
    // side; a 20 px icon gives a 26 px box.
    MarqueeTextPanel.getLeftBounds(state).right = MarqueeTextPanel.getHostC2(state).getIcon(245).getWidth() + 6 + MarqueeTextPanel.getLeftBounds(state).left;
    MarqueeTextPanel.getLeftBounds(state).bottom = MarqueeTextPanel.getWidthD(state) + MarqueeTextPanel.getLeftBounds(state).top;

    // The right box copies the left box's size and ends at getHeightF; with a 26 px left box and
    // getHeightF 240 it spans 214 to 240.
    MarqueeTextPanel.getRightBounds(state).left = MarqueeTextPanel.getHeightF(state) - MarqueeTextPanel.getLeftBounds(state).width();
    MarqueeTextPanel.getRightBounds(state).top = 0;
    MarqueeTextPanel.getRightBounds(state).right = MarqueeTextPanel.getLeftBounds(state).width() + MarqueeTextPanel.getRightBounds(state).left;
    MarqueeTextPanel.getRightBounds(state).bottom = MarqueeTextPanel.getLeftBounds(state).height() + MarqueeTextPanel.getRightBounds(state).top;

    MarqueeTextPanel.getTopBounds(state).left = MarqueeTextPanel.getLeftBounds(state).right;
    MarqueeTextPanel.getTopBounds(state).top = 0;
    // The top box starts at the left box's right edge and is getHeightH minus both arrow widths
    // wide, so it fills the gap between the arrows; its bottom sits 4 above the left renderer's
    // ascent.
    MarqueeTextPanel.getTopBounds(state).right = MarqueeTextPanel.getHeightH(state) - MarqueeTextPanel.getLeftBounds(state).width() - MarqueeTextPanel.getRightBounds(state).width() + MarqueeTextPanel.getTopBounds(state).left;
    MarqueeTextPanel.getTopBounds(state).bottom = MarqueeTextPanel.getLeftRenderer(state).getAscent() + MarqueeTextPanel.getTopBounds(state).top - 4;

    MarqueeTextPanel.getTextBounds(state).left = MarqueeTextPanel.getLeftBounds(state).right;
    MarqueeTextPanel.getTextBounds(state).top = MarqueeTextPanel.getWidthK(state) - MarqueeTextPanel.getMeasurer(state).getAscent();
    MarqueeTextPanel.getTextBounds(state).right = MarqueeTextPanel.getHeightM(state) - MarqueeTextPanel.getLeftBounds(state).width() - MarqueeTextPanel.getRightBounds(state).width() + MarqueeTextPanel.getTextBounds(state).left;
    MarqueeTextPanel.getTextBounds(state).bottom = MarqueeTextPanel.getWidthN(state);

    // The panel box keeps the top box's horizontal span and fills the vertical gap between the top
    // box's bottom and the text box's top.
    MarqueeTextPanel.getPanelBounds(state).left = MarqueeTextPanel.getTopBounds(state).left;
    MarqueeTextPanel.getPanelBounds(state).top = MarqueeTextPanel.getTopBounds(state).bottom;
    MarqueeTextPanel.getPanelBounds(state).right = MarqueeTextPanel.getTopBounds(state).width() + MarqueeTextPanel.getPanelBounds(state).left;
    MarqueeTextPanel.getPanelBounds(state).bottom = MarqueeTextPanel.getTextBounds(state).top;
  }

  /**
   * Parts are painted back to front, so the label, drawn last, lands over the others.
   */
  private void drawAll(RenderSink renderer) {
    layoutElements();
    drawBackground(renderer);
    drawArrows(renderer);
    drawValue(renderer);
    drawSubLabel(renderer);
    drawLabel(renderer);
  }

  private void drawBackground(RenderSink renderer) {
    renderer.drawImage(MarqueeTextPanel.getResource(state), 0, 0, MarqueeTextPanel.getHostQ(state).horizontalAlign() | MarqueeTextPanel.getHostR(state).verticalAlign());
  }

  /**
   * Skipped when the full text is null or empty. Color, font and translation are restored
   * afterwards, so later drawing is unaffected.
   */
  private void drawLabel(RenderSink renderer) {
    if ((MarqueeTextPanel.getFullText(state) == null) || (MarqueeTextPanel.getFullText(state).length() == 0)) {
      return;
    }
    int savedColor = renderer.getColor();
    TextMetrics textMeasurer = renderer.getFont();
    // Centering offset clamped at 0: a 200 px box with 120 px text gives 40; 300 px text would
    // give -50 and becomes 0, so overlong text starts at the left edge.
    int width = (((MarqueeTextPanel.getTextBounds(state).width() - MarqueeTextPanel.getMeasurer(state).stringWidth(MarqueeTextPanel.getFullText(state))) / 2));
    if (width < 0) {
      width = 0;
    }
    int height = (((MarqueeTextPanel.getTextBounds(state).height() - MarqueeTextPanel.getMeasurer(state).getAscent()) / 2));
    if (height < 0) {
      height = 0;
    }
    renderer.clipRect(MarqueeTextPanel.getTextBounds(state).left, MarqueeTextPanel.getTextBounds(state).top, MarqueeTextPanel.getTextBounds(state).width(), MarqueeTextPanel.getTextBounds(state).height());
    renderer.translate(MarqueeTextPanel.getTextBounds(state).left, MarqueeTextPanel.getTextBounds(state).top);
    renderer.setColor(-1);
    renderer.setFont(MarqueeTextPanel.getMeasurer(state));
    // The scroll offset is subtracted after clamping and moves the text left from that start; the
    // clip hides whatever leaves the text box.
    renderer.drawString(MarqueeTextPanel.getFullText(state), width - MarqueeTextPanel.getScrollOffset(state), height, MarqueeTextPanel.getHostU(state).horizontalAlign() | MarqueeTextPanel.getHostV(state).verticalAlign());
    renderer.translate(-MarqueeTextPanel.getTextBounds(state).left, -MarqueeTextPanel.getTextBounds(state).top);
    renderer.restoreClip();
    renderer.setColor(savedColor);
    renderer.setFont(textMeasurer);
  }

  /**
   * Same steps as drawLabel for the label, in the panel box with the right renderer and no scroll
   * offset.
   */
  private void drawSubLabel(RenderSink renderer) {
    if ((MarqueeTextPanel.getLabel(state) == null) || (MarqueeTextPanel.getLabel(state).length() == 0)) {
      return;
    }
    int savedColor = renderer.getColor();
    TextMetrics textMeasurer = renderer.getFont();
    int x = ((MarqueeTextPanel.getPanelBounds(state).width() - MarqueeTextPanel.getRightRenderer(state).stringWidth(MarqueeTextPanel.getLabel(state))) / 2);
    if (x < 0) {
      x = 0;
    }
    int y = ((MarqueeTextPanel.getPanelBounds(state).height() - MarqueeTextPanel.getRightRenderer(state).getAscent()) / 2);
    if (y < 0) {
      y = 0;
    }
    renderer.clipRect(MarqueeTextPanel.getPanelBounds(state).left, MarqueeTextPanel.getPanelBounds(state).top, MarqueeTextPanel.getPanelBounds(state).width(), MarqueeTextPanel.getPanelBounds(state).height());
    renderer.translate(MarqueeTextPanel.getPanelBounds(state).left, MarqueeTextPanel.getPanelBounds(state).top);
    renderer.setColor(-1);
    renderer.setFont(MarqueeTextPanel.getRightRenderer(state));
    renderer.drawString(MarqueeTextPanel.getLabel(state), x, y, MarqueeTextPanel.getHostY(state).horizontalAlign() | MarqueeTextPanel.getHostZ(state).verticalAlign());
    renderer.translate(-MarqueeTextPanel.getPanelBounds(state).left, -MarqueeTextPanel.getPanelBounds(state).top);
    renderer.restoreClip();
    renderer.setColor(savedColor);
    renderer.setFont(textMeasurer);
  }

  /**
   * Draws the text centered in the top box with the left renderer; skipped when the text is null
   * and also when getCount is 0.
   */
  private void drawValue(RenderSink renderer) {
    if ((MarqueeTextPanel.getText(state) == null) || (MarqueeTextPanel.getCount(state) == 0)) {
      return;
    }
    int savedColor = renderer.getColor();
    TextMetrics textMeasurer = renderer.getFont();
    int x = ((MarqueeTextPanel.getTopBounds(state).width() - MarqueeTextPanel.getLeftRenderer(state).stringWidth(MarqueeTextPanel.getText(state))) / 2);
    if (x < 0) {
      x = 0;
    }
    int y = ((MarqueeTextPanel.getTopBounds(state).height() - MarqueeTextPanel.getLeftRenderer(state).getAscent()) / 2);
    if (y < 0) {
      y = 0;
    }
    renderer.clipRect(MarqueeTextPanel.getTopBounds(state).left, MarqueeTextPanel.getTopBounds(state).top, MarqueeTextPanel.getTopBounds(state).width(), MarqueeTextPanel.getTopBounds(state).height());
    renderer.translate(MarqueeTextPanel.getTopBounds(state).left, MarqueeTextPanel.getTopBounds(state).top);
    renderer.setColor(-1);
    renderer.setFont(MarqueeTextPanel.getLeftRenderer(state));
    renderer.drawString(MarqueeTextPanel.getText(state), x, y, MarqueeTextPanel.getHostC(state).horizontalAlign() | MarqueeTextPanel.getHostD(state).verticalAlign());
    renderer.translate(-MarqueeTextPanel.getTopBounds(state).left, -MarqueeTextPanel.getTopBounds(state).top);
    renderer.restoreClip();
    renderer.setColor(savedColor);
    renderer.setFont(textMeasurer);
  }

  /**
   * An arrow left null is not drawn; each drawn icon is centered in its box under a clip.
   */
  private void drawArrows(RenderSink renderer) {
    RenderTarget leftIcon = null;
    RenderTarget rightIcon = null;
    // No left arrow when getCount is 0; otherwise pressed flag 0 picks icon 245 over 244.
    if (MarqueeTextPanel.getCount(state) != 0) {
      if (MarqueeTextPanel.getPressed(state)[0]) {
        leftIcon = MarqueeTextPanel.getHostF(state).getIcon(245);
      } else {
        leftIcon = MarqueeTextPanel.getHostG(state).getIcon(244);
      }
    }
    // No right arrow when getCount equals getIndex minus 1, e.g. count 4 with index 5; otherwise
    // pressed flag 1 picks icon 247 over 246.
    if (MarqueeTextPanel.getCount(state) != (MarqueeTextPanel.getIndex(state) - 1)) {
      if (MarqueeTextPanel.getPressed(state)[1]) {
        rightIcon = MarqueeTextPanel.getHostI(state).getIcon(247);
      } else {
        rightIcon = MarqueeTextPanel.getHostJ(state).getIcon(246);
      }
    }
    if (leftIcon != null) {
      // Unlike the text offsets these are not clamped; an icon larger than its box gets a negative
      // offset, and the clip trims it.
      int leftX = ((MarqueeTextPanel.getLeftBounds(state).width() - leftIcon.getWidth()) / 2);
      int leftY = ((MarqueeTextPanel.getLeftBounds(state).height() - leftIcon.getHeight()) / 2);
      renderer.clipRect(MarqueeTextPanel.getLeftBounds(state).left, MarqueeTextPanel.getLeftBounds(state).top, MarqueeTextPanel.getLeftBounds(state).width(), MarqueeTextPanel.getLeftBounds(state).height());
      renderer.translate(MarqueeTextPanel.getLeftBounds(state).left, MarqueeTextPanel.getLeftBounds(state).top);
      renderer.drawImage(leftIcon, leftX, leftY, MarqueeTextPanel.getHostK(state).horizontalAlign() | MarqueeTextPanel.getHostL(state).verticalAlign());
      renderer.translate(-MarqueeTextPanel.getLeftBounds(state).left, -MarqueeTextPanel.getLeftBounds(state).top);
      renderer.restoreClip();
    }
    if (rightIcon != null) {
      int rightX = ((MarqueeTextPanel.getRightBounds(state).width() - rightIcon.getWidth()) / 2);
      int rightY = ((MarqueeTextPanel.getRightBounds(state).height() - rightIcon.getHeight()) / 2);
      renderer.clipRect(MarqueeTextPanel.getRightBounds(state).left, MarqueeTextPanel.getRightBounds(state).top, MarqueeTextPanel.getRightBounds(state).width(), MarqueeTextPanel.getRightBounds(state).height());
      renderer.translate(MarqueeTextPanel.getRightBounds(state).left, MarqueeTextPanel.getRightBounds(state).top);
      renderer.drawImage(rightIcon, rightX, rightY, MarqueeTextPanel.getHostM(state).horizontalAlign() | MarqueeTextPanel.getHostN(state).verticalAlign());
      renderer.translate(-MarqueeTextPanel.getRightBounds(state).left, -MarqueeTextPanel.getRightBounds(state).top);
      renderer.restoreClip();
    }
  }

  @Override
  public GameState getSnapshot() {
    return state;
  }

  /**
   * Changes no panel state; it only posts KeyOverlayViewInvalidator for this view, and catching
   * Throwable keeps a failed post from escaping.
   */
  @Override
  public void reset() {
    try {
      // Invalidation is posted through UiTaskRunner; if posting throws, invalidate() is called
      // directly on the calling thread.
      UiTaskRunner.getInstance().post(new KeyOverlayViewInvalidator(this));
    } catch (Throwable th) {
      invalidate();
    }
  }

  /**
   * super.onDraw paints the ImageView bitmap first; drawAll then paints over it through a sink
   * created and bound to this canvas on each call.
   */
  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    RenderSink renderer = MarqueeTextPanel.getHostP(state).createGraphics(null);
    renderer.bind(canvas);
    drawAll(renderer);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Routed to the handler's onKeyDown; the default ImageView handling runs only when the handler
    // returns false.
    boolean changed = ContextMenuHandler.getInstance().onKeyDown(state, keyCode, event);
    if (!changed) {
      return super.onKeyDown(keyCode, event);
    }
    return changed;
  }

  @Override
  public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent evt) {
    // Same pattern, routed to the handler's onKeyMultiple with the repeat count.
    boolean changed = ContextMenuHandler.getInstance().onKeyMultiple(state, keyCode, repeatCount, evt);
    if (!changed) {
      return super.onKeyMultiple(keyCode, repeatCount, evt);
    }
    return changed;
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // Routed to the handler's onKeyUp; default handling runs only when it returns false.
    boolean changed = ContextMenuHandler.getInstance().onKeyUp(state, keyCode, event);
    if (!changed) {
      return super.onKeyUp(keyCode, event);
    }
    return changed;
  }

  /**
   * Action 0 (ACTION_DOWN) and 1 (ACTION_UP) each store the event as the last touch and send the
   * handler a key-up for code 23 (KEYCODE_DPAD_CENTER), so one tap makes two such calls; the
   * ImageView handles the event only if the handler returns false. Other actions go straight to
   * the ImageView.
   */
  @Override
  public boolean onTouchEvent(MotionEvent m) {
    boolean changed = false;
    if (m.getAction() == 0) {
      MarqueeTextPanel.setLastTouch(state, m);
      KeyEvent ev = new KeyEvent(0, 23);
      changed = ContextMenuHandler.getInstance().onKeyUp(state, 23, ev);
      if (!changed) {
        changed = super.onTouchEvent(m);
      }
    } else if (m.getAction() == 1) {
      MarqueeTextPanel.setLastTouch(state, m);
      KeyEvent ev = new KeyEvent(0, 23);
      changed = ContextMenuHandler.getInstance().onKeyUp(state, 23, ev);
      if (!changed) {
        changed = super.onTouchEvent(m);
      }
    } else {
      changed = super.onTouchEvent(m);
    }
    return changed;
  }
}
