/*
 * A setting of type 15 that holds a time zone, a half-day, an hour, a minute and their plural text
 * fields, each set by name through setProperty.
 */
package unnamed;

public class TimeSettings
extends BaseSetting {
    public String halfDay;
    public String timeZone;
    public int minute;
    public int hour;
    public String halfDays;
    public String timeZones;
    public TimeSettings() {
        // The type is fixed at construction, so every instance reports 15.
        this.type = 15;
    }

    @Override
    public void setProperty(String key, Object value) {
        // A null key is ignored.
        if (key != null) {
            if (key.equals("timeZone")) {
                // A known key with a value of the wrong type is dropped silently; it neither sets
                // the field nor reaches the base class.
                if (value instanceof String) {
                    this.timeZone = (String)value;
                    return;
                }
            } else if (key.equals("halfDay")) {
                if (value instanceof String) {
                    this.halfDay = (String)value;
                    return;
                }
            } else if (key.equals("hour")) {
                if (value instanceof Integer) {
                    // The Integer is unboxed, so a non-null Integer is required; the instanceof
                    // test already rules out null.
                    this.hour = (Integer)value;
                    return;
                }
            } else if (key.equals("minute")) {
                if (value instanceof Integer) {
                    this.minute = (Integer)value;
                    return;
                }
            } else if (key.equals("timeZones")) {
                if (value instanceof String) {
                    this.timeZones = (String)value;
                    return;
                }
            } else if (key.equals("halfDays")) {
                if (value instanceof String) {
                    this.halfDays = (String)value;
                    return;
                }
            } else {
                // Only unknown keys reach the base class.
                super.setProperty(key, value);
                return;
            }
        }
    }
}
