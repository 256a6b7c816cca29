package unnamed;

public class WidthWaiter2 implements Runnable {
    public final SuggestionPopup popup;

    public WidthWaiter2(SuggestionPopup suggestionPopup) {
        this.popup = suggestionPopup;
    }

    @Override
    public void run() {
        // wait until the view has been laid out
        int width = this.popup.contentView.getWidth();
        // Checks every 500 ms and ignores interrupts. If the width never becomes positive, this
        // never returns.
        while (width <= 0) {
            try {
                synchronized (this) {
                    wait(500);
                }
            } catch (InterruptedException e) {
            }
            width = this.popup.contentView.getWidth();
        }
        this.popup.loadFrames();
    }
}
