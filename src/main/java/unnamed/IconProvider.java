/*
 * Supplies position badge icons and count overlays from the host's callout layer. createOverlay
 * asks createLabel for the highlighted icon for a position, then either puts the count text on
 * that icon or falls back to an empty styled text label.
 */
package unnamed;

public class IconProvider implements LayerFactory {

	private AppHost host;
	/**
	 * Both icon arrays are static, so they are built once from whichever host's callout layer
	 * first asks and then reused by every instance.
	 */
	private static RenderTarget[] normalIcons = null;
	private static RenderTarget[] highlightIcons = null;

	public IconProvider(AppHost host) {
		this.host = host;
	}

	@Override
	public RenderTarget createLabel(int pozi, boolean highlighted, int tag) {
		// Positions are 1-based: anything at or below 0 becomes 1, then the decrement maps 1 to
		// slot 0. Position 2 gives icon 239 highlighted or 242 normal; positions above 3 give
		// null.
		if (pozi <= 0)
			pozi = 1;
		AppContext2 hh = host.getCalloutLayer();
		RenderTarget result = null;
		// Tag 7 ignores position and highlight and always uses icon 571.
		if (tag == 7) {
			result = hh.getIcon(571);
		} else {
			RenderTarget[] tip;
			if (highlighted) {
				if (highlightIcons == null) {
					highlightIcons = new RenderTarget[] {
							hh.getIcon(240),
							hh.getIcon(239),
							hh.getIcon(238), };
				}
				tip = highlightIcons;
			} else {
				if (normalIcons == null) {
					normalIcons = new RenderTarget[] {
							hh.getIcon(243),
							hh.getIcon(242),
							hh.getIcon(241), };
				}
				tip = normalIcons;
			}
			pozi--;
			result = pozi >= 0 && pozi < tip.length ? tip[pozi] : null;
		}
		return result;
	}

	@Override
	public GameState createOverlay(int position, int count,
			int tag) {
		RenderTarget icon = createLabel(position, true, tag);
		// Text is white when the count is 0 or the position is 1, black otherwise.
		int color = (count == 0 || position == 1) ? 0xffffffff : 0xff000000;		
		GameState wa;
		if (icon != null) {
			wa = host
					.getCalloutLayer()
					.createLabel(
							icon,
							"" + count, color, 0);
			wa.setAlignment(host.getCalloutLayer().hCenterAnchor()
					| host.getCalloutLayer().vCenterAnchor());
		} else {
			SettingsView labelfp = host.getCalloutLayer().createTextLabel("",
					0);
			labelfp.setStyle(host.getCalloutLayer().getStyle(5));
			wa = labelfp;
		}
		return wa;
	}

}
