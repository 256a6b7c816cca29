package unnamed;

/**
 * Adds no members, so it only tags a FormScreen as this type.
 */
public interface ListenerMarker extends FormScreen {}
