package unnamed;

import java.util.Vector;

public class VectorProvider implements ItemProvider{

	
	public final TimeDialog host;
		
	public VectorProvider(TimeDialog timeDialog) {
		
		this.host = timeDialog;
		
	}
	
	@Override
	public Vector getItems(int inMode) {

		return TimeDialog.getAmPmValues(host);
	}

	@Override
	public Vector getItemsFiltered(String text, int months) {
		return TimeDialog.getAmPmValues(host);
	}

}
