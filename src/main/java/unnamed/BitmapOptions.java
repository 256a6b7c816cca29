package unnamed;

import android.graphics.BitmapFactory;

/**
 * Decoding options for resource images: purgeable, shared input, so the system can reclaim the
 * pixels of images the caches still hold.
 */
public final class BitmapOptions {
    private BitmapOptions() {
    }

    public static BitmapFactory.Options defaults() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        return options;
    }
}
