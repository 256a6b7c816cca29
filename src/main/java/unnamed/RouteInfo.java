package unnamed;

import java.util.Vector;

/**
 * Read-only accessors for a route's text fields and its step, item, alternative and route lists.
 * LayoutSpec is the implementation; as a country's address format (LayoutSpec's keys) getName is
 * the id, getDescription the name, getIconUrl/getNote/getCode the street labels, getSubtitle,
 * getCategory, getHeading and getColor the city, state, zip and country labels, getHint the
 * region label, getEntries and getRoutes the city and state lists, getAlternatives the groups of
 * mutually exclusive fields.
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

    boolean isLocked();

    String getHint();

    int getPriority();

    String getNote();

    String getHeading();

    String getCode();

    String getLink();

    Vector getEntries();

    Vector getAlternatives();

    Vector getRoutes();

}
