/*
 * Paints a PopupBubble host as a pressed multi-line bubble, and on reset asks the nearest
 * FormScreen ancestor to reset. draw picks a background by line count, fits the host's content
 * rectangle to it, shifts the content past the state icon and shows the host's popup. reset queues
 * the update through UiTaskRunner or, if that throws, walks to the ancestor directly.
 */
package unnamed;

public class ItemPainter implements Snapshotter
{
  public PopupBubble host;
  
  /**
   * Walks up from host to the nearest FormScreen ancestor and resets it. host must have a
   * parent; a null first parent throws.
   */
  private void notifyAncestorPanel()
  {
    GameStateGroup parent = host.getParent();
    
    while (true)
    {
      if (parent instanceof FormScreen)
        break;
      else
      {
        parent = parent.getParent();
        if (parent == null)
          break;
      }
    }
    
    if (parent instanceof FormScreen)
      ((FormScreen)parent).reset2();      
  }
  
  @Override
  public GameState getSnapshot() { return host; }
  
  public void onLayoutChanged() { }
  
  public void onRecycle() 
  { 
  }
  
  public void draw(RenderSink g, boolean pressed)
  {
    RenderTarget cbg = null;

    // Only a pressed host with text lines gets a background: exactly 2 lines use image 1, 3 or
    // more use image 29, and 0 or 1 lines leave cbg null so nothing is drawn.
    if ((PopupBubble.getTextLines(host) != null) && pressed)
    {
      if (PopupBubble.getTextLines(host).size() == 2)
        cbg = host.factory.getImage(1);
      else
      if (PopupBubble.getTextLines(host).size() >= 3)
        cbg = host.factory.getImage(29);
    }

    if (cbg != null)
    {
      g.drawImage(cbg, 0, 0, host.factory.getFlags() | host.factory.getMode());

      int cs = g.getColor();
      g.setColor(host.getColor(pressed));

      if (!host.isEnabled() && !pressed)
        g.setColor(0xFFBBBBBB);

      // The content rectangle is rebuilt on each draw, 2 pixels narrower than the background; a
      // 100x40 image gives right 98 and bottom 40, and a 20-wide icon then cuts right to 78.
      PopupBubble.getContentRect(host).left   = 0;
      PopupBubble.getContentRect(host).top    = 0;
      PopupBubble.getContentRect(host).right  = cbg.getWidth()-2;
      PopupBubble.getContentRect(host).bottom = cbg.getHeight();
      
      // pretranslate if there is an icon
      
      int tx = 0;
      if (pressed)
      {
        if (host.iconTrue != null)
          tx = host.iconTrue.getWidth();
      }
      else
      {
        if (host.iconFalse != null)
          tx = host.iconFalse.getWidth();
      }
      
      // draw cb icon (if set)
      
      PopupBubble.drawStateIconFor(host, g, pressed);
      
      PopupBubble.getContentRect(host).right -= tx;

      // Moves drawContent's origin past the icon; the matching negative translate restores the
      // caller's origin.
      g.translate(tx, 0);
      
      host.drawContent(g, pressed);
      
      g.translate(-tx,-0);

      g.setColor(cs);
      
      if (pressed)
      {
        // The popup is placed at x 0 and at the current y translation.
        int[] rc = new int[] {0, g.getTranslateY()};
        PopupBubble.showPopupFor(host, rc);
      }
      else PopupBubble.dismissPopupFor(host);  
    }
  }

  @Override
  public void reset()
  {
    // Prefers queuing through UiTaskRunner; any Throwable falls back to notifying directly.
    try
    { 
      UiTaskRunner.getInstance().execute(new ReleasableWrapper(this));
      return;
    }
    catch (Throwable e) { }
  
    notifyAncestorPanel();
  }
  
  public static void triggerUpdate(ItemPainter p)
  {
    p.notifyAncestorPanel();
  }
}
