package unnamed;

/**
 * A player record made by ComponentFactory9.createPlayerRecord.
 */
public interface PlayerRecord {
}
