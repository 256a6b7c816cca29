package unnamed;

public class DefaultTextStyle extends TextSetting {

    public DefaultTextStyle() {
        super();
        // Set after super() so it overrides any h that TextSetting's constructor assigns.
        this.h = 18;
    }

}
