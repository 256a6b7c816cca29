package unnamed;

import android.content.Context;
import android.view.View;

/**
 * Base of the progress panels (ProgressBarView, ProgressIndicator): a component whose SpriteView
 * draws it through layout(RenderSink) and which shows a percentage.
 */
public abstract class ItemPanel extends AbstractViewComponent {
	/** The view that draws this panel. */
	public SpriteView panelView;
	/** The percentage shown, 0 to 100. */
	public int percent;
	/** Layout mode; the bar is centred when it equals the factory's centre mode. */
	public int currentMode;

	public ItemPanel(int id, Context context, AppContext2 factory) {
		super(id, context, factory);
	}

	/** Draws the panel into the sink bound to the view's canvas. */
	public abstract void layout(RenderSink sink);

	/** Sets the percentage shown and redraws the view. */
	public void setVolume(int percent) {
		this.percent = percent;
		if (this.panelView != null) {
			this.panelView.reset();
		}
	}

	@Override
	public View getView() {
		return this.panelView;
	}

	// For SpriteView, which draws with sinks made by the panel's factory.
	public static AppContext2 contextOf(ItemPanel panel) {
		return panel.factory;
	}
}
