package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * A Panel for rendering the soft keys.
 */
public class LabeledSoftKeyBar extends ButtonPanel implements TextListener
{
    private boolean centered;
    public String[] labels;
    private int availableWidth;
    public RenderTarget leftLabel;
    public RenderTarget rightLabel;
    public Rect leftBounds;
    public Rect rightBounds;

    /**
     * centered and availableWidth only change where layoutSoftKeys places the key images
     * vertically.
     */
    public LabeledSoftKeyBar(RenderTarget a_bitmap, int a_color, Context context, AppContext2 factory, boolean centered, int availableWidth) {
        super(null, a_bitmap, a_color,
                0,
                context, factory);
        this.centered = false;
        this.labels = null;
        this.leftLabel = null;
        this.rightLabel = null;
        this.leftBounds = new Rect();
        this.rightBounds = new Rect();
        this.centered = centered;
        this.availableWidth = availableWidth;
    }

    /**
     * This form leaves centered false and availableWidth 0.
     */
    public LabeledSoftKeyBar(ValueHolder2 a_kb, int a_color, Context context, AppContext2 factory) {
        super(a_kb, null, a_color,
                0,
                context, factory);
        this.centered = false;
        this.labels = null;
        this.leftLabel = null;
        this.rightLabel = null;
        this.leftBounds = new Rect();
        this.rightBounds = new Rect();
    }

    @Override
    public void onDraw(RenderSink g)
    {
        // In compact mode the key images are drawn and their touch bounds rebuilt on every frame,
        // before the labels.
        if(DisplaySettings.getInstance().isCompact()){

            layoutSoftKeys(g);
        }

        if (labels == null || labels.length == 0) return;
        TextMetrics oldFont,f = factory.getFont(5);
        TextMetrics fv = factory.getFont(4);
        oldFont = g.getFont();
        int oldClr = g.getColor();
        g.setColor(Color.WHITE);
        String[] parts;
        int wL, y;
        int x1;
        if (labels.length == 1) {
            // Labels have the form name:value, measured with font 8 for the name and font 4 for
            // the value. The value is drawn only when the split gives exactly two parts, so extra
            // colons leave just the name.
            f = factory.getFont(8);
            parts = labels[0].split(":");
            wL = f.stringWidth(parts[0]);
            int wV = wL;
            if (parts.length == 2)
                wV += fv.stringWidth(parts[1]);
            // A single label is centred as a whole: width 240 and combined width 100 give x 70.
            x1 = (viewWidth - wV)>>1;
            wL = f.getHeight();
            y = (viewHeight - wL)>>1;
            g.setFont(factory.getFont(8));
            g.drawString(parts[0], x1, y, factory.anchorLeft() | factory.anchorTop());
            if (parts.length == 2){
                g.setFont(fv);
                x1+=f.stringWidth(parts[0]);
                g.drawString(parts[1], x1, y, factory.anchorLeft() | factory.anchorTop());
            }
        }else if (((WidgetFactory)factory).getScreenWidth() != DisplaySettings.getInstance().getDimensions()[0] &&
                ((WidgetFactory)factory).getScreenWidth() != DisplaySettings.getInstance().getDimensions()[1] &&
                !"320X240".equalsIgnoreCase(ResolutionMatcher.getInstance().screenMode) ){
            // Two labels stacked on two lines
            parts = labels[0].split(":");
            // This stacked layout is used only when the screen size matches neither display
            // dimension and the mode is not 320X240 (any case). Both two-label layouts read
            // labels[1]. In compact mode the text starts 15 px past the left key image loaded by
            // layoutSoftKeys.
            if(DisplaySettings.getInstance().isCompact())
                x1 = leftLabel.getWidth() + 15;
            else
                x1 = 10;
            // The block is two lines plus a 5 px gap, centred vertically; the second line moves
            // down by one line height and the gap.
            wL = f.getHeight()*2 + 5;
            y = (viewHeight - wL)>>1;

            g.setFont(f);
            g.drawString(parts[0], x1, y, factory.anchorLeft() | factory.anchorTop());

            if (parts.length == 2){
                g.setFont(fv);
                x1+=f.stringWidth(parts[0]);
                g.drawString(":" + parts[1], x1, y, factory.anchorLeft() | factory.anchorTop());
            }

            wL = f.stringWidth(parts[0]);
            if (parts.length == 2)
                wL+= fv.stringWidth(parts[1]);

            parts = labels[1].split(":");

            if(DisplaySettings.getInstance().isCompact())
                x1 = leftLabel.getWidth() + 15;
            else
                x1 = 10;

            y += f.getHeight() + 5;

            g.setFont(f);
            g.drawString(parts[0], x1, y, factory.anchorLeft() | factory.anchorTop());
            if (parts.length == 2){
                g.setFont(fv);
                x1+=f.stringWidth(parts[0]);
                g.drawString(":" + parts[1], x1, y, factory.anchorLeft() | factory.anchorTop());
            }
        }else{
            // Two labels side by side on one line
            int wL1, wV1;
            parts = labels[0].split(":");
            if(DisplaySettings.getInstance().isCompact())
                x1 = leftLabel.getWidth() + 15;
            else
                x1 = 10;
            wL = f.getHeight();
            y = (viewHeight - wL)>>1;
            g.setFont(f);
            g.drawString(parts[0], x1, y, factory.anchorLeft() | factory.anchorTop());
            if (parts.length == 2){
                g.setFont(fv);
                x1+=f.stringWidth(parts[0]);
                g.drawString(":" + parts[1], x1, y, factory.anchorLeft() | factory.anchorTop());
            }
            parts = labels[1].split(":");
            wL1 = f.stringWidth(parts[0]);
            wV1 = wL1;
            if (parts.length == 2)
                wV1 += fv.stringWidth(parts[1]);
            // The second label is right-aligned, with a 65 px right margin in compact mode instead
            // of 10.
            if(DisplaySettings.getInstance().isCompact())
                x1 = viewWidth - 65 - wV1;
            else
                x1 = viewWidth - 10 - wV1;
            g.setFont(f);
            g.drawString(parts[0], x1, y, factory.anchorLeft() | factory.anchorTop());
            if (parts.length == 2){
                g.setFont(fv);
                x1+=f.stringWidth(parts[0]);
                g.drawString(":" + parts[1], x1, y, factory.anchorLeft() | factory.anchorTop());
            }            
        }
        g.setColor(oldClr);
        g.setFont(oldFont);
    }

    @Override
    public void onTexts(String[] a)
    {
        // Stored by reference and used on the next draw; null or an empty array draws no labels.
        labels = a;
    }

    @Override
    public boolean onTouch(MotionEvent event)
    {
        // Pressing over a key swaps in its alternate image; releasing over it restores the default
        // image and fires the key. Outside compact mode the bounds are empty, so no touch ever
        // hits a key.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (leftBounds.contains((int)event.getX(), (int)event.getY()))
                leftLabel = factory.getImage(659);
            if (rightBounds.contains((int)event.getX(), (int)event.getY()))
                rightLabel = factory.getImage(661);
            view.postInvalidate();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (leftBounds.contains((int)event.getX(), (int)event.getY())){
                leftLabel = factory.getImage(658);
                view.postInvalidate();
                handleSoftKey(false);
            }
            if (rightBounds.contains((int)event.getX(), (int)event.getY())){
                rightLabel = factory.getImage(660);
                view.postInvalidate();
                handleSoftKey(true);
            }
        }
        // The event always reaches the superclass as well, whether or not a key was hit.
        return super.onTouch(event);
    }

    /**
     * Paint the Soft keys in the proper order and create the bounds objects for touch events.
     * @param g
     */
    public void layoutSoftKeys(RenderSink g){
        // Images load lazily. A key whose image is still null is not drawn and keeps its previous
        // bounds.
        int old1 = g.getColor();

        TextMetrics oldFont = g.getFont();
        int top;
        int imageY;
        if(DisplaySettings.getInstance().isCompact()){
            if(leftLabel == null)
                leftLabel = factory.getImage(658);
            if (leftLabel != null){
                top = (viewHeight - leftLabel.getHeight())/2;
                if(centered){
                    // imageY is the y passed to drawImage: centred in the bar
                    // height, or in availableWidth when centered is set.
                    imageY = (availableWidth - leftLabel.getHeight())/2;                
                }
                else
                    imageY = top;
                // The touch bounds start at the top of the bar and span the image size: the left
                // one at x 0, the right one flush with the right edge.
                leftBounds.left = 0;
                leftBounds.right = leftBounds.left + leftLabel.getWidth();
                leftBounds.top = 0;
                leftBounds.bottom = leftBounds.top + leftLabel.getHeight();
                g.drawImage(leftLabel, 5, imageY, factory.anchorTop() | factory.anchorLeft());
            }

            if(rightLabel == null)
                rightLabel = factory.getImage(660);
            if(rightLabel != null){
                top = (viewHeight - rightLabel.getHeight())/2;
                if(centered){
                    imageY = (availableWidth - rightLabel.getHeight())/2;                
                }
                else
                    imageY = top;
                rightBounds.left = viewWidth - rightLabel.getWidth();
                rightBounds.right = rightBounds.left + rightLabel.getWidth();
                rightBounds.top = 0;
                rightBounds.bottom = rightBounds.top + rightLabel.getHeight();
                g.drawImage(rightLabel,  viewWidth - 5, imageY, factory.anchorTop() | factory.anchorRight());
            }
        }else{
            // Zeroed bounds make contains return false, which turns the touch keys off.
            leftBounds.left = 0;
            leftBounds.right = 0;
            leftBounds.top = 0;
            leftBounds.bottom = 0;

            rightBounds.left = 0;
            rightBounds.right = 0;
            rightBounds.top = 0;
            rightBounds.bottom = 0;
        }

        g.setFont(oldFont);
        g.setColor(old1);
    }
    
    public void handleSoftKey(boolean rightSoftKey){
        // On a MapPanel the key goes to the panel. Otherwise the right key dispatches a command
        // and the left key is sent as a back-key press.
        if(getRootOwner()!=null && getRootOwner().getContent() instanceof MapPanel){
            ((MapPanel)getRootOwner().getContent()).sendBackKey(rightSoftKey);
        } else {
            if (rightSoftKey)
                MenuKeyHandler.getInstance().onKeyUp(this, 66677752,
                        null);
            else{
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                MenuKeyHandler.getInstance().onKeyDown(this, KeyEvent.KEYCODE_BACK, event);
            }
        }
    }

}
