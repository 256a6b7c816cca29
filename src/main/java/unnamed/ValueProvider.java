/*
 * Supplies a single value of any type on request.
 */
package unnamed;

public interface ValueProvider
{
	Object getValue();
}
