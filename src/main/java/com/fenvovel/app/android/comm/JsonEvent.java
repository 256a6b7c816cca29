/*
 * Holds one request outcome as a BlockData: an event type, a one-byte status, a response payload
 * and the job that produced it. Each interface accessor maps onto one of these fields; the header
 * is always null.
 */
package com.fenvovel.app.android.comm;

import unnamed.BlockData;
import unnamed.Playable;
import unnamed.RouteView;

public class JsonEvent implements BlockData
{
  private int eventType = -1;
  private byte resultCode;
  private byte[] data;
  private JsonJob job;
  
  
  public JsonEvent(int eventtype, byte resultcode, byte[] bytes, JsonJob job)
  {
    this.eventType = eventtype;
    this.resultCode = resultcode;
    this.data = bytes;
    this.job = job;
  }

  @Override
  public byte getStatus()
  {
    return resultCode;
  }

  @Override
  public void setStatus(byte status)
  {
   this.resultCode = status;
  }

  @Override
  public void setLength(int length)
  {
    // ignore
  }

  @Override
  public void setPayload(byte[] payload)
  {
   this.data = payload;
  }

  @Override
  public byte[] getPayload()
  {
    return data;
  }

  /**
   * Returns the event type passed to the constructor, not a byte count.
   */
  @Override
  public int getLength()
  {
    return eventType;
  }

  @Override
  public RouteView getHeader()
  {
    return null;
  }

  @Override
  public Playable getFooter()
  {
    return job;
  }

  /**
   * Reads the job's outgoing request bytes, so it throws NullPointerException when the event was
   * built with a null job.
   */
  @Override
  public byte[] getChecksum()
  {
   return job.payload;
  }
}
