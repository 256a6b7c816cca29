/*
 * Map overlay that draws a translucent green disc of a scaled radius around its origin, with a
 * centred indicator image on top. Its width and height are recomputed from the centre through the
 * grid and the engine buffer on each getter call.
 */
package unnamed;

import android.content.Context;

public class ProgressRing extends BaseComponent implements MapOverlay 
{
	private int centerX;
	private int centerY;
	
	private int radius;

	private int sampleCount = 100;
	private int[][] samples;
	
	private MapRenderEngine engine;
	private ZoomTables levelState;
	
	private RenderTarget indicatorImage;
	
	public ProgressRing(int x, int y, int r, BufferOps buffer, MapRenderEngine engine, String name, Context context, AppContext2 owner)
	{
		super(name, context, owner);
		
		centerX = x;
		centerY = y;
		this.engine = engine;
		radius = r;
		
		levelState = this.engine.getGrid();
		
		samples = new int[sampleCount][];
		
		for (int i = 0; i < sampleCount; i++)
		{
			samples[i] = new int[2];
		}

		indicatorImage = owner.loadImage(641, 0);
	}
	
	/**
	 * Multiplies value by 8192 through the shift, divides by 9119, then shifts right; e.g. 100
	 * gives 819200/9119 = 89, and shift 1 gives 44. The long cast keeps the left shift from
	 * overflowing int.
	 */
	private int scaleDistance(int value, int shift)
	{
		return (int)(((long)value << 13) / 9119) >> shift;
	}
	
	private void updateBounds()
	{
		int[] values = { levelState.getBaseSizeFor(centerX), levelState.getHeight(centerY) };	
		engine.getBuffer().readArrayFlag(values, 0, false);		
		width = values[0];
		height = values[1];		
	}
	
	@Override
	public int getWidth()
	{
		updateBounds();
		return width;
	}

	@Override
	public int getHeight()
	{
		updateBounds();
		return height;
	}	

	@Override
	public void drawContent(RenderSink canvas, int y, int x) 
	{			
		if (this.engine.getState().isLocked())
		{
			return;
		}
		
		// The buffer status is the shift, so a larger status shrinks the disc; drawing stops when
		// the radius comes out below 1, as it does while the engine state is locked.
		int outerRadius = scaleDistance(radius, this.engine.getBuffer().getStatus());
			
		if (outerRadius < 1)
			return;

		int previousLevel = canvas.getColor();		
		
		// Draw a circle around the position.
		canvas.setArgb( 53, 0, 255, 0);
		canvas.fillCircle(0, 0, outerRadius);			
		canvas.setColor(previousLevel);		

		if (indicatorImage != null)
		{
			canvas.drawImage(indicatorImage, -indicatorImage.getWidth() / 2, -indicatorImage.getHeight() / 2, model.anchorTop() | model.anchorLeft());
		}	
	}

	@Override
	public int[] getBounds() 
	{		
		return null;
	}
}
