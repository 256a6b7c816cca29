package unnamed;

import android.content.Context;

public class WsvgaLayoutFactory extends SharedFactory {

  private static volatile ConnectionSource instance = null;
  private static Object lock8 = new Object();
  private Context context;

  /**
   * Double-checked creation under lock8, so only one instance is built.
   */
  public static ConnectionSource getInstance() {
    if (instance == null) {
      synchronized (lock8) {
        if (instance == null) {
          instance = new WsvgaLayoutFactory();
        }
      }
    }
    return instance;
  }

  /**
   * Creates a row.
   *
   * @return The new row.
   */
  @Override
  public ValueCallback createRow(int twelveHourFormat, Progress startTime, AppContext2 request, Updatable someFlag) {
    // Uses the context stored by setContext; before that call it is null.
    return new RoutePanel(twelveHourFormat, startTime, context, request, someFlag);
  }

  @Override
  public void setContext(Context context) {
    super.setContext(context);
    this.context = context;
  }
}
