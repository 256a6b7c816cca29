package unnamed;

/**
 * A caller of the audio feedback screen (AudioMessageField.onPointsChanged) that opens it from a
 * dialog: for it, stop and cancel do not report back. No screen declares it yet.
 */
public interface DialogCaller extends RouteView {
}
