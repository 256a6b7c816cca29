/*
 * Lays out and feeds a guidance panel. submit stores road names, distance, guidance text, icons
 * and speed limit, updates the distance bar on guidanceView and calls mainView.reset(), and the
 * PanelImageView reads these public fields when it paints. layoutViews, run from the constructor,
 * derives every bounds rectangle from the screen size, the header image and the logo. On type 0x34
 * events, handleEvent advances scroll offsets for the road name, next road and label when they are
 * wider than their areas. The static accessors give the painter view access to the private
 * measurers, images, listener and orientation.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;

public class NaviInfoPanel  extends ComponentGroup implements DisplayListener
{
	public boolean nightMode;
	
	/**
	 * Raw distance from the last submit; distanceText holds its formatted form, which
	 * drawDistanceText expects as number, space, unit.
	 */
	public int distance;
	public String roadName;
	public String nextRoad;
	public String label;
	
    public String title;
    public String primaryText;
    public String secondaryText;
    public BoxRowLayout infoBar;
    public int speedLimit;
    public String distanceText;
    /**
     * Horizontal scroll offsets in pixels. handleEvent steps them by 10, and submit sets them back
     * to 0 when their text changes.
     */
    public int roadNameOffset;
    public int nextRoadOffset;
    /**
     * Scroll offset for label; it is set back to 0 when night mode changes, not when the label
     * changes.
     */
    private int textOffset;
    public Rect panelBounds;
    public Rect titleBounds;
    public Rect cardBounds;
    public Rect bottomBarBounds;
    public Rect leftBounds;
    public Rect centerBounds;
    public Rect button1Bounds;
    public Rect button2Bounds;
    public Rect button3Bounds;
    public Rect iconBounds;
    public Rect textBounds;
    public Rect tipBounds;
    /**
     * Of these two styles, only rightStyle is read in this class: layoutViews resolves it to get
     * the header height.
     */
    public ValueHolder2 leftStyle;
    public ValueHolder2 rightStyle;
	public PanelImageView mainView;
	public String guidance;
	public String secondaryGuidance;
	public int level;
	private SlotPainter guidanceView;
	/**
	 * Captured once in the constructor; only setOrientation changes it afterwards.
	 */
	private int orientation;
	private RenderTarget logoImage;
	
	public RenderTarget primaryIcon;
	public RenderTarget secondaryIcon;
	private Progress progress;
	private TextMetrics roadNameMeasurer;
	private TextMetrics guidanceMeasurer;
	private TextMetrics nextRoadMeasurer;
	private TextMetrics labelMeasurer;
	private Updatable listener;
	
	public NaviInfoPanel(final int classId,final Progress progress,final Context context,final AppContext2 app,
			final Updatable listener)
	{
		super(classId,context,app);
		
		this.panelBounds=new Rect();
	    this.titleBounds=new Rect();
	    this.cardBounds=new Rect();
	    this.bottomBarBounds=new Rect();
	    this.leftBounds=new Rect();
	    this.centerBounds=new Rect();
	    this.button1Bounds=new Rect();
	    this.button2Bounds=new Rect();
	    this.button3Bounds=new Rect();
	    this.iconBounds=new Rect();
	    this.textBounds=new Rect();
	    this.tipBounds=new Rect();
	    this.leftStyle=EventCodes.CODE_11007;
	    this.rightStyle=EventCodes.CODE_11008;
		
	    // The road name gets font 13 and the other three texts font 12; handleEvent uses these
	    // measurers to decide whether a text scrolls.
	    this.roadNameMeasurer=factory.getFont(13);
		this.guidanceMeasurer=factory.getFont(12);
		this.nextRoadMeasurer=factory.getFont(12);
		this.labelMeasurer=factory.getFont(12);
		
		this.progress=progress;
		this.mainView=new PanelImageView(this,context);
		this.orientation=this.getScreenOrientation();
		this.guidanceView=new SlotPainter(this,"",context,app);
		this.logoImage=app.getImage(20097);
		this.listener=listener;
		// layoutViews runs last because it reads progress and logoImage, which are set above.
		this.layoutViews();
	}
	
	@Override
	public void setTitle(final String title)
	{
		this.title=title;
	}
	
	@Override
	public void setMessage(final String primary,final String secondary)
	{
		this.primaryText=primary;
		this.secondaryText=secondary;
	}
	
	@Override
	public void submit(final String roadName,final String roadInfo,final String nextRoad,
			final int distance,final String announce,final String guidance,
			final int promptLevell,final int level,final RenderTarget icon,
			final RenderTarget iconVoice,final int speedLimit,
			final boolean nightModeOn,final boolean motorwayBool,final boolean tollRoadBool,
			final LayerInfo navSessionInfo)
	{
		// A null or changed road name restarts its scroll at 0; an unchanged name keeps scrolling
		// from where it was.
		if(roadName==null||!roadName.equals(this.roadName))
		{
    		this.roadNameOffset=0;
    	}
		
		this.roadName=roadName;
		
    	if(nextRoad==null||!nextRoad.equals(this.nextRoad))
    	{
    		this.nextRoadOffset=0;
    	}
    	
		this.nextRoad=nextRoad;
		
		// The bar is updated from the raw distance before that distance is stored and formatted.
		this.updateDistanceBar(distance,speedLimit);
    	
		this.distance=distance;
		
    	this.distanceText=this.factory.getUnitSettings()
    			.getDistanceFormatter().format(distance);
    	
		this.guidance=guidance;
		this.secondaryGuidance=announce;
		this.level=level;
		this.primaryIcon=icon;
		this.secondaryIcon=iconVoice;
		this.speedLimit=speedLimit;
		
		// A null announce becomes an empty label, so label is never null after submit.
		this.label=announce==null?"":announce;
		
		if(this.nightMode!=nightModeOn)
		{
			this.textOffset=0;
			this.nightMode=nightModeOn;
		}
		
		this.mainView.reset();
	}
	
	/**
	 * Draws a distance text such as "1.5 mi" with digit and unit images.
	 */
	public void drawDistanceText(final RenderSink canvas,String text,int x,int y,final boolean nightMode)
	{
		// Only the first space splits number from unit, and text without a space draws nothing.
		// For "1.5 mi" the images for 1, the point and 5 are drawn left to right, then a gap, then
		// the unit image if one matches.
		final int index = text.indexOf(" ");
		
		if(index!=-1)
		{
			final String digitText = text.substring(0,index);
			
			for(int i=0;i<digitText.length();i++)
			{
				int digit=0;
				
				try
				{
					final String t = String.valueOf(digitText.charAt(i));
					
					if(".".equals(t))
					{
						// -1 marks the decimal point; the default case uses the same image, so
						// characters that fail to parse look like a point.
						digit=-1;
					}
					else
					{
						// Any character other than a digit or '.' fails to parse and draws the
						// default image.
						digit=Integer.parseInt(t);
					}
				}
				catch(final Exception e)
				{
					digit=Integer.MIN_VALUE;
				}
				
				RenderTarget image;
					
				switch(digit)
				{
				case -1:
					
					image=this.factory.getImage(nightMode?20072:20092);
					
					break;
					
				
				case 0:
					
					image=this.factory.getImage(nightMode?20062:20082);
					
					break;
					
				case 1:
					
					image=this.factory.getImage(nightMode?20063:20083);
					
					break;
					
				case 2:
					
					image=this.factory.getImage(nightMode?20064:20084);
					
					break;
					
				case 3:
					
					image=this.factory.getImage(nightMode?20065:20085);
					
					break;
					
				case 4:
					
					image=this.factory.getImage(nightMode?20066:20086);
					
					break;
					
				case 5:
					
					image=this.factory.getImage(nightMode?20067:20087);
					
					break;
					
				case 6:
					
					image=this.factory.getImage(nightMode?20068:20088);
					
					break;
					
				case 7:
					
					image=this.factory.getImage(nightMode?20069:20089);
					
					break;
					
				case 8:
					
					image=this.factory.getImage(nightMode?20070:20090);
					
					break;
					
				case 9:
					
					image=this.factory.getImage(nightMode?20071:20091);
					
					break;
					
				default:
					image=this.factory.getImage(nightMode?20072:20092);
					break;
				}
					
				// A missing image is skipped without advancing x, so the next glyph takes its
				// place.
				if(image!=null)
				{
					canvas.drawImage(image,x,y,
							this.factory.getHorizontalAnchor()|
							this.factory.getVerticalAnchor());
					
					x+=image.getWidth();
				}
			}
			
			// Gap before the unit: 4 pixels in night mode, 2 otherwise.
			x+=nightMode?4:2;
			
			final DataStore strings = this.factory.getStrings();
		
			final String unitText = text.substring(index+1);
		
			RenderTarget image;
			
			// The unit text is compared with four stored strings; an unknown unit draws no unit
			// image.
			if(strings.getString(0x00000320).equals(unitText))
			{
				image=this.factory.getImage(nightMode?20074:20094);
			}
			else if(strings.getString(0x00000321).equals(unitText))
			{
				image=this.factory.getImage(nightMode?20076:20096);
			}
			else if(strings.getString(0x00000322).equals(unitText))
			{
				image=this.factory.getImage(nightMode?20075:20095);
			}
			else if(strings.getString(0x00000323).equals(unitText))
			{	
				image=this.factory.getImage(nightMode?20073:20093);
			}
			else
			{
				image=null;
			}
		
			if(image!=null)
			{
				// Moves a shorter unit image down by the height it lacks compared with the digit 9
				// image, e.g. 24 against 16 pixels gives y+8.
				y+=this.factory.getImage(nightMode?20071:20091).getHeight()-image.getHeight();
				canvas.drawImage(image,x,y,
						this.factory.getHorizontalAnchor()|
						this.factory.getVerticalAnchor());
			}
		}
	}
	
	@Override
	public void setFlags(final boolean stateFlag,final boolean remove)
	{
	}
	
	/**
	 * Advances the scroll offsets of texts wider than their areas.
	 */
	@Override
	public boolean handleEvent(TextCursor event)
	{
		if(event.getType()==0x00000034)
		{
			boolean repaintFlag=false;
			
			if(this.roadName!=null&&this.roadNameMeasurer!=null)
			{
				int offset;
				
				// Scrolls only text wider than its area. Example: text 300 wide in a 200-pixel
				// panel gives 310; the offset steps 0, 10, ... 110, then 310 > 310 fails and it
				// jumps to -10, so the text loops.
				if((offset=this.roadNameMeasurer.stringWidth(this.roadName))>this.panelBounds.width())
				{
					offset+=10;
					
					if(offset>this.panelBounds.width()+this.roadNameOffset)
					{
						this.roadNameOffset+=10;
					}
					else
					{
						this.roadNameOffset=-10;
					}
					
					repaintFlag=true;
				}
			}
			
			// The next road and the label scroll only once layout has given their areas a width.
			if(this.bottomBarBounds.width()>0)
			{
				if(this.nextRoad!=null&&this.nextRoadMeasurer!=null)
				{
					int offset;
				
					if((offset=this.nextRoadMeasurer.stringWidth(this.nextRoad))>this.bottomBarBounds.width())
					{
						if(offset+10>this.bottomBarBounds.width()+this.nextRoadOffset)
						{
							this.nextRoadOffset+=10;
						}
						else
						{
							this.nextRoadOffset=-10;
						}
					
						repaintFlag=true;
					}
				}
			}
			
			if(this.leftBounds.width()>0)
			{
				if(this.label!=null&&this.labelMeasurer!=null)
				{
					int offset;
				
					if((offset=this.labelMeasurer.stringWidth(this.label))>this.leftBounds.width())
					{
						if(offset+10>this.leftBounds.width()+this.textOffset)
						{
							this.textOffset+=10;
						}
						else
						{
							this.textOffset=-10;
						}
					
						repaintFlag=true;
					}
				}
			}
			
			// A single reset covers all three offsets; type 0x34 returns true even when nothing
			// moved.
			if (repaintFlag) {
				mainView.reset();
			}
			
			return true;
		}
		
		return false;
	}
	
	@Override
	public void onValueChanged(int level)
	{
		this.level=level;
	}
	
	@Override
	public View getView()
	{
		return this.mainView;
	}
	
	@Override
	public void setProgress(int value) {
	}
	
    // Fixed-point scaling of a distance (factor / 8192).
    private long scaleDistance(long distance)
    {
    	return SizeRanges.wideRanges[1]*distance>>13;
    }
    
    private void updateDistanceBar(final long value,final int progress)
    {
    	// Example: a scaled value of 250 gives 100 - 250*100/500 = 50. Values above 500 leave the
    	// bar at 0, and values of 5 or less, negatives included, fill it to 100.
    	int value2 = (int)scaleDistance(value);
		
		final int maxPercent = 100;
		final int nearLimit = 5;
		
		int position=0;

		if(value2<=500&&value2>nearLimit)
		{
			position=maxPercent-value2*maxPercent/500;
		}
		else if(value2<=nearLimit)
		{
			position=maxPercent;
		}
		
		// progress here is the speed limit passed from submit.
		this.guidanceView.setFill(position,progress);
	}
	
	public void layoutViews()
	{
		// Every rectangle derives from this size; landscape means width greater than height.
		final int[] screenSize = this.getScreenSize();
		
		final RenderTarget headerImage = ResolverRegistry.getInstance().resolve(this.rightStyle);
		
		this.panelBounds.left=0;
		this.panelBounds.top=0;
		this.panelBounds.right=screenSize[0];
		// The header height comes from the rightStyle image, which must resolve to a non-null
		// image.
		this.panelBounds.bottom=headerImage.getHeight();
		
		int correction=0;
		
		// When progress reports route 1 and image 42 exists, the panel loses that image's width
		// plus 2 pixels.
		if(this.progress!=null&&this.progress.getRoute()==1)
		{
			final RenderTarget statusIcon = this.factory.getImage(42);
			
			if(statusIcon!=null)
			{
				correction=2+statusIcon.getWidth();
			}
		}
		
		this.panelBounds.right-=correction;
		
		// Right column, 87 pixels wide: the card, 86 tall, sits under the header, with button3,
		// button1 and button2 (37, 37 and 36 tall) stacked below it in that order.
		this.cardBounds.right=screenSize[0];
		this.cardBounds.left=this.cardBounds.right-87;
	    this.cardBounds.top=this.panelBounds.bottom;
	    this.cardBounds.bottom=this.cardBounds.top+86;
	    
	    this.button3Bounds.right=screenSize[0];
	    this.button3Bounds.left=this.button3Bounds.right-87;
	    this.button3Bounds.top=this.cardBounds.bottom;
	    this.button3Bounds.bottom=this.button3Bounds.top+37;
		
		this.button1Bounds.right=screenSize[0];
		this.button1Bounds.left=this.button1Bounds.right-87;
	    this.button1Bounds.top=this.button3Bounds.bottom;
	    this.button1Bounds.bottom=this.button1Bounds.top+37;
	    
	    this.button2Bounds.right=screenSize[0];
	    this.button2Bounds.left=this.button2Bounds.right-87;
	    this.button2Bounds.top=this.button1Bounds.bottom;
	    this.button2Bounds.bottom=this.button2Bounds.top+36;
	    
	    // Landscape stops the bottom rows at the card column; portrait uses the full width.
	    // Example 800x480: card left 713, centerBounds 356..713 by 444..480, leftBounds 0..356,
	    // bottomBar 0..713 by 408..444.
	    this.centerBounds.right = (screenSize[0] > screenSize[1]) ? this.cardBounds.left : screenSize[0];
	    this.centerBounds.left=this.centerBounds.right/2;
	    this.centerBounds.top=screenSize[1]-36;
	    this.centerBounds.bottom=screenSize[1];
	    
	    this.leftBounds.right=this.centerBounds.left;
	    this.leftBounds.left=0;
	    this.leftBounds.top=this.centerBounds.top;
	    this.leftBounds.bottom=this.centerBounds.bottom;
		
	   this.bottomBarBounds.right=this.centerBounds.right;
	   this.bottomBarBounds.left=0;
	   this.bottomBarBounds.top=this.centerBounds.top-36;
	   this.bottomBarBounds.bottom=this.centerBounds.top;
	   
	   // content spans from the header to the bottom bar, left of the card column, and only serves
	   // as the origin for the offsets below.
	   Rect content = new Rect();
	   content.left=0;
	   content.top=this.panelBounds.bottom;
	   content.right=this.cardBounds.left;
	   content.bottom=this.bottomBarBounds.top;
    		   
		   // textBounds, tipBounds and titleBounds get only left and top; iconBounds also gets
		   // right and bottom when the logo exists.
		   this.textBounds.top=(screenSize[0] > screenSize[1]) ? content.top+15 : content.top+45;
		   this.textBounds.left=screenSize[0]-118;
		   
		   this.iconBounds.left=122;
		   this.iconBounds.top=(screenSize[0] > screenSize[1]) ? content.top+8 : content.top+5;
		   
		   if(this.logoImage!=null)
		   {
		   	this.iconBounds.right=this.iconBounds.left+this.logoImage.getWidth();
		   	this.iconBounds.bottom=this.iconBounds.top+this.logoImage.getHeight();
		   }
		   
		   this.tipBounds.left=(screenSize[0] > screenSize[1]) ? 122 : 8;
		   this.tipBounds.top=(screenSize[0] > screenSize[1]) ? content.top+80 : content.top+144;
	   
	   this.titleBounds.left=8;
	   this.titleBounds.top=(screenSize[0] > screenSize[1]) ? content.top+8 : content.top+27;  
	}
	
    public int[] getScreenSize()
	{
		// The height is reduced by an optional integer system property; a missing or unparseable
		// value counts as 0.
		final WindowManager window = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		
		int top;
		
		try
		{
			top=Integer.parseInt(System.getProperty("com.fenvovel.app.android.screen.offset","0"));	
		}
		catch(final Throwable e)
		{
			top=0;
		}
		
		final int[] dimension = new int[]{window.getDefaultDisplay().getWidth(),window.getDefaultDisplay().getHeight()-top};
		
		return dimension;
	}
	
	public int getScreenOrientation()
	{
		// Read once, by the constructor; a later rotation does not change orientation unless
		// setOrientation is called.
		WindowManager window= (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);

		return window.getDefaultDisplay().getOrientation();
	}

    // Static accessors for the painter view, which reads and writes this panel's fields.
    static Progress getDisplayState(NaviInfoPanel o) { return o.progress; }
    static TextMetrics getGuidanceMeasurer(NaviInfoPanel o) { return o.guidanceMeasurer; }
    static SlotPainter getGuidanceView(NaviInfoPanel o) { return o.guidanceView; }
    static AppContext2 getHostBackgroundColor(NaviInfoPanel o) { return o.factory; }
    static AppContext2 getHostBackgroundFlags(NaviInfoPanel o) { return o.factory; }
    static AppContext2 getHostCanvas(NaviInfoPanel o) { return o.factory; }
    static AppContext2 getHostCaptionColor(NaviInfoPanel o) { return o.factory; }
    static AppContext2 getHostCaptionFlags(NaviInfoPanel o) { return o.factory; }
    static AppContext2 getHostCaptionFont(NaviInfoPanel o) { return o.factory; }
    static AppContext2 getHostGuidanceIconColor(NaviInfoPanel o) { return o.factory; }
    static AppContext2 getHostGuidanceIconFlags(NaviInfoPanel o) { return o.factory; }
    static AppContext2 getHostGuidanceResources(NaviInfoPanel o) { return o.factory; }
    static AppContext2 getHostGuidanceTextColor(NaviInfoPanel o) { return o.factory; }
    static AppContext2 getHostGuidanceTextFlags(NaviInfoPanel o) { return o.factory; }
    static AppContext2 getHostIconBackgroundColor(NaviInfoPanel o) { return o.factory; }
    static AppContext2 getHostIconBackgroundFlags(NaviInfoPanel o) { return o.factory; }
    static AppContext2 getHostIconImages(NaviInfoPanel o) { return o.factory; }
    static AppContext2 getHostLabelColor(NaviInfoPanel o) { return o.factory; }
    static AppContext2 getHostLabelFlags(NaviInfoPanel o) { return o.factory; }
    static AppContext2 getHostLogoColor(NaviInfoPanel o) { return o.factory; }
    static AppContext2 getHostLogoFlags(NaviInfoPanel o) { return o.factory; }
    static AppContext2 getHostMarkerColor(NaviInfoPanel o) { return o.factory; }
    static AppContext2 getHostMarkerFlags(NaviInfoPanel o) { return o.factory; }
    static AppContext2 getHostMarkerImages(NaviInfoPanel o) { return o.factory; }
    static AppContext2 getHostNextRoadColor(NaviInfoPanel o) { return o.factory; }
    static AppContext2 getHostNextRoadFlags(NaviInfoPanel o) { return o.factory; }
    static AppContext2 getHostPrimaryIconColor(NaviInfoPanel o) { return o.factory; }
    static AppContext2 getHostPrimaryIconFlags(NaviInfoPanel o) { return o.factory; }
    static AppContext2 getHostRoadNameColor(NaviInfoPanel o) { return o.factory; }
    static AppContext2 getHostRoadNameFlags(NaviInfoPanel o) { return o.factory; }
    static AppContext2 getHostStatusColor(NaviInfoPanel o) { return o.factory; }
    static AppContext2 getHostStatusFlags(NaviInfoPanel o) { return o.factory; }
    static AppContext2 getHostStatusImages(NaviInfoPanel o) { return o.factory; }
    static AppContext2 getHostSubtitleColor(NaviInfoPanel o) { return o.factory; }
    static AppContext2 getHostSubtitleFlags(NaviInfoPanel o) { return o.factory; }
    static AppContext2 getHostSubtitleFont(NaviInfoPanel o) { return o.factory; }
    static AppContext2 getHostTitleColor(NaviInfoPanel o) { return o.factory; }
    static AppContext2 getHostTitleFlags(NaviInfoPanel o) { return o.factory; }
    static AppContext2 getHostTitleFont(NaviInfoPanel o) { return o.factory; }
    static AppContext2 getHostTitleResources(NaviInfoPanel o) { return o.factory; }
    static TextMetrics getLabelMeasurer(NaviInfoPanel o) { return o.labelMeasurer; }
    static Updatable getListener(NaviInfoPanel o) { return o.listener; }
    static RenderTarget getLogoImage(NaviInfoPanel o) { return o.logoImage; }
    static TextMetrics getNextRoadMeasurer(NaviInfoPanel o) { return o.nextRoadMeasurer; }
    static int getOrientation3(NaviInfoPanel o) { return o.orientation; }
    static TextMetrics getRoadNameMeasurer(NaviInfoPanel o) { return o.roadNameMeasurer; }
    /**
     * The only accessor that writes; all the others just return a field.
     */
    static void setOrientation(NaviInfoPanel o, int v) { o.orientation = v; }
}
