/*
 * Supplies a fresh BitmapFactory.Options with inPurgeable turned on, for bitmap decoding calls.
 */
package unnamed;

import android.graphics.BitmapFactory;

public class BitmapOptionsFactory {

    public static BitmapFactory.Options createPurgeableOptions() {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPurgeable = true;
        return opts;
    }
}
