/*
 * Lookup contract mapping names or codes to indexes, plus the name table.
 */
package unnamed;

import java.util.Hashtable;

public interface KeyIndex {
    int indexOfName(String name);
    int indexOfCode(String code);
    Hashtable getNameTable();
}
