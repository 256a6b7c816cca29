/*
 * Returns the host TimeSelector's AM/PM values for any field, ignoring both the field id and the
 * filter text.
 */
package unnamed;

import java.util.Vector;

public class VectorProvider implements ItemProvider{

	
	public final TimeSelector host;
		
	public VectorProvider(TimeSelector timeDialog) {
		
		this.host = timeDialog;
		
	}
	
	@Override
	public Vector getItems(int fieldId) {

		return TimeSelector.getAmPmValues(host);
	}

	@Override
	public Vector getItemsFiltered(String text, int fieldId) {
		return TimeSelector.getAmPmValues(host);
	}

}
