/*
 * Mutable settings record bound to one TimeInputPanel, holding a label, a visibility flag and four
 * integer bounds, each with a getter and setter. Only setLabel has a side effect. After storing
 * the label it asks the panel's hour typeface holder, if the panel has one, to refresh, so a label
 * change shows without a further call.
 */
package unnamed;

public class ConfigState {
   private String label;
   private boolean visible;
   private int start;
   private int end;
   private int offset;
   private int length;
   public final TimeInputPanel owner;

   public ConfigState(TimeInputPanel owner) {
      this.owner = owner;
   }

   public String getLabel() {
      return this.label;
   }

   public void setStart(int start) {
      this.start = start;
   }

   public void setLabel(String label) {
      this.label = label;
      if (TimeInputPanel.getHourTypefaceHolder(this.owner) != null) {
         TimeInputPanel.getHourTypefaceHolder(this.owner).refresh();
      }

   }

   public void setVisible(boolean visible) {
      this.visible = visible;
   }

   public void setEnd(int end) {
      this.end = end;
   }

   public boolean isVisible() {
      return this.visible;
   }

   public int getStart() {
      return this.start;
   }

   public void setOffset(int offset) {
      this.offset = offset;
   }

   public int getEnd() {
      return this.end;
   }

   public void setLength(int length) {
      this.length = length;
   }

   public int getOffset() {
      return this.offset;
   }

   public int getLength() {
      return this.length;
   }
}
