/*
 * Draws a SearchItemView into a clip: a base icon, a row of selected icons whose count comes from
 * a percentage, a query label and, while hovering, up to two trailing images. onDraw wraps the
 * canvas in a RenderSink, and drawContent draws the items, then the labels. All state is read
 * through SearchItemView's static accessors. Key and touch input go first to ContextMenuHandler or
 * to the item's listener.
 */
package unnamed;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoOverlayView extends ImageView implements Snapshotter {
  public SearchItemView state;
  private RenderTarget primaryImage;
  private RenderTarget secondaryImage;
  private boolean hasSecondary;

  /**
   * Gives the label width. While hovering with a secondary image, it is the column index minus
   * that image's width and 2 pixels, and also minus the primary width when enabled; otherwise it
   * is the row index. For example, 200 - 30 - 2 - 20 = 148.
   */
  private int computeWidth() {
    int width;

    if ((secondaryImage != null) && SearchItemView.isHovering(state)) {
      width = (SearchItemView.getColumnIndex(state) - secondaryImage.getWidth()) - 2;

      if ((primaryImage != null) && hasSecondary) {
        width -= primaryImage.getWidth();
      }
    } else {
      width = SearchItemView.getRowIndex(state);
    }

    return width;
  }

	public static int getWidth(PhotoOverlayView view) {
		return view.computeWidth();
	}
	
  private void drawContent(RenderSink out) {
    // Clips to row count by column count, so nothing drawn afterwards spills outside that area.
    out.setClip(0, 0, SearchItemView.getRowCount(state), SearchItemView.getColumnCount(state));
    out.draw(SearchItemView.getIconFor(state), 0, 0,
      SearchItemView.getSettingsHost(state).getHorizontalFlags() |
      SearchItemView.getHostView(state).getVerticalFlags());
    drawItems(out);
    drawLabels(out);
    out.resetClip();
  }

  /**
   * Sets the flag and loads the primary image from the matrix host by a fixed id.
   */
  private void setSecondaryEnabled(boolean b) {
    hasSecondary = b;
    primaryImage = SearchItemView.getMatrixHost(state).loadImage(570);
  }

  private boolean isSpecialKey(int keyCode) {
    boolean flag;

    switch (keyCode) {
      case 5:

      case 6:

      case 7:

      case 11:

      case 12:

      case 15:

      case 17:

      case 26:
        flag = true;

        break;
      default :
        flag = false;
    }

    return flag;
  }

  private void onIndexChanged(int idx) {}

  private void drawItems(RenderSink out) {
    // Draws only when startX is between 1 and 100, and treats it as a percentage of startY: 50 and
    // 7 give 350 / 100 = 3 icons after integer division.
    if ((SearchItemView.getStartX(state) > 0) && (SearchItemView.getStartX(state) <= 100)) {
      int val = (SearchItemView.getStartX(state) * SearchItemView.getStartY(state)) / 100;

      if (val > 0) {
        // isSpecialKey on the spacing value picks the direction. Normally icons run rightward from
        // x 0; otherwise they run leftward from maxRows minus one icon width.
        if (!isSpecialKey(SearchItemView.getSpacing(state))) {
          int xPos = 0;

          for (int i = 0; i < val; i++) {
            out.draw(SearchItemView.getSelectedIcon(state), xPos, 0,
              SearchItemView.getClipHost(state).getHorizontalFlags() |
              SearchItemView.getLayerHost(state).getVerticalFlags());
            xPos += SearchItemView.getSelectedIcon(state).getWidth();
          }
        } else {
          int xPos = SearchItemView.getMaxRows(state)
              - SearchItemView.getSelectedIcon(state).getWidth();

          for (int i = 0; i < val; i++) {
            out.draw(SearchItemView.getSelectedIcon(state), xPos, 0,
              SearchItemView.getAnimHost(state).getHorizontalFlags() |
              SearchItemView.getPathHost(state).getVerticalFlags());
            xPos -= SearchItemView.getSelectedIcon(state).getWidth();
          }
        }
      }
    }
  }

  private void drawLabels(RenderSink out) {
    if (SearchItemView.isHovering(state)) {
      onIndexChanged(SearchItemView.getFilterHost(state).getLeftInset());
      isSpecialKey(SearchItemView.getBlendHost(state).getRightInset());
    }

    // Clip width for the label; the hover images are drawn starting at this x.
    int tempHeight = computeWidth();

    if (SearchItemView.getQuery(state) != null) {
      int clipWidth;

      out.setClip(0, 0, tempHeight, SearchItemView.getMaxCols(state));
      // Saves the current color and font so that both are restored after the label is drawn.
      clipWidth = out.getColor();

      TextMetrics c = out.getFont();

      out.setColor(-1);
      out.setFont(SearchItemView.getTextStyle(state));

      int labelWidth = SearchItemView.getTextStyle(state).stringWidth(SearchItemView.getQuery(state));
      int xPos;

      // A label wider than the clip starts at 0. Otherwise it is centered in minRows, or in the
      // clip if that would overflow: minRows 200, label 60 and clip 100 give 70, which overflows,
      // so the result is 20.
      if (labelWidth > tempHeight) {
        xPos = 0;
      } else {
        xPos = (SearchItemView.getMinRows(state) - labelWidth) / 2;

        if ((xPos + labelWidth) > tempHeight) {
          xPos = (tempHeight - labelWidth) / 2;
        }
      }

      if (xPos < 0) {
        xPos = 0;
      }

      // Centers the ascent vertically in minCols, with negative results clamped to 0.
      int yPos = (SearchItemView.getMinCols(state) - SearchItemView.getTextStyle(state).getAscent()) / 2;

      if (yPos < 0) {
        yPos = 0;
      }

      // The scroll offset shifts the label left, so long text slides within the clip.
      out.draw(SearchItemView.getQuery(state), xPos - SearchItemView.getScrollOffset(state), yPos,
        SearchItemView.getDrawHost(state).getHorizontalFlags() |
        SearchItemView.getRenderer(state).getVerticalFlags());
      out.setColor(clipWidth);
      out.setFont(c);
      out.resetClip();
    }

    // The hover images follow the label area, each centered vertically and clamped at 0. The
    // primary image pushes the secondary one right by its width.
    if (SearchItemView.isHovering(state)) {
      if (hasSecondary) {
        int primaryY = (SearchItemView.getCellWidth(state) - primaryImage.getHeight()) / 2;

        if (primaryY < 0) {
          primaryY = 0;
        }

        out.draw(primaryImage, tempHeight, primaryY,
          SearchItemView.getCanvasHost(state).getVerticalFlags() |
          SearchItemView.getPaintHost(state).getHorizontalFlags());
        tempHeight += primaryImage.getWidth();
      }

      if (secondaryImage != null) {
        int secondaryY = (SearchItemView.getCellHeight(state) - secondaryImage.getHeight()) / 2;

        if (secondaryY < 0) {
          secondaryY = 0;
        }

        out.draw(secondaryImage, tempHeight, secondaryY,
          SearchItemView.getFontHost(state).getVerticalFlags() |
          SearchItemView.getShaderHost(state).getHorizontalFlags());
      }
    }
  }

	public GameState getSnapshot() {
		return state;
	}
	
  protected PhotoOverlayView() {
    super(null);
  }

  /**
   * Asks UiTaskRunner to remove this view's invalidator task; if that throws, the view invalidates
   * itself at once.
   */
  public void reset() {
    try {
      UiTaskRunner.getInstance().remove(new PhotoOverlayViewInvalidator(this));
    } catch (Throwable t) {
      this.invalidate();
    }
  }

  @Override
  public void onDraw(Canvas p) {
    super.onDraw(p);

    // The theme host wraps the Android canvas in a RenderSink for drawContent.
    RenderSink proxy = SearchItemView.getThemeHost(state).createCanvas(null);

    proxy.setCanvas(p);
    drawContent(proxy);
  }

  /**
   * Key events go to the handler first: key-down to its onKeyDown, key-multiple to its onKeyMultiple,
   * key-up to its onKeyUp. The ImageView default runs only when the handler returns false.
   */
  public boolean onKeyDown(int p1, KeyEvent p2) {
    boolean result = ContextMenuHandler.getInstance().onKeyDown(state, p1, p2);

    if (!result) {
      return super.onKeyDown(p1, p2);
    }

    return result;
  }

  public boolean onKeyMultiple(int p1, int p2, KeyEvent p3) {
    boolean result = ContextMenuHandler.getInstance().onKeyMultiple(state, p1, p2, p3);

    if (!result) {
      return super.onKeyMultiple(p1, p2, p3);
    }

    return result;
  }

  public boolean onKeyUp(int p1, KeyEvent p2) {
    boolean result = ContextMenuHandler.getInstance().onKeyUp(state, p1, p2);

    if (!result) {
      return super.onKeyUp(p1, p2);
    }

    return result;
  }

  /**
   * When a listener exists, it gets update and the touch is consumed without reaching
   * ContextMenuHandler. Otherwise the handler runs first, and the ImageView default runs only if
   * the handler declines.
   */
  public boolean onTouchEvent(MotionEvent event) {
    boolean result;

    if (SearchItemView.getListener(state) != null) {
      SearchItemView.getListener(state).update();
      result = true;
    } else {
      result = ContextMenuHandler.getInstance().onTouch(state, event);

      if (!result) {
        result = super.onTouchEvent(event);
      }
    }

    return result;
  }
}
