/*
 * Runs page scripts for a ScriptPageViewer and answers the external names and functions those
 * scripts call. evaluate first runs a record's setup action once, then calls the named function
 * through the inherited engine. While the call runs, its parameters and page are kept in fields so
 * the handlers in lookupExternal can reach them. Function calls dispatch by name to
 * CommandHandler, and page requests collected in pendingCalls during a call go to the host
 * afterwards. Script errors do not propagate from evaluate; they come back as the FAIL result
 * value.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class ExternalCallHandler extends BaseExternalCallHandler implements ScriptContext
{
    private ScriptPageViewer host;
    private CommandHandler functions;
    /**
     * Page requests gathered while a script runs; evaluate sends them to the host after a
     * successful call and then empties the vector.
     */
    private Vector pendingCalls;
    /**
     * paramSet and pageSource hold the arguments of the evaluate call in progress, so handlers
     * such as ParameterSet.getParam and Page.setComponentAttribute can read them; they are set to
     * null after a successful call.
     */
    private Hashtable paramSet;
    private TrackCatalog pageSource;

    /**
     * The CommandHandler shares the host, and the stream factory goes to the inherited engine
     * before any script runs.
     */
    public ExternalCallHandler(ScriptPageViewer host, StreamFactory factory)
    {
        super();
        this.host = host;
        this.functions = new CommandHandler(host);
        this.engine.setFactory(factory);
        this.pendingCalls = new Vector();
    }

    /**
     * Loads the record's items into the engine and evaluates the result over the whole context. On
     * a script error it returns false and leaves the record unmodified, so the next evaluate tries
     * again; on success it ends the engine pass and marks the record modified.
     */
    private boolean runAction(RecordList record)
    {
        this.engine.setItems(record.items);
        try {
            this.peekResult();
        }
        catch(ScriptException ex) {
            return false;
        }

        this.engine.end(record);
        record.modified = true;
        return true;
    }

    @Override
    public Object evaluate(RecordList record, String name, Hashtable params, TrackCatalog page)
    {
        this.paramSet = params;
        this.pageSource = page;
        // The setup action runs only while the record is unmodified, so it succeeds at most once
        // per record; a failure returns LOCK_FIRST, which scripts know as FAIL.
        if(!record.modified
           && !this.runAction(record)) {
            return ExternalCallHandler.LOCK_FIRST;
        }
        else {
            this.engine.begin(record);
            // A name missing from the record's mapping yields null rather than an error.
            if(!record.mapping.containsKey(name)) {
                return null;
            }
            else {
                // The function gets an empty argument list; the call's inputs reach handlers
                // through paramSet and pageSource.
                Vector args = new Vector();
                Object result;
                try {
                    result = this.callBase(name, args);
                    // Deliver page requests queued while the script ran.
                    if(this.pendingCalls.size() > 0) {
                        this.host.sendPageRequest(this.pendingCalls, page);
                        this.pendingCalls.removeAllElements();
                    }
                }
                catch(ScriptException ex) {
                    return ExternalCallHandler.LOCK_FIRST;
                }

                this.paramSet = null;
                this.pageSource = null;
                this.engine.end(record);
                return result;
            }
        }
    }

    /**
     * Looks up the result names registered in the static block; any other name throws.
     */
    @Override
    public Object lookupExternal(String name)
        throws ScriptException
    {
        if(!ExternalCallHandler.externals.containsKey(name)) {
            throw new ScriptException("Unrecognized External: " + name);
        }
        else {
            return ExternalCallHandler.externals.get(name);
        }
    }

    /**
     * No external can be assigned, so every assignment throws.
     */
    @Override
    public void setExternal(String name, Object target, Object value)
        throws ScriptException
    {
        throw new ScriptException("Unrecognized External: " + name);
    }

    /**
     * Member lookups on a target object are not supported and always throw.
     */
    @Override
    public Object lookupExternal(String name, Object target)
        throws ScriptException
    {
        throw new ScriptException("Unrecognized External: " + name);
    }

    /**
     * Returns the live vector, not a copy, so whatever is added through it is what evaluate later
     * sends and clears.
     */
    public Vector getPendingCalls()
    {
        return this.pendingCalls;
    }

    /**
     * Dispatches a script function call. The first letter picks a group (System, MenuItem, TxNode,
     * or all other names), then the exact name picks the CommandHandler method. println returns
     * its own result, and a name matched in no group returns Integer 0.
     */
    @Override
    public Object lookupExternal(String name, Vector args)
        throws ScriptException
    {
        Object result;
        if(name.equals("println")) {
            result = CommandHandler.emptyResult(args);
        }
        else {
            if(name.startsWith("S")) {
                if(name.equals("System.showMsg")) {
                    return this.functions.clearVariable(args);
                }

                if(name.equals("System.showErrorMsg")) {
                    return this.functions.setVariable(args);
                }

                if(name.equals("System.toString")) {
                    return CommandHandler.toText(args);
                }

                if(name.equals("System.showConfirm")) {
                    return this.functions.assignVariable(args);
                }

                if(name.equals("System.doAction")) {
                    return CommandHandler.addCallName(args, this);
                }
            }
            else if(name.startsWith("M")) {
                if(name.equals("MenuItem.setActionItemValid")) {
                    return CommandHandler.applyRuleFlag(args, this.pageSource);
                }

                if(name.equals("MenuItem.setBean")) {
                    return CommandHandler.updateRuleOption(args, this.pageSource);
                }
            }
            else if(name.startsWith("T")) {
                if(name.equals("TxNode.addValue")) {
                    return CommandHandler.putLongValue(args);
                }

                if(name.equals("TxNode.addMsg")) {
                    return CommandHandler.putStringValue(args);
                }

                if(name.equals("TxNode.addChild")) {
                    return CommandHandler.appendStream(args);
                }

                if(name.equals("TxNode.valueAt")) {
                    return CommandHandler.readLong(args);
                }

                if(name.equals("TxNode.msgAt")) {
                    return CommandHandler.stringAt(args);
                }

                if(name.equals("TxNode.childAt")) {
                    return CommandHandler.skipBytes(args);
                }

                if(name.equals("TxNode.getValueSize")) {
                    return CommandHandler.sizeOf(args);
                }

                if(name.equals("TxNode.getStringSize")) {
                    return CommandHandler.positionOf(args);
                }

                if(name.equals("TxNode.getChildSize")) {
                    return CommandHandler.capacityOf(args);
                }
            }
            else {
                if(name.equals("ParameterSet.getParam")) {
                    return CommandHandler.findStream(args, this.paramSet);
                }

                if(name.equals("Page.setComponentAttribute")) {
                    return CommandHandler.setSetting(args, this.pageSource);
                }

                if(name.equals("isNull")) {
                    return CommandHandler.isUnset(args);
                }

                // Names unknown here go to the base lookup, which may throw; if it returns, its
                // value is not used and Integer 0 is returned.
                super.lookupExternal(name, args);
            }

            result = new Integer(0);
        }

        return result;
    }

    public Object peekResult()
        throws ScriptException
    {
        // Evaluates the engine's result over positions 0 to context.size() - 1, the whole context.
        return this.engine.getResult(0, this.context.size() - 1);
    }

    public Object callBase(String name, Vector args)
        throws ScriptException
    {
        return super.invokeExternal(name, args);
    }

    // Result names that scripts can look up.
    static {
        // FAIL is bound to the same value evaluate returns on a script error, so a script can
        // compare against it.
        ExternalCallHandler.externals.put("FAIL", ExternalCallHandler.LOCK_FIRST);
        ExternalCallHandler.externals.put("CONTINUE", ExternalCallHandler.LOCK_THIRD);
        ExternalCallHandler.externals.put("SUCCESS", ExternalCallHandler.LOCK_SECOND);
        ExternalCallHandler.externals.put("NULL", ExternalCallHandler.LOCK_FOURTH);
        ExternalCallHandler.externals.put("TRUE", ExternalCallHandler.FLAG_TRUE);
        ExternalCallHandler.externals.put("FALSE", ExternalCallHandler.FLAG_FALSE);
    }
}
