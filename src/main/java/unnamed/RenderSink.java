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


  void setPixel(int x, int y, int s);


  void fillRect(int x, int y, int w, int h);


  void drawLine(int x, int y, int height3, int width, int y2);


  void drawArc(int x, int y, int w, int h, int i, int a_angleDegrees360);


  void setFont(TextMetrics a_font);


  void drawImage(RenderTarget a_img, int a_x, int a_y, int a_flags);


  void drawImageRegion(RenderTarget a_src, int a_x_src, int a_y_src, int a_width, int a_height, int a_x_dest, int a_y_dest);


  void setTarget(Object a_target);


  void drawText(String a_text, int a_x, int a_y, int a_flags);


  void drawPixels(int[] a_clr, int a_width, int a_flags, int a_x_x, int a_x_y, int a_y_x, int a_y_y, boolean a_brighter);


  void copyPixels(int[] a_source, int[] a_target);


  void blendPixels(int[] a_source, int[] a_target, boolean a_flags);


  void drawShorts(short[] shorts, int a_offsetY, Codec a_codec);


  int getWidth();


  void clipRegion(int a_width, int a_base);


  void fillCircle(int a_x, int a_y, int a_size);


  void drawEllipse(int x, int y, int i, int width);


  TextMetrics getCanvas();


  void drawRoundRect(int a_x, int a_y, int a_capWidth, int a_control);


  int getHeight();


  void drawTriangle(int x0, int y0, int x1, int y1);


  int getState();


  void drawPath(int x1, int y1, int x2, int y2);


  void flush();


  void clearRect(int a_x1, int a_y1, int a_width1, int a_height1);


  void reset();

  void drawString(String text, int x, int y, int anchor);


  void drawRect(int x, int y, int width, int height);


  void drawImageScaled(RenderTarget image, int centerX, int centerY, int srcWidth, int srcHeight, int dstWidth, int dstHeight);


  int getColor();


  TextMetrics getFont();


  /** Draws from now on into canvas. */
  void setCanvas(android.graphics.Canvas canvas);


  /** Narrows the clip to its intersection with the rectangle. */
  void clipRect(int x, int y, int width, int height);


  /** Saves the clip and sets it to the rectangle; resetClip goes back to the saved one. */
  void setClip(int x, int y, int width, int height);


  void resetClip();


  /* Further names callers use for the members above. */

  default void setTextMetrics(TextMetrics font) {
   setFont(font);
  }


  default void setPaint(TextMetrics font) {
   setFont(font);
  }


  default void setCanvas(TextMetrics font) {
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
