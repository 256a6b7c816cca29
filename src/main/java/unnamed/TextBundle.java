/*
 * Stores one option entry, made of a name, a short value, an int array of values and a string
 * array of labels, and returns each exactly as its setter last received it.
 */
package unnamed;

public class TextBundle
    implements OptionEntry
{

    public TextBundle()
    {
    }

    @Override
    public short getValue()
    {
        return code;
    }

    @Override
    public void setName(String s)
    {
        title = s;
    }

    @Override
    public void setValue(short word0)
    {
        code = word0;
    }

    @Override
    public void setValues(int ai[])
    {
        values = ai;
    }

    @Override
    public void setLabels(String as[])
    {
        args = as;
    }

    @Override
    public String[] getLabels()
    {
        return args;
    }

    @Override
    public int[] getValues()
    {
        return values;
    }

    @Override
    public String getName()
    {
        return title;
    }

    private String title;
    private short code;
    /**
     * The arrays are stored by reference, so any later changes the caller makes to them show
     * through the getters.
     */
    private int values[];
    private String args[];
}
