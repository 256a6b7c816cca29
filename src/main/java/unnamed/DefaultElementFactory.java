/*
 * Creates a DisplayFormatter for each requested element, passing the id and string store straight
 * through.
 */
package unnamed;

public class DefaultElementFactory implements StringSourceFactory{
    public static StringSourceFactory instance = null;
    public static Object lock = new Object();
    public DefaultElementFactory() {
        super();
    }
    
    @Override
    public StringSource newElement(int id, DataStore strings) {
        return new DisplayFormatter(id, strings);
    }
}
