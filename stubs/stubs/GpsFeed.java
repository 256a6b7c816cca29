package stubs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A stand-in for a GPS feed on this machine, for the program's "GPS over TCP" source (HostTask,
 * record 10012 = 3), which connects to the host of record 10028 on port 11159 at each poll and
 * reads until the peer closes. Each connection gets one fix and is closed: the point reached at
 * that moment by a drive along a street of city.txt at a steady speed, in the fields that the
 * reader (AbstractLineCommand) parses, "time,lat,lon,speed,heading,accuracy": time in ms (the
 * reader keeps hundredths of a second), lat and lon in degrees x 100000, speed in the device
 * source's unit (9 x m/s), heading in degrees from north, accuracy in meters; no line end, since
 * the reader takes the last field as a number up to the end.
 */
public class GpsFeed {
	private final ServerSocket socket;
	private final List<int[]> street = new ArrayList<>(); // the street's crossings, {lat, lon}
	private final int metersPerSecond;
	private final long start = System.currentTimeMillis();
	/** Each fix sent: {lat, lon}. */
	public final List<int[]> sent = Collections.synchronizedList(new ArrayList<>());

	public GpsFeed(int port, String streetName, int metersPerSecond) throws IOException {
		CityData city = CityData.load(StandInServer.dataFile());
		for (int id : city.streets.get(streetName)) street.add(city.nodes.get(id));
		this.metersPerSecond = metersPerSecond;
		socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			while (!socket.isClosed()) {
				try (Socket c = socket.accept()) {
					c.getOutputStream().write(fix(System.currentTimeMillis()).getBytes(StandardCharsets.US_ASCII));
				} catch (IOException closed) {
				}
			}
		}, "gps-feed");
		t.setDaemon(true);
		t.start();
	}

	/** The fix at this time: the point between the crossings that the drive has reached, held at the street's end. */
	String fix(long now) {
		long left = (now - start) * metersPerSecond / 1000;
		int[] a = street.get(0), b = street.get(1);
		int length = CityData.dist(a[0], a[1], b[0], b[1]);
		for (int i = 2; i < street.size() && left > length; i++) {
			left -= length;
			a = b;
			b = street.get(i);
			length = CityData.dist(a[0], a[1], b[0], b[1]);
		}
		int speed = left < length ? 9 * metersPerSecond : 0;
		left = Math.min(left, length);
		int lat = (int) (a[0] + (b[0] - a[0]) * left / length), lon = (int) (a[1] + (b[1] - a[1]) * left / length);
		double east = (b[1] - a[1]) * Math.cos(Math.toRadians(lat / 100000.0));
		int heading = (int) Math.round(Math.toDegrees(Math.atan2(east, b[0] - a[0])) + 360) % 360;
		sent.add(new int[] { lat, lon });
		return now + "," + lat + "," + lon + "," + speed + "," + heading + ",9";
	}

	public void stop() throws IOException {
		socket.close();
	}
}
