package unnamed;

/**
 * Command ids in the 11000 range. codeAliasK and codeAliasL are not new ids; they reuse CommandIds
 * constants, so they compare equal to those commands.
 */
public interface EventCodes extends CommandIds {
	ValueHolder2 CODE_11000 = new ValueHolder2(11000);
	ValueHolder2 LIST_MOVE_TO_NEXT_ITEM = new ValueHolder2(11001);
	ValueHolder2 LIST_MOVE_TO_PREV_ITEM = new ValueHolder2(11002);
	ValueHolder2 LIST_MOVE_TO_NEXT_PANEL = new ValueHolder2(11003);
	ValueHolder2 LIST_MOVE_TO_PREV_PANEL = new ValueHolder2(11004);
	ValueHolder2 CODE_11005 = new ValueHolder2(11005);
	ValueHolder2 CODE_11006 = new ValueHolder2(11006);
	ValueHolder2 CODE_11007 = new ValueHolder2(11007);
	ValueHolder2 CODE_11008 = new ValueHolder2(11008);
	ValueHolder2 LIST_CANCEL = new ValueHolder2(11009);
	ValueHolder2 LIST_NEW_CURRENT_LOCATION = new ValueHolder2(11020);
	ValueHolder2 LIST_ADD_TO_FAVORITE = new ValueHolder2(11021);
	ValueHolder2 LIST_DO_MAKE_DESTINATION = new ValueHolder2(11022);
	ValueHolder2 LIST_DO_VIEW_MAP = new ValueHolder2(new Integer(11023));
	ValueHolder2 CODE_11024 = new ValueHolder2(new Integer(11024));
	ValueHolder2 CODE_11025 = new ValueHolder2(new Integer(11025));
	ValueHolder2 CODE_11026 = new ValueHolder2(new Integer(11026));
	ValueHolder2 codeAliasK = ID_10012;
	ValueHolder2 codeAliasL = ID_10013;
	ValueHolder2 CODE_11027 = new ValueHolder2(new Integer(11027));
	ValueHolder2 CODE_11028 = new ValueHolder2(new Integer(11028));
	ValueHolder2 COMMAND_11029 = new ValueHolder2(new Integer(11029));
	ValueHolder2 COMMAND_11030 = new ValueHolder2(new Integer(11030));
	ValueHolder2 COMMAND_11031 = new ValueHolder2(new Integer(11031));
	// the same commands under the names of their numbers, as most callers use them
	ValueHolder2 CODE_11001 = LIST_MOVE_TO_NEXT_ITEM;
	ValueHolder2 CODE_11002 = LIST_MOVE_TO_PREV_ITEM;
	ValueHolder2 CODE_11003 = LIST_MOVE_TO_NEXT_PANEL;
	ValueHolder2 CODE_11004 = LIST_MOVE_TO_PREV_PANEL;
	ValueHolder2 CODE_11009 = LIST_CANCEL;
	ValueHolder2 CODE_11020 = LIST_NEW_CURRENT_LOCATION;
	ValueHolder2 CODE_11021 = LIST_ADD_TO_FAVORITE;
	ValueHolder2 CODE_11022 = LIST_DO_MAKE_DESTINATION;
	ValueHolder2 CODE_11023 = LIST_DO_VIEW_MAP;
	ValueHolder2 CODE_11029 = COMMAND_11029;
	ValueHolder2 CODE_11030 = COMMAND_11030;
	ValueHolder2 CODE_11031 = COMMAND_11031;
}
