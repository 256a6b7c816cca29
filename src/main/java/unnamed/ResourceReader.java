/*
 * Loads a byte array for a given path string.
 */
package unnamed;

public interface ResourceReader
{
    byte[] load(String path);
}
