/*
 * Read-only accessors for a model, serial, code, name and timestamp.
 */
package unnamed;

public interface DeviceInfo {
    public String getModel();

    public String getSerial();

    public int getCode();

    public String getName();

    public long getTimestamp();
}
