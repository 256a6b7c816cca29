/*
 * Runs a navigation screen that makes sure location is available before moving on. resume and
 * checkConnectivity either add a settings menu, ask the parent listener for another mode through
 * showAlternatives, or start a connection through connectViaCellular. handleEvent sends key codes,
 * grouped by screen id, to those same actions. A "true" entry under storage key 0x2af8 is written
 * just before leaving for the system location settings while location is active, and resume or
 * event 31003 consumes it once. showSettingsOptions sets awaitingSettings, and the next event on
 * screen 10001 clears it and reads the answer.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;

public class GpsSettingsPage extends BaseNavigationScreen
{
	/**
	 * True from showSettingsOptions until the next event on screen 10001; while it is set, that
	 * screen's other key handlers are skipped.
	 */
	private boolean awaitingSettings;
	
	public GpsSettingsPage(LayerOptions app,LocationInfo applicationContext,AppHost display,ServerHost store1,BlockEncoder store2,
			RecordStore storage,ItemSelection records,ReadyCallback slots)
	{
		super(app,applicationContext,display,store1,store2,storage,records,slots);
		this.awaitingSettings=false;
		this.view = new SettingsPage(display,this,this);
		this.navigator=new ByteSettings(storage);
	}
	
	private void openLocationSettings()
	{
		final Intent intent = new Intent();
		intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
		// NEW_TASK lets the start succeed from a context that is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		try {
			Services
					.getWidgetFactory().getContext().startActivity(
					intent);
		}
		catch(final ActivityNotFoundException notFound) {
			// Fall back to the general settings screen
			intent.setAction("android.settings.SETTINGS");
			// If the general settings screen also fails to start, the exception is dropped and no
			// screen opens.
			try {
				Services
						.getWidgetFactory().getContext()
						.startActivity(intent);
			}
			catch(final Exception e) {
				
			}
		}
	}
	
	@Override
	public void resume()
	{
		// A true result ends resume before any location check.
		boolean isExit = checkPendingActions(true);
		if (isExit) { return; }
		finishOnce();
		// With GPS off, only the settings menu is added and the stored flag stays for a later
		// resume.
		if(!isGpsEnabled())
		{
			((TaskMenuBuilder)this.view).addSettingsMenu();
			return;
		}
		else
		{
			byte[] tmpDataBuf = this.storage.get(new Integer(0x00002af8));
			
			// Only the text true, in any case, counts; a missing entry reads as false.
			final boolean returnFromSettings=tmpDataBuf!=null&&"true".equalsIgnoreCase((new String(tmpDataBuf)));
			
			if(returnFromSettings)
			{
				// The flag is removed once read, so a later resume without a settings trip takes
				// the normal path.
				this.storage.remove(new Integer(0x00002af8));
			}
			
	    	// With location inactive and no return from settings, mode 0 is requested; otherwise
	    	// the settings prompt is shown.
	    	if(!this.locationActive&&!returnFromSettings)
	    	{
	    		this.parentListener.showAlternatives(this.currentIndex,0x00000000,null);
	    	}
	    	else
	    	{
	    		this.showSettingsOptions();
	    	}
		}
	}
	
	@Override
	public void setCellValue(final RenderContext symbol,final int value)
	{
		if(symbol instanceof Catalog&&value==0x0000000f)
		{
			this.showSettingsPrompt();
		}
		else
		{
			super.setCellValue(symbol,value);
		}
	}
	
	@Override
	public boolean handleEvent(TextCursor event)
	{
		final FormScreen e = (FormScreen)event.getAnchor();
		
		final int i = e.getScreenId();
		
		final int type = event.getType();
		
		final int keyCode = event.getCode();
		
		// The event is consumed before dispatch, so it stays consumed even when it falls through
		// to super.handleEvent.
		event.consume();
		
		switch(i)
		{
		case 31001:
			
			switch(keyCode)
			{
			case 31002:
				this.openLocationSettings();
				
				if(this.locationActive)
				{
					// The flag is written only when location is already active; otherwise the
					// later return is handled like a fresh resume.
					this.storage.put(new Integer(0x00002af8),"true".getBytes());
				}
				
				this.parentListener.showAlternatives(this.currentIndex,8,null);
				
				return true;
				
			case 31003:
				
	    		this.finishOnce();
				
				// Same flag check as resume, but without its pending-action and GPS checks.
				byte[] tmpDataBuf = this.storage.get(new Integer(0x00002af8));
				
				final boolean returnFromSettings=tmpDataBuf!=null&&"true".equalsIgnoreCase((new String(tmpDataBuf)));
				
				if(returnFromSettings)
				{
					this.storage.remove(new Integer(0x00002af8));
				}
				
		    	if(!this.locationActive&&!returnFromSettings)
		    	{
		    		this.parentListener.showAlternatives(this.currentIndex,0x00000000,null);
		    	}
		    	else
		    	{
		    		this.showSettingsOptions();
		    	}
		    	
		    	return true;
			}
			
			break;
			
		case 10008:
			
			if((type==0x00000001||type==0x00000036)&&keyCode==0x000003f0)
			{
				this.parentListener.showAlternatives(this.currentIndex,0x00000001,null);
				return true;
			}
			else if((type==0x00000001||type==0x00000036)&&keyCode==0x000003ef)
			{
				this.showSettingsPrompt();
				return true;
			}
			
			break;
			
		case 10003:
			
			if(type==0x00000001&&keyCode==0x000026ad)
			{
				this.parentListener.showAlternatives(this.currentIndex,0x00000008,null);
				return true;
			}
			else if(type==0x00000001&&keyCode==0x000003ec)
			{
				// Unlike the same key on screen 10001, this also requests mode 1 after refreshing.
				Services.getPlayer().start();
				this.parentListener.refresh();
				this.parentListener.showAlternatives(this.currentIndex,0x00000001,null);
				return true;
			}
			else if(keyCode==0x00000400)
			{
		    	this.parentListener.showAlternatives(this.currentIndex,0x00000000,null);
				return true;
			}
			else if(keyCode==0x00000401)
			{
		    	this.parentListener.showAlternatives(this.currentIndex,0x00000003,null);
				return true;
			}
			
			break;
			
		case 10001:
			
			if(this.awaitingSettings)
			{
		    	// Cleared before the key is checked, so an unmatched key still ends the wait and
		    	// falls through to super.handleEvent.
		    	this.awaitingSettings = false;
		    	
		    	// 0x401 and 0x400 are the two destinations offered by showSettingsOptions.
		    	if(keyCode==0x00000401)
		    	{
		    		this.parentListener.showAlternatives(this.currentIndex,0x00000003,null);
		    		return true;
		    	}
		    	else if(keyCode==0x00000400)
		    	{
		    		this.parentListener.showAlternatives(this.currentIndex,0x00000000,null);
		    		return true;
		    	}
		    	else if(type==0x00000005)
		    	{
		    		this.parentListener.showAlternatives(this.currentIndex,0x00000000,null);
		    		return true;
		    	}
			}
			else if(type==0x00000001&&keyCode==0x000003e9)
			{
				this.handleCodeEntry(e);
				return true;
			}
			else if(type==0x00000036&&keyCode==0x000003eb
					||type==0x00000001&&keyCode==0x000003eb)
			{
				this.parentListener.showAlternatives(this.currentIndex,0x00000001,null);
				return true;
			}
			else if(type==0x00000001&&keyCode==0x000003ec)
			{
				Services.getPlayer().start();
				this.parentListener.refresh();
				return true;
			}
			
			break;
		}
		
		return super.handleEvent(event);
	}
	
	@Override
	public boolean tryOpenListing(final boolean active)
	{
		// The parent's result is returned unchanged; the extra connection step depends only on
		// which screen is now current in history.
		final boolean result=super.tryOpenListing(active);
		
		FormScreen _menu = this.getHistory().getCurrent();
		final int id = _menu.getScreenId();
		
		if(id==0x00002713)
		{
			this.connectViaCellular();
		}
		
		return result;
	}
	
	@Override
	public void checkConnectivity(final boolean visible)
	{
		this.visibleFlag=visible;

		Services.reset();
	
    	long cost = System.currentTimeMillis();
		
		Services.prepare();
		
		boolean needGpsData;
		// When the settings flag is off, location counts as active whatever the visibility.
		if(Services.getSettings().isEnabled())	
		{
			needGpsData = true;
			// Hidden with settings enabled: location is marked inactive and reported, and
			// requestPhone runs directly, so no item is added as connectViaCellular would do.
			if(needGpsData && !visible)
			{
			    this.locationActive = false;
			    this.reportLocation();
			    this.requestPhone();
			}
			else
			{
				this.locationActive = true;
		    	// connectViaCellular runs only when no pending action is found.
		    	if(!this.checkPendingActions(false))
		    	{
			    	this.connectViaCellular();
		    	}
			}
		}
		else
		{
			this.locationActive=true;
	    	if(!this.checkPendingActions(false))
	    	{
		    	this.connectViaCellular();
	    	}
		}
		
    	cost = System.currentTimeMillis() - cost;
		
	}
	
	@Override
	public void connectViaCellular()
	{
		final DataStore strings = Services.getStrings();
		
		final String message = strings.getString(0x00000bf2);
		
		// This screen is passed as the item's handler, together with the view's cancel command.
		this.parentListener.addItem(message,-1,
				this.view.getCancelCommand(),this);
		
		this.requestPhone();
	}
	
	public void showSettingsOptions()
	{
		final DataStore strings = Services.getStrings();
		
		// destinations and mnemonic are parallel: index 0 pairs 0x401 with 0x22, and index 1 pairs
		// 0x400 with 0x2c5.
		final int[] destinations = new int[]{
				0x00000401,0x00000400};
		
		final int[] mnemonic = new int[]{
				0x00000022,0x000002c5};
		
		// A settings state of 0 picks one prompt text; any other value picks the other.
		final String message = Services.getSettingsState().getValue()==0?strings.getString(0x000002df):strings.getString(0x000002bc);
		
		// Set before the prompt is shown, so the answer on screen 10001 goes through the awaiting
		// branch.
		this.awaitingSettings = true;
		
		this.view.showStringAt(message,destinations,mnemonic);
	}
}
