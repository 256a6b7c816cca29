/*
 * Allocates short handles for slots. Each slot holds a tag byte, where -1 means free, and two int
 * words in links. decodeShort reuses released slots from freeStack first, then scans forward from
 * scanStart, then grows the table and retries, while encodePair releases a slot back onto the
 * stack. encodeTriple, decodeInt and encodeShorts write, read and copy a slot's two words. Slots
 * above 32767 are handed out as negative shorts and mapped back by adding 65536, and -1 is the
 * null handle throughout.
 */
package unnamed;

public class ShortHandleTable implements Codec {

    /**
     * Released slot indices, reused last in, first out; the stack starts at half the initial
     * capacity and doubles when full.
     */
    private int[] freeStack;
    private int freeTop;      //Top of the stack of released slots
    private int scanStart;    //Pointer to first free slot, search forward.
    private int capacity;
    private byte[] slots;
    /**
     * Two words per slot: slot s uses indices 2s and 2s+1.
     */
    private int[] links;
    /**
     * Guards slots, links, the free stack and the counters in the writing methods.
     */
    private Object lock = new Object();

    /**
     * Allocations that failed because the table was already at its largest size.
     */
    private int failCount = 0;
    /**
     * Highest usedCount seen, updated by store.
     */
    private int peakCount = 0;
    private int usedCount = 0;

    public ShortHandleTable(short size) {
        capacity = size;
        scanStart = 0;
        slots = new byte[capacity];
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
        // Doubles capacity but caps it at 65534, so the highest slot is 65533 and no slot casts to
        // the null handle -1. E.g. 100 becomes 200, 40000 becomes 65534, and at 65534 growth
        // fails.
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
        // The next forward scan begins at the first new slot, which the retry in decodeShort then
        // finds free.
        scanStart = firstEmpty;

        return true;
    }

    @Override
    public void encodeTriple(int word1, int word2, short handle) {
        if (handle != -1) {
            // E.g. handle -25536 is slot 40000, whose words sit at 80000 and 80001.
            int base = (handle < 0 ? 65536 + handle : handle) << 1;
            synchronized (lock) {
                links[base] = word1;
                links[base + 1] = word2;
            }
        }
    }


    @Override
    public int decodeInt(short handle, byte wordOffset) {
        int ret = 0;

        if (handle == -1) {
            // Integer.MIN_VALUE marks the null handle; wordOffset 0 or 1 picks which of the slot's
            // two words is read.
            return Integer.MIN_VALUE;
        }

        //Add the word offset to the slot's base index
        int wordIndex = ((handle < 0 ? 65536 + handle : handle) << 1) + wordOffset;

        //Get the lookup word
        ret = links[wordIndex];
        return ret;
    }

    @Override
    public void encodePair(short handle, byte tag) {
        if (handle != -1 && handle < slots.length) {
            int slot = handle < 0 ? handle + 65536 : handle;
            synchronized (lock) {
                //Only release a slot that is in use
                if (slots[slot] != -1) {
                    if (slots[slot] != tag) {
                        //Held under another tag; it is released anyway
                    }
                    slots[slot] = -1;

                    //Push the slot onto the free stack, growing it if needed
                    freeTop++;
                    if (freeTop >= freeStack.length) {
                        int[] newStack = new int[freeStack.length << 1];
                        System.arraycopy(freeStack, 0, newStack, 0, freeStack.length);
                        freeStack = newStack;
                    }
                    freeStack[freeTop] = slot;

                    usedCount--;
                }
            }
        }
    }


    @Override
    public void reset() {
    }

    @Override
    public void encodeShorts(short source, short target) {
        if (source == -1 || target == -1) {
            return; //-1 is the null handle
        }

        //Copy the link pair of source onto target
        int sourceBase = (source < 0 ? source + 65536 : source) << 1;
        int targetBase = (target < 0 ? 65536 + target : target) << 1;

        synchronized (lock) {
            // Both words of the target are overwritten; the source is left unchanged.
            for (int i = 0; i < 2; ++i) {
                links[targetBase + i] = links[sourceBase + i];
            }
        }
    }

    @Override
    public short decodeShort(byte tag) {
        short ret = -1;
        int slot;

        synchronized (lock) {
            // Released slots are reused before any scan.
            if (freeTop > -1) {
                slot = freeStack[freeTop--];
                if (slots[slot] == -1) {
                    ret = store(slot, tag);
                }
            } else {
                for (int i = scanStart; i < capacity; ++i) {
                    if (i < 0 || i >= slots.length) {
                        continue;
                    }
                    if (slots[i] == -1) {
                        // scanStart moves past the found slot so the next scan does not revisit
                        // it.
                        scanStart = i + 1;
                        ret = store(i, tag);
                        return ret;
                    }
                }
                // After growth, the recursive call scans the new slots from scanStart; when growth
                // fails, the call returns -1.
                if (grow()) {
                    return decodeShort(tag);
                } else {
                    failCount++;
                }
            }
        }
        return ret;
    }

    /**
     * Marks the slot with the caller's tag, so a tag of -1 would leave it looking free. The cast
     * returns slots above 32767 as negative handles.
     */
    public short store(int slot, byte tag) {
        slots[slot] = tag;
        usedCount++;
        if (usedCount > peakCount) {
            peakCount = usedCount;
        }
        return (short) slot;
    }
}
