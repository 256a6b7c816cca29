package unnamed;

import java.util.Vector;

public class RemoteConfig extends CounterStore implements ItemProvider2 {

  private String title = "";
  private String summary = "";
  private Vector urls = new Vector();
  private Vector names = new Vector();
  private Vector labels = new Vector();

  /**
   * Timeouts in milliseconds: 120,000 is 2 minutes, 7,200,000 is 2 hours and 21,600,000 is 6
   * hours. All fit in int before widening.
   */
  private long shortTimeout = 2 * 60 * 1000;
  private long mediumTimeout = 2 * 60 * 60 * 1000;
  private long longTimeout = 6 * 60 * 60 * 1000;
  private int selectedIndex = -1;
  private String prefix = "";
  private String suffix = "";
  private long lastUpdate = 0;
  private boolean loaded = false;

  private int status = -1;

  /**
   * Constructor.
   *
   * @param host
   *          The record store.
   * @param invoker
   *          The resource factory.
   */
  public RemoteConfig(RecordStore host, StreamFactory invoker) {
    super(host, invoker);
    reset();
  }

  private void doParseManifest(DataStream record) {
    // An entry is accepted only when non-empty, its first long is 0xee and its position is 3;
    // anything else is skipped silently.
    if ((record != null) && (record.getSize() > 0) && ((int) record.getLongAt(0) == 0xee) && (record.getPosition() == 3)) {
      String name = record.getStringAt(0);
      String label = record.getStringAt(1);
      String url = record.getStringAt(2);
      // Nulls become empty strings so urls, labels and names stay the same length, and index i in
      // each describes the same entry.
      if (url == null) {
        url = "";
      }
      if (name == null) {
        name = "";
      }
      if (label == null) {
        label = "";
      }
      urls.addElement(url);
      labels.addElement(label);
      names.addElement(name);
    }
  }

  /**
   * Gets the current index.
   *
   * @return int value.
   */
  @Override
  public int getCount() {
    // Returns the stored status, not the number of parsed entries; it starts at -1, and reset
    // leaves it unchanged.
    return status;
  }

  /**
   * Sets index selection.
   *
   * @param i
   *          int value.
   */
  @Override
  public void setCount(int i) {
    status = i;
  }

  /**
   * Parses a record.
   *
   * @param record
   *          The record to parse.
   */
  @Override
  public void setItemListener(DataStream record) {
    int summaryIndex = 1;
    int titleIndex = 0;
    if (record != null) {
      // Clearing first makes a parse replace earlier entries instead of appending; a null record
      // leaves everything as it was.
      reset();
      if (record.getPosition() > 0) {
        title = record.getStringAt(titleIndex);
      }
      summary = record.getStringAt(summaryIndex);
      final int IDX_COUNT = 4;
      // The count comes from long slot 4 and is narrowed to int.
      setCount((int) record.getLongAt(IDX_COUNT));
      if (record.getCapacity() > 0) {
        for (int count = 0; count < record.getCapacity(); count++) {
          doParseManifest(record.skip(count));
        }
      }
    }
  }

  /**
   * The title getter.
   *
   * @return The item title.
   */
  @Override
  public String getLabel() {
    return title;
  }

  /**
   * Getter for subtitle.
   *
   * @return The subtitle.
   */
  @Override
  public String getSubtitle() {
    return summary;
  }

  /**
   * Getter for the list of urls.
   *
   * @return Vector of urls.
   */
  @Override
  public Vector getRows() {
    return urls;
  }

  /**
   * Getter for vector of labels.
   *
   * @return Vector of label.
   */
  @Override
  public Vector getHeaders() {
    return labels;
  }

  /**
   * Getter for vector of names.
   *
   * @return Vector of names.
   */
  @Override
  public Vector getFooters() {
    return names;
  }

  /**
   * Clears the parsed data.
   */
  public void reset() {
    title = "";
    summary = "";
    urls.removeAllElements();
    names.removeAllElements();
    labels.removeAllElements();
  }
}
