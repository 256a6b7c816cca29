/*
 * Maps the device carrier to a default locale, and a locale's country code to one of four region
 * codes with North America as fallback. It also holds the option tables and name lists used to
 * match stored menu text against option ids. getInstance creates one instance lazily under a lock.
 * The table and name fields stay null until the setters or initTables fill them.
 */
package unnamed;

import java.util.Vector;

public class CarrierRegion {
	private static CarrierRegion instance;
	/**
	 * Computed once when the class loads, from CarrierBuild.device.carrier, so the device must already
	 * be set by then. The carrier match ignores case, and unknown carriers get "en_US".
	 */
	public static final String DEFAULT_LOCALE = defaultLocale();
	public static final String DEFAULT_REGION = defaultRegion();
	private static Object lock = new Object();

	/**
	 * regionOf checks these lists in the order NA, EU, SA, AS, and firstCountryOf returns the
	 * first code of each.
	 */
	private CarrierRegion() {
		primaryTable = null;
		secondaryTable = null;
		primaryNames = null;
		secondaryNames = null;
		northAmericaCodes = (new String[] {
				"US", "CA", "MX", "CO"
		});
		europeCodes = (new String[] {
				"GB", "AT", "BE", "CH", "DE", "DK", "ES", "FI", "FR", "IE", "IT", "LU", 
				"NL", "NO", "PT", "SE"
		});
		southAmericaCodes = (new String[] {
				"BR"
		});
		asiaCodes = (new String[] {
			"CN"
		});
		nameList = null;
	}

	public static CarrierRegion getInstance() {
		synchronized (lock) {
			if(instance == null) instance = new CarrierRegion();
		}
		return instance;
	}

	/**
	 * Telcel and NII share es_MX, and NEXTEL gives the same result as an unknown carrier.
	 */
	private static String defaultLocale()
	{
		String locale = "en_US";
		if("NEXTEL".equalsIgnoreCase(CarrierBuild.device.carrier))
			locale = "en_US";
		else
		if("Telcel".equalsIgnoreCase(CarrierBuild.device.carrier))
			locale = "es_MX";
		else
		if("NII".equalsIgnoreCase(CarrierBuild.device.carrier))
			locale = "es_MX";
		else
		if("Rogers".equalsIgnoreCase(CarrierBuild.device.carrier))
			locale = "en_CA";
		return locale;
	}

	private static String defaultRegion()
	{
		return "NA";
	}

	/**
	 * Exact, case-sensitive match against each list in turn; "DE" gives "EU", while "JP" or "de"
	 * falls through to "NA".
	 */
	private String regionOf(String country)
	{
		String region = null;
		for(int i = 0; i < northAmericaCodes.length; i++)
		{
			if(!northAmericaCodes[i].equals(country))
				continue;
			region = "NA";
			break;
		}

		if(region == null)
		{
			for(int j = 0; j < europeCodes.length; j++)
			{
				if(!europeCodes[j].equals(country))
					continue;
				region = "EU";
				break;
			}

			if(region == null)
			{
				for(int k = 0; k < southAmericaCodes.length; k++)
				{
					if(!southAmericaCodes[k].equals(country))
						continue;
					region = "SA";
					break;
				}

				if(region == null)
				{
					for(int l = 0; l < asiaCodes.length; l++)
					{
						if(!asiaCodes[l].equals(country))
							continue;
						region = "AS";
						break;
					}

					if(region == null)
						region = "NA";
				}
			}
		}
		return region;
	}

	/**
	 * Position of i among the primary table's ids, or Integer.MAX_VALUE when the table is unset or
	 * the id is absent.
	 */
	public int findIndex(int i)
	{
		int j = 0x7fffffff;
		if(primaryTable != null)
		{
			int ids[] = primaryTable.getIds();
			for(int k = 0; k < ids.length; k++)
			{
				if(ids[k] != i)
					continue;
				j = k;
				break;
			}

		}
		return j;
	}

	/**
	 * Passes classifier results 0, 1 and 2 through and maps every other result to
	 * Integer.MAX_VALUE.
	 */
	public int toSlot(int i, int j)
	{
		int k = ZoneClassifier.classify(i, j);
		int l;
		if(k == 0)
			l = 0;
		else
		if(k == 1)
			l = 1;
		else
		if(k == 2)
			l = 2;
		else
			l = 0x7fffffff;
		return l;
	}

	/**
	 * "EU" gives "GB"; an unknown or null region gives "US".
	 */
	public String firstCountryOf(String region)
	{
		String country;
		if("NA".equals(region))
			country = northAmericaCodes[0];
		else
		if("EU".equals(region))
			country = europeCodes[0];
		else
		if("SA".equals(region))
			country = southAmericaCodes[0];
		else
		if("AS".equals(region))
			country = asiaCodes[0];
		else
			country = northAmericaCodes[0];
		return country;
	}

	/**
	 * Finds the stored texts among the names of option entries 10 and 9 and, on a match, stores
	 * the id at the same position. This relies on MenuItemIndex listing names in the order of
	 * getIds, and text not found leaves the option unchanged.
	 */
	public void mergeIds(ObjectRegistry options, SessionStore settings)
	{
		String idText = settings.getString((byte)0, (byte)5);
		String menuText = settings.getString((byte)0, (byte)4);
		if(options != null)
		{
			OptionEntry idEntry = options.getById((short)10);
			Vector idValues = (new MenuItemIndex(idEntry, null)).getEntries();
			if(idValues.contains(idText))
			{
				int index = idValues.indexOf(idText);
				int id = idEntry.getIds()[index];
				options.put((short)10, id);
			}
			OptionEntry menuEntry = options.getById((short)9);
			Vector menuEntries = (new MenuItemIndex(menuEntry, null)).getEntries();
			if(menuEntries.contains(menuText))
			{
				int index = menuEntries.indexOf(menuText);
				int id = menuEntry.getIds()[index];
				options.put((short)9, id);
			}
			options.clear();
		}
	}

	/**
	 * If the stored menu text is not among entry 9's names, string 400 is put first with an id one
	 * above the largest existing id, and that id is selected. Ids {3, 7} become {8, 3, 7}, and
	 * with no positive ids the new id is 1.
	 */
	public void addOrFindString(ObjectRegistry options, SessionStore settings, DataStore strings)
	{
		String menuText = settings.getString((byte)0, (byte)4);
		if(options != null)
		{
			OptionEntry menuEntry = options.getById((short)9);
			Vector menuEntries = (new MenuItemIndex(menuEntry, null)).getEntries();
			if(!menuEntries.contains(menuText))
			{
				String names[] = menuEntry.getNames();
				int ids[] = menuEntry.getIds();
				String newNames[] = new String[names.length + 1];
				int newIds[] = new int[ids.length + 1];
				newNames[0] = strings.getString(400);
				for(int j = 1; j < newNames.length; j++)
					newNames[j] = names[j - 1];

				int maxId = 0;
				for(int k = 1; k < newIds.length; k++)
				{
					newIds[k] = ids[k - 1];
					if(maxId < ids[k - 1])
						maxId = ids[k - 1];
				}

				int newId;
				newIds[0] = newId = maxId + 1;
				menuEntry.setNames(newNames);
				menuEntry.setIds(newIds);
				options.addEntry(menuEntry);
				options.put((short)9, newId);
			} else
			{
				int index = menuEntries.indexOf(menuText);
				int id = menuEntry.getIds()[index];
				options.put((short)9, id);
			}
			options.clear();
		}
	}

	public void setPrimaryTable(OptionEntry entry)
	{
		primaryTable = entry;
	}

	/**
	 * primaryNames take strings 500 to 503; secondaryNames take an inclusive range chosen by
	 * carrier. It is 415..416 by default, 412..416 for T-Mobile-UK and 414..415 for Telcel or NII,
	 * the last check overriding the first.
	 */
	public void initTables(OptionEntry primary, OptionEntry secondary, DataStore strings)
	{
		primaryTable = primary;
		secondaryTable = secondary;
		primaryNames = new String[4];
		for(int i = 0; i < primaryNames.length; i++)
			primaryNames[i] = strings.getString(i + 500);

		int first;
		int last;
		if("T-Mobile-UK".equalsIgnoreCase(CarrierBuild.device.carrier))
		{
			first = 412;
			last = 416;
		} else
		{
			first = 415;
			last = 416;
		}
		if("Telcel".equalsIgnoreCase(CarrierBuild.device.carrier) || CarrierBuild.device.carrier.equalsIgnoreCase("NII"))
		{
			first = 414;
			last = 415;
		}
		secondaryNames = new String[(last - first) + 1];
		for(int l = 0; l < secondaryNames.length; l++)
			secondaryNames[l] = strings.getString(first + l);

	}

	/**
	 * Builds a fresh index on each call, so it sees the current secondaryNames, unlike
	 * getNameList.
	 */
	public boolean hasName(String name, DataStore strings)
	{
		MenuItemIndex index = new MenuItemIndex(null, secondaryNames);
		Vector entries = index.getEntries();
		return entries.contains(name);
	}

	/**
	 * Built once from secondaryNames at the first call; a later initTables does not refresh it.
	 */
	public MenuItemIndex getNameList()
	{
		if(nameList == null)
			nameList = new MenuItemIndex(null, secondaryNames);
		return nameList;
	}

	/**
	 * Returns the text after the first underscore, so "en_CA" gives "CA"; a locale without one
	 * gives "US".
	 */
	public String getCountrySuffix(String locale)
	{
		int i = locale.indexOf("_");
		String country;
		if(i != -1)
			country = locale.substring(i + 1);
		else
			country = "US";
		return country;
	}

	public void setSecondaryTable(OptionEntry entry)
	{
		secondaryTable = entry;
	}

	/**
	 * "fr_FR" gives "EU"; "fr" has no country and falls back to "US", hence "NA".
	 */
	public String getRegionOfLocale(String locale)
	{
		int i = locale.indexOf("_");
		String country;
		if(i != -1)
			country = locale.substring(i + 1);
		else
			country = "US";
		return regionOf(country);
	}

	private OptionEntry primaryTable;
	private OptionEntry secondaryTable;
	private String primaryNames[];
	private String secondaryNames[];
	private final String northAmericaCodes[];
	private final String europeCodes[];
	private final String southAmericaCodes[];
	private final String asiaCodes[];
	private MenuItemIndex nameList;
}
