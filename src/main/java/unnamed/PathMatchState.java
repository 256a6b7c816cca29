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

    // The guidance values as RouteScreen sets them, kept in the PoiItem fields that
    // NavigationScreen reads back: turn sector as the icon (getStatus), distance to the next
    // manoeuvre (getId), second icon (getFlags, -1 for none), remaining time (getGold).
    @Override
    public void setLabel (String label) {
        setToken(label);
    }

    @Override
    public void setDistance (int sector) {
        setRegion(sector);
    }

    @Override
    public void setDuration (int duration) {
        setFlags(duration);
    }

    @Override
    public void setDirection (int nextDistance) {
        setId(nextDistance);
    }

    @Override
    public void setSurface (Surface surface) {
        setRank(surface);
    }

    @Override
    public void setCategory (int heading) {
        setXp(heading);
    }

    @Override
    public void setTime (long remaining) {
        setLevel((int) remaining);
    }

    @Override
    public void setIndex (int remainingTime) {
        setGold(remainingTime);
    }
}
