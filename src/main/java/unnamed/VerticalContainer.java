/*
 * A LinearLayout fixed to vertical orientation that keeps, in a public final field, the
 * LinearPanel it was built for.
 */
package unnamed;

import android.content.Context;
import android.widget.LinearLayout;

public class VerticalContainer extends LinearLayout {

	public VerticalContainer(LinearPanel viewModel, Context context) {
		super(context);
        this.viewModel = viewModel;
		setOrientation(LinearLayout.VERTICAL);
	}

    public final LinearPanel viewModel;

}
