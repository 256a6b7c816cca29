/*
 * Runs an address entry and lookup flow: performAction saves the caller's action id, origin index
 * and callback in inherited fields, then has AddressInputView build a form, and handleEvent reacts
 * to the keys and text changes coming back from that form. While the user types, handleTextChange
 * completes names from the favorites and history record lists and checks each match's region
 * against the region shown in phoneField. Submitted forms become a new Message that openEditor
 * hands to a ListModel search. Results come back through addCell and onListItem into showMatches,
 * and a chosen Message is packaged by selectItem and passed to parentListener.onResult with code
 * 1, while back and help use codes 2 and 3. State shared across these calls includes totalCount as
 * the current action, the cached suggestions, the static name separator and
 * pendingItem/pendingTarget for actions 6 and 7.
 */
package unnamed;

import java.util.Vector;

/**
 * Besides driving the forms, the panel serves as its own item source: getItemsFiltered answers
 * autocomplete requests by field category. The cell callbacks (setCellValue, setCellPosition,
 * addCell) react to the progress screens, dialogs and list searches that receive this panel as an
 * argument.
 */
public class AddressSearchPanel extends AbstractScreenController
        implements AdRequestSender, ResourceInfo,
        InputEventHandler,
        ItemProvider
{
    // Whether the typed text currently contains a space
    private boolean spaceTyped = false;
    // Command ids of the result dialog buttons
    public final int BTN_SEARCH_NEARBY   = 50001;
    /**
     * handleEvent compares type-1 key codes against these two ids, and showMatches adds them as
     * dialog buttons. BTN_SEARCH_NEARBY leads to showResults, and BTN_BEYOND_AREA rebuilds the
     * form for actions 6 and 7.
     */
    public final int BTN_BEYOND_AREA     = 50002;

    
    /**
     * Static, so every instance shares it, and initSeparator fills it once. submitForm joins the
     * two name fields with it, findByNames and findInList look for names containing it,
     * stripPrefix splits on it, and findMatchingItem skips names that contain it.
     */
    private static String separator;             // Separator between the two parts of a combined name
    
    /**
     * Match list from the latest showMatches call. showResults reads it and, when it holds more
     * than one entry, hands the same vector to choices. It is null until showMatches has run.
     */
    private Vector results;
    
    // Stored context for navigation callbacks
    public boolean forward;
    /**
     * Set by performAction on every action. selectItem copies them into the result vector as a
     * Boolean, an Integer and an Integer placed after the record, and forward also takes part in
     * the reverse flag for action 2.
     */
    public int offset;
    public int limit;
    
    // Result list context
    private int resultMode;
    
    // Fields for inline autocomplete logic
    private int lastLength;
    /**
     * currentLength is the text length seen by the latest handleTextChange call. lastLength is the
     * length last accepted, and it advances only when the match passed the region check. A new
     * length not greater than lastLength counts as a deletion: with lastLength 5, a field now
     * holding 5 or fewer characters clears the lookup state.
     */
    private int currentLength;
    
    // Cached suggestion list
    private Vector cachedSuggestions;
    

    // Current record info (for edit flows)
    private RecordInfo pendingItem;

    // Location query passed by the caller
    private LocationInfo pendingTarget;

    // Choices shown to user (for result list)
    private Vector choices;

    // Stored values for reopening form
    private String primaryValue;
    /**
     * Action 3 in performAction overwrites these only with non-empty city and state values. Form
     * 1001 refreshes them from cityField and stateField on each text-change event, so
     * buildRecipientForm can be called again with the last entered pair after a region change.
     */
    private String secondaryValue;
    
    // Persistent store
    private RecordStore store;

    /**
     * This is the constructor's prefs argument, passed on as the host argument to every ListModel
     * and street search the panel creates.
     */
    public ServerHost listener;

    /**
     * One-element array holding the device position. The constructor and searchAndOpen refill it,
     * and formatDistance uses it only when positions[0].isValid().
     */
    public PlaybackState[] positions;
    /**
     * Owns the form fields, line1Field through phoneField, and builds the screens. Several lookups
     * read view.phoneField without a null check, so they expect a form that has a region field.
     */
    public AddressInputView view;
    
    /**
     * Handed to SuggestionCache.startLoad together with the typed name when action 4 runs.
     */
    private ItemSelection selection;

    /**
     * The order matters here. super(app) must set app before initSeparator reads the strings
     * table, and positions must exist before readPoints fills it.
     */
    public AddressSearchPanel(AppHost app, ServerHost prefs, ItemSelection settings, RecordStore store) {
        super(app);
        initSeparator();
        this.store = store;
        this.listener = prefs;
        positions = new PlaybackState[1];
        positions[0] = app.locationFactory().create();
        
        // readPoints is asked for 1 point in positions, and its return value goes with the same
        // array to positionCache().fill. searchAndOpen repeats this pair before a nearby search.
        int idx = app.locationProvider().readPoints(1, positions);
        app.positionCache().fill(idx, positions);
        
        view = new AddressInputView(this, app, this);
        this.selection = settings;
    }
    
    /**
     * Distance between two points; the span is halved until it is small enough to avoid overflow.
     */
    private int computeScaledDistance(int lat1, int lon1, int lat2, int lon2) {
        BufferOps ops = app.codec().geometry();

        int dy = Math.abs(lon1 - lon2);
        int kStart = 0;

        // Worked case: lon1 0 and lon2 300000 give dy 300000. The loop pulls point 2 to 150000 and
        // then 75000, so kStart ends at 2 and the final distance is multiplied by 4. Only the
        // longitude span controls the loop, but the latitude of point 2 moves to the midpoint in
        // step with it.
        while (dy >= 122070) {
            // + binds tighter than >>, so this is (lon2 + lon1) >> 1, the midpoint, rounded down
            // for odd or negative sums.
            lon2 = lon2 + lon1 >> 1;
            dy = Math.abs(lon1 - lon2);
            kStart++;
            lat2 = lat1 + lat2 >> 1;
        }

        // The scale is taken at the mean latitude of the two (possibly moved) points, and <<
        // kStart undoes the halvings. With kStart 0 the distance is returned as computed.
        return ops.distance(lat1 - lat2, lon1 - lon2, ops.scaleFor(lat1 + lat2 >> 1)) << kStart;
    }
    
    /**
     * Returns the first usable Message whose upper-cased name starts with typedText, so list order
     * decides between several hits. Records in mode 2 are skipped, and names containing the
     * separator are left to findInList. The record's region must be empty or equal the region code
     * derived from the phone field text. typedText is compared as given, so any letters in it
     * match only when already upper case.
     */
    private Message findMatchingItem(Vector itemList, int fallbackType, String typedText) {
        if (itemList == null) return null;
        String regionCode = this.view.phoneField.getText();
        String countryCode = getCountryCode();
        String stateCode = app.regions().findValue(countryCode, regionCode);

        for (int i = 0; i < itemList.size(); i++) {
            RecordInfo item = (RecordInfo) itemList.elementAt(i);
            if (item.getMode() == 2) continue;

            Message loc = null;
            // A record whose flags equal fallbackType contributes its settings' source Message,
            // and any other record contributes its owner. findByPrefix passes 0 for favorites and
            // 2 for history.
            if (item.getFlags() == fallbackType) {
                loc = item.getSettings().getSource();
            } else {
                loc = item.getOwner();
            }
            
            if (item.getMode() != 2 && loc.getName() != null) {
                String name = loc.getName().toUpperCase();
                if (name.startsWith(typedText)) {
                    if (name.indexOf(separator.toUpperCase()) != -1) continue;
                    if (loc.getReplyTo() == null || loc.getReplyTo().length() == 0 ||
                        (loc.getReplyTo() != null && loc.getReplyTo().equalsIgnoreCase(stateCode))) {
                        return loc;
                    }
                }
            }
        }
        return null;
    }

    private RouteInfo lookupItemPlace(RecordInfo item) {
        // A null item looks up the region for the empty code. refreshDefaults falls back to
        // defaultLocation when the lookup gives null.
        String region = (item != null) ? item.getOwner().getReplyTo() : "";
        return lookupRegion(region);
    }
    
    /**
     * Builds one formatted line for each field that changed between the old and new Message and
     * concatenates them. Each line fills format string 3054 with a label string and the new value.
     * Returns null when either Message is null and an empty string when no field differs. Because
     * differs ignores empty values, clearing a field never shows up: old subject "North" against
     * new subject "" adds nothing.
     */
    private String buildChangeSummary(Message oldLoc, Message newLoc) {
        if (oldLoc == null || newLoc == null) return null;
        
        DataStore s = app.getStrings();
        String format = s.get(3054);
        String msg = "";
        
        if (differs(oldLoc.getName(), newLoc.getName())) {
            msg += app.formatter().formatWithArgs(format, new String[]{ s.get(2021), newLoc.getName() });
        }
        if (differs(oldLoc.getSubject(), newLoc.getSubject())) {
            msg += app.formatter().formatWithArgs(format, new String[]{ s.get(1020), newLoc.getSubject() });
        }
        if (differs(oldLoc.getHost(), newLoc.getHost())) {
            msg += app.formatter().formatWithArgs(format, new String[]{ s.get(1022), newLoc.getHost() });
        }
        if (differs(oldLoc.getUrl(), newLoc.getUrl())) {
            msg += app.formatter().formatWithArgs(format, new String[]{ s.get(1089), newLoc.getUrl() });
        }
        if (differs(oldLoc.getGroup(), newLoc.getGroup())) {
            msg += app.formatter().formatWithArgs(format, new String[]{ s.get(1089), newLoc.getGroup() });
        }
        return msg;
    }
    
    /**
     * Autocompletes while the user types in a ListScreen of the address form. On form type 1003
     * the text must start with a number: findByPrefix looks for a record, and the text after the
     * first space is completed from findSuggestionSlot. On other forms, text that grew is
     * completed and the completed pair of name fields is resolved with findByNames. After a region
     * check, checkLength false (text-change events) only shows record values as suggestions, while
     * checkLength true (select key) writes them into the fields.
     */
    private void handleTextChange(FormScreen screen, GameState view, boolean checkLength) {
        // The parameter view is the typed field and shadows the field of the same name; this.view
        // is the AddressInputView. Any other kind of GameState is ignored.
        if (view instanceof ListScreen) {
            ListScreen f = (ListScreen) view;
            String typed = f.getText();
            Object[] match = null;
            String appended = null;
            String nameText = null;
            Message selectedLoc = null;
            boolean prefixFound = false;

            currentLength = typed.length();
            // At one character lastLength resets to 0, so the first keystroke counts as growth (1
            // >= 0 + 1) even after the field was cleared.
            if (currentLength == 1) {
                lastLength = 0;
            }
            
            if (screen.getType() == 1003) {
                // checkLength true skips the deletion test, so the select key re-runs the lookup
                // even when the text did not grow.
                if (currentLength < lastLength + 1 && !checkLength) {
                    // A character was deleted: clear state
                    prefixFound = false; appended = null; match = null; selectedLoc = null;
                } else {
                    // Look up a record whose name starts with the typed number
                    selectedLoc = findByPrefix(typed);

                    int spaceIdx = typed.indexOf(' ');
                    // appended is still null at this point, so the test comes down to spaceIdx >
                    // 0: completion is tried only when a space follows at least one character.
                    // Every path of this branch sets prefixFound, which later lets an empty lookup
                    // clear the detail fields.
                    if ((appended == null || appended.length() == 0 && selectedLoc != null) && spaceIdx > 0) {
                        // Try to find a completion for the text after the number
                        String afterSpace = typed.substring(spaceIdx + 1);
                        if (afterSpace.length() > 0) {
                            // match holds the missing rest of a stored name part as element 0 and
                            // its Message as element 1. For example, typed "12 MA" with a stored
                            // name "12 MAIN ST" passes "MA" here and can get back "IN ST".
                            match = findSuggestionSlot(afterSpace.toUpperCase());
                            if (match != null) {
                                prefixFound = true;
                                appended = (String) match[0];
                            } else {
                                prefixFound = true;
                            }
                        } else {
                            prefixFound = true;
                        }
                    } else {
                        prefixFound = true;
                    }
                }

                // Tracks the moment a space appears or disappears. The first space moves the caret
                // to 0 and sets spaceTyped, and removing every space again clears the flag.
                // nameText ends up empty on all four paths.
                if (typed.indexOf(" ") > 0 && spaceTyped == false) {
                    if (f.getCaret() != 0) {
                        f.setCaret(0);
                    }
                    spaceTyped = true;
                    nameText = "";
                } else if (typed.indexOf(" ") < 0 && spaceTyped == true) {
                    String regionCode = this.view.phoneField.getText();
                    String countryCode = getCountryCode();
                    lookupRegion(app.regions().findValue(countryCode, regionCode));
                    spaceTyped = false;
                    nameText = "";
                } else if (typed.length() == 0) {
                    String regionCode = this.view.phoneField.getText();
                    String countryCode = getCountryCode();
                    lookupRegion(app.regions().findValue(countryCode, regionCode));
                    spaceTyped = false;
                    nameText = "";
                } else {
                    nameText = "";
                }
            } else {
                // Other form types complete only when the text grew. Shorter or equal text leaves
                // nameText empty and selectedLoc null.
                if (currentLength >= lastLength + 1) {
                    prefixFound = true;
                    match = findSuggestionSlot(typed.toUpperCase());
                    if (match != null) {
                        appended = (String) match[0];
                    }

                    if (appended != null) {
                        // Field type 103 is the first name part, so the completion belongs to it
                        // and the second part is read from line2Field. For any other type (107
                        // from handleEvent) the roles swap. Example: typing "OA" in the second
                        // field, completed with "K", while line1Field holds "ELM", makes
                        // findByNames look for ELM plus separator plus OAK in either order.
                        String otherText;

                        // The completed text goes into the field being typed in
                        if (view.getType() == 103) {
                            nameText = typed + appended;
                            otherText = this.view.line2Field.getText();
                        } else {
                            otherText = typed + appended;
                            nameText = this.view.line1Field.getText();
                        }
                        selectedLoc = findByNames(nameText, otherText);
                    } else {
                        nameText = "";
                    }
                } else {
                    nameText = "";
                }
            }
            
            // A match is only used when its region fits the selected one
            boolean isValid;
            // Without a region field every match is accepted. A record whose region is null is
            // rejected, a blank region fits any region, and otherwise the region name must equal
            // the phone field text, ignoring case. Without a record, the suggestion's Message in
            // match[1] is judged the same way, and with neither the step is rejected.
            if (this.view.phoneField == null) {
                isValid = true;
            } else if (selectedLoc != null) {
                if (selectedLoc.getReplyTo() == null) {
                    isValid = false;
                } else if (selectedLoc.getReplyTo().trim().length() == 0) {
                    isValid = true; // no region means any region
                } else {
                    isValid = this.view.phoneField.getText().equalsIgnoreCase(lookupRegion(selectedLoc.getReplyTo()).getName());
                }
            } else {
                // no record found, check the region of the suggestion's record
                if (match != null && ((Message) match[1]).getReplyTo() != null) {
                    isValid = ((Message) match[1]).getReplyTo().trim().length() == 0 ||
                              this.view.phoneField.getText().equalsIgnoreCase(lookupRegion(((Message) match[1]).getReplyTo()).getName());
                } else {
                    isValid = false;
                }
            }
            
            if (isValid) {
                // Only an accepted step advances lastLength, so after a rejected step the next
                // keystroke is measured against the older length.
                lastLength = currentLength;

                if (appended != null) {
                    // An empty completion means the typed text already covers the whole stored
                    // part. With a record at hand, the fields are filled, the field's suggestion
                    // is accepted, focus jumps to the screen's last element and the method ends.
                    if (appended.length() == 0) {
                        if (selectedLoc != null) {
                            if (this.view.line1Field != null) {
                                // On form 1003 the first field gets the record's full name.
                                // Elsewhere the field's suggestion is dropped and the completed
                                // nameText is written.
                                if (screen.getType() == 1003 && this.view.line1Field != null) {
                                    this.view.line1Field.setText(selectedLoc.getName());
                                } else {
                                    this.view.line1Field.setSuggestion(null);
                                    if (nameText != null) {
                                        this.view.line1Field.setText(nameText);
                                    }
                                }
                            }
                            // Only the first matching branch runs: city and state when the city
                            // field is active, else zip, else country, else the region name for
                            // the record's code.
                            if (this.view.cityField != null && this.view.stateField != null && this.view.cityField.isActive()) {
                                this.view.cityField.setText(selectedLoc.getSubject());
                                this.view.stateField.setText(selectedLoc.getHost());
                                this.view.cityField.setSuggestion(null);
                                this.view.stateField.setSuggestion(null);
                            } else if (this.view.zipField != null && this.view.zipField.isActive()) {
                                this.view.zipField.setText(selectedLoc.getUrl());
                                this.view.zipField.setSuggestion(null);
                            } else if (this.view.countryField != null && this.view.countryField.isActive()) {
                                this.view.countryField.setText(selectedLoc.getGroup());
                                this.view.countryField.setSuggestion(null);
                            } else if (this.view.phoneField != null) {
                                this.view.phoneField.setText(lookupRegion(selectedLoc.getReplyTo()).getName());
                                this.view.phoneField.setSuggestion(null);
                            }

                            f.acceptSuggestion();
                            screen.setFocus(screen.size() - 1);
                            return;
                        }
                    } else {
                        // Offer the completed text as suggestion
                        Vector existing = new Vector();
                        // A non-empty completion is offered as the only entry of the field's
                        // suggestion list: "MA" plus "IN ST" gives "MAIN ST".
                        existing.addElement(typed + appended);
                        f.setSuggestions(existing);
                    }
                }

                // Text-change events show the record's values only as suggestions. The detail
                // texts are emptied and the values are set with setSuggestion, so what the user
                // typed in the current field is kept.
                if (!checkLength) {
                    if (selectedLoc != null) {
                        if (this.view.cityField != null && this.view.stateField != null && this.view.cityField.isActive()) {
                            // Show the record's values as suggestions

                            if (this.view.line1Field != null) {
                                this.view.line1Field.setSuggestion(selectedLoc.getName());
                                this.view.line1Field.repaint();
                            }
                            this.view.cityField.setText("");
                            this.view.cityField.setSuggestion(selectedLoc.getSubject());
                            this.view.cityField.repaint();
                            this.view.stateField.setText("");
                            this.view.stateField.setSuggestion(selectedLoc.getHost());
                            this.view.stateField.repaint();
                            if (this.view.zipField != null && this.view.zipField.isActive()) {
                                this.view.zipField.setText("");
                                this.view.zipField.setSuggestion(selectedLoc.getUrl());
                                this.view.zipField.repaint();
                            }
                            if (this.view.phoneField != null && selectedLoc.getReplyTo() != null && selectedLoc.getReplyTo().length() > 0) {
                                this.view.phoneField.setText(lookupRegion(selectedLoc.getReplyTo()).getName());
                                this.view.phoneField.repaint();
                            }
                        } else if (this.view.countryField != null && this.view.countryField.isActive()) {
                            this.view.countryField.setSuggestion(selectedLoc.getGroup());
                            this.view.countryField.repaint();
                        } else if (this.view.phoneField != null && selectedLoc.getReplyTo() != null && selectedLoc.getReplyTo().length() > 0) {
                            this.view.phoneField.setText(lookupRegion(selectedLoc.getReplyTo()).getName());
                            this.view.phoneField.repaint();
                        }
                    } else if (prefixFound || typed == null || typed.length() <= 0) {
                        // With no record, a step that set prefixFound, or an empty text, clears
                        // every field's suggestion, so values from an earlier match are removed.
                        if (this.view.cityField != null) {
                            this.view.cityField.setSuggestion(null);
                            this.view.cityField.repaint();
                        }
                        if (this.view.stateField != null) {
                            this.view.stateField.setSuggestion(null);
                            this.view.stateField.repaint();
                        }
                        if (this.view.countryField != null) {
                            this.view.countryField.setSuggestion(null);
                            this.view.countryField.repaint();
                        }
                        if (this.view.line1Field != null) {
                            this.view.line1Field.setSuggestion(null);
                        }
                        if (this.view.line2Field != null) {
                            this.view.line2Field.setSuggestion(null);
                        }
                        if (this.view.phoneField != null) {
                            this.view.phoneField.setSuggestion(null);
                            this.view.phoneField.repaint();
                        }
                    }
                } else {
                    // The select key commits the record's values as real text instead of
                    // suggestions. It uses the same field priority: city and state first, then
                    // country, then region.
                    if (selectedLoc != null) {
                        if (this.view.cityField != null && this.view.stateField != null && this.view.cityField.isActive()) {
                            // Fill the fields with the record's values

                            if (this.view.line1Field != null) {
                                this.view.line1Field.setText(selectedLoc.getName());
                            }
                            this.view.cityField.setText(selectedLoc.getSubject());
                            this.view.cityField.repaint();
                            this.view.stateField.setText(selectedLoc.getHost());
                            this.view.stateField.repaint();
                            if (this.view.phoneField != null && selectedLoc.getReplyTo() != null && selectedLoc.getReplyTo().length() > 0) {
                                this.view.phoneField.setText(lookupRegion(selectedLoc.getReplyTo()).getName());
                                this.view.phoneField.repaint();
                            }
                        } else if (this.view.countryField != null && this.view.countryField.isActive()) {
                            if (this.view.line1Field != null) {
                                this.view.line1Field.setText(selectedLoc.getName());
                            }
                            this.view.countryField.setText(selectedLoc.getGroup());
                            this.view.countryField.repaint();
                        } else if (this.view.phoneField != null && selectedLoc.getReplyTo() != null && selectedLoc.getReplyTo().length() > 0) {
                            this.view.phoneField.setText(lookupRegion(selectedLoc.getReplyTo()).getName());
                            this.view.phoneField.repaint();
                        }
                    } else if ((prefixFound || typed == null || typed.length() <= 0) &&
                               this.view.cityField != null && this.view.stateField != null && this.view.countryField != null) {
                        // Without a record the detail texts are cleared, but only when the city,
                        // state and country fields all exist.
                        this.view.cityField.setText(null);
                        this.view.cityField.repaint();
                        this.view.stateField.setText(null);
                        this.view.stateField.repaint();
                        this.view.countryField.setText(null);
                        this.view.countryField.repaint();
                        if (this.view.phoneField != null) {
                            this.view.phoneField.setText(null);
                            this.view.phoneField.repaint();
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Appends one line to out for each usable record: its query and path joined by a space, plus
     * the client id as an extra line when it has one, so a record can add two entries. Records in
     * mode 2, records without a Message, and records whose region is set and differs from region
     * (ignoring case) are left out. Example: query "12" and path "ELM" give "12 ELM".
     */
    private void collectItemLines(Vector out, Vector source, int fallbackType, String region) {
        if (source == null) return;
        for (int i = 0; i < source.size(); i++) {
            RecordInfo result = (RecordInfo) source.elementAt(i);
            Message place = null;
            if (result.getFlags() == fallbackType) {
                place = result.getSettings().getSource();
            } else {
                place = result.getOwner();
            }
            if (place != null && result.getMode() != 2) {
                if (place.getReplyTo() == null || place.getReplyTo().length() == 0 ||
                    place.getReplyTo().equalsIgnoreCase(region)) {
                    out.addElement(place.getQuery() + " " + place.getPath());
                    if (place.getClientId() != null) {
                        out.addElement(place.getClientId());
                    }
                }
            }
        }
    }
    
    private void openMapAt(Message place) {
        // Starts a street search at the place's qos and retries values. Action 6 in performAction
        // takes this path when either value is non-zero.
        app.screens().createStreetSearch(app, this.listener, this).start(place.getQos(), place.getRetries());
    }
    
    /**
     * An empty or null value on either side never counts as a change, and case is ignored, so
     * "Elm" against "ELM" counts as equal.
     */
    private boolean differs(String a, String b) {
        if (a == null || a.length() == 0) return false;
        if (b == null || b.length() == 0) return false;
        return !a.equalsIgnoreCase(b);
    }

    /**
     * Returns {remaining text, Message} for the first record, in list order, whose name part
     * starts with upperInput, skipping mode 2 records. upperInput must already be upper case
     * because names are compared upper-cased. No region filter applies here; handleTextChange
     * checks the region of match[1] afterwards.
     */
    private Object[] findPrefixMatch(Vector searchSubject, int fallbackType, String upperInput) {
        if (searchSubject == null) return null;
        for (int i = 0; i < searchSubject.size(); i++) {
            RecordInfo result = (RecordInfo) searchSubject.elementAt(i);
            if (result.getMode() == 2) continue;
            Message place = null;
            if (result.getFlags() == fallbackType) {
                place = result.getSettings().getSource();
            } else {
                place = result.getOwner();
            }
            
            if (result.getMode() != 2 && place.getName() != null) {
                String fullUpper = place.getName().toUpperCase();
                String fullState = stripPrefix(upperInput, fullUpper);
                if (fullState != null) {
                    return new Object[]{fullState, place};
                }
            }
        }
        return null;
    }

    /**
     * The label a result row starts with: its category, followed by the subcategory when there is
     * one; null without a category.
     */
    public String getPrefix(String category, String subcategory) {
        if (category == null || category.length() == 0) {
            return null;
        }
        // For example, ("Cafe", "Bar") gives "Cafe Bar" and ("Cafe", null) gives "Cafe".
        return (subcategory == null || subcategory.length() == 0) ? category : category + " " + subcategory;
    }

    /**
     * Returns what is left of a name part after the typed prefix, "" when the prefix is the whole
     * part, or null when no part starts with it. A name containing the separator is split in two,
     * and the first part wins when both fit. Other names lose everything up to the first space;
     * without a space, indexOf gives -1 and the whole name is tested. So "12 MAIN ST" with "MA"
     * gives "IN ST", and "MAIN" with "MA" gives "IN".
     */
    private String stripPrefix(String typedUpper, String fullUpper) {
        if (fullUpper.toUpperCase().indexOf(separator.toUpperCase()) != -1) {
            // the name has two parts joined by the separator
            int newPos = fullUpper.toUpperCase().indexOf(separator.toUpperCase());
            String initial = fullUpper.substring(0, newPos);
            String otherPart = fullUpper.substring(newPos + separator.length());

            if (initial.startsWith(typedUpper)) {
                return initial.substring(typedUpper.length());
            }
            if (otherPart.startsWith(typedUpper)) {
                return otherPart.substring(typedUpper.length());
            }
        } else {
            String initial = fullUpper.substring(fullUpper.toUpperCase().indexOf(' ') + 1);

            if (initial.startsWith(typedUpper)) {
                return initial.substring(typedUpper.length());
            }
        }

        return null;
    }
    
    /**
     * Rebuilds the address form after an action 6 or 7 round trip. With a pending record, the form
     * is filled from it and its region. Otherwise an empty form opens with the pending target's
     * query as its first line, which needs pendingTarget to be set. getSuggestions returns its
     * cache when present, so the region code matters only on the first build.
     */
    private void refreshDefaults() {
        if (pendingItem != null) {
            // Resolve location
            RouteInfo place = lookupItemPlace(pendingItem);
            if (place == null) place = defaultLocation();

            this.view.buildAddressForm(pendingItem, place, getSuggestions(place.getCode()), getRegionChoices(""), false);
        } else {
            // New record mode
            RouteInfo place = defaultLocation();
            this.view.buildAddressFormFull(null, pendingTarget.getQuery(),
                "", "", "", "", "",
                place, getSuggestions(place.getCode()), getRegionChoices(""), false, false);
        }
    }
    

    /**
     * Starts a place search for the Message in a new ListModel that reports to this panel. addCell
     * routes ListModel contexts with index 1, 2 or 8 on to onListItem and showMatches.
     */
    private void openEditor(Message record) {
        ListModel editor = app.screens().createListModel(app, this.listener, this);
        editor.searchPlace(record);
    }
    
    /**
     * Builds message 1077 from the typed state and a short name for the region's category, taken
     * up to the first colon. A category "Province:x" gives "Province", while one without a colon,
     * or with the colon at position 0, is used whole. An unknown region uses "State".
     */
    private String describeStateConflict(String inputState) {
        DataStore s = app.getStrings();
        String region = this.view.phoneField.getText();
        String countryCode = getCountryCode();
        RouteInfo place = lookupRegion(app.regions().findValue(countryCode, region));
        String fullId = (place != null) ? place.getCategory() : "State";
        int idx = fullId.indexOf(":");
        String shortId = (idx > 0) ? fullId.substring(0, idx) : fullId;
        String msg = s.get(1077);
        msg = app.formatter().formatWithArgs(msg, new String[]{ inputState, shortId });
        
        return msg;
    }
    
    private void showResults() {
        // A single match is selected at once. Otherwise the matches become the choices of list
        // form 1006, whose select key picks from choices by index; an empty list also takes this
        // path. The title is string 1018 for search mode 1 and 1030 for any other mode.
        if (results.size() == 1) {
            selectItem((Message) results.elementAt(0));
        } else {
            choices = results;
            int titleId = (resultMode == 1) ? 1018 : 1030;
            this.view.buildChoiceRow(titleId, results);
        }
    }
    private void clearEmptyFields() {
        // Only fields with no text lose their suggestion; handleEvent runs this on event type 45.
        ListScreen[] fields = { view.line1Field, view.line1Field, view.line2Field, view.cityField, view.stateField, view.zipField, view.countryField, view.phoneField };
        for (int i = 0; i < fields.length; i++) {
            ListScreen field = fields[i];
            if (field != null) {
                if (field.getText() == null || field.getText().length() == 0) {
                    field.setSuggestion(null);
                    field.repaint();
                }
            }
        }
    }
    
    private void openByName(String name) {
        ListModel searchList = app.screens().createListModel(app, this.listener, this);
        searchList.searchName(name);
    }
    
    /**
     * Region for the code chosen by currentLocationName, which returns either a code from the
     * country's name list or the default region.
     */
    private RouteInfo defaultLocation() {
        String stateCode = currentLocationName();
        RouteInfo place = lookupRegion(stateCode);
        return place;
    }
    
    /**
     * For the region code "MX" any value is accepted, even null. For other regions the state must
     * equal, ignoring case, one of getRegionChoices for that region. An unknown region, an empty
     * list or a null state fails.
     */
    private boolean isValidState(String state) {
        String regionCode = this.view.phoneField.getText();
            String countryCode = getCountryCode();
            String text = app.regions().findValue(countryCode, regionCode);
            if (text.equalsIgnoreCase("MX")) {
                return true;
            } else {
                Vector countryStateCache = getRegionChoices(text);
                if (countryStateCache == null || countryStateCache.size() <= 0 || state == null) {
                    return false;
                } else {
                    for (int idx = 0; idx < countryStateCache.size(); idx++) {
                        if (((String) countryStateCache.elementAt(idx)).equalsIgnoreCase(state)) {
                            return true;
                        }
                    }
                    return false;
                }
            }
    }
        
    
    private String currentLocationName() {
        String stateCode = "";
        // Reads the record that selectItem writes under the same store key and takes its owner's
        // region. A decoding error is caught and ignored, leaving the empty code, so the fallbacks
        // below take over.
        byte[] locData = store.get(new Integer(10027));
        if (locData != null) {
            try {
                DataStream r = app.codec().openReader(locData, 0);
                RecordInfo currentRec = app.recordFactory().read(r, app.schema(), app.placeFactory());
                if (currentRec != null) {
                    stateCode = currentRec.getOwner().getReplyTo();
                }
            } catch (Throwable t) {
            }
        }

        
        String countryMode = getLanguageCode();
        String countryCode = getCountryCode();
        // The next choice is the code after the first underscore of the country setting: "ab_CD"
        // gives "CD".
        if (stateCode == null || stateCode.length() == 0) {
            // Fallback: use the part after "_" of the country code
            int idx = countryCode.indexOf("_");
            if (idx != -1) {
                stateCode = countryCode.substring(idx + 1);
            }
        }
        // Final fallback: default region for the language
        if (!isKnownValue(stateCode)) {
            // Any code not in the country's name list, null included, is replaced here, so callers
            // get either a listed code or CarrierRegion.DEFAULT_REGION.
            stateCode = CarrierRegion.DEFAULT_REGION;
        }
        return stateCode;
    }
    
    /**
     * Builds the suggestion list once, from favorites (fallback type 0) and history (fallback type
     * 2) filtered by the state code. Until cachedSuggestions is reset, the same vector is returned
     * for any argument. handleEvent resets it on a region change and after a submit whose
     * first-line text is not among the cached lines.
     */
    private Vector getSuggestions(String state) {
        if (cachedSuggestions != null) {
            return cachedSuggestions;
        }
        cachedSuggestions = new Vector();
        Vector mineList = app.records().getFavorites();
        collectItemLines(cachedSuggestions, mineList, 0, state);
        Vector otherList = app.records().getHistory();
        collectItemLines(cachedSuggestions, otherList, 2, state);
        return cachedSuggestions;
    }

    /**
     * Because separator is static, only the first instance reads string 1085 and later instances
     * reuse the result. The value is padded with one space on each side.
     */
    private void initSeparator() {
        if (separator == null || separator.length() == 0) {
            separator = " " + app.getStrings().get(1085) + " ";
        }
    }

    /**
     * Uses an exact, case-sensitive match against the names listed for the current country; no
     * list means the value is unknown.
     */
    private boolean isKnownValue(String value) {
        Vector states = app.regions().getNames(getCountryCode());
        if (states == null) return false;
        for (int i = 0; i < states.size(); i++) {
            String s = (String) states.elementAt(i);
            if (s.equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every region lookup goes through the country setting, so a change of that setting changes
     * every result here.
     */
    private RouteInfo lookupRegion(String code) {
        String country =getCountryCode();
        return app.regions().findEntry(country, code);
    }
    
    /**
     * Country code kept in settings group 0, entry 4; getStates reads the same entry directly.
     */
    private String getCountryCode() {
        return app.settings().getString((byte) 0, (byte) 4);
    }
    
    private String getLanguageCode() {
        return app.settings().getString((byte) 0, (byte) 5);
    }
    
    /**
     * Both parts are required. The joined name is tried in both orders, so "ELM" and "OAK" give
     * ELM+separator+OAK and OAK+separator+ELM. Favorites are searched before history, and the
     * first hit wins.
     */
    public Message findByNames(String createdform1, String createdform2) {
        if (createdform1 == null || createdform1.length() == 0 ||
                createdform2 == null || createdform2.length() == 0) {
            return null;
        }
        String composed = createdform1 + separator + createdform2;
        String swapped = createdform2 + separator + createdform1;

        Message selectedLoc = null;

        // 1. Check in Mine list
        Vector mineList = app.records().getFavorites();
        selectedLoc = findInList(mineList, composed, swapped, true);
        if (selectedLoc != null) return selectedLoc;

        // 2. Check in Other list
        Vector otherList = app.records().getHistory();
        selectedLoc = findInList(otherList, composed, swapped, false);
        return selectedLoc;
    }

    public Message findInList(Vector list, String id, String id2, boolean isMine) {
        if (list != null) {
            String region = this.view.phoneField.getText();
            String countryCode = getCountryCode();
            String text = app.regions().findValue(countryCode, region);

            for (int i = 0; i < list.size(); i++) {
                RecordInfo result = (RecordInfo) list.elementAt(i);
                if (result.getMode() == 2) continue;
                Message place = null;

                // Which Message is used depends on the list. In favorites, flags 0 selects the
                // settings' source and other flags select the owner. In history, flags 0 or 2
                // select the settings' source and any other value selects the owner.
                if (isMine ? (result.getFlags() != 0) : (result.getFlags() != 2 && result.getFlags() != 0)) {
                    place = result.getOwner();
                } else {
                    place = result.getSettings().getSource();
                }

                // A hit needs a separator in the name and an exact name match in either order,
                // ignoring case. Its region must be empty or equal the code derived from the phone
                // field.
                if (result.getMode() != 2 && place.getName() != null &&
                        place.getName().toUpperCase().indexOf(separator.toUpperCase()) != -1 &&
                        (place.getName().toUpperCase().equals(id.toUpperCase()) || place.getName().toUpperCase().equals(id2.toUpperCase())) &&
                        (place.getReplyTo() == null || place.getReplyTo().length() == 0 ||
                        (place.getReplyTo() != null && place.getReplyTo().equalsIgnoreCase(text)))) {
                    return place;
                }
            }
        }
        return null;
    }
    
    /**
     * Returns an empty string until a valid position is known. The stored position is passed as
     * the second point, and the int distance is widened to long for formatLong.
     */
    public String formatDistance(int lat, int lon) {
        if (positions[0].isValid()) {
            long dist = computeScaledDistance(lat, lon,
                    positions[0].getLatitude(),
                    positions[0].getLongitude());
            return app.formatter().formatLong(dist);
        }
        return "";
    }
	
    /**
     * Values listed for the country setting; getItemsFiltered uses them for the region field
     * (category 106).
     */
    public Vector getStates() {
        String countryCode = app.settings().getString((byte) 0, (byte) 4);
        Vector states = app.regions().getValues(countryCode);
        return states;
    }

    @Override
    public Vector getItems(int category) {
        // No unfiltered list is offered and callers get null; getItemsFiltered answers the
        // filtered requests.
        return null;
    }

    @Override
    public Vector getItemsFiltered(String prefix, int category) {
        // Answers autocomplete requests by field category. It returns an empty vector when the
        // asking field lacks focus, and each list is capped at 80 entries.
        Vector results = new Vector();
        switch (category) {
            case 100:
                // City suggestions
                if (this.view.cityField != null && this.view.cityField.hasFocus()) {
                    String regionCode = this.view.phoneField.getText();
                    String countryCode = getCountryCode();
                    String regionCode2 = app.regions().findValue(countryCode, regionCode);
                    PriorityEntry[] indexEntries = SuggestionCache.getInstance(app).getItems();
                    if (indexEntries == null) return results;
                    for (int i = 0; i < indexEntries.length; i++) {
                        // City entries come from the SuggestionCache items whose region code
                        // equals the selected one. A city with a host is shown as "city, host",
                        // which the text-change handler later splits at the comma into the city
                        // and state fields.
                        Message loc = indexEntries[i].address;
                        if (regionCode2.equals(loc.getReplyTo())) {
                            if (SuggestionCache.getInstance(app).matchesPrefix(loc.getSubject(), prefix)) {
                                String line1 = loc.getSubject();
                                String display = (loc.getHost() != null && loc.getHost().length() != 0)
                                        ? loc.getSubject() + ", " + loc.getHost()
                                        : line1;
                                results.addElement(display);
                                if (results.size() >= 80) {
                                    break;
                                }
                            }
                        }
                    }
                    // When no cached entry fits, the region's own entry list is searched with the
                    // same prefix rule and cap.
                    if (results.isEmpty()) {
                        RouteInfo place = lookupRegion(regionCode2);
                        Vector citiesList = place.getEntries();
                        if (citiesList != null && !citiesList.isEmpty()) {
                            for (int i = 0; i < citiesList.size(); i++) {
                                String city = (String) citiesList.elementAt(i);
                                if (SuggestionCache.getInstance(app).matchesPrefix(city, prefix)) {
                                    results.addElement(city);
                                    if (results.size() >= 80) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
                break;
            case 101:
                // State suggestions for the selected region
                if (this.view.stateField != null && this.view.stateField.hasFocus()) {
                    String regionCode = this.view.phoneField.getText();
                    String countryCode = getCountryCode();
                    Vector cities = getRegionChoices(app.regions().findValue(countryCode, regionCode));
                    if (cities != null) {
                        for (int i = 0; i < cities.size(); i++) {
                            String city = (String) cities.elementAt(i);
                            if (SuggestionCache.getInstance(app).matchesPrefix(city, prefix)) {
                                results.addElement(city);
                                if (results.size() >= 80) {
                                    break;
                                }
                            }
                        }
                    }
                    break;
                }
                break;
            case 102:
                // Category 102 is filtered through the SuggestionCache labels with no focus check.
                results = SuggestionCache.getInstance(app).filterLabels(prefix, 80);
                break;
            case 106:
                // State / Region
                if (this.view.phoneField != null && this.view.phoneField.hasFocus()) {
                    Vector states = getStates();
                    if (states != null) {
                        for (int i = 0; i < states.size(); i++) {
                            String state = (String) states.elementAt(i);
                            if (SuggestionCache.getInstance(app).matchesPrefix(state, prefix)) {
                                results.addElement(state);
                                if (results.size() >= 80) {
                                    break;
                                }
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        return results;
    }

    @Override
    public void onActionSelected(int actionId, int originViewId, RouteView callback) {
        // Same as onActionWithItem, with no record.
        onActionWithItem(actionId, originViewId, callback, null);
    }

    @Override
    public void onActionWithItem(int actionId, int originViewId, RouteView callback, RecordInfo recordInfo) {
        // Non-parameter actions run with forward false, offset and limit 0, and no field values.
        performAction(actionId, originViewId, callback, recordInfo, false, 0, 0, null, null, null, null, null);
    }

    @Override
    public void onActionWithTarget(int actionId, int originViewId, RouteView callback, RecordInfo recordInfo, LocationInfo target) {
        // The target is kept in pendingTarget for action 6 and refreshDefaults. The action itself
        // runs without a record, so action 6 searches by the target's query when it has one.
        this.pendingTarget = target;
        onActionWithItem(actionId, originViewId, callback, null);
    }

    /**
     * Central dispatcher. It records the origin index, callback and action id in the inherited
     * currentIndex, parentListener and totalCount fields, which later callbacks read to decide
     * what to do. It then builds the matching form or starts a search. Every form gets the region
     * entry for code "MX" as its place, and the screen is repainted at the end whatever the
     * action.
     */
    public void performAction(int actionId, int originViewId, RouteView callback, RecordInfo recordInfo, boolean forward, int offset, int limit, String line1, String line2, String city, String state, String name) {
        this.currentIndex = originViewId;
        this.parentListener = callback;
        this.totalCount = actionId;
        this.forward = forward;
        this.offset = offset;
        this.limit = limit;

        String countryCode = getCountryCode();
        RouteInfo place = app.regions().findEntry(countryCode, "MX");

        // Actions 1 and 2 build the same full address form and differ only in the boolean before
        // the last argument. Action 3 builds the recipient form, 4 a name field whose suggestions
        // SuggestionCache loads, and 5 a name row.
        switch (actionId) {
            case 1:
                this.view.buildAddressFormFull(null, line1, line2, city, state, null, null, place, getSuggestions(place.getCode()), getRegionChoices(""), false, true);
                break;
            case 2:
                this.view.buildAddressFormFull(null, line1, line2, city, state, null, null, place, getSuggestions(place.getCode()), getRegionChoices(""), true, true);
                break;
            case 3:
                if (city != null && city.length() != 0) {
                    this.primaryValue = city;
                }
                if (state != null && state.length() != 0) {
                    this.secondaryValue = state;
                }
                this.view.buildRecipientForm(this.primaryValue, this.secondaryValue, getRegionChoices(""), place);
                break;
            case 4:
                ListScreen Clist = this.view.createNameField(name);
                SuggestionCache.getInstance(app).startLoad(this.selection, name, Clist);
                break;
            case 5:
                this.view.buildNameRow(place);
                break;
            case 6:
                // Action 6 stops location updates and shows progress string 7251 before searching.
                // Without a record it needs a pending target with a query. Otherwise the record's
                // owner goes to a street search when it has qos or retries, and to a place search
                // when it has neither.
                app.locationProvider().stopUpdates();
                this.pendingItem = recordInfo;

                DataStore s = app.getStrings();
                this.view.showProgress(s.get(7251), 14, callback, null);
                if (this.pendingItem == null && this.pendingTarget != null && this.pendingTarget.hasQuery()) {
                    this.openByName(this.pendingTarget.getQuery());
                } else {
                    if (recordInfo.getOwner().getQos() != 0 || recordInfo.getOwner().getRetries() != 0) {
                        this.openMapAt(recordInfo.getOwner());
                    } else {
                        this.openEditor(recordInfo.getOwner());
                    }
                }
                break;
            case 7:
                // Action 7 needs a record. It starts the place search first, then shows the
                // progress screen with this panel as listener.
                this.openEditor(recordInfo.getOwner());
                this.pendingItem = recordInfo;

                DataStore strings = app.getStrings();
                this.view.showProgress(strings.get(7251), 14, callback, this);
                break;
            default:
                break;
        }

        app.painter().repaint();
    }

    @Override
    public void onActionWithParams(int actionId, int originViewId, RouteView callback, boolean forward, int offset, int limit, String line1, String line2, String city, String state, String name) {
        performAction(actionId, originViewId, callback, null, forward, offset, limit, line1, line2, city, state, name);
    }
    
    /**
     * Receives search output. results and resultMode are stored first so that showResults and the
     * dialog buttons can use them later. Action 5 returns only the first match straight to the
     * caller. A non-empty items list opens a dialog showing its first text; otherwise the matches
     * are shown or selected directly.
     */
    public void showMatches(int searchMode, Vector items, Vector matches) {
        this.resultMode = searchMode;
        this.results = matches;

        // A single match is returned to the caller directly
        if (this.totalCount == 5 && matches.size() > 0) {
            Message nPlace = (Message) matches.elementAt(0);
            Vector choices = new Vector();
            choices.addElement(nPlace);

            // Selection callback
            this.parentListener.onResult(this.currentIndex, 1, choices);
            return;
        }

        if (items != null && items.size() > 0) {
             this.extras = this;
             AppContext2 app = this.app.ui();
             DataStore s = this.app.getStrings();

             ListingView addressList = app.createListing(0, true, true);
             addressList.setText((String) items.elementAt(0));

             // With matches, the dialog offers both buttons. Without any, only BTN_BEYOND_AREA is
             // added, carrying label string 32, so that single button returns to the form for
             // actions 6 and 7 instead of showing results.
             if (matches != null && matches.size() != 0) {
                 addressList.addButton(app.createBinder(BTN_SEARCH_NEARBY, s.get(32), (RenderTarget) null, (RenderTarget) null));
                 addressList.addButton(app.createBinder(BTN_BEYOND_AREA, s.get(33), (RenderTarget) null, (RenderTarget) null));
             } else {
                 addressList.addButton(app.createBinder(BTN_BEYOND_AREA, s.get(32), (RenderTarget) null, (RenderTarget) null));
             }

             addressList.setModel(this);
             // The dialog goes on the top of the history, or on the current page when the history
             // has no top, and appears only when that page is a FormScreen.
             ScreenPage sc = this.getHistory().top();
             if (sc == null) {
                 sc = this.getHistory().current();
             }
             if (sc instanceof FormScreen) {
                 FormScreen form = (FormScreen) sc;
                 form.showDialog(addressList);
             }
             // The caller's items vector is emptied once its first text has been used. For actions
             // 6 and 7, getResult is called on the dialog right after it is shown.
             items.removeAllElements();
             if (this.totalCount == 6 || this.totalCount == 7) {
                 addressList.getResult();
             }
        } else {
             showResults();
        }
    }
    
    /**
     * Turns the chosen place into a record, stores it for the next currentLocationName call, and
     * reports a result vector of [record, forward, offset, limit, reverse] through onResult with
     * code 1. The place's priority depends on the action: 4 for action 4, 5 for action 3 and 0
     * otherwise.
     */
    public void selectItem(Message place) {
        RecordInfo result = app.recordFactory().create();
        result.setOwner(place);

        if (result != null) {
            // Places with status 4 are not written to the store, so the stored region stays as it
            // was.
            if (place.getStatus() != 4) {
                // Remember the selected place in the persistent store
                DataStream r = app.codec().openWriter();
                result.load(app.codec(), r);
                // The record is written and committed under the key that currentLocationName
                // reads.
                store.put(new Integer(10027), r.toByteArray());
                store.commit();
            }
        }

        Vector v = new Vector();
        v.addElement(result);

        if (this.totalCount == 4) {
            place.setPriority((byte) 4);
        } else if (this.totalCount == 3) {
            place.setPriority((byte) 5);
        } else {
            place.setPriority((byte) 0);
        }

        // reverse is true only for action 2 with forward set and both name fields holding text.
        boolean reverse = this.forward && this.totalCount == 2 &&
            this.view.line1Field != null && this.view.line2Field != null &&
            (this.view.line1Field.getText() != null && this.view.line1Field.getText().length() > 0) &&
            (this.view.line2Field.getText() != null && this.view.line2Field.getText().length() > 0);

        v.addElement(new Boolean(this.forward));
        v.addElement(new Integer(this.offset));
        v.addElement(new Integer(this.limit));
        v.addElement(new Boolean(reverse));

        if (this.totalCount == 6) {
            this.pendingItem = result;
        }

        // For actions 6 and 7, a non-empty change summary between the pending record's owner and
        // the chosen place is shown before the result is reported.
        if (this.totalCount == 6 || this.totalCount == 7) {
            if (this.pendingItem != null) {
                String changeSummary = buildChangeSummary(this.pendingItem.getOwner(), place);
                if (changeSummary != null && changeSummary.length() > 0) {
                    this.view.showMessage(changeSummary);
                }
            }
        }

        this.parentListener.onResult(this.currentIndex, 1, v);
    }
    
    @Override
    public void setCellColors(RenderContext view, byte topColor, byte bottomColor) {
        // Colors are passed on only once a caller has been registered through performAction.
        if (this.parentListener != null) {
            this.parentListener.setColors(topColor, bottomColor);
        }
    }
    
    @Override
    public void setCellValue(RenderContext view, int itemIndex) {
        view.getLevel();
        // The caller's progress screen is dismissed first. Action 5 then shows string 1081, and
        // actions other than 6 and 7 show the context's note. Actions 6 and 7 rebuild the form and
        // switch totalCount to 1, so later events treat the screen as a plain action 1 form.
        this.parentListener.dismiss();

        if (this.totalCount == 5) {
            DataStore s = this.app.getStrings();
            this.view.showStringAt(s.get(1081), 412, 5);
        } else if (this.totalCount != 6 && this.totalCount != 7) {
            this.view.showStringAt(view.getNote(), 412, 5);
        } else {
            refreshDefaults();
            this.totalCount = 1;
        }
    }
    
    @Override
    public void setCellPosition(RenderContext view, int key, int controlIndex) {
        // Control 12 is ignored in touch mode. Actions 6 and 7 rebuild the form instead of taking
        // the default handling.
        if (controlIndex == 12 && this.app.isTouchMode()) {
            return;
        }

        if (this.totalCount != 6 && this.totalCount != 7) {
            super.setCellPosition(view, key, controlIndex);
        } else {
            refreshDefaults();
        }
    }

    /**
     * Creates a blank Message whose topic is the trimmed text of sender, shows the progress screen
     * and starts a place search for it. Form 1008 calls this with countryField.
     */
    public void saveNewItem(ListScreen sender) {
        DataStore s = this.app.getStrings();

        Message newLoc = this.app.getMessageFactory().getDefault();
        if (sender != null) {
            newLoc.setTopic(sender.getText().trim());
        }

        // Show loading screen
        this.view.showProgress(s.get(7251), 14, this.parentListener, this);

        openEditor(newLoc);
    }
    
    /**
     * Validates the address form in three steps, each of which shows a message and returns on
     * failure. It checks both name parts when both fields exist, a street or city when neither a
     * line2 nor a state field exists, and the state against the region. It then fills a fresh
     * Message from the trimmed field texts and starts a place search for it.
     */
    public void submitForm(ListScreen streetField, ListScreen streetLine2Field, ListScreen cityField, ListScreen stateField, ListScreen zipField, ListScreen countryField, ListScreen phoneField) {
        DataStore s = this.app.getStrings();

        // Both name parts are required when both fields exist
        if (streetField != null && streetLine2Field != null) {
            String line1Val = streetField.getText();
            String line2Val = streetLine2Field.getText();
            if ((line1Val == null || line1Val.length() == 0) || (line2Val == null || line2Val.length() == 0)) {
                String msg = s.get(1090);
                this.view.showStringAt(msg, 409, 5);
                return;
            }
        }
        // Forms without line2 and state fields need street and city fields here. Message 1100
        // appears when both texts are empty.
        if ((streetLine2Field == null) && (stateField == null)) {
            String street = streetField.getText();
            String city = cityField.getText();
            if ((street == null || street.length() == 0) && (city == null || city.length() == 0)) {
                String msg = s.get(1100);
                this.view.showStringAt(msg, 409, 5);
                return;
            }
        }

        // The state must belong to the selected region
        if (stateField != null && stateField.isActive() && (countryField == null || countryField.getText().trim().length() == 0)
                                || (stateField != null && stateField.getText().trim().length() > 0) && stateField.isActive()) {
            // Reached when the state field is active and either the country field is missing or
            // blank or the state text is not blank, because && binds tighter than ||. A blank
            // state with a filled country skips this check.
            String state = stateField.getText().trim();
            if (!isValidState(state)) {
                state = describeStateConflict(state);
                this.view.showStringAt(state, 409, 5);
                return;
            }
        }

        Message newLoc = this.app.getMessageFactory().getDefault();

        // Populate values from form (trimmed)
        if (streetLine2Field == null) {
            newLoc.setDestination(streetField.getText().trim());
        } else {
            // Two-part names are stored joined by the separator, which is the form findByNames
            // searches for.
            newLoc.setDestination(streetField.getText().trim() + separator + streetLine2Field.getText().trim());
        }
        // City and state are copied only from an active city field, and the state goes into the
        // group value.
        if (cityField != null && cityField.isActive()) {
            newLoc.setSubject(cityField.getText().trim());
            if (stateField != null) {
                newLoc.setGroup(stateField.getText().trim());
            }
        }
        if (zipField != null) {
            newLoc.setRouteKey(zipField.getText().trim());
        }
        if (countryField != null) {
            newLoc.setTopic(countryField.getText().trim());
        }
        if (phoneField != null) {
            String currentState = getCountryCode();
            // The region value is looked up from the phone field text for the current country.
            newLoc.setReplyTo(app.regions().findValue(currentState, phoneField.getText()));
        }

        // Show loading screen
        this.view.showProgress(s.get(7251), 14, this.parentListener, this);

        openEditor(newLoc);
    }
    
    public void onListItem(ListModel View, int item) {
        // The item index becomes the search mode, so showResults titles its list with string 1018
        // only for index 1.
        showMatches(item, View.messages(), View.results());
    }
    
    public void searchAndOpen(String query) {
        // Refresh the current position
        int idx = app.locationProvider().readPoints(1, positions);
        app.positionCache().fill(idx, positions);
        int lat = positions[0].getLatitude();
        int lon = positions[0].getLongitude();
        ListModel searchList = app.screens().createListModel(app, this.listener, this);

        DataStore s = app.getStrings();
        this.view.showProgress(s.get(7251), 14, this.parentListener, this);

        searchList.searchNear(query, lat, lon);
    }
    
    /**
     * handleEvent passes the city text, the state text, the phone field text and the zip text in
     * that order, so stateField holds the region name that selects the region. With a street value
     * and either a region without a category or a city value, the state is validated and a Message
     * with priority 5 is searched. Otherwise a hint built from the region's subtitle and category
     * is shown.
     */
    public void submitAddress(String streetField, String cityField, String stateField, String zipField) {
        DataStore s = this.app.getStrings();

        String stateId = stateField;
        String countryCode = getCountryCode();
        String region = app.regions().findValue(countryCode, stateId);
        RouteInfo place = lookupRegion(region);
        if ((streetField != null && streetField.length() != 0) && (place.getCategory() == null || place.getCategory().length() <= 0 || (cityField != null && cityField.length() != 0))) {
            // A region with a category needs the cityField value to pass isValidState; otherwise
            // message 1077 is shown.
            if (place.getCategory() != null && place.getCategory().length() > 0 && !isValidState(cityField)) {
                String pcId = describeStateConflict(cityField);
                this.view.showStringAt(pcId, 409, 5);
            } else {
                Message newLoc = this.app.getMessageFactory().getDefault();

                // Populate values from form
                newLoc.setPriority((byte) 5);
                newLoc.setSubject(streetField);
                newLoc.setGroup(cityField);
                newLoc.setReplyTo(region);
                newLoc.setRouteKey(zipField);

                // Show loading screen
                this.view.showLoading(14, 0, 7251, this.parentListener, this);

                openEditor(newLoc);
            }
        } else {
            // The last two characters of the subtitle and the category are cut before formatting,
            // so a 6-character subtitle contributes its first 4. String 1051 takes both parts, and
            // 1098 takes only the subtitle.
            String val1 = place.getSubtitle();
            val1 = val1.substring(0, val1.length() - 2);
            String val2;
            if (place.getCategory() != null && place.getCategory().length() > 0) {
                val2 = place.getCategory();
                val2 = val2.substring(0, val2.length() - 2);
                val2 = app.formatter().formatWithArgs(s.get(1051), new String[]{val1, val2});
            } else {
                val2 = app.formatter().formatWithArgs(s.get(1098), new String[]{val1});
            }
            this.view.showStringAt(val2, 410, 5);
        }
    }

    // ========== Event handler ==========
    @Override
    public boolean handleEvent(TextCursor event)
    {
        // basic navigation handlers
        if (super.handleInput(event)) {
            // Events the base controller has already handled stop here.
            return true;
        }

        // Dispatch runs in layers: generic keys first (ignore, back, dialog buttons, cancel), then
        // handling per form type, then the help and submit keys shared by the address forms.
        // Returning false leaves the event to other handlers.
        AppContext2 eventView = app.ui();
        FormScreen view = (FormScreen) event.form();
        int eventType = event.type();
        int keyCode = event.code();

        // hiddenDialog and eventSourceKey both hold event.key(); hiddenDialog is used only by the
        // help/submit check at the end.
        int hiddenDialog = event.key();
        int viewType = view.getType();
        int eventSourceKey = event.key();

        if (eventType == 4) {
            // Event type 4 is never handled here.
            return false;
        } else if ((eventType == 1 && keyCode == 12) || (eventType == 50) || (eventType == 2 && keyCode == eventView.backKey())) {
            app.feedback().click();
            // When there is no earlier screen to go back to, the caller receives result code 2
            // with no data.
            if (!goBack()) {
                this.parentListener.onResult(this.currentIndex, 2, null);
            }
            return true;
        }

        if (eventType == 1) {
            if (keyCode == BTN_SEARCH_NEARBY) {
                showResults();
                return true;
            } else if (keyCode == BTN_BEYOND_AREA) {
                // BTN_BEYOND_AREA has an effect only for actions 6 and 7, where it reopens the
                // form; the event is consumed either way.
                if (this.totalCount == 6 || this.totalCount == 7) {
                    refreshDefaults();
                }
                return true;
            } else if (keyCode == 14) {
                // Key 14 cancels navigation and dismisses the caller's screen.
                app.getNavigator().cancel();
                this.parentListener.dismiss();
                return true;
            }
        }

        switch (viewType) {
            case 1001:
                if (eventType == 1) {
                    // Submit button pressed
                    if (keyCode == 10) {
                        // On form 1001 the city text goes first and the phone field text third,
                        // matching the argument order submitAddress works with. A missing
                        // stateField gives null here but "" on the select-key path below.
                        String city = this.view.cityField != null ? this.view.cityField.getText() : "";
                        String state = this.view.stateField != null ? this.view.stateField.getText() : null;
                        String zip = this.view.zipField != null ? this.view.zipField.getText() : null;
                        submitAddress(city, state, this.view.phoneField.getText(), zip);
                        return true;
                    }
                    break;
                }
                if (eventType == 20) {
                    if (this.view.cityField != null) {
                        primaryValue = this.view.cityField.getText();
                    }
                    if (this.view.stateField != null) {
                        secondaryValue = this.view.stateField.getText();
                    }

                    // Text changes on form 1001 keep primaryValue and secondaryValue current
                    // before any split or rebuild.
                    ListScreen target = (ListScreen) event.target();
                    if (target.getType() == 100) {
                        // Split "city, state" into the two fields
                        String cc = target.getText();
                        // A picked "city, state" suggestion is split at the first comma. "Alpha,
                        // Beta" leaves "Alpha" in the field, puts "Beta" in stateField and places
                        // the caret at 5.
                        int co = cc.indexOf(",");
                        if (co > 0) {
                            target.setText(cc.substring(0, co).trim());
                            target.placeCaret(co);
                            if (this.view.stateField != null) {
                                this.view.stateField.setText(cc.substring(co + 1).trim());
                            }
                            if (this.view.cityField != null) {
                                primaryValue = this.view.cityField.getText();
                            }
                            if (this.view.stateField != null) {
                                secondaryValue = this.view.stateField.getText();
                            }
                        }
                    } else if (target.getType() == 106) {
                        // Redraw with new region selection
                        String countryCode = this.view.phoneField.getText();
                        String countryCodeValue = getCountryCode();
                        countryCode = app.regions().findValue(countryCodeValue, countryCode);
                        RouteInfo plex = lookupRegion(countryCode);
                        popHistory(false, false);
                        this.view.buildRecipientForm(this.primaryValue, this.secondaryValue, getRegionChoices(countryCode), plex);
                    }
                    return true;
                }
                if (eventType == 54) {
                    if (eventSourceKey == eventView.selectKey()) {
                        String city = this.view.cityField != null ? this.view.cityField.getText() : "";
                        String state = this.view.stateField != null ? this.view.stateField.getText() : "";
                        String zip = this.view.zipField != null ? this.view.zipField.getText() : null;
                        submitAddress(city, state, this.view.phoneField.getText(), zip);
                    }
                    return true;
                }
                if (eventType == 6) {
                    return true;
                }
                break;
            case 1002:
                if ((eventType == 1 && keyCode == 10) || (eventType == 54 && eventSourceKey == eventView.selectKey())) {
                    // Search with the text of the query field
                    ListScreen f = (ListScreen) view.get(0);
                    String text = f.getText();
                    // The query needs at least three non-blank characters, and a SuggestionCache
                    // label is expanded before the search. Shorter text shows string 1052.
                    if (text != null && text.trim().length() >= 3) {
                        if (SuggestionCache.getInstance(app).containsLabel(text)) {
                            searchAndOpen(SuggestionCache.getInstance(app).expand(text));
                        } else {
                            searchAndOpen(text);
                        }
                        return true;
                    }

                    DataStore s = this.app.getStrings();
                    this.view.showStringAt(s.get(1052), 0, 7);
                    return true;
                }
                break;
            case 1003:
            case 1004:
                switch (eventType) {
                    case 1:
                        switch (keyCode) {
                            case 10: {
                                submitForm(this.view.line1Field, this.view.line2Field, this.view.cityField,
                                        this.view.stateField, this.view.zipField, this.view.countryField, this.view.phoneField);
                                // Drop the cached suggestions when the entered name is not among them
                                boolean stale = true;
                                // submitForm may have stopped with a validation message, but this
                                // check runs in either case. The cache is kept only when the
                                // trimmed first line exactly matches one cached line, case
                                // included; otherwise getSuggestions rebuilds it next time.
                                if (cachedSuggestions != null) {
                                    for (int i2 = 0; i2 < cachedSuggestions.size(); i2++) {
                                        String suggestion = (String) cachedSuggestions.elementAt(i2);
                                        if (this.view.line1Field.getText().trim().equals(suggestion)) {
                                            stale = false;
                                            break;
                                        }
                                    }
                                }
                                if (stale) {
                                    cachedSuggestions = null;
                                }
                                return true;
                            }
                            case 14:
                                this.parentListener.dismiss();
                                app.getNavigator().cancel();
                                return true;
                            default:
                                break;
                        }
                        break;
                    case 2:
                        // The select key, when it is not also the clear key, commits the record
                        // values of the current autocomplete match.
                        if (eventSourceKey != eventView.clearKey() && eventSourceKey == eventView.selectKey()) {
                            if (event.target() instanceof GameState) {
                                handleTextChange(view, (GameState) event.target(), true);
                            }
                            return true;
                        }
                        break;
                    case 6: {
                        Toggleable vt = (Toggleable) view.get(0);
                        // Focus moves to the last element only when the list has elements and both
                        // the city and the first name field hold text. Both fields must exist on
                        // this form.
                        if (vt.size() > 0 && this.view.cityField.getText().length() > 0 && this.view.line1Field.getText().length() > 0) {
                            vt.setFocus(vt.size() - 1);
                        }
                        return true;
                    }
                    case 7:
                    case 8:
                        break;
                    case 20: {
                        ListScreen f = (ListScreen) event.target();
                        // Field types handled here: 100 is the city (split at the comma), 101 and
                        // 104 sync related fields, 103 and 107 are the two name parts fed to
                        // handleTextChange, and 106 is the region.
                        switch (f.getType()) {
                            case 100: {
                                // Split "city, state" into the two fields
                                String cc = f.getText();
                                int co = cc.indexOf(",");
                                if (co > 0) {
                                    f.setText(cc.substring(0, co).trim());
                                    f.placeCaret(co);
                                    if (this.view.stateField != null) {
                                        this.view.stateField.setText(cc.substring(co + 1).trim());
                                    }
                                }
                                break;
                            }
                            case 101:
                                if (f.getType() == 101) {
                                    this.view.syncRelatedFields(this.view.addressModel, f);
                                }
                                break;
                            case 103:
                            case 107:
                                if (event.target() instanceof GameState) {
                                    handleTextChange(view, (GameState) event.target(), false);
                                }
                                break;
                            case 104:
                                if (f.getType() == 104) {
                                    this.view.syncRelatedFields(this.view.addressModel, f);
                                }
                                break;
                            case 106: {
                                // A region change rebuilds the whole form with the current field
                                // values. The cache is cleared first so that getSuggestions lists
                                // records for the new region, and form 1004 keeps its edit-other
                                // mode.
                                String line1 = this.view.line1Field != null ? this.view.line1Field.getText() : null;
                                String line2 = this.view.line2Field != null ? this.view.line2Field.getText() : null;
                                String city = this.view.cityField != null ? this.view.cityField.getText() : null;
                                String state = this.view.stateField != null ? this.view.stateField.getText() : null;
                                String zip = this.view.zipField != null ? this.view.zipField.getText() : null;
                                String country = this.view.countryField != null ? this.view.countryField.getText() : null;
                                String region = this.view.phoneField.getText();
                                String countryCode = getCountryCode();
                                String countryCodeValue = app.regions().findValue(countryCode, region);
                                RouteInfo plex = lookupRegion(countryCodeValue);

                                popHistory(false, false);

                                boolean editOther = (viewType == 1004);
                                cachedSuggestions = null;
                                this.view.buildAddressFormFull(null, line1, line2, city, state, zip, country, plex,
                                    getSuggestions(countryCodeValue), getRegionChoices(""), editOther, false);
                                break;
                            }
                            default:
                                break;
                        }
                        break;
                    }
                    case 45:
                        // Event 45 removes suggestions from empty fields.
                        clearEmptyFields();
                        break;
                    default:
                        // Any other event drops the suggestions of the city, state, zip and
                        // country fields.
                        if (viewType == 1003) {
                            String region = this.view.phoneField.getText();
                            String countryCode = getCountryCode();
                            lookupRegion(app.regions().findValue(countryCode, region));
                        }

                        // Clear the suggestions of the detail fields
                        if (this.view.cityField != null) this.view.cityField.setSuggestion(null);
                        if (this.view.stateField != null) this.view.stateField.setSuggestion(null);
                        if (this.view.zipField != null) this.view.zipField.setSuggestion(null);
                        if (this.view.countryField != null) this.view.countryField.setSuggestion(null);
                        break;
                }
                break;
            case 1006:
                if (eventType == 1 && keyCode == 10) {
                    app.feedback().click();
                    // The selected row index picks the Message from choices, which showResults
                    // filled with the same vector the list shows.
                    int idx = ((Toggleable) view.get(0)).getCount();
                    selectItem((Message) choices.elementAt(idx));
                    return true;
                }
                break;
            case 1008:
                if ((eventType == 1 && keyCode == 10) || (eventType == 2 && eventSourceKey == app.ui().selectKey())) {
                    // Form 1008 saves a new item named after the country field's text.
                    saveNewItem(this.view.countryField);
                    return true;
                }
                break;
            case 30004:
                if (eventType == 1 && keyCode == 10) {
                    ObjectRegistry gSets = app.getRegistry();
                    // The label of registry entry 6 at its current index names the remote target.
                    // A busy remote shows string 7341 instead, and nothing happens unless the
                    // caller is an ActionListener.
                    String dev = (gSets.getById((short) 6).getLabels())[gSets.getIndexById((short) 6)];
                    if (parentListener instanceof ActionListener) {
                        if (this.app.remote().isBusy()) {
                            this.view.showStringAt(app.getStrings().get(7341), 9901, 7);
                        } else {
                            this.app.remote().connect(dev);
                        }
                    }
                    return true;
                }
                break;
            default:
                break;
        }

        if ((eventType == 1 && keyCode == 201) || (eventType == 29)) {
            // A help key that is not the select key reports a help topic for the form with result
            // code 3: 44 for 1001, 45 for 1002, 43 for 1004, and 42 for 1003 or any other form.
            if (hiddenDialog != eventView.selectKey() && eventType != 29) {
                // Report the help topic of the current form
                int Xid = 42;
                switch (viewType) {
                    case 1001:
                        Xid = 44;
                        break;
                    case 1002:
                        Xid = 45;
                        break;
                    case 1003:
                        Xid = 42;
                        break;
                    case 1004:
                        Xid = 43;
                        break;
                    default:
                        break;
                }

                Vector Y = new Vector();
                Y.addElement(new Integer(Xid));

                this.parentListener.onResult(this.currentIndex, 3, Y);
                return true;
            }

            // Event 29, or the select key, submits an address form only when every active
            // ListScreen in its first element has text. Focus moves to the last element before the
            // submit.
            if (viewType == 1003 || viewType == 1004 || viewType == 1001 || viewType == 1002) {
                if (!(view.get(0) instanceof Toggleable)) {
                    return false;
                }

                // Submit only when every active field is filled
                boolean othersFilled = true;
                Toggleable form = (Toggleable) view.get(0);
                for (int i2 = 0; i2 < form.size(); i2++) {
                    if (form.get(i2) instanceof ListScreen) {
                        ListScreen temp = (ListScreen) form.get(i2);
                        if (temp.isActive() && (temp.getText() == null || temp.getText().length() == 0)) {
                            othersFilled = false;
                            break;
                        }
                    }
                }
                if (othersFilled) {
                    form.setFocus(form.size() - 1);
                    view.submit();
                    return true;
                }
            }
            return false;
        }

        return false;
    }

    public Message findByPrefix(String fulla)
    {
        // The first word must parse as an int. "12 MA" checks "12", while "MA" or a number too
        // large for int returns null. The whole text, not only the number, must then start a
        // record's name, and favorites are searched before history.
        if (fulla != null && fulla.length()  >= 1) {
            // the first word must be a number
            int spIdx = fulla.indexOf(' ');
            String strNumber = spIdx > 0 ? fulla.substring(0, spIdx) : fulla;
            Message result = null;
            try {
                Integer.parseInt(strNumber);
            } catch (Exception e) {
                return result;
            }
            Vector mineList = app.records().getFavorites();
            result = findMatchingItem(mineList, 0, fulla);
            if (result == null) {
                Vector otherList = app.records().getHistory();
                result = findMatchingItem(otherList, 2, fulla);
            }
            return result;
        }
        return null;
    }

    @Override
    public void removeCell(RenderContext view, int itemIndex) {}
    @Override
    public void clearHistory() {
        super.clearHistory();
    }
    @Override
    public void addCell(RenderContext C, int index) {
        // List searches report with index 1, 2 or 8. Each of these dismisses the progress screen
        // and shows the matches, and other indexes are ignored. A TagView without a query reopens
        // the default form; otherwise its query starts a nearby search.
        if (C instanceof ListModel) {
            if (index == 1 || index == 2 || index == 8) {
                ListModel List = (ListModel) C;
                this.parentListener.dismiss();
                onListItem(List, index);
            }
        } else if (C instanceof TagView) {
            // Restore the form when the tag carries no query
            TagView m = (TagView) C;
            if (m.query() == null) {
                this.refreshDefaults();
            } else {
                String query = m.query();
                searchAndOpen(query);
            }
        }
    }

    /**
     * Favorites are tried first with fallback type 0, then history with type 2. The result is
     * {remaining text, Message}, or null for an empty or null prefix.
     */
    public Object[] findSuggestionSlot(String prefix) {
        if (prefix == null || prefix.length() < 1) return null;
        Vector targets = new Vector();
        Object[] match = null;

        // 1. Check in Mine list (Priority)
        Vector mineList = app.records().getFavorites();
        match = findPrefixMatch(mineList, 0, prefix);
        if (match != null) return match;

        // 2. Check in Other list
        Vector otherList = app.records().getHistory();
        match = findPrefixMatch(otherList, 2, prefix);

        return match;
    }

    /**
     * Returns the routes of the region for the code, or null when the region is unknown. Forms
     * pass "" to list the choices for the empty code.
     */
    public Vector getRegionChoices(String state) {
        RouteInfo place = lookupRegion(state);
        Vector choices = (place != null)?place.getRoutes():null;
        return choices;
    }
}
