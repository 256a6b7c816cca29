/*
 * Android view that stands in for a NavigationMapView: it offers key events to MenuKeyHandler
 * first, always reports the size given at construction, and returns the model as its snapshot.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

public class ModelView extends View implements Snapshotter {

	
	public final NavigationMapView model;
	
	private int width, height;

	

	public ModelView(NavigationMapView model,int width,int height,boolean focusable,Context context){
		super(context);
		this.model = model;
		setFocusable(focusable);
		this.width = width;
		this.height = height;
	}

	@Override
	public GameState getSnapshot(){
		return this.model;
	}
	
	@Override
	public void reset() {
		try {
			// The redraw is posted through UiTaskRunner as an InvalidateTask; if submitting
			// throws, invalidate runs on the calling thread.
			UiTaskRunner.getInstance().submit(new InvalidateTask(this));
		} catch (Throwable ex) {
			invalidate();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		// The menu handler sees each key first; default View handling runs only when the handler
		// returns false.
		boolean result = MenuKeyHandler.getInstance().onKeyDown( model, keyCode, e);
		if( ! result){
			result = super.onKeyDown(keyCode, e);
		}
		return result;
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		boolean result = MenuKeyHandler.getInstance().onKeyMultiple( model, keyCode, repeatCount, event);
		if( ! result){
			result = super.onKeyMultiple(keyCode, repeatCount, event);
		}
		return result;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = MenuKeyHandler.getInstance().onKeyUp( model, keyCode, event);
		if( ! result){
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored, and each measure pass also writes the size into the
		// model's offsets.
		setMeasuredDimension( this.width, this.height); // use calculated dimensions
		NavigationMapView.setOffsetX(this.model, this.width);
		NavigationMapView.setOffsetY(this.model, this.height);
	}

}
