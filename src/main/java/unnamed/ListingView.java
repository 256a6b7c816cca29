package unnamed;

/**
 * A selectable list whose title, subtitle, label, hint and layout are set from outside.
 */
public interface ListingView extends ViewListener {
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
}
