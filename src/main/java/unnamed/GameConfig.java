package unnamed;

import java.util.Vector;

/**
 * State of one map view session (position, zoom, angle, texture, layers, flags and counters),
 * copied and compared between frames; SessionSettings is the implementation.
 */
public interface GameConfig {

	public int getMaxHealth();

	public int getMaxMana();

	public boolean isFullscreen();

	public boolean isSoundOn();

	public boolean isMusicOn();

	public int getScore();

	public int getLevel();

	public int[][] getGrid();

	public int[][] getMap();

	public boolean isPaused();

	public boolean isGameOver();

	public int getLives();

	public Vector getEnemies();

	public Vector getBullets();

	public boolean isVisible();

	public boolean isEnabled();

	public String getTitle();

	public byte getFlags();

	public int getWidthPx();

	public int getHeightPx();

	public boolean isReady();

	public GameConfig getCopy();

	public Vector getPlayers();

	public void setDifficulty(byte b);

	public void setScore(int i);

	public void setSize(int originX, int originY);

	public void setPath(PreferenceStore path);

	public void setTexture(MapViewState texture);

	public void setTitle(String s);

	public void setEnemies(Vector vector);

	public void setSettings(Playable settings);

	public void setPaused(boolean b);

	public void setLayers(Reporter[] slots);

	public void setGrid(int[][] grid);

	public void setBullets(Vector bullets);

	public void setLives(int lives);

	public void setName(String s);

	public void setVisible2(boolean flag);

	public Reporter[] getLayers();

	public int getTick();

	public void setTick(int i);

	public void setLabel(String s);

	public void setEnabled2(boolean b);

	public PreferenceStore getPath();

	public void setReady(boolean b);

	public void setHealth(int i);

	public String getName();

	public void setFullscreen(boolean flag);

	public void setLevel(int i);

	public int getHealth();

	public void setSoundOn(boolean flag);

	public void setMana(int i);

	public int getMana();

	public void setMusicOn(boolean flag);

	public void setWidthPx(int i);

	public int getSpeed();

	public void setGameOver(boolean flag);

	public void setSpeed(int i);

	public int getAngle();

	public void setDirty(boolean flag);

	public void setAngle(int i);

	public boolean isAnimated();

	public void setAnimated(boolean flag);

	public void setMaxHealth(int i);

	public boolean isLooping();

	public void setLooping(boolean flag);

	public void setMaxMana(int i);

	public boolean isSelected();

	public void setOpacity(int i);

	public int getFrame();

	public void setFrame(int i);

	public int getRows();

	public void setRows(int i);

	public int getCols();

	public void setCols(int i);

	public int getX();

	public void setX(int i);

	public int getY();

	public void setY(int i);

	public int getZ();

	public void setZ(int i);

	public int getStride();

	public void setStride(int i);

	public int getOffset();

	public void setOffset(int i);

	public int getMargin();

	public void setMargin(int i);

	public int getPadding();

	public void setPadding(int i);

	public MapViewState getTexture();

	public void setAlpha(int i);

	public int getLeft();

	public int getTop();

	public int getRight();
	// the same member under the name some callers use
	public default GameConfig copy() { return getCopy(); }
	/* The map view's own names (BoardView, MapNavigationModule) for the fields that the renderers
	 * (PlaybackController, MapRenderer, PathShaper) reach under the names above: the zoom value is
	 * what setY writes and getMaxHealth reads, the rotation setLevel/getAngle, the centre
	 * setMana/setAngle (latitude, longitude), the mode setScore/getTick (10 while panning),
	 * free move setMusicOn/isMusicOn, the lock setFullscreen/isFullscreen, the element pool
	 * getPlayers. */
	public default int getZoom() { return getMaxHealth(); }
	public default void setZoom(int zoom) { setY(zoom); }
	public default void setScaleValue(int zoom) { setY(zoom); }
	public default int getRotation() { return getAngle(); }
	public default void setRotation(int degrees) { setLevel(degrees); }
	public default void setCenterX(int lat) { setMana(lat); }
	public default void setCenterY(int lon) { setAngle(lon); }
	public default int getMode() { return getTick(); }
	public default void setMode(int mode) { setScore(mode); }
	public default void setFreeMove(boolean free) { setMusicOn(free); }
	public default boolean isLocked() { return isFullscreen(); }
	public default boolean isGameActive() { return isGameOver(); }
	public default Vector getElements() { return getPlayers(); }
	// the changed flag (set after a zoom or a move, before the state is applied) is the lock
	public default void setChanged(boolean changed) { setFullscreen(changed); }
	public default boolean isActive() { return isFullscreen(); }
	public default void setDirtyRegion(int[][] region) { setGrid(region); }
	public default boolean showsStatusIcon() { return isLooping(); }
	public default boolean isTracking() { return isMusicOn(); }
	// MapRenderer sets this one flag on every pan and draws the crosshair on it alone; BoardView
	// names it the moved flag (setMoved) and the crosshair flag (isCrosshairEnabled)
	public default void setMoved(boolean moved) { setMusicOn(moved); }
	public default boolean isCrosshairEnabled() { return isMusicOn(); }
	public default int getLevelCount() { return getLives(); }
	// the byte setDifficulty stores
	public default byte getDifficulty() { return getFlags(); }
	/* MapNavigationModule's and NavigationScreen's names. The renderers (MapRenderJob, MapTicker)
	 * draw five points, each only when both coordinates are non-zero: kind 0 getRows/getY (the
	 * location, as NavigationScreen.fillSegment writes it; BoardView takes it while dragging),
	 * kind 8 getStride/getOffset (BoardView's marker position), kind 4 getScore/getLevel (the
	 * focus, cleared by setOffset(0) for search results), kind 2 getHealth/getMana and kind 5
	 * getCols/getZ (route start and end). */
	public default void setLocationX(int lat) { setWidthPx(lat); }
	public default void setLocationY(int lon) { setMaxHealth(lon); }
	public default int getLocationX() { return getRows(); }
	public default int getLocationY() { return getY(); }
	public default void setMarkerX(int lat) { setOpacity(lat); }
	public default void setMarkerY(int lon) { setFrame(lon); }
	public default void setFocusX(int lat) { setStride(lat); }
	public default void setFocusY(int lon) { setOffset(lon); }
	public default void setStartX(int lat) { setLives(lat); }
	public default void setStartY(int lon) { setTick(lon); }
	public default void setEndX(int lat) { setSpeed(lat); }
	public default void setEndY(int lon) { setMaxMana(lon); }
	// the extent is the box MapRenderJob draws from the location to the point setSize stores
	public default boolean hasExtent() { return getRows() != 0 && getY() != 0 && getMargin() != 0 && getPadding() != 0; }
	public default int getMinX() { return getRows(); }
	public default int getMinY() { return getY(); }
	public default int getMaxX() { return getMargin(); }
	public default int getMaxY() { return getPadding(); }
	// the route the renderers draw (getTexture), the search items (getEnemies, shown while
	// isGameOver), the message (getTitle) and the decorations (getLayers)
	public default void setRoute(MapViewState route) { setTexture(route); }
	public default void setItems(Vector items) { setEnemies(items); }
	public default Vector getItems() { return getEnemies(); }
	public default void setItemsVisible(boolean visible) { setDirty(visible); }
	public default void setMessage(String message) { setLabel(message); }
	public default void setOverlays(Countable[] overlays) { setLayers(overlays); }
	public default Countable[] getOverlays() {
		Reporter[] layers = getLayers();
		if (layers == null || layers instanceof Countable[]) {
			return (Countable[]) layers;
		}
		Vector kept = new Vector();
		for (int i = 0; i < layers.length; i++) {
			if (layers[i] instanceof Countable) {
				kept.addElement(layers[i]);
			}
		}
		Countable[] result = new Countable[kept.size()];
		kept.copyInto(result);
		return result;
	}
	// isVisible's setter; the view flags (a reading: traffic paths are drawn grouped while
	// isLooping, following pans smoothly while isEnabled, the centred cursor is isSelected,
	// labels are the flag that starts true)
	public default void setVisible(boolean visible) { setAnimated(visible); }
	public default void setTrafficVisible(boolean visible) { setVisible2(visible); }
	public default void setFollowMode(boolean follow) { setLooping(follow); }
	public default void setCentered(boolean centered) { setEnabled2(centered); }
	public default void setLabelsVisible(boolean visible) { setSoundOn(visible); }
}
