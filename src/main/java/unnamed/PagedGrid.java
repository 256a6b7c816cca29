/*
 * Shows a container's children a page at a time, with columns items per page and page as the
 * current page index. goNext lowers page and goPrevious raises it; each sets the selected and
 * focused flags, moves the selection on a pending key repeat, then re-renders through getOwner2.
 * The edge hooks isCheckable, canSwipe, onSelect and onBack call those moves when the count
 * reaches a page boundary. refreshItemIndices numbers the visible PopupBubble items so that
 * removeItemFor can pick one by digit key.
 */
package unnamed;

import android.content.Context;

 // Container handles page navigation in the grid
 public class PagedGrid extends ContainerPanel {


  public boolean selected;
  public boolean focused;
  /**
   * Items per page; the constructor replaces this default with a_count.
   */
  public int columns = 0xF; // how many items on a page
  public int page = 0;
  /**
   * Added to each saved item number, so with margin 1 the first item on a page gets number 1.
   */
  public int margin = 0;


  public PagedGrid(int a_align_pos, int a_span, int a_count, int a_limit, Context a_ctx, AppContext2 a_app) {
   super(a_align_pos, a_span, false, -1, new PagedContainer(a_ctx, a_app), a_ctx, a_app);
   this.columns = a_count;
   this.margin = a_limit;
  }


  public int pageCount() {
   int _size = children.size();
   // Rounds up: 31 children at 15 per page gives 2 full pages, and 30 < 31 adds a third; no
   // children gives 0.
   int _count = _size / columns;
   return columns * _count < _size ? _count + 1 : _count;
  }


  // get current page


  public int getPage() {
   return page;
  }


  public int getColumns() {
   return columns;
  }


  @Override
  public boolean isCheckable() {
   int _val = getCount();
   // Acts only off page 0 and when the count equals the first index of the current page, e.g. page
   // 2 at 15 per page with a count of 30.
   if (!isFirstPage() && _val == page * columns) {
    goNext();
    return true;
   }
   return false;
  }


  public void goNext() {
   decrementPage();
   focused = false;
   selected = true;
   // e.g. going from page 2 to page 1 at 15 per page selects index 29, the last slot of page 1.
   if (((MenuKeyHandler) MenuKeyHandler.getInstance()).isRepeatPending()) {
    if (getOwner() instanceof SceneHost) {
     ((SceneHost) getOwner()).selectIndex((page + 1) * columns - 1);
    }
    else {
     setIndex((page + 1) * columns - 1);
    }
   }
   getOwner2().render(this);
  }


  public void goPrevious() {
   incrementPage();
   focused = true;
   selected = false;
   if (((MenuKeyHandler) MenuKeyHandler.getInstance()).isRepeatPending()) {
    if (getOwner() instanceof SceneHost) {
     ((SceneHost) getOwner()).selectIndex(0);
    }
    else {
     setIndex(page * columns);
    }
   }
   getOwner2().render(this);
  }


  public boolean moveSelection() {
   if (getRootOwner() instanceof FormScreen) {
    TextCursor _mc = AppContext.createEvent(2, 0, AppContext.getCursorKind(), (FormScreen) getRootOwner());
    if (((FormScreen) getRootOwner()).getHandler() != null) {
     return ((FormScreen) getRootOwner()).getHandler().handleEvent(_mc);
    }
   }
   return false;
  }


  @Override
  public void refreshItemIndices() {
   if (!enabled2) {
    return;
   }
   int _page = ((page) * columns);
   int _start = ((page) * columns);
   int _end = columns + _start - 1;
   // The saved value is i - page * columns + margin; e.g. page 1, 15 per page, margin 2 and i = 16
   // give 3.
   for (int i = _start; i <= _end; i++) {
    GameState _p = getChild(i);
    if (_p instanceof PopupBubble) {
     ((PopupBubble) _p).setSavedValue(i - _page + margin);
    }
   }
  }


  @Override
  public int getCount() {
   return getOwner() instanceof SceneHost ? ((SceneHost) getOwner()).getCount() : super.getCount();
  }


  public void removeItemFor(TextCursor a_sn) {
   // Only key codes from the num-0 key to the num-9 key are handled; the digit is the distance
   // from num-0, matched against the numbers refreshItemIndices stored on the current page.
   if (a_sn.getCount() < AppContext.getNum0Key() || a_sn.getCount() > AppContext.getNum9Key()) {
    return;
   }
   int _index = a_sn.getCount() - AppContext.getNum0Key();
   int _start = page * columns;
   int _end = columns + _start - 1;
   int _rindex = 0;
   GameState _tgt;
   for (int i = _start; i <= _end; i++) {
    _tgt = getChild(i);
    if (_tgt instanceof PopupBubble) {
     _rindex = ((PopupBubble) _tgt).getSavedValue();
     if (_rindex == _index) {
      select(i);
      a_sn.setX(AppContext.getEmptyValue());
      break;
     }
    }
   }
  }


  @Override
  public void setIndex(int a_value) {
   super.setIndex(a_value);
   // Keeps page in step with the index, e.g. index 16 at 15 per page is page 1.
   page = a_value / columns;
  }


  @Override
  public boolean onSelect() {
   if (!isLastPage()) {
    goPrevious();
    return true;
   }
   if (isLastPage()) {
    return moveSelection();
   }
   return false;
  }


  @Override
  public void onLayout() {
   refreshItemIndices();
  }


  @Override
  public boolean canSwipe() {
   int _val = getCount();
   // The count is one before the end of the current page, e.g. 29 on page 1 at 15 per page; on the
   // last page the end is the last child instead.
   if (!isLastPage() && _val == ((page + 1) * columns) - 1) {
    goPrevious();
    return true;
   }
   else if (isLastPage() && _val == getChildCount2() - 1) {
    return moveSelection();
   }
   return false;
  }


  @Override
  public boolean onBack() {
   if (!isFirstPage()) {
    goNext();
    return true;
   }
   return false;
  }


  public void incrementPage() {
   page++;
  }


  public void decrementPage() {
   page--;
  }


  public boolean isSelected() {
   return selected;
  }


  public boolean isFocused() {
   return focused;
  }


  public boolean isFirstPage() {
   return page == 0;
  }


  public boolean isLastPage() {
   // With no children pageCount is 0, so page 0 does not count as the last page.
   return page + 1 == pageCount();
  }


 }
