package unnamed;

import android.graphics.Paint;
import android.graphics.Typeface;

public class TextPaintMetrics implements TextMetrics
{
    /**
     * A null typeface keeps the paint's default typeface.
     */
    public TextPaintMetrics( Typeface typeface )
    {
        if( typeface != null )
        {
            paint.setTypeface( typeface );
        }
    }

    /**
	 * The ascent, given as the height; getAscent gives the line spacing; BitmapFont gives them as named.
	 */
    @Override
	public int getHeight()
	{
		// Paint.ascent() is negative because it lies above the baseline, so the sign is dropped.
		// For example, -11.7 becomes -11 and then 11.
		int tmp = (int)paint.ascent();
		return tmp < 0 ? -tmp : tmp;   
	}
	/**
	 * Gets the width, in pixels, of the specified character.
     *
     * @param ch The character whose width is to be measured
	 * @return The width, in pixels, of the specified character.
     */
    @Override
	public int charWidth(char ch)
	{
        // measureText returns a float, and the cast truncates it, so 7.8 pixels becomes 7.
        return (int)paint.measureText(new char[] {ch}, 0, 1);
	}
	
	/**
	 * Gets the width, in pixels, of the specified string.
     *
     * @param s String whose width is to be measured
     * @return Width, in pixels, of the specified string, or 0 for a
	 * null or empty string.
	 */
	@Override
	public int stringWidth(String s)
	{
	    if( s == null || s.length() == 0 )
	    {
	        return 0;
	    }
	    else
	    {
			// The float width is truncated, not rounded.
			return (int)paint.measureText(s);
	    }
	}
	/**
	 * Character drawing is not done by this class; does nothing.
	 */
    @Override
	public void drawChar( char ch, int sx, int sy, int color, RenderSink canvas, boolean isNight)
	{
	}
    public void setTextSize( int sz )
    {
        paint.setTextSize( sz );
    }
    @Override
	public Object getFont()
    {
        return paint.getTypeface();
    }

    @Override
	public int getAscent()
    {
		return paint.getFontMetricsInt(paint.getFontMetricsInt());
    }

    @Override
	public int getDescent()
    {
		return (int)paint.getTextSize();
    }

    @Override
	public boolean isBold()
    {
        return true;
    }

    private Paint paint = new Paint();
}
