package unnamed;

 /**
  * Drawing operations over one surface. OverlayLayout gets one by wrapping an Android Canvas
  * through the map controller and passes it to the overlay's prepare, draw and finish.
  */
 public interface RenderSink {


  Object getSurface();


  void drawChar(char c, int x, int y, int width, int height);


  void setColor(int color1);


  void translate(int x, int y);


  void plot(int x, int y);


  void fillRect(int x, int y, int w, int h);


  void drawLine(int x, int y, int height3, int width, int y2);


  void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3);


  void setFont(TextMetrics a_font);


  void drawImage(RenderTarget a_img, int a_x, int a_y, int a_flags);


  void drawLine(int x1, int y1, int x2, int y2);


  void setCanvas(Object a_target);


  default void drawText(String a_text, int a_x, int a_y, int a_flags) {
   drawString(a_text, a_x, a_y, a_flags);
  }


  void drawPixels(int[] a_clr, int a_width, int a_flags, int a_x_x, int a_x_y, int a_y_x, int a_y_y, boolean a_brighter);


  void drawPolygon(int[] a_source, int[] a_target);


  void fillPolygon(int[] a_source, int[] a_target, boolean a_flags);


  void drawCodes(short[] shorts, int a_offsetY, Codec a_codec);


  int getColor();


  void clear(int color, int width, int height);


  void fillCircle(int a_x, int a_y, int a_size);


  void setArgb(int alpha, int red, int green, int blue);


  TextMetrics getFont();


  void drawRect(int a_x, int a_y, int a_capWidth, int a_control);


  int getTranslateX();


  void saveAndClip(int x0, int y0, int x1, int y1);


  int getTranslateY();


  void clipRect(int x1, int y1, int x2, int y2);


  void resetClip();


  void reset();

  void drawString(String text, int x, int y, int anchor);


  void drawImageScaled(RenderTarget image, int centerX, int centerY, int srcWidth, int srcHeight, int dstWidth, int dstHeight);


  /** Saves the clip and sets it to the rectangle; resetClip goes back to the saved one. */
  default void setClip(int x, int y, int width, int height) {
   saveAndClip(x, y, width, height);
  }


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


  default void setClipRect(int x, int y, int width, int height) {
   setClip(x, y, width, height);
  }


  default void intersectClip(int x, int y, int width, int height) {
   clipRect(x, y, width, height);
  }


  default void attach(android.graphics.Canvas canvas) {
   setCanvas(canvas);
  }


  default void bind(android.graphics.Canvas canvas) {
   setCanvas(canvas);
  }


  default void begin(android.graphics.Canvas canvas) {
   setCanvas(canvas);
  }


  default void draw(RenderTarget image, int x, int y, int anchor) {
   drawImage(image, x, y, anchor);
  }


  default void draw(String text, int x, int y, int anchor) {
   drawString(text, x, y, anchor);
  }
 }
