/*
 * ShortCodec holding two short arrays, two single shorts, a text and two bytes, filled by setters
 * and read back by getters. setCodes and setAltCodes keep only the array, not the Codec. getCode
 * returns the value stored by setAltCode, while the one from setCode stays in the public
 * firstIndex field. getCount is fixed at 18 and getReserved at 0.
 */
package unnamed;

public class ProtocolMessage extends ModeHolder implements ShortCodec {

    public short[] keys;
    public short[] values;
    public byte kind;
    private byte mode;
    public String text;
    public short firstIndex;
    public short lastIndex;

    @Override
    public int getCount() {
        return 9 * 2;
    }

    @Override
    public void setTag(String t) {
        text = t;
    }

    @Override
    public void setCode(short firstIndex) {
        this.firstIndex = firstIndex;
    }

    @Override
    public void setCodes(short[] values, Codec codec) {
        this.keys = values;
    }

    @Override
    public byte getFlags() {
        return mode;
    }

    @Override
    public void setAltCode(short c) {
        lastIndex = c;
    }

    @Override
    public void setAltCodes(short[] array, Codec toggle) {
        values = array;
    }

    @Override
    public void setVisible(byte mode) {
        this.mode = mode;
    }

    @Override
    public void setLevel(byte kind) {
        this.kind = kind;
    }

    @Override
    public short[] getCodes() {
        return keys;
    }

    @Override
    public short[] getAltCodes() {
        return values;
    }

    @Override
    public short getCode() {
        return lastIndex;
    }

    @Override
    public int getReserved() {
        return 0;
    }
}
