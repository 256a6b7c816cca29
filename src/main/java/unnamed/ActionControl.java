package unnamed;

import android.content.Context;

public class ActionControl extends PopupBubble {

	/**
	 * Handler notified when the primary or secondary key is pressed.
	 */
	public ActionHandler actionHandler;
	
	public ActionControl(String _title, RenderTarget _icon, RenderTarget _sel_icon, byte _icons, 
			TextMetrics _font, int _title_width, ActionHandler _handler, 
			Context context, AppContext2 alignment) {
		super(_title, _icon, _sel_icon,
				null, _font, _title_width, true, true, _icons, 0, false, 
				context, alignment);
		this.actionHandler = _handler;
		// When no icons are supplied, a default pair is chosen by styleType (1, 2 or anything
		// else). Label mode is used only if that pair is still null.
		if(null==this.primaryIcon && null==this.secondaryIcon) {
			if(1 == this.styleType) {
				this.primaryIcon = CommandIds.ID_10009;
				this.secondaryIcon = CommandIds.ID_10008;
			} else if(2 == this.styleType) {
				this.primaryIcon = CommandIds.ID_10011;
				this.secondaryIcon = CommandIds.ID_10010;
			} else {
				this.primaryIcon = CommandIds.ID_10007;
				this.secondaryIcon = CommandIds.ID_10006;
			}
			if(null==this.primaryIcon && null==this.secondaryIcon)
				setMode(MODE_LABEL);
			else
				setMode(MODE_BITMAP);
		}
	}
	
	@Override
	public boolean handleEvent(TextCursor a_lEvt2) {
		boolean b = false;
		// Events whose getWidth is 2 are handled only here. The primary and secondary keys go to
		// the handler; any other key returns false without reaching the superclass.
		if(2==a_lEvt2.getWidth()) {
			if(factory.getSelectKey()==a_lEvt2.getHeight()
					&& null!=this.actionHandler) 
				b = this.actionHandler.isValidPair(getItemIndex(), 1);
			else if(factory.getLeftSoftKey()==a_lEvt2.getHeight()
					&& null!=this.actionHandler) 
				b = this.actionHandler.isValidPair(getItemIndex(), 8);
		} else {
			b = super.handleEvent(a_lEvt2);
		}
		return b;
	}

}
