/*
 * A contract for a record that loads itself from a DataStream using a StreamFactory and exposes a
 * key, label, value, flag and four longs.
 */
package unnamed;

public interface SerializableData {
    String getKey();

    void load(DataStream stream, StreamFactory factory);

    long getLongA();

    boolean isFlagged();

    long getLongB();

    long getLongC();

    String getLabel();

    long getLongD();

    String getValue();
}
