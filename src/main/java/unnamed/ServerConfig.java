/*
 * Lazily created singleton that parses entries from renderer record 10005 once, in load(), and
 * keeps their ids, names and options. Selections come from record 10000 or default to each entry's
 * first option, and saveSelections writes them back.
 */
package unnamed;

public class ServerConfig {
	
	/**
	 * Volatile so that the double-checked locking in getInstance(host) publishes a fully built
	 * object.
	 */
	private static volatile ServerConfig instance;
	
	private static Object lock = new Object();
	
	public String header;
	
	public int[] ids;
	
	public String[] names;
	
	public String[][] options;
	
	public String[] selections;
	
	public DataStream record;
	
	private AppHost host;
	
	private String text = "";
	
	private int mode = 1;
	
	private ServerConfig(AppHost host)
	{
		this.host = host;
	}
	
	/**
	 * Returns null until getInstance(host) has been called once.
	 */
	public static ServerConfig getInstance()
	{
		return instance;
	}
	
	/**
	 * Only the first call's host is kept; hosts passed later are ignored.
	 */
	public static ServerConfig getInstance(AppHost host)
	{
		if(instance == null)
			synchronized(lock)
			{
				if(instance == null)
					instance = new ServerConfig(host);
			}
		return instance;
	}
	
	public void setText(String s)
	{
		text = s;
	}
	
	/**
	 * Only true writes the long value 1 to record 10006; false writes nothing.
	 */
	public void saveFlag(boolean flag)
	{
		if(flag)
		{
			DataStream stream = host.getSkin().createStream();
			stream.writeLong(1L);
			host.getRenderer().save(10006, stream);
			host.getRenderer().commit();
		}
	}
	
	/**
	 * Clearing record makes the next load() read and parse again; text becomes null rather than an
	 * empty string.
	 */
	public void clear()
	{
		header = null;
		ids = null;
		names = null;
		options = null;
		selections = null;
		record = null;
		text = null;
	}
	
	public void saveSelections()
	{
		if(selections != null)
		{
			DataStream stream = host.getSkin().createStream();
			for(int i = 0; i < selections.length; i++)
				stream.writeString(selections[i]);

			host.getRenderer().save(10000, stream);
			host.getRenderer().commit();
		}
	}
	
	public DataStream load()
	{
		if(record == null)
		{
			// A null record leaves every field untouched and returns null.
			record = host.getRenderer().load(10005);
			if(record != null)
			{
				header = record.getString(0);
				if(header == null)
				{
					record = null;
					return null;
				}
				int count = record.getChildCount();
				ids = new int[count];
				names = new String[count];
				options = new String[count][];
				for(int i = 0; i < count; i++)
				{
					DataStream entry = record.getChild(i);
					ids[i] = (int)entry.getLong(0);
					names[i] = entry.getString(0);
					// Field 0 of each child holds its id and name; string fields 1 onward become
					// its options.
					int optionCount = entry.getFieldCount() - 1;
					options[i] = new String[optionCount];
					for(int j = 1; j <= optionCount; j++)
						options[i][j - 1] = entry.getString(j);

				}

				DataStream saved = host.getRenderer().load(10000);
				if(saved == null)
				{
					// default to the first option of each entry
					selections = new String[names.length];
					for(int i = 0; i < names.length; i++)
						selections[i] = options[i][0];

				} else
				{
					// The selection count follows the saved record, not the number of entries.
					int savedCount = saved.getFieldCount();
					selections = new String[savedCount];
					for(int i = 0; i < savedCount; i++)
						selections[i] = saved.getString(i);

				}
			}
		}
		return record;
	}
	
	public String getText()
	{
		return text;
	}
	
	public String getStoredValue()
	{
		return this.host.getRenderer().readString((byte)3, (byte)24);
	}
	
}
