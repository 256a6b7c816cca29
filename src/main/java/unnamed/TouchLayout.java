package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

 public class TouchLayout extends LinearLayout implements RefreshableView {


  public final EditTextField owner;


  public TouchLayout(EditTextField a_owner, Context a_ctx) {
   super(a_ctx);
   this.owner = a_owner;
  }


  @Override
  public GameState getSnapshot() {
   return this.owner;
  }


  @Override
  public void reset() {
   try {
    UiTaskRunner _th2 = UiTaskRunner.getInstance();
    _th2.submit(new TouchLayoutInvalidator(this));
   } catch (Throwable _th) {
    invalidate();
   }
  }


  @Override
  public void onMeasure(int a_reqWidth, int a_reqHeight) {
   int _width = 0, _height = 0;
   // offsetX is reset on every pass and set again below only for an exact width.
   EditTextField.setOffsetX(owner, 0);
   ValueHolder2 _ico = null;
   // Focused and unfocused states use different frames; with no frame both sizes stay 0.
   if (isFocused()) {
    _ico = EditTextField.getFocusedFrame(owner);
   }
   else {
    _ico = EditTextField.getFrame(owner);
   }
   if (_ico != null) {
    RenderTarget _src = ResolverRegistry.getInstance().resolve(_ico);
    _width = _src.getWidth();
    if (MeasureSpec.getMode(a_reqWidth) == MeasureSpec.EXACTLY) { // if exact size is apecified by the parent
     int _psize = MeasureSpec.getSize(a_reqWidth); // what is the parent wants to be
     // override max width
     // if icon is background and label is not there - we will not set offsetX
     if (EditTextField.isImageBackground(owner) && EditTextField.getLabelView(owner) == null) {
      _width = _psize;
      a_reqWidth = _psize | MeasureSpec.EXACTLY;
     }
     else { // do not change height - only offsetX
      EditTextField.setOffsetX(owner, EditTextField.getRightPadding());
     }
    }
    _height = _src.getHeight();
    int _psize = MeasureSpec.getSize(a_reqHeight);
    if (MeasureSpec.getMode(a_reqHeight) == MeasureSpec.EXACTLY) { // if exact size is apecified by the parent
     if (EditTextField.isImageBackground(owner) && EditTextField.getLabelView(owner) == null) {
      _height = _psize;
      a_reqHeight = _psize | MeasureSpec.EXACTLY;
     }
    }
   }
   owner.setMarginLeft(_width);
   owner.setMarginTop(_height);
   owner.buildLayout(true);
   // Size comes from the owner's layout, built just above from the available width and height.
   this.setMeasuredDimension(EditTextField.getTotalWidth(owner), EditTextField.getTotalHeight(owner));
   super.onMeasure(a_reqWidth, a_reqHeight);
  }


  @Override
  public boolean onTouchEvent(MotionEvent a_ev) {
   return owner.editView.onTouchEvent(a_ev);
  }
 }
