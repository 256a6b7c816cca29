/*
 * A single shared record factory. It wraps input streams in CompressedInputStream, builds
 * PersistentByteCache stores from the given options, and turns byte arrays into TxNode data. A
 * byte array must begin, at the offset, with one of two four-byte markers that choose how it is
 * parsed. Null or empty input gives a fresh empty TxNode, while an unknown marker or too few bytes
 * gives null.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class TxNodeFactory extends BaseFactory implements RecordFactory

{
	private static volatile RecordFactory instance = null;
	
	private TxNodeFactory(){}
	
	/**
	 * Double-checked locking on the inherited lock; volatile ensures other threads see the
	 * instance only after it is fully built.
	 */
	public static RecordFactory getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new TxNodeFactory();
				}
			}
		}
		return instance;
	}

	@Override
	public ByteReader readStream(InputStream in) throws IOException {
		
		return new CompressedInputStream(in);
	}
	
	@Override
	public RecordStore createFull(RangeController myOptions, Named myNode, String folderName,boolean writable, boolean compress, int maxSize, boolean hashing,StatusListener listener) {
		return new PersistentByteCache(myOptions, myNode,folderName,writable,compress,maxSize, hashing,listener);
	}

	@Override
	public DataStream createFromBytes(byte[] data, int offset) {
		
		BufferOps b = getBufferOps();
		DataStream ret = null;
		// Null or empty input yields an empty node rather than null.
		if(data == null || data.length == 0){
			ret = getBuffer();
		}else{
			// the stream starts with a 4-byte version marker
			if(data.length >= offset+4){
				int val = b.readIntAt(data, offset);			
				// Each of the two markers selects a different mode for parsing the bytes after it.
				if(val == 983276848){
					return TxNode.parse(data, offset+4, 55, null);
				}
				if(val == 983276849){
					return TxNode.parse(data, offset+4, 551, null);
				}
			}
			ret = null;
			// unknown or truncated stream: the exception is raised and swallowed
			try{
				throw new Throwable("unsupported TxNode stream");
			}catch(Throwable x){
			}					
		}
		return ret;
	}

	@Override
	public DataStream getBuffer() {
		return new TxNode();
	}

	
}
