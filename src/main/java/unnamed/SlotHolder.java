package unnamed;

/**
 * Holds three ViewState2 slots, with getters, setters, clear and a count.
 */
public abstract interface SlotHolder {

	ViewState2 getFirst();

	ViewState2 getSecond();

	ViewState2 getThird();

	void setFirst(ViewState2 state);

	void setSecond(ViewState2 state);

	void setThird(ViewState2 state);

	void clear();

	public int count();

}
