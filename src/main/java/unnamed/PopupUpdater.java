/*
 * Invalidation task that moves the bubble's popup window to the bubble's current popupX and
 * popupY.
 */
package unnamed;

public class PopupUpdater implements Invalidatable
{
	public final PopupBubble bubble;
	
	public PopupUpdater(PopupBubble _bubble)
	{
		this.bubble = _bubble;
	}
	
	@Override
	public void run()
	{
		PopupBubble.getPopupWindow(bubble).update(bubble.popupX, bubble.popupY, -1, -1);
	}
}
