package unnamed;

/**
 * A group of option entries: name, count and entry indices; the same as IndexedEntry.
 */
public interface OptionGroup extends IndexedEntry {
}
