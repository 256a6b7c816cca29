/*
 * A route-provider response item of fixed kind: getCount and getKind always return 25, and
 * setCount stores a value that getLimit returns. The waypoint and segment accessors hold nothing.
 */
package unnamed;

public class DefaultItem extends ResponseData implements RouteProvider {

    @Override
    public int getCount() {
        return 25;
    }

    @Override
    public int getKind() {
        return getCount();
    }

    @Override
    public void setCount(int i) {
        // setCount writes level, which getLimit reads; getCount is unaffected and stays 25.
        level = i;
    }

    @Override
    public void reset() {
        // Clears the inherited payload and level and resets type to -1, the same value the
        // constructor gives.
        super.setPayload(null);
        super.setLevel(0);
        type = -1;
    }

    @Override
    public LayoutParams[] getWaypoints() {
        return null;
    }

    @Override
    public byte getType() {
        return type;
    }

    @Override
    public void setSegments(RenderState xyrouteseg[]) {
    }

    @Override
    public int getLimit() {
        return level;
    }

    @Override
    public RenderState[] getSegments() {
        return null;
    }

    private int level;
    private byte type;

    public DefaultItem() {
        type = -1;
    }
}
