/*
 * Builds one result entry per device contact, in display-name order, carrying the contact's home
 * and work postal address. Each contact costs a second query on the data table; the last address
 * row of type 1 fills the home fields and the last of type 2 the work fields. loadContacts returns
 * a Vector of entries and a Boolean that is true when the limit cut the list short or the load was
 * cancelled, the latter with an empty Vector. The single shared instance holds the cancel flag and
 * a running index that keeps counting across calls.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.Vector;

public class ContactLoader {

    private static ContactLoader instance;
    /**
     * Set by cancel, cleared when each load starts, and checked once per contact after its address
     * query, so a cancel issued before loadContacts begins has no effect.
     */
    private boolean cancelled = false;
    /**
     * Never reset, so a second load continues the first one's numbering in the entries' timeout
     * field.
     */
    private int contactIndex;

    private ContactLoader() {
    }

    public static ContactLoader getInstance() {
        if (instance == null) {
            instance = new ContactLoader();
        }
        return instance;
    }

    public Object[] loadContacts(Context context, String label, String fallbackName, int limit, ResultProvider resultProvider) {
        boolean limitReached = false;
        cancelled = false;
        Vector contacts = new Vector<>();
        Cursor contactCursor = null;
        try {
            String[] projection = {"_id", "display_name"};
            contactCursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, projection, null, null, "display_name ASC");
            if (contactCursor != null && contactCursor.moveToFirst()) {
                int idColumn = contactCursor.getColumnIndexOrThrow("_id");
                int nameColumn = contactCursor.getColumnIndexOrThrow("display_name");
                // Per-call numbering from 100, advanced only for entries actually added.
                int entryId = 100;
                do {
                    String contactId = null;
                    String displayName = null;
                    if (idColumn != -1) {
                        contactId = contactCursor.getString(idColumn);
                    }
                    if (nameColumn != -1) {
                        displayName = contactCursor.getString(nameColumn);
                    }
                    String name = displayName == null || displayName.length() == 0 ? fallbackName : displayName;
                    String homeStreet = null;
                    String homeCity = null;
                    String homeRegion = null;
                    String homePostcode = null;
                    String homeCountry = null;
                    String workStreet = null;
                    String workCity = null;
                    String workRegion = null;
                    String workPostcode = null;
                    String workCountry = null;
                    Cursor addressCursor = null;
                    try {
                        String[] addressArgs = {contactId, "vnd.android.cursor.item/postal-address_v2"};
                        addressCursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, "contact_id = ? AND mimetype = ?", addressArgs, null);
                        if (addressCursor != null && addressCursor.getCount() > 0 && addressCursor.moveToFirst()) {
                            do {
                                String typeText = addressCursor.getString(addressCursor.getColumnIndex("data2"));
                                String streetText = addressCursor.getString(addressCursor.getColumnIndex("data4"));
                                String cityText = addressCursor.getString(addressCursor.getColumnIndex("data7"));
                                String regionText = addressCursor.getString(addressCursor.getColumnIndex("data8"));
                                String postcodeText = addressCursor.getString(addressCursor.getColumnIndex("data9"));
                                String countryText = addressCursor.getString(addressCursor.getColumnIndex("data10"));
                                // A missing or non-numeric type throws NumberFormatException,
                                // ending this contact's address loop while keeping fields read
                                // from earlier rows.
                                int type = Integer.parseInt(typeText);
                                // Later rows of the same type overwrite earlier ones; other types
                                // are ignored.
                                if (type == 1) {
                                    homeStreet = streetText;
                                    homeCity = cityText;
                                    homeRegion = regionText;
                                    homePostcode = postcodeText;
                                    homeCountry = countryText;
                                } else if (type == 2) {
                                    workStreet = streetText;
                                    workCity = cityText;
                                    workRegion = regionText;
                                    workPostcode = postcodeText;
                                    workCountry = countryText;
                                }
                            } while (addressCursor.moveToNext());
                        }
                    } catch (Exception e) {
                        // Keep whatever address fields were read before the failure
                    } finally {
                        if (addressCursor != null) {
                            addressCursor.close();
                        }
                    }
                    if (cancelled) {
                        return new Object[] { new Vector(), new Boolean(true) };
                    }
                    // The entry is taken and filled before the limit check, so a contact past the
                    // limit still consumes one provider entry and one contactIndex.
                    Config2 entry = resultProvider.getResult();
                    entry.setCount(entryId);
                    entry.setTimeout((long) contactIndex);
                    contactIndex++;
                    entry.setItems(new Vector());
                    entry.setPriority((byte) 0);
                    entry.setStyle((byte) 1);
                    entry.setTag(name);
                    entry.setHint(homeStreet);
                    entry.setNote(homeCity);
                    entry.setTitle(homeRegion);
                    entry.setArtist(homePostcode);
                    entry.setAlbum(homeCountry);
                    entry.setDescription("");
                    entry.setGenre(workStreet);
                    entry.setComment(workCity);
                    entry.setUrl(workRegion);
                    entry.setPath(workPostcode);
                    entry.setLabel(workCountry);
                    // -1 means no limit. With limit 2 the third contact sets limitReached and ends
                    // the loop unadded; limit 0 adds none.
                    if (limit != -1 && contacts.size() >= limit) {
                        limitReached = true;
                        break;
                    }
                    contacts.addElement(entry);
                    entryId++;
                } while (contactCursor.moveToNext());
            }
        } catch (Exception e) {
            // Return whatever was collected before the failure
        } finally {
            if (contactCursor != null) {
                contactCursor.close();
            }
        }
        // Read again because cancel may arrive after the last per-contact check.
        return cancelled ? new Object[] { new Vector(), new Boolean(true) } : new Object[] { contacts, new Boolean(limitReached) };
    }

    /**
     * Only sets the flag; a running load notices it at its next contact.
     */
    public void cancel() {
        cancelled = true;
    }
}
