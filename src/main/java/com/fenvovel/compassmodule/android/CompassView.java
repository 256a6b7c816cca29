/*
 * Compass component whose inner Android View draws a rotating dial, a separator line, three info
 * lines, a label icon and a four-bar indicator. The sensor listener calls
 * innerComponent.animateTo, and each onDraw samples that RotateAnimation to rotate the background
 * bitmap around the dial centre. onDraw reads CompassData for the text and bars and ends with
 * invalidate(), so it redraws continuously. northUp is reset by onDraw from the margins and read
 * by animateTo.
 */
package com.fenvovel.compassmodule.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

import com.fenvovel.compassmodule.CompassData;

import unnamed.AbstractViewComponent;
import unnamed.AppContext2;
import unnamed.CommandIds;
import unnamed.DataStore;
import unnamed.GameState;
import unnamed.Invalidatable;
import unnamed.RenderSink;
import unnamed.RenderTarget;
import unnamed.ResolverRegistry;
import unnamed.AppHost;
import unnamed.Snapshotter;
import unnamed.StringSource;
import unnamed.UiTaskRunner;
import unnamed.TextCursor;
import unnamed.TextMetrics;

public class CompassView extends AbstractViewComponent
{
	class _CompassInnerComponent extends View implements Snapshotter
	{
		private RenderTarget northIcon;
		private RenderTarget southIcon;
		private RenderTarget backgroundIcon;
		private RenderTarget ringIcon;
		private RenderTarget indicatorIcon;
		private RenderTarget labelIcon;
		private int northY;
		private int southY;
		private GameState callback;

		public _CompassInnerComponent( Context context, GameState callback )
		{
			super( context );
			// -1 marks the text origin as not yet computed; onDraw fills in each orientation's
			// value once and keeps it.
			northY = -1;
			southY = -1;
			this.callback = callback;
			// Gives rotationAnimation a value before the first onDraw, which uses it without a
			// null check.
			animateTo( 0, 0 );
		}

		private RotateAnimation rotationAnimation;

		private void drawBars( RenderSink graphics, int x, int y, int width, int height, int barCount )
		{
			graphics.translate( x, y );
			int oldColor = graphics.getColor();
			// The value minus 3 is clamped to 0..4, so 5 lights two bars, 3 or less lights none,
			// and 7 or more lights all four.
			barCount -= 3;
			if (barCount > 4)
				barCount = 4;
			if (barCount < 0)
				barCount = 0;
			int barWidth = (width - 2 * 3) / 4 - 1;
			if (barWidth < 2)
				barWidth = 2;
			int barPad = (width - 4 * (barWidth + 1)) / 2;
			if (barPad < 0)
				barPad = 0;
			// Rounded down to a multiple of 4 so each bar is an exact quarter step. With 60x40:
			// barWidth 12, barPad 4, barHeight 32, barY 4, giving heights 8/16/24/32 at x
			// 4/17/30/43.
			int barHeight = (height - (barPad < 2 ? 2 : barPad) * 2) / 4 * 4;
			int barY = (height - barHeight) / 2;
			for (int i = 0; i < 4; ++i)
			{
				int h = ((i + 1) * barHeight) / 4;
				int barX = i * (barWidth + 1) + barPad;
				int barTop = (barY + barHeight) - h;
				if (i < barCount)
				{
					graphics.setColor( 0xFF32CD32 );
					graphics.fillRect( barX, barTop, barWidth, h );
				}
				else
				{
					graphics.setColor( 0xFF666666 );
					graphics.fillRect( barX, barTop, barWidth, h );
				}
			}
			graphics.translate( -x, -y );
			graphics.setColor( oldColor );
		}

		public void animateTo( float from, float to )
		{
			// In the wide layout, both angles get the same -90 offset.
			if (!northUp)
			{
				from = from - 90;
				to = to - 90;
			}
			rotationAnimation = new RotateAnimation( from, to );
			// Equals the listener's 100 ms minimum gap between updates.
			rotationAnimation.setDuration( 100 );
			rotationAnimation.setRepeatCount( 0 );
			// With no pivot given, the rotation is about (0,0); onDraw moves it to the dial centre
			// itself.
			rotationAnimation.initialize( 1000, 400, 1000, 0 );
		}

		@Override
		public GameState getSnapshot()
		{
			return callback;
		}

		@Override
		public void reset()
		{
			UiTaskRunner.getInstance().submit( new Invalidatable()
			{

				@Override
				public void run()
				{
					_CompassInnerComponent.this.invalidate();
				}

			} );
		}

		@Override
		public void onDraw( Canvas itemGfx )
		{
			super.onDraw( itemGfx );
			RenderSink graphics = appContext.createRenderSink( null );
			graphics.setCanvas( itemGfx );
			// maxLabelWidth is static and only grows: with font ascent 20, 60 replaces 51 and is
			// kept.
			int oldW = maxLabelWidth;
			if (marginLeft > marginTop)
			{
				northUp = false;
			}
			else
			{
				northUp = true;
			}
			if (northUp)
			{
				// Icons are loaded once and cached; the background at 510 is reloaded on every
				// draw.
				if (northIcon == null)
					northIcon = appContext.loadImage( 29211 );
				graphics.drawImage( northIcon, 0, 0, appContext.getAnchorFlags()
						                                                       | appContext.getLayoutFlags() );
			}
			else
			{
				if (southIcon == null)
					southIcon = appContext.loadImage( 29212 );
				graphics.drawImage( southIcon, 0, 0, appContext.getAnchorFlags()
						                                                       | appContext.getLayoutFlags() );
			}
			if (indicatorIcon == null)
				indicatorIcon = appContext.loadImage( 610 );
			maxLabelWidth = appContext.getTextMetrics( 2 ).getAscent() * 3;
			if (maxLabelWidth > oldW)
			{
				oldW = maxLabelWidth;
			}
			else
			{
				maxLabelWidth = oldW;
			}
			if (northUp)
			{
				if (northY < 0)
				{
					int frameHeight = ResolverRegistry.getInstance().resolve( CommandIds.ID_SUBTITLE_FRAME ).getHeight();
					// Example: marginTop 400, label width 60, frame height 30 gives 305.
					northY = marginTop - maxLabelWidth - frameHeight - 5;
				}
			}
			if (!northUp)
			{
				if (southY < 0)
				{
					int frameHeight = ResolverRegistry.getInstance().resolve( CommandIds.ID_SUBTITLE_FRAME ).getHeight();
					southY = marginTop - maxLabelWidth - frameHeight - 5;
				}
			}
			int arrowOrigin = (northUp ? northY : southY);
			int compassX = marginLeft >> 1;
			// Shift binds looser than minus: (305 - 25) >> 1 = 140. In the other layout the centre
			// is southY / 2.
			int compassY = arrowOrigin - (northUp ? indicatorIcon.getHeight() : 0) >> 1;
			backgroundIcon = appContext.loadImage( 607 );
			int imgW = backgroundIcon.getWidth() >> 1;
			int imgH = backgroundIcon.getHeight() >> 1;
			Bitmap myBitmap = (Bitmap) backgroundIcon.getBitmap();
			BitmapDrawable mBackgroundDrawable = new BitmapDrawable( myBitmap );

			// Half sizes centre the bitmap on compassX, compassY.
			mBackgroundDrawable.setBounds( compassX - imgW, compassY - imgH, compassX + imgW, compassY + imgH );

			itemGfx.save();
			// Process rotation animation
			Transformation t = new Transformation();
			rotationAnimation.getTransformation( AnimationUtils.currentAnimationTimeMillis(), t );
			// Rotate the canvas with the current animation angle
			Matrix m = t.getMatrix();
			// Moving to the origin, rotating and moving back turns about the dial centre.
			m.preTranslate( -compassX, -compassY );
			m.postTranslate( compassX, compassY );
			itemGfx.concat( m );
			mBackgroundDrawable.draw( itemGfx );

			// Restoring here keeps the ring, text and bars unrotated.
			itemGfx.restore();

			if (ringIcon == null)
				ringIcon = appContext.loadImage( 608 );

			graphics.drawImage( ringIcon, compassX, compassY, appContext.getAlignFlags()
					                                                 | appContext.getPaintFlags() );
			if (northUp)
				graphics.drawImage( indicatorIcon, compassX, compassY + imgH, /*for northUp icon */appContext.getAlignFlags()
						                                          | appContext.getLayoutFlags() );
			int oldColor = graphics.getColor();
			graphics.setColor( 0xFFFFFFFF );
			TextMetrics tm = appContext.getTextMetrics( 2 );
			TextMetrics oldF = graphics.getFont();
			graphics.setFont( tm );
			// 2-pixel separator at the text origin; text starts 2 pixels below it.
			graphics.drawLine( 0, arrowOrigin, marginLeft, arrowOrigin, 2 );
			arrowOrigin += 2;

			String line1 = formatter.formatIntFlag( CompassData.getInstance().speed, true );
			String line2 = formatCoordinate( CompassData.getInstance().latitude, false, true, true );
			String line3 = formatCoordinate( CompassData.getInstance().longitude, true, true, true );

			// Without a route, the first line shows a fixed label and both coordinate lines are
			// blank.
			if (!CompassData.getInstance().hasRoute)
			{
				line1 = resources.getLabel( 101 );
				line2 = "";
				line3 = "";
			}
			graphics.drawText( line1, 10, arrowOrigin, appContext.getAnchorFlags()
					                                           | appContext.getLayoutFlags() );
			graphics.drawText( line2, 10, arrowOrigin + graphics.getFont().getAscent(), appContext.getAnchorFlags()
					                                                                            | appContext.getLayoutFlags() );
			graphics.drawText( line3, 10, arrowOrigin + graphics.getFont().getAscent() * 2, appContext.getAnchorFlags()
					                                                                    | appContext
							                                                                  .getLayoutFlags() );

			if (labelIcon == null)
				labelIcon = appContext.loadImage( 609 );

			graphics.drawImage( labelIcon, marginLeft - 110, arrowOrigin + 25, appContext.getAlignFlags()
					                                                                                   | appContext
							                                                                                 .getPaintFlags() );
			drawBars( graphics, marginLeft - 70, arrowOrigin + 5, 60, 40, CompassData.getInstance().nextTurnAngle );
			graphics.setFont( oldF );
			graphics.setColor( oldColor );
			// Schedules the next frame so the animation and data keep refreshing.
			invalidate();
		}
	}

	/**
	 * Public so the sensor listener can call animateTo.
	 */
	public _CompassInnerComponent innerComponent;

	public static int maxLabelWidth = 51;
	public boolean northUp = true;
	private DataStore resources;
	private AppHost context2;
	private StringSource formatter;

	public CompassView( int index, Context context, AppContext2 factory, DataStore resources, AppHost controller )
	{
		super( index, context, factory );
		innerComponent = new _CompassInnerComponent( context, this );
		this.resources = resources;
		this.context2 = controller;
		formatter = controller.getLayout();

	}

	/**
	 * The value is in units of 1e-5 degrees. The sign picks the direction label and is then
	 * dropped, and zero takes the non-positive label. Example: 4512345 gives 45 degrees, fraction
	 * 12345, 740700 → 7 minutes, 40700*60/100000 → 24 seconds, so "45 7'24''".
	 */
	private String formatCoordinate( long lat, boolean longitude, boolean withMinutesAndSeconds, boolean includeDirections )
	{
		String latStr = "";
		if (includeDirections)
		{
			DataStore res = context2.getRightPanel();
			if (longitude)
			{
				if (lat > 0)
				{
					latStr = res.getLabel( 500 ) + " ";
				}
				else
				{
					latStr = res.getLabel( 504 ) + " ";
					lat = -lat;
				}
			}
			else
			{
				if (lat > 0)
				{
					latStr = res.getLabel( 502 ) + " ";
				}
				else
				{
					latStr = res.getLabel( 506 ) + " ";
					lat = -lat;
				}
			}
		}
		long degree = lat / 100000;
		long fraction = lat - degree * 100000;

		if (withMinutesAndSeconds)
		{
			long hm = (fraction * 60);
			long minute = hm / 100000;

			long seconds = ((hm - minute * 100000) * 60) / 100000;
			latStr += degree + " " + minute + "'" + seconds + "''";
		}
		else
		{
			String left = Long.toString( lat );
			// Appends the last five digits directly after the degrees.
			left = left.substring( left.length() - 5 );
			latStr += degree + left;

		}
		return latStr;
	}

	@Override
	public boolean handleEvent( TextCursor input )
	{
		// Consumes no input, leaving it to the screen controller.
		return false;
	}

	@Override
	public View getView()
	{
		return innerComponent;
	}

}
