/*
 * Suggestion source for a TimeSelector. Both methods read the screen's minute values: one returns
 * them as they are, the other returns a new Vector of those starting with the given text.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public class VectorSuggestionProvider implements ItemProvider {
    public final TimeSelector screen;

    public VectorSuggestionProvider(TimeSelector timePickerScreen) {
        super();
        screen = timePickerScreen;
    }

	@Override
    public Vector getItems(int fieldId) {
		return TimeSelector.getMinuteValues(this.screen);
	}

	/**
	 * Case-sensitive prefix match; an empty text keeps every value. fieldId is ignored.
	 */
	@Override
    public Vector getItemsFiltered(String text, int fieldId) {
		Vector filtered = new Vector();
		Enumeration enumeration = TimeSelector.getMinuteValues(this.screen).elements();

		while (enumeration.hasMoreElements()) {
			// Every value must be a String and text must be non-null, otherwise the cast or
			// startsWith throws.
			String current = (String) enumeration.nextElement();
			if (current.startsWith(text)) {
				filtered.add(current);
			}
		}
		return filtered;
	}
}
