package unnamed;

/**
 * Base of the voice prompt player (ViewControl): each set of prompt units becomes an AudioPlayer
 * task on the player's own queue, so prompts play one after the other. Mode 0 is silent; a
 * disabled or hidden player takes no prompt.
 */
public abstract class AbstractDisplayController implements ViewControl {
	// the queue the prompts play on
	public ItemSelection mapModel;
	public StreamFactory factory;
	public RecordStore records;
	public ObjectStore store;
	// reads and merges the clips of a prompt
	public ByteSource source;
	public boolean enabled;
	public boolean visible = true;
	// 0 = silent (the player sets 1)
	public int zoomLevel;
	// the country code of the chosen carrier region (setRegion); kept for the player, nothing
	// in the code picks prompts by it
	public int region;
	// what the players report to
	public AbstractDisplayController view;
	// players queued or playing
	private java.util.Vector players = new java.util.Vector();

	public AbstractDisplayController(ItemSelection selection, StreamFactory factory, RecordStore records, ObjectStore store, ByteSource source, boolean enabled) {
		this.mapModel = selection;
		this.factory = factory;
		this.records = records;
		this.store = store;
		this.source = source;
		this.enabled = enabled;
		this.view = this;
	}

	public boolean canDraw() {
		return enabled && visible && zoomLevel != 0 && mapModel != null;
	}

	// A player is queued: it counts as busy until it has played or was cancelled.
	public void queued(Playable player) {
		players.addElement(player);
	}

	public void done(Playable player) {
		players.removeElement(player);
	}

	// An alert (NavigationScreen.showAlert): the clip stored under its code.
	@Override
	public void setMode(int mode) {
		track(mode);
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public void setRegion(int country) {
		this.region = country;
	}

	@Override
	public void setVisible(boolean visible) {
		this.visible = visible;
		if (!visible) {
			stop();
		}
	}

	@Override
	public boolean isActive() {
		return !players.isEmpty();
	}

	// Cancels what is queued and what is playing.
	@Override
	public void stop() {
		Playable[] all = new Playable[players.size()];
		players.copyInto(all);
		for (int i = 0; i < all.length; i++) {
			mapModel.cancel(all[i]);
			all[i].cancel();
		}
		players.removeAllElements();
	}
}
