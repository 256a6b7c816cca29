package unnamed;

/**
 * Holder pairing a title with its DataStream target. Both fields are null until assigned.
 */
public class NamedStream {
    public String title;
    public DataStream target;
}
