package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.Socket;

/**
 * Reads everything a socket peer sends and returns it as text.
 */
public class HostTask extends AbstractLineCommand {

	private int port = 11159;
	/**
	 * On the Android emulator this address reaches the host machine. One for all tasks, so the
	 * host set before a task is made is read by its first poll, which starts in the constructor.
	 */
	private static String host = "10.0.2.2";

	public HostTask(ItemSelection focus, BufferOps it, TimedValueScheduler ipt,
			SessionCallbacks mod, RangeController rv, StatusListener sv,
			ItemObserver ir) {
		super(focus, it, ipt, mod, rv, sv, ir);
		this.init();
	}

	private void init() {

	}

	public static void setHost(String host) {
		HostTask.host = host;
	}

	/**
	 * Reads until the peer closes. No timeout is set, so this blocks until then. Any exception
	 * returns "" and drops data already read.
	 */
	@Override
	public String getParamString() {
		Socket libs = null;
		InputStream in = null;
		StringBuffer result = new StringBuffer();
		try {
			libs = new Socket(this.host, this.port);
			in = libs.getInputStream();
			byte[] data = new byte[512];
			ByteArrayOutputStream buf = new ByteArrayOutputStream();

			int len = in.read(data);
			while (len != -1) {
				buf.write(data, 0, len);

				len = in.read(data);
			}
			result.append(new String(buf.toByteArray()));

		} catch (Exception e) {
			return "";
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (Throwable ig) {
				}
			if (libs != null)
				try {
					libs.close();
				} catch (Throwable ig) {
				}
		}

		return result.toString();

	}

}
