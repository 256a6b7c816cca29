package unnamed;

/**
 * Lays out the labels, header row and primary bar, then places the secondary bar, title row and
 * optional extra bar from the primary bar's bounds.
 */
public class SliderLayoutPass extends BaseLayoutItem {
   public final ChartLayout host;

   public SliderLayoutPass(ChartLayout host, Alignment align) {
      super(align);
      this.host = host;
   }

   @Override
   public void layout(NavigationState2 ctx) {
      ctx.beginLayout();
      if (this.host.getLeftLabel() != null) {
         this.layoutIn(this.host.getLeftLabel(), ctx, this.parent.getLeftBits() | this.parent.getTopBits());
      }

      if (this.host.getRightLabel() != null) {
         this.layoutIn(this.host.getRightLabel(), ctx, this.parent.getLeftBits() | this.parent.getBottomBits());
      }

      this.layoutIn(this.host.getHeaderRow(), ctx, this.parent.getCenterBits() | this.parent.getFillBits());
      this.layoutIn(this.host.getPrimaryBar(), ctx, this.parent.getEndBits() | this.parent.getFillBits());
      // Reads the primary bar's bounds, so the primary bar must be laid out before this line.
      int start = this.host.getPrimaryBar().getLeft();
      if (this.host.getLeftLabel() != null && this.host.getRightLabel() != null) {
         // With both labels the offset is proportional to startIndex / count. Example: left 10,
         // right 110, tag 20, startIndex 2, count 4 gives 10 + 90 * 2 / 4 = 55. A count of zero
         // throws ArithmeticException.
         start = this.host.getPrimaryBar().getLeft()
                 + (this.host.getPrimaryBar().getRight() - this.host.getSecondaryBar().getTag()) * this.host.getStartIndex()
                 / this.host.getCount();
      } else {
         // Subtraction binds tighter than the shift, so this adds (right - tag) / 2 and centres
         // the secondary bar.
         start += this.host.getPrimaryBar().getRight() - this.host.getSecondaryBar().getTag() >> 1;
      }

      // Half the height difference, rounded toward negative infinity, so the secondary bar sits
      // vertically centred on the primary bar.
      int diff = this.host.getSecondaryBar().getWeight() - this.host.getPrimaryBar().getBottom() >> 1;
      this.host.getSecondaryBar().setLeft(start);
      this.host.getSecondaryBar().setTop(this.host.getPrimaryBar().getTop() - diff);
      this.host.getSecondaryBar().setRight(this.host.getSecondaryBar().getTag());
      this.host.getSecondaryBar().setBottom(this.host.getSecondaryBar().getWeight());
      // The title row sits inside the secondary bar: its origin moves in by 1 and its right and
      // bottom shrink by 2.
      this.host.getTitleRow().setRight(this.host.getSecondaryBar().getRight() - 2);
      this.host.getTitleRow().setLeft(this.host.getSecondaryBar().getLeft() + 1);
      this.host.getTitleRow().setTop(this.host.getSecondaryBar().getTop() + 1);
      this.host.getTitleRow().setBottom(this.host.getSecondaryBar().getBottom() - 2);
      if (this.host.getExtraBar() != null) {
         this.host.getExtraBar().setRight(this.host.getExtraBar().getTag());
         this.host.getExtraBar().setBottom(this.host.getExtraBar().getWeight());
         // A positive extraMode puts the extra bar 2 units before the secondary bar. Otherwise it
         // goes 2 units past the secondary bar's left plus right.
         int left = this.host.getExtraMode() > 0
                 ? this.host.getSecondaryBar().getLeft() - this.host.getExtraBar().getRight() - 2
                 : this.host.getSecondaryBar().getLeft() + this.host.getSecondaryBar().getRight() + 2;
         int vdiff = this.host.getPrimaryBar().getBottom() - this.host.getExtraBar().getBottom() >> 1;
         this.host.getExtraBar().setTop(vdiff + this.host.getPrimaryBar().getTop());
         this.host.getExtraBar().setLeft(left);
      }

      ctx.endLayout();
   }
}
