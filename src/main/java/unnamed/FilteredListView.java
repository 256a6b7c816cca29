package unnamed;

import android.content.Context;

public class FilteredListView extends FilterableList {
    public FilteredListView(String title, String text, int mode, int maxAlwaysItems, int layout, Context context, AppContext2 appContext) {
        super(title, text, mode, maxAlwaysItems, layout, context, appContext);
    }

    public FilteredListView(String title, String text, int mode, int maxAlwaysItems, Context context, AppContext2 appContext) {
        super(title, text, mode, maxAlwaysItems, context, appContext);
    }

    public FilteredListView(String title, String text, int mode, Context context, AppContext2 appContext) {
        super(title, text, mode, context, appContext);
    }

    public FilteredListView(String title, String description, int maxSendSize, boolean password, int mode, String text, int maxAlwaysItems, int maxHeight, Context context, AppContext2 appContext) {
        super(title, description, maxSendSize, password, mode, text, maxAlwaysItems, maxHeight, context, appContext);
    }

    @Override
    public void addItem(GameState gameState, boolean isAlwaysExist) {
        // With isAlwaysExist set, only a PopupBubble is tagged, with ID_10034 when supported. Otherwise
        // ID_10035 goes to a PopupBubble added while items holds nothing beyond alwaysItems.
        if (isAlwaysExist && gameState instanceof PopupBubble) {
            if (supportsCommand(CommandIds.ID_10034)) {
                ((PopupBubble) gameState).secondaryIcon = CommandIds.ID_10034;
            }
        } else if (gameState instanceof PopupBubble && this.items.size() - this.alwaysItems.size() == 0 && supportsCommand(CommandIds.ID_10035)) {
            ((PopupBubble) gameState).secondaryIcon = CommandIds.ID_10035;
        }
        super.addItem(gameState, isAlwaysExist);
    }

    /** An item is tagged with an icon only when that icon resolves to an image. */
    private boolean supportsCommand(ValueHolder2 icon) {
        return ResolverRegistry.getInstance().resolve(icon) != null;
    }

    @Override
    public boolean handleEvent(TextCursor textCursor) {
        // Events whose width is 54 go only to the list model and skip the superclass handling.
        if (textCursor.getWidth() == 54) {
            return this.listModel.handleEvent(textCursor);
        }
        return super.handleEvent(textCursor);
    }

    @Override
    public void setIndex(int index) {
        this.listModel.setIndex(index);
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // After refiltering on the title text, the page goes back to 0 and index and selection to
        // -1, so no old position points into the new result. The model's layout then renders it
        // again.
        filter(getTitle());
        ((PagedGrid) this.listModel).page = 0;
        this.listModel.setIndex(-1);
        this.listModel.select(-1);
        this.listModel.getOwner2().render(this.listModel);
    }

    @Override
    public int getCount() {
        // Returns -1 when nothing is selected.
        if (getValue() == null) {
            return -1;
        }
        return this.listModel.indexOfItem((GameState) getValue());
    }
}
