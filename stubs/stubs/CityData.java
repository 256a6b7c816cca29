package stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the stand-in for the product's server (see StandInServer): the small city it serves,
 * read from city.txt (crossings, streets through them, places, commute alerts' routes), with address matching, place
 * search near a point and shortest routes along the streets. Points are degrees x 100000, as the
 * program sends them.
 */
public class CityData {
	public String city = "", state = "", country = "", zip = "";
	public final Map<Integer, int[]> nodes = new LinkedHashMap<>(); // id -> {lat, lon}
	public final Map<String, int[]> streets = new LinkedHashMap<>(); // name -> crossing ids
	public final List<Place> places = new ArrayList<>();
	public final List<String> template = new ArrayList<>(); // the address form: key, value, ...
	public final Map<String, String> refusedLines = new HashMap<>(); // number -> why the log-in is refused
	public final Map<Long, String[]> commutes = new HashMap<>(); // alert id -> {name, from place, to place}
	// the program's settings (log-in section 101): groups {index, name, setting ids} and settings
	// {id, name, value=label...}, as the G and O lines give them
	public final List<String[]> settingGroups = new ArrayList<>(), settings = new ArrayList<>();
	public final Map<String, List<String[]>> received = new HashMap<>(); // number -> {place, who sent it}
	public String gatewayLine; // the number the carrier's gateway finds for this device (op 501), as the L line gives it
	public final Map<String, List<String>> recent = new HashMap<>(); // number -> the places it went to lately

	public static class Place {
		public String name, category, address, phone;
		public int lat, lon;
		public final List<Entry> entries = new ArrayList<>(); // what visitors wrote, with their stars
	}

	/** One visitor's entry on a place: stars 0-5, author, date, text. */
	public static class Entry {
		public int stars;
		public String author, date, text;
	}

	/** A found address: label, street address, point. */
	public static class Hit {
		public String label, address;
		public int lat, lon;
	}

	/** One maneuver of a route: the street followed, the turn onto it, its points and length. */
	public static class Leg {
		public String street;
		public int turn; // 0 depart/straight, 1 right, 2 left, 3 u-turn, 4 arrive
		public List<int[]> points = new ArrayList<>();
		public int meters;
	}

	public static CityData load(Path file) throws IOException {
		CityData d = new CityData();
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) continue;
			String rest = line.substring(2).trim();
			switch (line.charAt(0)) {
			case 'C': {
				String[] f = rest.split("\\|");
				d.city = f[0]; d.state = f[1]; d.country = f[2]; d.zip = f[3];
				break;
			}
			case 'N': {
				String[] f = rest.split("\\s+");
				d.nodes.put(Integer.parseInt(f[0]), new int[] { deg(f[1]), deg(f[2]) });
				break;
			}
			case 'S': {
				int c = rest.lastIndexOf(':');
				d.streets.put(rest.substring(0, c).trim(),
						Arrays.stream(rest.substring(c + 1).trim().split("\\s+")).mapToInt(Integer::parseInt).toArray());
				break;
			}
			case 'A':
				for (String kv : rest.split("\\|")) d.template.addAll(Arrays.asList(kv.split("=", 2)));
				break;
			case 'E': {
				String[] f = rest.split("\\|");
				Entry e = new Entry();
				e.stars = Integer.parseInt(f[1]); e.author = f[2]; e.date = f[3]; e.text = f[4];
				d.places.stream().filter(p -> p.name.equals(f[0])).findFirst().orElseThrow().entries.add(e);
				break;
			}
			case 'L': d.gatewayLine = rest.trim(); break;
			case 'G': d.settingGroups.add(rest.split(";")); break;
			case 'O': d.settings.add(rest.split(";")); break;
			case 'P': {
				String[] f = rest.split("\\|");
				Place p = new Place();
				p.name = f[0]; p.category = f[1]; p.address = f[2];
				p.lat = deg(f[3]); p.lon = deg(f[4]); p.phone = f[5];
				d.places.add(p);
				break;
			}
			case 'R': {
				String[] f = rest.split("\\|");
				d.refusedLines.put(f[0].trim(), f[1].trim());
				break;
			}
			case 'I': {
				String[] f = rest.split("\\|");
				d.received.computeIfAbsent(f[0].trim(), k -> new ArrayList<>()).add(new String[] { f[1].trim(), f[2].trim() });
				break;
			}
			case 'H': {
				String[] f = rest.split("\\|");
				d.recent.computeIfAbsent(f[0].trim(), k -> new ArrayList<>()).add(f[1].trim());
				break;
			}
			case 'K': {
				String[] f = rest.split("\\|");
				d.commutes.put(Long.parseLong(f[0]), new String[] { f[1], f[2], f[3] });
				break;
			}
			}
		}
		return d;
	}

	/** A place's rating in tenths of a star (0-50): the mean of its entries' stars, 0 without entries. */
	public static int rating(Place p) {
		return p.entries.isEmpty() ? 0 : (int) Math.round(p.entries.stream().mapToInt(e -> e.stars).average().orElse(0) * 10);
	}

	static int deg(String s) {
		return (int) Math.round(Double.parseDouble(s) * 100000);
	}

	static String norm(String s) {
		return Normalizer.normalize(s == null ? "" : s, Normalizer.Form.NFD).replaceAll("\\p{M}", "")
				.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9 ]", " ").replaceAll("\\s+", " ").trim();
	}

	/** True when every word of the query is found in the text (accents and case ignored). */
	static boolean matches(String text, String query) {
		String t = " " + norm(text) + " ";
		for (String w : norm(query).split(" ")) {
			if (!w.isEmpty() && !t.contains(w)) return false;
		}
		return !norm(query).isEmpty();
	}

	/** Meters between two points. */
	public static int dist(int lat1, int lon1, int lat2, int lon2) {
		double k = Math.PI / 180 / 100000, dLat = (lat2 - lat1) * k, dLon = (lon2 - lon1) * k;
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1 * k) * Math.cos(lat2 * k) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return (int) Math.round(12742000 * Math.asin(Math.sqrt(a)));
	}

	/** Meters in the program's length unit: a 1e-5 degree of latitude, 1.11319 m. */
	public static int units(int meters) {
		return (int) Math.round(meters / 1.11319);
	}

	/**
	 * Address search: places whose name or address hold the words, and streets whose name holds the
	 * words left after a leading house number; the number places the point along the street (100
	 * a block).
	 */
	public List<Hit> findAddress(String query) {
		List<Hit> out = new ArrayList<>();
		for (Place p : places) {
			if (matches(p.name + " " + p.address, query)) out.add(hit(p.name, p.address, p.lat, p.lon));
		}
		String q = query.trim();
		int number = -1;
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("^(\\d+)\\s+(.*)$").matcher(q);
		if (m.matches()) {
			number = Integer.parseInt(m.group(1));
			q = m.group(2);
		}
		boolean numbered = number >= 0;
		for (Map.Entry<String, int[]> s : streets.entrySet()) {
			if (!matches(s.getKey(), q)) continue;
			int[] ids = s.getValue();
			// without a number the middle of the street, so the address still starts with a number
			int no = numbered ? number : (ids.length - 1) * 50;
			double at = Math.min(no / 100.0, ids.length - 1);
			int i = (int) Math.min(Math.floor(at), ids.length - 2);
			double f = at - i;
			int[] a = nodes.get(ids[i]), b = nodes.get(ids[i + 1]);
			String addr = no + " " + s.getKey();
			out.add(hit("", addr, (int) Math.round(a[0] + f * (b[0] - a[0])), (int) Math.round(a[1] + f * (b[1] - a[1]))));
		}
		return out;
	}

	Hit hit(String label, String address, int lat, int lon) {
		Hit h = new Hit();
		h.label = label; h.address = address; h.lat = lat; h.lon = lon;
		return h;
	}

	/** The nearest street address to a point: its street and the house number by position. */
	public Hit reverse(int lat, int lon) {
		Hit best = null;
		int bestD = Integer.MAX_VALUE;
		for (Map.Entry<String, int[]> s : streets.entrySet()) {
			int[] ids = s.getValue();
			for (int i = 0; i + 1 < ids.length; i++) {
				int[] a = nodes.get(ids[i]), b = nodes.get(ids[i + 1]);
				for (int k = 0; k <= 10; k++) {
					int pl = a[0] + (b[0] - a[0]) * k / 10, po = a[1] + (b[1] - a[1]) * k / 10;
					int dd = dist(lat, lon, pl, po);
					if (dd < bestD) {
						bestD = dd;
						best = hit("", (i * 100 + k * 10) + " " + s.getKey(), pl, po);
					}
				}
			}
		}
		return best;
	}

	/**
	 * Places near a point whose name or category hold the words (all when the text is empty), in
	 * category number category (1 = the first of categories(); 0 = any), nearest first.
	 */
	public List<Place> findPlaces(String text, int category, int lat, int lon) {
		List<Place> out = new ArrayList<>();
		String only = category > 0 && category <= categories().size() ? categories().get(category - 1) : null;
		for (Place p : places) {
			if (only != null && !only.equals(p.category)) continue;
			if (text == null || norm(text).isEmpty() || matches(p.name + " " + p.category, text)) out.add(p);
		}
		out.sort((a, b) -> dist(lat, lon, a.lat, a.lon) - dist(lat, lon, b.lat, b.lon));
		return out;
	}

	/** The place categories in their order of first appearance; category id n (from 1) is entry n - 1. */
	public List<String> categories() {
		List<String> out = new ArrayList<>();
		for (Place p : places) {
			if (!out.contains(p.category)) out.add(p.category);
		}
		return out;
	}

	/** Distance from a point to the nearest crossing, in the points' own units (1e-5 degrees). */
	public int nearestCrossing(int lat, int lon) {
		double best = Double.MAX_VALUE;
		for (int[] n : nodes.values()) best = Math.min(best, Math.hypot(n[0] - lat, n[1] - lon));
		return (int) Math.round(best);
	}

	int nearestNode(int lat, int lon) {
		int best = -1, bestD = Integer.MAX_VALUE;
		for (Map.Entry<Integer, int[]> n : nodes.entrySet()) {
			int dd = dist(lat, lon, n.getValue()[0], n.getValue()[1]);
			if (dd < bestD) { bestD = dd; best = n.getKey(); }
		}
		return best;
	}

	/** The place of the given name, or null. */
	public Place place(String name) {
		for (Place p : places) {
			if (p.name.equals(name)) return p;
		}
		return null;
	}

	/** How far from its streets (meters to the nearest crossing) a point still counts as in the city. */
	static final int REACH = 300;

	/**
	 * Shortest way along the streets between the crossings nearest to the two points, as legs;
	 * null when either point lies outside the city (farther than REACH from its crossings).
	 */
	public List<Leg> route(int lat1, int lon1, int lat2, int lon2) {
		int from = nearestNode(lat1, lon1), to = nearestNode(lat2, lon2);
		if (dist(lat1, lon1, nodes.get(from)[0], nodes.get(from)[1]) > REACH || dist(lat2, lon2, nodes.get(to)[0], nodes.get(to)[1]) > REACH) return null;
		Map<Integer, Integer> best = new HashMap<>(), prev = new HashMap<>();
		Map<Integer, String> via = new HashMap<>();
		List<Integer> open = new ArrayList<>(List.of(from));
		best.put(from, 0);
		while (!open.isEmpty()) {
			open.sort((a, b) -> best.get(a) - best.get(b));
			int u = open.remove(0);
			if (u == to) break;
			for (Map.Entry<String, int[]> s : streets.entrySet()) {
				int[] ids = s.getValue();
				for (int i = 0; i < ids.length; i++) {
					if (ids[i] != u) continue;
					for (int j = i - 1; j <= i + 1; j += 2) {
						if (j < 0 || j >= ids.length) continue;
						int v = ids[j], nd = best.get(u) + dist(nodes.get(u)[0], nodes.get(u)[1], nodes.get(v)[0], nodes.get(v)[1]);
						if (nd < best.getOrDefault(v, Integer.MAX_VALUE)) {
							best.put(v, nd); prev.put(v, u); via.put(v, s.getKey());
							if (!open.contains(v)) open.add(v);
						}
					}
				}
			}
		}
		List<Integer> path = new ArrayList<>();
		for (Integer n = to; n != null; n = prev.get(n)) path.add(0, n);
		List<Leg> legs = new ArrayList<>();
		Leg leg = null;
		for (int i = 1; i < path.size(); i++) {
			String street = via.get(path.get(i));
			int[] a = nodes.get(path.get(i - 1)), b = nodes.get(path.get(i));
			if (leg == null || !leg.street.equals(street)) {
				Leg next = new Leg();
				next.street = street;
				next.points.add(a);
				next.turn = leg == null ? 0 : turn(leg.points.get(leg.points.size() - 2), a, b);
				legs.add(leg = next);
			}
			leg.points.add(b);
			leg.meters += dist(a[0], a[1], b[0], b[1]);
		}
		Leg end = new Leg();
		int[] last = nodes.get(to);
		end.street = legs.isEmpty() ? reverse(last[0], last[1]).address : legs.get(legs.size() - 1).street;
		end.turn = 4;
		end.points.add(last);
		legs.add(end);
		return legs;
	}

	/** Turn at b coming from a and going to c, by the sign of the cross product (x = lon, y = lat). */
	static int turn(int[] a, int[] b, int[] c) {
		long x1 = b[1] - a[1], y1 = b[0] - a[0], x2 = c[1] - b[1], y2 = c[0] - b[0];
		long cross = x1 * y2 - y1 * x2, dot = x1 * x2 + y1 * y2;
		if (Math.abs(cross) * 4 < Math.abs(dot)) return dot >= 0 ? 0 : 3;
		return cross < 0 ? 1 : 2;
	}
}
