package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs a page's script (RecordList items) for ExternalCallHandler. The original script format is
 * not in the code; this is the plainest form the pages' items carry: one command per item, a
 * function is the items from "function NAME" to "end", "return ARG" ends it with a value, "VAR =
 * ..." keeps a command's value, and a command is a name (a script function or an external the
 * handler runs) followed by its arguments: an integer, a "quoted string", null, new (an empty
 * node), $N (the function's N-th argument), a variable, or a name the handler resolves (FAIL,
 * TRUE, ...).
 */
public class Payload {
	private final ExternalCallHandler2 handler;
	private StringList context;
	private ResourceFactory2 factory;
	/** Function name to its items (Vector of String). */
	private Hashtable functions = new Hashtable();
	/** Variables set at the top level of the script. */
	private Hashtable globals = new Hashtable();

	public Payload(ExternalCallHandler2 handler) {
		this.handler = handler;
	}

	public void setContext(StringList context) {
		this.context = context;
	}

	public void setFactory(ResourceFactory2 factory) {
		this.factory = factory;
	}

	/** Loads a script's items into the context; its functions are defined when it runs. */
	public void setItems(Vector items) {
		context.items = items != null ? items : new Vector();
		context.setIndex(0);
		functions = new Hashtable();
		globals = new Hashtable();
	}

	/** Takes the functions and variables the record's script defined when it ran. */
	public void begin(RecordList record) {
		functions = record.mapping != null ? record.mapping : new Hashtable();
		globals = record.lookup != null ? record.lookup : new Hashtable();
	}

	/** Keeps the functions and variables of the script in the record. */
	public void end(RecordList record) {
		record.mapping = functions;
		record.lookup = globals;
	}

	/** Runs the context's items from first to last at the top level; returns the last value. */
	public Object getResult(int first, int last) throws ScriptException {
		Object result = null;
		for (int i = first; i <= last; i++) {
			context.setIndex(i);
			String line = context.get(i).trim();
			if (line.startsWith("function ")) {
				Vector body = new Vector();
				String name = line.substring(9).trim();
				while (++i <= last && !context.get(i).trim().equals("end")) {
					body.addElement(context.get(i));
				}
				functions.put(name, body);
			} else if (line.length() > 0) {
				result = execute(line, globals, new Vector());
			}
		}
		return result;
	}

	/** Calls a script function; an unknown name throws. */
	public Object invoke(String name, Vector args) throws ScriptException {
		Vector body = (Vector) functions.get(name);
		if (body == null) {
			throw new ScriptException("Unknown function: " + name);
		}
		Hashtable locals = new Hashtable();
		for (int i = 0; i < body.size(); i++) {
			String line = ((String) body.elementAt(i)).trim();
			if (line.startsWith("return")) {
				String value = line.substring(6).trim();
				return value.length() == 0 ? null : execute(value, locals, args);
			}
			if (line.length() > 0) {
				execute(line, locals, args);
			}
		}
		return null;
	}

	private Object execute(String line, Hashtable vars, Vector args) throws ScriptException {
		Vector tokens = split(line);
		if (tokens.size() > 2 && "=".equals(tokens.elementAt(1))) {
			String target = (String) tokens.elementAt(0);
			tokens.removeElementAt(0);
			tokens.removeElementAt(0);
			Object value = call(tokens, vars, args);
			vars.put(target, value == null ? ScriptContext.LOCK_FOURTH : value);
			return value;
		}
		return call(tokens, vars, args);
	}

	private Object call(Vector tokens, Hashtable vars, Vector args) throws ScriptException {
		String name = (String) tokens.elementAt(0);
		if (tokens.size() == 1 && !functions.containsKey(name)) {
			return value(name, vars, args);
		}
		Vector values = new Vector();
		for (int i = 1; i < tokens.size(); i++) {
			values.addElement(value((String) tokens.elementAt(i), vars, args));
		}
		return functions.containsKey(name) ? invoke(name, values) : handler.lookupExternal(name, values);
	}

	private Object value(String token, Hashtable vars, Vector args) throws ScriptException {
		char c = token.charAt(0);
		if (c == '"') {
			return token.substring(1, token.length() - 1);
		}
		if (c == '-' || Character.isDigit(c)) {
			try {
				return new Integer(Integer.parseInt(token));
			} catch (NumberFormatException e) {
				throw new ScriptException("Bad number: " + token);
			}
		}
		if (c == '$') {
			int index = Integer.parseInt(token.substring(1));
			return index < args.size() ? args.elementAt(index) : ScriptContext.LOCK_FOURTH;
		}
		if (token.equals("null")) {
			return ScriptContext.LOCK_FOURTH;
		}
		if (token.equals("new") && factory != null) {
			return factory.getBuffer();
		}
		Object value = vars.get(token);
		if (value == null) {
			value = globals.get(token);
		}
		return value != null ? value : handler.lookupExternal(token);
	}

	/** Splits at spaces, keeping a quoted string (with its quotes) as one token. */
	private static Vector split(String line) {
		Vector tokens = new Vector();
		int i = 0;
		while (i < line.length()) {
			if (line.charAt(i) == ' ') {
				i++;
				continue;
			}
			int end;
			if (line.charAt(i) == '"') {
				end = line.indexOf('"', i + 1);
				end = end < 0 ? line.length() : end + 1;
			} else {
				end = line.indexOf(' ', i);
				end = end < 0 ? line.length() : end;
			}
			tokens.addElement(line.substring(i, end));
			i = end;
		}
		return tokens;
	}
}
