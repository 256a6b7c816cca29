package stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A stand-in for the product's server, for local runs and tests: it listens on 127.0.0.1 only,
 * on the ports of the program's "CUSTOM SERVER" entry (44003 raw socket, 44002 its fallback,
 * 44001 HTTP; 0 picks a free port), and answers the program's requests from the small city in
 * city.txt. Every port takes both forms the program writes: raw frames
 * [u32 length | 0x03000000][i64 client ms][node] answered with [u32 length][node], and an HTTP
 * POST of the node answered with a 200 and Content-Length. HTTP also serves the JSON service
 * (POST /cserver...) and the deep-link key check (POST .../auth/authenticate, always refused),
 * also as the host's HTTP proxy would pass them on (the whole URL in the request line).
 * It holds no real account, licence or purchase: log-in gives an anonymous session, requests it
 * does not know (purchase, trial, subscription among them) are refused with status 65.
 */
public class StandInServer {
	public static final int OK = 64, REFUSED = 65;
	private static StandInServer running;

	private final CityData city;
	private final List<ServerSocket> sockets = new ArrayList<>();
	private ServerSocket gateway; // port 80, while the carrier's gateway is asked (gateway())
	private volatile boolean stopped;
	private int sessions;
	private Node lastDestination; // for re-routes (ops 31/32)
	private final java.util.Map<Integer, Integer> rated = new java.util.HashMap<>(); // place id -> the user's rating (tenths)
	/** What it was sent, in order: "port op" for each request (the first op of its root). */
	public final List<String> received = java.util.Collections.synchronizedList(new ArrayList<>());
	/** The request bodies received, in order (what a run sent, read back by the job tests). */
	public final List<Node> requests = java.util.Collections.synchronizedList(new ArrayList<>());

	public StandInServer(CityData city) {
		this.city = city;
	}

	/** Starts the shared instance on the given ports (0 = any free port); returns it. */
	public static synchronized StandInServer start(int rawPort, int fallbackPort, int httpPort) throws IOException {
		stop();
		StandInServer s = new StandInServer(CityData.load(dataFile()));
		s.listen(rawPort);
		if (fallbackPort >= 0) s.listen(fallbackPort);
		s.listen(httpPort);
		running = s;
		return s;
	}

	public static synchronized void stop() {
		if (running != null) {
			running.stopped = true;
			for (ServerSocket ss : running.sockets) {
				try { ss.close(); } catch (IOException ignored) { }
			}
			try { if (running.gateway != null) running.gateway.close(); } catch (IOException ignored) { }
			running = null;
		}
	}

	/** Port of the raw socket (index 0), its fallback (1, if opened) and HTTP (last). */
	public int port(int index) {
		return sockets.get(index).getLocalPort();
	}

	public int httpPort() {
		return sockets.get(sockets.size() - 1).getLocalPort();
	}

	static Path dataFile() {
		String p = System.getProperty("stubs.data");
		if (p != null) return Paths.get(p);
		Path local = Paths.get("stubs", "stubs", "city.txt");
		if (Files.exists(local)) return local;
		try { // from target/test-classes back to the project folder
			Path classes = Paths.get(StandInServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			return classes.getParent().getParent().resolve(local);
		} catch (Exception e) {
			return local;
		}
	}

	public static void main(String[] args) throws Exception {
		int raw = args.length > 0 ? Integer.parseInt(args[0]) : 44003;
		int http = args.length > 1 ? Integer.parseInt(args[1]) : 44001;
		StandInServer s = start(raw, raw == 0 ? 0 : 44002, http);
		System.out.println("stand-in server on 127.0.0.1: raw " + s.port(0) + ", fallback " + s.port(1) + ", http " + s.httpPort());
		Thread.currentThread().join(); // the listeners are daemon threads: keep the process up
	}

	void listen(int port) throws IOException {
		sockets.add(accept(new ServerSocket(port, 50, InetAddress.getLoopbackAddress())));
	}

	/**
	 * Also answers the carrier's gateway (AndroidGatewaySocketConnector), whose hosts the JVM's
	 * hosts file (stubs/gateway.hosts, -Djdk.net.hosts.file) puts on this machine: its HTTP post on
	 * port 80 of 127.0.0.1. Another run on this machine may hold that port: this waits for it.
	 */
	public StandInServer gateway() throws IOException, InterruptedException {
		for (int tries = 0; gateway == null; tries++) {
			try {
				gateway = accept(new ServerSocket(80, 50, InetAddress.getLoopbackAddress()));
			} catch (java.net.BindException e) {
				if (tries == 1200) throw e;
				Thread.sleep(100);
			}
		}
		return this;
	}

	/** Serves each connection to ss on a thread of its own. */
	ServerSocket accept(ServerSocket ss) {
		Thread t = new Thread(() -> {
			while (!stopped) {
				try {
					Socket c = ss.accept();
					Thread w = new Thread(() -> serve(c), "stand-in-conn");
					w.setDaemon(true);
					w.start();
				} catch (IOException e) {
					if (stopped) return;
				}
			}
		}, "stand-in-" + ss.getLocalPort());
		t.setDaemon(true);
		t.start();
		return ss;
	}

	// ---- transport

	void serve(Socket c) {
		try (Socket sock = c) {
			DataInputStream in = new DataInputStream(sock.getInputStream());
			OutputStream out = sock.getOutputStream();
			while (!stopped) {
				byte[] head = new byte[4];
				try {
					in.readFully(head);
				} catch (EOFException e) {
					return;
				}
				if (new String(head, StandardCharsets.ISO_8859_1).equals("POST")) {
					serveHttp(in, out, sock.getLocalPort());
					return;
				}
				int len = Node.readInt(head, 0) & 0x00FFFFFF; // the top byte is the 0x03 tag
				in.readFully(new byte[8]); // client time
				byte[] body = new byte[len];
				in.readFully(body);
				note(sock.getLocalPort(), body);
				byte[] reply = answer(body);
				ByteArrayOutputStream o = new ByteArrayOutputStream();
				Node.putInt(o, reply.length);
				o.writeBytes(reply);
				out.write(o.toByteArray());
				out.flush();
			}
		} catch (IOException ignored) {
		}
	}

	void note(int port, byte[] body) {
		Node req = Node.parse(body);
		Node first = req == null ? null : req.kid(0);
		received.add(port + " " + (first == null ? -1 : first.l(0)));
	}

	void serveHttp(DataInputStream in, OutputStream out, int port) throws IOException {
		String path = readLine(in).trim().split(" ")[0];
		// through an HTTP proxy (the host's http.proxyHost setting) the request names the whole URL
		if (path.startsWith("http://")) path = path.substring(path.indexOf('/', 7) < 0 ? path.length() : path.indexOf('/', 7));
		int len = 0;
		for (String h; !(h = readLine(in)).isEmpty(); ) {
			if (h.toLowerCase(Locale.ROOT).startsWith("content-length:")) len = Integer.parseInt(h.substring(15).trim());
		}
		byte[] body = new byte[len];
		in.readFully(body);
		byte[] reply;
		String type = "application/octet-stream";
		if (path.contains("auth/authenticate")) {
			received.add(port + " " + path);
			type = "text/xml";
			reply = ("<response><code>DENIED</code><message>This server grants no keys</message></response>")
					.getBytes(StandardCharsets.UTF_8);
		} else if (path.startsWith("/cserver")) {
			type = "application/json";
			reply = json(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
		} else {
			note(port, body);
			reply = answer(body);
		}
		// Content-Length goes last: the program's own HTTP reader stops at the blank line after it.
		out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nConnection: close\r\nContent-Length: "
				+ reply.length + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.write(reply);
		out.flush();
	}

	static String readLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int ch; (ch = in.read()) != -1 && ch != '\n'; ) {
			if (ch != '\r') sb.append((char) ch);
		}
		return sb.toString();
	}

	/** JSON service: GetPtn has no carrier number to give (status 1); GetToken hands a token. */
	String json(String request) {
		boolean ptn = request.toLowerCase(Locale.ROOT).contains("getptn");
		String data = ptn ? "{\"ptn\":\"\",\"errorMsg\":\"no number known\",\"status\":1}"
				: "{\"token\":\"" + Integer.toHexString(request.hashCode()) + "\",\"port\":" + httpPort()
						+ ",\"shortCode\":\"\",\"destination\":\"\",\"errorMsg\":\"\",\"status\":0}";
		return "{\"multiData\":[{\"actionType\":\"" + (ptn ? "GetPtn" : "GetToken") + "\",\"data\":\""
				+ data.replace("\"", "\\\"") + "\"}]}";
	}

	// ---- requests

	/**
	 * A request is a root whose children are request bodies (op first, then strings and argument
	 * nodes) and optionally a fix block tagged 51; the reply root holds one node [0, op, status]
	 * per request op.
	 */
	synchronized byte[] answer(byte[] body) {
		Node req = Node.parse(body), root = new Node();
		if (req == null) return root.toBytes();
		Node fixes = null;
		List<Node> bodies = new ArrayList<>();
		for (Node k : req.kids) {
			if (k == null) continue;
			if (k.l(0) == 51) fixes = k;
			else bodies.add(k);
		}
		if (!bodies.isEmpty()) {
			requests.add(bodies.get(0));
			Node r;
			try {
				r = handle((int) bodies.get(0).l(0), bodies, fixes);
			} catch (RuntimeException e) {
				r = reply((int) bodies.get(0).l(0), REFUSED).s(String.valueOf(e));
			}
			root.add(r);
			if (r.l(1) == 1 && r.l(2) == OK) loginSections(root, r, bodies.get(0));
		}
		return root.toBytes();
	}

	static Node reply(int op, int status) {
		return new Node(0, op, status);
	}

	static int num(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	Node handle(int op, List<Node> bodies, Node fixes) {
		Node b = bodies.get(0);
		switch (op) {
		case 1: // log-in / registration (NavResponseParser)
			return logIn(op, b);
		case 501: // the line's number (RequestHandler.getLimit), asked of the carrier's gateway (port 80)
			if (city.gatewayLine == null) return reply(op, REFUSED).s("no line known");
			return reply(op, OK).add(new Node(62).s(city.gatewayLine));
		case 301: // user agent
			return reply(op, OK);
		case 303: // device id and session token
			return reply(op, OK).add(new Node().s("anon-device", "session-" + sessions));
		case 13: { // a place's address (ListPanel.attachItem): "1", the place record [28, lat, lon, ...]
			Node p = b.kid(0);
			if (p == null) return reply(op, REFUSED);
			if (p.l(1) == 0 && p.l(2) == 0) { // typed, no point: its name and street (SavedPlace strings 0, 1) looked up, in its city (2) if given
				String typed = (p.str(0) + " " + p.str(1)).trim();
				boolean here = p.str(2).isBlank() || CityData.matches(city.city, p.str(2));
				return addresses(op, here ? city.findAddress(typed) : new ArrayList<>(), fix(b, fixes), typed);
			}
			CityData.Hit h = city.reverse((int) p.l(1), (int) p.l(2));
			return reply(op, OK).add(address(h));
		}
		case 15: { // address search near a point (ListModel.searchNear -> ListPanel.submitSearch): text, text, lat, lon
			int lat = num(b.str(2), 0), lon = num(b.str(3), 0);
			return addresses(op, city.findAddress(b.str(0)), lat == 0 && lon == 0 ? fix(b, fixes) : new int[] { lat, lon }, b.str(0));
		}
		case 520: { // address search (ListPanel.sendText): text
			List<CityData.Hit> hits = city.findAddress(b.str(0));
			int start = num(b.str(2), 0), count = num(b.str(3), 10);
			Node r = reply(op, OK);
			r.longs.add(start + count < hits.size() ? 1L : 0L); // more available
			for (int i = start; i < hits.size() && i < start + count; i++) {
				r.add(address(hits.get(i)));
			}
			if (hits.isEmpty()) r.s("No address matches \"" + b.str(0) + "\" in " + city.city);
			return r;
		}
		case 322: { // the address at a point (ListPanel.notifyCoordinates): lat, lon
			int lat = num(b.str(0), Integer.MIN_VALUE), lon = num(b.str(1), Integer.MIN_VALUE);
			if (lat == Integer.MIN_VALUE || lon == Integer.MIN_VALUE) return reply(op, REFUSED);
			CityData.Hit h = city.reverse(lat, lon);
			// strings: the point answered and the radius (1e-5 degrees) within which the answer
			// holds (MapController.addCell, SessionState.isWithinLimit): up to the nearest crossing
			Node r = reply(op, OK).s("" + h.lat, "" + h.lon, "" + Math.max(1, city.nearestCrossing(h.lat, h.lon)));
			r.bin = line(h).getBytes(StandardCharsets.UTF_8); // kept as session record 10004
			return r;
		}
		case 407: { // place search (SearchRequest.sendSearchWithRouteTagged), see search()
			return search(op, b, fixes);
		}
		case 406: case 408: case 409: case 410: // a place's rating and entries (SearchRequest.measureItem...)
			return entries(op, b);
		case 405: // share a place (RequestHandler.addRequest): where, columns, values (the contacts)
			return share(op, b);
		case 415: // refer friends (RequestHandler.mergeLists): numbers picked before, typed contacts
			return refer(op, b);
		case 418: // feedback (RemoteCallHandler.calculate): kind, media id, caption, time; the trail
			return feedback(op, b, fixes);
		case 420: // an action dialog's recorded step (RequestSender): [step op, (flag)] clip type, clip; the pick
			return actionStep(op, b);
		case 33: { // route from the fix to a place (SessionChannel.sendBatch)
			Node to = b.kid(0);
			if (to == null) return reply(op, REFUSED);
			int[] f = fix(b, fixes);
			return route(op, f[0], f[1], to);
		}
		case 34: { // route between two places (SessionChannel.sendPair): to, from
			Node to = b.kid(0), from = b.kid(1);
			if (to == null || from == null) return reply(op, REFUSED);
			return route(op, (int) from.l(1), (int) from.l(2), to);
		}
		case 31: case 32: { // re-route from the fix to the last destination
			if (lastDestination == null) return reply(op, REFUSED);
			int[] f = fix(b, fixes);
			return route(op, f[0], f[1], lastDestination);
		}
		case 203: case 204: case 205: case 421: // map data: the streets as shapes
			return mapData(reply(op, OK), num(b.str(2), 1));
		case 38: // shapes only
			return reply(op, OK).add(shapes(streetLegs()));
		case 35: { // street names
			Node names = new Node(19);
			city.streets.keySet().forEach(names::s);
			return reply(op, OK).add(names);
		}
		case 207: case 208: { // places in a box: [value, lon1, lat1] and [value, lon2, lat2]
			Node b2 = bodies.size() > 1 ? bodies.get(1) : b;
			int lon1 = num(b.str(1), 0), lat1 = num(b.str(2), 0), lon2 = num(b2.str(1), 0), lat2 = num(b2.str(2), 0);
			Node list = new Node(OK);
			int i = 0;
			for (CityData.Place p : city.places) {
				if (p.lat >= Math.min(lat1, lat2) && p.lat <= Math.max(lat1, lat2) && p.lon >= Math.min(lon1, lon2) && p.lon <= Math.max(lon1, lon2)) {
					list.add(place(p, i++, (lat1 + lat2) / 2, (lon1 + lon2) / 2));
				}
			}
			return reply(op, OK).add(list);
		}
		case 212: // the browser's pages (ScriptPageViewer.requestPage, a page's request action)
			return reply(op, OK).add(guide(b));
		case 198: // map tiles (MessageExchange): [2 or 1243, tile key, level] pairs
			return tiles(op, b);
		case 201: // the entries along a route (RouteResult.computeRank: width, height, kind): its data has none
			return reply(op, OK).add(new Node(0));
		case 200: // a commute alert's route summary (AuxRequestHandler.load): 0, 0, 0, the alert id
			return commute(op, num(b.str(3), -1));
		default: // not served here, purchases, trials and subscriptions among them: unpaid
			return reply(op, REFUSED);
		}
	}

	/**
	 * The numbers of contact records [168, kind, style, id, type, count] (ConfigRecord.convert:
	 * strings name, number, names), or null when one is not ten digits.
	 */
	static List<String> numbers(Node contacts, List<String> out) {
		for (Node c : contacts == null ? List.<Node>of() : contacts.kids) {
			if (c == null || c.l(0) != 168) continue;
			if (!c.str(1).matches("\\d{10}")) return null;
			out.add(c.str(1));
		}
		return out;
	}

	/**
	 * Share: the place record [199, type, status, time, count] (PlaceRecord.load: name, note, key)
	 * goes to each contact's number. Refused with a reason without recipients or with a number
	 * that is not ten digits; the reply's string 0 says what was sent to whom.
	 */
	Node share(int op, Node b) {
		List<String> to = numbers(b.kid(2), new ArrayList<>());
		if (to == null || to.isEmpty()) return reply(op, REFUSED).s(to == null ? "A number is not ten digits" : "No recipients");
		Node where = b.kid(0);
		String what = where == null || where.str(0).isEmpty() ? "your location" : where.str(0);
		return reply(op, OK).s("Sent " + what + " to " + String.join(", ", to));
	}

	/**
	 * Refer: the numbers picked before (strings of node 0) and the typed contacts (node 1) are
	 * invited; the account's own number (table 86, string 0) or one not ten digits is refused.
	 */
	Node refer(int op, Node b) {
		List<String> to = new ArrayList<>(b.kid(0) == null ? List.of() : b.kid(0).strs);
		String own = "";
		for (Node k : b.kids) if (k != null && k.l(0) == 86) own = k.str(0);
		if (numbers(b.kid(1), to) == null || to.isEmpty()) return reply(op, REFUSED).s("No ten-digit numbers");
		if (to.contains(own)) return reply(op, REFUSED).s("That is your own number");
		return reply(op, OK).s("Invited " + String.join(", ", to));
	}

	/** Feedback: taken when it says something (a caption or a media id); the reply counts the trail's fixes. */
	Node feedback(int op, Node b, Node fixes) {
		if (b.str(1).isEmpty() && b.str(2).isEmpty()) return reply(op, REFUSED).s("Empty feedback");
		int trail = 0;
		for (Node k : b.kids) if (k != null && k.l(0) == 100) trail++;
		if (fixes != null) trail += fixes.kids.size();
		return reply(op, OK).s("Thanks: \"" + b.str(2) + "\" with " + trail + " points");
	}

	/**
	 * An action dialog's step: taken when it carries a recording. No speech is recognized here: the
	 * answer is one entry naming the clip (or the entry picked before, which the step carries), as
	 * a message record [28 ...] (SavedPlace.read) in the city; the signing step (0x1F5) answers
	 * with a line of text.
	 */
	Node actionStep(int op, Node b) {
		Node step = b.kid(0);
		if (step == null || step.bin == null || step.bin.length == 0) return reply(op, REFUSED).s("No recording");
		String subject = step.kid(0) != null ? step.kid(0).str(2) : step.bin.length + " bytes of " + step.str(0);
		Node entry = step.l(0) == 0x1F5 ? new Node().s(subject + " signed")
				: new Node().add(new Node(28, 0, 0, 0, 0, 0, 0, 0).s("", "", subject, city.city, "", "", "", ""));
		return reply(op, OK).add(new Node().add(entry));
	}

	/**
	 * The address records nearest the point first, [more = 0] (ListPanel.findByKey). A reply's
	 * strings are a message the address screens show instead of the list, with the
	 * doesn't-match command (AddressSearchPanel.showMatches, AddressPickerScreen.showAddresses):
	 * sent only when nothing matches.
	 */
	Node addresses(int op, List<CityData.Hit> hits, int[] at, String typed) {
		hits.sort((x, y) -> CityData.dist(at[0], at[1], x.lat, x.lon) - CityData.dist(at[0], at[1], y.lat, y.lon));
		Node r = reply(op, OK);
		r.longs.add(0L);
		for (CityData.Hit h : hits) r.add(address(h));
		if (hits.isEmpty()) r.s("No address matches \"" + typed + "\" in " + city.city);
		return r;
	}

	/**
	 * Place search. The strings: text, category id (PoiSearchPage.getRequestId: 0 or -1 = all
	 * places, else a category of section 31), limit (7230 at first, later the value the last reply
	 * gave), search mode, page size, first result, then seven map view fields when searching
	 * around the map, mode, sort, tab, task flag, tag. The place searched around is the body's
	 * child [28, lat, lon, ...] (the location's record, SavedPlace.setProperties), else the fix,
	 * else the city centre. The reply holds [197, 64, results left after this page, limit] with
	 * one record per place (SearchRequest.processPacket, SearchResultsPanel).
	 */
	Node search(int op, Node b, Node fixes) {
		int category = num(b.str(1), -1), count = num(b.str(4), 45), start = Math.max(0, num(b.str(5), 0));
		int[] at = null;
		for (Node k : b.kids) {
			if (k != null && k.l(0) == 28 && (k.l(1) != 0 || k.l(2) != 0)) { at = new int[] { (int) k.l(1), (int) k.l(2) }; break; }
		}
		if (at == null) at = fix(b, fixes);
		List<CityData.Place> found = city.findPlaces(b.str(0), category > 0 ? category : 0, at[0], at[1]);
		int end = Math.min(found.size(), start + Math.max(count, 0));
		Node list = new Node(197, OK, Math.max(0, found.size() - end), num(b.str(2), 0));
		for (int i = start; i < end; i++) list.add(place(found.get(i), i, at[0], at[1]));
		return reply(op, OK).add(list);
	}

	/**
	 * A place's rating and entries, the place named by its id (the stamp of its search record,
	 * string 0), as SearchRequest reads them (ItemSelectorScreen): 406 the rating record [192, id,
	 * 0, the user's rating, 0, 0, entry count] with name, category, address; 408 the entries from
	 * string 1 up to string 2, each [191, entry id, stars in tenths] with its author and text; 409 the entry
	 * string 1 names, [193, entry id, stars in tenths] with text, date, author; 410 keeps the user's rating
	 * (string 1, in tenths of a star) and answers [number of ratings].
	 */
	Node entries(int op, Node b) {
		int id = num(b.str(0), 0);
		if (id < 1 || id > city.places.size()) return reply(op, REFUSED).s("No such place");
		CityData.Place p = city.places.get(id - 1);
		Node r = reply(op, OK);
		switch (op) {
		case 406:
			return r.add(new Node(192, id, 0, rated.getOrDefault(id, 0), 0, 0, p.entries.size()).s(p.name, title(p.category), p.address));
		case 408:
			for (int i = Math.max(0, num(b.str(1), 0)); i < p.entries.size() && i < num(b.str(2), 10); i++) {
				CityData.Entry e = p.entries.get(i);
				r.add(new Node(191, i + 1, e.stars * 10).s(e.author + ": " + e.text));
			}
			return r;
		case 409: {
			int n = num(b.str(1), 0);
			if (n < 1 || n > p.entries.size()) return reply(op, REFUSED).s("No such entry");
			CityData.Entry e = p.entries.get(n - 1);
			return r.add(new Node(193, n, e.stars * 10).s(e.text, e.date, e.author));
		}
		default:
			rated.put(id, Math.max(0, Math.min(50, num(b.str(1), 0))));
			return r.add(new Node(p.entries.size() + 1));
		}
	}

	/** The fix sent with a request: a body entry [100, lat, lon, time], else the newest fix of block 51, else the city centre. */
	int[] fix(Node body, Node fixes) {
		for (Node k : body.kids) {
			if (k != null && k.l(0) == 100) return new int[] { (int) k.l(1), (int) k.l(2) };
		}
		if (fixes != null && fixes.kid(0) != null && fixes.kid(0).longs.size() >= 3) { // [time, lat, lon, ...] (SignalState.setSource)
			return new int[] { (int) fixes.kid(0).l(1), (int) fixes.kid(0).l(2) };
		}
		long lat = 0, lon = 0;
		for (int[] n : city.nodes.values()) { lat += n[0]; lon += n[1]; }
		return new int[] { (int) (lat / city.nodes.size()), (int) (lon / city.nodes.size()) };
	}

	/**
	 * Log-in / registration: an anonymous account for the number and code sent (strings 0 and 1),
	 * unless the data refuses the line; then 65, with the reason as the reply's message (string 0).
	 */
	Node logIn(int op, Node b) {
		String reason = city.refusedLines.get(b.str(0).trim());
		if (reason != null) return reply(op, REFUSED).s("The line " + b.str(0).trim() + " " + reason + ".");
		String who = b.str(0).isEmpty() ? "anonymous" : b.str(0);
		int n = ++sessions;
		String id = Integer.toHexString((who + n).hashCode());
		return reply(op, OK).s("secret-" + id, "key-" + Integer.toHexString(who.hashCode()), "anon-" + Integer.toHexString(who.hashCode()), "session-" + n + "-" + id);
	}

	// ---- the browser's pages

	/**
	 * The city guide: a bundle (its name as string 0, its pages as children) of script pages as
	 * TreeLoader.parseUnit reads them: [0, 0, 0, 0, 0, version, flags (1 kept on back, 4
	 * visible)] with title, container label, encoding, form title; children [100] the page's data
	 * (a node per item: its name, its value as child 0), [98] its elements (3 a label: caption,
	 * text; 2 a button whose [88] holds its action), [101] its script lines as the Lexer reads them.
	 * An action [888] (name, label, the page it opens) holds [level 1 = select, depth] and its
	 * steps [native call, mode 2 = stop on failure] (result name, input names). The position page
	 * is made from the fix its request (the page's data "ask": [212] "Position") carries as its
	 * first child (a node [time, lat, lon], as NavMenuScreen writes it for call 10006).
	 */
	Node guide(Node body) {
		int[] centre = fix(new Node(), null);
		Node fix = body.str(0).equals("Position") ? body.kid(0) : null; // the position page's own request
		List<Node> menu = new ArrayList<>();
		menu.add(label(city.city, ""));
		menu.add(button("Places", "Places"));
		menu.add(button("Where am I?", "Position", step(10006, "fix"), step(10001, "", "ask", "fix")));
		menu.add(button("Map of the centre", "", step(9003, "", "centre")));
		menu.add(button("Write to us", "", step(10007, "", "mail", "subject")));
		menu.add(button("Close the guide", "", step(10002, "", "question"), step(9002, "")));
		menu.add(button("Routes (event 11)", "", step(9011, "")));
		menu.add(button("Routes (event 26)", "", step(9012, "")));
		Node data = new Node(100).add(item("ask", new Node(212).s("Position"))).add(item("centre", new Node(0, centre[0], centre[1])))
				.add(item("mail", new Node().s("guide@stand-in.example"))).add(item("subject", new Node().s(city.city + " guide")))
				.add(item("question", new Node().s("Close the city guide?")));
		Node guide = new Node().s("guide").add(page("Menu", city.city + " guide", menu, data,
				"int places = " + city.places.size(),
				"func onLoad()",
				"  Page.setComponentAttribute(\"" + city.city + "\", \"defaultString\", System.toString(places) + \" places\")",
				"  return SUCCESS",
				"endfunc"));
		List<Node> places = new ArrayList<>();
		Node points = new Node(100);
		for (int i = 0; i < city.places.size(); i++) {
			CityData.Place p = city.places.get(i);
			places.add(button(p.name, "", step(9003, "", "p" + i)));
			points.add(item("p" + i, new Node(0, p.lat, p.lon)));
		}
		guide.add(page("Places", "Places", places, points));
		List<Node> position = new ArrayList<>();
		if (fix == null || fix.longs.size() < 3) {
			position.add(label("Position unknown", ""));
			return guide.add(page("Position", "Your position", position, new Node(100)));
		}
		int lat = (int) fix.l(1), lon = (int) fix.l(2);
		position.add(label("Latitude", ""));
		position.add(label("Longitude", ""));
		position.add(label("Near", line(city.reverse(lat, lon))));
		position.add(button("Show on map", "", step(9003, "", "here")));
		return guide.add(page("Position", "Your position", position, new Node(100).add(item("here", new Node(0, lat, lon))),
				"int lat = " + lat,
				"int lon = " + lon,
				"func degrees(int v)",
				"  string sign = \"\"",
				"  if v < 0 then",
				"    sign = \"-\"",
				"    v = -v",
				"  endif",
				"  int frac = v % 100000",
				"  string pad = \"\"",
				"  int scale = 10000",
				"  while frac < scale && scale > 1",
				"    pad = pad + \"0\"",
				"    scale = scale / 10",
				"  endwhile",
				"  return sign + System.toString(v / 100000) + \".\" + pad + System.toString(frac)",
				"endfunc",
				"func onLoad()",
				"  Page.setComponentAttribute(\"Latitude\", \"defaultString\", degrees(lat))",
				"  Page.setComponentAttribute(\"Longitude\", \"defaultString\", degrees(lon))",
				"  return SUCCESS",
				"endfunc"));
	}

	static Node page(String title, String heading, List<Node> elements, Node data, String... script) {
		Node body = new Node(98);
		elements.forEach(body::add);
		Node page = new Node(0, 0, 0, 0, 0, 1, 5).s(title, "", "UTF-8", heading).add(data).add(body);
		if (script.length > 0) page.add(new Node(101).s("script").s(script));
		return page;
	}

	static Node label(String caption, String text) {
		return new Node(3, 0, 0, 0, 0, 0, 0, 0, 0, 0).s(caption, text, "");
	}

	static Node button(String caption, String opens, Node... steps) {
		Node list = new Node();
		for (Node st : steps) list.add(st);
		Node action = new Node(888).s(caption, caption, opens).add(new Node(1, 11).s(caption)).add(list);
		return new Node(2, 0, 0, 0, 0, 0, 0, 0, 0).s(caption, "").add(new Node(88).add(action));
	}

	static Node step(int call, String result, String... inputs) {
		return new Node(call, 2).s(result).s(inputs);
	}

	static Node item(String name, Node value) {
		return new Node().s(name).add(value);
	}

	// ---- reply nodes

	/**
	 * The sections a log-in reply adds: the user (118) and the session (120), which
	 * RouteController keeps at session (2, 5) and (2, 6) and later requests carry in their table
	 * [85]; the place categories (31) and the search suggestions (216), each only when the version
	 * the program holds differs from the data's. The program sends the versions it keeps in its
	 * request's profile table [87] (session strings (3, j): 4 the categories', 19 the
	 * suggestions'). No subscription window (189): the account is unpaid.
	 */
	void loginSections(Node root, Node login, Node body) {
		root.add(new Node(118).s(login.str(2))).add(new Node(120).s(login.str(3)));
		Node profile = null;
		for (Node k : body.kids) {
			if (k != null && k.l(0) == 87) profile = k;
		}
		String held31 = profile == null ? "" : profile.str(4), held216 = profile == null ? "" : profile.str(19);
		Node tree = categoryTree(), words = suggestions(), forms = addressTemplates(body);
		if (!tree.str(0).equals(held31)) root.add(tree);
		if (!words.str(0).equals(held216)) root.add(words);
		if (profile == null || !forms.str(0).equals(profile.str(11))) root.add(forms);
		Node config = settings();
		if (!config.str(0).equals(profile == null ? "" : profile.str(5))) root.add(config);
		List<String[]> got = city.received.get(body.str(0).trim()), recent = new ArrayList<>();
		for (String name : city.recent.getOrDefault(body.str(0).trim(), List.of())) recent.add(new String[] { name, "" });
		if (got != null) root.add(places(27, 2, got));
		if (!recent.isEmpty()) root.add(places(52, 0, recent));
	}

	/**
	 * The account's place lists, which RouteController hands to the address book (long 1 their
	 * time, kept in record 10003): section 27 the received addresses (BookmarkManager.handleSync
	 * mode 5, its list of others' places), here the places city.txt's I lines give the line logging
	 * in, type 2 (a place) with who sent it; section 52 the recent ones (mode 4, kept with the
	 * account's own as "My Favorites"), the H lines, type 0. Each [199, type, status 0, id, folder
	 * count] (PlaceRecord) with name, note, key, the folders it is in and who sent it, holding the
	 * place (SavedRecord).
	 */
	Node places(int section, int type, List<String[]> got) {
		int[] at = fix(new Node(), null);
		Node list = new Node(section, System.currentTimeMillis());
		for (String[] g : got) {
			CityData.Place p = city.place(g[0]);
			list.add(new Node(199, type, 0, city.places.indexOf(p) + 1, 0).s(p.name, "", "", g[1]).add(place(p, 0, at[0], at[1])));
		}
		return list;
	}

	/**
	 * Section 161 (RouteController hands it to the region table, StringTable.save, which keeps
	 * string 0 as the version at (3, 11)): per locale, [0] named by it holding the address forms
	 * of its countries as key/value strings (LayoutSpec). Here the city's country, under the
	 * locale the request's table [83] carries (string 4, session (0, 4)).
	 */
	Node addressTemplates(Node body) {
		String locale = "";
		for (Node k : body.kids) {
			if (k != null && k.l(0) == 83) locale = k.str(4);
		}
		Node list = new Node(161).s(version(city.template));
		list.add(new Node(0).s(locale).add(new Node().s(city.template.toArray(new String[0]))));
		return list;
	}

	/**
	 * Section 101 (RouteController keeps it as the settings registry, ConfigTable.add, its string 0
	 * as the version at (3, 5)): child 0 lists the groups, [0, index...] with strings "", "name|id|id"
	 * (ConfigTable.decodeAttributes); each further child is a setting, [id, value...] with its name
	 * and the choices' labels (ConfigTable.decodeItems), from city.txt's G and O lines.
	 */
	Node settings() {
		List<String> all = new ArrayList<>();
		Node groups = new Node(0).s("");
		for (String[] g : city.settingGroups) {
			groups.longs.add((long) num(g[0], 0));
			groups.s(g[1] + "|" + g[2].trim().replace(' ', '|'));
			all.add(String.join(";", g));
		}
		List<Node> items = new ArrayList<>();
		for (String[] r : city.settings) {
			Node item = new Node(num(r[0], 0)).s(r[1]);
			for (int i = 2; i < r.length; i++) {
				int eq = r[i].indexOf('=');
				item.longs.add((long) num(r[i].substring(0, eq), 0));
				item.s(r[i].substring(eq + 1));
			}
			items.add(item);
			all.add(String.join(";", r));
		}
		Node config = new Node(101).s(version(all)).add(groups);
		items.forEach(config::add);
		return config;
	}

	static String version(List<String> values) {
		return Integer.toHexString(values.hashCode());
	}

	/**
	 * Section 216 (RouteController keeps it as session record 216, its string 0 as the version at
	 * (3, 19)): the words the search field suggests as they are typed (RecentSearchCache
	 * .loadSuggestions reads string 0 of each child), here the places' names.
	 */
	Node suggestions() {
		List<String> names = new ArrayList<>();
		for (CityData.Place p : city.places) names.add(p.name);
		Node list = new Node(216).s(version(names));
		for (String n : names) list.add(new Node(0).s(n));
		return list;
	}

	/**
	 * Section 31 of the log-in reply (RouteController keeps it as session record 31, its string 0
	 * as the tree's version at (3, 4)): the place categories, one child each, [0, id, 0, flags]
	 * with the name as string 0 (SearchResultsPanel.addTreeNodes; flag 8 would hide a category
	 * from restricted accounts). Child 0 is the category a search starts in
	 * (RecentSearchCache.loadSettingsResult): here all places (id 0, no filter); the categories of
	 * city.txt follow as ids 1, 2 ... in their order there.
	 */
	Node categoryTree() {
		List<String> names = city.categories();
		Node tree = new Node(31).s(version(names));
		tree.add(new Node(0, 0, 0, 0).s("All places"));
		for (int i = 0; i < names.size(); i++) {
			tree.add(new Node(0, i + 1, 0, 0).s(title(names.get(i))));
		}
		return tree;
	}

	static String title(String s) {
		return s.isEmpty() ? s : s.substring(0, 1).toUpperCase(Locale.ROOT) + s.substring(1);
	}

	String line(CityData.Hit h) {
		return (h.label.isEmpty() ? "" : h.label + ", ") + h.address + ", " + city.city;
	}

	/** An address as the program's place record: 28, lat, lon, 5 flags; label, address, city, state, time, zip, phone, country. */
	Node address(CityData.Hit h) {
		return new Node(28, h.lat, h.lon, 0, 0, 0, 0, 0).s(h.label, h.address, city.city, city.state, "0", city.zip, "", city.country);
	}

	/**
	 * A place as the program's record in full form (SavedRecord): [196, type (its rating in tenths
	 * of a star, drawn as five stars), active, selected, stamp (the place's id), count] holding the record [30, index, distance, enabled, 0] whose strings are key,
	 * name, phone, description (here the category), target, web address, source, with the address
	 * inside. The distance is in the program's length unit, a 1e-5 degree of latitude, which
	 * DisplayFormatter.formatLong turns into meters or feet.
	 */
	Node place(CityData.Place p, int index, int lat, int lon) {
		CityData.Hit h = city.hit(p.name, p.address, p.lat, p.lon);
		Node rec = new Node(30, index, CityData.units(CityData.dist(lat, lon, p.lat, p.lon)), 1, 0).s("", p.name, p.phone, title(p.category), "", "", "")
				.add(address(h));
		return new Node(196, CityData.rating(p), 1, 0, city.places.indexOf(p) + 1, 0).add(rec);
	}

	/**
	 * The route summary of the commute the alert id names (city.txt, A lines), as RouteResult
	 * reads it: [id, length, time] holding one route [55, length, speed, free speed, 0, length,
	 * length, seconds, time] (GroupNode; speeds in length units an hour, the rows' colour is their
	 * ratio) whose strings are its name and the streets it takes, no incidents.
	 */
	Node commute(int op, long id) {
		String[] c = city.commutes.get(id);
		CityData.Place from = c == null ? null : city.place(c[1]), to = c == null ? null : city.place(c[2]);
		if (from == null || to == null) return reply(op, REFUSED);
		int meters = 0;
		Node route = new Node().s(c[0]);
		for (CityData.Leg l : city.route(from.lat, from.lon, to.lat, to.lon)) {
			meters += l.meters;
			if (l.meters > 0) route.s(l.street);
		}
		long now = System.currentTimeMillis(), seconds = meters * 18 / 100; // about 20 km/h, as the routes
		long length = CityData.units(meters);
		route.longs.addAll(List.of(55L, length, (long) CityData.units(20000), (long) CityData.units(40000), 0L, length, length, seconds, now));
		return reply(op, OK).add(new Node(id, CityData.units(meters), now).add(route));
	}

	/**
	 * A route reply. A route between two places (op 34, the route module's summary) answers
	 * 68, the status the program shows such a route for (SessionChannel state 2, which
	 * BaseHandler.handleMenuCommand shows); a route from the fix answers 64 (state 1, which
	 * guidance starts on). A point outside the city has no route: refused.
	 */
	Node route(int op, int lat1, int lon1, Node to) {
		lastDestination = to;
		List<CityData.Leg> legs = city.route(lat1, lon1, (int) to.l(1), (int) to.l(2));
		if (legs == null) return reply(op, REFUSED).s("No route to this destination");
		return mapData(reply(op, op == 34 ? 68 : OK), 1, legs);
	}

	Node mapData(Node r, int id) {
		return mapData(r, id, streetLegs());
	}

	List<CityData.Leg> streetLegs() {
		List<CityData.Leg> legs = new ArrayList<>();
		city.streets.forEach((name, ids) -> {
			CityData.Leg l = new CityData.Leg();
			l.street = name;
			for (int i = 0; i < ids.length; i++) {
				int[] pt = city.nodes.get(ids[i]);
				l.points.add(pt);
				if (i > 0) l.meters += CityData.dist(l.points.get(i - 1)[0], l.points.get(i - 1)[1], pt[0], pt[1]);
			}
			legs.add(l);
		});
		return legs;
	}

	/**
	 * Strips, shapes and result type as SessionChannel.parseResponse reads them: [15, id] holding
	 * the strip [2, id, time, meters, seconds] with one layer [3, n, 0, 0, 0, length, speed, kind]
	 * (strings: street, instruction; blob: its shape id; child: its prompts) per leg; [18] with the shapes; [8, 0].
	 * A layer's length is in the program's length unit and its speed in those units per 10 s
	 * (SegmentSchedule.findCell takes length * 10 / speed as seconds): 50, about 20 km/h. Its kind
	 * is the maneuver the program draws and names (UiFactory's turn images, RouteSummaryPage's
	 * turn texts; a run of kind 0 folds into the step after it): see KINDS.
	 */
	Node mapData(Node r, int id, List<CityData.Leg> legs) {
		int meters = 0;
		for (CityData.Leg l : legs) meters += l.meters;
		Node strip = new Node(2, id, System.currentTimeMillis(), meters, meters * 18 / 100); // about 20 km/h in the centre
		for (int i = 0; i < legs.size(); i++) {
			CityData.Leg l = legs.get(i);
			Node layer = new Node(3, i, 0, 0, 0, CityData.units(l.meters), 50, KINDS[l.turn]).s(l.street, instruction(l));
			ByteArrayOutputStream ids = new ByteArrayOutputStream();
			Node.putInt(ids, i + 1);
			layer.bin = ids.toByteArray();
			strip.add(layer.add(prompts(l)));
		}
		return r.add(new Node(15, id).add(strip)).add(shapes(legs)).add(new Node(8, 0));
	}

	/**
	 * Map tiles as MessageExchange.processPacket takes them: one child per requested tile,
	 * [2 (VectorUnmarshaller.TYPE_NORMAL), key, level] carrying the tile (tile()).
	 */
	Node tiles(int op, Node b) {
		Node r = reply(op, OK);
		for (Node k : b.kids) {
			if (k != null && k.longs.size() >= 3 && (k.l(0) == 2 || k.l(0) == 0x4db)) {
				Node t = new Node(2, k.l(1), k.l(2));
				t.bin = tile(k.l(1), (int) k.l(2));
				r.add(t);
			}
		}
		return r;
	}

	/**
	 * One tile in VectorUnmarshaller's form: a type byte; key, level, shift, flags, street count
	 * and point count as varints; the base point (lat, lon: two 4-byte ints) and a scale shift
	 * (0); then each street crossing the tile: its road class negated (roadClass), its name (varint length, UTF-8),
	 * a 2-byte point count and its points as varints, lat then lon, the first from the base and
	 * the rest from the point before. The key holds the tile's column above bit 24 and its row
	 * below (MercatorProjection.packTileKey); a tile is 64 << level units of the 2^25 Mercator
	 * world wide (pixelToTile).
	 */
	byte[] tile(long key, int level) {
		int shift = 6 + level;
		long tx = key >> 24 & 0xFFFFFF, ty = key & 0xFFFFFF;
		int lonW = xToLon(tx << shift), lonE = xToLon(tx + 1 << shift);
		int latN = yToLat(ty << shift), latS = yToLat(ty + 1 << shift);
		List<CityData.Leg> in = new ArrayList<>();
		for (CityData.Leg l : streetLegs()) {
			for (int i = 1; i < l.points.size(); i++) { // a piece whose box meets the tile's
				int[] p = l.points.get(i - 1), q = l.points.get(i);
				if (Math.max(p[0], q[0]) >= latS && Math.min(p[0], q[0]) <= latN
						&& Math.max(p[1], q[1]) >= lonW && Math.min(p[1], q[1]) <= lonE) { in.add(l); break; }
			}
		}
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(0);
		for (long v : new long[] { key, level, 0, 0, in.size(), 0 }) Node.putVar(o, v);
		if (in.isEmpty()) return o.toByteArray();
		Node.putInt(o, latS);
		Node.putInt(o, lonW);
		o.write(0);
		for (CityData.Leg l : in) {
			o.write(-roadClass(level)); // negative: its points are ints (RenderState.ready)
			byte[] name = l.street.getBytes(StandardCharsets.UTF_8);
			Node.putVar(o, name.length);
			o.writeBytes(name);
			o.write(l.points.size() & 0xFF);
			o.write(l.points.size() >> 8);
			int lat = latS, lon = lonW;
			for (int[] p : l.points) {
				Node.putVar(o, p[0] - lat);
				Node.putVar(o, p[1] - lon);
				lat = p[0];
				lon = p[1];
			}
		}
		return o.toByteArray();
	}

	/**
	 * The road class the streets go as in a tile of this level: 13 (a street) where the map draws
	 * that class, else the first class it draws there (its line styles, TrackModel.levelLimits: a
	 * row per level, a column per class of ZoomTables.TABLE1, -1 not drawn); the widest level draws
	 * none.
	 */
	static int roadClass(int level) {
		int[] styles = unnamed.TrackModel.levelLimits[Math.min(level, unnamed.TrackModel.levelLimits.length - 1)];
		if (styles[13 - unnamed.ZoomTables.TABLE1[0]] >= 0) return 13;
		for (int c = 0; c < styles.length; c++)
			if (styles[c] >= 0) return unnamed.ZoomTables.TABLE1[c];
		return 13;
	}

	/** Mercator X and Y of a 2^25 world (MercatorProjection) back to longitude and latitude, 1e-5 degrees. */
	static int xToLon(long x) {
		return (int) ((x - (1L << 24)) * 36000000L / (1L << 25));
	}

	static int yToLat(long y) {
		return (int) Math.round(Math.toDegrees(2 * Math.atan(Math.exp(((1L << 24) - y) * 2 * Math.PI / (1L << 25))) - Math.PI / 2) * 100000);
	}

	/**
	 * The program's maneuver kind of each CityData turn (depart/straight, right, left, u-turn,
	 * arrive): 0 goes straight on (image 103), 3 turns right (image 101), 5 left (101 mirrored),
	 * 4 turns back (106), 21 ends the route.
	 */
	static final int[] KINDS = { 0, 3, 5, 4, 21 };

	/**
	 * A row's own voice prompts as SessionChannel.parseCell and NavVoicePrompts read them: the
	 * layer's first child holds three lists, spoken as the step begins (depth 3) and as the
	 * maneuver into it nears (depth 2, then 1), each of [0x21, clip] tags; 0x1e2 is the clip the
	 * code leads a maneuver's prompt with (NavVoicePrompts.attributesFor). A straight-on step
	 * announces nothing ahead.
	 */
	static Node prompts(CityData.Leg l) {
		Node lists = new Node();
		for (int i = 0; i < 3; i++) lists.add(i == 0 || l.turn != 0 ? new Node().add(new Node(0x21, 0x1e2)) : new Node());
		return lists;
	}

	static String instruction(CityData.Leg l) {
		String[] verbs = { "Continue on ", "Turn right onto ", "Turn left onto ", "Make a U-turn onto ", "Arrive at " };
		return verbs[l.turn] + l.street + (l.meters > 0 ? " for " + l.meters + " m" : "");
	}

	/**
	 * [18] holding a node whose blob is the shape records (header byte, 4-byte id, two skipped
	 * bytes, priority, mode, 2-byte count of further points, first point as two 4-byte ints x = lat,
	 * y = lon as a fix gives them (PathMatcher.projectSegment), then deltas of 1 to 3 bytes), and a
	 * node with the id table and the street names.
	 */
	static Node shapes(List<CityData.Leg> legs) {
		ByteArrayOutputStream o = new ByteArrayOutputStream(), ids = new ByteArrayOutputStream();
		Node names = new Node();
		for (int i = 0; i < legs.size(); i++) {
			CityData.Leg l = legs.get(i);
			o.write(0xC1); // 4-byte id, 1-byte skipped fields, 2-byte count
			Node.putInt(o, i + 1);
			o.write(0);
			o.write(0);
			o.write(-128); // priority 0
			o.write(l.turn);
			int n = l.points.size() - 1;
			o.write(n & 0xFF);
			o.write(n >> 8);
			int x = l.points.get(0)[0], y = l.points.get(0)[1];
			Node.putInt(o, x);
			Node.putInt(o, y);
			for (int k = 1; k <= n; k++) {
				int[] pt = l.points.get(k);
				delta(o, pt[0] - x);
				delta(o, pt[1] - y);
				x = pt[0];
				y = pt[1];
			}
			Node.putInt(ids, i + 1);
			names.s(l.street);
		}
		Node shapeBlob = new Node();
		shapeBlob.bin = o.toByteArray();
		names.bin = ids.toByteArray();
		return new Node(18).add(shapeBlob).add(names);
	}

	static void delta(ByteArrayOutputStream o, int v) {
		if (v >= -64 && v <= 63) {
			o.write(v << 1);
		} else {
			int w = v >= -8192 && v <= 8191 ? (v << 2) | 1 : (v << 2) | 3;
			int n = v >= -8192 && v <= 8191 ? 2 : 3;
			for (int i = 0; i < n; i++, w >>= 8) o.write(w & 0xFF);
		}
	}
}
