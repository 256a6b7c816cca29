/*
 * Declares one lookup that returns a Tally for a given target type.
 */
package unnamed;

public interface SegmentSource {
    Tally getSegment(int targetType);
}
