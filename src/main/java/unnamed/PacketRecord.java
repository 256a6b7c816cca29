/*
 * Holds a track id, a kind byte, a payload and two related objects behind the BlockData getters.
 * The getter names differ from the fields: getLength and setLength use trackId, getStatus and
 * setStatus use kind, getHeader returns sink and getFooter returns owner.
 */
package unnamed;

public class PacketRecord implements BlockData {
    private int trackId = -1;
    private byte kind;
    private byte[] payload;
    private RouteView sink;
    private FetchTask owner;

    public PacketRecord(int trackId, byte kind, byte[] payload, RouteView sink, FetchTask owner) {
        this.trackId = trackId;
        this.kind = kind;
        this.payload = payload;
        this.sink = sink;
        this.owner = owner;
    }

    @Override public byte getStatus() { return this.kind; }
    @Override public void setStatus(byte kind) { this.kind = kind; }
    @Override public void setLength(int trackId) { this.trackId = trackId; }
    @Override public void setPayload(byte[] payload) { this.payload = payload; }
    @Override public byte[] getPayload() { return this.payload; }
    @Override public int getLength() { return this.trackId; }
    @Override public RouteView getHeader() { return this.sink; }
    @Override public Playable getFooter() { return this.owner; }
    /**
     * Reads owner's data field on each call, so owner must not be null here.
     */
    @Override public byte[] getChecksum() { return this.owner.data; }
}
