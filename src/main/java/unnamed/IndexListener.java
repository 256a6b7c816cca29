package unnamed;

/**
 * A settings view that can be told which index is current.
 */
public interface IndexListener extends SettingsView { 
	
	public void setIndex(int index); 

	/** Redraws the view after its index changed. */
	public default void update() {
		refresh();
	}
	
}
