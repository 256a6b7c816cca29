package unnamed;

/**
 * Short handle allocator. slots holds a tag byte per handle, with -1 meaning free, and each handle
 * owns two ints in links. Negative shorts map back by adding 65536, e.g. -2 becomes 65534; -1 is
 * the null handle.
 */
public class ShortHandleTable implements Codec {

    private int[] freeStack;
    private int freeTop;      //Top of the stack of released slots
    private int scanStart;    //Pointer to first free slot, search forward.
    private int capacity;
    private byte[] slots;
    private int[] links;
    private Object lock = new Object();

    private int failCount = 0;
    private int peakCount = 0;
    private int usedCount = 0;

    public ShortHandleTable(short size) {
        capacity = size;
        scanStart = 0;
        slots = new byte[capacity];
        // The free stack starts at half the size and doubles when a release overflows it.
        freeStack = new int[size / 2];
        freeTop = -1;
        links = new int[capacity << 1];
        int i;
        for (i = 0; i < capacity; ++i) {
            slots[i] = -1;
        }
    }

    //Allocate space... assumes we're within lock
    private boolean grow() {
        // Doubling is capped at 65534 so no slot index maps to -1. Example: 40000 becomes 65534,
        // and a further call returns false.
        if ((capacity << 1) > 65534) {
            if (capacity == 65534) {
                return false;
            }
            capacity = 65534;
        } else {
            capacity <<= 1;
        }

        int i;

        //Grow the link array, two words per slot.
        int[] newLinks = new int[capacity << 1];
        System.arraycopy(links, 0, newLinks, 0, links.length);
        links = newLinks;

        //Grow slots
        byte[] newSlots = new byte[capacity];
        System.arraycopy(slots, 0, newSlots, 0, slots.length);
        int firstEmpty = slots.length;
        slots = newSlots;

        //Mark the new slots as free
        for (i = firstEmpty; i < slots.length; ++i) {
            slots[i] = (byte) -1;
        }
        // Scanning restarts at the first new slot.
        scanStart = firstEmpty;

        return true;
    }

    @Override
    public void encodeTriple(int word1, int word2, short nextPtr) {
        if (nextPtr != -1) {
            // Handle h owns links[2h] and links[2h + 1].
            int setBase = (nextPtr < 0 ? 65536 + nextPtr : nextPtr) << 1;
            synchronized (lock) {
                links[setBase] = word1;
                links[setBase + 1] = word2;
            }
        }
    }


    @Override
    public int decodeInt(short ptr, byte bufPos) {
        int ret = 0;

        if (ptr == -1) {
            return Integer.MIN_VALUE;
        }

        //Add the word offset to the slot's base index
        int getIndex = ((ptr < 0 ? 65536 + ptr : ptr) << 1) + bufPos;

        //Get the lookup word
        ret = links[getIndex];
        return ret;
    }

    @Override
    public void encodePair(short wantSlot, byte which) {
        // Negative handles pass the length check and are mapped to their unsigned index.
        if (wantSlot != -1 && wantSlot < slots.length) {
            int want = wantSlot < 0 ? wantSlot + 65536 : wantSlot;
            synchronized (lock) {
                //Only release a slot that is in use
                if (slots[want] != -1) {
                    if (slots[want] != which) {
                        //Held under another tag; it is released anyway
                    }
                    slots[want] = -1;

                    //Push the slot onto the free stack, growing it if needed
                    freeTop++;
                    if (freeTop >= freeStack.length) {
                        int[] newStack = new int[freeStack.length << 1];
                        System.arraycopy(freeStack, 0, newStack, 0, freeStack.length);
                        freeStack = newStack;
                    }
                    freeStack[freeTop] = want;

                    usedCount--;
                }
            }
        }
    }


    @Override
    public void reset() {
    }

    @Override
    public void encodeShorts(short val1, short val2) {
        if (val1 == -1 || val2 == -1) {
            return; //-1 is the null handle
        }

        //Copy the link pair of val1 onto val2
        int leftSide = (val1 < 0 ? val1 + 65536 : val1) << 1;
        int rightSide = (val2 < 0 ? 65536 + val2 : val2) << 1;

        synchronized (lock) {
            for (int i = 0; i < 2; ++i) {
                links[rightSide + i] = links[leftSide + i];
            }
        }
    }

    @Override
    public short decodeShort(byte which) {
        short ret = -1;
        int stkIdx;

        synchronized (lock) {
            // Released slots are reused first, most recent first. If the popped slot is not free,
            // this call returns -1.
            if (freeTop > -1) {
                stkIdx = freeStack[freeTop--];
                if (slots[stkIdx] == -1) {
                    ret = store(stkIdx, which);
                }
            } else {
                // scanStart only moves forward, so slots below it are reached only through the
                // free stack.
                for (int i = scanStart; i < capacity; ++i) {
                    if (i < 0 || i >= slots.length) {
                        continue;
                    }
                    if (slots[i] == -1) {
                        scanStart = i + 1;
                        ret = store(i, which);
                        return ret;
                    }
                }
                // Retries after growing. grow fails at the cap, which ends the recursion;
                // failCount counts requests that got no handle.
                if (grow()) {
                    return decodeShort(which);
                } else {
                    failCount++;
                }
            }
        }
        return ret;
    }

    /**
     * Tags the slot and tracks the current and peak number of handles in use.
     */
    public short store(int stkIdx, byte useVal) {
        slots[stkIdx] = useVal;
        usedCount++;
        if (usedCount > peakCount) {
            peakCount = usedCount;
        }
        return (short) stkIdx;
    }
}
