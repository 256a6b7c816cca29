/*
 * Keeps one shared set of labelled addresses and filters it by prefix for suggestions. startLoad
 * uses two persisted keys to decide whether the loaded set is stale, and if it is, queues this
 * cache as a task. run then reads record 151, rebuilds the items when the stream's key differs,
 * and refreshes the listener if it still has focus. filterLabels answers only once ready is set.
 * getItems parses record 10004 into a separate list.
 */
package unnamed;

import java.util.Vector;

/**
 * Process-wide suggestion cache, run as a Playable task. run(int) restores entries from the
 * renderer stream and clears the loading flag; cancel marks the cache ready.
 */
public class SuggestionCache implements Playable {
	
	private AppHost host;
	
	/**
	 * volatile, so the double-checked getInstance sees a fully built object; the host passed on
	 * any later call is ignored.
	 */
	private static volatile SuggestionCache instance;
	
	private static String cacheKey;

	private static Object lock = new Object();
	
	private PriorityEntry[] parsedItems;
	
	private boolean itemsPrepared;

	private PriorityEntry[] displayItems;
	
	private boolean displayPrepared;
	
	private String currentKey;
	
	/**
	 * Starts at 100 and only grows, to the length of the longest label seen.
	 */
	private int maxLabelLength = 100;
	
	private Vector labels = new Vector();
	
	private boolean loading = false;
	
	private boolean ready = false;
	
	private ListScreen listener;
	
	
	private SuggestionCache(AppHost host){
		this.host = host;
	}
	
	
	public static SuggestionCache getInstance(AppHost host){
		if(instance == null) {
			synchronized(lock){
				if(instance == null) {
					instance = new SuggestionCache(host);
				}
			}
		}
		return instance;
	}
	
	
	/**
	 * Item i's address comes from stream.skip(i) and its label from string i+1, leaving string 0
	 * for the key; a string "Home" at index 1 gives "Home:" plus the formatted address. The new
	 * array, the key and the ready flag are set together under the lock.
	 */
	private void applyResults(DataStream stream, String key){
		if (stream != null){
			Vector dislist = new Vector(stream.getCapacity());
			for(int i = 0; i < stream.getCapacity(); i++) {
				Message e = this.host.getAddressFactory().getFor(stream.skip(i));
				TextCaseUtils.capitalizeEntry(e);
				String label = stream.getStringAt(i+1) + ":" + ( this.host.getLayout().formatRefFlag(e, false));
				labels.addElement(label);
				if (label.length() > maxLabelLength){
					maxLabelLength = label.length();
				}
				PriorityEntry pe =  new PriorityEntry();
				pe.address = e;
				pe.label = label;
				dislist.addElement(pe);
			}
			synchronized(lock){
				currentKey = key;
				displayItems = new PriorityEntry[dislist.size()];
				for(int i = 0; i < dislist.size(); i++){
					displayItems[i] = (PriorityEntry) dislist.elementAt(i);
				}
				this.ready = true;
			}
		}
	}
	
	/**
	 * Rebuilds only when the stream's key (string 0) is null or differs from currentKey. The key
	 * is then saved under (3, 8), the stream is written to record 151 unless bl is true, and
	 * displayPrepared is cleared so distances are computed again.
	 */
	private void refreshFromCache(DataStream stream,boolean bl){
		if(stream != null){
			String key = stream.getStringAt(0);
			if(key == null || !key.equals(this.currentKey )){
				applyResults(stream,key);
				this.host.getRenderer().putString((byte) 3, (byte) 8, this.currentKey);
				if(! bl){
					this.host.getRenderer().putRecord(151, stream);
				}
				displayPrepared = false;
			}
		}
		
	}
	
	
	/**
	 * Each record holds a length byte with UTF-8 reply-to, group and route key, then two 4-byte
	 * ints for size and QoS, then a length-prefixed subject. A failed decode leaves that field as
	 * getDefault made it, and the loop ends once offset reaches data.length - 1.
	 */
	private PriorityEntry[] parseItems(byte[] data){
		PriorityEntry[] arr = null;

		if(data != null && data.length > 0){
			Vector vec = new Vector();
			int offset = 0;
			do {
				// parse entry
				Message e = this.host.getAddressFactory().getDefault();
				byte fieldLen = data[offset++];
				try {
					e.setReplyTo(new String(data,offset,fieldLen,"UTF-8"));
				} catch (Exception ignored) {}
				offset += fieldLen;
				fieldLen = data[offset++];
				try {
					e.setGroup(new String(data,offset,fieldLen,"UTF-8"));
				} catch (Throwable ignored) {}
				offset += fieldLen;
				fieldLen = data[offset++];
				try {
					e.setRouteKey(new String(data,offset,fieldLen,"UTF-8"));
				} catch (Exception ignored) {}
				offset += fieldLen;
				e.setSize(this.host.getDisplay().readIntAt(data,offset));
				offset += 4;
				e.setQos(this.host.getDisplay().readIntAt(data,offset));
				offset += 4;
				fieldLen = data[offset++];
				try {
					e.setSubject(new String(data,offset,fieldLen,"UTF-8"));
				} catch (Throwable ignored) {}
				offset += fieldLen;
				TextCaseUtils.capitalizeEntry(e);
				PriorityEntry pe = new PriorityEntry();
				pe.address = e;
				vec.addElement(pe);
			} while (offset < data.length - 1);
			arr = new PriorityEntry[vec.size()];
			for(int i = 0; i < vec.size(); i++){
				arr[i] = (PriorityEntry) vec.elementAt(i);
			}
			
		}
		return arr;
	}
	
	
	private void restoreFromCache(){
		DataStream stream = this.host.getRenderer().getRecordAt(151);
		if(stream != null){
			this.refreshFromCache(stream, true);
		}
	}
	
	public Message findMatch( String input){
		// Returns the first displayed address, in array order, whose message id is a prefix of
		// input; returns null when nothing matches or no items are loaded.
		for(int i = 0; this.displayItems != null && i < this.displayItems.length; i++){
			Message e = this.displayItems[i].address;
			if(input.startsWith(e.getMessageId())){
				return e;
			}
		}
		return null;
	}
	
	public Vector filterLabels(String keyword, int limit){
		Vector vec = new Vector();
		synchronized(lock){
			if(! this.ready){
				return vec;
			}
		}
		if(this.displayItems != null && this.displayItems.length > 0){
			PlaybackState[] states;
			// Once per load, each item's anchor is set to the display distance between its QoS and
			// retries and the current state's height and speed, and the array goes to the pool's
			// onResult. This is retried on later calls while either state value is zero.
			if(! this.displayPrepared){
				states = new PlaybackState[1];
				states[0] = this.host.getNetwork().getCurrent();
				final int rulesId = this.host.getTheme2().resolve(1, states);
				this.host.getAudio().load(rulesId,states);
				if (states[0].getHeight() == 0 && states[0].getSpeed() == 0){
					states[0].setPriority(1943286);
					states[0].setWidth(-9913267);
				}
				if(states[0].getHeight() != 0 && states[0].getSpeed() != 0){
					for (int i = 0; i < this.displayItems.length; i++) {
						Message address = this.displayItems[i].address;
						this.displayItems[i].anchor = this.host.getDisplay().distance(address.getQos() - states[0].getHeight(), address.getRetries() - states[0].getSpeed());
					}
					this.host.getSkin().getPool().onResult(this.displayItems, this.displayItems[0], this.displayItems.length);
					this.displayPrepared = true;
				}
			}
			for (int i = 0; i < this.displayItems.length; i++) {
				String string = this.displayItems[i].label;
				if(string == null){
					continue;
				}
				// A label matches on its whole text or on the part after its first ':', so "ho"
				// and "main" both match "Home:Main St". Each match is added before the limit is
				// checked, so a limit of 0 still returns one label.
				if(matchesPrefix(string, keyword)){
					vec.addElement(string);
					if(vec.size() >= limit){
						break;
					}
					continue;
				}
				int delimIdx = string.indexOf(":");
				if(-1 == delimIdx){
					continue;
				}
				if (! matchesPrefix(string.substring(delimIdx + 1), keyword)){
					continue;
				}
				vec.addElement(string);
				if(vec.size() >= limit){
					break;
				}
			}
		}
		return vec;
	}
	
	
	@Override
	public void cancel() {
		// Marks the cache ready without loading, so filterLabels then works with whatever
		// displayItems holds.
		this.ready = true;
	}
	
	
	public void startLoad(ItemSelection selection, String key, ListScreen listener) {
		String cached = this.host.getRenderer().getString((byte) 3, (byte) 8);
		if(cached == null){
			cached = "";
		}
		String currentKey = this.host.getRenderer().getString((byte) 0, (byte) 5);
		synchronized(lock){
			// The set is stale when its key is empty, when the key differs from the one saved
			// under (3, 8), or when the renderer's (0, 5) value differs from the one kept in the
			// static cacheKey.
			if(this.currentKey == null || this.currentKey.equals("") || !this.currentKey.equals(cached) || cacheKey == null || ! currentKey.equals(cacheKey)){
				this.ready = false;
				cacheKey = currentKey;
			}
			// A load is queued only when none is running; listener must then be non-null, since
			// setKey is called on it.
			if(! this.ready && ! this.loading){
				this.currentKey = null;
				displayItems = null;
				this.loading = true;
				this.ready = false;
				this.listener = listener;
				this.listener.setKey(key);
				selection.append(this);
			}
		}
	}
	
	public boolean matchesPrefix(String input, String keyword){
		if(input == null){
			return false;
		}
		// Case-insensitive prefix test: a null input never matches, a null or empty keyword always
		// does, and an input shorter than the keyword fails.
		if(keyword == null || keyword.length() == 0){
			return true;
		}
		if(input.length() >= keyword.length()){
			int i=0; 
			for (; i < keyword.length(); i++) {
				if (Character.toLowerCase(input.charAt(i)) != Character.toLowerCase(keyword.charAt(i))) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
	
	@Override
	public boolean isCancelled() {
		return false;
	}
	
	
	public boolean containsLabel(String str){
		if(str != null){
			for(int i = 0; i < this.labels.size(); i++){
				if(((String) this.labels.elementAt(i)).equalsIgnoreCase(str)){
					return true;
				}
			}
			return false;
		}
		return false;
	}
	
	
	/**
	 * The address part of a label ("Home:Main St" gives "Main St"); text without ':' is returned
	 * as it is.
	 */
	public String expand(String label){
		int delimIdx = label.indexOf(":");
		return delimIdx == -1 ? label : label.substring(delimIdx + 1);
	}
	
	
	public int getMaxLabelLength() {
		return maxLabelLength;
	}


	public PriorityEntry[] getItems(){
		PlaybackState[] states;
	    // Record 10004 is parsed only while parsedItems is null, so once a list exists, later
	    // changes to the record are not picked up.
	    if(this.parsedItems == null){
	      DataStream stream = this.host.getRenderer().getRecordAt(10004);
	      if (stream != null){
	        this.parsedItems = parseItems(stream.getBytes());
	        this.itemsPrepared = false;
	      }
	    }
	    if (this.parsedItems != null){
	      if ((! this.itemsPrepared) && (this.parsedItems.length > 0)){
	        states = new PlaybackState[1];
	        states[0] = this.host.getNetwork().getCurrent();
	        final int rulesId = this.host.getTheme2().resolve(1, states);
	        this.host.getAudio().load(rulesId,states);
	        if ((states[0].getHeight() != 0) && (states[0].getSpeed() != 0)){
	          for (int i = 0; i < this.parsedItems.length; i++){
	            PriorityEntry entry = this.parsedItems[i];
	            Message address = entry.address;
	            entry.anchor = this.host.getDisplay().distance(address.getQos() - states[0].getHeight(), address.getRetries() - states[0].getSpeed());
	          }
	          this.host.getSkin().getPool().onResult(this.parsedItems, this.parsedItems[0], this.parsedItems.length);
	          this.itemsPrepared = true;
	        }
	      }
	      return this.parsedItems;
	    }
	    return null;
	}
	
	
	@Override
	public void run(int workerIndex) {
		try {
			restoreFromCache();
			// The listener is refreshed only if it is the list under the root's focused child, so
			// a list that lost focus keeps its old items.
			if(this.listener != null){
				GameState state = this.listener.getRootOwner().getFocusedChild2();
				if(state instanceof GameStateGroup){
					state = ((GameStateGroup) state).getContent();
				}
				if(state instanceof ListScreen){
					if(this.listener.equals(state)){
						this.listener.refresh();
					}
				}
			}
			this.loading = false;
		} catch (Exception e) {
		}
	}

}
