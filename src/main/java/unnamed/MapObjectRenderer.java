package unnamed;

import android.graphics.Typeface;

import java.util.Vector;

public class MapObjectRenderer implements ViewHandler {

    /**
     * Image ids for the shields in drawGlyph, loaded into digitFonts in this order. Index = (digit
     * count - 1) * 3 + variant, so 1 to 3 digits times 3 variants fills indexes 0..8.
     */
    public static int[] digitFontIds = { 271, 272, 273, 274, 275, 276, 277, 278, 279 };

    /**
     * Slots outside 1..5 return null, and the caller then draws no icon.
     */
    private RenderTarget iconForSlot(int slot) {
        RenderTarget ret = null;
        switch (slot) {
            case 1: ret = iconSlot1; break;
            case 2: ret = iconSlot2; break;
            case 3: ret = iconSlot3; break;
            case 4: ret = iconSlot4; break;
            case 5: ret = iconSlot5; break;
        }
        return ret;
    }

    /**
     * Draws altCodes with a colour picked from ranges of getCode(): above 200, 121..200, 1..120,
     * and 0 or below. When highlighted, the colour is -1 at width 6 in place of 3. Both paths add
     * the altCodes length to LineRenderer.lineCount only when altCodes is non-null.
     */
    private void drawText(ShortCodec label, RenderSink sink, boolean highlighted) {
        int color = 0;
        short code = label.getCode();
        if (code > 200) color = -16711936;
        else if (code > 120) color = -26368;
        else if (code > 0) color = -65536;
        else color = -16711936;
        if (highlighted) {
            if (label.getAltCodes() != null)
                LineRenderer.lineCount += label.getAltCodes().length;
            sink.setColor(-1);
            sink.drawCodes(label.getAltCodes(), 3 + 3, projection);
        } else {
            if (label.getAltCodes() != null)
                LineRenderer.lineCount += label.getAltCodes().length;
            sink.setColor(color);
            sink.drawCodes(label.getAltCodes(), 3, projection);
        }
    }

    /**
     * Picks a colour, then draws int points with the object's second to fifth values. Flag 3 of a
     * supported set draws nothing. Other supported flags draw only in the outline pass, as a
     * non-outline line.
     */
    private void drawSpriteInts(ConfigState2 object, boolean outline, RenderSink sink, int zoom, int[] points, int count) {
        palette.getCapacity();
        if (object.isEnabled()) {
            if (outline)
                sink.setColor(palette.getCapacity());
            else
                sink.setColor(palette.getBaseSize());
            tileRenderer.drawThickPolyline(count, sink, outline, points, object.getSecondValue(), object.getThirdValue(), object.getFourthValue(), object.getFifthValue(), true);
        } else {
            byte flags = object.getFlags();
            if (flags == 1) {
                if (outline)
                    sink.setColor(palette.getCapacity());
                else
                    sink.setColor(palette.getCapacityByte(flags, zoom));
                tileRenderer.drawThickPolyline(count, sink, outline, points, object.getSecondValue(), object.getThirdValue(), object.getFourthValue(), object.getFifthValue(), true);
            } else if (palette.isSupported(flags)) {
                if (flags != 3) {
                    if (outline) {
                        // The cast requires a RenderState. A failed cast is swallowed by
                        // drawObjectDetailed.
                        if (((RenderState) object).isClosed())
                            sink.setColor(palette.getDensity());
                        else
                            sink.setColor(palette.getCapacityByte(flags, zoom));
                        tileRenderer.drawThickPolyline(count, sink, false, points, object.getSecondValue(), object.getThirdValue(), object.getFourthValue(), object.getFifthValue(), true);
                    }
                }
            } else {
                if (outline)
                    sink.setColor(palette.getCapacity());
                else
                    sink.setColor(palette.getOffsetByte(object.getFlags(), zoom));
                tileRenderer.drawThickPolyline(count, sink, outline, points, object.getSecondValue(), object.getThirdValue(), object.getFourthValue(), object.getFifthValue(), true);
            }
        }
    }

    /**
     * Same colour rules as drawSpriteInts, but with short points. An enabled object's int
     * positions, when present, replace the short points, while the passed count is kept.
     */
    private void drawSpriteShorts(ConfigState2 object, boolean outline, RenderSink sink, int zoom, short[] points, int count) {
        palette.getCapacity();
        if (object.isEnabled()) {
            if (outline)
                sink.setColor(palette.getCapacity());
            else
                sink.setColor(palette.getBaseSize());
            if (((OptionRecord) object).positions != null)
                tileRenderer.drawThickPolyline(count, sink, outline, ((OptionRecord) object).positions, object.getSecondValue(), object.getThirdValue(), object.getFourthValue(), object.getFifthValue(), true);
            else
                tileRenderer.drawThickPolylineShort(count, sink, outline, points, projection, object.getSecondValue(), object.getThirdValue(), object.getFourthValue(), object.getFifthValue(), true);
        } else {
            byte flags = object.getFlags();
            if (flags == 1) {
                if (outline)
                    sink.setColor(palette.getCapacity());
                else
                    sink.setColor(palette.getCapacityByte(flags, zoom));
                tileRenderer.drawThickPolylineShort(count, sink, outline, points, projection, object.getSecondValue(), object.getThirdValue(), object.getFourthValue(), object.getFifthValue(), true);
            } else if (palette.isSupported(flags)) {
                if (flags != 3) {
                    if (outline) {
                        int lineColor = palette.getCapacityByte(flags, zoom);
                        if (((RenderState) object).isClosed())
                            sink.setColor(palette.getDensity());
                        else
                            sink.setColor(lineColor);
                        tileRenderer.drawThickPolylineShort(count, sink, outline, points, projection, object.getSecondValue(), object.getThirdValue(), object.getFourthValue(), object.getFifthValue(), true);
                    }
                }
            } else {
                if (outline)
                    sink.setColor(palette.getCapacity());
                else
                    sink.setColor(palette.getOffsetByte(object.getFlags(), zoom));
                tileRenderer.drawThickPolylineShort(count, sink, outline, points, projection, object.getSecondValue(), object.getThirdValue(), object.getFourthValue(), object.getFifthValue(), true);
            }
        }
    }

    /**
     * Needs at least two points. Decode selector 0 gives x and 1 gives y. A first value of -1111
     * adds a 7x7 cross at the end point.
     */
    private void drawSelection(RenderSink viewport, ConfigState2 object) {
        short[] points = object.getShorts();
        int startX = projection.decodeInt(points[0], (byte) 0);
        int startY = projection.decodeInt(points[0], (byte) 1);
        int endX = projection.decodeInt(points[1], (byte) 0);
        int endY = projection.decodeInt(points[1], (byte) 1);
        viewport.setColor(16711680);
        viewport.drawLine(startX, startY, endX, endY);
        if (object.getFirstValue() == -1111) {
            // cross at the end point
            viewport.drawLine(endX - 3, endY - 3, endX + 3, endY + 3);
            viewport.drawLine(endX - 3, endY + 3, endX + 3, endY - 3);
        }
    }

    /**
     * Badge types 1..3 each load a different image. Any other type, or a load that throws, draws
     * nothing.
     */
    private void drawBadge(ConfigSource source, RenderSink sink) {
        RenderTarget icon = null;
        try {
            byte type = source.getTier();
            if (type == 1)
                icon = resources.loadImage(243, 0, localizer);
            else if (type == 2)
                icon = resources.loadImage(242, 0, localizer);
            else if (type == 3)
                icon = resources.loadImage(241, 0, localizer);
        } catch (Throwable ignored) {
        }
        if (icon != null)
            sink.drawImage(icon, source.getExtra()[0], source.getExtra()[1], resources.getHorizontalCenter() | resources.getVerticalCenter());
    }

    /**
     * Scale bar for a Navigable. getHeight() selects the unit table: 0 picks the metric steps and
     * factor, any other value the imperial ones. The bar shows the largest table step below the
     * computed span, scaled to pixels.
     */
    public void drawScaleBar(Navigable view, RenderSink sink) {
        int units = view.getHeight();
        int span = 0;
        if (units == 0)
            span = (int) ((long) view.getWidth() * scaleFactors[0] >> 13);
        else
            span = (int) ((long) view.getWidth() * scaleFactors[1] >> 13);
        int step = 10;
        int stepCount = 0;
        if (units == 0)
            stepCount = metricScaleSteps.length;
        else
            stepCount = imperialScaleSteps.length;
        // Takes the entry just before the first one that exceeds span. With span 1113 the first
        // larger entry is 2000, so step becomes 1000. If span is below 20 or no entry exceeds it,
        // step keeps its starting value of 10.
        for (int index = 1; index < stepCount; index++) {
            if (units == 0) {
                if (span < metricScaleSteps[index]) {
                    step = metricScaleSteps[index - 1];
                    break;
                }
            } else {
                if (span < imperialScaleSteps[index]) {
                    step = imperialScaleSteps[index - 1];
                    break;
                }
            }
        }
        // span must be nonzero, or this division throws. With orientation 100, step 1000 and span
        // 1113, the bar is 100 * 1000 / 1113 = 89 pixels.
        int barLength = view.getOrientation() * step / span;
        String label = null;
        if (units == 0) {
            // Metric steps above 500 are shown divided by 1000 with string 800, so step 1000 reads
            // as "1". Smaller steps are shown as they are with string 802.
            if (step > 500)
                label = "" + (step / 1000) + " " + localizer.getString(800);
            else
                label = "" + step + " " + localizer.getString(802);
        } else {
            // Imperial steps of 5280 or more are divided by 5280, truncating, so 10560 reads as
            // "2". 2640 is special-cased as "0.5". All other steps are shown raw with string 803.
            if (step >= 5280)
                label = "" + (step / 5280) + " " + localizer.getString(801);
            else if (step == 2640)
                label = "0.5 " + localizer.getString(801);
            else
                label = "" + step + " " + localizer.getString(803);
        }
        // The bar sits 7 pixels above view.getY(). When enabled2 is set outside debug mode, it
        // moves up by the height of image 308 as well.
        int baseY = view.getY() - 7;
        TextMetrics font = resources.loadFont(5);
        int startX = 0;
        int endX = 0;
        int offsetX = 15;
        if (view.isEnabled2()) {
            if (!Config.debugMode) {
                RenderTarget logo = resources.loadImage(308, 0, localizer);
                if (logo != null)
                    baseY -= logo.getHeight();
            } else {
                // In debug mode the bar and its label are centred across getX(). The 3 is the gap
                // between bar and label, also used at 214. Otherwise the bar starts 15 pixels in.
                offsetX = (view.getX() - barLength - font.stringWidth(label) - 3) / 2;
            }
        }
        startX = offsetX;
        endX = startX + barLength;
        sink.setColor(0);
        // Two end ticks 3 pixels tall and a baseline two pixels thick. The label goes to the
        // right, its top at baseY minus the font ascent.
        sink.drawLine(startX, baseY - 3, startX, baseY);
        sink.drawLine(endX, baseY - 3, endX, baseY);
        sink.drawLine(startX, baseY, endX, baseY);
        sink.drawLine(startX, baseY + 1, endX, baseY + 1);
        sink.setFont(font);
        sink.drawString(label, endX + 3, baseY - font.getAscent(), resources.getLeftAnchor() | resources.getTopAnchor());
    }

    /**
     * resources and localizer must be assigned before reset(), since reset loads images through
     * them.
     */
    public MapObjectRenderer(MapRenderEngine view, ZoomTables palette, BufferOps bufferOps, Codec projection, Assets resources, DataStore localizer) {
        selectionBounds = null;
        hitBounds = new int[5];
        // One font size per label font index. drawObjectDetailed bounds-checks getFontIndex()
        // against this length.
        labelFontSizes = new int[] { 14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14 };
        ready = false;
        // iconForLabel reads row fontIndex - 2 and column symbolCode - 2.
        iconIdTable = new int[][] {
            { 287, 288, 289, 290, 291, 292 },
            { 281, 282, 283, 284, 285, 286 },
            { 293, 294, 295, 296, 297, 298 }
        };

		this.palette = palette;
		this.projection = projection;
		this.resources = resources;
		this.localizer = localizer;
		mapView = view;
		reset();
        tileRenderer = new LineRenderer(view, bufferOps);
    }

    @Override
    public void onTileSelect(RenderSink sink, int x, int y, int size) {
        tileRenderer.setBounds(sink, x, y, size);
        setSelectionBounds((int[]) null);
    }

    @Override
    public void onUnitSelect(RenderSink sink, ConfigState2 object, int zoom, boolean useSprites) {
        drawObjectDetailed(sink, object, zoom, false, useSprites);
    }

    /**
     * Draws one object by its type code. The outline flag selects a pass: outline-only types
     * return early when it is false, fill-only types when it is true. Any Throwable, such as a
     * failed cast to the concrete class or a short point array, is swallowed, and the object is
     * skipped.
     */
    public void drawObjectDetailed(RenderSink sink, ConfigState2 object, int zoom, boolean outline, boolean useSprites) {
        try {
            Vector children;
            switch (object.getType()) {
                case 12:
                    RenderState state = (RenderState) object;
                    if (!useSprites) {
                        // Without sprites a type 12 object goes through drawObjectGeometry. Its
                        // short and int point arrays are both passed, and isReady() chooses which
                        // one is used.
                        drawObjectGeometry(sink, object, state.getPalette(), state.getYs(), outline, zoom, false, state.isReady(), state.getTotal());
                    } else if (state.isReady()) {
                        drawSpriteInts(object, outline, sink, zoom, state.getIndices(), state.getSize());
                    } else {
                        drawSpriteShorts(object, outline, sink, zoom, state.getRawStrips(), state.getSize());
                    }
                    break;
                case 23:
                    if (!outline) {
                        short[] points = object.getShorts();
                        sink.setColor(16777215);
                        int maxX = tileRenderer.width - 1;
                        int maxY = tileRenderer.height - 1;
                        tileRenderer.drawThickPolylineShort(points.length, sink, false, points, projection, 0, 0, maxX, maxY, true);
                    }
                    break;
                case 18:
                    drawText((ShortCodec) object, sink, outline);
                    break;
                case 10:
                    short[] polyline = object.getShorts();
                    OptionRecord record = (OptionRecord) object;
                    // positions holds x, y pairs, so 8 ints give a count of 4. Without positions,
                    // the short array length is used as the count.
                    drawSpriteShorts(object, outline, sink, zoom, polyline, record.positions != null ? record.positions.length / 2 : polyline.length);
                    break;
                case 19:
                    if (!outline) {
                        drawBadge((ConfigSource) object, sink);
                    }
                    break;
                case 25:
                    if (outline) {
                        BufferConfig buffer = (BufferConfig) object;
                        short[] anchor = object.getShorts();
                        if (anchor != null && anchor.length > 0) {
                            int x = projection.decodeInt(anchor[0], (byte) 0);
                            int y = projection.decodeInt(anchor[0], (byte) 1);
                            if (buffer.layout != null) {
                                // With a layout image, enabled7 draws it scaled to the tile and
                                // cache sizes; otherwise it is drawn centred on the anchor.
                                // Without an image, a verbose buffer shows "Loading" instead.
                                if (buffer.enabled7) {
                                    sink.drawImageScaled(buffer.layout, x, y, buffer.tileWidth, buffer.tileHeight, buffer.cacheSize, buffer.bufferSize);
                                } else {
                                    int anchorFlags = resources.getVerticalCenter() | resources.getHorizontalCenter();
                                    sink.drawImage(buffer.layout, x, y, anchorFlags);
                                }
                            } else if (buffer.verbose) {
                                sink.setColor(10526880);
                                TextMetrics font = resources.loadFont(1);
                                // When "Loading" in font 1 is wider than cacheSize, the text falls
                                // back to the default typeface at size 16.
                                if (font.stringWidth("Loading") > buffer.cacheSize) {
                                    Typeface typeface = Typeface.create(Typeface.DEFAULT, 0);
                                    TextPaintMetrics paint = new TextPaintMetrics(typeface);
                                    paint.setTextSize(16);
                                    sink.setFont(paint);
                                } else {
                                    sink.setFont(font);
                                }
                                int textAnchor = resources.getVerticalCenter() | resources.getHorizontalCenter();
                                sink.drawString("Loading", x, y, textAnchor);
                            }
                        }
                    }
                    break;
                case 2:
                    polyline = object.getShorts();
                    drawObjectGeometry(sink, object, polyline, null, outline, zoom, true, false, -1);
                    break;
                case 9:
                    if (!outline) {
                        VectorSource group = (VectorSource) object;
                        children = group.getVector();
                        if (children != null) {
                            // A group publishes its second to fifth values as the selection
                            // bounds. Then every child is drawn in the outline pass before any
                            // child is drawn in the fill pass, so the fills cover all the
                            // outlines. A nested group is skipped in the outline pass and runs its
                            // own two passes in the fill pass.
                            setSelectionBounds(new int[] { group.getSecondValue(), group.getThirdValue(), group.getFourthValue(), group.getFifthValue() });
                            for (int index = 0; index < children.size(); index++) {
                                drawObjectDetailed(sink, (ConfigState2) children.elementAt(index), zoom, true, useSprites);
                            }

                            for (int index = 0; index < children.size(); index++) {
                                drawObjectDetailed(sink, (ConfigState2) children.elementAt(index), zoom, false, useSprites);
                            }
                        }
                    }
                    break;
                case 8:
                    if (!outline) {
                        drawLabelBox(sink, object, false);
                    }
                    break;
                case 26:
                    if (outline) {
                        TileState tile = (TileState) object;
                        if (tile.values != null) {
                            sink.drawPixels(tile.values, 0, tile.endX, tile.startY, tile.startX, tile.endX, tile.endY, true);
                        }
                    }
                    break;
                case 22:
                    if (!outline) {
                        BoundsObject bounds = (BoundsObject) object;
                        int lineColor = 8421504;
                        sink.setColor(lineColor);
                        sink.drawLine(bounds.x1, bounds.y1, bounds.x2, bounds.y2);
                        sink.drawLine(bounds.x2, bounds.y2, bounds.x4, bounds.y4);
                        sink.drawLine(bounds.x4, bounds.y4, bounds.x3, bounds.y3);
                        sink.drawLine(bounds.x3, bounds.y3, bounds.x1, bounds.y1);
                        // The outline joins corners 1, 2, 4, 3, so corners 1 and 4 are opposite
                        // each other. The centre is their midpoint. The addition binds before the
                        // shift.
                        int centerX = bounds.x1 + bounds.x4 >> 1;
                        int centerY = bounds.y1 + bounds.y4 >> 1;
                        int textColor = 10526880;
                        sink.setColor(textColor);
                        sink.setFont(resources.loadFont(1));
                        int anchor = resources.getVerticalCenter() | resources.getHorizontalCenter();
                        sink.drawString("Loading", centerX, centerY, anchor);
                    }
                    break;
                case 4:
                    if (!outline) {
                        ShortDataSource marker = (ShortDataSource) object;
                        RenderTarget icon = null;
                        switch (marker.getFlags2()) {
                            case 1:
                                icon = iconRoad;
                                break;
                            case 5:
                                icon = iconWater;
                                break;
                            case 2:
                                icon = iconTown;
                                break;
                            case 4:
                                icon = iconCity;
                                break;
                            case 3:
                                icon = iconForSlot(marker.getKind());
                                break;
                            case 0:
                                icon = iconPark;
                                break;
                        }
                        if (icon != null) {
                            short[] anchor = marker.getShorts();
                            if (anchor != null) {
                                if (anchor.length > 0) {
                                    int x = projection.decodeInt(anchor[0], (byte) 0);
                                    int y = projection.decodeInt(anchor[0], (byte) 1);
                                    // While the cursor is active, a flags2 value of 0 moves the
                                    // cursor to this point, and no icon is drawn.
                                    if (mapView != null && mapView.getRenderer().isCursorActive() && marker.getFlags2() == 0) {
                                        mapView.getRenderer().moveTo(x, y, false);
                                    } else {
                                        int anchorFlags = resources.getHorizontalCenter() | resources.getVerticalCenter();
                                        sink.drawImage(icon, x, y, anchorFlags);
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 15:
                    if (!outline) {
                        LayoutParams layout = (LayoutParams) object;
                        int x = layout.getX();
                        int y = layout.getY();
                        // fontIndex must lie in [0, labelFontSizes.length), or the label is
                        // skipped.
                        if (layout.getFontIndex() >= 0 && layout.getFontIndex() < labelFontSizes.length) {
                            TextMetrics font = resources.loadFont(labelFontSizes[layout.getFontIndex()]);
                            if (font != null) {
                                sink.setFont(font);
                                sink.setColor(-16777216);
                                String text = layout.getText();
                                byte symbol = layout.getSymbolCode();
                                if (symbol == 31) {
                                    drawGlyph(layout, sink, x, y);
                                } else if (symbol == 34) {
                                    int endX = layout.getEndX();
                                    int endY = layout.getEndY();
                                    // Integer.MAX_VALUE in either end coordinate means there is no
                                    // end point, and the line is not drawn.
                                    if (endX != Integer.MAX_VALUE && endY != Integer.MAX_VALUE) {
                                        int lineColor = 0;
                                        sink.setColor(lineColor);
                                        sink.drawLine(x, y, endX, endY);
                                    }
                                } else if (text == null || !text.equals("*")) {
                                    if (text != null) {
                                        if (text.length() == 1) {
                                            char glyph = text.charAt(0);
                                            int glyphAnchor = 0;
                                            int glyphColor = layout.getColor();
                                            sink.drawChar(glyph, x, y, glyphAnchor, glyphColor);
                                        } else if (text.length() > 1) {
                                            // numeric code point, resolved through a \\u escape
                                            try {
                                                // A longer text must be a decimal code point. It is
                                                // written as backslash-u plus at least four hex
                                                // digits, so "8364" becomes hex "20ac". Non-numeric
                                                // text throws, and nothing is drawn.
                                                int codePoint = Integer.parseInt(text);
                                                String hex = Integer.toHexString(codePoint);
                                                int hexLength = hex.length();
                                                String escape = "\\u";
                                                // The padding runs only for values below 0x1000.
                                                // Longer hex strings are left unpadded.
                                                for (int pad = 0; pad < (4 - hexLength); pad++) {
                                                    escape = escape + "0";
                                                }
                                                escape = escape + hex;
                                                escape = localizer.translate(escape);
                                                // The first character of the translated string is
                                                // drawn. An empty result throws here and is
                                                // swallowed.
                                                char translated = escape.charAt(0);
                                                int glyphAnchor = 0;
                                                int glyphColor = layout.getColor();
                                                sink.drawChar(translated, x, y, glyphAnchor, glyphColor);
                                            } catch (Exception ignored) {
                                            }
                                        }
                                    }
                                } else {
                                    RenderTarget icon = iconForLabel(layout);
                                    if (icon != null) {
                                        int anchor = resources.getVerticalCenter() | resources.getHorizontalCenter();
                                        sink.drawImage(icon, x, y, anchor);
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 20:
                    if (!outline) {
                        Settings settings = (Settings) object;
                        if (settings.getCode() == 0) {
                            int x = settings.getExtra()[0];
                            int y = settings.getExtra()[1];
                            RenderTarget icon = null;
                            if (settings.isFlag()) {
                                icon = resources.loadImage(313, 0, localizer);
                            } else {
                                icon = resources.loadImage(314, 0, localizer);
                            }
                            int anchor = resources.getHorizontalCenter() | resources.getVerticalCenter();
                            sink.drawImage(icon, x, y, anchor);
                            sink.setFont(resources.loadFont(5));
                            sink.setColor(0);
                            int textAnchor = resources.getHorizontalCenter() | resources.getVerticalCenter();
                            // The limit number is drawn 2 pixels above the icon centre. getExtra()
                            // must hold at least an x and a y.
                            sink.drawString("" + settings.getLimit2(), x, y - 2, textAnchor);
                        } else if (settings.getCode() == 2) {
                            int x = settings.getExtra()[0];
                            int y = settings.getExtra()[1];
                            RenderTarget icon = null;
                            if (settings.isFlag()) {
                                icon = resources.loadImage(656, 0, localizer);
                            } else {
                                icon = resources.loadImage(656, 0, localizer);
                            }
                            int anchor = resources.getHorizontalCenter() | resources.getVerticalCenter();
                            sink.drawImage(icon, x, y, anchor);
                        }
                    }
                    break;
                case 21:
                    if (!outline) {
                        drawScaleBar((Navigable) object, sink);
                    }
                    break;
                case 1:
                    if (!outline) {
                        drawSelection(sink, object);
                    }
                    break;
                case 3:
                    // The flag image is loaded on first use and cached. A failed load leaves the
                    // field null, so it is retried on the next draw.
                    if (iconFlag == null) {
                        iconFlag = resources.loadImage(67, 0, localizer);
                    }
                    RenderTarget flagIcon = iconFlag;
                    if (flagIcon != null) {
                        int width = tileRenderer.width;
                        int halfWidth = flagIcon.getWidth() >> 1;
                        // The icon is centred half its width and 4 pixels in from the right and
                        // bottom edges. With width 240 and an icon 20 wide, x = 240 - 4 - 10 =
                        // 226. This type draws in both passes.
                        int x = width - 4 - halfWidth;
                        int y = tileRenderer.height - 4 - (flagIcon.getHeight() >> 1);
                        int anchor = resources.getHorizontalCenter() | resources.getVerticalCenter();
                        sink.drawImage(flagIcon, x, y, anchor);
                    }
                    break;
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Draws the label in a framed box above a 4x7 pin. The box bottom is 7 pixels above the
     * anchor, level with the pin top. For text 60 wide and ascent 10, the box is 72x18 at x - 36,
     * y - 25.
     */
    public void drawLabelBox(RenderSink viewport, ConfigState2 label, boolean highlighted) {
        int x = 0;
        int y = 0;
        short[] points = label.getShorts();
        short anchor = points[0];
        x = projection.decodeInt(anchor, (byte) 0);
        y = projection.decodeInt(anchor, (byte) 1);
        TextMetrics font = resources.loadFont(5);
        int padding = 12;
        int boxWidth = font.stringWidth(label.getLabel()) + padding;
        int boxHeight = font.getAscent() + 8;
        int left = x - (boxWidth >> 1);
        int top = y - boxHeight - 7;
        int fillColor = 15790320;
        viewport.setColor(fillColor);
        viewport.fillRect(left, top, boxWidth, boxHeight);
        int borderColor = 6316128;
        viewport.setColor(borderColor);
        viewport.drawRect(left, top, boxWidth, boxHeight);
        // Frames at insets 0, 1 and 3. The text sits inside them at 5, 4.
        viewport.drawRect(left + 1, top + 1, boxWidth - 2, boxHeight - 2);
        viewport.drawRect(left + 3, top + 3, boxWidth - 6, boxHeight - 6);
        int textColor = 0;
        viewport.setColor(textColor);
        viewport.setFont(font);
        int textAnchor = resources.getLeftAnchor() | resources.getTopAnchor();
        viewport.drawString(label.getLabel(), left + 5, top + 4, textAnchor);
        int pinColor = 13684944;
        viewport.setColor(pinColor);
        int pinWidth = 4;
        int pinHeight = 7;
        viewport.fillRect(x - 2, y - 7, pinWidth, pinHeight);
        viewport.setColor(0);
        viewport.drawRect(x - 2, y - 7, 4, 7);
    }

    /**
     * Draws line geometry from either shortPoints, which are decoded through projection, or
     * intPoints with count, depending on useInts. When simple is true, only enabled objects are
     * drawn, at palette.getSize(zoom).
     */
    public void drawObjectGeometry(RenderSink sink, ConfigState2 object, short[] shortPoints, int[] intPoints, boolean outline, int zoom, boolean simple, boolean useInts, int count) {
        if (!simple) {
            byte flags = object.getFlags();
            // Flags 1..8 draw only in the outline pass. Flags 11..17 draw in both passes. Flags 23
            // and 24 draw int points only, in the outline pass. Every other flag value draws
            // nothing.
            if (flags >= 1 && flags <= 8) {
                int lineColor = palette.getWidthByte(object.getFlags(), zoom);
                if (outline) {
                    // Closed shapes take the getMaxLevel() colour in place of the per-flag line
                    // colour.
                    int color = ((RenderState) object).isClosed() ? palette.getMaxLevel() : lineColor;
                    int maxX = tileRenderer.width - 1;
                    int maxY = tileRenderer.height - 1;
                    sink.setColor(color);
                    if (useInts) {
                        tileRenderer.drawThickPolyline(count, sink, false, intPoints, 0, 0, maxX, maxY, true);
                    } else {
                        tileRenderer.drawThickPolylineShort(shortPoints.length, sink, false, shortPoints, projection, 0, 0, maxX, maxY, true);
                    }
                }
            } else if (flags >= 11 && flags <= 17) {
                int color = 0;
                int step = 0;
                if (object.isEnabled()) {
                    color = palette.getMinLevel();
                    step = palette.getSize(zoom);
                } else {
                    color = palette.getSizeByte(object.getFlags(), zoom);
                    step = palette.getStepByte(object.getFlags(), zoom);
                }
                if (outline) {
                    int outlineColor = palette.getCount();
                    sink.setColor(outlineColor);
                    // The outline is the line width plus 2, so it shows 1 pixel either side of the
                    // fill. It is drawn only when step is above 1.
                    if (step > 1) {
                        if (useInts) {
                            tileRenderer.drawLines(sink, intPoints, step + 2, sink.getColor(), count);
                        } else {
                            tileRenderer.drawLinesShort(sink, shortPoints, step + 2, projection, sink.getColor());
                        }
                    }
                } else {
                    sink.setColor(color);
                    int thickness = 0;
                    // Steps 0 and 1 become thicknesses 1 and 2, so any non-negative step draws a
                    // visible line.
                    if (step == 0) {
                        thickness = 1;
                    } else if (step == 1) {
                        thickness = 2;
                    } else {
                        thickness = step;
                    }
                    if (thickness > 0) {
                        if (useInts) {
                            tileRenderer.drawLines(sink, intPoints, thickness, sink.getColor(), count);
                        } else {
                            tileRenderer.drawLinesShort(sink, shortPoints, thickness, projection, sink.getColor());
                        }
                    }
                }
            } else if (flags == 23) {
                if (outline) {
                    int color = 10526880;
                    tileRenderer.drawPolyline(sink, intPoints, color, count);
                }
            } else if (flags == 24) {
                if (outline) {
                    int color = 10526880;
                    tileRenderer.fillPolygon(sink, intPoints, color, count);
                }
            }
        } else if (object.isEnabled()) {
            int color = palette.getMinLevel();
            int size = palette.getSize(zoom);
            if (outline) {
                sink.setColor(palette.getCount());
                // A size of 0 or less draws nothing in either pass.
                if (size > 0) {
                    if (useInts) {
                        tileRenderer.drawLines(sink, intPoints, size + 2, sink.getColor(), count);
                    } else {
                        tileRenderer.drawLinesShort(sink, shortPoints, size + 2, projection, sink.getColor());
                    }
                }
            } else {
                sink.setColor(color);
                if (size > 0) {
                    if (useInts) {
                        tileRenderer.drawLines(sink, intPoints, size, sink.getColor(), count);
                    } else {
                        tileRenderer.drawLinesShort(sink, shortPoints, size, projection, sink.getColor());
                    }
                }
            }
        }
    }

    /**
     * Draws a callout above a point and records its hit area in hitBounds. Index 0 is the limit, 1
     * and 2 are the box left and top, 3 is the right end of the row, 4 is the row bottom.
     */
    @Override
    public void onObjectSelect(Settings settings, RenderSink sink) {
        if (settings != null) {
            int x = settings.getExtra()[0];
            int y = settings.getExtra()[1];
            String prefix = null;
            String status = null;
            if (settings.getCode() == 0) {
                status = localizer.getString(1017);
            } else {
                status = localizer.getString(1018);
            }
            prefix = localizer.getString(1019) + " ";
            // The tip is raised by half the marker height: image 243 for code 1, image 314
            // otherwise.
            if (settings.getCode() == 1) {
                y = y - (resources.loadImage(243, 0, localizer).getHeight() >> 1);
            } else {
                y = y - (resources.loadImage(314, 0, localizer).getHeight() >> 1);
            }
            RenderTarget icon = resources.loadImage(315, 0, localizer);
            int iconHeight = icon.getHeight();
            int iconWidth = icon.getWidth();
            // The fallback font mode drops the icon entirely, zeroes its size and uses fonts 5 and
            // 4.
            if (Config.useFallbackFont) {
                icon = null;
                iconWidth = 0;
                iconHeight = 0;
            }
            TextMetrics titleFont = resources.loadFont(2);
            TextMetrics bodyFont = resources.loadFont(1);
            if (Config.useFallbackFont) {
                titleFont = resources.loadFont(5);
                bodyFont = resources.loadFont(4);
            }
            int boxWidth = titleFont.stringWidth(settings.getName()) + 4;
            int prefixWidth = bodyFont.stringWidth(prefix);
            int statusWidth = bodyFont.stringWidth(status);
            String title = null;
            int prefixPart = prefixWidth + iconWidth + 3;
            int statusPart = statusWidth + 4;
            // The box is as wide as the wider of title + 4 and the row. For example, a prefix of
            // 30, an icon of 16 and a status of 40 give 49 + 44 = 93.
            int rowWidth = prefixPart + statusPart;
            if (boxWidth < rowWidth) {
                boxWidth = rowWidth;
            }
            title = settings.getName();
            // The box is centred on x, so it must stay under 2x - 20 to keep 10 pixels off the
            // left edge. The title is cut after the last whole word that fits, plus "...". If even
            // the first word is too wide, or there is no space, the title becomes just "...".
            if (boxWidth > x * 2 - 20) {
                // cut the title after the last word that still fits
                int searchFrom = 0;
                while (searchFrom != -1) {
                    int space = settings.getName().indexOf(' ', searchFrom);
                    if (space != -1 && titleFont.stringWidth(settings.getName().substring(0, space)) <= x * 2 - 20) {
                        searchFrom = space + 1;
                    } else {
                        title = settings.getName().substring(0, searchFrom) + "...";
                        boxWidth = titleFont.stringWidth(title) + 6;
                        if (boxWidth < rowWidth) {
                            boxWidth = rowWidth;
                        }
                        break;
                    }
                }
            }
            // The row height is the larger of the icon height and the title ascent, so it is never
            // 0.
            int rowHeight = 0;
            if (icon == null) {
                rowHeight = 0;
            } else {
                rowHeight = icon.getHeight();
            }
            int titleAscent = titleFont.getAscent();
            if (rowHeight <= titleFont.getAscent()) {
                rowHeight = titleFont.getAscent();
            }
            int left = x - (boxWidth >> 1);
            int lines = 1;
            int padding = 6;
            int titleHeight = (2 + titleAscent) * lines;
            // The box bottom sits 8 pixels above the tip. Its height is title + row + 6 padding.
            int top = y - 8 - titleHeight - rowHeight - padding;
            int shadowColor = 5263440;
            sink.setColor(shadowColor);
            int boxHeight = titleHeight + rowHeight + padding;
            // The shadow is drawn first, offset 3 pixels right and down. The box, border and tail
            // then cover it. The tail fill also hides the border along the tail base.
            sink.fillRect(left, top + 3, boxWidth + 6, boxHeight);
            sink.fillTriangle(x + 3, y, x + 9, top + boxHeight, x + 28, top + boxHeight);
            hitBounds[1] = left;
            hitBounds[2] = top;
            int fillColor = 16777215;
            sink.setColor(fillColor);
            sink.fillRect(left - 3, top, boxWidth + 6, boxHeight);
            int borderColor = 2105376;
            sink.setColor(borderColor);
            sink.drawRect(left - 3, top, boxWidth + 6, boxHeight);
            sink.setColor(fillColor);
            sink.fillTriangle(x, y, x + 6, top + boxHeight, x + 16, top + boxHeight);
            sink.setColor(borderColor);
            sink.drawLine(x, y, x + 16, top + boxHeight);
            sink.drawLine(x, y, x + 6, top + boxHeight);
            sink.setColor(0);
            sink.setFont(titleFont);
            sink.drawString(title, boxWidth / 2 + left, top + 2, resources.getVerticalCenter() | resources.getTopAnchor());
            // The row is centred in the box. The subtraction binds before the shift.
            int textX = (boxWidth - rowWidth >> 1) + left + 2;
            int rowY = top + titleAscent + 6;
            sink.setFont(bodyFont);
            sink.setColor(0);
            // Centres the body font ascent in the row height.
            int textOffset = rowHeight - bodyFont.getAscent() >> 1;
            if (!Config.useFallbackFont) {
                sink.drawString(prefix, textX, rowY + textOffset, resources.getLeftAnchor() | resources.getTopAnchor());
                textX = textX + bodyFont.stringWidth(prefix);
                sink.drawImage(icon, textX, (rowHeight - iconHeight >> 1) + rowY, resources.getLeftAnchor() | resources.getTopAnchor());
                sink.setColor(16777215);
                if (settings.getCode() != 2) {
                    // Code 2 shows "*" on the icon in place of the limit number.
                    sink.drawString("" + settings.getLimit2(), iconWidth / 2 + textX, rowY + textOffset, resources.getVerticalCenter() | resources.getTopAnchor());
                } else {
                    sink.drawString("*", iconWidth / 2 + textX, rowY + textOffset, resources.getVerticalCenter() | resources.getTopAnchor());
                }
                textX = textX + (iconWidth + 3);
                sink.setColor(0);
                sink.drawString(status, textX, textOffset + rowY, resources.getLeftAnchor() | resources.getTopAnchor());
            } else {
                sink.drawString(prefix + status, textX, textOffset + rowY, resources.getLeftAnchor() | resources.getTopAnchor());
            }
            // Written after drawing. Index 3 uses textX after it has advanced past the prefix and
            // icon.
            hitBounds[0] = settings.getLimit2();
            this.hitBounds[3] = textX + rowWidth;
            this.hitBounds[4] = rowY + titleAscent + 6;
        }
    }

    /**
     * Draws a shield image with up to three digits on it. The lowercased text must start with
     * "usa", "usb" or "usc", giving variant 0, 1 or 2. Any other text draws nothing.
     */
    public void drawGlyph(LayoutParams layout, RenderSink sink, int x, int y) {
        String text = layout.getText();
        text = text.toLowerCase();
        int variant = 0;
        if (text.startsWith("usa")) {
            variant = 0;
        } else if (text.startsWith("usb")) {
            variant = 1;
        } else if (text.startsWith("usc")) {
            variant = 2;
        } else {
            return;
        }
        try {
            // The digits start at index 4, so the character at index 3 is skipped. Text shorter
            // than 4 characters throws here, and the catch below swallows it.
            String digits = text.substring(4);
            int length = digits.length();
            if (length != 0 && length <= 3) {
                // All nine shield images are loaded once, on first use, and reused after that.
                if (digitFonts == null) {
                    digitFonts = new Vector();
                    for (int index = 0; index < digitFontIds.length; index++) {
                        RenderTarget image = resources.loadImage(digitFontIds[index], 0, localizer);
                        digitFonts.addElement(image);
                    }
                }
                // The slot is picked by digit count, then variant. For "usb-66" the digits are
                // "66", so slot = (2 - 1) * 3 + 1 = 4, within 0..8 of digitFontIds.
                int slot = (digits.length() - 1) * 3 + variant;
                RenderTarget shield = (RenderTarget) digitFonts.elementAt(slot);
                int anchor = resources.getVerticalCenter() | resources.getHorizontalCenter();
                sink.drawImage(shield, x, y, anchor);
                TextMetrics font = resources.loadFont(14);
                int color = 0;
                if (variant == 0) {
                    color = -1;
                } else {
                    color = -16777216;
                }
                sink.setColor(color);
                sink.setFont(resources.loadFont(14));
                // With a non-bold font the digits are offset by half the width left over on the
                // shield and lowered by half the ascent. A bold font draws them at x, y directly.
                if (!font.isBold()) {
                    int shieldWidth = shield.getWidth();
                    shield.getHeight();
                    int ascent = resources.loadFont(14).getAscent();
                    int textWidth = resources.loadFont(14).stringWidth(digits);
                    int textX = (shieldWidth - textWidth) / 2;
                    textX = x + textX;
                    int halfAscent = ascent / 2;
                    int textY = y + halfAscent;
                    int textAnchor = resources.getVerticalCenter() | resources.getHorizontalCenter();
                    sink.drawString(digits, textX, textY, textAnchor);
                } else {
                    int textAnchor = resources.getVerticalCenter() | resources.getHorizontalCenter();
                    sink.drawString(digits, x, y, textAnchor);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Only font indexes 2..3 with symbol codes 2..6 have an icon. The image is loaded on every
     * call.
     */
    private RenderTarget iconForLabel(LayoutParams layout) {
        RenderTarget icon = null;
        if (layout.getFontIndex() >= 2 && layout.getFontIndex() <= 3 && layout.getSymbolCode() <= 6 && layout.getSymbolCode() >= 2) {
            int imageId = iconIdTable[layout.getFontIndex() - 2][layout.getSymbolCode() - 2];
            int variant = 0;
            icon = resources.loadImage(imageId, variant, localizer);
        }
        return icon;
    }

    /**
     * Only a 4-element array is kept. Null or any other length clears the bounds.
     */
    public void setSelectionBounds(int[] bounds) {
        if (bounds != null && bounds.length == 4)
            this.selectionBounds = bounds;
        else
            this.selectionBounds = null;
    }

    @Override
    public boolean isActive() {
        return ready;
    }

    /**
     * Loads only the icons that are still null, so a repeat call retries failed loads. The
     * renderer is ready only when all five marker icons loaded; iconGrid is not counted.
     */
    @Override
    public void reset() {
        if (iconTown == null)
            iconTown = resources.loadImage(260, 0, localizer);
        if (iconWater == null)
            iconWater = resources.loadImage(430, 0, localizer);
        if (iconRoad == null)
            iconRoad = resources.loadImage(237, 0, localizer);
        if (iconPark == null)
            iconPark = resources.loadImage(235, 0, localizer);
        if (iconCity == null)
            iconCity = resources.loadImage(261, 0, localizer);
        if (iconGrid == null) {
            iconGrid = resources.loadImage(431, 0, localizer);
        }
        if (iconTown == null || iconWater == null || iconRoad == null || iconPark == null || iconCity == null) {
            ready = false;
        } else {
            ready = true;
        }
    }

    @Override
    public void onUnitChange(RenderSink sink, ConfigState2 object, int zoom, boolean useSprites) {
        drawObjectDetailed(sink, object, zoom, true, useSprites);
    }

    @Override
    public int[] getBounds() {
        // Returns the live array, so later draws overwrite what the caller holds.
        return hitBounds;
    }

    @Override
    public void refresh() {
        hitBounds[0] = -1;
        hitBounds[0] = -1;
        hitBounds[0] = -1;
        hitBounds[0] = -1;
    }


    public RenderTarget iconGrid;
    public RenderTarget iconRoad;
    public RenderTarget iconPark;
    public RenderTarget iconCity;
    public RenderTarget iconTown;
    public RenderTarget iconWater;
    public Codec projection;
    public Assets resources;
    public DataStore localizer;
    public ZoomTables palette;
    public RenderTarget iconSlot1;
    public RenderTarget iconSlot2;
    public RenderTarget iconSlot3;
    public RenderTarget iconSlot4;
    public RenderTarget iconSlot5;
    public RenderTarget iconFlag;
    public MapRenderEngine mapView;
    /**
     * Either null or exactly 4 values; see setSelectionBounds.
     */
    public int[] selectionBounds;
    public LineRenderer tileRenderer;
    public int[] hitBounds;
    /**
     * Filled on first use by drawGlyph, in digitFontIds order.
     */
    public Vector digitFonts;

    public int[] labelFontSizes;

    public boolean ready;

    /**
     * Fixed-point factors with 13 fractional bits, so 9119 means 9119 / 8192, about 1.113. Index 0
     * is the metric factor, index 1 the imperial one.
     */
    public static final int[] scaleFactors = new int[] { 9119, 29919 };

    /**
     * drawScaleBar scans this in index order, from index 1, and uses the entry before the first
     * one larger than the span.
     */
    public static final int[] metricScaleSteps = new int[] {
        10, 20, 50, 100, 200, 300, 500, 1000, 2000, 5000, 10000, 20000, 50000, 100000,
        200000, 300000, 500000, 1000000, 200000, 500000, 1000000, 2000000, 5000000, 10000000, 20000000, 50000000,
        100000000
    };

    /**
     * Read the same way as metricScaleSteps. Steps of 2640 and multiples of 5280 get special
     * labels in drawScaleBar.
     */
    public static final int[] imperialScaleSteps = new int[] {
        10, 20, 50, 100, 200, 300, 500, 1000, 2000, 2640, 5280, 10560, 26400, 52800,
        105600, 158400, 264000, 528000, 1056000, 2640000, 5280000, 10560000, 26400000, 52800000, 105600000, 264000000,
        528000000, 1056000000, -1654967296
    };

    private int[][] iconIdTable;
}
