package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

public class BarView extends AbstractViewComponent implements Holder,ValueSink{
	
	private String label = null;
	private ValueHolder2 model;
	private Rect boundsRect = new Rect();
	private Rect contentRect = new Rect();
	private Rect clipRect = new Rect();
	private Rect touchRect = new Rect();
	private float offsetX = 0;
	private float offsetY = 0;
	private int padding = 16;
	private RenderTarget activeImage;
	private RenderTarget idleImage;
	private RenderTarget hoverImage;
	private String title;
	private LifecycleHandler host;
	private ControlButtonView contentView;

	public BarView(LifecycleHandler host, ValueHolder2 model, int id, String title, Context context,AppContext2 plat){
		super(id,context,plat);	
		this.model = model;
		this.host = host;
			
		this.idleImage = plat.getImage(244);
		this.activeImage = plat.getImage(246);
		// background width follows the title width, at least 70
		int v = plat.getFont(5).stringWidth(title)+20;
		// A 30-wide title gives 50, which is raised to 70. A 60-wide title gives 80.
		if(v < 70) v = 70;
		// The hover background is built from images 32, 34 and 36, composed horizontally to width
		// v.
		this.hoverImage = plat.createImage(MarkupText.composeHorizontal((Bitmap) plat.getImage(32).getContent(), (Bitmap) plat.getImage(34).getContent(), (Bitmap) plat.getImage(36).getContent(), v));
		this.title = title;
		this.contentView = new ControlButtonView(this, context);
	}
		
	/**
	 * Calls the main constructor with label in its title position, then stores title in the label
	 * field.
	 */
	public BarView(LifecycleHandler host, ValueHolder2 model, int id, String title, String label, Context context,AppContext2 plat){
		this(host,model,id,label,context,plat);
		this.label = title;
	}

	@Override
	public RenderTarget getEntry(){
		return ResolverRegistry.getInstance().resolve(OrientationImageCache.getInstance(), this.model);
	}
	
	@Override
	public void setIndex(int i){};

	@Override
	public void setModel(ValueHolder2 h){
		this.model = h;
		
		// The content view is refreshed so it reflects the new holder.
		contentView.refresh();
	}
	
	@Override
	public View getView(){
		return this.contentView;
	}
	
	@Override
	public boolean handleEvent(Event evt){
		return false;
	}
	
}
