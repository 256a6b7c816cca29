package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import java.util.Vector;

/**
 * Text field that shows a drop-down of suggestions under its view and acts as its own input and
 * focus handler.
 */
public class SuggestionTextField extends EditTextField implements InputHandler, BoundsCallback
{

	private int touchX;
	private int scrollPos = 0;
	private int extraHeight = 12;
	private int selectedIndex3;
	private int maxVisibleItems;
	private PopupWindow popup;
	private int popupWidth;
	private int popupHeight;
	private TextMetrics textStyle2;
	private int paddingTop = 2;
	private int paddingLeft = 2;
	private int paddingRight = 2;
	private int paddingBottom = 2;
	private ScrollListView listView;
	private int scrollOffset;
	private TextMetrics backgroundDrawable;
	private Vector suggestions2;
	private boolean suppressed;
	
	public SuggestionTextField(String label, String text, int font, int cols, int rows,
			String prompt, int items, boolean highlight, int style, Context context, AppContext2 appContext)
	{
		super(label, text, font, cols, 0, rows, prompt, highlight, false, true, style, context, appContext);
		this.maxVisibleItems = items;
		this.backgroundDrawable = appContext.getTextMetrics(5);
		this.textStyle2 = appContext.getTextMetrics(4);

		// When getCount() returns 131072 the field starts single-line, which makes a touch release
		// toggle the drop-down.
		if(this.getCount() == 131072)
		{
			this.singleLine = true;
		}

		this.inputHandler = this;
		this.focusHandler = this;
	}

	/**
	 * Rebuilds the list and resets scroll and selection to zero. With okPressed, the listener-only
	 * lookup is tried first, and the text lookup runs if that gives null or nothing. popupWidth
	 * and popupHeight change only when suggestions remain.
	 */
	private void updateSuggestions(String _text, boolean okPressed)
	{
		scrollPos = 0;
		selectedIndex3 = 0;
		
		suggestions2 = new Vector();
		if(_text != null)
		{
			if(suggestionProvider != null)
			{
				if(okPressed)
				{
					suggestions2 = suggestionProvider.getItems(id);
				}

				if(suggestions2 == null || suggestions2.size() == 0)
				{
					suggestions2 = suggestionProvider.getItemsFiltered(_text, id);
				}
			}

			// A lone suggestion equal to the typed text, ignoring case, is dropped so the popup
			// never offers only what is already entered.
			if(suggestions2 != null && suggestions2.size() == 1)
			{
				if(suggestions2.elementAt(0).toString().equalsIgnoreCase(_text))
				{
					suggestions2.removeAllElements();
				}
			}

			if(suggestions2 != null && !suggestions2.isEmpty())
			{
				// Preselects the entry for the current title. Entries containing a comma match by
				// prefix, others only exactly. With no match the selection stays 0.
				if(getCount() == 131072)
				{
					for(int i2 = 0 ; i2 < suggestions2.size(); i2++)
					{
						String toString = (String)suggestions2.elementAt(i2);
						if(toString.indexOf(",") != -1)
						{
							if(toString.startsWith(getTitle()))
							{
								this.selectedIndex3 = i2;
								break;
							}
						}
						else
						{
							if(suggestions2.elementAt(i2).equals(getTitle()))
							{
								this.selectedIndex3 = i2;
								break;
							}
						}
					}
				}
				// Rows are capped at maxVisibleItems. Example: 8 suggestions, 5 visible, ascent
				// 14: 5 * (14 + 12) = 130.
				popupHeight = maxVisibleItems > suggestions2.size() ? (suggestions2.size() * computeHeight()) : (maxVisibleItems * computeHeight());
				popupWidth = this.editView.getWidth();
			}
		}
	}

	void showSuggestions(String _text, boolean okPressed)
	{
		updateSuggestions(_text, okPressed);
		// Nothing to show, or an edit view of zero width, closes the popup instead.
		if(suggestions2 == null || suggestions2.isEmpty() || popupWidth == 0)
		{
			dismiss();
			return;
		}
		if(fieldHeight <= 0)
		{
			fieldHeight = (textStyle2 != null ? textStyle2.getAscent() : appContext.getTextMetrics(4).getAscent());
		}
		int popupX = this.editView.getLeft();
		int popupY = (this.editView.getHeight() - getView().getHeight()) >> 1;
		
		// Popup and list are built once with the sizes current at that moment and reused until
		// dismiss() clears them.
		if(popup == null)
		{
			listView = new ScrollListView(this, context);
			popup = new PopupWindow(listView, popupWidth, popupHeight, false);
		}
		
		popup.showAsDropDown(getView(), popupX, popupY);
	}

	/**
	 * The redraw is queued on the task runner; if submission throws, the list is invalidated on
	 * this thread.
	 */
	private void updateCompletion()
	{
		try
		{
			UiTaskRunner.getInstance().submit(new ForwardingTask(this));
		}
		catch(Throwable t)
		{
			refreshView();
		}
	}
	
	void refreshView()
	{
		if(listView != null)
		{
			listView.invalidate();
		}
	}
	/**
	 * With the popup open, Back commits the selection, closes the popup and sends event 29 to the
	 * parent. Otherwise disabled fields pass it on, read-only fields go to mode 0 and restore the
	 * full text, and 131072 fields clear the search.
	 */
	private boolean handleBack()
	{
		if(popup != null && popup.isShowing())
		{
			this.setKey(getSelectedItem().toString());

			dismiss();

			if(this.getParentComponent() != null)
			{
				TextCursor event = appContext.createEvent(29, this.id, 0, null);
				event.setTarget(this);
				this.getParentComponent().dispatchEvent(event);
			}

			return true;
		}
		else
		{
			if(!this.enabled)
			{
				return false;
			}
			
			if(this.readOnly)
			{
				this.setMode(0);
				this.setKey(EditTextField.getText(this));

				return true;
			}
			else
			{
				if(this.getCount() == 131072)
				{
					try
					{
						UiTaskRunner.getInstance().submit(new ClearSearchAction(this));
					}
					catch(Throwable t)
					{
						showSuggestions("", false);
					}

					return true;
				}
			}
		}
		return false;
	}
	
	private void dismiss()
	{
		if(popup != null && popup.isShowing())
		{
			popup.dismiss();
			// Clearing both makes the next showSuggestions build a new popup.
			listView = null;
			popup = null;
		}
	}

	private int computeHeight()
	{
		return textStyle2.getAscent() + extraHeight;
	}

	@Override
	public void onBoundsChanged(boolean focused, int direction, Rect previouslyFocusedRect)
	{
		dismiss();
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int count, KeyEvent event)
	{
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// In single-line mode a touch release toggles the popup and is consumed. Other touches go
		// unhandled here.
		if(event.getAction() == MotionEvent.ACTION_UP)
		{
			if(singleLine)
			{
				if(popup == null)
				{
					showSuggestions("", false);
				}
				else
				{
					dismiss();
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean handleEvent(TextCursor event)
	{
		// Width 2 carries a key code in height. Left soft key moves the selection down, right
		// moves it up, each consumed only while the popup shows.
		// A back key carried in the count dismisses the popup, as in AutoCompletePopup.
		if(event.getWidth() == 2)
		{
			scrollOffset = 0;
			if(event.getHeight() == appContext.getLeftSoftKey())
			{
				if(popup != null && popup.isShowing())
				{
					moveCursor(1);
					return true;
				}
			}
			else
			{
				if(event.getHeight() == appContext.getRightSoftKey())
				{
					if(popup != null && popup.isShowing())
					{
						moveCursor(2);
						return true;
					}
				}
				else
				{
					if(event.getHeight() == appContext.getBackKey())
					{
						return handleBack();
					}
					else
					{
						if(event.getValue() == appContext.getBackKey())
						{
							if(popup != null && popup.isShowing())
							{
								dismiss();
								return true;
							}
						}
					}
				}
			}
		}
		else
		{
			// Width 52 scrolls the list sideways when touchX is past the drawable width.
			// scrollOffset grows by 10 or is set to -10.
			if(event.getWidth() == 52)
			{
				if(popup != null && popup.isShowing())
				{
					int drawWidth = popupWidth - paddingLeft - paddingRight;
					if(touchX > drawWidth)
					{
						if(touchX + 10 > drawWidth + scrollOffset)
						{
							scrollOffset += 10;
						}
						else
						{
							scrollOffset = -10;
						}

						updateCompletion();
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return false;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event)
	{
		return false;
	}

	@Override
	public void refresh()
	{
		// The popup width comes from the edit view, so while that width is zero an EditWidthWaiter
		// thread is started instead.
		if(editView.getWidth() > 0)
		{
			loadFrames();
		}
		else
		{
			new Thread(new EditWidthWaiter(this)).start();
		}
	}

	/**
	 * 2 moves up and any other value moves down. The index is clamped to 0..size-1 with no
	 * wrap-around.
	 */
	public void moveCursor(int increment)
	{
		if(suggestions2 == null || suggestions2.isEmpty())
		{
			return;
		}
		
		if(increment == 2)
		{
			if(this.selectedIndex3 > 0)
			{
				this.selectedIndex3--;
			}
			else
			{
				this.selectedIndex3 = 0;
			}
		}
		else
		{
			if(this.selectedIndex3 < suggestions2.size() - 1)
			{
				this.selectedIndex3++;
			}
			else
			{
				this.selectedIndex3 = suggestions2.size() - 1;
			}
		}
		
		updateCompletion();
	}

	@Override
	public void setVisibleState(boolean visible)
	{
		suppressed = visible;
	}

	/**
	 * Count may be negative. The result is clamped to the list bounds.
	 */
	public void scrollBy(int count)
	{
		if(suggestions2 == null || suggestions2.isEmpty())
		{
			return;
		}
		
		this.selectedIndex3 += count;
		if(this.selectedIndex3 < 0)
		{
			this.selectedIndex3 = 0;
		}
		else
		{
			if(this.selectedIndex3 >= suggestions2.size())
			{
				this.selectedIndex3 = suggestions2.size() - 1;
			}
		}
		
		updateCompletion();
	}

	public void loadFrames()
	{
		try
		{
			UiTaskRunner.getInstance().submit(new SuggestionRefresher(this));
		}
		catch(Throwable t)
		{
			String _text = getTitle();
			showSuggestions(_text, true);
		}
	}

	/**
	 * No list or an out-of-range index gives "", so callers can always call toString().
	 */
	public Object getSelectedItem()
	{
		return (this.suggestions2 != null && selectedIndex3 >= 0 && selectedIndex3 < this.suggestions2.size() ? ((String)suggestions2.elementAt(selectedIndex3)) : "");
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		super.onTextChanged(s, start, before, count);
		// If submission throws, suggestions are recomputed synchronously for the current title.
		try
		{
			UiTaskRunner.getInstance().submit(new RefreshTask(this));
		}
		catch(Throwable t)
		{
			String text = getTitle();
			showSuggestions(text, false);
		}
	}

	@Override
	public void reset3()
	{
		dismiss();
	}
	

	// Accessors for the suggestion list view (ScrollListView).
	public static int getPopupWidth(SuggestionTextField d) { return d.popupWidth; }
	public static void setPopupWidth(SuggestionTextField d, int width) { d.popupWidth = width; }
	public static int getPopupHeight(SuggestionTextField d) { return d.popupHeight; }
	public static void setPopupHeight(SuggestionTextField d, int height) { d.popupHeight = height; }
	public static int computeItemHeight(SuggestionTextField d) { return d.computeHeight(); }
	public static int getPaddingTop(SuggestionTextField d) { return d.paddingTop; }
	public static int getPaddingLeft(SuggestionTextField d) { return d.paddingLeft; }
	public static int getPaddingRight(SuggestionTextField d) { return d.paddingRight; }
	public static int getPaddingBottom(SuggestionTextField d) { return d.paddingBottom; }
	public static int getScrollPos(SuggestionTextField d) { return d.scrollPos; }
	public static void advanceScroll(SuggestionTextField d, int amount) { d.scrollPos += amount; }
	public static int getSelectedIndex(SuggestionTextField d) { return d.selectedIndex3; }
	public static void updateSelection(SuggestionTextField d) { d.updateCompletion(); }
	public static Vector getSuggestions(SuggestionTextField d) { return d.suggestions2; }
	public static TextMetrics getItemFont(SuggestionTextField d) { return d.textStyle2; }
	public static TextMetrics getHighlightFont(SuggestionTextField d) { return d.backgroundDrawable; }
	public static void setSelectedTextWidth(SuggestionTextField d, int width) { d.touchX = width; }
	public static int getSelectedTextOffset(SuggestionTextField d) { return d.scrollOffset; }
	public static boolean isPrefixHighlighted(SuggestionTextField d) { return d.suppressed; }
}
