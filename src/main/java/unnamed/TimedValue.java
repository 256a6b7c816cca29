/*
 * Contract for a value carrying a timestamp, a deadline and an elapsed time.
 */
package unnamed;

public interface TimedValue {
    void setTimestamp(long timestamp);
    void setDeadline(long deadline);
    long getTimestamp();
    long getElapsed();
}
