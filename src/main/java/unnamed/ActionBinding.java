/*
 * Holds the four arguments of one HtmlTextView.applyText call, so the call can run later as an
 * Invalidatable; run passes them through unchanged.
 */
package unnamed;

public class ActionBinding implements Invalidatable {

	public final HtmlTextView action;
	public final String text;
	public final boolean flag;
	public final byte level;

	public ActionBinding(HtmlTextView aTextAction, boolean aStart, byte aLevel,
			String aHtml) {
		action = aTextAction;
		flag = aStart;
		level = aLevel;
		text = aHtml;
	}

	@Override
	public void run() {
		HtmlTextView.applyText(action, flag, level, text);
	}

}
