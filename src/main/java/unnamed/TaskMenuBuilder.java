/*
 * Builds form pages and shows them through the map controller's stack: a destination page with
 * OK/cancel softkeys, an information page with one OK softkey, a settings page with a two-button
 * bar, and a track page that lists rows as selectable entries. The last three builders read the
 * current page for the new form's base id, push the new page and then show it. Only the
 * information page is remembered, in pendingTask and hasPending, so removeMenuEntry pops it only
 * while it is still on top.
 */
package unnamed;

import java.util.Vector;

public class TaskMenuBuilder extends NavMenuBuilder
{
	private boolean hasPending;
	private FormScreen pendingTask;	
	private Object lock = new Object();
	
	public TaskMenuBuilder(AppHost owner, AbstractSearchScreen parent, InputEventHandler server)
    {             
		super(owner, parent, server);
    }
    
	/**
	 * The spacer and the OK/cancel softkey group are added only when the page's first item is a
	 * GameStateGroup; otherwise the page is returned unchanged.
	 */
	@Override
	public FormScreen buildDestinationPage(String subTitle, boolean hasParent)
	{			
		FormScreen page = super.buildDestinationPage(subTitle, hasParent);
		
		AppContext2 cache = resources.getAppContext();
		DataStore strMgr = resources.getStrings();
		
		MenuEntry[] okBtn = new MenuEntry[1];
		// OK uses id 1001 and cancel 1003; the softkey group gets id 1012 both at creation and
		// through setId.
		MenuEntry button = cache.createMenuEntry(1001, strMgr.getString(1), 4, 0);				
		okBtn[0] = button;

		MenuEntry[] cancelBtn = new MenuEntry[1];
		button = cache.createMenuEntry(1003, strMgr.getString(3), 2, 1);			
		cancelBtn[0] = button;
		
		GameState context = cache.createSpacer(page.getPageWidth(), 30, false);
		
		GameStateGroup group = cache.createSoftkeyGroup(1012, strMgr.getString(19), okBtn, cancelBtn);
		group.setId(1012);
	
		// The spacer is added before the softkey group, so the group follows it in the first item.
		if (page.getItemAt(0) != null && page.getItemAt(0) instanceof GameStateGroup)		
		{
			((GameStateGroup)page.getItemAt(0)).addChild(context);
			((GameStateGroup)page.getItemAt(0)).addChild((GameState) group);	
		}
		
		return page;
	}
		
	@Override
	public void showDestination(String title, boolean hasRoute)
	{  
		// Runs through UiTaskRunner instead of building the page on the calling thread.
		UiTaskRunner.getInstance().execute(new PendingCall(this, title, hasRoute));			
	}
	
    public void addMenuEntry(String staticMapKey)
	{
    	AppContext2 cache = resources.getAppContext();
    	DataStore strMgr = resources.getStrings();
    	
		FormScreen mapPage = getMapController().getCurrent();
		
		String title = strMgr.getString(22009);
		// The message is string 22010 with staticMapKey substituted as its only argument.
		String infoText = resources.getFormatter().format(strMgr.getString(22010), new String[] { staticMapKey });		
  
		FormScreen page = cache.createForm(10025, mapPage.getPageId(), title, (RenderTarget) null);	
		page.setParent(mapPage);	
        page.setDuration(1152921504606851344L);			
        
		TimeEntryView statusLabel = cache.createLabel(1, infoText, (byte) 0);
		statusLabel.setTextStyle(cache.getTextStyle(1));
		statusLabel.setModel(cache.getTextStyle(2));
		page.addItem((GameState) statusLabel);		
		page.addItem(cache.createSpacer(0, 27, false));
		
		MenuEntry[] okBtn = new MenuEntry[1];
		MenuEntry button = cache.createMenuEntry(1001, strMgr.getString(7), 4, 0);	
		okBtn[0] = button;
				
		GameStateGroup group = cache.createSoftkeyGroup(0, strMgr.getString(7), okBtn, null);
		group.setLayout(cache.softkeyLayout());						
			
		page.addItem((GameState) group);
		
		//set the stack		
		getMapController().push(page);        
		
		// Recorded after the push, so removeMenuEntry can compare the controller's current page
		// with this one.
		pendingTask = page;
		hasPending = true;
		
        getMapController().show(page);
	}
    
    /**
     * Pops only when the info page is still current; hasPending is cleared only if a page remains
     * to show, and if another page has been pushed on top nothing happens and the flag stays set.
     */
    public void removeMenuEntry()
    {
    	if (hasPending)
    	{
    		if (pendingTask != null && getMapController().getCurrent() == pendingTask)
    		{
    			getMapController().pop();
                ScreenPage page = getMapController().getCurrent();
                if (page != null)
                {
                    getMapController().show(page);
                    hasPending = false;
                }	    			
    		}
    	}
    }
    
    public void addSettingsMenu()
	{    		
    	AppContext2 systemBar = resources.getAppContext();
    	DataStore strMgr = resources.getStrings();
    	
    	String title = strMgr.getString(748);
		FormScreen mapPage = getMapController().getCurrent();
		String label1 = title;		
		
		FormScreen page = systemBar.createForm(31001, mapPage.getPageId(), label1, (RenderTarget) null);	
		// The page is its items' root, and the module hears its softkeys 31002/31003 (as with the
		// forms of NavMenuBuilder); under the current page, the root would be that page instead.
		page.addListener(this.destination);
        page.setDuration(1152921504606851344L);	
        
        // All content goes into this toggle group, in order: a full-width spacer, two hidden
        // status labels (strings 750 and 751) each followed by a spacer of 9 or 18, then the
        // button bar.
        Toggleable proxy = systemBar.createToggleGroup(0, true);
        page.addItem((GameState) proxy);
		       
    	GameState searchGroup = systemBar.createSpacer(page.getPageWidth(), 30, false);
		searchGroup.setLayout(systemBar.virtualLayout() | systemBar.measuredLayout());						    	
		proxy.addItem(searchGroup);
			
		TimeEntryView wifiStatusTxt = systemBar.createLabel(0, strMgr.getString(750), (byte) 1);
		wifiStatusTxt.setTextStyle(systemBar.getTextStyle(7));
		wifiStatusTxt.setShowing(false);
		
		proxy.addItem((GameState) wifiStatusTxt);
		proxy.addItem(systemBar.createSpacer(0, 9, false));					
		
		TimeEntryView mockStatusTxt = systemBar.createLabel(0, strMgr.getString(751), (byte) 1);
		mockStatusTxt.setTextStyle(systemBar.getTextStyle(8));
		mockStatusTxt.setShowing(false);
		
		proxy.addItem((GameState) mockStatusTxt);
		proxy.addItem(systemBar.createSpacer(0, 18, false));	
		
        // Button ids 31002 and 31003 are the softkeys the module hears; the first label gets a
        // trailing space appended.
        GameStateGroup group = systemBar.createButtonBar(					       
			    new int[] { 31002, 31003 },
			    new String[] { strMgr.getString(749) + " ", strMgr.getString(36) },
				(MenuEntry[][]) null,
				(MenuEntry[][]) null,
				false);			
		
		group.setLayout(systemBar.softkeyLayout());								            
        proxy.addItem((GameState) group);
        
        // Focus goes to the last child, which is the button bar.
        proxy.setFocusIndex(proxy.getChildCount() - 1);
			
		//set the stack		
		getMapController().push(page);        
		
        getMapController().show(page);
	}
    
    public void addTrackMenu()
	{    	    	
    	AppContext2 cache = resources.getAppContext();
    	DataStore strMgr = resources.getStrings();
           
		TextMetrics key = cache.getTextStyle(8);
    	// Screen modes 320X240 and 400X240, compared without case, use text style 2 for entry
    	// labels instead of 8.
    	if ("320X240".equalsIgnoreCase(ResolutionMatcher.getInstance().screenMode)
    			|| "400X240".equalsIgnoreCase(ResolutionMatcher.getInstance().screenMode)) {
    		key = cache.getTextStyle(2);
    	}
		
		ItemProvider2 trackMetadata = (ItemProvider2)resources.getModeSettings();
		
		String title = trackMetadata.getLabel();
		FormScreen mapPage = getMapController().getCurrent();
						
		FormScreen page = cache.createForm(10026, mapPage.getPageId(), title, (RenderTarget) null);
		page.setParent(mapPage);	
        page.setDuration(1152921504606851344L);

		String linkUrl = trackMetadata.getSubtitle();			
		// A null subtitle is shown as an empty label.
		TimeEntryView linkText = cache.createLabel(1, linkUrl == null ? "" : linkUrl, (byte) 0);
		linkText.setTextStyle(cache.getTextStyle(1));
		linkText.setModel(cache.getTextStyle(2));
						
		GameStateGroup serviceGroup = cache.createContainer(0, true);
		serviceGroup.addChild((GameState) linkText);       
		serviceGroup.setFocusable(false);
		
		page.addItem((GameState) serviceGroup);
		
		Vector vec = new Vector();
		
		Vector viaList = trackMetadata.getRows();	
		
		if (viaList != null && viaList.size() > 0)
		{			
			MenuEntry button;
			IndexCallback field;			
			String viaViewLabel;
			for (int i = 0; i < viaList.size(); i++)
			{		
				viaViewLabel = (String)viaList.elementAt(i);
								
				// Blank or null rows are skipped but still use up an id, so rows "A", "", "B" give
				// entries 1510 and 1512; each entry's height is a seventh of the page width, e.g.
				// 240 gives 34.
				if (viaViewLabel != null && viaViewLabel.trim().length() > 0)
				{
					field = cache.createIndexCallback(i + 1510, viaViewLabel, page.getPageWidth());
					serviceGroup.addChild(field);
					field.setLayout(cache.virtualLayout() | cache.measuredLayout());
					field.setLabelStyle(key);
					field.setItemHeight(page.getPageWidth() / 7);
																        
			        button = cache.createMenuEntry(i + 1510, viaViewLabel, 4, 0);			        
			        field.setMenuEntry(button, 0);
			        vec.addElement(button);	        
				}				
			}
		}
		
        // The row menu entries are copied from the Vector into an array in row order.
        MenuEntry[] viaBtns = new MenuEntry[vec.size()];
        for (int i = 0; i < vec.size(); i++)
        {
        	viaBtns[i] = (MenuEntry)vec.elementAt(i);
        }
			
        // The back entry reuses id 1003 and goes on the page itself, after the row container.
        IndexCallback backBtn = cache.createIndexCallback(1003, strMgr.getString(3), page.getPageWidth());
		page.addItem(backBtn);
		
		int button = cache.virtualLayout();
		int section = cache.measuredLayout();
		
		backBtn.setLayout(section | button);		
		backBtn.setLabelStyle(key);
			    	
		//set the stack		
		getMapController().push(page);        
		
        getMapController().show(page);
	}


}
