/*
 * Exposes current and default ValueProviders, an active flag, and a setter.
 */
package unnamed;

public interface Selectable {
	ValueProvider getCurrent();
	ValueProvider getDefault();
	boolean isActive();
	void setCurrent(ValueProvider item);
}
