package unnamed;

/**
 * Source of bytes with an adjustable level, a length and a count.
 */
public interface ByteSource3 {

    void setLevel(int level);

    long getLength();

    int getCount3();

    byte[] getBytes();    
}
