package unnamed;

/**
 * Base of the typed messages: the type code, and the last value reported to the message.
 */
public abstract class BaseMessage {
	public int messageType;
	private Object value;

	public int getCount() {
		return this.messageType;
	}

	public void report(Object value) {
		this.value = value;
	}

	public Object current() {
		return this.value;
	}
}
