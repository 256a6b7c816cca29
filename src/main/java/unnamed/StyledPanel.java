/*
 * On detach, paints the owner's container with backgroundColor when the owner is a BaseViewLayout,
 * then calls applyStyle, an empty overridable hook.
 */
package unnamed;

import android.content.Context;

public class StyledPanel extends MenuWidget {
	public int backgroundColor;
	
	public StyledPanel(int id, Context ctx, AppContext2 host) {
		super(id, ctx, host);
	}
	
 @Override
 public final void onDetach() {
	 if (this.getOwner2() instanceof BaseViewLayout) {
		 ((BaseViewLayout) this.getOwner2()).getContainer().setBackgroundColor(backgroundColor);
	}
	 applyStyle();
 }
 
 public void applyStyle() {
	 
 }
}
