/*
 * Builds a MapPanel through either of its two constructor forms, then stores the given holder in
 * the inherited fallbackSkinId field.
 */
package unnamed;

import android.content.Context;

public class ContextBoundRequest extends MapPanel {
	public ContextBoundRequest(int msg, int code, GameStateGroup action, Context context, AppContext2 appContext, ValueHolder2 holder) {
		super(msg, code, action, context, appContext);
		fallbackSkinId = holder;
	}
	public ContextBoundRequest(int msg, int code, String text, ValueHolder2 action, Context context, AppContext2 appContext, ValueHolder2 holder) {
		super(msg, code, text, action, context, appContext);
		fallbackSkinId = holder;
	}
}
