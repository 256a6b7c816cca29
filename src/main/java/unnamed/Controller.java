/*
 * Declares a controller that is started, given a mode and a listener, and loaded with a camera
 * index, object path, map view states and texture size. It is then queried for its surface,
 * indices, sources, position and pause state, and finally released.
 */
package unnamed;

public interface Controller {

    public abstract void start();

    public abstract void setMode(int i);

    public abstract void load(int cameraIndex, String objPath, MapViewState mtlMaterials[], int textureSize);

    public abstract void setListener(ResultListener2 frameupdatelistener2);

    public abstract boolean isReady();

    public abstract Surface getRenderer();

    public abstract int[] getIndices();

    public abstract int getCount();

    public abstract PlaybackState[] getSources();

    public abstract boolean isPaused();

    public abstract int getPosition();

    public abstract void release();
}
