package com.fenvovel.compassmodule.android;

import unnamed.Playable;

/**
 * Job queued by CompassModule. run(int) shows the compass overlay unless cancelled is set, and
 * running is true only while that call runs.
 */
public class CompassJob implements Playable
{
	private CompassModuleView m_View = null;
	private android.hardware.SensorManager m_SMgr = null;
	private boolean running = false;
	private boolean cancelled = false;
	
	public CompassJob(CompassModuleView view, android.hardware.SensorManager mgr)
	{
		m_View = view;
		m_SMgr = mgr;
	}
	
	@Override
	public void cancel()
	{
		cancelled = true;
	}
	
	@Override
	public boolean isCancelled()
	{
		return cancelled;
	}
	
	@Override
	public void run(int workerIndex) 
	{
	    running = true;
	    try
	    {
		    if (cancelled)
		    {
		    	return;
		    }
	    	m_View.showOverlay();
	    }
	    finally
	    {
	    	running = false;
	    }
	}
}
