package unnamed;

/**
 * The viewport projection (ViewportProjector): the read methods project map points to the screen in
 * place, the write methods and setPosition set the view centre, zoom and heading.
 */
public interface SampleSource {

   int checkLimit(int value);

   int getCount();

   int getFlags();

   int getIndex();

   int getLength();

   int getLimit();

   int getMax();

   int getMin();

   int getMode();

   int getPosition();

   int getRate();

   int getStatus();

   int getStep();

   void reset();

   void seek(int position);

   int readArray(int[] buffer, boolean flag);

   int readArrayFull(int[] buffer, boolean flag, int heading, int scaleX, int scaleY);

   int readShortRange(short value, int offset, int length);

   int readShortFlag(short value, int offset, boolean flag);

   int readArrayRange(int[] buffer, int offset, int length, int count, boolean flag);

   int readArrayFlag(int[] buffer, int offset, boolean flag);

   int setStep(int step);

   void setTotal(int total);

   void writeValue(int value);

   void writePair(int value, int offset);

   void writeTriple(int value, int offset, int length);

   int getTotal();

   int getOffset();

   int getDepth();

   void setPosition(int position);

   int transformPointsOffset(int[] points, int zValue, int scale, int count, boolean useDepth, int shiftX, int shiftY);

   int projectArrayOffset(int[] screenPt, int zValue, boolean useDepth, int heading, int scaleX, int scaleY);
}
