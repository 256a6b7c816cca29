package unnamed;

/**
 * The drawing side of the UI context: images, fonts and strings from the resources, and the
 * anchor bits that RenderSink.drawImage/drawString take (J2ME Graphics values: HCENTER 1,
 * VCENTER 2, LEFT 4, RIGHT 8, TOP 16, BOTTOM 32, BASELINE 64). Callers name the anchors in
 * many ways; all of those read the seven getters below. Plain horizontal/vertical flags mean
 * left/top.
 */
public interface Assets {
	int getLeftAnchor();

	int getRightAnchor();

	int getTopAnchor();

	int getBottomAnchor();

	int getHCenterAnchor();

	int getVCenterAnchor();

	int getBaselineAnchor();

	/** Image id in the given variant (rotation/mirror), read through store. */
	RenderTarget loadImage(int id, int variant, DataStore store);

	/** A new blank image of the given size. */
	RenderTarget createTarget(int width, int height);

	RenderTarget decodeImage(byte[] data);

	TextMetrics getFont(int index);

	/** The string resources. */
	DataStore getStrings();

	int getKeyUp();

	int getKeyDown();

	int getKeyLeft();

	int getKeyRight();

	/** Ids of the primary and secondary text styles. */
	int getPrimaryId();

	int getSecondaryId();
	/* Further ids and flags the UI engine (UiFactory) gives under these names. */
	int themeColor43();
	int themeColor44();
	int themeColor45();
	int themeColor46();
	int themeColor47();
	int themeColor48();
	int themeColor49();
	int themeColor50Or48();
	TextMetrics getDefaultFont();
	boolean isAvailable();
	/** Whether blinking overlays are drawn through an offscreen image filled from a pixel array
	 * (MapRenderer, BoardView) rather than straight onto the screen. */
	boolean useBuffers();
	default boolean isDayMode() { return useBuffers(); }
	/** The soft key bar draws its left icon while the engine is available. */
	default boolean isShowIcon() {
		return isAvailable();
	}

	default RenderTarget createImage(int width, int height) {
		return createTarget(width, height);
	}

	default int getDownKey() {
		return getKeyDown();
	}

	default int getUpKey() {
		return getKeyUp();
	}

	default int getLeftKey() {
		return getKeyLeft();
	}

	default int getRightKey() {
		return getKeyRight();
	}

	default TextMetrics loadFont(int index) {
		return getFont(index);
	}

	default TextMetrics getTextMetrics(int index) {
		return getFont(index);
	}

	default DataStore getDataStore() {
		return getStrings();
	}

	default int getHorizontalCenter() {
		return getHCenterAnchor();
	}

	default int getVerticalCenter() {
		return getVCenterAnchor();
	}

	default int getCenterXMask() {
		return getHCenterAnchor();
	}

	default int getCenterYMask() {
		return getVCenterAnchor();
	}

	default int getRightMask() {
		return getRightAnchor();
	}

	default int getBottomMask() {
		return getBottomAnchor();
	}

	default int getDrawFlags() {
		return getLeftAnchor();
	}

	default int getFilterFlags() {
		return getLeftAnchor();
	}

	default int getBlendFlags() {
		return getTopAnchor();
	}

	default int anchorLeft() {
		return getLeftAnchor();
	}

	default int leftAnchor() {
		return getLeftAnchor();
	}

	default int left() {
		return getLeftAnchor();
	}

	default int getHAlign() {
		return getLeftAnchor();
	}

	default int getHorizontalAlign() {
		return getLeftAnchor();
	}

	default int getHorizontal() {
		return getLeftAnchor();
	}

	default int getHorizontalAnchor() {
		return getLeftAnchor();
	}

	default int horizontalAnchor() {
		return getLeftAnchor();
	}

	default int horizontalAlign() {
		return getLeftAnchor();
	}

	default int getLeftAlignment() {
		return getLeftAnchor();
	}

	default int getHorizontalFlags() {
		return getLeftAnchor();
	}

	default int getAlignMask() {
		return getLeftAnchor();
	}

	/* The vertical part PagedList gives its paging rows beside getAlignMask: the middle, as a
	 * PopupBubble is anchored by default (left | vcenter). */
	default int getEdgeMask() {
		return getVCenterAnchor();
	}

	default int anchorTop() {
		return getTopAnchor();
	}

	default int topAnchor() {
		return getTopAnchor();
	}

	default int top() {
		return getTopAnchor();
	}

	default int getVAlign() {
		return getTopAnchor();
	}

	default int getVerticalAlign() {
		return getTopAnchor();
	}

	default int getVertical() {
		return getTopAnchor();
	}

	default int getVerticalAnchor() {
		return getTopAnchor();
	}

	default int verticalAnchor() {
		return getTopAnchor();
	}

	default int verticalAlign() {
		return getTopAnchor();
	}

	default int getVerticalFlags() {
		return getTopAnchor();
	}

	default int getAnchorMask() {
		return getTopAnchor();
	}

	default int anchorRight() {
		return getRightAnchor();
	}

	default int right() {
		return getRightAnchor();
	}

	default int getRight() {
		return getRightAnchor();
	}

	default int getRightAlignment() {
		return getRightAnchor();
	}

	default int anchorBottom() {
		return getBottomAnchor();
	}

	default int getBottom() {
		return getBottomAnchor();
	}

	default int anchorHCenter() {
		return getHCenterAnchor();
	}

	default int hcenterAnchor() {
		return getHCenterAnchor();
	}

	default int hCenterAnchor() {
		return getHCenterAnchor();
	}

	default int getHCenter() {
		return getHCenterAnchor();
	}

	default int getCenterAnchor() {
		return getHCenterAnchor();
	}

	/** MarkupText draws its segments left to right from the given top-left point. */
	default int getHorizontalFlag() {
		return getLeftAnchor();
	}

	default int anchorVCenter() {
		return getVCenterAnchor();
	}

	default int vcenterAnchor() {
		return getVCenterAnchor();
	}

	default int vCenterAnchor() {
		return getVCenterAnchor();
	}

	default int getVCenter() {
		return getVCenterAnchor();
	}

	default int verticalCenter() {
		return getVCenterAnchor();
	}

	default int getVerticalFlag() {
		return getTopAnchor();
	}

	default int getBaseline() {
		return getBaselineAnchor();
	}

	default int getAnchorLeft() {
		return getLeftAnchor();
	}

	default int getAnchorRight() {
		return getRightAnchor();
	}

	default int getAnchorTop() {
		return getTopAnchor();
	}

	default int getAnchorBottom() {
		return getBottomAnchor();
	}

	default int getAnchorCenterX() {
		return getHCenterAnchor();
	}

	default int getAnchorCenterY() {
		return getVCenterAnchor();
	}

	default int getAnchorFlags() {
		return getLeftAnchor();
	}

	default int getAlignFlags() {
		return getLeftAnchor();
	}

	default int getAlignLeft() {
		return getLeftAnchor();
	}

	default int getMode() {
		return getLeftAnchor();
	}

	default int getColor() {
		return getLeftAnchor();
	}

	default int getValue() {
		return getLeftAnchor();
	}

	default int getLayoutFlags() {
		return getTopAnchor();
	}

	/** CompassView draws its ring and label centred on their points (the ring on the dial's centre). */
	default int getPaintFlags() {
		return getHCenterAnchor() | getVCenterAnchor();
	}

	default int getFlags() {
		return getTopAnchor();
	}

	default int getMask() {
		return getTopAnchor();
	}

	default int getCenterFlags() {
		return getHCenterAnchor();
	}

	default int getAlignMiddle() {
		return getVCenterAnchor();
	}

	/* Layout flags: a laid-out item keeps them as its anchor (BaseListPanel.setLayout). */
	default int alignLeft() { return getLeftAnchor(); }
	default int alignTop() { return getTopAnchor(); }
	default int alignBottom() { return getBottomAnchor(); }
	default int alignCenter() { return getHCenterAnchor(); }
	default int centerHorizontal() { return getHCenterAnchor(); }
	default int centerVertical() { return getVCenterAnchor(); }
	default int layoutCenter() { return getHCenterAnchor(); }
	default int layoutVCenter() { return getVCenterAnchor(); }
	default int layoutRight() { return getRightAnchor(); }
	default int layoutHorizontal() { return getLeftAnchor(); }
	default int layoutVertical() { return getTopAnchor(); }
	default int getLeftBits() { return getLeftAnchor(); }
	default int getTopBits() { return getTopAnchor(); }
	default int getBottomBits() { return getBottomAnchor(); }
	default int getCenterBits() { return getHCenterAnchor(); }
	default int getEndBits() { return getRightAnchor(); }
	/* The vertical part beside the top- and bottom-placed labels (SliderLayoutPass): the middle. */
	default int getFillBits() { return getVCenterAnchor(); }

	/* Keypad codes the key mappers (MenuKeyHandler, KeyboardHelper) report and the handlers
	 * compare with: unmapped keys pass through as Android KeyEvent codes, so these are those. */
	default int getCode7() { return android.view.KeyEvent.KEYCODE_0; }
	default int getCode8() { return android.view.KeyEvent.KEYCODE_1; }
	default int getCode9() { return android.view.KeyEvent.KEYCODE_2; }
	default int getCode10() { return android.view.KeyEvent.KEYCODE_3; }
	default int getCode11() { return android.view.KeyEvent.KEYCODE_4; }
	default int getCode12() { return android.view.KeyEvent.KEYCODE_5; }
	default int getCode13() { return android.view.KeyEvent.KEYCODE_6; }
	default int getCode14() { return android.view.KeyEvent.KEYCODE_7; }
	default int getCode15() { return android.view.KeyEvent.KEYCODE_8; }
	default int getCode16() { return android.view.KeyEvent.KEYCODE_9; }
	default int getCode17() { return android.view.KeyEvent.KEYCODE_STAR; }
	default int getCode18() { return android.view.KeyEvent.KEYCODE_POUND; }
	default int getCode34() { return android.view.KeyEvent.KEYCODE_F; }
	default int getCode55() { return android.view.KeyEvent.KEYCODE_COMMA; }
	default int getNum0Key() { return getCode7(); }
	default int getNum1Key() { return getCode8(); }
	default int getNum2Key() { return getCode9(); }
	default int getNum3Key() { return getCode10(); }
	default int getNum4Key() { return getCode11(); }
	default int getNum5Key() { return getCode12(); }
	default int getNum6Key() { return getCode13(); }
	default int getNum7Key() { return getCode14(); }
	default int getNum8Key() { return getCode15(); }
	default int getNum9Key() { return getCode16(); }
	default int getKeyNum0() { return getCode7(); }
	default int getKeyNum1() { return getCode8(); }
	default int getKeyNum2() { return getCode9(); }
	default int getKeyNum3() { return getCode10(); }
	default int getKeyNum4() { return getCode11(); }
	default int getKeyNum5() { return getCode12(); }
	default int getKeyNum6() { return getCode13(); }
	default int getKeyNum7() { return getCode14(); }
	default int getKeyNum8() { return getCode15(); }
	default int getKeyNum9() { return getCode16(); }
	default int getStarKey() { return getCode17(); }
	default int getPoundKey() { return getCode18(); }
	default int getFKey() { return getCode34(); }
	default int getDotKey() { return android.view.KeyEvent.KEYCODE_PERIOD; }
	// the clear key (backspace): MenuKeyHandler passes it through unmapped
	default int clearKey() { return android.view.KeyEvent.KEYCODE_DEL; }
	// the number keys 1 to 9 pick one of the nine results on a page
	default int getFirstNumberKey() { return getNum1Key(); }
	default int getLastNumberKey() { return getNum9Key(); }
	// the action key (AppContext2 gives it); the map view sends it for a tap on the focused
	// badge and for a tap on the open callout, which belongs to the focused item
	int getActionKey();
	default int getCalloutCommand() { return getActionKey(); }

	default int getPrimaryButtonId() { return getPrimaryId(); }
	default int getSecondaryButtonId() { return getSecondaryId(); }

	/** Images by id and variant, read through the given strings' store (BoardView's sprites). */
	default RenderTarget getSprite(int id, int variant, DataStore strings) { return loadImage(id, variant, strings); }

	/** BannerOverlay draws the banner at 0,0 from the top left. */
	default int getTouchFlags() { return getTopAnchor(); }
	default int getDragFlags() { return getLeftAnchor(); }
}
