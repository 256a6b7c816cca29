/*
 * A saved place record that is written to a DataStream record, read back from one, and compared
 * loosely with another place. setProperties writes a marker, seven numbers and then eight strings.
 * read walks the same slots by index, counting numbers and strings separately, and finally splits
 * the stored address into client and host or into suburb and url. getMimeType builds and caches
 * the display address from those parts. isSameAs compares addresses and names ignoring case, and
 * allows a difference of 5 on the two numbers.
 */
package unnamed;

public class SavedPlace implements Place, Message {

    @Override
    public void setRetained(boolean flag) {
        retained = flag;
    }

    /**
     * A null record yields a SavedPlace with default values rather than null. Number slots and
     * string slots are indexed independently, which is why i restarts at 0 before the strings.
     */
    public static SavedPlace read(DataStream rmsrecord) {
        SavedPlace genericmsg = new SavedPlace();
        if (rmsrecord != null) {
            // slot 0 holds the record marker
            int i = 1;
            genericmsg.setSize((int) rmsrecord.getLongAt(i++));
            genericmsg.setQos((int) rmsrecord.getLongAt(i++));
            genericmsg.setPriority((byte) rmsrecord.getLongAt(i++));
            genericmsg.setSource((byte) rmsrecord.getLongAt(i++));
            // Stored booleans come back true only when the stored value is exactly 1.
            genericmsg.setRetained(rmsrecord.getLongAt(i++) == 1L);
            // slot 6 holds the reserved value and is not read back
            i++;
            genericmsg.setDuplicate((int) rmsrecord.getLongAt(i++) == 1);
            i = 0;
            genericmsg.setDestination(rmsrecord.getStringAt(i++));
            String address = rmsrecord.getStringAt(i++);//the address
            genericmsg.setSubject(rmsrecord.getStringAt(i++));
            genericmsg.setGroup(rmsrecord.getStringAt(i++));
            // An empty or unparsable timestamp leaves timestamp at its default of 0; a parse
            // exception is swallowed.
            String timeText = rmsrecord.getStringAt(i++);
            if (timeText != null && timeText.length() > 0) {
                try {
                    genericmsg.setTimestamp(Long.parseLong(timeText));
                } catch (Throwable localThrowable) {
                }
            }
            genericmsg.setRouteKey(rmsrecord.getStringAt(i++));
            genericmsg.setReplyTo(rmsrecord.getStringAt(i++));
            genericmsg.setTopic(rmsrecord.getStringAt(i++));
            // The address is split after the setters, filling clientId and url or suburb and url.
            // fullAddress stays null, so getMimeType rebuilds it on demand.
            genericmsg.splitAddress(address);

        }
        return genericmsg;
    }

    /**
     * Compares strings ignoring case and surrounding spaces, treating null as equal to empty. For
     * example, (null, "  ") is true, ("Main", "main ") is true and (null, "x") is false.
     */
    public static boolean equalsNormalized(String s, String s1) {
        if (s == null && s1 == null) {
            return true;
        }
        String s2 = s != null ? s.toLowerCase().trim() : s;
        String s3 = s1 != null ? s1.toLowerCase().trim() : s1;
        if (s2 == null) {
            return s3.length() == 0;
        }
        if (s3 == null) {
            return s2.length() == 0;
        } else {
            return s2.equals(s3);
        }
    }

    @Override
    public String getSubject() {
        return subject;
    }


    @Override
    public void setPriority(byte b) {
        priority = b;
    }


    @Override
    public void setSize(int i) {
        // setSize stores into lat, which getQos returns. setQos stores into lon, which getRetries
        // returns. isSameAs and the read/write order rely on these pairings.
        lat = i;
    }

    public void setTimestamp(long l) {
        timestamp = l;
    }

    @Override
    public void setSubject(String s) {
        subject = s;
    }


    @Override
    public void setPayload(byte abyte0[]) {
        payload = abyte0;
    }

    @Override
    public boolean isSameAs(Place genericmsg) {
        if (genericmsg == null) {
            return false;
        }
        // The address check fails only when all of these hold: the addresses differ, client and
        // url are both set, and neither "client at url" nor "url at client" matches. With either
        // part empty, differing addresses still pass.
        if (!equalsNormalized(fullAddress, genericmsg.getMimeType()) && (url != null && url.length() > 0) && (clientId != null && clientId.length() > 0) && !equalsNormalized(clientId + " at " + url, genericmsg.getMimeType()) && !equalsNormalized(url + " at " + clientId, genericmsg.getMimeType())) {
            return false;
        }
        if (!equalsNormalized(subject, genericmsg.getSubject())) {
            return false;
        }
        // The comparison is crosswise: group is checked against getHost, topic against getGroup
        // and routeKey against getUrl. These match what this class's own getters return for those
        // fields.
        if (!equalsNormalized(group, genericmsg.getHost())) {
            return false;
        }
        if (!equalsNormalized(topic, genericmsg.getGroup())) {
            return false;
        }
        if (!equalsNormalized(routeKey, genericmsg.getUrl())) {
            return false;
        }
        // Each number must be within 5: lat 100 matches getQos 104, but 106 does not.
        return Math.abs(lat - genericmsg.getQos()) <= 5 && Math.abs(lon - genericmsg.getRetries()) <= 5;
    }

    @Override
    public String getMessageId() {
        return destination;
    }

    public void setSource(byte b) {
        source = b;
    }


    @Override
    public void setQos(int i) {
        lon = i;
    }


    @Override
    public void setDestination(String s) {
        destination = s;
    }

    @Override
    public void setProperties(DataStream rmsrecord) {
        // The write order must match read. Numbers go first: marker, lat, lon, priority, source,
        // retained, reserved, duplicate. Strings follow: destination, address, subject, group,
        // timestamp as text, routeKey, replyTo, topic. Reordering either side misreads every later
        // slot.
        rmsrecord.putLong(28L);
        rmsrecord.putLong(lat);
        rmsrecord.putLong(lon);
        rmsrecord.putLong(priority);
        rmsrecord.putLong(source);
        rmsrecord.putLong(retained ? 1 : 0);
        rmsrecord.putLong(reserved);
        rmsrecord.putLong(duplicate ? 1 : 0);
        // getMimeType is used so that a composed address is stored even when fullAddress was never
        // set.
        String address = getMimeType();
        rmsrecord.putString(destination);
        rmsrecord.putString(address);
        rmsrecord.putString(subject);
        rmsrecord.putString(group);
        rmsrecord.putString(timestamp + "");
        rmsrecord.putString(routeKey);
        rmsrecord.putString(replyTo);
        rmsrecord.putString(topic);
    }

    @Override
    public void setDuplicate(boolean flag) {
        duplicate = flag;
    }


    @Override
    public void setExtra(byte abyte0[]) {
        extra = abyte0;
    }

    @Override
    public String getReplyTo() {
        return replyTo;
    }


    @Override
    public void setReplyTo(String s) {
        replyTo = s;
    }

    @Override
    public String getClientId() {
        return clientId;
    }

    @Override
    public void setClientId(String s) {
        clientId = s;

    }

    @Override
    public int getQos() {
        return lat;
    }

    @Override
    public void setTopic(String s) {
        topic = s;
    }

    @Override
    public int getRetries() {
        return lon;
    }

    @Override
    public void setRouteKey(String s) {
        routeKey = s;
    }

    @Override
    public String getGroup() {
        return topic;
    }

    @Override
    public void setGroup(String s) {
        group = s;
    }

    @Override
    public String getUrl() {
        return routeKey;
    }

    @Override
    public void setUrl(String s) {
        url = s;
    }

    @Override
    public String getHost() {
        return group;
    }

    public void setSuburb(String string) {
        suburb = string;
    }


    @Override
    public String getPath() {
        return url;
    }


    /**
     * "user@host" and "user at host" both set clientId to user and url to host, with "@" checked
     * first. Otherwise the text before the first space becomes the suburb and the rest the url:
     * "North Main St" gives suburb North and url "Main St". A single word gives an empty suburb
     * and that word as the url.
     */
    public void splitAddress(String address) {
        String text = address.trim();
        if (text != null && text.length() > 0) {
            if (text.indexOf("@") != -1 || text.indexOf(" at ") != -1) {
                int sep = text.indexOf("@");
                String client, host;
                if (sep == -1) {
                    sep = text.indexOf(" at ");
                    client = text.substring(0, sep).trim();
                    host = text.substring(sep + 4).trim();
                } else {
                    client = text.substring(0, sep).trim();
                    host = text.substring(1 + sep).trim();
                }
                setClientId(client);
                setUrl(host);
            } else {
                String suburbPart = "";
                int j = text.indexOf(" ");
                if (j != -1) {
                    suburbPart = text.substring(0, j).trim();
                }
                text = text.substring(j + 1).trim();
                setSuburb(suburbPart);
                setUrl(text);
            }
        }
    }


    @Override
    public String getQuery() {
        return suburb;
    }


    @Override
    public void setQuery(String s) {
        fullAddress = s;
    }


    @Override
    public byte getStatus() {
        return priority;
    }

    @Override
    public boolean isActive() {
        return retained;
    }

    /**
     * Builds the address once and caches it in fullAddress. Suburb and url give "suburb url";
     * otherwise client and url give "client at url"; otherwise the url is used alone. With no url
     * the result is an empty string. Later changes to the parts do not show until setQuery
     * replaces the cached value.
     */
    @Override
    public String getMimeType() {
        if (fullAddress != null) {
            return fullAddress;
        }
        if (url != null && url.length() > 0) {
            if (suburb != null && suburb.length() > 0) {
                fullAddress = suburb + " " + url;
            } else if (clientId != null && clientId.length() > 0) {
                fullAddress = clientId + " at " + url;
            } else {
                fullAddress = url;
            }
        } else {
            fullAddress = "";
        }
        return fullAddress;
    }

    @Override
    public byte[] getPayload() {
        return payload;

    }


    @Override
    public byte[] getExtra() {
        return extra;
    }

    public byte priority;
    public byte source;
    public int reserved;
    public int lat;
    public int lon;
    public long timestamp;
    public String subject;
    public String replyTo;
    public String clientId;
    public String topic;
    public String routeKey;
    public String group;
    public String url;
    public String suburb;
    public String destination;
    /**
     * Cache filled by getMimeType and overwritten by setQuery; a non-null value is returned as is.
     */
    public String fullAddress;
    public boolean retained;
    public byte payload[];
    public byte extra[];
    public boolean duplicate;

    public SavedPlace() {
        priority = 0;
        source = 0;
        duplicate = false;
    }
}
