package unnamed;

import java.util.Vector;

/**
 * Builds the settings pages. Each option of a header becomes one list entry, and the page is then
 * shown.
 */
public class DetailsScreen extends OptionsScreen3 {
    private LevelListener source;
    public DetailsScreen(ScreenHost2 context, PreferenceScreen settings, LevelListener callback) {
        super(context, settings);
        this.source = callback;
    }

    /**
     * A negative headerId shows the info page instead. n_positionId picks the entry to select and
     * is ignored when out of range.
     */
    @Override
    public void buildOptionPage(EventHandler3 n_listener, int n_headerId, int n_positionId) {
        if (n_headerId < 0) {
            buildInfoPage(n_listener);
        } else {
            this.currentIndex = n_headerId;
            AppContext2 n_factory = this.host.S();
            DataStore n_strings = this.host.F();
            Group2 n_allChildren = this.host.z().a(n_headerId);
            // May be null, in which case the page has no option entries.
            this.options = this.host.z().b(n_headerId);

            MenuEntry n_leftButton = n_factory.a(-1, n_strings.a(6), 2, 1);
            MenuEntry n_middleButton = ((n_factory instanceof WidgetFactory)
                    ? ((WidgetFactory) n_factory).a(-2, n_strings.a(8), 4, 0, 20212)
                    : n_factory.a(-2, n_strings.a(8), 4, 0));
            n_factory.a(-10, n_strings.a(1), 4, 0);

            // The page and list calls cast n_factory to WidgetFactory without a check, so it must
            // be one.
            MediaPlayer2 n_page = ((WidgetFactory) n_factory).a(n_headerId,
                this.context3.A(), n_allChildren.b(), null,
                EventCodes.CODE_11009);

            String pageTitle = null;
            // Headers 1 to 4 have titles; any other id passes a null title. Header 1 chooses
            // between two strings by a case-insensitive match on Build2.u.l.
            switch (n_headerId) {
                case 1:
                    pageTitle = ("T-Mobile".equalsIgnoreCase(Build2.u.l))
                        ? n_strings.a(20027)
                        : n_strings.a(20069);
                    break;
                case 2:
                    pageTitle = n_strings.a(20028);
                    break;
                case 3:
                    pageTitle = n_strings.a(20029);
                    break;
                case 4:
                    pageTitle = n_strings.a(20030);
                    break;
            }

            n_page.d(pageTitle);
            n_page.a(n_listener);

            this.items = n_factory.b(0, true);
            this.items.a(((WidgetFactory) n_factory).c());

            n_page.a((GameState) this.items);

            if (this.options != null) {
                for (int optionIndex = 0; optionIndex < this.options.length; ++optionIndex) {

                    Settings2 n_option = this.options[optionIndex];
                    if (n_option == null) {
                        continue;
                    }

                    // Types 7, 2 and 13 are listed only when host.ac().g() is true.
                    if ((n_option.a() == 7) || (n_option.a() == 2) || (n_option.a() == 13)) {
                        if (!this.host.ac().g()) {
                            continue;
                        }
                    }


                    // Width from n_factory.ad().d(): at least 480 gives 340, at least 320 gives
                    // 220, at least 240 gives 140, anything smaller gives 200.
                    int n_itemWidth = 200;

                    if (n_factory.ad().d() >= 480) {
                        n_itemWidth = 340;
                    } else if (n_factory.ad().d() >= 320) {
                        n_itemWidth = 220;
                    } else if (n_factory.ad().d() >= 240) {
                        n_itemWidth = 140;
                    }

                    // Types 25, 26 and 24 become ListScreen entries. 25 and 26 use 30 with c_(2);
                    // 24 uses 50 with c_(-1).
                    if (n_option.a() == 25) {
                        ListScreen n_settingItem1 = n_factory.a(n_strings.a(703),
                            ParameterCache.a().k(), 30, 0, 0, "", false,
                            n_itemWidth);
                        n_settingItem1.c_(2);
                        n_settingItem1.a(n_factory.e(5));
                        n_settingItem1.a(n_leftButton, 1);
                        this.items.a(n_settingItem1);
                    } else if (n_option.a() == 26) {
                        ListScreen n_settingItem1 = n_factory.a(n_strings.a(704),
                            ParameterCache.a().l(), 30, 0, 0, "", false,
                            n_itemWidth);
                        n_settingItem1.c_(2);
                        n_settingItem1.a(n_factory.e(5));
                        n_settingItem1.a(n_leftButton, 1);
                        this.items.a(n_settingItem1);
                    } else if (n_option.a() == 24) {
                        ListScreen n_settingItem1 = n_factory.a(n_strings.a(715),
                            ParameterCache.a().m(), 50, 0, 0, "", false,
                            n_itemWidth);
                        n_settingItem1.c_(-1);
                        n_settingItem1.a(n_factory.e(5));
                        n_settingItem1.a(n_leftButton, 1);
                        this.items.a(n_settingItem1);
                    } else if (n_option.a() == 24) {
                        SettingsView n_settingItem1 = n_factory.a(
                            "<bold>" + n_option.d() + ": </bold>" +
                            ParameterCache.a().m(), (RenderTarget) null, (RenderTarget) null, -13);
                        n_settingItem1.a(n_factory.e(4));
                        n_settingItem1.b(n_factory.e(5));
                        n_settingItem1.b(false);
                        n_settingItem1.a(n_leftButton, 1);
                        n_settingItem1.a(n_middleButton, 0);
                        this.items.a(n_settingItem1);
                    } else if (n_option.a() == 15) {
                        // When Prefs.a().a is set and the option has value 4, bit 4 is cleared
                        // from the stored mask, and an empty result is stored as 2. Examples: 6
                        // becomes 2, 4 becomes 2, 5 becomes 1.
                        int n_currentMask = ParameterCache.a().n();

                        String[] n_namesList = n_option.b();
                        int[] n_valuesList = n_option.c();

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
                                int n_newMask = (n_currentMask == 0) ? 2 : n_currentMask;
                                ParameterCache.a().a(n_newMask);
                            }
                        }

                        SettingsView n_settingItem1 = n_factory.a(
                            "<bold>" + n_strings.a(10101) + ": </bold>" +
                            joinSelectedNames(n_namesList, n_valuesList), (RenderTarget) null, (RenderTarget) null,
                            -11);
                        n_settingItem1.a(n_factory.e(4));
                        n_settingItem1.b(n_factory.e(5));
                        n_settingItem1.b(false);
                        n_settingItem1.a(n_leftButton, 1);
                        n_settingItem1.a(n_middleButton, 0);

                        if ((n_option.a() == 15) && (Prefs.a().f)) {
                            n_settingItem1.e(false);
                        }
                        this.items.a(n_settingItem1);
                    } else if (n_option.a() == 4) {
                        this.currentOption = n_option;
                        this.selectedValue = (byte) ParameterCache.a()
                            .a(n_option.a());
                        String n_val = n_option.b()[this.selectedValue];
                        int n_tmp = n_val.indexOf("@");
                        // A name with "@" shows the part before it plus the text after the last
                        // "|". For example, "A@b|C" shows "A (C)", and "A@b" shows "A".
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

                        SettingsView n_settingItem1 = n_factory.a(n_val, (RenderTarget) null, (RenderTarget) null,
                            (int) n_option.a());

                        n_settingItem1.c("<bold>" + this.currentOption.d() +
                            ": </bold>");
                        n_settingItem1.a(n_factory.e(4));
                        n_settingItem1.b(n_factory.e(5));
                        n_settingItem1.b(false);
                        n_settingItem1.a(n_leftButton, 1);
                        n_settingItem1.a(n_middleButton, 0);
                        this.items.a(n_settingItem1);
                    } else {
                        // All other types become a multi-select list. The selection rule depends
                        // on the type; type 11 never preselects.
                        Vector<String> n_nameList = new Vector<String>();
                        Vector<String> n_selectedList = new Vector<String>();

                        String[] n_baseNames = n_option.b();
                        if (n_baseNames != null) {
                            for (int i = 0; i < n_baseNames.length; ++i) {

                                String n_currentName = n_baseNames[i];

                                // Everything from the first "|" on is dropped, so "Name|x" is
                                // listed as "Name".
                                if (n_currentName.indexOf("|") !=
                                    -1) {
                                    n_currentName = n_currentName.substring(
                                        0,
                                        n_currentName
                                                .indexOf("|"));
                                }

                                n_nameList.addElement(n_currentName);

                                // Entry i is selected if its value is 0 and
                                // ResolutionMatcher.a().o is false, or its value is 1 and p is
                                // false.
                                if (n_option.a() == 12) {
                                    int[] n_results = n_option.c();

                                    for (int j = 0; j < n_results.length;
                                         ++j) {
                                        if (n_results[j] == 0) {
                                            if ((i == j) &&
                                                !ResolutionMatcher.a().o) {
                                                n_selectedList.addElement(n_currentName);
                                            }
                                        }

                                        if (n_results[j] == 1) {
                                            if ((i == j) &&
                                                !ResolutionMatcher.a().p) {
                                                n_selectedList.addElement(n_currentName);
                                            }
                                        }
                                    }
                                } else if (n_option.a() != 11) {
                                    // Applies only when host.ac().c() and b() differ. Entry i is
                                    // selected for value 0 when b() is false, or value 1 when c()
                                    // is false.
                                    if (n_option.a() == 19) {
                                        if (this.host.ac().c() !=
                                            this.host.ac().b()) {
                                            int[] n_results = n_option.c();
                                            for (int j = 0; j < n_results.length;
                                                 ++j) {
                                                if (n_results[j] == 0) {
                                                    if ((i == j) &&
                                                        !this.host.ac()
                                                                .b()) {
                                                        n_selectedList.addElement(n_currentName);
                                                    }
                                                }

                                                if (n_results[j] == 1) {
                                                    if ((i == j) &&
                                                        !this.host.ac()
                                                                .c()) {
                                                        n_selectedList.addElement(n_currentName);
                                                    }
                                                }
                                            }
                                        }
                                    } else if (n_option.a() == 3) {
                                        // Entries whose value is 3 are selected only while
                                        // Prefs.a().g is set.
                                        if (Prefs.a().g) {
                                            if (n_option.c()[i] == 3) {
                                                n_selectedList.addElement(n_currentName);
                                            }
                                        }
                                    } else if (n_option.a() == 9) {
                                        // Selects nothing. It stores in slot 9 the index of each
                                        // name containing the looked-up string, so the last match
                                        // wins.
                                        String n_desiredBrowser = this.host.s()
                                                .a((byte) 0,
                                                    (byte) 4);
                                        if (n_baseNames[i].indexOf(n_desiredBrowser) !=
                                            -1) {
                                            ParameterCache.a()
                                                    .a((short) 9, i);
                                        }
                                    }
                                }
                            }
                        }

                        IndexedCounter n_settingItem1 = n_factory.a(n_option.d() + ":   ",
                            n_nameList, n_selectedList,
                            n_option.a());

                        n_settingItem1.a(ParameterCache.a().a(n_option.a()));
                        n_settingItem1.a(n_leftButton, 1);
                        n_settingItem1.a(n_middleButton, 0);

                        // e(false) is applied to type 7 when Prefs.a().a is set and to type 2 when
                        // Prefs.a().d is set.
                        if (((n_option.a() == 7) && (Prefs.a().a)) ||
                            ((n_option.a() == 2) && (Prefs.a().d))) {
                            n_settingItem1.e(false);
                        }
                        this.items.a(n_settingItem1);
                        if ((n_option.a() == 11) &&
                            (ParameterCache.a().b(n_option.a()) == 2)) {
                        }
                    }
                }
            }

            // Accepted range is 0 through items.a() inclusive.
            if ((n_positionId >= 0) && (n_positionId <= this.items.a())) {
                this.items.i(n_positionId);
            }

            n_page.a(n_leftButton, 1);

            this.k().a(n_page);
            this.k().b(n_page);
            this.d();

        }
    }

}
