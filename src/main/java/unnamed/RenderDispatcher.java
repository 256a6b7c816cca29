/*
 * Feeds rendering input to the engine's RequestDispatcher. renderList loads the code arrays of
 * each list element. renderNode loads a DataSource's converted states and then the list.
 * renderNodeFull loads the list pair first, then the states, and finally appends the players
 * gathered during loading to the config's player vector. reset clears the dispatcher; the Codec
 * passed to the constructor is not kept.
 */
package unnamed;

import java.util.Vector;

public class RenderDispatcher implements Renderer {

	private GameEngine host;
	private EngineServices renderer;
	
	public RenderDispatcher(Codec c, GameEngine calculator, EngineServices glRenderer) {
		this.host = calculator;
		this.renderer = glRenderer;
	}

	@Override
	public void reset() {
		host.getRequestDispatcher().clear();
	}


	@Override
	public void renderList(Vector ls, SampleSource ctx, Clipper se, GameConfig sr, boolean append) {
		
		Vector players = sr.getPlayers();
		RequestDispatcher doc = host.getRequestDispatcher(); 
		for(int i = 0; i < ls.size(); i++) {
			TrackingState bi = (TrackingState)ls.elementAt(i);
			ShortCodec[] items = bi.getCodes();
			// Elements without codes are skipped, and each element must be a TrackingState or the
			// cast throws.
			if(items == null)
				continue;
			doc.loadItems(items, ctx, se, players);
		}
	}

	@Override
	public void renderNode(DataSource struc, SampleSource ctx, Clipper se, GameConfig sr,
			boolean sync, Vector ls) {
		
		long millis = System.currentTimeMillis();
		Vector players = sr.getPlayers();

		
		long gly;
		long opt;
		long lls;

		// load the first line into UI representation
		if(struc!=null && struc.size()>0) {
			Converter ss = host.getConverter();
			RenderState[] options = ss.toStates(struc);
			host.getRequestDispatcher().loadOptionsWith(options, ctx, se, players, sr);
			opt = System.currentTimeMillis();
			// Glyph layout runs only when there is no list to load or the config is fullscreen.
			if(ls.size() == 0 || sr.isFullscreen()) {
				PointChain.layoutGlyphs(players, host, renderer, ctx, se, struc);
			}
			gly = System.currentTimeMillis();
		} else {
			gly = millis;
			opt = millis;
		}

		if(ls.size() > 0) {
			host.getRequestDispatcher().loadList(ls, ctx, se, players, sync, sr);
		}
		lls = System.currentTimeMillis();
		long optionsMs = opt - millis;
		long layoutMs = gly - opt;
		long itemsMs = lls - gly;
	}

	@Override
	public void renderNodeFull(DataSource struc, SampleSource ctx, Clipper se, GameConfig sr,
			boolean sync, Vector ls, Vector out) {
		
		Vector players = sr.getPlayers();
		// dynamic collects players from loadListPair. They are appended only after loadOptions, so
		// it still receives the player vector without them.
		Vector dynamic = new Vector();
		
		if(ls.size() > 0) {
			host.getRequestDispatcher().loadListPair(ls, out, ctx, se,
					dynamic, sync, sr);
		}
		// load the first line into UI representation
		if(struc!=null && struc.size()>0) {
			Converter ss = host.getConverter();
			RenderState[] options = ss.toStates(struc);
			host.getRequestDispatcher().loadOptions(options, ctx, se, players);
		}

		for(int i =0; i < dynamic.size(); i++) {
			players.addElement(dynamic.elementAt(i));
		}
		dynamic.removeAllElements();
	}

}
