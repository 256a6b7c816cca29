package unnamed;

/**
 * Source of int samples with a movable position. read and write come in overloads taking buffers,
 * offsets, lengths and flags.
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

   int read(int[] buffer, boolean flag);

   int read(int[] buffer, boolean flag, int offset, int length, int count);

   int read(short value, int offset, int length);

   int read(short value, int offset, boolean flag);

   int read(int[] buffer, int offset, int length, int count, boolean flag);

   int read(int[] buffer, int offset, boolean flag);

   int getSample(int index);

   void setStep(int step);

   void setTotal(int total);

   void write(int value);

   void write(int value, int offset);

   void write(int value, int offset, int length);

   int getTotal();

   int getOffset();

   int getSize();
}
