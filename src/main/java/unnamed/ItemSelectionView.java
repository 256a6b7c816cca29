/*
 * Shows a screen with one value editor bound to the entry that OrientationImageCache holds for an
 * id. buildItemRow creates the editor and keeps it in the editor field. removeEditor later pushes
 * the entry for another id into that same editor, so buildItemRow must run first, and hasEditor
 * reports whether it has.
 */
package unnamed;

public class ItemSelectionView extends BaseScreenHelper {
    private ValueSink editor;

    public ItemSelectionView(ImagePickerScreen navigator, AppHost screenHostGroup, InputEventHandler eventListener) {
        super(navigator, screenHostGroup, eventListener);
    }
    
    /**
     * Replaces the editor's value with the cache entry for the given id. Before any buildItemRow
     * the editor is null and setValue throws NullPointerException.
     */
    public void removeEditor(int return_editor_id) {
        WidgetFactory wc = (WidgetFactory)this.resources.getCalloutLayer();
        ValueHolder2 sm = OrientationImageCache.getInstance().keyFor(return_editor_id);
        this.editor.setValue(sm);
    }

    public void buildItemRow(LifecycleHandler actionListener, int action_id) {
        WidgetFactory wc = (WidgetFactory)this.resources.getCalloutLayer();
        FormScreen primaryPanel = wc.createScreen(action_id, 0, (GameStateGroup)null);
        DataStore ss = this.resources.getLeftPanel();
        primaryPanel.setSubtitle(ss.getString(20032));
        ValueHolder2 stateManager = OrientationImageCache.getInstance().keyFor(action_id);
        // In compact display mode the editor receives string 6 as an extra argument ahead of
        // string 39.
        if (DisplaySettings.getInstance().isCompact()) {
            this.editor = wc.createValueSink(actionListener, stateManager, ss.getString(6), ss.getString(39), action_id);
        } else {
            this.editor = wc.createValueSink(actionListener, stateManager, ss.getString(39), action_id);
        }

        primaryPanel.append(this.editor);
        String doneString = ss.getString(7252);
        // Both commands use string 7252. Id 101 goes at slot 1, and id 102, with its extra 20016
        // argument, goes at slot 0.
        MenuEntry doneItem = wc.createCommand(101, doneString, 2, 0);
        MenuEntry cancelItem = wc.createCommand(100, ss.getString(37), 4, 0);
        primaryPanel.addCommand(doneItem, 1);
        primaryPanel.addCommand(wc.createCommandEntry(102, doneString, 1, 0, 20016), 0);
        this.editor.requestFocusView();
        primaryPanel.setListener(this.listener);
        this.getMapController().addScreen(primaryPanel);
        this.getMapController().showScreen(primaryPanel);
    }

    public boolean hasEditor() {
        return this.editor != null;
    }
}
