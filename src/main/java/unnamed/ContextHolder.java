/*
 * Named object that also hands out an Android Context.
 */
package unnamed;

import android.content.Context;

public interface ContextHolder extends Named {
    String getName();

    public Context getContext();
}
