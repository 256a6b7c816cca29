package unnamed;

import java.util.Vector;

public class DialogResultBuilder {
    /**
     * Decides isDestination from setting 21 and the network state, then hands it to the route's
     * alternatives.
     */
    public void reportResult(ScreenHost2 menuCanvas, EventHandler3 rootMenu, RouteView route, int start, int end, Surface appType, Message stepTraversal) {
        int range = menuCanvas.getSettings().getValue((short) 21);
        boolean isDestination;
        // Mode 0 picks true when online and unlimited, and otherwise asks the user. Mode 1 picks
        // false when offline or limited. Every other case picks true.
        if (range == 0) {
            if (!menuCanvas.getNetworkState().isOffline() && !menuCanvas.getNetworkState().isLimited()) {
                isDestination = true;
            } else {
                // Ask the user and wait for the answer.
                DataStore lblManager = menuCanvas.getStrings();
                ListingView rboxRoot = menuCanvas.getCalloutLayer().addSection(0, true, false);
                rboxRoot.setMessage(lblManager.getText(8004));
                rboxRoot.setListener(rootMenu);
                rboxRoot.addOption(menuCanvas.getCalloutLayer().createOption(-1357, lblManager.getText(1046)));
                rboxRoot.addOption(menuCanvas.getCalloutLayer().createOption(-1358, lblManager.getText(1047)));
                menuCanvas.getCalloutLayer().findGroup((Page) null, -1).addItem((short) -1, 0, null, null, null, rboxRoot, menuCanvas.getCalloutLayer());
                // Index 1 means false. -1 returns without calling showAlternatives. Any other
                // index means true.
                int ndx = rboxRoot.getSelectedIndex();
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
        Vector dialogUpdate = new Vector(4);
        // The receiver depends on this element order: Boolean, appType, stepTraversal.
        dialogUpdate.addElement(new Boolean(isDestination));
        dialogUpdate.addElement(appType);
        dialogUpdate.addElement(stepTraversal);
        route.showAlternatives(start, end, dialogUpdate);
    }
}
