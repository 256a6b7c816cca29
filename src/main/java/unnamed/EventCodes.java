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
	// the holder the factories give a form by default (DisplayFactory/UiFactory fall back to it)
	ValueHolder2 DEFAULT_MODE = ID_10003;
	// the header background image key (RouteSummaryPanel resolves its header from ID_10003)
	ValueHolder2 HEADER_TEXT = ID_10003;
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
	// IconResolver's letter names: CODE_A = ID_10002 on to CODE_AI = ID_10036, as codeAliasK/L are K and L
	ValueHolder2 CODE_A = ID_10002;
	ValueHolder2 CODE_B = ID_10003;
	ValueHolder2 CODE_C = ID_10004;
	ValueHolder2 CODE_D = ID_10005;
	ValueHolder2 CODE_E = ID_10006;
	ValueHolder2 CODE_F = ID_10007;
	ValueHolder2 CODE_G = ID_10008;
	ValueHolder2 CODE_H = ID_10009;
	ValueHolder2 CODE_I = ID_10010;
	ValueHolder2 CODE_J = ID_10011;
	ValueHolder2 CODE_K = codeAliasK;
	ValueHolder2 CODE_L = codeAliasL;
	ValueHolder2 CODE_M = ID_10014;
	ValueHolder2 CODE_N = ID_10015;
	ValueHolder2 CODE_O = ID_10016;
	ValueHolder2 CODE_P = ID_10017;
	ValueHolder2 CODE_Q = ID_10018;
	ValueHolder2 CODE_R = ID_10019;
	ValueHolder2 CODE_S = ID_10020;
	ValueHolder2 CODE_T = ID_10021;
	ValueHolder2 CODE_U = ID_10022;
	ValueHolder2 CODE_V = ID_10023;
	ValueHolder2 CODE_W = ID_10024;
	ValueHolder2 CODE_X = ID_10025;
	ValueHolder2 CODE_Z = ID_10027;
	ValueHolder2 CODE_AF = ID_10033;
	ValueHolder2 CODE_AG = ID_10034;
	ValueHolder2 CODE_AH = ID_10035;
	ValueHolder2 CODE_AI = ID_10036;
	// The date/duration row's image key (DateRowBuilder). Its image id is not in the code, so this
	// key holds no number: IconResolver finds no image for it and the row shows only its text.
	ValueHolder2 INFO_TEXT = new ValueHolder2("info-text");
	// SearchResultsPanel's search page: the form holder createForm takes last is the 11009 holder
	// the other forms pass (see StyleIds.FORM_SCREEN).
	ValueHolder2 MAP_CONTROL_TRAFFIC = LIST_CANCEL;
	// Its field group's background image key: its image id is not in the code, so (as INFO_TEXT)
	// IconResolver finds no image and the group has no background.
	ValueHolder2 MENU_CONTROL_DOCK = new ValueHolder2("menu-control-dock");
	// The map content's background banner (BannerOverlay, WidgetFactory.getDrawable): its image id
	// is not in the code, so (as INFO_TEXT) no image resolves and BannerOverlay draws nothing.
	ValueHolder2 BANNER_IMAGE = new ValueHolder2("banner-image");
	// The frame pair of its label/value rows (setStyles = setBackgroundImages): the pair the
	// route details' label/value rows use (ID_10011 normal, ID_10010 selected).
	ValueHolder2 LABEL_STYLE = ID_10011;
	ValueHolder2 DROPDOWN_STYLE = ID_10010;
	ValueHolder2 VALUE_STYLE = ID_10010;
	// PlaceInfoPanel's OK/cancel dialogs (createDialog = createForm): the form holder is the 11009
	// holder the other option forms pass (as MAP_CONTROL_TRAFFIC, StyleIds.FORM_SCREEN).
	ValueHolder2 F_USE_EXPLICIT_OK_CANCEL = LIST_CANCEL;
}
