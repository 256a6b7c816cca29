/*
 * Builds a SessionCallback view from a RecordStore page and a StreamFactory.
 */
package unnamed;

public interface ViewFactory {

  public SessionCallback createView(RecordStore page, StreamFactory controller);
  
}
