/*
 * Turns prompt items into an overlay built with the Android context and screen host, and adds it
 * to the map model on each setItems call. Items are dropped when canDraw() is false.
 */
package unnamed;

import android.content.Context;

public class PoiOverlayController extends AbstractDisplayController {
    private ScreenHost provider;
    private Context context;

    public PoiOverlayController(Context context, ScreenHost provider, ItemSelection selection, StreamFactory factory, RecordStore records, ObjectStore store, ByteSource source, boolean enabled)
    {
        super(selection, factory, records, store, source, enabled);

        // Set after the superclass constructor has run, so this value replaces any level set
        // there.
        zoomLevel
                = 1;

        this.provider = provider;

        this.context = context;
    }

    @Override
    public void setItems(PromptUnit[] items)
    {
        if (canDraw() == false) {
            return;
        }

        AudioPlayer overlay = new AudioPlayer(context, provider, items, view);
        mapModel.add(overlay);
    }
}
