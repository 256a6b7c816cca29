/*
 * Text-view setting, type 12, holding text, hints and layout flags; setProperty handles
 * isMultiLine itself and passes other keys to TextSetting.
 */
package unnamed;

public class TextViewAttributes extends TextSetting {
   public String text;
   public String hint;
   public String alternateHint;
   public boolean singleLine;
   public boolean bold;
   public int lines;
   public boolean multiLine;
   public boolean enabled = true;

   public TextViewAttributes() {
      this.type = 12;
   }

   public int gravity;
   public boolean visible;

   public void setGravity(int gravity) {
      this.gravity = gravity;
   }

   public void setVisible(boolean visible) {
      this.visible = visible;
   }

   @Override
   public void setProperty(String key, Object value) {
      if(key != null) {
         // isMultiLine takes an Integer where 1 means true; any other value type leaves multiLine
         // unchanged, and a null key is ignored.
         if(key.equals("isMultiLine")) {
            if(value instanceof Integer) {
               this.multiLine = ((Integer)value).intValue() == 1;
            }
         } else {
            super.setProperty(key, value);
         }
      }

   }
}
