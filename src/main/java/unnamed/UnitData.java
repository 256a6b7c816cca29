/*
 * Describes a unit read from a DataStream node of type 54: eight numeric fields from getLong 1 to
 * 8, title, subtitle and optional details strings, and up to two child streams. The labels table
 * is static, filled from the DataStore by the first UnitData(DataStore) construction and shared by
 * all instances. getName maps kinds 1 to 7 into that table and any other kind to defaultLabel. The
 * other members are accessors for the ConfigSource and Settings contracts.
 */
package unnamed;

public class UnitData extends OptionRecord implements ConfigSource, Settings {
    public byte kind;
    public byte tier;
    public byte state;
    public long duration;
    public int width;
    public int height;
    public int offsetY;
    public int offsetX;
    public String title;
    public String subtitle;
    public String details;
    public int[] frames;
    public int[] alternateFrames;
    public DataStream primary = null;
    public DataStream secondary = null;
    /**
     * Index 0 is empty, so kind 1 maps to store string 1010 and kind 7 to string 2128.
     */
    public static String[] labels;
    public static String defaultLabel = "";
    public String labelText = null;
    /**
     * Written by setLimit and returned by getLimit2.
     */
    public int index = 0;
    public boolean visible = false;
    /**
     * Returned by getCount6.
     */
    public int delay = 40;

    public UnitData() {
    }

    public UnitData(DataStore store) {
        // Filled only once; stores passed in later constructions do not change the labels.
        if(labels == null) {
            labels = new String[]{"", store.getString(1010), store.getString(1011), store.getString(1012), store.getString(1013), store.getString(1014), store.getString(1015), store.getString(2128)};
            defaultLabel = store.getString(1016);
        }

    }

    @Override
    public void setName(String name) {
    }

    public static ConfigSource fromSource(DataStream stream, DataStore store) {
        UnitData unit = null;
        // A null stream or a node type other than 54 gives null.
        if(stream != null && (int)stream.getLong(0) == 54) {
            unit = new UnitData(store);
            // Each number is read as a long, then narrowed; the byte fields keep only the low 8
            // bits.
            unit.kind = (byte)((int)stream.getLong(1));
            unit.tier = (byte)((int)stream.getLong(2));
            unit.state = (byte)((int)stream.getLong(3));
            unit.duration = stream.getLong(4);
            unit.width = (int)stream.getLong(5);
            unit.height = (int)stream.getLong(6);
            // offsetX comes from value 7 and offsetY from value 8, the reverse of their field
            // order.
            unit.offsetX = (int)stream.getLong(7);
            unit.offsetY = (int)stream.getLong(8);
            unit.title = stream.getString(0);
            unit.subtitle = stream.getString(1);
            // string 2, when the node has it, is the details text
            if(stream.getPosition() > 2) {
                unit.details = stream.getString(2);
            }
        }

        if(unit == null) {
            return null;
        }

        // With two or more children only the first two are kept; with none both stay null.
        if(stream.getChildCount() >= 2) {
            unit.primary = stream.getChild(0);
            unit.secondary = stream.getChild(1);
        } else if(stream.getChildCount() == 1) {
            unit.primary = stream.getChild(0);
        }

        // The label string number is kind + 1009, so kind 3 reads string 1012.
        unit.labelText = store.getString(unit.kind + 1010 - 1);
        return unit;
    }

    @Override
    public int getCount() {
        // A fixed count of 19, independent of the data read.
        return 19;
    }

    @Override
    public void setFlag(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void setValues(int[] frames) {
        this.frames = frames;
    }

    public void setState(byte state) {
        this.state = state;
    }

    public void setKind(byte kind) {
        this.kind = kind;
    }

    @Override
    public void setExtra(int[] alternateFrames) {
        this.alternateFrames = alternateFrames;
    }

    @Override
    public String getSubtitle() {
        return this.subtitle;
    }

    @Override
    public void setCode(byte code) {
    }

    @Override
    public int getOffsetX() {
        return this.offsetX;
    }

    @Override
    public void setLimit(int index) {
        this.index = index;
    }

    public long getDuration() {
        return this.duration;
    }

    @Override
    public byte getState() {
        return this.state;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public byte getTier() {
        return this.tier;
    }

    @Override
    public byte getKind() {
        return this.kind;
    }

    @Override
    public byte getCode() {
        return 1;
    }

    @Override
    public int getLimit2() {
        return this.index;
    }

    @Override
    public String getName() {
        // The table must have been filled by a UnitData(DataStore) construction first; kind 8 or 0
        // gives defaultLabel.
        return this.kind > 0 && this.kind <= 7?labels[this.kind]:defaultLabel;
    }

    @Override
    public int[] getValues() {
        return this.frames;
    }

    @Override
    public int[] getExtra() {
        return this.alternateFrames;
    }

    @Override
    public boolean isFlag() {
        return this.visible;
    }

    @Override
    public int getCount6() {
        return this.delay;
    }

    @Override
    public DataStream getPrimary() {
        return this.primary;
    }

    @Override
    public String getDetails() {
        return this.details;
    }
}
