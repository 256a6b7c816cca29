/*
 * Invalidatable whose run invalidates the ModelLayout fixed at construction.
 */
package unnamed;

public class TextureRefresher implements Invalidatable {
    public final ModelLayout target;

    public TextureRefresher(ModelLayout view) {
        this.target = view;
    }

    @Override
    public void run() {
        this.target.invalidate();
    }
}
