/*
 * Marker type that adds no members to LocationInfo.
 */
package unnamed;

public interface MarkerView extends LocationInfo
{
	
}
