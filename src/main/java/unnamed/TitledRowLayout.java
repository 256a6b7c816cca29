package unnamed;

/**
 * Layout of a TitledRow (a painted row). The row places its title, icon and subtitle itself
 * (onReset); the layout keeps the gap between the title and the icon, which the row reads back as
 * getSpacing.
 */
public class TitledRowLayout extends BaseLayoutItem {
	private int gap;

	public TitledRowLayout(AppContext2 parent) {
		super(parent);
	}

	/** The row's mode is its title-to-icon gap in pixels (TitledRow sets 5). */
	public void setMode(int gap) {
		this.gap = gap;
	}

	@Override
	public int getSpacing() {
		return this.gap;
	}

	@Override
	public void arrange(GameStateGroup container) {
		container.onReset();
	}
}
