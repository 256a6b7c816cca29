/*
 * Interface exposing a count, a keyed report call and a current object.
 */
package unnamed;

public interface Reporter {
    int getCount();

    void report(Object key);

    Object current();
}
