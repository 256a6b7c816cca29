/*
 * Declares a single lookup from a numeric id and string key to a DataStore.
 */
package unnamed;

public abstract interface TextLookup
{
  public abstract DataStore lookup(int id, String key);
}
