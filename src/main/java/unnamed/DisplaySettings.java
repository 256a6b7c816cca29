/*
 * Holds display flags and a width and height pair in one lazily created shared instance. Setters
 * and getters read and write the fields directly, with no validation.
 */
package unnamed;

public class DisplaySettings {
	private boolean enabled = false;
	/**
	 * Starts as 1x1, and sized stays false until setDimensions is called.
	 */
	private int[] dimensions = {1, 1};
	private boolean  sized = false;
	private boolean hidden = false;
	private boolean compact = false;
	private boolean wide = false;
	private boolean tall = false;
	private boolean round = false;

	private static DisplaySettings instance = null;
	
	/**
	 * Create a new instance
	 */
	private DisplaySettings() {
	}

	/**
	 * Return the instance (singleton)
	 * 
	 * @return DisplaySettings singleton instance
	 */
	static public DisplaySettings getInstance() {
		if (instance == null)
			instance = new DisplaySettings();
		return instance;
	}

	public void setDimensions(int width, int height) {
		dimensions[0] = width;
		dimensions[1] = height;
		sized = true;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public void setCompact(boolean compact) {
		this.compact = compact;
	}
	
	public boolean isSized() {
		return sized;
	}
	
	public void setWide(boolean wide) {
		this.wide = wide;
	}
	
	/**
	 * Returns the stored array itself, so a caller's writes change the held dimensions without
	 * setting sized.
	 */
	public int[] getDimensions() {
		return dimensions;
	}
	
	public void setTall(boolean tall) {
		this.tall = tall;
	}
	
	public boolean isCompact() {
		return compact;
	}
	
	public void setRound(boolean round) {
		this.round = round;
	}

	public boolean isWide() {
		return wide;
	}

	public boolean isTall() {
		return tall;
	}

	public boolean isRound() {
		return round;
	}

	public boolean isHidden() {
		return hidden;
	}

}
