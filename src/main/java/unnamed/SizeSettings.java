/*
 * Holds size and placement values for a navigable option in public int fields plus a visibility
 * flag. getOrientation reports defaultSize, which is 25 unless a caller assigns the field, and
 * getCount always returns 21.
 */
package unnamed;

public class SizeSettings extends OptionRecord implements Navigable {
    public int width;
    public int height;
    public int marginX;
    public int marginY;
    public boolean visible;
    public int defaultSize = 25;


    @Override
    public int getOrientation() {
        return defaultSize;
    }

    @Override
    public int getCount() {
        return 21;
    }


    @Override
    public void setVisible4(boolean visible) {
        this.visible = visible;
    }


    @Override
    public void setWidth2(int width) {
        // The value lands in height, which getHeight returns; width changes only through direct
        // assignment to the public field.
        this.height = width;
    }


    @Override
    public void setHeight2(int height) {
        // Stored in marginX, so getX returns it.
        this.marginX = height;
    }

    @Override
    public void setPosition(int value) {
        this.marginY = value;
    }

    @Override
    public int getWidth() {
        return width;
    }


    @Override
    public int getHeight() {
        return height;
    }


    @Override
    public int getX() {
        return marginX;
    }


    @Override
    public int getY() {
        return marginY;
    }


    @Override
    public boolean isEnabled2() {
        return visible;
    }

}
