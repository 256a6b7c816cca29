/*
 * Both creation methods make a new ResultData and set either its length or its data from the
 * argument.
 */
package unnamed;

public abstract class BufferFactory implements ResourceFactory {
   @Override
   public PromptUnit createTexture(int size) {
      PromptUnit fd = new ResultData();
      fd.setLength(size);
      return fd;
   }

   @Override
   public PromptUnit createTextureFromBytes(byte[] data) {
      PromptUnit fd = new ResultData();
      fd.setData(data);
      return fd;
   }
}
