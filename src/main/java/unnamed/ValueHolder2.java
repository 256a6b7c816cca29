/*
 * Wraps a value together with an optional RenderTarget and BitmapLoader; equality and hashing
 * depend on the value alone.
 */
package unnamed;

public class ValueHolder2 {

	private Object value;
	private RenderTarget info;
	private BitmapLoader extra;

	public ValueHolder2(Object aValue) {
		value = aValue;
	}

	public Object getValue() {
		return value;
	}

	public void setInfo(RenderTarget anInfo) {
		info = anInfo;
	}

	public RenderTarget getInfo() {
		return info;
	}
	public BitmapLoader getExtra(){
		return extra;
	}
	
	@Override
	public Object clone() {
		// The copy shares the same value and info objects; extra is not copied.
		ValueHolder2 holder = new ValueHolder2(value);
		holder.setInfo(info);
		return holder;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ValueHolder2)) {
			return false;
		}
		ValueHolder2 holder = (ValueHolder2) obj;
		// Only value is compared; info and extra are ignored, matching hashCode.
		return holder.value.equals(value);
	}

	@Override
	public int hashCode() {
		// Both branches return the value's own hash code, with 0 for a null value.
		if (value instanceof Integer) {
			return value.hashCode();
		} else {
			return value != null ? value.hashCode() : 0;
		}
	}

}
