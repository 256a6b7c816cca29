package unnamed;

/**
 * Named byte buffer whose length is set and read separately from its data.
 */
public interface PromptUnit
{
    public void setLength(int n);

    public void setData(byte[] data);

    public byte[] getData();

    public int getLength();

    public String getName();
}
