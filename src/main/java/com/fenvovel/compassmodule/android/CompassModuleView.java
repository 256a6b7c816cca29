/*
 * Builds and shows the compass screen. The constructor creates the CompassView from the host's
 * left panel data and callout layer. showOverlay, which CompassJob calls, creates a form screen
 * and copies its margins into the compass view. It then adds the slot, subtitle and component,
 * sets the module as command listener, and registers and shows the screen.
 */
package com.fenvovel.compassmodule.android;

import unnamed.BaseScreenHelper;
import unnamed.DataStore;
import unnamed.InputEventHandler;
import unnamed.FormScreen;
import unnamed.RenderTarget;
import unnamed.AppHost;
import unnamed.WidgetFactory;

public class CompassModuleView extends BaseScreenHelper
{
	public CompassView compassView = null;
	private CompassModule controller = null;	
	private DataStore resources2 = null;
	private WidgetFactory host = null;

	public CompassModuleView(AppHost controller, CompassModule context, InputEventHandler listener)
	{
		super(context, controller, listener);
		this.controller = context;
	    resources2 = controller.getLeftPanel();	    
		host = (WidgetFactory)controller.getCalloutLayer();			    
		compassView = new CompassView(0, host.getContext(), host, resources2, controller);
	}
	
	public void showOverlay()
	{
	    FormScreen screen = host.create(1001, context.getCurrentIndex(), resources2.getLabel(7345), (RenderTarget)null);
	    // onDraw compares these margins to pick the north-up or rotated layout and to place the
	    // dial, so they are set before the component is added.
	    compassView.setMarginLeft(screen.getMarginLeft());
	    compassView.setMarginTop(screen.getMarginTop());	    
		
	    screen.setSlot(host.create(201, resources2.getLabel(2001), 2, 1), 1);
	    screen.setSubtitle(resources2.getLabel( 21101 ));
	    screen.addComponent(compassView);
	    screen.setCommandListener(controller);
	    getMapController().addScreen(screen);
	    getMapController().showScreen(screen);
	}
}
