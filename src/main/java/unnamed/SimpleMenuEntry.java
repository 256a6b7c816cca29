package unnamed;

/**
 * Entries start visible and enabled.
 */
public class SimpleMenuEntry implements MenuEntry {

	public TargetKey labelSource;
	
	public int checkedState;
	public boolean visible = true;
	public boolean enabled = true;
	private String title;
	private int itemId;
	private int order;
	private RenderTarget icon;
	private int showAsAction;
	
	public SimpleMenuEntry(int itemId, String title, int showAsAction, int order) {
		this.itemId = itemId;
		this.title = title;
		this.order = order;
		this.showAsAction = showAsAction;
	}

	@Override
	public int getItemIndex() {
		return itemId;
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	@Override
	public int getKind() {
		return showAsAction;
	}

	@Override
	public void setKind(int showAsAction) {
		this.showAsAction = showAsAction;
	}

	@Override
	public void setIcon(RenderTarget r) {
		icon = r;
	}

	@Override
	public RenderTarget getIcon() {
		return icon;
	}

	/**
	 * A resolved label replaces the stored title for good; a null result keeps the last title.
	 */
	@Override
	public String getName() {
		if(labelSource != null) {
			String l = ResourceResolver.getInstance().resolve(labelSource);
			if(l != null)
				title = l;
		}
		return title;
	}

	/**
	 * Expansion state is the visibility reported by isVisible.
	 */
	@Override
	public void setExpanded(boolean expanded) {
		visible = expanded;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** Checked while checkedState is other than 0. */
	@Override
	public boolean isSelected() {
		return checkedState != 0;
	}
	
	
}
