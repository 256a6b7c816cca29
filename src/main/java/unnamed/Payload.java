package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs a page's script (RecordList items, one line each) for ExternalCallHandler, in the language
 * the Lexer reads: "func NAME(a, b) ... endfunc" defines a function; "if X then ... elsif X then
 * ... else ... endif", "while X ... endwhile", "return [X]"; "int|string|double|TxNode NAME [= X]"
 * declares a variable (a TxNode is a new empty node); "NAME = X" assigns; expressions take
 * integers, "strings", names (variables, else the handler's names: FAIL, TRUE, NULL ...), calls
 * NAME(args) of script functions or the handler's externals, ( ), ! and - before a value, * / %,
 * + - (+ joins strings), < > <= >= == != and && || (both evaluated only when needed). Truth is a
 * nonzero integer or any other value but NULL; comparisons give 1 or 0.
 */
public class Payload {
	private static final int NAME = 9000, NUMBER = 9100, END = 9300, STRING = 9500, CALL = 9600, IF = 9700,
			ENDIF = 9800, ELSE = 9850, THEN = 9875, ELSIF = 9880, FUNC = 9900, ENDFUNC = 10000, WHILE = 10100,
			ENDWHILE = 10200, INT = 10300, NODE = 10350, TEXT = 10400, DOUBLE = 10425, RETURN = 10450, ASSIGN = 11900;
	private static final Integer ZERO = new Integer(0);

	private final BaseExternalCallHandler handler;
	private StringList context;
	private StreamFactory factory;
	/** Function name to its Function. */
	private Hashtable functions = new Hashtable();
	/** Variables set at the top level of the script. */
	private Hashtable globals = new Hashtable();
	// the script being run: its tokens, the position, the variables in scope; dry parses without effects
	private int[] types;
	private Object[] values;
	private int pos;
	private Hashtable vars;
	private boolean dry;

	/** A function: the tokens of its script, where its body starts, its parameter names. */
	private static class Function {
		int[] types;
		Object[] values;
		int start;
		Vector params = new Vector();
	}

	/** Carries a return value out of the blocks of a function. */
	private static class Return extends RuntimeException {
		final Object value;

		Return(Object value) {
			super(null, null, false, false);
			this.value = value;
		}
	}

	public Payload(BaseExternalCallHandler handler) {
		this.handler = handler;
	}

	public void setContext(StringList context) {
		this.context = context;
	}

	public void setFactory(StreamFactory factory) {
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

	/** Runs the context's lines from first to last at the top level; returns the last value. */
	public Object getResult(int first, int last) throws ScriptException {
		StringBuffer text = new StringBuffer();
		for (int i = first; i <= last; i++) {
			text.append(context.get(i)).append('\n');
		}
		Vector t = new Vector(), v = new Vector();
		Lexer lexer = new Lexer(text.toString());
		while (lexer.next() != END) {
			t.addElement(new Integer(lexer.type));
			v.addElement(lexer.value);
		}
		types = new int[t.size() + 1];
		values = new Object[types.length];
		for (int i = 0; i < t.size(); i++) {
			types[i] = ((Integer) t.elementAt(i)).intValue();
			values[i] = v.elementAt(i);
		}
		types[t.size()] = END;
		pos = 0;
		vars = globals;
		dry = false;
		Object result = null;
		try {
			while (types[pos] != END) {
				result = statement();
			}
		} catch (Return r) {
			result = r.value;
		} catch (RuntimeException e) {
			throw new ScriptException("Script error: " + e);
		}
		return result;
	}

	/** Calls a script function; an unknown name throws. */
	public Object invoke(String name, Vector args) throws ScriptException {
		Function f = (Function) functions.get(name);
		if (f == null) {
			throw new ScriptException("Unknown function: " + name);
		}
		int[] savedTypes = types;
		Object[] savedValues = values;
		int savedPos = pos;
		Hashtable savedVars = vars;
		boolean savedDry = dry;
		types = f.types;
		values = f.values;
		pos = f.start;
		vars = new Hashtable();
		dry = false;
		for (int i = 0; i < f.params.size(); i++) {
			vars.put(f.params.elementAt(i), i < args.size() && args.elementAt(i) != null ? args.elementAt(i) : ScriptContext.LOCK_FOURTH);
		}
		try {
			block(false);
			return null;
		} catch (Return r) {
			return r.value;
		} catch (RuntimeException e) {
			throw new ScriptException("Script error in " + name + ": " + e);
		} finally {
			types = savedTypes;
			values = savedValues;
			pos = savedPos;
			vars = savedVars;
			dry = savedDry;
		}
	}

	// Runs (or, when skip, only reads) statements up to the end of their block.
	private void block(boolean skip) throws ScriptException {
		boolean saved = dry;
		dry = saved || skip;
		int t;
		while ((t = types[pos]) != ENDIF && t != ELSE && t != ELSIF && t != ENDWHILE && t != ENDFUNC) {
			if (t == END) {
				throw new ScriptException("Missing end of block");
			}
			statement();
		}
		dry = saved;
	}

	private Object statement() throws ScriptException {
		int t = types[pos];
		if (t == ';') {
			pos++;
			return null;
		}
		if (t == FUNC) {
			pos++;
			Function f = new Function();
			String name = (String) expect(CALL);
			expect('(');
			while (types[pos] != ')') {
				if (types[pos] == INT || types[pos] == TEXT || types[pos] == DOUBLE || types[pos] == NODE) {
					pos++;
				}
				f.params.addElement(expect(NAME));
				if (types[pos] == ',') {
					pos++;
				}
			}
			pos++;
			f.types = types;
			f.values = values;
			f.start = pos;
			block(true);
			expect(ENDFUNC);
			if (!dry) {
				functions.put(name, f);
			}
			return null;
		}
		if (t == IF) {
			pos++;
			boolean taken = false;
			do {
				boolean saved = dry;
				dry = saved || taken;
				boolean run = truth(expression()) && !dry;
				dry = saved;
				if (types[pos] == THEN) {
					pos++;
				}
				block(!run);
				taken |= run;
			} while (types[pos++] == ELSIF);
			if (types[pos - 1] == ELSE) {
				block(taken);
				expect(ENDIF);
			} else if (types[pos - 1] != ENDIF) {
				throw new ScriptException("Missing endif");
			}
			return null;
		}
		if (t == WHILE) {
			int start = ++pos;
			while (true) {
				boolean run = truth(expression()) && !dry;
				block(!run);
				if (!run) {
					break;
				}
				pos = start;
			}
			expect(ENDWHILE);
			return null;
		}
		if (t == RETURN) {
			pos++;
			int n = types[pos];
			Object value = n == END || n == ENDFUNC || n == ENDIF || n == ELSE || n == ELSIF || n == ENDWHILE || n == ';' ? null : expression();
			if (!dry) {
				throw new Return(value);
			}
			return null;
		}
		if (t == INT || t == TEXT || t == DOUBLE || t == NODE) {
			pos++;
			String name = (String) expect(NAME);
			Object value = t == TEXT ? "" : t == NODE ? (dry ? null : factory.getBuffer()) : ZERO;
			if (types[pos] == ASSIGN) {
				pos++;
				value = expression();
			}
			if (!dry) {
				vars.put(name, value == null ? ScriptContext.LOCK_FOURTH : value);
			}
			return value;
		}
		if (t == NAME && types[pos + 1] == ASSIGN) {
			String name = (String) values[pos];
			pos += 2;
			Object value = expression();
			if (!dry) {
				(vars.containsKey(name) || !globals.containsKey(name) ? vars : globals).put(name, value == null ? ScriptContext.LOCK_FOURTH : value);
			}
			return value;
		}
		return expression();
	}

	private Object expect(int type) throws ScriptException {
		if (types[pos] != type) {
			throw new ScriptException("Unexpected token " + values[pos] + ":" + types[pos] + ", wanted " + type);
		}
		return values[pos++];
	}

	private boolean truth(Object value) {
		return value instanceof Integer ? ((Integer) value).intValue() != 0 : value != null && value != ScriptContext.LOCK_FOURTH;
	}

	private static Integer bool(boolean b) {
		return (Integer) (b ? CommandHandler.trueValue : CommandHandler.falseValue);
	}

	// Precedence levels, loosest first: ||, &&, == !=, < > <= >=, + -, * / %.
	private static final int[][] LEVELS = { { 11000 }, { 10900 }, { 11100, 11200 }, { 11300, 11500, 11600, 11700 },
			{ 10500, 10600 }, { 10700, 10800, 10850 } };

	private Object expression() throws ScriptException {
		return binary(0);
	}

	private Object binary(int level) throws ScriptException {
		if (level == LEVELS.length) {
			return unary();
		}
		Object left = binary(level + 1);
		while (true) {
			int op = types[pos];
			int[] ops = LEVELS[level];
			boolean found = false;
			for (int i = 0; i < ops.length; i++) {
				found |= ops[i] == op;
			}
			if (!found) {
				return left;
			}
			pos++;
			if (op == 11000 || op == 10900) {
				// || and &&: the right side is read without effects when the left decides
				boolean saved = dry;
				boolean decided = truth(left) == (op == 11000);
				dry = saved || decided;
				Object right = binary(level + 1);
				dry = saved;
				left = bool(decided ? truth(left) : truth(right));
			} else {
				Object right = binary(level + 1);
				left = dry ? ZERO : apply(op, left, right);
			}
		}
	}

	private Object apply(int op, Object a, Object b) throws ScriptException {
		if (op == 11100 || op == 11200) {
			boolean same = a == b || (a != null && a.equals(b));
			return bool(op == 11100 ? same : !same);
		}
		if (op == 10500 && (a instanceof String || b instanceof String)) {
			return String.valueOf(a) + String.valueOf(b);
		}
		if (!(a instanceof Integer) || !(b instanceof Integer)) {
			throw new ScriptException("Not a number: " + a + ", " + b);
		}
		int x = ((Integer) a).intValue(), y = ((Integer) b).intValue();
		switch (op) {
		case 11300: return bool(x > y);
		case 11500: return bool(x < y);
		case 11600: return bool(x >= y);
		case 11700: return bool(x <= y);
		case 10500: return new Integer(x + y);
		case 10600: return new Integer(x - y);
		case 10700: return new Integer(x * y);
		case 10800: return new Integer(x / y);
		default: return new Integer(x % y);
		}
	}

	private Object unary() throws ScriptException {
		int t = types[pos];
		if (t == 11800) {
			pos++;
			return bool(!truth(unary()));
		}
		if (t == 10600) {
			pos++;
			Object value = unary();
			return dry ? ZERO : apply(10600, ZERO, value);
		}
		if (t == '(') {
			pos++;
			Object value = expression();
			expect(')');
			return value;
		}
		if (t == NUMBER || t == STRING) {
			return values[pos++];
		}
		if (t == NAME) {
			String name = (String) values[pos++];
			if (dry) {
				return ZERO;
			}
			Object value = vars.get(name);
			if (value == null) {
				value = globals.get(name);
			}
			return value != null ? value : handler.lookupExternal(name);
		}
		String name = (String) expect(CALL);
		expect('(');
		Vector args = new Vector();
		while (types[pos] != ')') {
			args.addElement(expression());
			if (types[pos] == ',') {
				pos++;
			} else if (types[pos] != ')') {
				throw new ScriptException("Missing ) after the arguments of " + name);
			}
		}
		pos++;
		if (dry) {
			return ZERO;
		}
		Object result = functions.containsKey(name) ? invoke(name, args) : handler.lookupExternal(name, args);
		return result == null ? ScriptContext.LOCK_FOURTH : result;
	}
}
