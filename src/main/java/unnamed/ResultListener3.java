package unnamed;

public interface ResultListener3 {
    void onResult(final Object[] results, PairMatcher c, int index);
}
