package unnamed;

public interface ArraySorter {
    void onResult(final Object[] results, PairMatcher c, int index);
}
