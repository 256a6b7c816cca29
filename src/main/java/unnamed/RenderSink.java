/*
 * Drawing surface: implementations supply the abstract drawing, clipping and state calls, and the
 * default methods are extra names that forward to them, so an implementation needs only the
 * abstract set.
 */
package unnamed;

 public interface RenderSink {


  Object getSurface();


  void drawChar(char c, int x, int y, int anchor, int degrees);


  void setColor(int color);


  void translate(int x, int y);


  void plot(int x, int y);


  void fillRect(int x, int y, int w, int h);


  void drawLine(int x1, int y1, int x2, int y2, int style);


  void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3);


  void setFont(TextMetrics font);


  void drawImage(RenderTarget image, int x, int y, int anchor);


  void drawLine(int x1, int y1, int x2, int y2);


  void setCanvas(Object canvas);


  default void drawText(String text, int x, int y, int anchor) {
   drawString(text, x, y, anchor);
  }


  void drawPixels(int[] rgb, int offset, int scanLength, int x, int y, int width, int height, boolean hasAlpha);


  void drawPolygon(int[] xs, int[] ys);


  void fillPolygon(int[] xs, int[] ys, boolean flag);


  void drawCodes(short[] points, int width, Codec codec);


  int getColor();


  void clear(int color, int width, int height);


  void fillCircle(int x, int y, int radius);


  void setArgb(int alpha, int red, int green, int blue);


  TextMetrics getFont();


  void drawRect(int x, int y, int width, int height);


  int getTranslateX();


  void saveAndClip(int x, int y, int width, int height);


  int getTranslateY();


  void clipRect(int x, int y, int width, int height);


  void resetClip();


  void reset();

  void drawString(String text, int x, int y, int anchor);


  void drawImageScaled(RenderTarget image, int centerX, int centerY, int srcWidth, int srcHeight, int dstWidth, int dstHeight);


  /** Saves the clip and sets it to the rectangle; resetClip goes back to the saved one. */
  default void setClip(int x, int y, int width, int height) {
   saveAndClip(x, y, width, height);
  }


  /**
   * Same as setClip: it saves the current clip, so each pushClip pairs with popClip or
   * restoreClip, which both call resetClip.
   */
  default void pushClip(int x, int y, int width, int height) {
   saveAndClip(x, y, width, height);
  }


  /* Further names callers use for the members above. */

  default void setTextMetrics(TextMetrics font) {
   setFont(font);
  }


  default TextMetrics getTextMetrics() {
   return getFont();
  }


  default void restoreClip() {
   resetClip();
  }


  default void popClip() {
   resetClip();
  }


  /**
   * Goes through setClip and so saves the clip, unlike intersectClip, which calls clipRect
   * directly and saves nothing.
   */
  default void setClipRect(int x, int y, int width, int height) {
   setClip(x, y, width, height);
  }


  default void intersectClip(int x, int y, int width, int height) {
   clipRect(x, y, width, height);
  }


  /**
   * attach, bind and begin all hand the Android Canvas to setCanvas, which accepts any Object.
   */
  default void attach(android.graphics.Canvas canvas) {
   setCanvas(canvas);
  }


  default void bind(android.graphics.Canvas canvas) {
   setCanvas(canvas);
  }


  default void begin(android.graphics.Canvas canvas) {
   setCanvas(canvas);
  }


  /**
   * The two draw overloads choose drawImage or drawString by argument type.
   */
  default void draw(RenderTarget image, int x, int y, int anchor) {
   drawImage(image, x, y, anchor);
  }


  default void draw(String text, int x, int y, int anchor) {
   drawString(text, x, y, anchor);
  }
 }
