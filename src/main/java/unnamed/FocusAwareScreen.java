/*
 * On each focus switch, hides the soft keyboard of the form that had focus and animates the
 * change, then hands over to the base switchFocus. A static lock serializes the keyboard and
 * animation step across all instances. The base call runs after the lock is released.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

public class FocusAwareScreen extends Presenter
{

    private InputMethodManager inputMethodManager;

    private static Object lock = new Object();

    public FocusAwareScreen(UiFactory pair, BaseActivity base)
    {
        super(pair, base);
        inputMethodManager = (InputMethodManager) base.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void handleFocusChange(FormScreen oldControl, FormScreen newControl)
    {

        // A Selectable of type 10003 plays the Animation held as its current value. Otherwise a
        // cross-fade runs only between two different Selectables of different item types, and only
        // when the new one is active. A null oldControl fails the instanceof test, so nothing
        // fades.
        if (newControl.getItemType() == 10003 && newControl instanceof Selectable)
        {


            Animation a = (Animation) ((Selectable) newControl).getCurrent().getValue();
            ((ComponentGroup) newControl).getView().startAnimation(a);
        }
        else
        {
            if (oldControl instanceof Selectable && newControl instanceof Selectable)
            {
                if (oldControl != newControl && ((Selectable) newControl).isActive() &&
                        oldControl.getItemType() != newControl.getItemType())
                    AnimationHelper.crossFade((Selectable) oldControl, ((Selectable) newControl));
            }
        }
    }

    @Override
    public void switchFocus(FormScreen control, View focus, boolean key)
    {
        synchronized (lock)
        {
            FormScreen nf = null;
            if (getFocused() instanceof FormScreen)
            {
                nf = getFocused();
                try
                {
                    // Any error while hiding the keyboard is swallowed, so the focus still moves.
                    inputMethodManager.hideSoftInputFromWindow(((ComponentGroup) nf).getView().getWindowToken(),
                                                               InputMethodManager.HIDE_NOT_ALWAYS);
                }
                catch (Throwable thr)
                {
                }
            }

            handleFocusChange(nf, control);
        }

        super.switchFocus(control, focus, key);

    }
}
