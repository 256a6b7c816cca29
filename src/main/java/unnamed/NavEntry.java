/*
 * A singly linked node for one navigation record: label, code, start and end times, source and
 * target names, flags and a note, all set once by the constructor. next links to the following
 * node and is public, so it can be set directly or through setNext.
 */
package unnamed;

public class NavEntry {
    /**
     * Null marks the end of the chain.
     */
    public NavEntry next;

    public String label;

    public int code;

    public long startTime;

    public long endTime;

    public String sourceName;

    public String targetName;

    public int flags;

    public String note;


    public NavEntry(String label, int code, long startTime, long endTime, String sourceName, String targetName, int flags, String note) {
        this.label = label;
        this.code = code;
        this.startTime = startTime;
        this.endTime = endTime;
        this.sourceName = sourceName;
        this.targetName = targetName;
        this.flags = flags;
        this.note = note;
    }

    public NavEntry getNext() {
        return next;
    }

    public void setNext(NavEntry next) {
        this.next = next;
    }

    public String getLabel() {
        return label;
    }

    public int getCode() {
        return code;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getTargetName() {
        return targetName;
    }

    public int getFlags() {
        return flags;
    }

    public String getNote() {
        return note;
    }
}
