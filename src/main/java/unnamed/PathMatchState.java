package unnamed;

/**
 * Pairs a position with its match; the flag is false until setEnabled is called.
 */
public class PathMatchState extends PoiItem implements NavSession {
    private boolean flagged;
    private PlaybackState pathSegment;
    private Surface currentMatch;
    
    public PathMatchState (PlaybackState segment, Surface match) {
        pathSegment = segment;
        currentMatch = match;
        setSlot (segment);
    }
    
    @Override
    public PlaybackState getState () {
        return pathSegment;
    }
    
    @Override
    public void setEnabled (boolean flagged) {
        this.flagged = flagged;
    }
    
    @Override
    public Surface getOptions () {
        return currentMatch;
    }
    
    @Override
    public boolean isActive3 () {
        return flagged;
    }
}
