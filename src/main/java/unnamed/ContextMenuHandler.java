/*
 * Turns a screen's MenuEntry array into Android menu items and item picks into events. show finds
 * the view behind a FormScreen, stores the screen, listener and entries, then registers and opens
 * a context menu on that view. onCreateMenu adds the stored entries as items in group 3. A pick in
 * that group becomes an event from actionDispatcher.createEvent, which goes to the stored
 * listener, and the stored state is then cleared so the next show starts fresh. Subclasses supply
 * default items and the touch, hover and key handling.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

public abstract class ContextMenuHandler
{
  /**
   * getInstance only returns this field, so it is null until something assigns it.
   */
  public static ContextMenuHandler instance;
  
  public static ContextMenuHandler getInstance() { return instance; }

  public Activity         activity;
  public AppContext2 actionDispatcher;
  
  /**
   * show sets the entries, target screen, listener and anchor view together, and a pick or close
   * clears them; the menu callbacks read them in between.
   */
  private MenuEntry[] menuItems;
  private ScreenPage  currentTarget;
  private InputEventHandler       listener;
  private View        anchorView;

  public void onCreateMenu(Menu menu)
  {
    if (menuItems != null)
    {
      for (int i = 0; i < menuItems.length; i++)
      {
        MenuEntry entry = menuItems[i];
        if (entry != null)
        {
          // Group 3 marks these items so the two selection handlers act only on them. The array
          // index sets the order, and null slots are skipped without shifting later items.
          MenuItem item = menu.add(3, entry.getId(), i, entry.getLabel());
          if (!entry.isVisible())
            item.setVisible(false);
          if (entry.getIcon() != null)
            item.setIcon(new BitmapDrawable((Bitmap)entry.getIcon().getNativeImage()));
        }
      }
    }
  }

  public void onPrepareMenu(Menu menu)
  {
    if (menuItems != null)
    {
      for (int i = 0; i < menuItems.length; i++)
      {
        MenuEntry entry = menuItems[i];
        if (entry != null)
        {
          MenuItem item = menu.add(3, entry.getId(), i, entry.getLabel());
          if (!entry.isVisible())
            item.setVisible(false);
          if (entry.getIcon() != null)
            item.setIcon(new BitmapDrawable((Bitmap)entry.getIcon().getNativeImage()));
        }
      }
    }
  }

  /**
   * Clears the target, listener and entries but leaves anchorView as it is.
   */
  public void onDestroyMenu(Menu menu)
  {
    currentTarget = null;
    listener      = null;
    menuItems     = null;
  }
  
  public boolean onMenuItemSelected(MenuItem item)
  {
    if (item.getGroupId() == 3)
    {
      // The event carries code 1, the picked item id, 0 and the screen the menu was shown for;
      // with no listener it is built and dropped.
      TextCursor e = actionDispatcher.
      createEvent(1, item.getItemId(), 0, currentTarget);
      if (listener != null)
        listener.handleEvent(e);
      
      currentTarget = null;
      listener      = null;
      menuItems     = null;
      
      return true;
    }
    return false;
  }

  public abstract void addMenuItems(Menu menu, View v, FormScreen c);

  public abstract boolean onMenuItemClick(MenuItem item, View v, FormScreen c);
  
  public boolean onContextItemSelected(MenuItem item)
  {
    if (item.getGroupId() == 3)
    {
      TextCursor e = actionDispatcher.
        createEvent(1, item.getItemId(), 0, currentTarget);
      if (listener != null)
        listener.handleEvent(e);

      // Stored state is cleared only when an anchor view is set; without one the entries stay.
      if (anchorView != null)
      {
        activity.unregisterForContextMenu(anchorView);
        anchorView    = null;
        currentTarget = null;
        listener      = null;
        menuItems     = null;
      }
      
      
      return true;
    }
    return false;
  }

  public abstract boolean onMenuItemSelected(MenuItem item, View v, FormScreen c);
  
  /**
   * Unregisters the anchor so the view stops opening this context menu, then drops the stored
   * state; with no anchor it does nothing.
   */
  public void onMenuClosed(Menu menu)
  {
    if (anchorView != null)
    {
      activity.unregisterForContextMenu(anchorView);
      anchorView = null;
      menuItems  = null;
      currentTarget = null;
      listener   = null;
    }
  }
  
  /**
   * Needs s to be a FormScreen whose component, or s itself, is an AbstractViewComponent;
   * otherwise nothing is stored or shown.
   */
  public void show(final ScreenPage s, final InputEventHandler listener, final MenuEntry[] items)
  {
    View v = null;
    
    if (s instanceof FormScreen)
    {
      GameState ch = ((FormScreen)s).getComponent();
      
      if (ch instanceof AbstractViewComponent) v = ((AbstractViewComponent)ch).getView();
      else if (s instanceof AbstractViewComponent) v = ((AbstractViewComponent)s).getView();
    }
    
    if (v != null)
    {
      anchorView    = v;
      currentTarget = s;
      this.listener = listener;
      menuItems     = items;
      
      // Registering first lets the activity build the context menu for this view when
      // openContextMenu shows it.
      activity.registerForContextMenu(anchorView);
      activity.openContextMenu(anchorView);
    }
  }

  public abstract MenuEntry[] buildDefaultItems(FormScreen v);
  public boolean canShow() { return true; }
  
  public MenuEntry[] getMenuItems() { return menuItems; }

  // Set while the activity's options menu shows; popups stay hidden meanwhile.
  private boolean menuShown;

  public void onMenuOpened() { menuShown = true; }

  public void onMenuClosed() { menuShown = false; }

  /**
   * Reports menuShown, which onMenuOpened and the no-argument onMenuClosed set, not whether a
   * context menu is open.
   */
  public boolean isActive() { return menuShown; }
  

  public boolean allowsContextMenu() { return true; }

  public abstract boolean onHover(GameState c, MotionEvent me);
  public abstract boolean onTouch(GameState c, MotionEvent me);
  
  public abstract boolean onKeyMultiple(GameState c, int i, int l, KeyEvent k);
  public abstract boolean onKeyDown(GameState c, int i, KeyEvent k);
  public abstract boolean onKeyUp(GameState c, int i, KeyEvent k);
}
