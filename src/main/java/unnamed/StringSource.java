package unnamed;

/**
 * Only setDepth changes state here; every other method returns text, either fixed or built from
 * its arguments.
 */
public interface StringSource {
    String getText();

    String formatInt(int value);

    String formatIntFlag(int value, boolean flag);

    String formatLong(long value);

    String formatRef(FormatSubject ref);

    String formatRefWithLabel(FormatSubject ref, String label);

    String formatRefFlag(FormatSubject ref, boolean flag);

    String quote(String text);
    String formatWithArgs(String format, String[] args);

    String getSeparator();

    String formatIndexFlag(int index, boolean flag);

    String formatTimestamp(long time);

    void setDepth(int depth);

    String getSuffix();

    String formatDuration(long millis);

    String formatSize(long bytes);
}
