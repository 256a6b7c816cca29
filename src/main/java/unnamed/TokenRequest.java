/*
 * Sends a text payload as a request and turns the JSON reply into a result table and a code.
 * indexOfName and indexOfCode store the text bytes, hand them to the style obtained from screen
 * with kind 1 or 2, and queue the returned Playable, which getLevel can cancel. Replies arrive
 * through attachOrReplace, which parses them, writes the result code back into the response and
 * signals the editor on success. attach and detach report response lengths to the editor.
 * getHeight exposes the code and getNameTable the parsed table.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONObject;

public class TokenRequest implements AceHandler, RenderContext, KeyIndex {

    /**
     * Holds the bytes of the last text sent; each indexOfName or indexOfCode call overwrites it.
     */
    public byte[] payload;
    public Hashtable result;
    /**
     * Holds 1 until a reply with status 0 is parsed and 0 after it; detach sets it to 6.
     */
    private int resultCode;
    private String sessionToken;
    public Vector listeners = new Vector();
    /**
     * Guards listeners both for additions and for the cancel-and-clear sweep in getLevel.
     */
    public Object listenerLock = new Object();
    /**
     * Takes the status byte of each reply before attachOrReplace overwrites that status with
     * resultCode.
     */
    private byte flags = 1;
    private AppHost screen;
    private ServerHost host;
    private CellEditor editor;
    private boolean retryOnFail;

    public TokenRequest(AppHost screen, ServerHost host, CellEditor editor, boolean retryOnFail) {
        this.screen = screen;
        this.host = host;
        this.editor = editor;
        this.retryOnFail = retryOnFail;
    }
    
    /**
     * Getters that return a fixed null, 0 or false, like this one, expose no data of this request.
     */
    @Override
    public DataStream getReceivedAddresses() {
        return null;
    }

    @Override
    public String getServerUrl() {
        return null;
    }

    @Override
    public int getMode() {
        return 0;
    }

    @Override
    public Hashtable getSettingsTable() {
        return null;
    }

    @Override
    public long getTime() {
        return 0;
    }

    @Override
    public DataStream getServerUrlRecord() {
        return null;
    }

    @Override
    public Hashtable getProperties() {
        return null;
    }

    @Override
    public RouteView getStyle() {
        return null;
    }

    @Override
    public byte[] getBytes() {
        return null;
    }

    @Override
    public String getToken() {
        return null;
    }

    @Override
    public int getRetryLimit() {
        return 0;
    }

    @Override
    public DataStream getRecentAddresses() {
        return null;
    }

    @Override
    public DataStream getConfigData() {
        return null;
    }

    @Override
    public DataStream getLayerData() {
        return null;
    }

    @Override
    public String getEsn() {
        return null;
    }

    @Override
    public byte[] getPayload() {
        return null;
    }

    @Override
    public DataStream getRegistrationData() {
        return null;
    }

    @Override
    public Hashtable getTable() {
        return null;
    }

    @Override
    public Vector getServerMessages() {
        return null;
    }

    @Override
    public int getLayerFlag() {
        return 0;
    }

    @Override
    public DataStream getLoginData() {
        return null;
    }

    @Override
    public int getHeight() {
        return resultCode;
    }

    @Override
    public DataStream getStatusData() {
        return null;
    }

    @Override
    public DataStream getControlData() {
        return null;
    }

    @Override
    public String getDisplayNumber() {
        return null;
    }

    @Override
    public int getSecondaryValue() {
        return 0;
    }

    @Override
    public int indexOfName(String text) {
        // The payload uses the platform default charset; kind 1, the 180000 value and retryOnFail
        // go to encodeBytesShort, and the returned handle is queued so getLevel can cancel it.
        payload = text.getBytes();
        addListener(screen.getStyle().encodeBytesShort(1, payload, this, 180000L, retryOnFail));
        return 0;
    }

    /**
     * Returns 0 only when the reply parses and its status is the integer 0; every other case,
     * including null data, returns 1.
     */
    public int parseResponse(byte[] data) {
        resultCode = 1;
        if (data == null)
            return resultCode;

        String s = new String(data);
        // Replies that mention neither gettoken nor getptn, in any letter case, mark the editor
        // cell with 3 and 100 before parsing.
        if (s.toLowerCase().indexOf("gettoken") == -1 && s.toLowerCase().indexOf("getptn") == -1)
            editor.setCellColors(this, (byte) 3, (byte) 100);

        // A new table is built for each reply, so keys from an earlier reply never carry over; a
        // failure partway through leaves this table partly filled.
        result = new Hashtable();
        result.clear();

        try {

            // Expects an object whose multiData array holds, first, an object with actionType and
            // a data string that is itself a JSON object.
            JSONObject parsedData = new JSONObject(s).getJSONArray("multiData").getJSONObject(0);

            result.put("actionType", parsedData.getString("actionType"));

            String dataPayload = parsedData.getString("data");

            JSONObject dataDocument = new JSONObject(dataPayload);
            // GetToken replies supply token, port as an int, shortCode and destination; any other
            // action type is read as a ptn reply, and both kinds keep errorMsg and status.
            if (parsedData.getString("actionType").equalsIgnoreCase("GetToken")) {
                result.put("token", dataDocument.get("token"));
                result.put("port", dataDocument.getInt("port"));
                result.put("shortCode", dataDocument.get("shortCode"));
                result.put("destination", dataDocument.get("destination"));
                result.put("errorMsg", dataDocument.get("errorMsg"));
                result.put("status", dataDocument.get("status"));

            } else
            {
                result.put("ptn", dataDocument.get("ptn"));
                result.put("errorMsg", dataDocument.get("errorMsg"));
                result.put("status", dataDocument.get("status"));
            }

            // status must arrive as an Integer; a string value or a missing key throws, the
            // exception is caught, and resultCode stays 1.
            if (((Integer) result.get("status")).intValue() == 0)
                resultCode = 0;

        } catch (Exception ex) {
        }

        return resultCode;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void handleEvent(byte b, byte b1, RouteView view) {
        editor.setCellColors(this, b, b1);
    }

    @Override
    public void attach(BlockData response) {
        editor.addCell(this, response.getLength());
    }

    /**
     * Parses a copy of the payload, then replaces the response status with resultCode so the
     * response carries 0 or 1.
     */
    @Override
    public void attachOrReplace(BlockData response, boolean replace) {
        flags = response.getStatus();
        byte[] data = response.getPayload();
        byte[] rawData = new byte[data.length];
        System.arraycopy(response.getPayload(), 0, rawData, 0, rawData.length);

        parseResponse(rawData);
        response.setStatus((byte) resultCode);
        // The editor receives 5 and 100 only when the reply succeeded.
        if (resultCode == 0)
            handleEvent((byte) 5, (byte) 100, null);
    }

    /**
     * Called by both send methods; each handle stays queued until getLevel cancels it.
     */
    public void addListener(Playable listener) {
        synchronized (listenerLock) {
            listeners.addElement(listener);
        }
    }

    @Override
    public boolean isActive2() {
        return false;
    }

    @Override
    public DataStream getMapInfo() {
        return null;
    }

    @Override
    public String getLoginKey() {
        return null;
    }

    @Override
    public Hashtable getMeta() {
        return null;
    }

    @Override
    public DataStream getAccountRecord() {
        return null;
    }

    @Override
    public int getKind() {
        return 0;
    }

    @Override
    public void reset() {
    }

    @Override
    public int indexOfCode(String text) {
        payload = text.getBytes();
        // Works like indexOfName, but sends with kind 2.
        addListener(screen.getStyle().encodeBytesShort(2, payload, this, 180000L, retryOnFail));
        return 0;
    }

    @Override
    public Hashtable getNameTable() {
        return result;
    }

    @Override
    public void detach(BlockData response) {
        // Sets code 6 before reporting the length, so getHeight returns 6 unless a reply is parsed
        // later.
        resultCode = 6;
        editor.addCell(this, response.getLength());
    }

    @Override
    public String getControlId() {
        return null;
    }

    @Override
    public void remove(BlockData response) {
    }

    @Override
    public DataStream getPoiDeletes() {
        return null;
    }

    @Override
    public DataStream getPoiUpdates() {
        return null;
    }

    @Override
    public DataStream getPoiFlags() {
        return null;
    }

    @Override
    public String getMapInfoText() {
        return null;
    }

    @Override
    public int getLevel() {
        // Cancels and clears all queued handles in one locked step, so a handle added meanwhile
        // waits for the next call.
        synchronized (listenerLock) {
            for (int i = 0; i < listeners.size(); i++) {
                ((Playable) listeners.elementAt(i)).cancel();
            }
            listeners.removeAllElements();
        }
        return 0;
    }

    @Override
    public DataStream getVehicleInfo() {
        return null;
    }

    @Override
    public DataStream getSettingsData() {
        return null;
    }

    @Override
    public String getAccountFlags() {
        return null;
    }

    @Override
    public byte[] getData() {
        return null;
    }

    @Override
    public int[] getSizes() {
        return null;
    }

    @Override
    public DataStream getGraphicalData() {
        return null;
    }

    @Override
    public DataStream getServerUpdate() {
        return null;
    }

    @Override
    public DataStream getServerLink() {
        return null;
    }

    @Override
    public DataStream getProfileData() {
        return null;
    }

    @Override
    public DataStream getFeatureData() {
        return null;
    }

    @Override
    public String getNote() {
        return sessionToken;
    }

    @Override
    public DataStream getFeatures() {
        return null;
    }

    @Override
    public DataStream getExtra() {
        return null;
    }

    // A token reply carries no sections: no value (-1), no stamp, no number.
    @Override
    public int getPrimaryValue() {
        return -1;
    }

    @Override
    public long getTimestamp() {
        return 0;
    }

    @Override
    public String getPhoneNumber() {
        return null;
    }
}
