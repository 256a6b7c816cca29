/*
 * Shows a panel as a modal Android Dialog, takes it down again, and keeps the owning panel's
 * overlay state in step with it. show marks the screen shown and submits a ResumeTask to
 * UiTaskRunner. dismiss calls beforeDismiss and submits a DialogDismissTask, whose completion ends
 * in dismissed. On both paths, if submitting throws, the work runs on the calling thread instead.
 * The lock field serializes show, dismiss and dismissed, and shown stays true from show until
 * dismissed or the fallback clears it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;

import java.util.Vector;

public abstract class DialogScreen extends MapPanel implements ViewListener, DialogInterface.OnCancelListener {
	
	
	public Dialog dialog;
	
	/**
	 * Set as soon as show runs, before any dialog exists; this stops a second show from doing
	 * anything and is what lets dismiss act.
	 */
	public boolean shown;
	
	/**
	 * Index into focusableViews of the view to focus; any out-of-range value, such as -1, makes
	 * requestFocusOnView fall back to the first fallback view.
	 */
	public int focusIndex2;
	
	public Vector focusableViews = new Vector(4);
	
	public Vector fallbackViews = new Vector(4);
	
	public boolean dismissed = false;
	
	public int mode = 0;
	
	public boolean cancelable = true;
	
	private Object lock = new Object();
	
	public boolean cancelOnTouchOutside = false;
	
	
	public DialogScreen(int width,int height,String title,Context context,AppContext2 parent){
		super( width, height, title, null, true, context, parent);
	}
	
	public abstract void prepare();
	
	public abstract void beforeDismiss();
	
	public boolean isCancelable(){
		return true;
	}
	
	public void dismiss() {
		synchronized(this.lock){
			if( dialog != null && shown ){
				beforeDismiss();
				try {
					UiTaskRunner.getInstance().submit(new DialogDismissTask(this,dialog));
					// Clearing dialog right after the submit makes a repeated dismiss a no-op,
					// while shown stays true until the task calls dismissed.
					dialog = null;
				} catch (Throwable th) {
					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
						shown = false;
						applyParentState(false);
					}
					if( getOwner() instanceof FormScreen){
						((FormScreen) getOwner()).clear();
					}
					else if( context instanceof BaseActivity && ((BaseActivity) context).getMenuOwner() instanceof FormScreen){
						((BaseActivity) context).getMenuOwner().clear();
					}
				}
			}
		}
	}

	
	public void show(){
		synchronized(this.lock){
			if( ! this.shown){
				this.shown = true;
				try{
					UiTaskRunner.getInstance().submit(new ResumeTask(this) );
				}catch(Throwable ex){
					// Submitting failed, so the dialog is built and shown on the calling thread.
					showDialog();
				}
			}
		}
	}
	
	public void requestFocusOnView() {
		if(this.focusIndex2 >= 0 && this.focusIndex2 < focusableViews.size()){
			((AbstractViewComponent) focusableViews.elementAt(this.focusIndex2)).getView().requestFocus();
		}else if(this.fallbackViews != null && this.fallbackViews.size() > 0){
			AbstractViewComponent c = (AbstractViewComponent) this.fallbackViews.elementAt(0);
			if(c.getView().isFocusable()){
				c.getView().requestFocus();
			}
		}
	}
	
	public boolean isDialogShown() {
		return shown;
	}

	/** A dialog shows from show until its dismissal is done (MapPanel.isLoading reads this). */
	@Override
	public boolean isShowing() {
		return shown;
	}


	private void showDialog() {
		applyParentState(true);
		// the panel's layout prepares the panel and puts its children's views into its container
		getOwner2().render(this);
		if (content != null) content.setOwner(this);
		DialogScreen.this.clear();
		View v = getView();
		if (v == null) {
			return;
		}
		requestFocusOnView();
		if (dialog == null) {
			dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			Window w = dialog.getWindow();
			w.setType(1000);
		}
		dialog.setCancelable(isCancelable());
		dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
		try {
			Bitmap b = MarkupText.createBitmapSafe(routeLayer.getWidth(), routeLayer.getHeight(),
					Bitmap.Config.ARGB_8888);
			dialog.getWindow().setBackgroundDrawable(new BitmapDrawable(b));
		} catch (Throwable th) {
			// If the backing bitmap can't be made the dialog is still shown; an OutOfMemoryError
			// only triggers a collection.
			if (th instanceof OutOfMemoryError) {
				System.gc();
			}
		}
		if (routeLayer != null) {
			Bitmap b = (Bitmap) routeLayer.getEntry();
			v.setBackgroundDrawable(new BitmapDrawable(b));
		}
		FadeScaleAnimation anim = new FadeScaleAnimation();
		v.setAnimation((Animation) anim.getValue());
		dialog.setOnCancelListener(this);
		// A view can have only one parent, so it is detached from any earlier container before it
		// becomes the dialog's content.
		ViewParent p = v.getParent();
		if (p instanceof ViewGroup) {
			((ViewGroup) p).removeView(v);
		}
		dialog.setContentView(v);
		dialog.getWindow().setLayout(width, height);
		dialog.show();
		anim.start();
	}


	public int getSelectedIndex() {
		// Follows focused children down to the deepest focused view; if that view is a
		// Snapshotter, returns its snapshot's index in focusableViews, and otherwise returns -1,
		// as it also does when the snapshot is not listed.
		View v = getView();
		Object o = null;
		if(v instanceof ViewGroup){
			v = ((ViewGroup) v).getFocusedChild();
			while(v instanceof ViewGroup){
				v = ((ViewGroup) v).getFocusedChild();
			}
			if(v instanceof Snapshotter){
				o = ((Snapshotter) v).getSnapshot();
			}
		}
		return o != null ? focusableViews.indexOf(o) : -1;
	}
	
	
	@Override
	public void propagateState(RenderSink target) {
	}
	
	public void applyParentState(boolean activeState){
		// The owner's overlay is on only while this dialog is active and its cancelable field is
		// true; reset2 is called in either case.
		GameStateGroup nav = getOwner();
		if( nav instanceof MapPanel ){
			((MapPanel) nav).showOverlay = cancelable && activeState;
			((MapPanel) nav).reset2();
		}
	}

	
	public void setCancelOnTouchOutside( boolean mode){
		this.cancelOnTouchOutside = mode;
	}

	/**
	 * The owner must be a FormScreen, or the cast throws. The listener is re-registered only
	 * while the dialog is still shown.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		FormScreen nav = (FormScreen) getOwner();
		// A cancel is the back key (ProgressDialog reads it from the count, with isCancelable's rule).
		this.handleEvent(AppContext.createEvent((byte) 2,AppContext.getBackKey(), 0, nav) );
		if(this.shown){
			nav.closeDialog(this);
		}
	}
	
	
	public int[] getScreenSize(){
		 WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		 // Returns {width, height} of the default display in pixels.
		 return new int[]{ wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight()};
	}

	

	// For ResumeTask: shows the dialog on the UI thread.
	static void showNow(DialogScreen screen) {
		screen.showDialog();
	}

	// For DialogDismissTask, after the dialog is gone: the same steps as the direct path of dismiss.
	static void dismissed(DialogScreen screen) {
		synchronized (screen.lock) {
			screen.shown = false;
			screen.applyParentState(false);
			if (screen.getOwner() instanceof FormScreen) {
				((FormScreen) screen.getOwner()).clear();
			} else if (screen.context instanceof BaseActivity && ((BaseActivity) screen.context).getMenuOwner() instanceof FormScreen) {
				((BaseActivity) screen.context).getMenuOwner().clear();
			}
		}
	}
}
