package unnamed;

/**
 * Marks a list model kept by the script rules (TextBuffer); callers reach it by its class.
 */
public interface BufferModel {
}
