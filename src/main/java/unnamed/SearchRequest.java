/*
 * A connection that sends search and lookup requests and collects the replies into fields that the
 * LayoutContext getters read. Each request method builds a record with createRecordDefault, giving
 * an opcode, string fields and optional streams, and passes the bytes to sendRequest under a small
 * request id. The method returns 0 at once, and the answer arrives later in processPacket.
 * processPacket dispatches on the reply's opcode and stores results only when the status is 64,
 * unless a listener claims the packet. refresh empties the stored results, and attach fills layers
 * with resource bytes before handing off to the superclass.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class SearchRequest extends AbstractConnection implements LayoutContext {
    /**
     * Rating records from item-200 entries of 407 replies, in arrival order, kept until refresh.
     */
    public Vector attributes;
    private String name;
    /**
     * Filled one entry per 409 reply.
     */
    private Vector owners;
    /**
     * Filled from 408 replies, one segment per sub-stream.
     */
    private Vector segments;
    /**
     * Set by a 406 reply; null until one arrives or after refresh.
     */
    private RatingRecord header;
    /**
     * Layers from item-197 entries. The list grows across replies until refresh.
     */
    private Vector items;
    /**
     * Resource bytes keyed by string, taken from item-230 entries and read by resolveResources.
     */
    private Hashtable resources;
    /**
     * Layers from item-198 entries.
     */
    private Vector refs;
    /**
     * Parsed entries from item-201 entries, returned by getEntries.
     */
    private Vector aux;
    /**
     * Set from a 417 reply when the status is 64.
     */
    private String title;
    /**
     * Taken from item-197 entries and returned by getMaxLength; -1 means none has been received.
     */
    private int status2 = -1;
    /**
     * Set by any successful item-198 entry, even one with no layers; returned by isLocked.
     */
    private boolean flagged = false;
    /**
     * Set by any sub-entry with status 81; returned by isVisible.
     */
    private boolean enabled = false;
    /**
     * Set from a 410 reply and returned by getOffsetX.
     */
    private int revision = -1;
    /**
     * offsetX and offsetY are set from the reply header whenever an item-230 entry arrives.
     */
    private int offsetX = 0;
    private int offsetY = 0;
    /**
     * Taken from item-197 entries and returned by getOffsetY.
     */
    private int mode2 = -1;

    public SearchRequest(AppHost client, ServerHost mode, CellEditor sink) {
        super(client, mode, sink);
    }

    /**
     * Sends opcode 417 with the key as its only stream under request id 2; readName handles the
     * reply.
     */
    private int findByKey(DataStream key2) {
        sendRequest(2, createRecordDefault(417, (String[]) null, new DataStream[]{key2}, (PlaybackState[]) null, 0).toByteArray(), (AbstractConnection) this, 407);
        return 0;
    }

    /**
     * Does nothing unless resources hold at least one entry. Otherwise each layer's data is looked
     * up by the layer's name. A layer's source message gets its payload from the MIME-type key and
     * its extra from the "subject, host" key. A missing key sets null.
     */
    private void resolveResources(Vector layers) {
        if (resources != null && resources.size() > 0 && layers != null) {
            for (int j = 0; j < layers.size(); j++) {
                PlaceItem layer = (PlaceItem) layers.elementAt(j);
                String key = layer.getName();
                if (key != null) {
                    layer.setData(lookupResource(key));
                }
                if (layer.getSource() != null) {
                    Message marks = layer.getSource();
                    marks.setPayload(lookupResource(marks.getMimeType()));
                    marks.setExtra(lookupResource(marks.getSubject() + ", " + marks.getHost()));
                }
            }
        }
    }

    /**
     * Returns null when no table exists or the key is absent.
     */
    private byte[] lookupResource(String key) {
        byte[] data = null;
        if (resources != null) {
            return (byte[]) resources.get(key);
        }
        return data;
    }

    /**
     * With a current status of 64, the first string becomes the title; otherwise it becomes the
     * name.
     */
    private void readName(DataStream response) {
        if (64 == this.status) {
            this.title = response.getStringAt(0);
        } else {
            this.name = response.getStringAt(0);
        }
    }

    /**
     * Only with status 64, appends one parsed segment per sub-stream; segments accumulate until
     * refresh.
     */
    private void readItemList(DataStream response) {
        if (64 == this.status) {
            if (this.segments == null) {
                this.segments = new Vector();
            }
            for (int j = 0; j < response.getCapacity(); j++) {
                this.segments.addElement(this.client.getParser().parseSegment(response.skip(j)));
            }
        }
    }

    /**
     * Unlike readItemList, only the first sub-stream is parsed, into a single owner.
     */
    private void readOwnerList(DataStream response) {
        if (64 == this.status) {
            if (this.owners == null) {
                this.owners = new Vector();
            }
            this.owners.addElement(this.client.getParser().parseOwner(response.skip(0)));
        }
    }

    /**
     * Sends opcode 406 with the id as a decimal string under request id 4; the reply fills header.
     */
    @Override
    public int measureItem(long id) {
        sendRequest(4, createRecordDefault(406, new String[]{"" + id}, (DataStream[]) null, (PlaybackState[]) null, 0).toByteArray(), (AbstractConnection) this, 407);
        return 0;
    }

    /**
     * Sends opcode 410 with the id and index under request id 6; the reply sets revision.
     */
    @Override
    public int measureItemAt(long id, int idx) {
        sendRequest(6, createRecordDefault(410, new String[]{"" + id, "" + idx}, (DataStream[]) null, (PlaybackState[]) null, 0).toByteArray(), (AbstractConnection) this, 407);
        return 0;
    }

    /**
     * Sends opcode 408 with id, first and first + size; for example, first 10 and size 5 send "10"
     * and "15". Uses request id 3, and readItemList parses the reply.
     */
    @Override
    public int measureItemAtSlot(long id, int first, int size) {
        sendRequest(3, createRecordDefault(408, new String[]{"" + id, "" + first, "" + (first + size)}, (DataStream[]) null, (PlaybackState[]) null, 0).toByteArray(), (AbstractConnection) this, 407);
        return 0;
    }

    /**
     * Sends opcode 409 with both bounds under request id 5; readOwnerList handles the reply.
     */
    @Override
    public int measureRange(long first, long last) {
        sendRequest(5, createRecordDefault(409, new String[]{"" + first, "" + last}, (DataStream[]) null, (PlaybackState[]) null, 0).toByteArray(), (AbstractConnection) this, 407);
        return 0;
    }

    /**
     * A null key returns -1 and sends nothing. Otherwise the key is written into a fresh stream
     * from the client's factory and sent by findByKey.
     */
    @Override
    public int measureFrame(SerializableData key) {
        if (key == null) {
            return -1;
        }
        DataStream pk = this.client.getStreamFactory().createStream();
        key.load(pk, this.client.getStreamFactory());
        return findByKey(pk);
    }

    /**
     * Same as measureFrame, except the key loads itself without being given the factory.
     */
    @Override
    public int measureSpan(RecordSource key) {
        if (key == null) {
            return -1;
        }
        DataStream pk = this.client.getStreamFactory().createStream();
        key.load(pk);
        return findByKey(pk);
    }

    /**
     * Plain search with no style stream and an empty tag.
     */
    @Override
    public int measureText(String text, int count, Surface window, int recency, int limit, int y, int x, int mode, boolean sort, int cursor, boolean task) {
        return sendSearchTagged(text, count, window, recency, limit, y, x, mode, sort, cursor, task, "");
    }

    public int sendSearchTagged(String text, int count, Surface window, int recency, int limit, int y, int x, int mode, boolean sort, int cursor, boolean task, String tag) {
        return sendSearchWithRouteTagged(text, count, window, (DataStream) null, recency, limit, y, x, mode, sort, cursor, task, tag);
    }

    /**
     * Adds a style stream but leaves the tag empty.
     */
    @Override
    public int measureTextWithStyle(String text, int count, Surface window, DataStream style, int recencyFactor, int limit, int y, int x, int mode, boolean sort, int cursor, boolean task) {
        return sendSearchWithRouteTagged(text, count, window, style, recencyFactor, limit, y, x, mode, sort, cursor, task, "");
    }

    /**
     * Builds and sends the 407 search record under request id 1. Fields go in this order: text,
     * recencyFactor, limit, y, count, x, the seven window values when a window is given, mode,
     * sort, cursor, the task flag and the tag.
     */
    public int sendSearchWithRouteTagged(String text, int count, Surface window, DataStream style, int recencyFactor, int limit, int y, int x, int mode, boolean sort, int cursor, boolean task, String tag) {
        // Sixteen slots exactly fit the most fields placed before the two appended ones: 6 fixed,
        // 7 from the window and 3 more.
        String[] fields = new String[16];
        int pos = 0;
        fields[pos++] = text;
        fields[pos++] = "" + recencyFactor;
        fields[pos++] = "" + limit;
        fields[pos++] = "" + y;
        fields[pos++] = "" + count;
        fields[pos++] = "" + x;
        if (window != null) {
            fields[pos++] = "" + window.getEntry().getCode();
            fields[pos++] = "" + window.getStride();
            fields[pos++] = "" + window.getOffset();
            fields[pos++] = "" + window.getSize();
            fields[pos++] = "" + window.getCapacity();
            fields[pos++] = "" + window.getWidth();
            fields[pos++] = "" + window.getHeight();
        }
        fields[pos++] = "" + mode;
        fields[pos++] = "" + (sort ? 1 : 0);
        fields[pos++] = "" + cursor;
        // room for the task flag and the tag
        String[] trimmed = new String[(pos + 2)];
        // Without a window pos is 9 here, so 11 fields are sent; with a window it is 16, giving
        // 18.
        System.arraycopy(fields, 0, trimmed, 0, pos);
        if (task) {
            trimmed[pos++] = "1";
        } else {
            trimmed[pos++] = "0";
        }
        trimmed[pos] = tag;
        // A null style sends no stream array at all, rather than an array holding null.
        DataStream[] streams = new DataStream[1];
        streams[0] = style;
        sendRequest(1, createRecordDefault(407, trimmed, style == null ? null : streams, (PlaybackState[]) null, 0).toByteArray(), (AbstractConnection) this, 407);
        return 0;
    }

    /**
     * Compact search that sends no window values, only an optional style stream.
     */
    @Override
    public int measureTextCompact(String text, int count, DataStream style, int recencyFactor, int limit, int y, int x, int mode, boolean sort, int cursor, boolean task) {
        return sendRoutedTagged(text, count, style, recencyFactor, limit, y, x, mode, sort, cursor, task, "");
    }

    public int sendRoutedTagged(String text, int count, DataStream style, int recencyFactor, int limit, int y, int x, int mode, boolean sort, int cursor, boolean task, String tag) {
        return sendSearchWithRouteTagged(text, count, (Surface) null, style, recencyFactor, limit, y, x, mode, sort, cursor, task, tag);
    }

    /**
     * The reply's opcode is read from long 1 and its status from long 2. If a listener handles the
     * packet, only the status is stored. Otherwise a reply with any status other than 64 changes
     * nothing, and the status is returned in every case.
     */
    @Override
    public int processPacket(DataStream st, int tag) {
        int cpos = (int) st.getLongAt(1);
        int stat = (int) st.getLongAt(2);
        if (this.listener != null && this.listener.handleCellEvent(this, tag, st)) {
            this.status = stat;
        } else if (stat == 64) {
            switch (cpos) {
                case 406:
                    this.status = stat;
                    if (64 == stat) {
                        this.header = this.client.getParser().parseHandler(st.skip(0));
                    }
                    break;
                // Search reply: each sub-stream has an item code at long 0 and its own status at
                // long 1. outer gathers only this packet's layers, so rating entries can match
                // layers from earlier sub-streams in the same packet.
                case 407: {
                    this.status = stat;
                    Vector outer = new Vector();
                    for (int k = 0; k < st.getCapacity(); k++) {
                        DataStream ds = st.skip(k);
                        int item = (int) ds.getLongAt(0);
                        int itemStatus = (int) ds.getLongAt(1);
                        switch (itemStatus) {
                            // Statuses 64 and 73 share this branch, but only item 197 acts on 73;
                            // every other item requires 64.
                            case 64:
                            case 73:
                                // status2 and mode2 take the entry's longs 2 and 3. Each
                                // sub-stream becomes a layer added to both outer and items.
                                if (item == 197) {
                                    this.status2 = (int) ds.getLongAt(2);
                                    this.mode2 = (int) ds.getLongAt(3);
                                    if (ds.getCapacity() > 0) {
                                        if (this.items == null) {
                                            this.items = new Vector();
                                        }
                                        for (int o = 0; o < ds.getCapacity(); o++) {
                                            PlaceItem layer = this.client.getParser().parseSettings(ds.skip(o), this.client.getEnvironment());
                                            outer.addElement(layer);
                                            this.items.addElement(layer);
                                        }
                                    }
                                } else if (item == 198) {
                                    if (64 == itemStatus) {
                                        if (this.refs == null) {
                                            this.refs = new Vector();
                                        }
                                        // flagged is set even when the entry carries no layers.
                                        this.flagged = true;
                                        if (ds.getCapacity() > 0) {
                                            for (int p = 0; p < ds.getCapacity(); p++) {
                                                PlaceItem layer = this.client.getParser().parseSettings(ds.skip(p), this.client.getEnvironment());
                                                outer.addElement(layer);
                                                this.refs.addElement(layer);
                                            }
                                        }
                                    }
                                } else if (item == 200) {
                                    if (64 == itemStatus) {
                                        if (this.attributes == null) {
                                            this.attributes = new Vector();
                                        }
                                        if (ds.getCapacity() > 0) {
                                            for (int m = 0; m < ds.getCapacity(); m++) {
                                                DataStream entry = ds.skip(m);
                                                RatingRecord handler = this.client.getParser().parseHandler(entry);
                                                // Every handler is stored here, whether or not a
                                                // layer below matches its stamp.
                                                this.attributes.addElement(handler);
                                                // attach the handler to the first layer with a matching stamp
                                                for (int n = 0; n < outer.size(); n++) {
                                                    PlaceItem layer = (PlaceItem) outer.elementAt(n);
                                                    if (layer.getTimestamp() == handler.getTimestamp()) {
                                                        layer.setListener(handler);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else if (item == 201) {
                                    if (64 == itemStatus) {
                                        if (this.aux == null) {
                                            this.aux = new Vector();
                                        }
                                        if (ds.getCapacity() > 0) {
                                            for (int p = 0; p < ds.getCapacity(); p++) {
                                                this.aux.addElement(this.client.getParser().parseAuxEntry(ds.skip(p)));
                                            }
                                        }
                                    }
                                } else if (item == 230 && 64 == itemStatus) {
                                    if (this.resources == null) {
                                        this.resources = new Hashtable();
                                    }
                                    // These come from longs 2 and 3 of the whole reply, not of the
                                    // entry; long 2 is the reply status read above.
                                    this.offsetY = (int) st.getLongAt(2);
                                    this.offsetX = (int) st.getLongAt(3);
                                    if (ds.getCapacity() > 0) {
                                        for (int l = 0; l < ds.getCapacity(); l++) {
                                            DataStream entry = ds.skip(l);
                                            String key = entry.getStringAt(0);
                                            byte[] value = entry.getBytes();
                                            // Duplicate keys keep the last value. Hashtable
                                            // rejects null, so a null key or byte array throws
                                            // NullPointerException.
                                            this.resources.put(key, value);
                                        }
                                    }
                                }
                                break;
                            // Status 81 on any item marks the context visible.
                            case 81:
                                this.enabled = true;
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                }
                // Opcodes 408 to 417 answer measureItemAtSlot, measureRange, measureItemAt and
                // findByKey. Each case stores the status first because the readers check it.
                case 408:
                    this.status = stat;
                    readItemList(st);
                    break;
                case 409:
                    this.status = stat;
                    readOwnerList(st);
                    break;
                case 410:
                    this.status = stat;
                    if (64 == stat) {
                        // The revision is the first long of the first sub-stream.
                        this.revision = (int) st.skip(0).getLongAt(0);
                    }
                    break;
                case 417:
                    this.status = stat;
                    readName(st);
                    break;
                default:
                    break;
            }
        }
        return stat;
    }

    /**
     * Empties the lists and the table in place, so references already handed out by the getters
     * see the clearing. Every scalar field goes back to its initial value.
     */
    @Override
    public void refresh() {
        super.refresh();
        if (this.items != null) {
            this.items.removeAllElements();
        }
        if (this.refs != null) {
            this.refs.removeAllElements();
        }
        if (this.attributes != null) {
            this.attributes.removeAllElements();
        }
        if (this.aux != null) {
            this.aux.removeAllElements();
        }
        this.status2 = -1;
        this.mode2 = -1;
        this.flagged = false;
        this.enabled = false;
        this.title = null;
        this.name = null;
        if (this.owners != null) {
            this.owners.removeAllElements();
        }
        if (this.segments != null) {
            this.segments.removeAllElements();
        }
        this.header = null;
        if (this.resources != null) {
            this.resources.clear();
        }
        this.revision = -1;
        this.offsetX = 0;
        this.offsetY = 0;
    }

    @Override
    public void attach(BlockData to) {
        // Resource bytes are copied onto the layers before super.attach, so the superclass sees
        // them. Resources exist only after an item-230 entry has arrived.
        resolveResources(this.items);
        resolveResources(this.refs);
        super.attach(to);
    }

    @Override
    public Vector getItems() {
        return this.items;
    }

    @Override
    public Vector getEntries() {
        return this.aux;
    }

    @Override
    public Vector getChildren2() {
        return this.owners;
    }

    @Override
    public Vector getSiblings() {
        return this.refs;
    }

    /**
     * Returns status2 from item-197 entries, or -1 when none has been received.
     */
    @Override
    public int getMaxLength() {
        return this.status2;
    }

    @Override
    public boolean isLocked() {
        return this.flagged;
    }

    @Override
    public boolean isVisible() {
        return this.enabled;
    }

    /**
     * Returns the title from a 417 reply, or null.
     */
    @Override
    public String getCaption2() {
        return this.title;
    }

    @Override
    public String getTag() {
        return this.name;
    }

    @Override
    public Vector getSections() {
        return this.segments;
    }

    /**
     * Returns the record from a 406 reply, or null.
     */
    @Override
    public RatingRecord getStyle2() {
        return this.header;
    }

    /**
     * Returns the revision from a 410 reply, not an offset; -1 when none has arrived.
     */
    @Override
    public int getOffsetX() {
        return this.revision;
    }

    /**
     * Returns mode2 from item-197 entries; -1 when none has arrived.
     */
    @Override
    public int getOffsetY() {
        return this.mode2;
    }
}
