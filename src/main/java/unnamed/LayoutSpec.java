package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads key/value string pairs from a DataStream into layout fields.
 */
public class LayoutSpec implements RouteInfo {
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
	private String state1;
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
		state1 = "";
		code = "";
	}
	/**
	 * Walks the strings as key and value pairs, each known key consuming the next string. An
	 * unknown key consumes nothing, so its value is then tried as a key. A null stream gives null.
	 */
	public static RouteInfo parse(DataStream stream) {
		if (stream != null) {
			LayoutSpec instruction = new LayoutSpec();
			// Holds plain text values seen so far for the fim mappings, so fim resolves only keys
			// that come before it. a1s, ccl, smi, smx, asl, zmi, zmx, zid and hec are never stored
			// here.
			Hashtable<String, String> dataMap = new Hashtable<String, String>();
			for (int i = 0; i < stream.getPosition(); i++) {
				String s = stream.getStringAt(i);
				
				if (s.equals(idKey)) {
					instruction.id = stream.getStringAt(++i);
					dataMap.put(idKey,stream.getStringAt(i));
				} else if (s.equals(cnKey)) {
					instruction.name = stream.getStringAt(++i);
					dataMap.put(cnKey,stream.getStringAt(i));
				} else if (s.equals(a1lKey)) {
					instruction.label = stream.getStringAt(++i);
					dataMap.put(a1lKey,stream.getStringAt(i));
				} else if (s.equals(a1sKey)) {
					// Numeric values use parseInt, so a non-numeric value throws out of parse.
					instruction.valid = Integer
							.parseInt(stream.getStringAt(++i)) == 1;
				} else if (s.equals(a2lKey)) {
					instruction.secondaryLabel = stream.getStringAt(++i);
					dataMap.put(a2lKey,stream.getStringAt(i));
				} else if (s.equals(cilKey)) {
					instruction.image = stream.getStringAt(++i);
					dataMap.put(cilKey,stream.getStringAt(i));
				} else if (s.equals(cclKey)) {
					// Splits on '#': "a##b#" gives [a, "", b]; empty middle parts stay, a trailing
					// empty part is dropped.
					String str = stream.getStringAt(++i);
					Vector<String> vector = new Vector<String>();
					while (str.indexOf("#") != -1) {
						int a = str.indexOf("#");
						String s1 = str.substring(0, a);
						str = str.substring(str.indexOf("#") + 1);
						vector.addElement(s1);
					}
					if (str != null && str.length() != 0) {
						vector.addElement(str);
					}
					instruction.choices = vector;
				} else if (s.equals(stlKey)) {
					instruction.style = stream.getStringAt(++i);
					dataMap.put(stlKey,stream.getStringAt(i));
				} else if (s.equals(smiKey)) {
					instruction.minSize = Integer
							.parseInt(stream.getStringAt(++i));
				} else if (s.equals(smxKey)) {
					instruction.maxSize = Integer
							.parseInt(stream.getStringAt(++i));
				} else if (s.equals(aslKey)) {
					Vector<String> vector1 = new Vector<String>();
					String s2 = stream.getStringAt(++i);
					while (s2.indexOf("#") != -1) {
						String s3 = s2.substring(0, s2.indexOf("#"));
						s2 = s2.substring(s2.indexOf("#") + 1);
						vector1.addElement(s3);
					}
					if (s2 != null && s2.length() != 0) {
						vector1.addElement(s2);
					}
					instruction.values = vector1;
				} else if (s.equals(contlKey)) {
					instruction.hint = stream.getStringAt(++i);
					dataMap.put(contlKey, stream.getStringAt(i));
				} else if (s.equals(zilKey)) {
					instruction.icon = stream.getStringAt(++i);
					dataMap.put(zilKey, stream.getStringAt(i));
				} else if (s.equals(zmiKey)) {
					instruction.minZoom = Integer.parseInt(stream.getStringAt(++i));
				} else if (s.equals(zmxKey)) {
					instruction.maxZoom = Integer.parseInt(stream.getStringAt(++i));
				} else if (s.equals(zidKey)) {
					instruction.zoomEnabled = Integer.parseInt(stream.getStringAt(++i)) == 1;
				} else if (s.equals(ctlKey)) {
					instruction.text = stream.getStringAt(++i);
					dataMap.put(ctlKey,stream.getStringAt(i));
				} else if (s.equals(hecKey)) {
					String str1 = stream.getStringAt(++i);
					// Splits on the two characters backslash and n, not a newline. "H\nS\nF\nD"
					// gives header H, subheader S, footer F, description D; description is set
					// only with exactly three separators, and text after fewer is dropped.
					if (str1 != null && str1.length() > 0 && str1.indexOf("\\n") == -1 ) {
						instruction.header = str1;
					} else if (str1.indexOf("\\n") != -1) {
						int k = 0;
						while (str1.indexOf("\\n") != -1) {
							if (k == 0) {
								instruction.header = str1.substring(0,str1.indexOf("\\n"));
							} else if (k == 1) {
								instruction.subheader = str1.substring(0,str1.indexOf("\\n"));
							} else if (k == 2) {
								instruction.footer = str1.substring(0,str1.indexOf("\\n"));
							}
							str1 = str1.substring(str1.indexOf("\\n") + 2);
							k++;
						}
						if (k == 3) {
							instruction.description = str1;
						}
					}
				} else if (s.equals(s1lKey)) {
					instruction.state1 = stream.getStringAt(++i);
					dataMap.put(s1lKey, stream.getStringAt(i));
				} else if (s.equals(s2lKey)) {
					instruction.code = stream.getStringAt(++i);
					dataMap.put(s2lKey,stream.getStringAt(i));
				} else if (s.equals(fimKey)) {
					// Entries are split on '#' and trimmed. Without any '#' the whole value is one
					// entry; otherwise text after the last '#' is dropped.
					String str2 = stream.getStringAt(++i);
					Vector<String> vector2 = new Vector<String>();
					if (str2.indexOf("#") != -1) {
						while (str2.indexOf("#") != -1) {
							String s5 = str2.substring(0, str2.indexOf("#"));
							str2 = str2.substring(str2.indexOf("#") + 1);
							vector2.addElement(s5.trim());
						}
					} else {
						vector2.addElement(str2);
					}
					
					Vector<String[][]> v = new Vector<String[][]>();
					for (int j = 0; j < vector2.size(); j++) {
						String s7 = (String) vector2.elementAt(j);
						if(s7.indexOf(":")!=-1){
							// Pair of key lists left and right of ':', each key replaced by its
							// stored value. In a comma list an unknown key becomes "", but a lone
							// unknown key leaves that side null. With only i=7 stored, "i,cn:i"
							// gives [["7",""],["7"]]. Entries without ':' are skipped.
							String[][] slabels = new String[2][];
							
							String a = s7.substring(0,s7.indexOf(":"));
							String b = s7.substring(s7.indexOf(":")+1);
							
							if(a.indexOf(",") != -1) {
								Vector<String> v2 = new Vector<String>();
								while (a.indexOf(",") != -1) {
									String temp = a.substring(0, a.indexOf(","));
									a = a.substring(a.indexOf(",") + 1);
									v2.addElement(temp.trim());
								}
								v2.addElement(a.trim());
								String[] sks = new String[v2.size()];
								for (int k = 0; k < v2.size(); k++) {
									String key = (String)v2.elementAt(k);
									if(dataMap.containsKey(key)) {
										sks[k] = (String) dataMap.get(key); 
									} else {
										sks[k] = "";
									}
								}
								
								slabels[0] = sks;
							} else {
								if(dataMap.containsKey(a)) {
									slabels[0] =  new String[] {(String) dataMap.get(a)};
								}
							}
							
							if(b.indexOf(",") != -1) {
								Vector<String> v2 = new Vector<String>();
								while (b.indexOf(",") != -1) {
									String temp = b.substring(0, b.indexOf(","));
									b = b.substring(b.indexOf(",") + 1);
									v2.addElement(temp.trim());
								}
								v2.addElement(b.trim());
								String[] sks = new String[v2.size()];
								for (int k = 0; k < v2.size(); k++) {
									String key = (String)v2.elementAt(k);
									if(dataMap.containsKey(key)) {
										sks[k] = (String) dataMap.get(key); 
									} else {
										sks[k] = "";
									}
								}
								
								slabels[1] = sks;
							} else {
								if(dataMap.containsKey(b)) {
									slabels[1] = new String[] {(String) dataMap.get(b)};
								}
							}
							
							v.addElement(slabels);
						}
					}
					instruction.mappings = v;
					// A later fim sees only values stored after this one.
					dataMap.clear();
				} else if (s.equals(ctlaKey)) {
					// Takes every remaining string and ends parsing, so nothing after ctl_a is
					// read as a key.
					Vector<String> vector3 = new Vector<String>();
					i+=1;
					while (i < stream.getPosition()) {
						vector3.addElement(stream.getStringAt(i));
						i++;
					}
					if (!vector3.isEmpty()) {
						instruction.extras = vector3;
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

	/**
	 * Getters do not follow field names: getName returns id, getDescription name, getCount
	 * maxZoom, getPriority maxSize, getLink description.
	 */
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

	@Override
	public String getLink() {
		return description;
	}

	@Override
	public String getNote() {
		return state1;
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
