package unnamed;

import java.util.Vector;

/**
 * Read-only accessors for a route's text fields and its step, item, alternative and route lists.
 */
public interface RouteInfo {
    String getName();

    String getDescription();

    boolean isVisible();

    String getIconUrl();

    String getSubtitle();

    Vector getSteps();

    String getColor();

    String getCategory();

    int getCount();

    boolean isEnabled();

    String getHint();

    int getIndex();

    String getNote();

    String getLabel();

    String getCode();

    String getType();

    Vector getItems();

    Vector getAlternatives();

    Vector getRoutes();

}
