package unnamed;

/**
 * Told which part of the map overlay was tapped: one of the four buttons, the HUD, the selected
 * HUD or the label.
 */
public interface OverlayTapListener {
	void onFirstButtonClicked();

	void onSecondButtonClicked();

	void onThirdButtonClicked();

	void onFourthButtonClicked();

	void onHudClicked();

	void onSelectedHudClicked();

	void onLabelClicked();
}
