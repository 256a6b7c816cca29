package unnamed;

import android.content.Context;

/**
 * Lays out a navigation bar at the top, a menu bar, and a content view that fills the remaining
 * space.
 */
public class SpriteLayer extends FullScreenPanel {

    public PageHost pageHost;
    public TextInputView contentView;
    public GameStateGroup navigation;

    /**
     * Leaves navigation and contentView null, so onDetach falls back to the default layout.
     */
    public SpriteLayer(int titleResId, PageHost page, TextTarget inputBar, Context context, AppContext2 factory) {
        super(titleResId, page, inputBar, context, factory);
    }

    public SpriteLayer(int titleResId, PageHost pageHost, TextTarget bar, GameStateGroup navigation, Context context, AppContext2 factory) {
        super(titleResId, pageHost, bar, context, factory);
        this.pageHost = pageHost;

        //creates visible panel
        contentView = factory.createView(-1, pageHost);

        // With a 480x800 screen, a 60 px navigation bar and a 480x100 bottom bar, the content view
        // is placed 60 px down with size 480x640.
        int[] screenSize = this.getScreenSize();
        this.navigation = navigation;
        this.navigation.setX(0);
        this.navigation.setY(0);
        input.setX(0);
        int menuHeight = bar.getHeight2();
        input.setY(screenSize[1] - menuHeight);

        int[] dims = computeOffsets(bar, navigation, screenSize);
        ((GameState) contentView).setX(dims[0]);
        ((GameState) contentView).setY(navigation.getHeight2());

        ((GameState) contentView).setOffsetX(screenSize[0] - dims[0]);
        ((GameState) contentView).setOffsetY(screenSize[1] - dims[1]);  // make view fill up remaining space but indent view if needed

        addChild((GameState) navigation);
        addChild((GameState) contentView);
        addChild((GameState) bar);


        MapOverlay mutableBitmapDrawable = ((WidgetFactory) factory).getDrawable();
        mutableBitmapDrawable.setVisible(true);
        ((MainView) contentView).setBackground(mutableBitmapDrawable);

        // set max height and width so view fills screen
        setMaxWidth(Integer.MAX_VALUE);
        setMaxHeight(Integer.MAX_VALUE);

        ViewState mainView = factory.createState(false);
        setLayout(mainView);
    }

    /**
     * Returns the horizontal indent and the total vertical space taken. The vertical value
     * includes the bar height only when the bar spans the full width. It also sets the navigation
     * offset to its first child's height.
     */
    private int[] computeOffsets(TextTarget bar, GameStateGroup nav, int[] screenSize) {
        int[] dims = new int[2];

        if (nav != null && nav.getChild(0) != null) {
            nav.setOffsetY(nav.getChild(0).getHeight2());  // adjust for tab height
            dims[1] = nav.getHeight2();
        } else {
            dims[1] = 0;
        }

        if (bar.getWidth2() < screenSize[0]) {
            // side menu - offset for it
            dims[0] = bar.getWidth2();
        } else {
            // bottom menu - offset upward for it
            dims[0] = 0;
            dims[1] += bar.getHeight2();
        }

        return dims;
    }

    @Override
    public void onDetach() {
        // The bar image is refreshed before any layout change.
        if (this.input instanceof ImageCell) {
            RenderTarget presentImage = ResolverRegistry.getInstance().resolve(EventCodes.CODE_R);
            ((ImageCell) this.input).updateImage(presentImage);
        }

        // without a navigation bar the default layout applies
        if (this.navigation == null) {
            super.onDetach();
            return;
        }

        // need to re-render with a different bottom bar - resize and move where needed.
        int[] screenSize = this.getScreenSize();
        // Only the position is updated here; the size changes below only when it no longer
        // matches.
        int[] dims = computeOffsets(this.input, this.navigation, screenSize);
        ((GameState) this.contentView).setX(dims[0]);
        ((GameState) this.contentView).setY(this.navigation.getHeight2());

        // force resizing if the offsets needed have changed
        if (this.contentView.getHeight() != screenSize[1] - dims[1] ||
                this.contentView.getWidth() != screenSize[0] - dims[0]) {
            this.input.setX(0);
            int menuHeight = this.input.getHeight2();
            this.input.setY(screenSize[1] - menuHeight);

            ((GameState) this.contentView).setOffsetX(screenSize[0] - dims[0]);
            ((GameState) this.contentView).setOffsetY(screenSize[1] - dims[1]);  // make view fill up remaining space but indent view if needed
            // The scroller is attached again after the sizes change.
            this.getLayout().render(this); // layout again
        }
    }
}
