package unnamed;

/**
 * A named value of a loaded script catalog (TrackCatalog): the value is replaced by name.
 */
public class Slot {
	private final String name;
	private Object value;

	public Slot(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
