/*
 * A text-formatting contract for ints, longs, Message references, durations and timestamps. Its
 * default methods only forward to the abstract members, so an implementer writes the abstract ones
 * and every alias follows. Java picks among the overloads named format by each argument's static
 * type.
 */
package unnamed;

public interface StringSource {
    String getText();

    String formatInt(int value);

    String formatIntFlag(int value, boolean flag);

    String formatLong(long value);

    String formatRef(Message ref);

    String formatRefWithLabel(Message ref, String label);

    String formatRefFlag(Message ref, boolean flag);

    String quote(String text);
    String formatWithArgs(String format, String[] args);

    String getSeparator();

    String formatIndexFlag(int index, boolean flag);

    String formatPaddedDuration(long millis);

    void setDepth(int depth);

    String getSuffix();

    String formatDuration(long millis);

    String formatTimestamp(long time);

    // the same members under the names some callers use
    default String formatDistance(int distance, boolean suffix) { return formatIntFlag(distance, suffix); }

    /**
     * The two int formatters forward to different members: formatDistance to formatIntFlag and
     * formatTime to formatIndexFlag, not to formatDuration.
     */
    default String formatTime(int seconds, boolean showZeroUnits) { return formatIndexFlag(seconds, showZeroUnits); }

    // time of day
    default String formatTime(long time) { return formatTimestamp(time); }
    /**
     * formatText, formatDate and formatTime(long) all return formatTimestamp's result, so an
     * implementation cannot give dates and times of day different text.
     */
    default String formatText(long time) { return formatTimestamp(time); }

    default String formatDate(long time) { return formatTimestamp(time); }

    /**
     * substitute, format(String, String[]), formatMessage and formatString are four names for
     * formatWithArgs.
     */
    default String substitute(String pattern, String[] args) { return formatWithArgs(pattern, args); }

    // a ten-digit phone number as xxx-xxx-xxxx
    default String format(String text) { return quote(text); }

    default String format(String pattern, String[] args) { return formatWithArgs(pattern, args); }

    default String formatMessage(String pattern, String[] args) { return formatWithArgs(pattern, args); }

    default String formatString(String pattern, String[] args) { return formatWithArgs(pattern, args); }

    // a distance with its unit
    default String format(long distance) { return formatLong(distance); }

    default String formatDistance(long distance) { return formatLong(distance); }

    /**
     * format(Message) and formatAddress both use formatRef, while formatValue and formatLocation
     * with a label both use formatRefWithLabel.
     */
    default String format(Message place) { return formatRef(place); }

    default String formatValue(Message place, String label) { return formatRefWithLabel(place, label); }

    default String formatValue(int value) { return formatInt(value); }

    default String formatLocation(Message place, String label) { return formatRefWithLabel(place, label); }

    // a place's address line
    default String formatAddress(Message place) { return formatRef(place); }

    // the unit settings' distance formatter is this formatter
    default StringSource getDistanceFormatter() { return this; }

    /**
     * Both getters return this same instance, so callers asking for either formatter share one
     * object.
     */
    default StringSource getFormatter() { return this; }
}
