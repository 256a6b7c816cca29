package unnamed;

/**
 * Receives events as type and data strings, plus a bare change notice.
 */
public interface DeepLinkResponder {
    void notifyEvent(String type, String data);

    void notifyChanged();
}
