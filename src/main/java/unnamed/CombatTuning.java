/*
 * Holds combat tuning tables: a 44-entry value array, a threshold list, a weight list and an
 * eight-row curve grid, with built-in defaults that a stored record replaces. The constructor
 * loads the record held in storage slot 46, and setRoot loads a new record and also writes it to
 * that slot. updateValue turns a playback state's level into a capped value that eases down from
 * the previous result over time, caching the last timestamp and result until clear resets them.
 * addWithFlag adds a per-type constant to that value and writes scaled results to a surface's
 * root.
 */
package unnamed;

public class CombatTuning implements BoardState {
    private SessionStore storage;
    /**
     * Eight rows of per-index shorts; stays null until a record carries a type 20 entry with
     * bytes.
     */
    private int[][] curveTable;
    private int[] weights;
    private int[] values;
    private int[] thresholds;
    private StatusListener host;
    /**
     * -1 means there has been no previous updateValue call, which turns off the easing step.
     */
    private long lastTime;
    private int lastLevel;
    /**
     * Last result of updateValue, -1 until the first call and after clear; size returns it.
     */
    public int currentValue;
    private BufferOps reader;

    public CombatTuning(BufferOps reader, StatusListener host, SessionStore storage) {
    	this.values = new int[]{1638400, 30720, 24576, 0, 4915200, 81920, 0, 0, 49152, 293, 40, 150, 1, 2, 0, 0, 40, 15, 250, 500, 250, 200, 1, 100, 8, 12, 5, 20, 200, 150, 75, 60, 135, 30, 250, '썐', 95, 0, 5, 5, 3, 3, 0, 0};
    	this.thresholds = new int[]{30, 6, 10, 200, 100, 200, 100, 50, 500, 30, 75, 20, 90, 15, 40, 90};
    	this.weights = new int[]{0, 12, 4, -4, 100, 120, 150, 1, 0, 4, 3, 2};
    	this.lastTime = -1L;
    	this.lastLevel = -1;
    	this.currentValue = -1;
    	
        this.host = host;
        this.reader = reader;
        this.storage = storage;
        // The defaults above are replaced only when the stored record is non-null; passing true
        // keeps loadConfig from writing the same record back.
        this.loadConfig(this.storage.getRecordAt(46), true);
    }

    // The record is written back to slot 46 only when it did not come from there.
    private void loadConfig(DataStream record, boolean alreadyStored) {
        if(record != null) {
            // A fresh zeroed array, so any index the record does not supply ends as 0, not its
            // default; without sub-record 0 only indexes 0 to 17 and, for large enough records, 42
            // and 43 get values.
            this.values = new int[44];

            for(int i = 1; i <= 12; ++i) {
                this.values[i - 1] = (int)record.getLongAt(i);
            }

            for(int i = 13; i <= 18; ++i) {
                // Kept as signed bytes: a stored 200 becomes -56.
                this.values[i - 1] = (int)((byte)((int)record.getLongAt(i)));
            }

            if(record.getCapacity() > 0) {
                // Sub-record 0 feeds indexes 18 to 41 from its own fields 1 to 24, with fields 5
                // to 10 cut to signed bytes as above.
                DataStream section = record.skip(0);

                int i;
                for(i = 19; i <= 22; ++i) {
                    this.values[i - 1] = (int)section.getLongAt(i - 18);
                }

                for(i = 23; i <= 28; ++i) {
                    this.values[i - 1] = (int)((byte)((int)section.getLongAt(i - 18)));
                }

                this.values[28] = (int)section.getLongAt(11);
                this.values[29] = (int)section.getLongAt(12);
                this.values[30] = (int)section.getLongAt(13);
                this.values[31] = (int)section.getLongAt(14);
                this.values[32] = (int)section.getLongAt(15);
                this.values[33] = (int)section.getLongAt(16);
                this.values[34] = (int)section.getLongAt(17);
                this.values[35] = (int)section.getLongAt(18);
                this.values[36] = (int)section.getLongAt(19);
                this.values[37] = (int)section.getLongAt(20);
                this.values[38] = (int)section.getLongAt(21);
                this.values[39] = (int)section.getLongAt(22);
                this.values[40] = (int)section.getLongAt(23);
                this.values[41] = (int)section.getLongAt(24);
                if(record.getCapacity() > 1) {
                    // Entries from 1 onward are tagged by their field 0; tags other than 26, 16,
                    // 20 and 53 are passed over.
                    for(i = 1; i < record.getCapacity(); ++i) {
                        DataStream entry = record.skip(i);
                        int entryType = (int)entry.getLongAt(0);
                        byte[] bytes;
                        int j;
                        if(entryType == 26) {
                            // Thresholds take the entry's length minus its tag field, so a 5-field
                            // entry gives four thresholds.
                            this.thresholds = new int[entry.getSize() - 1];

                            for(j = 0; j < entry.getSize() - 1; ++j) {
                                this.thresholds[j] = (int)entry.getLongAt(j + 1);
                            }
                        } else if(entryType == 16) {
                            bytes = new byte[entry.getSize() - 1];

                            for(j = 0; j < bytes.length; ++j) {
                                bytes[j] = (byte)((int)entry.getLongAt(j + 1));
                            }
                        } else if(entryType == 20) {
                            if(entry.getBytes() != null && entry.getBytes().length > 0) {
                                // Each 16-byte row holds eight shorts, one per curve.
                                this.curveTable = new int[8][entry.getBytes().length >> 4];

                                // The shift drops a trailing part-row: 40 bytes give two columns
                                // and leave 8 bytes unread.
                                for(j = 0; j < this.curveTable[0].length; ++j) {
                                    this.curveTable[0][j] = this.reader.readShortAt(entry.getBytes(), j << 4);
                                    this.curveTable[1][j] = this.reader.readShortAt(entry.getBytes(), (j << 4) + 2);
                                    this.curveTable[2][j] = this.reader.readShortAt(entry.getBytes(), (j << 4) + 4);
                                    this.curveTable[3][j] = this.reader.readShortAt(entry.getBytes(), (j << 4) + 6);
                                    this.curveTable[4][j] = this.reader.readShortAt(entry.getBytes(), (j << 4) + 8);
                                    this.curveTable[5][j] = this.reader.readShortAt(entry.getBytes(), (j << 4) + 10);
                                    this.curveTable[6][j] = this.reader.readShortAt(entry.getBytes(), (j << 4) + 12);
                                    this.curveTable[7][j] = this.reader.readShortAt(entry.getBytes(), (j << 4) + 14);
                                }
                            }
                        } else if(entryType == 53) {
                            String first = entry.getStringAt(0);
                            String second = entry.getStringAt(1);
                            // The two strings go to storage group 3 under keys 22 and 23.
                            this.storage.putString((byte)3, (byte)22, first);
                            this.storage.putString((byte)3, (byte)23, second);
                        }
                    }
                }
            }

            // Fields 19 and 20 of the top record fill the last two indexes only when it has at
            // least 21 fields.
            if(record.getSize() >= 21) {
                this.values[42] = (int)record.getLongAt(19);
                this.values[43] = (int)record.getLongAt(20);
            }

            String name = record.getStringAt(0);
            this.storage.putString((byte)2, (byte)0, name);
            if(!alreadyStored) {
                this.storage.putRecord(46, record);
            }

        }
    }

    public int getDivisor(int type) {
        // Type 16 gives 15, type 17 gives 20, anything else 10.
        return type == 16?15:(type == 17?20:10);
    }

    public int findIndex(int type, PlaybackState state) {
        // Adds the type's constant to the current updateValue result, so each call also advances
        // updateValue's cache.
        return this.getDivisor(type) + this.updateValue(state);
    }

    public int updateValue(PlaybackState state) {
        int level = state.getIndex();
        int[] config = this.getIndexes();
        // config[27] is the floor and config[20] the ceiling; the ceiling is applied last, so it
        // wins when the two cross.
        level = Math.max(config[27], level);
        level = Math.min(config[20], level);
        long elapsed = state.getTimestamp() - this.lastTime;
        int value;
        // A repeated or earlier timestamp returns the cached result without touching any state.
        if(elapsed <= 0L) {
            value = this.currentValue;
        } else {
            long result = (long)config[34];
            long factor = 0L;
            if(config[35] != 0) {
                // Percent factor growing with the level's square: with config[35] = 100 and level
                // 10 it is 10*10*100/100 + 100 = 200. When config[35] is 0 the factor stays 0 and
                // the product below is 0.
                factor = (long)level * (long)level * 100L / (long)config[35] + 100L;
            }

            // Example: config[34] = 200, level 10 and factor 200 give 200*10*200/10000 = 40, then
            // capped by config[18].
            result = Math.min((long)config[18], result * (long)level * factor / 10000L);
            // After a previous call whose result was at or above the level, the result is raised
            // to at least the level plus a share of the old gap, where the share is config[36]
            // divided by combineLong's result, as a percentage.
            if(this.lastTime != -1L && level <= this.currentValue) {
                long divisor = this.reader.combineLong((int)elapsed, config[37], 100);
                // A zero divisor is treated as 1; config[36] is divided before the multiply, so
                // the fraction is lost.
                result = Math.max(result, (long)config[36] / (0L == divisor?1L:divisor) * (long)(this.currentValue - level) / 100L + (long)level);
            }

            this.lastTime = state.getTimestamp();
            this.lastLevel = level;
            // Narrowed to int; the cache changes only on this branch.
            this.currentValue = (int)result;
            value = (int)result;
        }

        return value;
    }

    public void setRoot(DataStream record) {
        this.loadConfig(record, false);
    }

    public void addWithFlag(PlaybackState state, boolean skip, Surface surface) {
        // With skip set nothing is computed and the cache is left as it was.
        if(!skip) {
            state.getIndex();
            AddressFormListener root = surface.getRoot();
            PreferenceStore buffer = surface.getBuffer();
            int[] config = this.values;
            if(this.host != null) {
                ;
            }

            int base = this.findIndex(buffer.getFlags(), state);
            // Config entries act as fractions of 1024 of ten times base: base 50 and config[23] =
            // 100 give 50*10*100 >> 10 = 48.
            int slot1Value = base * 10 * config[23] >> 10;
            int slot3Value = base * 10 * config[29] >> 10;
            int slot4Value = config[30] * (base * 10) >> 10;
            // Slot 2 is left unchanged; the root is activated only after all four values are
            // written.
            root.setValue(0, base);
            root.setValue(1, slot1Value);
            root.setValue(3, slot3Value);
            root.setValue(4, slot4Value);
            root.setActive(true);
        }
    }

    public int[] getIndexes() {
        // The getters hand out the live arrays, so writes by callers change these tables, and a
        // later load replaces them.
        return this.values;
    }

    public int[] getCounts() {
        return this.thresholds;
    }

    public int[] getOffsets() {
        return this.weights;
    }

    public int[][] getGrid() {
        return this.curveTable;
    }

    public void clear() {
        // Forgets the cached result so the next updateValue recomputes without the easing step.
        this.lastTime = -1L;
        this.lastLevel = -1;
        this.currentValue = -1;
    }

    public int size() {
        return this.currentValue;
    }
}
