/*
 * Android view that draws a screen held by an OverlayView controller and turns touches, keys and
 * trackball motion into events for it. onDraw either paints the controller's cached bitmap, with
 * an optional HUD and marker on top, or renders everything through drawContent: active screen,
 * keyboard banner, pending label, info panel, four bottom buttons and overlays. While drawing, it
 * writes hit rectangles onto the controller: the padding rect for the label, the hit bounds for
 * the HUD and rectSets for the buttons. onTouchEvent reads these back, so only what the latest
 * draw placed responds to taps. Touches outside those zones become press, drag and release events
 * with type 11 and subtypes 1, 2 and 3, sent to the active screen. lastX, lastY, touchHandled and
 * flinging carry gesture state between motion events.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

public class GameView extends ImageView implements Snapshotter{
  /**
   * Created on the first touch, with a GestureHandler bound to this view.
   */
  public GestureDetector gestureDetector;

  /**
   * Set when a down lands on the label, the HUD or a button, which stops the moves that follow
   * from panning. The next down and every up clear it.
   */
  public boolean touchHandled = false;

  /**
   * Last pointer position. Drag deltas are measured from it, and the release hit tests on overlays
   * and buttons use it instead of the up position.
   */
  public int lastX, lastY;

  /**
   * While true, moves send no drag event. ScrollThread sets it for the length of a fling, and
   * every down clears it.
   */
  public boolean flinging = false;

  public int zoneWidth, zoneHeight;

  /**
   * Owner of the shared drawing and hit-test state; every rectangle this view tests lives on it.
   */
  public final OverlayView controller;

  private Paint paint;


  public GameView(OverlayView controller, Context context){
    super(context);
    this.controller = controller;
    // Focusable in touch mode, plus the focus request, lets key events reach onKeyDown without a
    // prior tap.
    setFocusable(true);
    setFocusableInTouchMode(true);
    setClickable(true);
    this.paint = new Paint();
    requestFocus();
  }

  public static int computeScaleFor(GameView view, int dx, int dy){
    return view.computeScale(dx, dy);
  }

  /**
   * Posts the redraw through UiTaskRunner. If getting the runner or posting throws anything, it
   * invalidates directly instead.
   */
  private void scheduleRedraw(){
    try{
      UiTaskRunner.getInstance().post(new ViewInvalidator(this));
    }catch (Throwable e){
      invalidate();
    }
  }

  /**
   * The cast requires the active screen to be a BoardView; any other screen would throw
   * ClassCastException here.
   */
  private void drawBanner(RenderSink sink){
    ((WindowManager)OverlayView.getDisplayContext(this.controller).getSystemService("window")).getDefaultDisplay().getOrientation();
    sink.setColor(0);
    sink.setFont(OverlayView.getBannerFontSource(this.controller).getFont(8));
    ((BoardView)OverlayView.getActiveScreen(this.controller)).drawKeyLabels(sink, "Q", "P");
  }

  /**
   * Draws the pending label box near the bottom-right corner and records its bounds for touch
   * handling. It returns before drawing or touching the padding rect when info is null, the text
   * id is not positive, or the text is empty. Missing resources leave the text empty.
   */
  private void drawLabel(RenderSink sink, LayerInfo info)
  {
    if ((info == null) || (info.getTextId() <= 0)) {
      return;
    }
    String text = "";
    int i;
    int k = 0;
    int m = 0;
    int i1 = 0;
    // The icon image is chosen by kind: one image for kind 1, another for kind 2, and a third for
    // every other kind.
    if (info.getKind() == 1){
      i = 243;
    }else if (info.getKind() == 2){
      i = 242;
    }else{
      i = 241;
    }
    if (OverlayView.getResources(this.controller) != null){
        text = OverlayView.getResources(this.controller).getText(info.getTextId());
    }
    if (text.length() == 0){
      return;
    }

    // Colour and font are saved here and restored at the end, so drawing that follows is
    // unaffected.
    i1 = sink.getColor();
    TextMetrics font = sink.getFont();
    RenderTarget image = OverlayView.getLabelFrameLoader(this.controller).loadImage(20022, 0, OverlayView.getLabelFrameContext(this.controller).getResources());

    // k is the horizontal centre of the frame, placed 10 px in from the right edge. Width 480 with
    // a 100-wide frame gives k = 480 - 10 - 50 = 420, so the frame spans 370 to 470.
    k = getWidth() - 10 - (image.getWidth() >> 1);

    // The frame sits 10 px above the bottom, raised further by the height of a second image so it
    // clears that image.
    m = getHeight() - 10 - image.getHeight() - OverlayView.getLabelImageSource(this.controller).getImage(20046).getHeight();

    // The padding rect holds left, top, right and bottom of the frame. onTouchEvent tests down and
    // up positions against it while a label is pending.
    OverlayView.getPaddingRect(this.controller)[0] = (getWidth() - 10 - image.getWidth());
    OverlayView.getPaddingRect(this.controller)[1] = m;
    OverlayView.getPaddingRect(this.controller)[2] = (OverlayView.getPaddingRect(this.controller)[0] + image.getWidth());
    OverlayView.getPaddingRect(this.controller)[3] = (m + image.getHeight());
    sink.drawImage(image, k, m, OverlayView.getLabelFrameAlignH(this.controller).getHCenterAnchor() | OverlayView.getLabelFrameAlignV(this.controller).getTopAnchor());

    // Inside the frame, the icon starts 5 px below the top and the text starts right under the
    // icon, both centred on k.
    m += 5;
    sink.setFont(OverlayView.getLabelFontSource(this.controller).getFont(1));

    sink.setColor(-16777216);

    image = OverlayView.getLabelIconLoader(this.controller).loadImage(i, 0, OverlayView.getLabelIconContext(this.controller).getResources());
    sink.drawImage(image, k, m, OverlayView.getLabelIconAlignH(this.controller).getHCenterAnchor() | OverlayView.getLabelIconAlignV(this.controller).getTopAnchor());
    m += image.getHeight();
    sink.drawString(text, k, m, OverlayView.getLabelTextAlignH(this.controller).getHCenterAnchor() | OverlayView.getLabelTextAlignV(this.controller).getTopAnchor());
    sink.setColor(i1);
    sink.setFont(font);
  }

  public static void scheduleRedrawFor(GameView view){
    view.scheduleRedraw();
  }

  public static void drawContentFor(GameView view, RenderSink sink){
    view.drawContent(sink);
  }

  private void drawContent(RenderSink sink){
    int i = 0;
    int j = 0;
    int k = 0;
    // Layers are painted in order, so each later one (banner, label, info panel, buttons,
    // overlays) appears over the screen.
    OverlayView.getActiveScreen(this.controller).draw(sink);
    // In Android Configuration, keyboard 2 is a QWERTY keyboard and hardKeyboardHidden 1 means the
    // hardware keyboard is exposed. The banner shows only in that case.
    if ((OverlayView.getKeyboardContext(this.controller).getResources().getConfiguration().keyboard == 2) && (OverlayView.getKeyboardStateContext(this.controller).getResources().getConfiguration().hardKeyboardHidden == 1)){
      drawBanner(sink);
    }
    if (OverlayView.isHasPending(this.controller)){
      drawLabel(sink, OverlayView.getPendingInfo(this.controller));
    }
    if (OverlayView.isFromIntent(this.controller)){
      OverlayView.drawInfoPanelFor(this.controller, sink, OverlayView.getPendingInfo(this.controller));
    }
    if ((OverlayView.getCurrentPanel(this.controller) != null) && (OverlayView.getCurrentPanel(this.controller).isShowingButtons())){
      drawControls(sink);
    }
    for (i = 0; i < OverlayView.getOverlays(this.controller).size(); i++){
      MapOverlay overlay = (MapOverlay)OverlayView.getOverlays(this.controller).elementAt(i);
      j = overlay.getOffsetX();
      k = overlay.getOffsetY();
      if (sink == null){
        continue;
      }
      // Each overlay draws in its own offset frame. The translation is undone right after, so the
      // next overlay starts from the original origin.
      sink.translate(j, k);
      overlay.draw(sink, OverlayView.getOverlayContext(this.controller), OverlayView.getOverlayState(this.controller));
      sink.translate(-j, -k);
    }
  }

  /**
   * Halves the absolute deltas while either one exceeds 20, doubling i each time. The i <= 4 test
   * caps the result at 8. For dx 90, dy 10: 90 goes to 45 (i 2), then 22 (i 4), then 11 (i 8), and
   * the loop stops at 8. Small deltas such as 15 and -5 give 1. The possible results are 1, 2, 4
   * and 8.
   */
  private int computeScale(int dx, int dy){
    int i = 1;

    int j = dx;
    int k = dy;
    if (j < 0){
      j = -j;
    }
    if (k < 0){
      k = -k;
    }
    for (i = 1; (i <= 4) && (
            (j > 20) || (k > 20)); i <<= 1){
           j >>= 1;
           k >>= 1;
    }
    return i;
  }

  private void drawControls(RenderSink sink){
    int i = 0;

    int k = 0;

    int j = getWidth();
    int n = getHeight();

    // The width is split into four equal columns, one per button. Subtraction binds tighter than
    // >>, so each image is centred in its column: width 480 gives columns of 120, a 60-wide image
    // is drawn at x 30, and the second button at 150.
    int i1 = j >> 2;

    // only the buttons drawn now take taps (those of a map shown before had kept their areas)
    this.controller.rectSets = new int[4][];
    if (OverlayView.isDrawLabels()){
      RenderTarget image = OverlayView.getFirstButtonLoader(this.controller).loadImage(622, 0, OverlayView.getResources(this.controller));
      if (image != null){
        i = i1 - image.getWidth() >> 1;
        k = n - image.getHeight() - 2;
        // The tap zone spans the whole column width but only the image height, with its bottom 2
        // px above the view's bottom. A zone is recorded only when its flag is on and its image
        // loads; otherwise that slot stays null.
        this.controller.rectSets[0] = new int[]{0, k, i1, k + image.getHeight()};
        sink.drawImage(image, i, k, OverlayView.getFirstButtonAlignV(this.controller).getTopAnchor() | OverlayView.getFirstButtonAlignH(this.controller).getLeftAnchor());
      }
    }

    if (OverlayView.isShowTraffic()){
      RenderTarget image = OverlayView.getSecondButtonLoader(this.controller).loadImage(623, 0, OverlayView.getResources(this.controller));
      if (image != null){
        i = (i1 - image.getWidth() >> 1) + i1;
        k = n - image.getHeight() - 2;
        this.controller.rectSets[1] = new int[]{i1, k, i1 * 2, k + image.getHeight()};
        sink.drawImage(image, i, k, OverlayView.getSecondButtonAlignV(this.controller).getTopAnchor() | OverlayView.getSecondButtonAlignH(this.controller).getLeftAnchor());
      }
    }

    if (OverlayView.isShowLegend()){
      RenderTarget image = OverlayView.getThirdButtonLoader(this.controller).loadImage(624, 0, OverlayView.getResources(this.controller));
      if (image != null){
        i = (i1 - image.getWidth() >> 1) + i1 * 2;
        k = n - image.getHeight() - 2;
        this.controller.rectSets[2] = new int[]{i1 * 2, k, i1 * 3, k + image.getHeight()};
        sink.drawImage(image, i, k, OverlayView.getThirdButtonAlignV(this.controller).getTopAnchor() | OverlayView.getThirdButtonAlignH(this.controller).getLeftAnchor());
      }
    }

    if (OverlayView.isDrawIcons()){
      RenderTarget image = OverlayView.getFourthButtonLoader(this.controller).loadImage(625, 0, OverlayView.getResources(this.controller));
      if (image != null){
        i = (i1 - image.getWidth() >> 1) + i1 * 3;
        k = n - image.getHeight() - 2;
        this.controller.rectSets[3] = new int[]{i1 * 3, k, i1 * 4, k + image.getHeight()};
        sink.drawImage(image, i, k, OverlayView.getFourthButtonAlignV(this.controller).getTopAnchor() | OverlayView.getFourthButtonAlignH(this.controller).getLeftAnchor());
      }
    }
  }

  /**
   * Draws the HUD centred horizontally and records its tap bounds. Their width comes from the
   * image; their top and bottom come from the controller's base values, moved out by half the
   * image height.
   */
  private void drawHud(RenderSink sink){
    int i = getWidth() >> 1;
    RenderTarget image = null;

    TextMetrics font = null;
    int j = 0;
    image = OverlayView.getHudImageLoader(this.controller).loadImage(20023, 0, OverlayView.getHudImageContext(this.controller).getResources());
    OverlayView.setCurrentIndex(this.controller, (image.getHeight() >> 1) + 1);
    sink.drawImage(image, i, OverlayView.getHudImageY(this.controller), OverlayView.getHudImageAlignV(this.controller).getVCenterAnchor() | OverlayView.getHudImageAlignH(this.controller).getHCenterAnchor());
    OverlayView.getHitBounds(this.controller)[0] = (i - (image.getWidth() >> 1));
    OverlayView.getHitBounds(this.controller)[1] = (OverlayView.getHudTopBase(this.controller) - (image.getHeight() >> 1));
    OverlayView.getHitBounds(this.controller)[2] = ((image.getWidth() >> 1) + i);
    OverlayView.getHitBounds(this.controller)[3] = (OverlayView.getHudBottomBase(this.controller) + (image.getHeight() >> 1));

    font = sink.getFont();
    j = sink.getColor();

    sink.setFont(OverlayView.getHudFontSource(this.controller).getFont(5));
    sink.setColor(-16777216);
    String text;
    // The two named small screen modes use other strings and offsets. In every branch, the short
    // or long layout is chosen by whether string 2125 is shorter than 17 characters, whichever
    // string is actually drawn. Each branch shifts x by its own fixed amount.
    if (!"320X240".equalsIgnoreCase(ResolutionMatcher.getInstance().screenMode) && !"400X240".equalsIgnoreCase(ResolutionMatcher.getInstance().screenMode)){
      if (OverlayView.isSelectable(this.controller)){
        if (OverlayView.getResources(this.controller).getString(2125).length() < 17){
          text = OverlayView.getResources(this.controller).getString(2125);
          i += 2;
          sink.drawString(text, i, OverlayView.getHudSelectedShortTextY(this.controller), OverlayView.getHudSelectedShortTextAlignV(this.controller).getVCenterAnchor() | OverlayView.getHudSelectedShortTextAlignH(this.controller).getHCenterAnchor());
        }else{
          text = OverlayView.getResources(this.controller).getString(2125);
          i += 8;
          sink.drawString(text, i, OverlayView.getHudSelectedLongTextY(this.controller), OverlayView.getHudSelectedLongTextAlignV(this.controller).getVCenterAnchor() | OverlayView.getHudSelectedLongTextAlignH(this.controller).getHCenterAnchor());
        }
      }else if (OverlayView.getResources(this.controller).getString(2125).length() < 17){
        text = OverlayView.getResources(this.controller).getString(2124);
        i += 6;
        sink.drawString(text, i, OverlayView.getHudShortTextY(this.controller), OverlayView.getHudShortTextAlignV(this.controller).getVCenterAnchor() | OverlayView.getHudShortTextAlignH(this.controller).getHCenterAnchor());
      }else{
        text = OverlayView.getResources(this.controller).getString(2124);
        i += 11;
        sink.drawString(text, i, OverlayView.getHudLongTextY(this.controller), OverlayView.getHudLongTextAlignV(this.controller).getVCenterAnchor() | OverlayView.getHudLongTextAlignH(this.controller).getHCenterAnchor());
      }
    }else if (OverlayView.isSelectable(this.controller)){
      if (OverlayView.getResources(this.controller).getString(2125).length() < 17){
        text = OverlayView.getResources(this.controller).getString(2134);
        i += 2;
        sink.drawString(text, i, OverlayView.getHudSmallSelectedShortTextY(this.controller), OverlayView.getHudSmallSelectedShortTextAlignV(this.controller).getVCenterAnchor() | OverlayView.getHudSmallSelectedShortTextAlignH(this.controller).getHCenterAnchor());
      }else{
        text = OverlayView.getResources(this.controller).getString(2134);
        i += 2;
        sink.drawString(text, i, OverlayView.getHudSmallSelectedLongTextY(this.controller), OverlayView.getHudSmallSelectedLongTextAlignV(this.controller).getVCenterAnchor() | OverlayView.getHudSmallSelectedLongTextAlignH(this.controller).getHCenterAnchor());
      }
    }else if (OverlayView.getResources(this.controller).getString(2125).length() < 17){
      text = OverlayView.getResources(this.controller).getString(2133);
      i += 2;
      sink.drawString(text, i, OverlayView.getHudSmallShortTextY(this.controller), OverlayView.getHudSmallShortTextAlignV(this.controller).getVCenterAnchor() | OverlayView.getHudSmallShortTextAlignH(this.controller).getHCenterAnchor());
    }else{
      text = OverlayView.getResources(this.controller).getString(2133);
      i += 3;
      sink.drawString(text, i, OverlayView.getHudSmallLongTextY(this.controller), OverlayView.getHudSmallLongTextAlignV(this.controller).getVCenterAnchor() | OverlayView.getHudSmallLongTextAlignH(this.controller).getHCenterAnchor());
    }
    sink.setFont(font);
    sink.setColor(j);
    // The icon is left-anchored 5 px inside the left edge of the hit bounds. It is drawn after
    // font and colour are restored, so it does not depend on the text settings.
    i = OverlayView.getHitBounds(this.controller)[0] + 5;
    if (OverlayView.isSelectable(this.controller)){
      image = OverlayView.getHudSelectedIconLoader(this.controller).loadImage(20024, 0, OverlayView.getHudSelectedIconContext(this.controller).getResources());
    }else{
      image = OverlayView.getHudIconLoader(this.controller).loadImage(20025, 0, OverlayView.getHudIconContext(this.controller).getResources());
    }
    sink.drawImage(image, i, OverlayView.getHudIconY(this.controller), OverlayView.getHudIconAlignV(this.controller).getVCenterAnchor() | OverlayView.getHudIconAlignH(this.controller).getLeftAnchor());
  }

  /**
   * True when the point lies in any recorded button zone; false when rectSets is null or every
   * slot is null. Edges count as inside here, while onTouchEvent excludes the right and bottom
   * edges.
   */
  public boolean hitTestZones(int x, int y)
  {
    boolean flag = false;
    if (this.controller.rectSets != null)
    {
      for (int i = 0; i < this.controller.rectSets.length; i++)
        if ((this.controller.rectSets[i] != null) && (isInsideRect(x, y, this.controller.rectSets[i])))
          return true;
    }
    else
      return flag;
    return flag;
  }

  /**
   * rect holds left, top, right and bottom; all four edges count as inside.
   */
  public boolean isInsideRect(int x, int y, int[] rect)
  {
    return (x >= rect[0]) && (x <= rect[2]) && (y >= rect[1]) && (y <= rect[3]);
  }

  @Override
  public GameState getSnapshot()
  {
    return this.controller;
  }

  /**
   * Same inclusive test against the HUD hit bounds that drawHud records.
   */
  public boolean isInsideMainRect(int x, int y)
  {
    return (x >= OverlayView.getHitBounds(this.controller)[0]) && (x <= OverlayView.getHitBounds(this.controller)[2]) && (y >= OverlayView.getHitBounds(this.controller)[1]) && (y <= OverlayView.getHitBounds(this.controller)[3]);
  }

  @Override
  public void reset(){
    try{
      // If getting the runner or posting throws, postInvalidate requests the redraw directly.
      UiTaskRunner.getInstance().post(new RefreshAdapter(this));
    }catch (Throwable e){
      postInvalidate();
    }
  }

  @Override
  public void onDraw(Canvas canvas){
    // The null check and the draw happen under the same lock, so a writer that also takes this
    // lock cannot swap the bitmap in between.
    synchronized (OverlayView.getCacheLock()){
      if (OverlayView.getCacheBitmap() != null){
        canvas.drawBitmap(OverlayView.getCacheBitmap(), 0.0F, 0.0F, this.paint);
        // Over the cached bitmap, the HUD is drawn only while shown and only when the device
        // carrier matches one of two names.
        if (OverlayView.isHudShown(this.controller) && ("Telcel".equalsIgnoreCase(ResolutionMatcher.device.carrier) || "NII".equalsIgnoreCase(ResolutionMatcher.device.carrier))){
          drawHud(OverlayView.getHudRenderer(this.controller).wrap(canvas));
        }
        if (OverlayView.getInsets(this.controller) != null){
          RenderSink markerSink = OverlayView.getMarkerRenderer(this.controller).wrap(canvas);
          // The marker is centred on the midpoint of the insets, stored as left, top, right and
          // bottom. Insets 10, 20, 50, 60 put it at 30, 40.
          int curlingSetHeight = OverlayView.getInsets(this.controller)[0] + (OverlayView.getInsets(this.controller)[2] - OverlayView.getInsets(this.controller)[0] >> 1);
          int i2 = OverlayView.getInsets(this.controller)[1] + (OverlayView.getInsets(this.controller)[3] - OverlayView.getInsets(this.controller)[1] >> 1);
          markerSink.drawImage(OverlayView.getMarkerImageSource(this.controller).getImage(657), curlingSetHeight, i2, OverlayView.getMarkerAlignV(this.controller).getVCenterAnchor() | OverlayView.getMarkerAlignH(this.controller).getHCenterAnchor());
        }
      }else{
        drawContent(OverlayView.getContentRenderer(this.controller).wrap(canvas));
      }
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // MenuKeyHandler gets the key first; the ImageView default runs only if it did not consume it.
    // The other key and trackball handlers follow the same order.
    boolean flag = MenuKeyHandler.getInstance().onKeyDown(this.controller, keyCode, event);
    if (!flag)
    {
      flag = super.onKeyDown(keyCode, event);
    }
    return flag;
  }

  @Override
  public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event)
  {
    boolean flag = MenuKeyHandler.getInstance().onKeyMultiple(this.controller, keyCode, repeatCount, event);
    if (!flag)
      flag = super.onKeyMultiple(keyCode, repeatCount, event);
    return flag;
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    boolean flag = MenuKeyHandler.getInstance().onKeyUp(this.controller, keyCode, event);
    if (!flag)
    {
      flag = super.onKeyUp(keyCode, event);
    }
    return flag;
  }

  @Override
  public void onMeasure(int widthSpec, int heightSpec)
  {
    if (this.controller.getPopup() != null)
    {
      this.controller.getPopup().update();
    }
    OverlayView.refreshRenderer(controller);
    requestFocus();
    // The measure specs are ignored; the size always comes from the controller. The current panel
    // is shown again after every measure pass.
    setMeasuredDimension(OverlayView.getMeasuredViewWidth(this.controller), OverlayView.getMeasuredViewHeight(this.controller));
    if (OverlayView.getCurrentPanel(this.controller) != null) {
      OverlayView.getPanelHost(this.controller).showPanel(OverlayView.getCurrentPanel(this.controller), false);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    if (this.gestureDetector == null)
    {
      this.gestureDetector = new GestureDetector(new GestureHandler(this));
    }
    boolean handled;
    // The detector is asked only when a panel exists and allows gestures. If it consumes the
    // event, none of the handling below runs, so lastX, lastY and touchHandled keep their old
    // values.
    if ((OverlayView.getCurrentPanel(this.controller) != null) && (!OverlayView.getCurrentPanel(this.controller).isGestureDisabled()) && (this.gestureDetector.onTouchEvent(event)))
    {
      handled = true;
    }
    else if (event.getAction() == MotionEvent.ACTION_DOWN)
    {
      this.flinging = false;
      this.touchHandled = false;
      // A new gesture starts: fling and zone flags are cleared and the start point stored before
      // any zone test.
      this.lastX = ((int)event.getX());
      this.lastY = ((int)event.getY());

      OverlayView.getPressTimer(this.controller).holdTicks(2000, false);

      // Down is checked in priority order: pending label, then HUD, then the four buttons, then
      // the active screen. The first hit takes the event.
      if ((OverlayView.isHasPending(this.controller)) && (event.getX() >= OverlayView.getPaddingRect(this.controller)[0]) && (event.getX() <= OverlayView.getPaddingRect(this.controller)[2]) && (event.getY() >= OverlayView.getPaddingRect(this.controller)[1]) && (event.getY() <= OverlayView.getPaddingRect(this.controller)[3]))
      {
        this.touchHandled = true;

        // The zone array itself is passed on as the pressed rectangle.
        this.controller.setPressedRect(OverlayView.getPaddingRect(this.controller));

        handled = true;
      }
      else if ((OverlayView.isHudShown(this.controller)) && (event.getX() >= OverlayView.getHitBounds(this.controller)[0]) && (event.getX() <= OverlayView.getHitBounds(this.controller)[2]) && (event.getY() >= OverlayView.getHitBounds(this.controller)[1]) && (event.getY() <= OverlayView.getHitBounds(this.controller)[3]))
      {
        this.touchHandled = true;

        this.controller.setPressedRect(OverlayView.getHitBounds(this.controller));

        handled = true;
      }
      else
      {
        if ((OverlayView.getCurrentPanel(this.controller) != null) && (OverlayView.getCurrentPanel(this.controller).isShowingButtons()))
        {
          // Button zones are half-open here: a point on the right or bottom edge misses. A hit
          // returns at once, so no press event reaches the screen.
          if ((this.controller.rectSets[0] != null) && (this.lastX >= this.controller.rectSets[0][0]) && (this.lastX < this.controller.rectSets[0][2]) && (this.lastY >= this.controller.rectSets[0][1]) && (this.lastY < this.controller.rectSets[0][3]))
          {
            this.touchHandled = true;

            this.controller.setPressedRect(this.controller.rectSets[0]);

            return true;
          }
          if ((this.controller.rectSets[1] != null) && (this.lastX >= this.controller.rectSets[1][0]) && (this.lastX < this.controller.rectSets[1][2]) && (this.lastY >= this.controller.rectSets[1][1]) && (this.lastY < this.controller.rectSets[1][3]))
          {
            this.touchHandled = true;

            this.controller.setPressedRect(this.controller.rectSets[1]);

            return true;
          }
          if ((this.controller.rectSets[2] != null) && (this.lastX >= this.controller.rectSets[2][0]) && (this.lastX < this.controller.rectSets[2][2]) && (this.lastY >= this.controller.rectSets[2][1]) && (this.lastY < this.controller.rectSets[2][3]))
          {
            this.touchHandled = true;

            this.controller.setPressedRect(this.controller.rectSets[2]);

            return true;
          }
          if ((this.controller.rectSets[3] != null) && (this.lastX >= this.controller.rectSets[3][0]) && (this.lastX < this.controller.rectSets[3][2]) && (this.lastY >= this.controller.rectSets[3][1]) && (this.lastY < this.controller.rectSets[3][3]))
          {
            this.touchHandled = true;

            this.controller.setPressedRect(this.controller.rectSets[3]);

            return true;
          }
        }

        // The press position goes in through setX and setY, the same slots the drag and release
        // events below use and the screens read; pointer events leave the argument slot at 0.
        TextCursor pressEvent = OverlayView.getPressEventFactory(this.controller).createEvent(11, 1, 0, null);
        pressEvent.setX(this.lastX);
        pressEvent.setY(this.lastY);
        if (OverlayView.getActiveScreen(this.controller).handleEvent(pressEvent)) {
          handled = true;
        }
        else {
          // When the screen does not take the press, the event goes to the ImageView default
          // handling.
          handled = super.onTouchEvent(event);
        }
      }
    }
    else if ((event.getAction() == MotionEvent.ACTION_MOVE) && (!this.touchHandled))
    {
      if (event.getHistorySize() > 0)
      {
      }
      int j = (int)event.getX();
      int k = (int)event.getY();
      boolean consumed;
      // During a fling no drag is sent, but lastX and lastY still move, so a later drag measures
      // from the current point.
      if (!this.flinging)
      {
        TextCursor dragEvent = OverlayView.getDragEventFactory(this.controller).createEvent(11, 2, 0, null);
        // The delta is old minus new: a finger moving from x 100 to 130 sends x = -30.
        dragEvent.setX(this.lastX - j);
        dragEvent.setY(this.lastY - k);
        consumed = OverlayView.getActiveScreen(this.controller).handleEvent(dragEvent);
      }
      else
      {
        consumed = false;
      }
      this.lastX = j;
      this.lastY = k;
      if (consumed) {
        handled = true;
      }
      else {
        handled = super.onTouchEvent(event);
      }
    }
    else if (event.getAction() == MotionEvent.ACTION_UP)
    {
      // The pressed highlight and touchHandled are cleared before any release dispatch, so they
      // end even when an overlay consumes the release.
      OverlayView.getReleaseTimer(this.controller).refresh();
      this.touchHandled = false;

      this.controller.setPressedRect(null);

      // The overlay under the last down or move position gets the first chance. -1 means none; an
      // overlay that returns false lets the zones below be tried.
      int i = OverlayView.findOverlayAt(this.controller, this.lastX, this.lastY);

      if (i != -1)
      {
        handled = ((MapOverlay)OverlayView.getOverlays(this.controller).get(i)).handleRelease();
        if (handled){
          return handled;
        }

      }

      // Label and HUD releases use the up position and count as handled even when no data source
      // exists to receive the click.
      if ((OverlayView.isHasPending(this.controller)) && (event.getX() >= OverlayView.getPaddingRect(this.controller)[0]) && (event.getX() <= OverlayView.getPaddingRect(this.controller)[2]) && (event.getY() >= OverlayView.getPaddingRect(this.controller)[1]) && (event.getY() <= OverlayView.getPaddingRect(this.controller)[3]))
      {
        if (OverlayView.getDataSource(this.controller) != null) {
          OverlayView.getDataSource(this.controller).onLabelClicked();
        }
        handled = true;
      }
      else if ((OverlayView.isHudShown(this.controller)) && (event.getX() >= OverlayView.getHitBounds(this.controller)[0]) && (event.getX() <= OverlayView.getHitBounds(this.controller)[2]) && (event.getY() >= OverlayView.getHitBounds(this.controller)[1]) && (event.getY() <= OverlayView.getHitBounds(this.controller)[3]))
      {
        if (OverlayView.isSelectable(this.controller))
        {
          if (OverlayView.getDataSource(this.controller) != null)
            OverlayView.getDataSource(this.controller).onSelectedHudClicked();

        }
        else
        {
          if (OverlayView.getDataSource(this.controller) != null)
            OverlayView.getDataSource(this.controller).onHudClicked();
        }
        handled = true;
      }
      else
      {
        if ((OverlayView.getCurrentPanel(this.controller) != null) && (OverlayView.getCurrentPanel(this.controller).isShowingButtons()))
        {
          // A click needs a data source. Afterwards every zone slot is emptied, so no button
          // responds until drawControls records them again.
          if ((this.controller.rectSets[0] != null) && (this.lastX >= this.controller.rectSets[0][0]) && (this.lastX < this.controller.rectSets[0][2]) && (this.lastY >= this.controller.rectSets[0][1]) && (this.lastY < this.controller.rectSets[0][3]) && (OverlayView.getDataSource(this.controller) != null))
          {
            OverlayView.getDataSource(this.controller).onFirstButtonClicked();
            this.controller.rectSets = new int[4][];
            return true;
          }
          if ((this.controller.rectSets[1] != null) && (this.lastX >= this.controller.rectSets[1][0]) && (this.lastX < this.controller.rectSets[1][2]) && (this.lastY >= this.controller.rectSets[1][1]) && (this.lastY < this.controller.rectSets[1][3]) && (OverlayView.getDataSource(this.controller) != null))
          {
            OverlayView.getDataSource(this.controller).onSecondButtonClicked();
            this.controller.rectSets = new int[4][];
            return true;
          }
          if ((this.controller.rectSets[2] != null) && (this.lastX >= this.controller.rectSets[2][0]) && (this.lastX < this.controller.rectSets[2][2]) && (this.lastY >= this.controller.rectSets[2][1]) && (this.lastY < this.controller.rectSets[2][3]) && (OverlayView.getDataSource(this.controller) != null))
          {
            OverlayView.getDataSource(this.controller).onThirdButtonClicked();
            this.controller.rectSets = new int[4][];
            return true;
          }
          if ((this.controller.rectSets[3] != null) && (this.lastX >= this.controller.rectSets[3][0]) && (this.lastX < this.controller.rectSets[3][2]) && (this.lastY >= this.controller.rectSets[3][1]) && (this.lastY < this.controller.rectSets[3][3]) && (OverlayView.getDataSource(this.controller) != null))
          {
            OverlayView.getDataSource(this.controller).onFourthButtonClicked();
            this.controller.rectSets = new int[4][];
            return true;
          }
        }
        //Finally, if nothing is hit, check the general event
        TextCursor releaseEvent = OverlayView.getReleaseEventFactory(this.controller).createEvent(11, 3, 0, null);
        // Unlike the press and drag events, the release uses the raw event position.
        releaseEvent.setX((int)event.getX());
        releaseEvent.setY((int)event.getY());
        if (OverlayView.getActiveScreen(this.controller).handleEvent(releaseEvent)) {
          handled = true;
        } else {
          handled = super.onTouchEvent(event);
        }
      }
    }else{
      // Any other action, such as a cancel, or a move after a zone hit, goes to the ImageView
      // default.
      handled = super.onTouchEvent(event);
    }

    return handled;
  }

  @Override
  public boolean onTrackballEvent(MotionEvent event)
  {
    boolean flag = false;


    flag = MenuKeyHandler.getInstance().onHover(this.controller, event);
    if (!flag)
    {
      flag = super.onTrackballEvent(event);
    }

    return flag;
  }
}
