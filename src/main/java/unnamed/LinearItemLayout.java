package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;

public class LinearItemLayout extends BaseViewLayout implements ViewState {

  private boolean vertical;
  private FocusAwareLinearLayout container;
  public int itemCount;
  public int itemSpacing;
  private boolean centered;
  private MapPanel adapter;

  /**
   * Defaults: vertical layout, no adapter, not centered.
   */
  public LinearItemLayout(Context context, AppContext2 host) {
    this(true, context, host);
  }

  public LinearItemLayout(boolean vertical, MapPanel adapter, Context context, AppContext2 host) {
    this(false, vertical, adapter, context, host);
  }

  public LinearItemLayout(boolean vertical, Context context, AppContext2 host) {
    this(vertical, null, context, host);
  }

  public LinearItemLayout(boolean centered, boolean vertical, MapPanel adapter, Context context, AppContext2 host) {
    super(context, host);
    this.centered = centered;
    this.adapter = adapter;
    initView(vertical);
  }

  public static MapPanel getAdapter(LinearItemLayout category) {
    return category.adapter;
  }

  public static AppContext2 getConfig(LinearItemLayout category) {
    return category.host;
  }

  public void setAdapter(MapPanel adapter) {
    this.adapter = adapter;
  }

  /**
   * Populates or overrides collection.
   *
   * @param provider
   *          Data set.
   */
  @Override
  public void render(GameStateGroup provider) {
    ViewGroup wrapper = null;
    // Rendering needs the provider's own view to be a ViewGroup; otherwise nothing is rebuilt and
    // the dirty flag stays set.
    if ((provider instanceof AbstractViewComponent) && (((AbstractViewComponent)provider).getView() instanceof ViewGroup)) {
      wrapper = (ViewGroup) ((AbstractViewComponent)provider).getView();
    }
    if (wrapper != null) {
      // Existing children are removed first, so each render rebuilds the whole list.
      clearChildren(wrapper);
      if (provider.getAnimation() != null) {
        LayoutAnimationController anim = (LayoutAnimationController) provider.getAnimation().getValue();
        container.setLayoutAnimation(anim);
      }
      provider.prepare();
      if (provider.getChildCount() > 0) {
        for (int count = 0; count < provider.getChildCount(); count++) {
          GameState widget = (provider.getChild(count));
          // A child is reparented to this provider only when its parent differs.
          if (!provider.equals((widget.getParent()))) {
            widget.setParent(provider);
          }
          if (widget instanceof GameStateGroup) {
            // it is a category
            GameStateGroup category = (GameStateGroup) widget;
            BaseViewLayout controller = (BaseViewLayout) category.getViewSlot();
            if ((widget instanceof AbstractViewComponent) && (((AbstractViewComponent)widget).getView() != null)) {
              // A nested category attaches with its controller's scale, scroll flag and handler,
              // or 0, false and null without a controller, and is then rendered through that
              // controller.
              attachWithScroll(((controller == null) ? 0f : controller.scale), ((controller==null)?false:controller.isScrollable()), ((controller==null)?null:controller.getFallbackParams()), wrapper, ((AbstractViewComponent)widget).getView());
            }
            if (controller != null) {
              controller.render(category);
            }
          } else {
            if ((widget instanceof AbstractViewComponent) && (((AbstractViewComponent)widget).getView() != null)) {
              // it is an item
              attachChild(wrapper, ((AbstractViewComponent)widget).getView());
            }
          }
        }
      }
      // Margins are resolved after every child is attached. Then the selection is applied, the
      // dirty flag cleared and onLayoutComplete notified, in that order.
      resolveLayoutParams();
      applyPendingSelection(provider);
      provider.setDirty(false);
      provider.onLayoutComplete();
    }
  }

  public void initView(boolean vertical) {
    this.vertical = vertical;
    container = new FocusAwareLinearLayout(this,context);
    if (centered) {
      container.setGravity(Gravity.CENTER_HORIZONTAL);
    }
    if (container.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
      ((ViewGroup.MarginLayoutParams) container.getLayoutParams()).setMargins(left, top, right, bottom);
    }

  }

  /**
   * Gets the containing view.
   *
   * @return Container view.
   */
  @Override
  public ViewGroup getContainer() {
    return container;
  }

  @Override
  public boolean isScrollable() {
    // Only vertical containers report as scrollable.
    return vertical;
  }

  /** The flag isScrollable reads (the view is vertical either way): false, and the form that holds
   * this container does not wrap it in a ScrollView of its own (ActionDialogBuilder). */
  public void setScrollable(boolean scrollable) {
    this.vertical = scrollable;
  }

  public void resolveLayoutParams() {
    if (container != null) {
      if (container.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
        ((ViewGroup.MarginLayoutParams) container.getLayoutParams()).setMargins(left, top, right, bottom);
      } else {
        // Without margin params on the container, its margins are spread over the children. Left
        // and right go on each child, top only on the first and bottom only on the last, added to
        // each child's own margins. E.g. with three children and top 8, only child 0 gains 8.
        int leftMargin = 0;
        int rightMargin = 0;
        int topMargin = 0;
        int bottomMargin = 0;
        for (int count = 0; count < container.getChildCount(); count++) {
          leftMargin = left;
          rightMargin = right;
          topMargin = (count == 0) ? top : 0;
          bottomMargin = (count == (container.getChildCount() - 1)) ? bottom : 0;
          ViewGroup.LayoutParams params = container.getChildAt(count).getLayoutParams();
          if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(leftMargin + ((ViewGroup.MarginLayoutParams) params).leftMargin, topMargin + ((ViewGroup.MarginLayoutParams) params).topMargin, rightMargin + ((ViewGroup.MarginLayoutParams) params).rightMargin, bottomMargin + ((ViewGroup.MarginLayoutParams) params).bottomMargin);

          }
        }

      }
    }
  }

  @Override
  public ViewGroup.LayoutParams createDefaultParams() {
    return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  }
}
