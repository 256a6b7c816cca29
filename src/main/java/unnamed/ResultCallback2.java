/*
 * Interface through which a caller receives a result with its record, index, view and count, or
 * learns that a record was cancelled.
 */
package unnamed;

public abstract interface ResultCallback2 {
	public abstract void onResult(int type, RecordInfo record, int index, RouteView view, int count);

	public abstract void onCancel(RecordInfo record);
}
