/*
 * Holds one shared constant, a TargetKey built once from -1.
 */
package unnamed;

public interface ConstantsHolder
{
  static TargetKey EMPTY_ID = 
    new TargetKey(-1);
}
