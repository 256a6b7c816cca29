package unnamed;

public interface Labeled extends Holder {

    String getLabel();
}
