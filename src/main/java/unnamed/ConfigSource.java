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
	// a third text (string 2 of the node), null when the node has none
	String getDetails();
	// the name RouteSummaryPanel puts in string 5019, as TurnListPage does with getName
	default String getAgencyName() { return getName(); }
	// a queued alert's place on the route: the shape flags Surface.mix looks for (BestRouteSelector.computeCost)
	default int getValue() { return getOffsetX(); }
	// the alert's node, whose tags the voice prompts read (NavVoicePrompts.attributesWith)
	default DataStream getCategory() { return getPrimary(); }
}
