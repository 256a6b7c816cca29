package unnamed;

import android.content.Context;

public class FilteredListView extends FilterableList {
    public FilteredListView(String str, String str2, int i, int i2, int i3, Context context, AppContext2 appContext) {
        super(str, str2, i, i2, i3, context, appContext);
    }

    public FilteredListView(String str, String str2, int i, int i2, Context context, AppContext2 appContext) {
        super(str, str2, i, i2, context, appContext);
    }

    public FilteredListView(String str, String str2, int i, Context context, AppContext2 appContext) {
        super(str, str2, i, context, appContext);
    }

    public FilteredListView(String str, String str2, int i, boolean z, int i2, String str3, int i3, int i4, Context context, AppContext2 appContext) {
        super(str, str2, i, z, i2, str3, i3, i4, context, appContext);
    }

    @Override
    public void addItem(GameState gameState, boolean z) {
        // With z set, only a PopupBubble is tagged, with ID_10034 when supported. Otherwise
        // ID_10035 goes to a PopupBubble added while items holds nothing beyond alwaysItems.
        if (z && gameState instanceof PopupBubble) {
            if (supportsCommand(CommandIds.ID_10034)) {
                ((PopupBubble) gameState).secondaryIcon = CommandIds.ID_10034;
            }
        } else if (gameState instanceof PopupBubble && this.items.size() - this.alwaysItems.size() == 0 && supportsCommand(CommandIds.ID_10035)) {
            ((PopupBubble) gameState).secondaryIcon = CommandIds.ID_10035;
        }
        super.addItem(gameState, z);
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
    public void setIndex(int i) {
        this.listModel.setIndex(i);
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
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
