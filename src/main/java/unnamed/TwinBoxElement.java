package unnamed;

public class TwinBoxElement extends AbstractTarget{

	public TwinBoxElement() {
		super();
		slots = new short[2];
	}

	@Override
	public int getCount() {
		return 1;
	}

	/**
	 * Both slots are decoded before either triple is encoded, and each triple uses its own slot.
	 */
	public void layoutPair(int proto0, int proto1, int proto2, int proto3, Codec otp) {
		
		slots[0] = otp.decodeShort((byte)3);
		slots[1] = otp.decodeShort((byte)3);
		
		otp.encodeTriple(proto0, proto1, slots[0]);
		otp.encodeTriple(proto2, proto3, slots[1]);
		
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
