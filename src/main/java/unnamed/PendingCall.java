package unnamed;

/**
 * Captures a showPage call so it can run later with the same name and flag.
 */
public class PendingCall implements Invalidatable
{
	public final TaskMenuBuilder target;
	public final String name;
	public final boolean verbose;

	public PendingCall(TaskMenuBuilder target, String name, boolean verbose)
	{
		this.target = target;
		this.name = name;
		this.verbose = verbose;
	}

	@Override
	public void run()
	{
		target.showPage(name, verbose);
	}
}
