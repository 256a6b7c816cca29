/*
 * Component whose Android view is a ModelView built by the four-argument constructor; the other
 * constructors forward to it with defaults. The static setters write the inherited offsets and
 * return the value written.
 */
package unnamed;

import android.content.Context;
import android.view.View;

public class NavigationMapView extends AbstractViewComponent {
    private ModelView model;

    public NavigationMapView(int i, int i2, Context context, AppContext2 appContext) {
        this(i, i2, false, context, appContext);
    }

    public NavigationMapView(int i, int i2, boolean z, Context context, AppContext2 appContext) {
        super(-300, context, appContext);
        this.model = new ModelView(this, i, i2, z, context);
    }

    public NavigationMapView(int i, Context context, AppContext2 appContext) {
        this(2, i, false, context, appContext);
    }

    @Override
    public boolean handleEvent(TextCursor textCursor) {
        // Returns false for every event, so this component never consumes input.
        return false;
    }

    @Override
    public View getView() {
        return this.model;
    }

    public static int setOffsetX(NavigationMapView navigationMapView, int i) {
        navigationMapView.offsetX = i;
        return i;
    }

    public static int setOffsetY(NavigationMapView navigationMapView, int i) {
        navigationMapView.offsetY = i;
        return i;
    }
}
