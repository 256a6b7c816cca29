package unnamed;

/**
 * Minimal control: set a level, cancel, and query isActive.
 */
public interface Playable {

    public void setLevel(int value);
    
    public boolean isActive();
    
    public void cancel();
}
