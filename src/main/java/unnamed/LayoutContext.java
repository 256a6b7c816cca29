/*
 * Extends RenderContext with measurement methods and state getters. measureItem, measureItemAt,
 * measureItemAtSlot and measureRange take long handles plus optional int arguments, and
 * measureFrame and measureSpan take data objects. The three text variants take a string with many
 * layout arguments and differ in whether a Surface, a DataStream or both are passed.
 */
package unnamed;

import java.util.Vector;

public interface LayoutContext extends RenderContext {
    int measureItem(long h);

    int measureItemAt(long h, int i);

    int measureItemAtSlot(long h, int i, int i2);

    int measureRange(long h, long h2);

    int measureFrame(SerializableData serializableData);

    int measureSpan(RecordSource recordSource);

    int measureText(String str, int i, Surface surface, int i2, int i3, int i4, int i5, int i6, boolean z, int i7, boolean z2);

    int measureTextWithStyle(String str, int i, Surface surface, DataStream dataStream, int i2, int i3, int i4, int i5, int i6, boolean z, int i7, boolean z2);

    int measureTextCompact(String str, int i, DataStream dataStream, int i2, int i3, int i4, int i5, int i6, boolean z, int i7, boolean z2);

    /**
     * These getters return raw Vectors, so callers must cast each element.
     */
    Vector getItems();

    Vector getEntries();

    Vector getChildren2();

    Vector getSiblings();

    int getMaxLength();

    boolean isLocked();

    boolean isVisible();

    String getCaption2();

    String getTag();

    Vector getSections();

    RatingRecord getStyle2();

    int getOffsetX();

    int getOffsetY();
}
