/*
 * Popup bubble that, after the base bubble has handled an event, sends a stored touch to one of
 * five targets from the app context by hit-testing it against five item rectangles. The
 * constructor sets the anchor and the layout mode, and setIndex moves the anchor later.
 */
package unnamed;

import android.content.Context;

public class ButtonGridWidget extends PopupBubble implements IndexListener
{
    public ButtonGridWidget(String paramString, int prop, int ordinal, RenderTarget targetA, RenderTarget targetB, TextMetrics font, int color, Context ctxt, AppContext2 parent)
    {
        super(paramString, targetA, targetB, font, color, ctxt, parent);
        anchorX = prop;
        layoutMode = ordinal;
        if (layoutMode == 3)
        {
            // Modes 3 and 5 reserve an image's height from the parent plus 4 pixels as the top
            // margin; other modes keep the inherited margin.
            marginTop = 4 + parent.getImage(302).getHeight();
        }
        else if (layoutMode == 5)
        {
            marginTop = 4 + parent.getImage(318).getHeight();
        }
    }

    @Override
    public boolean handleEvent(TextCursor event)
    {
        boolean handled = super.handleEvent(event);
        // Routing needs width 2, a stored touch and item bounds; otherwise the base handler's
        // result is returned.
        if ((event.getWidth() != 2) || (touchEvent == null) || (itemBounds == null))
        	return handled;
        float x=touchEvent.getX();
        float y=touchEvent.getY();

        for(int num=0;num<5;num++)
        {
        	// Each itemBounds row is left, top, right, bottom, with inclusive edges, and at least
        	// five rows are needed. The first row that contains the point wins.
        	if(
        			x>=itemBounds[num][0] && x<=itemBounds[num][2] &&
        			y>=itemBounds[num][1] && y<=itemBounds[num][3])
        	{
        		switch(num)
        		{
        		case 0:	event.setTarget(appContext.getFirstTarget()); break;
        		case 1: event.setTarget(appContext.getSecondTarget()); break;
        		case 2: event.setTarget(appContext.getThirdTarget()); break;
        		case 3: event.setTarget(appContext.getFourthTarget()); break;
        		case 4: event.setTarget(appContext.getFifthTarget()); break;
        		}
        		break;
        	}
        }
        // The stored touch is consumed and false is returned whether or not a rectangle matched.
        touchEvent=null;
        event.setX(appContext.getDefaultX());
        return false;
    }

    @Override
    public void setIndex(int index)
    {
        anchorX = index;
    }
}
