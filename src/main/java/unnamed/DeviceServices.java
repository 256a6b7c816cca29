package unnamed;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.fenvovel.app.android.PersistableContext;

/**
 * The device's own signals and state: key click, alert tones and the network connection.
 */
public class DeviceServices {
	private static final DeviceServices instance = new DeviceServices();

	public static DeviceServices getInstance() {
		return instance;
	}

	private Context context() {
		return PersistableContext.getInstance().getContext();
	}

	/** The platform's key click. */
	public void click() {
		AudioManager am = (AudioManager)this.context().getSystemService(Context.AUDIO_SERVICE);
		if(am != null) {
			am.playSoundEffect(AudioManager.FX_KEY_CLICK);
		}
	}

	/** Plays a tone: note as a MIDI note number (60 = middle C), duration in ms, volume 0-100. */
	public void signal(int note, int duration, int volume) {
		int rate = 8000;
		int count = rate * duration / 1000;
		short[] samples = new short[count];
		double step = 2 * Math.PI * 440.0 * Math.pow(2, (note - 69) / 12.0) / rate;
		for(int i = 0; i < count; i++) {
			samples[i] = (short)(Math.sin(i * step) * Short.MAX_VALUE * volume / 100);
		}
		// Streamed: the whole tone fits the track's buffer, so the write doesn't wait for the playback
		// (a static track is left uninitialized by a host that doesn't load static data).
		AudioTrack track = new AudioTrack(AudioManager.STREAM_NOTIFICATION, rate, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, count * 2, AudioTrack.MODE_STREAM);
		track.setNotificationMarkerPosition(count);
		track.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
			@Override
			public void onMarkerReached(AudioTrack played) {
				played.release();
			}

			@Override
			public void onPeriodicNotification(AudioTrack played) {
			}
		}, new Handler(Looper.getMainLooper()));
		track.play();
		track.write(samples, 0, count);
	}

	private NetworkInfo network() {
		ConnectivityManager cm = (ConnectivityManager)this.context().getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** No network is connected. */
	public boolean isOffline() {
		NetworkInfo info = this.network();
		return info == null || !info.isConnected();
	}

	/** The connection is roaming (data may be limited or charged). */
	public boolean isLimited() {
		NetworkInfo info = this.network();
		return info != null && info.isRoaming();
	}
}
