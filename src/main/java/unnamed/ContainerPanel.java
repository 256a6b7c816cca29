/*
 * A non-checkable list panel that numbers its PopupBubble items by position and paints the
 * selected bubble's extra icon at the top-left corner. The shorter constructors chain down to the
 * full one, which sets layout anchoring, selection hiding and the layout container. applyStyle can
 * later swap that container for one sized to a bubble's icon. Select, swipe and back handling all
 * report false, and each layout pass renumbers the bubbles.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ContainerPanel extends BaseListPanel 
{
	private RenderTarget backgroundImage;
	
    /**
     * When the layout view is a BaseViewLayout, a LayoutParamsFactory bound to this panel is installed
     * as its fallback.
     */
    public ContainerPanel(int style, int rows, boolean hideSelection, int pathStyle, ViewState layout, Context context, AppContext2 owner)
    {                
        super(style, rows, context, owner);                
        this.setLayout(pathStyle);        
        this.setHideSelection(hideSelection);
        
        this.setLayoutContainer(layout);  
        
        if (layoutView instanceof BaseViewLayout)
        {
        	BaseViewLayout cl = (BaseViewLayout)layoutView;
        	cl.setParamsFallback(new LayoutParamsFactory(this));
        }
    }
    
    public ContainerPanel(int style, int rows, boolean hideSelection, Context context, AppContext2 owner)
    {               
    	// Defaults to top-left anchoring and a new LinearItemLayout.
    	this(style, rows, hideSelection, owner.anchorTop() | owner.anchorLeft(), new LinearItemLayout(context, owner), context, owner);    	    
    }
    
    /**
     * Single-row form; rows defaults to 1.
     */
    public ContainerPanel(int style, boolean hideSelection, Context context, AppContext2 owner)
    {
        this(style, 1, hideSelection, context, owner);
    }
	
    @Override
    public boolean isCheckable()
    {
    	return false;
    }
  
    
    /**
     * Gives each PopupBubble among the first nine items its 1-based position, so index 0 gets 1
     * and index 8 gets 9; other item types still use up a position, and nothing happens unless
     * enabled2 is set.
     */
    public void refreshItemIndices()
    {
        if (this.enabled2)
        {
            GameState component;
            for (int i = 0; i < getItemCount() && i < 9; i++)
            {
                component = getItem(i);

            	if (component instanceof PopupBubble)
            	{
                   ((PopupBubble) component).setSavedValue(i + 1);
            	}
            }
        }
    }

    @Override
    public void onPaint(RenderSink canvas, boolean pathSelected)
    {
        boolean selected = isHighlighted();        
        int backgroundColor = getColor(selected);  
        // The background is filled only when appContext reports the colour as not available.
        if (!appContext.isAvailable(backgroundColor))
        {
            canvas.setColor(backgroundColor);
            canvas.fillRect(0, 0, getWidth2(), getHeight2());                    
            canvas.setColor(-0x242425);  
        }                    
                    
        int borderColor = getBorderColor(selected);
        canvas.setColor(borderColor);  	
        
        // After the colours are set, only a selected PopupBubble that has an extra icon gets
        // drawn, at the panel's top-left.
        GameState component = getSelectedItem();
    	if (component instanceof PopupBubble)
    	{
    		PopupBubble group = (PopupBubble)component;
    		if (group.iconExtra != null)
    		{
    			canvas.drawImage(group.iconExtra, 0, 0, appContext.anchorLeft() | appContext.anchorTop());
    		}
    	}       
    }

    
    @Override
    public void applyStyle(GameState component)
    {
    	// A bubble with an extra icon gets a fresh wrap-width, full-height linear layout whose
    	// item spacing equals the icon's height, and that icon is kept as backgroundImage; this
    	// happens before the base class applies its own style.
    	if (component instanceof PopupBubble)
    	{
    		PopupBubble group = (PopupBubble)component;
    		if (group.iconExtra != null)
    		{
    			LinearItemLayout layout = new LinearItemLayout(false, androidContext, appContext);
    			layout.getContainer().setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT));
    			this.setLayoutContainer(layout);

    			backgroundImage = group.iconExtra;
    			layout.itemSpacing = backgroundImage.getHeight();
    		}
    	}
    	super.applyStyle(component);
    }
    
	@Override
	public boolean onSelect() 
	{
		return false;		
	}
	
    @Override
    public void onLayout()
    {
        refreshItemIndices();
    }

	@Override
	public boolean canSwipe() 
	{
		return false;		
	}

	@Override
	public boolean onBack() 
	{
		return false;
	}

	/** The border colour of the pair setBorderColors gave, by selection state. */
	private int getBorderColor(boolean selected)
	{
		return borderColors[selected ? 1 : 0];
	}
}
