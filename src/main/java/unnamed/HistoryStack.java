package unnamed;

import java.util.Hashtable;
import java.util.Stack;

public class HistoryStack extends Stack {

    public HistoryStack(PageNavigator3 documentviewer) {
        owner = documentviewer;
    }

    /**
     * onExit runs while the page is still on top. peek on an empty stack throws
     * EmptyStackException.
     */
    @Override
    public Object pop() {
        Object obj = super.peek();
        TrackCatalog documentpage = (TrackCatalog) obj;
        if (documentpage.dirty) {
            PageNavigator3.prepareExit(owner);
            Hashtable hashtable = new Hashtable();
            PageNavigator3.fillParams(owner, hashtable, PageNavigator3.getParams(owner));
            owner.evaluator.evaluate(documentpage.settings, "onExit", hashtable, documentpage);
        }
        super.pop();
        PageNavigator3.restoreParams(owner);
        owner.host.refresh();
        return obj;
    }

    /**
     * The page is already on the stack when onLoad runs and the host shows it.
     */
    @Override
    public Object push(Object localobject) {
        Object obj = super.push(localobject);
        PageNavigator3.restoreParams(owner);
        TrackCatalog documentpage = (TrackCatalog) localobject;
        if (documentpage.dirty) {
            owner.evaluator.evaluate(documentpage.settings, "onLoad", new Hashtable(), documentpage);
        }
        owner.host.showPage(documentpage.getItems(), documentpage.getTitle().hashCode(), documentpage.encoding);
        return obj;
    }

    public final PageNavigator3 owner;
}
