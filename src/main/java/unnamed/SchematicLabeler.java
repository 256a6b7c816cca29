/*
 * Keeps static, one-round-at-a-time state for placing text labels on a board. initialize sets the
 * board size and the name filters, and clears the CollisionGrid. collectCandidate and
 * addExistingLabel then fill the candidate and existing-label lists. placeLabels runs one of two
 * passes. Each pass groups candidates by flag value, skips names that already exist, and places
 * labels at free segment midpoints or along clipped wire paths, marking the CollisionGrid as it
 * goes. The full passes end by calling reset, which clears the lists and deactivates the class, so
 * initialize has to run again before the next round.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class SchematicLabeler {

   /**
    * Lowercased label of the config path; collectCandidate drops any candidate whose name starts
    * or ends with it.
    */
   private static String primaryName;
   private static String secondaryName;
   /**
    * Lowercased config name. Matching candidates go to priorityCandidates when priorityEnabled,
    * and placeLabelsFallback removes this name from its duplicate table.
    */
   private static String preferredName;
   /**
    * RenderState tiles waiting for a label. findLabelCandidate removes tiles as it groups them, so
    * this list shrinks during a pass, and pass loops stop once it is empty.
    */
   private static Vector candidates;
   private static Vector priorityCandidates;
   /**
    * PreferenceStore entries whose names block duplicates and whose paths findOverlapIndex tests
    * candidates against.
    */
   private static Vector existingLabels;
   private static int boardWidth;
   private static int boardHeight;
   /**
    * Taken from config.isAnimated. Besides routing preferred names, it gates markRegionUsed and is
    * passed to readShortFlag.
    */
   private static boolean priorityEnabled;
   /**
    * Cap on loop iterations in one pass, counted across all flag groups, including iterations that
    * skip a group.
    */
   public static int maxAttempts = 12;
   public static int maxPlacements = 5;
   public static PathTextLayout labelPlacer = new PathTextLayout();
   private static boolean active = false;
   /**
    * Used as the top margin in tryPlaceLabel: a label's y must exceed labelSize + 5.
    */
   private static int labelSize = 9;

   public static void initialize(GameConfig config, int width, int height) {
      boardWidth = width;
      boardHeight = height;
      labelSize = config.getMaxMana();
      // reset runs before active is set, because reset clears active and all names. A config with
      // a null label then leaves that filter null instead of keeping the previous round's value.
      reset();
      active = true;
      priorityEnabled = config.isAnimated();
      PreferenceStore path = config.getPath();
      if(path != null) {
         if(path.getLabel() != null) {
            primaryName = path.getLabel().toLowerCase();
         }

         if(path.getTitle() != null) {
            secondaryName = path.getTitle().toLowerCase();
         }
      }

      if(config.getName() != null) {
         preferredName = config.getName().toLowerCase();
      }

      candidates = new Vector();
      existingLabels = new Vector();
      priorityCandidates = new Vector();
      CollisionGrid.getInstance().resize(boardWidth, boardHeight);
   }

   /**
    * Does nothing until initialize runs, and state must be a RenderState. Skips empty labels,
    * flag values 11 and 15, and names that start or end with primaryName or secondaryName. Names
    * matching preferredName go to the priority list only when priorityEnabled.
    */
   public static void collectCandidate(RenderState state) {
      if(active) {
         RenderState tile = state;
         if(tile.label != null && tile.label.length() != 0 && tile.getFlags() != 11 && tile.getFlags() != 15) {
            String name = tile.label.toLowerCase();
            // A null filter accepts every name. With primaryName "main", both "main st" and "old
            // main" are rejected.
            if((primaryName == null || !name.startsWith(primaryName) && !name.endsWith(primaryName)) && (secondaryName == null || !name.startsWith(secondaryName) && !name.endsWith(secondaryName))) {
               if(priorityEnabled && preferredName != null && preferredName.length() > 0 && (name.startsWith(preferredName) || name.endsWith(preferredName))) {
                  priorityCandidates.addElement(tile);
               } else {
                  candidates.addElement(tile);
               }

            }
         }
      }
   }

   /**
    * Only works while active. Entries must be PreferenceStore, because buildNameTable and
    * findOverlapIndex cast them.
    */
   public static void addExistingLabel(PreferenceStore label) {
      if(active) {
         existingLabels.addElement(label);
      }
   }

   public static void markRegionUsed(VectorSource source) {
      if(active && priorityEnabled) {
         // The source gives corner values, turned into width and height by subtraction. For
         // example, second 10 and fourth 50 give a region at x 10 with width 40.
         CollisionGrid.getInstance().markRegion(source.getSecondValue(), source.getThirdValue(), source.getFourthValue() - source.getSecondValue(), source.getFifthValue() - source.getThirdValue());
      }

   }

   public static Vector placeLabels(SampleSource samples, Codec codec, BufferOps buffer, ZoomTables zoom, Assets assets, boolean priority) {
      return priority?placeLabelsPriority(samples, codec, buffer, zoom, assets):placeLabelsFallback(samples, codec, buffer, zoom, assets);
   }

   /**
    * First tries the whole priority list under the first priority tile's text and flags. If that
    * places a label, it returns that single label at once. Otherwise it works through the ordinary
    * candidates by flag group.
    */
   public static Vector placeLabelsPriority(SampleSource samples, Codec codec, BufferOps buffer, ZoomTables zoom, Assets assets) {
      if(!active) {
         return new Vector();
      } else {
         Vector placed = new Vector();
         if(priorityCandidates.size() > 0) {
            RenderState first = (RenderState)priorityCandidates.firstElement();
            String text = extractLabelText(first);
            if(tryPlaceLabel(priorityCandidates, text, first.getFlags(), placed, samples, codec, buffer, zoom, assets, labelSize, true)) {
               return placed;
            }
         }

         // Keys are lowercased names of existing labels, so candidate text equal to any of them,
         // ignoring case, is skipped.
         Hashtable names = buildNameTable();
         int attempts = 0;
         int placements = 0;

         // Visits flag groups 17, 16, 14 and 13; 15 is skipped, matching collectCandidate, which
         // never collects it.
         for(int flags = 17; flags >= 13; --flags) {
            if(flags != 15) {
               Vector group = new Vector();

               // Each iteration pulls one same-label group out of candidates. A null tile with a
               // non-empty group means that group had no overlap with existing labels. Its tiles
               // are already removed, so continuing makes progress. A null tile with an empty
               // group means this flag is used up.
               while(true) {
                  ++attempts;
                  group.removeAllElements();
                  RenderState tile = findLabelCandidate(candidates, flags, group, existingLabels, codec, buffer, samples);
                  if(tile == null) {
                     if(group.size() != 0) {
                        continue;
                     }
                  } else {
                     String text = extractLabelText(tile);
                     // Duplicate text: the group is dropped, because its tiles have already left
                     // candidates.
                     if(names.containsKey(text.toLowerCase())) {
                        continue;
                     }

                     group.removeElement(tile);
                     // Moves the overlapping tile to the front, so tryPlaceLabel tests its
                     // midpoints first.
                     group.insertElementAt(tile, 0);
                     if(tryPlaceLabel(group, text, flags, placed, samples, codec, buffer, zoom, assets, labelSize, true)) {
                        ++placements;
                     }

                     // Stays on the same flag only while candidates remain and neither limit is
                     // reached. Otherwise it falls through to the check below.
                     if(candidates.size() != 0 && attempts < maxAttempts && placements < maxPlacements) {
                        continue;
                     }
                  }

                  // Reached either with a limit hit, which ends the pass, or when this flag has no
                  // more groups, in which case break moves on to the next flag.
                  if(candidates.size() == 0 || attempts >= maxAttempts || placements >= maxPlacements) {
                     reset();
                     return placed;
                  }
                  break;
               }
            }
         }

         reset();
         return placed;
      }
   }

   /**
    * Differs from the priority pass in three ways: the preferred name is not blocked as a
    * duplicate, maxPlacements is never checked, and non-17 groups are laid along clipped paths by
    * labelPlacer instead of as boxes.
    */
   public static Vector placeLabelsFallback(SampleSource samples, Codec codec, BufferOps buffer, ZoomTables zoom, Assets assets) {
      if(!active) {
         return new Vector();
      } else {
         Hashtable names = buildNameTable();
         if(preferredName != null) {
            names.remove(preferredName);
         }

         Vector placed = new Vector();
         Vector group = new Vector();
         int attempts = 0;
         int placements = 0;

         for(int flags = 17; flags >= 13; --flags) {
            if(flags != 15) {
               while(true) {
                  ++attempts;
                  group.removeAllElements();
                  RenderState tile = findLabelCandidate(candidates, flags, group, existingLabels, codec, buffer, samples);
                  if(tile == null) {
                     if(group.size() != 0) {
                        continue;
                     }
                  } else {
                     String text = extractLabelText(tile);
                     if(names.containsKey(text.toLowerCase())) {
                        continue;
                     }

                     if(tile.getFlags() == 17) {
                        group.removeElement(tile);
                        // The overlapping tile is removed from the group first, so the chain
                        // starts from it and joins the remaining group tiles end to end.
                        Vector points = collectConnectedWires(samples, tile, group, codec);

                        for(int index = 0; index < points.size() - 1; ++index) {
                           int[] from = (int[])points.elementAt(index);
                           int[] to = (int[])points.elementAt(index + 1);
                           // Midpoint via shift, since + binds tighter than >>. From (100,40) to
                           // (120,60) this gives (110,50).
                           int x = from[0] + to[0] >> 1;
                           int y = from[1] + to[1] >> 1;
                           // Keeps point labels 10 px inside each side and 25 px above the bottom
                           // edge. Only the first free midpoint along the chain is used.
                           if(x > 10 && x < boardWidth - 10 && y > 10 && y < boardHeight - 25 && !CollisionGrid.getInstance().isMarked(x, y, 16)) {
                              placed.addElement(createLabel(x, y, text, codec));
                              break;
                           }
                        }
                     } else {
                        group.removeElement(tile);
                        // The joined chain is clipped and split into runs. Each run is offered to
                        // layoutTextOnPath until one returns items, and all of that run's items
                        // are added.
                        Vector runs = splitWireSegments(collectConnectedWires(samples, tile, group, codec));

                        for(int index = 0; index < runs.size(); ++index) {
                           Vector run = (Vector)runs.elementAt(index);
                           Vector laidOut = labelPlacer.layoutTextOnPath(text, text, run, tile.getFlags(), true, assets, buffer, CollisionGrid.getInstance(), codec);
                           if(laidOut != null && laidOut.size() > 0) {
                              ++placements;

                              for(int item = 0; item < laidOut.size(); ++item) {
                                 placed.addElement(laidOut.elementAt(item));
                              }
                              break;
                           }
                        }
                     }

                     // Continues the same flag while candidates remain and attempts are under
                     // maxAttempts. No placement cap applies here.
                     if(candidates.size() != 0 && attempts < maxAttempts) {
                        continue;
                     }
                  }

                  if(candidates.size() == 0 || attempts >= maxAttempts) {
                     reset();
                     return placed;
                  }
                  break;
               }
            }
         }

         reset();
         return placed;
      }
   }

   /**
    * Maps each lowercased existing name to its original spelling. Labels with a null name are
    * skipped, and repeated names overwrite one another.
    */
   private static Hashtable buildNameTable() {
      Hashtable names = new Hashtable();

      for(int index = 0; index < existingLabels.size(); ++index) {
         PreferenceStore label = (PreferenceStore)existingLabels.elementAt(index);
         if(label.getLabel() != null) {
            names.put(label.getLabel().toLowerCase(), label.getLabel());
         }
      }

      return names;
   }

   /**
    * Reads the tile's interleaved x,y pairs, encodes each pair into a handle from decodeShort(19),
    * and asks samples.readShortFlag about it. It collects the decoded values 0 and 1 as screen
    * points, and stops early at the first -1 with the points gathered so far. encodePair(handle,
    * 19) is called on both exits.
    */
   public static Vector getWireSegments(SampleSource samples, RenderState tile, Codec codec) {
      Vector points = new Vector();
      int[] coords = tile.getXs();
      if(coords == null) {
         return points;
      } else {
         short handle = codec.decodeShort((byte)19);

         // Steps by two and reads index + 1, so the coordinate array is expected to hold whole
         // pairs.
         for(int index = 0; index < coords.length; index += 2) {
            codec.encodeTriple(coords[index], coords[index + 1], handle);
            if(samples.readShortFlag(handle, 0, priorityEnabled) == -1) {
               codec.encodePair(handle, (byte)19);
               return points;
            }

            points.addElement(new int[]{codec.decodeInt(handle, (byte)0), codec.decodeInt(handle, (byte)1)});
         }

         codec.encodePair(handle, (byte)19);
         return points;
      }
   }

   /**
    * Grows a polyline from the tile by attaching tiles from others whose endpoints lie within
    * tolerance of the chain's current start or end. Attached tiles are removed from others, and
    * rounds repeat until one attaches nothing. Chain ends are tracked in raw tile coordinates, not
    * in converted points.
    */
   public static Vector collectConnectedWires(SampleSource samples, RenderState tile, Vector others, Codec codec) {
      Vector points = getWireSegments(samples, tile, codec);
      int[] coords = tile.getXs();
      if(coords == null) {
         return points;
      } else {
         int startX = coords[0];
         int startY = coords[1];
         int endX = coords[coords.length - 2];
         int endY = coords[coords.length - 1];
         // Tolerance grows with the sample status: status 2 gives (1 << 2) + 8 = 12.
         int tolerance = (1 << samples.getStatus()) + 8;
         boolean changed = true;

         // join wires touching either end of the chain until no more can be attached
         while(changed && others.size() > 0) {
            changed = false;

            // Walks backwards so that removing the current element leaves earlier indices valid.
            for(int index = others.size() - 1; index >= 0; --index) {
               RenderState other = (RenderState)others.elementAt(index);
               int[] otherCoords = other.getXs();
               int otherStartX = otherCoords[0];
               int otherStartY = otherCoords[1];
               int otherEndX = otherCoords[otherCoords.length - 2];
               int otherEndY = otherCoords[otherCoords.length - 1];
               Vector segment;
               // The other tile's start touches the chain's start. Inserting [a,b,c] one by one at
               // index 0 yields [c,b,a,...], reversing it, so the chain now begins at the other
               // tile's end.
               if(isNear(startX, otherStartX, tolerance) && isNear(startY, otherStartY, tolerance)) {
                  others.removeElement(other);
                  segment = getWireSegments(samples, other, codec);

                  for(int item = 0; item < segment.size(); ++item) {
                     points.insertElementAt(segment.elementAt(item), 0);
                  }

                  changed = true;
                  startX = otherEndX;
                  startY = otherEndY;
               } else if(isNear(startX, otherEndX, tolerance) && isNear(startY, otherEndY, tolerance)) {
                  others.removeElement(other);
                  segment = getWireSegments(samples, other, codec);

                  for(int item = segment.size() - 1; item >= 0; --item) {
                     points.insertElementAt(segment.elementAt(item), 0);
                  }

                  changed = true;
                  startX = otherStartX;
                  startY = otherStartY;
               } else if(isNear(endX, otherEndX, tolerance) && isNear(endY, otherEndY, tolerance)) {
                  others.removeElement(other);
                  segment = getWireSegments(samples, other, codec);

                  for(int item = segment.size() - 1; item >= 0; --item) {
                     points.addElement(segment.elementAt(item));
                  }

                  changed = true;
                  endY = otherStartY;
                  endX = otherStartX;
               } else if(isNear(endX, otherStartX, tolerance) && isNear(endY, otherStartY, tolerance)) {
                  others.removeElement(other);
                  segment = getWireSegments(samples, other, codec);

                  for(int item = 0; item < segment.size(); ++item) {
                     points.addElement(segment.elementAt(item));
                  }

                  changed = true;
                  endY = otherEndY;
                  endX = otherEndX;
               }
            }
         }

         return points;
      }
   }

   /**
    * Inclusive, so a gap exactly equal to tolerance still counts as touching.
    */
   private static boolean isNear(int first, int second, int tolerance) {
      return Math.abs(first - second) <= tolerance;
   }

   /**
    * Clips each consecutive segment to the box from -6 to board size + 5. Unclipped segments build
    * up the current run, and a clipped segment usually closes it. Zero-length segments are
    * dropped, as are segments whose two ends both lie outside, even when they would cross the
    * board.
    */
   private static Vector splitWireSegments(Vector points) {
      Vector runs = new Vector();
      Vector run = new Vector();
      int maxX = boardWidth + 5;
      int maxY = boardHeight + 5;

      for(int index = 0; index < points.size() - 1; ++index) {
         int[] from = (int[])points.elementAt(index);
         int[] to = (int[])points.elementAt(index + 1);
         int x1 = from[0];
         int y1 = from[1];
         int x2 = to[0];
         int y2 = to[1];
         int deltaY = y2 - y1;
         if(x2 - x1 == 0 && deltaY == 0) {
            continue;
         }

         if(x1 <= -6 || x1 >= maxX || y1 <= -6 || y1 >= maxY) {
            if(x2 <= -6 || x2 >= maxX || y2 <= -6 || y2 >= maxY) {
               continue;
            }
         }

         // Cohen-Sutherland clipping against the board plus a small margin
         int code1 = computeOutcode(x1, y1, -6, -6, maxX, maxY);
         int code2 = computeOutcode(x2, y2, -6, -6, maxX, maxY);

         // Loops while some end is outside and the two ends do not share an outside side. Each
         // step slides one outside end onto a boundary. From (-20,0) to (20,40): code1 is 8, so y1
         // = 0 + 40 * 14 / 40 = 14 and x1 = -6.
         while((code1 | code2) != 0 && (code1 & code2) == 0) {
            int dx = x2 - x1;
            int dy = y2 - y1;
            // Stops if the ends have met, which would divide by zero below.
            if(dx == 0 && dy == 0) {
               break;
            }

            if(code1 != 0) {
               if((code1 & 8) == 8) {
                  y1 = y1 + dy * (-6 - x1) / dx;
                  x1 = -6;
               } else if((code1 & 4) == 4) {
                  y1 = y1 + dy * (maxX - x1) / dx;
                  x1 = maxX;
               } else if((code1 & 2) == 2) {
                  x1 = x1 + dx * (-6 - y1) / dy;
                  y1 = -6;
               } else if((code1 & 1) == 1) {
                  x1 = x1 + dx * (maxY - y1) / dy;
                  y1 = maxY;
               }

               code1 = computeOutcode(x1, y1, -6, -6, maxX, maxY);
            } else {
               if((code2 & 8) == 8) {
                  y2 = y2 + dy * (-6 - x2) / dx;
                  x2 = -6;
               } else if((code2 & 4) == 4) {
                  y2 = y2 + dy * (maxX - x2) / dx;
                  x2 = maxX;
               } else if((code2 & 2) == 2) {
                  x2 = x2 + dx * (-6 - y2) / dy;
                  y2 = -6;
               } else if((code2 & 1) == 1) {
                  x2 = x2 + dx * (maxY - y2) / dy;
                  y2 = maxY;
               }

               code2 = computeOutcode(x2, y2, -6, -6, maxX, maxY);
            }
         }

         // The segment was clipped. An open run is closed with the original start and the clipped
         // end. With no open run, a clipped start equal to the original end continues a run, and
         // anything else becomes a two-point run of its own.
         if(x1 != from[0] || y1 != from[1] || x2 != to[0] || y2 != to[1]) {
            if(run.size() > 0) {
               run.addElement(points.elementAt(index));
               run.addElement(new int[]{x2, y2});
               runs.addElement(run);
               run = new Vector();
            } else if(isAlignedPoint(x1, y1, to[0], to[1])) {
               run.addElement(new int[]{x1, y1});
               if(index == points.size() - 2) {
                  run.addElement(to);
               }
            } else {
               run.addElement(new int[]{x1, y1});
               run.addElement(new int[]{x2, y2});
               runs.addElement(run);
               run = new Vector();
            }
         } else {
            // Only the start point is added, since the next segment adds this end as its own
            // start. The final segment adds its end explicitly.
            run.addElement(from);
            if(index == points.size() - 2) {
               run.addElement(to);
            }
         }
      }

      if(run.size() > 0) {
         runs.addElement(run);
      }

      return runs;
   }

   /**
    * With int inputs, a difference below 1 means the coordinates are equal.
    */
   private static boolean isAlignedPoint(int x1, int y1, int x2, int y2) {
      return Math.abs(x1 - x2) < 1 && Math.abs(y1 - y2) < 1;
   }

   private static int computeOutcode(int x, int y, int minX, int minY, int maxX, int maxY) {
      return (x < minX?8:0) | (x > maxX?4:0) | (y < minY?2:0) | (y > maxY?1:0);
   }

   /**
    * Scans source from the end. The first tile with the given flags becomes the reference, and
    * every other tile with that flag and the same label is also removed into matches. It returns
    * the first match that overlaps an existing label path in existingLabels. Otherwise it returns
    * null, with matches still holding the removed tiles.
    */
   private static RenderState findLabelCandidate(Vector source, int flags, Vector matches, Vector labels, Codec codec, BufferOps buffer, SampleSource samples) {
      RenderState first = null;

      for(int index = source.size() - 1; index >= 0; --index) {
         RenderState tile = (RenderState)source.elementAt(index);
         if(tile.getFlags() == flags) {
            if(first == null) {
               first = tile;
               source.removeElementAt(index);
               matches.addElement(tile);
            } else if(tile.label.equals(first.label)) {
               source.removeElementAt(index);
               matches.addElement(tile);
            }
         }
      }

      if(first != null) {
         for(int index = 0; index < matches.size(); ++index) {
            RenderState tile = (RenderState)matches.elementAt(index);
            if(findOverlapIndex(tile, existingLabels, codec, buffer, samples) != -1) {
               return tile;
            }
         }

         return null;
      } else {
         return null;
      }
   }

   /**
    * Ready tiles give segments from interleaved coordinates; others give them from strip handles
    * decoded by codec. Every segment of every existing label path is tested against every tile
    * segment with matchBits. The result is the index of the first tile segment that matches, or -1
    * when geometry or labels are missing.
    */
   public static int findOverlapIndex(RenderState tile, Vector labels, Codec codec, BufferOps buffer, SampleSource samples) {
      int[] coords = tile.getXs();
      short[] strips = tile.getStripsData();
      if(tile.isReady()) {
         if(coords == null || coords.length <= 2 || labels.size() == 0) {
            return -1;
         }
      } else if(strips == null || strips.length <= 1 || labels.size() == 0) {
         return -1;
      }

      int segmentCount;
      if(tile.isReady()) {
         // For example, 8 coordinates make 4 points and 3 segments.
         segmentCount = coords.length / 2 - 1;
      } else {
         segmentCount = strips.length - 1;
      }

      int prevY = 0;
      int prevX = 0;

      for(int labelIndex = 0; labelIndex < labels.size(); ++labelIndex) {
         PreferenceStore label = (PreferenceStore)labels.elementAt(labelIndex);

         for(int point = 0; point < label.getCount() - 1; ++point) {
            // The previous point is seeded at each label's first point and then carried forward as
            // the next point.
            if(point == 0) {
               prevX = labelCodeAt(label, point);
               prevY = labelSizeAt(label, point);
            }

            int nextX = labelCodeAt(label, point + 1);
            int nextY = labelSizeAt(label, point + 1);
            int offset = 0;

            for(int segment = 0; segment < segmentCount; ++segment) {
               int x1;
               int y1;
               int x2;
               int y2;
               if(tile.isReady()) {
                  x1 = coords[offset];
                  y1 = coords[offset + 1];
                  x2 = coords[offset + 2];
                  y2 = coords[offset + 3];
               } else {
                  short from = strips[segment];
                  short to = strips[segment + 1];
                  x1 = codec.decodeInt(from, (byte)0);
                  y1 = codec.decodeInt(from, (byte)1);
                  x2 = codec.decodeInt(to, (byte)0);
                  y2 = codec.decodeInt(to, (byte)1);
               }

               if(buffer.matchBits(y1, x1, y2, x2, prevY, prevX, nextY, nextX)) {
                  return segment;
               }

               offset += 2;
            }

            prevX = nextX;
            prevY = nextY;
         }
      }

      return -1;
   }

   private static int labelCodeAt(PreferenceStore label, int index) {
      // Passes the raw x value through MercatorProjection.latitudeToY. The result is used as the x
      // end of the label segment.
      return MercatorProjection.latitudeToY(label.getRawX(index));
   }

   private static int labelSizeAt(PreferenceStore label, int index) {
      return MercatorProjection.longitudeToX(label.getRawY(index));
   }

   /**
    * Builds a hidden sprite on layer 31 named with the text, and marks the CollisionGrid at its
    * point with 16, the same value that point-label isMarked checks use.
    */
   private static Sprite createLabel(int x, int y, String text, Codec codec) {
      Sprite sprite = new Sprite();
      sprite.setVisible(false);
      sprite.setLayer((byte)31);
      sprite.setName(text);
      sprite.setOffset(x, y);
      CollisionGrid.getInstance().mark(x, y, 16);
      return sprite;
   }

   public static String extractLabelText(RenderState tile) {
      if(tile != null && tile.label != null) {
         // 92 is the backslash. For "A\B", flag 17 keeps "B" and other flags keep "A". Text
         // without a backslash is returned whole.
         int separator = tile.label.lastIndexOf(92);
         String text = tile.label;
         if(separator != -1) {
            if(tile.getFlags() == 17) {
               ++separator;
               text = text.substring(separator);
            } else {
               text = text.substring(0, separator);
            }
         }

         return text;
      } else {
         return null;
      }
   }

   /**
    * Case-insensitive match against the labels already placed in this pass.
    */
   private static boolean containsLabel(String text, Vector labels) {
      for(int index = 0; index < labels.size(); ++index) {
         String label = ((ConfigState2)labels.elementAt(index)).getLabel();
         if(label != null && label.equalsIgnoreCase(text)) {
            return true;
         }
      }

      return false;
   }

   /**
    * Keeps placed ordered by ascending y. Sprites of type 15 use getWeight; other labels decode y
    * from their first short. A label with a y equal to an existing one goes after it.
    */
   private static void insertSorted(Vector labels, ConfigState2 label, Codec codec) {
      int y;
      if(label.getType() == 15) {
         y = ((Sprite)label).getWeight();
      } else {
         y = codec.decodeInt(label.getShorts()[0], (byte)1);
      }

      for(int index = 0; index < labels.size(); ++index) {
         ConfigState2 other = (ConfigState2)labels.elementAt(index);
         int otherY;
         if(other.getType() == 15) {
            otherY = ((Sprite)other).getWeight();
         } else {
            otherY = codec.decodeInt(other.getShorts()[0], (byte)1);
         }

         if(y < otherY) {
            labels.insertElementAt(label, index);
            return;
         }
      }

      labels.addElement(label);
   }

   /**
    * Unless force is set, text already placed is refused. Flag 17 places a point sprite at the
    * first free midpoint. Other flags test a text box centred above the midpoint. Each tile's
    * segments are tried in order, and the first fit wins.
    */
   public static boolean tryPlaceLabel(Vector tiles, String text, int flags, Vector placed, SampleSource samples, Codec codec, BufferOps buffer, ZoomTables zoom, Assets assets, int topOffset, boolean force) {
      if(!force && containsLabel(text, placed)) {
         return false;
      } else {
         TextMetrics metrics = assets.getTextMetrics(5);
         if(metrics == null) {
            return false;
         } else if(flags == 17) {
            for(int tileIndex = 0; tileIndex < tiles.size(); ++tileIndex) {
               RenderState tile = (RenderState)tiles.elementAt(tileIndex);
               Vector points = getWireSegments(samples, tile, codec);

               for(int index = 0; index < points.size() - 1; ++index) {
                  int[] from = (int[])points.elementAt(index);
                  int[] to = (int[])points.elementAt(index + 1);
                  int x = from[0] + to[0] >> 1;
                  int y = from[1] + to[1] >> 1;
                  if(x > 10 && x < boardWidth - 10 && y > topOffset + 5 && y < boardHeight - 55 && !CollisionGrid.getInstance().isMarked(x, y, 16)) {
                     Sprite label = createLabel(x, y, text, codec);
                     insertSorted(placed, label, codec);
                     return true;
                  }
               }
            }

            return false;
         } else {
            // Box size from metrics: text width 40 gives width 52, and ascent 10 gives height 25.
            // At midpoint (100,200) the check covers x 74, y 175, 52 by 17, while the full 52 by
            // 25 area is marked.
            int width = metrics.stringWidth(text) + 12;
            int height = metrics.getAscent() + 15;

            for(int tileIndex = 0; tileIndex < tiles.size(); ++tileIndex) {
               RenderState tile = (RenderState)tiles.elementAt(tileIndex);
               Vector points = getWireSegments(samples, tile, codec);

               for(int index = 0; index < points.size() - 1; ++index) {
                  int[] from = (int[])points.elementAt(index);
                  int[] to = (int[])points.elementAt(index + 1);
                  int x = from[0] + to[0] >> 1;
                  int y = from[1] + to[1] >> 1;
                  if(x > 10 && x < boardWidth - 10 && y > topOffset + 5 && y < boardHeight - 55 && !CollisionGrid.getInstance().isMarked(x - width / 2, y - height, width, height - 8)) {
                     FixedWidthType label = new FixedWidthType();
                     label.text = text;
                     // The label's handle comes from decodeShort(getLevel()) and has x,y encoded
                     // into it. insertSorted reads y back from this handle.
                     short[] shorts = new short[]{codec.decodeShort(label.getLevel())};
                     codec.encodeTriple(x, y, shorts[0]);
                     label.setShorts(shorts);
                     insertSorted(placed, label, codec);
                     CollisionGrid.getInstance().markRegion(x - width / 2, y - height, width, height);
                     return true;
                  }
               }
            }

            return false;
         }
      }
   }

   /**
    * Clears names and lists and sets active to false, so the collect, add and place methods do
    * nothing until the next initialize. Board size, labelSize and priorityEnabled are kept.
    */
   public static void reset() {
      primaryName = null;
      secondaryName = null;
      candidates = null;
      existingLabels = null;
      preferredName = null;
      priorityCandidates = null;
      active = false;
   }
}
