/*
 * Time entry component that edits four text fields: an hour (01–12), a minute (00–59) and one pick
 * from each of two colon-separated lists, all drawn in a single row by its inner TimePickerView.
 * handleEvent handles keys. Left and right move fieldIndex, which the view turns into one visible
 * ConfigState, and up, down and digit keys change only the visible field. The hour and minute are
 * read and written through the Min/Max value methods, and the list picks through the title and
 * hint methods. Taps choose a field by the x spans recorded during the last onDraw.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import java.util.Vector;

public class TimeInputPanel extends AbstractViewComponent implements TitledItem {

    /**
     * hourField, minuteField, nameField and secondNameField are edited in fieldIndex order 0–3 by
     * the view.
     */
    private ConfigState hourField;

    private ConfigState amPmField;

    private ConfigState dayField;

    private ConfigState yearField;

    private ConfigState minuteField;

    private ConfigState nameField;

    private ConfigState secondNameField;

    /**
     * 0 is the hour, 1 the minute, 2 the first list and 3 the second list; the left and right keys
     * wrap it within 0–3.
     */
    private int fieldIndex;

    /**
     * Text metrics 4 from the factory; the font for every label and the source of widths and
     * ascent in onDraw.
     */
    private TextMetrics resources;

    /**
     * Entries of the constructor's two lists. splitChoices always returns at least one entry, so
     * elementAt(0) cannot fail.
     */
    private Vector firstChoices;

    private Vector secondChoices;

    /**
     * Drawn behind the row, hourTypeface while the view has focus and minuteTypeface otherwise;
     * hourTypeface's width and height also set the panel size.
     */
    private RenderTarget hourTypeface;

    private RenderTarget minuteTypeface;

    /**
     * Styles resolved through ResolverRegistry into the two images above.
     */
    public ValueHolder2 hourStyle;

    public ValueHolder2 minuteStyle;

    private TimePickerView timeView;

    /**
     * Drawn before the fields when non-empty; the shorter constructor passes "".
     */
    private String prefix;

    // Splits a colon-separated list into its entries.
    private Vector splitChoices(String choices) {
        if (choices == null) {
            throw new NullPointerException("the str paramter is null.");
        }
        Vector vector = new Vector(4);
        int index = choices.indexOf(":");
        String rest = choices;
        // Splitting stops once the next colon sits at index 0, so an empty entry ends it. "AM:PM"
        // gives [AM, PM], "A::B" gives [A, :B], "A:" gives [A, ""] and "" gives [""].
        while (index > 0) {
            vector.addElement(rest.substring(0, index));
            index++;
            rest = rest.substring(index, rest.length());
            index = rest.indexOf(":");
        }
        vector.addElement(rest);
        return vector;
    }

    @Override
    public void setHint(String hint) {
        // Keeps the hint only if it equals an entry of the second list and otherwise shows the
        // first entry, so the constructor's setHint("") picks the first entry unless the list
        // holds an empty one.
        String first = (String) secondChoices.elementAt(0);
        for (int index = 0; index < secondChoices.size(); index++) {
            if (secondChoices.elementAt(index).equals(hint)) {
                first = hint;
                break;
            }
        }
        secondNameField.setLabel(first);
    }

    @Override
    public boolean handleEvent(TextCursor event) {
        boolean bool;
        // getHeight carries the key compared with the factory's navigation codes, getWidth the
        // event kind, and getCommandId the key used for digit entry.
        int type = event.getHeight();
        int action = event.getWidth();
        int code = event.getCommandId();
        // Kind 52 is consumed without any change.
        if (action == 52) {
            bool = true;
            return bool;
        }
        if (action == 2) {
            String digit = "0";
            int matched = 0;
            if (code == factory.getKeyNum0()) {
                digit = "0";
                matched = 1;
            } else if (code == factory.getKeyNum1()) {
                digit = "1";
                matched = 1;
            } else if (code == factory.getKeyNum2()) {
                digit = "2";
                matched = 1;
            } else if (code == factory.getKeyNum3()) {
                digit = "3";
                matched = 1;
            } else if (code == factory.getKeyNum4()) {
                digit = "4";
                matched = 1;
            } else if (code == factory.getKeyNum5()) {
                digit = "5";
                matched = 1;
            } else if (code == factory.getKeyNum6()) {
                digit = "6";
                matched = 1;
            } else if (code == factory.getKeyNum7()) {
                digit = "7";
                matched = 1;
            } else if (code == factory.getKeyNum8()) {
                digit = "8";
                matched = 1;
            } else if (code == factory.getKeyNum9()) {
                digit = "9";
                matched = 1;
            }
            // A matched digit is consumed even when fieldIndex is 2 or 3 and neither number field
            // is visible.
            if (matched != 0) {
                if (minuteField.isVisible()) {
                    String text = minuteField.getLabel().trim();
                    // Typed digits shift in from the right. "05" then 3 gives 53, which is kept;
                    // 53 then 7 gives 537, which is out of range, so the field restarts as "07".
                    if (text.length() > 1 && text.charAt(0) == '0') {
                        text = text.substring(1);
                    }
                    int value = Integer.parseInt(text + digit);
                    if (value >= 10 && value < 60) {
                        minuteField.setLabel(text + digit);
                    } else {
                        minuteField.setLabel("0" + digit);
                    }
                }
                if (hourField.isVisible()) {
                    String text = hourField.getLabel().trim();
                    if (text.length() > 1 && text.charAt(0) == '0') {
                        text = text.substring(1);
                    }
                    int value = Integer.parseInt(text + digit);
                    // Hours work the same way within 10–12. "01" then 2 gives "12", while "01"
                    // then 5 gives 15 and becomes "05". A lone 0 becomes "01", which keeps the
                    // hour within 01–12.
                    if (value >= 10 && value < 13) {
                        hourField.setLabel(text + digit);
                    } else {
                        if (digit.equalsIgnoreCase("0")) {
                            hourField.setLabel("01");
                        } else {
                            hourField.setLabel("0" + digit);
                        }
                    }
                }
                bool = true;
                return bool;
            }
        }
        // Select moves focus to the next view below the picker, if there is one, and is always
        // consumed.
        if (type == factory.getSelectKey()) {
            View view = timeView.focusSearch(View.FOCUS_DOWN);
            if (view != null) {
                view.requestFocus();
            }
            bool = true;
        } else if (type == factory.getLeftKey()) {
            if (fieldIndex > 0) {
                fieldIndex--;
                timeView.reset();
                bool = true;
            } else {
                // Going left from the first field wraps to the last and returns false, leaving the
                // key unconsumed.
                fieldIndex = 3;
                timeView.reset();
                bool = false;
            }
        } else if (type == factory.getRightKey()) {
            if (fieldIndex < 3) {
                fieldIndex++;
                timeView.reset();
                bool = true;
            } else {
                // Going right from the last field wraps to the first and returns false.
                fieldIndex = 0;
                timeView.reset();
                bool = false;
            }
        } else if (type == factory.getDownKey()) {
            int hour;
            String pad;
            if (hourField.isVisible()) {
                // An empty hour counts as 1, so down gives "12"; otherwise "05" gives "04" and
                // "01" wraps to "12".
                if (hourField.getLabel().trim().length() == 0) {
                    hour = 1;
                } else {
                    hour = Integer.parseInt(hourField.getLabel().trim());
                }
                if (hour > 1) {
                    hour--;
                } else {
                    hour = 12;
                }
                pad = hour < 10 ? "0" : "";
                hourField.setLabel(pad + hour);
            } else if (minuteField.isVisible()) {
                int minute;
                // Minutes go down with wrap-around: "00" gives "59" and "10" gives "09".
                if (minuteField.getLabel().trim().length() == 0) {
                    minute = 0;
                } else {
                    minute = Integer.parseInt(minuteField.getLabel().trim());
                }
                if (minute > 0) {
                    minute--;
                } else {
                    minute = 59;
                }
                pad = minute < 10 ? "0" : "";
                minuteField.setLabel(pad + minute);
            } else if (nameField.isVisible()) {
                String first = (String) firstChoices.elementAt(0);
                // An empty label counts as the first entry. A label not in the list gives indexOf
                // -1, so down moves to the last entry; the second list follows the same rule.
                String current = nameField.getLabel().trim().length() != 0 ? nameField.getLabel().trim() : first;
                int index = firstChoices.indexOf(current);
                if (index > 0) {
                    index--;
                } else {
                    index = firstChoices.size() - 1;
                }
                nameField.setLabel((String) firstChoices.elementAt(index));
            } else if (secondNameField.isVisible()) {
                String first = (String) secondChoices.elementAt(0);
                String current = secondNameField.getLabel().trim().length() != 0 ? secondNameField.getLabel()
                        .trim() : first;
                int index = secondChoices.indexOf(current);
                if (index > 0) {
                    index--;
                } else {
                    index = secondChoices.size() - 1;
                }
                secondNameField.setLabel((String) secondChoices.elementAt(index));
            }
            bool = true;
        } else if (type == factory.getUpKey()) {
            int hour;
            String pad;
            if (hourField.isVisible()) {
                // An empty hour counts as 0, so up gives "01"; "12" wraps to "01".
                if (hourField.getLabel().trim().length() == 0) {
                    hour = 0;
                } else {
                    hour = Integer.parseInt(hourField.getLabel().trim());
                }
                if (hour < 12) {
                    hour++;
                } else {
                    hour = 1;
                }
                pad = hour < 10 ? "0" : "";
                hourField.setLabel(pad + hour);
            } else if (minuteField.isVisible()) {
                int minute;
                if (minuteField.getLabel().trim().length() == 0) {
                    minute = 0;
                } else {
                    minute = Integer.parseInt(minuteField.getLabel().trim());
                }
                // "59" wraps to "00".
                if (minute < 59) {
                    minute++;
                } else {
                    minute = 0;
                }
                pad = minute < 10 ? "0" : "";
                minuteField.setLabel(pad + minute);
            } else if (nameField.isVisible()) {
                String first = (String) firstChoices.elementAt(0);
                String current = nameField.getLabel().trim().length() != 0 ? nameField.getLabel().trim() : first;
                // A label not in the list gives indexOf -1, so up moves to the first entry.
                int index = firstChoices.indexOf(current);
                if (index < firstChoices.size() - 1) {
                    index++;
                } else {
                    index = 0;
                }
                nameField.setLabel((String) firstChoices.elementAt(index));
            } else if (secondNameField.isVisible()) {
                String first = (String) secondChoices.elementAt(0);
                String current = secondNameField.getLabel().trim().length() != 0 ? secondNameField.getLabel()
                        .trim() : first;
                int index = secondChoices.indexOf(current);
                if (index < secondChoices.size() - 1) {
                    index++;
                } else {
                    index = 0;
                }
                secondNameField.setLabel((String) secondChoices.elementAt(index));
            }
            bool = true;
        } else {
            bool = false;
        }
        return bool;
    }

    @Override
    public void setTitle(String title) {
        // Same rule as setHint, applied to the first list and nameField.
        String first = (String) firstChoices.elementAt(0);
        for (int index = 0; index < firstChoices.size(); index++) {
            if (firstChoices.elementAt(index).equals(title)) {
                first = title;
                break;
            }
        }
        nameField.setLabel(first);
    }

    @Override
    public View getView() {
        return timeView;
    }

    @Override
    public int getMinValue() {
        // Returns the hour as an int, reading an empty label as 0; getMaxValue returns the minute
        // the same way.
        return Integer.parseInt(hourField.getLabel().trim().length() == 0 ? "00" : hourField.getLabel().trim());
    }

    @Override
    public int getMaxValue() {
        return Integer.parseInt(minuteField.getLabel().trim().length() == 0 ? "00" : minuteField.getLabel().trim());
    }

    @Override
    public String getHint() {
        return secondNameField.getLabel();
    }

    @Override
    public String getTitle() {
        return nameField.getLabel();
    }

    @Override
    public void setMinValue(int value) {
        // Clamps to 1–12 and pads to two digits: 0 gives "01", 7 gives "07" and 15 gives "12".
        int hour = value <= 12 ? value : 12;
        if (hour < 1) {
            hour = 1;
        }
        String pad = hour < 10 ? "0" : "";
        hourField.setLabel(pad + hour);
    }

    @Override
    public void setMaxValue(int value) {
        // Clamps to 0–59 and pads: -3 gives "00" and 75 gives "59".
        int minute = value <= 59 ? value : 59;
        if (minute < 0) {
            minute = 0;
        }
        String pad = minute < 10 ? "0" : "";
        minuteField.setLabel(pad + minute);
    }

    public TimeInputPanel(String firstList, String secondList, int id, Context context, AppContext2 factory) {
        this("", firstList, secondList, id, context, factory);
    }

    public TimeInputPanel(String prefix, String firstList, String secondList, int id, Context context,
                          AppContext2 factory) {
        super(id, context, factory);
        resources = factory.getTextMetrics(4);
        this.prefix = prefix;
        firstChoices = splitChoices(firstList);
        secondChoices = splitChoices(secondList);
        hourStyle = CommandIds.PRIMARY_STYLE;
        minuteStyle = CommandIds.SECONDARY_STYLE;
        hourTypeface = ResolverRegistry.getInstance().resolve(hourStyle);
        minuteTypeface = ResolverRegistry.getInstance().resolve(minuteStyle);
        // The frame image's size becomes the view's fixed size in onMeasure.
        marginLeft = hourTypeface.getWidth();
        marginTop = hourTypeface.getHeight();
        // The fields must exist before TimePickerView is built, because its constructor calls
        // reset, which reads them and fieldIndex; fieldIndex is 0, so the hour field starts
        // visible.
        hourField = new ConfigState(this);
        amPmField = new ConfigState(this);
        dayField = new ConfigState(this);
        yearField = new ConfigState(this);
        minuteField = new ConfigState(this);
        nameField = new ConfigState(this);
        secondNameField = new ConfigState(this);
        timeView = (new TimePickerView(this, context));
        // Initial state: hour "01", minute "00" and the first entry of each list.
        setMinValue(0);
        setMaxValue(0);
        setTitle("");
        setHint("");
        setFocusableState(true);
    }

    /** ConfigState redraws the panel's view (the holder of the field images) when a label changes. */
    public static TimePickerView getHourTypefaceHolder(TimeInputPanel panel) {
        return panel.timeView;
    }

    /**
     * The panel's view: one framed row with the prefix, hh:mm and the two list picks. The field the
     * left and right keys chose (fieldIndex: hour, minute, first list, second list) is the one the
     * keys edit (its ConfigState is visible) and is drawn highlighted. Keys and taps go to the panel.
     */
    public class TimePickerView extends View implements Snapshotter {

        public TimePickerView(TimeInputPanel panel, Context context) {
            super(context);
            setFocusable(true);
            setFocusableInTouchMode(true);
            reset();
        }

        /**
         * The order matches fieldIndex and the gaps array in onDraw.
         */
        private ConfigState[] editFields() {
            return new ConfigState[] { hourField, minuteField, nameField, secondNameField };
        }

        @Override
        public GameState getSnapshot() {
            return TimeInputPanel.this;
        }

        /** Marks the chosen field as the edited one and redraws. */
        @Override
        public void reset() {
            ConfigState[] fields = editFields();
            for (int i = 0; i < fields.length; i++) {
                fields[i].setVisible(i == fieldIndex);
            }
            refresh();
        }

        public void refresh() {
            // postInvalidate may be called from any thread; the redraw itself runs later on the UI
            // thread.
            postInvalidate();
        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            // Ignores the parent's measure specs and always asks for the frame image's size.
            setMeasuredDimension(marginLeft, marginTop);
        }

        @Override
        protected void onDraw(android.graphics.Canvas canvas) {
            RenderSink sink = factory.getRenderSink(null);
            sink.setCanvas(canvas);
            int anchor = factory.getLeftAnchor() | factory.getTopAnchor();
            RenderTarget frame = isFocused() ? hourTypeface : minuteTypeface;
            if (frame != null) {
                sink.drawImage(frame, 0, 0, anchor);
            }
            sink.setFont(resources);
            // Places the row vertically from its height and the font ascent: marginTop 20 with
            // ascent 12 gives y = 4.
            int y = (marginTop - resources.getAscent()) / 2;
            int x = 4;
            if (prefix != null && prefix.length() != 0) {
                sink.setColor(0xFF000000);
                sink.drawString(prefix, x, y, anchor);
                x += resources.stringWidth(prefix + " ");
            }
            // Each field records where it is drawn (start..end), so a tap can choose it.
            String[] gaps = { ":", " ", " ", "" };
            ConfigState[] fields = editFields();
            for (int i = 0; i < fields.length; i++) {
                String label = fields[i].getLabel() == null ? "" : fields[i].getLabel();
                int w = resources.stringWidth(label);
                fields[i].setStart(x);
                fields[i].setEnd(x + w);
                // Only the selected field is highlighted, and only while the view has focus, as
                // white text on a blue box one pixel larger on each side.
                if (fields[i].isVisible() && isFocused()) {
                    sink.setColor(0xFF0000FF);
                    sink.fillRect(x - 1, y - 1, w + 2, resources.getAscent() + 2);
                    sink.setColor(0xFFFFFFFF);
                } else {
                    sink.setColor(0xFF000000);
                }
                sink.drawString(label, x, y, anchor);
                // Advances by the label width plus the gap text and a space: ": " after the hour,
                // two spaces after the minute and after the first pick, and one space after the
                // last.
                x += w + resources.stringWidth(gaps[i] + " ");
            }
        }

        @Override
        public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
            // Keys go to MenuKeyHandler with the panel first, and View's default runs only if it
            // returns false.
            return MenuKeyHandler.getInstance().onKeyDown(TimeInputPanel.this, keyCode, event)
                    || super.onKeyDown(keyCode, event);
        }

        @Override
        public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
            return MenuKeyHandler.getInstance().onKeyUp(TimeInputPanel.this, keyCode, event)
                    || super.onKeyUp(keyCode, event);
        }

        /** A tap chooses the field under it. */
        @Override
        public boolean onTouchEvent(android.view.MotionEvent event) {
            if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                requestFocus();
                ConfigState[] fields = editFields();
                for (int i = 0; i < fields.length; i++) {
                    // Uses the spans from the last onDraw; a tap outside every span only focuses
                    // the view.
                    if (event.getX() >= fields[i].getStart() && event.getX() <= fields[i].getEnd()) {
                        fieldIndex = i;
                        reset();
                    }
                }
                // ACTION_UP is always consumed, and other actions fall through to View.
                return true;
            }
            return super.onTouchEvent(event);
        }
    }
}
