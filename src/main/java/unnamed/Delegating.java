package unnamed;

/**
 * Implemented by types that forward their work to the RecordStore2 returned by getDelegate.
 */
public interface Delegating {
   RecordStore2 getDelegate();
}
