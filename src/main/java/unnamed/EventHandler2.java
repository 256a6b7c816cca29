package unnamed;

public interface EventHandler2 {

    /**
     * Single callback taking an event type plus int, string and slot arguments.
     */
    public boolean handleEvent (short type , int param1 , String param2 , String param3 , SlotHolder param4 , ListingView canvas , AppContext2 canvas2);
}
