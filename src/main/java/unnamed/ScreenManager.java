/*
 * Static-instance screen manager with indexed views and pause/resume hooks.
 */
package unnamed;

public abstract class ScreenManager {


    public abstract RecordStore getView(int i);

    public abstract void onResume();

    public abstract void onPause();


    public static ScreenManager instance;

}
