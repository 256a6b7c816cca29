package unnamed;

/**
 * Shared maker of StyledText fragments: text that renders with font size and colour tags.
 */
public class ApiFactory {
    private static ApiFactory instance;

    public static synchronized ApiFactory getInstance() {
        if (instance == null) {
            instance = new ApiFactory();
        }
        return instance;
    }

    /** A fragment for the text; accept(color) then sets its colour. */
    public IntCallback create(String text) {
        return new StyledText(this, text);
    }
}
