package unnamed;

/**
 * Forwards each invalidate() call to the host field.
 */
public class ViewInvalidator4 implements Invalidatable {

    public final EditHintField host;

    public ViewInvalidator4(EditHintField host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.invalidate();
    }
}
