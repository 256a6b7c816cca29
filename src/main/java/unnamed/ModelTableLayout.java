/*
 * A TableLayout that also keeps the TableViewGroup it was created with in a final field.
 */
package unnamed;

import android.content.Context;
import android.widget.TableLayout;

public class ModelTableLayout extends TableLayout {
   public final TableViewGroup rowModel;

   public ModelTableLayout(TableViewGroup rowModel, Context context) {
      super(context);
      this.rowModel = rowModel;
   }
}
