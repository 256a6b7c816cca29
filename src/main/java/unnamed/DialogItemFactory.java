package unnamed;

    /**
     * Builds dialogs and items; every method also takes an AppContext2 alongside the id.
     */
    public interface DialogItemFactory {
    	        
    	    public ItemSource createDialog(int id, AppContext2 context, String [] values);
    	    
    	    public IndexedItem createItem(int id, String title, String label, RenderTarget icon, AppContext2 context, boolean singleselect, String action, String input);

    	    public IndexedItem createListItem(int id, String title, String body, String playKey, int index, GameState model, boolean perm, AppContext2 context);
    }
