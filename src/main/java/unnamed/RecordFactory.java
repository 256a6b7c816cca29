package unnamed;

/**
 * The record factory as net code names it: the same as StreamFactory (TxNodeFactory).
 */
public interface RecordFactory extends StreamFactory {
}
