/*
 * Screen controller that turns the compass on and off. onEvent stores the index, parent listener
 * and job list, registers the orientation listener, and replaces the job list's contents with one
 * CompassJob that shows the overlay. handleEvent unregisters the sensor on event 987654322 before
 * the superclass sees the input. If the superclass does not handle it, event 201 unregisters and
 * leaves the screen, and input code 55 repeats onEvent with the stored values. onEvent must run
 * before that code-55 path, since it is what sets m_Jobs.
 */
package com.fenvovel.compassmodule.android;

import unnamed.AbstractScreenController;
import unnamed.Callback2;
import unnamed.InputEventHandler;
import unnamed.ItemSelection;
import unnamed.RouteView;
import unnamed.AppHost;
import unnamed.TextCursor;
import unnamed.WidgetFactory;

public class CompassModule extends AbstractScreenController implements Callback2, InputEventHandler
{
	private CompassModuleView m_View = null;
	private ItemSelection m_Jobs = null;
	private WidgetFactory m_Host = null;
	private CompassSensorEventListener m_Listener = null;
	private android.hardware.SensorManager m_SMgr = null;
	
	public CompassModule(AppHost controller)
	{
		super(controller);
		m_View = new CompassModuleView(controller, this, this);
	    m_Host = (WidgetFactory)controller.getCalloutLayer();
	    m_Listener = new CompassSensorEventListener(controller);
	    m_SMgr = (android.hardware.SensorManager)m_Host.getContext().getSystemService(android.content.Context.SENSOR_SERVICE);
	    // The listener draws through this view, so it must be attached before sensor events
	    // arrive.
	    m_Listener.setView(m_View);
	}
	
	private void finish()
	{
		history.pop();
	    // Pops this screen off the history and then returns control to the parent through the
	    // stored index.
	    parentListener.showAlternatives(currentIndex,0,null);
	}
	
	private void unregisterSensor()
	{
		m_SMgr.unregisterListener(m_Listener);
	}
	
	
	@Override
	public void onEvent(int index, RouteView listener, ItemSelection cmdList)
	{
		currentIndex = index;
		parentListener = listener;
		m_Jobs = cmdList;
		// Registration happens on each onEvent, so a repeat call through input code 55 registers
		// the same listener again.
		m_SMgr.registerListener(m_Listener, m_SMgr.getDefaultSensor(android.hardware.Sensor.TYPE_ORIENTATION),
			    android.hardware.SensorManager.SENSOR_DELAY_GAME);
	    CompassJob job = new CompassJob(m_View, m_SMgr);
	    // Clearing first leaves the compass job as the only entry in the queue.
	    cmdList.clear();
		cmdList.add(job);
	}

	@Override
	public boolean handleEvent(TextCursor event)
	{
		boolean handled = false;
		int eventID = event.getEventId();
		// Runs whether or not the superclass later handles the event, so the sensor stops even for
		// input that is consumed there.
		switch (eventID)
		{
	        case 987654322:
	        	unregisterSensor();
	        	break;
		}
		handled = super.handleInput(event);
		if (handled)
		{
			return true;
		}

		eventID = event.getEventId();
		switch (eventID)
		{
			case 201:
			{
				unregisterSensor();
				finish();
				return true;
			}
	        default:
	        {
	        	switch(event.getCode())
	        	{
	        		case 55:
	        		{
	        			// Both height cases do the same thing: re-register the sensor and queue a
	        			// fresh overlay job.
	        			switch (event.getHeight())
	        			{
	        				case 0:
	        					onEvent(currentIndex, parentListener, m_Jobs);
	        					break;
	        				default:
	        					onEvent(currentIndex, parentListener, m_Jobs);
	        					break;
	        			}
	        			
	        			break;
	        		}
	        		default:
	        		{
	        			break;
	        		}
	        	}
	        	break;
	        }
		}


		return handled;
	}
}
