/*
 * A view component that holds a title, a checked state and text metrics, and whose Android view is
 * a CheckBoxView built from this panel. Static accessors expose its fields and inherited margins
 * to other classes. setColor builds a new content view, and setChecked refreshes the current one.
 * isValid reports the checked state, and handleEvent accepts only events of width 52.
 */
package unnamed;

import android.content.Context;
import android.view.View;

/**
 * This class represents the checked view component.
 */
public class LabelledPanel extends AbstractViewComponent implements Validatable
{
   private String title;
   private TargetKey header;
   private CheckBoxView contentView;
   private TextMetrics color;

   private boolean checked;

   /**
    * Stores the title and uses hinted as the initial checked state. Metrics 1 from the view model
    * become the colour, and setColor builds the first content view, so contentView is non-null
    * after construction.
    */
   public LabelledPanel(int type,
                                         String title,
                                         boolean hinted,
                                         boolean enforced,
                                         Context context,
                                         AppContext2 viewModel)
   {
      super(type, context, viewModel);

      this.title = title;
      this.checked = hinted;

      this.color = viewModel.getTextMetrics(1);

      setColor(color);
   }

   /**
    * Writes the inherited marginLeft and returns the value, so the call can sit inside an
    * expression; setOffsetY does the same for marginTop.
    */
   public static int setOffsetX(LabelledPanel instance, int value)
   {
      instance.marginLeft = value;
      return (value);
   }

   public static String getTitle(LabelledPanel instance)
   {
      return instance.title;
   }

   public static String setTitle(LabelledPanel instance, String value)
   {
      instance.title = value;
      return (value);
   }

   public static int setOffsetY(LabelledPanel instance, int value)
   {
      instance.marginTop = value;
      return (value);
   }

   public static TextMetrics getColor(LabelledPanel instance)
   {
      return instance.color;
   }

   public static boolean isChecked(LabelledPanel instance)
   {
      return instance.checked;
   }

   /**
    * getHost, getOwner and getParent all return the same inherited factory.
    */
   public static AppContext2 getHost(LabelledPanel instance)
   {
      return instance.factory;
   }

   public static TargetKey getHeader(LabelledPanel instance)
   {
      return instance.header;
   }

   public static AppContext2 getOwner(LabelledPanel instance)
   {
      return instance.factory;
   }

   public static AppContext2 getParent(LabelledPanel instance)
   {
      return instance.factory;
   }

   /**
    * Color accessor; also recreates the content view.
    *
    * @param value
    *           the value to set
    */
   public void setColor(TextMetrics value)
   {
      // A new CheckBoxView is built on each call, so getView returns a different object
      // afterwards.
      this.color = value;
      contentView = new CheckBoxView(this, context);
   }

   @Override
   public boolean handleEvent(TextCursor event)
   {
      return (event.getWidth() == 52);
   }

   /**
    * Checked accessor.
    *
    * @param value
    *           the value to set
    */
   public void setChecked(boolean value)
   {
      this.checked = value;
      contentView.reset();
   }

   @Override
   public boolean isValid()
   {
      return (checked);
   }

   @Override
   public View getView()
   {
      return (contentView);
   }

}
