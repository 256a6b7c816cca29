/*
 * Event handler that adds one case to the base handler: a type-55 event from item 30002 loads the
 * current route into the menu.
 */
package unnamed;

public class PlayerHandler
extends BaseHandler {
    public PlayerHandler(AppHost screenHost, ObjectStore store, PointPairListener listener) {
        super(screenHost, store, listener);
        // Set after the super constructor, so this menu replaces any that the base class assigned.
        this.menu = new DateRowBuilder(this, screenHost);
    }

    @Override
    public boolean handleEvent(Event event) {
        boolean bl;
        ScreenPage source = event.getSource();
        if (source == null) {
            // An event without a source is consumed and never reaches the base handler.
            bl = true;
        } else if (event.getType() == 55 && source.getItemIndex() == 30002) {
            // The notifier is hidden only when the one showing is also item 30002.
            if (Notifier.getCurrent() != null && Notifier.getCurrent().getItemIndex() == 30002) {
                Notifier.hide();
            }
            this.menu.loadRoute(this.route);
            bl = true;
        } else {
            bl = super.handleEvent(event);
        }
        return bl;
    }
}
