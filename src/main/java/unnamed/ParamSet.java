/*
 * Parameter record filled by setters, then resolved by configure. configure looks up the name and
 * label text in ldict using offset and limit, finds each section id in pdict and adds up the
 * section heights, and gets a handle from the first section. It then derives fixed-point values
 * from the format array with computeBounds and computeValues. Many interface methods read or write
 * fields under other names, so the pairs matter. sizes, offset, limit, capacity, level and kind
 * should all be set before configure.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class ParamSet implements AddressFormListener
{
    /**
     * name comes from setName (or ldict at offset) and is returned by getLabel; label comes from
     * ldict at limit and is returned by getTitle; title is returned by getSubtitle.
     */
    private String name;
    private String label;
    /**
     * Result of ctx.scramble on the first section; returned by both getPosition and getSpan.
     */
    private int handle;
    private String title;

    /**
     * Sum of the resolved sections' heights. It is reset to 0 on each unresolved configure call,
     * so it can be partial when a section is missing.
     */
    public int count;

    /**
     * Section ids. getCount is their number and getTag wraps the first one, which throws on an
     * empty array.
     */
    public int[] sizes;
    /**
     * Set by setIndex and setMinZoom; read by getLength and getStart, and used as the multiplier
     * in computeBounds.
     */
    public int capacity;
    public PreferenceStore[] parts;
    /**
     * offset and limit are the ldict keys for the name and the label.
     */
    public int offset;
    public int limit;

    private int span;
    private int extent;

    public byte weight;
    public byte mode;
    public byte priority;

    public DataStream primary;
    public DataStream secondary;
    public DataStream tertiary;

    public int[][] matrix;

    /**
     * Five derived slots from computeValues, also settable through setDimensions or setValue and
     * read through indexOf or getSize(int).
     */
    private int[] values = new int[5];
    /**
     * Three bounds from computeBounds, read by adjust; limits is the byte-sized counterpart read
     * by resize.
     */
    private int[] bounds = new int[3];
    private int[] limits = new int[3];
    /**
     * Three flags indexed by the byte passed in; an index above 2 throws.
     */
    private boolean[] flags = new boolean[]{false, false, false};

    private boolean active = false;

    public byte kind;
    public int level;

    /**
     * Becomes true only when every id in sizes is found in pdict; until then, each configure call
     * retries the whole resolution.
     */
    private boolean resolved = false;

    private int[][] cachedMatrix = null;
    private int lastIndex = -1;
    private int prevIndex = -1;
    private int firstIndex = -1;
    private int pendingIndex = -1;
    private int pendingOffset = -1;

    private Object lock = new Object();


    public ParamSet()
    {
    }


    @Override
    public int getCount()
    {
        return (sizes.length);
    }

    @Override
    public int lookup(int idx)
    {
        return (sizes[idx]);
    }


    @Override
    public void setPriority(byte mode)
    {
        this.mode = mode;
    }

    @Override
    public void setModeFlag(byte f, boolean v)
    {
        flags[f] = v;
    }

    @Override
    public void setDimensions(int idx, int v)
    {
        values[idx] = v;
    }

    public void setTitle(String n)
    {
        this.title = n;
    }

    @Override
    public void setSink(DataStream primary)
    {
        this.primary = primary;
    }

    @Override
    public void setActive(boolean active)
    {
        this.active = active;
    }


    @Override
    public void configure(boolean b, Hashtable pdict, Hashtable ldict, int[] fmt, BufferOps ctx)
    {
        // Once resolved, further calls do nothing. Example: sizes {7, 9} with 7 in pdict but not
        // 9. Section 7 gets its owner and style, count becomes its height, resolution stops, parts
        // is left as it was, and the next call repeats everything.
        if (!resolved)
        {
            // Resolve part name
            String pn = (String) ldict.get(new Integer(offset));
            if (pn != null)
            {
                setName(pn);
            }

            String ln = (String) ldict.get(new Integer(limit));
            if (ln != null)
            {
                setLabel(ln);
            }

            resolved = true;
            count = 0;
            Vector dict = new Vector(getCount());


            for (int sidx = 0; sidx < getCount(); sidx++)
            {
                int p = lookup(sidx);
                PreferenceStore sect = (PreferenceStore) pdict.get(new Integer(p));

                if (sect != null)
                {
                    sect.setOwner(this);
                    sect.setStyle(ctx);
                    count += sect.getHeight();
                    dict.addElement(sect);
                }
                else
                {
                    resolved = false;
                    break;
                }
            }

            if (resolved)
            {
                parts = new PreferenceStore[dict.size()];
                for (int i = 0; i < dict.size(); i++)
                {
                    parts[i] = (PreferenceStore) dict.elementAt(i);
                }

                // Requires at least one section: with an empty sizes array parts is empty and
                // parts[0] throws.
                handle = ctx.scramble(parts[0].setHeight(0));
            }

            // Bounds and values are recomputed on every unresolved call, including one that
            // stopped at a missing section.
            computeBounds(fmt);
            computeValues(b, fmt);

        }
    }

    public void computeValues(boolean b, int[] p)
    {
        if (p != null)
        {
            // Shifting right by 10 divides by 1024. The scaled level is capped at p[19], then
            // floored at p[26], then p[31] is added. Example: level 5, p[22] 2048 gives 102400 >>
            // 10 = 100, capped at p[19] 80; adding p[31] 20 gives 100. p needs at least 32
            // entries; a null p leaves values unchanged.
            int val = p[31] + Math.max(Math.min((level * 10 * p[22]) >> 10, p[19]), p[26]);
            // b triples val up to p[18], but kind 11 replaces val with p[18] either way.
            if (b) val = Math.min((val * 3), p[18]);
            if (kind == 11) val = p[18];

            int si = (val * 10 * p[23]) >> 10;
            int vo = (val * 10 * p[29]) >> 10;

            byte mo = (byte) p[24];

            int cs = (val * 10 * p[30]) >> 10;
            // Example: val 100 and p[30] 128 give 128000 >> 10 = 125, which is capped at 90.
            cs = cs > 90 ? 90 : cs;

            values[0] = val;
            values[1] = si;
            values[2] = mo;
            values[3] = vo;
            values[4] = cs;
        }
    }


    @Override
    public void setRange(int[] sizes)
    {
        this.sizes = sizes;
    }

    public void setParts(PreferenceStore[] parts)
    {
        this.parts = parts;
    }

    @Override
    public void setGrid(int[][] mat)
    {
        this.matrix = mat;
    }

    @Override
    public PreferenceStore findStore(int idx)
    {
        // Returns null before resolution or for an index past the end; a negative index throws.
        return (parts != null && idx < parts.length) ? parts[idx] : null;
    }

    @Override
    public Integer getTag()
    {
        return (new Integer(sizes[0]));
    }


    @Override
    public void setLevel(byte weight)
    {
        this.weight = weight;
    }

    public void setName(String name)
    {
        this.name = name;
    }


    @Override
    public void setOutput(DataStream secondary)
    {
        this.secondary = secondary;
    }

    public void computeBounds(int[] p)
    {

        if (p != null)
        {
            // Each term is max(p[a], p[b] * capacity) >> 13, a division by 8192 done after the
            // max, so p[a] is in the same scaled units. Example: capacity 4096, p[5] 4096 and p[4]
            // 0 give 16777216 >> 13 = 2048.
            int sf = Math.max(p[4], (p[5] * capacity)) >> 13;
            int of = Math.max(p[0], (p[1] * capacity)) >> 13;
            byte lf = (byte) (Math.max(p[2], (p[3] * capacity)) >> 13);
            byte bf = (byte) (Math.max(p[8], (p[9] * capacity)) >> 13);

            if (kind == 17) bf += (byte) p[13];

            // When p[6] and p[7] are both nonzero, sf is recomputed from them and p[14], p[15] are
            // added to bf and lf.
            if (p[6] != 0 && p[7] != 0)
            {
                sf = Math.max(p[6], (p[7] * capacity)) >> 13;
                bf += p[14];
                lf += p[15];
            }

            // The upper values stay at the type maximum unless p[10] and p[12] are both not -1;
            // then they are offsets from sf and bf. lf, bf and ff are bytes, so sums past 127
            // wrap.
            int ef = Integer.MAX_VALUE;
            byte ff = Byte.MAX_VALUE;

            if (p[10] != -1 && p[12] != -1)
            {
                ef = p[10] + sf;
                ff = (byte) (p[12] + bf);
            }

            // bounds holds sf, of, ef at indexes 0, 1, 2; limits holds bf, lf, ff in the same
            // order.
            bounds[1] = of;
            bounds[2] = ef;
            bounds[0] = sf;

            limits[1] = lf;
            limits[2] = ff;
            limits[0] = bf;
        }
    }


    @Override
    public void setFlags(byte kind)
    {
        this.kind = kind;
    }


    @Override
    public void setIndex(int capacity)
    {
        this.capacity = capacity;
    }


    public void setLabel(String label)
    {
        this.label = label;
    }


    @Override
    public void setTarget(DataStream tertiary)
    {
        this.tertiary = tertiary;
    }


    @Override
    public boolean isEnabled()
    {
        return resolved;
    }


    @Override
    public byte getMode()
    {
        return mode;
    }


    @Override
    public void setMode(byte priority)
    {
        this.priority = priority;
    }


    @Override
    public void setWidth(int level)
    {
        this.level = level;
    }


    @Override
    public byte getFlagsValue()
    {
        return weight;
    }


    @Override
    public void setHeight(int span)
    {
        this.span = span;
    }


    @Override
    public boolean supports(byte flag)
    {
        return flags[flag];
    }


    @Override
    public byte getStatus()
    {
        return kind;
    }


    @Override
    public void setOption(int extent)
    {
        this.extent = extent;
    }


    @Override
    public int getLength()
    {
        // Returns capacity, set by setIndex.
        return capacity;
    }


    @Override
    public void setLength(int offset)
    {
        this.offset = offset;
    }


    @Override
    public int getPosition()
    {
        return handle;
    }


    @Override
    public void setPosition(int limit)
    {
        this.limit = limit;
    }


    @Override
    public int getLimit()
    {
        // Returns level, set by setWidth and setMaxZoom.
        return level;
    }


    @Override
    public int indexOf(int idx)
    {
        return values[idx];
    }


    @Override
    public int getMaxLength()
    {
        return count;
    }


    @Override
    public int adjust(int idx)
    {
        return bounds[idx];
    }


    @Override
    public int getCapacity()
    {
        // Returns span, set by setHeight.
        return span;
    }


    @Override
    public int resize(int idx)
    {
        return limits[idx];
    }


    @Override
    public int getDepth()
    {
        return extent;
    }


    @Override
    public String getLabel()
    {
        return name;
    }


    @Override
    public String getTitle()
    {
        return label;
    }


    @Override
    public String getSubtitle()
    {
        return title;
    }


    @Override
    public byte getPriorityValue()
    {
        return priority;
    }


    @Override
    public int[][] getGrid()
    {
        return matrix;
    }

    @Override
    public DataStream getInput()
    {
        return primary;
    }


    @Override
    public DataStream getOutput2()
    {
        return secondary;
    }


    @Override
    public DataStream getBuffer()
    {
        return tertiary;
    }

    // Members callers use under other names. A route row (SegmentSchedule, the guidance and
    // matching code) and a map style layer (SessionChannel.parseCell) are both ParamSets.

    /** The style layer's id, type, colour and zoom range (parseCell). */
    private int id;
    private byte type;
    private byte color;

    /** Suffix sum of row lengths to the route's end, and the gap to the row before (SegmentSchedule.load). */
    private int remaining;
    private int gap;

    /** The row's start time and direction, as the route reader stores them (TrackPath). */
    private int startTime;
    private boolean reversed;

    @Override public void setId(int id) { this.id = id; }
    @Override public int getStyleId() { return id; }
    @Override public void setType(byte type) { this.type = type; }
    @Override public byte getType() { return type; }
    @Override public void setColor(byte color) { this.color = color; }
    /** A route layer's values 5 and 6 (SessionChannel.parseCell): the row's length and speed, which
     * a route row read by TrackPath gets from setIndex and setWidth. */
    @Override public void setMinZoom(int zoom) { setIndex(zoom); }
    @Override public void setMaxZoom(int zoom) { setWidth(zoom); }

    /** The section ids configure resolves (the layer's shapes). */
    @Override public void setShapeIds(int[] ids) { setRange(ids); }
    @Override public void setFillData(DataStream data) { setSink(data); }
    @Override public void setLineData(DataStream data) { setOutput(data); }
    @Override public void setLabelData(DataStream data) { setTarget(data); }
    @Override public DataStream getValues() { return primary; }
    @Override public DataStream getAltValues() { return secondary; }

    /** The derived value slots computeValues fills (CombatTuning sets them again). */
    @Override public void setValue(int index, int value) { setDimensions(index, value); }
    @Override public int getSize(int index) { return values[index]; }

    /** The row's total length in points: the sum of its sections' heights. */
    @Override public int getSize() { return count; }
    @Override public byte getKind() { return kind; }
    @Override public int getFlag() { return weight; }
    /**
     * Same value as getPosition.
     */
    @Override public int getSpan() { return handle; }
    @Override public int getOffset() { return offset; }
    @Override public int getStride() { return extent; }

    /** The level computeValues scales is the row's speed; durations divide lengths by it. */
    @Override public int getSpeed() { return level; }
    @Override public void setRemaining(int remaining) { this.remaining = remaining; }
    @Override public void setGap(int gap) { this.gap = gap; }
    /**
     * Returns the gap set by setGap.
     */
    @Override public int getThreshold() { return gap; }

    /** From this row's start to the route's end, and this row's own length. */
    @Override public int getEnd() { return remaining; }
    /**
     * Same value as getLength.
     */
    @Override public int getStart() { return capacity; }

    public void setStartTime(int startTime) { this.startTime = startTime; }
    @Override public int getTime() { return startTime; }
    /**
     * Same start time as getTime.
     */
    @Override public int getStartTick() { return startTime; }
    public void setReversed(boolean reversed) { this.reversed = reversed; }
    @Override public boolean isReversed() { return reversed; }
}
