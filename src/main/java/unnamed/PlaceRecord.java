/*
 * Holds one saved entry whose type byte chooses what it points to: types 0 and 2 carry a
 * PlaceItem, and any other type carries a Message. The DataStream constructor reads a record
 * tagged 199 and load writes one in the same layout: longs for tag, type, status, timestamp and
 * item count, then strings for name, note, code, the items and an optional extra, then one
 * appended part. When the name is blank, the constructor and the setters fill it from the place's
 * name or from the message's id, MIME type or subject, in that order.
 */
package unnamed;

import java.util.Vector;

public class PlaceRecord implements RecordInfo {

    public byte type = 3;
    public byte status = 0;
    public String code = "";

    public String name = "";
    public String note = "";
    public String extra;

    public long timestamp;
    public Message location = null;
    public PlaceItem place = null;
    public Vector items;
    public boolean selected;
    /** Set for a record made for one use (setTemporary): its place becomes a temporary point. */
    public boolean temporary;


    public PlaceRecord(DataStream data, RecordParser renderers, EntryProvider journals) {

        // Null or untagged data leaves the defaults: type 3, status 0, timestamp 0, empty name,
        // note and code, and null items.
        if (data == null || data.getLongAt(0) != 199L)
            return;

        this.type = (byte) data.getLongAt(1);
        this.status = (byte) data.getLongAt(2);
        this.timestamp = data.getLongAt(3);
        this.name = data.getStringAt(0);

        // note and code are read only when getPosition exceeds 1; otherwise they keep their empty
        // defaults.
        if (data.getPosition() > 1) {
            this.note = data.getStringAt(1);
            this.code = data.getStringAt(2);
        }

        // The count comes from long index 4. With count 2, items are strings 3 and 4, and the
        // extra is string 5 when getPosition exceeds 5.
        int count = (int) data.getLongAt(4);
        items = new Vector(count);

        // No items are read unless getPosition is at least 4, which leaves the Vector empty but
        // sized for count.
        for (int i = 0; i < count && data.getPosition() >= 4; ++i) {
            items.insertElementAt(data.getStringAt(3 + i), i);
        }

        if (data.getPosition() > 3 + count) {
            extra = data.getStringAt(3 + count);
        }

        // Part 0 is decoded as a PlaceItem through renderers for the place types, and as a Message
        // through journals for the others.
        if (type == 0 || type == 2) {

            place = renderers.createRenderer(data.skip(0),journals);

            if (name == null || name.trim().length() <= 0) {
                name = place.getName();
            }
        }
        else {

            location = journals.getFor(data.skip(0));

            if (name == null || name.trim().length() <= 0) {

                String id = location.getMessageId();

                if (id != null && id.trim().length() > 0) {
                    name = id;
                }
                else {

                    String mime = location.getMimeType();

                    if (mime != null && mime.trim().length() > 0) {
                        name = mime;
                    }
                    else {
                        name = location.getSubject();
                    }
                }
            }
        }
    }


    /**
     * Marks new entries with status 1; type keeps its default of 3, and items stays null until
     * setEntries is called.
     */
    public PlaceRecord() {
        this.status = 1;
    }


    @Override
    public void setEnabled(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isSameAs(RecordInfo other) {

        // Entries of different types never match. For the place types, equality rests only on the
        // PlaceItem timestamps.
        if (type != other.getFlags())
            return false;

        if (type != 2 && type != 0) {

            // Message entries need a non-null owner that matches the other owner before names are
            // compared.
            if (getOwner() != null && getOwner().isSameAs(other.getOwner())) {

                // Because && binds tighter than ||, this accepts either both names blank or null,
                // or the names equal ignoring case.
                if ((name == null || name.length() == 0) &&
                        (other.getName() == null || other.getName().length() == 0) ||
                        (name != null && name.equalsIgnoreCase(other.getName()))) {
                    return true;
                }
            }
        }
        else
            return (getSettings().getTimestamp() == other.getSettings().getTimestamp());

        return false;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setOwner(Message message) {

        // Attaching a message forces type 3, so load and isSameAs treat this entry as a message
        // entry.
        type = 3;
        location = message;

        if (name == null || name.trim().length() <= 0) {

            String title = message.getMessageId();

            if (title != null && title.trim().length() > 0) {
                name = title;
            }
            else {

                title = message.getMimeType();

                if (title != null && title.trim().length() > 0) {
                    name = title;
                }
                else {
                    name = message.getSubject();
                }
            }
        }
    }

    @Override
    public Vector getEntries() {
        return items;
    }


    @Override
    public PlaceItem getSettings() {
        return place;
    }

    @Override
    public String getLabel() {
        return note;
    }

    @Override
    public String getSubtitle() {
        return extra;
    }

    @Override
    public String getKey() {
        return code;
    }

    @Override
    public void setIndex(int aspectRatio) {
        // The int is narrowed to a byte and becomes the type code that decides between the place
        // and message branches.
        this.type = (byte) aspectRatio;
    }

    @Override
    public void load(StreamFactory callbacks, DataStream buffer) {

        buffer.putLong(199L);
        buffer.putLong(type);
        buffer.putLong(status);
        buffer.putLong(timestamp);

        // A null items Vector is written as count 0 with no item strings, so it reads back as an
        // empty Vector.
        int count = items == null ? 0 : items.size();

        buffer.putLong(count);
        buffer.putString(name);
        buffer.putString(note);
        buffer.putString(code);

        for (int i = 0; i < count; ++i) {
            buffer.putString((String) items.elementAt(i));
        }

        // The extra string is written only when set. The constructor reads it back only when
        // getPosition shows a string after the items.
        if (extra != null) {
            buffer.putString(extra);
        }

        if (type != 0 && type != 2) {

            // With a null location or null place, no part is appended, so the record ends after
            // its strings.
            if (location != null) {

                DataStream part = callbacks.getBuffer();
                location.setProperties(part);
                buffer.append2(part);
            }
        }
        else {

            if (place != null) {

                DataStream part = callbacks.getBuffer();
                place.setCallback(callbacks,part);
                buffer.append2(part);
            }
        }

    }

    @Override
    public Message getOwner() {
        return location;
    }

    @Override
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }


    @Override
    public void setMode(int status) {
        this.status = (byte) status;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setEntries(Vector items) {
        this.items = items;
    }

    @Override
    public void setSettings(PlaceItem settings) {

        // Attaching a PlaceItem forces type 2, so the place branches are used from then on.
        this.type = 2;
        this.place = settings;

        if (name == null || name.trim().length() <= 0) {
            name = settings.getName();
        }
    }

    @Override
    public byte getMode() {
        return status;
    }

    @Override
    public byte getFlags() {
        return type;
    }

    @Override
    public boolean isEnabled() {
        return selected;
    }

    @Override
    public void setTemporary(boolean temporary) {
        this.temporary = temporary;
    }

    @Override
    public boolean isTemporary() {
        return temporary;
    }
}
