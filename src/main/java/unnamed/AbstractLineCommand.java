/*
 * Parses a comma-separated parameter string, supplied by a subclass, into settings on a
 * PlaybackState. It then writes that state into the ring buffer and notifies the clock, if one is
 * set. The constructor registers a PollingTask bound to the new command with the ItemSelection it
 * receives.
 */
package unnamed;

public abstract class AbstractLineCommand extends RecordRingBuffer {

	public AbstractLineCommand(ItemSelection h,
			BufferOps m, TimedValueScheduler l, SessionCallbacks c, RangeController s,
			StatusListener ownerMode, ItemObserver observerRef) {

		super((byte) 6, h, m, l, c, s, ownerMode, observerRef);
		
		h.append(new PollingTask(this));
	}

	@Override
	public boolean accept(PlaybackState i) {

		// An absent or empty string is rejected before any parsing.
		String paramString = getParamString();

		if (paramString == null || paramString.length() == 0) {
			return false;

		}

		long paramData;
		int params;
		int width;
		int height;
		int p5;
		
		int ownerCode;
		byte p7;
		boolean p5Set = false;

		try {
			paramData = 0;
			params = 0;
			width = 0;
			height = 0;
			p5 = 0;

			int index = paramString.indexOf(",");

			if (index >= 0) {
				// The first field is divided by 10 using integer division, so "1234" yields 123.
				paramData = Long.parseLong(paramString.substring(0, index)) / 10l;
				paramString = paramString.substring(index + 1);
			}

			int value2StartIndex = paramString.indexOf(",");
			if (value2StartIndex >= 0) {
				params = Integer.parseInt(paramString.substring(0, value2StartIndex));
				paramString = paramString.substring(value2StartIndex + 1);
			}

			int value3StartIndex = paramString.indexOf(",");
			if (value3StartIndex >= 0) {
				width = Integer.parseInt(paramString.substring(0, value3StartIndex));
				paramString = paramString.substring(value3StartIndex + 1);
			}

			int value4StartIndex = paramString.indexOf(",");
			if (value4StartIndex >= 0) {
				height = Integer.parseInt(paramString.substring(0, value4StartIndex));
				paramString = paramString.substring(value4StartIndex + 1);
			}

			int value5StartIndex = paramString.indexOf(",");
			if (value5StartIndex >= 0) {
				p5 = Integer.parseInt(paramString.substring(0, value5StartIndex));

				// The fifth field becomes the heading (lastIndex) only when height exceeds the
				// target's opacity.
				if (height > i.getOpacity()) {
					p5Set = true;
				}

				paramString = paramString.substring(value5StartIndex + 1);
			}

			// What remains is the owner code, optionally followed by a comma and a mark byte.
			// "…,6,7" gives ownerCode 6 and mark 7, while "…,6" gives mark 0. Leading fields stay
			// 0 when no comma is left for them, so "42" sets only ownerCode.
			int value6StartIndex = paramString.indexOf(",");
			if (value6StartIndex >= 0) {
				ownerCode = Integer.parseInt(paramString.substring(0, value6StartIndex));
				paramString = paramString.substring(value6StartIndex + 1);
				p7 = (byte) Integer.parseInt(paramString);
			} else {
				ownerCode = Integer.parseInt(paramString);
				p7 = 0x00;
			}

		} catch (Throwable t) {
			// A non-numeric field returns false here, before the target or lastIndex has been
			// changed.
			return false;
		}

		if (p5Set) {
			lastIndex = p5;
		}
		// The sixth argument is always 0, and the last argument is the inherited owner field, not
		// the parsed ownerCode.
		i.setRange(paramData, params, width, height, p5, 0, ownerCode, owner);
		i.setMark(p7);
		i.setVisible(true);
		
		write(i);

		if (clock != null) {
			clock.onItemAdded(i);
		}

		return true;
	}
	
	public abstract String getParamString();

}
