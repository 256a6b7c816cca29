package unnamed;

public class ListenerAdapter implements SelectionListener{

    public final NavMenuScreen owner;
    
    public ListenerAdapter(NavMenuScreen tilemap) {
        this.owner = tilemap;
    }
    
    /**
     * Registers on getContext's selection model but sets the value on getScreenHost's model.
     */
    public void register(String cityName) {
        NavMenuScreen.getContext(owner).getSelectionModel().addListener(this);
        NavMenuScreen.getScreenHost(owner).getSelectionModel().setValue(cityName);
    }

    /**
     * Unregisters, from getContainer's model, only when a callback is set; without one it stays
     * registered and fires again.
     */
    @Override
    public void onSelected(int range) {

        if (owner.callback != null) {
            owner.callback.write(0, null);
            NavMenuScreen.getContainer(owner).getSelectionModel().removeListener (this);
        }
         
    }

}
