/*
 * Pairs a fixed cache reference with key and value byte arrays that stay null until assigned.
 */
package unnamed;

public class PayloadHolder {

	public final OrientationImageCache source;
	public byte[] keyData;
	public byte[] valueData;

	public PayloadHolder(OrientationImageCache d) {
		super();
		this.source = d;
	}

}
