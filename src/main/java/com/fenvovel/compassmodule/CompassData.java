/*
 * Process-wide singleton holding the latest compass and drive values: the sensor listener writes
 * these volatile fields and the compass view reads them while drawing.
 */
package com.fenvovel.compassmodule;

public class CompassData
{
	private static CompassData instance = new CompassData();
	public volatile float heading = 0;
	public volatile int speed = 0;
	public volatile long latitude = 0;
	public volatile long longitude = 0;
	public volatile int nextTurnAngle = 0;
	public volatile boolean hasRoute = false;
	private CompassData()
	{
	}
	
	public static CompassData getInstance()
	{
		return instance;
	}
}
