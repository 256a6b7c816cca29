/*
 * Marker interface: adds no members to Tally, only a distinct type.
 */
package unnamed;

public interface SignalListener extends Tally
{

}
