/*
 * A page stack for a ScriptPageViewer that runs page scripts as pages come and go. push shows the
 * page after running a dirty page's onLoad script. pop runs a dirty page's onExit script with the
 * viewer's parameters, then removes the page and refreshes the host.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Stack;

public class HistoryStack extends Stack {

    public HistoryStack(ScriptPageViewer documentviewer) {
        owner = documentviewer;
    }

    @Override
    public Object pop() {
        // The page is peeked first so it is still on the stack while its onExit script runs;
        // super.pop removes it only afterwards. peek on an empty stack throws EmptyStackException.
        Object obj = super.peek();
        TrackCatalog documentpage = (TrackCatalog) obj;
        if (documentpage.dirty) {
            ScriptPageViewer.prepareExit(owner);
            Hashtable hashtable = new Hashtable();
            ScriptPageViewer.fillParams(owner, hashtable, ScriptPageViewer.getParams(owner));
            owner.evaluator.evaluate(documentpage.settings, "onExit", hashtable, documentpage);
        }
        super.pop();
        ScriptPageViewer.restoreParams(owner);
        owner.host.refresh();
        return obj;
    }

    @Override
    public Object push(Object localobject) {
        Object obj = super.push(localobject);
        ScriptPageViewer.restoreParams(owner);
        TrackCatalog documentpage = (TrackCatalog) localobject;
        if (documentpage.dirty) {
            owner.evaluator.evaluate(documentpage.settings, "onLoad", new Hashtable(), documentpage);
        }
        owner.host.showPage(documentpage.getItems(), documentpage.getTitle().hashCode(), documentpage.encoding);
        return obj;
    }

    public final ScriptPageViewer owner;
}
