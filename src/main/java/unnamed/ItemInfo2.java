package unnamed;

/**
 * Holder pairing a title with its DataStream target. Both fields are null until assigned.
 */
public class ItemInfo2 {
    public String title;
    public DataStream target;
}
