package unnamed;

/**
 * One entry of the factory's image mapping table: the image id that a (key, set) pair resolves
 * to and the rotation code applied to it (see UiFactory.getImage).
 */
public class ImageMapping {
    public final UiFactory owner;
    public final int imageId;
    public final int rotation;

    public ImageMapping(UiFactory owner, int imageId, int rotation) {
        this.owner = owner;
        this.imageId = imageId;
        this.rotation = rotation;
    }
}
