package unnamed;

public class ConfigHolder implements OptionGroup {
    private int mode;
    private String name;
    private int[] values;

    public ConfigHolder() {
    }

    /**
     * Returns the value stored by setIndex, because both use the same field.
     */
    public int getCount() {
        return this.mode;
    }

    public void setIndex(int mode) {
        this.mode = mode;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Keeps the caller's array itself, not a copy.
     */
    public void setIndices(int[] values) {
        this.values = values;
    }

    public String getName() {
        return this.name;
    }

    public int[] getIndices() {
        return this.values;
    }
}
