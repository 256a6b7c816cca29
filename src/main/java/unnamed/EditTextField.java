/*
 * Wraps an EditHintField, with an optional TextView label, in a TouchLayout container, and places
 * both at absolute coordinates. Those coordinates come from the frame image size (marginLeft,
 * marginTop), static padding values and the display orientation. Construction records the
 * settings, picks frame images in loadFrames, then builds the layout and key listener. Later
 * setters wrap their work in task objects for UiTaskRunner and fall back to the private worker
 * method when that throws. Each edit marks the field modified and sends event 20 to the parent
 * component. The entered text can be completed from String suggestions by a case-insensitive
 * prefix match. The static setters change padding and default widths for every layout built after
 * the call.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.DialerKeyListener;
import android.text.method.DigitsKeyListener;
import android.text.method.TextKeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Vector;

/**
 * Single-line labelled input field. Layout follows one of two arrangements: label above field, or
 * label beside a right-aligned field. Work that touches views goes through UiTaskRunner; if handing
 * a task over throws, the same work runs inline on the calling thread.
 */
public class EditTextField extends AbstractViewComponent implements ListScreen, TextWatcher {

    /**
     * Returned by getCount and set by setMode. In updateKeyListener, 2 accepts digits and space, 8
     * uses a dialer listener, and 131072 disables the edit view.
     */
    public int inputType;
    /**
     * The label text with any leading width tag removed; null means no label view is created.
     */
    private String text;
    public boolean singleLine;
    /**
     * When set, getKey and buildLayout replace text with the value ResourceResolver gives for this
     * key, if that value is not null.
     */
    private TargetKey textKey;
    public boolean readOnly;
    public boolean marked;
    /**
     * Computed in buildLayout as the edit font's ascent plus LABEL_SPACING, or 24 (horizontal) or
     * 25 (vertical) when there is no edit font.
     */
    public int fieldHeight;

    /**
     * Chooses the TextKeyListener: 0 capitalises characters, 2 capitalises words, 3 leaves the
     * listener unchanged, and 1 or any other value means no capitalisation.
     */
    public int capitalization;

    public boolean visible2 = true;

    public EditHintField editView;
    /**
     * Applied to the container both by setFocusableState and at the end of every buildLayout.
     */
    private boolean focusable2 = true;
    /**
     * Assigned only by the horizontal branch of buildLayout; the vertical branch works on a local
     * of the same name.
     */
    public int fieldWidth;

    /**
     * The platform hint; setHintText puts it back whenever hintText is blank.
     */
    private String hint;

    /**
     * Image key for the focused frame. Its size becomes marginLeft and marginTop even when
     * showBackground later clears it.
     */
    private ValueHolder2 focusedFrame;

    private boolean horizontalLayout;
    private boolean compact;
    private boolean showBackground;
    private TextView labelView;
    private TouchLayout container;
    /**
     * Image key drawn behind the container; it is null when showBackground is false.
     */
    private ValueHolder2 frame;
    private String initialText;
    /**
     * Label font; buildLayout falls back to factory metrics 5 when it is null, and uses getDescent
     * as the text size.
     */
    private TextMetrics labelFont;
    /**
     * Edit font; buildLayout falls back to factory metrics 4 when it is null, using getAscent as
     * the height and getDescent as the text size.
     */
    private TextMetrics editFont;
    /**
     * Set through setTitle. When it is non-blank it replaces the platform hint, and
     * getCompletedText returns it for an empty field.
     */
    private String hintText;
    /**
     * Upper-cased suffix that updateCompletion finds for the entered text; empty when nothing
     * matches.
     */
    private String completion;

    private final int firstMode = 0;
    private final int secondMode = 1;
    private boolean active = true; // until setEnabled(false)
    /**
     * Upper bound on the edit width in the vertical layout. buildLayout overwrites it with
     * DEFAULT_WIDTH or DEFAULT_HEIGHT unless a width tag was given.
     */
    private int maxWidth;
    /**
     * Any value above 0 installs a LengthFilter of that many characters; 0 or less leaves the
     * length open.
     */
    private int maxLength;

    /**
     * Stored by setPageSize.
     */
    private int selectedIndex = -1;
    /**
     * Must contain only Strings, because findCompletion casts each element.
     */
    public Vector suggestions;
    public ItemProvider suggestionProvider;
    public BoundsCallback focusHandler;
    /**
     * Recorded by setLoading.
     */
    private boolean listening;
    /**
     * Chooses the frame image pair in selectFrame: 0, 1 and 2 each have their own pair, and any
     * other value uses the pair for 1.
     */
    private int textStyle = 1;

    /**
     * These two caps become maxWidth depending on display orientation; setStyle changes them for
     * all fields built afterwards.
     */
    public static int DEFAULT_WIDTH = 340;
    public static int DEFAULT_HEIGHT = 220;

    /**
     * Display orientation values that select DEFAULT_WIDTH; any other orientation selects
     * DEFAULT_HEIGHT. By default both entries are 1.
     */
    private static int[] ORIENTATION_CODES = {1, 1};

    /**
     * Gaps left of the label and right of the field in the vertical layout; setStyle rewrites
     * them.
     */
    private static int LEFT_PADDING = 7;
    private static int RIGHT_PADDING = 7;

    /**
     * LABEL_WIDTH is the gap added after a label's width. LABEL_SPACING is added to the font
     * ascent to give the field height.
     */
    private static int LABEL_WIDTH = 9;
    private static int LABEL_SPACING = 6;

    /**
     * Read only in the vertical image-background branch, where it decides whether the edit view
     * gets a drawn border bitmap.
     */
    private static boolean DRAW_BACKGROUND_BITMAPS = false;

    /**
     * Set by parseWidthTag when the text starts with a parsable width tag. The tag's number then
     * replaces the measured label width.
     */
    private boolean hasWidthTag = false;
    private int widthTagValue = -1;

    public InputHandler inputHandler;

    /**
     * 0 makes the container fill its parent's width. Above 0, the container wraps its content and
     * takes this value as its LinearLayout weight.
     */
    private int weight = 0;

    /**
     * When set, the vertical layout sizes the edit view to the whole frame image instead of
     * drawing a separate field box.
     */
    private boolean imageBackground = false;
    /**
     * Raised by onTextChanged and cleared by hasChanged.
     */
    private boolean modified = false;
    /**
     * Last value given to setStyle. Value 1 also makes image-background edit views 25 pixels
     * shorter than the frame.
     */
    private static int style = 2;
    /**
     * Subtracted from the edit view's x position in the vertical layout; set through setOffsetX.
     */
    private int offsetX;
    /** The layout animation last applied to the container (applyAnimation). */
    private ValueProvider animation;

    public EditTextField(String text, String initialText, int maxLength,
                         int inputType, int capitalization, int id, String hint, boolean horizontal, boolean compact,
                         boolean showBackground, int maxWidth, Context context, AppContext2 factory) {
        // Passes no watcher, so the field registers itself as its own TextWatcher.
        this(text, initialText, maxLength, inputType, capitalization, id, hint,
                horizontal, compact, showBackground, maxWidth, null, context,
                factory);
    }

    public EditTextField(String text, String initialText, int maxLength,
                         int inputType, int capitalization, int id, String hint, boolean horizontal,
                         boolean compact, boolean showBackground, int maxWidth,
                         TextWatcher textWatcher, Context context,
                         AppContext2 factory) {
        // Uses no edit font, so buildLayout picks the factory default, and text style 1.
        this(text, initialText, null, maxLength, inputType, capitalization,
                id, hint, horizontal, compact,
                showBackground, maxWidth, textWatcher,
                1, context, factory);
    }

    /**
     * @param text               The text to be displayed on the left.
     * @param initialText        The initial edit field text.
     * @param id                 The id.
     */
    public EditTextField(String text, String initialText, int weight,
                         boolean imageBackground, int maxLength, int inputType,
                         int capitalization, int id, String hint,
                         boolean horizontal, boolean compact,
                         boolean showBackground, int maxWidth,
                         Context context, AppContext2 factory) {
        // Keeps weight and image background but passes no edit font, no watcher and text style 1.
        this(text, initialText, weight, imageBackground, null, maxLength,
                inputType, capitalization, id, hint, horizontal, compact,
                showBackground, maxWidth, null, 1, context,
                factory);
    }

    public EditTextField(String text, String initialText, TextMetrics editFont,
                         int maxLength, int inputType, int capitalization, int id, String hint,
                         boolean horizontal, boolean compact,
                         boolean showBackground, int maxWidth, int textStyle, Context context, AppContext2 factory) {
        this(text, initialText, editFont, maxLength, inputType,
                capitalization, id, hint, horizontal, compact,
                showBackground, maxWidth, null, textStyle, context, factory);
    }

    public EditTextField(String text, String initialText, TextMetrics editFont,
                         int maxLength, int inputType, int capitalization, int id, String hint,
                         boolean horizontal, boolean compact,
                         boolean showBackground, int maxWidth, TextWatcher watchToAttach,
                         int textStyle, Context context, AppContext2 factory) {
        // Weight 0 (fill parent width) and no image background.
        this(text, initialText, 0, false, editFont, maxLength, inputType,
                capitalization, id, hint, horizontal, compact,
                showBackground, maxWidth, watchToAttach, textStyle, context, factory);
    }

    /**
     * @param text               The text to be displayed on the left.
     * @param initialText        The initial edit field text.
     * @param id                 The id.
     */
    public EditTextField(String text, String initialText, int weight,
                         boolean imageBackground, TextMetrics editFont, int maxLength,
                         int inputType, int capitalization, int id, String hint,
                         boolean horizontal, boolean compact,
                         boolean showBackground, int maxWidth, TextWatcher watchToAttach,
                         int textStyle, Context context, AppContext2 factory) {
        super(id, context, factory);

        // The width tag is removed before anything else reads text.
        this.parseWidthTag(text);
        this.weight = weight;
        this.imageBackground = imageBackground;
        this.initialText = initialText;
        this.maxLength = maxLength;
        this.inputType = inputType;
        this.capitalization = capitalization;
        this.hint = hint;

        this.horizontalLayout = horizontal;

        this.compact = compact;
        this.showBackground = showBackground;
        this.maxWidth = maxWidth;
        this.textStyle = textStyle;
        this.editFont = editFont;

        // Must run before the layout is built: buildLayout reads frame, marginLeft and marginTop.
        this.loadFrames();

        // build the layout...
        try {
            UiTaskRunner.getInstance().execute(
                    new TextWatcherAttacher(EditTextField.this,
                            watchToAttach));

        } catch (Throwable e) {
            // buildLayout(false) creates editView, so it has to come before scheduleUpdate and
            // addTextChangedListener, which both use editView.
            buildLayout(false);
            scheduleUpdate();
            this.editView.addTextChangedListener(watchToAttach == null ? this : watchToAttach);
        }

    }

    /**
     * For example, "<width>120</width>Name" gives widthTagValue 120 and text "Name", and anything
     * before the start tag is dropped. If either tag is missing or the number does not parse, the
     * whole text is kept unchanged. An end tag that comes before the start tag makes substring
     * throw, which is caught, so the text is also kept unchanged.
     */
    private void parseWidthTag(String text) {
        if (text != null) {
            String startTag = "<width>";
            String endTag = "</width>";

            int startTagIndex = text.indexOf(startTag);
            int endTagIndex = text.indexOf(endTag);
            if (startTagIndex != -1 && endTagIndex != -1) {

                try {
                    this.widthTagValue = Integer.parseInt(text.substring(
                            startTagIndex + startTag.length(), endTagIndex));
                    this.hasWidthTag = true;
                    this.text = text.substring(endTagIndex + endTag.length());

                    return;

                } catch (Exception e) {
                    // fall through
                }
            }
        }

        this.text = text;
    }

    /**
     * positionType 0 picks the plain frame and any other value the focused frame. textStyle picks
     * which pair of command ids is used.
     */
    private ValueHolder2 selectFrame(int positionType, int textStyle) {
        ValueHolder2 result = null;

        switch (textStyle) {
            case 0: {
                if (positionType == 0) {
                    result = CommandIds.ID_10006;
                } else {
                    result = CommandIds.ID_10007;
                }
                break;
            }
            case 1: {
                if (positionType == 0) {
                    result = CommandIds.ID_10008;
                } else {
                    result = CommandIds.ID_10009;

                }
                break;
            }
            case 2: {
                if (positionType == 0) {
                    result = CommandIds.ID_10010;
                } else {
                    result = CommandIds.ID_10011;
                }
                break;
            }
            default: {
                if (positionType == 0) {
                    result = CommandIds.ID_10008;
                } else {
                    result = CommandIds.ID_10009;
                }
            }
        }

        return result;
    }

    /**
     * Both the horizontal and the compact setting lead to the same choices here: the focused frame
     * comes from position type 1 and the plain frame from 0.
     */
    private void loadFrames() {
        if (this.horizontalLayout) {
            if (this.compact) {
                this.focusedFrame = selectFrame(1, this.textStyle);
            } else {
                this.focusedFrame = selectFrame(1, this.textStyle);
            }

            this.frame = selectFrame(0, this.textStyle);
        } else {
            if (this.compact) {
                this.focusedFrame = selectFrame(1, this.textStyle);
            } else {
                this.focusedFrame = selectFrame(1, this.textStyle);
            }
            this.frame = selectFrame(0, this.textStyle);
        }
        if (this.focusedFrame != null) {
            // The focused frame's image width and height become the margins that buildLayout
            // treats as the field's full width and height.
            this.marginLeft = ResolverRegistry.getInstance().resolve(this.focusedFrame).getWidth();
            this.marginTop = ResolverRegistry.getInstance().resolve(this.focusedFrame).getHeight();
        }

        // Clearing comes after the margins are taken, so a field without background keeps the
        // frame's size.
        if (!this.showBackground) {
            this.focusedFrame = null;
            this.frame = null;
        }
    }

    /**
     * This sets the enabled field and the edit view's enabled state, unlike setEnabled, which only
     * records the active flag.
     */
    @Override
    public void setExpanded(boolean flag) {
        try {
            UiTaskRunner.getInstance().execute(
                    new ToggleTask(this, flag));
        } catch (Throwable e) {
            setEnabledFlag(flag);
        }
    }

    /**
     * Replaces the edit view's text. On a hand-over failure the error is logged, then the text is
     * set inline.
     */
    @Override
    public void setKey(String text) {
        try {
            UiTaskRunner.getInstance().execute(
                    new CallbackTask(this, text));
        } catch (Throwable throwable) {
            if (throwable != null) {
                Log.i(
                        "AndroidTextField.setText()\t"
                                + "AndroidUiThreadExecutor.getInstance().runOnUiThread()",
                        "parameter:text=" + text, throwable);
            }

            setTextSafely(text);
        }
    }

    /**
     * Needs the container, which exists only after buildLayout has run. Non-focusable fields also
     * block focus from reaching the edit view.
     */
    @Override
    public void setFocusableState(boolean focusable2) {
        this.focusable2 = focusable2;
        this.container.setFocusable(focusable2);
        this.container.setFocusableInTouchMode(focusable2);
        if (!focusable2) {
            this.container
                    .setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        } else {
            this.container
                    .setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }
    }

    /**
     * A null argument is ignored. An existing label takes the new typeface only when the font
     * object is present, and its text size comes from getDescent.
     */
    @Override
    public void setModel(TextMetrics container) {
        if (container != null) {
            this.labelFont = container;

            if (this.labelView != null && this.labelFont.getFont() != null) {
                this.labelView.setTypeface((Typeface) this.labelFont.getFont());
                this.labelView.getPaint().setTextSize(this.labelFont.getDescent());
            }
        }

    }

    @Override
    public void setBorderColors(int a_bgColor, int a_borderColor) {
        super.setBorderColors(a_bgColor, a_borderColor);
        if (labelView != null) {
            // The label's own focus state selects the colour that getTextColor returns.
            boolean focused = this.labelView.isFocused();
            // opaque, as the toolkit's canvas draws its colours (CanvasPainter.setColor)
            this.labelView.setTextColor(0xFF000000 | getTextColor(focused));
        }
    }

    /**
     * Needs editView to exist.
     */
    private void setEnabledFlag(boolean flag) {
        this.enabled = flag;
        this.editView.setEnabled(flag);
    }

    /**
     * Does nothing when the text is already equal. This avoids an extra text-change event and
     * keeps the caret where it is. Failures from setText or setSelection are logged and do not
     * stop the later steps.
     */
    private void setTextSafely(String text) {
        if (!this.editView.getText().toString().equals(text)) {

            try {
                try {
                    this.editView.setText(text, TextView.BufferType.EDITABLE);
                } catch (Throwable e) {
                    if(e == null){
                        Log.d(
                                "AndroidTextField.setTextDelegate()\t"
                                        + "this.editView.setText()\t"
                                        + "Throwable=null",
                                "parameter:text=" + text);
                    } else{
                        Log.i(
                                "AndroidTextField.setTextDelegate()\t"
                                        + "this.editView.setText()",
                                "parameter:text=" + text, e);
                    }
                }
            } finally {
            }

            // Height and minimum height follow factory metrics 4, the same default buildLayout
            // uses when no edit font is given.
            this.editView.setHeight(this.factory.getTextMetrics(4)
                    .getAscent());
            this.editView.setMinHeight(this.factory
                    .getTextMetrics(4).getAscent());

            // Places the caret at the end of the new text; for example, after "Main St" the caret
            // is at 7.
            int textLength = this.editView.getText().length();
            try {
                try {
                    Selection.setSelection(this.editView.getText(), textLength);

                } catch (Throwable throwable) {
                    if(throwable == null){
                        Log.d(
                                "AndroidTextField.setTextDelegate()\t"
                                        + "Selection.setSelection()\t"
                                        + "Throwable=null",
                                "parameter:text=" + text);
                    } else{
                        Log.i(
                                "AndroidTextField.setTextDelegate()\t"
                                        + "Selection.setSelection()",
                                "parameter:text=" + text, throwable);
                    }
                }
            } finally {
            }
        }
    }

    /**
     * Returns "" before the edit view exists.
     */
    @Override
    public String getTitle() {
        return this.editView != null ? this.editView.getText().toString() : "";
    }

    /**
     * @return the hint text if the field is empty, otherwise the entered text followed by its completion.
     */
    public String getCompletedText() {
        // For example, a title of "Ma" with completion "IN ST" gives "MaIN ST". An empty title
        // gives hintText, which may be null.
        return this.getTitle().length() == 0 ? this.hintText : this.getTitle() + this.completion;
    }

    @Override
    public void setAdapter(ItemProvider adapter) {
        this.suggestionProvider = adapter;
    }

    /**
     * Sets hintText, not the edit text; on a hand-over failure setHintText runs inline.
     */
    @Override
    public void setTitle(String text) {
        try {
            UiTaskRunner.getInstance().execute(
                    new CommandTask(this, text));
        } catch (Throwable throwable) {
            this.setHintText(text);
        }
    }

    @Override
    public void setItems(Vector suggestions) {
        this.suggestions = suggestions;
    }

    /**
     * A resolved value, when not null, replaces the stored label text permanently; no width tag is
     * parsed here.
     */
    @Override
    public String getKey() {
        if (this.textKey != null) {
            String newText = ResourceResolver.getInstance().resolve(textKey);
            if (newText != null) {
                this.text = newText;
            }
        }
        return this.text;
    }

    @Override
    public View getView() {
        return this.container;
    }

    /**
     * Reports the input type rather than a count.
     */
    @Override
    public int getCount() {
        return this.inputType;
    }

    @Override
    public void setAnimationTarget(ValueProvider animation) {
        try {
            UiTaskRunner.getInstance().execute(
                    new ActionRunner(this, animation));
        } catch (Throwable e) {
            applyAnimation(animation);
        }
    }

    /**
     * An ExtendedListener must hold a LayoutAnimationController for the container, and it is
     * remembered in animation. Any other non-null provider must hold an Animation for the edit
     * view, otherwise the cast throws.
     */
    private void applyAnimation(ValueProvider animation) {
        if (animation instanceof ExtendedListener) {
            this.animation = animation;
            ExtendedListener animationAdapter = (ExtendedListener) animation;
            this.container
                    .setLayoutAnimation((LayoutAnimationController) animationAdapter
                            .getValue());
        } else if (animation != null && this.editView != null) {

            Animation androidAnimation = (Animation) animation.getValue();
            this.editView.setAnimation(androidAnimation);
        }
    }

    /**
     * Only records the flag that isActive reports; the edit view is not touched.
     */
    @Override
    public void setEnabled(boolean flag) {
        this.active = flag;
    }

    @Override
    public void setVisibleState(boolean visible2) {
    }

    @Override
    public void refresh() {

    }

    /**
     * The argument is a capitalisation mode, and it is applied at once through scheduleUpdate.
     */
    @Override
    public void setOffset(int capitalization) {
        this.capitalization = capitalization;
        scheduleUpdate();
    }

    @Override
    public void setLoading(boolean listening) {
        this.listening = listening;
    }

    @Override
    public void setMode(int inputType) {
        this.inputType = inputType;
        scheduleUpdate();
    }


    /**
     * On a hand-over failure the key listener is applied inline.
     */
    private void scheduleUpdate() {
        try {
            UiTaskRunner.getInstance().execute(
                    new CloseTask(this));
        } catch (Throwable e) {
            updateKeyListener();
        }
    }

    /**
     * The capitalisation switch runs first, and then input types 2 and 8 replace that listener.
     * For example, capitalisation 2 with input type 2 ends with the digits listener. Type 131072
     * keeps the capitalisation listener but disables the view and hides its cursor.
     */
    public void updateKeyListener() {
        switch (this.capitalization) {
            case 0: {
                this.editView.setKeyListener(new TextKeyListener(
                        TextKeyListener.Capitalize.CHARACTERS, false));
                break;
            }
            case 1: {
                this.editView.setKeyListener(new TextKeyListener(
                        TextKeyListener.Capitalize.NONE, false));
                break;
            }
            case 2: {
                this.editView.setKeyListener(new TextKeyListener(
                        TextKeyListener.Capitalize.WORDS, false));
                break;
            }
            case 3: {
                break;
            }
            default: {
                this.editView.setKeyListener(new TextKeyListener(
                        TextKeyListener.Capitalize.NONE, false));
            }
        }

        switch (this.inputType) {
            case 2: {
                this.editView.setKeyListener(DigitsKeyListener
                        .getInstance("1234567890 "));
                break;
            }
            case 8: {
                this.editView.setKeyListener(new DialerKeyListener());
                break;
            }
            case 131072: {
                this.editView.setEnabled(false);
                this.editView.setCursorVisible(false);
                break;
            }
            default:
                break;
        }
    }


    /**
     * setSelection throws when index is past the text length.
     */
    private void moveCursor(int index) {
        this.editView.setSelection(index);

    }

    /** The caret is the edit view's cursor: 0 until the view exists. */
    @Override
    public int getCaret() {
        return this.editView != null ? this.editView.getSelectionStart() : 0;
    }

    @Override
    public void setCaret(int position) {
        setPosition(position);
    }

    /**
     * Hands the move to CursorMoveTask, or moves the cursor inline if that throws.
     */
    @Override
    public void setPosition(int index) {
        try {
            UiTaskRunner.getInstance().execute(
                    new CursorMoveTask(this, index));
        } catch (Throwable e) {
            moveCursor(index);
        }
    }

    /**
     * Runs for programmatic changes such as setKey as well as typing. Without a parent component
     * only the modified flag changes.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.modified = true;
        if (this.getParentComponent() != null) {
            // Event 20 carries this field's id, and its target is the field itself, so the parent
            // can read the text.
            TextCursor msg = this.factory
                    .createEvent(20,
                            this.id, 0, null);
            msg.setTarget(this);
            this.getParentComponent().handleEvent(msg);
        }
    }


    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        // Do nothing
    }

    /**
     * The index is stored as selectedIndex; no page size is kept.
     */
    @Override
    public void setPageSize(int index) {
        this.selectedIndex = index;

    }

    /**
     * Never consumes an event.
     */
    @Override
    public boolean handleEvent(TextCursor msg) {
        return false;
    }

    /* ListScreen members the search and contact screens use. */

    /** The lines the edit view may take: 1 keeps it on one line, 0 or less leaves it unlimited. */
    private int maxLines = 1;
    /** The icon set by setIcon; EditHintField draws images 327/328 (its default icon). */
    private RenderTarget icon;

    /** The entered text. */
    @Override
    public String getText() {
        // Same as getTitle: "" before the edit view exists.
        return getTitle();
    }

    @Override
    public void setText(String text) {
        // Goes through setKey, so the change may happen later on the UI runner.
        setKey(text);
    }

    /** Active is the flag setEnabled records: a field is active until disabled. */
    @Override
    public boolean isActive() {
        return this.active;
    }

    @Override
    public boolean hasFocus() {
        return this.editView != null && this.editView.hasFocus();
    }

    /** Being edited: the edit view has the focus (SearchResultsPanel offers suggestions then). */
    @Override
    public boolean isEditing() {
        return hasFocus();
    }

    /** Whether the text changed since the last call (onTextChanged marks it). */
    @Override
    public boolean hasChanged() {
        // Reading clears the flag. After one edit, the first call returns true and the second
        // returns false.
        boolean changed = this.modified;
        this.modified = false;
        return changed;
    }

    @Override
    public void repaint() {
        if (this.editView != null) {
            // postInvalidate can be called from a thread other than the UI thread.
            this.editView.postInvalidate();
        }
    }

    /** The suggestion is the grey hint shown while the field is empty (setTitle). */
    @Override
    public void setSuggestion(String suggestion) {
        setTitle(suggestion);
    }

    @Override
    public void setSuggestions(Vector suggestions) {
        setItems(suggestions);
    }

    /** Takes the shown hint or completion as the text. */
    @Override
    public void acceptSuggestion() {
        // For an empty field this copies hintText into the field; otherwise it copies the text
        // plus its upper-cased completion.
        setKey(getCompletedText());
    }

    /** The screen that offers the suggestions (AddressSearchPanel is the field's ItemProvider). */
    @Override
    public void setItemListener(AbstractScreenController listener) {
        // A listener that is not an ItemProvider is ignored and leaves the current adapter in
        // place.
        if (listener instanceof ItemProvider) {
            setAdapter((ItemProvider) listener);
        }
    }

    /** Weight 0 fills the parent's width (buildLayout); otherwise the field wraps its content. */
    @Override
    public void setFillWidth(boolean fill) {
        // Turning fill off raises weight 0 to 1 and keeps a larger weight; for example, weight 3
        // stays 3.
        this.weight = fill ? 0 : Math.max(this.weight, 1);
        if (this.container != null && this.container.getLayoutParams() != null) {
            this.container.getLayoutParams().width = fill ? ViewGroup.LayoutParams.FILL_PARENT
                    : ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    /** The constraints are the input type (131072 = not editable, see updateKeyListener). */
    @Override
    public void setConstraints(int constraints) {
        setMode(constraints);
    }

    @Override
    public void setMaxLines(int lines) {
        this.maxLines = lines;
        if (this.editView != null) {
            applyMaxLines();
        }
    }

    /**
     * 1 gives a single line, a value above 1 gives that many lines at most, and 0 or less turns
     * off single-line mode without a limit.
     */
    private void applyMaxLines() {
        this.editView.setSingleLine(this.maxLines == 1);
        if (this.maxLines > 1) {
            this.editView.setMaxLines(this.maxLines);
        }
    }

    @Override
    public void setIcon(RenderTarget icon) {
        this.icon = icon;
    }

    /** The group that holds the field, when it is a list group (AddressInputView). */
    @Override
    public Toggleable getContainer() {
        // Returns null when the owner is not a Toggleable.
        return getOwner() instanceof Toggleable ? (Toggleable) getOwner() : null;
    }

    /** The field's id: TimeSelector's hour and minute fields are 1 and 2. */
    @Override
    public int getFieldIndex() {
        return this.id;
    }

    /**
     * With updateOnly false, this creates the container, label and edit view and nests them. With
     * true, it reuses them and only recomputes sizes and layout parameters. The first call must
     * pass false, since the update path uses editView, container and the fonts created there.
     */
    public void buildLayout(boolean updateOnly) {
        // The resolved text is parsed again, so it can carry its own width tag.
        if (this.textKey != null) {
            String text = ResourceResolver.getInstance().resolve(
                    this.textKey);
            if (text != null) {
                this.text = text;
                this.parseWidthTag(this.text);
            }
        }
        int topSpace = 0;
        // The tab gap after the label is counted only when there is label text.
        int labelTabWidth = this.text == null ? 0 : LABEL_WIDTH;
        ViewGroup.LayoutParams params;

        if (!updateOnly) {
            if (this.labelFont == null) {
                this.labelFont = this.factory
                        .getTextMetrics(5);
            }

            if (this.editFont == null) {
                this.editFont = this.factory
                        .getTextMetrics(4);
            }

            this.container = new TouchLayout(this, context);
            this.container.setDescendantFocusability(
                    ViewGroup.FOCUS_AFTER_DESCENDANTS);
            this.container.setOrientation(LinearLayout.VERTICAL);
            // Weight 0 fills the parent's width; any positive weight wraps the content and is set
            // as the LinearLayout weight.
            if (this.weight == 0) {
                params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            if (this.weight > 0) {
                ((LinearLayout.LayoutParams) params).weight = this.weight;
            }
            this.container.setLayoutParams(params);

            // With an image background the frame is not drawn behind the container. frame is null
            // here when showBackground is false.
            if (this.frame != null && !this.imageBackground) {
                Bitmap bgImage = (Bitmap) ResolverRegistry.getInstance().resolve(
                        this.frame).getValue();
                this.container.setBackgroundDrawable(new BitmapDrawable(
                        bgImage));
            }

            if (this.text != null) {
                this.labelView = new TextView(context);
                this.labelView.setTypeface((Typeface) this.labelFont
                        .getFont());
                this.labelView.setText(this.text);
                this.labelView.setTextColor(Color.BLACK);
                this.labelView.getPaint().setTextSize(
                        this.labelFont.getDescent());
            }

            this.editView = new EditHintField(this, context);
            this.editView.setTypeface((Typeface) this.editFont
                    .getFont());
            this.editView.setTextColor(Color.BLACK);
            this.editView.setHighlightColor(0xFF3D6B1A); // dark, as the text selected whole is white (EditHintField.onDraw)
            this.editView.getPaint().setTextSize(
                    this.editFont.getDescent());

            // Starts as single-line, then applyMaxLines adjusts that to maxLines.
            this.editView.setSingleLine(true);
            applyMaxLines();
            this.editView.setHint(this.hint);

            if (this.maxLength > 0) {
                InputFilter[] arrayOfFilter = new InputFilter[1];
                arrayOfFilter[0] = new InputFilter.LengthFilter(this.maxLength);
                this.editView.setFilters(arrayOfFilter);
            }

            // Non-empty initial text is selected as a whole the first time the field gets focus.
            if (this.initialText != null && this.initialText.length() > 0) {
                this.editView.setText(this.initialText);
                this.editView.setSelectAllOnFocus(true);
            }
            this.editView.setHeight(this.editFont.getAscent());
        }

        // The label sits at (7, 0) and the edit view at (7, 15) below it, using a fixed 7 rather
        // than LEFT_PADDING.
        if (this.horizontalLayout) {

            if (!updateOnly) {

                if (this.labelView != null) {
                    this.labelView.setTextSize(12);
                }

                this.editView.setTextSize(13);
            }

            this.fieldHeight = 24;

            if (this.editFont != null) {
                // For example, an ascent of 18 with LABEL_SPACING 6 gives a height of 24.
                this.fieldHeight = this.editFont.getAscent() + LABEL_SPACING;
            }
            this.fieldWidth = this.marginLeft - 7 - 7;
            // The width is the frame image's width, or the display's width when there is no image
            // background, minus 7 on each side. A display 480 pixels wide gives 466.
            if(this.imageBackground){
                this.fieldWidth = ResolverRegistry.getInstance().resolve(this.frame).getWidth()
                        - 7 - 7;
            }else{
                this.fieldWidth = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay().getWidth() - 7 - 7;
            }

            this.editView.setBackgroundDrawable(new BitmapDrawable(
                    createBackgroundBitmap(this.fieldWidth, this.fieldHeight)));

            AbsoluteLayout.LayoutParams textParams = new AbsoluteLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 7, 0);

            // A width of -1 is passed through unchanged, so it keeps its layout-parameter meaning.
            AbsoluteLayout.LayoutParams editParams = new AbsoluteLayout.LayoutParams(
                    this.fieldWidth == -1 ? -1 : this.fieldWidth, ViewGroup.LayoutParams.WRAP_CONTENT, 7,
                    15);
            // The first build nests label and edit view in an AbsoluteLayout that fills the
            // container's width. Later builds only replace their layout parameters.
            if (!updateOnly) {
                AbsoluteLayout layout = new AbsoluteLayout(context);
                if (this.labelView != null) {
                    layout.addView(this.labelView, textParams);
                }
                layout.addView(this.editView, editParams);
                this.container
                        .addView(
                                layout,
                                new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.FILL_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT));

            } else {
                if (this.labelView != null) {
                    this.labelView.setLayoutParams(textParams);
                }
                this.editView.setLayoutParams(editParams);
            }
        } else {

            // The label sits at (LEFT_PADDING, 0), and the field is right-aligned so that it ends
            // RIGHT_PADDING before marginLeft.
            if (!updateOnly) {
                this.container.setGravity(Gravity.CENTER_VERTICAL);
            }

            topSpace = 0;

            this.fieldHeight = 25;

            if (this.editFont != null) {
                this.fieldHeight = this.editFont.getAscent() + LABEL_SPACING;
            }

            int totalWidth = LEFT_PADDING;

            // LABEL WIDTH
            int labelWidth;

            // A width tag replaces the measured label width, which lets fields in one column line
            // up.
            if (this.hasWidthTag) {
                labelWidth = this.widthTagValue;
            } else {
                labelWidth = this.labelFont.stringWidth(this.text);
            }
            totalWidth += labelWidth + labelTabWidth;

            int fieldWidth;
            int startX;
            if (this.frame != null) {

                // TEXT FIELD WIDTH
                fieldWidth = this.marginLeft
                        - LEFT_PADDING - RIGHT_PADDING - labelWidth
                        - labelTabWidth;

                // Unless a width tag is given, the cap is DEFAULT_WIDTH (340) when the orientation
                // is one of ORIENTATION_CODES, and DEFAULT_HEIGHT (220) otherwise.
                if (!this.hasWidthTag) {

                    int orientation = ((WindowManager)context.getSystemService(
                            Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();

                    if (orientation == ORIENTATION_CODES[0]
                            || orientation == ORIENTATION_CODES[1]) {

                        this.maxWidth = DEFAULT_WIDTH;

                    } else {
                        this.maxWidth = DEFAULT_HEIGHT;
                    }
                }

                // With a frame, the cap applies only when there is label text. Without a frame, it
                // always applies. A maxWidth of 0 or less disables the cap.
                if ((this.text) != null && fieldWidth > this.maxWidth
                        && this.maxWidth > 0) {
                    fieldWidth = this.maxWidth;
                }

                // START X
                startX = this.marginLeft - RIGHT_PADDING - fieldWidth;

            } else {
                fieldWidth = this.marginLeft
                        - LEFT_PADDING - RIGHT_PADDING - labelWidth
                        - labelTabWidth;

                if (!this.hasWidthTag) {

                    int orientation = ((WindowManager)context.getSystemService(
                            Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();

                    if (orientation == ORIENTATION_CODES[0]
                            || orientation == ORIENTATION_CODES[1]) {

                        this.maxWidth = DEFAULT_WIDTH;

                    } else {
                        this.maxWidth = DEFAULT_HEIGHT;
                    }
                }

                if (fieldWidth > this.maxWidth && this.maxWidth > 0) {
                    fieldWidth = this.maxWidth;
                }
                startX = this.marginLeft - RIGHT_PADDING - fieldWidth;
            }

            // The edit view takes the whole frame size (marginLeft by marginTop) and starts at x 0
            // in both styles.
            if (this.imageBackground) {
                fieldHeight = this.marginTop;
                fieldWidth = this.marginLeft;
                if (DRAW_BACKGROUND_BITMAPS) {
                    this.editView.setBackgroundDrawable(new BitmapDrawable(createBackgroundBitmap(fieldWidth, fieldHeight)));
                }
                if (style == 1) {
                    this.editView.setHeight(fieldHeight - 25);
                    startX = 0;
                } else {
                    startX = 0;
                }
            } else {
                // Draws a white box with a grey border, sized to the computed field, behind the
                // edit text.
                this.editView.setBackgroundDrawable(new BitmapDrawable(
                        createBackgroundBitmap(fieldWidth, this.fieldHeight)));

                this.editView.setWidth(fieldWidth);
                this.editView.setHeight(this.fieldHeight);
            }

            AbsoluteLayout.LayoutParams textParams = new AbsoluteLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, LEFT_PADDING, topSpace);

            // The width includes RIGHT_PADDING. offsetX moves the field left; for example, offsetX
            // 10 turns x 96 into 86.
            AbsoluteLayout.LayoutParams editParams = new AbsoluteLayout.LayoutParams(
                    fieldWidth == -1 ? -1 : fieldWidth + RIGHT_PADDING, ViewGroup.LayoutParams.WRAP_CONTENT, startX - offsetX,
                    0);
            if (!updateOnly) {
                AbsoluteLayout layout = new AbsoluteLayout(context);
                // An image-background field without a label goes straight into the container,
                // filling its width, with no AbsoluteLayout. The update path below leaves such a
                // field alone.
                if(this.imageBackground && this.labelView == null){
                    this.container.addView(
                            this.editView,
                            new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.FILL_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                }else{
                    if (this.labelView != null) {
                        layout.addView(this.labelView, textParams);
                    }

                    layout.addView(this.editView, editParams);

                    this.container
                            .addView(
                                    layout,
                                    new LinearLayout.LayoutParams(
                                            ViewGroup.LayoutParams.FILL_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }

            } else if (!this.imageBackground || this.labelView != null) {
                if (this.labelView != null) {
                    this.labelView.setLayoutParams(textParams);
                }
                this.editView.setLayoutParams(editParams);
            }
        }

        // Reapplied on every build. When focusable, the container keeps the descendant
        // focusability it already has.
        this.container.setFocusable(this.focusable2);
        this.container.setFocusableInTouchMode(this.focusable2);

        if (!this.focusable2) {
            this.container
                    .setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
    }

    /**
     * Negative sizes return null. The whole bitmap is filled white, then a one-pixel grey outline
     * is drawn one pixel in from the right and bottom so it stays inside. For example, 100 by 24
     * gives an outline from (0, 0) to (99, 23). RGB_565 has no alpha channel.
     */
    private Bitmap createBackgroundBitmap(int fieldWidth, int fieldHeight) {

        Bitmap result = null;
        if ((fieldWidth < 0) || (fieldHeight < 0)) {
            return null;
        }
        result = MarkupText.createBitmapSafe(fieldWidth, fieldHeight,
                Bitmap.Config.RGB_565);

        Canvas c = new Canvas(result);
        Rect r1 = new Rect();

        r1.top = 0;
        r1.left = 0;
        r1.bottom = r1.top + result.getHeight();
        r1.right = r1.left + result.getWidth();
        Paint p1 = new Paint();
        p1.setColor(Color.WHITE);
        p1.setStyle(Paint.Style.FILL);
        c.drawRect(r1, p1);

        // border
        Paint p = new Paint();
        Rect r = new Rect();

        r.top = 0;
        r.left = 0;
        r.bottom = r.top + result.getHeight() - 1;
        r.right = r.left + result.getWidth() - 1;
        p.setColor(Color.GRAY);
        p.setStyle(Paint.Style.STROKE);
        c.drawRect(r, p);
        return result;
    }

    /**
     * Both width helpers return marginLeft, and both height helpers below return marginTop. All of
     * them come from the focused frame's image size.
     */
    public static int getAvailableWidth(EditTextField textField) {
        return  textField.marginLeft;
    }

    public static int getTotalWidth(EditTextField textField) {
        return  textField.marginLeft;
    }

    public static int getAvailableHeight(EditTextField textField) {
        return textField.marginTop;
    }

    public static int getTotalHeight(EditTextField textField) {
        return textField.marginTop;
    }

    /**
     * Looks up the missing suffix of the entered text among the suggestions.
     */
    private void updateCompletion(){
        // Reset first, so a field that is empty after trimming ends with an empty completion.
        this.completion = "";

        String text = this.getTitle().trim();

        if (text.length() > 0) {
            this.completion = this.findCompletion(text);

            if (this.completion.length() <= 0) {

                // Retries with the part after a leading house number. For example, with suggestion
                // "MAIN ST", "12 main" does not match, but "main" gives " ST".
                String testCompletion = this.extractSuffixAfterNumber(text);

                if (testCompletion != null) {
                    this.completion = this.findCompletion(testCompletion);
                }

            }
        }

    }

    /**
     * Suggestions must be Strings. Each is upper-cased before comparing, and so is the text, so
     * input of any case can match. The first match wins, and an exact match gives "".
     */
    private String findCompletion(String text) {
        // For example, suggestion "Main St" with text "ma" returns "IN ST". A non-String element
        // makes the cast throw.
        if (suggestions != null && suggestions.size() > 0) {
            for (int i = 0; i < suggestions.size(); i++) {

                String suggestion = (String) suggestions
                        .elementAt(i);

                if (suggestion.toUpperCase()
                        .startsWith(text.toUpperCase())) {

                    return suggestion.length() > text
                            .length() ? suggestion
                            .substring(text.length())
                            .toUpperCase() : "";

                }
            }
        }
        return "";
    }

    /**
     * For example, "12 Main" gives "Main", while "12A Main", "12" and text starting with a space
     * give null.
     */
    private String extractSuffixAfterNumber(String text) {
        // return the text after a leading number and a space
        int firstSpaceIndex = text.indexOf(" ");

        if (firstSpaceIndex > 0) {

            for (int i = 0; i < firstSpaceIndex; i++) {

                if (!Character.isDigit(text.charAt(i))) {

                    return null;
                }
            }

            if (text.length() > (firstSpaceIndex + 1)) {

                return text.substring(firstSpaceIndex + 1);
            }
        }
        return null;
    }

    /**
     * Needs editView. A non-blank value clears the platform hint, and a blank or null value
     * restores the constructor hint.
     */
    private void setHintText(String hintText2) {
        this.hintText = hintText2;

        if (hintText2 != null && !hintText2.trim().equals("")) {
            this.editView.setHint("");
        } else {
            this.editView.setHint(this.hint);
        }
    }

    /**
     * Static, so it affects the width cap of every field laid out afterwards.
     */
    public static void setOrientations(
            int firstOrientation,
            int secondOrientation) {
        ORIENTATION_CODES[0] = firstOrientation;
        ORIENTATION_CODES[1] = secondOrientation;

    }

    /**
     * For example, style 1 sets paddings of 11, a label tab of 16, spacing of 13 and caps of 510
     * and 300. Any unknown style restores the starting values. Only layouts built after the call
     * use the new values.
     */
    public static void setStyle(int newStyle) {
        style = newStyle;
        switch (newStyle) {
            case 1:
                LEFT_PADDING = 11;
                RIGHT_PADDING = 11;

                LABEL_WIDTH = 16;
                LABEL_SPACING = 13;

                DEFAULT_WIDTH = 510;
                DEFAULT_HEIGHT = 300;
                break;
            case 2:
                LEFT_PADDING = 11;
                RIGHT_PADDING = 11;

                LABEL_WIDTH = 17;
                LABEL_SPACING = 5;

                DEFAULT_WIDTH = 450;
                DEFAULT_HEIGHT = 230;
                break;
            default:
                LEFT_PADDING = 7;
                RIGHT_PADDING = 7;

                LABEL_WIDTH = 9;
                LABEL_SPACING = 6;

                DEFAULT_WIDTH = 340;
                DEFAULT_HEIGHT = 220;
                break;
        }
    }

    /**
     * Static and read only by the vertical image-background layout.
     */
    public static void setDrawBackgroundBitmaps(boolean state) {
        DRAW_BACKGROUND_BITMAPS = state;
    }

    public static boolean isDrawBackgroundBitmaps() {
        return DRAW_BACKGROUND_BITMAPS;
    }

    public static int getRightPadding(){
        return RIGHT_PADDING;
    }

    // Accessors for the field's edit view (EditHintField), layout (TouchLayout) and tasks.
    public static TextView getLabelView(EditTextField f) { return f.labelView; }
    public static TextMetrics getEditFont(EditTextField f) { return f.editFont; }
    public static boolean isImageBackground(EditTextField f) { return f.imageBackground; }
    public static String getText(EditTextField f) { return f.text; }
    public static void setFieldText(EditTextField f, String text) { f.text = text; }
    public static String getHintText(EditTextField f) { return f.hintText; }
    public static String getCompletion(EditTextField f) { return f.completion; }
    public static void setOffsetX(EditTextField f, int offsetX) { f.offsetX = offsetX; }
    public static TouchLayout getContainer(EditTextField f) { return f.container; }
    public static boolean isShowBackground(EditTextField f) { return f.showBackground; }
    public static boolean isCompact(EditTextField f) { return f.compact; }
    public static boolean isActive(EditTextField f) { return f.active; }
    public static boolean isEnabled(EditTextField f) { return f.enabled; }
    public static ValueHolder2 getFrame(EditTextField f) { return f.frame; }
    public static ValueHolder2 getFocusedFrame(EditTextField f) { return f.focusedFrame; }
    public static TargetKey getTextSource(EditTextField f) { return f.textKey; }
    /**
     * getOwnerIndex and getOwnerView both return the field id.
     */
    public static int getOwnerIndex(EditTextField f) { return f.id; }
    public static int getOwnerView(EditTextField f) { return f.id; }
    public static int getBackgroundWidth(EditTextField f) { return f.fieldWidth; }
    public static int getBackgroundHeight(EditTextField f) { return f.fieldHeight; }
    /**
     * Returns the same flag as isDrawBackgroundBitmaps.
     */
    public static boolean shouldUseCustomBackground() { return DRAW_BACKGROUND_BITMAPS; }
    /**
     * Runs parseWidthTag again; hasWidthTag and widthTagValue keep their earlier values when the
     * new text has no valid tag.
     */
    public static void setTextWithWidthTag(EditTextField f, String text) { f.parseWidthTag(text); }
    public static void setEnabledState(EditTextField f, boolean flag) { f.setEnabledFlag(flag); }
    public static void setEditText(EditTextField f, String text) { f.setTextSafely(text); }
    public static void forwardAnimation(EditTextField f, ValueProvider animation) { f.applyAnimation(animation); }
    public static void updateLayout(EditTextField f) { f.scheduleUpdate(); }
    public static void setCursorPosition(EditTextField f, int index) { f.moveCursor(index); }
    public static Bitmap createBitmap(EditTextField f, int width, int height) { return f.createBackgroundBitmap(width, height); }
    public static void refreshCompletion(EditTextField f) { f.updateCompletion(); }
    public static void setHintFromField(EditTextField f, String hint) { f.setHintText(hint); }
}
