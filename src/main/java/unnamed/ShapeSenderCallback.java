/*
 * Sends shapes to a ShapeSink for two int values, in four forms that add record info, location
 * info, or detailed flags, numbers and strings.
 */
package unnamed;

public interface ShapeSenderCallback {
    void sendTo(int i, int i2, ShapeSink shapeSink);

    void sendToRecord(int i, int i2, ShapeSink shapeSink, RecordInfo recordInfo);

    void sendToLocation(int i, int i2, ShapeSink shapeSink, RecordInfo recordInfo, LocationInfo locationInfo);

    void sendDetailed(int i, int i2, ShapeSink shapeSink, boolean z, int i3, int i4, String str, String str2, String str3, String str4, String str5);
}
