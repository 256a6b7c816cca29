package unnamed;

import java.util.Vector;

/**
 * Supplies the zone values of a time picker, ignoring any filter or amount.
 */
public class AgeVectorAdapter implements ItemProvider
{
    public AgeVectorAdapter( TimeSelector picker )
    {
        // The picker is kept as given and passed to getZoneValues on every fetch.
        this.picker = picker;
    }

    @Override
    public Vector getItems( int fieldId )
    {
        return TimeSelector.getZoneValues( picker );
    }
    
    @Override
	public Vector getItemsFiltered(String match, int fieldId )
    {
        return TimeSelector.getZoneValues( picker );
    }
    
    public final TimeSelector picker;
}
