/*
 * Keeps the board's current scene, draws it in layers, and turns key and pointer input into pans,
 * zoom steps and callout taps. setLayer stores two copies of the incoming GameConfig: request,
 * which input edits, and previousState, the projection baseline. It then recomputes the view
 * origin and, outside the locked state, calls loadScene to sort items by type into four vectors.
 * draw paints the layers under stateLock and notifies waitLock, which setLayer waits on for up to
 * 2000 ms. handleInput and handlePointer change request and pass copies to the session through
 * applyState or addRecord.
 */
package unnamed;

import java.util.Vector;

public class BoardView implements PageHost {
        /**
         * Static, so every instance shares it. isActive needs it set. That decides whether
         * setLayer loads a scene and whether arrow keys shift the projector offset or move the
         * request centre.
         */
        public static boolean inputLocked = false;
        /**
         * Handed out through getData; this class does not synchronize on it itself.
         */
        private Object renderLock = new Object();
        private int mode;
        private int focus;
        /**
         * Guards request, level, the scene vectors and render state. draw, loadScene, setLayer,
         * handleInput and the zoom steps all hold it, so a frame cannot interleave with a scene
         * that loadScene is still filling. Java monitors are re-entrant, so nested calls under it
         * do not deadlock.
         */
        private Object stateLock = new Object();
        /**
         * Board-layer items of types 2, 10, 12, 23, 25 and 26, drawn by renderBoard. loadScene
         * fills it and applyCodec empties it.
         */
        private Vector elements = new Vector(50);
        /**
         * Type 18 items, drawn by draw's dynamic pass only while isInputActive holds.
         */
        private Vector dynamicElements = new Vector(50);
        /**
         * Type 4 items not taken as the marker, type 20 callouts, type 21 items and every type
         * loadScene does not list. renderBoard draws them last, after applyStaticLayer has
         * reordered them in game mode.
         */
        private Vector staticElements = new Vector(50);
        /**
         * Type 19 items. They get screen positions at load time and are drawn above the grid and
         * borders.
         */
        private Vector topElements = new Vector(50);
        /**
         * drawMessage, drawScoreLine, drawOverlayBadge and setOverlayVisible call it directly, so
         * it must be set, through setInput or setData, before those run.
         */
        public TextInputView overlay;
        /**
         * The edited copy of the last GameConfig from setLayer. It is null before the first
         * setLayer and after reset. Zoom steps and input change this copy, then hand further
         * copies to the session.
         */
        private GameConfig request;
        /**
         * Zoom level index. setLayer derives it from the request zoom. stop and release step it
         * within the scroller's bounds, or 0..ZoomTables.levels.length-1 without a scroller.
         */
        public int level = 1;
        /**
         * Offscreen copy of the board layer, used while GameEngine.cacheEnabled is set. It is
         * recreated when the view size changes and released by reset.
         */
        private RenderTarget boardImage = null;
        /**
         * Buffer for the dynamic pass in day mode, sized to the overlay. Each redraw first
         * restores it from pixelCache.
         */
        private RenderTarget dynamicImage = null;
        /**
         * Shared image that updateMarkerImage copies type 25 frames into. backgroundWidth and
         * backgroundHeight record the size it was created at.
         */
        private RenderTarget backgroundImage = null;
        private int backgroundWidth = 0;
        private int backgroundHeight = 0;
        /**
         * Converts between world and screen coordinates. ensureTransform creates it lazily;
         * because the constructor calls that first, the other methods use the field without a null
         * check.
         */
        private ViewportProjector transform;
        /**
         * Set true at the end of each draw once the board has been handled. While it stays true,
         * later frames skip renderBoard and reuse the cache. loadScene, reset, unlocked pans and
         * blink changes clear it to force a re-render, and draw clears it every frame when caching
         * is off.
         */
        private boolean dirty = false;
        /**
         * Blink phase, toggled by type 52 events in handleInput. While it is off, isInputActive is
         * false, which hides the dynamic layer and any type 26 item marked reversed.
         */
        private boolean blinkOn = true;
        private boolean paused = false;
        /**
         * Time in ms after which the next type 52 event may flip blinkOn. Turning the blink on
         * sets it 2000 ms ahead; turning it off sets it 1000 ms ahead.
         */
        private long blinkDeadline = -1L;
        /**
         * Height of the grid strip, taken from the request's getMaxMana in setLayer. Zero turns
         * off drawGrid and the top border.
         */
        private int gridHeight;
        /**
         * Caption text. When it is null or empty, a positive bonusLevel builds a caption from
         * string 1024 instead.
         */
        private String message;
        private byte bonusLevel;
        /**
         * While positive, drawOverlayBadge asks the overlay to draw a counter, using badgeIndex.
         * drawBorders also draws the bottom border then, even with no grid.
         */
        private int badgeCount;
        private int badgeIndex;
        /**
         * Set by setEnabled and reported by isReady. When true and no hotspots are loaded, draw
         * shows the corner icon.
         */
        private boolean showHint = false;
        /**
         * Optional listener that supplies the zoom bounds, is told the new level, and is activated
         * or deactivated around moves. Each use here checks it for null first.
         */
        private StateController scroller;
        private long cachedDeadline = -1L;
        /**
         * Screen rectangle {left, top, right, bottom} of the kind 2 callout. applyStaticLayer sets
         * it, handlePointer tests taps against it, and it is cleared after a tap dispatches an
         * event.
         */
        public int[] hitRect;
        private long cachedLeft = -1L;
        private long cachedTop = -1L;
        private long cachedRight = -1L;
        /**
         * Whether the zoom arrows are drawn. setVisible sets it; reset restores it to
         * defaultArrowsEnabled.
         */
        private boolean arrowsEnabled = true;
        public boolean defaultArrowsEnabled = true;
        /**
         * Size of the last arrow sprite drawn, used for arrow hit tests. They stay 0 until an
         * arrow has been drawn, so taps before the first frame only match the 5 px margin.
         * drawKeyLabels is the exception and loads the width itself.
         */
        public int arrowWidth = 0;
        public int arrowHeight = 0;
        /**
         * Nine callout rectangles indexed by getSlot()-1. A tap inside entry i becomes number key
         * getFirstNumberKey()+i.
         */
        public int[][] hitRects2 = new int[9][];
        private int[] scratchBounds = new int[5];
        /**
         * Pointer position at press. dragX and dragY start here, and animated drag steps move them
         * away from it.
         */
        public int pressX = 0;
        public int pressY = 0;
        public boolean dragging;
        public int dragX = 0;
        public int dragY = 0;
        /**
         * Set when a press was taken by an arrow or a hit rectangle. It stops that gesture's drags
         * from panning until the release clears it.
         */
        public boolean pointerMoved = false;
        /**
         * Set when, under calloutOnRelease, a press lands within 30 px of the selected
         * ConfigSource. Drags then do not pan, and the release can fire the action key.
         */
        public boolean hovering = false;
        /**
         * draw notifies it after every completed frame; setLayer waits on it for at most 2000 ms.
         */
        private Object waitLock = new Object();
        /**
         * Second copy from setLayer that input does not change. recomputeViewOrigin projects from
         * it, and draw compares it with request to decide whether the cached board can be shifted
         * instead of redrawn.
         */
        private GameConfig previousState;
        /**
         * Screen position of the request centre, computed by recomputeViewOrigin. Unlocked key
         * pans add the step to it and unproject it to get the new centre.
         */
        public int viewX = 0;
        public int viewY = 0;
        /**
         * setLayer clears it for an unselected request, which skips one day-mode dynamic blit;
         * draw sets it again on that skipped frame.
         */
        public boolean showDynamic = true;
        /**
         * Line counts and timings in ms. They are recorded only on frames that re-rendered the
         * board without suppression.
         */
        private int lastRenderCount = 0;
        private int lastRenderCountB = 0;
        private long lastBackgroundMs = 0L;
        private long lastDynamicMs = 0L;
        private long lastForegroundMs = 0L;
        private long lastOverlayMs = 0L;
        private int[] pixelCache;
        /**
         * Subtracted from pointer coordinates before the arrow hit tests.
         */
        public int offsetX = 0;
        public int offsetY = 0;
        /**
         * Rows of {sprite id, anchor flags}, copied by loadScene and drawn by drawAnchoredSprite.
         */
        private int[][] hotspots;
        /**
         * Set from setLayer's layerChanged flag. While set, draw shows a blank view with an
         * outline instead of the scene layers and records no timings.
         */
        private boolean suppressRender = false;
        /**
         * Per-frame decorations. Countable entries draw the corner icon; other types draw nothing.
         */
        private Reporter[] decorations;
        /**
         * Screen offset between where the board was rendered and the current centre. draw
         * recomputes it when zoom is unchanged, and unlocked non-animated key pans add to it.
         * While it is nonzero, layers drawn after the board are translated by it so they line up.
         */
        private int panX = 0;
        private int panY = 0;
        /**
         * Time of the last accepted zoom step. stop and release ignore calls made less than
         * Settings.zoomRepeatDelay ms after it.
         */
        public long lastActionTime;
        /**
         * The callout chosen by applyStaticLayer this frame, or null. draw redraws it on top, and
         * handlePointer tests taps against its screen position.
         */
        private Settings selected = null;
        /**
         * Set by pointer events and cleared by key events other than actions 1 to 4. It hides the
         * crosshair unless touchCrosshair is set, and with a crosshair enabled it changes how type
         * 52 events act.
         */
        private boolean touchMode;
        /**
         * Set to Settings.touchCrosshair when a drag moves the centre, and it keeps the crosshair
         * visible. A type 52 event more than 300 ms after the last tap clears it.
         */
        private boolean dragSuppressed = false;
        private long lastTapTime;
        /**
         * Marker position. base comes from a marker symbol or moveTo, and marker is base plus the
         * pan. Integer.MIN_VALUE marks no marker, after reset or setSelected(false).
         */
        public int baseX = -1;
        public int baseY = -1;
        public int markerX = -1;
        public int markerY = -1;
        private SlotHolder theme;
        private EngineServices config;
        private ObjectRegistry scorer;
        private GameEngine session;
        private Codec codec;
        private ZoomTables zoomModel;
        private Assets assets;
        private DataStore strings;
        private BufferOps geometry;
        /**
         * Recomputed by drawGrid each frame from the daytime flag.
         */
        private int gridSpriteId;
        private int leftArrowId;
        private int rightArrowId;
        /**
         * Characters that step the level down (previousKey, through stop) and up (nextKey, through
         * release).
         */
        private char previousKey;
        private char nextKey;
        private MapObjectRenderer renderer;

        /**
         * Pulls collaborators from config and session. ensureTransform needs session to be set and
         * reads its codec and zoom tables. The renderer is built last from the fields set before
         * it.
         */
        public BoardView(char previousKey, char nextKey, GameEngine session, EngineServices config) {
                this.config = config;
                this.theme = config.getTouchHandler();
                this.scorer = config.getIconSet();
                this.session = session;
                this.codec = session.getCodec();
                this.ensureTransform();
                this.zoomModel = session.getZoomTables();
                this.assets = config.getTheme3();
                this.strings = this.assets.getStrings();
                this.geometry = config.getDisplay();
                this.gridSpriteId = 200;
                this.leftArrowId = 232;
                this.rightArrowId = 231;
                this.previousKey = previousKey;
                this.nextKey = nextKey;
                this.renderer = new MapObjectRenderer(session, this.zoomModel, this.geometry, this.codec, this.assets, this.strings);
        }

        /**
         * Draws an icon with a number centred over it, centred vertically on y, and returns where
         * the next slot starts: x + slotWidth + 1. With draw false it only computes that advance,
         * which drawScoreLine uses to measure the line. Example: x 10 and slotWidth 12 return 23.
         */
        private int drawIconSlot(int value, int x, int y, TextMetrics font, RenderSink canvas, int color, RenderTarget icon, int iconHeight, int slotWidth, boolean draw) {
                if(draw) {
                        canvas.setColor(color);
                        canvas.setFont(font);
                        canvas.drawImage(icon, x, y - iconHeight / 2, this.assets.getAnchorTop() | this.assets.getAnchorLeft());
                        String digit = "" + value;
                        // Centres the digits in the slot. A number wider than slotWidth gets a
                        // negative offset and spills left of x.
                        int textX = (slotWidth - font.stringWidth(digit)) / 2;
                        canvas.drawString(digit, x + textX, y - font.getHeight() / 2, this.assets.getAnchorTop() | this.assets.getAnchorLeft());
                }

                return slotWidth + 1 + x;
        }

        /**
         * Plain-text counterpart of drawIconSlot. It returns x + text width + 1 and draws only
         * when draw is set.
         */
        private int drawTextSlot(String text, int x, int y, TextMetrics font, RenderSink canvas, int color, boolean draw) {
                if(draw) {
                        canvas.setColor(color);
                        canvas.setFont(font);
                        canvas.drawString(text, x, y - font.getHeight() / 2, this.assets.getAnchorTop() | this.assets.getAnchorLeft());
                }

                return font.stringWidth(text) + 1 + x;
        }

        /**
         * Searches depth-first from the last child backwards and returns the first TextInputView
         * met, or null. A nested group is searched at its own position, before any earlier
         * siblings.
         */
        private TextInputView findOverlay(ItemGroup group) {
                for(int i = group.size() - 1; i >= 0; --i) {
                        GameState child = group.get(i);
                        if(child instanceof TextInputView) {
                                return (TextInputView)child;
                        }

                        if(child instanceof ItemGroup) {
                                TextInputView found = this.findOverlay((ItemGroup)child);
                                if(found != null) {
                                        return found;
                                }
                        }
                }

                return null;
        }

        /**
         * Points a type 25 frame's layout at the shared backgroundImage after copying the frame's
         * image into it, so all such frames draw from one reused image. The image is recreated at
         * the frame's size when missing, or when the frame is larger in either dimension. A null
         * frame is ignored.
         */
        private void updateMarkerImage(BufferConfig frame) {
                if(frame != null) {
                        if(this.backgroundImage == null || (this.backgroundWidth < frame.layout.getWidth() || this.backgroundHeight < frame.layout.getHeight()) && frame.layout != null) {
                                this.backgroundWidth = frame.layout.getWidth();
                                this.backgroundHeight = frame.layout.getHeight();
                                if(this.backgroundImage != null) {
                                        // The previous image is released before its replacement is
                                        // created.
                                        this.backgroundImage.release();
                                }

                                this.backgroundImage = this.assets.createImage(this.backgroundWidth, this.backgroundHeight);
                        }

                        this.backgroundImage.getRenderSink().drawImage(frame.layout, 0, 0, this.assets.getAnchorTop() | this.assets.getAnchorLeft());
                        frame.layout = this.backgroundImage;
                }

        }

        /**
         * Here x is a sprite id and y a set of anchor flags. The flags choose the reference point:
         * left/top by default, the right or bottom edge, or the view centre. The same flags go to
         * drawImage so the sprite aligns to that point. Example: right and bottom put the sprite's
         * bottom-right corner on the view's bottom-right corner.
         */
        private void drawAnchoredSprite(RenderSink canvas, int x, int y) {
                RenderTarget sprite = this.assets.getSprite(x, 0, this.strings);
                if(sprite != null) {
                        int posX = 0;
                        if((this.assets.getAnchorRight() & y) != 0) {
                                posX = this.getViewWidth();
                        } else if((this.assets.getAnchorCenterX() & y) != 0) {
                                posX = this.getViewWidth() / 2;
                        }

                        int posY = 0;
                        if((this.assets.getAnchorBottom() & y) != 0) {
                                posY = this.getViewHeight();
                        } else if((this.assets.getAnchorCenterY() & y) != 0) {
                                posY = this.getViewHeight() / 2;
                        }

                        canvas.drawImage(sprite, posX, posY, y);
                }
        }

        private void drawDecoration(RenderSink canvas, Reporter position) {
                if(position instanceof Countable) {
                        this.drawCornerIcon(canvas);
                } else if(position instanceof LayerInfo) {
                }
        }

        /**
         * Draws the board layer. It fills the background, runs two renderer passes over the
         * element items, then draws the static items on top. When translate is set and the pan is
         * nonzero, the canvas is shifted by the pan for the whole call and shifted back before
         * returning, so the caller's translation is unchanged.
         */
        private void renderBoard(RenderSink canvas, boolean translate) {
                boolean animated;
                if(this.request != null) {
                        animated = this.request.isAnimated();
                } else {
                        animated = false;
                }

                // Background colour comes from the zoom model: getDensity for animated requests,
                // getMaxLevel otherwise.
                canvas.setColor(animated?this.zoomModel.getDensity():this.zoomModel.getMaxLevel());
                canvas.fillRect(0, 0, this.getViewWidth(), this.getViewHeight());
                boolean applyOffset = translate && (this.panX != 0 || this.panY != 0);
                if(applyOffset) {
                        canvas.translate(this.panX, this.panY);
                }

                // Works on a copy, so type 26 items can be filtered out without changing elements.
                Vector shared = new Vector(50);

                for(int item = 0; item < this.elements.size(); ++item) {
                        ConfigState2 marker = (ConfigState2)this.elements.elementAt(item);
                        if(marker.getType() == 26) {
                                // A type 26 item marked reversed is drawn only while input is
                                // active.
                                if(this.isInputActive() || !((TileState)marker).reversed) {
                                        shared.addElement(marker);
                                }
                        } else {
                                shared.addElement(marker);
                        }
                }

                if(!this.renderer.isActive()) {
                        this.renderer.reset();
                }

                if(animated) {
                        this.zoomModel.getDensity();
                } else {
                        this.zoomModel.getMaxLevel();
                }

                int background = this.zoomModel.getDensity();
                // The renderer always receives getDensity as background, whatever the animation
                // state.
                this.renderer.onTileSelect(canvas, background, this.getViewWidth(), this.getViewHeight());

                int codeCount = 0;
                for(int i = 0; i < shared.size(); ++i) {
                        ConfigState2 marker = (ConfigState2)shared.elementAt(i);
                        if(marker.getType() == 12) {
                                RenderState element = (RenderState)marker;
                                if(element.getSourceCoords() != null) {
                                        codeCount = element.getSourceCoords().length + codeCount;
                                }
                        } else if(marker.getShorts() != null) {
                                codeCount = marker.getShorts().length + codeCount;
                        }

                        // onUnitChange runs for every item before onUnitSelect runs for any, so
                        // the second pass draws over everything the first produced.
                        this.renderer.onUnitChange(canvas, marker, this.level, this.request.isAnimated());
                }

                for(int i = 0; i < shared.size(); ++i) {
                        ConfigState2 marker = (ConfigState2)shared.elementAt(i);
                        this.renderer.onUnitSelect(canvas, marker, this.level, this.request.isAnimated());
                }

                canvas.resetClip();
                // Copied so applyStaticLayer can reorder without changing staticElements.
                Vector filtered = new Vector(50);

                for(int i = 0; i < this.staticElements.size(); ++i) {
                        filtered.addElement(this.staticElements.elementAt(i));
                }

                // Cleared here and set again only if applyStaticLayer finds a callout, so it
                // reflects this frame.
                this.selected = null;
                if(this.request != null && this.request.isGameActive()) {
                        this.applyStaticLayer(filtered);
                }

                for(int i = 0; i < filtered.size(); ++i) {
                        ConfigState2 marker = (ConfigState2)filtered.elementAt(i);
                        // Type 21 items cancel the pan while they draw and reapply it afterwards,
                        // so they stay fixed on screen while the board shifts.
                        if(marker.getType() == 21 && applyOffset) {
                                canvas.translate(-this.panX, -this.panY);
                        }

                        this.renderer.onUnitSelect(canvas, marker, this.level, animated);
                        if(marker.getType() == 21 && applyOffset) {
                                canvas.translate(this.panX, this.panY);
                        }
                }

                if(applyOffset) {
                        canvas.translate(-this.panX, -this.panY);
                }

        }

        /**
         * Gives the overlay a highlight rectangle {left, top, right, bottom}, or null to clear it.
         */
        private void setOverlayArea(int[] geometry) {
                this.overlay.setHighlight(geometry);
        }

        // Picks the callout nearest to the view centre and moves it to the top of the draw order.
        private void applyStaticLayer(Vector items) {
                // Collects the type 20 callouts and remembers the one currently highlighted, if
                // any.
                Vector layerItems = new Vector();
                Settings activeLabel = null;

                for(int i = 0; i < items.size(); ++i) {
                        ConfigState2 item = (ConfigState2)items.elementAt(i);
                        if(item.getType() == 20) {
                                layerItems.addElement(item);
                                if(((Settings)item).isHighlighted()) {
                                        activeLabel = (Settings)item;
                                }
                        }
                }

                int centerX = this.getViewWidth() >> 1;
                int centerY = this.getViewHeight() >> 1;
                this.selected = null;
                if(layerItems.size() > 0) {
                        int bestDy = 0;
                        int radius = Settings.defaultHitRadius;
                        int activeIndex;
                        long bestDistance;
                        int bestDx;
                        int bestIndex;
                        // A highlighted callout is the starting best, so another callout has to be
                        // strictly nearer to replace it. Without one, the search starts from
                        // Long.MAX_VALUE with index 0.
                        if(activeLabel != null) {
                                int labelX = activeLabel.getScreenPosition()[0];
                                int labelY = activeLabel.getScreenPosition()[1];
                                bestDx = Math.abs(labelX - centerX);
                                bestDy = Math.abs(labelY - centerY);
                                bestIndex = layerItems.indexOf(activeLabel);
                                radius = activeLabel.getHitRadius();
                                bestDistance = ((long)labelX - centerX) * ((long)labelX - centerX) + ((long)labelY - centerY) * ((long)labelY - centerY);
                                activeIndex = bestIndex;
                        } else {
                                bestDistance = Long.MAX_VALUE;
                                bestIndex = 0;
                                activeIndex = -1;
                                bestDx = 0;
                        }

                        for(int i = 0; i < layerItems.size(); ++i) {
                                Settings candidate = (Settings)layerItems.elementAt(i);
                                int labelX = candidate.getScreenPosition()[0];
                                int labelY = candidate.getScreenPosition()[1];
                                // Each callout's hit rectangle is the size of sprite 314, centred
                                // on its screen position. Kind 2 goes to hitRect; other kinds go
                                // to hitRects2 by slot, and getSlot must be 1..9 for that array.
                                RenderTarget markerSprite = this.assets.getSprite(314, 0, this.strings);
                                int halfWidth = markerSprite.getWidth() / 2;
                                int halfHeight = markerSprite.getHeight() / 2;
                                if(candidate.getKind() == 2) {
                                        this.hitRect = new int[]{labelX - halfWidth, labelY - halfHeight, halfWidth + labelX, halfHeight + labelY};
                                } else {
                                        this.hitRects2[candidate.getSlot() - 1] = new int[]{labelX - halfWidth, labelY - halfHeight, halfWidth + labelX, halfHeight + labelY};
                                }

                                // Squared distance is computed in long so large screen offsets
                                // cannot overflow int. Example: an offset of (3, 4) gives 25.
                                long distance = ((long)labelX - centerX) * ((long)labelX - centerX) + ((long)labelY - centerY) * ((long)labelY - centerY);
                                if(distance < bestDistance) {
                                        bestDx = Math.abs(labelX - centerX);
                                        bestDy = Math.abs(labelY - centerY);
                                        radius = candidate.getHitRadius();
                                        bestIndex = i;
                                        bestDistance = distance;
                                }
                        }

                        // Position of the last callout in the full list. The chosen callout is
                        // moved there so it draws after the other callouts.
                        int lastIndex = items.indexOf(layerItems.lastElement());
                        // Selection uses a square test: both axis distances must be under the hit
                        // radius. Example: with radius 20 and centre (120,160), a callout at
                        // (130,175) gives 10 and 15, so it is selected.
                        if(bestDx < radius && bestDy < radius) {
                                Settings best = (Settings)layerItems.elementAt(bestIndex);
                                this.selected = best;
                                // The highlight moves only when the winner differs from the
                                // callout highlighted before.
                                if(bestIndex != activeIndex) {
                                        if(activeLabel != null) {
                                                activeLabel.setHighlighted(false);
                                        }

                                        best.setHighlighted(true);
                                }

                                // Removing first shifts later indices down, so inserting at
                                // lastIndex lands just after the last callout. Example: [A,B,C]
                                // with C last and A chosen becomes [B,C,A].
                                items.removeElement(best);
                                items.insertElementAt(best, lastIndex);
                        } else if(activeLabel != null) {
                                items.removeElement(activeLabel);
                                items.insertElementAt(activeLabel, lastIndex);
                        }
                } else {
                        // Without type 20 callouts, type 19 items are searched the same way, with
                        // no highlight changes. lastIndex ends at the last type 19 item.
                        long bestDistance = Long.MAX_VALUE;
                        int lastIndex = -1;
                        Settings best = null;
                        int bestDy = 0;
                        int bestDx = 0;

                        for(int i = 0; i < items.size(); ++i) {
                                if(((ConfigState2)items.elementAt(i)).getType() == 19) {
                                        Settings candidate = (Settings)items.elementAt(i);
                                        int labelX = candidate.getScreenPosition()[0];
                                        int labelY = candidate.getScreenPosition()[1];
                                        long distance = ((long)labelX - centerX) * ((long)labelX - centerX) + ((long)labelY - centerY) * ((long)labelY - centerY);
                                        if(distance < bestDistance) {
                                                bestDx = Math.abs(labelX - centerX);
                                                bestDy = Math.abs(labelY - centerY);
                                                best = candidate;
                                                bestDistance = distance;
                                        }

                                        lastIndex = i;
                                }
                        }

                        if(best != null) {
                                int radius = best.getHitRadius();
                                if(bestDx < radius && bestDy < radius) {
                                        items.removeElement(best);
                                        items.insertElementAt(best, lastIndex);
                                        this.selected = best;
                                }
                        }
                }

        }

        private void drawOverlay(RenderSink canvas) {
                // The overlay draws the marker at markerX/markerY, which include the current pan.
                this.overlay.drawMarker(canvas, this.markerX, this.markerY);
        }

        /**
         * Draws the down-step arrow 5 px from the top-left while the level is above the minimum,
         * and the up-step arrow 5 px from the top-right while it is below the maximum. Bounds come
         * from the scroller, or 0..levels.length-1 without one. Each drawn arrow also records its
         * size for hit testing.
         */
        private void drawZoomButtons(RenderSink canvas, boolean animated) {
                if(this.arrowsEnabled) {
                        int width = this.getViewWidth();
                        int maxLevel = ZoomTables.levels.length - 1;
                        int minLevel;
                        if(this.scroller != null) {
                                minLevel = this.scroller.getMinLevel();
                                maxLevel = this.scroller.getMaxLevel();
                        } else {
                                minLevel = 0;
                        }

                        if(this.level > minLevel) {
                                RenderTarget leftArrow = this.assets.getSprite(this.leftArrowId, 0, this.strings);
                                if(leftArrow != null) {
                                        this.arrowWidth = leftArrow.getWidth();
                                        this.arrowHeight = leftArrow.getHeight();
                                        canvas.drawImage(leftArrow, 5, 0, this.assets.getAnchorLeft() | this.assets.getAnchorTop());
                                }
                        }

                        if(this.level < maxLevel) {
                                RenderTarget rightArrow = this.assets.getSprite(this.rightArrowId, 0, this.strings);
                                if(rightArrow != null) {
                                        this.arrowWidth = rightArrow.getWidth();
                                        this.arrowHeight = rightArrow.getHeight();
                                        canvas.drawImage(rightArrow, width - 5, 0, this.assets.getAnchorTop() | this.assets.getAnchorRight());
                                }
                        }
                }

        }

        /**
         * Sets the projector from previousState (centre, rotation, zoom) and clears its offsets.
         * For animated states it prepares the grid. It then projects the centre to screen and
         * stores the result in viewX/viewY, which key pans start from.
         */
        private void recomputeViewOrigin(int currentLevel) {
                this.ensureTransform();
                int x = this.previousState.getFrame();
                int y = this.previousState.getX();
                int rotation = this.previousState.getRotation();
                this.transform.writePair(x, y);
                this.transform.seek(rotation);
                this.transform.setPosition(this.previousState.getZoom());
                // Offsets accumulated by locked-state arrow keys are cleared, so projection starts
                // from the new centre.
                this.transform.offsetX = 0;
                this.transform.offsetY = 0;
                int[] scratchPoint = new int[2];
                if(this.previousState.isAnimated()) {
                        this.session.prepareGrid(this.transform, x, y, this.previousState.getZoom(), this.previousState.getMode(), currentLevel, MapRenderJob.grid);
                }

                this.transform.reset();
                scratchPoint[0] = MercatorProjection.latitudeToY(x);
                scratchPoint[1] = MercatorProjection.longitudeToX(y);
                this.transform.worldToScreen(scratchPoint, 0, this.previousState.isAnimated());
                this.viewX = scratchPoint[0];
                this.viewY = scratchPoint[1];
        }

        /**
         * When the overlay does not draw its own frame, this draws badge sprite 308 centred at the
         * bottom. Over it goes a line of slots: 1, "-", the level count (9 without a request),
         * label 1020, a 0 slot and label 1021.
         */
        private void drawScoreLine(RenderSink canvas) {
                if(!this.overlay.tryDrawFrame(canvas)) {
                        RenderTarget badge = this.assets.getSprite(308, 0, this.strings);
                        int viewWidth = this.getViewWidth();
                        int viewHeight = this.getViewHeight();
                        // Shift binds more loosely than minus, so this is (viewWidth - badge
                        // width) >> 1, which centres the badge.
                        canvas.drawImage(badge, viewWidth - badge.getWidth() >> 1, viewHeight - 2 - badge.getHeight(), this.assets.getAnchorTop() | this.assets.getAnchorLeft());
                        TextMetrics font = this.assets.getFont(2);
                        RenderTarget digit = this.assets.getSprite(315, 0, this.strings);
                        int digitHeight = digit.getHeight();
                        int digitWidth = digit.getWidth();
                        int x = 0;
                        int y = viewHeight - 2 - badge.getHeight() / 2;
                        int levelCount = this.request != null?this.request.getLevelCount():9;

                        // The first pass only measures the line so that the second pass can centre it.
                        for(int pass = 0; pass < 2; ++pass) {
                                boolean draw = pass == 1;
                                int next = this.drawIconSlot(levelCount, this.drawTextSlot("-", this.drawIconSlot(1, x, y, font, canvas, 16777215, digit, digitHeight, digitWidth, draw), y, font, canvas, 16777215, draw), y, font, canvas, 16777215, digit, digitHeight, digitWidth, draw);
                                // The +8 leaves a gap after label 1020.
                                int afterLabel = this.drawIconSlot(0, this.drawTextSlot(this.strings.get(1020), next, y, font, canvas, 16777215, draw) + 8, y, font, canvas, 16777215, digit, digitHeight, digitWidth, draw);
                                // Same precedence: (viewWidth - lineEnd) >> 1. After the measuring
                                // pass starts at x 0, lineEnd is the line width, so the drawing
                                // pass starts centred. Example: a 240 px view and a 100 px line
                                // give x 70.
                                x = viewWidth - this.drawTextSlot(this.strings.get(1021), afterLabel, y, font, canvas, 16777215, draw) >> 1;
                        }
                }

        }

        /**
         * Draws sprite 230 5 px from the top. When the down-step arrow sprite exists, it moves
         * right past that sprite plus two 5 px margins.
         */
        private void drawCornerIcon(RenderSink canvas) {
                int left = 5;
                if(this.assets.getSprite(this.leftArrowId, 0, this.strings) != null) {
                        left = this.assets.getSprite(this.leftArrowId, 0, this.strings).getWidth() + 5 + 5;
                }

                RenderTarget icon = this.assets.getSprite(230, 0, this.strings);
                canvas.drawImage(icon, left, 5, this.assets.getAnchorTop() | this.assets.getAnchorLeft());
        }

        private void drawOverlayBadge(RenderSink canvas) {
                if(this.badgeCount > 0) {
                        this.overlay.drawCounter(canvas, this.badgeIndex, this.badgeCount);
                }

        }

        private void setOverlayVisible(boolean visible) {
                this.overlay.showMarker(this.markerX, this.markerY, visible);
        }

        /**
         * Picks the caption: message if non-empty, else string 1024 followed by the bonus level,
         * else nothing. If the overlay does not draw it, the caption is centred on sprite 206 at
         * the top left and clipped to that sprite. Offsets are clamped at 0, so text wider than
         * the sprite starts at its left edge.
         */
        private void drawMessage(RenderSink canvas) {
                DataStore table = this.assets.getStrings();
                String text;
                if(this.message != null && this.message.length() > 0) {
                        text = this.message;
                } else if(this.bonusLevel > 0) {
                        text = table.get(1024) + " - " + (int)this.bonusLevel;
                } else {
                        text = "";
                }

                if(text != null && text.length() > 0 && !this.overlay.tryDrawCaption(canvas, text)) {
                        // Font and colour are saved and restored afterwards, so later drawing is
                        // unaffected.
                        TextMetrics font = canvas.getFont();
                        int color = canvas.getColor();
                        RenderTarget background = this.assets.getSprite(206, 0, this.strings);
                        int backgroundWidth = background.getWidth();
                        int backgroundHeight = background.getHeight();
                        canvas.setClip(0, 0, backgroundWidth, backgroundHeight);
                        canvas.drawImage(background, 0, 0, this.assets.getAnchorTop() | this.assets.getAnchorLeft());
                        canvas.setFont(this.assets.getFont(12));
                        canvas.setColor(-1);
                        int textX = (backgroundWidth - canvas.getFont().stringWidth(text)) / 2;
                        if(textX < 0) {
                                textX = 0;
                        }

                        int textY = (backgroundHeight - canvas.getFont().getHeight()) / 2;
                        if(textY < 0) {
                                textY = 0;
                        }

                        canvas.drawString(text, textX, textY, this.assets.getAnchorTop() | this.assets.getAnchorLeft());
                        canvas.resetClip();
                        canvas.setFont(font);
                        canvas.setColor(color);
                }

        }

        /**
         * Sprite 200 is used with the day colours and 201 with the night colours. Only one row is drawn.
         */
        private void drawGrid(RenderSink canvas) {
                if(((TrackModel)this.zoomModel).isDaytime()) {
                        this.gridSpriteId = 200;
                } else {
                        this.gridSpriteId = 201;
                }

                RenderTarget sprite = this.assets.getSprite(this.gridSpriteId, 0, this.strings);
                if(sprite != null && this.gridHeight > 0 && sprite.getWidth() > 0 && sprite.getHeight() > 0) {
                        // Ceiling division, so a partial tile covers the right edge. Example:
                        // width 240 and tile 50 give 5 columns.
                        int columns = (this.getViewWidth() - 1) / sprite.getWidth() + 1;
                        int fullRows = (this.gridHeight - 1) / sprite.getHeight() + 1;
                        int rows = 1;
                        // 0 when gridHeight exceeds the tile height; otherwise gridHeight minus
                        // the tile height, which slides the tile up so only its bottom gridHeight
                        // pixels show. Example: gridHeight 10 and tile 16 give -6.
                        int yOffset = this.gridHeight - sprite.getHeight() * rows > 0?0:this.gridHeight - sprite.getHeight() * rows;

                        for(int column = 0; column < columns; ++column) {
                                int x = sprite.getWidth() * column;

                                for(int row = 0; row < rows; ++row) {
                                        int y = sprite.getHeight() * row + yOffset;
                                        canvas.drawImage(sprite, x, y, this.assets.getAnchorLeft() | this.assets.getAnchorTop());
                                }
                        }
                }

        }

        /**
         * The top border, sprite 214, is tiled across the top while a grid is shown. The bottom
         * border, sprite 212, sits on the view's bottom edge when there is a grid or a counter.
         * Both use the same ceiling division for the tile count.
         */
        private void drawBorders(RenderSink canvas) {
                int count;
                if(this.gridHeight > 0) {
                        RenderTarget topBorder = this.assets.getSprite(214, 0, this.strings);
                        if(topBorder != null && topBorder.getWidth() > 0 && topBorder.getHeight() > 0) {
                                count = (this.getViewWidth() - 1) / topBorder.getWidth() + 1;

                                for(int column = 0; column < count; ++column) {
                                        canvas.drawImage(topBorder, topBorder.getWidth() * column, 0, this.assets.getAnchorLeft() | this.assets.getAnchorTop());
                                }
                        }
                }

                if(this.gridHeight > 0 || this.badgeCount > 0) {
                        RenderTarget bottomBorder = this.assets.getSprite(212, 0, this.strings);
                        if(bottomBorder != null && bottomBorder.getWidth() > 0 && bottomBorder.getHeight() > 0) {
                                int top = this.getViewHeight() - bottomBorder.getHeight();
                                count = (this.getViewWidth() - 1) / bottomBorder.getWidth() + 1;

                                for(int col = 0; col < count; ++col) {
                                        canvas.drawImage(bottomBorder, bottomBorder.getWidth() * col, top, this.assets.getAnchorLeft() | this.assets.getAnchorTop());
                                }
                        }
                }

        }

        /**
         * True only with a request that is selected, a blink in its on phase and paused false.
         */
        private boolean isInputActive() {
                synchronized(this.stateLock) {
                        return this.request != null && this.request.isSelected() && this.blinkOn && !this.paused;
                }
        }

        /**
         * Hides the marker and refreshes the overlay. It does nothing without an overlay.
         */
        private void hideOverlay() {
                if(this.overlay != null) {
                        this.setOverlayVisible(false);
                        this.overlay.refresh();
                }

        }

        /**
         * Unprojects the view centre and writes it back as the request centre, so the request
         * follows what is on screen after a locked-state pan or zoom step. Without a request
         * nothing changes.
         */
        private void centerSelection() {
                if(this.request != null) {
                        int[] geometry = new int[]{this.getViewWidth() / 2, this.getViewHeight() / 2};
                        this.transform.screenToWorld(geometry, this.request.isAnimated());
                        int worldX = MercatorProjection.yToLatitude(geometry[0]);
                        int worldY = MercatorProjection.xToLongitude(geometry[1]);
                        this.request.setCenterX(worldX);
                        this.request.setCenterY(worldY);
                }
        }

        /**
         * Builds the projector once, under stateLock, from the session's codec, zoom tables and
         * buffer ops.
         */
        private ViewportProjector ensureTransform() {
                synchronized(this.stateLock) {
                        if(this.transform == null) {
                                this.transform = new ViewportProjector(this.session.codec, this.session.getZoomTables(), this.session.bufferOps, this.session);
                        }

                        return this.transform;
                }
        }

        @Override
        public TextInputView getInput() {
                return this.overlay;
        }

        @Override
        public void setWidth(int scale) {
                // Sent to both the session buffer and the projector so the two stay in step.
                this.session.getBuffer().writeValue(scale);
                this.transform.writeValue(scale);
        }

        @Override
        public void setPage(ViewHandler page) {
                // The page must be a MapObjectRenderer, or the cast throws ClassCastException.
                this.renderer = (MapObjectRenderer) page;
        }

        @Override
        public void setData(Object data) {
                // Only ItemGroup data is searched. A found input view becomes the overlay, and its
                // width and height go to the projector. Other data is ignored.
                if(data instanceof ItemGroup) {
                        TextInputView overlay = this.findOverlay((ItemGroup)data);
                        if(overlay != null) {
                                this.setInput(overlay);
                                this.transform.writeValue(overlay.getWidth());
                                this.transform.setTotal(overlay.getHeight());
                        }
                }

        }

        /**
         * Calls setStyle(codec) on each item other than types 12, 15, 18 and 19, then empties the
         * vector whatever the types. loadScene and start use it to clear the previous scene.
         */
        public void applyCodec(Vector items) {
                synchronized(this.stateLock) {
                        for(int i = 0; i < items.size(); ++i) {
                                ConfigState2 marker = (ConfigState2)items.elementAt(i);
                                if(marker.getType() != 12 && marker.getType() != 18 && marker.getType() != 19 && marker.getType() != 15) {
                                        marker.setStyle(this.codec);
                                }

                                if(marker.getType() != 2 && marker.getType() != 10 && marker.getType() != 6 && marker.getType() != 4 && marker.getType() != 15 && marker.getType() != 12 && marker.getType() != 8 && marker.getType() != 1 && marker.getType() != 20 && marker.getType() != 18 && marker.getType() != 19 && marker.getType() != 21 && marker.getType() != 23 && marker.getType() != 22) {
                                        if(marker.getType() == 9) {
                                                marker.setStyle(this.codec);
                                        } else if(marker.getType() == 25) {
                                                marker.setStyle(this.codec);
                                        }
                                }
                        }

                        items.removeAllElements();
                }
        }

        public void loadScene(Vector items, int currentLevel, int gridHeight, boolean active, int[][] hotspots, Reporter[] decorations, boolean suppressRender, boolean blinking, String message, byte bonusLevel, int badgeCount, int badgeIndex) {
                synchronized(this.stateLock) {
                        // Emptying runs before any new item is added, so each load replaces the
                        // scene rather than appending to it.
                        this.applyCodec(this.elements);
                        this.applyCodec(this.dynamicElements);
                        this.applyCodec(this.staticElements);
                        this.applyCodec(this.topElements);
                        this.level = currentLevel;
                        this.gridHeight = gridHeight;
                        this.message = message;
                        this.bonusLevel = bonusLevel;
                        this.badgeCount = badgeCount;
                        this.badgeIndex = badgeIndex;
                        this.suppressRender = suppressRender;

                        for(int i = 0; i < items.size(); ++i) {
                                ConfigState2 item = (ConfigState2)items.elementAt(i);
                                int type = item.getType();
                                switch(type) {
                                case 2:
                                case 10:
                                case 12:
                                case 23:
                                case 25:
                                case 26:
                                        this.elements.addElement(item);
                                        // A type 25 frame marked dirty has its image copied into
                                        // the shared background image.
                                        if(type == 25) {
                                                BufferConfig frame = (BufferConfig)item;
                                                if(frame.dirty) {
                                                        this.updateMarkerImage(frame);
                                                }
                                        }
                                        break;
                                case 4: {
                                        AbstractTarget symbol = (AbstractTarget)item;
                                        // Parsed as (markerMode && kind 8 && !dragging) ||
                                        // (dragging && kind 0). A matching symbol places the
                                        // marker and is not added to any vector.
                                        if(Settings.markerMode && symbol.getKind() == 8 && !this.dragging || this.dragging && symbol.getKind() == 0) {
                                                short[] codes = symbol.getShorts();
                                                if(codes != null && codes.length > 0) {
                                                        // The first code is decoded with selectors 0 and 1
                                                        // for the two coordinates. markerX/Y start equal to
                                                        // base until draw adds a pan.
                                                        this.baseX = this.codec.decodeInt(codes[0], (byte)0);
                                                        this.baseY = this.codec.decodeInt(codes[0], (byte)1);
                                                        this.markerX = this.baseX;
                                                        this.markerY = this.baseY;
                                                }
                                                break;
                                        }

                                        this.staticElements.addElement(item);
                                        break;
                                }
                                case 18:
                                        this.dynamicElements.addElement(item);
                                        break;
                                case 19: {
                                        // getWidth and getHeight are used as world coordinates,
                                        // projected to screen and stored through setExtra. This
                                        // reads request.isAnimated, so a request must be set.
                                        ConfigSource badge = (ConfigSource)item;
                                        int x = badge.getWidth();
                                        int y = badge.getHeight();
                                        int[] point = new int[2];
                                        point[1] = MercatorProjection.longitudeToX(y);
                                        point[0] = MercatorProjection.latitudeToY(x);
                                        this.transform.worldToScreen(point, 0, this.request.isAnimated());
                                        badge.setExtra(point);
                                        this.topElements.addElement(item);
                                        break;
                                }
                                case 20: {
                                        Settings callout = (Settings)items.elementAt(i);
                                        // Only kinds 0 and 2 are re-projected here; other callouts
                                        // keep the screen position they already carry.
                                        if(callout.getKind() == 0 || callout.getKind() == 2) {
                                                int y = callout.getRawPosition()[1];
                                                int x = callout.getRawPosition()[0];
                                                int[] point = new int[2];
                                                point[1] = MercatorProjection.longitudeToX(y);
                                                point[0] = MercatorProjection.latitudeToY(x);
                                                this.transform.worldToScreen(point, 0, this.request.isAnimated());
                                                callout.setScreenPosition(point);
                                        }

                                        this.staticElements.addElement(item);
                                        break;
                                }
                                case 21: {
                                        // Width comes from the scorer's value for key 1, or 1
                                        // without a scorer. The item is laid out against the view
                                        // size, and its visibility follows game mode when a
                                        // request exists.
                                        Navigable scaleBar = (Navigable)item;
                                        if(this.scorer != null) {
                                                scaleBar.setWidth2(this.scorer.getInt((short)1));
                                        } else {
                                                scaleBar.setWidth2(1);
                                        }

                                        scaleBar.setPosition(this.getViewHeight());
                                        scaleBar.setHeight2(this.getViewWidth());
                                        if(this.request != null) {
                                                scaleBar.setVisible4(this.request.isGameActive());
                                        }

                                        this.staticElements.addElement(item);
                                        break;
                                }
                                default:
                                        this.staticElements.addElement(item);
                                        break;
                                }
                        }

                        // Only the first two entries of each row are kept, in freshly allocated
                        // arrays, so later writes to the caller's arrays do not reach drawing.
                        if(hotspots != null) {
                                this.hotspots = new int[hotspots.length][2];

                                for(int i = 0; i < hotspots.length; ++i) {
                                        this.hotspots[i][0] = hotspots[i][0];
                                        this.hotspots[i][1] = hotspots[i][1];
                                }
                        } else {
                                this.hotspots = (int[][])null;
                        }

                        if(decorations != null && decorations.length > 0) {
                                this.decorations = new Reporter[decorations.length];

                                for(int i = 0; i < decorations.length; ++i) {
                                        this.decorations[i] = decorations[i];
                                }
                        } else {
                                this.decorations = null;
                        }

                        // Clearing dirty makes the next draw re-render the board. blinkOn is
                        // turned back on unless rendering is suppressed.
                        this.dirty = false;
                        if(!suppressRender) {
                                this.blinkOn = true;
                        }

                }
        }

        @Override
        public void draw(RenderSink graphics3) {
                long start = System.currentTimeMillis();
                // Counters are zeroed so the counts recorded below cover this frame only.
                LineRenderer.segmentCount = 0;
                LineRenderer.lineCount = 0;
                synchronized(this.stateLock) {
                        boolean animated;
                        if(this.request != null) {
                                animated = this.request.isAnimated();
                        } else {
                                // Without a request this defaults to true, whereas renderBoard
                                // uses false.
                                animated = true;
                        }

                        boolean translate;
                        // The board may be shifted instead of redrawn only when zoom is unchanged
                        // since setLayer and either both states are animated with the request in
                        // mode 10, or both are enabled and Settings.disablePausedPan is off.
                        if(this.request != null && this.previousState != null && this.request.getZoom() == this.previousState.getZoom() && (this.request.isAnimated() && this.previousState.isAnimated() && this.request.getMode() == 10 || this.request.isEnabled() && this.previousState.isEnabled() && !Settings.disablePausedPan)) {
                                // The current centre is projected with the old projection, and the
                                // pan is its distance from the view centre. Example: a 240x320
                                // view with the centre at (130,150) gives panX -10 and panY 10.
                                int[] point = new int[]{MercatorProjection.latitudeToY(this.request.getFrame()), MercatorProjection.longitudeToX(this.request.getX())};
                                this.transform.worldToScreen(point, 0, this.previousState.isAnimated());
                                int x = point[0];
                                int y = point[1];
                                this.panX = (this.getViewWidth() >> 1) - x;
                                this.panY = (this.getViewHeight() >> 1) - y;
                                this.markerX = this.baseX + this.panX;
                                this.markerY = this.baseY + this.panY;
                                translate = true;
                        } else {
                                translate = false;
                        }

                        // When caching and the overlay's parent form is visible, only the cache
                        // and, if their settings allow, the arrows and status icon are drawn. The
                        // method then returns before notifying waitLock.
                        if(GameEngine.cacheEnabled) {
                                if(this.overlay != null && this.overlay instanceof GameState) {
                                        GameStateGroup parent = ((GameState)this.overlay).getParent();
                                        if(parent instanceof FormScreen && ((FormScreen)parent).isVisible()) {
                                                // If nothing is cached yet, an image filled with the
                                                // background colour stands in.
                                                if(this.boardImage == null) {
                                                        this.boardImage = this.assets.createImage(this.overlay.getWidth(), this.overlay.getHeight());
                                                        RenderSink imageGraphics = this.boardImage.getRenderSink();
                                                        imageGraphics.setColor(animated?this.zoomModel.getDensity():this.zoomModel.getMaxLevel());
                                                        imageGraphics.fillRect(0, 0, this.overlay.getWidth(), this.overlay.getHeight());
                                                }

                                                graphics3.drawImage(this.boardImage, 0, 0, this.assets.getAnchorLeft() | this.assets.getAnchorTop());
                                                if(Settings.drawZoomOnCache) {
                                                        this.drawZoomButtons(graphics3, animated);
                                                }

                                                if(Settings.drawStatusOnCache && this.request != null && this.request.showsStatusIcon()) {
                                                        RenderTarget statusIcon = this.assets.getSprite(236, 0, this.strings);
                                                        if(statusIcon != null) {
                                                                graphics3.drawImage(statusIcon, this.getViewWidth() - statusIcon.getWidth() - 10, this.getViewHeight() - statusIcon.getHeight() - 10, this.assets.getAnchorLeft() | this.assets.getAnchorTop());
                                                        }
                                                }

                                                return;
                                        }
                                }
                        } else {
                                // Without caching, every frame re-renders the board.
                                this.dirty = false;
                        }

                        graphics3.setClip(0, 0, this.getViewWidth(), this.getViewHeight());
                        if(!this.dirty) {
                                if(this.suppressRender) {
                                        graphics3.setColor(-1);
                                        graphics3.fillRect(0, 0, this.getViewWidth(), this.getViewHeight());
                                } else {
                                        RenderSink target;
                                        if(GameEngine.cacheEnabled) {
                                                // The cache is rebuilt whenever its size no longer
                                                // matches the view.
                                                if(this.boardImage == null || this.boardImage.getWidth() != this.getViewWidth() || this.boardImage.getHeight() != this.getViewHeight()) {
                                                        if(this.boardImage != null) {
                                                                this.boardImage.release();
                                                                this.boardImage = null;
                                                        }

                                                        this.boardImage = this.assets.createImage(this.getViewWidth(), this.getViewHeight());
                                                }

                                                target = this.boardImage != null?this.boardImage.getRenderSink():graphics3;
                                        } else {
                                                target = graphics3;
                                        }

                                        this.renderBoard(target, translate);
                                        // Without a shift the pan is cleared, since the board was
                                        // just drawn at the current centre.
                                        if(!translate) {
                                                this.panX = 0;
                                                this.panY = 0;
                                        }
                                }
                        }

                        if(GameEngine.cacheEnabled) {
                                if(this.boardImage == null) {
                                        this.boardImage = this.assets.createImage(this.getViewWidth(), this.getViewHeight());
                                        RenderSink imageGraphics = this.boardImage.getRenderSink();
                                        imageGraphics.setColor(animated?this.zoomModel.getDensity():this.zoomModel.getMaxLevel());
                                        imageGraphics.fillRect(0, 0, this.getViewWidth(), this.getViewHeight());
                                }

                                // The view is filled before the cache is drawn at the negated pan,
                                // so any strip the shifted image leaves uncovered is filled.
                                graphics3.setColor(-1);
                                graphics3.fillRect(0, 0, this.getViewWidth(), this.getViewHeight());
                                graphics3.drawImage(this.boardImage, -this.panX, -this.panY, this.assets.getAnchorLeft() | this.assets.getAnchorTop());
                        }

                        if(this.suppressRender) {
                                graphics3.setColor(0);
                                graphics3.drawRect(-this.panX, -this.panY, this.getViewWidth(), this.getViewHeight());
                        }

                        long backgroundDone = System.currentTimeMillis();
                        if(!this.suppressRender && !this.dirty) {
                                this.lastRenderCount = LineRenderer.lineCount;
                                this.lastBackgroundMs = backgroundDone - start;
                        }

                        LineRenderer.lineCount = 0;
                        // The dynamic layer shows only while input is active. In day mode it goes
                        // through dynamicImage; otherwise it is drawn straight onto the canvas,
                        // shifted by the pan.
                        if(this.isInputActive()) {
                                if(this.assets.isDayMode()) {
                                        // Buffer and pixel array are rebuilt when the overlay size
                                        // changes. pixelCache holds width times height entries for
                                        // setRgb.
                                        if(this.dynamicImage == null || this.dynamicImage.getWidth() != this.overlay.getWidth() || this.dynamicImage.getHeight() != this.overlay.getHeight()) {
                                                this.dynamicImage = this.assets.createImage(this.overlay.getWidth(), this.overlay.getHeight());
                                                this.pixelCache = new int[this.dynamicImage.getWidth() * this.dynamicImage.getHeight()];
                                        }

                                        // The buffer's contents are redrawn only on frames that
                                        // also re-render the board; other frames blit the previous
                                        // contents.
                                        if(!this.dirty && !this.suppressRender) {
                                                int width = this.dynamicImage.getWidth();
                                                int height = this.dynamicImage.getHeight();
                                                this.dynamicImage.setRgb(this.pixelCache, width, height);
                                                RenderSink dynamicGraphics = this.dynamicImage.getRenderSink();
                                                Vector dynamicItems = new Vector(50);

                                                for(int i = 0; i < this.dynamicElements.size(); ++i) {
                                                        dynamicItems.addElement(this.dynamicElements.elementAt(i));
                                                }

                                                for(int i = 0; i < dynamicItems.size(); ++i) {
                                                        ConfigState2 item = (ConfigState2)dynamicItems.elementAt(i);
                                                        this.renderer.onUnitChange(dynamicGraphics, item, this.level, animated);
                                                }

                                                for(int i = 0; i < dynamicItems.size(); ++i) {
                                                        ConfigState2 item = (ConfigState2)dynamicItems.elementAt(i);
                                                        this.renderer.onUnitSelect(dynamicGraphics, item, this.level, animated);
                                                }
                                        }

                                        if(this.showDynamic) {
                                                int color = graphics3.getColor();
                                                // setArgb is applied for the blit and the previous
                                                // colour restored afterwards, so later drawing keeps
                                                // the caller's colour.
                                                graphics3.setArgb(136, 255, 255, 255);
                                                graphics3.drawImage(this.dynamicImage, -this.panX, -this.panY, this.assets.getAnchorLeft() | this.assets.getAnchorTop());
                                                graphics3.setColor(color);
                                        } else {
                                                this.showDynamic = true;
                                        }
                                } else if(!this.suppressRender) {
                                        Vector dynamicItems = new Vector(50);

                                        for(int i = 0; i < this.dynamicElements.size(); ++i) {
                                                dynamicItems.addElement(this.dynamicElements.elementAt(i));
                                        }

                                        if(translate && (this.panX != 0 || this.panY != 0)) {
                                                graphics3.translate(this.panX, this.panY);
                                        }

                                        for(int i = 0; i < dynamicItems.size(); ++i) {
                                                ConfigState2 item = (ConfigState2)dynamicItems.elementAt(i);
                                                this.renderer.onUnitChange(graphics3, item, this.level, animated);
                                        }

                                        for(int i = 0; i < dynamicItems.size(); ++i) {
                                                ConfigState2 item = (ConfigState2)dynamicItems.elementAt(i);
                                                this.renderer.onUnitSelect(graphics3, item, this.level, animated);
                                        }

                                        if(translate && (this.panX != 0 || this.panY != 0)) {
                                                graphics3.translate(-this.panX, -this.panY);
                                        }
                                }
                        }

                        long dynamicDone = System.currentTimeMillis();
                        if(!this.suppressRender && !this.dirty) {
                                this.lastRenderCountB = LineRenderer.lineCount;
                                this.lastDynamicMs = dynamicDone - backgroundDone;
                        }

                        if(!this.suppressRender) {
                                this.drawGrid(graphics3);
                                this.drawBorders(graphics3);
                        }

                        // Caption and counter are drawn even while rendering is suppressed.
                        this.drawMessage(graphics3);
                        this.drawOverlayBadge(graphics3);
                        if(!this.suppressRender) {
                                Vector topItems = new Vector(50);

                                for(int i = 0; i < this.topElements.size(); ++i) {
                                        topItems.addElement(this.topElements.elementAt(i));
                                }

                                if(translate && (this.panX != 0 || this.panY != 0)) {
                                        graphics3.translate(this.panX, this.panY);
                                }

                                for(int i = 0; i < topItems.size(); ++i) {
                                        ConfigState2 item = (ConfigState2)topItems.elementAt(i);
                                        this.renderer.onUnitSelect(graphics3, item, this.level, animated);
                                }

                                // Runs outside game mode or while the request is selected, and
                                // only with no shift in effect. It reorders the local copy after
                                // drawing, so its effect here is choosing selected.
                                if(this.request != null && (!this.request.isGameActive() || this.request.isSelected())) {
                                        this.selected = null;
                                        if(!translate || this.panX == 0 && this.panY == 0) {
                                                this.applyStaticLayer(topItems);
                                        }
                                }

                                if(translate && (this.panX != 0 || this.panY != 0)) {
                                        graphics3.translate(-this.panX, -this.panY);
                                }

                                // The score line appears only in game mode on devices without a
                                // touch screen.
                                if(this.request != null && this.request.isGameActive() && !Settings.touchScreen) {
                                        this.drawScoreLine(graphics3);
                                }
                        }

                        if(!this.suppressRender) {
                                if(this.request != null && this.request.showsStatusIcon()) {
                                        RenderTarget statusIcon = this.assets.getSprite(236, 0, this.strings);
                                        if(statusIcon != null) {
                                                graphics3.drawImage(statusIcon, this.getViewWidth() - statusIcon.getWidth() - 10, this.getViewHeight() - statusIcon.getHeight() - 10, this.assets.getAnchorLeft() | this.assets.getAnchorTop());
                                        }
                                }

                                if(this.decorations != null && this.decorations.length > 0) {
                                        for(int i = 0; i < this.decorations.length; ++i) {
                                                this.drawDecoration(graphics3, this.decorations[i]);
                                        }
                                }

                                // Hotspots take precedence; the corner hint shows only when none
                                // are loaded.
                                if(this.hotspots != null) {
                                        for(int i = 0; i < this.hotspots.length; ++i) {
                                                this.drawAnchoredSprite(graphics3, this.hotspots[i][0], this.hotspots[i][1]);
                                        }
                                } else if(this.showHint) {
                                        this.drawCornerIcon(graphics3);
                                }
                        }

                        // The crosshair needs a request with it enabled, no selected callout, and
                        // touch crosshair allowed or touch mode off. It also needs one of: a
                        // selected request, the always-crosshair setting, tracking, or a drag that
                        // set dragSuppressed.
                        if((Settings.touchCrosshair || !this.touchMode) && this.request != null && this.request.isCrosshairEnabled() && this.selected == null && (this.request.isSelected() || Settings.alwaysCrosshair || this.request.isTracking() || this.dragSuppressed)) {
                                graphics3.drawImage(this.assets.getSprite(237, 0, this.strings), this.getViewWidth() / 2, this.getViewHeight() / 2, this.assets.getAnchorCenterY() | this.assets.getAnchorCenterX());
                        }

                        if(this.dragging && Settings.showMarkerWhileDragging) {
                                this.setOverlayVisible(true);
                        }

                        if(Settings.markerMode) {
                                this.drawOverlay(graphics3);
                        }

                        this.drawZoomButtons(graphics3, animated);
                        if(!this.suppressRender && this.selected != null) {
                                boolean drawSelected;
                                // Outside game mode the selected item keeps its callout only while
                                // input is active and the item is a ConfigSource.
                                if(this.request != null && !this.request.isGameActive() && (!this.isInputActive() || !(this.selected instanceof ConfigSource))) {
                                        this.renderer.refresh();
                                        drawSelected = false;
                                } else {
                                        drawSelected = true;
                                }

                                // With calloutOnRelease, only kinds 0 and 2 are drawn; otherwise
                                // any kind. A callout that is not drawn refreshes the renderer
                                // instead.
                                byte kind = this.selected.getKind();
                                if(drawSelected && !Settings.calloutOnRelease || drawSelected && Settings.calloutOnRelease && (kind == 0 || 2 == kind)) {
                                        if(translate && (this.panX != 0 || this.panY != 0)) {
                                                graphics3.translate(this.panX, this.panY);
                                        }

                                        // The selected item is drawn again over everything, then
                                        // its details through onObjectSelect.
                                        this.renderer.onUnitSelect(graphics3, this.selected, this.level, animated);
                                        this.renderer.onObjectSelect(this.selected, graphics3);
                                        if(translate && (this.panX != 0 || this.panY != 0)) {
                                                graphics3.translate(-this.panX, -this.panY);
                                        }
                                } else {
                                        this.renderer.refresh();
                                }
                        }

                        long end = System.currentTimeMillis();
                        if(!this.suppressRender && !this.dirty) {
                                this.lastForegroundMs = end - dynamicDone;
                        }

                        if(!this.suppressRender && !this.dirty) {
                                // Measured from GameEngine.lastFrameTime rather than from this
                                // method's start.
                                this.lastOverlayMs = end - GameEngine.lastFrameTime;
                        }

                        graphics3.resetClip();
                        // Marks the board as rendered, so later frames reuse the cache until
                        // something clears dirty.
                        if(!this.dirty) {
                                this.dirty = true;
                        }

                }

                // Notified after stateLock is released, letting a setLayer call waiting on
                // waitLock return after this frame.
                synchronized(this.waitLock) {
                        this.waitLock.notify();
                }
        }

        /**
         * Draws text beside the zoom arrows, on the same level conditions as drawZoomButtons but
         * reading the level through getY. The left text sits at arrow width plus 10 px; the right
         * text starts arrow width plus 25 px from the right edge. Both sit 13 px down.
         */
        public void drawKeyLabels(RenderSink canvas, String leftText, String rightText) {
                int maxLevel = ZoomTables.levels.length - 1;
                int minLevel;
                if(this.scroller != null) {
                        minLevel = this.scroller.getMinLevel();
                        maxLevel = this.scroller.getMaxLevel();
                } else {
                        minLevel = 0;
                }

                // Loads the width if no arrow has been drawn yet.
                if(this.arrowWidth == 0) {
                        RenderTarget leftArrow = this.assets.getSprite(this.leftArrowId, 0, this.strings);
                        if(leftArrow != null) {
                                this.arrowWidth = leftArrow.getWidth();
                        }
                }

                int marginX = 5;
                int labelX = this.arrowWidth + marginX + 5;
                int marginY = 13;
                if(this.getY() > minLevel) {
                        canvas.drawString(leftText, labelX, marginY, this.assets.getAnchorLeft() | this.assets.getAnchorTop());
                }

                if(this.getY() < maxLevel) {
                        int rightX = this.getViewWidth() - marginX - this.arrowWidth - 20;
                        canvas.drawString(rightText, rightX, marginY, this.assets.getAnchorLeft() | this.assets.getAnchorTop());
                }

        }

        /**
         * When the incoming selection differs from the stored request's, the stored request's
         * enabled flag takes the new value and the overlay is hidden. Without a stored request
         * nothing happens.
         */
        public void syncSelection(GameConfig request) {
                synchronized(this.stateLock) {
                        if(this.request != null && this.request.isSelected() != request.isSelected()) {
                                this.request.setEnabled2(request.isSelected());
                                this.hideOverlay();
                        }

                }
        }

        @Override
        public void setLayer(GameConfig request, boolean layerChanged) {
                synchronized(this.stateLock) {
                        if(this.request != null && this.request.isActive() && !request.isActive() && this.scroller != null) {
                                this.scroller.deactivate();
                        }

                        int zoom = request.getZoom();
                        this.level = this.zoomModel.levelForZoom(zoom);
                        this.request = request.copy();
                        if(this.overlay != null) {
                                this.overlay.setRequest(this.request);
                        }

                        this.previousState = request.copy();
                        this.recomputeViewOrigin(this.level);
                        // An unselected request skips the next day-mode dynamic blit.
                        if(!request.isSelected()) {
                                this.showDynamic = false;
                        }

                        if(!this.isActive()) {
                                // layerChanged arrives as suppressRender, so a layer change shows
                                // blank frames until a later load without it, or a reset.
                                this.loadScene(request.getElements(), this.level, request.getMaxMana(), request.isAnimated(), request.getGrid(), request.getLayers(), layerChanged, request.isVisible(), request.getTitle(), request.getDifficulty(), request.getWidthPx(), request.getHeightPx());
                                // The caller's vector is emptied after its items have been sorted
                                // into this view's vectors.
                                request.getElements().removeAllElements();
                        }
                }

                // Exceptions from the wait, including interruption, are swallowed; the method
                // returns in every case.
                try {
                        this.hideOverlay();
                        synchronized(this.waitLock) {
                                this.waitLock.wait(2000L);
                        }
                } catch (Exception e) {
                }

        }

        @Override
        public void setInput(TextInputView overlay) {
                this.overlay = overlay;
        }

        @Override
        public void setListener(StateController listener) {
                this.scroller = listener;
        }

        @Override
        public void setEnabled(boolean enabled) {
                this.showHint = enabled;
        }

        @Override
        public boolean isInside(int x, int y) {
                return x - this.offsetX <= this.arrowWidth + 5 && y - this.offsetY <= this.arrowHeight?true:x - this.offsetX >= this.getViewWidth() - this.arrowWidth - 5 && y - this.offsetY <= this.arrowHeight;
        }

        /**
         * Handles one event under stateLock and returns whether it was consumed; without a request
         * and projector nothing is. Type 52 drives the blink or records a copy, type 8 is refused,
         * and type 11 goes to handlePointer. Other events are keys: arrow keys pan, the zoom
         * characters step the level, and the rotation flags turn animated requests.
         */
        public boolean handleInput(Event event) {
                synchronized(this.stateLock) {
                        if(this.request != null && this.transform != null) {
                                if(event.getType() == 52) {
                                        this.setOverlayVisible(true);
                                        // More than 300 ms after the last tap, a type 52 event
                                        // ends a drag's crosshair suppression.
                                        if(this.dragSuppressed && System.currentTimeMillis() - this.lastTapTime > 300L) {
                                                this.dragSuppressed = false;
                                                this.hideOverlay();
                                                return true;
                                        } else if(!this.request.isTracking() && (!this.touchMode || !this.request.isCrosshairEnabled()) || System.currentTimeMillis() - this.lastTapTime <= 300L) {
                                                if(this.request.isSelected() && Settings.blinkEnabled) {
                                                        boolean wasOn = this.blinkOn;
                                                        long now = System.currentTimeMillis();
                                                        // Example: with the blink on and the deadline passed
                                                        // at 5000 ms, it turns off until 6000. An event at
                                                        // 6001 turns it on until 8001.
                                                        if(now > this.blinkDeadline) {
                                                                this.blinkOn = !this.blinkOn;
                                                                if(this.blinkOn) {
                                                                        this.blinkDeadline = now + 2000L;
                                                                } else {
                                                                        this.blinkDeadline = now + 1000L;
                                                                }
                                                        }

                                                        // A phase change forces a board re-render unless
                                                        // rendering is suppressed.
                                                        if(wasOn != this.blinkOn && !this.suppressRender) {
                                                                this.dirty = false;
                                                                this.hideOverlay();
                                                        }

                                                        return true;
                                                } else {
                                                        return true;
                                                }
                                        } else {
                                                GameConfig copy = this.request.copy();
                                                copy.setFreeMove(false);
                                                this.session.addRecord(copy, true);
                                                this.touchMode = false;
                                                return true;
                                        }
                                } else if(event.getType() == 8) {
                                        return false;
                                } else if(event.getType() == 11) {
                                        this.touchMode = true;
                                        return this.handlePointer(event);
                                } else {
                                        // Actions 1 to 4 leave touchMode as it is; any other
                                        // action clears it.
                                        if(event.getAction() != 2 && event.getAction() != 3 && event.getAction() != 1 && event.getAction() != 4) {
                                                this.touchMode = false;
                                        }

                                        System.currentTimeMillis();
                                        boolean animated = this.request.isAnimated();
                                        int[][] dirtyRegion = (int[][])null;
                                        int keyCode = event.getGameAction();
                                        int dx;
                                        int dy;
                                        boolean passOn;
                                        // In the locked state an arrow key shifts the projector
                                        // offset and sets the pan instead of moving the centre.
                                        // The request gets mode 10 and free move.
                                        if(this.isActive()) {
                                                if(keyCode != this.assets.getUpKey() && keyCode != this.assets.getDownKey() && keyCode != this.assets.getLeftKey() && keyCode != this.assets.getRightKey()) {
                                                        dx = 0;
                                                        passOn = true;
                                                        dy = 0;
                                                } else {
                                                        dx = event.getX();
                                                        dy = event.getY();
                                                        // A key with no vector steps 20 px vertically, or
                                                        // horizontally by toPixels of 20 times the projector
                                                        // aspect. A supplied vector is multiplied by 20
                                                        // unless the action is 2, whose vector is used as
                                                        // is.
                                                        if(dx == 0 && dy == 0) {
                                                                if(keyCode == this.assets.getUpKey()) {
                                                                        dx = 0;
                                                                        dy = -20;
                                                                } else if(keyCode == this.assets.getDownKey()) {
                                                                        dx = 0;
                                                                        dy = 20;
                                                                } else if(keyCode == this.assets.getLeftKey()) {
                                                                        dx = -this.zoomModel.toPixels((long)(this.transform.getAspect() * 20));
                                                                        dy = 0;
                                                                } else if(keyCode == this.assets.getRightKey()) {
                                                                        dx = this.zoomModel.toPixels((long)(this.transform.getAspect() * 20));
                                                                        dy = 0;
                                                                }
                                                        } else if(event.getAction() != 2) {
                                                                dx *= 20;
                                                                dy *= 20;
                                                        }

                                                        this.panX = dx;
                                                        this.panY = dy;
                                                        this.transform.offsetX += this.panX;
                                                        this.transform.offsetY += this.panY;
                                                        this.request.setMode(10);
                                                        this.request.setFreeMove(true);
                                                        passOn = false;
                                                }
                                        } else if(keyCode != this.assets.getUpKey() && keyCode != this.assets.getDownKey() && keyCode != this.assets.getLeftKey() && keyCode != this.assets.getRightKey()) {
                                                dx = 0;
                                                passOn = true;
                                                dy = 0;
                                        } else {
                                                // Unlocked: the tap time is stamped, the same step
                                                // rules apply, and the centre itself moves.
                                                this.lastTapTime = System.currentTimeMillis();
                                                dx = event.getX();
                                                dy = event.getY();
                                                if(dx == 0 && dy == 0) {
                                                        if(keyCode == this.assets.getUpKey()) {
                                                                dx = 0;
                                                                dy = -20;
                                                        } else if(keyCode == this.assets.getDownKey()) {
                                                                dx = 0;
                                                                dy = 20;
                                                        } else if(keyCode == this.assets.getLeftKey()) {
                                                                dx = -this.zoomModel.toPixels((long)(this.transform.getAspect() * 20));
                                                                dy = 0;
                                                        } else if(keyCode == this.assets.getRightKey()) {
                                                                dx = this.zoomModel.toPixels((long)(this.transform.getAspect() * 20));
                                                                dy = 0;
                                                        }
                                                } else if(event.getAction() != 2) {
                                                        dx *= 20;
                                                        dy *= 20;
                                                }

                                                int[] position = new int[2];
                                                // An animated drag moves the drag point by minus the
                                                // step. The new centre is the current centre plus
                                                // the world offset between the press point and the
                                                // drag point, so the map follows the finger.
                                                if(this.request.isAnimated() && event.getAction() == 2) {
                                                        // A step that would leave dragY at 0 or less is
                                                        // refused and the event is not consumed.
                                                        if(this.dragY - dy <= 0) {
                                                                return false;
                                                        }

                                                        this.dragX -= dx;
                                                        this.dragY -= dy;
                                                        position[0] = this.getViewWidth() >> 1;
                                                        position[1] = this.getViewHeight() >> 1;
                                                        this.transform.screenToWorld(position, this.request.isAnimated());
                                                        int x = MercatorProjection.yToLatitude(position[0]);
                                                        int y = MercatorProjection.xToLongitude(position[1]);
                                                        this.transform.worldToScreen(position, 0, this.request.isAnimated());
                                                        position[0] = this.pressX;
                                                        position[1] = this.pressY;
                                                        this.transform.screenToWorld(position, this.request.isAnimated());
                                                        int oldX = MercatorProjection.yToLatitude(position[0]);
                                                        int oldY = MercatorProjection.xToLongitude(position[1]);
                                                        this.transform.worldToScreen(position, 0, this.request.isAnimated());
                                                        position[0] = this.dragX;
                                                        position[1] = this.dragY;
                                                        this.transform.screenToWorld(position, this.request.isAnimated());
                                                        int newX = MercatorProjection.yToLatitude(position[0]);
                                                        int newY = MercatorProjection.xToLongitude(position[1]);
                                                        this.transform.worldToScreen(position, 0, this.request.isAnimated());
                                                        position[0] = x + (oldX - newX);
                                                        position[1] = y + (oldY - newY);
                                                } else {
                                                        // Otherwise viewX/viewY move by the step and are
                                                        // unprojected to give the new centre.
                                                        this.viewX += dx;
                                                        this.viewY += dy;
                                                        position[0] = this.viewX;
                                                        position[1] = this.viewY;
                                                        this.transform.screenToWorld(position, animated);
                                                        position[0] = MercatorProjection.yToLatitude(position[0]);
                                                        position[1] = MercatorProjection.xToLongitude(position[1]);
                                                }

                                                // The move applies only while the first coordinate
                                                // stays within 1547814..32006618. Outside that range
                                                // the centre is unchanged, but the event is still
                                                // consumed and a copy sent below.
                                                if(position[0] >= 1547814 && position[0] <= 32006618) {
                                                        int newX = position[0];
                                                        int newY = position[1];
                                                        this.request.setMode(10);
                                                        // Key pans turn on free move; drags set
                                                        // dragSuppressed from touchCrosshair instead.
                                                        if(event.getAction() != 2) {
                                                                this.request.setFreeMove(true);
                                                        } else {
                                                                this.dragSuppressed = Settings.touchCrosshair;
                                                        }

                                                        this.request.setMoved(true);
                                                        this.request.setCenterX(newX);
                                                        this.request.setCenterY(newY);
                                                } else {
                                                        dy = 0;
                                                }

                                                passOn = false;
                                        }

                                        if(passOn) {
                                                int action = event.getAction();
                                                char lowerChar = Character.toLowerCase(event.getChar());
                                                int[] digits = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9};

                                                for(int i = 0; i < digits.length; ++i) {
                                                        if(lowerChar == digits[i]) {
                                                                return true;
                                                        }
                                                }

                                                // previousKey or '1' steps the level down through
                                                // stop; nextKey or '3' steps it up through release.
                                                // Both consume the event.
                                                if(Character.toLowerCase(event.getChar()) == Character.toLowerCase(this.previousKey) || Character.toLowerCase(event.getChar()) == Character.toLowerCase('1')) {
                                                        this.stop();
                                                        return true;
                                                }

                                                if(Character.toLowerCase(event.getChar()) == Character.toLowerCase(this.nextKey) || Character.toLowerCase(event.getChar()) == Character.toLowerCase('3')) {
                                                        this.release();
                                                        return true;
                                                }

                                                // On type 2 events, isFlagSet rotates an animated
                                                // request by +5 degrees and isOptionSet by -5, both
                                                // modulo 360. Java's % keeps the sign, so stepping
                                                // back from 0 gives -5 rather than 355. Non-animated
                                                // requests leave the event unhandled.
                                                if(event.getType() == 2 && this.config.isFlagSet(action)) {
                                                        if(animated) {
                                                                this.request.setRotation((this.request.getRotation() + 5) % 360);
                                                                passOn = false;
                                                        } else {
                                                                passOn = true;
                                                        }
                                                } else if(event.getType() == 2 && this.config.isOptionSet(action)) {
                                                        if(animated) {
                                                                this.request.setRotation((this.request.getRotation() - 5) % 360);
                                                                passOn = false;
                                                        } else {
                                                                passOn = true;
                                                        }
                                                } else {
                                                        passOn = true;
                                                }
                                        } else {
                                                // A consumed move activates the scroller when the
                                                // request is not active.
                                                if((this.request == null || !this.request.isActive()) && this.scroller != null) {
                                                        this.scroller.activate();
                                                }

                                                // For a non-animated, unlocked, non-enabled request
                                                // the step is added to the pan, the board is forced
                                                // to re-render, and a dirty region is described by
                                                // four corner points.
                                                if(!animated && !this.isActive() && !this.request.isEnabled()) {
                                                        this.panX += dx;
                                                        this.panY += dy;
                                                        this.dirty = false;
                                                        // Only the strip uncovered by the pan has to be redrawn.
                                                        if(this.panX == 0) {
                                                                // Example: panY 20 on a 240x320 view gives edge 300
                                                                // and the region (0,300)-(240,320). The edge is
                                                                // clamped at 0 when the pan exceeds the height.
                                                                if(this.panY > 0) {
                                                                        int edge = this.getViewHeight() - this.panY;
                                                                        if(edge < 0) {
                                                                                edge = 0;
                                                                        }

                                                                        dirtyRegion = new int[][]{{0, edge}, {this.getViewWidth(), edge}, {this.getViewWidth(), this.getViewHeight()}, {0, this.getViewHeight()}};
                                                                } else {
                                                                        int edge = -this.panY;
                                                                        if(edge > this.getViewHeight()) {
                                                                                edge = this.getViewHeight();
                                                                        }

                                                                        dirtyRegion = new int[][]{{0, 0}, {this.getViewWidth(), 0}, {this.getViewWidth(), edge}, {0, edge}};
                                                                }
                                                        } else if(this.panY == 0) {
                                                                if(this.panX > 0) {
                                                                        int edge = this.getViewWidth() - this.panX;
                                                                        if(edge < 0) {
                                                                                edge = 0;
                                                                        }

                                                                        dirtyRegion = new int[][]{{edge, 0}, {this.getViewWidth(), 0}, {this.getViewWidth(), this.getViewHeight()}, {edge, this.getViewHeight()}};
                                                                } else {
                                                                        int edge = -this.panX;
                                                                        if(edge > this.getViewWidth()) {
                                                                                edge = this.getViewWidth();
                                                                        }

                                                                        dirtyRegion = new int[][]{{0, 0}, {edge, 0}, {edge, this.getViewHeight()}, {0, this.getViewHeight()}};
                                                                }
                                                        }
                                                }
                                        }

                                        // A consumed move marks the request changed and sends a
                                        // copy to the session. The dirty region is attached only
                                        // when that copy is not enabled, and a drag also hides the
                                        // marker.
                                        if(!passOn) {
                                                this.request.setChanged(true);
                                                GameConfig copy = this.request.copy();
                                                if(!copy.isEnabled()) {
                                                        copy.setDirtyRegion(dirtyRegion);
                                                }

                                                this.session.applyState(copy, true, false, false);
                                                if(event.getAction() == 2) {
                                                        this.hideOverlay();
                                                }
                                        }

                                        return !passOn;
                                }
                        } else {
                                return false;
                        }
                }
        }

        @Override
        public int getWidth6() {
                // Projector count, or 0 before the projector exists.
                return this.transform != null?this.transform.getCount():0;
        }

        @Override
        public int resolveIndex(boolean routeActive) {
                // Zoom value for the current level, from the zoom tables.
                return this.zoomModel.zoomForLevel(this.level);
        }

        @Override
        public void setHeight(int orientation) {
                // Sent to both the session buffer and the projector so they agree.
                this.session.getBuffer().setTotal(orientation);
                this.transform.setTotal(orientation);
        }

        /**
         * On a press (action 1) it records the point, then checks in order the zoom arrows,
         * hovering over the selected callout, and in touch game mode the callout rectangles and
         * renderer bounds. A hit becomes a key event for the form's listener. A drag (action 2)
         * not taken by its press becomes a pan through handleInput. A release (action 3) fires
         * deferred arrow taps and the callout action.
         */
        public boolean handlePointer(Event event) {
                int viewWidth = this.getViewWidth();
                int eventX = event.getX();
                int eventY = event.getY();
                int maxLevel = ZoomTables.levels.length - 1;
                int minLevel;
                if(this.scroller != null) {
                        minLevel = this.scroller.getMinLevel();
                        maxLevel = this.scroller.getMaxLevel();
                } else {
                        minLevel = 0;
                }

                if(event.getAction() == 1) {
                        this.pressX = event.getX();
                        this.pressY = event.getY();
                        this.dragX = this.pressX;
                        this.dragY = this.pressY;
                        this.pointerMoved = false;
                        this.hovering = false;
                        // An arrow tap acts at once, or with actOnRelease only highlights the
                        // arrow area until the release.
                        if(this.level > minLevel && eventX - this.offsetX <= this.arrowWidth + 5 && eventY - this.offsetY <= this.arrowHeight) {
                                this.pointerMoved = true;
                                if(Settings.actOnRelease) {
                                        this.setOverlayArea(new int[]{0, 0, this.arrowWidth + 5, this.arrowHeight});
                                } else {
                                        this.stop();
                                }

                                return true;
                        }

                        if(this.level < maxLevel && eventX - this.offsetX >= viewWidth - this.arrowWidth - 5 && eventY - this.offsetY <= this.arrowHeight) {
                                this.pointerMoved = true;
                                if(Settings.actOnRelease) {
                                        this.setOverlayArea(new int[]{viewWidth - this.arrowWidth - 5, 0, viewWidth, this.arrowHeight});
                                } else {
                                        this.release();
                                }

                                return true;
                        }

                        if(Settings.calloutOnRelease && this.isInputActive() && Settings.touchScreen && this.selected instanceof ConfigSource) {
                                int[] pos = this.selected.getScreenPosition();
                                int posX = pos[0];
                                int posY = pos[1];
                                if(this.dragX > posX - 30 && this.dragY > posY - 30 && this.dragX < posX + 30 && this.dragY < posY + 30) {
                                        this.hovering = true;
                                }
                        }

                        if(this.request != null && this.request.isGameActive() && Settings.touchScreen) {
                                // Finds the nearest slot rectangle by squared centre distance. -2
                                // means none; -1 means the kind 2 callout, which wins only when
                                // strictly nearer than every slot.
                                int bestDistance = Integer.MAX_VALUE;
                                int bestIndex = -2;
                                for(int i = 0; i < this.hitRects2.length; ++i) {
                                        if(this.hitRects2[i] != null) {
                                                // The centre averages opposite edges with a shift.
                                                // Example: left 100 and right 140 give 120.
                                                int cx = this.hitRects2[i][0] + this.hitRects2[i][2] >> 1;
                                                int cy = this.hitRects2[i][1] + this.hitRects2[i][3] >> 1;
                                                int hw = this.hitRects2[i][2] - this.hitRects2[i][0] >> 1;
                                                int dist = (cx - this.dragX) * (cx - this.dragX) + (cy - this.dragY) * (cy - this.dragY);
                                                if(dist < bestDistance) {
                                                        bestDistance = dist;
                                                        bestIndex = i;
                                                }
                                        }
                                }

                                if(this.hitRect != null) {
                                        int cx = this.hitRect[0] + this.hitRect[2] >> 1;
                                        int cy = this.hitRect[1] + this.hitRect[3] >> 1;
                                        int hw = this.hitRect[2] - this.hitRect[0] >> 1;
                                        int distance = (cx - this.dragX) * (cx - this.dragX) + (cy - this.dragY) * (cy - this.dragY);
                                        if(distance < bestDistance) {
                                                bestIndex = -1;
                                        }
                                }

                                boolean inside = false;
                                // Only the nearest rectangle is tested for containment, edges
                                // included.
                                if(-2 != bestIndex) {
                                        int cx;
                                        int cy;
                                        int hw;
                                        int hh;
                                        if(-1 == bestIndex) {
                                                cx = this.hitRect[0] + this.hitRect[2] >> 1;
                                                cy = this.hitRect[1] + this.hitRect[3] >> 1;
                                                hw = this.hitRect[2] - this.hitRect[0] >> 1;
                                                hh = this.hitRect[3] - this.hitRect[1] >> 1;
                                                inside = this.dragX <= cx + hw && this.dragX >= cx - hw && this.dragY <= cy + hh && this.dragY >= cy - hh;
                                        } else if(this.hitRects2[bestIndex] != null) {
                                                cx = this.hitRects2[bestIndex][0] + this.hitRects2[bestIndex][2] >> 1;
                                                cy = this.hitRects2[bestIndex][1] + this.hitRects2[bestIndex][3] >> 1;
                                                hw = this.hitRects2[bestIndex][2] - this.hitRects2[bestIndex][0] >> 1;
                                                hh = this.hitRects2[bestIndex][3] - this.hitRects2[bestIndex][1] >> 1;
                                                inside = this.dragX <= cx + hw && this.dragX >= cx - hw && this.dragY <= cy + hh && this.dragY >= cy - hh;
                                        }
                                }

                                if(bestIndex != -2 && inside && this.overlay != null && this.overlay instanceof GameState) {
                                        FormScreen form = (FormScreen)((GameState)this.overlay).getParent();
                                        InputEventHandler listener = form.getListener();
                                        // Slot i is sent as number key getFirstNumberKey()+i. The
                                        // rectangles are cleared until applyStaticLayer fills them
                                        // again.
                                        if(listener != null && bestIndex > -1) {
                                                Event slotEvent = ((AppContext2)this.assets).createEvent(2, this.assets.getFirstNumberKey() + bestIndex, 0, form);
                                                this.hitRects2 = new int[9][];
                                                this.hitRect = null;
                                                this.pointerMoved = true;
                                                return listener.handleEvent(slotEvent);
                                        }

                                        if(listener != null && bestIndex == -1) {
                                                // A hit on the kind 2 callout sends the callout
                                                // command instead of a number key.
                                                Event calloutEvent = ((AppContext2)this.assets).createEvent(2, this.assets.getCalloutCommand(), 0, form);
                                                this.hitRects2 = new int[9][];
                                                this.hitRect = null;
                                                this.pointerMoved = true;
                                                return listener.handleEvent(calloutEvent);
                                        }
                                }

                                // Renderer bounds are {slot, left, top, right, bottom}. A tap
                                // inside them sends slot-1 as a number key when that is at least
                                // 0.
                                int left = this.renderer.getBounds()[1];
                                int top = this.renderer.getBounds()[2];
                                int right = this.renderer.getBounds()[3];
                                int bottom = this.renderer.getBounds()[4];
                                if(this.dragX <= right && this.dragX >= left && this.dragY <= bottom && this.dragY >= top) {
                                        int slot = this.renderer.getBounds()[0] - 1;
                                        if(this.overlay != null && this.overlay instanceof GameState) {
                                                FormScreen form = (FormScreen)((GameState)this.overlay).getParent();
                                                InputEventHandler listener = form.getListener();
                                                if(listener != null && slot > -1) {
                                                        Event slotEvent = ((AppContext2)this.assets).createEvent(2, this.assets.getFirstNumberKey() + slot, 0, form);
                                                        this.hitRects2 = new int[9][];
                                                        this.hitRect = null;
                                                        this.pointerMoved = true;
                                                        return listener.handleEvent(slotEvent);
                                                }
                                        }
                                }
                        } else if(!Settings.calloutOnRelease && this.isInputActive() && Settings.touchScreen && this.selected instanceof ConfigSource) {
                                int[] pos = this.selected.getScreenPosition();
                                int posX = pos[0];
                                int posY = pos[1];
                                if(this.dragX > posX - 25 && this.dragY > posY - 25 && this.dragX < posX + 25 && this.dragY < posY + 25 && this.overlay != null && this.overlay instanceof GameState) {
                                        FormScreen form = (FormScreen)((GameState)this.overlay).getParent();
                                        InputEventHandler listener = form.getListener();
                                        if(listener != null) {
                                                return listener.handleEvent(((AppContext2)this.assets).createEvent(2, this.assets.getActionKey(), 0, form));
                                        }
                                }
                        }
                }

                boolean consumed;
                // A drag pans only when its press was not taken by an arrow, hit or hover, and
                // when the drag carries a nonzero vector.
                if(event.getAction() == 2 && !this.pointerMoved && !this.hovering && (event.getX() != 0 || event.getY() != 0)) {
                        // A drag is handled as a pan key event.
                        event.setType(2);
                        event.setAction(2);
                        event.setKeyCode(this.assets.getDownKey());
                        consumed = this.handleInput(event);
                } else {
                        // On release the press flags are cleared, a deferred arrow tap acts, and a
                        // release within 30 px of the selected ConfigSource sends the action key.
                        if(event.getAction() == 3) {
                                this.pointerMoved = false;
                                this.hovering = false;
                                if(Settings.actOnRelease) {
                                        this.setOverlayArea((int[])null);
                                        if(this.level > minLevel && eventX - this.offsetX <= this.arrowWidth + 5 && eventY - this.offsetY <= this.arrowHeight) {
                                                this.stop();
                                                return true;
                                        }

                                        if(this.level < maxLevel && eventX - this.offsetX >= viewWidth - this.arrowWidth - 5 && eventY - this.offsetY <= this.arrowHeight) {
                                                this.release();
                                                return true;
                                        }
                                }

                                if(Settings.calloutOnRelease && this.isInputActive() && Settings.touchScreen && this.selected instanceof ConfigSource) {
                                        int[] pos = this.selected.getScreenPosition();
                                        int posX = pos[0];
                                        int posY = pos[1];
                                        if(this.dragX > posX - 30 && this.dragY > posY - 30 && this.dragX < posX + 30 && this.dragY < posY + 30 && this.overlay != null && this.overlay instanceof GameState) {
                                                FormScreen form = (FormScreen)((GameState)this.overlay).getParent();
                                                InputEventHandler listener = form.getListener();
                                                if(listener != null) {
                                                        return listener.handleEvent(((AppContext2)this.assets).createEvent(2, this.assets.getActionKey(), 0, form));
                                                }
                                        }
                                }
                        }

                        consumed = false;
                }

                return consumed;
        }

        @Override
        public int getHeight6() {
                return this.transform != null?this.transform.getTotal():0;
        }

        @Override
        public void setVisible(boolean visible) {
                this.arrowsEnabled = visible;
        }

        @Override
        public ViewHandler getPage() {
                return this.renderer;
        }

        @Override
        public void setSelected(boolean selected) {
                // dragging follows the flag; clearing it also resets the marker to
                // Integer.MIN_VALUE.
                this.dragging = selected;
                if(!selected) {
                        this.baseX = Integer.MIN_VALUE;
                        this.baseY = Integer.MIN_VALUE;
                        this.markerX = Integer.MIN_VALUE;
                        this.markerY = Integer.MIN_VALUE;
                }

        }

        @Override
        public void reset() {
                // Returns the view to its empty state: start empties the scene vectors, request
                // and previousState are cleared, all three images are released and the overlay is
                // reset. With request null, isInputActive is false and stop and release do nothing
                // until the next setLayer.
                synchronized(this.stateLock) {
                        this.start();
                        this.dirty = false;
                        this.blinkOn = false;
                        this.suppressRender = false;
                        this.showHint = false;
                        this.request = null;
                        this.gridHeight = 0;
                        this.message = "";
                        this.bonusLevel = 0;
                        this.badgeCount = 0;
                        this.arrowsEnabled = this.defaultArrowsEnabled;
                        if(this.boardImage != null) {
                                this.boardImage.release();
                        }

                        this.boardImage = null;
                        if(this.dynamicImage != null) {
                                this.dynamicImage.release();
                        }

                        this.dynamicImage = null;
                        this.selected = null;
                        this.previousState = null;
                        if(this.backgroundImage != null) {
                                this.backgroundImage.release();
                        }

                        this.backgroundImage = null;
                        if(this.overlay != null) {
                                this.overlay.reset();
                        }

                        this.baseX = Integer.MIN_VALUE;
                        this.baseY = Integer.MIN_VALUE;
                        this.markerX = Integer.MIN_VALUE;
                        this.markerY = Integer.MIN_VALUE;
                }
        }

        @Override
        public boolean isReady() {
                return this.showHint;
        }

        @Override
        public Object getData() {
                return this.renderLock;
        }

        @Override
        public boolean isActive() {
                synchronized(this.stateLock) {
                        // The locked state: the static inputLocked flag is set, the request is
                        // neither animated nor rotated, and the session is not running.
                        return inputLocked && !this.request.isAnimated() && this.request.getRotation() == 0 && !this.session.isRunning();
                }
        }

        @Override
        public void start() {
                // Empties all four scene vectors, applying the codec style to their items first.
                synchronized(this.stateLock) {
                        this.applyCodec(this.elements);
                        this.applyCodec(this.dynamicElements);
                        this.applyCodec(this.staticElements);
                        this.applyCodec(this.topElements);
                }
        }

        @Override
        public void stop() {
                long now = System.currentTimeMillis();
                if(now - this.lastActionTime >= Settings.zoomRepeatDelay) {
                        // The time is stamped before the request check, so a call without a
                        // request still starts a new wait.
                        this.lastActionTime = now;
                        synchronized(this.stateLock) {
                                GameConfig target = this.request;
                                if(target != null) {
                                        --this.level;
                                        int minLevel = 0;
                                        if(this.scroller != null) {
                                                minLevel = this.scroller.getMinLevel();
                                        }

                                        if(this.level < minLevel) {
                                                this.level = minLevel;
                                        } else {
                                                if(this.scroller != null) {
                                                        this.scroller.setLevel(this.level);
                                                }

                                                if(target.isActive()) {
                                                        if(this.scroller != null) {
                                                                this.scroller.deactivate();
                                                        }

                                                        this.session.cancelPending();
                                                }

                                                target.setScaleValue(this.zoomModel.zoomForLevel(this.level));
                                                target.setChanged(true);
                                                this.request = target;
                                                // In the locked state pans move the projector offset
                                                // rather than the centre, so the centre is
                                                // re-derived from the view before recording.
                                                if(this.isActive()) {
                                                        this.centerSelection();
                                                }

                                                this.session.addRecord(target.copy(), true);
                                        }
                                }
                        }
                }
        }

        @Override
        public void release() {
                long now = System.currentTimeMillis();
                if(now - this.lastActionTime >= Settings.zoomRepeatDelay) {
                        this.lastActionTime = now;
                        synchronized(this.stateLock) {
                                GameConfig target = this.request;
                                if(target != null) {
                                        ++this.level;
                                        int maxLevel = ZoomTables.levels.length - 1;
                                        if(this.scroller != null) {
                                                maxLevel = this.scroller.getMaxLevel();
                                        }

                                        if(this.level > maxLevel) {
                                                this.level = maxLevel;
                                        } else {
                                                if(this.scroller != null) {
                                                        this.scroller.setLevel(this.level);
                                                }

                                                if(target.isActive()) {
                                                        if(this.scroller != null) {
                                                                this.scroller.deactivate();
                                                        }

                                                        this.session.cancelPending();
                                                }

                                                target.setScaleValue(this.zoomModel.zoomForLevel(this.level));
                                                target.setChanged(true);
                                                this.request = target;
                                                if(this.isActive()) {
                                                        this.centerSelection();
                                                }

                                                this.session.addRecord(target.copy(), true);
                                        }
                                }
                        }
                }

        }

        @Override
        public int getWidth() {
                // This returns the request's centre latitude, or Integer.MIN_VALUE without a request.
                synchronized(this.stateLock) {
                        int value;
                        if(this.request != null) {
                                value = this.request.getFrame();
                        } else {
                                value = Integer.MIN_VALUE;
                        }

                        return value;
                }
        }

        @Override
        public int getHeight() {
                synchronized(this.stateLock) {
                        int value;
                        if(this.request != null) {
                                value = this.request.getRotation();
                        } else {
                                value = 0;
                        }

                        return value;
                }
        }

        @Override
        public int getX() {
                // This returns the request's centre longitude, or Integer.MIN_VALUE without a request.
                synchronized(this.stateLock) {
                        int value;
                        if(this.request != null) {
                                value = this.request.getX();
                        } else {
                                value = Integer.MIN_VALUE;
                        }

                        return value;
                }
        }

        @Override
        public int getY() {
                // Read under stateLock so it sees level as the zoom steps leave it.
                synchronized(this.stateLock) {
                        return this.level;
                }
        }

        @Override
        public Settings getStyle() {
                // The callout selected in the last frame, or null.
                return this.selected;
        }

        @Override
        public boolean isEmpty() {
                // Reports the dragging flag set by setSelected.
                return this.dragging;
        }

        /** Key events and pointer events both go through handleInput. */
        @Override
        public boolean handleEvent(TextCursor event) {
                return this.handleInput(event);
        }

        @Override
        public int getMode() {
                return this.mode;
        }

        @Override
        public void setMode(int modeBits) {
                this.mode = modeBits;
        }

        /** The focused action, as set by setFocus. */
        @Override
        public int getIndex() {
                return this.focus;
        }

        @Override
        public void setFocus(int actionIndex) {
                this.focus = actionIndex;
        }

        /** In the locked state zooming does this itself (stop/release). */
        @Override
        public void updateCenter() {
                synchronized(this.stateLock) {
                        this.centerSelection();
                }
        }

        /** In marker mode the map's symbols place the marker instead of being drawn (see loadScene). */
        public boolean isCursorActive() {
                return Settings.markerMode;
        }

        /** Puts the marker at a screen point, as a marker symbol does in loadScene. */
        public void moveTo(int x, int y, boolean animate) {
                // Sets base and marker together under stateLock. When draw shifts the board, it
                // recomputes the marker as base plus the pan.
                synchronized(this.stateLock) {
                        this.baseX = x;
                        this.baseY = y;
                        this.markerX = x;
                        this.markerY = y;
                }
        }
}
