package unnamed;

/**
 * Builds a MapView2 from state, two selections, prefs, codec, a position and two chars.
 */
public abstract interface RenderFactory2 extends TileFactory
{
  public abstract MapView2 createRenderer(ViewState3 state, ItemSelection firstSelection, ItemSelection secondSelection, PreferenceStore2 prefs, Codec codec, int x, int y, char primary, char secondary);
}
