/*
 * Supplies a Config2 result, either with no argument or for a given DataStream.
 */
package unnamed;

public interface ResultProvider {
	public Config2 getResult();
	public Config2 getResult(DataStream context);
}
