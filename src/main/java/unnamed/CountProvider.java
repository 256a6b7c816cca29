package unnamed;

/**
 * Item group that can report a count of its entries.
 */
public interface CountProvider extends NavigationState2 {
    public int getCount();
}
