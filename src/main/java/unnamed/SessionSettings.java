/*
 * Holds a flat set of configuration values behind GameConfig, each accessor reading or writing a
 * single field with no checks. Many accessors with matching names touch different fields, so a
 * value written through one setter comes back through a differently named getter; for example,
 * setY stores maxScroll, which getMaxHealth returns. getCopy depends on this mapping and pairs
 * each getter with the setter that writes the field that getter read. Vectors, arrays and stores
 * end up shared by the original and the copy. The copy gets its own child list and its own empty
 * pool.
 */
package unnamed;

import java.util.Vector;

/**
 * Session settings implementation.
 */
public class SessionSettings implements GameConfig
{
    private int selectedIndex;
    private int startOffset;
    private int pageStep;
    private int rowCount;
    private int cellWidth;
    private int cellHeight;
    private int padding;
    private int maxScroll;
    private int scrollRange;
    private int[] columnWidths;
    private Playable dataSource;
    private int itemHeight;
    private Vector rows;
    private Reporter[] slots;
    private boolean wrapping;
    private Vector headers;
    private Vector footers;
    private Vector children;
    private String label;
    private byte flags;
    private int gravity;
    public boolean focused;
    private int minHeight;
    public boolean checked;
    public int anchor;
    public int extent;
    public int firstVisible;
    public int gapSize;
    public int hitIndex;
    public int originX;
    public int originY;
    public int lineCount;
    public int lineHeight;
    public int stride;
    public int offset;
    public long timestamp;
    public int pressedIndex;
    public int scrollOffset;
    public int selectionCount;
    public int scrollStep;
    public boolean visible;
    public boolean hasBorder;
    public boolean highlighted;
    public MapViewState theme;
    public PreferenceStore renderer;
    public String title;
    public String subtitle;
    public boolean clickable;
    private Vector pool;
    private boolean locked;
    private int[][] grid;
    private boolean dirty;
    private boolean busy;
    private boolean active;
    private boolean pinned;
    private boolean selectable;

    /**
     * Starts with an empty pool sized for 50 elements and with active true; the other flags are
     * set false here, and every field not assigned keeps Java's default of 0 or null.
     */
    public SessionSettings() {
        clickable = false;
        pool = new Vector(50);
        locked = false;
        grid = null;
        dirty = false;
        busy = false;
        active = true;
        pinned = false;
        selectable = false;
    }

    @Override
    public int getMaxHealth() {
        return maxScroll;
    }

    /**
     * Returns itemHeight, which setZ writes; getZ reads hitIndex instead.
     */
    @Override
    public int getMaxMana() {
        return itemHeight;
    }

    @Override
    public boolean isFullscreen() {
        return locked;
    }

    /**
     * Returns active, which stays true from the constructor until setSoundOn changes it.
     */
    @Override
    public boolean isSoundOn() {
        return active;
    }

    @Override
    public boolean isMusicOn() {
        return busy;
    }

    /**
     * Returns stride, written by setStride; setScore writes anchor, which getTick returns.
     */
    @Override
    public int getScore() {
        return stride;
    }

    /**
     * Returns offset, written by setOffset; setLevel writes pressedIndex, which getAngle returns.
     */
    @Override
    public int getLevel() {
        return offset;
    }

    /**
     * Builds a fresh outer array sized to rows, whose entries are the int[] elements of rows
     * themselves, not copies; a null or empty rows gives null. Example: rows holding three arrays
     * yields an int[3][] pointing at those same three arrays.
     */
    @Override
    public int[][] getGrid() {
        int[][] result;
        if(rows != null && rows.size() > 0) {
            result = new int[rows.size()][];
            for(int i = 0; i < rows.size(); ++i) {
                int data1[] = (int[])rows.elementAt(i);
                result[i] = data1;
            }

        } else {
            result = (int[][])null;
        }
        return result;
    }

    /**
     * Returns the array given to setGrid as is, unlike getGrid, which builds a new outer array
     * from rows.
     */
    @Override
    public int[][] getMap() {
        return grid;
    }

    /**
     * Returns wrapping, which setGameOver writes; setPaused writes focused, which isAnimated
     * returns.
     */
    @Override
    public boolean isPaused() {
        return wrapping;
    }

    @Override
    public boolean isGameOver() {
        return clickable;
    }

    @Override
    public int getLives() {
        return selectionCount;
    }

    @Override
    public Vector getEnemies() {
        return headers;
    }

    @Override
    public Vector getBullets() {
        return footers;
    }

    @Override
    public boolean isVisible() {
        return dirty;
    }

    @Override
    public boolean isEnabled() {
        return pinned;
    }

    /**
     * Returns label, set through setLabel; setTitle writes title, which getTitle3 returns.
     */
    @Override
    public String getTitle() {
        return label;
    }

    @Override
    public byte getFlags() {
        return flags;
    }

    @Override
    public int getWidthPx() {
        return gravity;
    }

    @Override
    public int getHeightPx() {
        return minHeight;
    }

    @Override
    public boolean isReady() {
        return selectable;
    }

    /**
     * Builds a new instance and feeds each getter below into the setter that writes the same
     * field, so setY(getMaxHealth()) moves maxScroll and setMana(getFrame()) moves selectedIndex.
     */
    @Override
    public GameConfig getCopy() {
        // The copy begins with the constructor's defaults, so its pool is a new empty Vector, and
        // rows and the value from setSettings are not carried over.
        SessionSettings result = new SessionSettings();
        result.setSelectable2(isReady());
        result.setMana(getFrame());
        result.setAngle(getX());
        result.setWidthPx(getRows());
        result.setMaxHealth(getY());
        result.setSpeed(getCols());
        result.setMaxMana(getZ());
        result.setLives(getHealth());
        result.setTick(getMana());
        result.setStride(getScore());
        result.setOffset(getLevel());
        result.setY(getMaxHealth());
        result.setLevel(getAngle());
        result.setPaused(isAnimated());
        // Objects such as this store, the vectors, the grid and the arrays are passed by
        // reference, so the original and the copy share them.
        result.setTexture(getTexture());
        result.setRows(getLeft());
        result.setCols(getTop());
        result.setX(getRight());
        result.setPath(getPath());
        result.setLayers(getLayers());
        result.setScore(getTick());
        // getMargin and getPadding read originX and originY, the two fields setSize writes, in
        // that order.
        result.setSize(getMargin(), getPadding());
        result.setVisible2(isLooping());
        result.setName(getName());
        result.setBullets(getBullets());
        result.setLooping(isEnabled());
        result.setAnimated(isVisible());
        result.setGrid(getMap());
        result.setTitle(getTitle3());
        result.setMusicOn(isMusicOn());
        result.setHasBorder(isHasBorder());
        result.setEnabled2(isSelected());
        result.setMargin(getLives());
        result.setHealth(getSpeed());
        result.setGameOver(isPaused());
        result.setFullscreen(isFullscreen());
        result.setAlpha(getHeightPx());
        result.setLabel(getTitle());
        result.setDifficulty(getFlags());
        result.setPadding(getWidthPx());
        result.setSoundOn(isSoundOn());
        result.setDirty(isGameOver());
        result.setZ(getMaxMana());
        result.setScrollOffset(getScrollOffset());
        result.setScrollRange(getScrollRange());
        result.setReady(isVisible2());
        result.setTimestamp(getTimestamp());
        result.setColumnWidths(getColumnWidths());
        result.setOpacity(getStride());
        result.setFrame(getOffset());
        result.setEnemies(getEnemies());
        // The child list is rebuilt: the copy gets its own Vector holding the same listeners, so
        // later addChild calls on one do not reach the other; a null list leaves the copy's list
        // null.
        final Vector vector = getChildren();
        if(vector != null) {
            for(int i = 0; i < vector.size(); ++i) {
                result.addChild((SignalListener)vector.elementAt(i));
            }
        }
        return result;
    }

    public String getTitle3() {
        return title;
    }

    public boolean isHasBorder() {
        return hasBorder;
    }

    public boolean isVisible2() {
        return visible;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Returns the pool created in the constructor; nothing here reassigns it, so every call
     * returns the same Vector.
     */
    @Override
    public Vector getPlayers() {
        return pool;
    }

    @Override
    public void setDifficulty(byte b) {
        flags = b;
    }

    /**
     * Writes anchor, which getTick returns, not getScore.
     */
    @Override
    public void setScore(int i) {
        anchor = i;
    }

    /**
     * Stores the pair in originX and originY, read back by getMargin and getPadding.
     */
    @Override
    public void setSize(int originX, int originY) {
        this.originX = originX;
        this.originY = originY;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public void setPath(PreferenceStore path) {
        renderer = path;
    }

    @Override
    public void setTexture(MapViewState texture) {
        theme = texture;
    }

    /**
     * Creates the child list on first use, then appends; duplicates and nulls are appended as
     * given.
     */
    public void addChild(SignalListener signalListener) {
        if(children == null) {
            children = new Vector();
        }
        children.addElement(signalListener);
    }

    @Override
    public void setTitle(String s) {
        title = s;
    }

    @Override
    public void setEnemies(Vector vector) {
        headers = vector;
    }

    @Override
    public void setSettings(Playable settings) {
        dataSource = settings;
    }

    /**
     * Writes focused, which isAnimated returns; isPaused reads wrapping.
     */
    @Override
    public void setPaused(boolean b) {
        focused = b;
    }

    public void setColumnWidths(int[] columnWidths) {
        this.columnWidths = columnWidths;
    }

    @Override
    public void setLayers(Reporter[] slots) {
        this.slots = slots;
    }

    @Override
    public void setGrid(int[][] grid) {
        this.grid = grid;
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    public int getScrollRange() {
        return scrollRange;
    }

    public int[] getColumnWidths() {
        return columnWidths;
    }

    public Vector getChildren() {
        return children;
    }

    @Override
    public void setBullets(Vector bullets) {
        footers = bullets;
    }

    /**
     * Writes lineCount, which getHealth returns; getLives reads selectionCount.
     */
    @Override
    public void setLives(int lives) {
        lineCount = lives;
    }

    @Override
    public void setName(String s) {
        subtitle = s;
    }

    /**
     * Writes checked, which isLooping returns.
     */
    @Override
    public void setVisible2(boolean flag) {
        checked = flag;
    }

    @Override
    public Reporter[] getLayers() {
        return slots;
    }

    @Override
    public int getTick() {
        return anchor;
    }

    /**
     * Writes lineHeight, which getMana returns; getTick reads anchor.
     */
    @Override
    public void setTick(int i) {
        lineHeight = i;
    }

    @Override
    public void setLabel(String s) {
        label = s;
    }

    /**
     * Writes highlighted, which isSelected returns.
     */
    @Override
    public void setEnabled2(boolean b) {
        highlighted = b;
    }

    @Override
    public PreferenceStore getPath() {
        return renderer;
    }

    /**
     * Writes visible, which isVisible2 returns; isReady reads selectable.
     */
    @Override
    public void setReady(boolean b) {
        visible = b;
    }

    /**
     * Writes scrollStep, which getSpeed returns; getHealth reads lineCount.
     */
    @Override
    public void setHealth(int i) {
        scrollStep = i;
    }

    @Override
    public String getName() {
        return subtitle;
    }

    @Override
    public void setFullscreen(boolean flag) {
        locked = flag;
    }

    /**
     * Writes pressedIndex, which getAngle returns; getLevel reads offset.
     */
    @Override
    public void setLevel(int i) {
        pressedIndex = i;
    }

    @Override
    public int getHealth() {
        return lineCount;
    }

    @Override
    public void setSoundOn(boolean flag) {
        active = flag;
    }

    /**
     * Writes selectedIndex, which getFrame returns; getMana reads lineHeight.
     */
    @Override
    public void setMana(int i) {
        selectedIndex = i;
    }

    @Override
    public int getMana() {
        return lineHeight;
    }

    @Override
    public void setMusicOn(boolean flag) {
        busy = flag;
    }

    /**
     * Writes extent, which getRows returns; getWidthPx reads gravity.
     */
    @Override
    public void setWidthPx(int i) {
        extent = i;
    }

    @Override
    public int getSpeed() {
        return scrollStep;
    }

    /**
     * Writes wrapping, which isPaused returns; isGameOver reads clickable.
     */
    @Override
    public void setGameOver(boolean flag) {
        wrapping = flag;
    }

    /**
     * Writes gapSize, which getCols returns; getSpeed reads scrollStep.
     */
    @Override
    public void setSpeed(int i) {
        gapSize = i;
    }

    @Override
    public int getAngle() {
        return pressedIndex;
    }

    /**
     * Writes clickable, which isGameOver returns.
     */
    @Override
    public void setDirty(boolean flag) {
        clickable = flag;
    }

    /**
     * Writes startOffset, which getX returns; getAngle reads pressedIndex.
     */
    @Override
    public void setAngle(int i) {
        startOffset = i;
    }

    @Override
    public boolean isAnimated() {
        return focused;
    }

    /**
     * Writes dirty, which isVisible returns; isAnimated reads focused.
     */
    @Override
    public void setAnimated(boolean flag) {
        dirty = flag;
    }

    /**
     * Writes firstVisible, which getY returns; getMaxHealth reads maxScroll.
     */
    @Override
    public void setMaxHealth(int i) {
        firstVisible = i;
    }

    @Override
    public boolean isLooping() {
        return checked;
    }

    /**
     * Writes pinned, which isEnabled returns; isLooping reads checked.
     */
    @Override
    public void setLooping(boolean flag) {
        pinned = flag;
    }

    /**
     * Writes hitIndex, which getZ returns; getMaxMana reads itemHeight.
     */
    @Override
    public void setMaxMana(int i) {
        hitIndex = i;
    }

    @Override
    public boolean isSelected() {
        return highlighted;
    }

    /**
     * Writes pageStep, which getStride returns.
     */
    @Override
    public void setOpacity(int i) {
        pageStep = i;
    }

    public void setHasBorder(boolean flag) {
        hasBorder = flag;
    }

    @Override
    public int getFrame() {
        return selectedIndex;
    }

    /**
     * Writes rowCount, which getOffset returns; getFrame reads selectedIndex.
     */
    @Override
    public void setFrame(int i) {
        rowCount = i;
    }

    public void setSelectable2(boolean flag) {
        selectable = flag;
    }

    @Override
    public int getRows() {
        return extent;
    }

    /**
     * Writes cellWidth, which getLeft returns; getRows reads extent.
     */
    @Override
    public void setRows(int i) {
        cellWidth = i;
    }

    @Override
    public int getCols() {
        return gapSize;
    }

    /**
     * Writes cellHeight, which getTop returns; getCols reads gapSize.
     */
    @Override
    public void setCols(int i) {
        cellHeight = i;
    }

    @Override
    public int getX() {
        return startOffset;
    }

    /**
     * Writes padding, which getRight returns; getX reads startOffset.
     */
    @Override
    public void setX(int i) {
        padding = i;
    }

    @Override
    public int getY() {
        return firstVisible;
    }

    /**
     * Writes maxScroll, which getMaxHealth returns. Example: setY(7) makes getMaxHealth return 7,
     * while getY still reads firstVisible.
     */
    @Override
    public void setY(int i) {
        maxScroll = i;
    }

    @Override
    public int getZ() {
        return hitIndex;
    }

    /**
     * Writes itemHeight, which getMaxMana returns; getZ reads hitIndex.
     */
    @Override
    public void setZ(int i) {
        itemHeight = i;
    }

    @Override
    public int getStride() {
        return pageStep;
    }

    /**
     * Writes stride, which getScore returns; getStride reads pageStep.
     */
    @Override
    public void setStride(int i) {
        stride = i;
    }

    @Override
    public int getOffset() {
        return rowCount;
    }

    /**
     * Writes offset, which getLevel returns; getOffset reads rowCount.
     */
    @Override
    public void setOffset(int i) {
        offset = i;
    }

    @Override
    public int getMargin() {
        return originX;
    }

    /**
     * Writes selectionCount, which getLives returns; getMargin reads originX.
     */
    @Override
    public void setMargin(int i) {
        selectionCount = i;
    }

    @Override
    public int getPadding() {
        return originY;
    }

    /**
     * Writes gravity, which getWidthPx returns; getPadding reads originY.
     */
    @Override
    public void setPadding(int i) {
        gravity = i;
    }

    @Override
    public MapViewState getTexture() {
        return theme;
    }

    /**
     * Writes minHeight, which getHeightPx returns.
     */
    @Override
    public void setAlpha(int i) {
        minHeight = i;
    }

    @Override
    public int getLeft() {
        return cellWidth;
    }

    public void setScrollOffset(int i) {
        scrollOffset = i;
    }

    @Override
    public int getTop() {
        return cellHeight;
    }

    public void setScrollRange(int i) {
        scrollRange = i;
    }

    @Override
    public int getRight() {
        return padding;
    }
}
