/*
 * Builds a composite chart view from child widgets supplied by AppContext2: a header popup, a
 * title view showing startIndex, and two bar holders. Depending on the arguments, it also adds two
 * end labels and an extra bar. A SliderLayoutPass, created after all children are added, does the
 * layout, and the static accessors let other classes read each child and setting. getTag and
 * getWeight compute the preferred size from the delegate's padding and spacing and the children's
 * own sizes.
 */
package unnamed;

public class ChartLayout extends SelectableGroup {
    private SettingsView leftLabel = null;
    private SettingsView rightLabel = null;
    private Holder extraBar = null;
    private SliderLayoutPass layoutDelegate = null;
    private SettingsView headerRow;
    private SettingsView titleRow;
    private int startIndex;
    private int count;
    private Holder primaryBar;
    private Holder secondaryBar;
    private int extraMode;

    public ChartLayout(int index, AppContext2 appContext, StringSource formatter, int count, int startIndex, int extraMode, DataStore strings) {
        super(index, appContext);
        // The secondary bar's image is fetched first because the branch below only chooses the
        // primary bar's image.
        RenderTarget lineImage = appContext.getImage(252);

        this.headerRow = appContext.createPopup(strings.get(5012), 0);
        this.titleRow = appContext.createView(formatter.formatIntFlag(startIndex, false), (RenderTarget)null, (RenderTarget)null, 0);
        this.titleRow.setAnchor(appContext.anchorLeft() | appContext.anchorTop());
        this.addChild(this.headerRow);

        this.startIndex = startIndex;
        this.count = count;
        RenderTarget barImage;
        // Labels exist only for a valid start and a positive count. For example, startIndex 3 with
        // count 10 gives labels formatted from 0 and 10, while startIndex -1 leaves both labels
        // null and uses image 251.
        if(startIndex >= 0 && count > 0) {
            barImage = appContext.getImage(250);
            this.leftLabel = appContext.createPopup(formatter.formatIntFlag(0, true), 0);
            this.rightLabel = appContext.createPopup(formatter.formatIntFlag(count, true), 0);
            this.addChild(this.leftLabel);
            this.addChild(this.rightLabel);
        } else {
            barImage = appContext.getImage(251);
        }

        this.primaryBar = appContext.createHolder(barImage, 0);
        this.secondaryBar = appContext.createHolder(lineImage, 0);
        this.addChild(this.primaryBar);
        this.addChild(this.secondaryBar);
        this.addChild(this.titleRow);

        this.extraMode = extraMode;
        if(extraMode != 0) {
            // A positive extraMode picks variant 2 of image 253 and a negative one picks the plain
            // image. Zero adds no extra bar, so extraBarOf returns null.
            this.extraBar = appContext.createHolder(extraMode > 0 ? appContext.getImageVariant(253, 2) : appContext.getImage(253), 0);
            this.addChild(this.extraBar);
        }

        // The delegate is kept in a field so that getTag and getWeight can read its padding and
        // spacing.
        this.layoutDelegate = new SliderLayoutPass(this, appContext);
        this.setLayout(this.layoutDelegate);
    }

    public static SettingsView leftLabelOf(ChartLayout layout) { return layout.leftLabel; }
    public static SettingsView rightLabelOf(ChartLayout layout) { return layout.rightLabel; }
    public static SettingsView headerRowOf(ChartLayout layout) { return layout.headerRow; }
    public static Holder primaryBarOf(ChartLayout layout) { return layout.primaryBar; }
    public static Holder secondaryBarOf(ChartLayout layout) { return layout.secondaryBar; }
    public static int startIndexOf(ChartLayout layout) { return layout.startIndex; }
    public static int countOf(ChartLayout layout) { return layout.count; }
    public static SettingsView titleRowOf(ChartLayout layout) { return layout.titleRow; }
    public static Holder extraBarOf(ChartLayout layout) { return layout.extraBar; }
    public static int extraModeOf(ChartLayout layout) { return layout.extraMode; }

    /**
     * Draws nothing of its own.
     */
    @Override public void drawContent(RenderSink canvas) {}

    /**
     * Sum of left and right padding plus the primary bar's tag; for example, padding 5 and 5 with
     * a bar tag of 100 gives 110.
     */
    @Override
    public int getTag() { return this.layoutDelegate.getLeft() + this.layoutDelegate.getRight() + this.primaryBar.getTag(); }

    /**
     * Sums top padding, twice the spacing plus header weight, one more spacing, the secondary bar
     * and bottom padding. With top 4, spacing 2, header 10, bar 6 and bottom 4 this is 4 + 24 + 2
     * + 6 + 4 = 40. Only the header and secondary bar are counted.
     */
    @Override
    public int getWeight() { return 0 + this.layoutDelegate.getTop() + (this.layoutDelegate.getSpacing() + this.headerRow.getWeight()) * 2 + this.layoutDelegate.getSpacing() + this.secondaryBar.getWeight() + this.layoutDelegate.getBottom(); }
}
