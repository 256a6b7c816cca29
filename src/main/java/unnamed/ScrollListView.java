package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

/**
 * A View for rendering the list of popup entries.
 */
public class ScrollListView extends View
{
    /**
     * Image for up arrow.
     */
    private RenderTarget upArrow;
    private boolean scrolled = false;
    public final SuggestionTextField owner;
    public float touchStartY = 0.0F;
    /**
     * Image for down arrow.
     */
    private RenderTarget downArrow;
    public int scrollSteps = 0;

    /**
     * @see android.view.View#View(android.content.Context)
     */
    public ScrollListView(SuggestionTextField dialog, Context context)
    {
        super(context);
        this.owner = dialog;
        setFocusable(false);
        // Both arrows come from the same image id; the up arrow is the transformed version of it.
        upArrow = dialog.factory.getImage(312, 2);
        downArrow = dialog.factory.getImage(312);
    }

    /**
     * Measure the desired width.
     *
     * @param a2 Specification obtained from Android
     */
    private int measureWidth(int a2)
    {
        // EXACTLY overwrites the owner's stored width, AT_MOST only shrinks it to the limit, and
        // UNSPECIFIED keeps it. The result lives in the owner, where drawing and touch handling
        // read it.
        int mode = MeasureSpec.getMode(a2);
        int size = MeasureSpec.getSize(a2);
        if(mode == MeasureSpec.EXACTLY) {
            SuggestionTextField.setPopupWidth(owner, size);
        } else if(mode == MeasureSpec.AT_MOST) {
            SuggestionTextField.setPopupWidth(owner, Math.min(SuggestionTextField.getPopupWidth(owner), size));
        }
        return SuggestionTextField.getPopupWidth(owner);
    }

    /**
     * Draws the background, the visible entries and the scroll arrows.
     *
     * @param canvas Canvas to draw in
     */
    private void drawList(RenderSink canvas)
    {
        // The background is drawn before the clip is set, so it also covers the padding.
        drawBackground(canvas);
        canvas.setClip(SuggestionTextField.getPaddingLeft(owner), SuggestionTextField.getPaddingTop(owner), SuggestionTextField.getPopupWidth(owner) -
            SuggestionTextField.getPaddingLeft(owner) - SuggestionTextField.getPaddingRight(owner), SuggestionTextField.getPopupHeight(owner) - SuggestionTextField.getPaddingTop(owner) -
            SuggestionTextField.getPaddingBottom(owner));
        canvas.translate(SuggestionTextField.getPaddingLeft(owner), SuggestionTextField.getPaddingTop(owner));
        // Calculate an approximate height of each row
        int itemHeight = SuggestionTextField.computeItemHeight(owner);
        // Find out if selected item is lower than the container
        int selectionBottom = SuggestionTextField.getPaddingTop(owner) + (SuggestionTextField.getSelectedIndex(owner) + 1) * itemHeight
            + SuggestionTextField.getScrollPos(owner);
        // Example: paddingTop 4, itemHeight 20, selected index 9, scroll 0 and popup height 150
        // give a bottom of 204 and an overflow of 54, so the scroll is shifted by -54.
        int overflow = selectionBottom - SuggestionTextField.getPopupHeight(owner);
        if(overflow > 0) {
            SuggestionTextField.advanceScroll(owner, -overflow);
        }
        // Find out if selected item is above the container
        int underflow = itemHeight - selectionBottom;
        // underflow uses selectionBottom from before the overflow shift. It is positive when the
        // selected row's bottom lies less than one row height below the top; the shift then also
        // adds the top padding.
        if(underflow > 0) {
            SuggestionTextField.advanceScroll(owner, underflow + SuggestionTextField.getPaddingTop(owner));
        }
        final int itemCount = SuggestionTextField.getSuggestions(owner).size();
        for(int index = 0; index < itemCount; index++) {
            // scrollPos is added to every row top, so negative values move the content up.
            // Example: rows of 20 with scroll -45 put rows 0 and 1 at -45 and -25, and both are
            // skipped. Row 2 starts at -5 and is drawn partly clipped.
            int itemTop = index * itemHeight + SuggestionTextField.getScrollPos(owner);
            if(itemTop > SuggestionTextField.getPopupHeight(owner)) {
                // We have reached bottom-most viewable item, bail out
                break;
            }
            if(itemTop < -itemHeight) {
                // Item is before the viewable area, no need to draw
                continue;
            }
            drawItem(canvas, 0, itemTop, SuggestionTextField.getSuggestions(owner).elementAt(index).toString(), index == SuggestionTextField.getSelectedIndex(owner));
        }
        // The translation and clip are undone before the arrows, which are placed in whole-view
        // coordinates over the padding.
        canvas.translate(-(SuggestionTextField.getPaddingLeft(owner)), -(SuggestionTextField.getPaddingTop(owner)));
        canvas.resetClip();
        final boolean showScrollUp = SuggestionTextField.getScrollPos(owner) < -5;
        // listEnd is the scroll value at which the last row meets the bottom. Example: height 150,
        // 10 rows of 20 and paddingTop 4 give -54, so the down arrow shows while the scroll is not
        // -54. The 5 px margin keeps arrows hidden for tiny overflows.
        final int listEnd = SuggestionTextField.getPopupHeight(owner) - itemHeight * itemCount - SuggestionTextField.getPaddingTop(owner);
        final boolean showScrollDown = SuggestionTextField.getScrollPos(owner) != listEnd && listEnd < -5;
        drawArrows(canvas, showScrollUp, showScrollDown);
    }

    /**
     * Draws a single entry, highlighted when selected.
     *
     * @param g Canvas to draw on
     * @param itemTop Horizontal offset of the entry
     * @param itemLeft Vertical offset of the entry
     * @param caption Text of the entry
     * @param selected Whether the entry is the selected one
     */
    private void drawItem(RenderSink g, int itemTop, int itemLeft, String caption, boolean selected)
    {
    	// The value from getColor is later passed to setColor, so it is the colour to restore.
    	// getFont likewise returns the font that is restored at the end.
    	int previousClipBottom = g.getColor();
    	TextMetrics oldF = g.getFont();
    	g.translate(itemTop, itemLeft);
    	g.setFont(SuggestionTextField.getItemFont(owner));
        // find the width available for text in this row
        int textWidth = SuggestionTextField.getPopupWidth(owner) - SuggestionTextField.getPaddingLeft(owner) - SuggestionTextField.getPaddingRight(owner);
        if(selected) {
            g.setFont(SuggestionTextField.getHighlightFont(owner));
            g.setColor(Color.LTGRAY);
            g.fillRect(0, 0, textWidth, SuggestionTextField.computeItemHeight(owner));
            // Selected captions are never truncated. Their width in the highlight font is stored
            // on the owner.
            SuggestionTextField.setSelectedTextWidth(owner, g.getFont().stringWidth(caption));
        } else {
        	boolean didRemove = false;
            // Unselected captions lose one character at a time until they fit, then the last two
            // remaining characters become "...". Example: "Downtown" cut to "Downt" becomes
            // "Dow...". A caption cut below 3 characters gets no ellipsis.
            while(g.getFont().stringWidth(caption) > textWidth) {
                caption = caption.substring(0, caption.length() - 1);
                didRemove = true;
            }
            if(didRemove && caption.length() >= 3) {
                caption = caption.substring(0, caption.length() - 2) + "...";
            }
        }
        //draw separator
        g.setColor(Color.GRAY);
        // The separator sits at the row height, along the bottom edge of the row.
        g.drawLine(0, SuggestionTextField.computeItemHeight(owner), textWidth, SuggestionTextField.computeItemHeight(owner));
        g.setColor(Color.BLACK);
        int textX = SuggestionTextField.getPaddingLeft(owner);
        if(selected) {
            textX += (-SuggestionTextField.getSelectedTextOffset(owner));
        }
        if(selected) {
            // Text is centred vertically: row height 20 and font height 12 give y 4.
            g.drawString(caption, textX, (SuggestionTextField.computeItemHeight(owner) - g.getFont().getHeight()) >> 1,
                owner.factory.anchorLeft() | owner.factory.anchorTop());
        } else {
            final String prefix = owner.getTitle();
            // The prefix is highlighted only if the caption still starts with it after truncation.
            // A caption equal to the prefix draws only the prefix.
            if(SuggestionTextField.isPrefixHighlighted(owner) && caption.startsWith(prefix)) {
                // First, write the prefix with the highlight font
                TextMetrics oldFF = g.getFont();
                g.setFont(SuggestionTextField.getHighlightFont(owner));
                g.drawString(prefix, textX, (SuggestionTextField.computeItemHeight(owner) - g.getFont().getHeight()) >> 1,
                    owner.factory.anchorLeft() | owner.factory.anchorTop());
                // Now draw the rest of the caption
                if(caption.length() > prefix.length()) {
                    String rest = caption.substring(prefix.length());
                    // The prefix width is measured while the highlight font is still set, because
                    // the prefix was drawn in it. Only then does the rest switch back to the
                    // earlier font.
                    final int postPosition = textX + g.getFont().stringWidth(prefix);
                    g.setFont(oldFF);
                    g.drawString(rest, postPosition, (SuggestionTextField.computeItemHeight(owner) - g.getFont().getHeight()) >> 1,
                        owner.factory.anchorLeft() | owner.factory.anchorTop());
                }
            } else {
                g.drawString(caption, textX, (SuggestionTextField.computeItemHeight(owner) - g.getFont().getHeight()) >> 1,
                    owner.factory.anchorLeft() | owner.factory.anchorTop());
            }
        }
        // Translation, colour and font are restored, so the next row starts from the caller's
        // state.
        g.translate(-itemTop, -itemLeft);
        g.setColor(previousClipBottom);
        g.setFont(oldF);
    }

    /**
     * Draws the scroll arrows for the List View.
     *
     * @param g Graphic context
     * @param showScrollUp True to show the scroll up arrow when the user can scroll up
     * @param showScrollDown True to show the scroll down arrow when the user can scroll down
     */
    private void drawArrows(RenderSink g, boolean showScrollUp, boolean showScrollDown)
    {
        // Draw up arrow, if we need
        if(showScrollUp && upArrow != null) {
            // Calculate arrow left and top
            int x = SuggestionTextField.getPopupWidth(owner) - upArrow.getWidth() - 1;
            int y = 1;
            g.drawImage(upArrow, x, y,
                owner.factory.anchorLeft() | owner.factory.anchorTop());
        }
        // Draw down arrow, if we need
        if(showScrollDown && downArrow != null) {
            // Calculate arrow left and top
            int x = SuggestionTextField.getPopupWidth(owner) - downArrow.getWidth() - 1;
            int y = SuggestionTextField.getPopupHeight(owner) - downArrow.getHeight() - 1;
            g.drawImage(downArrow, x, y,
                owner.factory.anchorLeft() | owner.factory.anchorTop());
        }
    }

    /**
     * Measure the desired height.
     *
     * @param a2 Specification obtained from Android
     */
    private int measureHeight(int a2)
    {
        // Same rule as measureWidth, applied to the owner's stored height.
        int mode = MeasureSpec.getMode(a2);
        int size = MeasureSpec.getSize(a2);
        if(mode == MeasureSpec.EXACTLY) {
            SuggestionTextField.setPopupHeight(owner, size);
        } else if(mode == MeasureSpec.AT_MOST) {
            SuggestionTextField.setPopupHeight(owner, Math.min(SuggestionTextField.getPopupHeight(owner), size));
        }
        return SuggestionTextField.getPopupHeight(owner);
    }

    /**
     * Draw the background for this List View.
     *
     * @param g Graphic context
     */
    private void drawBackground(RenderSink g)
    {
        int oldClr = g.getColor();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, SuggestionTextField.getPopupWidth(owner),
            SuggestionTextField.getPopupHeight(owner));
        g.setColor(Color.BLACK);
        g.drawRect(0, 0, SuggestionTextField.getPopupWidth(owner),
            SuggestionTextField.getPopupHeight(owner));
        g.setColor(oldClr);
    }

    /**
     * @see android.view.View#onDraw(Canvas canvas)
     */
    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        ScrollListView.this.drawList(owner.factory.wrap(canvas));
    }

    /**
     * @see android.view.View#onMeasure(int a1, int a2)
     */
    @Override
    public void onMeasure(int a1, int a2)
    {
        // Measuring also writes the popup size into the owner, where drawing and touch handling
        // read it.
        setMeasuredDimension(measureWidth(a1), measureHeight(a2));
    }

    /**
     * @see android.view.View#onTouchEvent(MotionEvent event)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            // A new gesture clears scrolled, so the release can count as a tap.
            touchStartY = event.getY();
            scrolled = false;
            scrollSteps = 0;
            return true;
        } else if(MotionEvent.ACTION_MOVE == event.getAction()) {
            int itemHeight = SuggestionTextField.computeItemHeight(owner);
            // Any move, even less than a row, marks the gesture as a drag, so the release is not
            // treated as a tap.
            scrolled = true;
            // The row count since touch-down is truncated toward zero: 45 px with rows of 20 gives
            // 2. scrollBy runs only when this count changes, and it receives the change since the
            // previous count.
            int steps = (int)((event.getY() - touchStartY) / (itemHeight));
            if(scrollSteps == steps) {
                return false;
            }
            owner.scrollBy(steps - scrollSteps);
            scrollSteps = steps;
            return true;
        }
        if(!scrolled && MotionEvent.ACTION_UP == event.getAction()) {
            int itemHeight = SuggestionTextField.computeItemHeight(owner);
            int selectionTop = SuggestionTextField.getSelectedIndex(owner) * itemHeight + SuggestionTextField.getScrollPos(owner);
            float x = event.getX();
            float y = event.getY();
            // The arrow hit boxes sit at the right edge with the same 1 px inset as the drawn
            // arrows.
            if(x >= SuggestionTextField.getPopupWidth(owner) - upArrow.getWidth() && x <= SuggestionTextField.getPopupWidth(owner)
                && y >= 1 && y <= upArrow.getHeight() + 1) {
                owner.moveCursor(2);
                return true;
            }
            int downArrowTop = SuggestionTextField.getPopupHeight(owner) - downArrow.getHeight() - 1;
            if(x >= SuggestionTextField.getPopupWidth(owner) - downArrow.getWidth() && x <= SuggestionTextField.getPopupWidth(owner)
                && y >= downArrowTop && y <= downArrow.getHeight() + downArrowTop) {
                owner.moveCursor(1);
                return true;
            }
            // A tap above the selection moves it by the rows in between. Example: selection top
            // 100, rows of 20, tap at y 55 gives 45/20 + 1 = 3 steps up.
            if(y < selectionTop) {
                int steps = (int)(selectionTop - y) / itemHeight + 1;
                owner.scrollBy(-steps);
                SuggestionTextField.updateSelection(owner);
                return true;
            }
            // A tap below the selected row works the same way downward. A tap inside the selected
            // row falls through and returns false.
            if(y > selectionTop + itemHeight) {
                int steps = (int)(y - (selectionTop + itemHeight)) / itemHeight + 1;
                owner.scrollBy(steps);
                SuggestionTextField.updateSelection(owner);
                return true;
            }
        }
        return false;
    }
}
