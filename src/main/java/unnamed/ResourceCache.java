/*
 * Lazily creates and starts one ItemSelection per index from the parallel sizes and flags tables,
 * using a double check around a shared lock so each slot is built once; releaseAll stops every
 * started entry but leaves it in its slot.
 */
package unnamed;

public class ResourceCache {

    private static int[] sizes = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
    private static boolean[] flags = {false, false, false, false, false, false, false, false, false, false, false};
    private static ItemSelection[] entries = new ItemSelection[sizes.length];
    private static Object lock = new Object();

    public static ItemSelection getEntry(int index) {
        // The index must lie within the 11 table slots; any other index throws.
        if (entries[index] == null) {
            synchronized (lock) {
                if (entries[index] == null) {
                    ItemSelection entry = ServiceLocator.getTimerService().createNode(
                        sizes[index], flags[index],
                        AppContainer.getInstance().getDataSource(), (byte) index
                    );
                    entry.start();
                    entries[index] = entry;
                }
            }
        }
        return entries[index];
    }

    public static void releaseAll() {
        for (int i = 0; i < entries.length; i++) {
            if (entries[i] != null) {
                entries[i].stop();
            }
        }
    }

}
