package unnamed;

/**
 * Minimal control: set a level, start, and query isActive.
 */
public interface Playable {

    public void setLevel(int value);
    
    public boolean isActive();
    
    public void start();
}
