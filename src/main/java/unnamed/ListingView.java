package unnamed;

/**
 * A selectable list whose title, subtitle, label, hint and layout are set from outside.
 */
public interface ListingView extends ViewListener, ScreenPage {
   int getSelectedIndex();

   void setItemEnabled(int index, boolean enabled);

   void setModel(PaintSource model);

   void setTitle(RenderTarget title);

   void setLabel(String label);

   void setSubtitle(RenderTarget subtitle);

   void setHint(String hint);

   void setListener(GameState listener);

   void setExpanded2(boolean expanded);

   void setGravity(int gravity);

   void setMode(int mode);

   String getText();

   /* Further names callers use: a button's model is added with setModel, the message is the
    * label, the selection is the selected index. */

   default void addButton(ModelBinder button) {
      setModel(button);
   }
   default void addBinder(ModelBinder button) {
      setModel(button);
   }
   default void addItem(ModelBinder button) {
      setModel(button);
   }
   default void addOption(ModelBinder button) {
      setModel(button);
   }
   default void addCommand(ModelBinder button) {
      setModel(button);
   }
   /* A message's two icons: the first is its title icon, the extra one is drawn under it. */
   default void addItem(RenderTarget icon) {
      setTitle(icon);
   }
   default void addExtra(RenderTarget icon) {
      setSubtitle(icon);
   }

   default void setMessage(String message) {
      setLabel(message);
   }

   default void setText(String message) {
      setLabel(message);
   }

   default int getSelection() {
      return getSelectedIndex();
   }

   default int getResult() {
      return getSelectedIndex();
   }
   /** The list's font (PopupMenuView keeps it as its renderer, the TextMetrics it is built with). */
   void setRenderer(TextMetrics font);
   default void setFont(TextMetrics font) {
      setRenderer(font);
   }
}
