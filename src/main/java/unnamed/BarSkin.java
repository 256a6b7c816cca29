package unnamed;

import java.util.Vector;

/**
 * Draws map objects with image-built skins: stretchable label boxes made of end caps, repeated
 * segments and a centre piece, a separate skin for selected-object callouts, and highway sign
 * glyphs with their number. The constructor loads every skin image once by id. The box methods
 * fall back to the superclass drawing whenever one of their four pieces is null. onUnitSelect and
 * onUnitChange swap the shared iconPark image before delegating, so the superclass draws with the
 * chosen skin. onObjectSelect also records the callout's screen rectangle in hitBounds for later
 * hit testing.
 */
public class BarSkin extends MapObjectRenderer {
    public RenderTarget leftEnd = null;
    public RenderTarget rightEnd = null;
    public RenderTarget segment = null;
    public RenderTarget centerPiece = null;
    public RenderTarget altLeftEnd = null;
    public RenderTarget altRightEnd = null;
    public RenderTarget altSegment = null;
    public RenderTarget altCenter = null;
    public RenderTarget highlightSkin = null;
    public RenderTarget normalSkin = null;

    public BarSkin(MapRenderEngine mapView, ZoomTables zoomTables, BufferOps configWidget, Codec poiDatabase, Assets resourceFactory, DataStore detailDatabase) {
        super(mapView, zoomTables, configWidget, poiDatabase, resourceFactory, detailDatabase);
        // Each image may come back null; drawLabelBox and onObjectSelect test their four pieces
        // and defer to the superclass if any is missing.
        leftEnd = ((WidgetFactory) resourceFactory).getImage(20100);
        rightEnd = ((WidgetFactory) resourceFactory).getImage(20101);
        segment = ((WidgetFactory) resourceFactory).getImage(20102);
        centerPiece = ((WidgetFactory) resourceFactory).getImage(20103);
        altLeftEnd = ((WidgetFactory) resourceFactory).getImage(20200);
        altRightEnd = ((WidgetFactory) resourceFactory).getImage(20201);
        altSegment = ((WidgetFactory) resourceFactory).getImage(20202);
        altCenter = ((WidgetFactory) resourceFactory).getImage(20203);

        highlightSkin = ((WidgetFactory) resourceFactory).getImage(20104);
        normalSkin = ((WidgetFactory) resourceFactory).getImage(235);
    }

    @Override
    public void onUnitSelect(RenderSink canvas, ConfigState2 selected, int i, boolean reallySet) {
        // always make sure iconPark = highlightSkin
        iconPark = highlightSkin;
        // iconPark must be set before delegating, since the superclass draws with it during this
        // call.
        super.onUnitSelect(canvas, selected, i, reallySet);
    }

    @Override
    public void drawObjectDetailed(RenderSink canvas, ConfigState2 drawThis2, int z, boolean selected, boolean textOnly2) {
        // Only unselected type-20 objects of kind 0 get the custom arrow; the cast can throw, and
        // the empty catch then lets the object fall through to the superclass drawing.
        if (drawThis2.getType() == 20 && !selected) {
            try {
                Settings e = (Settings) drawThis2;
                if (e.getKind() == 0) {
                    int xPos = e.getScreenPosition()[0];
                    int yPos = e.getScreenPosition()[1];

                    if (e.isAlternate()) {
                        canvas.drawImage(resources.loadImage(313, 0, localizer), xPos, yPos, resources.getHCenterAnchor() | resources.getVCenterAnchor());
                    } else {
                        canvas.drawImage(resources.loadImage(314, 0, localizer), xPos, yPos, resources.getHCenterAnchor() | resources.getVCenterAnchor());
                    }

                    return;
                }
            } catch (Throwable t) {

            }
        }

        super.drawObjectDetailed(canvas, drawThis2, z, selected, textOnly2);
    }

    @Override
    public void drawLabelBox(RenderSink canvas, ConfigState2 obj, boolean current) {
        if (leftEnd == null || rightEnd == null || segment == null || centerPiece == null) {
            super.drawLabelBox(canvas, obj, current);
            return;
        }

        // The object's first coordinate is decoded twice, with selector 0 for x and 1 for y.
        short[] coords = obj.getShorts();

        int xPos = this.projection.decodeInt(coords[0], (byte) 0);
        int yPos = this.projection.decodeInt(coords[0], (byte) 1);

        // gather information about text
        TextMetrics font = resources.loadFont(5);
        int textWidth = font.stringWidth(obj.getLabel());
        // segBleed is how much taller the centre piece is than a segment; the box top is raised by
        // this amount plus the segment height so it sits above the anchor point.
        int segBleed = centerPiece.getHeight() - segment.getHeight();
        int segWidth = segment.getHeight();
        // Segment count is rounded up so the box is never narrower than the text. Example: text
        // 50, centre 10 and segment 8 give (50-10)/8 = 5, and 40 is not less than 40, so segs
        // stays 5. Text shorter than the centre gives a count that truncates to 0 and no segments.
        int segs = ((textWidth - centerPiece.getWidth()) / segment.getWidth());
        boolean over = segs * segment.getWidth() < textWidth - centerPiece.getWidth();
        if (over) {
            segs++; // ensure over
        }
        // The odd segment goes left. With 5 segments, 3 go left and 2 go right; the centre piece
        // then sits just right of the anchor x.
        int leftSegs = segs - (segs / 2), rightSegs = segs - leftSegs;
        int centerX = xPos - segment.getWidth() * leftSegs - centerPiece.getWidth() / 2;

        int centerY = yPos - segWidth - segBleed; // top of words
        canvas.drawImage(leftEnd, centerX - leftEnd.getWidth(), centerY, resources.getLeftAnchor() | resources.getTopAnchor());
        int drawX = centerX;
        int i;

        for (i = 0; i < leftSegs; i++) {
            canvas.drawImage(segment, drawX, centerY, resources.getLeftAnchor() | resources.getTopAnchor());
            drawX += segment.getWidth();
        }

        canvas.drawImage(centerPiece, drawX, centerY, resources.getLeftAnchor() | resources.getTopAnchor());

        drawX += centerPiece.getWidth();

        for (i = 0; i < rightSegs; i++) {
            canvas.drawImage(segment, drawX, centerY, resources.getLeftAnchor() | resources.getTopAnchor());
            drawX += segment.getWidth();
        }

        canvas.drawImage(rightEnd, drawX, centerY, resources.getLeftAnchor() | resources.getTopAnchor());

        // rectangle is drawn, now draw text
        canvas.setColor(0);
        canvas.setFont(font);

        // The box interior width is segments plus centre piece, so half the leftover after the
        // text width centres the label horizontally.
        var finalWidth = (segment.getWidth() * segs + centerPiece.getWidth());
        var subXPos = (finalWidth - textWidth) / 2;

        canvas.drawString(obj.getLabel(), centerX + subXPos, centerY + (segment.getHeight() - font.getHeight() - 1) / 2, resources.getLeftAnchor() | resources.getTopAnchor());
    }

    @Override
    public void onObjectSelect(Settings inObj, RenderSink canvas) {
        if (inObj != null) {
            if (altLeftEnd == null || altRightEnd == null || altSegment == null || altCenter == null) {
                super.onObjectSelect(inObj, canvas);
                return;
            }

            int centerX = inObj.getScreenPosition()[0];
            int bottomY = inObj.getScreenPosition()[1];

            // Kind 1 anchors the callout at the top of image 243. Other kinds anchor it at the top
            // of arrow image 314, shifted 8 pixels left.
            if (inObj.getKind() == 1) {
                bottomY -= ((resources.loadImage(243, 0, localizer).getHeight()) >> 1);

            } else {
                RenderTarget arrow = resources.loadImage(314, 0, localizer);
                centerX -= 8;
                bottomY -= ((arrow.getHeight()) >> 1);
            }

            TextMetrics font = resources.loadFont(5);
            String label = inObj.getTitle() + " >>";
            int textWidth = font.stringWidth(label);

            // Limits width so a box centred on centerX keeps at least 25 pixels clear of the left
            // edge: half of (2*centerX - 50) is centerX - 25.
            int avail = centerX * 2 - 50;

            if (textWidth > avail) {
                // too long, cut at the last word that still fits
                int posn = 0, p2 = 0;

                // Walks the title word by word. It stops at the first space whose prefix plus "...
                // >>" exceeds the limit, or when no space is left, and keeps the words before it.
                // If even the first word is too long, posn is 0 and only "... >>" remains.
                while (p2 != -1) {
                    p2 = inObj.getTitle().indexOf(' ', posn);

                    if (p2 == -1 || font.stringWidth(inObj.getTitle().substring(0, p2) + "... >>") > avail) {
                        label = inObj.getTitle().substring(0, posn) + "... >>";
                        textWidth = font.stringWidth(label);
                        break;
                    }

                    posn = p2 + 1;
                }
            } else if (textWidth < centerX) {
                textWidth = centerX;
            }

            int segBleed = altCenter.getHeight() - altSegment.getHeight();
            int centerY = bottomY;
            int segWidth = altSegment.getHeight();
            int segs = ((textWidth - altCenter.getWidth()) / altSegment.getWidth());
            boolean over = segs * altSegment.getWidth() < textWidth - altCenter.getWidth();

            if (over) {
                segs++; // ensure over
            }

            int leftSegs = segs - (segs / 2), rightSegs = segs - leftSegs;
            int centerX2 = centerX - altSegment.getWidth() * leftSegs - altCenter.getWidth() / 2;

            int centerY2 = centerY - segWidth - segBleed; // top of words
            canvas.drawImage(altLeftEnd, centerX2 - altLeftEnd.getWidth(), centerY2, resources.getLeftAnchor() | resources.getTopAnchor());
            int drawX = centerX2;
            int i;

            for (i = 0; i < leftSegs; i++) {
                canvas.drawImage(altSegment, drawX, centerY2, resources.getLeftAnchor() | resources.getTopAnchor());
                drawX += altSegment.getWidth();
            }
            canvas.drawImage(altCenter, drawX, centerY2, resources.getLeftAnchor() | resources.getTopAnchor());

            drawX += altCenter.getWidth();
            for (i = 0; i < rightSegs; i++) {
                canvas.drawImage(altSegment, drawX, centerY2, resources.getLeftAnchor() | resources.getTopAnchor());
                drawX += altSegment.getWidth();
            }
            canvas.drawImage(altRightEnd, drawX, centerY2, resources.getLeftAnchor() | resources.getTopAnchor());

            // rectangle is drawn, now draw text
            canvas.setColor(-1);
            canvas.setFont(font);

            // The text is centred in the actual box interior, which can be wider than the measured
            // text because of segment rounding and the minimum width.
            int textWidth2 = (segs * altSegment.getWidth()) + altCenter.getWidth();
            canvas.drawString(label, (textWidth2 - font.stringWidth(label)) / 2 + centerX2, centerY2 + (altSegment.getHeight() - font.getHeight() - 3) / 2, resources.getLeftAnchor() | resources.getTopAnchor());

            // store the hit bounds of the drawn box
            hitBounds[0] = inObj.getId();
            hitBounds[1] = centerX2 - altLeftEnd.getWidth();
            hitBounds[2] = centerY2;
            hitBounds[3] = altRightEnd.getWidth() + drawX;
            hitBounds[4] = centerY2 + altSegment.getHeight();
        }
    }

    @Override
    public void drawGlyph(LayoutParams poi, RenderSink canvas, int screenX, int screenY) {
        int digitsHighwayType;
        String name = poi.getName().toLowerCase();

        // Only names starting with usa, usb or usc get a sign; each maps to a sign type 0, 1 or 2,
        // and every other name draws nothing.
        if (name.startsWith("usa")) {
            digitsHighwayType = 0;
        } else if (name.startsWith("usb")) {
            digitsHighwayType = 1;
        } else if (name.startsWith("usc")) {
            digitsHighwayType = 2;
        } else {
            return;
        }

        try {
            // Digits start after a fourth character. A name of exactly three characters such as
            // "usa" throws here, and the outer catch then skips the glyph.
            String digits = name.substring(4);

            if (digits.length() == 0 || digits.length() > 3) {
                return;
            }

            // load the sign images once
            if (digitFonts == null) {
                digitFonts = new Vector<>();

                for (int i = 0; i < digitFontIds.length; i++) {
                    digitFonts.addElement(resources.loadImage(digitFontIds[i], 0, localizer));
                }
            }

            // Images are grouped by digit count in threes. For example, "usb-95" gives type 1 and
            // two digits, so the index is 1 + 3*1 = 4.
            int index = (digitsHighwayType) + 3 * (digits.length() - 1);
            RenderTarget img = (RenderTarget) digitFonts.elementAt(index);
            canvas.drawImage(img, screenX, screenY, resources.getVCenterAnchor() | resources.getHCenterAnchor());

            TextMetrics font = resources.loadFont(1);
            // calculate text position
            int y;
            // Sign type 0 gets colour -1 and the other types get -16777216.
            canvas.setColor((digitsHighwayType) == 0 ? -1 : -16777216);
            canvas.setFont(resources.loadFont(1));

            // A native font is drawn centred on the sign. Otherwise the text is offset by half the
            // image width minus half the text width, and by half the font height.
            if (font.isNative()) {
                y = screenY;
                canvas.drawString(digits, screenX, y, resources.getVCenterAnchor() | resources.getHCenterAnchor());
            } else {
                int dy;
                int dx;
                dx = img.getWidth();

                dy = img.getHeight();

                dy = resources.loadFont(1).getHeight();
                y = dy / 2 + screenY;

                // draw the numbers
                canvas.drawString(digits, (dx - resources.loadFont(1).stringWidth(digits)) / 2 + screenX, y, resources.getVCenterAnchor() | resources.getHCenterAnchor());
            }

        } catch (Throwable t) {
        }
    }

    @Override
    public void onUnitChange(RenderSink canvas, ConfigState2 unit, int i, boolean selected) {
        // Falls back to normalSkin when no highlight image was loaded, even for a selected unit.
        if (selected && highlightSkin != null) {
            iconPark = highlightSkin;
        } else {
            iconPark = normalSkin;
        }

        super.onUnitChange(canvas, unit, i, selected);
    }
}
