package unnamed;

import java.util.Vector;

/**
 * Builds the settings forms. Each builder pushes its form onto the map controller and then passes
 * it to replace, so peek() returns the newest form; refreshValues, popPage and updateControlStates
 * rely on that.
 */
public class PreferenceFormBuilder extends BaseScreenHelper {

   public PreferenceScreen context3;
   public OptionEntry currentOption;
   public OptionEntry[] options;
   public Toggleable items;
   public byte selectedValue;
   public int currentIndex = -1;

   public byte getSelectedValue() {
      return this.selectedValue;
   }

   /**
    * Returns the count of the IndexedCounter row whose item index equals itemIndex, narrowed to a
    * byte. Choice rows use the setting type as their index. Throws when items holds no such row.
    */
   public byte getUserSelection(short itemIndex) throws Exception {
      for(int i = 0; i < this.items.getChildCount(); ++i) {
         GameState child = this.items.getChild(i);
         if(child instanceof IndexedCounter) {
            IndexedCounter counter = (IndexedCounter)child;
            if(counter.getItemIndex() == itemIndex) {
               return (byte)counter.getCount();
            }
         }
      }

      throw new Exception("did not find user selection");
   }

   public PreferenceFormBuilder(AppHost host, PreferenceScreen screen) {
      super(screen, host, screen);
      this.context3 = screen;
   }

   /**
    * names and flags are parallel arrays. names[i] is kept when flags[i] shares a bit with the
    * cached flags. For example, flags {1, 2, 4} with cached flags 5 give "names[0], names[2]".
    * When nothing matches, the result is string 10102.
    */
   public String joinSelectedNames(String[] names, int[] flags) {
      DataStore strings = ActivityHost.getStrings();
      int selected = ParameterCache.getInstance().getFlags();
      StringBuffer buffer = new StringBuffer();

      for(int i = 0; i < flags.length; ++i) {
         if((flags[i] & selected) != 0) {
            if(buffer.length() != 0) {
               buffer.append(", ");
            }

            buffer.append(names[i]);
         }
      }

      if(buffer != null && buffer.length() == 0) {
         buffer.append(strings.getString(10102));
      }

      return buffer.toString();
   }

   /**
    * Lists every option of setting 0 except those valued 99. The row whose value equals value gets
    * the focus, and focus stays at 0 when none matches.
    */
   public void buildSelectionPage(int value) {
      DataStore strings = ActivityHost.getStrings();
      WidgetFactory factory = ActivityHost.getFactory();
      FormScreen form = factory.createForm(14, -1, strings.getString(5041), (RenderTarget)null, EventCodes.CODE_11009);
      form.setSubtitle(strings.getString(20013));
      form.addListener(this.listener);
      Toggleable list = factory.createList(0, 1, true);
      form.addItem((GameState)list);
      list.setChecked(false);
      OptionEntry setting = ActivityHost.getRegistry().getById((short)0);
      // selectedIndex is the position among the rows added, so options valued 99 do not shift it.
      int selectedIndex = 0;
      int row = 0;

      // value 99 marks entries that are not offered
      for(int i = 0; i < setting.getLabels().length; ++i) {
         if(setting.getValues()[i] != 99) {
            list.addItem(factory.createSettingsView(setting.getLabels()[i], (RenderTarget)null, (RenderTarget)null, setting.getValues()[i]));
            if(setting.getValues()[i] == value) {
               selectedIndex = row;
            }
            ++row;
         }
      }

      MenuEntry selectEntry = factory.createEntry(16, strings.getString(7), 4, 0);
      MenuEntry backEntry = factory.createEntry(15, strings.getString(6), 2, 1);
      form.addEntry(selectEntry, 3);
      form.addEntry(backEntry, 1);
      this.getMapController().push(form);
      this.getMapController().replace(form);
      // Focus is set only after the form has been pushed and replaced.
      list.setFocusIndex(selectedIndex);
   }

   /**
    * Checkbox list for setting 15. A row is checked when its value shares a bit with
    * selectedFlags.
    */
   public void buildSettingsList(int selectedFlags, boolean alternate) {
      WidgetFactory factory = ActivityHost.getFactory();
      DataStore strings = ActivityHost.getStrings();
      FormScreen form = factory.createForm(30005, this.context3.getFormId(), strings.getString(10100), (RenderTarget)null, EventCodes.CODE_11009);
      form.addListener(this.listener);
      OptionEntry setting = ActivityHost.getRegistry().getById((short)15);
      String[] names = setting.getLabels();
      int[] values = setting.getValues();
      Toggleable list = factory.createList(1, 1, true);
      MenuEntry backEntry = factory.createEntry(-1, strings.getString(6), 2, 1);

      for(int i = 0; i < names.length; ++i) {
         String name = names[i];
         // Names containing "traffic" in any letter case appear only when traffic is supported.
         if(name.toLowerCase().indexOf("traffic") < 0 || ActivityHost.getFeatures().isTrafficSupported()) {
            // Row indices start at 1, so option i gets index i + 1.
            ValueHolder holder = factory.createValue(name, i + 1, new Integer(values[i]));
            holder.addEntry(backEntry, 1);
            holder.setTextPaint(factory.getPaint(5));
            if((values[i] & selectedFlags) != 0) {
               holder.setChecked(true);
            }

            // Value 4 stays listed but is disabled while showExtra is set.
            if(values[i] == 4 && Prefs.getInstance().showExtra) {
               holder.setEnabled(false);
            }

            // Custom colors apply only to this device model, compared without regard to case.
            if("SprintPcs".equalsIgnoreCase(CarrierBuild.device.model)) {
               holder.setColors(-16777216, -1);
            }

            list.addItem(holder);
         }
      }

      // Both branches set the same subtitle. Only the command of the final entry differs: -2 when
      // alternate, 33 otherwise.
      int commandId;
      if(alternate) {
         commandId = -2;
         form.setSubtitle(strings.getString(20063));
      } else {
         commandId = 33;
         form.setSubtitle(strings.getString(20063));
      }

      list.addItem(factory.createSpacer(0, 4, false));
      list.addItem((GameState)factory.createEntry(commandId, strings.getString(39), (RenderTarget)null, new MenuEntry[]{backEntry}));
      form.addItem((GameState)list);
      form.addEntry(backEntry, 1);
      form.setLocked(true);
      form.setTitle(strings.getString(10016));
      this.getMapController().push(form);
      this.getMapController().replace(form);
   }

   /**
    * Rebuilds items as the group overview. Each group row has index group count + 200, so a group
    * with count 3 gets row 203.
    */
   public void buildInfoPage(InputEventHandler handler) {
      AppContext2 context = ActivityHost.getFactory();
      DataStore strings = ActivityHost.getStrings();
      OptionGroup[] groups = ActivityHost.getRegistry().getGroups();
      MenuEntry backEntry = context.createEntry(-1, strings.getString(6), 2, 1);
      MenuEntry openEntry = context.createEntry(-10, strings.getString(1), 4, 0);
      FormScreen form = ((WidgetFactory)context).createForm(0, this.context3.getFormId(), strings.getString(7103), (RenderTarget)null, EventCodes.CODE_11009);
      form.setSubtitle(strings.getString(20026));
      form.addListener(handler);
      this.items = context.createToggleGroup(0, true);
      WidgetFactory factory = (WidgetFactory)context;
      this.items.setStyle(factory.createListStyle());
      form.addItem((GameState)this.items);
      if(groups != null) {
         // the last group is left out
         for(int i = 0; i < groups.length - 1; ++i) {
            OptionGroup group = groups[i];
            if(group.getCount() == 0) {
               // Only the group with count 0 gets here, so this always asks for range 0.
               OptionEntry[] settings = ActivityHost.getRegistry().getRange(group.getCount());
               if(settings != null) {
                  for(int j = 0; j < settings.length; ++j) {
                     // Type-14 settings get a summary row only on devices that are not restricted.
                     if(settings[j].getValue() == 14 && !CarrierBuild.device.restricted) {
                        String name = null;
                        RecordInfo record = ActivityHost.getStatusBar().getCurrentRecord();
                        // The name falls back from the record name, to its settings store name, to
                        // the owner's MIME type. A null or empty value at each step moves on to
                        // the next.
                        if(record != null) {
                           name = record.getName();
                           if(name == null || "".equals(name)) {
                              PlaceItem store = record.getSettings();
                              if(store != null) {
                                 name = store.getName();
                              }
                           }

                           if(name == null || "".equals(name)) {
                              Message owner = record.getOwner();
                              if(owner != null) {
                                 name = owner.getMimeType();
                              }
                           }
                        } else {
                           // The leading space separates the fallback text from the ':' that ends
                           // the bold label.
                           name = " " + strings.getString(10102);
                        }

                        SettingsView view = context.createSettingsView("<bold>" + strings.getString(7001) + ":</bold>" + name, (RenderTarget)null, (RenderTarget)null, -9);
                        view.setBackgroundPaint(context.getPaint(4));
                        view.setTextPaint(context.getPaint(5));
                        view.setVisible(false);
                        view.addEntry(backEntry, 1);
                        MenuEntry detailsEntry = context.createEntry(-9, strings.getString(1), 4, 0);
                        view.addEntry(detailsEntry, 0);
                        this.items.addItem(view);
                     }
                  }
               }
            } else if(group.getCount() != 4 || ActivityHost.getFeatures().hasFullAccess() || ActivityHost.getFeatures().hasLimitedAccess()) {
               SettingsView view = context.createSettingsView("<bold>" + group.getName() + "</bold>", (RenderTarget)null, (RenderTarget)null, group.getCount() + 200);
               view.setBackgroundPaint(context.getPaint(4));
               view.setTextPaint(context.getPaint(5));
               view.setVisible(false);
               view.addEntry(backEntry, 1);
               view.addEntry(openEntry, 3);
               // Shown but disabled while showTraffic is set.
               if(group.getCount() == 4 && Prefs.getInstance().showTraffic) {
                  view.setEnabled(false);
               }

               this.items.addItem(view);
            }
         }
      }

      form.addEntry(backEntry, 1);
      this.getMapController().push(form);
      this.getMapController().replace(form);
      // Runs after push and replace because it inspects the top form.
      this.updateControlStates();
   }

   /**
    * A negative groupIndex shows the overview instead. Otherwise this records currentIndex and
    * replaces options with the range for groupIndex.
    */
   public void buildOptionPage(InputEventHandler handler, int groupIndex, int focusIndex) {
      if(groupIndex < 0) {
         this.buildInfoPage(handler);
      } else {
         this.currentIndex = groupIndex;
         AppContext2 context = ActivityHost.getFactory();
         DataStore strings = ActivityHost.getStrings();
         OptionGroup group = ActivityHost.getRegistry().getByIndex(groupIndex);
         this.options = ActivityHost.getRegistry().getRange(groupIndex);
         MenuEntry backEntry = context.createEntry(-1, strings.getString(6), 2, 1);
         MenuEntry editEntry;
         if(context instanceof WidgetFactory) {
            editEntry = ((WidgetFactory)context).createMenuEntry(-2, strings.getString(8), 4, 0, 20212);
         } else {
            editEntry = context.createEntry(-2, strings.getString(8), 4, 0);
         }

         context.createEntry(-10, strings.getString(1), 4, 0);
         FormScreen form = context.createForm(groupIndex, this.context3.getFormId(), group.getName(), (RenderTarget)null);
         String subtitle = null;
         // Only groups 1 to 4 have a subtitle. Any other group passes null.
         switch(groupIndex) {
         case 1:
            subtitle = strings.getString(20027);
            break;
         case 2:
            subtitle = strings.getString(20028);
            break;
         case 3:
            subtitle = strings.getString(20029);
            break;
         case 4:
            subtitle = strings.getString(20030);
         }

         form.setSubtitle(subtitle);
         form.addListener(handler);
         this.items = context.createToggleGroup(0, true);
         WidgetFactory factory = (WidgetFactory)context;
         this.items.setStyle(factory.createListStyle());
         form.addItem((GameState)this.items);
         if(this.options != null) {
            for(int i = 0; i < this.options.length; ++i) {
               OptionEntry setting = this.options[i];
               // Null entries are skipped. Types 7, 2 and 13 appear only when traffic is
               // supported.
               if(setting != null && (setting.getValue() != 7 && setting.getValue() != 2 && setting.getValue() != 13 || ActivityHost.getFeatures().isTrafficSupported())) {
                  // the text field width follows the screen width
                  int fieldWidth;
                  // For example, a 360-wide screen gets 220. Screens narrower than 240 get 200.
                  if(context.getScreenWidth() >= 480) {
                     fieldWidth = 340;
                  } else if(context.getScreenWidth() >= 320) {
                     fieldWidth = 220;
                  } else if(context.getScreenWidth() >= 240) {
                     fieldWidth = 140;
                  } else {
                     fieldWidth = 200;
                  }

                  // Types 25, 26 and 24 are text fields prefilled from ParameterCache, limited to
                  // 30, 30 and 50 characters.
                  if(setting.getValue() == 25) {
                     ListScreen field = context.createListScreen(strings.getString(703), ParameterCache.getInstance().getApiKey(), 30, 0, 0, "", false, fieldWidth);
                     field.setOffset(2);
                     field.addEntry(backEntry, 1);
                     this.items.addItem(field);
                  } else if(setting.getValue() == 26) {
                     ListScreen field = context.createListScreen(strings.getString(704), ParameterCache.getInstance().getUserToken(), 30, 0, 0, "", false, fieldWidth);
                     field.setOffset(2);
                     field.addEntry(backEntry, 1);
                     this.items.addItem(field);
                  } else if(setting.getValue() == 24) {
                     ListScreen field = context.createListScreen(strings.getString(715), ParameterCache.getInstance().getUserName(), 50, 0, 0, "", false, fieldWidth);
                     field.setOffset(-1);
                     field.addEntry(backEntry, 1);
                     this.items.addItem(field);
                  } else if(setting.getValue() == 24) {
                     SettingsView view = context.createSettingsView("<bold>" + setting.getName() + " : </bold>" + ParameterCache.getInstance().getUserName(), (RenderTarget)null, (RenderTarget)null, -13);
                     view.setBackgroundPaint(context.getPaint(4));
                     view.setTextPaint(context.getPaint(5));
                     view.setVisible(false);
                     view.addEntry(backEntry, 1);
                     view.addEntry(editEntry, 0);
                     this.items.addItem(view);
                  } else if(setting.getValue() == 15) {
                     int selected = ParameterCache.getInstance().getFlags();
                     String[] names = setting.getLabels();
                     int[] values = setting.getValues();
                     StringBuffer buffer = new StringBuffer();

                     for(int k = 0; k < values.length; ++k) {
                        if((values[k] & selected) != 0) {
                           if(buffer.length() != 0) {
                              buffer.append(", ");
                           }

                           buffer.append(names[k]);
                        }
                     }

                     if(buffer != null && buffer.length() == 0) {
                        buffer.append(strings.getString(10102));
                     }

                     SettingsView view = context.createSettingsView("<bold>" + strings.getString(10101) + " : </bold>" + buffer, (RenderTarget)null, (RenderTarget)null, -11);
                     view.setBackgroundPaint(context.getPaint(4));
                     view.setTextPaint(context.getPaint(5));
                     view.setVisible(false);
                     view.addEntry(backEntry, 1);
                     view.addEntry(editEntry, 0);
                     this.items.addItem(view);
                  } else if(setting.getValue() == 4) {
                     // currentOption and selectedValue are set only here. refreshValues and
                     // buildTextList read them.
                     this.currentOption = setting;
                     this.selectedValue = (byte)ParameterCache.getInstance().getValue(setting.getValue());
                     // selectedValue is a byte, so the cached index must fit in 0..127 to index
                     // the options.
                     String text = setting.getLabels()[this.selectedValue];
                     // Only the text before the first '@' is shown, so "Fast@x" shows as "Fast".
                     int at = text.indexOf("@");
                     if(at != -1) {
                        text = text.substring(0, at);
                     }

                     SettingsView view = context.createSettingsView(text, (RenderTarget)null, (RenderTarget)null, (int)setting.getValue());
                     view.setLabelPrefix("<bold>" + this.currentOption.getName() + " : </bold>");
                     view.setBackgroundPaint(context.getPaint(4));
                     view.setTextPaint(context.getPaint(5));
                     view.setVisible(false);
                     view.addEntry(backEntry, 1);
                     view.addEntry(editEntry, 0);
                     this.items.addItem(view);
                  } else {
                     Vector choices = new Vector();
                     String[] names = setting.getLabels();
                     if(names != null) {
                        int k = 0;

                        // only the part before the first '|' is shown
                        while(k < names.length) {
                           String name = names[k];
                           int pipe = name.indexOf("|");
                           if(pipe != -1) {
                              name = name.substring(0, name.indexOf("|"));
                           }

                           choices.addElement(name);
                           ++k;
                        }
                     }

                     // The choice row takes the setting type as its item index, which
                     // getUserSelection matches against.
                     IndexedCounter choice = context.createCounter(setting.getName() + " : ", choices, setting.getValue());
                     choice.setCount(ParameterCache.getInstance().getValue(setting.getValue()));
                     choice.addEntry(backEntry, 1);
                     choice.addEntry(editEntry, 0);
                     this.items.addItem(choice);
                  }
               }
            }
         }

         // A negative focusIndex leaves the group's default focus.
         if(focusIndex >= 0 && focusIndex < this.items.getChildCount()) {
            this.items.setIndex(focusIndex);
         }

         form.addEntry(backEntry, 1);
         this.getMapController().push(form);
         this.getMapController().replace(form);
         this.updateControlStates();
      }
   }

   /**
    * Pops the top form and updates the one beneath it, which must hold a Toggleable of
    * SettingsView rows at item 0. currentOption must already be set by a type-4 row.
    */
   public void refreshValues(boolean refresh, int optionIndex) {
      this.getMapController().pop();
      FormScreen form = this.getMapController().peek();
      if(refresh) {
         Toggleable list = (Toggleable)form.getItem(0);

         for(int i = 0; i < list.getChildCount(); ++i) {
            SettingsView view = (SettingsView)list.getChild(i);
            String[] names = this.currentOption.getLabels();
            if(view.getItemIndex() == 4) {
               String text = names[optionIndex];
               // With an '@', the row shows the text before it plus the part after the last '|' in
               // parentheses. For example, "Fast@a|2 min" becomes "Fast (2 min)". Without an '@',
               // the full option text is kept.
               int at = text.indexOf("@");
               if(at != -1) {
                  String head = text.substring(0, at);
                  int pipe = text.lastIndexOf(124);
                  if(pipe != -1) {
                     text = head + " (" + text.substring(pipe + 1) + ")";
                  } else {
                     text = head;
                  }
               }

               view.setText(text);
            } else if(view.getItemIndex() == 3) {
               int index = ActivityHost.getRegistry().getIndexById((short)3);
               // Any selectedValue above 0 forces 2 before the value is mapped through setting 3.
               if(this.selectedValue > 0) {
                  index = 2;
               }

               OptionEntry setting = ActivityHost.getRegistry().getById((short)3);
               index = ParameterCache.getInstance().indexOfValue(setting, index);
               ((IndexedCounter)view).setCount(index);
            }
         }
      }

      this.getMapController().replace(form);
   }

   /**
    * ids and entries are parallel. A mode-5 form already on top is popped first, so repeated calls
    * replace it rather than stacking.
    */
   public void buildTextList(int[] ids, String[] entries) {
      FormScreen current = this.getMapController().peek();
      if(current != null && current.getMode() == 5) {
         this.getMapController().pop();
      }

      AppContext2 context = ActivityHost.getFactory();
      DataStore strings = ActivityHost.getStrings();
      FormScreen form = ((WidgetFactory)context).createForm(5, this.context3.getFormId(), strings.getString(7316), (RenderTarget)null, EventCodes.CODE_11009);
      form.setSubtitle(strings.getString(20031));
      form.setLocked(true);
      form.setTitle(strings.getString(7317));
      form.addListener(this.context3);
      Toggleable list = context.createToggleGroup(0, true);

      for(int i = 0; i < ids.length; ++i) {
         String text = entries[i];
         boolean enabled = false;
         // An '@' past the first character marks the entry enabled. The label is cut at the first
         // '@' and then at the first '|'. Markers at position 0 are ignored.
         if(text.indexOf("@") > 0) {
            enabled = true;
            text = text.substring(0, text.indexOf("@"));
         }

         if(text.indexOf("|") > 0) {
            text = text.substring(0, text.indexOf("|"));
         }

         // the note is the part after the third '|'
         String entry = entries[i];
         String note = null;
         // For example, "Name@x|a|b|note" gives label "Name", enabled, note "note", and is shown
         // as "Name\n(note)".
         int first = entry.indexOf("|");
         if(first > 0) {
            String rest = entry.substring(first + 1);
            int second = rest.indexOf("|");
            if(second > 0) {
               String tail = rest.substring(second + 1);
               int third = tail.indexOf("|");
               if(third > 0) {
                  note = tail.substring(third + 1);
               }
            }
         }

         // The view is created with the bare label. The text with the note is set afterwards.
         SettingsView view = context.createSettingsView(text, (RenderTarget)null, (RenderTarget)null, ids[i]);
         if(note != null && note.length() > 0) {
            text = text + "\n(" + note + ")";
         }

         view.setText(text, true);
         view.setBackgroundPaint(context.getPaint(4));
         view.setTextPaint(context.getPaint(5));
         if(!enabled) {
            view.setEnabled(false);
         }

         list.addItem(view);
      }

      // Focus follows selectedValue from the last type-4 option page.
      list.setIndex(this.selectedValue);
      MenuEntry selectEntry = context.createEntry(-2, strings.getString(7), 4, 0);
      MenuEntry backEntry = context.createEntry(-1, strings.getString(6), 2, 1);
      form.addEntry(selectEntry, 0);
      form.addEntry(backEntry, 1);
      form.addItem((GameState)list);
      this.getMapController().push(form);
      this.getMapController().replace(form);
   }

   /**
    * Re-shows the form that becomes the top after the pop. Nothing is replaced when the stack is
    * then empty.
    */
   public void popPage() {
      this.getMapController().pop();
      FormScreen previous = this.getMapController().peek();
      if(previous != null) {
         this.getMapController().replace(previous);
      }

   }

   /**
    * code is not read. On a mode-3 form, rows 2 to 4 are disabled when the lowercased title of row
    * 1 equals string 7007, and enabled otherwise.
    */
   public void toggleControls(int code) {
      FormScreen form = this.getMapController().peek();
      if(form != null && form instanceof FormScreen) {
         DataStore strings = ActivityHost.getStrings();
         if(form.getMode() == 3 && form.getItem(0) instanceof Toggleable) {
            Toggleable list = (Toggleable)form.getItem(0);
            SettingsView first = (SettingsView)list.getChild(0);
            GameState second = list.getChild(1);
            GameState third = list.getChild(2);
            GameState fourth = list.getChild(3);
            if(first.getTitle().toLowerCase().equals(strings.getString(7007))) {
               if(second != null) {
                  second.setEnabled(false);
               }

               if(third != null) {
                  third.setEnabled(false);
               }

               if(fourth != null) {
                  fourth.setEnabled(false);
               }
            } else {
               if(second != null) {
                  second.setEnabled(true);
               }

               if(third != null) {
                  third.setEnabled(true);
               }

               if(fourth != null) {
                  fourth.setEnabled(true);
               }
            }

            form.reset2();
         }

         if(form.getMode() == 4) {
         }

      }
   }

   /**
    * Only id 15 is handled. It rewrites the -11 summary row that buildOptionPage put in items, and
    * does nothing when that row is absent.
    */
   public void refreshSelectionText(short id) {
      OptionEntry setting = ActivityHost.getRegistry().getById(id);
      String[] names = setting.getLabels();
      int[] values = setting.getValues();
      DataStore strings = ActivityHost.getStrings();
      if(id == 15) {
         SettingsView view = null;

         for(int i = 0; i < this.items.getChildCount(); ++i) {
            GameState child = this.items.getChild(i);
            if(child.getItemIndex() == -11) {
               view = (SettingsView)child;
               break;
            }
         }

         if(view != null) {
            view.setText("<bold>" + strings.getString(10101) + " : </bold>" + this.joinSelectedNames(names, values));
         }

      }
   }

   public void buildDetailsPage() {
      WidgetFactory factory = ActivityHost.getFactory();
      DataStore strings = ActivityHost.getStrings();
      RecordInfo record = ActivityHost.getStatusBar().getCurrentRecord();
      String header = "";
      String firstLine = "";
      String secondLine = "";
      Message owner;
      if(record != null) {
         // Record flags 0 and 2 take the owner from the record's settings. Other flags take the
         // record's own owner.
         if(record.getFlags() != 0 && record.getFlags() != 2) {
            owner = record.getOwner();
         } else {
            owner = record.getSettings().getOwner();
         }
      } else {
         owner = null;
      }

      if(owner != null) {
         // With a subject, the text before the first '%' of the formatted value becomes the
         // header. The rest is split at its last '@' into two lines.
         if(owner.getSubject() != null && owner.getSubject().length() != 0) {
            String rest;
            if(owner.getMessageId() != null && owner.getMessageId().length() > 0) {
               String formatted = ActivityHost.getLocalizer().formatValue(owner, strings.getString(1038));
               int percent = formatted.indexOf(37);
               header = formatted.substring(0, percent);
               if(percent < formatted.length() - 1) {
                  rest = formatted.substring(percent + 1);
               } else {
                  rest = "";
               }
            } else {
               rest = ActivityHost.getLocalizer().formatValue(owner, strings.getString(1038));
               header = null;
            }

            if(rest != null && rest.length() > 0) {
               int at = rest.lastIndexOf(64);
               if(at > 0) {
                  firstLine = rest.substring(0, at);
                  secondLine = rest.substring(at + 1);
                  // A leading ',', '%' or '@' is dropped from each line.
                  if(firstLine.charAt(0) == 44 || firstLine.charAt(0) == 37 || firstLine.charAt(0) == 64) {
                     firstLine = firstLine.substring(1);
                  }

                  if(secondLine.length() > 0 && (secondLine.charAt(0) == 44 || secondLine.charAt(0) == 37 || secondLine.charAt(0) == 64)) {
                     secondLine = secondLine.substring(1);
                  }
               } else {
                  if(rest.charAt(0) == 44 || rest.charAt(0) == 37 || rest.charAt(0) == 64) {
                     rest = rest.substring(1);
                  }

                  firstLine = rest;
               }
            }
         } else {
            // insert a decimal point before the last five digits
            String first = NavigationScreen.formatFixed5(owner.getQos());
            String second = NavigationScreen.formatFixed5(owner.getRetries());
            firstLine = strings.getString(2025) + " " + first;
            secondLine = strings.getString(2026) + " " + second;
            header = null;
         }
      } else {
         // With no owner, the body is only string 10103 after two blank lines.
         header = "\n\n" + strings.getString(10103);
      }

      String text = "";
      if(header != null) {
         text = header + "\n";
      }

      // Empty lines are left out.
      if(firstLine != null && !"".equals(firstLine)) {
         text = text + firstLine + "\n";
      }

      if(secondLine != null && !"".equals(secondLine)) {
         text = text + secondLine;
      }

      FormScreen form = factory.createForm(7, this.context3.getFormId(), strings.getString(7001), (RenderTarget)null, EventCodes.CODE_11009);
      GameStateGroup group = factory.createContainer(0, false);
      group.setFramed(false);
      form.addItem((GameState)group);
      TimeEntryView textItem = factory.createTimeEntry(0, text, (byte)1);
      textItem.setFramed(false);
      group.addItem((GameState)textItem);
      MenuEntry backEntry = factory.createEntry(-1, strings.getString(3), 7, 1);
      ModelBinder firstButton = factory.createButton(-14, strings.getString(7004));
      firstButton.setFlags(factory.getFlagA() | factory.getFlagB());
      MenuEntry firstEntry = factory.createEntry(-14, strings.getString(1), 4, 0);
      firstButton.addEntry(firstEntry, 0);
      firstButton.addEntry(backEntry, 1);
      form.addItem(firstButton);
      // The first button gets the initial selection, since item 0 is the text group.
      form.setSelection(1);
      // The second button is added only when there is an owner and the text is not blank.
      if(text != null && !"".equals(text.trim()) && owner != null) {
         ModelBinder secondButton = factory.createButton(-15, strings.getString(7005));
         secondButton.setFlags(factory.getFlagA() | factory.getFlagB());
         MenuEntry secondEntry = factory.createEntry(-15, strings.getString(1), 4, 0);
         secondButton.addEntry(secondEntry, 0);
         secondButton.addEntry(backEntry, 1);
         form.addItem(secondButton);
      }

      form.addListener(this.listener);
      this.getMapController().push(form);
      this.getMapController().replace(form);
   }

   /**
    * disable is set only when a group with count 3 has a type-3 setting whose registry index is 0.
    * The other branches leave it unchanged.
    */
   public void updateControlStates() {
      ObjectRegistry registry = ActivityHost.getRegistry();
      boolean disable = false;

      for(int i = 0; i < registry.getGroups().length; ++i) {
         OptionGroup group = registry.getGroups()[i];
         int groupId = group.getCount();
         OptionEntry[] settings = registry.getRange(group.getCount());
         if(settings != null) {
            for(int j = 0; j < settings.length; ++j) {
               OptionEntry setting = settings[j];
               if(groupId == 2 && setting.getValue() == 7) {
                  if(registry.getIndexById(setting.getValue()) == 1) {
                  }
               } else if(groupId == 3 && setting.getValue() == 3) {
                  if(registry.getIndexById(setting.getValue()) == 0) {
                     disable = true;
                  }
               } else if(groupId == 4 && setting.getValue() == 19 && registry.getIndexById(setting.getValue()) == 1) {
               }
            }
         }
      }

      FormScreen form = this.getMapController().peek();
      if(form != null && form instanceof FormScreen) {
         ActivityHost.getStrings();
         form.getTitle();
         // Only a mode-3 top form has rows 2 to 4 enabled or disabled.
         if(form.getMode() != 4 && form.getMode() == 3) {
            Toggleable list = (Toggleable)form.getItem(0);
            GameState second = list.getChild(1);
            GameState third = list.getChild(2);
            GameState fourth = list.getChild(3);
            if(disable) {
               if(second != null) {
                  second.setEnabled(false);
               }

               if(third != null) {
                  third.setEnabled(false);
               }

               if(fourth != null) {
                  fourth.setEnabled(false);
               }
            } else {
               if(second != null) {
                  second.setEnabled(true);
               }

               if(third != null) {
                  third.setEnabled(true);
               }

               if(fourth != null) {
                  fourth.setEnabled(true);
               }
            }
         }

         // reset2 runs for every FormScreen on top, whatever its mode.
         form.reset2();
      }
   }
}
