/*
 * Filters a stream of samples, deciding for each one whether to drop it, accept it as a fresh fix,
 * or accept it carrying the values of the last kept sample. accept first range-checks the raw
 * fields and lets the first usable sample only seed the history. After that it compares each
 * sample with the last and previous kept samples, weighing combined movement against elapsed time.
 * Running counts of fixes and rejections trigger a full reset whenever rejections dominate.
 */
package unnamed;

public class SampleFilter {
    /**
     * Public and mutable; a rate at or above this value rejects the sample. The rate is the
     * timestamp gap divided by one tenth of the creation-time gap.
     */
    public static int minCount = 3;
    private static int maxSpeed = 180;
    private static int minSamples = 30;
    /**
     * Compared with ten times the elapsed time, so at 20000 a sample 2000 or more units after the
     * last kept one is not returned as a fresh fix.
     */
    private static int maxDistance = 20000;
    /**
     * -1 means there is no history, so the next sample that passes the range checks only seeds it.
     */
    private long lastTime = -1;
    private SignalState lastSample = new SignalState();
    private SignalState prevSample = new SignalState();
    private long fixCount = 0;
    private long rejectCount = 0;

    /**
     * True once at least minSamples fixes or rejections are counted and rejections exceed 1.2
     * times the fixes; for example, 30 fixes and 37 rejections give 185 > 180.
     */
    private boolean isRejecting() {
        return (this.fixCount >= ((long) minSamples) || this.rejectCount >= ((long) minSamples)) && this.rejectCount * 5 > this.fixCount * 6;
    }

    /**
     * A sample counts as a fix only when it is non-null and both its speed and its width are
     * nonzero.
     */
    public boolean hasFix(SignalState sample) {
        if (sample == null) {
            return false;
        }
        if (sample.speed == 0 || sample.width == 0) {
            return false;
        }
        return true;
    }

    /**
     * Checks a sample against the previous ones; an accepted sample that is not a fresh fix
     * takes the values of the last kept sample, except for its timestamps.
     */
    public boolean accept(PlaybackState data) {
        if (data == null) {
            return false;
        }
        if (data.getTimestamp() <= 0) {
            return false;
        }
        if (Math.abs(data.getHeight()) > 9000000 || Math.abs(data.getSpeed()) > 18000000) {
            return false;
        }
        if (data.getRotation() < 0 || data.getRotation() > 4000) {
            return false;
        }
        if (data.getWidth() < 0 || data.getWidth() > 360) {
            return false;
        }
        if (data.getIndex() > 500) {
            return false;
        }
        // The cast requires every sample reaching this point to be a SignalState; any other
        // PlaybackState throws ClassCastException.
        SignalState state = (SignalState) data;
        // With no history, or a disabled last sample, the sample only seeds the history and is
        // reported as not accepted.
        if (this.lastTime == -1 || !this.lastSample.enabled) {
            this.lastTime = state.timestamp;
            this.lastSample.copyFrom(state);
            return false;
        }
        long rate = 0;
        long distance = 0;
        long elapsed = 0;
        long prevDistance = 0;
        long prevElapsed = 0;
        if (this.lastSample.enabled) {
            long timeDelta = state.timestamp - this.lastSample.timestamp;
            // Creation times are scaled down by ten before dividing. A timestamp gap of 50 over a
            // creation gap of 100 gives 50 / 10 = 5, and a creation gap under 10 leaves rate at 0.
            long interval = (state.createdAt - this.lastSample.createdAt) / 10;
            if (interval != 0) {
                rate = timeDelta / interval;
            }
            // Shift binds looser than addition, so the whole sum of the speed difference and the
            // polarX term is doubled.
            distance = Math.abs(state.speed - this.lastSample.speed)
                    + BaseFactory.getBufferOps().polarX((long) Math.abs(state.width - this.lastSample.width), this.lastSample.speed * 21 >> 21) << 1;
            elapsed = state.timestamp - this.lastSample.timestamp;
            if (this.prevSample.enabled) {
                prevDistance = Math.abs(state.speed - this.prevSample.speed)
                        + BaseFactory.getBufferOps().polarX((long) Math.abs(state.width - this.prevSample.width), this.lastSample.speed * 21 >> 21) << 1;
                prevElapsed = state.timestamp - this.prevSample.timestamp;
                // A previous sample newer than this one drops out of the test, because both of its
                // terms are zeroed.
                if (prevElapsed < 0) {
                    prevDistance = 0;
                    prevElapsed = 0;
                }
            }
        }
        // When rejections dominate, the counters and history restart. The zeroed distances then
        // pass the movement test below, so the sample is accepted if it is a fix and its rate
        // stays below minCount.
        if (isRejecting()) {
            this.fixCount = 1;
            this.rejectCount = 0;
            this.lastSample.enabled = false;
            this.lastTime = -1;
            distance = 0;
            prevElapsed = 0;
            prevDistance = 0;
            elapsed = 0;
        }
        // Repeated or out-of-order timestamps and too-high rates count as rejections but still
        // fall through to the substitution at the end.
        if (state.timestamp <= this.lastTime) {
            this.rejectCount++;
        } else if (rate >= ((long) minCount)) {
            this.rejectCount++;
        } else if (distance <= elapsed && prevDistance <= prevElapsed) {
            if (10 * elapsed < ((long) maxDistance)) {
                if (!hasFix(state)) {
                    this.rejectCount++;
                    this.lastSample.enabled = false;
                    return false;
                }
                // A fresh fix becomes both the last and the previous sample. The counters restart
                // if rejections still dominate after this fix is counted.
                this.lastTime = state.timestamp;
                this.prevSample.copyFrom(state);
                this.lastSample.copyFrom(state);
                this.fixCount++;
                if (isRejecting()) {
                    this.fixCount = 1;
                    this.rejectCount = 0;
                }
                return true;
            }
            // Movement is plausible but too much time has passed. The sample becomes the history
            // and is then returned by the substitution below with its own values, now marked
            // enabled.
            this.lastSample.copyFrom(state);
            this.lastTime = state.timestamp;
        } else {
            this.rejectCount++;
            this.lastSample.enabled = false;
        }
        // A fix that was not accepted as fresh is still accepted here. It takes the last kept
        // sample's values but keeps its own timestamp and creation time, and is marked enabled.
        if (hasFix(state)) {
            long timestamp = state.timestamp;
            long createdAt = state.createdAt;
            state.copyFrom(this.lastSample);
            state.enabled = true;
            state.timestamp = timestamp;
            state.createdAt = createdAt;
            return true;
        }
        this.rejectCount++;
        this.lastSample.enabled = false;
        return false;
    }
}
