/*
 * Keeps favorites, history and address folders in memory and persists them to a record store under
 * fixed integer keys. load must run first: it reads each record once, rebuilds the objects through
 * the stream factory and BookmarkFactory, and seeds a default "Received Addresses" folder. save
 * writes everything back and then closes the store. In between, the add, remove, rename and merge
 * methods edit the lists, keeping favorites and addresses sorted case-insensitively by name and
 * history newest first. Locally created items get negative ids from static counters, and mode and
 * kind values record which items are local, changed or marked for deletion so that merges can
 * reconcile them.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class BookmarkManager implements ListManager
{	
	/**
	 * Record-store keys, one per persisted list; load and save must use the same key for each
	 * list.
	 */
	public static final Integer keyFavorites = new Integer(5);
	public static final Integer keyHistory = new Integer(6);
	public static final Integer keyAddresses = new Integer(7);
	public static final Integer keyIdList = new Integer(8);
	public static final Integer keyCurrent = new Integer(9);
	private static final Integer keyFallback = new Integer(10);
	public static boolean changed = false;
	/**
	 * These counters are decremented before use, so local ids run -1, -2, and so on. removeAddress
	 * checks for timestamps below zero to decide whether to drop an item outright.
	 */
	public static long nextAddressId = 0;
	public static long nextFavoriteId = 0;
	public static long nextQueueId = 0;
	public DataStream idList;
	public RecordInfo current;
	private RecordInfo fallback;
	public int maxFavorites = 200;
	public int maxHistory = 100;
	public Vector favorites = new Vector();
	public Vector history = new Vector();
	public Vector addresses = new Vector();
	public boolean loaded = false;
	public RecordStore store;
	public StreamFactory serializer;
	public RecordParser services;
	public EntryProvider resources;

	public BookmarkManager(RecordStore store,StreamFactory serializer,RecordParser services,EntryProvider resources)
	{
		super();
		this.store = store;
		this.serializer = serializer;
		this.services = services;
		this.resources = resources;
	}

	/**
	 * Builds one RecordInfo per child node in stored order. When imported is true, each one gets
	 * mode 0, the same value the merge methods treat as the kept state.
	 */
	private Vector loadEntries(DataStream buffer,boolean imported)
	{
		Vector items = new Vector();

		for(int q = 0; q < buffer.count(); q++)
		{
			DataStream itemBuffer = buffer.get(q);

			RecordInfo item = BookmarkFactory.getInstance().createGroup(itemBuffer,services,resources);
			if(imported)
				item.setMode(0);
			items.addElement(item);
		}

		return items;
	}

	/**
	 * Linear insertion that keeps the vector sorted by lowercase name, placing an equal name
	 * before the existing one. For example, inserting "b" into [a, B, c] lands at index 1. Each
	 * call costs O(n).
	 */
	private void insertSortedEntry(RecordInfo item,Vector vector)
	{
		String temp = item.getName().toLowerCase();
		
		for(int q = 0; q < vector.size(); q++)
		{
			RecordInfo compareEntry = (RecordInfo)vector.elementAt(q);
			String compareValue = compareEntry.getName().toLowerCase();
			
			if(temp.compareTo(compareValue) <= 0)
			{
				vector.insertElementAt(item,q);
				return;
			}
		}
			
		vector.addElement(item);
	}

	/**
	 * Applies the same ordering to plain strings; renameAddress uses it to keep an item's list
	 * names sorted.
	 */
	private void insertSortedName(String value,Vector vector)
	{
		String temp = value.toLowerCase();
		
		for(int q = 0; q < vector.size(); q++)
		{
			String compareValue = ((String)vector.elementAt(q)).toLowerCase();
			
			if(temp.compareTo(compareValue) <= 0)
			{
				vector.insertElementAt(value,q);
				return;
			}
		}
			
		vector.addElement(value);
	}

	/**
	 * Applies the same ordering to folders in the addresses field.
	 */
	private void addAddress(AddressFolder address)
	{
		String temp = address.getName().toLowerCase();
		
		for(int q = 0; q < addresses.size(); q++)
		{
			AddressFolder addressEntry = (AddressFolder)addresses.elementAt(q);
			String compareValue = addressEntry.getName().toLowerCase();
			
			if(temp.compareTo(compareValue) <= 0)
			{
				addresses.insertElementAt(address,q);
				return;
			}
		}
			
		addresses.addElement(address);
	}

	/**
	 * Only fills an empty name. Flags 0 and 2 take it from the settings. Flags 1 and 3 try the
	 * owner's message id, then its mime type, then its subject, and the first non-empty one wins.
	 */
	private void fillEntryTitle(RecordInfo item)
	{
		if(item.getFlags() == 0 || item.getFlags() == 2)
		{
			if((item.getName() == null || item.getName().length() == 0) && item.getSettings() != null)
				item.setName(item.getSettings().getName());
		}
		else
		if((item.getName() == null || item.getName().length() == 0) && item.getOwner() != null)
		{
			if(item.getOwner().getMessageId() != null && item.getOwner().getMessageId().length() > 0)
				item.setName(item.getOwner().getMessageId());
			else
			if(item.getOwner().getMimeType() != null && item.getOwner().getMimeType().length() > 0)
				item.setName(item.getOwner().getMimeType());
			else
			if(item.getOwner().getSubject() != null && item.getOwner().getSubject().length() > 0)
				item.setName(item.getOwner().getSubject());
		}
	}

	/**
	 * Flags 0 and 1 go to favorites and 2 and 3 to history, each sorted by name. Callers must pass
	 * flags 0 to 3, because any other value leaves the vector null.
	 */
	private void addToList(RecordInfo item)
	{
		Vector vector = null;
		switch(item.getFlags())
		{
			case 0:
			case 1:
				vector = favorites;
				break;

			case 2:
			case 3:
				vector = history;
				break;
		}
		insertSortedEntry(item,vector);
	}

	@Override
	public Vector findEntries(String name,boolean addMode)
	{
		Vector entries = new Vector();
		if(addMode)
		{
			Vector addressList = addresses;

			for(int q = 0; q < addressList.size(); q++)
			{
				AddressFolder address = (AddressFolder)addressList.elementAt(q);

				if(address.getKind() != 7 && address.getKind() != 4)
					entries.addElement(address);
			}
		}

		for(int q = 0; q < favorites.size(); q++)
		{
			RecordInfo entry = (RecordInfo)favorites.elementAt(q);
			fillEntryTitle(entry);

			if(entry.getMode() != 2 && (containsName(entry,name) || addMode))
				entries.addElement(favorites.elementAt(q));
		}
		
		return entries;		
	}

	/**
	 * Builds one folder per child node, in stored order.
	 */
	public Vector loadAddresses(DataStream tocAddresses)
	{
		Vector vector = new Vector();

		for(int q = 0; q < tocAddresses.count(); q++)
		{
			DataStream tocAddress = tocAddresses.get(q);

			vector.addElement(BookmarkFactory.getInstance().createLayout(tocAddress));
		}

		return vector;
	}

	@Override
	public void load()
	{
		if(!loaded)
		{
			byte[] favoritesBytes = store.getRecord(keyFavorites);
			DataStream favoritesBuffer = serializer.createFromBytes(favoritesBytes,0);
			favorites = loadEntries(favoritesBuffer,false);

			byte[] historyBytes = store.getRecord(keyHistory);
			DataStream historyBuffer = serializer.createFromBytes(historyBytes,0);
			history = loadEntries(historyBuffer,false);

			byte[] addressesBytes = store.getRecord(keyAddresses);
			DataStream addressesBuffer = serializer.createFromBytes(addressesBytes,0);
			addresses = loadAddresses(addressesBuffer);

			byte[] listBytes = store.getRecord(keyIdList);
			idList = serializer.createFromBytes(listBytes,0);

			byte[] currentBytes = store.getRecord(keyCurrent);
			if(currentBytes != null)
			{
				DataStream itemBuffer = serializer.createFromBytes(currentBytes,0);
				current = BookmarkFactory.getInstance().createGroup(itemBuffer,services,resources);
			}

			// An empty address list is replaced by a single "Received Addresses" folder, which
			// getAddresses later filters out.
			if(addresses == null || addresses.size() == 0)
			{
				addresses = new Vector();
				addresses.addElement(BookmarkFactory.getInstance().createNamedPacket("Received Addresses"));
			}

			byte[] fallbackBytes = store.getRecord(keyFallback);

			if(fallbackBytes != null)
			{
				DataStream itemBuffer = serializer.createFromBytes(fallbackBytes,0);
				fallback = BookmarkFactory.getInstance().createGroup(itemBuffer,services,resources);
			}
			else
				fallback = null;

			loaded = true;
		}
	}

	@Override
	public void markSeen(PlaceItem settings)
	{
		if(settings != null && idList != null)
		{
			long id = settings.getTimestamp();

			for(int q = 0; q < idList.size(); q++)
			{
				if(id == idList.getLong(q))
				{
					settings.setEnabled(true);
					return;
				}
			}

			settings.setEnabled(true);
			idList.addLong(id);
		}
	}

	@Override
	public void addEntry(RecordInfo item)
	{
		Vector entries = null;
		
		int maxCount = 0;
		
		// For flags 0 and 2, the item's settings are enabled if their timestamp is already
		// recorded in idList.
		if(item.getFlags() == 0 || item.getFlags() == 2)
			markDeleted(item);

		switch(item.getFlags())
		{
			case 0:
			case 1:
				entries = favorites;
				maxCount = 200;
				break;

			case 2:	
			case 3:
				entries = history;
				maxCount = 100;
				break;
		}
		
		boolean add = true;
		
		for(int q = 0; q < entries.size() && add; q++)
		{
			RecordInfo rec = (RecordInfo)entries.elementAt(q);
			
			if(rec.getFlags() == item.getFlags() && rec.getMode() != 2)
			{
				switch(rec.getFlags())
				{
					case 0:
						add = false;
						break;

					case 1:
						add = false;
						break;
						
					case 2:
						PlaceItem recSettings = rec.getSettings();

						if(recSettings.getTimestamp() == item.getSettings().getTimestamp() ||
							(recSettings.getSource() != null && item.getSettings().getSource() != null && recSettings.getSource().isSameAs(item.getSettings().getSource())))
						{
							if(rec.getMode() == 1)
								entries.removeElementAt(q);
							else
								rec.setMode(2);
							add = false;
						}
						break;
						
					case 3:
						Message recOwner = rec.getOwner();
						
						if(recOwner != null && recOwner.isSameAs(item.getOwner()))
						{
							entries.removeElementAt(q);
							add = false;
						}
						break;
				}
			}
		}
		
		item.setMode(1);

		// Favorites without list names get "My Favorites" and are inserted by name. History items
		// go to the front, so history stays newest first.
		if(item.getFlags() == 0 || item.getFlags() == 1)
		{
			item.setTimestamp(--nextFavoriteId);
			
			if(item.getEntries() == null || item.getEntries().size() == 0)
			{
				Vector vector = new Vector();
				vector.addElement("My Favorites");
				item.setEntries(vector);
			}
			
			addToList(item);
		}
		else
		{
			item.setTimestamp(--nextQueueId);
			entries.insertElementAt(item,0);
		}
		
		// Drops at most one entry per call, always the last one. With 100 history items, adding
		// one gives 101 and the oldest is removed. For favorites, the name that sorts last is the
		// one removed.
		if(entries.size() > maxCount)
			entries.removeElementAt(entries.size() - 1);
	}

	@Override
	public void removeName(RecordInfo item,String listName)
	{
		Vector names = item.getEntries();
			
		if(names != null)
		{		
			for(int q = 0; q < names.size(); q++)
			{
				if(((String)names.elementAt(q)).equalsIgnoreCase(listName))
				{
					names.removeElementAt(q);

					if(item.getMode() != 1)
						item.setMode(3);

					return;
				}
			}
		}
	}

	public void markAllDeleted(Vector items)
	{
		for(int q = 0; q < items.size(); q++)
			markDeleted((RecordInfo)items.elementAt(q));
	}

	@Override
	public void replaceEntries(Vector items,int modes)
	{
		switch(modes)
		{
			case 0:
			case 4:
				markAllDeleted(items);
				// falls through
				
			case 1:
				favorites = null;
				favorites = new Vector();

				for(int q = 0; q < items.size(); q++)
					addToList((RecordInfo)items.elementAt(q));
				break;

			case 2:
			case 5:
				markAllDeleted(items);
				// falls through

			case 3:
				this.history = items;
				break;
		}
	}

	@Override
	public void mergeAddresses(Vector addresses,Vector serverAddresses)
	{
		Hashtable keepList = new Hashtable();

		Hashtable sourceInboxList = new Hashtable();

		for(int q = 0; q < serverAddresses.size(); q++)
		{
			AddressFolder addressRec = (AddressFolder)serverAddresses.elementAt(q);
			Long idEntry = new Long(addressRec.getTimestamp());

			sourceInboxList.put(idEntry,idEntry);
		}

		for(int q = this.addresses.size() - 1; q >= 0; q--)
		{
			AddressFolder addressRec = (AddressFolder)this.addresses.elementAt(q);
			Long idEntry = new Long(addressRec.getTimestamp());

			if(addressRec.getKind() != 0 || sourceInboxList.containsKey(idEntry))
				this.addresses.removeElementAt(q);
			else
				keepList.put(idEntry,idEntry);
		}

		for(int q = 0; q < addresses.size(); q++)
		{
			AddressFolder addressRec = (AddressFolder)addresses.elementAt(q);
			addressRec.setKind((byte)0);

			if(!keepList.containsKey(new Long(addressRec.getTimestamp())))
				addAddress(addressRec);
		}
	}

	@Override
	public void mergeEntries(Vector items,Vector serverItems,boolean subFlag)
	{
		Vector entries = null;

		if(subFlag)
			entries = favorites;
		else
			entries = history;

		Hashtable keepList = new Hashtable();

		Hashtable sourceInboxList = new Hashtable();

		for(int q = 0; q < serverItems.size(); q++)
		{
			RecordInfo itemRec = (RecordInfo)serverItems.elementAt(q);
			Long idEntry = new Long(itemRec.getTimestamp());

			sourceInboxList.put(idEntry,idEntry);
		}

		for(int q = entries.size() - 1; q >= 0; q--)
		{
			RecordInfo itemRec = (RecordInfo)entries.elementAt(q);
			Long idEntry = new Long(itemRec.getTimestamp());

			if(itemRec.getMode() != 0 || sourceInboxList.containsKey(idEntry))
				entries.removeElementAt(q);
			else
				keepList.put(idEntry,idEntry);
		}

		for(int q = items.size()-1; q >= 0; q--)
		{
			RecordInfo item = (RecordInfo)items.elementAt(q);
			item.setMode(0);

			if(!keepList.contains(new Long(item.getTimestamp())))
			{
				if(subFlag)
				{
					RecordInfo entry = item;
					
					if(!containsName(entry,"My Favorites"))
						entry.getEntries().addElement("My Favorites");

					addToList(entry);
				}
				else
					entries.insertElementAt(item,0);
			}
		}
	}

	@Override
	public void addNewAddress(AddressFolder address)
	{
		// The negative id and kind 1 mark the folder as created locally.
		address.setTimestamp(--nextAddressId);
		address.setKind((byte)1);
		addAddress(address);
	}

	@Override
	public void removeAddress(AddressFolder ref,boolean logFlag)
	{
		for(int q = 0; q < addresses.size(); q++)
		{
			AddressFolder address = (AddressFolder)addresses.elementAt(q);

			if(address.getKind() != 7 && address.getKind() != 4 && address.getName().equalsIgnoreCase(ref.getName()))
			{
				if(address.getTimestamp() < 0)
					addresses.removeElementAt(q);
				else
				if(logFlag)
					address.setKind((byte)7);
				else
					address.setKind((byte)4);
				break;
			}
		}

		int count = favorites.size();

		Vector removeList = new Vector();

		for(int q = 0; q < count; q++)
		{
			RecordInfo item = (RecordInfo)favorites.elementAt(q);

			if(item.getMode() == 2)
				continue;

			Vector names = item.getEntries();			
			
			for(int j = 0; j < names.size(); j++)
			{
				if(((String)names.elementAt(j)).equalsIgnoreCase(ref.getName()))
				{
					names.removeElementAt(j);

					if(logFlag)
					{
						if(item.getEntries().size() <= 1)
						{
							if(item.getTimestamp() < 0)
								removeList.addElement(item);
							else
								item.setMode(2);
						}
					}
					else
					if(item.getMode() != 1)
						item.setMode(3);
				}				
			}			
		}

		for(int q = 0; q < removeList.size(); q++)
			favorites.removeElement((RecordInfo)removeList.elementAt(q));
	}

	@Override
	public void handleSync(DataStream tocEntries,int mode)
	{
		Vector cloneList = new Vector();
		
		if(mode == 4)
		{
			int count = tocEntries.count();

			if(count > 0)
			{
				Vector addressList = new Vector();

				for(int q = 0; q < count; q++)
				{
					DataStream itemTerm = tocEntries.get(q);

					if(itemTerm != null)
					{
						if(itemTerm.getLong(0) == 199L)
						{
							RecordInfo item = BookmarkFactory.getInstance().createGroup(itemTerm,services,resources);
							item.setMode(0);
							
							boolean foundPublic = false;
							
							for(int j = 0; j < item.getEntries().size(); j++)
								if("My Favorites".equalsIgnoreCase((String)item.getEntries().elementAt(j)))
									foundPublic = true;
									
							if(!foundPublic)
								item.getEntries().insertElementAt("My Favorites",item.getEntries().size());

							cloneList.addElement(item);								
						}
						else
						if(itemTerm.getLong(0) == 195L)
						{
							if(addressList.size() == 0)
								addressList.addElement(BookmarkFactory.getInstance().createNamedPacket("Received Addresses"));

							AddressFolder address = BookmarkFactory.getInstance().createLayout(itemTerm);
							address.setKind((byte)0);
							addressList.addElement(address);
						}
					}
				}

				if(addressList.size() > 0)
					setAddresses(addressList);
			}
		}
		else
			cloneList = loadEntries(tocEntries,true);
				
		if(cloneList.size() > 0)
			replaceEntries(cloneList,mode);
	}
	
	@Override
	public boolean hasAddress(String address)
	{
		for(int q = 0; q < addresses.size(); q++)
		{
			AddressFolder addressRec = (AddressFolder)addresses.elementAt(q);
			
			if(addressRec.getKind() != 7 && addressRec.getKind() != 4 &&
				address.equalsIgnoreCase(addressRec.getName()))
					return true;
		}
		
		return false;
	}

	@Override
	public boolean renameAddress(AddressFolder ref,String newName)
	{
		for(int q = 0; q < favorites.size(); q++)
		{
			RecordInfo item = (RecordInfo)favorites.elementAt(q);

			if(item.getMode() != 2)
			{
				Vector names = item.getEntries();			
			
				for(int j = 0; j < names.size(); j++)
				{
					if(((String)names.elementAt(j)).equalsIgnoreCase(ref.getName()))
					{
						names.removeElementAt(j);
						insertSortedName(newName,names);

						if(item.getMode() != 1)
							item.setMode(3);
						break;
					}
				}
			}					
		}
		
		for(int q = 0; q < addresses.size(); q++)
		{
			AddressFolder address = (AddressFolder)addresses.elementAt(q);
	
			if(address.getKind() != 7 && address.getKind() != 4 && address.getName().equalsIgnoreCase(ref.getName()))
			{
				addresses.removeElementAt(q);

				address.setName(newName);
				addAddress(address);
									
				if(address.getKind() != 1)
					address.setKind((byte)2);
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Calls each item's load with a fresh buffer and appends that buffer as a child node, keeping
	 * list order.
	 */
	public DataStream serializeEntries(Vector items)
	{
		DataStream buffer = serializer.getBuffer();
		
		for(int q = 0; q < items.size(); q++)
		{
			RecordInfo item = (RecordInfo)items.elementAt(q);
			DataStream itemBuffer = serializer.getBuffer();
			item.load(serializer,itemBuffer);			
			buffer.addNode(itemBuffer);
		}		
		
		return buffer;
	}

	@Override
	public void save()
	{
		if(favorites != null)
		{
			DataStream buffer = serializeEntries(favorites);
			byte[] bytes = buffer.toBytes();
			store.putRecord(keyFavorites,bytes);
		}

		if(history != null)
		{
			DataStream buffer = serializeEntries(history);
			byte[] bytes = buffer.toBytes();
			store.putRecord(keyHistory,bytes);
		}

		if(addresses != null && addresses.size() > 0)
		{
			DataStream buffer = serializeAddresses(addresses);
			byte[] bytes = buffer.toBytes();
			store.putRecord(keyAddresses,bytes);
		}

		if(idList != null)
			store.putRecord(keyIdList,idList.toBytes());

		if(current != null)
		{
			DataStream currentBuffer = serializer.getBuffer();
			current.load(serializer,currentBuffer);
			store.putRecord(keyCurrent,currentBuffer.toBytes());
		}
		else
		if(current == null && store.getRecord(keyCurrent) != null)
			store.deleteRecord(keyCurrent);

		if(fallback != null)
		{
			DataStream fallbackBuffer = serializer.getBuffer();
			fallback.load(serializer,fallbackBuffer);
			store.putRecord(keyFallback,fallbackBuffer.toBytes());
		}
		else
		if(store.getRecord(keyFallback) != null)
			store.deleteRecord(keyFallback);

		store.close();
	}

	@Override
	public boolean removeEntry(RecordInfo ref)
	{
		Vector entries = null;
		
		switch(ref.getFlags())
		{
			case 0:
			case 1:
				entries = favorites;
				break;

			case 2:
			case 3:
				entries = history;
				break;

			default:
				return false;
		}
		
		boolean remove = true;
		
		for(int q = 0; q < entries.size() && remove; q++)
		{
			RecordInfo rec = (RecordInfo)entries.elementAt(q);
			
			if(rec.getFlags() == ref.getFlags() && rec.getMode() != 2)
			{
				switch(ref.getFlags())
				{
					case 0:
					case 2:
						if(rec.getSettings().getTimestamp() == ref.getSettings().getTimestamp())
						{
							if(rec.getMode() == 1)
								entries.removeElementAt(q);
							else
								rec.setMode(2);
							return true;
						}
						break;
						
					case 1:
					case 3:
						if(rec.getOwner().isSameAs(ref.getOwner()))
						{
							if(rec.getMode() == 1)
								entries.removeElementAt(q);
							else
								rec.setMode(2);
							return true;
						}
						break; 
				}
			}
		}
		
		return false;
	}

	@Override
	public boolean containsName(RecordInfo item,String name)
	{
		if(item.getEntries() != null)
		{
			for(int q = 0; q < item.getEntries().size(); q++)
				if(((String)item.getEntries().elementAt(q)).equalsIgnoreCase(name))
					return true;
		}		
		return false;
	}

	/**
	 * Each folder fills a fresh payload buffer through setPayload, and the buffers are appended in
	 * list order.
	 */
	public DataStream serializeAddresses(Vector addresses)
	{
		DataStream buffer = serializer.getBuffer();
		
		for(int q = 0; q < addresses.size(); q++)
		{
			AddressFolder addressRec = (AddressFolder)addresses.elementAt(q);
			DataStream addressPayload = serializer.getBuffer();
			addressRec.setPayload(addressPayload);
			buffer.addNode(addressPayload);
		}		
		
		return buffer;
	}

	@Override
	public void clear()
	{
		if(favorites != null)
			favorites.removeAllElements();
		
		if(addresses != null)
			addresses.removeAllElements();
			
		if(history != null)
			history.removeAllElements();
			
		maxFavorites = 0;
		maxHistory = 0;
		loaded = false;
	}

	@Override
	public void setCurrent(RecordInfo current)
	{
		this.current = current;
	}

	@Override
	public Vector getFavorites()
	{
		return favorites;
	}

	public void markDeleted(RecordInfo item)
	{
		// Unlike markSeen, this only enables settings whose timestamp is already in idList and
		// never appends to it.
		if(idList != null)
		{
			PlaceItem settings = item.getSettings();

			if(settings != null)
			{
				long id = settings.getTimestamp();
	
				for(int q = 0; q < idList.size(); q++)
				{
					if(id == idList.getLong(q))
					{
						settings.setEnabled(true);
						return;
					}
				}				
			}
		}
	}

	/**
	 * Builds a new sorted vector, so the caller's vector is not kept as the field.
	 */
	public void setAddresses(Vector addresses)
	{		
		this.addresses = null;
		this.addresses = new Vector();

		for(int q = 0; q < addresses.size(); q++)
			addAddress((AddressFolder)addresses.elementAt(q));
	}

	@Override
	public Vector getHistory()
	{
		return history;
	}

	@Override
	public Vector getAddresses()
	{
		// Returns a new list without the folder named exactly "Received Addresses"; this
		// comparison is case-sensitive.
		Vector contactAddresses = new Vector();

		if(addresses != null && addresses.size() > 0)
		{
			for(int q = 0; q < addresses.size(); q++)
			{
				AddressFolder address = (AddressFolder)addresses.elementAt(q);

				if(address.getName().equals("Received Addresses"))
					;
				else
					contactAddresses.addElement(address);
			}
		}

		return contactAddresses;
	}

	@Override
	public RecordInfo getCurrent()
	{
		return current;
	}
	
}
