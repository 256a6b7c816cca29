package unnamed;

public interface Settings2 {
    public short getValue();

    public void setName(String name);

    public void setValue(short value);

    public void setValues(int[] values);

    public void setLabels(String[] labels);

    public String[] getLabels();

    public int[] getValues();

    public String getName();
}
