package unnamed;

public interface LayerInfo
		extends
			Reporter {
	public abstract ConfigSource getDrawable();

	public abstract void setLayer(ConfigSource item);

	/**
	 * StatusPanel uses getWidth to pick the icon and formats getHeight as the displayed text.
	 */
	public abstract int getWidth();

	public abstract void setWidth(int stateTime);

	public abstract int getHeight();

	public abstract void setHeight(int shellWidth);

	public abstract int getCount7();

	/** The label's names (GameView): the icon kind is getWidth, the text id getHeight. */
	default int getKind() { return getWidth(); }

	default int getTextId() { return getHeight(); }
}
