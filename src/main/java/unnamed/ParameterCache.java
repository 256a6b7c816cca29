/*
 * Caches setting values in three arrays aligned by position with the settings store's entry array;
 * loadValues fills them lazily the first time getValue or getCurrentValue runs. findSlot turns a
 * parameter id into that position, and selectIndex and indexOfValue convert between an option's
 * position and its value. applyCurrent and applySaved write an array back to the store, tracking
 * whether ids 9 and 10 changed. One shared instance is built by createInstance.
 */
package unnamed;

public class ParameterCache {
	private ParameterCache(AppHost appCtx, RecordStore rs) {
		this.appCtx = appCtx;
		this.rs = rs;
	}
	
	public int selectIndex(OptionEntry setting, int value) {
		int values[] = setting.getValues();
		// Returns the value at option position value, or 0 past the end: values {10,20,30} give 20
		// for 1 and 0 for 3.
		if(values.length>value)
			return values[value];
		return 0;
	}
	
	public int getValue(short paramId) {
		// Returns the option position of the cached value, not the value itself, and records that
		// position in savedValues.
		int value = 0;
		int index = findSlot(paramId);
		if (index >= 0) {
			OptionEntry item = appCtx.getSettingsStore()
			.getEntries()[index];
			if (currentValues == null) {
				loadValues();
			}
			if (currentValues != null) {
				value = indexOfValue(item, currentValues[index]);
				savedValues[index] = value;
			}
		}
		return value;
	}
	
	public void setFlags(int flags) {
		this.flags = flags;
	}

	/**
	 * currentValues must already be loaded, since this method does not call loadValues. It stores
	 * the option value at position value, not value itself.
	 */
	public void setValueIndex(short paramId, int value) {
		int index = findSlot(paramId);
		if (index < 0) {
			return;
		}
		OptionEntry item = appCtx.getSettingsStore().getEntries()[index];
		currentValues[index] = selectIndex(item, value);
	}

	public int indexOfValue(OptionEntry setting, int value) {
		int values[] = setting.getValues();
		// The first matching position wins. No match also gives 0, the same as a match at position
		// 0.
		for (int i = 0; i < values.length; ++i)
			if (values[i] == value)
				return i;
		return 0;
	}

	public int getCurrentValue(short paramId) {
		int value = 0;
		int index = findSlot(paramId);
		if (index < 0) {
			return 0;
		}
		if (currentValues == null) {
			loadValues();
		}
		if (currentValues != null)
			value = currentValues[index];
		return value;
	}

	public void reset() {
		// The next get reloads all arrays from the store; flags keeps its value.
		currentValues = null;
		savedValues = null;
		defaultValues = null;
	}
	
	public void setCurrentValue(short paramId, int value){
		int index = findSlot(paramId);
		if (index >= 0) {
			currentValues[index] = value;
		}
	}
	
	public int findSlot(short paramId){
		OptionEntry parameters[] = appCtx.getSettingsStore().getEntries();
		if (parameters != null) {
			for (int i = 0; i < parameters.length; i++) {
				OptionEntry parameter = parameters[i];
				if (parameter.getId() == paramId) {
					return i;
				}
			}
		} else {
			return -1;
		}
		return -1;
	}

	public void loadValues() {
		OptionEntry parameters[] = appCtx.getSettingsStore().getEntries();

		if (parameters != null) {
			// Current and default values start equal, so defaultValues is the snapshot that
			// applySaved writes back; savedValues starts as zeros.
			currentValues = new int[parameters.length];
			defaultValues = new int[parameters.length];
			savedValues   = new int[parameters.length];
			for (int i = 0; i < parameters.length; i++) {
				OptionEntry parameter = parameters[i];
				currentValues[i] = appCtx.getSettingsStore().getIndexById(parameter.getId());
				defaultValues[i] = appCtx.getSettingsStore().getIndexById(parameter.getId());
			}
		}
		
		// flags is read from id 15 even when there are no entries.
		flags = appCtx.getSettingsStore().getIndexById((short) 15);
	}
	
	public void applyCurrent() {
		applyValues(currentValues);
	}

	public void applySaved() {
		applyValues(defaultValues);
		clearChanges();
	}

	private void applyValues(int[] setValues) {
		if (setValues != null) {
			OptionEntry parameters[] = appCtx.getSettingsStore()
					.getEntries();
			// Indexes parameters by the array's positions, so the store's entry array must be at
			// least as long as it was when the array was loaded.
			for (int i = 0; i < setValues.length; i++) {
				OptionEntry parameter = parameters[i];

				// Id 15 is written from flags, not from the array.
				if (parameter.getId() == 15) {
					appCtx.getSettingsStore().put(parameter.getId(),
							flags);
				} else {

					if (parameter.getId() == 9) {
						// The store is compared before the put below, since after it the two would
						// always match. The flag stays set until clearChanges.
						if (appCtx.getSettingsStore().getIndexById((short) 9) !=  setValues[i]) {
							isChanged9 = true;
						}
					}

					else if (parameter.getId() == 10) {
						if (appCtx.getSettingsStore().getIndexById(
								(short) 10) !=  setValues[i]) {
							isChanged10 = true;
						}
					}
					
					else if(parameter.getId() == 1){
						appCtx.getLayout().setDepth(setValues[i]);
					}

					appCtx.getSettingsStore().put(parameter.getId(),
							setValues[i]);
				}
			}
		}
	}
	

	public boolean isChanged9Flag() {
		return isChanged9;
	}

	public boolean isChanged10Flag() {
		return isChanged10;
	}

	public boolean hasPending() {
		return changedPending;
	}

	/** Marks that user info changed (sent by sendUserInfo) and whether the extra values did. */
	public void updateState(boolean pending, boolean extra) {
		changedPending = pending;
		changedExtra = extra;
	}

	public void clearChanges() {
		isChanged9 = false;
		isChanged10 = false;
		changedPending = false;
		changedExtra = false;
	}

	public int getKey10Value() {
		return appCtx.getSettingsStore().getIndexById((short) 10);
	}
	
	public String getApiKey(){
		// Bytes are decoded with the platform default charset; a missing record gives an empty
		// string.
		byte[] value = rs.read(new Integer(10019));
		return value != null ? new String(value) : "";
	}

	public String getUserToken(){
		byte[] value = rs.read(new Integer(10020));
		return value != null ? new String(value) : "";
	}

	public String getUserName(){
		byte[] value = rs.read(new Integer(10021));
		return value != null ? new String(value) : "";
	}

	public int getFlags() {
		return flags;
	}
	
	///////////////////////////////////////////////////////// private
	///////////////////////////////////////////////////////// values
	private int[] currentValues;
	private int[] defaultValues;
	private int[] savedValues;
	private int flags;
	private AppHost appCtx;
	private RecordStore rs;

	private boolean isChanged9 = false;

	private boolean isChanged10 = false;

	private boolean changedPending = false;
	private boolean changedExtra = false;
	
	/**
	 * Double-checked creation on a volatile field. The first call's arguments win, later calls
	 * ignore theirs, and getInstance returns null until that first call.
	 */
	private static Object lock = new Object();
    private static volatile ParameterCache instance = null;
    
    public static ParameterCache getInstance() {
        return instance;
    }
    
    public static ParameterCache createInstance(final AppHost context, final RecordStore rs) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                	instance = new ParameterCache(context, rs);
                }
            }
        }
        return instance;
    }

}
