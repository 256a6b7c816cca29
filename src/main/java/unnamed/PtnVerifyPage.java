package unnamed;

/**
 * The Telcel start-up module: the default registration flow (UpdatePromptScreen), which the route
 * screens restart directly when the server asks for a new registration (status 257, 5 or 13).
 */
public class PtnVerifyPage extends UpdatePromptScreen {

   public PtnVerifyPage(LayerOptions progressListener, LocationInfo locationInfo, AppHost appContext, ServerHost screenStore, BlockEncoder mapStore, RecordStore preferenceStore, ItemSelection messageStore, ReadyCallback route) {
      super(progressListener, locationInfo, appContext, screenStore, mapStore, preferenceStore, messageStore, route);
   }

   /** Whether the next preference change signs in again even with a ready session. */
   public void setForceLogin(boolean force) {
      this.forceRefresh = force;
   }

   /** Opens the module in the given mode for the listener, without showing its forms. */
   public void init(int mode, RouteView listener) {
      this.mode = mode;
      this.parentListener = listener;
   }
}
