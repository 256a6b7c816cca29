package unnamed;

import java.util.Vector;

/**
 * Every lookup and setter here throws, so an external name resolves only through an override.
 */
public class BaseExternalCallHandler
{


    public Payload engine = new Payload(this);
    public StringList context = new StringList();

    // values of the names scripts look up (FAIL, SUCCESS, NULL, TRUE, ...)
    public static java.util.Hashtable externals = new java.util.Hashtable();

    public BaseExternalCallHandler()
    {
        // The engine receives this handler before the constructor body runs. The context is
        // attached only here.
        engine.setContext(context);
    }

    public Object lookupExternal(String param) throws ScriptException
    {
        throw new ScriptException("Unrecognized External: " + param);
    }

    public Object lookupExternal(String param, Object p2) throws ScriptException
    {
        throw new ScriptException("Unrecognized External: " + param);
    }

    public Object lookupExternal(String param, Vector p) throws ScriptException
    {
        throw new ScriptException("Unrecognized External: " + param);
    }

    public void setExternal(String func, Object key, Object value) throws ScriptException
    {
        throw new ScriptException("Unrecognized External: " + func);
    }

    public final Object invokeExternal(String key, Vector args) throws ScriptException
    {
        return (engine.invoke(key, args));
    }
}
