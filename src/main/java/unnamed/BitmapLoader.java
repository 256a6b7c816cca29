/*
 * Contract for turning a ValueHolder2 command into a RenderTarget; implementations decide how.
 */
package unnamed;

public interface BitmapLoader {

    RenderTarget load(ValueHolder2 command);
}
