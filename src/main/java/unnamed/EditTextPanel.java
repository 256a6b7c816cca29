/*
 * Builds a fixed-height, scrollable text input: a ClockEditText in a ScrollView, in a LinearLayout
 * painted by a SwatchDrawable, centered in the RelativeLayout that getView returns. The
 * constructor sizes everything once from the line count and width. setLabel and getLabel work on
 * the live editor text, while the static accessors expose the stored fields to other classes.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

public class EditTextPanel extends AbstractViewComponent implements NamedItem {
	public TargetKey inputHolder;
	private final int minLines = 4;
	private TextMetrics labelFont;
	private RelativeLayout container;
	private LinearLayout scrollContainer;
	public SwatchDrawable background;
	private String text;
	private String hint;
	private int lineCount;
	private int width;
	private TextMetrics textFont;
	private TextMetrics hintFont;
	private int maxLength;
	public ClockEditText editText;

	/**
	 * Delegates with a zero line count and zero maximum length, so the panel gets the four-line
	 * default and no length filter, whatever linesHint holds.
	 */
	public EditTextPanel(int state, String txt, String hintText, int linesHint, int width,
	  Context ctx, AppContext2 host) {
		this(state, txt, hintText, 0, width, 0, ctx, host);
	}

	public EditTextPanel(int state, String txt, String hintText, int linesHint, int width,
	  int maxLen, Context ctx, AppContext2 host) {
		super(state, ctx, host);
		labelFont = factory.getFont(5);
		container = new RelativeLayout(ctx);
		scrollContainer = new LinearLayout(ctx);
		background = new SwatchDrawable(this);
		// A null initial text is stored as an empty string, so getText never returns null.
		this.text = (txt == null) ? "" : txt;
		this.hint = hintText;
		lineCount = linesHint;
		this.width = width;

		// Zero or negative line counts fall back to minLines, which is four.
		if (lineCount <= 0) {
			lineCount = minLines;
		}

		textFont = ((UiFactory) host).createFontSized(4);
		hintFont = ((UiFactory) host).createFontSized(4);
		maxLength = maxLen;
		editText = new ClockEditText(this, ctx);
		editText.setPadding(2, 2, 2, 2);

		// Only a positive maximum installs a LengthFilter; zero or a negative value leaves input
		// unlimited.
		if (maxLength > 0) {
			InputFilter[] filters = new InputFilter[1];

			filters[0] = new InputFilter.LengthFilter(maxLength);
			editText.setFilters(filters);
		}

		int dispWidth = ((WindowManager) ctx.getSystemService("window"))
				.getDefaultDisplay().getWidth();

		// A width of zero or less, or one wider than the screen, becomes the screen width; for
		// example, 0 on a 480-pixel display gives 480.
		if ((this.width <= 0) || (this.width > dispWidth)) {
			this.width = dispWidth;
		}

		int lineHeight = editText.getLineHeight();

		// The height is 19 pixels plus one line height per line: a 20-pixel line height with four
		// lines gives 99. The same value sizes the editor, the panel, the background bounds and
		// the layout params.
		marginTop = (19 + (lineHeight * lineCount));
		editText.setHeight(marginTop);
		setHeight(marginTop); // the panel's height before it is laid out (PopupMenuView.setListener)
		background.setBounds(new Rect(0, 0, this.width, marginTop));
		background.setColor(-6264);

		LinearLayout.LayoutParams wrap = new LinearLayout.LayoutParams(-1,
			-2);
		LinearLayout.LayoutParams wrapAll = new LinearLayout.LayoutParams(
			-1, -2);
		ScrollView scroller = new ScrollView(ctx);

		scroller.addView(editText, wrapAll);
		scrollContainer.addView(scroller,
		  new LinearLayout.LayoutParams(-1, -2));
		scrollContainer.setBackgroundDrawable(background);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
			this.width, marginTop);

		// Rule 14 is RelativeLayout.CENTER_HORIZONTAL, which centers the fixed-width box.
		params.addRule(14);
		container.addView(scrollContainer, params);
		container.setLayoutParams(wrap);
	}

	public void setBackgroundColor(int color) {
		if (background != null) {
			background.setColor(color);
		}
	}

	/**
	 * Null text is ignored. After the text is replaced, the cursor moves to its end.
	 */
	public void setLabel(String txt) {
		if ((editText != null) && (txt != null)) {
			editText.setText(txt);

			Editable e = editText.getText();

			Selection.setSelection(e, e.length());
		}
	}

	/**
	 * Accepts the event only when its getWidth value is 52; anything else returns false.
	 */
	public boolean handleEvent(TextCursor msg) {
		return (msg.getWidth() == 52);
	}

	/**
	 * Reads the editor's current text, not the text field kept from construction.
	 */
	public String getLabel() {
		return (editText != null) ? editText.getText().toString() : null;
	}

	public void setBorderVisible(boolean flag) {
		if (background != null) {
			background.setShowLabel(flag);
		}
	}

	public View getView() {
		return container;
	}
	
  /**
   * Returns the construction text (or the empty string), which setLabel does not change.
   */
  public static String getText(EditTextPanel arg) {
    return arg.text;
  }

  /**
   * Returns the value it just stored.
   */
  public static String setHint(EditTextPanel arg, String val) {
    arg.hint = val;

    return val;
  }

  public static TextMetrics getHintFont(EditTextPanel arg) {
    return arg.hintFont;
  }

  public static TextMetrics getTextFont(EditTextPanel arg) {
    return arg.textFont;
  }

   public static LinearLayout getScrollContainer(EditTextPanel arg) {
     return arg.scrollContainer;
   }

   public static int getState(EditTextPanel arg) {
     return arg.id;
   }

   public static AppContext2 getParentHost(EditTextPanel arg) {
     return arg.factory;
   }

   public static String getHint(EditTextPanel arg) {
     return arg.hint;
   }
}
