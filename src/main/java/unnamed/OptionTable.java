package unnamed;

/**
 * The option table (ConfigTable): the same as ObjectRegistry.
 */
public interface OptionTable extends ObjectRegistry {
}
