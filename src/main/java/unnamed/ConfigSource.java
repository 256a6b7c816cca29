package unnamed;

/**
 * Settings that also describe a data stream and its layout (UnitData, a map marker: its size,
 * offset, tier and state, and its primary record).
 */
public interface ConfigSource extends Settings 
{
	String getLabel();
	int getWidth();
	byte getKind();
	int getOffsetX();
	int getHeight();
	DataStream getPrimary();
	String getSubtitle();
	byte getTier();
	byte getState();
	// the badge's level (UnitData has it as an OptionRecord)
	byte getLevel();
	// an alert's text under its title
	default String getDescription() { return getSubtitle(); }
}
