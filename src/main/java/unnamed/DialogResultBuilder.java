/*
 * Works out a true or false flag from setting 21 and the network state, then hands it with a
 * Surface and a Message to RouteView.showAlternatives for the start and end range. With setting 0
 * and the network offline or limited, it shows a two-option question on the callout layer and
 * returns at once. The nested Answer handler later sends the same three-element vector when an
 * option is picked. Setting 1 gives false when offline or limited, and every other case gives
 * true.
 */
package unnamed;

import java.util.Vector;

public class DialogResultBuilder {
    public void reportResult(AppHost menuCanvas, InputEventHandler rootMenu, RouteView route, int start, int end, Surface appType, Message stepTraversal) {
        // Setting 21 picks the rule: 0 asks the user when offline or limited, 1 answers false in
        // that case, and any other value answers true.
        int range = menuCanvas.getSettings().getValue((short) 21);
        boolean isDestination;
        if (range == 0) {
            if (!menuCanvas.getNetworkState().isOffline() && !menuCanvas.getNetworkState().isLimited()) {
                isDestination = true;
            } else {
                // Ask the user; Answer reports the choice when it is made.
                DataStore lblManager = menuCanvas.getStrings();
                ListingView rboxRoot = menuCanvas.getCalloutLayer().addSection(0, true, false);
                rboxRoot.setMessage(lblManager.getText(8004));
                // Answer holds the arguments, so it can finish the report after this method has
                // returned.
                rboxRoot.setListener(new Answer(rootMenu, route, start, end, appType, stepTraversal));
                // Option ids -1357 and -1358 must match the ids Answer.handleEvent tests, where
                // -1357 becomes true.
                rboxRoot.addOption(menuCanvas.getCalloutLayer().createOption(-1357, lblManager.getText(1046)));
                rboxRoot.addOption(menuCanvas.getCalloutLayer().createOption(-1358, lblManager.getText(1047)));
                // The question is not modal: it shows on the top screen and Answer hands the pick on.
                FormScreen top = menuCanvas.getTouchHandler().getFocusedScreen();
                if (top != null) {
                    top.showListing(rboxRoot);
                }
                // Nothing is picked yet (-1), so this call returns here; Answer reports index 1 as
                // false and any other as true.
                int ndx = -1;
                if (ndx == 1) {
                    isDestination = false;
                } else {
                    if (ndx == -1) {
                        return;
                    }
                    isDestination = true;
                }
            }
        } else if (range == 1 && (menuCanvas.getNetworkState().isOffline() || menuCanvas.getNetworkState().isLimited())) {
            isDestination = false;
        } else {
            isDestination = true;
        }
        // The elements go in a fixed order: the Boolean flag, then the Surface, then the Message.
        // Answer.handleEvent builds the same layout, so showAlternatives gets one shape from both
        // paths.
        Vector dialogUpdate = new Vector(4);
        dialogUpdate.addElement(new Boolean(isDestination));
        dialogUpdate.addElement(appType);
        dialogUpdate.addElement(stepTraversal);
        route.showAlternatives(start, end, dialogUpdate);
    }

    /** The question's handler: option -1357 answers true, -1358 false; other events go to the screen. */
    private static class Answer implements InputEventHandler {
        /**
         * The fields hold reportResult's arguments as passed, so the late answer reaches the same
         * RouteView with the same range, Surface and Message.
         */
        private final InputEventHandler rootMenu;
        private final RouteView route;
        private final int start;
        private final int end;
        private final Surface appType;
        private final Message stepTraversal;

        Answer(InputEventHandler rootMenu, RouteView route, int start, int end, Surface appType, Message stepTraversal) {
            this.rootMenu = rootMenu;
            this.route = route;
            this.start = start;
            this.end = end;
            this.appType = appType;
            this.stepTraversal = stepTraversal;
        }

        public boolean handleEvent(Event event) {
            int id = event.getEventId();
            // Events other than the two option ids pass through to rootMenu, so the screen behind
            // the question keeps working, and rootMenu's return value becomes this handler's
            // result.
            if (id != -1357 && id != -1358) {
                return rootMenu.handleEvent(event);
            }
            Vector dialogUpdate = new Vector(4);
            // For example, picking option -1357 yields Boolean true and picking -1358 yields
            // false.
            dialogUpdate.addElement(new Boolean(id == -1357));
            dialogUpdate.addElement(appType);
            dialogUpdate.addElement(stepTraversal);
            route.showAlternatives(start, end, dialogUpdate);
            return true;
        }
    }
}
