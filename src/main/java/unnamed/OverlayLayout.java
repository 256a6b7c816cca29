package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.AbsoluteLayout;

 public class OverlayLayout extends AbsoluteLayout {


  public final MapView owner;


  public OverlayLayout(MapView a_owner, Context a_ctx) {
   super(a_ctx);
   this.owner = a_owner;
  }


  /** Once its views have their sizes, and whenever the display's size changes, the component lays itself out again. */
  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
   super.onLayout(changed, l, t, r, b);
   if (changed && owner.component != null) owner.component.onDetach();
  }


  @Override
  public void dispatchDraw(Canvas a_c) {
   // The whole draw is shifted by owner.width and height2; every exit path must undo it.
   a_c.translate(owner.width, owner.height2);
   if (MapView.getOverlay(owner) == null) { // when nothing to render up top - just draw map
    super.dispatchDraw(a_c);
    a_c.translate(-owner.width, -owner.height2);
    return;
   }
   // prepare the overlay for this frame
   RenderSink _cx = MapView.getController(owner).wrap(a_c);
   MapView.getOverlay(owner).propagateState(_cx);
   // draw the children first, then the overlay on top
   super.dispatchDraw(a_c);
   a_c.translate(0, MapView.getOverlay(owner).offsetY);
   MapView.getOverlay(owner).draw(_cx, true);
   a_c.translate(0, -MapView.getOverlay(owner).offsetY);
   MapView.getOverlay(owner).drawOverlay(_cx);
   a_c.translate(-owner.width, -owner.height2);
  }


 }
