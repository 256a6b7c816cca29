/*
 * Builds dialog rows and dialogs, passing each the Android context last given to setContext; until
 * that call is made, the views receive a null context.
 */
package unnamed;

import android.content.Context;

public class NetworkRequestFactory implements DialogItemFactory {

	public static DialogItemFactory instance;
	public Context context;
	public static Object lock = new Object();

	@Override
	public IndexedItem createItem(int id, String text1, String text2,
			RenderTarget image, AppContext2 env, boolean closeable,
			String linkText, String linkResource) {
		// The second constructor argument is always null here, and linkText and linkResource are
		// not passed on.
		return (new ThreePartRow(id, null, text1, text2, image, closeable,
				context, env));
	}

	@Override
	public ItemSource createDialog(int id, AppContext2 env, String[] items) {
		return (new ItemGroup(id, items, context, env));
	}

	@Override
	public IndexedItem createListItem(int id, String leftText, String text,
			String rightText, int rating, GameState subMenu, boolean closeable,
			AppContext2 env) {

		return (new SplitLabelView(id, null, leftText, text, rightText, rating,
				subMenu, closeable, context, env));
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
