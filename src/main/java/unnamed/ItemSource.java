/*
 * Indexed read access to items: getCount gives how many there are, and getItem returns one by
 * position.
 */
package unnamed;

public interface ItemSource extends GameStateGroup {
  public IndexedItem getItem(int pos);

  public int getCount();
}
