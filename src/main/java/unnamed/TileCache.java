/*
 * Holds the map drawing caches: keyed ObjectStores for tiles, metadata, page locks, auxiliary
 * bitmaps and thumbnails, plus layers and route info when Config.autoSave is set. It also holds
 * the primary and secondary render targets, sized to the largest view requested so far. Tiles are
 * RenderState objects: clearTiles resets them into pool, and obtainTile1 reuses pooled ones before
 * it allocates a new surface. updateKey clears the tiles whenever the view key changes. layerCache
 * and infoCache exist only if Config.autoSave was true at construction, so the layer and info
 * methods depend on that flag.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public class TileCache
{
	public static int minSizeA = 150;
	public static int minSizeB = 150;
	public static int maxSizeC = 300;
	public static int smallSizeD = 50;
	public static int mediumSizeE = 100;
	public static int largeSizeF = 400;
	public static int xlargeSizeG = 400;
	
    /**
     * Read from Config once, when the class is initialized.
     */
    public static int sharedLimit = Config.cacheLimit;
    public RenderTarget primary;
    public RenderTarget secondary;
    public ObjectStore tileCache;
    public ObjectStore metaCache;
    public ObjectStore pageLockCache;
	public ObjectStore bitmapCache;
    public ObjectStore thumbCache;
	public ObjectStore layerCache;
	public ObjectStore infoCache;
	
    public String currentKey = null;
    private Object lock = new Object();
    public Vector pool = new Vector(); 
    public int counter = 0;
    public boolean enabled = true;
    public int lastIndex = -1;
    public int minRow = Integer.MIN_VALUE;
    public int minCol = Integer.MIN_VALUE;
	public int cellX = -1;
	public int cellY = -1;
	public int cellZ = -1;
	public int cellA = -1;
	public int maxRow = Integer.MIN_VALUE;
    public int maxCol = Integer.MIN_VALUE;
	public int width = 0;
	public int height = 0;
	
    /**
     * Each store gets its capacity from the matching static size, and the flag passed is true for
     * every store.
     */
    public TileCache(StreamFactory tf)
    {
    	tileCache = tf.createFlagged(TileCache.minSizeA, true);
    	metaCache = tf.createFlagged(TileCache.minSizeB, true);
    	pageLockCache = tf.createFlagged(TileCache.maxSizeC, true);
       bitmapCache = tf.createFlagged(TileCache.smallSizeD, true);
    	thumbCache = tf.createFlagged(TileCache.mediumSizeE, true);
			
    	if (Config.autoSave) {
			layerCache = tf.createFlagged(TileCache.largeSizeF, true);
			infoCache = tf.createFlagged(TileCache.xlargeSizeG, true);	
		}
    }
    
    public RenderTarget getPrimary()
    {
    	return this.primary;
    }
    
    public Object getLayer(Long zone){
    	return layerCache.get(zone);
    }
    
	public Object putLayer(Long zone, Object layer) {
		try {
			return layerCache.put(zone, layer);
		} catch(Exception e) {}

		return null;
	}
    
    /**
     * The tile side is 64, shifted left by Config.startPage when rememberLogin is set; for
     * example, startPage 2 gives 256 by 256. A pooled tile is reused whatever its surface size,
     * and a new target is created only when the pool is empty.
     */
    public RenderState obtainTile1(GameEngine gameEngine)
    {
    	int tileSize = 64;
		int tileSizeX = tileSize, tileSizeY = tileSize;
		
        if (Config.rememberLogin) {
            tileSizeX = tileSize << (Config.startPage);
            tileSizeY = tileSize << (Config.startPage);
        }
    	
        RenderState map;
        RenderTarget offScreenMap;
        
       	if (pool.size() == 0) {
            offScreenMap = gameEngine.renderTargets.createTarget(tileSizeX, tileSizeY);
            map = new RenderState();
            map.surface = offScreenMap;
            map.reset();
        } else {
            // Takes the first pooled tile and removes it, so the same tile is not handed out
            // twice.
            map = (RenderState) pool.firstElement();
            pool.removeElement(map);
            map.reset();
        }    	
    	
    	return map;
    }

	/**
	 * Returns null when the key is absent. A payload of one byte or less is marked with flags 1
	 * and its payload is dropped. Otherwise decoding starts at offset 1. idx is a one-element
	 * array so that readLongsAt can advance the shared read position.
	 */
	public RouteProvider loadTileInfo(Long key, GameEngine gameEngine) {
		EntityTypeThirteen inf = (EntityTypeThirteen) infoCache.get(key);

		if (inf != null && inf.getBytes() != null) {
			if (inf.getBytes().length <= 1) {
				inf.setFlags((byte) 1);
				inf.setPayload(null);
			} else {
				// decode the packed header, then the route entries that follow it
				BufferOps bfs =  gameEngine.bufferOps;
				byte[] bs = inf.getBytes();
				int[] idx = new int[] { 1 };
				
				inf.setId(bfs.readLongsAt(bs, idx));
				inf.setCount((int) bfs.readLongsAt(bs, idx));
				byte booleanFlags = (byte) bfs.readLongsAt(bs, idx);
				inf.setFlags((byte) bfs.readLongsAt(bs, idx));
				int num2 = (int) bfs.readLongsAt(bs, idx);
				int num = (int) bfs.readLongsAt(bs, idx);

				// The two ints and the flag byte that precede the entries are present whenever
				// either count is positive, but entries are decoded only when num is positive.
				if ((num2 > 0) || (num > 0)) {
					int i;
					
					// These are fixed-width ints, so the position is advanced by 4 here, whereas
					// readLongsAt advances idx itself.
					int f4 = bfs.readIntAt(bs, idx[0]);
					idx[0] += 4;
					int f1 = bfs.readIntAt(bs, idx[0]);
					idx[0] += 4;
					byte entryFlags = bs[idx[0]];
					idx[0]++;

					if(num > 0) {
						inf.points = new LayoutParams[num];
						for(i = 0; i< num; i++) {
							Sprite p = new Sprite();
							RouteDataReader.readRouteEntry(bfs, bs, idx, p, f4, f1, entryFlags);
							inf.points[i] = p;
						}
					}
				}

				// Drops the raw payload once its fields have been decoded into inf.
				inf.setPayload(null);
			}
		}

		return inf;
	}
    
    /**
     * When the size is unchanged and a primary exists, it only releases the primary if sound is
     * off and the engine is null or its decoder is not ready. Otherwise the stored size only
     * grows. For example, 320x240 followed by 240x320 stores 320x320 with needsScale true.
     */
    public void resize(int width1, int height1, GameEngine gameEngine)
    {
    	boolean needsScale=false;
    	
		if (this.primary != null && this.width == width1 && this.height == height1) {
			if (!Config.soundEnabled
					&& (gameEngine == null || gameEngine.getDataDecoder() != null && !gameEngine
							.getDataDecoder().isReady())) {
				this.primary.release();
				this.primary = null;
			}
		} else {
			if (this.width < width1 || this.height < height1) {
				needsScale = true;
				if (this.width < width1)
					this.width = width1;
				if (this.height < height1)
					this.height = height1;
			}
			this.lastIndex = -1;
			this.cellX = -1;
			this.cellY = -1;
			this.cellA = -1; 
			
			if (Config.soundEnabled || (gameEngine != null && gameEngine.getDataDecoder() != null && gameEngine
							.getDataDecoder().isReady())) {
				// The primary is rebuilt only when the size grew or none exists; the secondary is
				// rebuilt only when the size grew and titles are shown.
				if (needsScale || this.primary == null) {
					if (this.primary != null)
						this.primary.release(); 
					this.primary = gameEngine.renderTargets
							.createTarget(this.width, this.height);
				}
			}
			if (Config.showTitles) {
				if (needsScale) {
					if (this.secondary != null)
						this.secondary.release();
					this.secondary = gameEngine.renderTargets
							.createTarget(this.width, this.height);
				}
			}					
    	}
    }
    
	public void storeTileInfo(Long zone, RouteProvider infoData) {
		try {
			infoCache.put(zone, infoData);
		} catch (Exception e) {
			return;
		}
	}
    
    /**
     * Keys are compared by toString ignoring case. A null key clears the tiles only if a key was
     * set. Returns true exactly when the tiles were cleared.
     */
    public boolean updateKey(MapViewState key)
    {
        boolean changed = false;
        if (key == null) {
            if (currentKey != null) {
                currentKey = null;
                this.clearTiles();
                lastIndex = -1;
                changed = true;
            }
        } else {
            String id = key.toString();
            if (id.equalsIgnoreCase(currentKey) == false) {
                currentKey = id;
                this.clearTiles();
                lastIndex = -1;
                changed = true;
            }
        }

        return changed;
    }

    public RenderTarget getSecondary()
    {
        return secondary;
    }

    /**
     * On a hit, the tile is put back through recycleTile under the same key.
     */
    public Object fetchTile(Long key)
    {
        Object result = tileCache.get(key);
        if (result != null) {
			this.recycleTile(key, result);
		}
        return result;
    }

    /**
     * Any value displaced from tileCache that is a different object goes to pool for reuse.
     * Returns null in every case, including when put throws.
     */
    public Object recycleTile(Long key, Object result)
    {
       try {
			Object removed = tileCache.put(key, result);
            if (removed!=null && removed!=result) pool.addElement(removed);
        } catch(Exception e) {
            return null;
        }
        return null;
    }

    public Object getMeta(Long zone) {
		return metaCache.get(zone);
	}
    
    /**
     * Null entries are skipped. Each tile is reset and pooled before the store is cleared, so
     * obtainTile1 can reuse its surface. Metadata and page locks are cleared along with the tiles.
     */
    public void clearTiles()
    {
    	Vector trash = tileCache.elements();
    	if (trash != null) {
    		for (int i = 0; i< trash.size(); i++) {
    			RenderState image = (RenderState) trash.elementAt(i);
    			
    			 if (image != null) {
    		    	 image.reset();
    		    	 pool.addElement(image);
    		     }
    		}
    	}
    	
        tileCache.clear();
        metaCache.clear();
        pageLockCache.clear();
    }

    public void putMeta(Long zone, Object metaPoint) {
		try {
			metaCache.put(zone, metaPoint);
		} catch(Exception e) {
            return;
        }
	}
    
    /**
     * Unlike clearTiles, this releases each tile's surface instead of pooling it.
     */
    public void releaseBitmaps()
    {
    	Enumeration trash = tileCache.keys();
    	while(trash.hasMoreElements()) {
    		Object x = trash.nextElement();
    		
    		Object im = tileCache.get(x);
    		if (im instanceof RenderState) {
    			if (((RenderState)im).surface instanceof RenderTarget) {
    				((RenderTarget)((RenderState)im).surface).release();
    			}    			
    		}
    	}
        tileCache.clear();
    }

    /**
     * The shared lock object serves only as a marker value for the page.
     */
    public void lockPage(Long zone) {
		try {
			pageLockCache.put(zone, lock);
		} catch (Exception e) {
            return;
        }
	}

    /**
     * metaPoint is not used; removal is by key alone.
     */
    public void removeMeta(Long zone, Object metaPoint) {
		try {
			 metaCache.remove(zone);
		} catch (Exception e) {
            return;
        }
	}
    
	public Object putAux(Long zone, Object thumb) {
		try {
			return bitmapCache.put(zone, thumb);
		} catch (Exception e) {
            return null;
        }
	}

    /**
     * releaseBitmaps frees only the tiles still in tileCache; pooled tiles are dropped without
     * release. layerCache and infoCache are left intact.
     */
    public void reset()
    {
        metaCache.clear();
        pageLockCache.clear();
        bitmapCache.clear();
		thumbCache.clear();
		
        releaseBitmaps();
        currentKey = null;
        pool.removeAllElements();
        OutlineBuilder.getInstance().release();
        lastIndex = -1;
        cellX = -1; 
        cellY = -1;
        if (primary != null) primary.release(); 
        primary = null;
        width = 0; 
        height = 0;

        if (secondary != null) secondary.release(); 
        secondary = null;
    }

    /**
     * True for any non-null stored value, whether or not it has been decoded.
     */
    public boolean hasInfo(Long zone)
    {
        return (infoCache.get(zone)) != null;
    }

    public Object removeAux(Long zone) {
		return  bitmapCache.remove(zone);
	}

	public void clearAux() {
		bitmapCache.clear();
	}
    
	public void putThumb(Long key, Object image) {
		try {
			 thumbCache.put(key, image);
		} catch (Exception e) {}
	}
    
	public void removeThumb(Long key) {
		thumbCache.remove(key);
	}
	
	public Object getThumb(Long key) {
		return thumbCache.get(key);
	}

	public Object getAux(Long key) {
		return bitmapCache.get(key);
	}    

}
