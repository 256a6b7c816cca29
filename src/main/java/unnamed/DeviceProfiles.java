package unnamed;

/**
 * The profile the top-level flow and the carrier modules are built with: a LocationInfo view of
 * the request another app handed in through a deep link (DeepLinkHandler, PluginData). It is
 * embedded while such a request is being served; its query is the request's search term, its
 * label and address those of the request. A request carries no phones, e-mails, links, notes or
 * tags, so those are empty.
 */
public class DeviceProfiles implements LocationInfo {
	private static final DeviceProfiles profile = new DeviceProfiles();
	private static final String[] NONE = new String[0];
	private RecordInfo source;

	public static LocationInfo getProfile() {
		return profile;
	}

	private DeepLinkHandler request() {
		return DeepLinkHandler.getInstance();
	}

	@Override public void setSource(RecordInfo source) { this.source = source; }
	@Override public RecordInfo getSource() { return this.source; }
	@Override public String[] getNames() { return request().getLabel() == null ? NONE : new String[] { request().getLabel() }; }
	@Override public String getLabel() { return request().getLabel(); }
	@Override public String[] getAddressLines() { return request().getAddress() == null ? NONE : new String[] { request().getAddress() }; }
	@Override public String[] getPhones() { return NONE; }
	@Override public String[] getEmails() { return NONE; }
	@Override public String[] getWebLinks() { return NONE; }
	@Override public String getTitle() { return request().getLabel(); }
	@Override public String getDescription() { return request().getDestAddress(); }
	@Override public String[] getNotes() { return NONE; }
	@Override public String[] getTags() { return NONE; }
	/** A request is there once it named an action. */
	@Override public boolean isValid() { return request().getAction() != null; }
	@Override public boolean isClosed() { return !isEmbedded(); }
	@Override public String getCode() { return request().getAction(); }
	@Override public boolean isOpen() { return isEmbedded(); }
	@Override public boolean isLocal() { return !isEmbedded(); }
	@Override public boolean isRemote() { return isEmbedded(); }
	@Override public boolean isEmbedded() { return PluginData.getInstance().isEmbedded(); }
	@Override public boolean hasQuery() { return getQuery() != null && getQuery().length() > 0; }
	@Override public String getQuery() { return request().getTerm(); }
}
