package unnamed;

/**
 * All four methods take an id and an Alignment. createRow alone takes no PageHost, and only
 * createAnimation takes a ProfileCallback.
 */
public interface ComponentFactory7 extends ViewFactory3 {

    LinkedNode createTable(int dialogId, PageHost activity,
                                               ProgressIndicator loadingProgress,
                                               PanelState panelStateHolder,
                                               Alignment align);

    ClipSource createAnimation(int animationId, PageHost activity, 
                                                 ProfileCallback callback, NavigationState2 gesture, 
                                                 Alignment align);

    View2 createRow(int animationId, 
                                     ProgressIndicator loadingProgress, 
                                     Alignment align,
                                     PanelState panelStateHolder);

    PinnableItem createCell(int dialogId, PageHost activity,
                                                TextTarget webView, NavigationState2 gesture,
                                                Alignment align);
}
