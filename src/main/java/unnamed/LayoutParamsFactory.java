/*
 * Supplies LinearLayout parameters that wrap content in both directions. It creates a new object
 * on every call and never reads the stored owner.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.LinearLayout;

public class LayoutParamsFactory implements LayoutParamsProvider {

	public final ContainerPanel owner;
	
	public LayoutParamsFactory(ContainerPanel self) {
		this.owner = self;
	}
	@Override
	public ViewGroup.LayoutParams getLayoutParams() {
		return new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}

}
