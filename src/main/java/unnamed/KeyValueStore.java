package unnamed;

/**
 * Configuration records kept as DataStreams: the current value, a default and an alternate,
 * and entries looked up by key (ConfigStore).
 */
public interface KeyValueStore {

	public DataStream getValue();

	public DataStream getValueByKey(String key);

	public void setValue(DataStream config);

	public DataStream getDefault();

	public void setDefault(DataStream config);

	public void setAlternate(DataStream config);
}
