/*
 * A group item laid out linearly whose checked state sets its owning BaseViewLayout's scale, 1
 * when checked and 0 when not. Unhandled left and right key presses defer to isCheckable and
 * canSwipe.
 */
package unnamed;

import android.content.Context;

public class ToggleItemView extends ComponentGroup implements ToggleItem {


	public ToggleItemView(int anId, boolean anEnableGroup, Context aContext,
			AppContext2 aFactory) {
		super(anId, aContext, aFactory);
		setLayout(new LinearItemLayout(aContext,aFactory));
		setChecked(true);
	}

	public boolean isCheckable() {
		return false;
	}

	@Override
	public boolean handleEvent(final TextCursor anEvent) {
		boolean result = false;
		result = super.handleEvent(anEvent);
		// For key-press events of type 2 that the group left unhandled, left returns isCheckable
		// and right returns canSwipe; both return false here, so subclasses decide.
		if(!result && anEvent.getType() == 2) {
			int key = anEvent.getGameAction();
			if(key == factory.getKeyLeft()) {
				result = this.isCheckable();
			}
			else if(key == factory.getKeyRight()) {
				result = this.canSwipe();
			}
		}
		return result;
	}
	
	
	@Override
	public void setChecked(boolean aFlag) {
		// With any owner other than a BaseViewLayout, this does nothing.
		if(getOwner2() instanceof BaseViewLayout){
			BaseViewLayout slot = (BaseViewLayout)getOwner2();
			if(aFlag){
				slot.setScale(1.0F);
			}
			else {
				slot.setScale(0.0F);
			}
		}
	}
	
	public boolean canSwipe() {
		return false;
	}
}
