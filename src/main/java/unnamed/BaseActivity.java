/*
 * An Activity base class that routes key, trackball and menu callbacks to the MenuKeyHandler
 * singleton. Each call passes either the focused view's snapshot or the FormScreen bound by
 * bindContent; content stays null until bindContent runs. Menu callbacks choose between two paths
 * depending on whether the handler currently holds menu items. With no items, menus are built and
 * dispatched against the focused view and content; otherwise the handler's own item list drives
 * them. Key, trackball and options-item events the handler does not consume fall through to the
 * Activity defaults.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public abstract class BaseActivity extends Activity {
    public FormScreen content;

    public BaseActivity() {
    }

    /**
     * Stores the screen before setting the view, so callbacks fired by setContentView already see
     * the new content.
     */
    public void bindContent(FormScreen content, View view) {
        this.content = content;
        super.setContentView(view);
    }

    public FormScreen getMenuOwner() {
        return this.content;
    }

    public void onConfigurationChanged(Configuration configuration) {
        // Orientation work starts only once a screen with a model is bound; the superclass always
        // gets the configuration change afterwards.
        if(this.content != null && this.content.getModel() != null) {
            int orientation = ((WindowManager)this.getSystemService("window")).getDefaultDisplay().getOrientation();
            (new OrientationTask(this, orientation)).start();
        }

        super.onConfigurationChanged(configuration);
    }

    public boolean onContextItemSelected(MenuItem item) {
        // With no handler-held items, the selection is resolved against the focused view and
        // content; otherwise the handler's context-item path decides, and super is never
        // consulted.
        if(MenuKeyHandler.getInstance().getMenuItems() == null) {
            return MenuKeyHandler.getInstance().onMenuItemSelected(item, this.getCurrentFocus(), this.content);
        }

        return MenuKeyHandler.getInstance().onContextItemSelected(item);
    }

    public void onContextMenuClosed(Menu menu) {
        MenuKeyHandler.getInstance().onMenuClosed(menu);
    }

    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
        // The context menu is filled only when the handler holds items; otherwise it stays empty.
        if(MenuKeyHandler.getInstance().getMenuItems() != null) {
            MenuKeyHandler.getInstance().onCreateMenu(menu);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        View focus = this.getCurrentFocus();
        GameState target;
        // A focused view that can snapshot itself receives keys through its snapshot; any other
        // focus, or none, falls back to the bound screen.
        if(focus instanceof Snapshotter) {
            target = ((Snapshotter)focus).getSnapshot();
        } else {
            target = this.content;
        }

        boolean handled = MenuKeyHandler.getInstance().onKeyDown(target, keyCode, event);
        // Returns true when the handler consumed the key; otherwise the Activity applies its
        // default handling.
        return handled?handled:super.onKeyDown(keyCode, event);
    }

    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        View focus = this.getCurrentFocus();
        boolean handled;
        if(focus instanceof Snapshotter) {
            GameState target = ((Snapshotter)focus).getSnapshot();
            handled = MenuKeyHandler.getInstance().onKeyMultiple(target, keyCode, repeatCount, event);
        } else {
            handled = MenuKeyHandler.getInstance().onKeyMultiple(this.content, keyCode, repeatCount, event);
        }

        return handled?handled:super.onKeyMultiple(keyCode, repeatCount, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        View focus = this.getCurrentFocus();
        GameState target;
        if(focus instanceof Snapshotter) {
            target = ((Snapshotter)focus).getSnapshot();
        } else {
            target = this.content;
        }

        boolean handled = MenuKeyHandler.getInstance().onKeyUp(target, keyCode, event);
        return handled?handled:super.onKeyUp(keyCode, event);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if(MenuKeyHandler.getInstance().getMenuItems() == null) {
            // In either menu mode, an item the handler rejects falls through to super.
            if(MenuKeyHandler.getInstance().onMenuItemClick(item, this.getCurrentFocus(), this.content)) {
                return true;
            }
        } else if(MenuKeyHandler.getInstance().onMenuItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
        MenuKeyHandler.getInstance().onDestroyMenu(menu);
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The menu is rebuilt from scratch on every opening, so items from an earlier focus cannot
        // linger; returning true always lets it show.
        menu.clear();
        if(MenuKeyHandler.getInstance().getMenuItems() == null) {
            MenuKeyHandler.getInstance().addMenuItems(menu, this.getCurrentFocus(), this.content);
        } else {
            MenuKeyHandler.getInstance().onPrepareMenu(menu);
        }

        return true;
    }

    public boolean onTrackballEvent(MotionEvent event) {
        View focus = this.getCurrentFocus();
        GameState target;
        if(focus instanceof Snapshotter) {
            target = ((Snapshotter)focus).getSnapshot();
        } else {
            target = this.content;
        }

        // Trackball motion reaches the handler as a hover event for the same target chosen as for
        // keys.
        boolean handled = MenuKeyHandler.getInstance().onHover(target, event);
        return handled?handled:super.onTrackballEvent(event);
    }
}
