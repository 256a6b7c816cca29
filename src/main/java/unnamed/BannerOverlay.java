/*
 * Draws the image that the resolver registry returns for the banner code at 0,0, whatever left and
 * top are, combining the model's touch and drag flags; it skips drawing when nothing resolves and
 * reports null bounds.
 */
package unnamed;

import android.content.Context;

public class BannerOverlay extends BaseComponent {
  public BannerOverlay(String name, Context context, AppContext2 appContext) {
    super(name, context, appContext);
  }
  
  @Override
  public void drawContent(RenderSink sink, int left, int top) {
    RenderTarget banner = ResolverRegistry.getInstance().resolve(EventCodes.BANNER_IMAGE);
    if(banner != null) {
      sink.drawImage(banner, 0, 0, this.model.getTouchFlags() | this.model.getDragFlags());
    }
  }
  
  @Override
  public int[] getBounds() {
    return null;
  }


}
