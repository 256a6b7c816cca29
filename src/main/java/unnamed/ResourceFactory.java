/*
 * Factory contract for textures, built from an id or from raw bytes, plus pipelines and drawables
 * built from screen definitions. The two default methods forward to the texture methods under
 * other names.
 */
package unnamed;

public interface ResourceFactory {

    public abstract PromptUnit createTexture(int i);

    public abstract PromptUnit createTextureFromBytes(byte abyte0[]);

    public abstract TableHandler createPipeline(RecordStore screendefinition,
                                                StatusListener mode);

    public abstract ViewControl createDrawable(ScreenHost renderengine, ItemSelection itemregistry,
                                               StreamFactory resourcecontroller, BufferOps gpucompiler, RecordStore screendefinition,
                                               ObjectStore packagemanifest, boolean flag);

    // the same under the names the prompt builder uses
    public default PromptUnit createFromId(int id) {
        return createTexture(id);
    }

    /**
     * Forwards the bytes unchanged to createTextureFromBytes.
     */
    public default PromptUnit createFromBytes(byte[] data) {
        return createTextureFromBytes(data);
    }
}
