/*
 * Builds a panel that stacks an input view above a text target, sized to fill the display. The
 * constructor creates the view through the app context. onDetach hands the view back to the page
 * host and resizes it again. Both sizings use getScreenSize, with the target's getHeight2 taken
 * off the height.
 */
package unnamed;

import android.content.Context;
import android.view.WindowManager;

public class FullScreenPanel extends ComponentGroup implements PinnableItem
{
    public FullScreenPanel( int areaId, PageHost host, TextTarget edit, Context ctxt, AppContext2 frm )
    {
        super( areaId, ctxt, frm );
        this.host = host;
        view = frm.createInputView( -1, host );

        // Both view and input are cast to GameState, so each must implement it. Example: a 480x800
        // display with no offset and a 60-pixel target gives the view 480x740.
        int[] screenSize = getScreenSize();
        input = edit;
        ((GameState)view).setWidth( screenSize[0] );
        ((GameState)view).setHeight( screenSize[1] - input.getHeight2() );

        addChild( (GameState)view );
        addChild( (GameState)input );
        
        setMaxWidth( Integer.MAX_VALUE );
        setMaxHeight( Integer.MAX_VALUE );
        setLayout( frm.createState( true ) );
    }
    
    /** The panel is its own snapshot. */
    @Override
    public GameState getSnapshot()
    {
        return this;
    }

    @Override
    public void onDetach()
    {
        host.setData( view );
        
        int[] screenSize = getScreenSize();
        ((GameState)view).setWidth( screenSize[0] );
        ((GameState)view).setHeight( screenSize[1] - input.getHeight2() );
    }


    /**
     * Returns the display width and height, the height reduced by the
     * offset given in a system property.
     */
    public int[] getScreenSize()
    {
        WindowManager wm = (WindowManager)context.getSystemService("window");        
        int offset = 0;
        try
        {
            // A missing property gives "0", and any parse failure is swallowed, so the offset
            // stays 0.
            offset = Integer.parseInt( System.getProperty( "com.fenvovel.app.android.screen.offset", "0" ) );
        }
        catch( Throwable t )
        {
        }
        return new int[] {wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight()-offset};
    }

    public TextInputView view;
    public PageHost host;
    public TextTarget input;
}
