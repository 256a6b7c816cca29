/*
 * Shows tagged text in an Android TextView held by this ComponentGroup. Each constructor builds
 * the TextInputField and applies the font from TextMetrics. It then queues the text on
 * UiTaskRunner, and if queuing throws it calls setTextWithStyle directly. setTextWithStyle turns
 * the custom tags into HTML through toHtml, sets link detection and colour, and then aligns the
 * text. Icons, the showing flag and the border map onto the TextView's compound drawables,
 * visibility and background.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class HtmlTextView extends ComponentGroup implements TimeEntryView {

    private TextInputField textView;
    private boolean autoLink;
    private TargetKey textHolder;
    
    public HtmlTextView(int componentId, TextMetrics paint, String fieldContent, byte alignment, Context context, AppContext2 appContext) {
        this(componentId, paint, fieldContent, alignment, true, context, appContext);
    }
    
    /**
     * cacheContent reaches setTextWithStyle as enabled and decides whether the text view can take
     * focus. autoLink stays false here, so phone numbers are not linked.
     */
    public HtmlTextView(int componentId, TextMetrics paint, String fieldContent, byte alignment, boolean cacheContent, Context context, AppContext2 appContext) {
        super(componentId, context, appContext);
        
        // The text view must exist before setFocusManager, which sets its typeface and size.
        textView = new TextInputField(this, context);
        
        setFocusManager(paint);
        
        // Text is applied through UiTaskRunner. If scheduling throws, it is applied directly here.
        try {
            UiTaskRunner.getInstance().execute(new ApplyTextTask(this, cacheContent, alignment, fieldContent));
        } catch (Throwable e) {
            setTextWithStyle(cacheContent, alignment, fieldContent);
        }
    }

    public HtmlTextView(int componentId, TextMetrics paint, String fieldContent, byte alignment, boolean autoLink, boolean cacheContent, Context context, AppContext2 appContext) {
        super(componentId, context, appContext);
        // Assigned before the text is applied, whether queued or applied at once, so
        // setTextWithStyle sees it when building the link mask.
        this.autoLink = autoLink;
        textView = new TextInputField(this, context);
        
        setFocusManager(paint);

        try {
            UiTaskRunner.getInstance().execute(new ActionBinding(this, cacheContent, alignment, fieldContent));
        } catch (Throwable e) {
            setTextWithStyle(cacheContent, alignment, fieldContent);
        }
    }

    public static TargetKey getTextHolder(HtmlTextView span) {
        return span.textHolder;
    }
    
    @Override
    public View getView() {
        return textView;
    }
    
    /**
     * Maps the custom tags to HTML and newlines to <br>. The url and tel tags are dropped and
     * their contents kept for link detection. For example, "<bold>Hi</bold>\n<red>x</red>" becomes
     * "<b>Hi</b><br><font color="0xFF0000">x</font>" before Html.fromHtml.
     */
    private CharSequence toHtml(String text) {
        String result = text.replaceAll("<bold>", "<b>").replaceAll("</bold>", "</b>");
        result = result.replaceAll("<url>", "").replaceAll("</url>", "");
        result = result.replaceAll("<tel>", "").replaceAll("</tel>", "");
        result = result.replaceAll("<red>", "<font color=\"0xFF0000\">").replaceAll("</red>", "</font>");
        result = result.replaceAll("\n", "<br>");
        return Html.fromHtml(result);
    }

    public static CharSequence toHtmlText(HtmlTextView span, String text) {
        return span.toHtml(text);
    }

    public static void applyText(HtmlTextView span, boolean cacheContent, byte alignment, String fieldContent) {
        span.setTextWithStyle(cacheContent, alignment, fieldContent);
    }

    private void setTextWithStyle(boolean enabled, byte alignment, String fieldContent) {
        textView.setFocusable(enabled);
        // The colour follows the view's current focus state through getTextColor.
        textView.setTextColor(getTextColor(textView.hasFocus()));
        // Web and e-mail addresses are always linked; phone numbers are linked only when autoLink
        // is set.
        int autoLinkMask = Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES;
        if (autoLink) {
            autoLinkMask |= Linkify.PHONE_NUMBERS;
        }
        textView.setAutoLinkMask(autoLinkMask);
        textView.setText(toHtml(fieldContent));

        applyAlignment(alignment);
    }
    
    /**
     * Alignment 0 gives gravity 0 with 4 px of left padding. Alignment 1 sets layout params -1 and
     * -2 (match parent width, wrap content height) and centres horizontally. Alignment 2 aligns
     * right with 4 px of top padding, because setPadding's second argument is the top. Any other
     * value clears gravity and padding.
     */
    public void applyAlignment(byte alignment) {
        int gravity = 0;

        if (alignment == 1) {
            textView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            gravity = Gravity.CENTER_HORIZONTAL;
        }

        int padding = 0;
        if (2 == alignment) {
            gravity = Gravity.RIGHT;
            padding = 4;
        }

        int padLeft = alignment == 0 ? 4 : 0;
        textView.setPadding(padLeft, padding, 0, 0);
        textView.setGravity(gravity);
    }
    
    @Override
    public void setColors(int backgroundColor, int textColor) {
        super.setColors(backgroundColor, textColor);
        // textView is assigned only after super(...) returns, so any call arriving before then
        // skips it.
        if (textView != null) {
            textView.setTextColor(textColor);
        }
    }
    
    /** The background pair leaves the text's colour, which setColors' second value gives (NavMenuBuilder's hints). */
    @Override
    public void setBackgroundColors(int first, int second) {
        super.setColors(first, second);
    }

    @Override
    public void setEnabled(boolean enabled) {}
    
    @Override
    public void setModel(TextMetrics paint) { setFocusManager(paint); }
    
    /* The side icons are the text view's compound drawables. */
    private RenderTarget leftIcon;
    private RenderTarget rightIcon;
    private boolean showing = true;

    @Override
    public void setLeftIcon(RenderTarget icon) {
        this.leftIcon = icon;
        applyIcons();
    }

    @Override
    public void setRightIcon(RenderTarget icon) {
        this.rightIcon = icon;
        applyIcons();
    }

    /**
     * A label set not showing is hidden (TaskMenuBuilder's status labels). A label with an icon
     * (NavMenuBuilder's messages) stays: there, as PopupBubble.setVisible, the flag is its icon's
     * focus mark, which this view doesn't draw.
     */
    @Override
    public void setShowing(boolean showing) {
        this.showing = showing;
        applyIcons();
    }

    /**
     * Both compound drawables are replaced together. The view is gone only when it is not showing
     * and has no left icon.
     */
    private void applyIcons() {
        textView.setCompoundDrawablesWithIntrinsicBounds(toDrawable(leftIcon), null, toDrawable(rightIcon), null);
        textView.setVisibility(showing || leftIcon != null ? View.VISIBLE : View.GONE);
    }

    private android.graphics.drawable.Drawable toDrawable(RenderTarget icon) {
        // Wraps the icon's bitmap, which must be an android.graphics.Bitmap.
        return icon == null ? null : new android.graphics.drawable.BitmapDrawable((android.graphics.Bitmap) icon.getBitmap());
    }

    /** The text view draws no frame of its own; without a border its background is cleared. */
    @Override
    public void setBordered(boolean bordered) {
        if (!bordered) {
            textView.setBackgroundDrawable(null);
        }
    }

    /** The text wraps within its width (PopupMenuView's text beside its icon). */
    @Override
    public void setMaxWidth(int maxWidth) {
        super.setMaxWidth(maxWidth);
        textView.setMaxWidth(maxWidth);
    }

    @Override
    public void setMultiline(boolean multiline) {
        textView.setSingleLine(!multiline);
    }

    /** A TextView takes typing only with a key listener (as an EditText has). */
    @Override
    public void setEditable(boolean editable) {
        textView.setKeyListener(editable ? android.text.method.TextKeyListener.getInstance() : null);
    }

    @Override
    public void setFocusManager(TextMetrics metrics) {
        super.setFocusManager(metrics);
        textView.setTypeface((Typeface)metrics.getFont());
        textView.getPaint().setTextSize(metrics.getSize());
    }
}
