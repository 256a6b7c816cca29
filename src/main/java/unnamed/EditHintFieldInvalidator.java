package unnamed;

/**
 * Forwards each invalidate() call to the host field.
 */
public class EditHintFieldInvalidator implements Invalidatable {

    public final EditHintField host;

    public EditHintFieldInvalidator(EditHintField host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.invalidate();
    }
}
