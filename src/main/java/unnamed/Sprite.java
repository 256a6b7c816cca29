package unnamed;

/**
 * A point label of a map tile (segment type 15): a symbol code, a name, a font level and a map
 * position, plus the screen position, size and layer it is drawn with. Labels along one road are
 * chained through parent and sibling, and a one-character label is tied to its nearest line.
 */
public class Sprite extends OptionRecord implements LayoutParams {
	/** Map position. */
	public int originX;
	public int originY;
	/** Screen position. */
	public int offsetX;
	public int offsetY;
	public int rotation;
	public int zIndex;
	public String name;
	public Sprite parent;
	public Sprite sibling;
	public RenderState renderState;
	private int width;
	private int height;
	private byte layer;
	private byte type;
	private byte category;
	private short flags;
	private int style;
	private byte align;
	private byte gravity;
	private byte weight;
	private int depth;
	/** The end point of a line label (symbol 34); Integer.MAX_VALUE when there is none. */
	private int endX = Integer.MAX_VALUE;
	private int endY = Integer.MAX_VALUE;

	@Override
	public int getCount() {
		return 15;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public void setFlags(short flags) {
		this.flags = flags;
	}

	public void setCategory(byte category) {
		this.category = category;
	}

	public byte getKind() {
		return this.type;
	}

	public byte getSymbolCode() {
		return this.type;
	}

	public int getFontIndex() {
		return getLevel();
	}

	public int getDefaultStyle() {
		return this.category;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public int getColor() {
		return this.style;
	}

	public void setPosition(int x, int y) {
		this.originX = x;
		this.originY = y;
	}

	public int getMapX() {
		return this.originX;
	}

	public int getMapY() {
		return this.originY;
	}

	public int getOriginX() {
		return this.originX;
	}

	public int getOriginY() {
		return this.originY;
	}

	@Override
	public void setOffset(int left, int top) {
		this.offsetX = left;
		this.offsetY = top;
	}

	public void setScreenPosition(int x, int y) {
		setOffset(x, y);
	}

	public int getOffsetX() {
		return this.offsetX;
	}

	public int getOffsetY() {
		return this.offsetY;
	}

	public int getScreenX() {
		return this.offsetX;
	}

	public int getScreenY() {
		return this.offsetY;
	}

	@Override
	public int getX() {
		return this.offsetX;
	}

	@Override
	public int getY() {
		return this.offsetY;
	}

	@Override
	public int getLeft() {
		return this.offsetX;
	}

	@Override
	public int getTop() {
		return this.offsetY;
	}

	public int getEndX() {
		return this.endX;
	}

	public int getEndY() {
		return this.endY;
	}

	@Override
	public void setMargins(int right, int bottom) {
		this.endX = right;
		this.endY = bottom;
	}

	@Override
	public int getRight() {
		return this.endX;
	}

	@Override
	public int getBottom() {
		return this.endY;
	}

	@Override
	public void setSize(int w, int h) {
		this.width = w;
		this.height = h;
	}

	public void setWidth3(int w) {
		this.width = w;
	}

	public void setHeight3(int h) {
		this.height = h;
	}

	@Override
	public int getWidth() {
		return this.width;
	}

	@Override
	public int getHeight() {
		return this.height;
	}

	public void setLayer(byte layer) {
		this.layer = layer;
	}

	public int getLayer() {
		return this.layer;
	}

	public void setVisible5(boolean visible) {
		setVisible(visible);
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public String getText() {
		return this.name;
	}

	@Override
	public String getLabel() {
		return this.name;
	}

	@Override
	public void setAlign(byte align) {
		this.align = align;
	}

	@Override
	public byte getAlign() {
		return this.align;
	}

	@Override
	public void setGravity(byte gravity) {
		this.gravity = gravity;
	}

	@Override
	public byte getGravity() {
		return this.gravity;
	}

	@Override
	public void setWeight(byte weight) {
		this.weight = weight;
	}

	public int getWeight() {
		return this.weight;
	}

	@Override
	public void setDepth(int depth) {
		this.depth = depth;
	}

	@Override
	public void reset() {
		super.reset();
		this.originX = this.originY = this.offsetX = this.offsetY = 0;
		this.rotation = this.zIndex = 0;
		this.name = null;
		this.parent = this.sibling = null;
		this.renderState = null;
		this.width = this.height = 0;
		this.layer = this.type = this.category = 0;
		this.flags = 0;
		this.style = 0;
		this.endX = this.endY = Integer.MAX_VALUE;
	}
}
