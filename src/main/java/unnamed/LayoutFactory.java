package unnamed;

/**
 * All four methods take an id and an AppContext2. createRow alone takes no PageHost, and only
 * createAnimation takes a ProfileCallback.
 */
public interface LayoutFactory extends ConnectionSource {

    LinkedNode createTable(int dialogId, PageHost activity,
                                               Progress loadingProgress,
                                               Updatable panelStateHolder,
                                               AppContext2 align);

    ClipSource createAnimation(int animationId, PageHost activity, 
                                                 ProfileCallback callback, GameStateGroup gesture, 
                                                 AppContext2 align);

    ValueCallback createRow(int animationId, 
                                     Progress loadingProgress, 
                                     AppContext2 align,
                                     Updatable panelStateHolder);

    PinnableItem createCell(int dialogId, PageHost activity,
                                                TextTarget webView, GameStateGroup gesture,
                                                AppContext2 align);
}
