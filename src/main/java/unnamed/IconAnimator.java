/*
 * Cycles through eight icons (641 to 648), drawing one per drawContent call at the top-left corner
 * and moving to the next frame afterwards. Its size comes from the map grid's sizes for the last
 * available width and height, passed through the map buffer's readArrayFlag. The size is worked
 * out again on every getWidth and getHeight call, so it follows the latest onSizeChanged.
 */
package unnamed;

import android.content.Context;

public class IconAnimator extends BaseComponent {

	private RenderTarget[] icons;
	private int frame;
	private int width2;
	private int height3;
	private MapRenderEngine env;
	private ZoomTables renderer;

	public IconAnimator(MapRenderEngine aMap, String aName, Context ctxt,
			AppContext2 aFormState) {
		super(aName, ctxt, aFormState);
		env = aMap;
		renderer = aMap.getGrid();
	}

	private void measure() {
		int[] size = { renderer.getBaseSizeFor(width2), renderer.getHeight(height3) };
		env.getBuffer().readArrayFlag(size, 0, false);
		width = size[0];
		height = size[1];
	}

	private void loadIcons() {
		icons = new RenderTarget[8];
		icons[0] = Holder.loadIcon(641, 0);
		icons[1] = Holder.loadIcon(642, 0);
		icons[2] = Holder.loadIcon(643, 0);
		icons[3] = Holder.loadIcon(644, 0);
		icons[4] = Holder.loadIcon(645, 0);
		icons[5] = Holder.loadIcon(646, 0);
		icons[6] = Holder.loadIcon(647, 0);
		icons[7] = Holder.loadIcon(648, 0);
	}

	@Override
	public int getWidth() {
		measure();
		return width;
	}

	@Override
	public void drawContent(RenderSink gc, int pad, int y) {
		if (icons == null || icons.length == 0)
			loadIcons();

		gc.drawImage(icons[frame], 0, 0, Holder.getLeftFlag() | Holder.getTopFlag());

		// Wraps after the last icon: frame 7 goes back to 0.
		frame = (frame + 1) % icons.length;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Enabling or disabling restarts the animation at the first icon.
		frame = 0;
	}

	@Override
	public int[] getBounds() {
		return null;
	}

	@Override
	public void onSizeChanged(int availableWidth, int availableHeight) {
		width2 = availableWidth;
		height3 = availableHeight;
	}

	@Override
	public int getHeight() {
		measure();
		return height;
	}

}
