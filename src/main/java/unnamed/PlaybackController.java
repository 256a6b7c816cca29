/*
 * Hosts a map page: it passes drawing and input to the MapRenderer sequence and keeps viewport
 * size and zoom state in the MapRenderEngine's buffer and grid. The current level is read from the
 * sequence's selected item through the grid, and stop and release step it down or up by one
 * through moveBackward and moveForward. Those steps update the navigator when one is set, store
 * the new level value on the item, recentre it while isActive holds, and hand it to
 * engine.addRecord. Page, input target, mode and focus are kept as set.
 */
package unnamed;

public class PlaybackController implements PageHost
{  
	public StateController navigator;	
	public char gridX = 0;
	public char gridY = 0;
	private boolean paused = false;
    private TextInputView target;
    public MapRenderer sequence;
    private ViewHandler callbacks;
    private Object payload;
    private boolean autoAdvance;

    private MapRenderEngine engine;
    private int mode;
    private int focus;
    
    /**
     * Walks the group's children from last to first, descending depth-first into nested groups,
     * and returns the first TextInputView met in that order; null when there is none.
     */
    private TextInputView findTarget(GameStateGroup group)
    {
        for (int i = group.getChildCount() - 1; i >= 0; i--)
		{
        	GameState item = group.getChild(i);
            if (item instanceof TextInputView)            
            	return (TextInputView)item;            
            
            else if (item instanceof GameStateGroup)
            {
                 GameStateGroup childGroup = (GameStateGroup)item;
                 TextInputView composer = findTarget(childGroup);
                 if (composer != null)
                     return composer;
            }
        }

        return null;
    }
    
	@Override
	public boolean isEmpty() 
	{	
		return false;
	}
	
	@Override
	public TextInputView getInput() 
	{	
		return this.target; 
	}
	
	/**
	 * Converts the viewport midpoint (width/2, height/2 from the buffer) in place via readArray
	 * with the item's animated flag, then through the MercatorProjection helpers, storing the
	 * first result with setMana and the second with setAngle.
	 */
	private void centerItem(GameConfig item)
	{
		int[] center = new int[] { getWidth6() / 2, getHeight6() / 2 };		
		engine.getBuffer().readArray(center, item.isAnimated());		
		int dx = MercatorProjection.yToLatitude(center[0]);
		int dy = MercatorProjection.xToLongitude(center[1]);			
		item.setMana(dx);
		item.setAngle(dy);
	}

	/** Stores the viewport centre on the selected item (as a zoom step does while active). */
	@Override
	public void updateCenter()
	{
		GameConfig item = sequence.getSelected();
		if (item != null)
			centerItem(item);
	}

	@Override
	public void setWidth(int width)
	{
		// Width lives in the engine buffer: written with writeValue and read back by getWidth6
		// through getCount.
		engine.getBuffer().writeValue(width);
	}
	
	@Override
	public int getWidth6()
	{
		return engine.getBuffer().getCount();
	}

	@Override
	public void setPage(ViewHandler page) 
	{
		this.callbacks = page;	
	}
	
	@Override
	public void setData(Object data) 
	{	
		// Only GameStateGroup data is handled; any other data is ignored.
		if (data instanceof GameStateGroup)
		{
			GameStateGroup group  = (GameStateGroup)data;
			// A found input becomes the target, and its component size becomes the viewport size,
			// as setWidth and setHeight would set it.
			TextInputView composer = findTarget(group);
			if (composer != null)
			{		
				setInput(composer);
				engine.getBuffer().writeValue(composer.getComponentWidth());
				engine.getBuffer().setTotal(composer.getComponentHeight());
			}
		}
	}
	
	@Override
	public Object getData() 
	{	
		return payload;
	}
	
	@Override
	public void draw(RenderSink canvas)
	{
		long time0 = System.currentTimeMillis();
		
		sequence.notifyPainted(canvas);
		
		long time1 = System.currentTimeMillis();
		long dt0 = time1 - time0;				
		
		sequence.paint(canvas);
		
		long time2 = System.currentTimeMillis();		
		long dt1 = time2 - time1;
	}

	@Override
	public void setLayer(GameConfig item, boolean savePath)
	{		
	}
	
	@Override
	public boolean handleEvent(TextCursor event)
	{
		long time0 = System.currentTimeMillis();
		boolean flag = sequence.handleEvent(event);
		
		if (event.getWidth() == 52)
			return flag;
		else
		{
		long time1 = System.currentTimeMillis();	
		long dt = time1 - time0;	
		return flag;	
		}		
	}
	
	@Override
	public void setInput(TextInputView target)
	{		
		this.target = target;
	}

	@Override
	public void setListener(StateController navigator)
	{
		this.navigator = navigator;
	}

	@Override
	public ViewHandler getPage()
	{
		return this.callbacks;
	}

	public boolean isReady()
	{
		return autoAdvance;
	}

	@Override
	public void setEnabled(boolean autoAdvance)
	{
		this.autoAdvance = autoAdvance;	
	}

	@Override
	public void reset()
	{		
		sequence.releaseBaseline();  
        if (target != null)
        	target.reset();		
	}

	@Override
	public void setSelected(boolean selected)
	{
		
	}

	@Override
	public void setHeight(int height)
	{
		engine.getBuffer().setTotal(height);		
	}

	@Override
	public int getHeight6()
	{
		return engine.getBuffer().getTotal();
	}
	
	@Override
	public boolean isActive()
	{
		GameConfig item = sequence.getSelected();	
		// True only when the engine flag is on, an item is selected, that item is not animated,
		// its angle is 0 and the engine is not running.
		return GameEngine.enabled && item != null && !item.isAnimated() && item.getAngle() == 0 && !engine.isRunning();	
	}
	
    @Override
    public void setVisible(boolean paused)
    {
    	this.paused = paused;
    }
    
	public boolean isPaused()
	{
		return paused;
	}
	
	@Override
	public void start()
	{		
		
	}
	
	@Override
	public void stop()
	{			
		// Stopping steps one level down on the item returned by the selection's getCopy; with no
		// selection nothing happens.
		GameConfig item = sequence.getSelected();	
		if (item != null)
		{
			moveBackward(item.getCopy());		
		}
	}
	
	@Override
	public void release()
	{
		GameConfig item = sequence.getSelected();		
		if (item != null)
		{			
			moveForward(item.getCopy());				
		}
	}
	
	/**
	 * Example: at level 3 with a navigator maximum of 5, the navigator moves to 4, the item's Y
	 * becomes the grid value of level 4 and the item is recorded; at level 5 nothing changes.
	 * Without a navigator the limit is the last index of ZoomTables.levels.
	 */
	public void moveForward(GameConfig item)
	{		
		int zoom = this.getY() + 1;
		
		int maxZoom = navigator != null ? navigator.getMaxLevel() : ZoomTables.levels.length - 1;	
	       
		if (zoom <= maxZoom)
		{
			if (navigator != null)
				navigator.setLevel(zoom);					
			
			// A fullscreen item first has any navigator work cancelled, the engine resumed and the
			// flag cleared, before it is set fullscreen again at the new level.
			if (item.isFullscreen())
			{
				if (navigator != null)
					navigator.cancel();
				engine.resume();				
				
				item.setFullscreen(false);
			}			

			int z = engine.getGrid().getLevelValue(zoom);
			item.setY(z);
			item.setFullscreen(true);	
			if (isActive())
				centerItem(item);
		
			engine.addRecord(item, true);		
		}		
	}
	
	public void moveBackward(GameConfig item)
	{
		// Mirrors moveForward with a lower bound of the navigator's minimum level, or 0 without a
		// navigator.
		int minZoom = navigator != null ? navigator.getMinLevel() : 0;
		int zoom = this.getY() - 1;	

		if (zoom >= minZoom)
		{
			if (navigator != null)
				navigator.setLevel(zoom);
			
			if (item.isFullscreen())
			{
				if (navigator != null)
					navigator.cancel();
				engine.resume();				
				
				item.setFullscreen(false);
			}				
			
			int z = engine.getGrid().getLevelValue(zoom);
			item.setY(z);
			item.setFullscreen(true);	
			if (isActive())
				centerItem(item);
			engine.addRecord(item, true);				
		}
	}
	

	@Override
	public boolean isInside(int index, int param)
	{		
		return false;
	}
	
	@Override
	public int getWidth()
	{
		GameConfig item = sequence.getSelected();		
		return item != null ? item.getFrame() : 0;
	}

	@Override
	public int getHeight()
	{
		GameConfig item = sequence.getSelected();		
		return item != null ? item.getAngle() : 0;
	}

	@Override
	public int getX()
	{
		GameConfig item = sequence.getSelected();		
		return item != null ? item.getX() : 0;
	}

	@Override
	public int getY()
	{
		GameConfig item = sequence.getSelected();
		// The level is the grid's findLevel of the selected item's getMaxHealth, or 0 with no
		// selection; moveForward and moveBackward step from this value.
		return item != null ? engine.getGrid().findLevel(item.getMaxHealth()) : 0;
	}

	@Override
	public Settings getStyle()
	{
		return sequence.getFocusedItem();
	}

	@Override
	public int resolveIndex(boolean wrapLoops)
	{	
		// wrapLoops is not used; the result is the grid value of the current level.
		return engine.getGrid().getLevelValue(this.getY());
	}
	@Override
	public int getMode()
	{
		return mode;
	}

	@Override
	public void setMode(int modeBits)
	{
		mode = modeBits;
	}

	/** The focused action, as set by setFocus. */
	@Override
	public int getIndex()
	{
		return focus;
	}

	@Override
	public void setFocus(int actionIndex)
	{
		focus = actionIndex;
	}
}
