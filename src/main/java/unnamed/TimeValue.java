/*
 * Holds an hour, minute and second plus a BaseSetting range.
 */
package unnamed;

public class TimeValue {

    public int hour;

    public int minute;

    public int second;

    public BaseSetting range;
}
