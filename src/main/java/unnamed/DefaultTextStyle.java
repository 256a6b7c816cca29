package unnamed;

public class DefaultTextStyle extends TextSetting {

    public DefaultTextStyle() {
        super();
        // Set after super() so it overrides the type that TextSetting's constructor assigns.
        this.type = 18;
    }

    public int fontSize;
    public String fontName;

    public void setFontSize(int size) {
        this.fontSize = size;
    }

    public void setFontName(String name) {
        this.fontName = name;
    }

}
