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
		// When no icons are supplied, a default pair is chosen by iconMode (1, 2 or anything
		// else). Label mode is used only if that pair is still null.
		if(null==this.iconBitmap && null==this.selectedIcon) {
			if(1 == this.iconMode) {
				this.iconBitmap = CommandIds.ID_10009;
				this.selectedIcon = CommandIds.ID_10008;
			} else if(2 == this.iconMode) {
				this.iconBitmap = CommandIds.ID_10011;
				this.selectedIcon = CommandIds.ID_10010;
			} else {
				this.iconBitmap = CommandIds.ID_10007;
				this.selectedIcon = CommandIds.ID_10006;
			}
			if(null==this.iconBitmap && null==this.selectedIcon)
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
			if(toolkit.getPrimaryKey()==a_lEvt2.getHeight()
					&& null!=this.actionHandler) 
				b = this.actionHandler.isValidPair(payload, 1);
			else if(toolkit.getSecondaryKey()==a_lEvt2.getHeight()
					&& null!=this.actionHandler) 
				b = this.actionHandler.isValidPair(payload, 8);
		} else {
			b = super.handleEvent(a_lEvt2);
		}
		return b;
	}

}
