/*
 * Holds an ordered array of route segments and derives totals and time estimates from them. load
 * configures every segment, then fills in each one's remaining length from the end and its gap to
 * the previous segment, so it must run after setEntries. findCell and refresh sum each segment's
 * length divided by speed into a millisecond estimate. computeTotal caches the summed length until
 * the entries change. The other fields are plain values stored through setters and read back by
 * the interface getters.
 */
package unnamed;

import java.util.Hashtable;

public class SegmentSchedule implements MapViewState {
    public AddressFormListener[] segments;
    public long durationMs;
    public int startPosition, endPosition;
    public int cursor;
    public int totalWeight;
    private int[][] mapping;
    private boolean looping;
    private int cachedTotal = -1;
    private int paramOne = 0;
    private int paramTwo = 0;
    private int paramThree = 0;
    private int limit = -1;

    /**
     * Returns 0 when both kinds are 11 or 17. Otherwise, a kind-15 first segment with a mode-4
     * second gives the first length plus one. Failing that, the first length is compared with
     * values[11] and values[16]: for example, length 500 with values[11] = 400 yields values[16].
     */
    private int computeGap(AddressFormListener first, AddressFormListener second, int[] values) {
        byte kind1 = first.getKind();
        byte kind2 = second.getKind();
        return kind2 != 11 && kind2 != 17 || kind1 != 11 && kind1 != 17 ? (kind1 == 15 && second.getMode() == 4 ? first.getLength() + 1 : (first.getLength() > values[11] ? values[16] : (first.getLength() > values[16] ? values[17] : 0))) : 0;
    }

    @Override public int getCount() { return this.segments.length; }

    /**
     * Starts from the row's length and subtracts the totals of stores 0 to columnCount-1, the
     * first partCount parts of store columnCount, and offset. It then adds every later segment,
     * each as length times 10 divided by its own speed, or by speed when flag is set. Example:
     * remaining 1000 at speed 50 gives 200, and a later 500 at 50 adds 100, so 300 becomes 300000;
     * any total under 60 returns 60000. Speeds must be nonzero.
     */
    @Override public int findCell(int index, int columnCount, int partCount, int offset, boolean flag, int speed) {
        AddressFormListener row = this.getEntry(index);
        int remaining = row.getLength();

        for (int k = 0; k < columnCount; ++k) {
            PreferenceStore column = row.findStore(k);
            if (column != null) remaining -= column.getTotal();
        }
        PreferenceStore column = row.findStore(columnCount);
        if (column != null) {
            for (int k = 0; k < partCount; ++k) remaining -= column.getPart(k);
        }
        int total = (remaining - offset) * 10 / (flag ? speed : row.getSpeed()) + 0;
        for (int next = index + 1; next < this.getCount(); ++next) {
            AddressFormListener other = this.getEntry(next);
            total += other.getLength() * 10 / (flag ? speed : other.getSpeed());
        }
        return total < 60 ? 60000 : total * 1000;
    }

    /**
     * Estimate for the whole schedule, starting at the first segment with nothing subtracted.
     */
    @Override public int refresh(boolean flag, int speed) { return this.findCell(0, 0, 0, 0, flag, speed); }
    @Override public AddressFormListener getEntry(int index) { return this.segments[index]; }

    @Override public void setOrigin(int one, int two, int three) {
        this.paramOne = one;
        this.paramTwo = two;
        this.paramThree = three;
    }

    @Override public void setVersionTime(long duration) { this.durationMs = duration; }

    @Override
    public void load(Hashtable hashtable, Hashtable hashtable1, int[] values, BufferOps ops) {
        int index;
        for (index = 0; index < this.segments.length; ++index) {
            this.segments[index].configure(index == this.segments.length - 1, hashtable, hashtable1, values, ops);
        }
        // Suffix sums: lengths 3, 5 and 2 give remaining values of 10, 7 and 2.
        index = this.segments.length - 1;
        for (int sum = 0; index >= 0; --index) {
            sum += this.segments[index].getLength();
            this.segments[index].setRemaining(sum);
        }
        // Gaps start at the second segment; the first one never gets setGap here.
        for (int next = 1; next < this.segments.length; ++next) {
            this.segments[next].setGap(this.computeGap(this.segments[next], this.segments[next - 1], values));
        }
        // values needs at least 22 entries for this read and for the reads in computeGap.
        this.totalWeight = values[21];
    }

    @Override public void setVisible(boolean looping) { this.looping = looping; }
    @Override public void setEntries(AddressFormListener[] segments) { this.segments = segments; this.cachedTotal = -1; }
    @Override public void setGrid(int[][] mapping) { this.mapping = mapping; }
    @Override public int getStartPosition() { return this.startPosition; }
    @Override public void setId(int startPosition) { this.startPosition = startPosition; }
    @Override public long getVersionTime() { return this.durationMs; }
    public void setEndPosition(int endPosition) { this.endPosition = endPosition; }
    public int getEndPosition() { return this.endPosition; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public int getCursor() { return this.cursor; }
    @Override public void setLimit(int limit) { this.limit = limit; }
    public int getTotalWeight() { return this.totalWeight; }
    @Override public int[][] getGrid() { return this.mapping; }
    @Override public AddressFormListener[] getAllEntries() { return this.segments; }

    public int computeTotal() {
        // Cached on the first call; setEntries resets it. Null segments are skipped.
        if (this.cachedTotal == -1) {
            this.cachedTotal = 0;
            for (int i = 0; i < this.segments.length; ++i) {
                if (this.segments[i] != null) {
                    this.cachedTotal += this.segments[i].getLength();
                }
            }
        }
        return this.cachedTotal;
    }

    @Override public int getWidth() { return this.paramOne; }
    @Override public int getHeight() { return this.paramTwo; }
    @Override public int getDepth() { return this.paramThree; }
    @Override public int getLimit() { return this.limit; }
    // the names callers use: the id the route is kept under (getStartPosition), its size (the
    // first two parameters), the segment count, the duration estimate, the total length
    @Override public int getId() { return this.startPosition; }
    @Override public int getCode() { return this.startPosition; }
    @Override public int getTrackId() { return this.startPosition; }
    @Override public void setWidth(int width) { this.paramOne = width; }
    @Override public void setHeight(int height) { this.paramTwo = height; }
    @Override public int getRowCount() { return this.getCount(); }
    @Override public int getTotal(boolean flag, int speed) { return this.refresh(flag, speed); }
    @Override public int getLength() { return this.computeTotal(); }
    // PathMatcher gives the shorter of two candidate routes the bonus
    @Override public int getZoom() { return this.computeTotal(); }
}
