package unnamed;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

/**
 * Listens to one provider. GPS fixes update tracker.currentFix. Any other provider fills a ring
 * buffer of bufferSize (5) fixes.
 */
public class LocationSink implements LocationListener {

	private String provider;
	private int bufferSize;
	public final LocationTracker tracker;

	public LocationSink(LocationTracker tracker,String provider) {
		this.tracker = tracker;
		bufferSize = 5;
		this.provider = provider;
		// Only the network provider sets up the buffer here.
		if(provider.equals(LocationManager.NETWORK_PROVIDER))
		initBuffer();
	}
	
	private void initBuffer(){
		LocationTracker.setLastFix(tracker, new SignalState());
		LocationTracker.setFixes(tracker, new PlaybackState[bufferSize]);
		for (int i = 0; i < bufferSize; i++) {
			LocationTracker.getFixes(tracker)[i] = new SignalState();
			LocationTracker.getFixes(tracker)[i].setTag((byte) 1);
		}
	}

	private void handleGpsFix(Location location){
		boolean strm = LocationTracker.processStatic(tracker, location, tracker.currentFix, LocationTracker.getHost(tracker));
		// Listeners are notified and the fix pushed only when processing accepts the fix.
		if (strm) {
			LocationTracker.setByteFieldA(tracker, (byte) 0);
			if (LocationTracker.getListener(tracker)!=null)
				LocationTracker.getListenerAlt(tracker).updateFix(tracker.currentFix);
			LocationTracker.pushFix(tracker, tracker.currentFix);
		}
	}
	
	private void handleNetworkFix(Location location){
		boolean strm = LocationTracker.processStaticAlt(tracker, location, LocationTracker.getLastFix(tracker), LocationTracker.getHostAlt(tracker));
		if (strm) {
			// opos keeps the slot just written, so listeners get that fix even after the count
			// wraps. Example: count 4 writes slot 4, then wraps to 0, and listeners read slot 4.
			int opos = LocationTracker.getFixCount(tracker);
			LocationTracker.getFixes(tracker)[LocationTracker.getFixCount(tracker)]
					.copyFrom(LocationTracker.getLastFix(tracker));
			LocationTracker.nextFixCount(tracker);
			if (LocationTracker.getFixCount(tracker) >= bufferSize)
				LocationTracker.setFixCount(tracker, 0);
			for (int i = 0; i < LocationTracker.getQueue(tracker).size(); i++) {
				// A throwing listener does not stop the remaining ones.
				try {
					((SlotListener) LocationTracker.getQueueAlt(tracker).elementAt(i))
							.onSlotSelected(LocationTracker.getFixes(tracker)[opos]);
				} catch (Throwable t) {
				}
			}
		}
	}
	
	@Override
	public void onLocationChanged(Location location) {

		if(provider.equals(LocationManager.GPS_PROVIDER)){
			handleGpsFix(location);
		}else{
			handleNetworkFix(location);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
		if (provider.equals(LocationManager.GPS_PROVIDER)) {
			tracker.beginUpdate();
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		if (provider.equals(LocationManager.GPS_PROVIDER)) {
			// Status changes are ignored while the byte field equals 23.
			if (LocationTracker.getByteField(tracker) != 23) {
				if (status == LocationProvider.OUT_OF_SERVICE) {
					LocationTracker.setByteFieldB(tracker, (byte) 34);
				} else if (status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
					LocationTracker.setByteFieldC(tracker, (byte)15);
				} else if (status == LocationProvider.AVAILABLE) {
					LocationTracker.setLastUpdate(tracker, System.currentTimeMillis());
					LocationTracker.setByteFieldD(tracker, (byte) 0);
				}
			}
		}
	}
}
