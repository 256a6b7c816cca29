package unnamed;

import android.content.Context;

public class MapPanel2 extends ComponentGroup
{
	public MapPanel2(int id, Context ctx, AppContext2 layout)
	{
		super(id, ctx, layout);
		setLayout(new LinearItemLayout(ctx, layout));
	}
}
