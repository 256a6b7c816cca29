/*
 * Extends a popup menu view with two binders added in the constructor, one for the title and one
 * for the subtitle, under fixed negative command ids. A null title or subtitle falls back to data
 * store strings 2100 or 2101 when the context has a data store, and otherwise null is passed.
 * getCount reports itemCount as the count source.
 */
package unnamed;

import android.content.Context;

public class LabeledListItem extends PopupMenuView implements CountSource {
	
	private int itemCount;
	
	/**
	 * Command ids of the two buttons (title and subtitle) built through createBinderNamed: the
	 * left and right soft-key ids, as RouteInputScreen answers them.
	 */
	private int titleKeyId = -999998;
	private int subtitleKeyId = -999999;
	
	private DataStore lookup;		
	
	
	public LabeledListItem(int rightDrawableId, String title, String subtitle,
			TextMetrics boldFont, Context context, AppContext2 ctx) {
		// Delegates with no drawable ids.
		this(rightDrawableId, title, subtitle, boldFont, context, ctx, null);
	}
	
	public LabeledListItem(int rightDrawableId, String title, String subtitle,
			TextMetrics boldFont, Context context, AppContext2 ctx, int[] drawableIds) {
		super(rightDrawableId, boldFont, context, ctx, drawableIds);
		lookup = ctx.getDataStore();
		setModel(ctx.createBinderNamed(titleKeyId, title == null && lookup != null ? 
                lookup.getString(2100) : title));
		setModel(ctx.createBinderNamed(subtitleKeyId, subtitle == null && lookup != null ? 
                lookup.getString(2101) : subtitle));
    }
		
	@Override
	public int getCount() {
		return this.itemCount;
	}
}
