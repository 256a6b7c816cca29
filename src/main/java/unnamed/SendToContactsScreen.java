package unnamed;

import java.util.Vector;

/**
 * Screen for choosing recipients and a message, then sending them. Recipients come from the route
 * data, typed numbers and the search picker, and the combined count is limited to ten. It also
 * reacts to network and dial callbacks, which can start send() again.
 */
public class SendToContactsScreen
  extends AbstractScreenController
  implements RouteCallback, InputEventHandler, Transmitter, ItemProvider, Finisher
{
  private ServerHost listener;
  private LayerOptions picker;
  private RecordInfo currentCall;
  private int mode;
  private String message = "";
  private String recipientSummary = "";
  private String title = "";
  private String lastNumber;
  private Vector recipients;
  private Vector extras2;
  public ErrorReportDialog toaster;
  /**
   * Characters allowed in a typed number field: the digits plus '-' and '+'.
   */
  private static char[] PHONE_CHARS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '-', '+' };
  private Vector selectedContacts = new Vector();
  private PopupController contactStore;
  private ItemSelection navigator;
  private FinishListener contactPresenter;
  /**
   * Filled from contactStore the first time a search runs, and again whenever it is empty.
   */
  private Vector cachedContacts = null;
  /**
   * Set when send() dials first; while it is set, the next send() skips adding the progress
   * control.
   */
  private boolean pendingSend = false;
  private int lastLac;
  private int lastCellId;
  /**
   * Length of the recipient text last accepted by the change handler; a longer text is checked
   * before being kept.
   */
  private int maxLength;
  
  public SendToContactsScreen(AppHost host, ServerHost store, LayerOptions options, PopupController popupController, ItemSelection handler)
  {
    super(host);
    picker = options;
    listener = store;
    toaster = new ErrorReportDialog(this, host, this);
    contactStore = popupController;
    navigator = handler;
    contactPresenter = new FinishListener(this, popupController);
  }
  
  /**
   * Only modes 1 and 2 build state. For other modes the index, listener, mode and title are still
   * recorded.
   */
  @Override
  public void onRouteFound(int newMode, RecordInfo record, Vector data, int index, ShapeSink resultListener)
  {
    currentIndex = index;
    parentListener = resultListener;
    mode = newMode;
    title = app.getRenderer().getText((byte)3, (byte)15);
    switch (newMode)
    {
    case 1:
    case 2:
      // With the setting on, a new folder record copies the incoming one and prefers the typed
      // message over the record's name. A null record leaves no current call.
      if (app.getCapabilities().isEnabled())
      {
        if (record != null)
        {
          currentCall = app.getFolders().createDefaultGroup();
          if (record.getOwner() != null) {
            currentCall.setOwner(record.getOwner());
          }
          if ((message != null) && (message.length() > 0)) {
            currentCall.setName(message);
          } else {
            currentCall.setName(record.getName());
          }
          currentCall.setTimestamp(record.getTimestamp());
          if (record.getSettings() != null) {
            currentCall.setSettings(record.getSettings());
          }
          currentCall.setTimestamp(record.getTimestamp());
          currentCall.setIndex(record.getFlags());
        }
        else
        {
          currentCall = null;
        }
      }
      else if ((record != null) && (record.isEnabled()))
      {
        currentCall = record;
      }
      else
      {
        currentCall = app.getRecords().createDefaultGroup();
      }
      // Element 0 holds the route's recipients and element 1 the extras passed to the catalog.
      // With null data the previous vectors are reused.
      if (data != null)
      {
        recipients = ((Vector)data.elementAt(0));
        extras2 = ((Vector)data.elementAt(1));
      }
      // The summary must be built before the clear below, because it reads these recipients.
      recipientSummary = describe(null, recipients);
      if (recipients != null) {
        recipients.removeAllElements();
      }
      updateActionState();
      break;
    default:
      break;
    }
  }
  
  private void updateActionState()
  {
    RangeController options = app.getOptions();
    boolean hasOptions = (null != options) && (997 != options.getOffset(3));
    // Mode 2 goes to screen 8 and every other mode to screen 1; both build the same screen.
    if (contactStore.isVisible())
    {
      if (mode == 2) {
        isRestrictedScreen(8);
      } else {
        isRestrictedScreen(1);
      }
    }
    else if (hasOptions)
    {
      toaster.sendRequest(app.getStringTable().getString(7314), this, parentListener);
      
      navigator.append(contactPresenter);
    }
  }
  
  /**
   * Always returns true. With no history the parent gets result 2 even when notifyParent is false.
   */
  public boolean goBack(boolean notifyParent)
  {
    if ((history != null) && (history.size() > 0))
    {
      history.pop();
      ScreenPage previous = history.peek();
      if (previous == null)
      {
        if (notifyParent) {
          parentListener.notifyResult(currentIndex, 2, null);
        }
      }
      else {
        history.push(previous);
      }
    }
    else
    {
      parentListener.notifyResult(currentIndex, 2, null);
    }
    return true;
  }
  
  @Override
  public void clearHistory()
  {
    if (history != null) {
      history.clear();
    }
    if (currentCall != null) {
      // Puts back the name saved on selection, undoing any typed message written onto the call.
      currentCall.setName(lastNumber);
    }
    selectedContacts.removeAllElements();
    
    if (cachedContacts != null) {
      cachedContacts.removeAllElements();
    }
  }
  
  public void addAll(Vector target, Vector source)
  {
    if ((target == null) || (source == null)) {
      return;
    }
    for (int i = 0; i < source.size(); i++) {
      target.addElement(source.elementAt(i));
    }
  }
  
  /**
   * Text is comma separated, and an entry may carry its number in parentheses, e.g. "Ann
   * (555-123-4567)" gives 5551234567. One bad entry makes the whole text invalid, but entries
   * before it stay in selectedContacts. Null or empty text counts as valid with no numbers.
   */
  private boolean parseRecipients(String text)
  {
    selectedContacts.clear();
    if ((text == null) || (text.equals(""))) {
      return true;
    }
    String[] entries = text.split(",");
    for (int i = 0; i < entries.length; i++)
    {
      String entry = entries[i].trim();
      int open = entry.indexOf("(");
      int close = entry.indexOf(")");
      String number;
      if ((open >= 0) && (close >= 0) && (close > open)) {
        number = normalizeNumber(entry.substring(open + 1, close).trim());
      } else {
        number = normalizeNumber(entry);
      }
      if (!isTenDigitNumber(number)) {
        return false;
      }
      if (!number.equals(""))
      {
        Config2 contact = app.getConfigFactory().getResult();
        contact.setDescription(number);
        contact.setName("");
        
        selectedContacts.add(contact);
      }
    }
    return true;
  }
  
  private String normalizeNumber(String text)
  {
    // Returns "" unless exactly ten characters remain after dashes are removed, so the check that
    // follows rejects it.
    String number = text.replaceAll("-", "").trim();
    if (number.length() != 10) {
      return "";
    }
    return number;
  }
  
  private boolean isTenDigitNumber(String text)
  {
    if ((text == null) || (text.equals(""))) {
      return false;
    }
    if (text.length() != 10) {
      return false;
    }
    for (int i = 0; i < text.length(); i++) {
      if (!Character.isDigit(text.charAt(i))) {
        return false;
      }
    }
    return true;
  }
  
  private boolean isDigitsOnly(String text)
  {
    if ((text == null) || (text.equals(""))) {
      return false;
    }
    for (int i = 0; i < text.length(); i++) {
      if (!Character.isDigit(text.charAt(i))) {
        return false;
      }
    }
    return true;
  }
  
  @Override
  public void setCellValue(RenderContext cell, int requestId)
  {
    cell.getLevel();
    setThreshold((byte)100);
    if ((cell instanceof Catalog))
    {
      parentListener.refresh();
      if (currentCall != null) {
        currentCall.setName(lastNumber);
      }
      toaster.addMarker(7225, 7, 5);
    }
    else
    {
      if ((cell instanceof StatProvider)) {
        showNoRecipient();
      }
    }
  }
  
  @Override
  public void setCellPosition(RenderContext cell, int requestId, int status)
  {
    // Status 12 is dropped while the app is suspended; every other status goes to the base class.
    if ((status != 12) || (!app.isSuspended())) {
      super.setCellPosition(cell, requestId, status);
    }
  }
  
  @Override
  public void onNodeReached(RecordInfo record)
  {
    message = "";
    Message owner = record != null ? record.getOwner() : null;
    // An owner of priority 6 (as addCell marks it) means no current call; lastNumber then keeps
    // its old value.
    if ((owner != null) && (owner.getPriority() == 6))
    {
      currentCall = null;
    }
    else
    {
      currentCall = record;
      if (record != null) {
        lastNumber = record.getName();
      } else {
        lastNumber = null;
      }
    }
  }
  
  /**
   * Callback for the account request in send(). Result 0 means success, and the first state
   * supplies the two values used to pick a slot and dial.
   */
  @Override
  public void dispatch(PlaybackState[] states, int requestId, byte result)
  {
    if (result == 0)
    {
      lastLac = states[0].getHeight();
      lastCellId = states[0].getSpeed();
      app.getAudio().play(1, states);
      
      int slot = CarrierRegion.getInstance().toSlot(lastLac, lastCellId);
      // Dialling happens only if the slot is allowed; otherwise the slot's name is shown in an
      // error.
      if (Prefs.getInstance().isAllowed(4, slot)) {
        dialAt(states[0].getHeight(), states[0].getSpeed());
      } else {
        showErrorMessage(slot);
      }
    }
    else
    {
      ListingView listing = app.getAppContext2().getListing(0);
      listing.setLabel(app.getStringTable().getString(9));
      
      listing.setModel(app.getAppContext2().createButton(9901, app.getStringTable().getString(5)));
      ScreenPage current = getHistory().getCurrent();
      if ((current instanceof FormScreen)) {
        ((FormScreen)current).closeDialog(listing);
      }
    }
  }
  
  public void dialAt(int lac, int cellId)
  {
    StatProvider dialer = app.getCatalogFactory().createStatProvider(app, listener, this);
    dialer.getScore(lac, cellId);
  }
  
  private void showErrorMessage(int slot)
  {
    int index = CarrierRegion.getInstance().findIndex(slot);
    // Integer.MAX_VALUE means no index was found, and no message is shown.
    if (index != Integer.MAX_VALUE)
    {
      DataStore strings = app.getStringTable();
      String name = null;
      
      OptionEntry entry = app.getRegistry().getById((short)10);
      
      String[] items = entry.getLabels();
      if (index < items.length)
      {
        // Items have the form "name|rest", and only the part before '|' is shown; "Foo|bar" shows
        // "Foo". An index past the table leaves name null.
        int separator = items[index].indexOf("|");
        if (separator != -1) {
          name = items[index].substring(0, separator);
        } else {
          name = items[index];
        }
      }
      StringSource formatter = app.getFormatter();
      String text = formatter.formatWithArgs(strings.getString(7342), new String[] { name });
      

      toaster.showStringAt(text, new int[] { 9901 }, new int[] { 7 });
    }
  }
  
  /**
   * Returns the position (1-10) of the first invalid field, or 0 when every field is valid.
   * Numbers in non-empty fields are added to numbers, after dashes are stripped.
   */
  public int collectNumbers(FormScreen player, Vector numbers)
  {
    numbers.removeAllElements();
    Toggleable fields = (Toggleable)player.getItem(0);
    if ((fields == null) && (fields.getSize() < 11)) {
      return -1;
    }
    for (int i = 1; i < 11; i++) {
      if ((fields.getItem(i) instanceof ListScreen))
      {
        String number = stripDashes(((ListScreen)fields.getItem(i)).getTitle());
        if (number != null)
        {
          number = number.trim();
          // A number of one to nine characters is too short; ten or more must use only
          // PHONE_CHARS.
          if ((number.length() > 0) && (number.length() < 10)) {
            return i;
          }
          if (!isPhoneNumberChars(number)) {
            return i;
          }
        }
        if ((number != null) && (number.length() != 0))
        {
          Config2 contact = app.getConfigFactory().getResult();
          contact.setStyle((byte)0);
          contact.setDescription(number);
          contact.setName("");
          numbers.addElement(contact);
        }
      }
    }
    return 0;
  }
  
  private boolean isPhoneNumberChars(String text)
  {
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      boolean allowed = false;
      for (int k = 0; k < PHONE_CHARS.length; k++) {
        if (c == PHONE_CHARS[k])
        {
          allowed = true;
          break;
        }
      }
      if (!allowed) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * Returns true when the event was consumed. The base handler gets the first chance.
   */
  @Override
  public boolean handleEvent(Event event)
  {
    boolean handled;
    if (super.handleCommonEvent(event))
    {
      handled = true;
    }
    else
    {
      AppContext2 appContext = app.getAppContext2();
      DataStore strings = app.getStringTable();
      
      int type = event.getType();
      int code = event.getCode();
      if (4 == type)
      {
        handled = false;
      }
      else
      {
        FormScreen player = (FormScreen)event.getSource();
        if (3 == type)
        {
          if (0 == code) {
            parentListener.notifyResult(currentIndex, 1, null);
          }
          handled = true;
        }
        else if ((1 == type) && (101 == code))
        {
          goBack();
          handled = true;
        }
        else if ((1 == type) && (-1 == code))
        {
          contactPresenter.cancel();
          parentListener.refresh();
          handled = true;
        }
        else if ((104 != code) && (105 != code))
        {
          recipientForm:
          {
            switch (player.getKind())
            {
            case 1: 
              break;
            case 6: 
              if (1 == type)
              {
                if (code == 100)
                {
                  String text = ((ListScreen)player.getItem(0)).getTitle();
                  // Only non-blank text becomes the message; blank text shows status 1066.
                  if ((text != null) && (text.length() != 0) && (text.trim().length() != 0))
                  {
                    message = text;
                    if (currentCall != null) {
                      currentCall.setName(message);
                    }
                    toaster.showDetailList(text, recipients);
                    return true;
                  }
                  String error = strings.getString(1066);
                  toaster.showStringAt(error, 106, 7);
                  return true;
                }
                break recipientForm;
              }
              if (54 == type)
              {
                String text = ((ListScreen)player.getItem(0)).getTitle();
                toaster.showDetailList(text, recipients);
                return true;
              }
              if ((2 == type) && (event.getCode() == appContext.getLeftSoftKey()))
              {
                String text = ((ListScreen)player.getItem(0)).getTitle();
                toaster.showDetailList(text, recipients);
                return true;
              }
              break recipientForm;
            case 7: 
              if (1 == type)
              {
                if (code == 100)
                {
                  send();
                  return true;
                }
                if (code == 102)
                {
                  parentListener.notifyResult(currentIndex, 3, null);
                  return true;
                }
                if (code == 105)
                {
                  if (parentListener != null) {
                    parentListener.refresh();
                  }
                  app.getLocation().reset();
                  return true;
                }
                break;
              }
              if (54 == type)
              {
                int selected = player.getSelectedIndex();
                if (1 == selected)
                {
                  send();
                  return true;
                }
                if (2 == selected)
                {
                  parentListener.notifyResult(currentIndex, 3, null);
                  return true;
                }
              }
              break;
            case 8: 
              if (1 == type)
              {
                if (code == 100)
                {
                  // A positive return is the first invalid field, and nothing is sent back to the
                  // parent.
                  if (collectNumbers(history.current(), selectedContacts) > 0)
                  {
                    toaster.addMarker(3013, 7, 5);
                    return true;
                  }
                  int count = selectedContacts.size();
                  Vector result = new Vector();
                  // The parent receives [count of typed numbers, route recipients] as result 4.
                  result.addElement(new Integer(count));
                  result.addElement(recipients);
                  parentListener.notifyResult(currentIndex, 4, result);
                  return true;
                }
                if (code == 111)
                {
                  if (collectNumbers(history.current(), selectedContacts) > 0)
                  {
                    toaster.addMarker(3013, 7, 5);
                    return true;
                  }
                  popHistory(false, false);
                  toaster.buildErrorScreen(currentCall, message, title, recipientSummary);
                  return true;
                }
                break recipientForm;
              }
              if (20 == type)
              {
                Toggleable fields = (Toggleable)player.getItem(0);
                
                int index = fields.getCount();
                // Reformats the field that has just changed as the user types. It writes back only
                // when formatting changed the text.
                if ((index > 0) && ((fields.getItem(index) instanceof ListScreen)))
                {
                  ListScreen field = (ListScreen)fields.getItem(index);
                  String number = field.getTitle();
                  String formatted = formatNumber(number);
                  if (!number.equals(formatted)) {
                    field.setKey(formatted);
                  }
                  return true;
                }
              }
              break recipientForm;
            default: 
              break recipientForm;
            }
            // Recipient entry form; unhandled events of kind 7 also end up here
            if (1 == type)
            {
              Toggleable fields = (Toggleable)player.getItem(0);
              
              // Field 2 is the message and field 1 the recipient text. Both are re-read on every
              // type-1 event, before the code is checked.
              message = ((ListScreen)fields.getItem(2)).getTitle().trim();
              
              recipientSummary = ((ListScreen)fields.getItem(1)).getTitle().trim();
              if (code == 7)
              {
                ScreenPage current = getHistory().getCurrent();
                if ((current instanceof FormScreen)) {
                  ((FormScreen)current).setPopup(null);
                }
                return true;
              }
              if (code == 108)
              {
                toaster.showLists(selectedContacts, recipients);
                return true;
              }
              if (code == 107)
              {
                parentListener.notifyResult(currentIndex, 5, null);
                return true;
              }
              if (code == 100)
              {
                // Each typed entry must be a ten-digit number, or nothing is sent.
                if (!parseRecipients(recipientSummary))
                {
                  toaster.addMarker(3013, 7, 5);
                  return true;
                }
                send();
                return true;
              }
            }
            else if (2 == type)
            {
              if (!(player.getItem(0) instanceof Toggleable)) {
                return false;
              }
              Toggleable fields = (Toggleable)player.getItem(0);
              if (event.getCode() == appContext.getLeftSoftKey())
              {
                int item = ((GameState)fields.getValue()).getItemIndex();
                if ((108 == item) || (113 == item))
                {
                  // On the carrier named here the lists are not shown, but the key is still
                  // consumed.
                  if (!"SprintPcs".equalsIgnoreCase(CarrierBuild.device.carrier)) {
                    toaster.showLists(selectedContacts, recipients);
                  }
                  return true;
                }
                if (107 == item)
                {
                  parentListener.notifyResult(currentIndex, 5, null);
                  return true;
                }
                if (112 == item)
                {
                  String text = ((ListScreen)fields.getItem(2)).getTitle();
                  if ((text != null) && (text.length() != 0) && (text.trim().length() != 0))
                  {
                    send();
                    return true;
                  }
                  String error = strings.getString(1066);
                  toaster.showStringAt(error, 7, 7);
                  return true;
                }
              }
            }
            else if (20 == type)
            {
              Toggleable fields = (Toggleable)player.getItem(0);
              if (((ListScreen)fields.getItem(1)).hasChanged())
              {
                String text = ((ListScreen)fields.getItem(1)).getTitle().trim();
                String[] entries = text.split(",");
                String lastEntry = entries[(entries.length - 1)];
                // A text that shrank or stayed the same is accepted and becomes the new length
                // limit.
                if (text.length() <= maxLength)
                {
                  maxLength = text.length();
                }
                else if (entries.length > 10)
                {
                  ((ListScreen)fields.getItem(1)).setKey(text.substring(0, text.length() - 1));
                  
                  toaster.addMarker(7338, 7, 5);
                }
                else if ((lastEntry.length() >= 10) && (isDigitsOnly(lastEntry)) && (!",".equals(text.substring(text.length() - 1))))
                {
                  // Cuts the last entry to its first ten digits and appends a separator. For
                  // example, "5551234567,12345678901" (22 chars, last entry 11) keeps 21 chars and
                  // becomes "5551234567,1234567890,".
                  String trimmed = text.substring(0, text.length() + 10 - lastEntry.length());
                  ((ListScreen)fields.getItem(1)).setKey(trimmed + ",");
                  maxLength = trimmed.length();
                  if (entries.length == 10) {
                    toaster.addMarker(7338, 7, 5);
                  }
                }
              }
            }
          }
          handled = false;
        }
        else
        {
          parentListener.refresh();
          app.getNavigator().cancel();
          app.getLocation().reset();
          handled = true;
        }
      }
    }
    return handled;
  }
  
  /**
   * Order of checks: no recipients gives 10006, more than ten gives 7338, and only then does
   * sending start. With no current call, an account is requested and the rest continues in
   * dispatch().
   */
  public void send()
  {
    if (((recipients == null) || (recipients.size() <= 0)) && ((selectedContacts == null) || (selectedContacts.size() <= 0))) {
      toaster.addMarker(10006, 7, 5);
    } else {
      // The ten-recipient limit counts route recipients plus typed contacts.
      if (((recipients != null ? recipients.size() : 0) + (selectedContacts != null ? selectedContacts.size() : 0)) > 10) {
        toaster.addMarker(7338, 7, 5);
      } else {
        if (currentCall == null)
        {
          if (!Prefs.getInstance().blocked)
          {
            picker.prepare(false, 0, parentListener);
            if (picker.isReady())
            {
              toaster.showProgress(app.getStringTable().getString(20), 104, this, this);
              PlaybackState[] accounts = { app.getAccounts().getAccount() };
              // The request times out after 32000 ms; its outcome arrives in dispatch().
              app.getNavigator().request(1, accounts, 32000L, this);
            }
          }
          else
          {
            toaster.addMarker(10015, 7, 5);
          }
        }
        else
        {
          Message owner = currentCall.getOwner();
          if (owner != null)
          {
            int slot = CarrierRegion.getInstance().toSlot(owner.getQos(), owner.getRetries());
            if (!Prefs.getInstance().isAllowed(4, slot))
            {
              showErrorMessage(slot);
              return;
            }
          }
          if (!pendingSend)
          {
            parentListener.refresh();
            
            DataStore strings = app.getStringTable();
            
            PlaybackControls controls = app.getAppContext2().createPlayback(0, strings.getString(7249));
            
            controls.setEnabled(false);
            ScreenPage current = getHistory().getCurrent();
            if ((current instanceof FormScreen)) {
              ((FormScreen)current).closeDialog(controls);
            }
          }
          // An owner with no name is dialled first. Completion comes back through the cell
          // callbacks, which may call send() again.
          if ((currentCall != null) && (currentCall.getOwner() != null) && (currentCall.getName() == null))
          {
            setThreshold((byte)66);
            dialAt(currentCall.getOwner().getQos(), currentCall.getOwner().getRetries());
            

            pendingSend = true;
          }
          else
          {
            pendingSend = false;
            
            Vector contacts = buildRecipients(selectedContacts);
            
            Catalog catalog = app.getCatalogFactory().createCatalog(app, listener, this);
            if ((currentCall != null) && (message != null) && (message.length() > 0)) {
              // The typed message takes the place of the call's name just before the request is
              // queued.
              currentCall.setName(message);
            }
            catalog.addRequest(currentCall, extras2, contacts);
          }
        }
      }
    }
  }
  
  /**
   * Route recipients come first, with style 1 entries expanded into their members and duplicates
   * dropped. extraContacts are appended afterwards without de-duplication.
   */
  public Vector buildRecipients(Vector extraContacts)
  {
    Vector unique = new Vector(4);
    if ((recipients != null) && (recipients.size() > 0)) {
      for (int i = 0; i < recipients.size(); i++)
      {
        Config2 contact = (Config2)recipients.elementAt(i);
        if (contact.getStyle() == 1)
        {
          int count = contact.getCount();
          for (int k = 0; k < count; k++)
          {
            Config2 member = contact.withPosition(k);
            if (!containsContact(unique, member)) {
              unique.addElement(member);
            }
          }
        }
        else if (!containsContact(unique, contact))
        {
          unique.addElement(contact);
        }
      }
    }
    Vector result = new Vector();
    addAll(result, unique);
    addAll(result, extraContacts);
    
    return result;
  }
  
  /**
   * Two contacts match when both name and number are equal. A null contact counts as present, so
   * it is never added.
   */
  private boolean containsContact(Vector contacts, Config2 contact)
  {
    if (contact != null)
    {
      for (int i = 0; i < contacts.size(); i++)
      {
        Config2 other = (Config2)contacts.elementAt(i);
        if ((other.getName().equals(contact.getName())) && (other.getPrefix().equals(contact.getPrefix()))) {
          return true;
        }
      }
      return false;
    }
    return true;
  }
  
  /**
   * Inserts dashes after the 3rd and 6th digits, never at the end, and drops existing dashes.
   * "5551234567" becomes "555-123-4567" and "555" stays "555".
   */
  public String formatNumber(String text)
  {
    String result = "";
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      if (c != '-')
      {
        result = result + c;
        if ((result.length() == 3) && (i < text.length() - 1)) {
          result = result + "-";
        } else if ((result.length() == 7) && (i < text.length() - 1)) {
          result = result + "-";
        }
      }
    }
    return result;
  }
  
  public String stripDashes(String text)
  {
    String result = "";
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      if (c != '-') {
        result = result + c;
      }
    }
    return result;
  }
  
  /**
   * Every part is prefixed with ", ", and at the end only the first character is removed. ", Ann
   * (555-123-4567)" becomes " Ann (555-123-4567)", keeping the space. Style 0 contacts show their
   * number; others are listed only when their status is 1.
   */
  public String describe(Vector numbers, Vector contacts)
  {
    String result = "";
    if ((numbers != null) && (numbers.size() > 0)) {
      for (int i = 0; i < numbers.size(); i++) {
        result = result + ", " + formatNumber(((Config2)numbers
          .elementAt(i)).getPrefix());
      }
    }
    if ((contacts != null) && (contacts.size() > 0)) {
      for (int i = 0; i < contacts.size(); i++)
      {
        Config2 contact = (Config2)contacts.elementAt(i);
        if (contact.getStyle() == 0)
        {
          String s = formatNumber(contact.getPrefix());
          result = result + ", " + contact.getName() + " (" + s + ")";
        }
        else if (contact.getStyle() == 1)
        {
          result = result + ", " + contact.getName();
        }
      }
    }
    if (result.length() <= 1) {
      return result;
    }
    result = result.substring(1);
    

    return result;
  }
  
  @Override
  public boolean goBack()
  {
    return goBack(true);
  }
  
  @Override
  public void reload()
  {
    if (mode == 2) {
      isRestrictedScreen(8);
    } else {
      isRestrictedScreen(1);
    }
  }
  
  @Override
  public void addCell(RenderContext cell, int requestId)
  {
    setThreshold((byte)100);
    if ((cell instanceof Catalog))
    {
      parentListener.refresh();
      if (currentCall != null) {
        currentCall.setName(lastNumber);
      }
      toaster.showDialog(app.getStringTable().getString(7224), 0);
    }
    else
    {
      if ((cell instanceof StatProvider))
      {
        Message summary = ((StatProvider)cell).getSummary2();
        if (summary != null)
        {
          // The summary is marked 0 when the current call is enabled and 6 otherwise.
          // onNodeReached treats priority 6 as no call.
          if ((currentCall != null) && (currentCall.isEnabled())) {
            summary.setPriority((byte)0);
          } else {
            summary.setPriority((byte)6);
          }
          RecordInfo record = app.getFolders().createDefaultGroup();
          record.setOwner(summary);
          if ((message != null) && (message.length() > 0)) {
            record.setName(message);
          } else {
            record.setName(summary.getPath());
          }
          currentCall = record;
          send();
        }
        else
        {
          showNoRecipient();
        }
      }
    }
  }
  
  private void showNoRecipient()
  {
    DataStore strings = app.getStringTable();
    

    toaster.showStringAt(strings.getString(7329), new int[] { 9901 }, new int[] { 7 });
  }
  
  @Override
  public boolean isRestrictedScreen(int screen)
  {
    if (screen == 1)
    {
      toaster.buildErrorScreen(currentCall, message, title, recipientSummary);
      return true;
    }
    if (screen == 8)
    {
      toaster.buildErrorScreen(currentCall, message, title, recipientSummary);
      return true;
    }
    return false;
  }
  
  @Override
  public Vector getItems(int type)
  {
    return null;
  }
  
  @Override
  public Vector getItemsFiltered(String query, int type)
  {
    // Queries shorter than two characters after trimming, or null, return null. Only style 0
    // contacts can match.
    if ((cachedContacts == null) || (cachedContacts.size() == 0)) {
      cachedContacts = contactStore.getItems();
    }
    if (query == null) {
      return null;
    }
    query = query.trim();
    if ((query.length() >= 2) && (cachedContacts != null))
    {
      Vector matches = new Vector();
      for (int i = 0; i < cachedContacts.size(); i++)
      {
        Config2 contact = (Config2)cachedContacts.elementAt(i);
        if ((contact.getStyle() == 0) && 
          (matchesSearch(query, contact))) {
          matches.add(contact);
        }
      }
      return matches;
    }
    return null;
  }
  
  /**
   * The match is a case-insensitive prefix of the number or of any space-separated word of the
   * name. A contact without a number never matches, even by name.
   */
  private boolean matchesSearch(String query, Config2 contact)
  {
    String name = contact.getName();
    
    String number = contact.getPrefix();
    
    query = query.toUpperCase();
    if ((number != null) && (number.trim().length() != 0))
    {
      if (number.toUpperCase().startsWith(query)) {
        return true;
      }
      if ((name != null) && (name.trim().length() > 0))
      {
        String[] words = name.trim().split(" ");
        for (int i = 0; i < words.length; i++) {
          if (words[i].toUpperCase().startsWith(query)) {
            return true;
          }
        }
      }
    }
    return false;
  }
}
