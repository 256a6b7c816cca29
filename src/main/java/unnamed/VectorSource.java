/*
 * A ConfigState2 that also supplies a Vector through getVector.
 */
package unnamed;

import java.util.Vector;

public interface VectorSource extends ConfigState2{
	Vector getVector();
}
