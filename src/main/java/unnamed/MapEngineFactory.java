package unnamed;

/**
 * Builds a MapView2 from state, two selections, prefs, codec, a position and two chars.
 */
public abstract interface MapEngineFactory extends TileFactory
{
  public abstract MapView2 createRenderer(ViewState3 state, ItemSelection firstSelection, ItemSelection secondSelection, ServerHost prefs, Codec codec, int x, int y, char primary, char secondary);
}
