package unnamed;

/**
 * Game state exposing one render target.
 */
public interface Holder extends GameState {
	
	RenderTarget getEntry();


}
