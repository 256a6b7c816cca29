package unnamed;

/**
 * Input event, as made by AppContext2.createEvent(type, code, arg, anchor). TextCursor is the
 * same thing: getWidth is the event type, getCount the key/action code, getHeight the extra
 * argument, getAnchor the source view, getTarget the payload or panel. The other getters read those.
 */
public interface Event {
	int getWidth();

	void setWidth(int type);

	int getCount();

	void setCount(int code);

	int getHeight();

	void setHeight(int arg);

	int getX();

	int getY();

	char getChar();

	ScreenPage getAnchor();

	void setAnchor(ScreenPage source);

	Object getTarget();

	void setTarget(Object target);

	default int getType() {
		return getWidth();
	}

	default void setType(int type) {
		setWidth(type);
	}

	default int getCode() {
		return getCount();
	}

	default int getAction() {
		return getCount();
	}

	default void setAction(int action) {
		setCount(action);
	}

	/**
	 * The key code in the code slot: MenuKeyHandler's mapped keys (2, key, 0), long presses (7),
	 * command ids (1) and edit values (20). Arrows and the centre key arrive as the game action
	 * (2, 0, key): read those with getGameAction().
	 */
	default int getKeyCode() {
		return getCount();
	}

	/**
	 * The key an event carries: the game-action slot when it holds one (arrows and the centre key,
	 * createEvent(2, 0, key, ..), which stays there when MenuKeyHandler turns a centre press on a
	 * button into its command (1, id, key)); else the code slot, where mapped keys (2, key, 0),
	 * long presses (7, key, 0) and menu commands (1, id, 0) carry it, as does a press marked with
	 * no key (-1).
	 */
	default int getKey() {
		return getHeight() != 0 && getHeight() != -1 ? getHeight() : getCount();
	}

	default int getCommandId() {
		return getCount();
	}

	default int getCommand() {
		return getCount();
	}
	default int getEventId() {
		return getCount();
	}
	/** Writes the game action slot (arrows/centre, as createEvent(2, 0, key, ..) makes it), which getGameAction() reads. */
	default void setKeyCode(int key) {
		setHeight(key);
	}
	default int getId() {
		return getCount();
	}

	default int getGameAction() {
		return getHeight();
	}

	default ScreenPage getSource() {
		return getAnchor();
	}

	default void setSource(ScreenPage source) {
		setAnchor(source);
	}

	/**
	 * The form that a popup's event is routed through (its owner) is the event's anchor, where the
	 * screens read their form; the target then carries the pressed item (PopupMenuView).
	 */
	default void setPanel(Object panel) {
		setAnchor((ScreenPage) panel);
	}

	default Object getPayload() {
		return getTarget();
	}

	default int getArg() {
		return getCount();
	}

	default int key() {
		return getCount();
	}

	default int code() {
		return getCount();
	}

	default int getValue() {
		return getCount();
	}

	default int getItemId() {
		return getCount();
	}

	/** The game action slot beside the code: the select key of a centre press or a tap on a row. */
	default int getSourceId() {
		return getHeight();
	}

	default int getAltCode() {
		return getCount();
	}

	default int getRawKey() {
		return getCount();
	}

	default int type() {
		return getWidth();
	}

	default Object getData() {
		return getTarget();
	}

	default Object target() {
		return getTarget();
	}

	default ScreenPage form() {
		return getAnchor();
	}

	default void setId(int type) {
		setWidth(type);
	}

	default void setCommandId(int code) {
		setCount(code);
	}

	default void setValue(int code) {
		setCount(code);
	}

	default void setParam(int arg) {
		setHeight(arg);
	}

	default void setData(Object payload) {
		setTarget(payload);
	}
}
