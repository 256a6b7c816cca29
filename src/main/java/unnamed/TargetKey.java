/*
 * Holds an integer key with an optional label and target, and compares and hashes instances by the
 * key alone.
 */
package unnamed;

public class TargetKey {

	// source data
	private String label;
	private NameResolver target;
	private int key;
	
	public TargetKey( int key ) {
		this.key = key;
	}
	
	public NameResolver getTarget() {
		return target;
	}
	
	public void setLabel( String label ) {
		this.label = label;
	}
	
	@Override
	public Object clone() {
		// The copy gets only the key and label; its target field is not copied.
		TargetKey clone = new TargetKey(key);
		clone.setLabel(label);
		return clone;
	}	
		
	@Override
	public boolean equals( Object o ) {
		if ( o instanceof TargetKey == false ) {
			return false;
		}
		return ( ((TargetKey) o).key == key );
	}

	@Override
	public int hashCode() {
		return key;
	}
}
