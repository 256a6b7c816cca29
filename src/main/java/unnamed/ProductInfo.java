package unnamed;

/**
 * Device record read from a stored node: only a node tagged 193 fills the fields (timestamp in
 * long 1, code in long 2; model, serial and name in strings 0 to 2); any other leaves "" and 0.
 */
public class ProductInfo implements DeviceInfo {
	private String model = "";
	private String serial = "";
	private String name = "";
	private int code;
	private long timestamp;

	public ProductInfo(DataStream stream) {
		if (stream != null && stream.getLongAt(0) == 193L) {
			timestamp = stream.getLongAt(1);
			code = (int) stream.getLongAt(2);
			model = stream.getStringAt(0);
			serial = stream.getStringAt(1);
			name = stream.getStringAt(2);
		}
	}

	public String getModel() {
		return model;
	}

	public String getSerial() {
		return serial;
	}

	public int getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
