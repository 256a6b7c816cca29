package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Supplies a TimeSelector's hour values as suggestions.
 */
public class SuggestionProvider implements ItemProvider {
	public final TimeSelector source;

	public SuggestionProvider(TimeSelector picker) {
		this.source = picker;
	}

	@Override
	public Vector getItems(int fieldId) {
		return TimeSelector.getHourValues(source);
	}

	// Returns the values that start with the given prefix
	@Override
	public Vector getItemsFiltered(String userInput, int fieldId) {
		Vector filtered = new Vector();
		Enumeration allHours = TimeSelector.getHourValues(source).elements();

		while (allHours.hasMoreElements()) {
			String hour = (String) allHours.nextElement();
			if (hour.startsWith(userInput)) {
				filtered.add(hour);
			}
		}
		return filtered;
	}
}
