package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A server reply (AbstractConnection): its sections by meaning (RouteController reads them as
 * each section code arrives), plus refresh and reset. MainMenuScreen receives it in setCellValue,
 * setCellPosition and addCell, and addCell requires it to also be a StatProvider.
 */
public interface RenderContext {

	public DataStream getReceivedAddresses();
	public String getServerUrl();
	public int getMode();
	public Hashtable getSettingsTable();
	public long getTime();
	public DataStream getServerUrlRecord();
	public Hashtable getProperties();
	public RouteView getStyle();
	public byte[] getBytes();
	public String getToken();
	public int getRetryLimit();
	public DataStream getRecentAddresses();
	public DataStream getConfigData();
	public DataStream getLayerData();
	public String getEsn();
	public byte[] getPayload();
	public DataStream getRegistrationData();
	public Vector getServerMessages();
	public int getLayerFlag();
	public DataStream getLoginData();
	public int getPrimaryValue();
	public DataStream getStatusData();
	public DataStream getControlData();
	public String getDisplayNumber();
	public int getSecondaryValue();
	public void refresh();
	public DataStream getMapInfo();
	public String getLoginKey();
	public Hashtable getMeta();
	public DataStream getAccountRecord();
	public int getKind();
	public void reset();
	public String getControlId();
	public DataStream getPoiDeletes();
	public DataStream getPoiUpdates();
	public DataStream getPoiFlags();
	public String getMapInfoText();
	public int getLevel();
	public DataStream getVehicleInfo();
	public DataStream getSettingsData();
	public String getAccountFlags();
	public byte[] getData();
	public int[] getSizes();
	public DataStream getGraphicalData();
	public DataStream getServerUpdate();
	public DataStream getServerLink();
	public DataStream getProfileData();
	public DataStream getFeatureData();
	public String getPhoneNumber();
	public DataStream getFeatures();
	public DataStream getExtra();
	public Hashtable getTable();

	/** Time the server stamped on the reply (getTime is when the request went out). */
	public long getTimestamp();

	/** The reply's message text (an error text when the request failed). */
	public String getNote();

	public int getHeight();

	public default String getErrorMessage() {
		return getNote();
	}

	/** The server messages (section 32). */
	public default Vector getChildren() {
		return getServerMessages();
	}

	/** The listener the reply is for. */
	public default RouteView getCallback() {
		return getStyle();
	}

	/** Done with the reply: getLevel cancels what is still in flight. */
	public default void consume() {
		getLevel();
	}
}
