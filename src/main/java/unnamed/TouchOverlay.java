package unnamed;

import android.content.Context;

public class TouchOverlay extends PopupBubble implements ModelBinder {
	public TouchOverlay(String keys, RenderTarget primaryStatus,
			RenderTarget secondaryStatus, TextMetrics textMetrics, int size,
			Context context, AppContext2 allignment) {
		super(keys, primaryStatus, secondaryStatus, textMetrics, size, context,
				allignment);

        this.padding = 4;
		this.primaryIcon = CommandIds.ID_10007;
		this.secondaryIcon = CommandIds.ID_10006;
		setMode(MODE_BITMAP);
		showIcon = false;
	}

	@Override
	public boolean handleEvent(Event event) {
		boolean handled = false;

		// Only type-2 events of the select key are handled (as in IconMenuItem). Other type-2 events are ignored, and
		// other events return what the superclass returns.
		if (event.getType() == 2) {
			if (event.getHeight() == factory.getSelectKey()) {
				handled = handleTouch(event);
			}
		} else {
			handled = super.handleEvent(event);
		}
		return handled;
	}

	public boolean handleTouch(Event event) {

		event.setTarget(this);
		event.setCount(getItemIndex());
		event.setWidth(54);
		return false;
	}
}
