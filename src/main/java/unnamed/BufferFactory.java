package unnamed;

/**
 * Each call returns a new ResultData, with only the length or only the data set.
 */
public abstract class BufferFactory implements ResourceFactory {
   @Override
   public ByteSource2 createTexture(int size) {
      ByteSource2 fd = new ResultData();
      fd.setLength(size);
      return fd;
   }

   @Override
   public ByteSource2 createTextureFromBytes(byte[] data) {
      ByteSource2 fd = new ResultData();
      fd.setData(data);
      return fd;
   }
}
