/*
 * Declares how a payload byte array is encoded into, and decoded from, a data store and two object
 * stores.
 */
package unnamed;

public abstract interface PayloadCodec {
    public abstract void encode(DataStore store, byte[] payload, ObjectStore first, ObjectStore second);

    public abstract byte[] decode(DataStore store, ObjectStore first, ObjectStore second);
}
