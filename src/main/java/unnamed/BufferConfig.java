package unnamed;

public class BufferConfig extends OptionRecord
{
	public boolean enabled7 = false;
	public int tileWidth = 64;
	public int tileHeight = 64;
	public int bufferSize = 64;
	public int cacheSize = 64;
	public boolean debug = false;
	public boolean verbose = false;
	public RenderTarget layout;
	public boolean dirty = false;
	
	@Override
	public int getCount()
	{
		return 12 + 13;
	}
}
