package unnamed;

/**
 * Told which part of the map overlay was tapped: one of the four buttons, the HUD, the selected
 * HUD or the label.
 */
public interface DataSource2 {
	void onFirstButtonClicked();

	void onSecondButtonClicked();

	void onThirdButtonClicked();

	void onFourthButtonClicked();

	void onHudClicked();

	void onSelectedHudClicked();

	void onLabelClicked();
}
