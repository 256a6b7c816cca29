/*
 * Callback contract for enabled, visibility and integer level state changes.
 */
package unnamed;

public interface StateListener {

   void setEnabled(boolean enabled);

   void setLevel(int level);

   void setVisible(boolean visible);
}
