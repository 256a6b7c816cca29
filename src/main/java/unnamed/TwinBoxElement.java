package unnamed;

public class TwinBoxElement extends AbstractTarget{

	public TwinBoxElement() {
		super();
		samples = new short[2];
	}

	@Override
	public int getCount() {
		return 1;
	}

	/**
	 * Both samples are decoded before either triple is encoded, and each triple uses its own slot.
	 */
	public void layoutPair(int proto0, int proto1, int proto2, int proto3, Codec otp) {
		
		samples[0] = otp.decodeShort((byte)3);
		samples[1] = otp.decodeShort((byte)3);
		
		otp.encodeTriple(proto0, proto1, samples[0]);
		otp.encodeTriple(proto2, proto3, samples[1]);
		
	}

	/**
	 * Never accepts entry; the level is always 3.
	 */
	@Override
	public boolean canEnter(Clipper e, Codec array) {
		return false;
	}

	@Override
	public void setFlags(byte mBoxMask) {
	}

	@Override
	public void reset() {
	}
	
	@Override
	public byte getLevel() {
		return 3;
	}
}
