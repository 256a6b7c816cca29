package unnamed;

/**
 * Settings that also describe a data stream and its layout.
 */
public interface ConfigSource extends Settings 
{
	String getLabel();
	int getLength();
	byte getKind();
	int getOffset();
	int getStep();
	DataStream getStream();
	String getSource();
	byte getType();
	byte getMode();
}
