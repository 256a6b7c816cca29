/*
 * Lays out the host ChartLayout between beginLayout and endLayout. layoutIn places the optional
 * left and right labels, the header row and the primary bar. The secondary bar, the title row
 * inside it and an optional extra bar are then placed by hand from the primary bar's new bounds,
 * using right and bottom as sizes taken from getTag and getWeight.
 */
package unnamed;

public class SliderLayoutPass extends BaseLayoutItem {
   public final ChartLayout host;

   public SliderLayoutPass(ChartLayout host, AppContext2 align) {
      super(align);
      this.host = host;
   }

   @Override
   public void arrange(GameStateGroup ctx) {
      ctx.beginLayout();
      if (ChartLayout.leftLabelOf(this.host) != null) {
         this.layoutIn(ChartLayout.leftLabelOf(this.host), ctx, this.parent.getLeftBits() | this.parent.getTopBits());
      }

      if (ChartLayout.rightLabelOf(this.host) != null) {
         this.layoutIn(ChartLayout.rightLabelOf(this.host), ctx, this.parent.getLeftBits() | this.parent.getBottomBits());
      }

      this.layoutIn(ChartLayout.headerRowOf(this.host), ctx, this.parent.getCenterBits() | this.parent.getFillBits());
      this.layoutIn(ChartLayout.primaryBarOf(this.host), ctx, this.parent.getEndBits() | this.parent.getFillBits());
      int start = ChartLayout.primaryBarOf(this.host).getLeft();
      // With both labels, the bar sits at startIndex over count along the free track, which is the
      // primary right minus its tag, so count must be nonzero. For example, left 10, right 100,
      // tag 20, index 3 and count 7 give 10 + 80*3/7 = 44; with fewer labels it is centred, giving
      // 50.
      if (ChartLayout.leftLabelOf(this.host) != null && ChartLayout.rightLabelOf(this.host) != null) {
         start = ChartLayout.primaryBarOf(this.host).getLeft()
                 + (ChartLayout.primaryBarOf(this.host).getRight() - ChartLayout.secondaryBarOf(this.host).getTag()) * ChartLayout.startIndexOf(this.host)
                 / ChartLayout.countOf(this.host);
      } else {
         start += ChartLayout.primaryBarOf(this.host).getRight() - ChartLayout.secondaryBarOf(this.host).getTag() >> 1;
      }

      // Raising the bar by half the excess of its weight over the primary bottom centres it
      // vertically on the primary bar.
      int diff = ChartLayout.secondaryBarOf(this.host).getWeight() - ChartLayout.primaryBarOf(this.host).getBottom() >> 1;
      ChartLayout.secondaryBarOf(this.host).setLeft(start);
      ChartLayout.secondaryBarOf(this.host).setTop(ChartLayout.primaryBarOf(this.host).getTop() - diff);
      ChartLayout.secondaryBarOf(this.host).setRight(ChartLayout.secondaryBarOf(this.host).getTag());
      ChartLayout.secondaryBarOf(this.host).setBottom(ChartLayout.secondaryBarOf(this.host).getWeight());
      // The title row is inset one unit on the left and top, and its right and bottom are two less
      // than the secondary bar's.
      ChartLayout.titleRowOf(this.host).setRight(ChartLayout.secondaryBarOf(this.host).getRight() - 2);
      ChartLayout.titleRowOf(this.host).setLeft(ChartLayout.secondaryBarOf(this.host).getLeft() + 1);
      ChartLayout.titleRowOf(this.host).setTop(ChartLayout.secondaryBarOf(this.host).getTop() + 1);
      ChartLayout.titleRowOf(this.host).setBottom(ChartLayout.secondaryBarOf(this.host).getBottom() - 2);
      if (ChartLayout.extraBarOf(this.host) != null) {
         ChartLayout.extraBarOf(this.host).setRight(ChartLayout.extraBarOf(this.host).getTag());
         ChartLayout.extraBarOf(this.host).setBottom(ChartLayout.extraBarOf(this.host).getWeight());
         // A positive extraMode puts the extra bar 2 units left of the secondary bar, otherwise 2
         // units past its left plus right; it is centred vertically on the primary bar.
         int left = ChartLayout.extraModeOf(this.host) > 0
                 ? ChartLayout.secondaryBarOf(this.host).getLeft() - ChartLayout.extraBarOf(this.host).getRight() - 2
                 : ChartLayout.secondaryBarOf(this.host).getLeft() + ChartLayout.secondaryBarOf(this.host).getRight() + 2;
         int vdiff = ChartLayout.primaryBarOf(this.host).getBottom() - ChartLayout.extraBarOf(this.host).getBottom() >> 1;
         ChartLayout.extraBarOf(this.host).setTop(vdiff + ChartLayout.primaryBarOf(this.host).getTop());
         ChartLayout.extraBarOf(this.host).setLeft(left);
      }

      ctx.endLayout();
   }
}
