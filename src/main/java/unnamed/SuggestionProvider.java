package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Supplies a TimePicker's hour values as suggestions.
 */
public class SuggestionProvider implements ItemProvider {
	public final TimePicker source;

	public SuggestionProvider(TimePicker picker) {
		this.source = picker;
	}

	@Override
	public Vector getItems(int indexToKeep) {
		return TimePicker.getHourValues(source);
	}

	// Returns the values that start with the given prefix
	@Override
	public Vector getItemsFiltered(String userInput, int maxSuggestions) {
		Vector filtered = new Vector();
		Enumeration allHours = TimePicker.getHourValues(source).elements();

		while (allHours.hasMoreElements()) {
			String hour = (String) allHours.nextElement();
			if (hour.startsWith(userInput)) {
				filtered.add(hour);
			}
		}
		return filtered;
	}
}
