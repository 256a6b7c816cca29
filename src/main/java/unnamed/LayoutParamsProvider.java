/*
 * Lets an object supply the Android ViewGroup.LayoutParams to use when it is laid out.
 */
package unnamed;

import android.view.ViewGroup;

public interface LayoutParamsProvider {
	
	public ViewGroup.LayoutParams getLayoutParams();

}
