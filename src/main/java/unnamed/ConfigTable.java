/*
 * Keeps a table of option entries and the selected value id for each option, storing both either
 * as SessionStore records (101 for entries, 10001 for selections) or, when RecordStore caches are
 * supplied, under keys 10111111 and 10111112. The constructor loads only the selection array;
 * getEntries and getGroups decode the stored entry stream on demand and cache the result in
 * entries and groups. add and addEntry rewrite the stored entry stream and null the entry cache so
 * the next read decodes it again. put changes one selection and mirrors some options into
 * session-store strings, and clear writes the whole selection array back.
 */
package unnamed;

import java.util.Vector;

public class ConfigTable implements ObjectRegistry {
   /**
    * Decoded entries; null means the stored stream must be decoded again on the next getEntries,
    * getById or getGroups call.
    */
   public OptionEntry[] entries;
   /**
    * Filled only as a side effect of decodeItems, from element 0 of the entry stream.
    */
   private OptionGroup[] groups;
   private final int itemsKey = 10111111;
   private final int headerKey = 10111112;
   private ViewProvider factory;
   private SessionStore store;
   /**
    * When non-null, this replaces store record 101 as the home of the entry stream; each write
    * closes it.
    */
   private RecordStore primaryCache;
   /**
    * When non-null, this replaces store record 10001 as the home of the selection array.
    */
   private RecordStore secondaryCache;
   private StreamFactory session;
   private BufferOps codec;
   /**
    * Selected value id per option, indexed by option id, so values[4] is the selection of the
    * option whose id is 4.
    */
   public int[] values;

   /**
    * Leaves values null when nothing is stored, which is the only case besides an empty array in
    * which setIndices can seed it later.
    */
   public ConfigTable(StreamFactory session, SessionStore store, RecordStore primaryCache, RecordStore secondaryCache) {
      this.factory = OptionTableFactory.getInstance();
      this.store = store;
      this.primaryCache = primaryCache;
      this.secondaryCache = secondaryCache;
      this.session = session;
      this.codec = session.getDefaults();
      DataStream data = null;
      if(secondaryCache == null) {
         data = this.store.getRecordAt(10001);
      } else if(secondaryCache.get(new Integer(10111112)) != null) {
         data = session.readBuffer(secondaryCache.get(new Integer(10111112)), 0);
      }

      if(data != null && data.getBytes() != null) {
         this.values = this.codec.toInts(data.getBytes());
      }

   }

   /**
    * Returns null for a null array, which makes clear write nothing.
    */
   private DataStream encodeInts(int[] ints) {
      DataStream data;
      if(ints != null) {
         data = this.session.getBuffer();
         data.putBytes(this.codec.toBytes(ints));
      } else {
         data = null;
      }

      return data;
   }

   /**
    * Element 0 of the stream is the group header; each element i from 1 becomes entry i-1. In a
    * record, string 0 is the name and long 0 is passed to setValue, then each position k from 1
    * holds a label (string k) and a value id (long k), so the pair count is getPosition minus one.
    * A null record leaves a null slot in the result.
    */
   private OptionEntry[] decodeItems(DataStream dataStream) {
      OptionEntry[] result;
      if(dataStream != null) {
         DataStream header = dataStream.skip(0);
         this.groups = this.decodeAttributes(header);
         int count = dataStream.getCapacity();
         // A stream whose capacity is 1 yields an empty array; a capacity of 0 makes this size
         // negative and throws NegativeArraySizeException.
         OptionEntry[] item = new OptionEntry[count - 1];

         for(int i = 1; i < count; ++i) {
            DataStream record = dataStream.skip(i);
            if(record != null) {
               item[i - 1] = this.factory.getSettings();
               int valueCount = record.getPosition() - 1;
               int[] valueIds = new int[valueCount];
               String[] labels = new String[valueCount];
               item[i - 1].setName(record.getStringAt(0));
               item[i - 1].setValue((short)((int)record.getLongAt(0)));

               for(int valueIndex = 0; valueIndex < valueCount; ++valueIndex) {
                  valueIds[valueIndex] = (int)record.getLongAt(valueIndex + 1);
                  String text = record.getStringAt(valueIndex + 1);
                  String label;
                  // For entries whose id is 4, the label is extended from the first nested detail
                  // of size 3 whose third long equals this value id. Example: text "A", detail
                  // longs 5, 7, id gives "A|5|7", and "A|5|7|s" when the detail's position is at
                  // least 2 and its string 1 is "s". No matching detail leaves the plain text.
                  if(item[i - 1].getId() == 4 && record.getCapacity() > 0) {
                     // entries of type 4 carry extra details appended to their label
                     int detailIndex = 0;

                     while(true) {
                        label = text;
                        if(detailIndex < record.getCapacity()) {
                           DataStream detail = record.skip(detailIndex);
                           if(detail.getSize() == 3) {
                              int first = (int)detail.getLongAt(0);
                              int second = (int)detail.getLongAt(1);
                              int valueId = (int)detail.getLongAt(2);
                              if(valueIds[valueIndex] == valueId) {
                                 StringBuilder builder = new StringBuilder();
                                 builder.append(text);
                                 builder.append("|");
                                 builder.append(first);
                                 builder.append("|");
                                 builder.append(second);
                                 label = builder.toString();
                                 if(detail.getPosition() >= 2) {
                                    StringBuilder extended = new StringBuilder();
                                    extended.append(label);
                                    extended.append("|");
                                    extended.append(detail.getStringAt(1));
                                    label = extended.toString();
                                 }
                                 break;
                              }
                           }

                           ++detailIndex;
                           continue;
                        }
                        break;
                     }
                  } else {
                     label = text;
                  }

                  labels[valueIndex] = label;
               }

               item[i - 1].setLabels(labels);
               item[i - 1].setValues(valueIds);
            }
         }

         result = item;
      } else {
         result = null;
      }

      return result;
   }

   /**
    * Finds where the current selection sits among the option's value ids and returns the label at
    * that index, or label 0 when the selection is not offered. Example: ids {3, 8}, selection 8
    * gives labels[1]. The option must exist, since getById may return null.
    */
   private String lookupValue(short code) {
      OptionEntry item = this.getById(code);
      int[] valueIds = item.getValues();
      int current = this.getIndexById(code);
      int index = 0;

      int found;
      while(true) {
         if(index >= valueIds.length) {
            found = 0;
            break;
         }

         if(current == valueIds[index]) {
            found = index;
            break;
         }

         ++index;
      }

      return item.getLabels()[found];
   }

   /**
    * Needs at least two elements; element 0 is skipped. Each element i becomes a group whose index
    * is long i and whose string i is split at '|' characters: "Main|2|5|9" gives name "Main" and
    * indices {2, 5, 9}. Text with no '|' after its first character sets no name and is parsed
    * whole, so "7" gives {7}.
    */
   private OptionGroup[] decodeAttributes(DataStream dataStream) {
      OptionGroup[] result;
      if(dataStream != null && dataStream.getSize() > 1) {
         int count = dataStream.getSize();
         OptionGroup[] option = new OptionGroup[count - 1];

         for(int i = 1; i < count; ++i) {
            String rest;
            Vector parts;
            split: {
               option[i - 1] = new ConfigHolder();
               option[i - 1].setIndex((int)dataStream.getLongAt(i));
               String text = dataStream.getStringAt(i);
               int separator = text.indexOf(124);
               if(separator > 0) {
                  option[i - 1].setName(text.substring(0, separator));
                  rest = text.substring(separator + 1);
               } else {
                  rest = text;
               }

               parts = new Vector();
               int next = rest.indexOf(124);

               while(true) {
                  // A remainder that starts with '|' also stops the split and is kept whole as the
                  // last part, which fails to parse and becomes 0.
                  if(next <= 0) {
                     break split;
                  }

                  parts.addElement(rest.substring(0, next));
                  rest = rest.substring(next + 1);
                  if(rest == null) {
                     break split;
                  }

                  next = rest.indexOf(124);
               }
            }

            parts.addElement(rest);
            int partCount = parts.size();
            int[] indices = new int[partCount];

            for(int partIndex = 0; partIndex < partCount; ++partIndex) {
               try {
                  indices[partIndex] = Integer.parseInt((String)parts.elementAt(partIndex));
               } catch (Exception ignored) {
                  // unparsable parts stay 0
               }
            }

            option[i - 1].setIndices(indices);
         }

         result = option;
      } else {
         result = null;
      }

      return result;
   }

   @Override
   public int getIndexById(short id) {
      int value;
      if(this.values != null && this.values.length > id) {
         value = this.values[id];
      } else {
         value = 0;
      }

      return value;
   }

   @Override
   public OptionGroup getByIndex(int index) {
      OptionGroup[] all = this.getGroups();
      OptionGroup found;
      if(all != null) {
         int i = 0;

         while(true) {
            if(i >= all.length) {
               found = null;
               break;
            }

            if(all[i].getCount() == index) {
               found = all[i];
               break;
            }

            ++i;
         }
      } else {
         found = null;
      }

      return found;
   }

   @Override
   public void add(DataStream dataStream) {
      if(dataStream != null) {
         this.entries = null;
         String name = dataStream.getStringAt(0);
         this.store.putString((byte)3, (byte)5, name);
         if(this.primaryCache == null) {
            this.store.putRecord(101, dataStream);
         } else {
            this.primaryCache.put(new Integer(10111111), dataStream.toByteArray());
            this.primaryCache.close();
         }

         this.clear();
      }

   }

   @Override
   public void addEntry(OptionEntry entry) {
      DataStream stored = null;
      if(this.primaryCache == null) {
         stored = this.store.getRecordAt(101);
      } else if(this.primaryCache.get(new Integer(10111111)) != null) {
         stored = this.session.readBuffer(this.primaryCache.get(new Integer(10111111)), 0);
      }

      DataStream updated = this.session.getBuffer();
      if(stored != null) {
         int count = stored.getCapacity();

         for(int i = 0; i < count; ++i) {
            DataStream record = stored.skip(i);
            if((byte)((int)record.getLongAt(0)) == entry.getId()) {
               DataStream replacement = this.session.getBuffer();
               replacement.putString(entry.getName());
               replacement.putLong((long)entry.getId());
               String[] labels = entry.getLabels();
               int[] valueIds = entry.getValues();

               for(int j = 0; j < labels.length; ++j) {
                  replacement.putString(labels[j]);
                  replacement.putLong((long)valueIds[j]);
               }

               // Untouched records are copied in place, so entry order in the stream is kept.
               updated.append2(replacement);
            } else {
               updated.append2(record);
            }
         }

         int current = this.getIndexById(entry.getId());
         int[] valueIds = entry.getValues();
         int index = 0;

         boolean valid;
         while(true) {
            if(index >= valueIds.length) {
               valid = false;
               break;
            }

            if(valueIds[index] == current) {
               valid = true;
               break;
            }

            ++index;
         }

         if(this.primaryCache == null) {
            this.store.putRecord(101, updated);
            this.store.close();
         } else {
            this.primaryCache.put(new Integer(10111111), updated.toByteArray());
            this.primaryCache.close();
         }

         this.entries = null;
         // the current selection is no longer offered: fall back to the first value
         if(!valid) {
            this.put(entry.getId(), valueIds[0]);
            this.clear();
         }

      }
   }

   @Override
   public void put(short id, int value) {
      if(this.values != null && this.values.length > id) {
         if(this.values[id] != value) {
            this.values[id] = value;
            int target;
            switch(id) {
            case 1:
               target = 3;
               break;
            case 3:
               target = 0;
               break;
            case 4:
               target = 1;
               break;
            case 9:
               target = 4;
               break;
            case 10:
               target = 4;
               break;
            default:
               target = -1;
            }

            // Unmapped ids write nothing; slot 4 and slot 1 take the special writes below, while
            // slots 0 and 3 take the decimal value in the final branch.
            if(target < 0 || target == 4 || target == 1) {
               if(target == 4) {
                  // For id 9 the text after the first '|' is written, so a label "North|12|3"
                  // stores "12|3"; a label without '|' is stored whole. Id 10 writes the text
                  // after '|' or "" into slot 5.
                  if(id == 9) {
                     String label = this.lookupValue((short)9);
                     if(label.indexOf("|") != -1) {
                        label = label.substring(label.indexOf("|") + 1);
                     }

                     this.store.putString((byte)0, (byte)target, label);
                  } else if(id == 10) {
                     String label = this.lookupValue((short)10);
                     if(label.indexOf("|") != -1) {
                        label = label.substring(label.indexOf("|") + 1);
                     } else {
                        label = "";
                     }

                     this.store.putString((byte)0, (byte)5, label);
                  }

                  // Both ids 9 and 10 also refresh slot 1 with the current selection of option 9.
                  int selected = this.getIndexById((short)9);
                  this.store.putString((byte)0, (byte)1, "" + selected);
               } else if(target == 1) {
                  this.store.putString((byte)0, (byte)1, "" + value);
               }
            } else {
               SessionStore sessionStore = this.store;
               StringBuilder builder = new StringBuilder();
               builder.append("");
               builder.append(value);
               sessionStore.putString((byte)0, (byte)target, builder.toString());
            }
         }

      }
   }

   @Override
   public void setIndices(int[] indices) {
      if(this.values == null || this.values.length == 0) {
         this.values = indices;
      }

   }

   @Override
   public OptionEntry[] getEntries() {
      if(this.entries == null) {
         DataStream data = null;
         if(this.primaryCache == null) {
            data = this.store.getRecordAt(101);
         } else if(this.primaryCache.get(new Integer(10111111)) != null) {
            data = this.session.readBuffer(this.primaryCache.get(new Integer(10111111)), 0);
         }

         this.entries = this.decodeItems(data);
      }

      return this.entries;
   }

   @Override
   public OptionEntry getById(short id) {
      OptionEntry[] all = this.getEntries();
      OptionEntry found;
      if(all != null) {
         int i = 0;

         while(true) {
            if(i >= all.length) {
               found = null;
               break;
            }

            if(all[i].getId() == id) {
               found = all[i];
               break;
            }

            ++i;
         }
      } else {
         found = null;
      }

      return found;
   }

   @Override
   public void clear() {
      DataStream data = this.encodeInts(this.values);
      if(data != null) {
         if(this.secondaryCache == null) {
            this.store.putRecord(10001, data);
            this.store.close();
         } else {
            this.secondaryCache.put(new Integer(10111112), data.toByteArray());
            this.secondaryCache.close();
         }
      }

   }

   @Override
   public OptionEntry[] getRange(int groupId) {
      OptionGroup group = this.getByIndex(groupId);
      int[] indices = group.getIndices();
      OptionEntry[] result = new OptionEntry[indices.length];

      for(int i = 0; i < group.getIndices().length; ++i) {
         result[i] = this.getById((short)((byte)indices[i]));
      }

      return result;
   }

   @Override
   public OptionGroup[] getGroups() {
      if(this.entries == null) {
         DataStream data = null;
         if(this.primaryCache == null) {
            data = this.store.getRecordAt(101);
         } else if(this.primaryCache.get(new Integer(10111111)) != null) {
            data = this.session.readBuffer(this.primaryCache.get(new Integer(10111111)), 0);
         }

         this.entries = this.decodeItems(data);
      }

      return this.groups;
   }
}
