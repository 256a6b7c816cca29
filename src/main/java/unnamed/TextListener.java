/*
 * A GameState that can receive an array of strings through onTexts.
 */
package unnamed;

public abstract interface TextListener
  extends GameState
{
  public abstract void onTexts(String[] texts);
}
