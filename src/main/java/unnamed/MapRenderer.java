/*
 * Draws a map-style game view into two off-screen buffers and turns key and pointer input into
 * changes on a copy of the selected game config. A caller stores the config with setSelection.
 * buildRenderState snapshots it under lock into an eight-element Vector sorted by item type.
 * renderFrame draws that snapshot into the buffer paint is not showing, then flips the pair under
 * renderLock, and paint copies the shown buffer out. handleEvent and handlePointerEvent read the
 * same config, edit a copy and pass it to the engine's applyState. Hit rectangles and the focused
 * icon are recorded while drawing and consulted by later pointer presses.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Vector;

public class MapRenderer {
   private GameEngine engine;
   private EngineServices resourceHub;
   private PlaybackController screen;
   /**
    * setSelection sets this to true, under lock, each time it stores a config.
    */
   private boolean dirty;
   private GameConfig selected;
   /**
    * handleEvent flips this blink phase on width-52 events; while it is true, shouldBlink lets the
    * type-18 panels and the reversed type-26 tiles draw.
    */
   public boolean blinkOn;
   /**
    * System time in ms after which the next width-52 event may flip blinkOn; the on phase lasts
    * 2000 ms and the off phase 1000 ms.
    */
   private long blinkDeadline;
   /**
    * The two frame buffers are used in turn: renderFrame draws into one while paint shows the
    * other. Each is created lazily at the input view's size and freed by releaseBaseline.
    */
   private RenderTarget backBuffer;
   private RenderTarget frontBuffer;
   /**
    * Holds the item layer when GameEngine.cacheEnabled is set, so it can be blitted shifted by the
    * scroll offset; it is recreated when the view size changes.
    */
   private RenderTarget overlayBuffer;
   /**
    * Blinking panels draw onto this layer when assets.useBuffers() is true; maskPixels is
    * reallocated with it to width times height ints.
    */
   private RenderTarget maskBuffer;
   private int[] maskPixels;
   /**
    * While this is true, renderFrame draws into backBuffer and paint shows frontBuffer; while it
    * is false the roles swap. It changes only under renderLock.
    */
   private boolean bufferFlip;
   /**
    * paint reads this to choose its buffer; renderFrame sets it to !bufferFlip each time it
    * touches bufferFlip.
    */
   private boolean useBackBuffer;
   /**
    * Copied into element 7 of each render state. When true, renderFrame skips items, bands, panels
    * and focus drawing, and blink flips do not refresh the screen.
    */
   private boolean suppressHover;
   /**
    * Pixel offset of the latest scroll, set or summed by handleEvent. renderFrame draws the cached
    * layers at its negative and clears it once the items are redrawn.
    */
   private int scrollX;
   private int scrollY;
   /**
    * The icon pickFocusItem chose as nearest the view centre within its radius, or null;
    * renderFrame draws it again on top and getFocusedItem returns it.
    */
   private Settings focusedItem;
   /**
    * Rectangle {left, top, right, bottom} of the icon whose code is 2; a press strictly inside it
    * sends the callout command.
    */
   private int[] hitRect;
   /**
    * Nine rectangles indexed by an icon's getLimit2() minus one, so that value must be 1 to 9 or
    * the store throws ArrayIndexOutOfBoundsException; slot i maps to key getFirstNumberKey() + i.
    */
   private int[][] hitRects = new int[9][];
   /**
    * Position of the last action-1 pointer event, used by the hit-rectangle tests.
    */
   public int pointerX;
   public int pointerY;
   /**
    * Set when a press lands on a scroll arrow, so drag events until action 3 are not replayed as
    * scroll keys.
    */
   public boolean dragStarted;
   /**
    * Size of the last arrow image drawn. It stays zero until drawScrollArrows has drawn one, which
    * leaves only the 25-pixel margins as hit zones.
    */
   private int arrowWidth;
   private int arrowHeight;
   /**
    * Guards selected, suppressHover and dirty between input handling and buildRenderState;
    * notifyPainted signals on it.
    */
   public Object lock = new Object();
   /**
    * Guards the four render targets and the two flip flags between renderFrame, paint and
    * releaseBaseline.
    */
   private Object renderLock = new Object();
   /**
    * Time of the last arrow-key scroll while the screen is inactive; a width-52 event within 300
    * ms of it leaves the music on.
    */
   private long lastKeyTime;

   /**
    * Draws the icon with its top at y - iconH/2 and the number centred over the icon's width. It
    * returns x + iconW + 1 whether or not draw is set, so the measuring pass advances exactly as
    * the drawing pass does: x 10 with iconW 20 gives 31.
    */
   private int drawNumber(int value, int x, int y, TextMetrics metrics, RenderSink sink, int color, RenderTarget icon, int iconH, int iconW, boolean draw) {
      if (draw) {
         Assets assets = this.resourceHub.getTheme3();
         sink.setColor(color);
         sink.setFont(metrics);
         sink.drawImage(icon, x, y - iconH / 2, assets.getDrawFlags() | assets.getBlendFlags());
         String text = "" + value;
         int textX = (iconW - metrics.stringWidth("" + value)) / 2 + x;
         int textY = y - metrics.getAscent() / 2;
         sink.drawString(text, textX, textY, assets.getDrawFlags() | assets.getBlendFlags());
      }

      return iconW + 1 + x;
   }

   /**
    * Draws s raised by half the font ascent. It returns x + 1 + the string width even when draw is
    * false, so measuring matches drawing: x 31 and width 7 give 39.
    */
   private int drawText(String s, int x, int y, TextMetrics metrics, RenderSink sink, int color, boolean draw) {
      if (draw) {
         Assets assets = this.resourceHub.getTheme3();
         sink.setColor(color);
         sink.setFont(metrics);
         y -= metrics.getAscent() / 2;
         sink.drawString(s, x, y, assets.getDrawFlags() | assets.getBlendFlags());
      }

      return x + 1 + metrics.stringWidth(s);
   }

   /**
    * The anchor bits pick the reference point: the right mask puts x at the view width, otherwise
    * centre-x puts it at half; bottom and centre-y set y the same way, and both default to 0. The
    * anchor goes on to drawImage, so right|bottom on a 240x320 view puts the image's bottom-right
    * corner at (240, 320). A null image draws nothing.
    */
   private void drawAligned(RenderSink sink, int imgId, int anchor) {
      Assets assets = this.resourceHub.getTheme3();
      RenderTarget img = assets.loadImage(imgId, 0, assets.getStrings());
      if (img != null) {
         int x = 0;
         int y = 0;
         if ((anchor & assets.getRightMask()) != 0) {
            x = this.getWidth();
         } else if ((anchor & assets.getCenterXMask()) != 0) {
            x = this.getWidth() / 2;
         }

         if ((anchor & assets.getBottomMask()) != 0) {
            y = this.getHeight();
         } else if ((anchor & assets.getCenterYMask()) != 0) {
            y = this.getHeight() / 2;
         }

         sink.drawImage(img, x, y, anchor);
      }
   }

   /**
    * Only Countable rows draw anything, the turn marker; LayerInfo rows and all other rows are
    * ignored.
    */
   private void drawDecoration(RenderSink sink, Reporter row, GameConfig info) {
      if (row instanceof Countable) {
         this.drawTurnMarker(sink, info);
      } else if (row instanceof LayerInfo) {
      }

   }

   /**
    * Does nothing when the input view draws its own frame. Otherwise it centres the bar image 2 px
    * above the bottom edge and writes a line of numbers and labels across its middle; lives
    * default to 9 when info is null.
    */
   private void drawPlayerInfo(RenderSink sink, GameConfig info) {
      if (!this.screen.getInput().tryDrawFrame(sink)) {
         Assets assets = this.resourceHub.getTheme3();
         DataStore strings = assets.getStrings();
         RenderTarget bar = assets.loadImage(308, 0, strings);
         int w = this.getWidth();
         int h = this.getHeight();
         sink.drawImage(bar, (w - bar.getWidth()) >> 1, h - 2 - bar.getHeight(), assets.getDrawFlags() | assets.getBlendFlags());
         TextMetrics font = assets.getFont(2);
         RenderTarget icon = assets.loadImage(315, 0, strings);
         int iconH = icon.getHeight();
         int iconW = icon.getWidth();
         int baseY = h - 2 - bar.getHeight() / 2;
         int lives = info != null ? info.getLives() : 9;
         int x = 0;

         // The first pass only measures the line so the second pass can draw it centred.
         for(int pass = 0; pass < 2; ++pass) {
            boolean draw = pass == 1;
            x = this.drawNumber(1, x, baseY, font, sink, 16777215, icon, iconH, iconW, draw);
            x = this.drawText("-", x, baseY, font, sink, 16777215, draw);
            x = this.drawNumber(lives, x, baseY, font, sink, 16777215, icon, iconH, iconW, draw);
            String label = strings.getLabel(1020);
            // Leaves an 8-pixel gap after the label before the next icon.
            x = this.drawText(label, x, baseY, font, sink, 16777215, draw) + 8;
            x = this.drawNumber(0, x, baseY, font, sink, 16777215, icon, iconH, iconW, draw);
            String bottom = strings.getLabel(1021);
            x = this.drawText(bottom, x, baseY, font, sink, 16777215, draw);
            // After the measuring pass x holds the line's end, so this turns it into the left
            // start that centres the line: w 240 with an end of 120 gives 60.
            x = (w - x) >> 1;
         }

      }
   }

   /**
    * Draws the table items, then the bottom items, over a background colour chosen by isAnimated;
    * info must be non-null because isAnimated is called first. Table items get an onUnitChange
    * pass over all of them before any onUnitSelect call.
    */
   private void drawItems(RenderSink sink, GameConfig info, Vector table, Vector bottom) {
      boolean twoD = info.isAnimated();
      ZoomTables levels = this.engine.getZoomTables();
      ViewHandler renderer = this.screen.getPage();
      int step = this.layerOf(info);
      sink.setColor(twoD ? levels.getMinLevel() : levels.getMaxLevel());
      sink.setClip(0, 0, this.getWidth(), this.getHeight());
      Vector pending = new Vector(50);

      int i;
      ConfigState2 item;
      for(i = 0; i < table.size(); ++i) {
         item = (ConfigState2)table.elementAt(i);
         // Type-26 items are TileStates; reversed ones are kept only during the blink-on phase,
         // and all others are always kept.
         if (item.getType() == 26) {
            if (this.shouldBlink(info) || !((TileState)item).reversed) {
               pending.addElement(item);
            }
         } else {
            pending.addElement(item);
         }
      }

      // Resets the page handler when it is not active, before the tile pass.
      if (!renderer.isActive()) {
         renderer.reset();
      }

      if (twoD) {
         levels.getMinLevel();
      } else {
         levels.getMaxLevel();
      }

      renderer.onTileSelect(sink, levels.getMinLevel(), this.getWidth(), this.getHeight());
      int shortCount = 0;

      for(i = 0; i < pending.size(); ++i) {
         item = (ConfigState2)pending.elementAt(i);
         if (item.getType() == 12) {
            RenderState via = (RenderState)item;
            if (via.getPalette() != null) {
               shortCount = via.getPalette().length + shortCount;
            }
         } else if (item.getShorts() != null) {
            shortCount = item.getShorts().length + shortCount;
         }

         renderer.onUnitChange(sink, item, step, twoD);
      }

      // Second pass over the same list, so every item has had onUnitChange before any gets
      // onUnitSelect.
      for(i = 0; i < pending.size(); ++i) {
         ConfigState2 draw = (ConfigState2)pending.elementAt(i);
         renderer.onUnitSelect(sink, draw, step, twoD);
      }

      // The bottom list is drawn after this sink reset and gets only onUnitSelect, without the
      // onUnitChange pass.
      sink.reset();
      // After game over, the focus icon is chosen and moved to the end of the icon run before the
      // bottom list draws, so it lands over the other icons.
      if (info != null && info.isGameOver()) {
         this.pickFocusItem(bottom);
      }

      for(i = 0; i < bottom.size(); ++i) {
         ConfigState2 draw = (ConfigState2)bottom.elementAt(i);
         renderer.onUnitSelect(sink, draw, step, twoD);
      }

   }

   /**
    * Draws only while the screen is paused. The zoom range defaults to 0 through the last
    * ZoomTables level, and the navigator narrows it when present. The left arrow appears only when
    * the current step is above the minimum, the right one only when it is below the maximum; both
    * sit at y = info.getMaxMana() with a 5-pixel side margin.
    */
   private void drawScrollArrows(RenderSink sink, boolean twoD, GameConfig info) {
      if (this.screen.isPaused()) {
         int w = this.screen.getWidth6();
         int min;
         int max = ZoomTables.levels.length - 1;
         if (this.screen.navigator != null) {
            min = this.screen.navigator.getMinLevel();
            max = this.screen.navigator.getMaxLevel();
         } else {
            min = 0;
         }

         Assets assets = this.resourceHub.getTheme3();
         DataStore strings = assets.getStrings();
         RenderTarget img;
         int y;
         if (this.layerOf(info) > min) {
            img = assets.loadImage(232, 0, strings);
            if (img != null) {
               // Records the arrow size for handlePointerEvent's hit zones.
               this.arrowWidth = img.getWidth();
               this.arrowHeight = img.getHeight();
               y = info.getMaxMana();
               sink.drawImage(img, 5, y, assets.getBlendFlags() | assets.getDrawFlags());
            }
         }

         if (this.layerOf(info) < max) {
            img = assets.loadImage(231, 0, strings);
            if (img != null) {
               this.arrowWidth = img.getWidth();
               this.arrowHeight = img.getHeight();
               int x = w - 5;
               y = info.getMaxMana();
               // Anchored by its right edge, so its right side sits 5 px inside the view.
               sink.drawImage(img, x, y, assets.getBlendFlags() | assets.getRightMask());
            }
         }

      }
   }

   /**
    * Returns false when info is null, so callers may pass null.
    */
   private boolean shouldBlink(GameConfig info) {
      return info != null && info.isVisible() && this.blinkOn;
   }

   /**
    * Handles pointer events forwarded from handleEvent. Action 1 tests the arrow zones first,
    * then, in debug mode after game over, the recorded icon rectangles. Action 2 becomes a scroll
    * key unless the press began on an arrow, and action 3 ends the drag. info must be non-null
    * because getMaxMana is read first.
    */
   private boolean handlePointerEvent(TextCursor event, GameConfig info, Assets assets) {
      TextInputView screen = this.screen.getInput();
      int currentStep = this.layerOf(info);
      int top = info.getMaxMana();
      int viewW = this.getWidth();
      int ex = event.getX();
      int ey = event.getY();
      int min;
      int max = ZoomTables.levels.length - 1;
      if (this.screen.navigator != null) {
         min = this.screen.navigator.getMinLevel();
         max = this.screen.navigator.getMaxLevel();
      } else {
         min = 0;
      }

      boolean consumed;
      if (event.getAction() == 1) {
         this.pointerX = event.getX();
         this.pointerY = event.getY();
         this.dragStarted = false;
         // The left zone is the arrow plus a 25-pixel margin: with arrowWidth 16, arrowHeight 16
         // and top 30, a press at (40, 60) hits because 40 <= 41 and 60 <= 71.
         if (currentStep > min && ex <= this.arrowWidth + 25 && ey <= this.arrowHeight + top + 25) {
            this.dragStarted = true;
            this.screen.moveBackward(info);
            return true;
         }

         // Mirror zone at the right edge: x must be at least viewW - 25 - arrowWidth.
         if (currentStep < max && ex >= viewW - 25 - this.arrowWidth && ey <= this.arrowHeight + top + 25) {
            this.dragStarted = true;
            this.screen.moveForward(info);
            return true;
         }

         // The bounds tests are strict, so a press exactly on a rectangle edge misses, and the
         // first matching slot wins.
         if (info != null && info.isGameOver() && Config.debugMode) {
            for(int i = 0; i < this.hitRects.length; ++i) {
               if (this.hitRects[i] != null && this.pointerX > this.hitRects[i][0] && this.pointerX < this.hitRects[i][2] && this.pointerY > this.hitRects[i][1] && this.pointerY < this.hitRects[i][3] && screen != null && screen instanceof GameState) {
                  FormScreen gs = ((GameState)screen).getNavigation();
                  InputEventHandler h = gs.getListener();
                  if (h != null) {
                     // The synthetic event carries the number key for slot i. Both hit stores are
                     // cleared before dispatch, so old rectangles cannot match again before
                     // pickFocusItem records new ones.
                     TextCursor fake = ((AppContext2)assets).createEvent(2, i + assets.getFirstNumberKey(), 0, gs);
                     this.hitRects = new int[9][];
                     this.hitRect = null;
                     consumed = h.handleEvent(fake);
                     return consumed;
                  }
               }
            }

            if (this.hitRect != null && this.pointerX > this.hitRect[0] && this.pointerX < this.hitRect[2] && this.pointerY > this.hitRect[1] && this.pointerY < this.hitRect[3] && screen != null && screen instanceof GameState) {
               FormScreen gs = ((GameState)screen).getNavigation();
               InputEventHandler h = gs.getListener();
               if (h != null) {
                  TextCursor fake = ((AppContext2)assets).createEvent(2, assets.getCalloutCommand(), 0, gs);
                  this.hitRects = new int[9][];
                  this.hitRect = null;
                  consumed = h.handleEvent(fake);
                  return consumed;
               }
            }
         }
      }

      consumed = false;
      if (event.getAction() == 2 && !this.dragStarted) {
         if (event.getX() != 0 || event.getY() != 0) {
            // A drag is replayed as a key event.
            event.setWidth(2);
            // With width 2, a non-zero height and action 2, handleEvent takes its arrow-key path
            // and uses the drag's x and y as the step unscaled, since only non-drag steps are
            // multiplied by 20.
            event.setCount(2);
            event.setHeight(assets.getKeyDown());
            consumed = this.handleEvent(event);
         }
      } else if (event.getAction() == 3) {
         // Release clears the flag so the next drag can scroll again.
         this.dragStarted = false;
      }

      return consumed;
   }

   /**
    * Zoom step for the config's getMaxHealth value, or 0 when info is null.
    */
   private int layerOf(GameConfig info) {
      return info != null ? this.engine.getZoomTables().getStep(info.getMaxHealth()) : 0;
   }

   // Records the hit areas of the icons and moves the icon nearest the view centre to the top of the draw order.
   private void pickFocusItem(Vector list) {
      // Candidates are the type-20 items; authored ends up as the last of them whose flag is set.
      Vector candidates = new Vector();
      Settings authored = null;

      for(int i = 0; i < list.size(); ++i) {
         ConfigState2 item = (ConfigState2)list.elementAt(i);
         if (item.getType() == 20) {
            candidates.addElement(item);
            if (((Settings)item).isFlag()) {
               authored = (Settings)item;
            }
         }
      }

      int cx = this.getWidth() >> 1;
      int cy = this.getHeight() >> 1;
      this.focusedItem = null;
      if (candidates.size() > 0) {
         int dy = 0;
         int authoredIdx;
         long bestDist;
         int dx;
         int bestRadius;
         int bestIdx;
         // Seeding the best with the flagged icon's own distance and radius means another icon
         // replaces it only when strictly closer to the centre.
         if (authored != null) {
            int ax = authored.getExtra()[0];
            int ay = authored.getExtra()[1];
            dx = Math.abs(ax - cx);
            dy = Math.abs(ay - cy);
            bestIdx = candidates.indexOf(authored);
            bestRadius = authored.getCount6();
            bestDist = ((long)ax - cx) * ((long)ax - cx) + ((long)ay - cy) * ((long)ay - cy);
            authoredIdx = bestIdx;
         } else {
            // With no flagged icon the best distance starts at Long.MAX_VALUE, so the first
            // candidate takes over; 15 is the default radius.
            bestDist = Long.MAX_VALUE;
            bestIdx = 0;
            authoredIdx = -1;
            dx = 0;
            bestRadius = 15;
         }

         Assets assets = this.resourceHub.getTheme3();
         DataStore strings = assets.getStrings();

         for(int i = 0; i < candidates.size(); ++i) {
            Settings icon = (Settings)candidates.elementAt(i);
            int sx = icon.getExtra()[0];
            int sy = icon.getExtra()[1];
            // Each candidate's hit rectangle uses half the size of image 314 around the icon's
            // point: a 20x20 image at (100, 50) gives {90, 40, 110, 60}.
            RenderTarget image = assets.loadImage(314, 0, strings);
            int hw = image.getWidth() / 2;
            int hh = image.getHeight() / 2;
            if (icon.getCode() == 2) {
               this.hitRect = new int[]{sx - hw, sy - hh, hw + sx, hh + sy};
            } else {
               this.hitRects[icon.getLimit2() - 1] = new int[]{sx - hw, sy - hh, hw + sx, hh + sy};
            }

            // The squared distance is computed in long so large coordinates do not overflow int:
            // icon (130, 170) with centre (120, 160) gives 200, with dx 10 and dy 10.
            long dist = ((long)sx - cx) * ((long)sx - cx) + ((long)sy - cy) * ((long)sy - cy);
            if (dist < bestDist) {
               dx = Math.abs(sx - cx);
               dy = Math.abs(sy - cy);
               bestRadius = icon.getCount6();
               bestDist = dist;
               bestIdx = i;
            }
         }

         // Reinserting the winner at the last candidate's index puts it after every other type-20
         // item, because removing an earlier element shifts that slot down by one.
         int insertAt = list.indexOf(candidates.lastElement());
         // The test is a square, not a circle: with radius 15, offsets of 10 and 10 focus the
         // icon, while 16 and 0 do not.
         if (dx < bestRadius && dy < bestRadius) {
            Settings bestItem = (Settings)candidates.elementAt(bestIdx);
            this.focusedItem = bestItem;
            // The flag moves to the winner, and the previously flagged icon, if any, loses its
            // flag.
            if (bestIdx != authoredIdx) {
               if (authored != null) {
                  authored.setFlag(false);
               }

               bestItem.setFlag(true);
            }

            list.removeElement(bestItem);
            list.insertElementAt(bestItem, insertAt);
         } else if (authored != null) {
            list.removeElement(authored);
            list.insertElementAt(authored, insertAt);
         }
      } else {
         // With no type-20 items, the nearest type-19 icon is moved to the last type-19 position
         // and focused only if it is within its own radius; no flags or hit rectangles change
         // here.
         long bestDist = Long.MAX_VALUE;
         int lastIdx = -1;
         Settings bestIcon = null;
         int dy = 0;
         int dx = 0;

         for(int i = 0; i < list.size(); ++i) {
            if (((ConfigState2)list.elementAt(i)).getType() == 19) {
               Settings icon = (Settings)list.elementAt(i);
               int sx = icon.getExtra()[0];
               int sy = icon.getExtra()[1];
               long dist = ((long)sx - cx) * ((long)sx - cx) + ((long)sy - cy) * ((long)sy - cy);
               if (dist < bestDist) {
                  dx = Math.abs(sx - cx);
                  dy = Math.abs(sy - cy);
                  bestIcon = icon;
                  bestDist = dist;
               }

               lastIdx = i;
            }
         }

         if (bestIcon != null) {
            int radius = bestIcon.getCount6();
            if (dx < radius && dy < radius) {
               list.removeElement(bestIcon);
               list.insertElementAt(bestIcon, lastIdx);
               this.focusedItem = bestIcon;
            }
         }
      }

   }

   /**
    * Draws image 230 at x 1 and y 1, or just below the scaleBar image when getMaxMana is positive
    * and that image loads; info must be non-null.
    */
   private void drawTurnMarker(RenderSink sink, GameConfig info) {
      Assets assets = this.resourceHub.getTheme3();
      DataStore strings = assets.getStrings();
      int flagY = 1;
      if (info.getMaxMana() > 0) {
         RenderTarget scaleBar = assets.loadImage(200, 0, strings);
         if (scaleBar != null) {
            flagY += scaleBar.getHeight();
         }
      }

      RenderTarget flag = assets.loadImage(230, 0, strings);
      sink.drawImage(flag, 1, flagY, assets.getDrawFlags() | assets.getBlendFlags());
   }

   /**
    * Draws the counter only when getWidthPx is positive, passing getHeightPx first.
    */
   private void drawBadge(RenderSink sink, GameConfig info) {
      int courseLen = info.getWidthPx();
      int fps = info.getHeightPx();
      if (courseLen > 0) {
         this.screen.getInput().drawCounter(sink, fps, courseLen);
      }

   }

   /**
    * The title is used first; otherwise label 1024 followed by " - " and the difficulty when that
    * is positive; with neither, nothing is drawn. If the input view draws the caption itself, the
    * band is skipped.
    */
   private void drawCaption(RenderSink sink, GameConfig info) {
      Assets assets = this.resourceHub.getTheme3();
      DataStore strings = assets.getStrings();
      String track = "";
      String name = info.getTitle();
      byte speed = info.getDifficulty();
      if (name != null && name.length() > 0) {
         track = name;
      } else if (speed > 0) {
         track = strings.getLabel(1024) + " - " + speed;
      }

      if (track != null && track.length() > 0 && !this.screen.getInput().tryDrawCaption(sink, track)) {
         TextMetrics prevFont = sink.getFont();
         int prevColor = sink.getColor();
         RenderTarget band = assets.loadImage(206, 0, strings);
         int bandW = band.getWidth();
         int bandH = band.getHeight();
         // Clips to the band so long text stays inside it.
         sink.intersectClip(0, 0, bandW, bandH);
         sink.drawImage(band, 0, 0, assets.getDrawFlags() | assets.getBlendFlags());
         sink.setFont(assets.getFont(12));
         sink.setColor(-1);
         // The text is centred in the band and clamped at 0: a 100x20 band with text 60 wide and
         // ascent 10 gives (20, 5), and text wider than the band starts at 0 and is cut by the
         // clip.
         int x = (bandW - sink.getFont().stringWidth(track)) / 2;
         if (x < 0) {
            x = 0;
         }

         int y = (bandH - sink.getFont().getAscent()) / 2;
         if (y < 0) {
            y = 0;
         }

         sink.drawString(track, x, y, assets.getDrawFlags() | assets.getBlendFlags());
         sink.resetClip();
         // Font and colour are restored so later drawing on the shared sink is unaffected.
         sink.setFont(prevFont);
         sink.setColor(prevColor);
      }
   }

   private int getWidth() {
      return this.screen.getWidth6();
   }

   /**
    * Draws one row of tiles across the top band, whose height is getMaxMana. The tile image
    * depends on isDaytime, so the zoom tables must be a TrackModel or the cast throws
    * ClassCastException.
    */
   private void drawGrid(RenderSink sink, GameConfig info) {
      int tileId = ((TrackModel)this.engine.getZoomTables()).isDaytime() ? 200 : 201;
      Assets assets = this.resourceHub.getTheme3();
      DataStore strings = assets.getStrings();
      int top = info.getMaxMana();
      RenderTarget tile = assets.loadImage(tileId, 0, strings);
      if (tile != null && top > 0 && tile.getWidth() > 0 && tile.getHeight() > 0) {
         // The column count is the ceiling of view width over tile width: 240 and 40 give 6.
         int cols = (this.getWidth() - 1) / tile.getWidth() + 1;
         int rows = (top - 1) / tile.getHeight() + 1;
         // When the tile is taller than the band, the row's bottom lines up with top: top 30 and
         // tile 40 give -10. With top 50 the value clamps to 0, so the row starts at the screen
         // top.
         int top2 = top - tile.getHeight() * 1;
         if (top2 > 0) {
            top2 = 0;
         }

         for(int x = 0; x < cols; ++x) {
            int px = tile.getWidth() * x;

            for(int y = 0; y < 1; ++y) {
               int py = y * tile.getHeight() + top2;
               sink.drawImage(tile, px, py, assets.getBlendFlags() | assets.getDrawFlags());
            }
         }

      }
   }

   /**
    * Draws a roof row at y 0 when the top band exists, and a floor row along the bottom edge when
    * either band is positive. Each row repeats its image enough times to cover the view width.
    */
   private void drawEdgeTiles(RenderSink sink, GameConfig info) {
      int top = info.getMaxMana();
      int bottom = info.getWidthPx();
      Assets assets = this.resourceHub.getTheme3();
      DataStore strings = assets.getStrings();
      int w;
      int x;
      if (top > 0) {
         RenderTarget roof = assets.loadImage(214, 0, strings);
         if (roof != null && roof.getWidth() > 0 && roof.getHeight() > 0) {
            w = (this.screen.getWidth6() - 1) / roof.getWidth() + 1;

            for(x = 0; x < w; ++x) {
               int px = roof.getWidth() * x;
               sink.drawImage(roof, px, 0, assets.getDrawFlags() | assets.getBlendFlags());
            }
         }
      }

      if (top > 0 || bottom > 0) {
         RenderTarget floor = assets.loadImage(212, 0, strings);
         if (floor != null && floor.getWidth() > 0 && floor.getHeight() > 0) {
            // Here w holds the floor row's y, the view height minus the tile height.
            w = this.screen.getHeight6() - floor.getHeight();
            int cols = (this.screen.getWidth6() - 1) / floor.getWidth() + 1;

            for(x = 0; x < cols; ++x) {
               int px = floor.getWidth() * x;
               sink.drawImage(floor, px, w, assets.getDrawFlags() | assets.getBlendFlags());
            }
         }
      }

   }

   private int getHeight() {
      return this.screen.getHeight6();
   }

   /**
    * Returns null when no config is selected. Otherwise it sorts the config's items by type under
    * lock and snapshots the grid and layer arrays, so renderFrame can draw outside the lock.
    * Elements: 0 is types 2, 10, 12, 23, 25 and 26 for drawItems; 1 is type 18, the blinking
    * panels; 2 is all other types, the bottom list holding type-20 icons; 3 is type 19; 4 grid; 5
    * layers; 6 a config copy; 7 suppressHover.
    */
   public Vector buildRenderState() {
      long s = System.currentTimeMillis();
      synchronized(this.lock) {
         long got = System.currentTimeMillis();
         if (this.selected == null) {
            return null;
         } else {
            Vector all = this.selected.getPlayers();
            int[][] gridInfo = this.selected.getGrid();
            Reporter[] layerInfo = this.selected.getLayers();
            Vector folder = new Vector();
            Vector row = new Vector();
            Vector floors = new Vector();
            Vector topFloors = new Vector();

            int i;
            ConfigState2 item;
            for(i = 0; i < all.size(); ++i) {
               item = (ConfigState2)all.elementAt(i);
               switch(item.getType()) {
               case 2:
               case 10:
               case 12:
               case 23:
               case 25:
               case 26:
                  folder.addElement(item);
                  break;
               case 18:
                  row.addElement(item);
                  break;
               case 19:
                  topFloors.addElement(item);
                  break;
               // Type-21 items are set up before queueing: width from the icon set's index for id
               // 1 (1 when there is no icon set), position and height from the engine screen size,
               // and visibility from the game-over flag.
               case 21:
                  Navigable bar = (Navigable)item;
                  ObjectRegistry icons = this.resourceHub.getIconSet();
                  if (icons != null) {
                     bar.setWidth2(icons.getIndexById((short)1));
                  } else {
                     bar.setWidth2(1);
                  }

                  bar.setPosition(this.engine.getScreenSize().getWidth());
                  bar.setHeight2(this.engine.getScreenSize().getHeight());
                  bar.setVisible4(this.selected.isGameOver());
                  floors.addElement(item);
                  break;
               default:
                  floors.addElement(item);
               }
            }

            int[][] gridCopy = null;
            int[] ibuf;
            if (gridInfo != null) {
               // Array.newInstance with dimensions {n, 2} builds an n-by-2 int array; only the
               // first two values of each row are copied.
               ibuf = new int[]{gridInfo.length, 2};
               gridCopy = (int[][])Array.newInstance(Integer.TYPE, ibuf);

               for(i = 0; i < gridInfo.length; ++i) {
                  gridCopy[i][0] = gridInfo[i][0];
                  gridCopy[i][1] = gridInfo[i][1];
               }
            }

            Reporter[] layerCopy = null;
            if (layerInfo != null && layerInfo.length > 0) {
               // Copies the array only; the Reporter objects stay shared with the config.
               layerCopy = new Reporter[layerInfo.length];

               for(i = 0; i < layerInfo.length; ++i) {
                  layerCopy[i] = layerInfo[i];
               }
            }

            Vector out = new Vector();
            out.addElement(folder);
            out.addElement(row);
            out.addElement(floors);
            out.addElement(topFloors);
            out.addElement(gridCopy);
            out.addElement(layerCopy);
            out.addElement(this.selected.getCopy());
            out.addElement(new Boolean(this.suppressHover));
            long f = System.currentTimeMillis();
            long getms = got - s;
            long bms = f - got;
            return out;
         }
      }
   }

   /**
    * Expects a non-null result of buildRenderState, since the casts depend on its element order.
    * Drawing order: items or overlay, blinking panels, top and bottom bands, caption, badge,
    * pieces, player info, arrows, looping icon, decorations, grid images or turn marker, music
    * icon, and the focused item last.
    */
   public void renderFrame(Vector info) {
      System.currentTimeMillis();
      Vector all = (Vector)info.elementAt(0);
      Vector panels = (Vector)info.elementAt(1);
      Vector tabletop = (Vector)info.elementAt(2);
      Vector pieces = (Vector)info.elementAt(3);
      int[][] gridInfo = (int[][])info.elementAt(4);
      Reporter[] layerInfo = (Reporter[])info.elementAt(5);
      GameConfig rs = (GameConfig)info.elementAt(6);
      boolean suppress = (Boolean)info.elementAt(7);
      Assets assets = this.resourceHub.getTheme3();
      DataStore strings = assets.getStrings();
      ZoomTables levels = this.engine.getZoomTables();
      boolean twoD = rs.isAnimated();
      TextInputView screen = this.screen.getInput();
      ViewHandler renderer = this.screen.getPage();
      RenderSink realSink = null;
      // Draws into the buffer that is not currently being painted.
      synchronized(this.renderLock) {
         this.useBackBuffer = !this.bufferFlip;
         if (this.bufferFlip) {
            if (this.backBuffer == null) {
               this.backBuffer = assets.createTarget(screen.getWidth(), screen.getHeight());
            }

            realSink = this.backBuffer.getRenderSink();
         } else {
            if (this.frontBuffer == null) {
               this.frontBuffer = assets.createTarget(screen.getWidth(), screen.getHeight());
            }

            realSink = this.frontBuffer.getRenderSink();
         }
      }

      int currentLayer = this.layerOf(rs);
      // Resets the LineRenderer static counters for this frame.
      LineRenderer.segmentCount = 0;
      LineRenderer.lineCount = 0;
      // While the navigation form is loading, only the cached overlay is copied. It is created on
      // first need, with the background colour and full clip set on its sink.
      if (GameEngine.cacheEnabled && screen != null && this.screen.getInput() instanceof GameState) {
         GameStateGroup gs = ((GameState)screen).getNavigation();
         if (gs instanceof FormScreen && ((FormScreen)gs).isLoading()) {
            if (this.overlayBuffer == null) {
               this.overlayBuffer = assets.createTarget(screen.getWidth(), screen.getHeight());
               RenderSink overlaySink = this.overlayBuffer.getRenderSink();
               overlaySink.setColor(twoD ? levels.getMinLevel() : levels.getMaxLevel());
               overlaySink.setClip(0, 0, screen.getWidth(), screen.getHeight());
            }

            realSink.drawImage(this.overlayBuffer, 0, 0, assets.getDrawFlags() | assets.getBlendFlags());
            // This return skips the resetClip and the buffer swap at the end, so paint keeps showing
            // the previous frame while loading.
            return;
         }
      }

      realSink.intersectClip(0, 0, this.screen.getWidth6(), this.screen.getHeight6());
      // Suppressed frames set colour -1 and a full clip and draw no items, keeping the scroll
      // offsets so the layers below shift by them.
      if (suppress) {
         realSink.setColor(-1);
         realSink.setClip(0, 0, this.screen.getWidth6(), this.screen.getHeight6());
      } else {
         RenderSink currentSink = realSink;
         // With caching, items go to the overlay, recreated when its size no longer matches the
         // view, and reach the frame through the blit below.
         if (GameEngine.cacheEnabled) {
            if (this.overlayBuffer == null || this.overlayBuffer.getWidth() != this.screen.getWidth6() || this.overlayBuffer.getHeight() != this.screen.getHeight6()) {
               this.overlayBuffer = assets.createTarget(this.screen.getWidth6(), this.screen.getHeight6());
            }

            currentSink = this.overlayBuffer != null ? this.overlayBuffer.getRenderSink() : realSink;
         }

         this.drawItems(currentSink, rs, all, tabletop);
         // The fresh layer already reflects the scroll, so the offsets are cleared before it is
         // blitted at (0, 0).
         this.scrollX = 0;
         this.scrollY = 0;
      }

      if (GameEngine.cacheEnabled) {
         if (this.overlayBuffer == null) {
            this.overlayBuffer = assets.createTarget(this.screen.getWidth6(), this.screen.getHeight6());
            RenderSink overlaySink = this.overlayBuffer.getRenderSink();
            overlaySink.setColor(twoD ? levels.getMinLevel() : levels.getMaxLevel());
            overlaySink.setClip(0, 0, this.screen.getWidth6(), this.screen.getHeight6());
         }

         realSink.drawImage(this.overlayBuffer, -this.scrollX, -this.scrollY, assets.getDrawFlags() | assets.getBlendFlags());
      }

      // In a suppressed frame, a view-sized rectangle of colour 0 is filled at the negated offset.
      if (suppress) {
         realSink.setColor(0);
         realSink.fillRect(-this.scrollX, -this.scrollY, this.screen.getWidth6(), this.screen.getHeight6());
      }

      LineRenderer.lineCount = 0;
      // Panels draw only during the blink-on phase of a visible config.
      if (this.shouldBlink(rs)) {
         if (assets.useBuffers()) {
            if (this.maskBuffer == null || this.maskBuffer.getWidth() != screen.getWidth() || this.maskBuffer.getHeight() != screen.getHeight()) {
               this.maskBuffer = assets.createTarget(screen.getWidth(), screen.getHeight());
               this.maskPixels = new int[this.maskBuffer.getWidth() * this.maskBuffer.getHeight()];
            }

            if (!suppress) {
               int width = this.maskBuffer.getWidth();
               int height = this.maskBuffer.getHeight();
               // The mask's current pixels are read into maskPixels before the panels are drawn
               // onto it, each with an onUnitChange pass and then an onUnitSelect pass.
               this.maskBuffer.readPixels(this.maskPixels, width, height);
               RenderSink subSink = this.maskBuffer.getRenderSink();

               int i;
               for(i = 0; i < panels.size(); ++i) {
                  renderer.onUnitChange(subSink, (ConfigState2)panels.elementAt(i), currentLayer, twoD);
               }

               for(i = 0; i < panels.size(); ++i) {
                  renderer.onUnitSelect(subSink, (ConfigState2)panels.elementAt(i), currentLayer, twoD);
               }
            }

            boolean suppressBlink = !rs.isVisible();
            if (!suppressBlink) {
               realSink.drawImage(this.maskBuffer, -this.scrollX, -this.scrollY, assets.getDrawFlags() | assets.getBlendFlags());
            }
         } else if (!suppress) {
            // Without buffers, the panels are copied into a new vector and drawn straight onto the
            // frame in the same two passes.
            Vector panelCopy = new Vector(50);

            int i;
            for(i = 0; i < panels.size(); ++i) {
               panelCopy.addElement(panels.elementAt(i));
            }

            for(i = 0; i < panelCopy.size(); ++i) {
               renderer.onUnitChange(realSink, (ConfigState2)panelCopy.elementAt(i), currentLayer, twoD);
            }

            for(i = 0; i < panelCopy.size(); ++i) {
               renderer.onUnitSelect(realSink, (ConfigState2)panelCopy.elementAt(i), currentLayer, twoD);
            }
         }
      }

      long s3 = System.currentTimeMillis();
      if (!suppress) {
         this.drawGrid(realSink, rs);
         this.drawEdgeTiles(realSink, rs);
      }

      this.drawCaption(realSink, rs);
      this.drawBadge(realSink, rs);
      Vector sub2;
      int i;
      if (!suppress) {
         sub2 = new Vector(50);

         // The pieces are copied so pickFocusItem reorders the copy, not the vector held in the
         // render state.
         for(i = 0; i < pieces.size(); ++i) {
            sub2.addElement(pieces.elementAt(i));
         }

         for(i = 0; i < sub2.size(); ++i) {
            ConfigState2 item = (ConfigState2)sub2.elementAt(i);
            renderer.onUnitSelect(realSink, item, currentLayer, twoD);
         }

         // Outside game over the focus is recomputed from the pieces; after game over, drawItems
         // has already done this on the bottom list.
         if (rs != null && !rs.isGameOver()) {
            this.focusedItem = null;
            this.pickFocusItem(sub2);
         }

         // The player info bar is drawn only after game over and outside debug mode, which is when
         // the hit rectangles are not consulted.
         if (rs != null && rs.isGameOver() && !Config.debugMode) {
            this.drawPlayerInfo(realSink, rs);
         }
      }

      // Arrows are drawn even on suppressed frames.
      this.drawScrollArrows(realSink, twoD, rs);
      RenderTarget icon;
      if (!suppress) {
         // The looping icon sits in the bottom-right corner with a 10-pixel margin.
         if (rs != null && rs.isLooping()) {
            icon = assets.loadImage(236, 0, strings);
            if (icon != null) {
               int x = this.screen.getWidth6() - icon.getWidth() - 10;
               int y = this.screen.getHeight6() - icon.getHeight() - 10;
               realSink.drawImage(icon, x, y, assets.getDrawFlags() | assets.getBlendFlags());
            }
         }

         if (layerInfo != null && layerInfo.length > 0) {
            for(i = 0; i < layerInfo.length; ++i) {
               this.drawDecoration(realSink, layerInfo[i], rs);
            }
         }

         // Each grid row is drawn through drawAligned as an image id and anchor pair; with no
         // grid, the turn marker is drawn instead when the screen is ready.
         if (gridInfo != null) {
            for(i = 0; i < gridInfo.length; ++i) {
               this.drawAligned(realSink, gridInfo[i][0], gridInfo[i][1]);
            }
         } else if (this.screen.isReady()) {
            this.drawTurnMarker(realSink, rs);
         }
      }

      // Draws the music icon at the centre when music is on and no icon has focus.
      if (rs != null && rs.isMusicOn() && this.focusedItem == null) {
         icon = assets.loadImage(237, 0, strings);
         int x = this.getWidth() / 2;
         int y = this.getHeight() / 2;
         realSink.drawImage(icon, x, y, assets.getCenterYMask() | assets.getCenterXMask());
      }

      // The focused item is drawn last, so it sits above everything: after game over, or during
      // the blink-on phase when it is a ConfigSource.
      if (!suppress && this.focusedItem != null && (rs == null || rs.isGameOver() || this.shouldBlink(rs) && this.focusedItem instanceof ConfigSource)) {
         renderer.onUnitSelect(realSink, this.focusedItem, currentLayer, twoD);
         renderer.onObjectSelect(this.focusedItem, realSink);
      }

      long f = System.currentTimeMillis();
      if (!suppress) {
         long drawMs = f - s3;
      }

      if (!suppress) {
         long frameMs = f - GameEngine.lastFrameTime;
      }

      realSink.resetClip();
      synchronized(this.renderLock) {
         // Swapping only after resetClip makes paint show the buffer just finished; the two fields
         // change together under renderLock, so paint never sees one flipped and not the other.
         this.bufferFlip = !this.bufferFlip;
         this.useBackBuffer = !this.bufferFlip;
      }
   }

   /**
    * Wakes one thread waiting on lock, if there is one.
    */
   public void notifyPainted(RenderSink sink) {
      synchronized(this.lock) {
         this.lock.notify();
      }
   }

   /**
    * Stores both values and the dirty flag in one locked step, so buildRenderState never pairs a
    * new config with an old suppressHover.
    */
   public void setSelection(GameConfig info, boolean suppressHover) {
      synchronized(this.lock) {
         this.suppressHover = suppressHover;
         this.selected = info;
         this.dirty = true;
      }
   }

   /**
    * Returns true and does nothing when no config is selected. Width 52 switches music off or
    * flips the blink phase, 8 is refused, and 11 goes to handlePointerEvent; the rest are keys
    * that scroll, move or rotate. Changes are made on a copy of the config and applied through
    * engine.applyState.
    */
   public boolean handleEvent(TextCursor event) {
      if (this.selected == null) {
         return true;
      } else {
         TextInputView screen = this.screen.getInput();
         Assets assets = this.resourceHub.getTheme3();
         ZoomTables levels = this.engine.getZoomTables();
         ViewportProjector projector = this.engine.getProjector();
         GameConfig rs = null;
         // Events with width 2 and height 0, or with width 42 or 43, return false with no effect.
         if ((event == null || event.getWidth() != 2 || event.getHeight() != 0) && event.getWidth() != 42 && event.getWidth() != 43) {
            if (event.getWidth() == 52) {
               // Music is switched off on a copy only when more than 300 ms have passed since the
               // last arrow-key scroll.
               if (this.selected.isMusicOn() && System.currentTimeMillis() - this.lastKeyTime > 300L) {
                  rs = this.selected.getCopy();
                  rs.setMusicOn(false);
                  this.engine.applyState(rs, true);
                  return true;
               }

               if (this.selected.isVisible()) {
                  boolean oldBlinkOn = this.blinkOn;
                  long s = System.currentTimeMillis();
                  // The phase flips once the deadline has passed. At time 5000 with a 4000
                  // deadline, an off phase turns on with a deadline of 7000; the first event after
                  // 7000 turns it off for another 1000 ms.
                  if (s > this.blinkDeadline) {
                     this.blinkOn = !this.blinkOn;
                     if (this.blinkOn) {
                        this.blinkDeadline = s + 2000L;
                     } else {
                        this.blinkDeadline = s + 1000L;
                     }
                  }

                  boolean suppressHover = this.suppressHover;
                  // The screen refreshes only when the phase actually changed and hover is not
                  // suppressed.
                  if (oldBlinkOn != this.blinkOn && !suppressHover && screen != null) {
                     screen.refresh();
                  }

                  return true;
               }

               return true;
            }

            // The copy is taken under lock, and all later edits go to this copy, never to
            // selected.
            synchronized(this.lock) {
               rs = this.selected.getCopy();
               boolean suppressHover = this.suppressHover;
            }

            if (event.getWidth() == 8) {
               return false;
            }

            if (event.getWidth() == 11) {
               return this.handlePointerEvent(event, rs, assets);
            }

            System.currentTimeMillis();
            boolean twoD = rs.isAnimated();
            int[][] gridInfo = (int[][])null;
            int key = event.getHeight();
            int oldX;
            int oldY;
            // Set when the key did not scroll the view.
            boolean unhandled;
            // With an active screen, arrow keys shift the projector offset directly. With no x or
            // y on the event, up and down step 20 pixels and left and right step
            // getScaleForMeters(projector.getMax() * 20). An event with coordinates steps by them,
            // times 20 unless it is action 2: a non-drag event with x 1 gives 20.
            if (this.screen.isActive()) {
               if (key != assets.getKeyUp() && key != assets.getKeyDown() && key != assets.getKeyLeft() && key != assets.getKeyRight()) {
                  oldX = 0;
                  unhandled = true;
                  oldY = 0;
               } else {
                  oldX = event.getX();
                  oldY = event.getY();
                  if (oldX == 0 && oldY == 0) {
                     if (key == assets.getKeyUp()) {
                        oldX = 0;
                        oldY = -20;
                     } else if (key == assets.getKeyDown()) {
                        oldX = 0;
                        oldY = 20;
                     } else if (key == assets.getKeyLeft()) {
                        oldX = -levels.getScaleForMeters((long)(projector.getMax() * 20));
                        oldY = 0;
                     } else if (key == assets.getKeyRight()) {
                        oldX = levels.getScaleForMeters((long)(projector.getMax() * 20));
                        oldY = 0;
                     }
                  } else if (event.getAction() != 2) {
                     oldX *= 20;
                     oldY *= 20;
                  }

                  this.scrollX = oldX;
                  this.scrollY = oldY;
                  projector.offsetX += this.scrollX;
                  projector.offsetY += this.scrollY;
                  // Marks the copy with score 10 and music on, as the inactive path does when its
                  // move lands in range.
                  rs.setScore(10);
                  rs.setMusicOn(true);
                  unhandled = false;
               }
            } else if (key != assets.getKeyUp() && key != assets.getKeyDown() && key != assets.getKeyLeft() && key != assets.getKeyRight()) {
               oldX = 0;
               unhandled = true;
               oldY = 0;
            } else {
               // On an inactive screen, the step is applied to the view centre and projected with
               // readArray. It is accepted only when p[0] lies within the fixed bounds, and the
               // derived latitude and longitude are then stored in the copy.
               this.lastKeyTime = System.currentTimeMillis();
               oldX = event.getX();
               oldY = event.getY();
               if (oldX == 0 && oldY == 0) {
                  if (key == assets.getKeyUp()) {
                     oldX = 0;
                     oldY = -20;
                  } else if (key == assets.getKeyDown()) {
                     oldX = 0;
                     oldY = 20;
                  } else if (key == assets.getKeyLeft()) {
                     oldX = -levels.getScaleForMeters((long)(projector.getMax() * 20));
                     oldY = 0;
                  } else if (key == assets.getKeyRight()) {
                     oldX = levels.getScaleForMeters((long)(projector.getMax() * 20));
                     oldY = 0;
                  }
               } else if (event.getAction() != 2) {
                  oldX *= 20;
                  oldY *= 20;
               }

               int[] p = new int[]{this.getWidth() / 2 + oldX, this.getHeight() / 2 + oldY};
               projector.readArray(p, twoD);
               if (p[0] >= 1547814 && p[0] <= 32006618) {
                  int latitude = MercatorProjection.yToLatitude(p[0]);
                  int longitude = MercatorProjection.xToLongitude(p[1]);
                  rs.setScore(10);
                  rs.setMusicOn(true);
                  rs.setMana(latitude);
                  rs.setAngle(longitude);
               } else {
                  // Out of range, the vertical step is dropped, while the horizontal one stays for
                  // the scroll sums below.
                  oldY = 0;
               }

               unhandled = false;
            }

            // For keys that did not scroll, the characters matching gridX or gridY move backward
            // or forward, case-insensitively. Other width-2 keys rotate in steps of 5, and only
            // when animated.
            if (unhandled) {
               unhandled = false;
               int action = event.getAction();
               if (Character.toLowerCase(event.getChar()) == Character.toLowerCase(this.screen.gridX)) {
                  this.screen.moveBackward(rs);
                  return true;
               }

               if (Character.toLowerCase(event.getChar()) == Character.toLowerCase(this.screen.gridY)) {
                  this.screen.moveForward(rs);
                  return true;
               }

               if (event.getWidth() == 2 && this.resourceHub.isFlagSet(action)) {
                  if (twoD) {
                     // For a non-negative angle, adding 5 or 355 modulo 360 keeps the result in 0
                     // to 359: 358 + 5 gives 3, and 2 + 355 gives 357, a step of 5 the other way.
                     rs.setLevel((rs.getAngle() + 5) % 360);
                  } else {
                     unhandled = true;
                  }
               } else if (event.getWidth() == 2 && this.resourceHub.isOptionSet(action)) {
                  if (twoD) {
                     rs.setLevel((rs.getAngle() + 355) % 360);
                  } else {
                     unhandled = true;
                  }
               } else {
                  unhandled = true;
               }
            } else {
               // The navigator is activated unless the copy is already fullscreen.
               if ((rs == null || !rs.isFullscreen()) && this.screen.navigator != null) {
                  this.screen.navigator.activate();
               }

               // Without animation and on an inactive screen, the scroll sums build up until
               // renderFrame clears them. Only a purely vertical or horizontal scroll yields a
               // strip; a diagonal one leaves gridInfo null.
               if (!twoD && !this.screen.isActive()) {
                  this.scrollX = oldX + this.scrollX;
                  this.scrollY = oldY + this.scrollY;
                  // The strip uncovered by a straight scroll is the region to redraw.
                  int edge;
                  if (this.scrollX == 0) {
                     if (this.scrollY > 0) {
                        // Scrolling down by 20 on a 320-high view exposes the strip from 300 to
                        // 320; the clamp keeps the edge at 0 for a scroll larger than the view.
                        edge = this.getHeight() - this.scrollY;
                        if (edge < 0) {
                           edge = 0;
                        }

                        gridInfo = new int[][]{{0, edge}, {this.getWidth(), edge}, {this.getWidth(), this.getHeight()}, {0, this.getHeight()}};
                     } else {
                        edge = -this.scrollY;
                        if (edge > this.getHeight()) {
                           edge = this.getHeight();
                        }

                        gridInfo = new int[][]{{0, 0}, {this.getWidth(), 0}, {this.getWidth(), edge}, {0, edge}};
                     }
                  } else if (this.scrollY == 0) {
                     if (this.scrollX > 0) {
                        edge = this.getWidth() - this.scrollX;
                        if (edge < 0) {
                           edge = 0;
                        }

                        gridInfo = new int[][]{{edge, 0}, {this.getWidth(), 0}, {this.getWidth(), this.getHeight()}, {edge, this.getHeight()}};
                     } else {
                        edge = -this.scrollX;
                        if (edge > this.getWidth()) {
                           edge = this.getWidth();
                        }

                        gridInfo = new int[][]{{0, 0}, {edge, 0}, {edge, this.getHeight()}, {0, this.getHeight()}};
                     }
                  }
               }
            }

            // A handled key marks the copy fullscreen, stores the strip when the copy is not
            // enabled, and applies the copy with flags true, false and false.
            if (!unhandled) {
               rs.setFullscreen(true);
               if (!rs.isEnabled()) {
                  rs.setGrid(gridInfo);
               }

               this.engine.applyState(rs, true, false, false);
               return true;
            } else {
               return false;
            }
         } else {
            return false;
         }
      }
   }

   /**
    * Disposes and clears every render target under renderLock; renderFrame creates them again on
    * demand, and paint draws nothing until then.
    */
   public void releaseBaseline() {
      synchronized(this.renderLock) {
         if (this.overlayBuffer != null) {
            this.overlayBuffer.dispose();
         }

         this.overlayBuffer = null;
         if (this.maskBuffer != null) {
            this.maskBuffer.dispose();
         }

         this.maskBuffer = null;
         this.maskPixels = null;
         if (this.backBuffer != null) {
            this.backBuffer.dispose();
         }

         this.backBuffer = null;
         if (this.frontBuffer != null) {
            this.frontBuffer.dispose();
         }

         this.frontBuffer = null;
      }
   }

   /**
    * Copies the buffer renderFrame is not drawing into. Holding renderLock means it never sees the
    * flags half-swapped, and it draws nothing when that buffer does not exist yet.
    */
   public void paint(RenderSink sink) {
      long s = System.currentTimeMillis();
      synchronized(this.renderLock) {
         long got = System.currentTimeMillis();
         RenderTarget source = this.useBackBuffer ? this.backBuffer : this.frontBuffer;
         if (source != null) {
            Assets assets = this.resourceHub.getTheme3();
            int blend = assets.getBlendFlags();
            sink.drawImage(source, 0, 0, assets.getDrawFlags() | blend);
         }

         long f = System.currentTimeMillis();
         long getms = got - s;
         long paintms = f - got;
      }
   }

   /**
    * Read under lock to match setSelection.
    */
   public GameConfig getSelected() {
      synchronized(this.lock) {
         return this.selected;
      }
   }

   /**
    * Not synchronized; returns the result of the latest pickFocusItem call, which may be null.
    */
   public Settings getFocusedItem() {
      return this.focusedItem;
   }
}
