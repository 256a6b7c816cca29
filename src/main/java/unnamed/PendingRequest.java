/*
 * A one-shot request: schedule asks the owner's theme to create a segment over the host's buffers
 * with this object as the receiver. dispatch then removes the request from the host's pending
 * tasks and routes the records by kind, while cancel clears the theme state and removes it as
 * well.
 */
package unnamed;

 public class PendingRequest implements Transmitter {


  private boolean cancelled = false;
  private SessionContext owner;
  private TrackLoader host;
  private RouteView target;
  private int kind;
  private int slot;


  public PendingRequest(SessionContext a_owner, TrackLoader a_host, RouteView a_target, int a_origin, int a_index) {
   super();
   this.owner = a_owner;
   this.host = a_host;
   this.target = a_target;
   this.kind = a_origin;
   this.slot = a_index;
  }


  public void cancel() {
   if (cancelled) {
    return;
   } else if (cancelled) {
    return;
   }
   cancelled = true;
   owner.getTheme2().clearState();
   synchronized (host.taskLock) {
    host.pendingTasks.removeElement(this);
   }
  }


  @Override
  public void dispatch(PlaybackState[] a_records, int a_pos, byte a_error) {
   if (owner.getDataSource() != null) {
   }
   if (cancelled) {
    return;
   }
   synchronized (host.taskLock) {
    host.pendingTasks.removeElement(this);
   }
   if (a_error != 0) {
    if (a_error == (byte) 0x24) {
     target.showAlternatives(slot, 7, null);
    }
    return;
   }
   // Kind 0x21 applies the records to the target and kind 0x20 flushes them; any other kind does
   // nothing.
   if (kind == 0x21) {
    host.applySlots(a_records, a_pos, target);
   } else if (kind == 0x20) {
    host.flushSlots(a_records, a_pos, target);
   }
  }


  public void schedule() {
   if (cancelled) {
    return;
   }
   synchronized (host.taskLock) {
    if (cancelled) {
     return;
    }
    owner.getTheme2().createSegment(3, host.buffers, 0x7d00L, this);
   }
  }


 }
