package unnamed;

/**
 * The fields are read once from a record stream and can then be changed through the setters.
 */
public class StoredRecord implements Handler2
{
    /**
     * Only a stream whose first long is 192 fills the fields. Longs 1 to 6 and strings 0 to 2 map
     * to fields in this fixed order. Any other stream leaves the strings "" and the numbers 0.
     */
    public StoredRecord( DataStream stream )
    {
        // streams of any other record type are ignored
        if( stream != null && stream.getLongAt( 0 ) == 192L )
        {
            timestamp = stream.getLongAt( 1 );
            // Only the low 8 bits survive the byte cast, and the value is then widened as signed,
            // so 200 becomes -56.
            kind = (byte)stream.getLongAt( 2 );
            // The int casts drop the high 32 bits of the long.
            rank = (int)stream.getLongAt( 3 );
            startTime = stream.getLongAt( 4 );
            endTime = stream.getLongAt( 5 );
            size = (int)stream.getLongAt( 6 );
            label = stream.getStringAt( 0 );
            subtitle = stream.getStringAt( 1 );
            detail = stream.getStringAt( 2 );
        }
    }
    
    @Override
    public int getRank()
    {
        return rank;
    }

    @Override
    public void setRank(int rank)
    {
        this.rank = rank;
    }

    @Override
    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

    @Override
    public long getStartTime()
    {
        return startTime;
    }

    @Override
    public void setSize( int size )
    {
        this.size = size;
    }
    
    private String label = "";
    private String subtitle = "";
    private String detail = "";
    private int rank;
    private long timestamp;

    private long startTime;
    private long endTime;
    private int kind;
    private int size;

    @Override
    public long getEndTime()
    {
        return endTime;
    }

    @Override
    public long getTimestamp()
    {
        return timestamp;
    }

    @Override
    public int getSize()
    {
        return size;
    }

}
