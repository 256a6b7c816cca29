/*
 * Commands a script can call. Each takes the argument Vector of one call and returns trueValue or
 * falseValue, a value, or ScriptContext.LOCK_FOURTH for "no value". Most are static and work on
 * DataStream objects, a TrackCatalog's settings and RuleMatcher entries, or a caller's
 * pending-call list. The instance methods reach script variables through host.getHost(). Arguments
 * read through argument() reject the sentinel with a ScriptException; those read with elementAt
 * let it through.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class CommandHandler {

	/**
	 * Shared Integer results for commands that report success or failure rather than a value.
	 */
	public static final Object trueValue = (Object) (new Integer(1));
	public static final Object falseValue = (Object) (new Integer(0));
	private ScriptPageViewer host;

	public CommandHandler(ScriptPageViewer host2) {
		host = host2;
	}

	// a null parameter arrives as the LOCK_FOURTH sentinel
	private static Object argument(Vector args, int index) throws ScriptException {
		Object last = args.elementAt(index);
		// Throwing here means a command reading through argument() never sees a missing argument.
		if (last == ScriptContext.LOCK_FOURTH)
			throw new ScriptException("the parameter is null!");
		return last;
	}

	/**
	 * The name goes on the caller's pending list; if the caller has no list, the name is dropped
	 * but the call still answers true.
	 */
	public static Object addCallName(Vector args, ExternalCallHandler caller) throws ScriptException {
		String callName = (String) args.elementAt(0);
		Vector eventNames = caller.getPendingCalls();
		if (eventNames != null) {
			eventNames.addElement(callName);
		}
		return trueValue;
	}

	/**
	 * An unknown name yields the sentinel instead of null, so a script can test the result with
	 * isUnset.
	 */
	public static Object findStream(Vector args, Hashtable streams) throws ScriptException {
		String name = (String) argument(args, 0);
		DataStream stream = (DataStream) streams.get(name);
		return stream == null ? ScriptContext.LOCK_FOURTH : stream;
	}

	/**
	 * With no catalog this returns plain null, not falseValue. Otherwise an unknown category is
	 * skipped, yet the catalog is still marked ready and trueValue is returned.
	 */
	public static Object setSetting(Vector args, TrackCatalog catalog) throws ScriptException {
		Object result;
		if (catalog == null)
			result = null;
		else {
			String category = (String) argument(args, 0);
			String settingName = (String) argument(args, 1);
			Object value = argument(args, 2);
			BaseSetting setting = catalog.getRecordByName(category);
			if (setting != null) {
				setting.setProperty(settingName, value);
			}
			catalog.setReady(true);
			result = trueValue;
		}
		return result;
	}

	/**
	 * All three arguments must be non-null, or a ScriptException is thrown. They must be a String
	 * and two Integers, or the result is false. Only the first rule matched case-insensitively is
	 * changed. Only a flag value of 1 sets the flag; 0 or 2 both clear it.
	 */
	public static Object applyRuleFlag(Vector args, TrackCatalog catalog) throws ScriptException {
		Object nameObj = argument(args, 0);
		Object indexObj = argument(args, 1);
		Object flagObj = argument(args, 2);
		if (nameObj instanceof String && indexObj instanceof Integer
				&& flagObj instanceof Integer) {
			String ruleName = (String) nameObj;
			Integer flagIndex = (Integer) indexObj;
			Integer flag = (Integer) flagObj;
			Vector rules = catalog.getEntries();
			for (int i = 0; i < rules.size(); i++) {
				RuleMatcher entry = (RuleMatcher) rules.elementAt(i);
				if (entry.name != null && entry.name.equalsIgnoreCase(ruleName)) {
					entry.setRuleFlag(flagIndex.intValue(), 1 == flag.intValue());
					return trueValue;
				}
			}
		}
		return falseValue;
	}

	public static Object putLongValue(Vector vector) throws ScriptException {
		DataStream stream = (DataStream) argument(vector, 0);
		Integer value = (Integer) argument(vector, 1);
		stream.putLong(value.intValue());
		return trueValue;
	}

	/**
	 * Changes the first rule matched case-insensitively. The stream is read without argument(), so
	 * the sentinel is allowed and means "remove the option with this title". Only adding marks the
	 * catalog ready. Returns false when no rule matches.
	 */
	public static Object updateRuleOption(Vector args, TrackCatalog catalog) throws ScriptException {
		Object nameObj = argument(args, 0);
		Object titleObj = argument(args, 1);
		Object streamObj = args.elementAt(2);
		if (nameObj instanceof String && titleObj instanceof String) {
			String ruleName = (String) nameObj;
			String title = (String) titleObj;
			Vector rules = catalog.getEntries();
			for (int i = 0; i < rules.size(); i++) {
				RuleMatcher entry = (RuleMatcher) rules.elementAt(i);
				if (entry.name != null && entry.name.equalsIgnoreCase(ruleName)) {
					if (streamObj == ScriptContext.LOCK_FOURTH) {
						entry.removeOption(title);
					} else {
						DataStream stream = (DataStream) streamObj;
						NamedStream info = new NamedStream();
						info.title = title;
						info.target = stream;
						entry.addOption(info);
						catalog.setReady(true);
					}
					return trueValue;
				}
			}
		}
		return falseValue;
	}

	public static Object putStringValue(Vector vector) throws ScriptException {
		DataStream stream = (DataStream) argument(vector, 0);
		String value = (String) argument(vector, 1);
		stream.putString(value);
		return trueValue;
	}

	public static Object appendStream(Vector args) throws ScriptException {
		DataStream target = (DataStream) argument(args, 0);
		DataStream source = (DataStream) argument(args, 1);
		target.append2(source);
		return trueValue;
	}

	/**
	 * The long is narrowed to int, so its high bits are lost: 0x100000002 comes back as 2.
	 */
	public static Object readLong(Vector vector) throws ScriptException {
		DataStream stream = (DataStream) argument(vector, 0);
		Integer position = (Integer) argument(vector, 1);
		long value = stream.getLongAt(position.intValue());
		return new Integer((int) value);
	}

	public static Object sizeOf(Vector vector) throws ScriptException {
		DataStream stream = (DataStream) argument(vector, 0);
		int size = stream.getSize();
		return new Integer(size);
	}

	public static Object positionOf(Vector vector) throws ScriptException {
		DataStream stream = (DataStream) argument(vector, 0);
		int position = stream.getPosition();
		return new Integer(position);
	}

	public static Object capacityOf(Vector vector) throws ScriptException {
		DataStream stream = (DataStream) argument(vector, 0);
		int capacity = stream.getCapacity();
		return new Integer(capacity);
	}

	public static Object stringAt(Vector vector) throws ScriptException {
		DataStream stream = (DataStream) argument(vector, 0);
		Integer position = (Integer) argument(vector, 1);
		String string = stream.getStringAt(position.intValue());
		return string == null ? ScriptContext.LOCK_FOURTH : string;
	}

	/**
	 * Reads elementAt directly so the sentinel reaches the test; a stream findStream did not find
	 * reports true here.
	 */
	public static Object isUnset(Vector vector) throws ScriptException {
		Object value = vector.elementAt(0);
		return value == ScriptContext.LOCK_FOURTH ? trueValue : falseValue;
	}

	/**
	 * Only Integers convert (42 gives "42"); any other non-null value gives an empty string.
	 */
	public static Object toText(Vector args) throws ScriptException {
		Object value = argument(args, 0);
		String text;
		if (value instanceof Integer) {
			int intValue = ((Integer) value).intValue();
			text = "" + intValue;
		} else
			text = "";
		return text;
	}

	/**
	 * A stream whose capacity is zero or less gives the sentinel; otherwise skip's result is
	 * returned unchanged.
	 */
	public static Object skipBytes(Vector vector) throws ScriptException {
		DataStream stream = (DataStream) argument(vector, 0);
		Integer count = (Integer) argument(vector, 1);

		if (stream == null || stream.getCapacity() <= 0)
			return ScriptContext.LOCK_FOURTH;

		return stream.skip(count.intValue());
	}

	public static Object emptyResult(Vector args) throws ScriptException {
		return args.size() == 0 ? trueValue : trueValue;
	}

	/**
	 * Sets the variable to 0 through the same host.getHost() object that assignVariable and
	 * setVariable use.
	 */
	public Object clearVariable(Vector vector) throws ScriptException {
		String name = (String) argument(vector, 0);
		host.getHost().setVariable(name, 0);
		return trueValue;
	}

	/**
	 * All three arguments must be non-null Strings; the host's boolean answer becomes trueValue or
	 * falseValue.
	 */
	public Object assignVariable(Vector args) throws ScriptException {
		String name = (String) argument(args, 0);
		String key = (String) argument(args, 1);
		String value = (String) argument(args, 2);
		return host.getHost().assignVariable(name, key, value) ? trueValue : falseValue;
	}

	public Object setVariable(Vector args) {
		String name = (String) args.elementAt(0);
		int value = ((Integer) args.elementAt(1)).intValue();
		host.getHost().setVariable(name, value);
		return trueValue;
	}

}
