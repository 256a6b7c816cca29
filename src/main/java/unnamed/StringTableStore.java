package unnamed;

/**
 * Six string tables, each stored as a record whose first value is its entry in CODES. Tables and
 * CODES share indexes.
 */
public class StringTableStore implements StringTables {
  private static final byte[] CODES = {
    83, 86, 85, 87, 82, 100
  };
  private DataStream[] tables = new DataStream[6];
  private StreamFactory source = null;

  /**
   * Throws if the OptionTableFactory title or subtitle is still null, so the store must be built after
   * both are set.
   */
  public StringTableStore(StreamFactory src) {
    source = src;
    loadDefaults();
  }

  private DataStream createRecord(int type, String[] values) {
    DataStream buf = source.getBuffer();
    buf.putLong(type);

    if (values != null) {
      for (int i = 0; i < values.length; ++i) {
        buf.putString(values[i]);
      }
    }

    return buf;
  }

  /**
   * Copies the stored strings and pads with "" so that index required exists. E.g. 3 stored with
   * required 5 gives 6 fields; 7 stored with required 2 keeps 7.
   */
  private String[] readFields(DataStream stream, int required) {
    int writePos = stream.getPosition();
    int total = (writePos <= required) ? (required + 1) : writePos;
    String[] fields = new String[total];

    for (int i = 0; i < total; ++i) {
      if (i >= writePos) {
        fields[i] = "";

        continue;
      }

      fields[i] = stream.getStringAt(i);
    }

    return fields;
  }

  private DataStream createTable(int idx, String[] fields) {
    return createRecord(StringTableStore.CODES[idx], fields);
  }

  /**
   * Out-of-range indexes give "" rather than null.
   */
  public String getString(byte element, byte field) {
    if ((element < tables.length) && (element >= 0)) {
      if ((field < tables[element].getPosition()) && (field >= 0)) {
        return tables[element].getStringAt(field);
      }

      return "";
    }

    return "";
  }

  public DataStream getRecord(byte element) {
    if ((element < 0) || (element >= tables.length)) {
      return null;
    }

    return tables[element];
  }

  public void putString(byte element, byte field, String value) {
    try {
      DataStream record = tables[element];

      // An unchanged value skips the rebuild. Otherwise the whole record is rewritten into a new
      // buffer. A bad index or any other failure leaves the table as it was.
      if (value.equals(record.getStringAt(field))) {
        return;
      }

      String[] fields = readFields(record, field);

      fields[field] = value;
      tables[element] = createRecord(StringTableStore.CODES[element], fields);
    } catch (Throwable t) {}
  }

  public void putRecord(int element, DataStream data) {
    if ((element < 0) || (element >= tables.length)) {
      return;
    }

    tables[element] = data;
  }

  /**
   * Returns the internal array itself, so writes through it change the store.
   */
  public DataStream[] getAllRecords() {
    return tables;
  }

  public void loadDefaults() {
    String title = OptionTableFactory.getInstance().title;
    String subtitle = OptionTableFactory.getInstance().subtitle;

    if ((title == null) || (subtitle == null)) {
      throw new IllegalStateException(
        "Default locale or default region has not been set. The value is null.");
    }

    tables[0] = createTable(0,
        new String[] {
          "3", "1", "0", "0", title,
          subtitle
        });
    tables[1] = createTable(1,
        new String[] {
          "0", "0", "0", "0", "0"
        });
    tables[2] = createTable(2,
        new String[] {
          "0", "0", "0", "0", "0", "0", "", "", ""
        });
    tables[3] = createTable(3,
        new String[] {
          "0", "0", "176", "220", "0", "0", "0", "0", "0", "0", "", "0", "0", "0",
          "", "", "", "0", "1.0.1", "0", "0", "0"
        });
    tables[4] = createTable(4,
        new String[] {
          "SprintPCS", "J2ME", "5.3.01", "Sprint_Sanyo_7500"
        });
    tables[5] = createTable(5,
        new String[] {
          "0", "0", "0"
        });
  }
}
