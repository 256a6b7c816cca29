/*
 * Builds numbered request records, sends them through the inherited sendRequest with itself as the
 * reply target, and decodes replies in processPacket into lists that callers read. Each sender
 * passes the same action code to createRecordDefault and to sendRequest. processPacket picks the
 * handler from the action code at index 1 of the reply and stores the status from index 2. Replies
 * append to the lists instead of replacing them, so refresh, which empties every list and resets
 * the inherited extra fields, clears results between requests.
 */
package unnamed;

import java.util.Vector;

public class ListPanel extends AbstractConnection implements ListModel {
    /**
     * Strings from replies, appended by findByKey and returned by getItems.
     */
    private Vector items = new Vector();
    /**
     * Decoded Message objects from replies, appended by findByKey and returned by getEntries.
     */
    private Vector entries = new Vector();
    /**
     * Set from index 3 of a reply when the reply is large enough, and reset to false by refresh.
     */
    private boolean enabled = false;
    /**
     * With the next three lists, filled by readList for reply actions 61, 62, 19 and 20 in that
     * order.
     */
    private Vector beforeList = new Vector();
    private Vector afterList = new Vector();
    private Vector extraList = new Vector();
    private Vector optionList = new Vector();

    public ListPanel(AppHost p, ServerHost store, CellEditor editor) {
        super(p, store, editor);
    }

    @Override
    public int notifyCoordinates(int x, int y) {
        // Coordinates travel as decimal strings; the method returns 0 whatever the send does.
        DataStream request = super.createRecordDefault(322, new String[]{""+ x, ""+ y}, (DataStream[])null,(PlaybackState[])null,0);
        super.sendRequest(4, request.toByteArray(), this, 322);
        return 0;
    }

    @Override
    public int attachItem(Message item) {
        // A null item sends nothing and returns -1. Otherwise the item writes its properties into
        // a fresh stream from the client's factory, and that stream is attached as a nested
        // record.
        if (item == null) {
            return -1;
        } else {
            DataStream properties = super.client.getStreamFactory().newStream();
            item.setProperties(properties);
            DataStream request = super.createRecordDefault(13, new String[]{"1"}, new DataStream[]{properties},(PlaybackState[])null,0);
            super.sendRequest(1, request.toByteArray(), this, 13);
            return 0;
        }
    }

    @Override
    public int sendText(String text) {
        DataStream ds = super.createRecordDefault(520, new String[]{text},(DataStream[])null,(PlaybackState[])null,0);
        super.sendRequest(8, ds.toByteArray(), this, 520);
        return 0;
    }

    @Override
    public int submitSearch(String query, int start, int count) {
        // A null query, or one shorter than three characters after trimming, returns -1 and sends
        // nothing; for example " ab " trims to "ab" and is rejected. The trimmed query is sent
        // twice, followed by start and count.
        if (query != null && query.trim().length() >= 3) {
            String arg = query.trim();
            DataStream request = super.createRecordDefault(15, new String[]{arg, arg, ""+ start, ""+ count}, (DataStream[])null,
                    (PlaybackState[])null,0);
            super.sendRequest(2, request.toByteArray(), this, 15);
            return 0;
        } else {
            return -1;
        }
    }

    @Override
    public int processPacket(DataStream data, int dstId) {
        int action = (int)data.getLongAt(1);
        int status = (int)data.getLongAt(2);

        // Status is stored only for the listed action codes; any other action leaves the inherited
        // status unchanged, yet its status value is still returned. Codes 22 and 322 share
        // coordinate parsing, and 13, 15 and 520 share findByKey.
        switch(action) {
            case 13:
            case 15:
            case 520:
                super.status = status;
                this.findByKey(data);
                break;
            case 19:
                super.status = status;
                this.readList(data, this.extraList);
                break;
            case 20:
                super.status = status;
                this.readList(data, this.optionList);
                break;
            case 22:
            case 322:
                super.status = status;
                this.readCoords(data);
                break;
            case 61:
                super.status = status;
                this.readList(data, this.beforeList);
                break;
            case 62:
                super.status = status;
                this.readList(data, this.afterList);
        }

        return status;
    }

    @Override
    public void refresh() {
        super.refresh();
        this.items.removeAllElements();
        this.entries.removeAllElements();
        this.enabled = false;
        this.beforeList.removeAllElements();
        this.afterList.removeAllElements();
        this.extraList.removeAllElements();
        this.optionList.removeAllElements();
        super.extraBytes = null;
        super.extraInts = null;
    }

    /**
     * Reads the optional flag at index 3, appends each string entry below getPosition to items,
     * then decodes each nested stream below getCapacity with SavedPlace.read into entries.
     */
    public void findByKey(DataStream vector) {
        if (vector.getSize() > 3) {
            this.enabled = (int)vector.getLongAt(3) == 1;
        }

        if (vector.getPosition() > 0) {
            for(int i = 0; i < vector.getPosition(); ++i) {
                String item = vector.getStringAt(i);
                this.items.addElement(item);
            }
        }

        if (vector.getCapacity() > 0) {
            for(int i = 0; i < vector.getCapacity(); ++i) {
                DataStream packet = vector.skip(i);
                Message entry = SavedPlace.read(packet);
                this.entries.addElement(entry);
            }
        }

    }

    /**
     * Uses the same nested-stream decoding as findByKey, appending to whichever list the caller
     * passes.
     */
    public void readList(DataStream avector, Vector indexeditem) {
        if (avector.getCapacity() > 0) {
            for(int i = 0; i < avector.getCapacity(); ++i) {
                DataStream packet = avector.skip(i);
                Object item = SavedPlace.read(packet);
                indexeditem.addElement(item);
            }
        }

    }

    @Override
    public Vector getItems() {
        return this.items;
    }

    @Override
    public Vector getEntries() {
        return this.entries;
    }

    /**
     * Replaces extraInts with a new three-slot array, parses each string entry into it with
     * Integer.parseInt, then keeps the reply's raw bytes in extraBytes.
     */
    public void readCoords(DataStream data) {
        super.extraInts = new int[3];
        if (data.getPosition() > 0) {
            for(int i = 0; i < data.getPosition(); ++i) {
                super.extraInts[i] = Integer.parseInt(data.getStringAt(i));
            }
        }

        super.extraBytes = data.getBytes();
    }
}
