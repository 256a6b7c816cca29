package unnamed;

public class ExtendedScreen extends RouteInputScreen {

	public ExtendedScreen(AppHost parent, ServerHost modal,
			RecordStore h, RecordStore v, ItemComparator comp) {
		super(parent, modal, h, v, comp);

		// The touch handler needs the inputHandler set up by the superclass and is then linked
		// back to it.
		touchHandler = new RouteTouchHandler(this, parent, this,
				this.inputHandler);

		inputHandler.setTouchHandler(touchHandler);
	}
	
	public boolean handleEvent(TextCursor e) {
		// Width-1 codes other than 1001 fall through to the superclass. Width 55 refreshes input.
		if (e.getWidth() == 1) {		
			switch (e.getCode()) {
			case 1001:
				this.inputHandler.performAction();
				return true;
			case 100001:
				return super.handleEvent(e);
			case 100002:
				return super.handleEvent(e);				
			}
		} else if (e.getWidth() == 55) {
			this.inputHandler.update();
			return true;
		}  else if (e.getWidth() == 2 && e.getHeight() == host.getUiFactory().getSelectKey() && (e.getTarget() instanceof ValueHolder)) {
			return true;
		}

		return super.handleEvent(e);
	}
	
	public ScriptPageViewer createInputHandler() {
		return new NavigationController2(host.getSkin());
	}

}
