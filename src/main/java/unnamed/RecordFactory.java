package unnamed;

/**
 * The record factory as net code names it: the same as ResourceFactory2 (TxNodeFactory).
 */
public interface RecordFactory extends ResourceFactory2 {
}
