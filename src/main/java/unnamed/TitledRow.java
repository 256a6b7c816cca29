/*
 * Lays out a title and its icon side by side above a centered subtitle, with an optional badge
 * drawn over a solid fill. getHeight caches the row height in weight, and onReset places the
 * children using the row's current right and bottom.
 */
package unnamed;

public class TitledRow extends SelectableGroup {
	public String title;
	public SettingsView titleView;
	public RenderTarget icon;
	public Holder iconView;
	public String subtitle;
	public SettingsView subtitleView;
	public RenderTarget badge;
	
	public TitledRow(int id, AppContext2 host, String title, RenderTarget icon,
	  String subtitle) {
		super(id, host);
		this.setLayout(new TitledRowLayout(host));
		((TitledRowLayout) this.getOwner2()).setMode(5);
		this.title = title;
		titleView = host.createText(title, 0);
		this.addItem(titleView);
		titleView.setColors(0, 0);
		titleView.setMargins(-1, -1);
		this.icon = icon;
		iconView = host.createIcon(icon, 1);
		this.addItem(iconView);
		this.subtitle = subtitle;
		subtitleView = host.createText(subtitle, 2);
		this.addItem(subtitleView);
		subtitleView.setColors(-16776961, -16776961);
		subtitleView.setMargins(-1, -1);
		badge = host.createBadge(5);
	}

 /**
  * Draws the badge at the top, then fills everything below it with the subtitle's color.
  */
 @Override
 public void drawContent(RenderSink out) {
	 int base = 0;

	 if (badge != null) {
		 out.draw(badge, 0, base,
		   this.context.getHorizontalFlags() |
		   this.context.getVerticalFlags());
		 base += badge.getHeight();
	 }
	 out.setColor(-16776961);
	 out.fillRect(0, base, this.getRight(), this.getBottom() -
	   base);
 }

 @Override
 public int getWidth() {
   return Integer.MAX_VALUE;
 }

 @Override
 public int getHeight() {
   // Computed once while weight is 0: the badge height (or the title height when there is no
   // badge) plus the subtitle height, for example 20 + 15 = 35. Later calls return the cached sum.
   if (weight == 0) {
     if (badge != null) {
       weight += badge.getHeight();
     } else {
       weight += titleView.getHeight();
     }

     weight += subtitleView.getHeight();
   }

   return weight;
 }

 @Override
 public void onReset() {
   // Centers the title and icon as a pair: width 200, title 60, icon 20 and spacing 10 give a left
   // of 55, and the icon starts at 125.
   int left = (this.getRight() - titleView.getWidth() -
     iconView.getWidth() - this.getOwner2().getSpacing()) / 2;
   int top = (this.getBottom() - subtitleView.getHeight() -
     titleView.getHeight()) / 2;

   titleView.setLeft(left);
   titleView.setTop(top);
   // Right and bottom receive the child's own width and height, so the icon offset below reads
   // getRight as the title width.
   titleView.setRight(titleView.getWidth());
   titleView.setBottom(titleView.getHeight());

   left += titleView.getRight() + this.getOwner2().getSpacing();
   iconView.setLeft(left);
   top = (this.getBottom() - subtitleView.getHeight() -
     iconView.getHeight()) / 2;
   iconView.setTop(top);
   iconView.setRight(iconView.getWidth());
   iconView.setBottom(iconView.getHeight());

   // The subtitle is centered horizontally and pinned to the row's bottom.
   left = (this.getRight() - subtitleView.getWidth()) / 2;
   top = this.getBottom() - subtitleView.getHeight();
   subtitleView.setLeft(left);
   subtitleView.setTop(top);
   subtitleView.setRight(subtitleView.getWidth());
   subtitleView.setBottom(subtitleView.getHeight());
 }
}
