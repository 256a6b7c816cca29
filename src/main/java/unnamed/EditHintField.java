/*
 * Draws and drives the editing view inside an EditTextField host. It paints a background fill, a
 * hint or completion box and a trailing icon over the normal EditText drawing, and it restyles the
 * host's views when focus changes. Key, touch and trackball input goes to the host's inputHandler
 * when there is one, otherwise to MenuKeyHandler, and falls back to EditText when neither handles
 * it. focusPending is shared state: drawing reads it, and requestFocus sets it before attachment
 * so onAttachedToWindow can replay the request. Each draw recomputes host.readOnly, which
 * onKeyDown reads so that centre/enter can accept a shown hint.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class EditHintField extends EditText implements Snapshotter, View.OnLongClickListener {
    /**
     * Holds the last focus state passed to onFocusChanged, or a focus request made before
     * attachment; drawHint and drawIcon read it.
     */
    private boolean focusPending;
    /**
     * True between onAttachedToWindow and onDetachedFromWindow; while it is false, requestFocus
     * only records the request.
     */
    private boolean attached;
    public final EditTextField host;

    public EditHintField(final EditTextField host, final Context context) {
        super(context);
        this.host = host;
        // 0x6: IME action "done"
        this.setImeOptions(this.getImeOptions() | 0x6);
        this.setId(EditTextField.getOwnerIndex(host));
        this.setPadding(5, 0, 5, 0);
        // onLongClick returns true, so every long press is consumed here.
        this.setOnLongClickListener(this);
    }

    /**
     * Draws the text in a filled box just after the typed text. x is the typed text's width plus
     * 10, and the box width is the text's width capped at the edit view width minus 20, the same
     * offset drawIcon uses. The caller's colour, font and clip are restored at the end.
     */
    private void drawHintText(final String text, final RenderSink renderSink) {
        final int x = (int)this.getPaint().measureText(this.getText().toString()) + 10;
        int width = this.host.editView.getWidth() - 20;
        // The box height is the font ascent plus 4. With fieldHeight 30 and ascent 12 the height
        // is 16 and y is 7, and the text is drawn at y + max(0, (16 - 12) / 2) = 9.
        final int height = EditTextField.getEditFont(this.host).getAscent() + 4;
        final int savedColor = renderSink.getColor();
        final TextMetrics font = renderSink.getFont();
        // Centred in fieldHeight, or in the view height minus 2 when the background is an image.
        int y = (this.host.fieldHeight - height) / 2;
        if (EditTextField.isImageBackground(this.host)) {
            y = (this.host.editView.getHeight() - height - 2) / 2;
        }
        final int stringWidth = EditTextField.getEditFont(this.host).stringWidth(text);
        if (stringWidth < width) {
            width = stringWidth;
        }
        // The outline is drawn first, then the fill and the text in fixed colours over it.
        renderSink.drawRect(x, y, width, height);
        renderSink.setColor(-6264);
        renderSink.fillRect(x, y, width, height);
        renderSink.setColor(-14539737);
        renderSink.setFont(EditTextField.getEditFont(this.host));
        renderSink.drawText(text, x, y + Math.max(0, (height - EditTextField.getEditFont(this.host).getAscent()) / 2), this.host.factory.getVertical() | this.host.factory.getHorizontal());
        renderSink.setColor(savedColor);
        renderSink.setFont(font);
        renderSink.resetClip();
    }

    private void drawBackground(final RenderSink renderSink) {
        // Fills the background area only when the host is disabled while this view still has
        // focus.
        if (!EditTextField.isEnabled(this.host) && this.isFocused()) {
            renderSink.setColor(-2368549);
            renderSink.fillRect(0, 0, EditTextField.getBackgroundWidth(this.host), EditTextField.getBackgroundHeight(this.host));
        }
    }

    private void drawIcon(final RenderSink renderSink) {
        // Only single-line fields get the icon: image 327 normally, 328 while focusPending is set.
        if (!this.host.singleLine) {
            return;
        }
        RenderTarget bitmap = this.host.factory.getImage(327);
        if (this.focusPending) {
            bitmap = this.host.factory.getImage(328);
        }
        if (bitmap != null) {
            // Placed 20 in from the right edge and centred vertically; a null image draws nothing.
            renderSink.drawImage(bitmap, this.host.editView.getWidth() - 20, (this.host.editView.getHeight() - bitmap.getHeight()) / 2, this.host.factory.getHorizontal() | this.host.factory.getVertical());
        }
    }

    private void drawHint(final RenderSink renderSink) {
        // readOnly is cleared on every draw and set again only when a hint or completion is
        // actually drawn, so it matches what is on screen when onKeyDown reads it.
        this.host.readOnly = false;
        // With suggestions present, the completion is refreshed and shown only if it has non-blank
        // text and focusPending is set. The plain hint is used only when there are no suggestions
        // and the field is empty.
        if (this.host.suggestions != null && !this.host.suggestions.isEmpty()) {
            EditTextField.refreshCompletion(this.host);
            if (EditTextField.getCompletion(this.host) != null && EditTextField.getCompletion(this.host).trim().length() != 0 && this.focusPending) {
                this.drawHintText(EditTextField.getCompletion(this.host), renderSink);
                this.host.readOnly = true;
            }
        }
        else if (this.getText().length() == 0 && EditTextField.getHintText(this.host) != null && EditTextField.getHintText(this.host).length() != 0) {
            this.drawHintText(EditTextField.getHintText(this.host), renderSink);
            this.host.readOnly = true;
        }
    }

    @Override
    public GameState getSnapshot() {
        return this.host;
    }

    @Override
    public void reset() {
        // If posting through UiTaskRunner throws, the view is invalidated directly on the calling
        // thread.
        try {
            UiTaskRunner.getInstance().execute(new EditHintFieldInvalidator(this));
        }
        catch (Throwable t) {
            this.invalidate();
        }
    }

    @Override
    public void onAttachedToWindow() {
        // Set before the pending request is replayed, so requestFocus no longer defers it.
        this.attached = true;
        super.onAttachedToWindow();
        if (this.focusPending) {
            this.requestFocus();
        }
    }

    @Override
    public void onCreateContextMenu(final ContextMenu contextMenu) {
        super.onCreateContextMenu(contextMenu);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Gives the input handler a reset whenever the view leaves the window.
        if (this.host.inputHandler != null) {
            this.host.inputHandler.reset3();
        }
        this.attached = false;
    }

    @Override
    public void onDraw(final Canvas canvas) {
        boolean allSelected = false;
        // Counts as all selected when the focused, enabled edit view has a non-empty selection as
        // long as its whole text, for example 5 characters selected from 0 to 5.
        if (this.host.editView != null && this.host.editView.isFocused() && this.host.editView.isEnabled() && this.host.editView.getSelectionEnd() != this.host.editView.getSelectionStart() && this.host.editView.length() == Math.abs(this.host.editView.getSelectionEnd() - this.host.editView.getSelectionStart())) {
            allSelected = true;
        }
        // The text colour is chosen again on every draw, so it switches back as soon as the full
        // selection ends.
        if (!allSelected) {
            this.host.editView.setTextColor(-16777216);
        }
        else {
            this.host.editView.setTextColor(-1);
        }
        // When the host has a text source, its resolved value replaces the field text on each
        // draw; a null resolution leaves the text unchanged.
        if (EditTextField.getTextSource(this.host) != null) {
            final String resolve = ResourceResolver.getInstance().resolve(EditTextField.getTextSource(this.host));
            if (resolve != null) {
                EditTextField.setFieldText(this.host, resolve);
                EditTextField.setTextWithWidthTag(this.host, EditTextField.getText(this.host));
                // Compares String references, so setText runs unless the label already holds that
                // very object.
                if ((String) EditTextField.getLabelView(this.host).getText() != EditTextField.getText(this.host)) {
                    EditTextField.getLabelView(this.host).setText(EditTextField.getText(this.host));
                }
            }
        }
        // EditText draws first, then the background fill, the hint box and the icon are painted
        // over it in that order.
        super.onDraw(canvas);
        final RenderSink beginDraw = this.host.factory.beginDraw(null);
        beginDraw.begin(canvas);
        this.drawBackground(beginDraw);
        this.drawHint(beginDraw);
        this.drawIcon(beginDraw);
    }

    @Override
    public void onFocusChanged(final boolean focusPending, final int n, final Rect rect) {
        // Stored first; drawHint and drawIcon read it on the next draw.
        this.focusPending = focusPending;
        // Restyling happens only for a shown, non-compact background. Focused and unfocused states
        // get different text colours and frame bitmaps, and the frame is left alone when the
        // background is an image.
        if (EditTextField.isShowBackground(this.host) && !EditTextField.isCompact(this.host)) {
            if (focusPending) {
                this.host.editView.setTextColor(-16777216);
                if (EditTextField.getLabelView(this.host) != null) {
                    // OR-ing in 0xFF000000 forces the label colour fully opaque.
                    EditTextField.getLabelView(this.host).setTextColor(0xFF000000 | this.host.getTextColor(true));
                }
                if (!EditTextField.isImageBackground(this.host)) {
                    final Bitmap bitmap = (Bitmap) ResolverRegistry.getInstance().resolve(EditTextField.getFocusedFrame(this.host)).getValue();
                    EditTextField.getContainer(this.host).setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
            }
            else {
                this.host.editView.setTextColor(-12303292);
                if (EditTextField.getLabelView(this.host) != null) {
                    EditTextField.getLabelView(this.host).setTextColor(0xFF000000 | this.host.getTextColor(false));
                }
                if (!EditTextField.isImageBackground(this.host)) {
                    final Bitmap bitmap2 = (Bitmap) ResolverRegistry.getInstance().resolve(EditTextField.getFrame(this.host)).getValue();
                    EditTextField.getContainer(this.host).setBackgroundDrawable(new BitmapDrawable(bitmap2));
                }
            }
        }
        // focusHandler hears the change before EditText's own focus handling runs.
        if (this.host.focusHandler != null) {
            this.host.focusHandler.onBoundsChanged(focusPending, n, rect);
        }
        super.onFocusChanged(focusPending, n, rect);
        // After super, and only when the host is active and has a parent, an event of type 45
        // aimed at this view is sent to the parent component.
        if (EditTextField.isActive(this.host) && this.host.getParentComponent() != null) {
            final TextCursor event = this.host.factory.createEvent(45, EditTextField.getOwnerView(this.host), 0, null);
            event.setTarget(this);
            this.host.getParentComponent().dispatchEvent(event);
        }
    }

    @Override
    public boolean onKeyDown(final int n, final KeyEvent keyEvent) {
        boolean keyDown;
        // Centre/enter while a hint is shown accepts the hint as the field's text
        if (keyEvent.getAction() != 2 && (n == 23 || n == 66) && this.host.readOnly) {
            // Sets mode 0, copies the host's text into the field and puts the cursor at its end;
            // the key counts as handled.
            this.host.setMode(0);
            this.setText(EditTextField.getText(this.host), TextView.BufferType.EDITABLE);
            this.host.setPosition(this.getText().length());
            keyDown = true;
        }
        else {
            // With an input handler, a key it declines skips MenuKeyHandler and goes to EditText.
            if (this.host.inputHandler != null) {
                keyDown = this.host.inputHandler.onKeyDown(n, keyEvent);
                if (keyDown) {
                    return keyDown;
                }
            }
            else {
                // Key codes 21 and 22 bypass MenuKeyHandler and go straight to EditText.
                if (n == 21 || n == 22) {
                    return super.onKeyDown(n, keyEvent);
                }
                // Key-down is routed to MenuKeyHandler.onKeyDown, and onKeyMultiple to its
                // onKeyMultiple; keep these pairings when changing either side.
                keyDown = MenuKeyHandler.getInstance().onKeyDown(this.host, n, keyEvent);
                if (keyDown) {
                    return keyDown;
                }
            }
            keyDown = super.onKeyDown(n, keyEvent);
        }
        return keyDown;
    }

    @Override
    public boolean onKeyMultiple(final int keyCode, final int repeatCount, final KeyEvent keyEvent) {
        boolean b = false;
        // Same order as onKeyDown: the input handler or MenuKeyHandler first, and EditText only if
        // neither handles the key.
        if (this.host.inputHandler != null) {
            b = this.host.inputHandler.onKeyMultiple(keyCode, repeatCount, keyEvent);
            if (b) {
                return b;
            }
        }
        else {
            b = MenuKeyHandler.getInstance().onKeyMultiple(this.host, keyCode, repeatCount, keyEvent);
            if (b) {
                return b;
            }
        }
        b = super.onKeyMultiple(keyCode, repeatCount, keyEvent);
        return b;
    }

    @Override
    public boolean onKeyUp(final int n, final KeyEvent keyEvent) {
        boolean b = false;
        // For key codes 23 and 66, EditText sees the release before the handlers, and its result
        // is returned if they decline. Other keys reach EditText only after the handlers decline.
        if (n == 23 || n == 66) {
            b = super.onKeyUp(n, keyEvent);
        }
        boolean keyLongPress;
        if (this.host.inputHandler != null) {
            keyLongPress = this.host.inputHandler.onKeyUp(n, keyEvent);
            if (keyLongPress) {
                return keyLongPress;
            }
        }
        else {
            keyLongPress = MenuKeyHandler.getInstance().onKeyUp(this.host, n, keyEvent);
            if (keyLongPress) {
                return keyLongPress;
            }
        }
        if (n != 23 && n != 66) {
            b = super.onKeyUp(n, keyEvent);
        }
        return b;
    }

    @Override
    public boolean onLongClick(final View view) {
        return true;
    }

    @Override
    public void onMeasure(final int n, final int n2) {
        super.onMeasure(n, n2);
        // After measuring, the edit view gets a background bitmap built at the measured size, so a
        // new one is made on each measure pass.
        if (EditTextField.shouldUseCustomBackground()) {
            this.host.editView.setBackgroundDrawable(new BitmapDrawable(EditTextField.createBitmap(this.host, this.getMeasuredWidth(), this.getMeasuredHeight())));
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        // On a press (action 0) while this view already has focus, focus is cleared from the whole
        // view tree and requested again.
        if (motionEvent.getAction() == 0) {
            if (this.hasFocus()) {
                this.getRootView().clearFocus();
                this.requestFocus();
            }
        }
        else if (motionEvent.getAction() == 1) {
            if (this.host.inputHandler != null) {
                if (this.host.inputHandler.onTouchEvent(motionEvent)) {
                    return true;
                }
                return super.onTouchEvent(motionEvent);
            }
            else if (MenuKeyHandler.getInstance().onTouch(this.host, motionEvent)) {
                return true;
            }
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public boolean onTrackballEvent(final MotionEvent motionEvent) {
        boolean b = false;
        if (this.host.inputHandler != null) {
            b = this.host.inputHandler.onTrackballEvent(motionEvent);
            if (b) {
                return b;
            }
        }
        else {
            // Without an input handler, trackball events go to MenuKeyHandler.onHover.
            b = MenuKeyHandler.getInstance().onHover(this.host, motionEvent);
            if (b) {
                return b;
            }
        }
        b = super.onTrackballEvent(motionEvent);
        return b;
    }

    @Override
    public boolean requestFocus(final int n, final Rect rect) {
        boolean requestFocus;
        // Before attachment, remember the request and apply it in onAttachedToWindow
        if (!this.attached && this.isFocusable()) {
            this.focusPending = true;
            // Returns false because focus has not been taken yet.
            requestFocus = false;
        }
        else {
            requestFocus = super.requestFocus(n, rect);
        }
        return requestFocus;
    }
}
