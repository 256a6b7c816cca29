package unnamed;

public interface PromptQueue {

    /**
     * Single callback taking an event type plus int, string and slot arguments.
     */
    public boolean handleEvent (short type , int titleHash , String message , String button , SlotHolder screens , ListingView onDismiss , AppContext2 context);
}
