package unnamed;

import android.content.Context;

public class MapPanel2 extends BaseView
{
	public MapPanel2(int id, Context ctx, Alignment layout)
	{
		super(id, ctx, layout);
		setInputBinding(new InputBinding(ctx, layout));
	}
}
