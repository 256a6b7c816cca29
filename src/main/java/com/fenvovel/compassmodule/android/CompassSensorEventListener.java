/*
 * Turns orientation-sensor events into compass updates. Updates are throttled to one every 100 ms,
 * and heading changes under 3 degrees are ignored. An accepted event stores the heading and
 * current drive state in CompassData and starts a dial rotation in the view. setView must be
 * called before the first event, since the view is dereferenced without a check.
 */
package com.fenvovel.compassmodule.android;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.fenvovel.compassmodule.CompassData;

import unnamed.PlaybackState;
import unnamed.RecordedSampleSource;
import unnamed.AppHost;

public class CompassSensorEventListener implements SensorEventListener
{

	private CompassModuleView view;
	/**
	 * Starting at construction time means events in the first 100 ms are dropped.
	 */
	private long lastUpdateTime = System.currentTimeMillis();
	private static float minHeadingDelta = 3.0f;
	private float lastHeading = 0.0f;
	private AppHost host;

	public CompassSensorEventListener( AppHost host )
	{
		this.host = host;
	}

	public void setView( CompassModuleView view )
	{
		this.view = view;
	}

	@Override
	public void onAccuracyChanged( Sensor sensor, int accuracy )
	{}

	@Override
	public void onSensorChanged( SensorEvent event )
	{
		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION)
		{
			long currentTime = java.lang.System.currentTimeMillis();

			// Example: events at 0, 60 and 110 ms after the last update; only the 110 ms one
			// passes.
			if (currentTime - lastUpdateTime >= 100)
			{

				lastUpdateTime = currentTime;
				float newHeading = event.values[0];
				float pitch = event.values[1];
				float roll = event.values[2];

				// Plain difference, so 359 to 1 gives 358 and is accepted. An ignored event leaves
				// lastHeading unchanged, so slow drift builds up until it reaches 3 degrees.
				if (Math.abs( newHeading - lastHeading ) < minHeadingDelta)
				{
					return;
				}

				// Shift one end by a full turn so the rotation takes the short way across 0/360 degrees
				float heading = newHeading;
				float from = lastHeading;
				float to = heading;
				// Example: last 350, new 10: the difference is -340, so from becomes -10 and the
				// dial turns 20 degrees from -10 to 10 instead of 340 back.
				if (heading - from < -180)
				{
					from -= 360f;
				}
				else if (heading - from > 180)
				{
					to -= 360f;
				}

				RecordedSampleSource routeCallback = host.getRouteCallback();
				// update receives a one-element array holding the current state, and element 0 is
				// read back afterward.
				PlaybackState[] driveStates = { host.getTheme2().getCurrentState() };
				routeCallback.update( 1, driveStates );
				PlaybackState driveState = driveStates[0];

				if (driveState != null)
				{
				}

				CompassData.getInstance().heading = newHeading;

				// Without a drive state, these fields keep their previous values.
				if (driveState != null)
				{
					CompassData.getInstance().latitude = driveState.getSpeed();
					CompassData.getInstance().longitude = driveState.getHeight();
					CompassData.getInstance().speed = driveState.getRotation();
					CompassData.getInstance().nextTurnAngle = driveState.getFlags();
					CompassData.getInstance().hasRoute = driveState.isLocked();
				}

				// Negated so the dial turns against the device's heading.
				view.compassView.innerComponent.animateTo( -from, -to );

				lastHeading = newHeading;
			}
		}
	}

}
