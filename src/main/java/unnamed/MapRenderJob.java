package unnamed;

import java.lang.reflect.Array;
import java.util.Vector;

/**
 * Runs one render pass per run(int) call. The grid and timing fields are static and shared by
 * every instance, so the last pass to finish sets the timings.
 */
public class MapRenderJob extends StoppableTask
{
    public static int[][] grid;
    /**
     * run(int) picks index i of the first threshold the speed is below, skipping negative
     * thresholds. zoomFactors[i] then replaces column 1 of the current zoom row.
     */
    public static final int[] zoomThresholds = { 70, 150 };
    public static final int[] zoomFactors = { 60, 58 };

    public static Runtime runtime = Runtime.getRuntime();

    public static long  drawTimeMs = 0;
    public static long  collectTimeMs = 0;
    public static long  postTimeMs = 0;

    private long waitMillis = 0;

    public boolean cancelled = false;

    public BufferOps geometry;
    public ZoomTables mapState;
    private GameConfig viewState;
    private GameEngine renderer;
    public ValueSlots overlay;

    private boolean extraLayer;

    public MapRenderJob(GameConfig newViewState, GameEngine net, ValueSlots panel, long delayMs, boolean withStats, ZoomTables maps, BufferOps geom)
    {
        geometry = geom;
        mapState = maps;
        viewState = newViewState;
        renderer = net;
        overlay = panel;
        extraLayer = withStats;
        viewState.setSettings(this);
        waitMillis = delayMs;
        viewState.setReady(true);
        // The grid is allocated only once, sized from the first instance's level table. run(int)
        // copies each level table into it, so later tables must have the same shape. An empty
        // level table throws here.
        if (grid == null)
        {
            int[] dims = new int[2];

            int[][] levels = maps.getLevelTable();

            dims[0] = levels.length;
            dims[1] = levels[0].length;

            grid = (int[][])Array.newInstance(Integer.TYPE, dims);
        }
    }

    /**
     * Returns the index of the first row whose grid passes testAreaVisible, or -1 when view is
     * null or no row passes. Tiles are added from the first visible column through the last
     * visible column across that row span, including tiles in between that did not pass. Null or
     * empty bounds are never added.
     */
    public static int collectVisibleTiles(MapViewState view, Clipper aoi, boolean doTransform, boolean rebuild, Vector tiles, Vector segs)
    {
        int firstRow = -1;

        if(view != null)
        {
            int firstCol = -1;
            int lastRow = -1;
            int lastCol = -1;

            for(int row = 0; row < view.getRowCount(); row++)
            {
                AddressFormListener entry = view.getRow(row);

                int[][] bcoords = entry.getGrid();

                if(doTransform && (bcoords != null))
                {
                    // Builds a 4x2 corner array. A source with more than 4 entries makes the
                    // reversed index negative and throws.
                    int[] dims = { 4, 2 };

                    int[][] bcoords2 = (int[][])Array.newInstance(Integer.TYPE, dims);

                    for(int bi = 0; bi < bcoords.length; bi++)
                    {
                        bcoords2[bcoords.length - bi - 1][0] = MercatorProjection.latitudeToY(bcoords[bi][0]);
                        bcoords2[bi][1] = MercatorProjection.longitudeToX(bcoords[bi][1]);
                    }

                    bcoords = bcoords2;
                }

                if((bcoords != null) && (MapRenderJob.testAreaVisible(aoi,bcoords) != -1))
                {
                    if(firstRow == -1)
                        firstRow = row;

                    for(int col = 0; col < entry.getCount(); col++)
                    {
                        PreferenceStore bounds = entry.getItem(col);

                        if((bounds == null) || (bounds.getCount() == 0))
                            continue;

                        int[][] bcoords2 = getBoundsCorners(bounds,doTransform);

                        if(MapRenderJob.testAreaVisible(aoi,bcoords2) != -1)
                        {
                            // firstCol is set once, from the first visible column of any row, and
                            // is applied to firstRow. lastCol keeps the last visible column seen
                            // and is applied to lastRow.
                            if(firstCol == -1)
                                firstCol = col;

                            lastCol = col;
                        }
                    }

                    lastRow = row;
                }
            }

            if(firstRow > -1)
            {
                Vector colSegs = new Vector();

                for(int row = firstRow; row <= lastRow; row++)
                {
                    AddressFormListener entry = view.getRow(row);

                    int col = 0;

                    int lim = entry.getCount() - 1;

                    // With no visible column at all, the first and last rows are taken whole.
                    if((row == firstRow) && (firstCol != -1))
                        col = firstCol;

                    if((row == lastRow) && (lastCol != -1))
                        lim = lastCol;

                    while(col <= lim)
                    {
                        PreferenceStore bounds = entry.getItem(col);

                        if((bounds != null) && (bounds.getCount() != 0))
                        {
                            tiles.addElement(bounds);

                            if(rebuild)
                                colSegs.addElement(bounds);
                        }

                        col++;
                    }

                    // With rebuild, tiles are grouped and a group closes after each row of kind 3,
                    // 4 or 5. When segs is null the groups are discarded, but tiles are still
                    // collected.
                    if(rebuild && ((entry.getKind() == 4) || (entry.getKind() == 3) || (entry.getKind() == 5)))
                    {
                        if(segs != null)
                            segs.addElement(colSegs);

                        colSegs = new Vector();
                    }
                }

                // The trailing group is always appended, even when it is empty.
                if(rebuild)
                {
                    if(segs != null)
                        segs.addElement(colSegs);
                }
            }
        }

        return(firstRow);
    }

    /**
     * Returns -1 only when every area point gives a non-zero code and all codes share at least one
     * of bits 1, 2, 4 or 8; otherwise it returns 0. Corners 0 and 2 are read as the box minimum
     * and maximum, so bcoords needs at least three rows.
     */
    private static int testAreaVisible(Clipper aoi, int[][] bcoords)
    {
        int result = 0;
        int andZ = 4;
        int andAll = 8;
        int andX = 1;
        int andY = 2;

        int[][] range = aoi.getBounds();

        int bxmin = bcoords[0][0];
        int bymin = bcoords[0][1];
        int bxmax = bcoords[2][0];
        int bymax = bcoords[2][1];

        // An inverted box (max below min) skips the test and counts as visible (0).
        boolean terminate = (bxmax - bxmin) < 0;

        if(!terminate)
            terminate = (bymax - bymin) < 0;

        if(!terminate)
        {
            // An area with no points leaves all four masks set, so the box is reported as -1.
            for(int pi = 0; !terminate && (pi < range.length); pi++)
            {
                int code = aoi.clipCode(range[pi][0],range[pi][1],bxmin,bymin,bxmax,bymax);

                // A zero code ends the loop and forces 0, whatever the masks hold.
                if(code == 0)
                    terminate = true;

                andAll &= code;
                andZ &= code;
                andX &= code;
                andY &= code;
            }

            if(!terminate)
            {
                // Worked: codes 5 and 9 leave only andX = 1, so the result is -1. Codes 1 and 2
                // share no bit, giving 0.
                int intmask = (andX | andY | andAll | andZ);

                if(intmask != 0)
                    result = -1;
            }
        }

        return(result);
    }

    /**
     * Adds a sprite of the given type at lat/lng unless either one is zero. With storeVal, the
     * inputs are raw latitude and longitude still to be projected; otherwise they are used as
     * given.
     */
    private void addSpriteObject(byte type, int lat, int lng, int alt, SampleSource codec, Vector elts, boolean isMove, boolean storeVal)
    {
        if((lat != 0) && (lng != 0))
        {
            ArrayOperand elt = new ArrayOperand(type);

            elt.setLayer(alt);

            int valx;
            int valy;

            if(storeVal)
            {
                valx = MercatorProjection.longitudeToX(lng);
                valy = MercatorProjection.latitudeToY(lat);
            }
            else
            {
                valx = lng;
                valy = lat;
            }

            elt.applyToAll(valy,valx,(short)-1,(short)-1,(short)-1,codec,renderer.geometry,renderer.codec,renderer.getZoomTables());

            // The element is kept only when canEnter is false and computeMinDistance leaves a
            // first value other than Integer.MAX_VALUE. Every other path releases its slots, so no
            // rejected element holds codec slots.
            if(!elt.canEnter(renderer.getEvent(),renderer.codec))
            {
                elt.computeMinDistance(codec,renderer.codec,isMove);

                if(elt.getFirstValue() != Integer.MAX_VALUE)
                    elts.addElement(elt);
                else
                    elt.setStyle(renderer.codec);
            }
            else
                elt.setStyle(renderer.codec);
        }
    }

    /**
     * Buffers are released only after a frame was rendered. A null render state leaves them
     * untouched.
     */
    private void refreshOverlay(GameConfig vs)
    {
        PlaybackController playback = (PlaybackController)renderer.getView();

        MapRenderer scorecard = playback.sequence;

        scorecard.setSelection(vs,false);

        Vector scoreStateVec = scorecard.buildRenderState();

        if(scoreStateVec != null)
        {
            scorecard.renderFrame(scoreStateVec);
            playback.getInput().reset();
        }
    }

    /**
     * Projects items with code 0 or 2 to screen coordinates through codec slot 26, which is taken
     * at the start and handed back at the end. Items go into this.viewState's player list, while
     * the margin is set on the parameter. Only code 0 items are counted.
     */
    private void transformItems(GameConfig viewState, int zoomLevel)
    {
        Vector findings = viewState.getEnemies();

        if(findings != null)
        {
            Codec f = renderer.codec;

            short nextShort = f.decodeShort((byte)26);

            SampleSource canvas = renderer.getCanvas();

            int cnt = 0;

            for(int v = 0; v < findings.size(); v++)
            {
                Settings finding = (Settings)findings.elementAt(v);

                if((finding.getCode() == 0) || (finding.getCode() == 2))
                {
                    int   lng     = finding.getValues()[1];
                    int   lat     = finding.getValues()[0];

                    int[] epvals  = new int[2];

                    epvals[1] = MercatorProjection.longitudeToX(lng);
                    epvals[0] = MercatorProjection.latitudeToY(lat);

                    // The one slot is reused for every item: encode, transform through the canvas,
                    // then read both values back before the next item.
                    f.encodeTriple(epvals[0],epvals[1],nextShort);

                    canvas.readShortFlag(nextShort,0,viewState.isAnimated());

                    epvals[0] = f.decodeInt(nextShort,(byte)0);
                    epvals[1] = f.decodeInt(nextShort,(byte)1);

                    finding.setExtra(epvals);

                    if(finding.getCode() != 2)
                        cnt++;

                    this.viewState.getPlayers().addElement(findings.elementAt(v));
                }
            }

            viewState.setMargin(cnt);

            f.encodePair(nextShort,(byte)26);
        }
    }

    /**
     * Adds a marker box only when the roster has entries and setEntries returns exactly 1. The
     * overlay is given the result either way.
     */
    private void addCenterMarker(boolean isMove)
    {
        if(renderer.session.getRoster() != null)
        {
            Vector ticks = renderer.session.getRoster().getEntries();

            if((ticks != null) && (ticks.size() > 0))
            {
                PlaybackState[] states = { renderer.session.getPanel().getCurrent() };

                int result = renderer.session.getSlots().setEntries(1,states);

                if(this.overlay != null)
                    overlay.setEntries(result,states);

                if(result == 1)
                {
                    int nfLatitude = states[0].getHeight();
                    int nfLongitude = states[0].getSpeed();

                    int nfLatSpan = states[0].getScale();
                    int nfLngSpan = states[0].getAlpha();

                    // box spans from the origin to half of the extent in each direction
                    int midLat = nfLngSpan / 2 + nfLatitude;
                    int midLong = nfLongitude + nfLatSpan / 2;

                    int miny = MercatorProjection.latitudeToY(nfLatitude);
                    int minx = MercatorProjection.longitudeToX(nfLongitude);

                    int maxy = MercatorProjection.latitudeToY(midLat);
                    int maxx = MercatorProjection.longitudeToX(midLong);

                    SampleSource canvas = renderer.getCanvas();

                    TwinBoxElement box = new TwinBoxElement();

                    // layoutPair takes the max corner first, then the min corner.
                    box.layoutPair(maxy,maxx,miny,minx,renderer.codec);

                    box.computeMinDistance(canvas,renderer.codec,isMove);

                    box.setPriority(-1111);

                    viewState.getPlayers().addElement(box);
                }
            }
        }
    }

    /**
     * Returns the four corners of the axis-aligned box around all points. Worked: points (3,7),
     * (1,9) and (5,2) give {{1,2},{1,9},{5,9},{5,2}}. With no points every corner is (0,0).
     */
    private static int[][] getBoundsCorners(PreferenceStore bounds, boolean isMove)
    {
        int xmin = 0;
        int xmax = 0;
        int ymin = 0;
        int ymax = 0;

        for(int b = 0; b < bounds.getCount(); b++)
        {
            int x = bounds.setHeight(b);
            int y = bounds.setFlags(b);

            if(b == 0)
            {
                ymax = y;
                xmax = x;

                ymin = y;
                xmin = x;
            }
            else
            {
                if(x < xmin)
                    xmin = x;

                if(x > xmax)
                    xmax = x;

                if(y < ymin)
                    ymin = y;

                if(y > ymax)
                    ymax = y;
            }
        }

        int[][] bcoords;

        // In move mode x is projected with latitudeToY and y with longitudeToX, and the corners
        // start from (xmax, ymin). Otherwise corner 0 is the minimum and corner 2 the maximum, as
        // testAreaVisible reads them.
        if(isMove)
        {
            xmin = MercatorProjection.latitudeToY(xmin);
            xmax = MercatorProjection.latitudeToY(xmax);
            ymin = MercatorProjection.longitudeToX(ymin);
            ymax = MercatorProjection.longitudeToX(ymax);

            bcoords = new int[][] { { xmax, ymin }, { xmax, ymax }, { xmin, ymax }, { xmin, ymin } };
        }
        else
            bcoords = new int[][] { { xmin, ymin }, { xmin, ymax }, { xmax, ymax }, { xmax, ymin } };

        return(bcoords);
    }

    /**
     * Draws entries of type 12 and 15 onto a fresh render target, removes them from the player
     * list, and puts a layer referring to that target at index 0. Nothing happens when prepare
     * yields no target. On any exception the method returns silently, and entries already removed
     * stay removed.
     */
    private void insertTerrainLayer(int zLevel)
    {
        renderer.tileCache.resize(renderer.getCanvas().getCount(),renderer.getCanvas().getTotal(),renderer);

        RenderTarget target = renderer.tileCache.getPrimary();

        if(target != null)
        {
            try
            {
                ViewHandler piePage = ((BoardView)renderer.getView()).getPage();

                if(!piePage.isActive())
                    piePage.reset();

                RenderSink view = target.getCanvas();

                int density = (!viewState.isAnimated()) ? renderer.getZoomTables().getMaxLevel() : renderer.getZoomTables().getDensity();

                view.clear(density, target.getWidth(), target.getHeight());

                piePage.onTileSelect(view,density,target.getWidth(),target.getHeight());

                Vector entries = viewState.getPlayers();

                // Two passes run in order: onUnitChange for type 12 only, then onUnitSelect for
                // types 12 and 15. When isCancelled() turns true, either pass returns at once and
                // every entry stays in the list.
                for(int e = 0; e < entries.size(); e++)
                {
                    ConfigState2 entry = (ConfigState2)entries.elementAt(e);

                    if(entry.getType() == 12)
                        piePage.onUnitChange(view,entry,zLevel,viewState.isAnimated());

                    if(this.isCancelled())
                        return;
                }

                for(int e = 0; e < entries.size(); e++)
                {
                    ConfigState2 entry = (ConfigState2)entries.elementAt(e);

                    if((entry.getType() == 12) || (entry.getType() == 15))
                        piePage.onUnitSelect(view,entry,zLevel,viewState.isAnimated());

                    if(this.isCancelled())
                        return;
                }

                int rem = 0;

                // Walks backwards so that removals do not shift entries not yet visited.
                for(int e = entries.size() - 1; e >= 0; e--)
                {
                    ConfigState2 entry = (ConfigState2)entries.elementAt(e);

                    if((entry.getType() == 12) || (entry.getType() == 15))
                    {
                        entries.removeElementAt(e);

                        rem++;
                    }
                }

                BufferConfig layer = new BufferConfig();

                layer.layout = target;
                layer.dirty = true;

                short[] vals = new short[1];

                vals[0] = renderer.getEncoder().decodeShort(layer.getLevel());

                // The layer is anchored at the target's centre; a 480x320 target gives (240, 160).
                renderer.getEncoder().encodeTriple(target.getWidth() / 2,target.getHeight() / 2,vals[0]);

                layer.setShorts(vals);

                entries.insertElementAt(layer,0);
            }
            catch(Exception e)
            {
            }
        }
    }

    /**
     * Calls setStyle on every item except types 12, 15, 18 and 19, then empties the list.
     */
    private void clearSprites(GameConfig vs)
    {
        Vector items = viewState.getPlayers();

        for(int i = 0; i < items.size(); i++)
        {
            ConfigState2 item = (ConfigState2)items.elementAt(i);

            if((item.getType() != 12) && (item.getType() != 18) && (item.getType() != 19) && (item.getType() != 15))
                item.setStyle(renderer.codec);

            else if((item.getType() != 2) && (item.getType() != 10) && (item.getType() != 15) && (item.getType() == 9))
                item.setStyle(renderer.codec);
        }

        items.removeAllElements();
    }

    /**
     * One full render pass. isCancelled() is checked between stages; when it is true, the pass drops
     * what it collected through clearSprites and returns.
     */
    @Override
    public void run(int workerIndex)
    {
        this.paused = true;

        long monitorStart = System.currentTimeMillis();

        // The fast path is off only for animated views with autoSave disabled.
        if(this.viewState.isAnimated() && !Config.autoSave)
            GameEngine.fastPath = false;
        else
            GameEngine.fastPath = true;

        try
        {
            // Waits up to waitMillis before drawing. stopped is checked again under the lock, so a
            // stop set before entering the block skips the wait.
            if((waitMillis > 0) && !this.stopped)
            {
                synchronized (lock)
                {
                    if(!this.stopped)
                        lock.wait(waitMillis);
                }
            }

            if(this.isCancelled())
                return;

            SampleSource codec = renderer.getCanvas();

            PageHost handler = renderer.getView();

            if((handler != null) && (handler.getInput() != null))
            {
                // Polls every 10 ms until the current page reports a non-zero copy or copy count,
                // or the pass is stopped.
                while((handler.getInput().getWidth() == 0) && (handler.getInput().getHeight() == 0) && !this.isCancelled())
                    android.os.SystemClock.sleep(10L);

                if(this.isCancelled())
                    return;
            }

            renderer.sprites.removeAllElements();

            // The player list is rebuilt from scratch on each pass. When the view is ready, a
            // placeholder listener goes in first.
            viewState.getPlayers().removeAllElements();

            if(viewState.isReady())
            {
                EmptyMediaListener dummyAct = new EmptyMediaListener();

                viewState.getPlayers().addElement(dummyAct);
            }

            boolean useMoveMode = viewState.isAnimated();

            int zoom = viewState.getMaxHealth();

            ZoomTables maps = renderer.getZoomTables();

            int zoomLevel = maps.getStep(zoom);

            int[][] levels = maps.getLevelTable();

            // Restores the grid from the level table on every pass, so the speed override below
            // never outlives one pass.
            for(int la = 0; la < levels.length; la++)
            {
                for(int lc = 0; lc < levels[la].length; lc++)
                {
                    grid[la][lc] = levels[la][lc];
                }
            }

            if(useMoveMode && renderer.hasBoard())
            {
                if(zoomLevel < 5)
                {
                    int currentSpeed = viewState.getSpeed();

                    int i = 0;

                    // Worked: speed 100 passes 70 and stops at 150, so i = 1 and factor 58 is used
                    // if zoomLevel > 1. Speed 40 gives i = 0 and factor 60. Speed 200 runs past
                    // both thresholds and nothing changes.
                    while((i < zoomThresholds.length) && ((zoomThresholds[i] < 0) || (currentSpeed >= zoomThresholds[i])))
                        i++;

                    if((i < zoomThresholds.length) && (zoomLevel > i))
                        grid[zoomLevel][1] = zoomFactors[i];
                }
            }

            int previousZoom = renderer.zoomLevel;

            renderer.zoomLevel = zoomLevel;

            int lat = viewState.getFrame();
            int lng = viewState.getX();

            int zero = viewState.getAngle();

            codec.writePair(lat,lng);

            codec.seek(zero);
            codec.setPosition(zoom);

            if(useMoveMode)
                renderer.prepareGrid(codec,lat,lng,zoom,viewState.getTick(),zoomLevel,grid);

            codec.reset();

            renderer.getEvent().prepare(codec,renderer.geometry,zoomLevel,viewState.isAnimated(),extraLayer,null,renderer.getDecoder().isValid());

            viewState.setZ(renderer.getEvent().getLevel());

            if(this.isCancelled())
            {
                clearSprites(viewState);

                return;
            }

            DataSource aoi = renderer.getEvent().getMesh();

            Vector tiles = new Vector();
            Vector segs = new Vector();

            if(this.isCancelled())
            {
                clearSprites(viewState);

                return;
            }

            // The fourth argument groups tiles into segments only for animated views; extraLayer
            // selects the coordinate transform.
            collectVisibleTiles(viewState.getTexture(),renderer.getEvent(),extraLayer,viewState.isAnimated(),tiles,segs);

            int xres = codec.getCount();
            int yres = codec.getTotal();

            if((tiles.size() > 0) && !viewState.isFullscreen())
            {
                if(!this.cancelled)
                    SchematicLabeler.initialize(viewState,xres,yres);
            }
            else if(viewState.isAnimated() && !this.cancelled)
            {
                SchematicLabeler.initialize(viewState,xres,yres);

                LabelPlacer.initialize(viewState,xres,yres);
            }

            viewState.setTitle(null);

            int[] bounds = new int[2];

            boolean contained = true;

            // Any area value missing from the pathing slots clears contained, which later stops
            // the pass from being recorded. The loop stops early once cancelled is set.
            for(int ai = 0; (ai < aoi.size()) && !this.cancelled; ai++)
            {
                if(renderer.getPageCache().findBlockWithSize(aoi.getValue(ai),aoi.getType(),viewState.isAnimated(),extraLayer) == null)
                    contained = false;
                else
                    continue;

                // For non-animated views without a texture, each missing value gets a placeholder
                // quad of half-size 32 << zoomLevel around its level position; zoomLevel 3 gives
                // 256. The corners go (-,-), (-,+), (+,+), (+,-) into x3, x1, x2, x4, the outline order
                // 1, 2, 4, 3 of the renderer.
                if(!viewState.isAnimated() && (viewState.getTexture() == null))
                {
                    BoundsObject elt = new BoundsObject();

                    long kd = aoi.getValue(ai);

                    int lnglev = maps.getLevelOffset(kd,zoomLevel);
                    int latlev = maps.getStepLevel(kd,zoomLevel);

                    int box = 32 << zoomLevel;

                    bounds[0] = latlev - box;
                    bounds[1] = lnglev - box;

                    // bounds is read back after each readArrayFlag call, so it is refilled before
                    // every corner.
                    codec.readArrayFlag(bounds,0,useMoveMode);

                    elt.x3 = bounds[0];
                    elt.y3 = bounds[1];

                    bounds[0] = latlev - box;
                    bounds[1] = lnglev + box;

                    codec.readArrayFlag(bounds,0,useMoveMode);

                    elt.x1 = bounds[0];
                    elt.y1 = bounds[1];

                    bounds[0] = latlev + box;
                    bounds[1] = lnglev + box;

                    codec.readArrayFlag(bounds,0,useMoveMode);

                    elt.x2 = bounds[0];
                    elt.y2 = bounds[1];

                    bounds[0] = latlev + box;
                    bounds[1] = lnglev - box;

                    codec.readArrayFlag(bounds,0,useMoveMode);

                    elt.x4 = bounds[0];
                    elt.y4 = bounds[1];

                    viewState.getPlayers().addElement(elt);
                }
            }

            long t1 = System.currentTimeMillis();

            DataDecoder decoder = renderer.getDecoder();

            long t2;

            if(viewState.isAnimated())
            {
                renderer.getDrawer().renderNodeFull(this.cancelled ? null : aoi,codec,renderer.getEvent(),viewState,decoder.isReady(),tiles,segs);

                t2 = System.currentTimeMillis();

                if(this.isCancelled())
                {
                    clearSprites(viewState);

                    return;
                }

                if(!viewState.isFullscreen() && (viewState.getTexture() != null) && (viewState.getPath() != null) && !viewState.isLooping())
                    viewState.setTitle(viewState.getPath().getLabel());

                if(!viewState.isFullscreen() && (viewState.getTexture() == null))
                    LabelPlacer.placeLabel(viewState,maps,renderer.codec,aoi,renderer.getPlacementCache(),zoomLevel);

                Vector wires = viewState.getBullets();

                if(wires != null)
                {
                    Codec f = renderer.codec;

                    for(int wi = 0; wi < wires.size(); wi++)
                    {
                        Wire wrsrc = (Wire)wires.elementAt(wi);

                        int wlat1 = wrsrc.x1;
                        int wlng1 = wrsrc.y1;

                        int x1 = maps.getBaseSizeFor(wlat1);
                        int y1 = maps.getHeight(wlng1);

                        int wlat2 = wrsrc.x2;
                        int wlng2 = wrsrc.y2;

                        int x2 = maps.getBaseSizeFor(wlat2);
                        int y2 = maps.getHeight(wlng2);

                        int xdiff = y1 - y2;
                        int ydiff = x1 - x2;

                        // Only wires for which combine returns non-zero are added, as curves with
                        // four control points whose slots come from the wire's seeds.
                        boolean isFlipped = renderer.geometry.combine(xdiff,ydiff) != 0;

                        if(isFlipped)
                        {
                            short[] vals = new short[4];

                            for(int vi = 0; vi < 4; vi++)
                                vals[vi] = f.decodeShort(wrsrc.getNextSeed());

                            // perpendicular offset for the two middle control points
                            int adj1 = ((((y2 - y1) * 20) / 34));
                            int adj2 = ((((x2 - x1) * 20) / 34));

                            // Worked: from (0,0) to (34,68), adj1 = 68*20/34 = 40 and adj2 =
                            // 34*20/34 = 20, so the middle points are (-40,20) and (40,-20). The
                            // division truncates toward zero.
                            f.encodeTriple(x1,y1,vals[0]);
                            f.encodeTriple(x1 - adj1,y1 + adj2,vals[1]);
                            f.encodeTriple(x1 + adj1,y1 - adj2,vals[2]);
                            f.encodeTriple(x2,y2,vals[3]);

                            for(int xi = 0; xi < 4; xi++)
                                codec.readShortFlag(vals[xi],0,useMoveMode);

                            Wire wr = new Wire(wrsrc.x1,wrsrc.y1,wrsrc.x2,wrsrc.y2);

                            wr.setShorts(vals);

                            viewState.getPlayers().addElement(wr);
                        }
                    }
                }

                if(tiles.size() > 0)
                    PathShaper.generateShapes(viewState,tiles,zoomLevel,codec,renderer.codec,maps,renderer.geometry);

                if(this.isCancelled())
                {
                    clearSprites(viewState);

                    return;
                }

                if((tiles.size() > 0) && !viewState.isFullscreen())
                {
                    if(!this.cancelled)
                    {
                        Vector labels = SchematicLabeler.placeLabels(codec,renderer.codec,renderer.geometry,maps,renderer.labelConfig,useMoveMode);

                        if(labels != null)
                        {
                            for(int li = 0; li < labels.size(); li++)
                                viewState.getPlayers().addElement(labels.elementAt(li));
                        }
                    }
                }
                else
                {
                    Vector labels = LabelPlacer.collectLabels(codec,renderer.codec,renderer.geometry,maps,renderer.labelConfig);

                    if(labels != null)
                    {
                        for(int li = 0; li < labels.size(); li++)
                            viewState.getPlayers().addElement(labels.elementAt(li));
                    }
                }

                if(this.isCancelled())
                {
                    clearSprites(viewState);

                    return;
                }
            }
            else
            {
                renderer.getDrawer().renderNode(this.cancelled ? null : aoi,codec,renderer.getEvent(),viewState,decoder.isReady(),tiles);

                if(this.isCancelled())
                {
                    clearSprites(viewState);

                    return;
                }

                t2 = System.currentTimeMillis();

                // Tracking runs only for visible views at zoom levels 0 to 8. States whose index
                // is -1 are dropped. Track points are projected through codec slot 27, which is
                // borrowed here and handed back after the loop.
                if(viewState.isVisible() && (zoomLevel >= 0) && (zoomLevel <= 8))
                {
                    Vector tstates = new Vector();

                    for(int trkIdx = 0; trkIdx < aoi.size(); trkIdx++)
                    {
                        TrackingState tstate = renderer.getPageCache().getPage(aoi.getValue(trkIdx),zoomLevel);

                        if(tstate != null)
                        {
                            if(tstate.getStatus() != -1)
                                tstates.addElement(tstate);
                        }
                    }

                    renderer.getDrawer().renderList(tstates,codec,renderer.getEvent(),viewState,decoder.isReady());

                    Codec f = renderer.codec;

                    short nextShort = f.decodeShort((byte)27);

                    for(int y = 0; y < tstates.size(); y++)
                    {
                        ConfigSource[] tracks = ((TrackingState)tstates.elementAt(y)).getBadges();

                        for(int t = 0; t < tracks.length; t++)
                        {
                            ConfigSource trkEntry = tracks[t];

                            int trkLat = trkEntry.getWidth();
                            int trkLng = trkEntry.getHeight();

                            int[] epvals = new int[2];

                            epvals[1] = MercatorProjection.longitudeToX(trkLng);
                            epvals[0] = MercatorProjection.latitudeToY(trkLat);

                            f.encodeTriple(epvals[0],epvals[1],nextShort);

                            codec.readShortFlag(nextShort,0,viewState.isAnimated());

                            epvals[0] = f.decodeInt(nextShort,(byte)0);
                            epvals[1] = f.decodeInt(nextShort,(byte)1);

                            trkEntry.setExtra(epvals);

                            viewState.getPlayers().addElement(trkEntry);
                        }
                    }

                    f.encodePair(nextShort,(byte)27);
                }

                if(tiles.size() > 0)
                    PathShaper.generateShapes(viewState,tiles,zoomLevel,codec,renderer.codec,maps,renderer.geometry);

                if((tiles.size() > 0) && !this.cancelled)
                {
                    Vector labels = SchematicLabeler.placeLabels(codec,renderer.codec,renderer.geometry,maps,renderer.labelConfig,useMoveMode);

                    if(labels != null)
                    {
                        for(int li = 0; li < labels.size(); li++)
                            viewState.getPlayers().addElement(labels.elementAt(li));
                    }
                }
            }

            long t3 = System.currentTimeMillis();

            if(this.isCancelled())
            {
                clearSprites(viewState);

                return;
            }

            // Scale bar for non-animated views with the extra layer. The offset added is
            // defaultSize << zoomLevel, so it doubles with each zoom level.
            if(extraLayer && !viewState.isAnimated())
            {
                SizeSettings sb = new SizeSettings();

                int[] epvals = new int[2];

                BufferOps e = renderer.geometry;

                epvals[0] = maps.getBaseSizeFor(viewState.getFrame());
                epvals[1] = maps.getHeight(viewState.getX());

                epvals[0] += (sb.defaultSize << zoomLevel);

                epvals[0] = maps.getDensityFor(epvals[0]);
                epvals[1] = maps.getPadding(epvals[1]);

                sb.width = e.combine3(epvals[0] - viewState.getFrame(),epvals[1] - viewState.getX(),e.scramble(viewState.getFrame()));

                viewState.getPlayers().addElement(sb);
            }

            // A zero latitude or longitude makes addSpriteObject skip the sprite, so unset
            // positions draw nothing.
            addSpriteObject((byte)5,viewState.getCols(),viewState.getZ(),0,codec,viewState.getPlayers(),useMoveMode,decoder.isReady());
            addSpriteObject((byte)4,viewState.getScore(),viewState.getLevel(),0,codec,viewState.getPlayers(),useMoveMode,decoder.isReady());
            addSpriteObject((byte)2,viewState.getHealth(),viewState.getMana(),0,codec,viewState.getPlayers(),useMoveMode,decoder.isReady());

            int zMax = viewState.getMargin();
            int zMin = viewState.getPadding();

            int yMax = viewState.getRows();
            int yMin = viewState.getY();

            // The box is drawn only when all four bounds are non-zero.
            if((zMax != 0) && (zMin != 0) && (yMax != 0) && (yMin != 0))
            {
                int maxy = MercatorProjection.latitudeToY(zMax);
                int maxx = MercatorProjection.longitudeToX(zMin);

                int miny = MercatorProjection.latitudeToY(yMax);
                int minx = MercatorProjection.longitudeToX(yMin);

                TwinBoxElement box = new TwinBoxElement();

                box.layoutPair(maxy,maxx,miny,minx,renderer.codec);

                box.computeMinDistance(codec,renderer.codec,useMoveMode);

                viewState.getPlayers().addElement(box);
            }

            addSpriteObject((byte)0,yMax,yMin,0,codec,viewState.getPlayers(),useMoveMode,decoder.isReady());

            if(viewState.isGameOver() && !useMoveMode)
                transformItems(viewState,zoomLevel);

            // These two must come last. insertTerrainLayer consumes the type 12 and 15 entries
            // added so far and puts its layer at the head of the list.
            addCenterMarker(useMoveMode);

            insertTerrainLayer(zoomLevel);

            if(this.isCancelled())
            {
                clearSprites(viewState);

                return;
            }

            long monitorFinish = System.currentTimeMillis();

            // drawTimeMs includes the initial wait and the page poll. collectTimeMs and postTimeMs
            // cover the later stages.
            drawTimeMs = t2 - monitorStart;
            collectTimeMs = t3 - t2;
            postTimeMs = monitorFinish - t3;

            if(renderer.getView() instanceof PlaybackController)
                refreshOverlay(viewState);
            else
                renderer.getView().setLayer(viewState,false);

            long t4 = System.currentTimeMillis();

            if(this.isCancelled())
            {
                clearSprites(viewState);

                return;
            }

            renderer.getPageCache().requestLoad(aoi);

            // Recording requires every area value to have been found in the pathing slots.
            if(viewState.isVisible() && contained && (zoomLevel >= 0) && (zoomLevel <= 8))
                renderer.getPageCache().requestLoadWithVector(aoi,zoomLevel,renderer.sprites);

            if((viewState.getTexture() != null) && !this.cancelled)
                renderer.getTextureCache().onItemAction(viewState.getTexture(),viewState.getLeft(),viewState.getTop(),viewState.getRight());

            long elapsedMs = System.currentTimeMillis() - monitorStart;

            long freeKB = runtime.freeMemory() >> 10;

            renderer.session.trim();
        }
        catch(Throwable t)
        {
        }
        finally
        {
            this.paused = false;
        }
    }
}
