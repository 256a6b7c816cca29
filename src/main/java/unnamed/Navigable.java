/*
 * A ConfigState2 with orientation, visibility, size, position and enabled accessors.
 */
package unnamed;

public interface Navigable extends ConfigState2 {
	public int getOrientation();

	public void setVisible4(boolean visible);

	void setWidth2(int width);

	void setHeight2(int height);

	void setPosition(int i);

	int getWidth();

	int getHeight();

	int getX();

	int getY();
	
	public boolean isEnabled2();
}
