package unnamed;

/**
 * A {@link LayerInfo} implementation that holds a layer and three values.
 */
public class ValueSlot extends SlotValue implements LayerInfo {

	private int size;
	
	private int position;
	
	private int limit;
	
	/** associated layer */
	private ConfigSource owner;
	
	public ValueSlot() {
		super();
		index = 5;
	}

	@Override
	public ConfigSource getDrawable() {
	    return owner;
	}
	
	@Override
	public int getWidth() {
	    return size;
	}

	/**
	 * The value passed here is the one getHeight returns. setHeight in turn feeds getCount7.
	 */
	@Override
	public void setWidth(int width) {
	    position = width;
	}

	@Override
	public void setLayer(ConfigSource layer) {
	    this.owner = layer;
	}

	@Override
	public int getHeight() {
	    return position;
	}

	@Override
	public void setHeight(int height) {
	    this.limit = height;
	}

	@Override
	public int getCount7() {
	    return limit;
	}
}
