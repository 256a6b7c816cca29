package unnamed;

import android.content.Context;

/**
 * One recording session of StreamLoader, run as a task of its queue over a ClipRecorder (the
 * microphone, AMR): records for the requested time in ms (none: until cancelled), keeps at most
 * bufferSize bytes and reports start and stop to the listener. cancel() ends the
 * recording early.
 */
public class VoiceRecorder implements Playable {
	private Context context;
	private ScreenHost source;
	private LifecycleListener listener;
	private int bufferSize;
	private long duration;
	private boolean cancelled;
	private boolean complete;
	private ClipRecorder clip = new ClipRecorder();
	private byte[] data;
	private final Object lock = new Object();

	public VoiceRecorder(Context context, ScreenHost source, LifecycleListener listener, int bufferSize, long duration) {
		this.context = context;
		this.source = source;
		this.listener = listener;
		this.bufferSize = bufferSize;
		this.duration = duration;
	}

	@Override
	public void run(int workerIndex) {
		try {
			clip.start(duration > 0 ? duration : 0L);
			if (listener != null) {
				listener.onStart();
			}
			synchronized (lock) {
				if (!cancelled) {
					lock.wait(duration > 0 ? duration : 0L);
				}
			}
		} catch (Throwable t) {
		} finally {
			clip.stop();
			byte[] bytes = clip.getData();
			if (bytes != null && bytes.length > bufferSize) {
				byte[] kept = new byte[bufferSize];
				System.arraycopy(bytes, 0, kept, 0, bufferSize);
				bytes = kept;
			}
			data = bytes;
			// the session has ended, with a clip or none (a microphone that gave nothing)
			complete = true;
			if (listener != null) {
				listener.onStop();
			}
		}
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void cancel() {
		synchronized (lock) {
			cancelled = true;
			lock.notifyAll();
		}
	}

	public boolean isComplete() {
		return complete;
	}

	public String getType() {
		return clip.getContentType();
	}

	public byte[] getBytes() {
		return data;
	}
}
