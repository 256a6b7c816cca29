/*
 * A vertical LinearLayout that, on each measure, reads the display orientation and re-renders its
 * host with the host's stored state when that orientation differs from the one last recorded. The
 * new orientation is then stored on the host, and the first measure (recorded value -1) never
 * triggers a render.
 */
package unnamed;

import android.content.Context;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class OrientationLayout extends LinearLayout {
    public final FooterLayout host;

    public OrientationLayout(FooterLayout host, Context context) {
        super(context);
        this.host = host;
        setOrientation(1);
    }

    @Override // android.widget.LinearLayout, android.view.ViewGroup
    public void onMeasure(int widthSpec, int heightSpec) {
        int newRotation = ((WindowManager) FooterLayout.getContext(this.host).getSystemService("window")).getDefaultDisplay().getOrientation();
        if (!(FooterLayout.getSelectedIndex(this.host) == -1 || FooterLayout.getSelectedIndex(this.host) == newRotation || FooterLayout.getState(this.host) == null)) {
            this.host.render(FooterLayout.getState(this.host));
        }
        FooterLayout.setSelectedIndex(this.host, newRotation);
        super.onMeasure(widthSpec, heightSpec);
    }
}
