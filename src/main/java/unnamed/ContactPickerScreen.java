/*
 * Lets the user choose recipients by phone number, combining contacts handed in on layout with
 * numbers typed into a comma-separated text field, and submits both lists through a request
 * catalog. onLayout stores the host view and the pending contacts, builds the field text from the
 * given items, then refreshState either shows the form with that text or queues the contact
 * loader. handleEvent routes commands from the form with id -1, where command 4 calls onSelection
 * to parse the text, check a combined limit of ten numbers and send. Text-change events insert
 * commas after each complete ten-digit number, and getItemsFiltered serves name or number prefix
 * matches from a cached list loaded from dataSource.
 */
package unnamed;

import java.util.Vector;

public class ContactPickerScreen extends AbstractScreenController implements LayoutListener, InputEventHandler, ItemProvider, Finisher {
    private static char[] DIGIT_CHARS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '-', '+'};
    private FinishListener contactLoader;
    /**
     * Loaded from dataSource on the first filter call and fetched again whenever it is still null
     * or empty.
     */
    private Vector cachedEntries;
    /**
     * Entries built from the typed text by parseEntries; cleared at the start of every parse.
     */
    private Vector parsedEntries;
    private ReferFriendScreen messageHelper;
    private ServerHost session;
    /**
     * Comma-separated field text; filled by buildSummary on layout and overwritten with the form's
     * current text on selection.
     */
    private String inputText;
    private PopupController dataSource;
    private ItemSelection taskQueue;
    /**
     * Text length after the last comma insertion or shrink, used to tell deletions from additions
     * when the text changes.
     */
    private int lastInputLength;
    /**
     * The contacts vector from onLayout, counted together with parsedEntries against the limit of
     * ten.
     */
    private Vector pendingNumbers;

    public ContactPickerScreen(AppHost shell, ServerHost session, PopupController dataSource, ItemSelection taskManager) {
        super(shell);
        this.parsedEntries = new Vector();
        this.messageHelper = new ReferFriendScreen(this, shell, this);
        this.session = session;
        this.dataSource = dataSource;
        this.taskQueue = taskManager;
        this.contactLoader = new FinishListener(this, dataSource);
    }

    /**
     * Only type 0 entries produce text; other types yield "". A prefix "5551234567" becomes
     * "(555-123-4567)", and a prefix shorter than seven characters is returned unchanged.
     */
    private String formatPhone(Config2 entry) {
        String prefix = "";
        if (entry.getType() == 0) {
            prefix = entry.getPrefix();
            if (prefix != null && prefix.length() >= 7) {
                prefix = new StringBuffer().append("(").append(prefix.substring(0, 3)).append("-").append(prefix.substring(3, 6)).append("-").append(prefix.substring(6)).append(")").toString();
            }
        }
        return prefix;
    }

    private void refreshState() {
        RangeController session = app.getRangeController();
        // The loader is only queued when a range controller exists and its offset 3 is not 997.
        boolean authed = session != null && session.getOffset(3) != 997;
        if (this.dataSource.isVisible()) {
            this.messageHelper.showForm(this.inputText);
        } else if (authed) {
            this.messageHelper.addReferralItem(app.getStrings().getString(7314), this, this.parentListener);
            this.taskQueue.append(this.contactLoader);
        }
    }

    /**
     * Writes label, formatted phone and a comma for each entry whose formatted phone is not empty,
     * e.g. "Ann(555-123-4567),"; a null or empty vector leaves the text "".
     */
    private void buildSummary(Vector entries) {
        this.inputText = "";
        if (entries != null && entries.size() != 0) {
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < entries.size(); i++) {
                String label = ((Config2) entries.elementAt(i)).getName();
                if (label == null) {
                    label = "";
                }
                String phone = formatPhone((Config2) entries.elementAt(i));
                if (!"".equals(phone)) {
                    buf.append(label).append(phone).append(",");
                }
            }
            this.inputText = buf.toString();
        }
    }

    /**
     * Each comma token is reduced to the text between "(" and ")" when both appear in that order,
     * otherwise the whole token, with dashes removed; "Ann(555-123-4567)" gives "5551234567", so
     * buildSummary output parses back. The first token that is not exactly ten digits returns
     * false, leaving the entries added so far in parsedEntries.
     */
    private boolean parseEntries(String phone) {
        this.parsedEntries.clear();
        if (phone != null && !phone.equals("")) {
            String[] tokens = phone.split(",");
            for (int i = 0; i < tokens.length; i++) {
                String token = tokens[i].trim();
                int open = token.indexOf("(");
                int close = token.indexOf(")");
                String normalized = (open < 0 || close < 0 || close <= open) ? stripDashes(token) : stripDashes(token.substring(open + 1, close).trim());
                if (!isTenDigits(normalized)) {
                    return false;
                }
                if (!normalized.equals("")) {
                    Config2 entry = app.getContactFactory().getResult();
                    entry.setPrefix(normalized);
                    entry.setName("");
                    this.parsedEntries.add(entry);
                }
            }
        }
        return true;
    }

    /**
     * Case-insensitive; the query must start the number or any space-separated word of the name,
     * so "jo" matches the name "Mary Jones". Entries without a number never match.
     */
    private boolean matchesPrefix(String query, Config2 entry) {
        String name = entry.getName();
        String number = entry.getPrefix();
        String upper = query.toUpperCase();
        if (number == null || number.trim().length() == 0) {
            return false;
        }
        if (number.toUpperCase().startsWith(upper)) {
            return true;
        }
        if (name == null || name.trim().length() <= 0) {
            return false;
        }
        String[] parts = name.trim().split(" ");
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].toUpperCase().startsWith(upper)) {
                return true;
            }
        }
        return false;
    }

    private boolean isTenDigits(String value) {
        if (value == null || value.equals("") || value.length() != 10) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            if (!Character.isDigit(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private boolean isAllDigits(String value) {
        if (value == null || value.equals("")) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            if (!Character.isDigit(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Removes every dash and trims; "555-123-4567" becomes "5551234567", while any result not ten
     * characters long becomes "", which isTenDigits then rejects.
     */
    private String stripDashes(String value) {
        String stripped = value.replaceAll("-", "").trim();
        return stripped.length() != 10 ? "" : stripped;
    }

    @Override
    public Vector getItems(int itemGroup) {
        // No unfiltered list is supplied; only getItemsFiltered returns entries.
        return null;
    }

    @Override
    public Vector getItemsFiltered(String query, int itemGroup) {
        if (this.cachedEntries == null || this.cachedEntries.size() == 0) {
            this.cachedEntries = this.dataSource.getItems();
        }
        if (query == null) {
            return null;
        }
        String trimmed = query.trim();
        // Queries shorter than two trimmed characters return null rather than an empty vector.
        if (trimmed.length() < 2 || this.cachedEntries == null) {
            return null;
        }
        Vector filtered = new Vector();
        for (int i = 0; i < this.cachedEntries.size(); i++) {
            Config2 entry = (Config2) this.cachedEntries.elementAt(i);
            // Only type 0 entries are offered, the same type formatPhone formats.
            if (entry.getType() == 0 && matchesPrefix(trimmed, entry)) {
                filtered.add(entry);
            }
        }
        return filtered;
    }

    @Override
    public void onLayout(int slot, int mode, RouteView host, Vector items, Vector contacts) {
        // Kept as currentIndex and passed back to the host by showAlternatives.
        this.currentIndex = mode;
        this.parentListener = host;
        this.pendingNumbers = contacts;
        buildSummary(items);
        refreshState();
    }

    @Override
    public void setCellValue(RenderContext menu, int eventType) {
        this.messageHelper.showReferral(65);
    }

    @Override
    public void setCellPosition(RenderContext menu, int x, int y) {
        // Forwarded to the base class unless x is 12 while app input is locked.
        if (x != 12 || !app.isInputLocked()) {
            super.setCellPosition(menu, x, y);
        }
    }

    /**
     * Acts only on the form with id -1, reading the text field nested as the first item of the
     * form's first item. Failures show marker 3013 when a number fails to parse and 10006 when
     * both lists are empty.
     */
    public void onSelection(FormScreen form) {
        if (form != null && form.getId() == -1) {
            this.inputText = ((ListScreen) ((Toggleable) form.getItem(0)).getItem(0)).getTitle();
            if (!parseEntries(this.inputText)) {
                this.messageHelper.addMarker(3013, 8, 5);
            } else if ((this.pendingNumbers == null || this.pendingNumbers.isEmpty()) && (this.parsedEntries == null || this.parsedEntries.isEmpty())) {
                this.messageHelper.addMarker(10006, 8, 5);
            } else {
                int total = 0;
                if (this.pendingNumbers != null) {
                    total = 0 + this.pendingNumbers.size();
                }
                if (this.parsedEntries != null) {
                    total += this.parsedEntries.size();
                }
                // Four pending contacts plus six typed numbers (10) are sent; eleven show marker
                // 7338, the same marker the text-change handler uses at the limit.
                if (total <= 10) {
                    this.messageHelper.showProgress(app.getStrings().getString(7230), 2, this, this);
                    // The catalog gets this screen as its callback and receives both lists, either
                    // of which may be null or empty.
                    app.getRequests().createCatalog(this.app, this.session, this).mergeLists(this.pendingNumbers, this.parsedEntries);
                } else {
                    this.messageHelper.addMarker(7338, 8, 5);
                }
            }
        }
    }

    @Override
    public boolean handleEvent(TextCursor event) {
        // When the base class consumes the event, nothing below runs, not even onUserActivity.
        boolean consumed = super.handleInput(event);
        if (consumed) {
            return true;
        }
        app.onUserActivity();
        int eventType = event.getWidth();
        int commandId = event.getArg();
        // Type 4 events are always left unconsumed here.
        if (eventType == 4) {
            return false;
        }
        int selectedCommand = event.getArg();
        // Type 1 with argument -1 cancels the contact loader and refreshes the host view,
        // whichever form is current.
        if (eventType == 1 && commandId == -1) {
            this.contactLoader.cancel();
            this.parentListener.refresh();
            return true;
        }
        // The anchor is cast to FormScreen; every id other than -1 returns consumed, which is
        // false at that point.
        FormScreen form = (FormScreen) event.getAnchor();
        switch (form.getId()) {
            case -1:
                if (eventType == 1) {
                    // Command 7, like command 8, closes the dialog of the top history page when it
                    // is a form.
                    if (commandId == 7) {
                        ScreenPage displayable = getHistory().peek();
                        if (displayable instanceof FormScreen) {
                            ((FormScreen) displayable).closeDialog((ViewListener) null);
                        }
                        return true;
                    }
                    switch (selectedCommand) {
                        case 2:
                            // Command 2 resets the location and refreshes this screen.
                            app.getLocation().reset();
                            refresh();
                            return true;
                        case 3:
                            return true;
                        case 4:
                            // Command 4 submits the form that is current in the history.
                            onSelection(getHistory().getCurrent());
                            return true;
                        case 8:
                            ScreenPage displayable2 = getHistory().peek();
                            if (displayable2 instanceof FormScreen) {
                                ((FormScreen) displayable2).closeDialog((ViewListener) null);
                            }
                            return true;
                        case 9:
                            // Command 9 and event type 3 both return to the host with the index
                            // stored in onLayout.
                            this.parentListener.showAlternatives(this.currentIndex, 0, null);
                            return true;
                        default:
                            return false;
                    }
                } else if (eventType == 20) {
                    // Text changed: cap the count and append a comma after each complete 10-digit number
                    Toggleable borPgForm = (Toggleable) form.getItem(0);
                    ListScreen listItem = (ListScreen) borPgForm.getItem(0);
                    if (listItem.hasChanged()) {
                        String number = ((ListScreen) borPgForm.getItem(0)).getTitle().trim();
                        String[] nums = number.split(",");
                        String lastNum = nums.length > 0 ? nums[nums.length - 1] : "";
                        // A shorter or unchanged text only records the new length, so deleting a
                        // comma does not immediately reinsert it.
                        if (number.length() <= this.lastInputLength) {
                            this.lastInputLength = number.length();
                        } else if (nums.length > 10) {
                            ((ListScreen) borPgForm.getItem(0)).setKey(number.substring(0, number.length() - 1));
                            this.messageHelper.addMarker(7338, 7, 5);
                        } else if (lastNum.length() >= 10 && isAllDigits(lastNum) && !",".equals(number.substring(number.length() - 1))) {
                            // For "5551234567,55512345678" (22 chars, last part 11) the cut is
                            // 22+10-11 = 21, dropping the extra digit before a comma is appended
                            // and 21 recorded.
                            String trimmedNumber = number.substring(0, (number.length() + 10) - lastNum.length());
                            ((ListScreen) borPgForm.getItem(0)).setKey(new StringBuffer().append(trimmedNumber).append(",").toString());
                            this.lastInputLength = trimmedNumber.length();
                            // Completing the tenth number shows the limit marker in advance.
                            if (nums.length == 10) {
                                this.messageHelper.addMarker(7338, 7, 5);
                            }
                        }
                    }
                    // Text-change and type 2 events are always reported as unconsumed.
                    return false;
                } else if (eventType == 2) {
                    return false;
                } else {
                    if (eventType != 3) {
                        return consumed;
                    }
                    this.parentListener.showAlternatives(this.currentIndex, 0, null);
                    return false;
                }
            default:
                return consumed;
        }
    }

    @Override
    public void reload() {
        // Re-shows the form with the stored text, so typed input survives a reload.
        this.messageHelper.showForm(this.inputText);
    }

    @Override
    public void addCell(RenderContext menu, int senderId) {
        this.messageHelper.showReferral(64);
    }
}
