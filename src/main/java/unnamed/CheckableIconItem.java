package unnamed;

import android.content.Context;

/**
 * Checkable item that swaps its icons when checked. It posts event 40 when checked or 41 when
 * unchecked to the parent listener, with itself as the target.
 */
public class CheckableIconItem extends PopupBubble implements ValueHolder {
	public RenderTarget onIcon;
	public RenderTarget offIcon;
	private byte mode;

	private boolean checked;
	private Object tag;

	public CheckableIconItem(String title, RenderTarget on, RenderTarget off, TextMetrics textLayout, int code, Context context, AppContext2 appContext, Object value) {
		this(title, on, off, null, textLayout, code, false, true, (byte)0, 0, context, appContext, value);
	}
	
	public CheckableIconItem(String title, RenderTarget on, RenderTarget off, RenderTarget track, TextMetrics textLayout, int code, boolean comment, boolean temp, byte edge, int decode, Context context, AppContext2 appContext, Object value) {
		super(title, on, off, track, textLayout, code, comment, temp, edge, decode, context, appContext);
		// setMode(1) must run first, because it loads offIcon, which the next lines assign.
		setMode((byte)1);
		checked = false;
		// Both icon slots start as the off icon, so an unchecked item looks the same whichever
		// slot is drawn.
		iconTrue = offIcon;
		iconFalse = offIcon;
		tag = value;
	}
	
	public void setMode(byte value) {
		mode = value;
		
		if (mode == 1) {
			onIcon = appContext.getImage( 37);
			offIcon = appContext.getImage( 38);
		}
	}

	@Override
	public boolean handleEvent(TextCursor event) {
		boolean succ = false;
		// The select key toggles the item but still returns false. Kind 52 goes to the base class.
		if (event.getWidth() == 2 && event.getHeight() == appContext.getSelectKey()) {
			setChecked(!checked);
		} else 
		if (event.getWidth() == 52) {
			succ = super.handleEvent(event);
		} 
		return succ;
	}
	
	@Override
	public void setValue(Object value) {
		tag = value;
	}
	
	@Override
	public void setChecked(boolean value) {
		checked = value;
		// Both slots get the same image, so the icon follows the checked state regardless of which
		// slot is shown.
		iconTrue = (checked ? onIcon : offIcon);
		iconFalse = (checked ? onIcon : offIcon);
		if (contentView instanceof ClickableImageView)
			((ClickableImageView)contentView).refreshImage();
		contentView.reset();
		
		if (getParentComponent() != null) {
			TextCursor spaceEvent = appContext.createEvent((checked? 40 : 41), id, 0, null);
			spaceEvent.setTarget(this);
	   		getParentComponent().post(spaceEvent);
		}
	}

	/**
	 * Reports the checked state. Selection collection treats a busy item as checked.
	 */
	@Override
	public boolean isBusy() {
		return checked;
	}

	@Override
	public Object getValue() {
		return tag;
	}
}
