/*
 * Runs a polling loop that follows position fixes along route steps. start picks the step and
 * seeds origin, and start must be called before run. Each pass of run takes a fix through pickFix,
 * has listener match it, copies the active match into session, reports it to map through present
 * and showRoute, and then tests the fetched route segments through hasConflict, hitsObstacle and
 * clipSegment. run returns a status byte, and reset stops it through the volatile running flag.
 * The stale-fix count, the last accepted fix and the last announced segments persist in fields
 * across passes.
 */
package unnamed;

public class ScanController {
   public RouteScreen map;
   public RecordedSampleSource sensor;
   private StatusListener settings;
   private SessionFactory provider;
   private ComponentFactory9 factory;
   private BufferOps geometry;
   private BoardState table;
   private ZoomTables scorer;
   private Codec helper;
   private PathMatcher listener;
   private PlaybackState lastFix;
   private PlaybackState origin;
   /**
    * These hold the segment last sent a type 3 update by present and the one last labelled by
    * showRoute, so each root segment is announced once.
    */
   private AddressFormListener lastLane;
   private AddressFormListener lastLabeled;
   private int delayMs;
   private volatile boolean running;
   public int fixQuality = 0;
   private long lastTime;
   private int staleCount;
   private boolean useCache;
   public int maxStale;
   public MapViewState[] steps;
   public int stepIndex;
   public Surface session;

   public ScanController(RouteScreen map, RecordedSampleSource sensor, StatusListener settings, SessionFactory provider, ComponentFactory9 factory, BufferOps geometry, BoardState table, ZoomTables scorer, Codec helper, PathMatcher listener, int delayMs, int maxStale) {
      this.map = map;
      this.delayMs = delayMs;
      this.maxStale = maxStale;
      this.sensor = sensor;
      this.settings = settings;
      this.provider = provider;
      this.factory = factory;
      this.geometry = geometry;
      this.table = table;
      this.scorer = scorer;
      this.helper = helper;
      this.origin = provider.getConfig();
      this.listener = listener;
   }

   /**
    * Scales the table index into a tolerance: findIndex times 10, times entry 30 of getIndexes
    * over 1024, then times 900 over 1024, with each shift flooring. For example, index 3 and entry
    * 1024 give 30, then 26.
    */
   private int scaleFor(int vp, PlaybackState fix) {
      int[] scr = this.table.getIndexes();
      int bIdx = this.table.findIndex(vp, fix) * 10;
      int baseM = ((bIdx * scr[30] >> 10) * 900) >> 10;
      return baseM;
   }

   // Cohen-Sutherland outcode of a point against the box [min, max].
   private int outcode(int[] point, int[] min, int[] max) {
      // Bit 1 means above max[1], 2 below min[1], 4 beyond max[0] and 8 below min[0], and 0 means
      // inside.
      int p = 0;
      if (point[1] > max[1]) {
         p |= 1;
      } else if (point[1] < min[1]) {
         p |= 2;
      }

      if (point[0] > max[0]) {
         p |= 4;
      } else if (point[0] < min[0]) {
         p |= 8;
      }

      return p;
   }

   /**
    * The provider's config counts as a poll only if the sensor fills exactly one segment into it.
    * A fix not newer than lastFix is stale. With stale false, more than maxStale stale polls in a
    * row return null; with stale true the last accepted fix is returned however old, or null if
    * none was ever accepted.
    */
   private PlaybackState pickFix(boolean stale) {
      PlaybackState real = this.provider.getConfig();
      PlaybackState[] rs = new PlaybackState[]{ real };
      if (this.sensor.countSegments(1, rs) == 1) {
         if (this.map.session != null) {
            this.map.session.countSegments(1, rs);
         }

         if (this.lastFix != null && real.getTimestamp() - this.lastFix.getTimestamp() <= 0L) {
            ++this.staleCount;
         } else {
            this.lastFix = real;
            this.staleCount = 0;
         }

         // fixQuality is refreshed from any delivered fix, even a stale one.
         this.fixQuality = real.getFlags();
      } else {
         ++this.staleCount;
      }

      return this.staleCount > this.maxStale && !stale ? null : this.lastFix;
   }

   /**
    * When there is no fix or showRoute declines, the map gets a plain sendRoute. showRoute runs
    * first, so a segment it has just labelled gets no type 3 update here.
    */
   private void present(PlaybackState fix, Surface session, boolean force, int fixQuality) {
      this.map.sendTrafficInfo(fixQuality);
      if (fix == null || !this.showRoute(fix, force)) {
         this.map.sendRoute(fix, session);
      }

      AddressFormListener head = session.getRoot();
      if (head != this.lastLane && head != this.lastLabeled) {
         this.lastLane = head;
         this.map.sendSegmentUpdate(session.getEntry(), session.getStride(), -1, -1, session.getHandler().getHeight(), (byte)3, false);
      }

   }

   /**
    * Works in a frame centred on the fix and tests each consecutive point pair from rip against
    * the box [-tol, tol] on both axes. Points come from packed shorts in getStripsData, decoding
    * two values per short, or from interleaved pairs in getXs.
    */
   private boolean hitsObstacle(PlaybackState gpos, RenderState rip, int tol, boolean fix) {
      if (rip == null) {
         return false;
      } else {
         int[] p1 = new int[2];
         int[] p2 = new int[2];
         int[] min = new int[]{-tol, -tol};
         int[] max = new int[]{tol, tol};
         int count;
         if (rip.getXs() != null) {
            count = rip.getXs().length / 2;
         } else {
            if (rip.getStripsData() == null) {
               return false;
            }

            count = rip.getStripsData().length;
         }

         for(int i = 0; i < count - 1; ++i) {
            int rawX1;
            int modTs;
            int stripI1;
            int stripI2;
            if (rip.getStripsData() != null) {
               short p1Raw = rip.getStripsData()[i];
               rawX1 = this.helper.decodeInt(p1Raw, (byte)0);
               modTs = this.helper.decodeInt(p1Raw, (byte)1);
               short p2Raw = rip.getStripsData()[i + 1];
               stripI1 = this.helper.decodeInt(p2Raw, (byte)0);
               stripI2 = this.helper.decodeInt(p2Raw, (byte)1);
            } else {
               rawX1 = rip.getXs()[i * 2 + 0];
               modTs = rip.getXs()[i * 2 + 1];
               stripI1 = rip.getXs()[i * 2 + 2 + 0];
               stripI2 = rip.getXs()[i * 2 + 2 + 1];
            }

            int X1 = this.scorer.getDensityFor(rawX1);
            int Y1 = this.scorer.getPadding(modTs);
            int X2 = this.scorer.getDensityFor(stripI1);
            int Y2 = this.scorer.getPadding(stripI2);
            p1[0] = Y1 - gpos.getSpeed();
            p1[1] = gpos.getHeight() - X1;
            p2[0] = Y2 - gpos.getSpeed();
            p2[1] = gpos.getHeight() - X2;
            if (this.clipSegment(p1, p2, min, max)) {
               // num is the cross product and den the squared length, so num*num/den is the
               // squared distance from the fix to the segment's line; clipping keeps the endpoints
               // on that line. For example, (-5,3) and (5,3) give -30, 100 and 9, so a distance of
               // 3. A zero-length segment counts as near.
               int num = p1[0] * p2[1] - p2[0] * p1[1];
               int den = (p1[0] - p2[0]) * (p1[0] - p2[0]) + (p1[1] - p2[1]) * (p1[1] - p2[1]);
               if (den == 0 || num * num / den <= tol * tol) {
                  // When the fix flag is set or rotation is below opacity, nearness alone is a
                  // hit; otherwise the direction test below must also pass.
                  if (fix || gpos.getRotation() < gpos.getOpacity()) {
                     return true;
                  }

                  int routeB = this.geometry.combine4(X1, Y1, X2, Y2);
                  int diff = this.listener.angleTolerance;
                  // The gap between the fix's width value and the segment angle folds into 0..180,
                  // and travel either way along the segment matches. For example, 350 and 10 give
                  // 340, which folds to 20, a hit when the tolerance exceeds 20.
                  int delta = Math.abs(gpos.getWidth() - routeB);
                  if (delta > 180) {
                     delta = 360 - delta;
                  }
                  if (delta < diff || 180 - delta < diff) {
                     return true;
                  }
               }
            }
         }

         return false;
      }
   }

   /**
    * Returns false, so present falls back to sendRoute, unless the active match has a root, a
    * store at its offset, and the listener's confirmation. Measurements then come from
    * this.session, which run copied from that match.
    */
   private boolean showRoute(PlaybackState fix, boolean force) {
      Surface session = this.listener.getActiveMatch();
      AddressFormListener head = session.getRoot();
      if (head == null) {
         return false;
      } else {
         int tileOffs = session.getOffset();
         PreferenceStore entry = head.findStore(tileOffs);
         if (entry == null) {
            return false;
         } else if (!this.listener.matchesSegment(head, tileOffs, fix)) {
            return false;
         } else {
            int depth = this.session.getWidth();
            int w = this.session.getHeight();
            String n1 = this.session.getRoot().getLabel();
            String n2 = this.session.getRoot().getTitle();
            int nextDist = this.geometry.combine3(fix.getHeight() - depth, fix.getSpeed() - w, this.geometry.scramble(depth));
            int distCov = this.sensor.getCount();
            while (distCov >= 360) {
               distCov -= 360;
            }

            while (distCov < 0) {
               distCov += 360;
            }

            int routeA = this.geometry.combine4(fix.getHeight(), fix.getSpeed(), depth, w);
            int routeB = this.geometry.combine4(depth, w, this.session.getY(), this.session.getDepth());
            // The turn is 360 minus (routeA - routeB - 22), normalised to 0..359 and split into
            // 45-unit sectors. For example, 100 and 30 give 48, then 312, which is sector 6; equal
            // angles give 382, then 22, which is sector 0.
            int diff = routeA - routeB - 22;
            diff = 360 - diff;
            while (diff >= 360) {
               diff -= 360;
            }

            while (diff < 0) {
               diff += 360;
            }

            int port = diff / 45;
            int idx;
            // Sectors 1..3 give 2, 5..7 give 829, and 0 and 4 give 0, which blocks the label
            // update below.
            if (port >= 1 && port <= 3) {
               idx = 2;
            } else if (port >= 5 && 0 <= 7) {
               idx = 829;
            } else {
               idx = 0;
            }

            head = this.session.getRoot();
            int remDist = head.getEnd() - head.getStart() + nextDist;
            int rid = 0;
            if (remDist > 0) {
               rid = this.session.getEntry().packRange(this.session.getStride(), this.session.getOffset(), this.session.getSize(), this.session.getCapacity(), this.useCache, 10);
            }

            // A type 4 label goes out once per root segment, only when nextDist is under rotation
            // plus 50 and routeA is within 60 of the fix's width value.
            if (idx > 0 && nextDist < fix.getRotation() + 50 && Math.abs(routeA - fix.getWidth()) < 60 && head != this.lastLabeled) {
               this.lastLabeled = head;
               this.map.sendSegmentUpdate(this.session.getEntry(), this.session.getStride(), nextDist, idx, -1, (byte)4, false);
            }

            this.map.sendRouteDetails(fix, this.listener.getActiveMatch(), n1, n2, port, nextDist, this.session, distCov, remDist, rid, force);
            return true;
         }
      }
   }

   // Cohen-Sutherland clipping; clips p1/p2 in place and reports whether any part lies in the box.
   private boolean clipSegment(int[] p1, int[] p2, int[] min, int[] max) {
      boolean accept = false;
      int outcode0 = this.outcode(p1, min, max);
      int outcode1 = this.outcode(p2, min, max);
      boolean done = false;

      // Each pass moves one outside endpoint onto an edge named by its code, until both codes are
      // 0 or they share a bit. Divisions never hit zero, because the moved point is strictly past
      // that edge and the other is not. Integer division rounds crossings toward zero. For
      // example, (-20,0) and (20,0) in a box of ±10 clip to (-10,0) and (10,0).
      do {
         if ((outcode0 | outcode1) == 0) {
            accept = true;
            done = true;
         } else if ((outcode0 & outcode1) != 0) {
            done = true;
         } else {
            int outcodeOut = outcode0 != 0 ? outcode0 : outcode1;
            int x;
            int y;
            if ((outcodeOut & 1) != 0) {
               x = p1[0] + (p2[0] - p1[0]) * (max[1] - p1[1]) / (p2[1] - p1[1]);
               y = max[1];
            } else if ((outcodeOut & 2) != 0) {
               x = p1[0] + (p2[0] - p1[0]) * (min[1] - p1[1]) / (p2[1] - p1[1]);
               y = min[1];
            } else if ((outcodeOut & 4) != 0) {
               y = p1[1] + (p2[1] - p1[1]) * (max[0] - p1[0]) / (p2[0] - p1[0]);
               x = max[0];
            } else {
               y = p1[1] + (p2[1] - p1[1]) * (min[0] - p1[0]) / (p2[0] - p1[0]);
               x = min[0];
            }

            if (outcodeOut == outcode0) {
               p1[0] = x;
               p1[1] = y;
               outcode0 = this.outcode(p1, min, max);
            } else {
               p2[0] = x;
               p2[1] = y;
               outcode1 = this.outcode(p2, min, max);
            }
         }
      } while(!done);

      return accept;
   }

   /**
    * Routes are queried at origin's position. An empty route list also counts as a conflict,
    * giving 1; a clear result gives 6.
    */
   public byte resolveStatus(PlaybackState fix) {
      if (fix == null) {
         return 2;
      } else {
         byte ret = 1;
         if (0 == 0) {
            RouteProvider[] r = this.map.fetchRoutes(this.origin.getHeight(), this.origin.getSpeed());
            boolean conf = this.hasConflict(fix, r, false);
            ret = (byte)(conf ? 1 : 6);
         }

         return ret;
      }
   }

   public void reset() {
      this.running = false;
   }

   /**
    * The first cell of the step's first row must be a PreferenceStore, otherwise the cast throws;
    * its height and flags seed origin's priority and width.
    */
   public void start(MapViewState[] steps, int stepIndex, boolean useCache) {
      this.steps = steps;
      this.stepIndex = stepIndex;
      PreferenceStore cell = (PreferenceStore) steps[stepIndex].getRow(0).getCell(0);
      int probHeading = cell.getHeight(0);
      int sp = cell.getFlags(0);
      this.origin.setPriority(probHeading);
      this.origin.setWidth(sp);
      this.useCache = useCache;
   }

   /**
    * Null or empty routes count as a conflict. Segments flagged 11..17 or 51 use the scaleFor
    * tolerance for 16 or 17 when the flag matches, otherwise the one for 14. The first hit returns
    * at once. recalc skips the direction test.
    */
   public boolean hasConflict(PlaybackState fix, RouteProvider[] routes, boolean recalc) {
      boolean hasConf = false;
      if (routes != null && routes.length != 0) {
         int m13 = this.scaleFor(14, fix);
         int m15 = this.scaleFor(16, fix);
         int m16 = this.scaleFor(17, fix);
         int[] mm = new int[]{m13, m15, m16};

         for(int route = 0; route < routes.length; ++route) {
            RenderState[] rips = routes[route].getSegments();
            if (rips != null) {
               for (RenderState rip : rips) {
                  if (rip.getFlags() >= 11 && rip.getFlags() <= 17 || rip.getFlags() == 51) {
                     int scaleIdx = 0;
                     if (rip.getFlags() == 16) {
                        scaleIdx = 1;
                     } else if (rip.getFlags() == 17) {
                        scaleIdx = 2;
                     }

                     hasConf |= this.hitsObstacle(fix, rip, mm[scaleIdx], recalc);
                     if (hasConf) {
                        return hasConf;
                     }
                  }
               }
            }
         }

         return hasConf;
      } else {
         return true;
      }
   }

   /**
    * Returns 2 when there is no usable fix at start, 1 on a conflict at start or after three
    * conflicting passes in a row, 5 after reset, and 0 when the match returns 0.
    */
   public byte run() {
      boolean retCode = false;
      // Clearing lastLane lets this run announce its first root segment again.
      this.lastLane = null;
      this.running = true;
      this.session = this.factory.createSession(this.provider);
      this.session.attach(this.steps[this.stepIndex]);
      PlaybackState real = this.pickFix(false);
      if (real == null) {
         return 2;
      }

      if (this.hasConflict(real, this.map.fetchRoutes(real.getHeight(), real.getSpeed()), false)) {
         return 1;
      }

      this.lastTime = 0L;
      boolean first = true;
      int wrongCount = 0;

      while(true) {
         try {
            if (!this.running) {
               return 5;
            }

            if (this.lastTime != 0L) {
               long delayNow = 0L;
               // The wait is delayMs minus the time since the last poll, floored at 0. For
               // example, 1000 and 300 give 700.
               long elapsed = System.currentTimeMillis() - this.lastTime;
               if (elapsed < (long)this.delayMs) {
                  delayNow = (long)this.delayMs - elapsed;
               }

               this.geometry.writeLong(delayNow);
            }

            real = this.pickFix(false);
            this.lastTime = System.currentTimeMillis();
            // Without a fresh fix, quality -1 is sent and the stale fix is still shown; matching
            // and the conflict check are skipped.
            if (real == null) {
               this.map.sendTrafficInfo(-1);
               real = this.pickFix(true);
               if (real != null) {
                  this.present(real, this.session, first, -1);
               }
               continue;
            }

            this.map.sendTrafficInfo(this.fixQuality);
            int foundMatch = this.listener.match(real, this.steps, this.session, false, true, true);
            this.session.copyFrom(this.listener.getActiveMatch());
            this.present(real, this.session, first, this.fixQuality);
            if (foundMatch == 0) {
               return 0;
            }

            if (retCode) {
               return 1;
            }
         } catch (Throwable t) {
            continue;
         }

         try {
            boolean conf = this.hasConflict(real, this.map.fetchRoutes(real.getHeight(), real.getSpeed()), true);
            // A clear pass resets wrongCount, so only consecutive conflicts end the run.
            if (!conf) {
               this.session.copyFrom(this.listener.getActiveMatch());
               first = false;
               wrongCount = 0;
               continue;
            }

            ++wrongCount;
            if (wrongCount >= 3) {
               return 1;
            }
         } catch (Throwable t) {
            first = false;
            continue;
         }

         first = false;
      }
   }
}
