package unnamed;

/**
 * Adds no members, so it only tags a MediaPlayer2 as this type.
 */
public interface ListenerMarker extends MediaPlayer2 {}
