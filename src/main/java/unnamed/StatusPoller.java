/*
 * Lazily created singleton that copies response flags into the index of the controller's third
 * view when that view is a FormScreen. init must run before either callback, since both read
 * controller and setDeadline also reads ui. onSlotSelected stores the flags of locked responses in
 * the view and in lastIndex, which getStatus returns. setDeadline clears only the view's index to
 * 0 and leaves lastIndex as it is.
 */
package unnamed;

/**
 * Singleton that keeps the status index of the current media player view
 * up to date.
 */
public class StatusPoller implements SlotListener, TimedValue
{
    
    private int lastIndex;
    
    private StatusPoller()
    {
        
    }
    
    public static StatusPoller getInstance()
    {
        if(instance == null)
            instance = new StatusPoller();
        
        return instance;
    }

    private static int interval = 30000;

    /**
     * Stays -1 until setTimestamp is called; getTimestamp returns it unchanged.
     */
    private long timestamp = -1;

    @Override
    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    public void init(SlotHolder controller, RecordStore db ,AppHost ui)
    {
        this.controller = controller;
        this.db = db;
        this.ui = ui;
    }

    private RecordStore db;
    public AppHost ui;

    @Override
    public void onSlotSelected( PlaybackState response )
    {
        if( response.isLocked() )
        { 
            ScreenPage s = controller.getThird();
            if( s instanceof FormScreen )
            {
                FormScreen cv = (FormScreen)s;
                // lastIndex changes only when the third view is a FormScreen.
                lastIndex = response.getFlags();
                cv.setIndex2( lastIndex );
            }
        }
    }
    

    public int getStatus()
    {
        return lastIndex;
    }

    
    private SlotHolder controller;

    /**
     * Resets the status index when the latest response is older than
     * 8 seconds, or always when one of the excluded modes is active.
     */
    @Override
    public void setDeadline( long timestamp )
    {
        if( ui.getTheme2().getMode() != 34 
            && ui.getTheme2().getMode() != 35 
            && ui.getTheme2().getMode() != 15
            && ui.getTheme2().getMode() != 31 )
        {
            PlaybackState[] response = new PlaybackState[] { ui.getNetwork().getCurrent() };
            ui.getTheme2().query( 1, response );
            // Only response[0] is read after query, so the test checks whatever query leaves
            // there. Math.abs makes the test two-sided: with now at 100000, durations of 91000 and
            // 109000 both differ by 9000 and reset the index.
            if( Math.abs( System.currentTimeMillis() - response[0].getDuration() ) 
                > 8000L )
            {
                ScreenPage s = controller.getThird();
                if( s instanceof FormScreen )
                {
                    ((FormScreen)s).setIndex2(0);
                }
            }
        }else
        {
            ScreenPage s = controller.getThird();
            if( s instanceof FormScreen )
            {
                ((FormScreen)s).setIndex2(0);
            }
        }
    }

    /**
     * A fixed 5000 ms, independent of the stored timestamp.
     */
    @Override
    public long getElapsed() { return 5000L; }
    @Override
    public long getTimestamp() { return timestamp; }

    private static StatusPoller instance;
    
}
