/*
 * A layout holding one input view sized to the device display, minus an offset read from a system
 * property and, in debug mode, minus the height of a debug bar. The constructor sizes and adds the
 * view. refresh first hands the view to the screen and then recomputes the same size.
 */
package unnamed;

import android.content.Context;
import android.view.WindowManager;

public class FullScreenLayout extends ComponentGroup implements RefreshableView {

	public TextInputView view;

	public PageHost screen;

	public FullScreenLayout(int n, PageHost helpModel, Context localContext,
			AppContext2 renderFactory) {

		super(n, localContext, renderFactory);
		screen = helpModel;
		view = renderFactory.createInputView(-1, (ScreenController) screen);
		WindowManager wm = (WindowManager) localContext
				.getSystemService(Context.WINDOW_SERVICE);

		int offset = 0;
		// A missing or non-numeric system property leaves the offset at 0, because any Throwable
		// from parsing is swallowed.
		try {
			String ofs = System.getProperty("com.fenvovel.app.android.screen.offset", "0");
			offset = Integer.parseInt(ofs);
		} catch (Throwable t) {
			// keep the default offset
		}

		// In debug mode the drawer resolved for CommandIds.ID_10003 is subtracted too: display
		// height 1280, offset 50 and a 40-pixel bar give a view height of 1190.
		int debugMenuBar = 0;
		if (MapPanel.debugMode) {
			RenderTarget drawer = ResolverRegistry.getInstance()
					.resolve(CommandIds.ID_10003);
			debugMenuBar = drawer.getHeight();
		}

		((GameState) view).setWidth(wm.getDefaultDisplay().getWidth());
		((GameState) view).setHeight(wm.getDefaultDisplay().getHeight() - offset
				- debugMenuBar);
		addChild((GameState) view);

		setMaxWidth(Integer.MAX_VALUE);

		setMaxHeight(Integer.MAX_VALUE);
		this.setLayout(renderFactory.createState(true));
	}

	@Override
	public void refresh() {
		this.screen.setData(view);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		int debugMenuBar = 0;
		if (MapPanel.debugMode) {
			RenderTarget drawer = ResolverRegistry.getInstance()
					.resolve(CommandIds.ID_10003);
			debugMenuBar = drawer.getHeight();
		}

		int offset = 0;
		try {
			String ofs = System.getProperty("com.fenvovel.app.android.screen.offset", "0");
			offset = Integer.parseInt(ofs);
		} catch (Throwable t) {
			// keep the default offset
		}
		((GameState) view).setWidth(wm.getDefaultDisplay().getWidth());
		((GameState) view).setHeight(wm.getDefaultDisplay().getHeight() - offset
				- debugMenuBar);
	}

	/** The screen's content is this layout itself. */
	@Override
	public GameState getSnapshot() {
		return this;
	}
}
