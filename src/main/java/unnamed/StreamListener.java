package unnamed;

public interface StreamListener extends MapOverlay {
}
