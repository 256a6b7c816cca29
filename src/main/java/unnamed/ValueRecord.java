/*
 * Plain record of a name, a flag, two int arrays, a code byte and a level, behind the Settings and
 * MapItem getters and setters; the arrays are stored by reference.
 */
package unnamed;

public class ValueRecord extends OptionRecord implements Settings, MapItem{

	private String name;
	
	private boolean visible = false;
	
	private int[] primaryValues, secondaryValues;
	
	private byte kind;
	
	private int level;
	
	private int limit = 15;


	public ValueRecord() {
		super();
	}


	@Override
	public int getCount() {
		// A constant, not tied to any field.
		return 20;
	}


	@Override
	public void setName(String name) {
		this.name = name;
	}


	@Override
	public void setFlag(boolean visible) {
		this.visible = visible;
	}


	@Override
	public void setValues(int[] primaryValues) {
		this.primaryValues = primaryValues;
	}


	@Override
	public void setExtra(int[] secondaryValues) {
		this.secondaryValues = secondaryValues;
	}


	@Override
	public void setCode(byte kind) {
		this.kind = kind;
	}


	@Override
	public void setLimit(int level) {
		// setLimit stores level, which getLimit2 returns; the limit field stays 15 and is read
		// only by getCount6.
		this.level = level;
	}


	@Override
	public byte getCode() {
		return kind;
	}


	@Override
	public int getLimit2() {
		return level;
	}

	@Override
	public String getName() {
		return name;
	}


	@Override
	public int[] getValues() {
		return primaryValues;
	}


	@Override
	public int[] getExtra() {
		return secondaryValues;
	}


	@Override
	public boolean isFlag() {
		return visible;
	}


	@Override
	public int getCount6() {
		return limit;
	}
	
	
}
