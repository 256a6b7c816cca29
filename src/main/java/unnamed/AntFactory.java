package unnamed;

/**
 * The shared sensor service (ServiceLocator), made once on first use.
 */
public class AntFactory implements ContentDelegate {
    private static ContentDelegate instance;

    public static synchronized ContentDelegate getInstance() {
        if (instance == null) instance = new AntFactory();
        return instance;
    }
}
