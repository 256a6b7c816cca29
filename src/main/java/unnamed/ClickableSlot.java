package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ButtonPanel slot whose long click swaps in the drag image and sends command 54 to a
 * FormScreen host; releasing the touch restores the idle image.
 */
public class ClickableSlot extends ButtonPanel implements ValueSink,
		View.OnLongClickListener {
	/**
	 * -1 means nothing is selected, and onLongClick then does nothing and returns false.
	 */
	public int selectedIndex = -1;
	public RenderTarget dragState = null;
	public RenderTarget idleState = null;

	@Override
	public void setValue(int selIndex) {
		selectedIndex = selIndex;
	}

	@Override
	public void setValue(ValueHolder2 item) {
		this.item = item;
		// A null item clears the field but leaves the current content on screen.
		if (null != this.item) {
			setContent(ResolverRegistry.getInstance().resolve(
					this.item));
		}
	}

	public ClickableSlot(RenderTarget sImage, RenderTarget dImage, int size,
			Context ctx, AppContext2 controller) {
		super(null, sImage, size, 0, ctx, controller);
		dragState = dImage;
		idleState = sImage;
		view.setOnLongClickListener(this);
	}

	public ClickableSlot(ValueHolder2 item,
			RenderTarget image, int size, Context ctx,
			AppContext2 controller) {
		this(item, image, size, 0, ctx, controller);

	}

	/**
	 * Only the image-pair constructor registers the long-click listener; here dragState and
	 * idleState stay null.
	 */
	public ClickableSlot(ValueHolder2 item,
			RenderTarget image, int size, int offset, Context ctx,
			AppContext2 controller) {
		super(item, image, size, offset, ctx, controller);

	}

	@Override
	public boolean onTouch(MotionEvent event) {
		boolean res = false;
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// The idle image is restored before the release is forwarded as a DPAD_CENTER long
			// press; super handles it only if that is declined.
			if (null != idleState)
				setContent(idleState);
			KeyEvent e = new KeyEvent(KeyEvent.ACTION_DOWN,
					KeyEvent.KEYCODE_DPAD_CENTER);
			res = MenuKeyHandler.getInstance().onKeyUp(
					this, KeyEvent.KEYCODE_DPAD_CENTER, e);
			if (!res)
				return super.onTouch(event);
			else
				return true;
		} else
			return super.onTouch(event);
	}

	@Override
	public boolean handleEvent(TextCursor msg) {
		boolean res = false;
		// A width-2 message for the active id is retargeted to this slot and rewritten to width
		// 54, and false is returned.
		if (2 == msg.getWidth()
				&& factory.getSelectKey() == msg.getHeight()) {
			msg.setTarget(this);
			msg.setCount(getItemIndex());
			msg.setWidth(54);
			res = false;
		} else
			res = super.handleEvent(msg);
		return res;
	}

	@Override
	public boolean onLongClick(View v) {
		boolean res = false;
		if (selectedIndex != -1) {
			setContent(dragState);
			view.reset();
			if (null != this.getRootOwner()) {
				TextCursor clipCommand = factory.createEvent(
						54, selectedIndex, 1, null);
				clipCommand.setTarget(this);
				// The command is sent only when the host is a FormScreen, and then its target is
				// the host, not this slot.
				if (this.getRootOwner() instanceof FormScreen)
				{
					clipCommand.setTarget(((FormScreen)this.getRootOwner()));
					// the host's controllers read the form from the event's anchor
					clipCommand.setAnchor((FormScreen)this.getRootOwner());
					((FormScreen)this.getRootOwner()).getController().handleEvent(clipCommand);
				}
			}
			// True whenever an index is selected, even with no host and nothing sent.
			res = true;
		}
		return res;
	}

}
