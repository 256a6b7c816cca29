/*
 * Declares a game-state element with a title, a hint and an integer minimum and maximum, each with
 * a getter and a setter.
 */
package unnamed;

public interface TitledItem extends GameState {
   public void setHint(String hint);
   public void setTitle(String title);
   public int getMinValue();
   public int getMaxValue();
   public String getHint();
   public String getTitle();
   public void setMinValue(int value);
   public void setMaxValue(int value);
}
