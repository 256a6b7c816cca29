/*
 * Tree node of a binary message format holding packed numeric values, UTF-8 strings, child nodes
 * and a trailing binary blob. parse reads one node from a byte stream and keeps each child as raw
 * bytes until skip parses it on demand, so a tree is decoded only where it is read. The put and
 * append methods build a node in memory under a shared lock. toByteArray writes the node and its
 * loaded children back out in the layout of its version, 0x37 or 0x227, after a 4-byte identifier.
 */
package unnamed;

import java.util.Stack;

 public class TxNode implements DataStream {


  private static Stack pool = new Stack();


  private byte[] data;
  public DataStream parent;
  private byte[] binary = null;
  private short valueCount = 0;
  private short messageCount = 0;
  private short childCount = 0;
  private short dataLength = 0;
  private byte[][] messages = null;
  private byte[][] childBytes = null;
  private TxNode[] children = null;
  private Object lock = new Object();
  /**
   * Selects the wire layout; nodes built with the constructor use 0x37, parse sets the caller's
   * version, and children parsed by skip inherit it.
   */
  private int version = 0x37;


  public static TxNode parse(byte[] a_stream, int a_pos, int vers, DataStream a_parent) {
   TxNode _node = new TxNode();
   _node.setVersion(vers);
   _node.parent = a_parent;
   // A null or empty stream yields an empty node that still carries the version and parent.
   if (a_stream == null || a_stream.length == 0) {
    return _node;
   }
   BufferOps _ops = BaseFactory.getBufferOps();

   // A one-element array so that the BufferOps reads can move the read position forward across
   // calls.
   int[] _lpos = new int[]{a_pos};
   // number of values is first byte
   if (vers == 0x37) {
    // Reading starts at the value count and no identifier is read, so output of toByteArray must
    // be given a_pos just past its 4 bytes. Under 0x37 the count is one unsigned byte, so at most
    // 255; under 0x227 it is an encoded number.
    _node.valueCount = (short) (a_stream[_lpos[0]++] & 0xFF);
   } else if (vers == 0x227) {
    _node.valueCount = (short) (int) _ops.readLongsAt(a_stream, _lpos);
   }
   _node.dataLength = (short) (int) _ops.readLongsAt(a_stream, _lpos);
   checkLength(a_stream, _lpos[0], _node.dataLength);
   // The data bytes are kept only when there are values, but the position skips dataLength either
   // way.
   if (_node.valueCount > 0) {
    _node.data = new byte[_node.dataLength];
    System.arraycopy(a_stream, _lpos[0], _node.data, 0, _node.dataLength);
   }
   _lpos[0] += _node.dataLength;
   // then, The number of messages
   _node.messageCount = (short) (int) _ops.readLongsAt(a_stream, _lpos);
   checkCount(_node.messageCount);
   _node.messages = new byte[_node.messageCount][];
   int _len = 0;
   for (int i = 0; i < _node.messageCount; i++) {
    _len = (int) _ops.readLongsAt(a_stream, _lpos);
    // A length of -1 marks an absent string; its slot stays null.
    if (_len == -1) {
     continue;
    }
    checkLength(a_stream, _lpos[0], _len);
    _node.messages[i] = new byte[_len];
    System.arraycopy(a_stream, _lpos[0], _node.messages[i], 0, _len);
    _lpos[0] = _len + _lpos[0];
   }
   // and how many children
   _node.childCount = (short) (int) _ops.readLongsAt(a_stream, _lpos);
   checkCount(_node.childCount);
   _node.childBytes = new byte[_node.childCount][];
   for (int i = 0; i < _node.childCount; i++) {
    _len = (int) _ops.readLongsAt(a_stream, _lpos);
    // A zero or negative length leaves the child slot null; stored bytes stay unparsed until skip
    // asks for them.
    if (_len > 0) {
     checkLength(a_stream, _lpos[0], _len);
     _node.childBytes[i] = new byte[_len];
     System.arraycopy(a_stream, _lpos[0], _node.childBytes[i], 0, _len);
     _lpos[0] = _len + _lpos[0];
    }
   }
   // and the binary payload at the end
   _len = (int) _ops.readLongsAt(a_stream, _lpos);
   if (_len > 0) {
    checkLength(a_stream, _lpos[0], _len);
    _node.binary = new byte[_len];
    System.arraycopy(a_stream, _lpos[0], _node.binary, 0, _len);
   }
   return _node;
  }


  private static void checkLength(byte[] a_stream, int a_pos, int a_len) {
   // Written as a_len > length - a_pos so the sum cannot overflow; e.g. a 10-byte stream, position
   // 8 and length 3 fail because 3 > 2.
   if (a_len < 0 || a_pos < 0 || a_pos > a_stream.length || a_len > a_stream.length - a_pos) {
    throw new IllegalArgumentException("invalid length: " + a_len);
   }
  }


  private static void checkCount(int a_count) {
   // Counts are shorts cast from the read value, so a large value can wrap negative; rejecting it
   // here stops the array allocation from throwing NegativeArraySizeException.
   if (a_count < 0) {
    throw new IllegalArgumentException("invalid count: " + a_count);
   }
  }


  public TxNode() {
   super();
  }


  private void ensureCapacity(BufferOps ops, long next) {
   // hashLong is used here, as in serialize, as the number of bytes the value needs; the buffer
   // grows to dataLength + 20 and keeps the bytes written so far.
   if (data == null || (data.length < (dataLength + ops.hashLong(next)))) {
    byte[] _nd = new byte[dataLength + 20];
    if (data != null) {
     System.arraycopy(data, 0, _nd, 0, dataLength);
    }
    data = _nd;
   }
  }


  /**
   * Two passes over the same fields: the first sums the exact byte count, the second writes into a
   * buffer of that size, so both passes must keep the same order and encodings.
   */
  private byte[] serialize(int a_identifier, int ver) {
   BufferOps ops = BaseFactory.getBufferOps();
   int _size = 0;
   if (ver == 0x37) {
    _size += (1 + ops.hashLong(dataLength)); // for byte array
    _size += dataLength; // the actual data array
   } else if (ver == 0x227) {
    _size += ops.hashLong(valueCount);
    _size += ops.hashLong(dataLength);
    _size += dataLength;
   }
   // now the messages
   for (int i = 0; i < messageCount; i++) {
    if (messages[i] != null) {
     _size += ops.hashLong(messages[i].length);
     _size += messages[i].length;
    } else {
     // Under 0x37 an absent string is written as length 0 and reads back as an empty string; under
     // 0x227 it is written as -1 and reads back as null.
     if (ver == 0x37) {
      _size += ops.hashLong(0);
     } else if (ver == 0x227) {
      _size += ops.hashLong(-1);
     }
    }
   }
   _size += ops.hashLong(messageCount);
   // children
   if (childCount > 0) {
    if (this.childBytes == null) {
     this.childBytes = new byte[childCount][]; 
    } else if (this.childBytes.length < childCount) {
     byte[][] _new = new byte[childCount][];
     System.arraycopy(this.childBytes, 0, _new, 0, this.childBytes.length);
     this.childBytes = _new;
    }
   }
   for (int i = 0; i < childCount; i++) {
    // Children already parsed are serialized again without an identifier, replacing their raw
    // bytes; children never parsed are copied from childBytes as they are.
    if (children != null) { // when only a part is loaded
     if (children[i] != null) {
      this.childBytes[i] = children[i].serialize(-1, ver);
     }
    }
    if (this.childBytes[i] != null) {
     _size += ops.hashLong(childBytes[i].length);
     _size += childBytes[i].length;
    } else {
     _size += ops.hashLong(0);
    }
   }
   _size += ops.hashLong(childCount);
   //
   int binLen = 0;
   if (binary != null) {
    binLen = binary.length;
   }
   _size += ops.hashLong(binLen);
   _size += binLen;

   int _spos = 0;
   // Only the two top-level identifiers add a 4-byte prefix; children pass -1 and get none.
   if ((a_identifier == 0x3a9b9d30) || (a_identifier == 0x3a9b9d31)) {
    _size += 4;
   }
   // reserve place for the identifier
   byte[] _buffer = new byte[_size];
   if ((a_identifier == 0x3a9b9d30) || (a_identifier == 0x3a9b9d31)) {
    ops.writeBytes(_buffer, a_identifier, _spos);
    _spos += 4;
   }
   // then the value count

   if (ver == 0x37) {
    _buffer[_spos++] = (byte) valueCount;
   } else if (ver == 0x227) {
    // readIntAtLong writes the encoded value at _spos and returns its byte count, which advances
    // the write position.
    _spos += ops.readIntAtLong(_buffer, valueCount, _spos);
   }
   _spos += ops.readIntAtLong(_buffer, dataLength, _spos);
   if (valueCount > 0) {
    // and then the data bytes, if any
    System.arraycopy(data, 0, _buffer, _spos, dataLength);
   }
   _spos += dataLength;
   // write messages count
   _spos += ops.readIntAtLong(_buffer, messageCount, _spos);
   // then messages one by one
   for (int i = 0; i < messageCount; i++) {
    if (messages[i] != null) {
     _spos += ops.readIntAtLong(_buffer, messages[i].length, _spos);
     System.arraycopy(messages[i], 0, _buffer, _spos, messages[i].length);
     _spos += messages[i].length;
    } else {
     if (ver == 0x37) {
      _spos += ops.readIntAtLong(_buffer, 0, _spos);
     } else if (ver == 0x227) {
      _spos += ops.readIntAtLong(_buffer, -1L, _spos);
     }
    }
   }
   // write children count
   _spos += ops.readIntAtLong(_buffer, childCount, _spos);
   // and then the children, writing a zero length for missing ones
   for (int i = 0; i < childCount; i++) {
    if (childBytes[i] != null) {
     _spos += ops.readIntAtLong(_buffer, childBytes[i].length, _spos);
     System.arraycopy(childBytes[i], 0, _buffer, _spos, childBytes[i].length);
     _spos += childBytes[i].length;
    } else {
     // A missing child is written as length 0, which parse leaves as a null slot.
     _spos += ops.readIntAtLong(_buffer, 0, _spos);
    }
   }
   // and binary here at the very end
   _spos += ops.readIntAtLong(_buffer, binLen, _spos);
   if (binary != null) {
    System.arraycopy(binary, 0, _buffer, _spos, binary.length);
    _spos += binary.length;
   }
   return _buffer;
  }


  private void setVersion(int a_v) {
   version = a_v;
  }


  private String dump(int a_level) {
   int i = 0;
   StringBuffer _res = new StringBuffer();
   StringBuffer _tmp = new StringBuffer();
   for (i = 0; i < a_level; i++) {
    _tmp.append("\t");
   }
   String _tabs = _tmp.toString();
   // A failure part way through returns the text built so far.
   try {
    _res.append(_tabs).append("------------ TxNode55 -----------\n");
    _res.append(_tabs).append("Values:\n");
    for (i = 0; i < getSize(); i++) {
     _res.append(_tabs).append("[").append(i).append("]=").append((getLongAt(i))).append("\n");
    }
    _res.append(_tabs).append("binary exists ? = ").append((binary != null)).append("\n");
    if (getPosition() > 0) {
     _res.append(_tabs).append("------------ messages -----------\n");
     for (i = 0; i < getPosition(); i++) {
      _res.append(_tabs).append(getStringAt(i)).append("\n");
     }
    }
    if (getCapacity() > 0) {
     _res.append(_tabs).append("------------ children -----------\n");
     for (i = 0; i < getCapacity(); i++) {
      // skip parses unloaded children, so printing a node decodes its whole subtree.
      TxNode _tmpNode = (TxNode) skip(i);
      if (_tmpNode != null) {
       _res.append(_tmpNode.dump(a_level + 1)).append("\n");
      } else {
       _res.append(_tabs).append("\tNULL CHILD\n");
      }
     }
    }
    _res.append(_tabs).append("------------ end of TxNode55 ------\n");
   } catch (Throwable _th) {
   }
   return _res.toString();
  }


  @Override
  public int getSize() {
   return valueCount;
  }


  @Override
  public long getLongAt(int a_index) {
   long _res = 0;
   // Indexes at or past valueCount return 0. Values have no fixed offsets, so each call skips the
   // first a_index values from the start of data, which takes time linear in the index.
   if (a_index >= valueCount) {
    return _res;
   }
   BufferOps _ops = BaseFactory.getBufferOps();
   int[] _lpos = new int[]{0};
   for (int i = 0; i < a_index; i++) {
    _ops.readIntsAt(data, _lpos);
   }
   _res = _ops.readLongsAt(data, _lpos);
   return _res;
  }


  @Override
  public DataStream append2(Object a_child) {
   synchronized (lock) {
    if (getCapacity() > 0) {
     // Parsing the last stored child first makes skip size children to childBytes, so the new
     // child lands after every existing slot.
     skip(getCapacity() - 1);
    }
    if (children == null) {
     if (childCount < 10) { // a bit optimization to avoid unnecessary array resize
      children = new TxNode[10];
     } else {
      children = new TxNode[childCount + +10];
     }
    } else if (children.length <= childCount) {
     TxNode[] _new = new TxNode[childCount + 10];
     System.arraycopy(children, 0, _new, 0, children.length);
     children = _new;
    }
    children[childCount] = (TxNode) a_child;
    children[childCount].parent = this;
    childCount++;
    // Returns this node, not the child.
    return this;
   }
  }


  @Override
  public void putLong(long a_value) {
   synchronized (lock) {
    valueCount++;
    BufferOps _ops = BaseFactory.getBufferOps();
    ensureCapacity(_ops, a_value);
    // The bytes written extend dataLength; valueCount has already been raised.
    dataLength = (short) (dataLength + _ops.readIntAtLong(data, a_value, dataLength));
   }
  }


  @Override
  public void putString(String a_str) {
   synchronized (lock) {
    if (messages == null) {
     messages = new byte[10][]; // a bit optimization to avoid array growth operation
    } else if (messages.length <= messageCount) {
     byte[][] _new = new byte[messageCount + 10][];
     System.arraycopy(messages, 0, _new, 0, messages.length);
     messages = _new;
    }
    try {
     if (a_str != null) {
      messages[messageCount] = a_str.getBytes("UTF-8");
     } else {
      messages[messageCount] = null;
     }
    } catch (Throwable _th) {
     // An encoding failure stores null but still counts the slot.
     messages[messageCount] = null;
    }
    messageCount++;
   }
  }


  @Override
  public void putTagged(String a_str, int a_pos) {
   synchronized (lock) {
    // Pads with null strings until a_pos exists; e.g. with 2 strings and a_pos 4 it adds slots 2,
    // 3 and 4, then fills slot 4. putString takes the same lock again, which Java allows for the
    // holding thread.
    for (int i = getPosition(); i < a_pos + 1; i++) {
     putString(null);
    }
    try {
     if (a_str != null) {
      messages[a_pos] = a_str.getBytes("UTF-8");
     } else {
      messages[a_pos] = null;
     }
    } catch (Throwable _th) {
    }
   }
  }


  @Override
  public void putBytes(byte[] a_bytes) {
   synchronized (lock) {
    binary = a_bytes;
   }
  }


  @Override
  public int getPosition() {
   return messageCount;
  }


  @Override
  public String getStringAt(int a_index) {
   // Checked against the array length, not messageCount, so spare slots read as null.
   if (messages != null && a_index < messages.length) {
    if (messages[a_index] != null) {
     try {
      return new String(messages[a_index], "UTF-8");
     } catch (Throwable _th) {
     }
    }
   }
   return null;
  }


  @Override
  public DataStream skip(int a_index) {
   // this method is used for 2 things
   // if nodes are loaded, it would simply return node for index
   // if only binary version is loaded, it would parse this node as well
   if (children != null && a_index < children.length && children[a_index] != null) {
    return children[a_index];
   }
   if (childBytes != null && a_index < childBytes.length) {
    synchronized (lock) {
     if (children == null) {
      children = new TxNode[childBytes.length];
     } else if (children.length < childBytes.length) {
      TxNode[] _new = new TxNode[childBytes.length];
      System.arraycopy(children, 0, _new, 0, children.length);
      children = _new;
     }
     // The raw bytes are dropped once parsed, so each child is parsed only once and later calls
     // take the first branch.
     if (childBytes[a_index] != null) {
      children[a_index] = parse(childBytes[a_index], 0, getVersion(), this);
      children[a_index].parent = this;
      childBytes[a_index] = null;
     }
     return children[a_index];
    }
   }
   return null;
  }


  @Override
  public byte[] getBytes() {
   return this.binary;
  }


  @Override
  public int getCapacity() {
   return childCount;
  }


  @Override
  public byte[] toByteArray() {
   int vers = getVersion();
   if (vers == 0x37) {
    return serialize(0x3a9b9d30, vers);
   } else if (vers == 0x227) {
    return serialize(0x3a9b9d31, vers);
   }
   // Any other version gives null.
   return null;
  }


  public int getVersion() {
   return version;
  }


  @Override
  public String toString() {
   return this.dump(0);
  }


 }
