package unnamed;

/**
 * Each holder is created once, when the interface initializes, and is shared by every user. The
 * name matches the wrapped number: ID_10018 holds 10018, which buildNoticeScreen passes along with
 * form id 10003. ID_NONE holds -1, outside the 10001 to 10036 range, so it matches none of the
 * others.
 */
public interface CommandIds {
    public static final ValueHolder2 ID_NONE = new ValueHolder2(new Integer(-1));
    /**
     * NavMenuBuilder also uses 10001 as a form id, but it passes the literal number, not this
     * holder.
     */
    public static final ValueHolder2 ID_10001 = new ValueHolder2(new Integer(10001));
    public static final ValueHolder2 ID_10002 = new ValueHolder2(new Integer(10002));
    public static final ValueHolder2 ID_10003 = new ValueHolder2(new Integer(10003));
    public static final ValueHolder2 ID_10004 = new ValueHolder2(new Integer(10004));
    public static final ValueHolder2 ID_10005 = new ValueHolder2(new Integer(10005));
    public static final ValueHolder2 ID_10006 = new ValueHolder2(new Integer(10006));
    public static final ValueHolder2 ID_10007 = new ValueHolder2(new Integer(10007));
    public static final ValueHolder2 ID_10008 = new ValueHolder2(new Integer(10008));
    public static final ValueHolder2 ID_10009 = new ValueHolder2(new Integer(10009));
    public static final ValueHolder2 ID_10010 = new ValueHolder2(new Integer(10010));
    public static final ValueHolder2 ID_10011 = new ValueHolder2(new Integer(10011));
    public static final ValueHolder2 ID_10012 = new ValueHolder2(new Integer(10012));
    public static final ValueHolder2 ID_10013 = new ValueHolder2(new Integer(10013));
    public static final ValueHolder2 ID_10014 = new ValueHolder2(new Integer(10014));
    public static final ValueHolder2 ID_10015 = new ValueHolder2(new Integer(10015));
    public static final ValueHolder2 ID_10016 = new ValueHolder2(new Integer(10016));
    public static final ValueHolder2 ID_10017 = new ValueHolder2(new Integer(10017));
    public static final ValueHolder2 ID_10018 = new ValueHolder2(new Integer(10018));
    public static final ValueHolder2 ID_10019 = new ValueHolder2(new Integer(10019));
    public static final ValueHolder2 ID_10020 = new ValueHolder2(new Integer(10020));
    public static final ValueHolder2 ID_10021 = new ValueHolder2(new Integer(10021));
    public static final ValueHolder2 ID_10022 = new ValueHolder2(new Integer(10022));
    public static final ValueHolder2 ID_10023 = new ValueHolder2(new Integer(10023));
    public static final ValueHolder2 ID_10024 = new ValueHolder2(new Integer(10024));
    public static final ValueHolder2 ID_10025 = new ValueHolder2(new Integer(10025));
    public static final ValueHolder2 ID_10026 = new ValueHolder2(new Integer(10026));
    public static final ValueHolder2 ID_10027 = new ValueHolder2(new Integer(10027));
    public static final ValueHolder2 ID_10028 = new ValueHolder2(new Integer(10028));
    public static final ValueHolder2 ID_10029 = new ValueHolder2(new Integer(10029));
    public static final ValueHolder2 ID_10030 = new ValueHolder2(new Integer(10030));
    public static final ValueHolder2 ID_10031 = new ValueHolder2(new Integer(10031));
    public static final ValueHolder2 ID_10032 = new ValueHolder2(new Integer(10032));
    public static final ValueHolder2 ID_10033 = new ValueHolder2(new Integer(10033));
    public static final ValueHolder2 ID_10034 = new ValueHolder2(new Integer(10034));
    public static final ValueHolder2 ID_10035 = new ValueHolder2(new Integer(10035));
    public static final ValueHolder2 ID_10036 = new ValueHolder2(new Integer(10036));
    // TimeInputPanel's two field frames (hourStyle, minuteStyle: focused and plain). Their image ids
    // are not in the code; this is the primary/secondary frame pair PopupBubble and EditTextField
    // use for style 1 (ID_10009 focused, ID_10008 plain).
    public static final ValueHolder2 PRIMARY_STYLE = ID_10009;
    public static final ValueHolder2 SECONDARY_STYLE = ID_10008;
    // The frame a screen's subtitle is drawn in: a form built with a title and no icon gets a
    // SoftKeyBar skinned with ID_10003 (UiFactory.createFormScreenWithIcon), and MapPanel shows its
    // subtitle in that bar (CompassView keeps its labels above it).
    public static final ValueHolder2 ID_SUBTITLE_FRAME = ID_10003;
    // RouteSummaryPage's distance and time rows are sized again after setSize(-1, -1): their
    // sizes are not in the code, so they keep the natural size (-1) that line gives.
    public static final int DISTANCE_ROW_SIZE = -1;
    public static final int TIME_ROW_SIZE = -1;
}
