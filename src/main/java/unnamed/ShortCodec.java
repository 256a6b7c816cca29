package unnamed;

/**
 * A label record made of codec handles (ProtocolMessage): the codes of its text and the
 * alternative codes, with a tag, a code and a level.
 */
public interface ShortCodec extends ConfigState2 {
	void setTag(String tag);

	void setCode(short code);

	short getCode();

	void setCodes(short[] codes, Codec codec);

	short[] getCodes();

	void setAltCode(short code);

	void setAltCodes(short[] codes, Codec codec);

	short[] getAltCodes();

	void setVisible(byte mode);

	int getReserved();
}
