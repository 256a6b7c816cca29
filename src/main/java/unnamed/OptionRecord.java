/*
 * Sends each held sample, paired with the current level, to a codec and then overwrites its slot,
 * while also keeping a level, an enabled flag and a label; reset clears this state.
 */
package unnamed;

/**
 * Sample source with the type code 10, a level that starts at 125, and an enabled flag set
 * through setVisible.
 */
public class OptionRecord extends SampleSource2 {

   private byte level = 125;
   private boolean enabled;
   public String label;
   public int[] positions;


   @Override
   public int getCount() {
      return 10;
   }

   @Override
   public void setLevel(byte level) {
      this.level = level;
   }

   @Override
   public void setStyle(Codec codec) {
      // The level is read once, outside the lock, so every sample in one pass gets the same value.
      byte currentLevel = this.getLevel();
      synchronized(this.lock) {
         if(this.samples != null) {
            // Goes from the last slot to the first, overwriting each slot with -1 after it is
            // encoded.
            for(int i = this.samples.length - 1; i >= 0; --i) {
               codec.encodePair(this.samples[i], currentLevel);
               this.samples[i] = -1;
            }
         }

      }
   }

   @Override
   public int getFirstValue() {
      return this.getFlags();
   }

   @Override
   public boolean isEnabled() {
      return this.enabled;
   }

   @Override
   public void setVisible(boolean enabled) {
      this.enabled = enabled;
   }

   @Override
   public void reset() {
      super.reset();
      this.enabled = false;
      this.label = null;
      // With samples null, setStyle encodes nothing until samples is set again.
      this.samples = null;
   }

   @Override
   public String getLabel() {
      return this.label;
   }

   public byte getLevel() {
      return this.level;
   }
}
