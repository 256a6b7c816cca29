package unnamed;

/**
 * Turns a list of tile keys into the map segments that the loaded page blocks hold for them.
 */
public interface Converter {
	RenderState[] toStates(DataSource keys);
}
