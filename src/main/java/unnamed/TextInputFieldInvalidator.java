package unnamed;

/**
 * adapts a TextInputField to Invalidatable by forwarding invalidate
 */
public class TextInputFieldInvalidator implements Invalidatable {
    public final TextInputField view;

    public TextInputFieldInvalidator(TextInputField view) {
        this.view = view;
    }

    // implements Invalidatable
    @Override
    public void run() {
        this.view.invalidate();
    }
}
