package unnamed;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileOutputStream;

/**
 * One voice prompt as a task of the prompt queue: its units are merged into one clip by the
 * player's byte source, written to a cache file and played with MediaPlayer; the task ends when
 * playback ends. cancel() stops it.
 */
public class AudioPlayer implements Playable {
	private Context context;
	private ScreenHost provider;
	private PromptUnit[] items;
	private AbstractDisplayController owner;
	private MediaPlayer player;
	private boolean cancelled;
	// notified when playback ends or is cancelled
	private final Object done = new Object();

	public AudioPlayer(Context context, ScreenHost provider, PromptUnit[] items, AbstractDisplayController owner) {
		this.context = context;
		this.provider = provider;
		this.items = items;
		this.owner = owner;
		owner.queued(this);
	}

	// Runs the prompt: blocks the queue's worker until it has played.
	@Override
	public void run(int workerIndex) {
		File file = null;
		try {
			byte[] clip = owner.source.readAll(items);
			if (clip == null || clip.length == 0 || cancelled) {
				return;
			}
			file = File.createTempFile("prompt", ".amr", context.getCacheDir());
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(clip);
			} finally {
				out.close();
			}
			synchronized (done) {
				player = new MediaPlayer();
				player.setDataSource(file.getAbsolutePath());
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						synchronized (done) {
							done.notifyAll();
						}
					}
				});
				player.prepare();
				player.start();
				// a clip longer than a minute is cut off
				if (!cancelled) {
					done.wait(60000L);
				}
			}
		} catch (Throwable t) {
		} finally {
			if (player != null) {
				player.release();
				player = null;
			}
			if (file != null) {
				file.delete();
			}
			owner.done(this);
		}
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void cancel() {
		cancelled = true;
		MediaPlayer playing = player;
		if (playing != null) {
			try {
				playing.stop();
			} catch (Throwable t) {
			}
		}
		synchronized (done) {
			done.notifyAll();
		}
	}
}
