/*
 * Builds route arrows as pairs of outline shapes, a shaft and a four-node head, and bundles them
 * into a ListContainer whose bounds cover both. Route points come from walking the rows and
 * polylines of config.getTexture() up to a distance limit, then are projected with
 * MercatorProjection and thinned. The thinned points are passed through zoom.transformValues. Each
 * resulting coordinate goes into a codec slot and is checked with sampler.readShortFlag, and a -1
 * on any node gives the slots back and abandons the arrow. generateShapes builds turn arrows,
 * including a rounded u-turn outline, and buildGroup builds the plain arrow ahead.
 */
package unnamed;

import java.util.Vector;

/**
 * Builds arrow shapes along the route: a shaft outline followed by a triangular head.
 */
public class PathShaper {
	/**
	 * Distance cap for the backward walk in generateShapes, for the forward walk when the row kind
	 * is 4, and for the summed getHeight of the gathered polylines; shared and mutable, so any
	 * change affects every later call.
	 */
	public static int longLimit = 70;
	/**
	 * Forward walk cap in generateShapes for rows whose kind is not 4.
	 */
	public static int shortLimit = 40;

	/**
	 * Width used for the offset lines of a turn arrow at the given level.
	 */
	private static int scaleForLevel(ZoomTables zoom, GameConfig config, int level) {
		// Animated mode uses a smaller multiplier at level 1, 5/2 instead of 3; any level outside
		// 0 to 2 falls through to 3. Example: getSize 10 at level 1 gives 25 animated or 30
		// otherwise.
		if (config.isAnimated()) {
			if (level == 0) {
				return zoom.getSize(level) * 2;
			} else if (level == 1) {
				return zoom.getSize(level) * 5 / 2;
			} else if (level == 2) {
				return zoom.getSize(level) * 4;
			}
		} else {
			if (level == 0) {
				return zoom.getSize(level) * 2;
			} else if (level == 1) {
				return zoom.getSize(level) * 3;
			} else if (level == 2) {
				return zoom.getSize(level) * 4;
			}
		}
		return zoom.getSize(level) * 3;
	}

	/**
	 * Collects route points from the current position onwards until maxDistance is covered,
	 * then converts them to screen coordinates.
	 * Returns the distance covered, or -1 when the route has already ended.
	 */
	private static int collectPath(GameConfig config, Vector path, int maxDistance, int minDistance, SampleSource sampler, ZoomTables zoom, Codec codec, BufferOps ops) {
		// The walk starts from the config's margin and padding pair, which becomes the first
		// point, and reads the next route point after index getRight in polyline getTop of row
		// getLeft.
		int previousY = config.getMargin();
		int previousX = config.getPadding();
		MapViewState grid = config.getTexture();
		int row = config.getLeft();
		AddressFormListener rowdata = grid.getRow(config.getLeft());
		int col = config.getTop();
		PreferenceStore frag = rowdata.getPolyline(config.getTop());
		// Carries the index past the end of a polyline into the next polyline, then the next row;
		// running out of rows here means the route has ended.
		int extraCol = config.getRight() + 1;
		if (extraCol >= frag.getCount()) {
			extraCol = 0;
			col++;
			if (col >= rowdata.getCount()) {
				row++;
				if (row >= grid.getRowCount()) {
					return -1;
				}
				col = 0;
			}
		}
		path.addElement(new int[]{previousY, previousX});
		rowdata = grid.getRow(row);
		frag = rowdata.getPolyline(col);
		int py = frag.setHeight(extraCol);
		int px = frag.setFlags(extraCol);
		// Segment length comes from ops.combine3 of the two deltas plus ops.scramble of the new y.
		int pixelDistance = ops.combine3(py - previousY, px - previousX, ops.scramble(py));
		int totalDistance = 0;
		// totalDistance is still 0, so this only asks whether the first segment alone overshoots.
		// If it does, the point is interpolated at fraction maxDistance/pixelDistance; e.g. y from
		// 0 to 100 with length 100 and maxDistance 60 gives y 60. The loop still runs, and its
		// next segment of nonzero length adds a point at the current end and stops.
		if (totalDistance + pixelDistance > maxDistance) {
			path.addElement(new int[]{
					previousY + (py - previousY) * (maxDistance - totalDistance) / pixelDistance,
					previousX + (maxDistance - totalDistance) * (px - previousX) / pixelDistance});
			totalDistance = maxDistance;
		} else {
			path.addElement(new int[]{py, px});
			totalDistance += pixelDistance;
		}
		while (true) {
			extraCol++;
			if (extraCol >= frag.getCount()) {
				extraCol = 0;
				col++;
				if (col >= rowdata.getCount()) {
					col = 0;
					row++;
					// Rows of kind 4 are checked only when the walk changes rows, and they end the
					// walk only once more than minDistance is covered.
					if (row >= grid.getRowCount() || grid.getRow(row).getKind() == 4 && totalDistance > minDistance) {
						break;
					}
				}
			}
			rowdata = grid.getRow(row);
			frag = rowdata.getPolyline(col);
			int ny = frag.setHeight(extraCol);
			int nx = frag.setFlags(extraCol);
			// Here ops.scramble gets py, the start of the segment, not its end.
			pixelDistance = ops.combine3(ny - py, nx - px, ops.scramble(py));
			// The last segment is cut at the remaining distance and not added to totalDistance, so
			// the value returned counts only whole segments, unless the first segment was the one
			// cut.
			if (totalDistance + pixelDistance > maxDistance) {
				path.addElement(new int[]{
						(ny - py) * (maxDistance - totalDistance) / pixelDistance + py,
						px + (maxDistance - totalDistance) * (nx - px) / pixelDistance});
				break;
			}
			path.addElement(new int[]{ny, nx});
			py = ny;
			totalDistance += pixelDistance;
			px = nx;
		}
		// Projection happens after the walk, so distances are measured in route units; every
		// collected point is converted, including the starting pair.
		for (int i = 0; i < path.size(); i++) {
			int[] ints = (int[]) path.elementAt(i);
			ints[0] = MercatorProjection.latitudeToY(ints[0]);
			ints[1] = MercatorProjection.longitudeToX(ints[1]);
		}
		return totalDistance;
	}

	/**
	 * Appends points from lines, starting at startSegment, until limit is reached and returns the
	 * total covered. Forward mode reads each polyline first to last and continues into later ones
	 * while under the limit. Backward mode reads only lines[startSegment], last point to first.
	 * Each point is stored in a type-22 codec slot so the next step can read it back as the
	 * segment start, and the slots are given back after each polyline.
	 */
	private static int fillPoints(GameConfig config, Vector lines, Vector points, int limit, SampleSource sampler, ZoomTables zoom, Codec codec, BufferOps ops, int totalDistance, boolean forward, int startSegment) {
		int pathSize = points.size();
		int segment = startSegment;
		while (segment < lines.size()) {
			PreferenceStore line = (PreferenceStore) lines.elementAt(segment);
			// A null polyline or one with fewer than two points ends the walk.
			if (line == null || line.getCount() < 2) {
				break;
			}
			short[] nodes = allocSlots(codec, line.getCount(), (byte) 22);
			int i = forward ? 0 : line.getCount() - 1;
			int n = 0;
			while (forward && i < line.getCount() || !forward && i >= 0) {
				int y = line.setHeight(i);
				int x = line.setFlags(i);
				codec.encodeTriple(y, x, nodes[n]);
				if (n > 0) {
					int sy = codec.decodeInt(nodes[n - 1], (byte) 0);
					int sx = codec.decodeInt(nodes[n - 1], (byte) 1);
					int s = ops.combine(sy - y, sx - x);
					// The crossing point is interpolated and the loop breaks before adding y,x, so
					// the cut point ends the list; e.g. total 30, limit 40 and s 20 place it
					// halfway along the segment.
					if (totalDistance + s > limit) {
						points.addElement(new int[]{
								sy + (y - sy) * (limit - totalDistance) / s,
								sx + (x - sx) * (limit - totalDistance) / s});
						totalDistance = limit;
						break;
					}
					totalDistance += s;
				}
				points.addElement(new int[]{y, x});
				if (forward) {
					i++;
				} else {
					i--;
				}
				n++;
			}
			releaseSlots(codec, nodes, (byte) 22);
			if (!forward) {
				break;
			}
			if (totalDistance < limit) {
				segment++;
			} else {
				break;
			}
		}
		// Only the points added by this call are projected, so earlier entries are not converted
		// twice.
		for (int i = pathSize; i < points.size(); i++) {
			int[] ints = (int[]) points.elementAt(i);
			ints[0] = MercatorProjection.latitudeToY(ints[0]);
			ints[1] = MercatorProjection.longitudeToX(ints[1]);
		}
		return totalDistance;
	}

	/**
	 * Builds the arrow ahead of the current position. Returns null when it cannot be placed.
	 */
	public static ListContainer buildGroup(GameConfig config, Vector path, int level, SampleSource sampler, Codec codec, ZoomTables zoom, BufferOps ops, boolean addToConfig) {
		if (level <= 3 && config.getTexture() != null) {
			Vector points = new Vector();
			// The limits grow with the level: level 2 allows 120 units and lets a kind-4 row stop
			// the walk after 60.
			int totalDistance = collectPath(config, points, 30 << level, 15 << level, sampler, zoom, codec, ops);
			if (totalDistance > 0 && points.size() > 1) {
				OptionRecord path2 = new OptionRecord();
				path2.setVisible(false);
				path2.setMode((byte) 1);
				path2.setFlags((byte) 14);
				int margin = zoom.getSize(level);
				int i = points.size() - 1;
				// Walks from the end so that removing an element leaves lower indices valid. A
				// point within 3 of its predecessor on both axes is dropped, and the first point
				// is never removed.
				while (i > 0) {
					int[] ints = (int[]) points.elementAt(i);
					int ly = ints[0];
					int lx = ints[1];
					ints = (int[]) points.elementAt(i - 1);
					int ly2 = ints[0];
					int lx2 = ints[1];
					if (Math.abs(ly - ly2) < 3 && Math.abs(lx - lx2) < 3) {
						points.removeElementAt(i);
					}
					i--;
				}
				if (points.size() < 2) {
					return null;
				}
				int[] coords = new int[points.size() * 2];
				for (i = 0; i < points.size(); i++) {
					int[] ints = (int[]) points.elementAt(i);
					coords[i << 1] = ints[0];
					coords[(i << 1) + 1] = ints[1];
				}
				// A null result means no outline could be made, so the arrow is skipped.
				coords = zoom.transformValues(coords, margin, ops, 8192L);
				if (coords == null) {
					return null;
				}
				i = coords.length >> 1;
				// One extra slot at index i repeats the first coordinate and closes the outline.
				// It is checked together with node 0, and any -1 from readShortFlag gives every
				// slot back.
				short[] nodes = allocSlots(codec, i + 1, (byte) 14);
				int j = 0;
				while (j < i) {
					if (j == 0) {
						codec.encodeTriple(coords[0], coords[1], nodes[i]);
					}
					codec.encodeTriple(coords[j << 1], coords[(j << 1) + 1], nodes[j]);
					if (sampler.readShortFlag(nodes[j], 0, config.isAnimated()) == -1) {
						releaseSlots(codec, nodes, (byte) 14);
						return null;
					}
					if (j != 0 || sampler.readShortFlag(nodes[i], 0, config.isAnimated()) != -1) {
						j++;
					} else {
						releaseSlots(codec, nodes, (byte) 14);
						return null;
					}
				}
				path2.setShorts(nodes);
				updateBounds(codec, path2);
				// The last two thinned points fix the head's direction. They are the projected
				// points, not the transformed coordinates.
				int[] ints = (int[]) points.elementAt(points.size() - 1);
				int lx1 = ints[0];
				int ly1 = ints[1];
				ints = (int[]) points.elementAt(points.size() - 2);
				int lx2 = ints[0];
				int ly2 = ints[1];
				ConfigState2 path3 = new OptionRecord();
				path3.setVisible(false);
				path3.setMode((byte) 1);
				path3.setFlags((byte) 14);
				short[] nodes2 = allocSlots(codec, 4, (byte) 14);
				// The tip lies margin*lf/17 beyond the last point, scaled by the last segment's
				// combine value h; e.g. margin 10 and lf 60 put it about 35 units out.
				int lf = config.isAnimated() ? 80 : 60;
				int h = ops.combine(lx1 - lx2, ly1 - ly2);
				// arrow tip, extended beyond the last point along the final direction
				lx2 = lx1 + (lx1 - lx2) * margin * lf / (17 * h);
				ly2 = ly1 + (ly1 - ly2) * margin * lf / (17 * h);
				// The head's nodes are the tip at 0, the two base corners at 1 and 2, and the tip
				// again at 3, which closes the triangle.
				codec.encodeTriple(lx2, ly2, nodes2[0]);
				codec.encodeTriple(lx2, ly2, nodes2[3]);
				if (sampler.readShortFlag(nodes2[0], 0, config.isAnimated()) == -1) {
					releaseSlots(codec, nodes2, (byte) 14);
					releaseSlots(codec, nodes, (byte) 14);
					return null;
				}
				// Node 0 is checked on its own first; addingNote then collects the checks of nodes
				// 3, 1 and 2 so that one failure drops the whole arrow.
				boolean addingNote = sampler.readShortFlag(nodes2[3], 0, config.isAnimated()) != -1;
				// The corners are the last point plus and minus the tip vector turned a quarter
				// turn and scaled by 17/20. Example: tip vector (35,0) gives sideX 29, sideY 0, so
				// the corners are (lx1, ly1+29) and (lx1, ly1-29).
				int sideX = (lx2 - lx1) * 17 / 20;
				int sideY = (ly2 - ly1) * 17 / 20;
				codec.encodeTriple(lx1 - sideY, ly1 + sideX, nodes2[1]);
				addingNote = sampler.readShortFlag(nodes2[1], 0, config.isAnimated()) != -1 && addingNote;
				codec.encodeTriple(sideY + lx1, ly1 - sideX, nodes2[2]);
				addingNote = sampler.readShortFlag(nodes2[2], 0, config.isAnimated()) != -1 && addingNote;
				if (!addingNote) {
					releaseSlots(codec, nodes2, (byte) 14);
					releaseSlots(codec, nodes, (byte) 14);
					return null;
				}
				path3.setShorts(nodes2);
				updateBounds(codec, path3);
				// The group holds the shaft first and then the head, and its bounds combine the
				// extremes of both shapes as read back from their getters.
				Vector<ConfigState2> gs = new Vector();
				gs.addElement(path2);
				gs.addElement(path3);
				ListContainer gamelist = new ListContainer();
				gamelist.setItems(gs);
				gamelist.setMaxX(Math.max(path2.getFourthValue(), path3.getFourthValue()));
				gamelist.setMaxY(Math.max(path2.getFifthValue(), path3.getFifthValue()));
				gamelist.setMinX(Math.min(path2.getSecondValue(), path3.getSecondValue()));
				gamelist.setMinY(Math.min(path2.getThirdValue(), path3.getThirdValue()));
				// When addToConfig is false the group is appended to config.getPlayers() and, in
				// animated mode, passed to SchematicLabeler.markRegionUsed. When it is true, the
				// group is only returned.
				if (!addToConfig) {
					config.getPlayers().addElement(gamelist);
					if (config.isAnimated()) {
						SchematicLabeler.markRegionUsed(gamelist);
					}
				}
				return gamelist;
			}
			return null;
		}
		return null;
	}

	/**
	 * Scans the decoded slots, taking field 0 as x and field 1 as y, and stores the extremes
	 * through setCount2, setWidth, setIndex and setHeight. The closing duplicate node does not
	 * change the result.
	 */
	private static void updateBounds(Codec codec, ConfigState2 path) {
		short[] nodes = path.getShorts();
		int maxX = Integer.MIN_VALUE;
		int minY = Integer.MAX_VALUE;
		int minX = Integer.MAX_VALUE;
		int maxY = Integer.MIN_VALUE;
		for (int i = 0; i < nodes.length; i++) {
			int x = codec.decodeInt(nodes[i], (byte) 0);
			int y = codec.decodeInt(nodes[i], (byte) 1);
			if (x < minX) {
				minX = x;
			}
			if (x > maxX) {
				maxX = x;
			}
			if (y < minY) {
				minY = y;
			}
			if (y > maxY) {
				maxY = y;
			}
		}
		path.setCount2(maxX);
		path.setWidth(minX);
		path.setIndex(maxY);
		path.setHeight(minY);
	}

	/**
	 * Each slot must be returned with the type it was taken with: 22 for fillPoints and 14 for the
	 * shapes.
	 */
	private static void releaseSlots(Codec codec, short[] indices, byte type) {
		for (int i = 0; i < indices.length; i++) {
			codec.encodePair(indices[i], type);
		}
	}

	/**
	 * Builds the arrow for the upcoming turn at the end of the current road and adds it
	 * to the config's list. In looping mode the plain arrow ahead is built instead.
	 */
	public static void generateShapes(GameConfig config, Vector path, int level,
			SampleSource sampler, Codec codec, ZoomTables zoom, BufferOps ops) {
		int x;
		int i;
		// Looping mode passes addToConfig false, so the plain arrow is added to the config's list.
		if (config.isLooping()) {
			buildGroup(config, path, level, sampler, codec, zoom, ops, false);
		} else {
			if (level > 3 || config.getTexture() == null || config.getPath() == null) {
				return;
			}
			x = config.getLeft();
			AddressFormListener rowdata = config.getTexture().getRow(x);
			// A turn arrow needs a row after the current one, so the last row and a missing next
			// row both end here.
			if (rowdata == null || x == config.getTexture().getRowCount() - 1 || config.getTexture().getRow(x + 1) == null) {
				return;
			}
			// The current row's last polyline becomes points[0], walked backward from its end.
			// Polylines of later rows follow it for the forward walk.
			PreferenceStore finalRoadP = rowdata.getPolyline(rowdata.getCount() - 1);
			Vector points = new Vector();
			points.addElement(finalRoadP);
			MapViewState grid = config.getTexture();
			int pathSize = 0;
			x++;
			rows:
			while (x < grid.getRowCount()) {
				AddressFormListener row = grid.getRow(x);
				if (row != null) {
					i = 0;
					// Gathering stops at four polylines or once the summed getHeight exceeds
					// longLimit. Null polylines are skipped without being counted.
					while (i < row.getCount() && pathSize <= longLimit && points.size() <= 3) {
						PreferenceStore nextLine = row.getPolyline(i);
						i++;
						if (nextLine == null) {
							continue;
						}
						points.addElement(nextLine);
						pathSize += nextLine.getHeight();
					}
					// After any row, more than 30 units or more than three polylines ends the
					// search.
					if (pathSize > 30 || points.size() > 3) {
						break rows;
					}
				}
				x++;
			}
			boolean isOnPath = false;
			for (i = 0; i < points.size(); i++) {
				// The arrow is built only if at least one gathered polyline appears in path.
				if (path.indexOf((PreferenceStore) points.elementAt(i)) != -1) {
					isOnPath = true;
					break;
				}
			}
			if (!isOnPath) {
				return;
			}
			Vector points3 = new Vector();
			Vector points2 = new Vector();
			// points2 receives the incoming road, walked backward from the junction. points3
			// receives the outgoing roads, starting from the polyline at index 1.
			if (fillPoints(config, points, points2, longLimit, sampler, zoom, codec, ops, 0, false, 0) != -1) {
				int limit = rowdata.getKind() == 4 ? longLimit : shortLimit;
				if (fillPoints(config, points, points3, limit, sampler, zoom, codec, ops, 0, true, 1) != -1) {
					boolean uTurn = false;
					// For each segment of the incoming road that moves at least 5 on some axis,
					// its midpoint is tested with zoom.computeRange against every outgoing segment
					// of nonzero length. A result of 225 or less counts as a u-turn.
					if (rowdata.getKind() == 4) {
						int diff = Integer.MAX_VALUE;
						uTurn = false;
						for (int j = 1; j < points2.size(); j++) {
							int[] ints2 = (int[]) points2.elementAt(j - 1);
							int[] ints1 = (int[]) points2.elementAt(j);
							if (Math.abs(ints1[0] - ints2[0]) < 5 && Math.abs(ints1[1] - ints2[1]) < 5) {
								continue;
							}
							int edx = (ints2[0] + ints1[0]) / 2;
							int edy = (ints2[1] + ints1[1]) / 2;
							for (int k = 1; k < points3.size(); k++) {
								int[] from = (int[]) points3.elementAt(k - 1);
								int[] to = (int[]) points3.elementAt(k);
								if (from[0] != to[0] || from[1] != to[1]) {
									int diff2 = zoom.computeRange(from[0], from[1], to[0], to[1], edx, edy);
									if (diff2 < diff) {
										diff = diff2;
									}
									if (diff2 <= 225) {
										uTurn = true;
										break;
									}
								}
							}
							if (uTurn) {
								break;
							}
						}
					}
					// Both sides of the incoming road are offset by half of scaleForLevel. Walking
					// the segments in opposite directions puts points3 on one side and points4 on
					// the other, and the outgoing road is discarded.
					if (uTurn) {
						// offset both sides of the road and join them with a rounded turn
						int margin = scaleForLevel(zoom, config, level) / 2;
						points3 = new Vector();
						for (i = points2.size() - 1; i > 0; i--) {
							int[] ints = (int[]) points2.elementAt(i);
							int[] ints1 = (int[]) points2.elementAt(i - 1);
							if (ints[0] != ints1[0] || ints[1] != ints1[1]) {
								int[] res1 = new int[2];
								int[] res2 = new int[2];
								offsetSegment(ints, ints1, res1, res2, margin, ops);
								if (i == points2.size() - 1) {
									points3.addElement(res1);
								}
								points3.addElement(res2);
							}
						}
						Vector points4 = new Vector();
						for (i = 0; i < points2.size() - 1; i++) {
							int[] ints = (int[]) points2.elementAt(i);
							int[] ints1 = (int[]) points2.elementAt(i + 1);
							if (ints[0] != ints1[0] || ints[1] != ints1[1]) {
								int[] res1 = new int[2];
								int[] res2 = new int[2];
								offsetSegment(ints, ints1, res1, res2, margin, ops);
								if (i == 0) {
									points4.addElement(res1);
								}
								points4.addElement(res2);
							}
						}
						// cen is the midpoint between the two sides at the junction. bef is cen
						// shifted by half the gap turned a quarter turn, forming the cap's apex.
						// Example: ends (0,10) and (0,-10) give cen (0,0), bef (-10,0), res1
						// (-5,-5) and res2 (-5,5).
						int[] ints2 = (int[]) points3.elementAt(points3.size() - 1);
						int[] ints1 = (int[]) points4.elementAt(0);
						int[] cen = new int[]{(ints2[0] + ints1[0]) / 2, (ints2[1] + ints1[1]) / 2};
						int[] bef = new int[]{cen[0] - (ints2[1] - ints1[1]) / 2, cen[1] + (ints2[0] - ints1[0]) / 2};
						int[] res1 = new int[2];
						i = cen[0];
						res1[0] = i + (((ints1[0] + bef[0]) / 2 - i) * 20) / 17;
						res1[1] = (((ints1[1] + bef[1]) / 2 - cen[1]) * 20) / 17 + cen[1];
						int[] res2 = new int[2];
						i = cen[0];
						res2[0] = i + (((ints2[0] + bef[0]) / 2 - i) * 20) / 17;
						res2[1] = (((ints2[1] + bef[1]) / 2 - cen[1]) * 20) / 17 + cen[1];
						// The outline runs along one side, round the cap through res2, bef and
						// res1, and back along the other side.
						points3.addElement(res2);
						points3.addElement(bef);
						points3.addElement(res1);
						for (int j = 0; j < points4.size(); j++) {
							points3.addElement(points4.elementAt(j));
						}
					} else {
						// Inserting each point at the front reverses points2 ahead of points3. The
						// line then runs from the far end of the incoming road through the
						// junction into the outgoing road.
						for (i = 0; i < points2.size(); i++) {
							points3.insertElementAt(points2.elementAt(i), 0);
						}
					}
					points2 = points3;
					if (points2.size() <= 1) {
						return;
					}
					ConfigState2 path2 = new OptionRecord();
					path2.setVisible(false);
					path2.setMode((byte) 1);
					path2.setFlags((byte) 14);
					// Kind-4 rows narrow the outline to two thirds, e.g. 12 becomes 8, and shorten
					// the head with lf 40.
					int margin = zoom.getSize(level);
					if (rowdata.getKind() == 4) {
						margin = margin * 2 / 3;
					}
					// Same thinning as in buildGroup. Any point within 3 of its predecessor on
					// both axes is dropped.
					for (i = points2.size() - 1; i > 0; i--) {
						int[] ints = (int[]) points2.elementAt(i);
						int ly = ints[0];
						int lx = ints[1];
						int[] ints1 = (int[]) points2.elementAt(i - 1);
						int ly2 = ints1[0];
						int lx2 = ints1[1];
						if (Math.abs(ly - ly2) < 3 && Math.abs(lx - lx2) < 3) {
							points2.removeElementAt(i);
						}
					}
					if (points2.size() < 2) {
						return;
					}
					int[] coords = new int[points2.size() * 2];
					for (i = 0; i < points2.size(); i++) {
						int[] ints2 = (int[]) points2.elementAt(i);
						coords[i << 1] = ints2[0];
						coords[(i << 1) + 1] = ints2[1];
					}
					coords = zoom.transformValues(coords, margin, ops, 8192L);
					if (coords == null) {
						return;
					}
					i = coords.length >> 1;
					short[] nodes = allocSlots(codec, i + 1, (byte) 14);
					int j = 0;
					while (j < i) {
						if (j == 0) {
							codec.encodeTriple(coords[0], coords[1], nodes[i]);
						}
						codec.encodeTriple(coords[j << 1], coords[(j << 1) + 1], nodes[j]);
						if (sampler.readShortFlag(nodes[j], 0, config.isAnimated()) == -1) {
							releaseSlots(codec, nodes, (byte) 14);
							return;
						}
						if (j != 0 || sampler.readShortFlag(nodes[i], 0, config.isAnimated()) != -1) {
							j++;
						} else {
							releaseSlots(codec, nodes, (byte) 14);
							return;
						}
					}
					path2.setShorts(nodes);
					updateBounds(codec, path2);
					int[] ints2 = (int[]) points2.elementAt(points2.size() - 1);
					int lx1 = ints2[0];
					int ly1 = ints2[1];
					ints2 = (int[]) points2.elementAt(points2.size() - 2);
					int lx2 = ints2[0];
					int ly2 = ints2[1];
					ConfigState2 path3 = new OptionRecord();
					path3.setVisible(false);
					path3.setMode((byte) 1);
					path3.setFlags((byte) 14);
					short[] nodes2 = allocSlots(codec, 4, (byte) 14);
					int lf = 60;
					if (rowdata.getKind() == 4) {
						lf = 40;
					} else if (config.isAnimated()) {
						lf = 80;
					}
					int h = ops.combine(lx1 - lx2, ly1 - ly2);
					// arrow tip, extended beyond the last point along the final direction
					lx2 = lx1 + (lx1 - lx2) * margin * lf / (17 * h);
					ly2 = ly1 + (ly1 - ly2) * margin * lf / (17 * h);
					codec.encodeTriple(lx2, ly2, nodes2[0]);
					codec.encodeTriple(lx2, ly2, nodes2[3]);
					if (sampler.readShortFlag(nodes2[0], 0, config.isAnimated()) == -1) {
						releaseSlots(codec, nodes2, (byte) 14);
						releaseSlots(codec, nodes, (byte) 14);
						return;
					}
					boolean addingNote = sampler.readShortFlag(nodes2[3], 0, config.isAnimated()) != -1;
					int sideX = (lx2 - lx1) * 17 / 20;
					int sideY = (ly2 - ly1) * 17 / 20;
					codec.encodeTriple(lx1 - sideY, ly1 + sideX, nodes2[1]);
					addingNote = sampler.readShortFlag(nodes2[1], 0, config.isAnimated()) != -1 && addingNote;
					codec.encodeTriple(sideY + lx1, ly1 - sideX, nodes2[2]);
					addingNote = sampler.readShortFlag(nodes2[2], 0, config.isAnimated()) != -1 && addingNote;
					if (!addingNote) {
						releaseSlots(codec, nodes2, (byte) 14);
						releaseSlots(codec, nodes, (byte) 14);
						return;
					}
					path3.setShorts(nodes2);
					updateBounds(codec, path3);
					Vector<ConfigState2> gs = new Vector();
					gs.addElement(path2);
					gs.addElement(path3);
					ListContainer gamelist = new ListContainer();
					gamelist.setItems(gs);
					gamelist.setMaxX(Math.max(path2.getFourthValue(), path3.getFourthValue()));
					gamelist.setMaxY(Math.max(path2.getFifthValue(), path3.getFifthValue()));
					gamelist.setMinX(Math.min(path2.getSecondValue(), path3.getSecondValue()));
					gamelist.setMinY(Math.min(path2.getThirdValue(), path3.getThirdValue()));
					// Unlike buildGroup, the turn arrow is always added to the config's list when
					// it succeeds.
					config.getPlayers().addElement(gamelist);
					if (config.isAnimated()) {
						SchematicLabeler.markRegionUsed(gamelist);
					}
				}
			}
		}
	}

	/**
	 * Shifts the segment from-to sideways by dist and stores the shifted end points in outA and outB.
	 */
	private static void offsetSegment(int[] from, int[] to, int[] outA, int[] outB, int dist, BufferOps ops) {
		// The offset is (ldx, -ldy) scaled by dist/len, with len from ops.combine. Long arithmetic
		// keeps the product from overflowing. Example: ldy 0, ldx 10, dist 5 and len 10 give ox 5,
		// oy 0, so both ends move 5 along the first coordinate.
		int ldy = to[0] - from[0];
		int ldx = to[1] - from[1];
		int len = ops.combine(ldy, ldx);
		int ox = (int) ((long) ldx * (long) dist / (long) len);
		int oy = -(int) ((long) ldy * (long) dist / (long) len);
		outA[0] = from[0] + ox;
		outA[1] = from[1] + oy;
		outB[0] = ox + to[0];
		outB[1] = oy + to[1];
	}

	/**
	 * Takes count slots of the given type from the codec. Callers give them back through
	 * releaseSlots with the same type.
	 */
	private static short[] allocSlots(Codec codec, int count, byte type) {
		int i;
		short[] nodes = new short[count];
		for (i = 0; i < count; i++) {
			nodes[i] = codec.decodeShort(type);
		}
		return nodes;
	}
}
