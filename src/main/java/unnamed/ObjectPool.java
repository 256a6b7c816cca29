/*
 * Pools Tally segments in a slot array under one lock. getHolder empties a slot and stamps the
 * object with its index. setHolder refills that slot and pushes the index onto a free stack, which
 * getHolder checks before scanning. When no slot is left the pool doubles, until it passes 2048
 * slots.
 */
package unnamed;

public class ObjectPool implements ElementHolder {
	private static int MAX_POOL_SIZE = 0x800;
	private Object lock = new Object();
	private int nextFree = 0;
	private int inUseCount = 0;
	private int peakCount = 0;
	private SegmentSource factory;
	private int objectSize;
	private Tally[] pool;
	private int[] freeStack;
	private int freeTop;

	public ObjectPool(SegmentSource src, int initSize, int objSize) {
		factory = src;
		objectSize = objSize;
		nextFree = 0;
		pool = new Tally[initSize];
		freeStack = new int[initSize / 2];
		freeTop = -1;

		for (int i = 0; i < initSize; ++i) {
			pool[i] = src.getSegment(objectSize);
		}
	}

	private Tally take(int idx) {
		Tally obj = pool[idx];

		pool[idx] = null;
		obj.setCount(idx);
		inUseCount += 1;

		if (inUseCount > peakCount) {
			peakCount = inUseCount;
		}

		return obj;
	}

	/**
	 * Doubles the capacity and fills only the new half; the next scan resumes at the first new
	 * slot.
	 */
	private void grow() {
		nextFree = pool.length;

		Tally[] newPool = new Tally[pool.length * 2];

		System.arraycopy(pool, 0, newPool, 0, pool.length);

		for (int i = nextFree; i < newPool.length; ++i) {
			newPool[i] = factory.getSegment(objectSize);
		}

		pool = newPool;
	}

	public Tally getHolder() {
		synchronized (lock) {
			if (freeTop > -1) {
				int idx = freeStack[freeTop];

				freeTop -= 1;

				// A popped index whose slot is empty returns null instead of scanning further.
				if (pool[idx] != null) {
					return take(idx);
				}

				return null;
			}

			for (int i = nextFree; i < pool.length; ++i) {
				if (pool[i] != null) {
					nextFree = (i + 1);

					return take(i);
				}
			}

			// Growth is allowed while the length is at most 2048, so 1024 grows to 2048 and 2048
			// grows to 4096. After that, an unpooled segment marked -2 is returned.
			if (pool.length > ObjectPool.MAX_POOL_SIZE) {
				Tally template = factory.getSegment(objectSize);

				template.setCount(-2);

				return template;
			}

			try {
				grow();

				return getHolder();
			} catch (Throwable t) {
				return null;
			}
		}
	}

	/**
	 * The slot index comes from getLimit. A null object, or a negative or out-of-range index, is
	 * not pooled, and a slot that is already filled is left as it is.
	 */
	public void setHolder(Tally template) {
		if ((template == null) || (template.getLimit() < 0)
				|| (template.getLimit() >= pool.length)) {
			if ((template != null) && (template.getLimit() != -2)) {
			}

			return;
		}

		synchronized (lock) {
			int idx = template.getLimit();

			if (pool[idx] == null) {
				template.setCount(-1);
				template.reset();
				pool[idx] = template;
				freeTop += 1;

				if (freeTop >= freeStack.length) {
					// Doubling plus one also grows a zero-length stack, which an initial size
					// below 2 produces.
					int[] tmp = new int[freeStack.length * 2 + 1];

					System.arraycopy(freeStack, 0, tmp, 0, freeStack.length);
					freeStack = tmp;
				}

				freeStack[freeTop] = idx;
				inUseCount -= 1;
			}
		}
	}
}
