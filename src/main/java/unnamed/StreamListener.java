package unnamed;

public interface StreamListener extends Drawable3 {
}
