/*
 * Picks which map features get labels, and which feature's label becomes the title, all through
 * static state. initialize switches the placer on and creates the pending list, which addCandidate
 * fills. collectLabels then groups pending features by layer and label, hands each group to
 * SchematicLabeler.tryPlaceLabel, and ends with reset, so each initialize allows one collection.
 * placeLabel tests features for a segment crossing a square around the offset origin and shrinks
 * the square until one feature remains; its label goes into lastLabel, so addCandidate skips
 * features with that label.
 */
package unnamed;

import java.util.Vector;

public class LabelPlacer
{
  private static int mapX;
  private static int mapY;

  /**
   * These cap the grouping rounds and the successful placements per collectLabels call; every
   * round counts, even one that places nothing.
   */
  public static int maxIterations = 10;
  public static int maxResults    = 4;
  
  private static String lastLabel = null;
  
  private static Vector pending;
  
  private static boolean labelsEnabled = true;

  private static boolean active = false;
  private static int     zoom   = 9;
  
  public static Vector collectLabels(SampleSource glyphs, Codec symbolizer, BufferOps rasterizer,
      ZoomTables projector, Assets resources) {
    // An inactive placer, or one without font 4, returns a fresh empty Vector, never null.
    if (!active)                            return new Vector();
    if (resources.getFont(4) == null) return new Vector();
    
    Vector result = new Vector();

    Vector elems = new Vector();

    // Layers run from 17 down to 13 and skip 15, so higher flag values are labelled first; each
    // round removes one group from pending.
    int layer = 17;
    int rank  = 0;
    int i0    = 0;
    while (layer >= 13)
    {
      if (layer != 15)
      {
        while (true)
        {
          i0++;
          elems.removeAllElements();
          // Scanning from the end finds the most recently added feature of the layer first, and
          // its label11 is the group key; every other feature of that layer must then have a
          // non-null label11.
          int i = pending.size() - 1;
          RenderState last = null;
          // collect the features of this layer sharing the label of the first one found
          for (; i >= 0; i--)
          {
            RenderState gt = (RenderState)pending.elementAt(i);
            int flags = gt.getFlags();
            if (flags == layer)
            {
              if (last == null)
              {
                pending.removeElementAt(i);
                elems.addElement(gt);
                last = gt;
              }
              else
              {
                String label11 = gt.label11;
                if (label11.equals(last.label11))
                {
                  pending.removeElementAt(i);
                  elems.addElement(gt);
                }
              }
            }
          }
            
          if (last != null)
          {
            if (SchematicLabeler.tryPlaceLabel(elems, SchematicLabeler.extractLabelText(last),
                        layer, result, glyphs, symbolizer,
                        rasterizer, projector, resources, zoom, false))
              rank++;
            // Another round of the same layer runs only while features remain and both caps allow.
            // Otherwise the check below returns at once instead of moving on, so with maxResults 4
            // the fourth success ends collection even if layer 17 still has features.
            if ((pending.size() != 0) && (i0 < maxIterations) && (rank < maxResults))
              continue;
          }
          if ((pending.size() == 0) || (i0 >= maxIterations) || (rank >= maxResults))
          {
            reset();
            return result;
          }
          // No feature of this layer was found, so move to the next lower layer.
          break;
        }
      }
      layer--;
    }

    reset();

    return result;
  }

  /**
   * Clearing active turns later collectLabels and addCandidate calls into no-ops until initialize
   * runs again.
   */
  private static void reset()
  {
    active    = false;
    lastLabel = null;
    pending   = null;
  }

  public static void addCandidate(RenderState glyph) 
  {
    if ((!active) || (glyph.getLabel2() == null))
      return;
    
    if (!glyph.getLabel2().equals(lastLabel))
      pending.addElement(glyph);
  }
  
  public static void initialize(GameConfig m, int mapX, int mapY)
  {
    // A config that is not animated, or is neither fullscreen nor free of a texture, leaves the
    // placer off; labelsEnabled then keeps its old value.
    if ((!m.isAnimated()) || ((!m.isFullscreen()) && (m.getTexture() != null)))
    {
      active = false;
      return;
    }
    
    zoom      = m.getMaxMana();
    active    = true;
    lastLabel = null;
    pending   = new Vector();
    
    // An animated fullscreen config with a texture switches collection on but sets labelsEnabled
    // false, which turns placeLabel off.
    labelsEnabled = (m.isAnimated() && (m.getTexture() == null));
    
    LabelPlacer.mapX = mapX;
    LabelPlacer.mapY = mapY;

    CollisionGrid.getInstance().resize(LabelPlacer.mapX, LabelPlacer.mapY);
  }

  /**
   * Sets the title from the label of a feature passing close to the
   * current position.
   */
  public static void placeLabel(GameConfig m, ZoomTables projector,
      Codec symbolizer, DataSource addr, ContentLoader cache,
      int rasterize)
  {
    if (m.isFullscreen() || !labelsEnabled || (rasterize > 3))
      return;
    
    // This local zoom hides the static field and only feeds getBaseSizeFor. w2 and h2 are
    // subtracted from every point so the test square sits at the origin.
    int zoom  = m.getFrame();
    int scale = m.getX();
    int w2    = projector.getBaseSizeFor(zoom);
    int h2    = projector.getHeight(scale);

    int[] mbr      = new int[4];
    int[] mbrG     = new int[4];
    int[] isectMbr = new int[4];
    
    if (addr.size() > 0)
    {
      RenderState[] g = cache.getItems(addr);

      Vector candidates = new Vector();

      int[] searchRadii = new int[] {20,40,60}; 
      int radius        = searchRadii[0];

      for (int i=0; i<g.length; i++)
      {
        RenderState glyph = g[i];
        radius = searchRadii[0];

        int    f = glyph.getFlags();
        
        // Only flags 11 to 17 are tested; flags 15 and 16 use a half-size of 40, flag 17 uses 60,
        // and the rest use 20.
        if ((f < 11) || (f > 17))
          continue;
        
        switch (f)
        {
          case 15: case 16:
                   radius = searchRadii[1];
                   break;
          case 17: radius = searchRadii[2];
                   break;
          default: 
        }

        int[] xys  = glyph.getXs();
        
        if (intersectsSegment(xys, symbolizer, projector, mbr,
                              mbrG, isectMbr, radius, h2, w2))
          candidates.addElement(glyph);
      }
      
      if (candidates.size() > 0)
      {
        // narrow the candidates with shrinking radii
  
        radius = searchRadii[2] >> 1;
        while ((candidates.size() > 1) && (radius > 2))
        {
          Vector nc = new Vector();
          for (int i=0; i<candidates.size(); i++)
          {
            RenderState G = (RenderState)candidates.elementAt(i);
            
            if (intersectsSegment(G.getXs(), symbolizer, projector, mbr,
                  mbrG, isectMbr, radius, h2, w2))
              nc.addElement(G);
          }
          
          if (nc.size() > 0)
            candidates = nc;
          else
            break;
          
          radius >>= 1;
        }
        
        RenderState min = (RenderState)candidates.firstElement();
      
        if (min.getLabel2() != null)
        {
          String newTitle = min.getLabel2();
          
          // The title is the label up to its first backslash, so A\B gives A.
          int idx = newTitle.indexOf('\\');
          if (idx != -1)
            newTitle = newTitle.substring(0, idx);
         
          m.setTitle(newTitle);
          lastLabel = newTitle;
        }
      }
    }
  }

  private static boolean intersectsSegment(int[] geom, Codec symbolizer,
      ZoomTables projector, int[] mbr, int[] mbrG,
      int[] isectMbr, int tolerance, int h2, int w2)
  {
    // geom holds x,y pairs, so fewer than four values means there is no segment.
    if ((geom == null) || (geom.length < 4)) return false;

    // Indexes 0 and 2 hold min and max y, and 1 and 3 hold min and max x. The caller's arrays are
    // overwritten on each call.
    mbr[0] = mbr[1] = -tolerance;
    mbr[3] = mbr[2] = +tolerance;

    int lx1 = geom[0]+0;
    int ly1 = geom[0+1];
    for (int i0=0; i0<geom.length-2; i0+=2)
    {
      int lx0 = lx1;
      int ly0 = ly1;
      lx1 = geom[i0 + 0 + 2];
      ly1 = geom[i0 + 1 + 2];
      int x1 = lx0 - w2;
      int y1 = ly0 - h2;
      int x2 = lx1 - w2;
      int y2 = ly1 - h2;
      mbrG[0] = Math.min(y1,y2);
      mbrG[2] = Math.max(y1,y2);
      mbrG[1] = Math.min(x1,x2);
      mbrG[3] = Math.max(x1,x2);
      
      // The comparisons are strict, so boxes that only touch at an edge do not count.
      if ((mbr[0] < mbrG[2]) && (mbr[2] > mbrG[0]) && (mbr[1] < mbrG[3]) && (mbr[3] > mbrG[1]))
      {
        // if the label's MBR intersects, see if the line passes though the label

        // intersect MBRs
        isectMbr[0] = mbrG[0] > mbr[0] ? mbrG[0] : mbr[0];
        isectMbr[2] = mbrG[2] < mbr[2] ? mbrG[2] : mbr[2];
        isectMbr[1] = mbrG[1] > mbr[1] ? mbrG[1] : mbr[1];
        isectMbr[3] = mbrG[3] < mbr[3] ? mbrG[3] : mbr[3];

        long t1 = projector.packRange(y1, x1, y2, x2,
                                            isectMbr[0], isectMbr[3]);
        
        // A hit is reported unless packRange gives same-signed values at both ends of each
        // diagonal of the overlap box; a zero product counts as a hit.
        if (t1 * projector.packRange(y1, x1, y2, x2,
                                           isectMbr[2], isectMbr[1]) > 0)
        {
          long t2 = projector.packRange(y1, x1, y2, x2,
                                              isectMbr[0], isectMbr[1]);
          if (t2 * projector.packRange(y1, x1, y2, x2,
                                             isectMbr[2], isectMbr[3]) > 0)
            continue;
        }

        return true;
      }
    }
    
    return false;
  }
}
