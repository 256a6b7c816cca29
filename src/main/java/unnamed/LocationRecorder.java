/*
 * Records positions from the Android location service into the inherited ring buffer and answers
 * segment requests from it. beginUpdate registers GPS listeners, plus network listeners when
 * attach enabled them, on the main looper. processLocation turns each Location into fixed-point
 * coordinates, speed, course, accuracy and a satellite count, while updateFilter keeps a smoothed
 * position and velocity in filter. createSegment only records a request; checkPending, reached
 * through setDeadline, later sends the callback a status of 0 or 36. The static methods give other
 * classes access to private and inherited state.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.Vector;

public class LocationRecorder extends RecordRingBuffer {
    /**
     * While false, createSegment ignores the requested duration and waits 60000 ms.
     */
    public static boolean enabled = false;
    /**
     * bearingCorrection reads indices 0 to 23; index 23 is reached only when the angle is 88 to
     * 90.
     */
    private static final int[] SINE_TABLE = {
        8192, 8212, 8273, 8375, 8522, 8718, 8967, 9278, 
        9660, 10126, 10694, 11388, 12243, 13306, 14650, 16384, 
        18687, 21868, 26510, 33862, 47176, 78371, 234731, 234731
    };
    public PlaybackState currentFix;
    private boolean useNetwork;
    private PlaybackState lastFix;
    private PlaybackState[] fixes;
    private int fixCount;
    private LocationManager locationManager;
    private Context appContext;
    private boolean gpsActive;
    public final int timeout;
    private Object lock3;
    private LocationListener gpsListener;
    private LocationListener networkListener;
    private boolean flagI;
    private boolean flagJ;
    private boolean flagK;
    private long lastUpdate;
    private long maxAge;
    private boolean flagN;
    private boolean flagO;
    /**
     * Gain tables indexed by the step that updateFilter derives from the time gap: kalmanS and
     * kalmanT weight the latitude and longitude errors, while kalmanU and kalmanV set the velocity
     * updates; each is divided by 8192 through a shift of 13.
     */
    private final int[] kalmanS;
    private final int[] kalmanT;
    private final int[] kalmanU;
    private final int[] kalmanV;
    /**
     * Filter state updated by updateFilter; width3 and height4 hold its two velocity terms.
     */
    private SizeInfo filter;

    public LocationRecorder(BufferOps host, TimedValueScheduler listener, SessionCallbacks cb, RangeController controller, StatusListener listener2, ItemObserver clock, Context context) {
        super((byte) 0, null, host, listener, cb, controller, listener2, clock);
        timeout = 60000;
        lock3 = new Object();
        gpsListener = null;
        networkListener = null;
        flagI = false;
        flagJ = false;
        flagK = true;
        lastUpdate = 0;
        maxAge = 45000;
        flagN = false;
        flagO = false;
        kalmanS = new int[]{4996, 7124, 7854, 8070, 8140, 8167, 8178, 8184};
        kalmanT = new int[]{4669, 6897, 7756, 8031, 8122, 8158, 8173, 8181};
        kalmanU = new int[]{16373, 18931, 15966, 12784, 10442, 8770, 7543, 6612};
        kalmanV = new int[]{17191, 20849, 18146, 14722, 12083, 10168, 8753, 7675};
        currentFix = new SignalState();
        filter = new SizeInfo();
        filter.setRange(0L, 0, 0, 0, 0, 0, 0, host);
    }

    // Predicts the position from the last velocity estimate and blends the new fix in with time-dependent gains.
    private void updateFilter(int lat, int lng, int speed, long timeMs) {
        // Works in units of timeMs / 10; the previous entry is the slot just before writeIndex,
        // wrapping to the last slot when writeIndex is 0.
        long ts = timeMs / 10L;
        int prev = writeIndex - 1;
        int j = prev < 0 ? ringBuffer.length - 1 : prev;
        PlaybackState item = ringBuffer[j];
        long dt;
        if (item != null) {
            dt = ts - item.getFixTime();
            // Below 600 units the filter predicts and corrects; above 600 it restarts from the
            // fix; a gap of exactly 600 leaves the filter as it was.
            if (dt < 600L) {
                int latState = (int) (filter.getHeight() + (filter.width3 * dt >> 10));
                filter.setPriority(latState);
                // The longitude velocity is scaled by bearingCorrection of a value derived from
                // the latitude before it is added, and it is shifted by 23 rather than 10.
                int lngState = (int) (filter.getSpeed() + (bearingCorrection(lat * 21 >> 21) * filter.height4 * dt >> 23));
                filter.setWidth(lngState);
                int latError = lat - filter.getHeight();
                int lngError = lng - filter.getSpeed();
                // step is (dt - 64) >> 7 clamped to 0..7. For dt 300 that is 236 >> 7 = 1, so a
                // latitude error of 100 adds 7124 * 100 >> 13 = 86 to the prediction.
                int step = Math.min(Math.max((int) (dt - 64L) >> 7, 0), kalmanS.length - 1);
                int correctedLat = latState + (kalmanS[step] * latError >> 13);
                filter.setPriority(correctedLat);
                int correctedLng = (kalmanT[step] * lngError >> 13) + lngState;
                filter.setWidth(correctedLng);
                filter.width3 += latError * kalmanU[step] >> 13;
                filter.height4 += kalmanV[step] * lngError >> 13;
                // The owner recomputes speed, and bearing once the filter's alpha exceeds 40, from
                // the two velocity terms.
                filter.setSpeed(owner.speedOf(filter.width3, filter.height4));
                if (filter.getAlpha() > 40) {
                    filter.setLength(owner.bearingOf(filter.width3, filter.height4));
                }
            }
        } else {
            dt = 0L;
        }
        // A first fix or a long gap resets the position to the raw fix, zeroes both velocities and
        // takes the reported speed.
        if (item == null || dt > 600L) {
            filter.setPriority(lat);
            filter.setWidth(lng);
            filter.width3 = 0;
            filter.height4 = 0;
            filter.setSpeed(speed);
            filter.setLength(0);
        }
    }

    /**
     * Asks drainBuffers for one entry from fixes into targetBuffers and dispatches it with status
     * 0 only when exactly one came back and its local time is within 60000 ms of now; otherwise
     * the request stays pending. Does nothing while fixes is null.
     */
    private void deliverCached(Transmitter h) {
        if (fixes != null) {
            long j = System.currentTimeMillis();
            if (drainBuffers(1, targetBuffers, lock, fixCount, 5, fixes) == 1 && targetBuffers[0] != null) {
                if (Math.abs(j - targetBuffers[0].getLocalTime()) < 60000L) {
                    pendingCallback = null;
                    h.dispatch(targetBuffers, 1, (byte) 0);
                }
            }
        }
    }

    public static boolean processStatic(LocationRecorder locationRecorder, Location location, PlaybackState signalState, BufferOps gisInfo) {
        return locationRecorder.processLocation(location, signalState, gisInfo);
    }

    /**
     * Works like processLocation but without the filter: it rejects a null location, a position of
     * exactly 0,0 and a scaled accuracy above 2000, then stores the fix with zero speed and course
     * and fix type 1.
     */
    private boolean processFix(Location location, PlaybackState pi2, BufferOps host) {
        if (location == null) {
            return false;
        } else {
            long l = location.getTime() / 10L;
            int i = (int) (location.getLatitude() * 100000D);
            int j = (int) (location.getLongitude() * 100000D);
            if (i == 0 && j == 0) {
                return false;
            }
            // The accuracy is truncated to an int before being scaled by 7358 / 8192; for example,
            // 50 gives 367900 >> 13 = 44.
            int accuracy = (int) location.getAccuracy() * 7358 >> 13;
            if (accuracy > 2000) {
                return false;
            }

            pi2.setFix(l, i, j, 0, 0, 0, accuracy, host);
            pi2.setFixType((byte) 1);
            return true;
        }
    }

    public static ItemObserver getListener(LocationRecorder locationRecorder) {
        return locationRecorder.clock;
    }

    public static byte setByteFieldD(LocationRecorder locationRecorder, byte byte1) {
        locationRecorder.priority = byte1;
        return byte1;
    }

    /**
     * Folds the absolute value into 0 to 180, returns the negated value at 180 - angle for angles
     * above 90, and otherwise interpolates the table. For angle 6: index 1, frac 2, so the result
     * is (2 * 8273 + 2 * 8212) >> 2 = 8242. A negative input gives the same result as its absolute
     * value.
     */
    public static int bearingCorrection(int i) {
        int angle = (i > 0 ? i : -i) % 360;
        if (angle > 180) {
            angle = 360 - angle;
        }
        int result;
        if (angle > 90) {
            result = -bearingCorrection(180 - angle);
        } else {
            // Linear interpolation between table entries spaced 4 degrees apart
            int index = angle >> 2;
            int frac = angle - index * 4;
            int weighted = (4 - frac) * SINE_TABLE[index];
            result = frac * SINE_TABLE[index + 1] + weighted >> 2;
        }
        return result;
    }

    public static ItemObserver getListenerAlt(LocationRecorder locationRecorder) {
        return locationRecorder.clock;
    }

    public static PlaybackState getLastFix(LocationRecorder locationRecorder) {
        return locationRecorder.lastFix;
    }

    public static BufferOps getHostAlt(LocationRecorder locationRecorder) {
        return locationRecorder.owner;
    }

    public static int getFixCount(LocationRecorder locationRecorder) {
        return locationRecorder.fixCount;
    }

    /**
     * Returns the count as it was before the increment.
     */
    public static int nextFixCount(LocationRecorder locationRecorder) {
        return locationRecorder.fixCount++;
    }

    public static Vector getQueue(LocationRecorder locationRecorder) {
        return locationRecorder.listeners;
    }

    public static Vector getQueueAlt(LocationRecorder locationRecorder) {
        return locationRecorder.listeners;
    }

    public static byte getByteField(LocationRecorder locationRecorder) {
        return locationRecorder.priority;
    }

    public static void pushFix(LocationRecorder recorder, PlaybackState fix) {
        recorder.write(fix);
    }

    public static PlaybackState[] getFixes(LocationRecorder recorder) {
        return recorder.fixes;
    }

    public static PlaybackState[] setFixes(LocationRecorder recorder, PlaybackState[] v) {
        recorder.fixes = v;
        return recorder.fixes;
    }

    public static long setLastUpdate(LocationRecorder recorder, long n) {
        recorder.lastUpdate = n;
        return recorder.lastUpdate;
    }

    public static PlaybackState setLastFix(LocationRecorder recorder, PlaybackState fix) {
        recorder.lastFix = fix;
        return recorder.lastFix;
    }

    public static int setFixCount(LocationRecorder recorder, int n) {
        recorder.fixCount = n;
        return recorder.fixCount;
    }

    /**
     * All four setByteField methods write the same inherited priority field.
     */
    public static byte setByteFieldA(LocationRecorder recorder, byte value) {
        recorder.priority = value;
        return recorder.priority;
    }

    public static byte setByteFieldC(LocationRecorder recorder, byte value) {
        recorder.priority = value;
        return recorder.priority;
    }

    public static byte setByteFieldB(LocationRecorder recorder, byte value) {
        recorder.priority = value;
        return recorder.priority;
    }

    public static BufferOps getHost(LocationRecorder recorder) {
        return recorder.owner;
    }

    @Override
    public Playable createSegment(int numFixes, PlaybackState[] fixBuffer, long msTotalDuration, Transmitter callback) {
        if (numFixes >= 1 && numFixes <= fixBuffer.length) {
            pendingCallback = callback;
            targetCount = numFixes;
            targetBuffers = fixBuffer;
            deadline = System.currentTimeMillis() + (enabled ? msTotalDuration : 60000L);
        }
        return null;
    }

    @Override
    public void start() {
        super.start();
        if (flagO) {
            beginUpdate();
        }
    }

    @Override
    public void update(int i) {
        super.update(i);
        if (flagO) {
            endUpdate();
        }
    }

    public static boolean processStaticAlt(LocationRecorder locationRecorder, Location location, PlaybackState signalState, BufferOps gisInfo) {
        return locationRecorder.processFix(location, signalState, gisInfo);
    }

    /**
     * Takes effect only for the first non-null context; later calls return at once. Location
     * access is set up unless offset 1 of the source is 997. A failure there sets priority 23 and
     * leaves locationManager null, which makes beginUpdate and endUpdate return early.
     */
    public void attach(Context context, boolean flagN) {
        if (appContext != null || context == null) {
            return;
        }
        appContext = context;
        useNetwork = flagN;
        if (appContext != null && (source == null || source.getOffset(1) != 997)) {
            try {
                setTimeoutBase(3000);
                locationManager = (LocationManager) appContext.getSystemService("location");
            } catch (Throwable ex) {
                priority = 23;
            }
        }
    }

    /**
     * Feeds the filter first, then builds the fix. When the location reports neither bearing nor
     * speed, the speed and course come from the filter instead. Speed is the reported value
     * truncated and multiplied by 9, and coordinates are degrees times 100000, truncated. Returns
     * false only for a null location, which leaves state unchanged.
     */
    private boolean processLocation(Location location, PlaybackState state, BufferOps host) {
        long time = 0;
        int topSpeed = 0;
        int course = 0;
        int accuracy = 0;

        if (location != null) {
            updateFilter((int) (location.getLatitude() * 100000D),
                         (int) (location.getLongitude() * 100000D),
                         9 * (int) location.getSpeed(),
                         location.getTime());
        }

        if (location != null && !location.hasBearing() && !location.hasSpeed()) {
            topSpeed = filter.getAlpha();
            course = filter.getWidth();
        } else if (location != null) {
            topSpeed = 9 * (int) location.getSpeed();
            course = (int) location.getBearing();
        }

        if (location != null) {
            lastUpdate = System.currentTimeMillis();
            time = location.getTime() / 10L;
            int lat = (int) (location.getLatitude() * 100000D);
            int lng = (int) (location.getLongitude() * 100000D);
            accuracy = (int) location.getAccuracy() * 7358 >> 13;

            state.setFix(time, lat, lng, topSpeed, course, 0, accuracy, host);

            // Satellites come from the extras key satellites, or from NumSatellite when that is
            // positive; Bundle.getInt returns 0 for a missing key. Without extras the count is
            // estimated from accuracy: above 45 gives 0, each 10 lower adds one, and 5 or less
            // gives 5, so accuracy 30 gives 2.
            if (location.getExtras() != null) {
                byte registered = (byte) location.getExtras().getInt("satellites");
                if (registered <= 0) {
                    byte cached = (byte) location.getExtras().getInt("NumSatellite");
                    if (cached > 0) {
                        registered = cached;
                    }
                }
                state.setSatellites(registered);
            } else {
                byte quality = accuracy > 45 ? (byte) 0
                             : accuracy > 35 ? (byte) 1
                             : accuracy > 25 ? (byte) 2
                             : accuracy > 15 ? (byte) 3
                             : accuracy > 5 ? (byte) 4
                             : (byte) 5;
                state.setSatellites(quality);
            }

            // lastIndex takes the course only when the speed exceeds the state's opacity value.
            if (topSpeed > state.getOpacity()) {
                lastIndex = course;
            }
        }

        return location != null;
    }

    @Override
    public void setDeadline(long ms) {
        // Single-fix requests skip the inherited deadline handling and are checked at once.
        if (targetCount > 1) {
            super.setDeadline(ms);
        } else
            checkPending();
    }

    @Override
    public synchronized void setTimeoutBase(int n) {
        // Zero or negative values are ignored, and the previous base is kept.
        if (n > 0) {
            super.setTimeoutBase(n);
            return;
        } else
            return;
    }

    @Override
    public void beginUpdate() {
        // Registration happens at most once until endUpdate clears gpsActive, and listeners are
        // created on first use and reused. Both providers report to the main looper with no
        // minimum time or distance, and a provider that fails to register is skipped silently.
        if (gpsActive || locationManager == null)
            return;
        synchronized (lock3) {
            gpsActive = true;
            if (gpsListener == null) {
                gpsListener = new LocationSink(this, "gps");
            }
            try {
                locationManager.requestLocationUpdates("gps", 0L, 0.0F, gpsListener, Looper.getMainLooper());
            }
            catch (Exception ex) { }
            if (useNetwork) {
                if (networkListener == null) {
                    networkListener = new LocationSink(this, "network");
                }
                try {
                    locationManager.requestLocationUpdates("network", 0L, 0.0F, networkListener, Looper.getMainLooper());
                } catch (Exception exception) {
                }
                lastUpdate = System.currentTimeMillis();
            }
        }
        super.beginUpdate();
    }

    @Override
    public void endUpdate() {
        if (!gpsActive || locationManager == null) {
            return;
        }
        // The inherited update ends before the listeners are removed; after removal, the 500 ms
        // sleep blocks the calling thread.
        super.endUpdate();
        synchronized (lock3) {
            if (gpsListener != null) {
                locationManager.removeUpdates(gpsListener);
            }
            if (networkListener != null) {
                locationManager.removeUpdates(networkListener);
            }
            gpsActive = false;
        }
        try {
            Thread.sleep(500L);
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void flush() {
        endUpdate();
    }

    /**
     * Outcomes in order: past the deadline, the request is dropped, onReset runs and status 36
     * goes out with count 0; with all targetCount segments present and the last one recent enough,
     * status 0 goes out with the full count; with priority 37, status 36 goes out with the partial
     * count; otherwise the cached-fix path is tried. Every dispatch clears pendingCallback first,
     * so a request's callback fires once.
     */
    public void checkPending() {
        long now = System.currentTimeMillis();
        if (pendingCallback == null) {
            return;
        }
        Transmitter cb = pendingCallback;
        if (now > deadline) {
            pendingCallback = null;
            onReset();
            cb.dispatch(targetBuffers, 0, (byte) 36);
            return;
        }
        int sc = countSegments(targetCount, targetBuffers);
        if (sc == targetCount) {
            // The allowed age grows with the count: for a timeoutBase of 3000, a single segment
            // may be 3000 * 10 = 30000 ms old.
            if (Math.abs(now - targetBuffers[sc - 1].getLocalTime()) < timeoutBase * (sc * 5 + 5)) {
                pendingCallback = null;
                cb.dispatch(targetBuffers, sc, (byte) 0);
                return;
            }
            deliverCached(cb);
            return;
        }
        if (priority == 37) {
            pendingCallback = null;
            cb.dispatch(targetBuffers, sc, (byte) 36);
            return;
        }
        deliverCached(cb);
        return;
    }
}
