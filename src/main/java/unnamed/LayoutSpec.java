/*
 * Builds a RouteInfo from a DataStream of alternating key and value strings. parse walks the
 * stream, matches each key against fixed short codes and stores the value that follows in a field.
 * Some values are turned into ints or booleans, and some are split on '#' into Vectors. Plain
 * string values are also kept in a temporary map so that a later "fim" entry can turn key codes
 * into their values. The getters expose the fields under RouteInfo names that differ from the
 * field names, e.g. getName returns id and getIconUrl returns label.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads key/value string pairs from a DataStream into layout fields.
 */
public class LayoutSpec implements RouteInfo {
	/**
	 * Each key string is compared with equals against these codes; the values are plain statics,
	 * not constants.
	 */
	private static String idKey = "i";
    private static String cnKey = "cn";
    private static String a1lKey = "a1l";
    private static String a1sKey = "a1s";
    private static String a2lKey = "a2l";
    private static String cilKey = "cil";
    private static String cclKey = "ccl";
    private static String stlKey = "stl";
    private static String smiKey = "smi";
    private static String smxKey = "smx";
    private static String aslKey = "asl";
    private static String contlKey = "contl";
    private static String zilKey = "zil";
    private static String zmiKey = "zmi";
    private static String zmxKey = "zmx";
    private static String zidKey = "zid";
    private static String ctlKey = "ctl";
    private static String hecKey = "hec";
    private static String s1lKey = "s1l";
    private static String s2lKey = "s2l";
    private static String fimKey = "fim";
    private static String ctlaKey = "ctl_a";
		
	private String id;
	private String name;
	private int minZoom;
	private int minSize;
	private Vector choices;
	private String label;
	private String secondaryLabel;
	private boolean valid = true;
	private int maxSize;
	private String note;
	private String description;
	private Vector extras;
	private Vector values;
	private Vector mappings;
	private String hint;
	private String icon;
	private int maxZoom;
	private boolean zoomEnabled;
	private String header;
	private String subheader;
	private String footer;
	private String code;
	private String tooltip;
	public String image;
	public String text;
	public String style;
	
	/**
	 * Every String field starts empty, but the Vector fields (choices, values, extras, mappings)
	 * stay null unless their keys appear in the stream.
	 */
	public LayoutSpec() {
		id = "";
		name = "";
		minZoom = 0;
		label = "";
		secondaryLabel = "";
		image = "";
		hint = "";
		icon = "";
		maxZoom = 0;
		zoomEnabled = true;
		style = "";
		maxSize = 0;
		minSize = 0;
		text = "";
		header = "";
		subheader = "";
		footer = "";
		tooltip = "";
		description = "";
		note = "";
		code = "";
	}
	/**
	 * A null stream returns null instead of an empty LayoutSpec.
	 */
	public static RouteInfo parse(DataStream stream) {
		if (stream != null) {
			LayoutSpec instruction = new LayoutSpec();
			// Holds the string values seen so far. Only keys that appear before a "fim" entry can
			// be resolved by it, and it is cleared after each "fim".
			Hashtable<String, String> dataMap = new Hashtable<String, String>();
			// getPosition is used as the number of strings. A matched key moves i onto its value
			// with ++i, and the loop's i++ then moves to the next key. A key that matches no code
			// moves i by one only, so its value is then tested as a key.
			for (int i = 0; i < stream.getPosition(); i++) {
				String keyName = stream.getStringAt(i);
				
				if (keyName.equals(idKey)) {
					instruction.id = stream.getStringAt(++i);
					dataMap.put(idKey,stream.getStringAt(i));
				} else if (keyName.equals(cnKey)) {
					instruction.name = stream.getStringAt(++i);
					dataMap.put(cnKey,stream.getStringAt(i));
				} else if (keyName.equals(a1lKey)) {
					instruction.label = stream.getStringAt(++i);
					dataMap.put(a1lKey,stream.getStringAt(i));
				} else if (keyName.equals(a1sKey)) {
					// Only the number 1 gives true; text that isn't a number throws
					// NumberFormatException out of parse.
					instruction.valid = Integer
							.parseInt(stream.getStringAt(++i)) == 1;
				} else if (keyName.equals(a2lKey)) {
					instruction.secondaryLabel = stream.getStringAt(++i);
					dataMap.put(a2lKey,stream.getStringAt(i));
				} else if (keyName.equals(cilKey)) {
					instruction.image = stream.getStringAt(++i);
					dataMap.put(cilKey,stream.getStringAt(i));
				} else if (keyName.equals(cclKey)) {
					// Splits on '#', and an empty last piece is dropped: "a#b#" gives [a, b],
					// while "a##b" gives [a, "", b].
					String rest = stream.getStringAt(++i);
					Vector<String> choices = new Vector<String>();
					while (rest.indexOf("#") != -1) {
						int hashIndex = rest.indexOf("#");
						String part = rest.substring(0, hashIndex);
						rest = rest.substring(rest.indexOf("#") + 1);
						choices.addElement(part);
					}
					if (rest != null && rest.length() != 0) {
						choices.addElement(rest);
					}
					instruction.choices = choices;
				} else if (keyName.equals(stlKey)) {
					instruction.style = stream.getStringAt(++i);
					dataMap.put(stlKey,stream.getStringAt(i));
				} else if (keyName.equals(smiKey)) {
					instruction.minSize = Integer
							.parseInt(stream.getStringAt(++i));
				} else if (keyName.equals(smxKey)) {
					instruction.maxSize = Integer
							.parseInt(stream.getStringAt(++i));
				} else if (keyName.equals(aslKey)) {
					// The same '#' split as for "ccl", stored as values and returned by getRoutes.
					Vector<String> values = new Vector<String>();
					String rest = stream.getStringAt(++i);
					while (rest.indexOf("#") != -1) {
						String part = rest.substring(0, rest.indexOf("#"));
						rest = rest.substring(rest.indexOf("#") + 1);
						values.addElement(part);
					}
					if (rest != null && rest.length() != 0) {
						values.addElement(rest);
					}
					instruction.values = values;
				} else if (keyName.equals(contlKey)) {
					instruction.hint = stream.getStringAt(++i);
					dataMap.put(contlKey, stream.getStringAt(i));
				} else if (keyName.equals(zilKey)) {
					instruction.icon = stream.getStringAt(++i);
					dataMap.put(zilKey, stream.getStringAt(i));
				} else if (keyName.equals(zmiKey)) {
					instruction.minZoom = Integer.parseInt(stream.getStringAt(++i));
				} else if (keyName.equals(zmxKey)) {
					instruction.maxZoom = Integer.parseInt(stream.getStringAt(++i));
				} else if (keyName.equals(zidKey)) {
					// zoomEnabled defaults to true, but once "zid" is present only a value of 1
					// keeps it true.
					instruction.zoomEnabled = Integer.parseInt(stream.getStringAt(++i)) == 1;
				} else if (keyName.equals(ctlKey)) {
					instruction.text = stream.getStringAt(++i);
					dataMap.put(ctlKey,stream.getStringAt(i));
				} else if (keyName.equals(hecKey)) {
					// The separator is the two characters backslash and n. Without one, the whole
					// text is the header. With separators, the first three pieces go to header,
					// subheader and footer, and the rest becomes description only when there are
					// exactly three separators. E.g. "A\nB\nC\nD" gives header A, subheader B,
					// footer C, description D, while "A\nB" gives header A and drops B.
					String text = stream.getStringAt(++i);
					if (text != null && text.length() > 0 && text.indexOf("\\n") == -1 ) {
						instruction.header = text;
					} else if (text.indexOf("\\n") != -1) {
						int k = 0;
						while (text.indexOf("\\n") != -1) {
							if (k == 0) {
								instruction.header = text.substring(0,text.indexOf("\\n"));
							} else if (k == 1) {
								instruction.subheader = text.substring(0,text.indexOf("\\n"));
							} else if (k == 2) {
								instruction.footer = text.substring(0,text.indexOf("\\n"));
							}
							// Adding 2 skips both characters of the backslash-n pair.
							text = text.substring(text.indexOf("\\n") + 2);
							k++;
						}
						if (k == 3) {
							instruction.description = text;
						}
					}
				} else if (keyName.equals(s1lKey)) {
					instruction.note = stream.getStringAt(++i);
					dataMap.put(s1lKey, stream.getStringAt(i));
				} else if (keyName.equals(s2lKey)) {
					instruction.code = stream.getStringAt(++i);
					dataMap.put(s2lKey,stream.getStringAt(i));
				} else if (keyName.equals(fimKey)) {
					// The value is a list of "left:right" entries, where each side is one key code
					// or a comma list of codes. When a '#' is present, only pieces ending in '#'
					// are kept, so "cn:i#x" keeps "cn:i" and drops "x". Without any '#', the whole
					// value is one entry and is not trimmed.
					String rest = stream.getStringAt(++i);
					Vector<String> entries = new Vector<String>();
					if (rest.indexOf("#") != -1) {
						while (rest.indexOf("#") != -1) {
							String entry = rest.substring(0, rest.indexOf("#"));
							rest = rest.substring(rest.indexOf("#") + 1);
							entries.addElement(entry.trim());
						}
					} else {
						entries.addElement(rest);
					}
					
					Vector<String[][]> mappings = new Vector<String[][]>();
					for (int j = 0; j < entries.size(); j++) {
						String entry = (String) entries.elementAt(j);
						// Entries without ':' are skipped. Each mapping holds two String arrays:
						// the left values and the right values.
						if(entry.indexOf(":")!=-1){
							String[][] labelPair = new String[2][];
							
							String left = entry.substring(0,entry.indexOf(":"));
							String right = entry.substring(entry.indexOf(":")+1);
							
							// In a comma list an unknown code becomes "", but a single unknown
							// code leaves that side null. E.g. with i="7" and cn="N", "i,zz:cn"
							// gives [["7",""],["N"]].
							if(left.indexOf(",") != -1) {
								Vector<String> keys = new Vector<String>();
								while (left.indexOf(",") != -1) {
									String piece = left.substring(0, left.indexOf(","));
									left = left.substring(left.indexOf(",") + 1);
									keys.addElement(piece.trim());
								}
								keys.addElement(left.trim());
								String[] labels = new String[keys.size()];
								for (int k = 0; k < keys.size(); k++) {
									String key = (String)keys.elementAt(k);
									if(dataMap.containsKey(key)) {
										labels[k] = (String) dataMap.get(key); 
									} else {
										labels[k] = "";
									}
								}
								
								labelPair[0] = labels;
							} else {
								if(dataMap.containsKey(left)) {
									labelPair[0] =  new String[] {(String) dataMap.get(left)};
								}
							}
							
							if(right.indexOf(",") != -1) {
								Vector<String> keys = new Vector<String>();
								while (right.indexOf(",") != -1) {
									String piece = right.substring(0, right.indexOf(","));
									right = right.substring(right.indexOf(",") + 1);
									keys.addElement(piece.trim());
								}
								keys.addElement(right.trim());
								String[] labels = new String[keys.size()];
								for (int k = 0; k < keys.size(); k++) {
									String key = (String)keys.elementAt(k);
									if(dataMap.containsKey(key)) {
										labels[k] = (String) dataMap.get(key); 
									} else {
										labels[k] = "";
									}
								}
								
								labelPair[1] = labels;
							} else {
								if(dataMap.containsKey(right)) {
									labelPair[1] = new String[] {(String) dataMap.get(right)};
								}
							}
							
							mappings.addElement(labelPair);
						}
					}
					instruction.mappings = mappings;
					// Clearing here means a second "fim" entry can resolve only the keys that come
					// after the first one.
					dataMap.clear();
				} else if (keyName.equals(ctlaKey)) {
					// Takes every remaining string as extras and stops parsing, so any keys after
					// "ctl_a" are never read. If nothing follows, extras stays null.
					Vector<String> extras = new Vector<String>();
					i+=1;
					while (i < stream.getPosition()) {
						extras.addElement(stream.getStringAt(i));
						i++;
					}
					if (!extras.isEmpty()) {
						instruction.extras = extras;
					}
					break;
				}

				continue;
			}

			return instruction;
		} else {
			return null;
		}
	}

	@Override
	public String getName() {
		return id;
	}

	@Override
	public String getDescription() {
		return name;
	}

	@Override
	public boolean isVisible() {
		return valid;
	}

	@Override
	public String getIconUrl() {
		return label;
	}

	@Override
	public String getSubtitle() {
		return image;
	}

	@Override
	public Vector getEntries() {
		return choices;
	}

	@Override
	public String getColor() {
		return hint;
	}

	@Override
	public String getHeading() {
		return icon;
	}

	/**
	 * Returns maxZoom from "zmx"; minZoom is parsed but no getter here returns it.
	 */
	@Override
	public int getCount() {
		return maxZoom;
	}

	@Override
	public boolean isLocked() {
		return zoomEnabled;
	}

	@Override
	public String getCategory() {
		return style;
	}

	@Override
	public int getPriority() {
		return maxSize;
	}

	@Override
	public String getHint() {
		return text;
	}

	/**
	 * Returns the text after the third separator of "hec", as parsed above.
	 */
	@Override
	public String getLink() {
		return description;
	}

	@Override
	public String getNote() {
		return note;
	}

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public Vector getRoutes() {
		return values;
	}

	@Override
	public Vector getSteps() {
		return extras;
	}

	@Override
	public Vector getAlternatives() {
		return mappings;
	}
}
