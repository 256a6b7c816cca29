package unnamed;

import java.util.Vector;

/**
 * Row and route drawing calls. getState returns an int state, and the fill and draw methods each
 * take three ints.
 */
public interface Renderer2
{
    
    public int getState();

    void drawItem(RouteView content, int index, int y);

    void drawRouteItem(RouteView side, int index, int y, Vector alternates, int highlightIndex, DisplayController g,
            boolean layoutDirection, boolean loaded, int width, boolean isModal, BoardView2 markerOverlay, boolean wide);
    
    void drawRouteItemFlags(RouteView currentSet, int w, int y, Vector markers, int anchorFlags, DisplayController g,
            boolean attached, boolean restored, boolean hasDynamicPin, boolean fullyDrawn, BoardView2 overlay,
            boolean narrow);

    void setClip(MessageRecord marked);

    void fillRect(int i, int j, int k);

    void drawRect(int i, int j, int l);

}
