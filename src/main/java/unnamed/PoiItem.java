/*
 * Implements PlayerProfile as plain field storage: each setter writes one public field and each
 * getter reads one, but the fields don't follow the method names. For instance setName writes
 * address, which getToken returns, while setToken writes title, which getName returns.
 */
package unnamed;

public class PoiItem extends SlotValue implements PlayerProfile {
	
    public String title;

	public int level;

	public boolean visible;

	public Surface location;

	private PlaybackState owner;

	public String address;
	
	public long timestamp;
	
	public int index2;
	
	public int width;

	public int height;

	public int color;
	
	public int kind;
	
	public String subtitle;
	
    public PoiItem(){
        // Sets the inherited index to 3 for every new item.
        index = 3;
    }
    
	@Override
	public void setLevel(int level) {
		index2 = level;
	}
	
	@Override
	public void setId(long id) {
		this.timestamp = id;
	}
	
	@Override
	public void setName(String name) {
		this.address = name;
	}
	
	@Override
	public void setRank(Surface coordinate) {
		this.location = coordinate;
	}
	
	@Override
	public void setSlot(PlaybackState parent) {
		this.owner = parent;
	}
	
	@Override
	public void setEmail(String id) {
		this.subtitle = id;
	}
	
	@Override
	public void setActive(boolean isLeaf) {
		this.visible = isLeaf;
	}
	
	@Override
	public void setGold(int state) {
		this.level = state;
	}
	
	@Override
	public void setToken(String context) {
		this.title = context;
	}
	
	@Override
	public void setXp(int flags) {
		this.kind = flags;
	}
	
	@Override
	public void setFlags(int count) {
		this.height = count;
	}
	
	
	@Override
	public String getToken() {
		return address;
	}

	
	@Override
	public void setStatus(int x) {
		this.color = x;
	}

	
	@Override
	public long getId() {
		return timestamp;
	}


	@Override
	public void setRegion(int y) {
		this.width = y;
	}


	
	@Override
	public int getLevel() {
		return index2;
	}
	

	@Override
	public int getGold() {
		return level;
	}


	@Override
	public int getXp() {
		return kind;
	}

	@Override
	public String getEmail() {
		return subtitle;
	}

	@Override
	public String getName() {
		return title;
	}

	@Override
	public int getFlags() {
		return height;
	}

	@Override
	public Surface getRank() {
		return location;
	}

	@Override
	public PlaybackState getSlot() {
		return owner;
	}

	@Override
	public int getStatus() {
		return width;
	}

	@Override
	public boolean isActive() {
		return visible;
	}
}
