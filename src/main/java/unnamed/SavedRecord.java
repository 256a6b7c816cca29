/*
 * Writes itself as nested DataStreams and reads itself back. setCallback writes a header tagged
 * 196 with type, flags, timestamp and count, then appends the body from encode, then appends a
 * block tagged 252 of key, type and value entries when properties exist. The constructor reverses
 * this: a stream starting with 196 has its header read, its body read from the first child, and
 * its properties read from the first later child tagged 252. Any other stream is read directly as
 * a body by decode.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Record that reads itself from and writes itself to a DataStream,
 * together with an optional table of typed properties.
 */
public class SavedRecord
		implements PlaceItem {
	private String name;
	private String summary = "";
	private String detail = "";
	private String source;
	private String target;
	private String category;
	private boolean enabled;
	private int level;
	private String extra;
	private int index = -1;
	private byte[] payload;
	private RatingRecord owner;
	public int priority;
	private Message child;
	public long timestamp = 0L;
	public int type;
	public boolean active;
	public boolean selected;
	private Hashtable properties;
	public int count;

	/**
	 * These codes are written into the stream and read back by the constructor's switch, so the
	 * two must agree. Any other value type gets -1 and is skipped on write.
	 */
	public static int typeCodeOf(Object value) {
		int type;
		if (value instanceof Boolean) {
			type = 0;
		} else if (value instanceof Integer) {
			type = 1;
		} else if (value instanceof Long) {
			type = 2;
		} else if (value instanceof String) {
			type = 3;
		} else if (value instanceof byte[]) {
			type = 4;
		} else {
			type = -1;
		}
		return type;
	}

	public SavedRecord(
			DataStream parser,
			EntryProvider origin) {
		// Reads the same order setCallback writes: tag, type, active, selected, timestamp, count.
		if (parser != null
				&& parser.getLongAt(0) == 196L) {
			type = (int) parser
					.getLongAt(1);
			active = (1 == (int) parser
					.getLongAt(2));
			selected = (1 == (int) parser
					.getLongAt(3));
			timestamp = parser.getLongAt(4);
			count = (int) parser
					.getLongAt(5);
			decode(parser.skip(0), origin);
			// Only the first child tagged 252 is read, because of the break. An empty block
			// returns at once and leaves properties null.
			int childCount = parser.getCapacity();
			for (int childIndex = 1; childIndex < childCount; childIndex++) {
				DataStream subParser = parser
						.skip(childIndex);
				if (subParser != null
						&& subParser.getLongAt(0) == 252L) {
					if (subParser.getCapacity() == 0)
						return;
					properties = new Hashtable();
					for (int propIndex = 0;
							propIndex < subParser.getCapacity();
							propIndex++) {
						DataStream propParser = subParser
								.skip(propIndex);
						// Entries with no key string or no type long are skipped. The key is
						// string 0, the type code is long 0 and the value is long 1.
						if (propParser.getPosition() > 0
								&& propParser.getSize() > 0) {
							String key = propParser
									.getStringAt(0);
							switch ((int) propParser.getLongAt(0)) {
							case 0:
								// 1 means true, and any other number reads as false.
								if (propParser.getSize() > 1) {
									boolean bool = (1 == (int) propParser
											.getLongAt(1));
									properties.put(
											key,
											new Boolean(bool));
								}
								break;
							case 1:
								if (propParser.getSize() > 1) {
									int value = (int) propParser
											.getLongAt(1);
									properties.put(
											key,
											new Integer(value));
								}
								break;
							case 2:
								if (propParser.getSize() > 1) {
									long value = propParser
											.getLongAt(1);
									properties.put(
											key,
											new Long(value));
								}
								break;
							case 3:
								// Needs more than one string because string 0 is the key.
								if (propParser.getPosition() > 1)
									properties.put(
											key,
											propParser.getStringAt(1));
								break;
							case 4:
								if (propParser.getBytes() != null)
									properties.put(
											key,
											propParser.getBytes());
								break;
							}
						}
					}
					break;
				}
			}
		} else {
			if (parser != null) {
				decode(parser, origin);
			}
		}
	}

	private DataStream encode(StreamFactory encoder) {
		DataStream out = encoder.getBuffer();
		// Long 0 is the tag 30; decode starts reading longs at position 1, so it skips it.
		out.putLong(30L);
		out.putLong((long) index);
		out.putLong((long) level);
		out.putLong(enabled ? 1L : 0L);
		out.putLong((long) priority);
		out.putString(name);
		out.putString(summary);
		out.putString(detail);
		out.putString(source);
		out.putString(target);
		out.putString(category);
		out.putString(extra);
		// A buffer is always taken, but it is only filled and appended when a child exists. decode
		// rebuilds the child from the first nested stream through origin.getFor.
		DataStream child = encoder.getBuffer();
		if (this.child != null) {
			this.child.setProperties(child);
			out.append(child);
		}
		return out;
	}

	/**
	 * Strings are read only while getPosition allows and longs only while getSize allows, so a
	 * short stream leaves the later fields unchanged. E.g. a stream with 3 strings sets name,
	 * summary and detail, and source through extra stay null; with no longs, index stays -1.
	 */
	private void decode(DataStream parser, EntryProvider origin) {
		int num = parser.getPosition();
		if (num > 0) {
			int pos = 0;
			if (pos < num) {
				name = parser.getStringAt(pos++);
			}
			if (pos < num) {
				summary = parser.getStringAt(pos++);
			}
			if (pos < num) {
				detail = parser.getStringAt(pos++);
			}
			if (pos < num) {
				source = parser.getStringAt(pos++);
			}
			if (pos < num) {
				target = parser.getStringAt(pos++);
			}
			if (pos < num) {
				category = parser.getStringAt(pos++);
			}
			if (pos < num) {
				extra = parser.getStringAt(pos++);
			}
		}
		num = parser.getSize();
		int pos = 1;
		if (pos < num) {
			index = (int) parser.getLongAt(pos++);
		}
		if (pos < num) {
			level = (int) parser.getLongAt(pos++);
		}
		if (pos < num) {
			enabled = (1 == (int) parser.getLongAt(pos++));
		}
		if (pos < num) {
			priority = (int) parser.getLongAt(pos++);
		}
		if (parser.getCapacity() > 0) {
			child = origin
					.getFor(parser.skip(0));
		}
	}

	/**
	 * getCount and setCount work on type. count is returned by getVersion instead.
	 */
	@Override
	public int getCount() {
		return type;
	}

	@Override
	public void setCount(int i) {
		type = i;
	}

	@Override
	public void setListener(RatingRecord handler) {
		owner = handler;
	}

	/**
	 * Nothing is written when out is null. The write order here must match what the constructor
	 * reads.
	 */
	@Override
	public void setCallback(
			StreamFactory encoder,
			DataStream out) {
		if (out != null) {
			out.putLong(196L);
			out.putLong((long) type);
			out.putLong(active ? 1L : 0L);
			out.putLong(selected ? 1L : 0L);
			out.putLong(timestamp);
			out.putLong((long) count);
			out.append(encode(encoder));
			if (properties != null) {
				DataStream fineLevelOut = encoder
						.getBuffer();
				fineLevelOut.putLong(252L);
				out.append(fineLevelOut);
				Enumeration keys = properties.keys();
				while (keys.hasMoreElements()) {
					String key = (String) keys
							.nextElement();
					DataStream propertyOut = encoder
							.getBuffer();
					Object value = properties
							.get(key);
					int type = typeCodeOf(value);
					if (type != -1) {
						propertyOut.putString(key);
						propertyOut.putLong(type);
						switch (type) {
						case 0:
							propertyOut.putLong(((Boolean) value)
									.booleanValue() ? 1L : 0L);
							break;
						case 1:
							propertyOut.putLong(((Integer) value)
									.intValue());
							break;
						case 2:
							propertyOut.putLong(((Long) value)
									.longValue());
							break;
						case 3:
							propertyOut.putString((String) value);
							break;
						case 4:
							propertyOut.putBytes((byte[]) value);
							break;
						}

						fineLevelOut
								.append(propertyOut);
					}
				}
			}
		}
	}

	/**
	 * Sets selected, which isReady returns. isVisible returns the separate enabled flag from the
	 * body.
	 */
	@Override
	public void setEnabled(boolean status) {
		selected = status;
	}

	/**
	 * The payload stays in memory only; setCallback does not write it.
	 */
	@Override
	public void setData(byte[] data) {
		payload = data;
	}

	@Override
	public long getTimestamp() {
		return timestamp;
	}

	@Override
	public int getVersion() {
		return count;
	}

	@Override
	public boolean isReady() {
		return selected;
	}

	@Override
	public boolean isActive() {
		return active;
	}

	@Override
	public Message getSource() {
		return child;
	}

	/**
	 * Returns summary, while getKey returns the name field.
	 */
	@Override
	public String getName() {
		return summary;
	}

	@Override
	public int getPriority() {
		return level;
	}

	@Override
	public String getLabel() {
		return detail;
	}

	@Override
	public String getUrl() {
		return category;
	}

	@Override
	public String getKey() {
		return name;
	}

	@Override
	public boolean isVisible() {
		return enabled;
	}

	@Override
	public String getDescription() {
		return source;
	}

	@Override
	public RatingRecord getHandler() {
		return owner;
	}

	@Override
	public String getToken() {
		return extra;
	}

	@Override
	public byte[] getBytes() {
		return payload;
	}

}
