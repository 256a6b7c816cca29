/*
 * Converts between byte payloads and route data objects. parse reads a DataStream built from bytes
 * and turns each matching record into a RouteProvider through createRequest. createRequestFor
 * decodes a compressed tile payload into an EntityTypeThirteen: geometries read by readPointData
 * are kept sorted by flags and handed to the ContentLoader, and point sprites are linked to their
 * nearest geometry through findNearestPoint. It takes entities, geometries and sprites from the
 * pools when GameEngine.pooling is set. encode writes a list of key pairs back as bytes.
 */
package unnamed;

import java.util.Vector;

public class VectorUnmarshaller implements DataDecoder
{
	private BufferOps bufferOps;
	private ZoomTables zoomTables;
	private Codec codec;

	private ElementHolder geometryPool;
	private ElementHolder vectorPool;
	private ElementHolder pointPool;

	private EngineServices renderContext;

    /**
     * Record type ids shared by parse, createRequest and encode. encode writes TYPE_EXTENDED for a
     * protocol 3 entry and TYPE_SPECIAL for protocol 4, and createRequest turns them into flags 7
     * and 6.
     */
    public static int TYPE_NORMAL=2, TYPE_SPECIAL=3,
    TYPE_EXTENDED=4;

	public VectorUnmarshaller(Codec codec, ElementHolder geometryPool, ElementHolder vectorPool, ElementHolder pointPool,
			BufferOps bufferOps, ZoomTables zoomTables, EngineServices renderContext)
	{
		this.bufferOps = bufferOps;
		this.zoomTables = zoomTables;
		this.codec = codec;
		
		this.geometryPool = geometryPool;
		this.vectorPool = vectorPool;
		this.pointPool = pointPool;
		this.renderContext = renderContext;
	}

    /**
     * Reads one geometry record at offsetArray[0], advances the offset and returns the bytes
     * consumed. A truncated or malformed record throws IllegalArgumentException.
     */
    private int readPointData(BufferOps bufferOps, byte[] buffer, int[] offsetArray, RenderState target, int baseY, int baseX, int scaleShift, boolean hasLabels)
    {
    	int startOffset = offsetArray[0];
		try
		{
			// a negative flag byte marks the tile as ready
			target.setFlags(buffer[offsetArray[0]]);
			if (target.getFlags() >= 0)
				target.ready = false;
			else
			{
				target.ready = true;
				// Example: a flag byte of -5 gives ready true and flags 5; a byte of -128 stays
				// -128 after the negation.
				target.setFlags((byte)-target.getFlags());
			}
			offsetArray[0] = offsetArray[0] + 1;
			if (hasLabels)
			{
				// readLongsAt advances the offset itself. A label that fails to decode is skipped,
				// but the offset still moves by labelLen, so later fields stay aligned.
				int labelLen = (int)bufferOps.readLongsAt(buffer, offsetArray);
				if (labelLen > 0)
				{
					try
					{
						target.label11 = new String(buffer, offsetArray[0], labelLen, "UTF-8");
					}
					catch (Throwable e)
					{
					}
					offsetArray[0] = offsetArray[0] + labelLen;
				}
			}
			// readShortAt does not move the offset, so the two bytes of the count are skipped by
			// hand.
			int numPoints = bufferOps.readShortAt(buffer, offsetArray[0]);
			offsetArray[0] = offsetArray[0] + 2;
			if (numPoints > 0)
			{
				target.setLoaded(true);	
				int[] coords = new int[numPoints << 1 ];      
				int scaledYpos=0,scaledXpos=0,invertedY,invertedX;
			    // coords holds y and x for each point side by side. coordIdx steps by two in the
			    // header while index is bumped at the end of the body.
			    for (int index = 0, coordIdx = 0; index < numPoints; coordIdx += 2)
			    {
			    	// the first point is absolute, the following ones are deltas
			    	if (index == 0)
			        {
			    		scaledYpos = (int)bufferOps.readLongsAt(buffer, offsetArray);
			    		// Each raw value is shifted left by scaleShift before use. Example: baseY
			    		// 1000, shift 2 and raw y values 3 then -1 give 1012 and then 1008 before
			    		// projection.
			    		scaledYpos <<= scaleShift; 
			    		scaledYpos = baseY + scaledYpos;
			    		scaledXpos = (int)bufferOps.readLongsAt(buffer, offsetArray);
			    		scaledXpos <<= scaleShift; 
			    		scaledXpos = baseX + scaledXpos;
			        }
			        else
			        {
			        	scaledYpos += (int)(bufferOps.readLongsAt(buffer, offsetArray) << scaleShift);
			        	scaledXpos		   += (int)(bufferOps.readLongsAt(buffer, offsetArray) << scaleShift);
			        }
			    	invertedY = MercatorProjection.latitudeToY(scaledYpos);
			    	invertedX=MercatorProjection.longitudeToX(scaledXpos);
			        coords[coordIdx]=invertedY;
			        coords[coordIdx + 1] = invertedX;
			    	index++;
			    }
			    // Only a record with at least two points stores its coordinates, its point count
			    // and a zeroed offsets array of the same size; a single point marks the state
			    // loaded without coordinates. count becomes the label's hash code, or -1 without a
			    // label.
			    if (coords.length > 2)
				{
					target.setCoords(coords);
					target.setLevel(numPoints);
					target.setOffsets(new int[(numPoints << 1)]);
					if (target.label11 != null)
					{
						target.count = target.label11.hashCode();
					}
					else
					{
						target.count = -1;
					}	  				
				}
			}
		}
		catch (Throwable e)
		{
			// Any failure, including a read past the buffer, becomes an IllegalArgumentException;
			// offsetArray may already have moved by then.
			throw new IllegalArgumentException("malformed tile record", e);
		}

		return offsetArray[0] - startOffset;
    }

    /**
     * Measures each segment between consecutive coordinate pairs of every geometry against the
     * point's map position with zoomTables.computeRange, and returns the geometry owning the
     * shortest one. Ties keep the earlier geometry. Geometries with no coordinates or a single
     * pair add nothing, so the result may be null.
     */
    private RenderState findNearestPoint(RenderState[] points, LayoutParams target) {
        RenderState bestMatch = null;
        int minDistance = Integer.MAX_VALUE;
        int targetX = target.getMapX();
        int targetY = target.getMapY();

        for (int i = 0; i < points.length; i++) {
            int[] coords = points[i].getXs();
            if (coords == null)
                continue;

            for (int j = 2; j < coords.length - 1; j += 2) {
                int x1 = coords[j - 2];
                int y1 = coords[j - 1];
                int x2 = coords[j];
                int y2 = coords[j + 1];
                int distance = zoomTables.computeRange(y1, x1, y2, x2, targetY, targetX);
                if (distance < minDistance) {
                    minDistance = distance;
                    bestMatch = points[i];
                }
            }
        }
        return bestMatch;
    }
	
	/**
	 * A leaf stream whose first value is a type id or 1250 is one record, and a stream whose
	 * second value is 199 yields one record per nested stream. Otherwise, leaf nested streams with
	 * a known first value become records, and nested streams whose second value is 198 contribute
	 * all their own nested streams. Anything else is dropped, so the result can be empty.
	 */
	@Override
	public Vector parse(byte[] data, StreamFactory factory) {
        Vector result = new Vector();
        DataStream stream = factory.createFromBytes(data, 0);

        
        if (stream.getSize() >= 1 && stream.getCapacity() == 0 && (((int)(stream.getLongAt(0)) == TYPE_NORMAL) || ((int)(stream.getLongAt(0)) == TYPE_EXTENDED) || ((int)(stream.getLongAt(0)) == TYPE_SPECIAL))) {
            result.addElement(createRequest(stream));
            return result;
        }

        if (stream.getSize() >= 1 && stream.getCapacity() == 0 && (int)(stream.getLongAt(0)) == 1250) {
            result.addElement(createRequest(stream));
            return result;
        }

        if (stream.getSize() > 1 && ((int)stream.getLongAt(1)) == 199) {
            for (int i = 0; i < stream.getCapacity(); i++) {
                result.addElement(createRequest(stream.skip(i)));
            }
            return result;
        }        
        
        for (int i = 0; i < stream.getCapacity(); i++) {
            DataStream child = stream.skip(i);
            if (child.getCapacity() == 0) {
                if (child.getSize() >= 1 && child.getCapacity() == 0 && (((int)(child.getLongAt(0)) == TYPE_NORMAL) || ((int)(child.getLongAt(0)) == TYPE_EXTENDED) || ((int)(child.getLongAt(0)) == TYPE_SPECIAL))) {
                    result.addElement(createRequest(child));
                } 
                else if (child.getSize() >= 1 && child.getCapacity() == 0 && ((int)(child.getLongAt(0)) == 1250)) {
                    result.addElement(createRequest(child));
                }
            }
            else {
                long protocolId = child.getLongAt(1);
                if ((int)protocolId == 198) {
                     for (int j = 0; j < child.getCapacity(); j++) {
                         result.addElement(createRequest(child.skip(j)));
                     }
                }
            }
        }
        return result;
	}

    /**
     * Reads id, key and level from the first three stream values. Id 1250 yields a DefaultItem
     * with the payload as is. Any other id yields an EntityTypeThirteen whose payload is decoded
     * and whose first byte is rewritten to match the id.
     */
    @Override
    public RouteProvider createRequest(DataStream stream) {
        RouteProvider result = null;
        int id = 0;
        long transactionId = 0;
        int flags = 0;
        byte[] data = null;

        if (stream == null) {
            return result;
        }

        id = (int)(stream.getLongAt(0));
        transactionId = stream.getLongAt(1);
        flags = (int)stream.getLongAt(2);
        data = stream.getBytes();

        if (id == 1250)
        {
            DefaultItem struct = new DefaultItem();
            result = struct;
            struct.setTimestamp(transactionId);
            struct.setLevel(flags);
            struct.setPayload(data);
            return result;
        }

        EntityTypeThirteen entity = new EntityTypeThirteen();
        entity.setTimestamp(transactionId);
        entity.setLevel(flags);
        entity.setPayload(data);
        result = entity;

        if (data != null) {
            // Decoding starts at offset 1 because byte 0 holds the marker set below. The first
            // value packs two 24-bit fields: for 0x000002000001, sX is 1 and eY is 2. The next two
            // values are skipped, and the fourth holds the flags.
            int[] offset = { 1 };
            int eY, sX;
            long indexedData = 0;
            indexedData = bufferOps.readLongsAt(data, offset);
            sX=(int)(indexedData & 0xffffff);
            eY=(int)(indexedData >> 24 & 0xffffff);
            bufferOps.readLongsAt(data, offset);
            bufferOps.readLongsAt(data, offset);
            entity.setFlags((byte)bufferOps.readLongsAt(data, offset));
            int bounds = zoomTables.getSizeOrFlag(flags, false);
            // The key is rebuilt from these fields and the level with zoomTables; it replaces the
            // stream's key when the two differ.
            long computedLabel = zoomTables.packRect(sX, eY, bounds, flags);
            if (computedLabel != entity.getKey())
                entity.setTimestamp(computedLabel);
        }
        else {
            entity.setFlags((byte)4);
            // Without a payload the entity gets flags 4 and a one-byte payload, so the marker
            // write below has a byte to set.
            data=new byte[1];
            entity.setPayload(data);
        }

        // TYPE_SPECIAL and TYPE_EXTENDED override the decoded flags; TYPE_NORMAL keeps them and
        // only sets the marker to 0. createRequestFor reads labels unless the marker is 7.
        if (id == TYPE_SPECIAL)
        {
            entity.setFlags((byte)6);
            data[0]=6;
        }
        else if (id == TYPE_EXTENDED)
        {
            entity.setFlags((byte)7);
            data[0]=7;
        }
        else if (id == TYPE_NORMAL)
        {
            data[0]=0;
        }
        
        return result;
    }

	@Override
	public RouteProvider createRequestFor(byte[] data, int categoryFlag, int nodeCount, ContentLoader vm, long layerId)
	{
        EntityTypeThirteen entity = null;
        int[] scratch = new int[2];
          
        if (data == null) {
            throw new IllegalArgumentException("compressed data is null when unmarshal Vector");
        }
        if (GameEngine.pooling)
        	entity = (EntityTypeThirteen)vectorPool.getHolder();
        else
        	entity = new EntityTypeThirteen();    
        entity.recycled = false;
        if (data.length != 0)
        {  
       		scratch[0] = 1;
    		// The header follows byte 0: key, level, a shift byte, flags, then the number of
    		// geometry records and of point records. An empty payload returns the entity with
    		// nothing decoded.
    		long key = bufferOps.readLongsAt(data, scratch);
    		entity.setTimestamp(key);		
    		key = bufferOps.readLongsAt(data, scratch);
    		entity.setLevel((int)key);
    		byte gsShift = (byte)bufferOps.readLongsAt(data, scratch);
    		byte flags = (byte)bufferOps.readLongsAt(data, scratch);
    		entity.setFlags(flags);
    		int validCount = (int)bufferOps.readLongsAt(data, scratch);
    		int hiddenCount = (int)bufferOps.readLongsAt(data, scratch);
    		// Marker 7, set by createRequest for TYPE_EXTENDED, means the geometry records carry
    		// no label.
    		boolean hasLabels = (data[0] != 7);
    		if ((validCount > 0) || (hiddenCount > 0))
    	    {
    			RenderState[] geometryObjects;
    			
    			// The base coordinates are 4-byte ints read without advancing, hence the manual
    			// steps; scaleShift is the single byte after them.
    			int baseY = bufferOps.readIntAt(data, scratch[0]);
    			scratch[0] += 4;
    			int baseX = bufferOps.readIntAt(data, scratch[0]);
    			scratch[0] += 4;
    			int scaleShift = data[scratch[0]];
    			scratch[0] += 1;
    			
    			if (validCount > 0)
    			{
    				int stripSize = 0;
                    geometryObjects = new RenderState[validCount];
                    for (int m = 0; m < validCount; m++) {
                        RenderState geometry = null;
                        if (GameEngine.pooling)
                            geometry = (RenderState)geometryPool.getHolder();
                        else
                            geometry = new RenderState();
                        readPointData(bufferOps, data, scratch, geometry, baseY, baseX, scaleShift, hasLabels);

                        // keep the array sorted by flags
                        int insertPos = 0;
                        // The sort is ascending, and equal flags go after existing entries, so
                        // input order is kept among them. Example: flags [1,3] and a new 2 give
                        // insertPos 1; 3 shifts right, giving [1,2,3]. With no larger entry, the
                        // loop ends at m and the record is appended.
                        while (insertPos < m) {
                            RenderState item = geometryObjects[insertPos];
                            if (geometry.getFlags() >= item.getFlags())   {
                                ++insertPos;
                                continue;
                            }

                            for (int n = m; n > insertPos; n--) {
                                geometryObjects[n] = geometryObjects[n - 1];
                            }
                            geometryObjects[insertPos] = geometry;
                            break;
                        }

                        if (insertPos == m) {
                            geometryObjects[m] = geometry;
                        }
                        stripSize += (geometry.getStripsData() != null) ? geometry.getStripsData().length : 0;
                    }

                    vm.loadInto(entity, geometryObjects);

                }
                else
                    geometryObjects=null;
    				    				
				if (hiddenCount > 0)
				{
					LayoutParams pointObject = null;
					entity.points=new LayoutParams[hiddenCount];
					for (int p = 0; p < hiddenCount; p++)
					{
						if (GameEngine.pooling)
							pointObject = (LayoutParams)pointPool.getHolder();
						else
							pointObject = new Sprite();
						// A pooled holder is cast to Sprite here, so pointPool must supply Sprite
						// objects.
						RouteDataReader.readRouteEntry(bufferOps, data, scratch, (Sprite) pointObject, baseY, baseX, scaleShift);
						entity.points[p]=pointObject;
				        if (geometryObjects != null)
				        {
				            String label = pointObject.getLabel();
				            byte kind = pointObject.getKind();
				            // Points of kind 31 or 34 and unlabeled points are not linked. Only
				            // one-character labels other than "*" get their nearest geometry, and
				            // only when geometries were read.
				            if ((kind == 31) || (kind == 34) || (label == null))
				                continue;
				            if ((label.length() == 1) && (!(label.equals("*"))))
				            {   
				            	RenderState geometry=findNearestPoint(geometryObjects,pointObject);
				            	((Sprite)pointObject).renderState=geometry;            	 
				            }
				        }
					}				
				}                
    	    }    		      
        }
                  
        return entity;
	}

	@Override
	public boolean isReady()
	{
		return true;
	}

    /**
     * Writes an outer stream holding one header stream: a list marker (199 for id 2, else 196),
     * renderer streams created with 4 and 1, then one element per long[] entry. Each element is a
     * type id followed by the entry's first two values, so every entry needs at least two. Id 2
     * always uses 1250 as the type. Otherwise a two-value entry gets TYPE_NORMAL, and a longer one
     * gets the id chosen by its third value, with no id when that value is neither 3 nor 4.
     */
    @Override
    public byte[] encode(int id, Vector data, StreamFactory factory) {
        DataStream result = null;
        if (id == 2) {
            DataStream stream = factory.getBuffer();
            DataStream header = factory.getBuffer();
            stream.append2(header);
            header.putLong(199L);
            DataStream idStream = renderContext.getRenderer().createStream((byte) 4);
            DataStream flagStream = renderContext.getRenderer().createStream((byte) 1);
            header.append2(idStream);
            header.append2(flagStream);        	      	
      	
            for (int i = 0; i < data.size(); i++) {
                DataStream element = factory.getBuffer();
                long[] value = (long[])data.elementAt(i);
                element.putLong((long) 1250);
                element.putLong(value[0]);
                element.putLong(value[1]);
                header.append2(element);
            }
            result = stream;
        }
        else {
            DataStream stream = factory.getBuffer();
            DataStream header = factory.getBuffer();
            stream.append2(header);
            header.putLong(196L);
            DataStream idStream = renderContext.getRenderer().createStream((byte) 4);
            DataStream flagStream = renderContext.getRenderer().createStream((byte) 1);
            header.append2(idStream);
            header.append2(flagStream); 

            for (int i = 0; i < data.size(); i++) {
                DataStream element = factory.getBuffer();
                long[] value = (long[])data.elementAt(i);

                if (value.length > 2) {
                    long protocolId = value[2];
                    if (protocolId == 3) {
                        element.putLong((long) TYPE_EXTENDED);
                    }
                    else if (protocolId == 4) {
                        element.putLong((long) TYPE_SPECIAL);
                    }
                }
                else {
                    element.putLong((long) TYPE_NORMAL);
                }

                element.putLong(value[0]);
                element.putLong(value[1]);
                header.append2(element);
            }
            result = stream;
        }
        return result.toByteArray();
    }

	/**
	 * Decoded y coordinates are Mercator rows that grow towards the south, so the projection
	 * turns them around to draw north up.
	 */
	@Override
	public boolean isAxisFlipped()
	{
		return true;
	}

	@Override
	public boolean isValid()
	{
		return false;
	}
}
