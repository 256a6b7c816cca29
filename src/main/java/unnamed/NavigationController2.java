/*
 * Back navigation for a script page viewer. goBack first honours the shared paused and busy flags,
 * then lets a dirty page's onBack script decide whether the default step runs. The default step,
 * executeCommand, pops pages until one marked compressed is on top, may reload that page through
 * the resolver, and then refreshes the buttons and the UI.
 */
package unnamed;

import java.util.Hashtable;

public class NavigationController2 extends ScriptPageViewer {

    @Override
    public boolean goBack() {
        Object obj = MessageSink.NO_LOCK;
        synchronized (obj) {
            if (paused) {
                return true;
            }
            if (busy) {
                pause();
                return true;
            }
        }
        // With one page left, goBack returns false and leaves that page in place.
        if (1 == pageStack.size()) {
            return false;
        }
        TrackCatalog documentpage = (TrackCatalog) pageStack.peek();
        if (documentpage.dirty) {
            Hashtable hashtable = new Hashtable();
            Object result = evaluator.evaluate(documentpage.settings, "onBack",
                    hashtable, documentpage);
            // Only a null result from onBack lets the default pop run; any other result keeps the
            // page where it is.
            if (result == null) {
                executeCommand();
            }
        } else {
            executeCommand();
        }
        return true;
    }

    public NavigationController2(StreamFactory resourcecontroller) {
        super(resourcecontroller);
    }

    public boolean executeCommand() {
        Object obj = null;
        // The top page is always removed, then pages whose compressed flag is false are popped as
        // well. For example, stack [A(compressed), B, C] with C on top drops C and B and stops at
        // A. If no compressed page remains, the stack is emptied and the method returns false
        // without refreshing.
        pageStack.pop();
        if (pageStack.size() > 0) {
            obj = (TrackCatalog) pageStack.peek();
        }
        while (obj != null) {
            if (!((TrackCatalog) (obj)).compressed) {
                pageStack.pop();
                if (pageStack.size() > 0) {
                    obj = (TrackCatalog) pageStack.peek();
                } else {
                    obj = null;
                }
            } else {
                break;
            }
        }
        if (obj == null) {
            return false;
        }
        // A loaded page is fetched again by title at the current view size. The reparsed page
        // replaces it only when parsing succeeds.
        if (((TrackCatalog) (obj)).isLoaded() && resolver != null) {
            DataStream byteswrapper = resolver.findRoute(
                    ((TrackCatalog) (obj)).getTitle(), host.getViewWidth(), host.getViewHeight(), false);
            if (byteswrapper != null) {
                TrackCatalog documentpage1 = new TrackCatalog();
                if (loader != null && loader.parseUnit(documentpage1, byteswrapper)) {
                    pageStack.pop();
                    pageStack.push(documentpage1);
                }
            }
        }
        updateVisibleButtons();
        refreshUi();
        return true;
    }
}
