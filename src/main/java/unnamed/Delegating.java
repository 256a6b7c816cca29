package unnamed;

/**
 * Implemented by types that forward their work to the StringTables returned by getDelegate.
 */
public interface Delegating {
   StringTables getDelegate();
}
