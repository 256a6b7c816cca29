package unnamed;

public interface OptionEntry {
    public short getValue();

    public void setName(String name);

    public void setValue(short value);

    public void setValues(int[] values);

    public void setLabels(String[] labels);

    public String[] getLabels();

    public int[] getValues();

    public String getName();

    // The names other parts call these by: the ids are the values, the names the labels.
    public default int[] getIds() { return getValues(); }

    public default void setIds(int[] ids) { setValues(ids); }

    public default String[] getNames() { return getLabels(); }

    public default void setNames(String[] names) { setLabels(names); }

    public default int[] getKeys() { return getValues(); }

    public default short getId() { return getValue(); }
}
