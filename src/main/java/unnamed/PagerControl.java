/*
 * Draws a banner near the bottom of its area, made of a left cap, repeated middle tiles and a
 * right cap, with the text centred over it. setText stores the text and turns the component on,
 * and drawContent draws nothing while the text is null or blank. Images and the font are fixed at
 * construction from the app context.
 */
package unnamed;

import android.content.Context;

public class PagerControl extends BaseComponent {
    public String text;
    public RenderTarget leftImage;
    public RenderTarget middleImage;
    public RenderTarget rightImage;
    public TextMetrics font;

    public PagerControl(String str, Context context, AppContext2 appContext) {
        super(str, context, appContext);
        this.leftImage = appContext.loadImage(20045);
        this.middleImage = appContext.loadImage(20046);
        this.rightImage = appContext.loadImage(20047);
        // Three small screen modes get font 4 and every other mode gets font 7; the comparison
        // ignores case.
        if ("320X240".equalsIgnoreCase(ResolutionMatcher.getInstance().screenMode) || "400X240".equalsIgnoreCase(ResolutionMatcher.getInstance().screenMode) || "240X260".equalsIgnoreCase(ResolutionMatcher.getInstance().screenMode)) {
            this.font = appContext.getFont(4);
        } else {
            this.font = appContext.getFont(7);
        }
    }

    // Number of middle tiles needed to cover the given width, rounded up.
    private int tileCount(int i) {
        int width = this.middleImage.getWidth();
        int i2 = i / width;
        // Ceiling division. With tiles 10 wide, 25 gives 2, and since 2*10 < 25 the result is 3;
        // 30 gives exactly 3.
        return width * i2 < i ? i2 + 1 : i2;
    }

    public void setText(String str) {
        this.text = str;
        if (this.text != null && !"".equals(this.text.trim())) {
            // Blank or null text leaves enabled unchanged; nothing here sets it back to false.
            this.enabled = true;
        }
    }

    @Override
    public void drawContent(RenderSink renderSink, int i, int i2) {
        if (this.text != null && !"".equals(this.text.trim())) {
            TextMetrics savedFont = renderSink.getFont();
            int savedColor = renderSink.getColor();
            // The band's top sits one tile height plus 5 above the bottom edge i2.
            int height = (i2 - this.middleImage.getHeight()) - 5;
            int i3 = this.font.stringWidth(this.text);
            // The band covers at least half the width. With i 200 and text 60 wide, 100 is used;
            // with text 130 wide, 130 is used.
            int i4 = ((i * 5) / 10) > i3 ? (i * 5) / 10 : i3;
            int tiles = tileCount(i4);
            // Centres the tile run. With i 200, tiles 10 wide and 10 tiles, x is 50; the caps are
            // drawn just outside the run, so they widen the band beyond it.
            int x = (i - this.middleImage.getWidth() * tiles) / 2;
            renderSink.drawImage(this.leftImage, x - this.leftImage.getWidth(), height, Holder.getAnchorTop() | Holder.getAnchorLeft());
            for (int i6 = 0; i6 < tiles; i6++) {
                renderSink.drawImage(this.middleImage, x, height, Holder.getAnchorTop() | Holder.getAnchorLeft());
                x += this.middleImage.getWidth();
            }
            renderSink.drawImage(this.rightImage, x, height, Holder.getAnchorTop() | Holder.getAnchorLeft());
            int i7 = i / 2;
            int height2 = height + (this.middleImage.getHeight() / 2);
            renderSink.setFont(this.font);
            renderSink.setColor(-1);
            renderSink.drawText(this.text, i7, height2, Holder.getAnchorBottom() | Holder.getAnchorVCenter());
            // Font and colour are restored so later drawing on the shared sink is unaffected.
            renderSink.setFont(savedFont);
            renderSink.setColor(savedColor);
        }
    }

    @Override
    public int[] getBounds() {
        return null;
    }
}
