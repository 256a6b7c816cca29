/*
 * Extends GameState with a setter taking an active and an inactive ValueHolder2.
 */
package unnamed;

public interface Sizeable extends GameState {
    void setImages(ValueHolder2 activeSize, ValueHolder2 inactiveSize);
}
