/*
 * Edit text view bound to an EditTextPanel model, which getSnapshot returns. Key events are
 * offered to MenuKeyHandler with the model first, and each text change restyles the model and
 * notifies its parent component. reset schedules a redraw.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

public class ClockEditText extends EditText implements Snapshotter, View.OnLongClickListener {

    public final EditTextPanel model;

    public ClockEditText(EditTextPanel model, Context context) {
        super(context);
        this.model = model;
        // Adds the Done IME action to the existing options.
        setImeOptions(getImeOptions() | EditorInfo.IME_ACTION_DONE);
        // Blank or whitespace-only model text is not copied into the view.
        if (!EditTextPanel.getText(model).trim().equals("")) {
            setText(EditTextPanel.getText(model));
        }
        getPaint().setTextSize(12f);
        setBackgroundColor(android.graphics.Color.TRANSPARENT);
        // The hint font's object is cast to an Android Typeface, so it must hold one.
        if (EditTextPanel.getHintFont(model) != null) {
            setTypeface((Typeface) EditTextPanel.getHintFont(model).getFont());
        }
        setOnLongClickListener(this);
    }

    @Override
    public GameState getSnapshot() {
        return model;
    }

    @Override
    public void reset() {
        try {
            // Invalidation is posted through UiTaskRunner. If posting throws, the view is
            // invalidated directly on the calling thread instead.
            UiTaskRunner.getInstance().post(new ClockEditTextInvalidator(this));
        } catch (Throwable e) {
            invalidate();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the handler consumed the key, only Enter and DPAD_CENTER still reach EditText; keys
        // it did not consume always do. onKeyMultiple and onKeyUp follow the same rule.
        boolean consumed = MenuKeyHandler.getInstance().onKeyDown(model, keyCode, event);
        if (consumed && keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_DPAD_CENTER) {
            return consumed;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int count, KeyEvent event) {
        boolean consumed = MenuKeyHandler.getInstance().onKeyMultiple(model, keyCode, count, event);
        if (consumed && keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_DPAD_CENTER) {
            return consumed;
        }
        return super.onKeyMultiple(keyCode, count, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean consumed = MenuKeyHandler.getInstance().onKeyUp(model, keyCode, event);
        if (consumed && keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_DPAD_CENTER) {
            return consumed;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true marks the long click as consumed, so the EditText's own long-press
        // handling does not run.
        return true;
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        super.onTextChanged(text, start, before, count);
        // Non-empty text switches to the text font, a white background and no border. Empty text
        // brings back the 0xFFFFE788 background with the border shown, and in both cases the
        // scroll container is redrawn.
        if (!text.toString().equals("")) {
            if (EditTextPanel.getTextFont(model) != null) {
                setTypeface((Typeface) EditTextPanel.getTextFont(model).getFont());
            }
            if (model != null) {
                model.setBackgroundColor(android.graphics.Color.WHITE);
                model.setBorderVisible(false);
                EditTextPanel.getScrollContainer(model).invalidate();
            }
        } else if (model != null) {
            model.setBackgroundColor(0xFFFFE788);
            model.setBorderVisible(true);
            EditTextPanel.getScrollContainer(model).invalidate();
        }
        // Each change, empty or not, sends event type 20 carrying the model's state to the parent
        // component, with this view as the target.
        if (model != null && model.getParentComponent() != null) {
            TextCursor event = EditTextPanel.getParentHost(model).createEvent(20, EditTextPanel.getState(model), 0, null);
            event.setTarget(this);
            model.getParentComponent().dispatchEvent(event);
        }
    }
}
