package unnamed;

public interface ValueHolder extends SettingsView {
    boolean isBusy();

    void setValue(Object value);

    void setChecked(boolean checked);

    Object getValue();
}
