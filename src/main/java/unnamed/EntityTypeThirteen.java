/*
 * Holds a kind-13 response block that is reused through a pool, carrying route segments,
 * waypoints, scroll states and a flag byte. The count field answers both getCount and getLimit.
 * reset clears the payload, the level and every array. It also restores the type to -1 and sets
 * recycled, but it leaves count as it is, so the block keeps its slot across reuse.
 */
package unnamed;

public class EntityTypeThirteen extends ResponseData implements RouteProvider
{
    public static final int EVENT_CODE = 13;
    private byte type;
    private int[] indices;
    private RenderState[] segments;
    private int count;
    public byte mode;
    public LayoutParams[] points;
    public ScrollState2[] scrollStates;
    public boolean closed;
    /** Set while the block sits in the pool. */
    public boolean recycled;
    
    public EntityTypeThirteen() {
        // A type of -1 means no type has been set yet, and reset puts the block back into that
        // state.
        this.closed = false;
        this.type = -1;
    }
    
    @Override
    public int getKind() {
        return EVENT_CODE;
    }
    
    @Override
    public byte getType() {
        return this.type;
    }
    
    /**
     * The block's flag byte; 1 marks a block without a header.
     */
    public void setFlags(final byte flags) {
        this.mode = flags;
    }

    public void setType(final byte type) {
        this.type = type;
    }
    
    @Override
    public void setCount(final int n) {
        this.count = n;
    }
    
    @Override
    public int getCount() {
        return this.count;
    }

    /**
     * The pool slot stamped through setCount.
     */
    @Override
    public int getLimit() {
        return this.count;
    }
    
    @Override
    public void setSegments(final RenderState[] segments) {
        this.segments = segments;
    }
    
    @Override
    public RenderState[] getSegments() {
        return this.segments;
    }
    
    @Override
    public void reset() {
        super.setPayload(null);
        super.setLevel(0);
        this.segments = null;
        this.indices = null;
        this.scrollStates = null;
        this.points = null;
        // Mode returns to 0, so a recycled block no longer reads as headerless through its flag
        // byte.
        this.mode = 0;
        this.closed = false;
        this.type = -1;
        this.recycled = true;
    }
    
    @Override
    public LayoutParams[] getWaypoints() {
        return this.points;
    }
}
