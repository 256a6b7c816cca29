/*
 * Turns navigation data into ordered lists of PromptUnit objects. Each public entry point either
 * picks a rule table from resourceSource by a string key or builds a small DataStream tree. Rule
 * children tagged 0x21 become units through configStore: by numeric id, by bytes from a per-call
 * context table, by SymbolMap digits, or by ids mapped through key=value lines. Maneuver-based
 * calls first splice stored ObjectStore nodes into a working tree with applyNodeChanges, then
 * flatten it with collectAllValues.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class NavVoicePrompts implements AttributeProvider {

	public KeyValueStore	resourceSource;
	public StreamFactory nodeFactory;
	public ObjectRegistry unitProvider;
	/**
	 * Guards the one-time SymbolMap table load in ensureInitialized.
	 */
	private boolean initialized = false;
	public ResourceFactory configStore;
	/**
	 * These are two-entry tables indexed by the unit index from unitProvider. speedOffsets and
	 * speedShifts are read only for converted values of 950 or more.
	 */
	public static final int[] speedOffsets = {50, 264};
	public static final int[] speedScales = {9119, 29919};
	public static final int[] speedShifts = {164, 31};
	public static final int[] pluralUnitIds = {496, 494};
	public static final int[] singularUnitIds = {497, 495};
	public static final int[] pluralSuffixIds = {488, 486};	
	public static final int[] unitSuffixIds = {489, 487};
		
	public NavVoicePrompts(KeyValueStore source, StreamFactory nodeStore, ObjectRegistry unitRegistry, ResourceFactory configFactory) {
		this.resourceSource = source;
		this.nodeFactory = nodeStore;
		this.unitProvider = unitRegistry;
		this.configStore = configFactory;
	}

	/**
	 * Keeps only rule children whose first long is 0x21; the second long picks the source. -1 adds
	 * digits of distance. -2, -3, -6 and -7 add units from a byte[] or byte[][] in context. -4, -5
	 * and -8 map a context Integer through the key=value table. Zero or more is a direct id. Other
	 * negatives are ignored.
	 */
	private Vector collectTagValues(DataStream rulesNode, int distance, Hashtable context) {

		Hashtable keyValues = parseKeyValues(rulesNode);
		Vector results = new Vector();
		int ruleCount = rulesNode.getCapacity();

		for (int i = 0; i < ruleCount; i++) {
			DataStream rule = rulesNode.skip(i);
			int ruleType = (int)rule.getLongAt(0);

			if (ruleType != 0x21) {
				continue;
			}

			int keyOffset = (int)rule.getLongAt(1);

			// Every caller in this class passes 0 for distance, so this looks up "0".
			if (keyOffset == -1) {
				Vector digitIds = new Vector();
				appendDigitIds(distance, digitIds);

				for (int d = 0; d < digitIds.size(); d++) {
					results.addElement(digitIds.elementAt(d));
				}
			} else if (keyOffset == -2 || keyOffset == -3 || keyOffset == -6 || keyOffset == -7) {
				Object value = context.get(new Integer(keyOffset));

				if (value instanceof byte[]) {
					byte[] rawValue = (byte[]) value;

					if (rawValue != null) {
						results.addElement(configStore.createFromBytes(rawValue));
					}
				} else if (value instanceof byte[][]) {
					byte[][] rawValues = (byte[][]) value;

					if (rawValues != null && rawValues.length > 0) {
						for (int ri = 0; ri < rawValues.length; ri++) {
							if (rawValues[ri] != null && rawValues[ri].length > 0) {
								results.addElement(configStore.createFromBytes(rawValues[ri]));
							}
						}
					}
				}
			} else if (keyOffset == -4 || keyOffset == -5 || keyOffset == -8) {
				Object indexObj = context.get(new Integer(keyOffset));

				if (indexObj instanceof Integer) {
					// An Integer 3 reads key "3"; a non-numeric value makes parseInt throw
					// NumberFormatException.
					String resolvedId = (String)keyValues.get(((Integer)indexObj).toString());

					if (resolvedId != null) {
						results.addElement(configStore.createFromId(Integer.parseInt(resolvedId)));
					}
				}
			} else if (keyOffset >= 0) {
				results.addElement(configStore.createFromId(keyOffset));
			}
		}

		return results;
	}

	/**
	 * Uses the same 0x21 scan as collectTagValues. -6 and -7 add one unit per dataNode child from
	 * dataOffset on, using the child's bytes if non-empty, else its second long as an id. -8 maps
	 * rangeLength through the key=value table.
	 */
	private Vector collectRangeValues(DataStream rulesNode, DataStream dataNode, int dataOffset, int rangeLength) {
		Hashtable keyValues = parseKeyValues(rulesNode);
		Vector results = new Vector();
		int ruleCount = rulesNode.getCapacity();

		for (int i = 0; i < ruleCount; i++) {
			DataStream rule = rulesNode.skip(i);
			int ruleType = (int)rule.getLongAt(0);

			if (ruleType != 0x21) {
				continue;
			}

			int keyOffset = (int)rule.getLongAt(1);

			if (keyOffset == -6 || keyOffset == -7) {
				for (int j = dataOffset; j < dataNode.getCapacity(); j++) {
					DataStream childNode = dataNode.skip(j);
					byte[] bytes = childNode.getBytes();

					if (bytes != null && bytes.length > 0) {
						results.addElement(configStore.createFromBytes(bytes));
					} else {
						results.addElement(configStore.createFromId((int)childNode.getLongAt(1)));
					}
				}
			} else if (keyOffset == -8) {
				String resolvedId = (String)keyValues.get(new Integer(rangeLength).toString());

				if (resolvedId != null) {
					results.addElement(configStore.createFromId(Integer.parseInt(resolvedId)));
				}
			} else if (keyOffset >= 0) {
				results.addElement(configStore.createFromId(keyOffset));
			}
		}

		return results;
	}

	/**
	 * Flattens depth-first. primaryNode comes first, then dataNode unless its first long is 0x2b,
	 * then each child recursively with no primary. For a root with children A and B, where A has
	 * child C, the order is root, A, C, B.
	 */
	private Vector collectAllValues(DataStream primaryNode, DataStream dataNode, long distance, byte maneuverType) {
		Vector results = new Vector();

		if (primaryNode != null) {
			addTagValue(results, primaryNode, distance, maneuverType);
		}

		if (dataNode != null && dataNode.getLongAt(0) != 0x2b) {
			addTagValue(results, dataNode, distance, maneuverType);
		}

		if (dataNode != null) {
			for (int i = 0; i < dataNode.getCapacity(); i++) {
				DataStream childNode = dataNode.skip(i);

				if (childNode != null) {
					Vector childResults = collectAllValues(null, childNode, distance, maneuverType);

					if (childResults != null && childResults.size() > 0) {
						int count = childResults.size();

						for (int ci = 0; ci < count; ci++) {
							results.addElement(childResults.elementAt(ci));
						}
					}
				}
			}
		}

		return results;
	}

	/**
	 * Track nodes are read under the negated track id, so track 7 uses key -7; returns null when
	 * absent.
	 */
	private static DataStream loadTrackNode(MapViewState tagBuffer, ObjectStore nodeStore, StreamFactory nodeStore1) {

		byte[] data = (byte[])nodeStore.get(new Integer(-tagBuffer.getTrackId()));

		if (data != null) {
			return nodeStore1.createFromBytes(data, 0);
		} else {
			return null;
		}
	}

	private static DataStream loadManeuverNode(AddressFormListener record, ObjectStore nodeStore, StreamFactory nodeStore1) {
		byte[] data = (byte[])nodeStore.get(record.getKey());

		if (data != null) {
			return nodeStore1.createFromBytes(data, 0);
		} else {
			return null;
		}
	}

	/**
	 * An instruction with children is expanded one level and each child edited; a childless one is
	 * edited itself. A null list leaves output unchanged.
	 */
	private void applyNodeChanges(ObjectStore nodeStore, DataStream instructions, DataStream output, DataStream extraData) {
		if (instructions != null) {
			int instructionCount = instructions.getCapacity();

			for (int i = 0; i < instructionCount; i++) {
				DataStream instruction = instructions.skip(i);
				int subCount = instruction.getCapacity();

				if (subCount > 0) {
					for (int j = 0; j < subCount; j++) {
						applyTagEdit(output, instruction.skip(j), extraData, nodeStore);
					}
				} else {
					applyTagEdit(output, instruction, extraData, nodeStore);
				}
			}
		}
	}

	/**
	 * The second long decides: -2 speaks distance, -3 speaks maneuverType's digits only when
	 * positive, -1 adds the node's bytes if present. Anything else, other negatives included, goes
	 * to createFromId.
	 */
	private void addTagValue(Vector results, DataStream tagNode, long distance, byte maneuverType) {
		int tagId = (int)tagNode.getLongAt(1);

		if (tagId == -2) {
			appendDistanceUnits(distance, results);
		} else if (tagId == -3) {
			if (maneuverType > 0) {
				SymbolMap symbolMap = SymbolMap.getInstance();
				int[] ids = symbolMap.lookup("" + (int)maneuverType);

				for (int i = 0; i < ids.length; i++) {
					results.addElement(configStore.createFromId(ids[i]));
				}
			}
		} else if (tagId == -1) {
			if (tagNode.getBytes() != null) {
				results.addElement(configStore.createFromBytes(tagNode.getBytes()));
			}
		} else {
			results.addElement(configStore.createFromId(tagId));
		}
	}

	/**
	 * Only nodes whose first long is 0x2b are rewritten. Second long -1 with a fallback splices in
	 * fallbackNode. A positive v splices the node stored under v/10 (4237 reads 423), adding
	 * nothing if missing. Anything else, including -1 without a fallback, is appended unchanged.
	 */
	private void applyTagEdit(DataStream output, DataStream instruction, DataStream fallbackNode, ObjectStore nodeStore) {
		if (instruction.getLongAt(0) == 0x2b) {
			if (fallbackNode != null && instruction.getLongAt(1) == -1L) {
				output.append2(fallbackNode);
			} else if (instruction.getLongAt(1) > 0L) {

				byte[] data = (byte[])nodeStore.get(new Integer((int)instruction.getLongAt(1) / 10));
				DataStream node = null;

				if (data != null) {
					node = nodeFactory.createFromBytes(data, 0);
				}

				if (node != null) {
					output.append2(node);
				}
			} else {
				output.append2(instruction);
			}
		} else {
			output.append2(instruction);
		}
	}

	/**
	 * Kind 20 is never usable. Otherwise a record is usable when its flag is 1 or 2, there is no
	 * next record, or the next record's flag is not 1.
	 */
	private static boolean isManeuverUsable(AddressFormListener record, AddressFormListener extraRecord) {
		return (record.getFlag() == 1 || record.getFlag() == 2
				|| extraRecord == null || extraRecord.getFlag() != 1)
				&& record.getKind() != 20;
	}

	/**
	 * Returns null, not an empty array, when nothing was collected.
	 */
	private PromptUnit[] toUnitArray(Vector vec) {
		PromptUnit[] result;
		if (vec != null && vec.size() != 0) {
			int count = vec.size();
			result = new PromptUnit[count];
			for (int i = 0; i < count; i++) {
				result[i] = (PromptUnit)vec.elementAt(i);
			}
		} else {
			result = null;
		}
		return result;
	}

	private PromptUnit[] resultsForBytes(DataStream rules, byte[] data) {
		Hashtable context = new Hashtable();
		context.put(new Integer(-3), data);
		return toUnitArray(collectTagValues(rules, 0, context));
	}

	/**
	 * Reads getPosition() strings from each child whose first long is 0xdb and splits each at its
	 * first '=', trimming both sides. " 3 = 412 " gives key "3" and value "412". Lines without '='
	 * are skipped, and a later duplicate key replaces the earlier one.
	 */
	private Hashtable parseKeyValues(DataStream rulesNode) {
		Hashtable keyValues = new Hashtable();

		for (int i = 0; i < rulesNode.getCapacity(); i++) {
			DataStream node = rulesNode.skip(i);
			int tagType = (int)node.getLongAt(0);

			if (tagType != 0xdb) {
				continue;
			}

			int count = node.getPosition();

			for (int j = 0; j < count; j++) {
				String line = node.getStringAt(j);

				if (line == null || line.length() == 0) {
					continue;
				}

				int eq = line.indexOf("=");

				if (eq != -1) {
					String key = line.substring(0, eq).trim();
					String val = line.substring(eq + 1).trim();
					keyValues.put(key, val);
				}
			}
		}

		return keyValues;
	}

	private void appendDigitIds(long distance, Vector result) {
		ensureInitialized();
		SymbolMap symbolMap = SymbolMap.getInstance();
		int[] digitIds = symbolMap.lookup("" + distance);

		for (int i = 0; i < digitIds.length; i++) {
			result.addElement(configStore.createFromId(digitIds[i]));
		}
	}

	public void ensureInitialized() {
		if (!initialized) {
			// The flag is set before loading, so a load that throws is not retried.
			initialized = true;
			DataStream defaultData = resourceSource.getDefault();
			SymbolMap.getInstance().loadTables(defaultData);
		}
	}

	/**
	 * Picks a spoken form by converted value. Below 100 it is spoken as is, and 100 to 949 is
	 * rounded to hundreds. From 950 up it is rescaled, then spoken with at most one decimal digit
	 * and a unit id.
	 */
	public void appendDistanceUnits(long distance,	Vector output) {
		ensureInitialized();
		int type = 0;
		// The index reads the two-entry tables, so it must be 0 or 1.
		int unitIdx = unitProvider.getIndexById((short)1);
		long distanceVal = distance;
		// Fixed-point conversion into the selected unit system
		long converted = distanceVal * speedScales[unitIdx] >> 13;
		boolean symbolLookup = true;

		// With unitIdx 0, distance 1000 gives 1000 * 9119 >> 13 = 1113, which takes the last
		// branch.
		if (converted < 100) {
			symbolLookup = true;
		} else if (converted >= 100 && converted < 950) {
			// Round to a whole hundred
			if (converted % 100 - 50 > 0) {
				// Only remainders above 50 round up: 251 becomes 300, while 250 becomes 200.
				converted = (converted / 100 + 1) * 100;
			} else {
				converted = converted / 100 * 100;
			}
			symbolLookup = true;
		} else {
			// Continuing the example, (1113 + 50) * 164 >> 14 = 11, giving whole 1 and decimal 1,
			// spoken as "1.1".
			converted = (converted + (long)NavVoicePrompts.speedOffsets[unitIdx])
					* speedShifts[unitIdx] >> 14;
			// A zero result becomes 1, which is spoken as ".1".
			if (converted == 0) {
				converted = 1;
			}

			long whole = -1;

			// type stays 1 only when converted is exactly 10. Values 11 to 19 reset it through a
			// non-zero decimal, and larger values have whole of 10 or more.
			if (converted > 9) {
				whole = converted / 10;
				if (whole < 20) {
					if (whole == 1) {
						type = 1;
					}
				}
			}

			long decimal = -1;

			// From 200 up no decimal is kept, so 235 is spoken as "23"; below 10 there is no whole
			// part, so 7 becomes ".7".
			if (converted < 200) {
				decimal = converted % 10;

				if (decimal != 0) {
					type = 0;
				} else {
					decimal = -1;
				}
			}

			String numberStr = "";

			if (whole > 0) {
				numberStr = "" + whole;
			}

			if (decimal > 0) {
				if (decimal - 1 > 0) {
					numberStr += "." + decimal;
				} else {
					numberStr += "." + decimal;
				}
			}

			SymbolMap symbolMap = SymbolMap.getInstance();
			int[] ids = symbolMap.lookupIn("" + numberStr, unitIdx == 1);

			for (int i = 0; i < ids.length; i++) {
				output.addElement(configStore.createFromId(ids[i]));
			}

			int unitId = type != 0 ? pluralUnitIds[unitIdx] : singularUnitIds[unitIdx];
			output.addElement(configStore.createFromId(unitId));
			symbolLookup = false;
		}

		// The two lower ranges end with the unitSuffixIds entry instead of a unit id.
		if (symbolLookup) {
			SymbolMap symbolMap = SymbolMap.getInstance();
			int[] ids = symbolMap.lookupIn("" + converted, unitIdx == 1);

			for (int i = 0; i < ids.length; i++) {
				output.addElement(configStore.createFromId(ids[i]));
			}

			int suffixId = unitSuffixIds[unitIdx];
			output.addElement(configStore.createFromId(suffixId));
		}
	}

	@Override
	public PromptUnit[] attributesAt(int eventType) {
		DataStream rules = resourceSource.getValueByKey("6");

		if (rules == null) {
			return null;
		}

		Hashtable context = new Hashtable();
		context.put(new Integer(-4), new Integer(eventType));

		return toUnitArray(collectTagValues(rules, 0, context));
	}

	@Override
	public PromptUnit[] attributesFromSource(PlaceItem settingsEvent) {
		if (settingsEvent.getBytes() != null
				&& settingsEvent.getSource() != null
				&& settingsEvent.getSource().getExtra() != null
				&& settingsEvent.getSource().getPayload() != null) {
			DataStream rules = resourceSource.getValueByKey("1");

			if (rules == null) {
				return null;
			}

			Hashtable context = new Hashtable();
			context.put(new Integer(-2), settingsEvent.getBytes());
			context.put(new Integer(-6), settingsEvent.getSource().getExtra());
			context.put(new Integer(-7), settingsEvent.getSource().getPayload());

			return toUnitArray(collectTagValues(rules, 0, context));
		}

		return null;
	}

	/**
	 * Builds a tree with a (0x21, -1) root. Its children come from one instruction list: an event
	 * tag (0x21, eventType), a (0x21, 0x1e2) tag unless the stored node's first child already
	 * holds 0x1e2 second, and a (0x2b, -1) placeholder replaced by the stored node. Index 0 reads
	 * the track node; any other index reads row maneuverIdx - 1. Never returns null.
	 */
	public PromptUnit[] attributesFor(ObjectStore nodeStore, MapViewState tagBuffer, int maneuverIdx, int eventType) {

		DataStream output = nodeFactory.getBuffer();
		output.putLong(0x21);
		output.putLong(-1);

		DataStream maneuverNode;
		if (maneuverIdx == 0) {
			maneuverNode = NavVoicePrompts.loadTrackNode(tagBuffer, nodeStore, nodeFactory);
		} else {
			maneuverNode = NavVoicePrompts.loadManeuverNode(tagBuffer.getRow(maneuverIdx - 1), nodeStore, nodeFactory);
		}
		if (maneuverNode != null) {
			DataStream instruction = nodeFactory.getBuffer();
			DataStream instrDetail = nodeFactory.getBuffer();
			instruction.append2(instrDetail);

			DataStream eventTag = nodeFactory.getBuffer();
			eventTag.putLong(0x21);
			eventTag.putLong(eventType);
			instrDetail.append2(eventTag);

			boolean hasSubCapacity = false;
			if (maneuverNode.getCapacity() > 0) {
				DataStream firstChild = maneuverNode.skip(0);
				if (firstChild.getSize() > 1 && firstChild.getLongAt(1) == 0x1e2L) {
					hasSubCapacity = true;
				}
			}
			if (!hasSubCapacity) {
				DataStream tag2 = nodeFactory.getBuffer();
				tag2.putLong(0x21);
				tag2.putLong(0x1e2L);
				instrDetail.append2(tag2);
			}

			DataStream endTag = nodeFactory.getBuffer();
			endTag.putLong(0x2b);
			endTag.putLong(-1);
			instrDetail.append2(endTag);

			// instruction has the single child instrDetail, so each of its tags is edited in
			// order.
			applyNodeChanges(nodeStore, instruction, output, maneuverNode);
		}

		// Distance and maneuver type 0 mean -2 tags speak distance 0 and -3 tags add nothing.
		Vector result = collectAllValues(null, output, 0, (byte)0);
		PromptUnit[] array = new PromptUnit[result.size()];

		for (int i = 0; i < array.length; i++) {
			array[i] = (PromptUnit)result.elementAt(i);
		}

		return array;
	}

	@Override
	public PromptUnit[] attributesFor(ObjectStore nodeStore, FrameSource context, DataStream baseNode) {
		byte eventFlag = (byte) context.getDepth();
		MapViewState tagBuf = context.getTexture();
		int maneuverIdx = context.getFrameCount();
		int eventType = context.getHeight();
		int paramInt = context.getFlags();
		int distMeters = context.getWidth();

		DataStream trackNode = null;

		if (eventFlag == 3) {
			if (maneuverIdx == 0) {
				trackNode = NavVoicePrompts.loadTrackNode(tagBuf, nodeStore, nodeFactory);
			} else {
				trackNode = NavVoicePrompts.loadManeuverNode(tagBuf.getRow(maneuverIdx - 1), nodeStore, nodeFactory);
			}

			if (trackNode != null) {
				return forSequence(trackNode, paramInt);
			}
		} else if (eventFlag == 4) {
			return attributesFor(nodeStore, tagBuf, maneuverIdx, eventType);
		}

		DataStream maneuverNode;
		AddressFormListener currentManeuver = null;
		AddressFormListener nextManeuver = null;

		if (maneuverIdx < tagBuf.getRowCount()) {
			currentManeuver = tagBuf.getRow(maneuverIdx);
		}

		if (maneuverIdx < tagBuf.getRowCount() - 1) {
			nextManeuver = tagBuf.getRow(maneuverIdx + 1);
		}

		if (currentManeuver != null) {
			maneuverNode = nodeFactory.getBuffer();
			maneuverNode.putLong(0x21);
			maneuverNode.putLong(-1);

			DataStream trackDetail = null;
			// Stored detail loads only for usable rows. It then serves as the fallback for (0x2b,
			// -1) edits and sets useTrackDetail.
			boolean usable = NavVoicePrompts.isManeuverUsable(currentManeuver, nextManeuver);

			if (usable) {
				trackDetail = NavVoicePrompts.loadManeuverNode(currentManeuver, nodeStore, nodeFactory);
			}

			boolean useTrackDetail = false;

			if (trackDetail != null) {
				useTrackDetail = true;
			}

			boolean lookupSymbols = true;

			if (eventFlag == 1) {
				lookupSymbols = false;
			}

			DataStream keyValuesNode = resourceSource.getValue();
			DataStream extra_ = null;

			// Flag 2 uses getAltValues, falling back to getValuesAlt2 for kinds 21 and 52 when
			// empty. Flag 1 uses getValuesAlt2, and any other flag uses getValues.
			if (eventFlag == 2) {
				extra_ = currentManeuver.getAltValues();

				if ((currentManeuver.getKind() == 21 || currentManeuver.getKind() == 52)
						&& (extra_ == null || extra_.getCapacity() == 0)) {
					extra_ = currentManeuver.getValuesAlt2();
				}
			} else if (eventFlag == 1) {
				extra_ = currentManeuver.getValuesAlt2();
			} else {
				extra_ = currentManeuver.getValues();
			}

			// With no row instructions, the list is searched in resourceSource.getValue(). For
			// kinds 21 and 52, a failed search with lookupSymbols set retries as kind 21 with it
			// off.
			if (extra_ == null || extra_.getCapacity() == 0) {
				SymbolMap symbolMap = SymbolMap.getInstance();
				extra_ = symbolMap.findNestedNode(keyValuesNode, useTrackDetail, lookupSymbols, currentManeuver.getKind());

				if (extra_ == null && lookupSymbols) {
					if (currentManeuver.getKind() == 21
							|| currentManeuver.getKind() == 52) {
						if (extra_ == null || extra_.getCapacity() == 0) {
							extra_ = symbolMap.findNestedNode(keyValuesNode, useTrackDetail, false, 21);
						}
					}
				}
			}

			applyNodeChanges(nodeStore, extra_, maneuverNode, trackDetail);
		} else {
			maneuverNode = null;
		}

		// Past the last row, maneuverNode is null and only baseNode contributes.
		Vector result = collectAllValues(baseNode, maneuverNode, (long)distMeters, (byte)0);
		PromptUnit[] array = new PromptUnit[result.size()];

		for (int i = 0; i < array.length; i++) {
			array[i] = (PromptUnit)result.elementAt(i);
		}

		return array;
	}

	@Override
	public PromptUnit[] attributesOf(DataStream eventData) {
		if (eventData.getBytes() == null) {
			return null;
		}

		DataStream rules = resourceSource.getValueByKey("4");

		if (rules == null) {
			return null;
		}

		return resultsForBytes(rules, eventData.getBytes());
	}

	/**
	 * Speaks dataStream's children with rule table "9", starting at offset 1 when the first child
	 * holds 0x1e2 second. contextParam is what -8 rules map.
	 */
	public PromptUnit[] forSequence(DataStream dataStream, int contextParam) {
		if (dataStream == null || dataStream.getCapacity() == 0) {
			return null;
		}

		DataStream tagList = resourceSource.getValueByKey("9");

		if (tagList == null) {
			return null;
		}

		boolean hasBytes = false;
		if (dataStream.getCapacity() >= 1) {
			DataStream firstChild = dataStream.skip(0);
			if (firstChild.getSize() >= 1 && firstChild.getLongAt(1) == 0x1e2L) {
				hasBytes = true;
			}
		}
		return toUnitArray(
				collectRangeValues(tagList, dataStream,
				hasBytes ? 1 : 0, contextParam));
	}

	@Override
	public PromptUnit[] attributesWith(DataStream eventData, long speedVal, byte flagVal) {
		ensureInitialized();

		DataStream extraNode;

		if (speedVal > 0) {
			extraNode = nodeFactory.getBuffer();
			extraNode.putLong(0x21);
			extraNode.putLong(-1);
			if (eventData != null) {
				extraNode.append2(eventData);
			}
		} else {
			extraNode = null;
		}

		Vector result = collectAllValues(null, extraNode, speedVal, flagVal);
		PromptUnit[] array = new PromptUnit[result.size()];

		for (int i = 0; i < array.length; i++) {
			array[i] = (PromptUnit)result.elementAt(i);
		}

		return array;
	}

	@Override
	public PromptUnit[] attributesWithHandler(DataStream handlerData, Message extraData) {
		if (handlerData == null || handlerData.getBytes() == null) {
			return null;
		}

		String configKey = "8";
		if (extraData != null && extraData.getExtra() != null) {
			configKey = "5";
		}

		DataStream rules = resourceSource.getValueByKey(configKey);

		if (rules == null) {
			return null;
		}

		Hashtable context = new Hashtable();
		context.put(new Integer(-2), handlerData.getBytes());

		if (extraData != null && extraData.getExtra() != null) {
			context.put(new Integer(-7), extraData.getExtra());
		}

		return toUnitArray(collectTagValues(rules, 0, context));
	}
}
