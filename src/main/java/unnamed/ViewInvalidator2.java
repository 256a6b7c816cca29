package unnamed;

/**
 * adapts a TextInputField to Invalidatable by forwarding invalidate
 */
public class ViewInvalidator2 implements Invalidatable {
    public final TextInputField view;

    public ViewInvalidator2(TextInputField view) {
        this.view = view;
    }

    // implements Invalidatable
    @Override
    public void run() {
        this.view.invalidate();
    }
}
