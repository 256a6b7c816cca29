/*
 * Builds packed cell codes for a set of row spans and serves them as a DataSource, reordered so
 * cells near the centre come first. Each row in the Vector is an int[] whose elements 1 and 2 are
 * its first and last column, inclusive; getValues takes the row number from each element 0, while
 * layoutValues counts up from the first row's element 0. The constructor lays out all codes once,
 * calling getValues for rings 1 to 4 to choose the front entries.
 */
package unnamed;

import java.util.Vector;

public class MeshData implements DataSource {
   /**
    * Starts with room for 20 codes and only grows; size(), not values.length, marks the valid
    * entries.
    */
   private long[] values = new long[20];
   private int count = 0;
   private Vector rows;
   private ZoomTables helper;
   private boolean ascending;
   private boolean wrapping;
   private int index;

   public MeshData(Vector rows, ZoomTables helper, boolean flag, boolean ascending, int index, boolean wrapping) {
      this.ascending = ascending;
      this.wrapping = wrapping;
      this.index = index;
      this.rows = rows;
      this.helper = helper;
      this.layoutValues(rows, helper, index);
   }

   private void layoutValues(Vector rows, ZoomTables geom, int index) {
      this.count = 0;
      int rowStart = 0;

      int i;
      int[] row;
      for(i = 0; i < rows.size(); ++i) {
         row = (int[])rows.elementAt(i);
         if (i == 0) {
            rowStart = row[0];
         }

         // Each span adds its inclusive width, e.g. columns 3 to 7 add 5.
         this.count += row[2] - row[1] + 1;
      }

      if (this.values.length < this.count) {
         this.values = new long[this.count];
      }

      int flag = geom.getSizeOrFlag(index, this.wrapping);
      int pos = 0;

      int r;
      for(i = 0; i < rows.size(); ++i) {
         row = (int[])rows.elementAt(i);

         for(r = row[1]; r <= row[2]; ++r) {
            long code = geom.packRect(r, rowStart + i, flag, index);
            this.values[pos] = code;
            ++pos;
         }
      }

      // Move the values nearest the centre to the front, closest first.
      int locationHint = 0;

      // Rings 1 to 4 widen outward. A code is swapped forward only if it sits at or beyond the
      // current front. Zero entries are unused slots and are skipped.
      for(i = 1; i < 5; ++i) {
         long[] origin = this.getValues(i);
         if (origin != null) {
            for(r = 0; r < origin.length; ++r) {
               if (origin[r] != 0L) {
                  int found = 0;

                  // Linear search, so each ring code costs up to size() comparisons.
                  while(found < this.count && this.values[found] != origin[r]) {
                     ++found;
                  }

                  if (found != this.count && found >= locationHint) {
                     long tmp = this.values[locationHint];
                     this.values[locationHint] = this.values[found];
                     this.values[found] = tmp;
                     ++locationHint;
                  }
               }
            }
         }
      }

   }

   @Override
   public int size() {
      return this.count;
   }

   @Override
   public long getValue(int index) {
      // No check against size(); only indices 0 to size()-1 hold codes from the current layout.
      return this.values[index];
   }

   @Override
   public boolean isReady() {
      return this.ascending;
   }

   @Override
   public long[] getValues(int count) {
      long[] result;
      if (this.rows.size() > 0) {
         // Room for a 2n by 2n block, 4·n² slots: a ring argument of 2 gives 16. Cells outside a
         // row's span leave trailing zeros.
         result = new long[count * 4 * count];
         int flag = this.helper.getSizeOrFlag(this.index, this.wrapping);
         int rowStart = 0;
         // The middle row, rounded up: five rows give 3, so ring 1 covers row indices 2 and 3.
         int startRow = (this.rows.size() + 1) / 2;

         for(int i = startRow - count; i < startRow + count; ++i) {
            if (i >= 0 && i < this.rows.size()) {
               int[] row = (int[])this.rows.elementAt(i);
               // Middle column likewise: a span of 0 to 9 gives 5, so ring 1 covers columns 4 and
               // 5.
               int startCol = (row[1] + row[2] + 2) / 2;

               for(int c = startCol - count; c < startCol + count; ++c) {
                  if (c >= row[1] && c <= row[2]) {
                     long code = this.helper.packRect(c, row[0], flag, this.index);
                     result[rowStart] = code;
                     ++rowStart;
                  }
               }
            }
         }
      } else {
         result = null;
      }

      return result;
   }

   @Override
   public int getType() {
      return this.index;
   }
}
