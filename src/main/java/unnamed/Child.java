package unnamed;

/**
 * A child item added to an Invalidatable container.
 */
public interface Child {
}
