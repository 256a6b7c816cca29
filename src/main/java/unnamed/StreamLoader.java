package unnamed;

import android.content.Context;

/**
 * Starts {@link VoiceRecorder} sessions on an {@link ItemSelection} and
 * exposes the results of the current session.
 */
public class StreamLoader implements DataChannel {
	/** 256 KB */
	private int bufferSize = 0x40000;
	private Context context;
	private ItemSelection sink;
	private VoiceRecorder session;
	private ScreenHost source;

	public StreamLoader(Context context, ItemSelection sink, ScreenHost source) {
		this.context = context;
		this.sink = sink;
		this.source = source;
	}

	/** Stops the current session. */
	@Override
	public void close() {
		// The session field is kept, so readAll and getMimeType still report the stopped session.
		sink.stop();
	}

	/** Starts a new session at the given offset without a listener. */
	@Override
	public void setOffset(long offset) {
		requestChunk(offset, null);
	}

	/** Stops any running session and starts a new one at the given offset. */
	@Override
	public void requestChunk(long offset, LifecycleListener listener) {
		// Only one session runs on the sink at a time, so any live one is stopped before the field
		// is replaced.
		if (!sink.isStopped()) {
			sink.stop();
		}
		// Each request builds a fresh recorder with the 256 KB buffer; results of the previous
		// session are dropped.
		session = new VoiceRecorder(context, source, listener, bufferSize, offset);
		sink.append(session);
		sink.start();
	}

	@Override
	public boolean isReady() {
		// False until a session has been started and reports completion.
		return session != null ? session.isComplete() : false;
	}

	@Override
	public String getMimeType() {
		return session != null ? session.getType() : null;
	}

	/** Returns the data of the current session, or null if there is none. */
	@Override
	public byte[] readAll() {
		return session != null ? session.getBytes() : null;
	}
}
