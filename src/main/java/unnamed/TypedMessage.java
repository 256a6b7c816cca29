/*
 * Message of type 6 that holds a mode byte, an int and a ConfigSource payload; getSize and
 * setIndex both read and write the same int field.
 */
package unnamed;

public class TypedMessage
		extends BaseMessage
		implements PaletteState {
	private byte flags;
	private int code;
	private ConfigSource payload;

	public TypedMessage() {
		this.messageType = 6;
	}

	@Override
	public byte getMode() {
		return this.flags;
	}

	@Override
	public int getSize() {
		return this.code;
	}

	@Override
	public ConfigSource getPalette() {
		return this.payload;
	}

	@Override
	public void setMode(byte mode) {
		this.flags = mode;
	}

	@Override
	public void setIndex(int index) {
		this.code = index;
	}

	@Override
	public void setPalette(ConfigSource content) {
		this.payload = content;
	}
}
