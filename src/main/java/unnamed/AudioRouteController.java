/*
 * Controls the output route (Bluetooth A2DP, loudspeaker or other) and the music-stream volume
 * through the system AudioManager. It does this only when the renderer settings hold 999 at offset
 * 11 and the service was obtained. Every public method checks the available flag first. When the
 * flag is off, methods do nothing or return 0 or false, except getRoute, which returns the stored
 * code (0 until set). getRoute re-reads the live route on each call instead of trusting the last
 * stored code.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;

/**
 * Audio route and music stream volume control.
 */
public class AudioRouteController implements Progress {

    private Context context;
    private boolean available;
    private RangeController settings;
    private int route;
    private AudioManager audioManager = null;
    public int maxVolume, minVolume;

    public AudioRouteController(TileProvider ioHandler, Context context) {
        this.context = context;
        settings = ioHandler.getRenderer2();

        // The audio service is only looked up when offset 11 of the renderer settings equals 999;
        // any other value leaves the controller permanently inert.
        available = settings.getOffset(11) == 999;

        if (available) {
            try {
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

                maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                minVolume = 0;
            } catch (Exception t) {
                // Any failure while fetching the service or its maximum volume disables every
                // later call instead of propagating.
                available = false;
            }

            // A null service would otherwise pass the try block and fail on first use, so it also
            // clears the flag.
            if (audioManager == null) {
                available = false;
            }
        }
    }

    // route codes: 1 = Bluetooth A2DP, 3 = loudspeaker, 4 = any other
    private void refreshRoute() {
        // Checks A2DP before speakerphone, so when both report on, the route reads as 1.
        if (available) {
            if (audioManager.isBluetoothA2dpOn()) {
                route = 1;
            } else if (audioManager.isSpeakerphoneOn()) {
                route = 3;
            } else {
                route = 4;
            }
        }
    }

    @Override
    public int getRoute() {
        refreshRoute();
        return route;
    }

    @Override
    public void setRoute(int newRoute) {
        // Stores the requested code, then overwrites it through refreshRoute, so the field ends as
        // whatever the system actually reports after the switch.
        if (available) {
            route = newRoute;

            if (newRoute == 1) {
                audioManager.setBluetoothA2dpOn(true);
            } else if (newRoute == 3) {
                audioManager.setSpeakerphoneOn(true);
            } else {
                // Every code other than 1 and 3, including 4, only turns the speakerphone off.
                audioManager.setSpeakerphoneOn(false);
            }

            refreshRoute();
        }
    }

    @Override
    public int getVolume() {
        return available ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : 0;
    }

    @Override
    public void setVolumeLevel(int volume) {
        if (available) {
            // Levels are fractions of maxVolume with integer truncation; with maxVolume 15, case 0
            // gives 3, case 1 gives 6, unknown codes give 9, case 3 gives 12 and case 4 gives 15.
            int result = (maxVolume * 6) / 10; // default
            switch (volume) {
                case 0: // minimum
                    result = (maxVolume * 2) / 10;
                    break;
                case 1: // moderate
                    result = (maxVolume * 4) / 10;
                    break;
                case 3: // high
                    result = (maxVolume * 8) / 10;
                    break;
                case 4: // maximum
                    result = (maxVolume);
                    break;
                case 2: // keep current volume
                    // Rewrites the stream's current volume unchanged.
                    result = getVolume();
                    break;
            }

            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, result, 0);
        }
    }

    @Override
    public void setVolumeClamped(int volume) {
        if (available) {
            // This sentinel value is the only path that sets volume with flag 0; every other path
            // passes FLAG_SHOW_UI.
            if (volume == Integer.MAX_VALUE - 1) {
                // maximum without showing the volume UI
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
            } else if (volume > maxVolume) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, AudioManager.FLAG_SHOW_UI);
            } else if (volume < minVolume) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, minVolume, AudioManager.FLAG_SHOW_UI);
            } else {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
            }
        }
    }

    @Override
    public boolean isBluetoothOn() {
        return available ? audioManager.isBluetoothA2dpOn() : false;
    }
}
