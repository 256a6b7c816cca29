package unnamed;

/**
 * Holds the arguments for HtmlTextView.applyText so the call runs later unchanged.
 */
public class ApplyTextTask implements Invalidatable
{
	public final HtmlTextView target;
	public final boolean flag;
	public final byte mode;
	public final String text;

	public ApplyTextTask(HtmlTextView target, boolean forced, byte type,
			String text)
	{
		this.target = target;
		this.flag = forced;
		this.mode = type;
		this.text = text;
	}

	@Override
	public void run()
	{
		HtmlTextView.applyText(target, flag, mode, text);
	}
}
