/*
 * Builds the option page for one settings header. A negative header id builds the info page
 * instead. Otherwise the option group and its entries are looked up in the host registry, and a
 * form is created with a subtitle and one list that gets a row per option, chosen by the option's
 * type value. Rows show current values read from ParameterCache. Some rows hide choices or are
 * disabled depending on device features and Prefs flags, and types 15 and 9 can write back to
 * ParameterCache while the page is built. The finished form is pushed onto the map controller and
 * control states are refreshed.
 */
package unnamed;

import java.util.Vector;

/**
 * The fields this method fills (currentIndex, options, items, currentOption, selectedValue) are
 * not declared here, so they come from PreferenceFormBuilder and are shared with it.
 */
public class DetailsScreen extends PreferenceFormBuilder {
    private LevelListener source;
    public DetailsScreen(AppHost context, PreferenceScreen settings, LevelListener callback) {
        super(context, settings);
        this.source = callback;
    }

    @Override
    public void buildOptionPage(InputEventHandler n_listener, int n_headerId, int n_positionId) {
        // With a negative header id none of the builder state below is touched; only buildInfoPage
        // runs.
        if (n_headerId < 0) {
            buildInfoPage(n_listener);
        } else {
            this.currentIndex = n_headerId;
            AppContext2 n_factory = this.ActivityHost.getFactory();
            DataStore n_strings = this.ActivityHost.getStrings();
            // The same header id is the registry key for both lookups and is also the first
            // argument to createForm, so the group, its entries and the form all refer to one
            // header.
            OptionGroup n_allChildren = this.ActivityHost.getRegistry().getByIndex(n_headerId);
            // getRange may return null; the loop below is then skipped and the page has an empty
            // list with only the page-level button.
            this.options = this.ActivityHost.getRegistry().getRange(n_headerId);

            // This one left-button entry object is attached to every row and to the page itself,
            // so they all share it. The middle entry is attached to most rows, but not to the
            // ListScreen rows.
            MenuEntry n_leftButton = n_factory.createEntry(-1, n_strings.getString(6), 2, 1);
            // A WidgetFactory builds the middle entry through createMenuEntry with the extra
            // argument 20212. Any other factory falls back to the four-argument createEntry with
            // the same id, text and numbers.
            MenuEntry n_middleButton = ((n_factory instanceof WidgetFactory)
                    ? ((WidgetFactory) n_factory).createMenuEntry(-2, n_strings.getString(8), 4, 0, 20212)
                    : n_factory.createEntry(-2, n_strings.getString(8), 4, 0));
            n_factory.createEntry(-10, n_strings.getString(1), 4, 0);

            // The option group's name from getByIndex goes to the form together with the header id
            // and the context's form id.
            FormScreen n_page = ((WidgetFactory) n_factory).createForm(n_headerId,
                this.context3.getFormId(), n_allChildren.getName(), null,
                EventCodes.CODE_11009);

            String pageTitle = null;
            // Headers 1 to 4 have titles; any other id passes a null title. Header 1 chooses
            // between two strings by a case-insensitive match on CarrierBuild.u.l.
            switch (n_headerId) {
                case 1:
                    pageTitle = ("T-Mobile".equalsIgnoreCase(CarrierBuild.u.l))
                        ? n_strings.getString(20027)
                        : n_strings.getString(20069);
                    break;
                case 2:
                    pageTitle = n_strings.getString(20028);
                    break;
                case 3:
                    pageTitle = n_strings.getString(20029);
                    break;
                case 4:
                    pageTitle = n_strings.getString(20030);
                    break;
            }

            n_page.setSubtitle(pageTitle);
            // The handler passed in by the caller is registered on the form, so the page's events
            // reach it.
            n_page.addListener(n_listener);

            // All rows go into this single toggle group, which is the form's only item. Its child
            // count later decides whether n_positionId is accepted.
            this.items = n_factory.createToggleGroup(0, true);
            this.items.setStyle(((WidgetFactory) n_factory).createListStyle());

            n_page.addItem((GameState) this.items);

            if (this.options != null) {
                // Rows follow the order of the options array. Null entries and skipped types add
                // no row, so a row's index can be lower than its option's index.
                for (int optionIndex = 0; optionIndex < this.options.length; ++optionIndex) {

                    OptionEntry n_option = this.options[optionIndex];
                    if (n_option == null) {
                        continue;
                    }

                    // Types 7, 2 and 13 are listed only when traffic is supported.
                    if ((n_option.getValue() == 7) || (n_option.getValue() == 2) || (n_option.getValue() == 13)) {
                        // The feature check runs before any row is built, so an option skipped
                        // here leaves no trace on the page.
                        if (!this.ActivityHost.getFeatures().isTrafficSupported()) {
                            continue;
                        }
                    }


                    // Width from the screen width: at least 480 gives 340, at least 320 gives
                    // 220, at least 240 gives 140, anything smaller gives 200.
                    int n_itemWidth = 200;

                    // For example, a screen width of 300 fails the 480 and 320 tests and passes
                    // 240, so the row gets 140. Only the three ListScreen rows use this width.
                    if (n_factory.getScreenWidth() >= 480) {
                        n_itemWidth = 340;
                    } else if (n_factory.getScreenWidth() >= 320) {
                        n_itemWidth = 220;
                    } else if (n_factory.getScreenWidth() >= 240) {
                        n_itemWidth = 140;
                    }

                    // Types 25, 26 and 24 become ListScreen entries. 25 and 26 use 30 with offset 2;
                    // 24 uses 50 with offset -1.
                    if (n_option.getValue() == 25) {
                        // Each of these rows starts with a value read from ParameterCache while
                        // the page is built, so a later change to that value only shows after the
                        // page is rebuilt.
                        ListScreen n_settingItem1 = n_factory.createListScreen(n_strings.getString(703),
                            ParameterCache.getInstance().getApiKey(), 30, 0, 0, "", false,
                            n_itemWidth);
                        n_settingItem1.setOffset(2);
                        n_settingItem1.setStyle(n_factory.getPaint(5));
                        n_settingItem1.addEntry(n_leftButton, 1);
                        this.items.addItem(n_settingItem1);
                    } else if (n_option.getValue() == 26) {
                        ListScreen n_settingItem1 = n_factory.createListScreen(n_strings.getString(704),
                            ParameterCache.getInstance().getUserToken(), 30, 0, 0, "", false,
                            n_itemWidth);
                        n_settingItem1.setOffset(2);
                        n_settingItem1.setStyle(n_factory.getPaint(5));
                        n_settingItem1.addEntry(n_leftButton, 1);
                        this.items.addItem(n_settingItem1);
                    } else if (n_option.getValue() == 24) {
                        ListScreen n_settingItem1 = n_factory.createListScreen(n_strings.getString(715),
                            ParameterCache.getInstance().getUserName(), 50, 0, 0, "", false,
                            n_itemWidth);
                        n_settingItem1.setOffset(-1);
                        n_settingItem1.setStyle(n_factory.getPaint(5));
                        n_settingItem1.addEntry(n_leftButton, 1);
                        this.items.addItem(n_settingItem1);
                    } else if (n_option.getValue() == 24) {
                        SettingsView n_settingItem1 = n_factory.createSettingsView(
                            "<bold>" + n_option.getName() + ": </bold>" +
                            ParameterCache.getInstance().getUserName(), (RenderTarget) null, (RenderTarget) null, -13);
                        n_settingItem1.setBackgroundPaint(n_factory.getPaint(4));
                        n_settingItem1.setTextPaint(n_factory.getPaint(5));
                        n_settingItem1.setVisible(false);
                        n_settingItem1.addEntry(n_leftButton, 1);
                        n_settingItem1.addEntry(n_middleButton, 0);
                        this.items.addItem(n_settingItem1);
                    } else if (n_option.getValue() == 15) {
                        int n_currentMask = ParameterCache.getInstance().getFlags();

                        String[] n_namesList = n_option.getLabels();
                        int[] n_valuesList = n_option.getValues();

                        // While Prefs.a().a is set, bit 4 is cleared from the stored mask if any
                        // listed value is 4 and that bit is set. Other bits and values are left
                        // alone.
                        if (Prefs.a().a) {
                            boolean n_maskChanged = false;
                            for (int i = 0; i < n_valuesList.length; ++i) {
                                if (
                                        (n_valuesList[i] == 4) &&
                                        ((n_valuesList[i] & n_currentMask) != 0)) {
                                    n_currentMask = n_currentMask & (~(n_valuesList[i]));
                                    n_maskChanged = true;
                                }
                            }

                            if (n_maskChanged) {
                                // The mask is written back only when a bit was cleared, and it is
                                // never stored as 0. For example, mask 12 becomes 8, mask 6
                                // becomes 2, and mask 4 clears to 0 so 2 is stored instead.
                                int n_newMask = (n_currentMask == 0) ? 2 : n_currentMask;
                                ParameterCache.getInstance().setFlags(n_newMask);
                            }
                        }

                        // joinSelectedNames receives only the labels and the values, not
                        // n_currentMask. Its result follows the bold label built from string
                        // 10101.
                        SettingsView n_settingItem1 = n_factory.createSettingsView(
                            "<bold>" + n_strings.getString(10101) + ": </bold>" +
                            joinSelectedNames(n_namesList, n_valuesList), (RenderTarget) null, (RenderTarget) null,
                            -11);
                        n_settingItem1.setBackgroundPaint(n_factory.getPaint(4));
                        n_settingItem1.setTextPaint(n_factory.getPaint(5));
                        n_settingItem1.setVisible(false);
                        n_settingItem1.addEntry(n_leftButton, 1);
                        n_settingItem1.addEntry(n_middleButton, 0);

                        // Inside this branch the type test is always true, so Prefs.a().f alone
                        // decides. The row is still added, only disabled.
                        if ((n_option.getValue() == 15) && (Prefs.a().f)) {
                            n_settingItem1.setEnabled(false);
                        }
                        this.items.addItem(n_settingItem1);
                    } else if (n_option.getValue() == 4) {
                        // The stored value is narrowed to a byte and used directly as an index
                        // into the labels, so it must be a valid label position.
                        this.currentOption = n_option;
                        this.selectedValue = (byte) ParameterCache.getInstance()
                            .getValue(n_option.getValue());
                        String n_val = n_option.getLabels()[this.selectedValue];
                        // A label with '@' is cut before it, and the part after its last '|' is
                        // added in brackets. For example "Home@x|Fast" shows as "Home (Fast)",
                        // "Home@x" as "Home", and a label without '@' is shown unchanged.
                        int n_tmp = n_val.indexOf("@");
                        if (n_tmp != -1) {
                            String n_val1 = n_val.substring(0, n_tmp);
                            n_tmp = n_val.lastIndexOf('|');
                            if (n_tmp != -1) {
                                String n_val2 = n_val.substring(n_tmp + 1);
                                n_val = n_val1 + " (" + n_val2 + ")";
                            } else {
                                n_val = n_val1;
                            }
                        }

                        // This row passes the option's own type value where the other settings
                        // rows pass a negative constant.
                        SettingsView n_settingItem1 = n_factory.createSettingsView(n_val, (RenderTarget) null, (RenderTarget) null,
                            (int) n_option.getValue());

                        // The bold name goes in a separate label prefix here, while the type 15
                        // and 24 rows build it into the text.
                        n_settingItem1.setLabelPrefix("<bold>" + this.currentOption.getName() +
                            ": </bold>");
                        n_settingItem1.setBackgroundPaint(n_factory.getPaint(4));
                        n_settingItem1.setTextPaint(n_factory.getPaint(5));
                        n_settingItem1.setVisible(false);
                        n_settingItem1.addEntry(n_leftButton, 1);
                        n_settingItem1.addEntry(n_middleButton, 0);
                        this.items.addItem(n_settingItem1);
                    } else {
                        // All other types become a choice row; n_selectedList holds the names it
                        // leaves out, by a rule per type; type 11 leaves none out.
                        Vector<String> n_nameList = new Vector<String>();
                        Vector<String> n_selectedList = new Vector<String>();

                        String[] n_baseNames = n_option.getLabels();
                        if (n_baseNames != null) {
                            for (int i = 0; i < n_baseNames.length; ++i) {

                                String n_currentName = n_baseNames[i];

                                // Only the part before the first '|' is shown. For example
                                // "Fast|x" is listed as "Fast", while the checks below still see
                                // the full label.
                                if (n_currentName.indexOf("|") !=
                                    -1) {
                                    n_currentName = n_currentName.substring(
                                        0,
                                        n_currentName
                                                .indexOf("|"));
                                }

                                // Every label adds one name, so n_nameList matches the labels one
                                // for one. The names to leave out are given by name in
                                // n_selectedList, not by position.
                                n_nameList.addElement(n_currentName);

                                // Entry i is left out if its value is 0 and the
                                // device does not offer the first choice, or its value is 1 and
                                // not the second.
                                if (n_option.getValue() == 12) {
                                    // The inner loop acts only when j equals i, so it checks just
                                    // the value at position i. Values other than 0 and 1 never
                                    // cause a name to be left out.
                                    int[] n_results = n_option.getValues();

                                    for (int j = 0; j < n_results.length;
                                         ++j) {
                                        if (n_results[j] == 0) {
                                            if ((i == j) &&
                                                !ResolutionMatcher.getInstance().offersFirstChoice) {
                                                n_selectedList.addElement(n_currentName);
                                            }
                                        }

                                        if (n_results[j] == 1) {
                                            if ((i == j) &&
                                                !ResolutionMatcher.getInstance().offersSecondChoice) {
                                                n_selectedList.addElement(n_currentName);
                                            }
                                        }
                                    }
                                } else if (n_option.getValue() != 11) {
                                    // Applies only when full and limited access differ. Entry i is
                                    // left out for value 0 without full access, or value 1 without
                                    // limited access.
                                    if (n_option.getValue() == 19) {
                                        // For example, full access without limited access leaves
                                        // out only the name whose value is 1. When both checks
                                        // give the same answer, nothing is left out.
                                        if (this.ActivityHost.getFeatures().hasLimitedAccess() !=
                                            this.ActivityHost.getFeatures().hasFullAccess()) {
                                            int[] n_results = n_option.getValues();
                                            for (int j = 0; j < n_results.length;
                                                 ++j) {
                                                if (n_results[j] == 0) {
                                                    if ((i == j) &&
                                                        !this.ActivityHost.getFeatures()
                                                                .hasFullAccess()) {
                                                        n_selectedList.addElement(n_currentName);
                                                    }
                                                }

                                                if (n_results[j] == 1) {
                                                    if ((i == j) &&
                                                        !this.ActivityHost.getFeatures()
                                                                .hasLimitedAccess()) {
                                                        n_selectedList.addElement(n_currentName);
                                                    }
                                                }
                                            }
                                        }
                                    } else if (n_option.getValue() == 3) {
                                        // Entries whose value is 3 are left out only while
                                        // Prefs.a().g is set.
                                        if (Prefs.a().g) {
                                            // The value is read at the label's index i, so for
                                            // type 3 the values array must be at least as long as
                                            // the labels.
                                            if (n_option.getValues()[i] == 3) {
                                                n_selectedList.addElement(n_currentName);
                                            }
                                        }
                                    } else if (n_option.getValue() == 9) {
                                        // Leaves nothing out. It stores in slot 9 the index of each
                                        // name containing the looked-up string, so the last match
                                        // wins.
                                        String n_desiredBrowser = this.ActivityHost.getSessionStore()
                                                .getString((byte) 0,
                                                    (byte) 4);
                                        // The search string comes from session store slot (0, 4),
                                        // and it is tested against the full label, including any
                                        // part after '|' that was cut from the shown name.
                                        if (n_baseNames[i].indexOf(n_desiredBrowser) !=
                                            -1) {
                                            // This writes to ParameterCache while the page is
                                            // built, once for every matching label.
                                            ParameterCache.getInstance()
                                                    .setValueIndex((short) 9, i);
                                        }
                                    }
                                }
                            }
                        }

                        IndexedCounter n_settingItem1 = n_factory.createCounterWithHidden(n_option.getName() + ":   ",
                            n_nameList, n_selectedList,
                            n_option.getValue());

                        // The starting position is the stored value for this type, read after any
                        // writes the loop above made.
                        n_settingItem1.setCount(ParameterCache.getInstance().getValue(n_option.getValue()));
                        n_settingItem1.addEntry(n_leftButton, 1);
                        n_settingItem1.addEntry(n_middleButton, 0);

                        // The row is disabled for type 7 when Prefs.a().a is set and for type 2 when
                        // Prefs.a().d is set.
                        if (((n_option.getValue() == 7) && (Prefs.a().a)) ||
                            ((n_option.getValue() == 2) && (Prefs.a().d))) {
                            n_settingItem1.setEnabled(false);
                        }
                        this.items.addItem(n_settingItem1);
                        if ((n_option.getValue() == 11) &&
                            (ParameterCache.getInstance().getCurrentValue(n_option.getValue()) == 2)) {
                        }
                    }
                }
            }

            // Accepted range is 0 up to but not including the item count.
            if ((n_positionId >= 0) && (n_positionId < this.items.getChildCount())) {
                // Positions outside the range are ignored and the list keeps its default
                // selection. Because skipped options add no row, the position counts rows, not
                // options.
                this.items.setIndex(n_positionId);
            }

            // The shared left-button entry is also attached to the form, not only to its rows.
            n_page.addEntry(n_leftButton, 1);

            // The form is pushed and then passed to replace, and updateControlStates runs only
            // after both calls.
            this.getMapController().push(n_page);
            this.getMapController().replace(n_page);
            this.updateControlStates();

        }
    }

}
