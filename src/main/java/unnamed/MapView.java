/*
 * Lays out a component's children at absolute positions inside the component's native ViewGroup.
 * render clears the group, lays out the component, renders nested groups through their own view
 * slots, and moves toolbar buttons and button panels sideways when the display width has changed.
 * It then reattaches each child view at its position. The display size seen at the last render
 * becomes the base for the next rescale.
 */
package unnamed;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsoluteLayout;

public class MapView extends BaseViewLayout implements ViewState {
    private ViewGroup container;
    private boolean fullScreen;
    private MapPanel overlay;
    /**
     * Base for rescaling; it starts at 480 by 320 and is replaced after each render that has
     * children.
     */
    private int screenWidth = 480;
    private int screenHeight = 320;
    public int width;
    public int height2;
    /** The component this layout places (render's), which its container asks to lay itself out again. */
    public GameStateGroup component;

    /**
     * scrollable is the value that isScrollable later returns.
     */
    public MapView(boolean scrollable, Context context, AppContext2 controller) {
        super(context, controller);
        this.fullScreen = scrollable;
        this.container = new OverlayLayout(this, context);
    }

    /**
     * The height is not used; only the horizontal position is rescaled.
     */
    private void scaleButton(ButtonPanel container, int newWidth, int newHeight) {
        setMarginRightScaled(container, newWidth);
    }

    private void scaleToolbarButton(ToolbarButton comp, int newWidth, int newHeight) {
        setMarginRightScaled(comp, newWidth);
    }

    // Keeps the component's horizontal center at the same relative position when the screen width changes.
    private void setMarginRightScaled(AbstractViewComponent comp, int newWidth) {
        // Does nothing while the width matches the last render's width. The clamp applies only
        // when the component would pass the right edge and is narrower than the screen.
        if ((float) newWidth / (float) this.screenWidth != 1.0f) {
            int compWidth = comp.getMarginLeft();
            // Keeps the centre proportional. For example, compWidth 100 at posX 50 on a 480 screen,
            // moved to 800: 800 * 100 / 480 = 166, minus 50 gives 116.
            int scaledX = (int) (((float) newWidth * (float) (compWidth / 2 + comp.getPosX())) / (float) this.screenWidth) - compWidth / 2;
            if (scaledX + compWidth > newWidth && compWidth < newWidth) {
                scaledX = newWidth - compWidth;
            }

            comp.setMarginRight(scaledX);
        }
    }

    public static MapPanel getOverlay(MapView mapView) {
        return mapView.overlay;
    }

    public static AppContext2 getController(MapView mapView) {
        return mapView.host;
    }

    public void setOverlay(MapPanel overlay) {
        this.overlay = overlay;
    }

    @Override
    public void render(GameStateGroup component) {
        this.component = component;
        ViewGroup nativeView = null;
        // Only AbstractViewComponent components backed by a ViewGroup are rendered; anything else is
        // ignored.
        if (component instanceof AbstractViewComponent) {
            View tmp = ((AbstractViewComponent) component).getView();
            if (tmp instanceof ViewGroup) {
                nativeView = (ViewGroup) tmp;
            }
        }

        ViewGroup group = nativeView;
        if (group != null) {
            // Children are removed before being added again, so each render rebuilds the group
            // from scratch.
            this.clearChildren(group);
            if (component.getLayoutAnimation() != null) {
                group.setLayoutAnimation((LayoutAnimationController) component.getTooltip().getValue());
            }

            component.layout();
            if (component.count() > 0) {
                WindowManager windowManager = (WindowManager) this.context.getSystemService("window");
                int sysOffset = 0;

                try {
                    // The system property is subtracted from the display height; a missing or
                    // unparsable value leaves 0.
                    sysOffset = Integer.parseInt(System.getProperty("com.fenvovel.app.android.screen.offset", "0"));
                } catch (Throwable e) {
                }

                Display screen = windowManager.getDefaultDisplay();
                int screenWidth = screen.getWidth();
                int screenHeight = screen.getHeight() - sysOffset;

                for (int i = 0; i < component.count(); ++i) {
                    GameState child = component.getChild(i);
                    // Nested groups render through their own view slot before this group places
                    // them.
                    if (child instanceof GameStateGroup) {
                        GameStateGroup cb = (GameStateGroup) child;
                        if (cb.getViewSlot() != null) {
                            cb.getViewSlot().render(cb);
                        }
                    }

                    if (child instanceof AbstractViewComponent) {
                        AbstractViewComponent sel = (AbstractViewComponent) child;
                        if (sel.getView() != null) {
                            if (sel instanceof ToolbarButton) {
                                this.scaleToolbarButton((ToolbarButton) sel, screenWidth, screenHeight);
                            } else if (sel instanceof ButtonPanel) {
                                this.scaleButton((ButtonPanel) sel, screenWidth, screenHeight);
                            }

                            // Each view wraps its content (-2) and sits at the child's own
                            // position, read after any rescale.
                            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(-2, -2, child.getPosX(), child.getPosY());
                            sel.getView().setLayoutParams(params);
                            this.attachChild(group, sel.getView());
                        }
                    }
                }

                // Stored only after a render with children, so an empty render keeps the old base.
                this.screenWidth = screenWidth;
                this.screenHeight = screenHeight;
            }
        }

    }

    @Override
    public ViewGroup getContainer() {
        return this.container;
    }

    @Override
    public boolean isScrollable() {
        return this.fullScreen;
    }

    @Override
    public ViewGroup.LayoutParams createDefaultParams() {
        return new AbsoluteLayout.LayoutParams(-2, -2, 0, 0);
    }
}
