package unnamed;

/**
 * Paint source whose background paint can be replaced.
 */
public interface ModelBinder extends PaintSource {
	
	void setBackgroundPaint( TextMetrics bgPaint);

	
}
