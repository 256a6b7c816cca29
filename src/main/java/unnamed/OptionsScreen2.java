/*
 * Builds two screens from app resources. The first is a listing with two buttons, attached to and
 * later detached from the current form view. The second is a form whose selector entries come from
 * a string table, with the initial choice read from the record store. buildScreen and
 * releaseScreen share the screenList field and the same active-or-base view lookup.
 */
package unnamed;

public class OptionsScreen2 extends BaseScreenHelper
{
    public OptionsScreen2( AbstractScreenController defaultPanel, AppHost ui, InputEventHandler listener )
    {
        super( defaultPanel, ui, listener );
    }
    
    /**
     * Builds the listing and attaches it to the current view, if that view is a FormScreen.
     */
    public void buildScreen()
    {
        final AppContext2 factory = resources.getAppContext();
        // This local shadows the field, so from here on resources means the DataStore and the
        // field is reached as this.resources.
        final DataStore resources = this.resources.getDataStore();

        screenList = factory.createListingView( 0 );
        screenList.setTitle( factory.getIcon( 4 ) );
        String text;
        // String 736 is used when the account type is 0 and settings are enabled; otherwise string
        // 706 is used.
        if( this.resources.getAccount().getType()==0 && this.resources.getSettings().isEnabled() )
            text = resources.getString( 736 );
        else
            text = resources.getString( 706 );
        screenList.setLabel( text );
        screenList.setExpanded2( true );
        
        final ModelBinder tb1 = factory.createButton( 0,
            resources.getString( 32 ) );
        screenList.addBinder( tb1 );
        final ModelBinder tb2 = factory.createButton( 1,
            resources.getString( 33 ) );
        screenList.addBinder( tb2 );
        screenList.setModel( listener );
        
        // When the view found is not a FormScreen, the listing is built but not attached.
        ScreenPage s = getMapController().getActiveView();
        if( s == null )
        {
            s = getMapController().getBaseView();
        }

        if( s instanceof FormScreen )
        {
            ((FormScreen)s).attach( screenList );
        }
    }

    public void buildItemList( RecordStore db, String[][] items )
    {
    final AppContext2 factory = resources.getAppContext();
    final DataStore resources = this.resources.getDataStore();
    
    
    MenuEntry mi0 = factory.createMenuEntry( 0, resources
        .getString( 2000 ), 4, 0 );
    MenuEntry mi1 = factory.createMenuEntry( 1, resources.getString( 2001 ),
        7, 1 );
    
    final FormScreen mx = factory.createForm( 1, context.getScreenId(),
        resources.getString( 705 ),
        (RenderTarget)null );

    
    // stored index of the selected entry
    int selected = 0;
    // Record 10009 holds the selected index as decimal text. A missing record or unparsable text
    // leaves 0, and an out-of-range value is reset to 0. Example: a stored "3" with two items
    // gives 0.
    byte[] array = db.get( new Integer( 10009 ) );
    if( array != null )
    {
        try
        {
            selected = Integer.parseInt( new String( array ) );
        }
        catch( final Throwable t )
        {
        }
    }
    
    if( selected < 0 || selected >= items.length )
        selected = 0;
    
    final SceneHost list = factory.createSelector( "IP:", items[selected][1], 0,
        20 );
    list.selectIndex(2);
    
    for( int i = 0; i < items.length; i++ )
    {
        // Every entry gets the same two menu entries, mi0 at position 0 and mi1 at 1, and its row
        // index as id. items[i][0] is its label, while items[selected][1] above is the selector's
        // text.
        SettingsView item= factory.createSettingsView( items[i][0], (RenderTarget)null, (RenderTarget)null, i );
        item.addMenuEntry( mi0, 0 );
        item.addMenuEntry( mi1, 1 );
        list.setEnabledState( item, true );
    }
    
    mx.setContent( (GameState)list );
    // context must be a BaseKeySequenceHandler, or this cast throws.
    mx.setKeyHandler( (BaseKeySequenceHandler)context );
    getMapController().showView( mx );
    
    if( selected != -1 )
        list.selectIndex(selected);
    else
        list.selectIndex( 0 );
}
    
    public void releaseScreen()
    {
        ScreenPage s = getMapController().getActiveView();
        if( s == null )
        {
            s = getMapController().getBaseView();
        }

        if( s instanceof FormScreen )
        {
            ((FormScreen)s).detach( screenList );
        }
    }

    private ListingView screenList;
}
