/*
 * Builds a vertical list of MenuItemView rows from a MenuView tree. populate adds the root's row
 * and then walks its children depth-first. Each row is registered as its MenuView's focus view,
 * and each child's gap is accumulated from its parent's gap.
 */
package unnamed;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.Objects;

public class ModelLayout extends LinearLayout implements Snapshotter {

	private GameStateGroup model;
	private Context context;

	public ModelLayout(GameStateGroup aModel, final Context aContext) {
		super(aContext);
		setOrientation(LinearLayout.VERTICAL);
		model = aModel;
		context = aContext;
	}

	private void addChildViews(GameStateGroup aParent) {
		if(aParent instanceof MenuView){
			int numOfChildren = aParent.getCount();
			for (int i = 0; i < numOfChildren; i++) {
				GameState mv = aParent.getChild(i);
				if(mv instanceof MenuView){
					// The gap builds up along the tree: a parent gap of 10 and an icon gap of 4
					// give the child 14.
					MenuItemView child = new MenuItemView(Objects.requireNonNull((MenuView) mv), this,
							context);
					((MenuView)mv).gap = ((MenuView) aParent).gap+ (((MenuView)mv).getIconGap());
					((MenuView)mv).setFocusView(child);
					// A collapsed parent's children still get a row, a gap and a focus view, but
					// the row is not added and their subtrees are skipped.
					if(((MenuView)aParent).isExpandable()){
						addView(child, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
						addChildViews((MenuView) mv);
					}
				}
			}
		}
	}

	private void addSelfView() {
		if (model instanceof MenuView) {
			MenuItemView view = new MenuItemView((MenuView)Objects.requireNonNull(model), this, context);
			((MenuView) model).setFocusView(view);
			addView(view, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	public void populate() {
		// Each call appends rows again, so call it once per layout.
		addSelfView();
		addChildViews(model);
	}

	@Override
	public GameState getSnapshot() {
		return model;
	}
	@Override
	public void reset() {
		try {
			// Falls back to a direct invalidate if posting the refresh task throws.
			UiTaskRunner.getInstance().submit(new TextureRefresher(this));
		}
		catch (Throwable e) {
			invalidate();
		}
	}
}
