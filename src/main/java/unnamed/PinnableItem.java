package unnamed;

/**
 * Adds no members to Drawable2; it is used only as a type.
 */
public interface PinnableItem extends Drawable2 {
}
