package unnamed;

/**
 * Marks the guidance idle monitor (StatusMonitor) as ticked by the frame scheduler; callers use
 * no members of it.
 */
public interface TickListener {
}
