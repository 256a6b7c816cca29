package unnamed;

/**
 * A contact screen told by its FinishListener that the contact list has loaded; it reads the
 * loaded entries and shows them.
 */
public interface Finisher {
	void reload();
}
