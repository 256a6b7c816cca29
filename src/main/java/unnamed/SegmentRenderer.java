package unnamed;

/**
 * Turn-by-turn guidance loop of RouteScreen: polls position fixes, matches each against the
 * loaded routes and reports the matched position; ScanController takes over once the position
 * has left the route. The original thresholds are not in the code (see the constructor).
 */
public class SegmentRenderer {
   private RouteScreen map;
   private RecordedSampleSource sensor;
   private SessionFactory provider;
   private ComponentFactory9 factory;
   private BufferOps geometry;
   private PathMatcher matcher;
   private int delayMs;
   private int maxMisses;
   private int noFixMs;
   private volatile boolean running;
   private Surface surface;
   private MapViewState[] segments;
   private int index;
   private String destination;
   private AddressFormListener lastHead;
   // the prompt depth given last for the maneuver ahead (3: none yet), the route index reported
   private int announced = 3;
   private int followed = -1;
   // the route's end reached and announced
   private boolean arrived;
   // true while the latest fixes do not match the route
   public boolean paused;

   /**
    * maxMisses: fixes in a row off the route before nextState gives 1; noFixMs: time without a
    * fix before it gives 2 (RouteScreen passes 16 and 2500).
    */
   public SegmentRenderer(RouteScreen map, RecordedSampleSource sensor, StatusListener log, SessionFactory provider, ComponentFactory9 factory, BufferOps geometry, BoardState table, PathMatcher matcher, ScanController scanner, int delayMs, int maxMisses, int noFixMs) {
      this.map = map;
      this.sensor = sensor;
      this.provider = provider;
      this.factory = factory;
      this.geometry = geometry;
      this.matcher = matcher;
      this.delayMs = delayMs;
      this.maxMisses = maxMisses;
      this.noFixMs = noFixMs;
      this.surface = factory.createSession(provider);
   }

   // Stops the loop: nextState returns 5 at its next check.
   public void reset() {
      this.running = false;
      this.paused = false;
      this.lastHead = null;
   }

   public void begin(MapViewState[] segments, int index, boolean useCache, String destination) {
      this.segments = segments;
      this.index = index;
      this.followed = index;
      this.destination = destination;
      this.lastHead = null;
      this.paused = false;
      this.arrived = false;
      this.surface = this.factory.createSession(this.provider);
      this.surface.attach(segments[index]);
      this.running = true;
   }

   /** Puts the position on segment index (ignored for an unknown index). */
   public void setRange(int index, int route, int shape, int point, int distance, long time, int x, int y) {
      if (this.segments == null || index < 0 || index >= this.segments.length) {
         return;
      }
      this.index = index;
      this.surface.attach(this.segments[index]);
      this.surface.configure(route, shape, point, distance, x, y, time);
   }

   /**
    * Returns 5 after reset, 2 when no fix came for noFixMs and 1 after maxMisses fixes in a row off
    * the route; the route's end reached is announced once (RouteScreen.sendArrival) and guidance
    * goes on.
    */
   public int nextState() {
      int misses = 0;
      long lastFix = System.currentTimeMillis();
      while (true) {
         if (!this.running) {
            return 5;
         }
         this.geometry.writeLong(this.delayMs);
         PlaybackState fix = this.provider.getConfig();
         if (this.sensor.countSegments(1, new PlaybackState[]{ fix }) != 1) {
            if (System.currentTimeMillis() - lastFix > this.noFixMs) {
               return 2;
            }
            continue;
         }
         lastFix = System.currentTimeMillis();
         try {
            if (this.matcher.match(fix, this.segments, this.surface, false, false, false) != 0) {
               this.paused = true;
               if (++misses >= this.maxMisses) {
                  return 1;
               }
               continue;
            }
            misses = 0;
            this.paused = false;
            this.surface.copyFrom(this.matcher.getActiveMatch());
            if (this.report(fix) && !this.arrived) {
               this.arrived = true;
               this.map.sendArrival();
            }
         } catch (Throwable t) {
            // a fix that cannot be matched or reported is skipped, as ScanController does
         }
      }
   }

   /**
    * Reports the matched position: a new row (the step just begun) as the engine's segment update
    * (3, as ScanController sends it), the maneuver at its end as prompt events while it nears
    * (2 once within the row's value 3, 1 within its value 1: the distances computeValues scales
    * by the row's speed), the guidance record (the road, the next road and its maneuver, the
    * distance to it, the time and distance to the end) and, when the followed route changes, its
    * id. True when the route's end is within the row's match tolerance (value 4): arrival.
    */
   private boolean report(PlaybackState fix) {
      MapViewState route = this.surface.getEntry();
      int row = this.surface.getStride();
      int last = route.getRouteCount() - 1;
      AddressFormListener head = this.surface.getRoot();
      AddressFormListener next = row < last ? route.getRoute(row + 1) : null;
      // to the end of this row, where the next maneuver is; later rows add their whole lengths
      int toTurn = Math.max(0, this.surface.getLength() - this.surface.getCapacity());
      int toEnd = toTurn;
      for (int i = row + 1; i <= last; i++) {
         toEnd += route.getRoute(i).getSize();
      }
      if (this.followed != this.index) {
         this.followed = this.index;
         this.map.sendLocationInfo(route.getId());
      }
      if (head != this.lastHead) {
         this.lastHead = head;
         this.announced = 3;
         this.map.sendSegmentUpdate(route, row, -1, -1, this.surface.getHandler().getHeight(), (byte)3, false);
      }
      for (int depth = 2; depth >= 1 && next != null; depth--) {
         if (depth < this.announced && toTurn <= head.getSize(depth == 2 ? 3 : 1)) {
            this.announced = depth;
            this.map.sendSegmentUpdate(route, row + 1, toTurn, -1, -1, (byte)depth, true);
         }
      }
      int speed = fix.getRotation();
      // remaining time in ms from the matched place, at each row's own speed
      int eta = route.findCell(row, this.surface.getOffset(), this.surface.getSize(), this.surface.getCapacity(), false, 0);
      this.map.sendWaypointInfo(fix, fix.getFlags(), eta, head.getLabel(), head.getTitle(), toTurn, speed, -1, toEnd,
            next == null ? this.destination : next.getLabel(), this.surface, next == null ? -1 : next.getKind());
      return toEnd <= head.getSize(4);
   }

   public Surface getSurface() {
      return this.surface;
   }

   /** The matched place on the route: route id, row and shape (the re-route request's values). */
   public int[] getIndices() {
      MapViewState route = this.surface.getEntry();
      return new int[]{ route == null ? -1 : route.getId(), this.surface.getStride(), this.surface.getOffset() };
   }

   /** Index of the followed route among the loaded ones. */
   public int getCount() {
      return this.index;
   }
}
