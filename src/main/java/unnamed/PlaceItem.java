package unnamed;

/**
 * Getter and setter contract. Nothing here fixes ranges, null handling or how setData relates to
 * getBytes.
 */
public interface PlaceItem {

    void setCount(int count);

    void setListener(RatingRecord listener);

    void setCallback(StreamFactory callback, DataStream target);

    void setEnabled(boolean enabled);

    void setData(byte[] data);

    long getTimestamp();

    int getVersion();

    boolean isReady();

    boolean isActive();

    Message getSource();

    String getName();

    int getPriority();

    String getLabel();

    String getUrl();

    String getKey();

    boolean isVisible();

    String getDescription();

    RatingRecord getHandler();

    String getToken();

    byte[] getBytes();

    int getCount();

    // the place of the record (getSource) and its title (getName) under the names callers use
    default Message getOwner() { return getSource(); }

    default Message getTarget() { return getSource(); }

    default Message getContact() { return getSource(); }

    default Message getAddress() { return getSource(); }

    default String getTitle() { return getName(); }

    // a result on the map (MapNavigationModule): its place's latitude and longitude, null without one
    default int[] getRawPosition() { return getSource() == null ? null : new int[] { getSource().getLatitude(), getSource().getLongitude() }; }

    // ProgressForm reads the review count from the record's ratings (its handler)
    default RatingRecord getInfo() { return getHandler(); }
}
