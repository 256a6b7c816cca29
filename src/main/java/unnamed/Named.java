package unnamed;

/**
 * Something with a name, such as the owner of a record cache.
 */
public interface Named {

	public String getName();
}
