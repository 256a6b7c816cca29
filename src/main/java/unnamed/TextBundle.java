package unnamed;

/**
 * Plain value holder. The array setters keep the caller's array, so later changes to it show
 * through the getters.
 */
public class TextBundle
    implements Settings2
{

    public TextBundle()
    {
    }

    @Override
    public short getCode()
    {
        return code;
    }

    @Override
    public void setTitle(String s)
    {
        title = s;
    }

    @Override
    public void setCode(short word0)
    {
        code = word0;
    }

    @Override
    public void setValues(int ai[])
    {
        values = ai;
    }

    @Override
    public void setArgs(String as[])
    {
        args = as;
    }

    @Override
    public String[] getArgs()
    {
        return args;
    }

    @Override
    public int[] getValues()
    {
        return values;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    private String title;
    private short code;
    private int values[];
    private String args[];
}
