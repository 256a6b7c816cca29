/*
 * Sorts the leading part of an int array in place. sort hands the range 0..count-1 to quickSort,
 * which uses insertion sort when the whole array is shorter than 7, and otherwise partitions
 * around the middle element and recurses on both sides. compare reports a pair out of order;
 * ascending is never changed in this class, so the order is ascending.
 */
package unnamed;

public class IntSorter {
   private boolean ascending = true;

   /**
    * A count of 0 gives high -1, so the quicksort branch does nothing.
    */
   public void sort(int[] values, int count) {
      this.quickSort(values, 0, count - 1);
   }

   public void swap(int[] values, int first, int second) {
      int temp = values[first];
      values[first] = values[second];
      values[second] = temp;
   }

   public boolean compare(int left, int right) {
      boolean outOfOrder;
      if(this.ascending) {
         outOfOrder = left > right;
      } else {
         outOfOrder = left < right;
      }

      return outOfOrder;
   }

   public void quickSort(int[] values, int low, int high) {
      int length = values.length;
      // The insertion pass runs from low to the end of the array, not to high.
      if(length < 7) {
         // small arrays are sorted by insertion
         for(int i = low; i < length; ++i) {
            for(int j = i; j > low && this.compare(values[j - 1], values[j]); --j) {
               this.swap(values, j, j - 1);
            }
         }
      } else if(low < high) {
         if(low == high - 1) {
            if(this.compare(values[low], values[high])) {
               int temp = values[low];
               values[low] = values[high];
               values[high] = temp;
            }
         } else {
            // The middle element is moved to high; left stops at an element greater than the pivot
            // and right at one smaller, and the two are swapped until they meet. The pivot then
            // goes to right and each side is sorted.
            int pivot = values[(low + high) / 2];
            values[(low + high) / 2] = values[high];
            values[high] = pivot;
            int right = high;
            int left = low;

            while(left < right) {
               while(!this.compare(values[left], pivot) && left < right) {
                  ++left;
               }

               while(!this.compare(pivot, values[right]) && left < right) {
                  --right;
               }

               if(left < right) {
                  int temp = values[left];
                  values[left] = values[right];
                  values[right] = temp;
               }
            }

            values[high] = values[right];
            values[right] = pivot;
            this.quickSort(values, low, left - 1);
            this.quickSort(values, right + 1, high);
         }
      }

   }
}
