package unnamed;

/**
 * Sorts an array of objects using a quicksort algorithm with
 * a user-supplied {@link PairMatcher}.
 */
public class ObjectSorter implements ArraySorter {
	/**
	 * Sorts a[left..right], both ends inclusive; matches(x, y) true means x belongs after y.
	 */
	public void quickSort(Object[] a, int left, int right,
			PairMatcher matcher) {
		if (left < right) {
			// Two elements: swapped only when they are out of order.
			if (left == right - 1) {
				// Small partition — compare directly
				if (matcher.matches(a[left], a[right])) {
					Object temp = a[left];
					a[left] = a[right];
					a[right] = temp;
				}
			} else {
				// Move pivot to the end
				Object pivot = a[(left + right) / 2];
				a[(left + right) / 2] = a[right];
				a[right] = pivot;
				int l = left;
				int r = right;
				// Partition the array around the pivot
				while (l < r) {
					while (!matcher.matches(a[l], pivot) && l < r) {
						l++;
					}
					while (!matcher.matches(pivot, a[r]) && l < r) {
						r--;
					}
					if (l < r) {
						Object temp = a[l];
						a[l] = a[r];
						a[r] = temp;
					}
				}
				// The loop ends with l == r; the pivot goes there, and both halves exclude it.
				a[right] = a[r];
				a[r] = pivot;
				// Recurse into both halves
				quickSort(a, left, l - 1, matcher);
				quickSort(a, r + 1, right, matcher);
			}
		}
	}

	/** Sorts the array using quicksort with the given comparator. */
	@Override
	public void onResult(Object[] data, PairMatcher matcher, int count) {
		// A count of 0 or 1 leaves the array unchanged; count must not exceed data.length.
		quickSort(data, 0, count - 1, matcher);
	}
}
