/*
 * Receives location updates for one provider name and feeds them into a LocationRecorder. GPS
 * fixes are processed into the recorder's current fix and pushed; fixes from any other provider
 * are processed into the recorder's last fix, copied into a five-slot ring buffer, and the filled
 * slot is handed to each queued SlotListener. GPS status changes update byte fields and the
 * last-update time on the recorder.
 */
package unnamed;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

public class LocationSink implements LocationListener {

	private String provider;
	private int bufferSize;
	public final LocationRecorder tracker;

	public LocationSink(LocationRecorder tracker,String provider) {
		this.tracker = tracker;
		bufferSize = 5;
		this.provider = provider;
		// The ring buffer is built only for the network provider; handleNetworkFix indexes into
		// it, so it must exist before the first network fix.
		if(provider.equals(LocationManager.NETWORK_PROVIDER))
		initBuffer();
	}
	
	/**
	 * Replaces the recorder's last fix and buffer with fresh SignalState objects, each slot tagged
	 * 1.
	 */
	private void initBuffer(){
		LocationRecorder.setLastFix(tracker, new SignalState());
		LocationRecorder.setFixes(tracker, new PlaybackState[bufferSize]);
		for (int i = 0; i < bufferSize; i++) {
			LocationRecorder.getFixes(tracker)[i] = new SignalState();
			LocationRecorder.getFixes(tracker)[i].setTag((byte) 1);
		}
	}

	private void handleGpsFix(Location location){
		boolean strm = LocationRecorder.processStatic(tracker, location, tracker.currentFix, LocationRecorder.getHost(tracker));
		// Nothing is recorded or announced unless processStatic accepts the fix.
		if (strm) {
			LocationRecorder.setByteFieldA(tracker, (byte) 0);
			if (LocationRecorder.getListener(tracker)!=null)
				LocationRecorder.getListenerAlt(tracker).onItemAdded(tracker.currentFix);
			LocationRecorder.pushFix(tracker, tracker.currentFix);
		}
	}
	
	private void handleNetworkFix(Location location){
		boolean strm = LocationRecorder.processStaticAlt(tracker, location, LocationRecorder.getLastFix(tracker), LocationRecorder.getHostAlt(tracker));
		if (strm) {
			// opos keeps the slot just written, because the count is advanced below. E.g. count 4
			// writes slot 4, count becomes 5, wraps to 0, and listeners still receive slot 4.
			int opos = LocationRecorder.getFixCount(tracker);
			LocationRecorder.getFixes(tracker)[LocationRecorder.getFixCount(tracker)]
					.copyFrom(LocationRecorder.getLastFix(tracker));
			LocationRecorder.nextFixCount(tracker);
			if (LocationRecorder.getFixCount(tracker) >= bufferSize)
				LocationRecorder.setFixCount(tracker, 0);
			for (int i = 0; i < LocationRecorder.getQueue(tracker).size(); i++) {
				// Exceptions from one listener are swallowed so the remaining listeners are still
				// called.
				try {
					((SlotListener) LocationRecorder.getQueueAlt(tracker).elementAt(i))
							.onSlotSelected(LocationRecorder.getFixes(tracker)[opos]);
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
		// Tests the provider argument, not this sink's own provider, so any sink starts an update
		// when GPS is enabled.
		if (provider.equals(LocationManager.GPS_PROVIDER)) {
			tracker.beginUpdate();
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		if (provider.equals(LocationManager.GPS_PROVIDER)) {
			// While the recorder's byte field is 23, GPS status changes are ignored.
			if (LocationRecorder.getByteField(tracker) != 23) {
				if (status == LocationProvider.OUT_OF_SERVICE) {
					LocationRecorder.setByteFieldB(tracker, (byte) 34);
				} else if (status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
					LocationRecorder.setByteFieldC(tracker, (byte)15);
				} else if (status == LocationProvider.AVAILABLE) {
					LocationRecorder.setLastUpdate(tracker, System.currentTimeMillis());
					LocationRecorder.setByteFieldD(tracker, (byte) 0);
				}
			}
		}
	}
}
