package unnamed;

/**
 * Textures are created from an id or from raw bytes. Pipelines and drawables are built for a
 * screen definition.
 */
public interface ResourceFactory {

    public abstract ByteSource2 createTexture(int i);

    public abstract ByteSource2 createTextureFromBytes(byte abyte0[]);

    public abstract TableHandler createPipeline(RecordStore screendefinition,
                                                StatusListener mode);

    public abstract ViewControl createDrawable(ScreenHost renderengine, ItemSelection itemregistry,
                                               ResourceFactory2 resourcecontroller, BufferOps gpucompiler, RecordStore screendefinition,
                                               ObjectStore packagemanifest, boolean flag);

    // the same under the names the prompt builder uses
    public default ByteSource2 createFromId(int id) {
        return createTexture(id);
    }

    public default ByteSource2 createFromBytes(byte[] data) {
        return createTextureFromBytes(data);
    }
}
