/*
 * Sends two kinds of route queries and parses their replies. computeTotal sends request 1 tagged
 * 0xC8, and computeRank sends request 2 tagged 0xC9 with three handles counted by the theme.
 * processPacket sends 0xC8 replies to readSegments, which builds summary nodes and totals their
 * badges, and 0xC9 replies to findByKey, which appends handlers to entries. The getters return
 * what the last replies set.
 */
package unnamed;

import java.util.Vector;

public class RouteResult extends AbstractConnection implements
		GameData
{
	private int minPriority;
	private int totalCount;
	private long timestamp;
	private int status3;
	/**
	 * Three network handles made at construction, passed to countSegments and sent with each rank
	 * request.
	 */
	private PlaybackState[] handles;
	private RouteSummaryNode[] segments;
	/**
	 * Grows with every 0xC9 reply and is emptied only by refresh.
	 */
	private Vector entries;

	public RouteResult(AppHost app, ServerHost listener,
			CellEditor callback)
	{
		super(app, listener, callback);
		handles = new PlaybackState[3];
		segments = null;
		entries = new Vector();
		for (int i = 0; i < handles.length; i++)
		{
			handles[i] = app.getNetwork().create();
		}
	}

	/**
	 * Starts at 99, so a null or empty array gives 99; tiers 4 and 2 give 2.
	 */
	private int minPriorityOf(ConfigSource[] badges)
	{
		int lowest = 99;
		if (badges != null)
		{
			for (int i = 0; i < badges.length; i++)
			{
				lowest = Math.min(lowest, badges[i].getTier());
			}
		}
		return lowest;
	}

	private void findByKey(DataStream packet)
	{
		DataStream data = packet.skip(0);
		status3 = (int) data.getLongAt(0);
		for (int i = 0; i < data.getCapacity(); i++)
		{
			entries.addElement(this.client.getTextStyle()
					.createHandlerFor(data.skip(i), this.client.getRightPanel()));
		}
	}

	private void readSegments(DataStream packet)
	{
		// Defaults are restored first so a short reply cannot leave old values. status3 needs a
		// size above 1, and the timestamp a size above 2.
		minPriority = 99;
		totalCount = 0;
		timestamp = 0;
		status3 = 0;
		DataStream data = packet.skip(0);
		if (data.getSize() > 1)
			status3 = (int) data.getLongAt(1);
		if (data.getSize() > 2)
			timestamp = data.getLongAt(2);
		int size = data.getCapacity();
		segments = new RouteSummaryNode[size];
		for (int i = 0; i < size; i++)
		{
			DataStream item = data.skip(i);
			RouteSummaryNode seg = this.client.getTextStyle()
					.createSession(item, this.client.getSkin(),
							this.client.getRightPanel());
			segments[i] = seg;
			minPriority = Math.min(minPriority,
					minPriorityOf(seg.getBadges()));
			// Counts badges across all segments. minPriority stays 99 when no segment has any
			// badges.
			totalCount += seg.getBadges().length;
		}
	}

	@Override
	public int computeScore(int w, int h, int type)
	{
		return computeRank(w, h, type, null);
	}

	/**
	 * The three numbers fill slots 0 to 2 as strings, and any extra arguments follow from slot 3;
	 * args {"a"} gives {w, h, kind, "a"}. The method returns 0, and results arrive through
	 * processPacket.
	 */
	@Override
	public int computeRank(int w, int h, int kind, String[] args)
	{
		String[] newArgs = null;
		if ((args != null) && (args.length > 0))
		{
			newArgs = new String[args.length + 3];
			for (int i = 3; i < newArgs.length; i++)
			{
				newArgs[i] = args[i - 3];
			}
		}
		else
		{
			newArgs = new String[3];
		}
		newArgs[0] = String.valueOf(w);
		newArgs[1] = String.valueOf(h);
		newArgs[2] = String.valueOf(kind);
		int accountId = client.getTheme2().countSegments(3, handles);
		sendRequest(2, createRecordDefault(0xC9, newArgs, null,
				handles, accountId).toByteArray(), this, 0xC9);
		return 0;
	}

	@Override
	public int processPacket(DataStream pkt, int mode)
	{
		int op = (int) pkt.getLongAt(1);
		int status = (int) pkt.getLongAt(2);
		switch (op)
		{
		case 0xC8:
			this.status = status;
			readSegments(pkt);
			break;
		case 0xC9:
			this.status = status;
			findByKey(pkt);
			break;
		}
		return status;
	}

	@Override
	public void refresh()
	{
		super.refresh();
		handles = new PlaybackState[3];
		segments = null;
		client = null;
		// minPriority becomes 0 here, not the 99 that readSegments starts from.
		minPriority = 0;
		totalCount = 0;
		timestamp = 0;
		status3 = 0;
		entries = new Vector();
	}

	@Override
	public int getLevel2()
	{
		return minPriority;
	}

	@Override
	public int getLives()
	{
		return totalCount;
	}

	@Override
	public long getTime2()
	{
		return timestamp;
	}

	@Override
	public int getCoins()
	{
		return status3;
	}

	@Override
	public Vector getItems()
	{
		return entries;
	}

	@Override
	public RouteSummaryNode[] getSlots()
	{
		return segments;
	}

	/**
	 * Uses the same argument layout as computeRank with placeholder, w and h, but sends no handles
	 * and a count of 0.
	 */
	@Override
	public int computeTotal(int placeholder, int w, int h, String[] args)
	{
		String[] newArgs = null;
		if ((args != null) && (args.length > 0))
		{
			newArgs = new String[args.length + 3];
			for (int i = 3; i < newArgs.length; i++)
			{
				newArgs[i] = args[i - 3];
			}
		}
		else
		{
			newArgs = new String[3];
		}
		newArgs[0] = String.valueOf(placeholder);
		newArgs[1] = String.valueOf(w);
		newArgs[2] = String.valueOf(h);
		sendRequest(1, createRecordDefault(0xC8, newArgs, null,
				null, 0).toByteArray(), this, 0xC8);
		return 0;
	}
}
