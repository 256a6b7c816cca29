package unnamed;

import android.media.MediaRecorder;

import com.fenvovel.app.android.PersistableContext;

import java.io.File;
import java.io.FileInputStream;

/**
 * Records a voice clip from the microphone (AMR) into a cache file; after stop, getData gives the
 * clip's bytes and getContentType its MIME type. VoiceRecorder runs its sessions over it.
 */
public class ClipRecorder {
	private MediaRecorder recorder;
	private File file;

	/** Starts a clip of at most maxTime milliseconds; a clip being recorded is stopped first. */
	public synchronized void start(long maxTime) {
		this.stop();
		try {
			this.file = new File(PersistableContext.getInstance().getContext().getCacheDir(), "voice.amr");
			this.recorder = new MediaRecorder();
			this.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			this.recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			this.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			this.recorder.setMaxDuration((int)maxTime);
			this.recorder.setOutputFile(this.file.getPath());
			this.recorder.prepare();
			this.recorder.start();
		} catch(Exception e) {
			this.release();
			this.file = null;
		}
	}

	public synchronized void stop() {
		if(this.recorder != null) {
			try {
				this.recorder.stop();
			} catch(RuntimeException e) {
				// nothing was recorded
			}
			this.release();
		}
	}

	public synchronized boolean isBusy() {
		return this.recorder != null;
	}

	public String getContentType() {
		return "audio/amr";
	}

	/** The last clip, or null when there is none. */
	public synchronized byte[] getData() {
		if(this.file == null || !this.file.exists()) {
			return null;
		}
		try(FileInputStream in = new FileInputStream(this.file)) {
			byte[] data = new byte[(int)this.file.length()];
			int n = 0;
			while(n < data.length) {
				int r = in.read(data, n, data.length - n);
				if(r < 0) {
					break;
				}
				n += r;
			}
			return data;
		} catch(Exception e) {
			return null;
		}
	}

	private void release() {
		if(this.recorder != null) {
			this.recorder.release();
			this.recorder = null;
		}
	}
}
