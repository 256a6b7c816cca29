/*
 * A SignalState that also carries a public width and height.
 */
package unnamed;

public class SizeInfo extends SignalState {
	public int width3;
	public int height4;
}
