/*
 * Shows dialogs by id and type, with text, flags, a sink and optional title.
 */
package unnamed;

public abstract interface DialogListener
{
  public abstract void showDialog(int id, int type, ShapeSink listener, String text, int flags);
  
  public abstract void showDialogWithTitle(int id, int type, ShapeSink listener, String text, int flags, String title);
}
