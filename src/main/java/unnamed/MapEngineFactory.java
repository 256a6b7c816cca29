package unnamed;

/**
 * Builds a MapRenderEngine from state, two selections, prefs, codec, a position and two chars.
 */
public abstract interface MapEngineFactory extends TileFactory
{
  public abstract MapRenderEngine createRenderer(EngineServices state, ItemSelection firstSelection, ItemSelection secondSelection, ServerHost prefs, Codec codec, int x, int y, char primary, char secondary);
}
