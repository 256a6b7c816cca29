/*
 * Holds one prompt result as a byte array and an int code. The code is -1 until setLength stores a
 * value, and getLength returns it.
 */
package unnamed;

public class ResultData implements PromptUnit {

    private byte[] data = null;
    private String label = null;
    private int code = -1;


    @Override
    public void setLength(int currentLength) {
        this.code = currentLength;
    }


    @Override
    public void setData(byte[] data) {
        this.data = data;
    }


    @Override
    public byte[] getData() {
        return data;
    }


    @Override
    public int getLength() {
        return code;
    }


    @Override
    public String getName() {
        return label;
    }

}
