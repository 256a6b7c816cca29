/*
 * Lazily creates one ServiceManager and, on the first getService call, one StreamLoader, both with
 * double-checked locking on a shared lock. Later getService calls return the existing loader
 * whatever arguments they pass.
 */
package unnamed;

import android.content.Context;

public class ManagerSingleton implements ServiceManager
{
	private static volatile ManagerSingleton instance = null;
	private static Object lock = new Object();

	private DataChannel sl = null;

	private ManagerSingleton()
	{
	}

	public static ServiceManager getInstance()
	{
		if (instance == null)
		{
			synchronized (lock)
			{
				if (instance == null)
				{
					instance = new ManagerSingleton();
				}
			}
		}

		return instance;
	}

	public DataChannel getService(Context context, ItemSelection part, ScreenHost sink)
	{
		if(sl == null)
		{
			synchronized (lock)
			{
				if(sl == null)
				{
					sl = new StreamLoader(context, part, sink);
				}
			}
		}
		return sl;
	}
}
