package unnamed;

/**
 * A button component (a popup bubble) that is its own paint source and whose background paint
 * can be replaced. Entries attached to it go to its soft-key slots.
 */
public interface ModelBinder extends PaintSource, GameState {
	
	void setBackgroundPaint( TextMetrics bgPaint);

	/** The component's height. */
	default int getHeight() {
		return GameState.super.getHeight();
	}

	default void addItem(MenuEntry entry, int slot) {
		setSlot(entry, slot);
	}

	default void attachEntry(MenuEntry entry, int slot) {
		setSlot(entry, slot);
	}

	/** Layout flags are the anchor, as GameStateGroup.setFlags has them. */
	default void setFlags(int flags) {
		setAnchor(flags);
	}
}
