/*
 * Encodes map and route requests into records for the inherited connection layer, and decodes the
 * replies into tile, layer and shape objects plus a small result state. Each public send method
 * picks a request type and a channel number and builds string parameter lists and optional stream
 * buffers. It passes them through sendMessage or sendSingleMessage to sendRequest, handing this
 * object along. Replies arrive in processPacket, which switches on an error code whose values
 * match the request types sent, sets state, and fills tiles, tile, response or messages. Tile
 * replies are parsed first, then packed polygon bytes are decoded into shapes and loaded into
 * every tile, and finish computes bounding boxes last.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds the results of the latest reply in public and private fields, read back through the
 * getters. close and reset4 snapshot and restore those fields as a group.
 */
public class SessionChannel extends AbstractConnection implements SessionListener {

  /**
   * Sent as the second parameter of the type 421 request built by post.
   */
  public static int clientVersion = 1;

  /**
   * Tiles from the last list reply, rebuilt as a new array by parseResponse and cleared by
   * refresh; finish and findByKey walk it.
   */
  public MapViewState[] tiles    ;
  /**
   * Route decoded from a type 202 reply with status 64; cleared by refresh.
   */
  public MapViewState   tile     ;
  /**
   * Position in tiles of the entry whose id matched the id the server named; select overrides it.
   */
  public int            index    ;
  /**
   * First and first-again parameter of both halves of every sendLongRequest record.
   */
  public static int     serverTag = 99;

  /**
   * Set by sendBatch and sendPair and echoed as the second parameter of every tile request, so
   * those calls must come first for the value to be current.
   */
  private int sequenceId;

  /**
   * Result code written by processPacket (1, 2, 4, 6, 8, 9, 10, 11 or 12) and returned by
   * getTotal.
   */
  private int state;

  /**
   * Last child tagged 19 seen in a reply; flush sets it back to null.
   */
  private DataStream response;

  /**
   * Shared result list: send methods for types 203 to 208 clear it, replies with status 64 append
   * the first child, and parseResponse replaces its contents with one Integer.
   */
  private Vector messages = new Vector();

  /**
   * Guards the second disabled check in the two send paths, so only one sendRequest call runs at a
   * time.
   */
  private Object lock = new Object();

  /**
   * While true, sends, attach, detach and handleEvent forwarding are all skipped.
   */
  private boolean disabled = false;  

  /**
   * Reads the 4-byte shape ids packed into layer records in parseCell.
   */
  private BufferOps codec = client.getDisplay();

  /**
   * Supplies the per-type tile count that parseCell stores on each layer.
   */
  private ZoomTables bufferPool = client.getNetwork2();

  public SessionChannel(AppHost fs, ServerHost iArr, CellEditor tArr) {
    super(fs, iArr, tArr);
  }

  /**
   * Decodes one packed polygon starting at off into mem0 and returns the number of bytes consumed,
   * so findByKey can step to the next entry. tmp is scratch for readSegment: slot 0 gets the byte
   * length and slot 1 the decoded delta. Example header 0x41: the zoom field is 2 bytes, both
   * skipped fields are 1 byte each, and the point count is 2 bytes.
   */
  private int readPolygonEntry(PreferenceStore mem0, byte[] mem, int off, int[] tmp) {
    int p = off;

    // байт заголовка: биты 7-6 - размер поля масштаба, биты 5-4 и 3-2 - размеры
    // пропускаемых полей, биты 1-0 - размер поля с количеством точек (все минус 1)
    int prop = mem[p++] & 0xFF;

    int len = (prop >> 6) + 1;
    mem0.setZoom(readNumber(mem, p, len));
    p += len;

    // The two fields sized by bits 5-4 and 3-2 are read only to advance p; their values are
    // discarded.
    len = ((prop >> 4) & 3) + 1;
    readNumber(mem, p, len);
    p += len;

    len = ((prop >> 2) & 3) + 1;
    readNumber(mem, p, len);
    p += len;

    // Maps the signed byte -128..127 onto 0..254 and doubles it, giving an even value 0..508; a
    // stored 0 becomes 256.
    mem0.setPriority((mem[p++] + 128) << 1);
    mem0.setMode(mem[p++]);

    // The stored count excludes the absolute first point, so len_points 3 yields 4 points and an
    // 8-slot array.
    len = (prop & 3) + 1;
    int len_points = readNumber(mem, p, len);

    p += len;

    // читаем первую точку
    // в абсолютных величинах
    int srcX = readInt(mem, p);
    p += 4;
    int srcY = readInt(mem, p);
    p += 4;

    // каждая следующая точка занимает не меньше двух байт
    if (len_points < 0 || len_points > (mem.length - p) / 2) {
      throw new RuntimeException("invalid point count " + len_points);
    }

    int[] points = new int[(len_points + 1) * 2];

    mem0.setColor(len_points + 1);

    points[0] = srcX;
    points[1] = srcY;
    int j = 1;
    int wr = 2;

    // остальные точки записаны приращениями
    while (j < ((len_points + 1))) {
      readSegment(mem, p, tmp);
      p += tmp[0];

      srcX += tmp[1];

      readSegment(mem, p, tmp);

      p += tmp[0];

      srcY += tmp[1];

      points[wr++] = srcX;
      points[wr++] = srcY;

      j++;
    }

    mem0.setBounds(points);

    return p - off;
  }

  /**
   * Four-byte integer via readNumber, whose byte order for this length comes from the display's
   * readIntAt.
   */
  private int readInt(byte[] m, int s) {
    return readNumber(m, s, 4);
  }

  /**
   * Reads a signed integer of 1 to 4 bytes at s; any other length throws. One byte is the signed
   * byte itself. Three bytes are little-endian with only the top byte signed: 0x01 0x02 0xFF gives
   * 1 + 512 - 65536 = -65023. Lengths 2 and 4 delegate to the display's readers.
   */
  private int readNumber(byte[] m, int s, int l) {
    if (l == 1) {
      return m[s];
    } else if (l == 2) {
      return client.getDisplay().readShortAt(m, s);
    } else if (l == 3) {
      return (m[s] & 0xFF) + ((m[s+1] & 0xFF) << 8) + (m[s + 2]<<16); 
    } else if (l == 4) {
      return client.getDisplay().readIntAt(m, s);
    } else {
      throw new RuntimeException("unsupported number " + l);
    }
  }

  /**
   * Builds a paired request whose two parameter sets share the value and differ only in the
   * corner: [value, x1, y1] and [value, x2, y2]. The buffers are always two streams, message
   * properties first and the names second, and the names stream is created even when names is null
   * or empty.
   */
  private void sendIntRequest(int fs, int constantVal, int x1, int y1, int x2,
		  					  int y2, String[] names, Message message, int value, RouteView callback) {
    DataStream oos3;

    String[] formatParams = new String[3];
    formatParams[0] = (value + "");
    formatParams[1] = (x1 + "");
    formatParams[2] = (y1 + "");

    String[] formatParams2 = new String[3];
    formatParams2[0] = (value + "");
    formatParams2[1] = (x2 + "");
    formatParams2[2] = (y2 + "");

    DataStream oos4 = client.getSkin().createStream();

    if (names != null && names.length > 0) {
      for (int i = 0; i < names.length; i++) {
        oos4.putString(names[i]);
      }
    }

    DataStream oos5 = oos3 = client.getSkin().createStream();

    message.setProperties(oos3);

    DataStream[] buffers = new DataStream[] { oos5, oos4 };

    sendMessage(fs, constantVal, formatParams, formatParams2, buffers, null, 0, callback);
  }

  /**
   * Same layout as sendIntRequest, but each parameter set is [serverTag, x, y, value] with the
   * long value last.
   */
  private void sendLongRequest(int fs, int constantVal, int x1, int y1, int x2,
		  					   int y2, String[] names, Message message, long value, RouteView callback) {
    DataStream oos3;

    String[] formatParams = new String[4];
    formatParams[0] = (serverTag+ "");
    formatParams[1] = (x1 + "");
    formatParams[2] = (y1 + "");
    formatParams[3] = (value + "");

    String[] formatParams2 = new String[4];
    formatParams2[0] = (serverTag + "");
    formatParams2[1] = (x2 + "");
    formatParams2[2] = (y2 + "");
    formatParams2[3] = (value + "");

    DataStream oos4 = client.getSkin().createStream();

    if (names != null && names.length > 0) {
      for (int i = 0; i < names.length; i++) {
        oos4.putString(names[i]);
      }
    }

    DataStream oos5 = oos3 = client.getSkin().createStream();

    message.setProperties(oos3);

    DataStream[] buffers = new DataStream[] { oos5, oos4 };

    sendMessage(fs, constantVal, formatParams, formatParams2, buffers, null, 0, callback);
  }

  /**
   * Builds a tile request from the surface's map id, layer index, offsets and that layer's style
   * id, in two parameter sets for the two corners. A corner's coordinates are appended as slots 8
   * and 9 only when both are non-zero: x1 = 5 with y1 = 0 leaves an 8-slot set.
   */
  private void sendTileRequest(int fs, int constantVal, Surface skin, int x1, int y1,
		                       int x2, int y2, String[] names, PlaybackState[] states, int stateCount, RouteView callback) {
    int id = client.getTheme2().getUserId();

    String[] formatParams;
    if (x1 != 0 && y1 != 0) {
      formatParams = new String[10];
      formatParams[8] = (x1 + "");
      formatParams[9] = (y1 + "");
    } else {
      formatParams = new String[8];
    }

    String[] formatParams2;
    if (x2 != 0 && y2 != 0) {
      formatParams2 = new String[10];
      formatParams2[8] = (x2 + "");
      formatParams2[9] = (y2 + "");
    } else {
      formatParams2 = new String[8];
    }

    AddressFormListener l = skin.getMapState().getLayer(skin.getLayerIndex());

    formatParams[0] = (id + "");
    formatParams[1] = (sequenceId + "");
    formatParams[2] = (skin.getMapState().getId() + "");
    formatParams[3] = (skin.getLayerIndex() + "");
    formatParams[4] = (skin.getOffsetX() + "");
    formatParams[5] = (skin.getOffsetY() + "");
    // Slot 6 is always the literal "0" in both parameter sets.
    formatParams[6] = ("0");
    formatParams[7] = (l.getStyleId() + "");

    formatParams2[0] = (id + "");
    formatParams2[1] = (sequenceId + "");
    formatParams2[2] = (skin.getMapState().getId() + "");
    formatParams2[3] = (skin.getLayerIndex() + "");
    formatParams2[4] = (skin.getOffsetX() + "");
    formatParams2[5] = (skin.getOffsetY() + "");
    formatParams2[6] = ("0");
    formatParams2[7] = (l.getStyleId() + "");

    DataStream[] buffers;
    // Without names no buffer array is passed at all, unlike the int and long requests, which
    // always send two streams.
    if (names == null || names.length <= 0) {
      buffers = null;
    } else {
      buffers = new DataStream[]{client.getSkin().createStream()};
      for (int i = 0; i < names.length; i++) {
        buffers[0].putString(names[i]);
      }
    }
    sendMessage(fs, constantVal, formatParams, formatParams2, buffers, states, stateCount, callback);
  }

  /**
   * Single-corner form of sendTileRequest, sent as one record through sendSingleMessage.
   */
  private void sendSimpleTileRequest(int fs, int constantVal, Surface skin, int x1,
		  							 int y1, String[] names, PlaybackState[] states, int stateCount,
		  							 RouteView callback) {
    int id = client.getTheme2().getUserId();
    String[] formatParams;
    if (x1 != 0 && y1 != 0) {
      formatParams = new String[10];
      formatParams[8] = (x1 + "");
      formatParams[9] = (y1 + "");
    } else {
      formatParams = new String[8];
    }

    AddressFormListener l = skin.getMapState().getLayer(skin.getLayerIndex());

    formatParams[0] = (id + "");
    formatParams[1] = (sequenceId + "");
    formatParams[2] = (skin.getMapState().getId() + "");
    formatParams[3] = (skin.getLayerIndex() + "");
    formatParams[4] = (skin.getOffsetX() + "");
    formatParams[5] = (skin.getOffsetY() + "");
    formatParams[6] = ("0");
    formatParams[7] = (l.getStyleId() + "");
    DataStream[] buffers;
    if (names == null || names.length <= 0) {
      buffers = null;
    } else {
      buffers = new DataStream[]{client.getSkin().createStream()};

      for (int i = 0; i < names.length; i++) {
        buffers[0].putString(names[i]);
      }
    }
    sendSingleMessage(fs, constantVal, formatParams, buffers, states, stateCount, callback);
  }

  /**
   * Encodes both parameter sets as records with the same type, buffers and states. The second
   * record is merged into the first by appending its first nested element, but only when it has
   * nested elements. The callback is stored in responseInfo before the disabled check, so it is
   * replaced even when nothing is sent.
   */
  private void sendMessage(int fs, int constantVal, 
                           String[] formatParams, String[] formatParams2, DataStream[] os, 
                           PlaybackState[] states, int stateCount, RouteView callback) {
    responseInfo = callback;

    DataStream oos = createRecordDefault(constantVal, formatParams, os, states, stateCount);
    DataStream oos2 = createRecordDefault(constantVal, formatParams2, os, states, stateCount);

    if (oos2 != null && oos2.getCapacity() > 0) {
      oos.append2(oos2.skip(0));
    }

    byte[] aMsg = oos.toByteArray();

    // disabled is tested once without the lock as a fast path and again under it, so a send never
    // starts once the flag is seen set inside the lock.
    if (!disabled) {
      synchronized(lock) {
        if (!disabled) {
          sendRequest(fs, aMsg, this, callback, constantVal);
        }
      }
    }

  }

  /**
   * One-record counterpart of sendMessage with the same responseInfo update and disabled double
   * check.
   */
  private void sendSingleMessage(int fs, int constantVal, String[] formatParams, DataStream[] os, 
		  						 PlaybackState[] states, int stateCount, RouteView callback) {
    responseInfo = callback;
    byte[] aMsg = createRecordDefault(constantVal, formatParams, os, states, stateCount).toByteArray();
    if (!(disabled)) {
      synchronized(lock) {
        if (!(disabled))
          sendRequest(fs, aMsg, this, callback, constantVal);
      }
    }
  }

  /**
   * Dispatches the reply's children by the tag in slot 0: 15 builds tiles, 18 is kept as shape
   * data, 19 becomes response, and 8 supplies the reply type. Shape data is decoded only after the
   * loop, because findByKey loads shapes into tiles, which must already be built.
   */
  private void parseResponse(DataStream oos, Vector ves) {
    int backResponseType = -1;

    DataStream oos2 = null;

    for (int i = 0; i < oos.getCapacity(); i++) {
      DataStream ri = oos.skip(i);

      // Slot 1 names the id of the tile to select. If no tile matches, index stays 0, and if
      // several match, the last one wins.
      if (ri.getLongAt(0) == 0xF) {
        int realIndex = (int)ri.getLongAt(1);

        tiles = new MapViewState[ri.getCapacity()];

        index = 0;
        for (int i1 = 0; i1 < ri.getCapacity(); i1++) {
          DataStream xi = ri.skip(i1);

          tiles[i1] = parseTile(xi);
          if (tiles[i1].getId() == realIndex)
            index = i1;
        }
      }
      else if (ri.getLongAt(0) == 18L)
        oos2 = ri;
      else if (ri.getLongAt(0) == 19L)
        setResponse(ri);
      else if (ri.getLongAt(0) == 8L) {
        backResponseType = (int)ri.getLongAt(1);
      }
    }

    // findByKey returns at once for null, so a reply without a tag-18 child loads no shapes;
    // finish then still computes bounds.
    findByKey(oos2);

    finish();
    
    // ves ends up holding exactly one Integer: the tag-8 reply type, or -1 when no such child
    // came.
    ves.removeAllElements();
    ves.addElement(new Integer(backResponseType));
  }

  /**
   * Decodes a variable-length signed delta whose length is coded in the low bits of the first
   * byte. Low bit 0 means 1 byte shifted right by 1: 0x06 gives 3 and 0xFE gives -1. Low bits 01
   * mean 2 bytes and 11 mean 3 bytes, shifted right by 2: 0x07 0x00 0x00 gives 1. The arithmetic
   * shift keeps the sign.
   */
  private void readSegment(byte[] buffer, int startPos, int[] tmpArray) {
    int len;
    int point;
    if ((buffer[startPos] & 1) == 0) {
      len = 1;
      point = (readNumber(buffer, startPos, 1) >> 1);
    } else {
      len = ((buffer[startPos] & 3) == 1) ? 2 : 3;
      point = (readNumber(buffer, startPos, len) >> 2);
    }
    tmpArray[0] = len;
    tmpArray[1] = point;
  }

  /**
   * Keeps only the last child tagged 19 as response; other children are ignored.
   */
  private void applyStyles(DataStream oos) {
    if (oos.getCapacity() > 0) {
      for (int i = 0; i < oos.getCapacity(); i++) {
        DataStream ri = oos.skip(i);

        if (ri.getLongAt(0) == 19L)
          setResponse(ri);
      }
    }
  }

  private void setResponse(DataStream data) 
  {
    response = data;
  }

  /**
   * Decodes the shape data of every tag-18 child into the current tiles, then recomputes bounds
   * once at the end.
   */
  private void applyLayout(DataStream oos) 
  {
    for (int i = 0; i < oos.getCapacity(); i++) 
    {
      DataStream ri = oos.skip(i);

      if (ri.getLongAt(0) == 18L)
        findByKey(ri);
    }

    finish();
  }

  /**
   * Returns null unless the record's slot 0 is 2. Slots 1 to 4 hold id, timestamp, width and
   * height, and each nested child becomes one layer.
   */
  private MapViewState parseTile(DataStream oos) {
    MapViewState style = null;

    if (oos != null && 2 == (int)oos.getLongAt(0)) {
      style = client.getDialogHost().createMapViewState();
      int i = 1;
      style.setId((int)oos.getLongAt(i++));
      style.setTimestamp(oos.getLongAt(i++));
      style.setWidth((int)oos.getLongAt(i++));
      style.setHeight((int)oos.getLongAt(i++));

      // The layers array has one slot per nested child, so a child whose tag is not 3 leaves a
      // null layer.
      AddressFormListener[] layers = new AddressFormListener[oos.getCapacity()];

      for (int i7 = 0; i7 < layers.length; i7++) {
        DataStream oos2 = oos.skip(i7);

        layers[i7] = parseCell(oos2);
      }
      style.setLayers(layers);
    }
    return style;
  }

  /**
   * Builds a layer only from a record whose slot 0 is 3, otherwise returns null. Slots 1 to 7 are
   * fixed fields, and slot 8 is read only when getSize() exceeds 8.
   */
  private AddressFormListener parseCell(DataStream oos) {
    AddressFormListener layout = null;

    if (oos != null && (int)oos.getLongAt(0) == 3) {
      layout = client.getDialogHost().createAddressFormListener();
      layout.setId((int)oos.getLongAt(1));
      layout.setType((byte)oos.getLongAt(2));
      layout.setColor((byte)oos.getLongAt(3));
      layout.setColor((byte) bufferPool.getTileCountFor(layout.getType()));
      layout.setPriority((byte)oos.getLongAt(4));
      layout.setMinZoom((int)oos.getLongAt(5));
      layout.setMaxZoom((int)oos.getLongAt(6));
      layout.setFlags((byte)oos.getLongAt(7));
      if (oos.getSize() > 8) {
        layout.setExtraFlags((byte)oos.getLongAt(8));
      }
      if (oos.getPosition() > 0) {
        layout.setName(oos.getStringAt(0));
      }
      // Fill, line and label data come from the first three children of the first nested child,
      // and only when that child itself has children.
      if (oos.getCapacity() > 0) {
        DataStream oos2 = oos.skip(0);
        if (oos2.getCapacity() > 0) {
          layout.setFillData(oos2.skip(0));
          layout.setLineData(oos2.skip(1));
          layout.setLabelData(oos2.skip(2));
        }
      }
      if (oos.getBytes() != null && oos.getBytes().length > 0) {
        byte[] idents = oos.getBytes();
        // Raw bytes are read as 4-byte ids; trailing bytes past a multiple of four are ignored, so
        // 10 bytes give 2 ids.
        int[] ids = new int[idents.length >> 2];
        for (int i = 0; i < ids.length; i++) {
          ids[i] = codec.readIntAt(idents, i * 4);
        }
        layout.setShapeIds(ids);
      }
    }

    return layout;
  }


  @Override
  public int post(long module, RouteView callback) {
    String[] formatParams = new String[2];

    formatParams[0] = String.valueOf(module);
    formatParams[1] = String.valueOf(clientVersion);

    sendSingleMessage(15, 421, formatParams, null, null, 0, callback);

    return 0;
  }

  @Override
  public int sendBatch(Message stack, int version, int limit, boolean asc, PlaybackState[] sorts, int stateCount, RouteView callback) {
    // Returns -1 without sending when the message, the sorts array is missing, or stateCount is
    // negative.
    if (stack == null) {
      return -1;
    }

    if (sorts == null || stateCount < 0) return -1;

    sequenceId = version;

    int userId = client.getTheme2().getUserId();

    DataStream oos = client.getSkin().createStream();

    stack.setProperties(oos);

    String direction = asc ? ("1") : ("0");

    // Integer.MAX_VALUE as limit means no paging: only user id and version are sent. Otherwise
    // limit and direction ("1" ascending, "0" descending) follow.
    String[] formatParams = limit == Integer.MAX_VALUE ? new String[] { String.valueOf(userId), String.valueOf(version) } : new String[] { String.valueOf(userId), String.valueOf(version), String.valueOf(limit), direction };

    DataStream[] buffers = { oos };

    sendSingleMessage(2, 33, formatParams, buffers, sorts, stateCount, callback);

    return 0;
  }

  /**
   * Sends type 34 on channel 1 with the properties of stack2 first and stack second. It returns -1
   * when either message is null and 0 after sending.
   */
  @Override
  public int sendPair(Message stack, Message stack2, int version, int limit, RouteView tList) {
    if (stack != null && stack2 != null) {
      sequenceId = version;

      String[] formatParams = limit == Integer.MAX_VALUE ? new String[] { version + "" } : new String[] { version + "", limit + "" };

      DataStream oos = client.getSkin().createStream();

      stack2.setProperties(oos);

      DataStream oos2 = client.getSkin().createStream();

      stack.setProperties(oos2);

      DataStream[] buffers = { oos, oos2 };

      sendSingleMessage(1, 34, formatParams, buffers, null, 0, tList);

      return 0;
    }
    return -1;
  }

  @Override
  public int sendPairWith(Message stack, Message stack2, int version, int limit, boolean needCount, PlaybackState[] sorts, int stateCount, RouteView tList)
  {
    return 0;
  }

  @Override
  public int processPacket(DataStream message, int tag) {
    int type = (int)message.getLongAt(0);
    int errorCode = (int)message.getLongAt(1);
    status = (int)message.getLongAt(2);

    if (type == 1235) {
      if (client.getTheme() != null) {
        client.getTheme().handleMessage(message, true);
      }
    } else if (type == 238) {
      int responseType = (int)message.getLongAt(4);

      if (responseType == 13)
        lastCode = 13;
      else if (responseType == 5)
        lastCode = 5;
      else
        lastCode = responseType;
    }
    else if (type == 0)
    {
      // Error code 198 forwards each child to the theme and returns early, leaving state
      // unchanged.
      if (errorCode == 198) {
        for (int i = 0; i < message.getCapacity(); i++) {
          DataStream oos = message.skip(i);
          if (client.getTheme() != null) {
            client.getTheme().handleMessage(oos, true);
          }
        }
        return status;
      }

      // Status 90 sets state 11 whatever the error code, and no reply data is parsed.
      if (status == 90) {
        state = 11;
      } else {
        switch (errorCode) {
        // Layout reply: status 64 decodes shapes into the current tiles, 65 sets state 6, and any
        // other status leaves state unchanged.
        case 38:
            switch (status) {
            case 64:
              state = 8;
              applyLayout(message);
              break;
  
            case 65:
              state = 6;
            }
  
            break;
        case 35:
          if (status == 64) {
            state = 9;
            applyStyles(message);
          } else {
            state = 6;
          }
  
          break;
        // Replies to the tile and coordinate requests (types 203, 205, 207, 208) append their
        // first child to messages. The send methods clear the list beforehand, so it collects the
        // children of every reply with status 64.
        case 203:
        case 205:
        case 207:
        case 208:
          if (status == 64) {
            state = 10;
            DataStream params = message.skip(0);
            messages.addElement(params);
          }
  
          break;
        // List replies: statuses 64 and 68 parse tiles and shapes (states 1 and 2), and 72
        // replaces messages with the packet's strings (state 4).
        case 421:
        case 206:
        case 204:
        case 33:
        case 34:
        case 31:
        case 32:
            switch (status) {
            case 64:
              state = 1;
              parseResponse(message, messages);
              break;
            case 68:
              state = 2;
              parseResponse(message, messages);
              break;
            case 72:
                state = 4;
  
                messages.removeAllElements();
  
                for (int i = 0; i < message.getPosition(); i++) {
                  messages.addElement(message.getStringAt(i));
                }
  
              }
  
              break;
        // Route reply: state becomes 12 only when status is 64 and the packet carries bytes.
        case 202:
          if (status == 64) {
            byte[] data = message.getBytes();

            if (data != null) {
              tile = client.getDialogHost().parseRoute(data, client.getDisplay());
              state = 12;
            }
          }
        }
      }
    }

    return status;
  }

  @Override
  public DataStream fetch(MapViewState map, int indexY, int indexX) {
    int realIndex = map.getId();

    if (indexY >= map.getLevels().length) {
      return null;
    }

    String[] formatParams = new String[3];

    formatParams[0] = (realIndex + "");
    formatParams[1] = (indexY + "");
    formatParams[2] = (indexX + "");

    return createRecordDefault(38, formatParams, null, null, 0);
  }

  @Override
  public void refresh() {
    super.refresh();

    tiles = null;
    tile = null;
  }

  @Override
  public void handleEvent(byte type, byte value, RouteView tList) {
    if (!disabled) {
      super.handleEvent(type, value, tList);
    }
  }

  @Override
  public void select(int i) {
    index = i;
  }

  @Override
  public void sendLong(int profile, int y1, int x2, int y2, long counter, RouteView callback) {
    messages.removeAllElements();

    sendLongRequest(17, 208, profile, y1, x2, y2, null, client.getMessageFactory().createMessage(), counter, callback);
  }

  @Override
  public void sendAbs(int x1, int y1, int x2, int y2, Message message, int value, RouteView callback) {
    messages.removeAllElements();
    sendIntRequest(14, 208, x1, y1, x2, y2, null, message, value, callback);
  }

  @Override
  public void sendNames(int x1, int y1, int x2, int y2, String[] names, long value, RouteView callback) {
    messages.removeAllElements();
    sendLongRequest(16, 207, x1, y1, x2, y2, names, client.getMessageFactory().createMessage(), value, callback);
  }

  @Override
  public void sendNamesAbs(int x1, int y1, int x2, int y2, String[] names, Message message, int value, RouteView callback) {
    messages.removeAllElements();
    sendIntRequest(13, 207, x1, y1, x2, y2, names, message, value, callback);
  }

  @Override
  public void confirm(int fs, RouteView callback) {
    String[] formatParams = new String[1];
    formatParams[0] = (fs + "");

    sendSingleMessage(7, 202, formatParams, null, null, 0, callback);
  }

  @Override
  public void sendList(int sequenceid, Vector ves, PlaybackState[] sorts, int limit, RouteView callback) {
    int userId = client.getTheme2().getUserId();

    String[] formatParams = new String[2];
    formatParams[0] = (sequenceid + "");

    formatParams[1] = (userId + "");

    sendSingleMessage(6, 32, formatParams, null, sorts, limit, callback);
  }

  @Override
  public void setFlag(int aid, boolean inBasket, RouteView callback) {
    String[] v = new String[2];
    v[0] = (aid + "");
    // The boolean is sent as the text "true" or "false".
    v[1] = (inBasket + "");

    sendSingleMessage(12, 206, v, null, null, 0, callback);
  }

  @Override
  public void sendIds(int sequenceid, int[] values, PlaybackState[] sorts, int limit, RouteView callback) {
    int userId = client.getTheme2().getUserId();

    String[] formatParams = new String[5];
    formatParams[0] = (userId + "");
    formatParams[1] = (values[0] + "");
    formatParams[2] = (values[1] + "");
    formatParams[3] = (values[2] + "");

    formatParams[4] = (sequenceid + "");

    sendSingleMessage(5, 31, formatParams, null, sorts, limit, callback);
  }

  @Override
  public void attach(BlockData dcai) {
    if (!disabled)
      super.attach(dcai);
  }

  @Override
  public void sendFull(Surface skin, int widthInTiles, int heightInTiles, int width2, int height2, String[] names, PlaybackState[] states, int stateCount, RouteView callback)
  {
    messages.removeAllElements();

    sendTileRequest(10, 203, skin, widthInTiles, heightInTiles, width2, height2, names, states, stateCount, callback);
  }

  @Override
  public void sendShort(Surface skin, int widthInTiles, int heightInTiles, String[] names, PlaybackState[] states, int stateCount, RouteView callback)
  {
    messages.removeAllElements();

    sendSimpleTileRequest(9, 204, skin, widthInTiles, heightInTiles, names, states, stateCount, callback);
  }

  @Override
  public void findByKey(DataStream oos) {
    if (oos == null || oos.getCapacity() == 0) return;
  
    try {
	    byte[] shapes = oos.skip(0).getBytes();
	
	    if (shapes != null) {
	      int[] tmp = new int[2];
	
	      Hashtable shapeList = new Hashtable();
	
	      // Byte offset into shapes; this local hides the index field, which stays untouched.
	      int index = 0;
	
	      while (index < shapes.length) {
	        PreferenceStore entry = client.getDialogHost().createPreferenceStore();
	
	        index += readPolygonEntry(entry, shapes, index, tmp);
	
	        client.getNetwork2().attachRenderer(entry);
	
	        shapeList.put(new Integer(entry.getId()), entry);
	      }
	
	      Hashtable hitTestTable = new Hashtable();
	
	      if (oos.getCapacity() > 1) {
	        oos = oos.skip(1);
	        if (oos.getBytes() != null) {
	          int indexes = oos.getBytes().length >> 2;
	
	          for (int i = 0; i < indexes; i++) {
	            hitTestTable.put(new Integer(client.getDisplay().readIntAt(oos.getBytes(), i << 2)), oos.getStringAt(i));
	          }
	        }
	      }
	
	      for (int i = 0; i < tiles.length; i++)
	        tiles[i].load(shapeList, hitTestTable, client.getCache().getIndexes(), client.getDisplay());
	    }
    } catch (Throwable t) {
    }
  }

  @Override
  public boolean check(int version, int mark, int count, RouteView tList) {
    String[] formatParams = new String[3];

    formatParams[0] = (version + "");
    formatParams[1] = (mark + "");

    formatParams[2] = (count + "");

    sendSingleMessage(3, 38, formatParams, null, null, 0, tList);

    return true;
  }

  @Override
  public void reset4() {
    tiles = savedTiles;
    tile = savedTile;
    index = savedIndex;

    response = savedResponse;

    state = savedState;

    messages = savedMessages;
  }

  @Override
  public DataStream getData2()
  {
    return response;
  }

  @Override
  public Vector getList() 
  {
    return messages;
  }

  @Override
  public MapViewState[] getHms()
  {
    return tiles;
  }

  @Override
  public int getCount4()
  {
    return index;
  }

  @Override
  public int getTotal()
  {
    return state;
  }

  @Override
  public MapViewState getCurrent()
  {
    return tile;
  }

  @Override
  public DataStream load(MapViewState map, int indxSecond, int indxFirst) {
    int seqSecond = map.getLevels().length;

    if (indxFirst == -1) {
      return null;
    }

    String[] formatParams = new String[6];

    formatParams[0] = (seqSecond + "");
    formatParams[1] = (indxFirst + "");
    formatParams[2] = (seqSecond + "");
    formatParams[3] = ("0");
    formatParams[4] = ("0");
    formatParams[5] = ("0");

    return createRecordDefault(35, formatParams, null, null, 0);
  }

  private Vector savedMessages = new Vector();

  public MapViewState[] savedTiles;
  public MapViewState savedTile;
  public int savedIndex;
  private DataStream savedResponse;
  private int savedState;

  /**
   * Snapshots the result fields so reset4 can restore them. messages is copied, so a later
   * removeAllElements on the live list leaves the snapshot intact. tiles survives because
   * parsing assigns a new array.
   */
  @Override
  public void close() 
  {
    savedTiles = tiles;
    savedTile = tile;
    savedIndex = index;

    savedResponse = response;

    savedState = state;

    savedMessages = (Vector) messages.clone();
  }

  @Override
  public void detach(BlockData dcai) {
    if (!disabled) {
      super.detach(dcai);
    }
  }

  @Override
  public void sendFullAlt(Surface skin, int widthInTiles, int heightInTiles, int width2, int height2, String[] names, PlaybackState[] states, int stateCount, RouteView callback)
  {
    messages.removeAllElements();

    sendTileRequest(11, 205, skin, widthInTiles, heightInTiles, width2, height2, names, states, stateCount, callback);
  }

  @Override
  public boolean verify(int caseVal, int indexType, int countType, RouteView tList) {
    String[] formatParams = new String[6];

    formatParams[0] = (indexType + "");
    formatParams[1] = (countType + "");

    formatParams[2] = (indexType + "");
    formatParams[3] = (caseVal + "");
    formatParams[4] = ("0");
    formatParams[5] = ("0");

    sendSingleMessage(4, 35, formatParams, null, null, 0, tList);

    return true;
  }

  @Override
  public void flush() {
    response = null;
  }

  @Override
  public int getLevel()
  {
    super.getLevel();
    if (client.getTheme2() != null) {
      client.getTheme2().reset();
    }
    return 0;
  }

  @Override
  public void finish() {
    if (tiles == null) {
      return;
    }

    // границы слоя (накапливаются по фигурам)
    int smallX = 0;
    int bigX = 0;
    int smallY = 0;
    int bigY = 0;

    // границы тайла (накапливаются по слоям)
    int tileMinX = 0;
    int tileMaxX = 0;
    int tileMinY = 0;
    int tileMaxY = 0;

    for (int i = 0; i < tiles.length; i++) {
      MapViewState strip = tiles[i];
      boolean tileSeeded = false;
      tileMinX = tileMaxX = tileMinY = tileMaxY = 0;

      for (int j = 0; j < strip.getLayerCount(); j++) {
        AddressFormListener layout = strip.getLayer(j);
        boolean seeded = false;
        smallX = bigX = smallY = bigY = 0;

        for (int k = 0; k < layout.getCount(); k++) {
          PreferenceStore shape = layout.getShape(k);

          // Null shapes and shapes with no points get no grid and add nothing to the layer bounds.
          if (shape != null) {
            if (shape.getCount() != 0)
            {
              int minX = 0;
              int maxX = 0;
              int minY = 0;
              int maxY = 0;

              for (int l = 0; l < shape.getCount(); l++) {
                int lon = shape.setHeight(l);
                int lat = shape.setFlags(l);

                // The first point seeds the shape box, so negative coordinates are not clipped by
                // the zero start values.
                if (l == 0) {
                  maxX = lon;
                  minX = lon;
                  maxY = lat;
                  minY = lat;
                } else {
                  if (lon < minX) minX = lon;
                  if (lon > maxX) maxX = lon; if (lat < minY) minY = lat;
                  if (lat > maxY) maxY = lat;
                }

                // The layer box is seeded by its first point across all shapes, not per shape, so
                // it spans every shape in the layer.
                if (!seeded) {
                  seeded = true;
                  bigX = lon;
                  bigY = lat;
                  smallX = lon;
                  smallY = lat;
                } else {
                  if (lon < smallX) smallX = lon;
                  if (lon > bigX) bigX = lon;
                  if (lat < smallY) smallY = lat;
                  if (lat > bigY) bigY = lat;
                }
              }

              int[][] grid = { { minX, minY }, { maxX, maxY } };

              shape.setGrid(grid);
            }
          }
        }

        // Corners go min-min, min-max, max-max, max-min; the tile union below reads corners 0 and
        // 2 as its minimum and maximum.
        int[][] layerBounds = { { smallX, smallY }, { smallX, bigY }, { bigX, bigY }, { bigX, smallY } };

        layout.setBounds(layerBounds);

        // A layer without points keeps its zero bounds out of the tile bounds.
        if (!seeded) {
          continue;
        }
        if (!tileSeeded) {
          tileSeeded = true;
          tileMinX = layerBounds[0][0];
          tileMinY = layerBounds[0][1];

          tileMaxX = layerBounds[2][0];
          tileMaxY = layerBounds[2][1];
        } else {
          if (layerBounds[0][0] < tileMinX) tileMinX = layerBounds[0][0];
          if (layerBounds[2][0] > tileMaxX) tileMaxX = layerBounds[2][0];

          if (layerBounds[0][1] < tileMinY) tileMinY = layerBounds[0][1];
          if (layerBounds[2][1] > tileMaxY) tileMaxY = layerBounds[2][1];
        }

      }

      // A tile with no non-empty layers gets four zero corners.
      int[][] tileBounds = { { tileMinX, tileMinY }, { tileMinX, tileMaxY }, { tileMaxX, tileMaxY }, { tileMaxX, tileMinY } };

      strip.setBounds(tileBounds);
    }
  }
}
