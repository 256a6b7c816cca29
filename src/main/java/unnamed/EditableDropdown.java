/*
 * Editable auto-complete popup whose constructors pass everything to AutoCompletePopup; it changes
 * only how input is taken.
 */
package unnamed;

import android.content.Context;
import android.text.InputType;
import android.widget.PopupWindow;

public class EditableDropdown extends AutoCompletePopup
{		
	public EditableDropdown(String itemLabel, String iconId,
            int iconWidth, boolean editable, int iconHeight, int textWidth, int textHeight, String fontId,
            int leftOffset, boolean enabled, int topOffset, Context ctx, AppContext2 app)	  {
        super(itemLabel, iconId, iconWidth, editable, iconHeight, textWidth, textHeight, fontId, leftOffset, enabled, topOffset, ctx, app);
    }

	public EditableDropdown(String label, String description, int left,
			int top, int width, String hint, int height, boolean enabled,
            int indexLeft, Context context, AppContext2 parent) {
		super(label, description, left, top, width, hint,
				height, enabled, indexLeft, context, parent);
	}

	public EditableDropdown(String label, String description, int left,
			int top, int width, String hint, int height, boolean enabled,
			int indexlift, int alpha, Context context, AppContext2 parent) 
	{
		super(label, description, left, top, width, hint,
				height, enabled, indexlift, alpha, context, parent);
	}

	@Override
    public void updateKeyListener() {
		// Input type 3 sets TYPE_NULL on the edit view before the base listener setup runs, so the
		// field takes plain key events instead of input method text.
		if(inputType == 3){
			editView.setInputType(InputType.TYPE_NULL);
		}
		super.updateKeyListener();
	}

	@Override
    public void onPopupShown() {
		// INPUT_METHOD_NEEDED keeps the popup usable alongside the input method while it is shown.
		// The base onPopupShown is not called.
		popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		
	}	
	
	
}
