package unnamed;

/**
 * Command ids in the 11000 range. codeAliasK and codeAliasL are not new ids; they reuse CommandIds
 * constants, so they compare equal to those commands.
 */
public interface EventCodes extends CommandIds {
	Command CODE_11000 = new Command(11000);
	Command LIST_MOVE_TO_NEXT_ITEM = new Command(11001);
	Command LIST_MOVE_TO_PREV_ITEM = new Command(11002);
	Command LIST_MOVE_TO_NEXT_PANEL = new Command(11003);
	Command LIST_MOVE_TO_PREV_PANEL = new Command(11004);
	Command CODE_11005 = new Command(11005);
	Command CODE_11006 = new Command(11006);
	Command CODE_11007 = new Command(11007);
	Command CODE_11008 = new Command(11008);
	Command LIST_CANCEL = new Command(11009);
	Command LIST_NEW_CURRENT_LOCATION = new Command(11020);
	Command LIST_ADD_TO_FAVORITE = new Command(11021);
	Command LIST_DO_MAKE_DESTINATION = new Command(11022);
	Command LIST_DO_VIEW_MAP = new Command(new Integer(11023));
	Command CODE_11024 = new Command(new Integer(11024));
	Command CODE_11025 = new Command(new Integer(11025));
	Command CODE_11026 = new Command(new Integer(11026));
	Command codeAliasK = ID_10012;
	Command codeAliasL = ID_10013;
	Command CODE_11027 = new Command(new Integer(11027));
	Command CODE_11028 = new Command(new Integer(11028));
	Command COMMAND_11029 = new Command(new Integer(11029));
	Command COMMAND_11030 = new Command(new Integer(11030));
	Command COMMAND_11031 = new Command(new Integer(11031));
}
