/*
 * Declares the members an implementer provides for a route or form model: scalar getters and
 * setters, DataStream slots, an int grid and indexed PreferenceStore lookup through findStore. The
 * default methods add no behaviour of their own. Each one forwards an alias name to a single
 * abstract member, so an implementation supplies only the abstract members and every alias follows
 * them.
 */
package unnamed;

import java.util.Hashtable;

public interface AddressFormListener {
    public int getCount();

    public int lookup(int key);

    public void setPriority(byte priority);

    public void setModeFlag(byte mode_flag, boolean use_device_locale);

    public void setDimensions(int width, int height);

    public void setLabel(String label);

    public void setSink(DataStream graph_group);

    public void setActive(boolean filter_params);

    public void configure(boolean anim_completed_callback, Hashtable depth, Hashtable offset, int[] width, BufferOps bounds);

    public void setRange(int[] input_number_format);

    public void setGrid(int[][] margin_space);

    public PreferenceStore findStore(int margin_top);

    public Integer getTag();

    public void setLevel(byte stroke_type);

    public void setOutput(DataStream stroke_style);

    public void setFlags(byte stroke_alignment);

    public void setIndex(int margin_height);

    public void setTarget(DataStream show_block);

    public boolean isEnabled();

    public byte getMode();

    public void setMode(byte mode);

    public void setWidth(int max_lines);

    public byte getFlagsValue();

    public void setHeight(int layout_type);

    public boolean supports(byte icon_type);

    public byte getStatus();

    public void setOption(int transform_enabled);

    public int getLength();

    public void setLength(int padding_right_width);

    public int getPosition();

    public void setPosition(int margin_bottom_width);

    public int getLimit();

    public int indexOf(int margin_left_width);

    public int getMaxLength();

    public int adjust(int padding_top_width);

    public int getCapacity();

    public int resize(int padding_left_width);

    public int getDepth();

    public String getLabel();

    public String getTitle();

    public String getSubtitle();

    public byte getPriorityValue();

    public int[][] getGrid();

    public DataStream getInput();

    public DataStream getOutput2();

    public DataStream getBuffer();

    // Members below are what callers use besides the ones above; the default ones are the same
    // operation under the name a caller uses.

    public byte getKind();

    public byte getType();

    public void setType(byte type);

    public void setId(int id);

    public void setValue(int index, int value);

    public int getStyleId();

    public int getFlag();

    public int getSize();

    public int getSize(int index);

    public int getSpan();

    public int getStart();

    public int getEnd();

    public int getOffset();

    public int getStride();

    public int getTime();

    public int getThreshold();

    public int getStartTick();

    public boolean isReversed();

    public void setColor(byte color);

    public void setMinZoom(int zoom);

    public void setMaxZoom(int zoom);

    public void setShapeIds(int[] ids);

    public void setFillData(DataStream data);

    public void setLineData(DataStream data);

    public void setLabelData(DataStream data);

    public DataStream getValues();

    public DataStream getAltValues();

    // SegmentSchedule's route figures per segment: the speed its durations divide the length by,
    // the length from it to the route's end, and the gap computed from it and the segment before
    public int getSpeed();

    public void setRemaining(int remaining);

    public void setGap(int gap);

    // the third of a route row's prompt lists (SessionChannel.parseCell's label data)
    public default DataStream getValuesAlt2() {
        return getBuffer();
    }

    /**
     * getItem, getShape, getPolyline, getSegment, getTile and getCell all pass the index unchanged
     * to findStore. For one index they therefore yield the same store, and overriding findStore
     * changes every one of them.
     */
    public default PreferenceStore getItem(int index) {
        return findStore(index);
    }

    public default PreferenceStore getShape(int index) {
        return findStore(index);
    }

    public default PreferenceStore getPolyline(int index) {
        return findStore(index);
    }

    public default PreferenceStore getSegment(int index) {
        return findStore(index);
    }

    /**
     * Returns the PreferenceStore under the plain Object type, so a caller needs a cast to use it
     * as a store.
     */
    public default Object getCell(int index) {
        return findStore(index);
    }

    /**
     * Gives the same number as getCount; there is no separate segment counter.
     */
    public default int getSegmentCount() {
        return getCount();
    }

    /**
     * The bounds are not held apart from the grid. getBounds and setBounds only forward to getGrid
     * and setGrid, so whatever setGrid stores is what setBounds stores.
     */
    public default int[][] getBounds() {
        return getGrid();
    }

    public default void setBounds(int[][] bounds) {
        setGrid(bounds);
    }

    /**
     * Returns the boxed value from getTag as is. Unboxing it when getTag gave null throws
     * NullPointerException.
     */
    public default Integer getKey() {
        return getTag();
    }

    /**
     * Extra flags have no storage of their own. Setting them is the same call as setFlags with the
     * same byte.
     */
    public default void setExtraFlags(byte flags) {
        setFlags(flags);
    }

    /**
     * setName and setLabel are one operation, so overriding setLabel also changes setName.
     */
    public default void setName(String name) {
        setLabel(name);
    }

    public default PreferenceStore getTile(int index) {
        return findStore(index);
    }
}
