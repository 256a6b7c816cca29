/*
 * Record that round-trips through a DataStream tagged with the long 192. The constructor reads
 * longs and strings by position, and getData writes them back in matching order. A null stream or
 * another tag leaves every string empty and every number 0. code is read only when the stream's
 * getSize exceeds 7.
 */
package unnamed;

public class StoredRecord implements RatingRecord
{
    public StoredRecord( DataStream stream )
    {
        // streams of any other record type are ignored
        if( stream != null && stream.getLongAt( 0 ) == 192L )
        {
            timestamp = stream.getLongAt( 1 );
            // The byte cast keeps only the low 8 bits, so a stored 200 comes back as -56.
            kind = (byte)stream.getLongAt( 2 );
            rank = (int)stream.getLongAt( 3 );
            startTime = stream.getLongAt( 4 );
            endTime = stream.getLongAt( 5 );
            size = (int)stream.getLongAt( 6 );
            label = stream.getStringAt( 0 );
            subtitle = stream.getStringAt( 1 );
            detail = stream.getStringAt( 2 );
            // long 7, the rating reply's code, is written by getData
            if( stream.getSize() > 7 )
                code = (int)stream.getLongAt( 7 );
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
    private int code;

    /**
     * setOffset stores code, which getData writes as long 7 and the constructor reads back.
     */
    @Override
    public void setOffset( int code )
    {
        this.code = code;
    }

    /** Writes the fields in the order the constructor reads them. */
    @Override
    public byte[] getData()
    {
        // Longs come first, then the three strings; on reading, label, subtitle and detail come
        // from string positions 0 to 2.
        DataStream out = new TxNode();
        out.putLong( 192L );
        out.putLong( timestamp );
        out.putLong( kind );
        out.putLong( rank );
        out.putLong( startTime );
        out.putLong( endTime );
        out.putLong( size );
        out.putLong( code );
        out.putString( label );
        out.putString( subtitle );
        out.putString( detail );
        return out.toByteArray();
    }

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
