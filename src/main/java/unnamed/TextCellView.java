/*
 * Draws and handles one row of an AutoCompletePopup. Its size comes from the popup width and row
 * height, and releasing a touch selects this row in the popup. Helper methods paint the
 * background, the divider line and text cut to fit.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

public abstract class TextCellView extends ImageView {

	public int maxTextWidth;
	public int dividerY;
	public boolean pressed = false;

	public int index;
	public final AutoCompletePopup owner;

	public TextCellView(AutoCompletePopup autoCompletePopup, int i, boolean flag, Context context) 
	{
		super(context);
		owner = autoCompletePopup;
		// Text may use the popup width less 6, and the background fill is the row height less 4
		// tall; a popup 100 wide gives a text width of 94.
		maxTextWidth = owner.popupWidth - 4 - 2;
		dividerY = owner.getRowHeight() - 2 - 2;
		index = i;
		setSelected(flag);
		setFocusable(true);
	}
 
	@Override
	public boolean onTouchEvent(MotionEvent motionevent) {
		boolean flag1 = false;
		boolean flag = false;
		// Action 0 is ACTION_DOWN and 1 is ACTION_UP. On release, the row's index is stored in the
		// popup before selectCurrent runs.
		if (motionevent.getAction() == 0) {
			pressed = true;
			invalidate();
			flag = true;
		} else if (motionevent.getAction() == 1) {
			owner.selectedIndex2 = index;
			owner.selectCurrent();
			flag = true;
		} else {
			pressed = flag1;
			flag = super.onTouchEvent(motionevent);
		}
		return flag;
	}

	@Override
	public void onMeasure(int i, int j) {
		setMeasuredDimension(owner.popupWidth, owner.getRowHeight());
	}
	
	/**
	 * Drops trailing characters until the text fits. If any were dropped and at least 3 remain,
	 * two more are removed and "..." is added, so "abcdefgh" that fits at 6 characters becomes
	 * "abcd...".
	 */
	public String truncateText(RenderSink canvas, String s) {
		boolean flag = false;
		while (canvas.getFont().stringWidth(s) > maxTextWidth) {
			s = s.substring(0, s.length() - 1);
			flag = true;
		}
		if (flag && s.length() >= 3) {
			s = s.substring(0, s.length() - 2);
			s += "...";
		}
		return s;
	}

	public void drawBackground(RenderSink canvas) {
		canvas.setFont(owner.prefixRenderer);
		// The font stays for the text drawn later; the fill is always light gray.
		canvas.setColor(0xffcccccc);
		canvas.fillRect(1, 1, owner.popupWidth - 2, dividerY);
	}

	public void drawDivider(RenderSink canvas) {
		canvas.setColor(0xff888888);
		canvas.drawLine(1, dividerY + 1, owner.popupWidth - 1, dividerY + 1);
		canvas.setClip(0, 0, maxTextWidth, owner.getRowHeight());
	}
}
