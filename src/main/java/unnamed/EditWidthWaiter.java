package unnamed;

public class EditWidthWaiter implements Runnable {
    public final SuggestionTextField popup;

    public EditWidthWaiter(SuggestionTextField suggestionPopup) {
        this.popup = suggestionPopup;
    }

    @Override
    public void run() {
        // wait until the view has been laid out
        int width = this.popup.editView.getWidth();
        // Checks every 500 ms and ignores interrupts. If the width never becomes positive, this
        // never returns.
        while (width <= 0) {
            try {
                synchronized (this) {
                    wait(500);
                }
            } catch (InterruptedException e) {
            }
            width = this.popup.editView.getWidth();
        }
        this.popup.loadFrames();
    }
}
