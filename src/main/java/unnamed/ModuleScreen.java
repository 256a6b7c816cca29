package unnamed;

import android.content.Context;

public class ModuleScreen extends MapPanel implements Pollable{
	
	public ModuleScreen(int indexer, int type, String title, 
			ValueHolder2 provider, Context context, AppContext2 layer) {
		super(indexer, type, title, provider, context, layer);
	}
	
	@Override
	public void setController(ViewState currentController) {
		// LinearItemLayout controllers get this screen attached and are then set as usual. MapView
		// controllers are ignored, and the current controller stays.
		if (currentController instanceof LinearItemLayout) {
			((LinearItemLayout) currentController).setAdapter(this);
		} else if (currentController instanceof MapView) {
			return;
		}
		super.setOwner(currentController);
	}
	
	@Override
	public boolean handleEvent(Event event) {
		// Type 52 events go to the content dialog while it shows (isLoading); until then the default
		// handling applies.
		if (event.getType() == 52) {
			if (isLoading()) {
				return content.handleEvent(event);
			}
			return super.handleEvent(event);
		} else {
			return super.handleEvent(event);
		}
	}
	
	@Override
	public void logPrompt() {
		// Sets the current content dialog again through the parent (shown again), only for
		// PlaybackControls.
		if (content instanceof PlaybackControls) {
			super.openDialog(content);
		}
	}

	@Override
	public boolean canSwipe() {
		// Only PlaybackControls content allows swiping, and only while it is showing.
		if (content instanceof PlaybackControls) {
			return super.isLoading();
		}
		return false;
	}
	
}
