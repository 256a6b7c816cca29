package unnamed;

import java.util.Vector;

/**
 * Clips polygons and polylines against a convex clip polygon, and
 * collects the tiles covered by the current view.
 */
public class PolygonClipper implements Clipper {
  
  /**
   * Counters of rejected, accepted and clipped calls. They are static, so all instances share
   * them, and they are bumped outside the lock.
   */
  public static int acceptCount = 0;
  public static int rejectCount = 0;
  public static int clipCount = 0;
  
  /** The mesh built from the tile spans of the current view. */
  private DataSource mesh;
  
  /** Thread lock. */
  private Object lock = new Object();
  
  /** Top edge of the view; 0 while it is not known. */
  private int level = 0;
  
  /** The four corner vertices of the view. */
  private int[][] vertices = new int[4][2];
  
  /** Tile spans of the view, each as { row, first column, last column }. */
  private Vector spans = new Vector();
  
  private Codec coder;
  
  private ZoomTables math;
  
  /** Work buffers of encoded points. */
  public short[] bufferA, bufferB;
  
  /** Work buffers of x, y coordinate pairs. */
  public int[] coordsA, coordsB;

  /**
   * Initializes the polygon clipper.
   */
  public PolygonClipper(Codec coder, ZoomTables math, MapEngineFactory factory) {
    this.coder = coder;
    this.math = math;
    // Every slot is filled from decodeShort((byte)12). growShortBuffers fills new slots the same
    // way, so no slot is ever left at its default value.
    bufferA = new short[200];
    for(int i = 0; i < bufferA.length; i++)
      bufferA[i] = coder.decodeShort((byte)12);
    bufferB = new short[200];
    for(int i = 0; i < bufferB.length; i++)
      bufferB[i] = coder.decodeShort((byte)12);
    // 200 ints hold 100 x, y pairs. clipInts grows both buffers when a polygon needs more.
    coordsA = new int[200];
    coordsB = new int[200];
  }
  
  /**
   * Collects the tiles crossed by the edges of a closed polygon and
   * builds a mesh from them.
   * 
   * @param vertices the vertices of the polygon
   * @param scale the scale passed on to the tile lookup
   * @param spans the span vector to fill
   */
  private DataSource buildMesh(int[][] vertices, int scale, Vector spans, 
      boolean deltas, boolean repeatLon, boolean useFloat) {
    // Edge i runs from vertex i to vertex i + 1, and the last edge wraps to vertex 0, so the
    // outline is always closed. The spans vector is not cleared here; prepare clears it.
    for(int i = 0; i < vertices.length; i++) {
      int x1 = vertices[i][0], y1 = vertices[i][1];
      int x2, y2;
      if (i == vertices.length - 1) {
        x2 = vertices[0][0];
        y2 = vertices[0][1];
      } else {
        x2 = vertices[i + 1][0];
        y2 = vertices[i + 1][1];
      }
      subdivide(x1, y1, x2, y2, scale, spans, 0, deltas, repeatLon, 
          useFloat);
    }
    return new MeshData(spans, math, deltas, repeatLon, scale, useFloat);
  }
  
  /**
   * Enlarges both short coordinate buffers to a given new size.
   * 
   * @param newSize the new size
   */
  private void growShortBuffers(int newSize) {
    // newSize must be at least the current length, or arraycopy throws. Points already encoded are
    // kept, so a grow between passes loses nothing.
    short[] temp = new short[newSize];
    System.arraycopy(bufferA, 0, temp, 0, bufferA.length);
    for(int i = bufferA.length; i < temp.length; i++)
      temp[i] = coder.decodeShort((byte)12);
    bufferA = temp;
    temp = new short[newSize];
    System.arraycopy(bufferB, 0, temp, 0, bufferB.length);
    for(int i = bufferB.length; i < temp.length; i++)
      temp[i] = coder.decodeShort((byte)12);
    bufferB = temp;
  }
  
  /** 
   * Recursively splits a line segment and puts the tiles it 
   * crosses in a span vector.
   * 
   * @param x1 the starting x coordinate
   * @param y1 the starting y coordinate
   * @param x2 the ending x coordinate
   * @param y2 the ending y coordinate
   * @param scale the scale passed on to the tile lookup
   * @param spans the span vector to insert into
   * @param depth the recursion depth
   */
  private void subdivide(int x1, int y1, int x2, int y2, int scale, 
      Vector spans, int depth, boolean deltas, boolean repeatLon, 
      boolean useFloat) {
    int col1 = 0, row1 = 0, col2 = 0, row2 = 0; 
    int tileSize = math.getSizeOrFlag(scale, useFloat);
    if (!repeatLon) {
      col1 = x1 / tileSize;
      row1 = y1 / tileSize;
      col2 = x2 / tileSize;
      row2 = y2 / tileSize;
    } else {
      col1 = TileGrid.indexOf(x1, scale);
      row1 = TileGrid.indexOf(y1, scale);
      col2 = TileGrid.indexOf(x2, scale);
      row2 = TileGrid.indexOf(y2, scale);
    }
    // Without repeatLon a tile index is the coordinate over math's tile size; with it TileGrid wraps it.
    if (row1 == row2 && col1 == col2) {
      // If the line segment is entirely in one tile, put it in
      // the span.
      addSpan(row1, col1, spans);
    } else if (depth > 5) {
      // Recursion limit reached: record the tiles of both endpoints.
      addSpan(row1, col1, spans);
      addSpan(row2, col2, spans);
    } else {
      // Otherwise split the segment in halves and recurse.
      int x12 = (x1 + x2) >> 1, y12 = (y1 + y2) >> 1;
      int x12b = (x1 + x2 + 1) >> 1, y12b = (y1 + y2 + 1) >> 1;
      // Each branch ends the first half on the midpoint nearer the start. For x1 = 8, x2 = 3 the
      // halves are 8..6 and 5..3. Equal coordinates take the "else" side, where both midpoints are
      // equal anyway.
      if (x2 > x1) {
        if (y2 > y1) {
          // top-left to bottom-right
          subdivide(x1, y1, x12, y12, scale, spans, depth + 1, deltas, repeatLon, useFloat);
          subdivide(x12b, y12b, x2, y2, scale, spans, depth + 1, deltas, repeatLon, useFloat);
        } else {
          // bottom-left to top-right
          subdivide(x1, y1, x12, y12b, scale, spans, depth + 1, deltas, repeatLon, useFloat);
          subdivide(x12b, y12, x2, y2, scale, spans, depth + 1, deltas, repeatLon, useFloat);
        }
      } else {
        if (y2 > y1) {
          // top-right to bottom-left
          subdivide(x1, y1, x12b, y12, scale, spans, depth + 1, deltas, repeatLon, useFloat);
          subdivide(x12, y12b, x2, y2, scale, spans, depth + 1, deltas, repeatLon, useFloat);
        } else {
          // bottom-right to top-left
          subdivide(x1, y1, x12b, y12b, scale, spans, depth + 1, deltas, repeatLon, useFloat);
          subdivide(x12, y12, x2, y2, scale, spans, depth + 1, deltas, repeatLon, useFloat);
        }
      }
    }
  }
  
  /**
   * Inserts a tile into the span vector, which is kept sorted by row, 
   * and widens the row's span as necessary.
   * 
   * @param row the tile row
   * @param col the tile column
   * @param spans the span vector
   */
  private void addSpan(int row, int col, Vector spans) {
    // Spans stay sorted by ascending row, with at most one entry per row. A new row is inserted
    // before the first larger row, so the order holds without re-sorting.
    int k = 0;
    while(k < spans.size()) {
      int[] span = (int[])spans.elementAt(k);
      if (span[0] == row) {
        if (col < span[1])
          span[1] = col;
        if (col > span[2])
          span[2] = col;
        break;
      } else if (span[0] > row) {
        spans.insertElementAt(new int[] { row, col, col }, k);
        break;
      }
      k++;
    }
    // k reaches size only if the scan found neither the row nor a larger one. After an update or
    // insert, k is below size.
    if (k == spans.size())
      spans.addElement(new int[] { row, col, col });
  }
  
  /**
   * Rotates, scales and offsets the given vertices in place.
   * 
   * @param coords the vertex array
   * @param hDiff horizontal offset
   * @param vDiff vertical offset
   */
  private void transformVertices(int[][] coords, int v11, int v12, 
      int v21, int hDiff, int vDiff) {
    // Both new values are computed from the original x and y before coords[i] is overwritten.
    // Writing x back first would skew the y result.
    for(int i = 0; i < coords.length; i++) {
      int y = coords[i][1] * v11 - coords[i][0] * v12;
      int x = coords[i][1] * v12 + coords[i][0] * v11;
      x = math.getScaleForMeters((long)x);
      // Integer division truncates toward zero. A zero v21 throws ArithmeticException.
      y = y / v21;
      coords[i][1] = y + vDiff;
      coords[i][0] = x + hDiff;
    }
  }
  
  /**
   * Clips a closed polygon of encoded points against a convex clip 
   * polygon.
   * 
   * @param coords the encoded points of the polygon
   * @param vertices the vertices of the clip polygon
   * @param vertexCross the points used to test the polygon against 
   *                    the clip polygon
   * @param decoder the data type of the returned points
   * @param state state to write the result into, if any
   * @return null if the polygon lies outside, an empty array if the 
   * result was written to the state, else the clipped, closed polygon
   */
  private short[] clipShorts(short[] coords, int[][] vertices, int[][] 
      vertexCross, byte decoder, RenderState state) {
    // The fast paths decide on vertexCross, not on coords. A full accept copies the points without
    // testing them.
    short[] clipped = null;
    int relation = polygonRelation(vertices, vertexCross);
    if (relation == -1) {
      rejectCount++;
      return null;
    } else if (relation == 1) {
      acceptCount++;
      if (state == null) {
        // One extra slot repeats point 0, so the result is closed: n points give n + 1.
        clipped = new short[coords.length + 1];
        int k = 0;
        for(int i = 0; i < coords.length; i++) {
          clipped[k] = coder.decodeShort(decoder);
          coder.encodeShorts(coords[i], clipped[k]);
          k++;
        }
        clipped[k] = coder.decodeShort(decoder);
        coder.encodeShorts(coords[0], clipped[k]);
        k++;
      } else {
        short[] parts = state.getRawStrips();
        // The state buffer is only replaced when too short, so it may hold more slots than
        // setCount3 reports. New slots come from decodeShort((byte)29).
        if (parts.length < coords.length + 1) {
          short[] temp = new short[coords.length + 1];
          System.arraycopy(parts, 0, temp, 0, parts.length);
          for(int i = parts.length; i < temp.length; i++)
            temp[i] = coder.decodeShort((byte)29);
          state.setStrips(temp);
          parts = temp;
        }
        int k = 0;
        for(int i = 0; i < coords.length; i++) {
          coder.encodeShorts(coords[i], parts[k]);
          k++;
        }
        coder.encodeShorts(coords[0], parts[k]);
        k++;
        // The count includes the closing point.
        state.setCount3(coords.length + 1);
        return new short[0];
      }
    } else {
      clipCount++;
      int i = 0, count = 0;
      int n = coords.length;
      synchronized(lock) {
        // This leaves room on the first pass for two output points per input edge plus the closing
        // point: 2n + 1 fits in (n + 1) * 2.
        if (bufferA.length < (n + 1) * 2)
          growShortBuffers((n + 1) * 2);
        for(i = 0; i < n; i++)
          coder.encodeShorts(coords[i], bufferA[i]);
        i = 0;
        // Clip against one edge of the clip polygon at a time.
        while(i < vertices.length) {
          int x1 = vertices[i][0], y1 = vertices[i][1];
          int x2, y2;
          if (i == vertices.length - 1) {
            x2 = vertices[0][0];
            y2 = vertices[0][1];
          } else {
            x2 = vertices[i + 1][0];
            y2 = vertices[i + 1][1]; 
          }
          // The loop visits point 0 again at k == n to test the closing edge. Point 0 itself is
          // emitted there, last, not at k == 0.
          int npoints = n + 1;
          count = 0;
          int k = 0;
          // At k == 0 the loop only seeds prev, pointX and pointY; nothing is emitted.
          long prev = 0;
          int pointX = 0, pointY = 0;

          while (k < npoints) {
            short point;
            if (k == n)
              point = bufferA[0];
            else
              point = bufferA[k];
            int x = coder.decodeInt(point, (byte)0);
            int y = coder.decodeInt(point, (byte)1);
            // This is the sign of the cross product with the clip edge. cur >= 0 is the kept side,
            // matching polygonRelation. A point exactly on the edge (cur == 0) is kept and never
            // counts as a crossing.
            long cur = (long)(y2 - y1) * (x - x1) - (long)(x2 - 
                x1) * (y - y1);
            if (k > 0) {
              if ((cur < 0 && prev > 0) || (cur > 0 && prev < 0)) {
                // The segment crosses the edge: add the intersection.
                long diff = cur - prev;
                int crossY = math.getScaleLevel(10 * y + 10 * cur * (pointY - y) / diff, 10);
                int crossX = math.getScaleLevel(10 * cur * (pointX - x) / diff + x * 10, 10);
                coder.encodeTriple(crossX, crossY, bufferB[count]);
                count++;
              }
              // The intersection is emitted before the current point, which keeps the winding
              // order.
              if (cur >= 0) {
                coder.encodeShorts(point, bufferB[count]); 
                count++;
              }
            }
            k++;
            pointX = x;
            prev = cur;
            pointY = y;
          }
          // Each pass reads from bufferA and writes to bufferB. After the swap, the next edge
          // clips the previous result, and the final result ends in bufferA.
          short[] temp = bufferA;
          bufferA = bufferB;
          bufferB = temp;
          i++;
          n = count;
        }
        // count == 0 means everything was clipped away. No closing point is added, and with a null
        // state a zero-length array is returned, not null.
        if (count > 0) {
          coder.encodeShorts(bufferA[0], bufferA[count]);
          count++;
        }
        if (state == null) {
          clipped = new short[count];
          for(i = 0; i < count; i++) {
            clipped[i] = coder.decodeShort(decoder);
            coder.encodeShorts(bufferA[i], clipped[i]);
          }
        } else {
          short[] parts = state.getRawStrips();
          if (parts.length < count) {
            short[] temp = new short[count];
            System.arraycopy(parts, 0, temp, 0, parts.length);
            for(i = parts.length; i < temp.length; i++)
              temp[i] = coder.decodeShort((byte)29);
            state.setStrips(temp);
            parts = temp;
          }
          for(i = 0; i < count; i++)
            coder.encodeShorts(bufferA[i], parts[i]);
          state.setCount3(count);
          return new short[0];
        }
      }
    }
    return clipped;
  }
  
  /**
   * Enlarges both integer coordinate buffers to a given new size.
   * 
   * @param newSize the new size
   */
  private void growIntBuffers(int newSize) {
    int[] buf = new int[newSize];
    System.arraycopy(coordsA, 0, buf, 0, coordsA.length);
    coordsA = buf;
    buf = new int[newSize];
    System.arraycopy(coordsB, 0, buf, 0, coordsB.length);
    coordsB = buf;
  }
  
  /**
   * Returns the outcode of a point against a rectangle: 8 left, 
   * 4 right, 2 above, 1 below.
   */
  @Override
  public int clipCode(int x, int y, int minX, int minY, int 
      maxX, int maxY) {
    // Bits combine for corners: left and above gives 8 | 2 = 10. Points on the rectangle's border
    // get 0.
    return ((x < minX ? 8 : 0) | (x > maxX ? 4 : 0) | 
        (y < minY ? 2 : 0) | (y > maxY ? 1 : 0));
  }

  /**
   * Tests points against a convex polygon.
   * 
   * @return 1 if all points lie inside, -1 if none lies inside and all 
   * lie beyond one edge, else 0 (also if coords is null)
   */
  public int polygonRelation(int[][] vertices, int[][] coords) {
    // Inside means the cross product is >= 0 for every edge. The clip polygon must be convex and
    // wound so its interior lies on that side. Points on an edge count as inside.
    int i = 0;
    boolean allInside = true, allOutside = true;
    if (coords != null) {
      while (i < coords.length) {
        int x = coords[i][0], y = coords[i][1];
        int j = 0;
        boolean inside = true;
        while (j < vertices.length) {
          int x0 = vertices[j][0];
          int y0 = vertices[j][1];
          int x1, y1;
          if (j == vertices.length - 1) {
            x1 = vertices[0][0];
            y1 = vertices[0][1];
          } else {
            x1 = vertices[j + 1][0];
            y1 = vertices[j + 1][1];
          }
          // The products are widened to long so large coordinate differences do not overflow int.
          if ((long)(y1 - y0) * (x - x0) - (long)(y - y0) * (x1 - x0) < 
              0) {
            inside = false;
            break;
          }
          j++;
        }
        if (inside)
          allOutside = false;
        else
          allInside = false;
        // Once both inside and outside points are seen, the answer is 0, so the scan stops.
        if (!allInside && !allOutside)
          break;
        i++;
      }
      // Each point lies outside some edge, but maybe not the same one. The polygon is rejected
      // only if one edge has every point strictly beyond it. Otherwise it may still cross a
      // corner, so 0 sends it to full clipping. An empty coords array ends up here and returns -1.
      if (allOutside) {
        i = 0;
        boolean outCorner = true;
        while (i < vertices.length) {
          int x0 = vertices[i][0];
          int y0 = vertices[i][1];
          int x1, y1;
          if (i == vertices.length - 1) {
            x1 = vertices[0][0];
            y1 = vertices[0][1];
          } else {
            x1 = vertices[i + 1][0];
            y1 = vertices[i + 1][1];
          }
          int j = 0;
          outCorner = true;
          while (j < coords.length) {
            if ((long)(y1 - y0) * (coords[j][0] - x0) - (long)(coords[j][1] - 
                y0) * (x1 - x0) >= 0) {
              outCorner = false;
              break;
            }
            j++;
          }
          if (outCorner)
            break;
          i++;
        }
        if (outCorner)
          return -1;
      }
      if (allInside)
        return 1;
    }
    return 0;
  }

  @Override
  public void prepare(SampleSource arr, BufferOps res, int scale, boolean deltas, 
      boolean repeatLon, int[][] vertices, boolean useFloat) {
    // Spans and the mesh are rebuilt on every call.
    spans.removeAllElements();
    if (deltas) {
      if (repeatLon) {
        // This branch never uses a scale below 2.
        if (scale < 2)
          scale = 2;
        this.vertices = new int[4][2];
        if (vertices == null) {
          // A zero level falls back to Config.gridColumns and keeps that value for later calls.
          if (level == 0)
            level = Config.gridColumns;
          vertices = new int[][] { 
            new int[] { 0, level },
            new int[] { arr.getCount(), level },
            new int[] { arr.getCount(), arr.getTotal() },
            new int[] { 0, arr.getTotal() } };
        }
        // The caller's arrays are stored by reference, not copied, so getBounds exposes them
        // after readArray has run.
        for(int i = 0; i < vertices.length; i++) {
          arr.readArray(vertices[i], deltas);
          this.vertices[i] = vertices[i];
        }
        
        long time = System.currentTimeMillis();
        this.mesh = buildMesh(this.vertices, scale, spans, deltas, repeatLon, useFloat);
        time = System.currentTimeMillis() - time;
      } else {
        int size = arr.getOffset();
        int k = arr.getLength();
        int ranges = arr.getMin();
        int flags = arr.getStep();
        int max = arr.getMax();
        int scaledZoom1 = arr.checkLimit(arr.getIndex() - size);
        int totalZoom1 = arr.setStep(arr.getIndex() - size);
        int zoom2 = size + arr.getIndex();
        // zoom2 is capped at 89.
        if (zoom2 > 89)
          zoom2 = 89;
        int scaledZoom2 = arr.checkLimit(zoom2);
        int totalZoom2 = arr.setStep(zoom2);
        int scaledZoom3 = arr.checkLimit(k);
        int totalZoom3 = arr.setStep(k);
        int limit = arr.getPosition();
        int limitStep = (arr.getMode() + 1) * limit / arr.getFlags();
        int farDistance = scaledZoom2 * limit / totalZoom2;
        int nearDistance = scaledZoom1 * limit / totalZoom1;
        int nearWidth = res.combine(nearDistance, limit);
        int factor2 = limitStep - nearDistance + 1;
        int factor4 = nearWidth * scaledZoom3 / totalZoom3 + 1;
        int factor3 = farDistance - limitStep + 1;
        int hd = arr.getMode() * limit / arr.getFlags() * arr.getStep();
        int cutoff = math.getScaleForMeters((long)hd);
        int vd = arr.getMode() * limit / arr.getFlags() * arr.getMin() / arr.getMax();
        int hDiff = arr.getRate() - cutoff;
        int vDiff = arr.getDepth() - vd;
        int farWidth = res.combine(farDistance, limit) * scaledZoom3 / totalZoom3 + 1;
        // Keep the far side at most twice as deep as the near side.
        if (factor3 > factor2 * 2) {
          factor3 = factor2 * 2;
          // farDistance is recomputed from the clamped depth so the far width below matches it.
          // Example: factor2 = 10 and factor3 = 35 give factor3 = 20 and farDistance = limitStep +
          // 20.
          farDistance = limitStep + factor3;
        }
        int factor5 = scaledZoom3 * res.combine(farDistance, limit) / totalZoom3 + 1;
        // This builds a trapezoid before the transform: far edge at y = -factor3 with half-width
        // factor5, near edge at y = factor2 with half-width factor4. The corner order keeps the
        // winding consistent for the clip tests.
        this.vertices[0][0] = factor5;
        this.vertices[0][1] = -factor3;
        this.vertices[1][0] = -factor5;
        this.vertices[1][1] = -factor3;
        this.vertices[2][0] = -factor4;
        this.vertices[2][1] = factor2;
        this.vertices[3][0] = factor4;
        this.vertices[3][1] = factor2;
        transformVertices(this.vertices, ranges, flags, max, hDiff, 
            vDiff);
        short coord = coder.decodeShort((byte)7);
        coder.encodeTriple(this.vertices[0][0], 
            this.vertices[0][1], coord);
        arr.readShortFlag(coord, 0, deltas);
        // level is set from component 1 of vertex 0 after readShortFlag, and before the mesh is
        // built.
        this.level = coder.decodeInt(coord, (byte)1);
        coder.encodePair(coord, (byte)7);
        this.mesh = buildMesh(this.vertices, scale, 
            spans, deltas, repeatLon, useFloat);
      }
    } else {
      // level is reset to 0 so a later repeatLon call falls back to Config.gridColumns.
      level = 0;
      this.vertices = new int[4][2];
      if (arr.getLimit() != 0) {
        // When getLimit() is non-zero, the given vertices are ignored and the view is widened by a
        // quarter on each side. Example: count 400, total 200 gives corners -100, -50 to 500, 250.
        int dx = arr.getCount() / 4;
        int dy = arr.getTotal() / 4;
        vertices = new int[][] { 
          new int[] { -dx, -dy },
          new int[] { arr.getCount() + dx, -dy },
          new int[] { arr.getCount() + dx, arr.getTotal() + dy },
          new int[] { -dx, dy + arr.getTotal() } };
      } else {
        if (vertices == null) {
          vertices = new int[][] { 
            new int[] { 0, 0 },
            new int[] { arr.getCount(), 0 },
            new int[] { arr.getCount(), arr.getTotal() },
            new int[] { 0, arr.getTotal() } };
        }
      }
      for(int i = 0; i < vertices.length; i++) {
        arr.readArray(vertices[i], deltas);
        this.vertices[i] = vertices[i];
      }
      this.mesh = buildMesh(this.vertices, scale, spans, deltas, repeatLon, useFloat);
    }
  }
  
  @Override
  public int[] clipInts(int[] coords, int[][] vertices, int[][] vertexCross, RenderState state) {
    // coords holds interleaved x, y pairs, so n = length >> 1 points.
    if (coords == null || coords.length == 0)
      return null;
    int relation = polygonRelation(vertices, vertexCross);
    int[] clipped = null;
    if (relation == -1) {
      rejectCount++;
      return null;
    } else if (relation == 1) {
      acceptCount++;
      if (state == null) {
        clipped = new int[coords.length + 2];
        System.arraycopy(coords, 0, clipped, 0, coords.length);
        clipped[coords.length] = coords[0];
        clipped[coords.length + 1] = coords[1];
      } else {
        clipped = state.getIndices();
        if (clipped.length < coords.length + 2) {
          clipped = new int[coords.length + 2];
          state.setIndices(clipped);
        }
        System.arraycopy(coords, 0, clipped, 0, coords.length);
        clipped[coords.length] = coords[0];
        clipped[coords.length + 1] = coords[1];
        // The point count includes the repeated first pair. The indices array may be longer than
        // that.
        state.setCount3((coords.length >> 1) + 1);
      }
    } else {
      clipCount++;
      int n = coords.length >> 1;
      synchronized(lock) {
        // (n + 1) << 2 ints hold 2n + 2 points, enough for the first pass's 2n points plus the
        // closing pair.
        if (coordsA.length < (n + 1) << 2)
          growIntBuffers((n + 1) << 2);
        int i = 0, k = 0;
        while(k < n) {
          coordsA[i] = coords[i];
          coordsA[i + 1] = coords[i + 1];
          i += 2;
          k++;
        }
        int count = 0;
        i = 0;
        // Clip against one edge of the clip polygon at a time.
        while(i < vertices.length) {
          int x1 = vertices[i][0], y1 = vertices[i][1];
          int x2, y2;
          if (i == vertices.length - 1) {
            x2 = vertices[0][0];
            y2 = vertices[0][1];
          } else {
            x2 = vertices[i + 1][0];
            y2 = vertices[i + 1][1]; 
          }
          int np = n + 1;
          count = 0;
          k = 0;
          long prev = 0;
          int pointX = 0, pointY = 0;
          while(k < np) {
            // When k == n, the index wraps to point 0 to close the last edge.
            int z2 = (k == n ? 0 : k) << 1;
            int x = coordsA[z2];
            int y = coordsA[z2 + 1];
            long cur = (long)(y2 - y1) * (x - x1) - (long)(x2 - 
                x1) * (y - y1);
            if (k > 0) {
              if ((cur < 0 && prev > 0) || (cur > 0 && prev < 0)) {
                // The segment crosses the edge: add the intersection.
                long diff = cur - prev;
                int crossY = math.getScaleLevel(10 * y + 10 * cur * (pointY - y) / diff, 10);
                int crossX = math.getScaleLevel(10 * cur * (pointX - x) / diff + x * 10, 10);
                int out = count << 1;
                coordsB[out] = crossX;
                coordsB[out + 1] = crossY;
                count++;
              }
              if (cur >= 0) {
                int out = count << 1;
                coordsB[out] = coordsA[z2];
                coordsB[out + 1] = coordsA[z2 + 1];
                count++;
              }
            }
            k++;
            pointX = x;
            prev = cur;
            pointY = y;
          }
          int[] temp = coordsA;
          coordsA = coordsB;
          coordsB = temp;
          i++;
          n = count;
        }
        if (count > 0) {
          int out = count << 1;
          coordsA[out] = coordsA[0];
          coordsA[out + 1] = coordsA[1];
          count++;
        }
        if (state == null) {
          clipped = new int[count << 1];
          i = 0;
          k = 0;
          while(k < count) {
            clipped[i] = coordsA[i];
            clipped[i + 1] = coordsA[i + 1];
            i += 2;
            k++;
          }
        } else {
          clipped = state.getIndices();
          if (clipped.length < count * 2) {
            clipped = new int[count * 2];
            state.setIndices(clipped);
          }
          i = 0;
          k = 0;
          while(k < count) {
            clipped[i] = coordsA[i];
            clipped[i + 1] = coordsA[i + 1];
            i += 2;
            k++;
          }
          state.setCount3(count);
        }
      }
    }
    return clipped;
  }
  
  @Override
  public short[] clipShorts(short[] coords, int[][] vertices, int[][] 
      vertexCross, int n, byte decoder, boolean polygon, RenderState state) {
    short[] clipped = null;
    // n == 0 returns null, as does a null coords array.
    if (coords == null || n == 0)
      return null;
    // Polygons are handed off whole. clipShorts uses coords.length and ignores n.
    if (polygon)
      return clipShorts(coords, vertices, vertexCross, decoder, state);
    int relation = polygonRelation(vertices, vertexCross);
    // A partial overlap is treated like a full accept for polylines.
    if (relation == 0)
      relation = 1;
    // Extend the length by 1 to complete the polygon with the first point.
    int np = polygon ? n + 1 : n;
    if (relation == -1) {
      rejectCount++;
      return null;
    } else if (relation == 1) {
      // Nothing is written to state here, and the empty array signals acceptance.
      return new short[0];
    } else {
      clipCount++;
      synchronized(lock) {
        try {
          if (bufferA.length < n * 2)
            growShortBuffers(n * 2);
          for(int i = 0; i < n; i++)
            coder.encodeShorts(coords[i], bufferA[i]);
          int count = 0;
          int i = 0;
          // Clip against one edge of the clip polygon at a time.
          while(i < vertices.length) {
            int x1 = vertices[i][0], y1 = vertices[i][1];
            int x2, y2;
            if (i == vertices.length - 1) {
              x2 = vertices[0][0];
              y2 = vertices[0][1];
            } else {
              x2 = vertices[i + 1][0];
              y2 = vertices[i + 1][1]; 
            }
            count = 0;
            int k = 0;
            long prev = 0;
            int pointX = 0, pointY = 0;
            while (k < np) {
              short point;
              if (k == n)
                point = bufferA[0];
              else
                point = bufferA[k];
              int x = coder.decodeInt(point, (byte)0);
              int y = coder.decodeInt(point, (byte)1);
              long cur = (long)(y2 - y1) * (x - x1) - (long)(x2 - 
                  x1) * (y - y1);
              if (k > 0) {
                if ((cur < 0 && prev > 0) || (cur > 0 && prev < 0)) {
                  // The segment crosses the edge: add the intersection.
                  long diff = cur - prev;
                  int crossY = math.getScaleLevel(10 * y + 10 * cur * (pointY - y) / diff, 10);
                  int crossX = math.getScaleLevel(10 * cur * (pointX - x) / diff + x * 10, 10);
                  coder.encodeTriple(crossX, crossY, bufferB[count]);
                  count++;
                }
                if (cur >= 0) {
                  coder.encodeShorts(point, bufferB[count]); 
                  count++;
                }
              }
              k++;
              pointX = x;
              prev = cur;
              pointY = y;
            }
            short[] temp = bufferA;
            bufferA = bufferB;
            bufferB = temp;
            i++;
            n = count;
          }
          if (polygon && count > 0) {
            coder.encodeShorts(bufferA[0], bufferA[count]);
            count++;
          }
          clipped = new short[count];
          for(int k = 0; k < count; k++) {
            clipped[k] = coder.decodeShort(decoder);
            coder.encodeShorts(bufferA[k], clipped[k]);
          }
        } catch (Throwable t) {
          clipped = null;
        }
      }
    }
    return clipped;
  }
  
  @Override
  public int[][] getBounds() {
    // This returns the internal array itself, not a copy.
    return vertices;
  }
  
  @Override
  public DataSource getMesh() {
    return mesh;
  }
  
  @Override
  public int getLevel() {
    return level;
  }

  @Override
  public void reset() {
    // Taking the lock keeps a reset from running during a clip. Every slot is passed back with 12,
    // the value used when it was filled.
    synchronized(lock) {
      for(int i = 0; i < bufferA.length; i++)
        coder.encodePair(bufferA[i], (byte)12);
      for(int i = 0; i < bufferB.length; i++)
        coder.encodePair(bufferB[i], (byte)12);
    }
  }
  
}
