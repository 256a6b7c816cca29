package unnamed;

/**
 * Adds no members to RefreshableView; it is used only as a type.
 */
public interface PinnableItem extends RefreshableView {
}
