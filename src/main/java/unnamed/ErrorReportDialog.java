/*
 * Builds the screens of a send-and-report flow, using the widget factory and strings from the
 * AppHost, and pushes them onto the map controller. buildErrorScreen pops every stacked screen,
 * then assembles a form with a subject label, a reply field cut to 300 characters, a description
 * field, a spacer and a button bar. It picks the subject text from the record's owner, its
 * settings or contact names. showEntries builds ten numbered rows: named entries first, then
 * editable number fields. It removes an earlier screen of the same kind only when that screen is
 * on top. describeSubject and describeOrEmpty turn a RecordInfo into display text according to the
 * owner's status.
 */
package unnamed;

import java.util.Vector;

public class ErrorReportDialog extends BaseScreenHelper
{
   /**
    * Strings and factory are fetched once from the host in the constructor and used by every
    * builder here.
    */
   private DataStore strings;
   private WidgetFactory report;

   /**
    * Also stores the host in the inherited resources field, which sendRequest reads again.
    */
   public ErrorReportDialog(SendToContactsScreen map,
                            AppHost callback,
                            InputEventHandler listener)
   {
      super(map, callback, listener);

      this.resources = callback;

      this.report = this.resources.getFactory();
      this.strings = this.resources.getStrings();
   }

   /**
    * Describes the record through describeSubject without the fallback string 4029. When the
    * record is null or its owner has status 6, the result is empty text whichever showDetail is
    * set to.
    */
   private String describeOrEmpty(RecordInfo errorReq, String source)
   {
      String message;
      boolean showDetail = false;

      message = null;

      if (errorReq != null &&
          (errorReq.getOwner() == null || errorReq.getOwner().getStatus() != 6))
      {
         message = describeSubject(errorReq, false);
      }
      else
      {
         showDetail = Prefs.getInstance().showDetail;
         message = (showDetail ? "" : "");
      }

      return (message);
   }

   /**
    * Picks text in this order: a non-blank name, then the owner's status, then the settings name.
    * Status 6 gives string 6024. Statuses 1, 3, 4 and 2 give the owner's message id. Status 5
    * gives the mime type and subject joined by a comma. Any other status gives string 4029 when
    * defaultToCurrentLocation is true and empty text otherwise. Status 0 with a non-null name
    * returns that name, which here is blank. A null record gives string 6024 or 10014 according to
    * showDetail.
    */
   private String describeSubject(RecordInfo transportRequest, boolean defaultToCurrentLocation)
   {
      String requestSource;
      byte type;

      requestSource = null;

      if (transportRequest != null)
      {

         if (transportRequest.getName() != null
                  && transportRequest.getName().trim().length() > 0)
         {
            requestSource = transportRequest.getName();
         }
         else if (transportRequest.getOwner() != null)
         {
            type = transportRequest.getOwner().getStatus();
            if (type == 6)
            {
               requestSource = strings.getString(6024);
            }
            else if (type == 1
                     || type == 3
                     || type == 4)
            {
               requestSource = transportRequest.getOwner().getMessageId();
            }
            else if (type == 0 &&
                     transportRequest.getName() != null)
            {
               requestSource = transportRequest.getName();
            }
            else if (type == 2)
            {
               requestSource = transportRequest.getOwner().getMessageId();

               // A blank message id falls back to the mime type and subject joined by a comma, as
               // for status 5.
               if (requestSource == null || requestSource.trim().length() <= 0)
               {
                  requestSource = transportRequest.getOwner().getMessageId();

                  if (requestSource == null ||
                      requestSource.trim().length() <= 0)
                  {
                     // Java string concatenation turns a null mime type or subject into the text
                     // null.
                     requestSource =
                        transportRequest.getOwner().getMimeType() +
                             "," + transportRequest.getOwner().getSubject();
                  }
               }
            }
            else if (type == 5)
            {
               requestSource =
                  transportRequest.getOwner().getMimeType() +
                  "," +
                  transportRequest.getOwner().getSubject();
            }
            else
            {
               if (defaultToCurrentLocation)
               {
                  requestSource = strings.getString(4029);
               }
               else
               {
                  requestSource = "";
               }
            }
         }
         else if (transportRequest.getSettings() == null)
         { // a blank record (no place has reached the screen yet) reads as no subject
            return describeSubject(null, defaultToCurrentLocation);
         }
         else
         { // no owner
            // Reached only when there is no owner and the settings are non-null.
            requestSource = transportRequest.getSettings().getName();
         }
      }
      else
      {
         // With showDetail off, a null record reads as string 6024, the same text as an owner with
         // status 6.
         if (! Prefs.getInstance().showDetail)
         {
            requestSource = strings.getString(6024);
         }
         else
         {
            requestSource = strings.getString(10014);
         }
      }

      return requestSource;
   }

   /**
    * Shows form 1 in place of every stacked screen. reply must be non-null and is cut to its first
    * 300 characters. An empty or null description is replaced by describeOrEmpty. Focus goes to
    * index 3 when the shown reply is non-empty, and to index 1 otherwise.
    */
   public void buildErrorScreen(RecordInfo subject, String description, String reason, String reply)
   {
      MenuEntry submitMenu;
      MenuEntry cancelMenu;
      MenuEntry copyMenu;

      FormScreen errorDialog;
      Toggleable selectScheme;

      SettingsView detailScheme;

      ListScreen requestTextField;

      String errorRequestString;

      // clear exist dialog
      while (getMapController() != null && getMapController()
               .size() > 0)
      {
         // Pops the top screen until the size reaches 0, so no earlier screen is stacked when the
         // form is added.
         getMapController().removeTop();
      }

      // Submit 100 and copy 107 are menu entries with an extra id. Cancel 101 is a single command
      // shared by the label, the description field, the form and the button bar.
      submitMenu = report.createMenuEntry(100,
                                          strings.getString(2000),
                                          4,
                                          0,
                                          20120);
      cancelMenu = report.createCommand(101, strings
                                         .getString(2),
                                         7,
                                         1);
      copyMenu = report.createMenuEntry(107, strings
                                        .getString(62),
                                4,
                                0,
                                20119);

      report.createCommand(108, strings
                                .getString(25),
                        4,
                        0);

      errorDialog = report.createForm(1,
                                            -1,
                                            strings.getString(1033),
                                            null, EventCodes.LIST_CANCEL);

      errorDialog.setSubtitle(
         strings.getString(20018));

      selectScheme = report.createToggleGroup(0, true);

      errorRequestString = describeSubject(subject, true);

      // An owner last name takes priority. The first name plus the last name is used when the
      // first name is non-empty; otherwise the last name alone, but only if the owner has no
      // description. Otherwise the describeSubject text stays. Example: first A and last B give "A
      // B".
      if (subject != null
          && subject.getOwner() != null
          && subject.getOwner().getLastName() != null)
      {
         String name1 =
                  subject.getOwner().getLastName();
         String name2 =
                  subject.getOwner().getFirstName();

         if (name2 != null && name2.length() > 0)
         {
            errorRequestString =
                     name2 + " " + name1;
         }
         else if (subject.getOwner().getDescription() == null)
         {
            errorRequestString = name1;
         }
      }
      else if (subject == null
               || subject.getSettings() == null
               || subject.getSettings().getContact() == null)
      {
         // With no settings contact, the owner's mime type, when present, replaces the
         // describeSubject text.
         if (subject != null
             && subject.getOwner() != null
             && subject.getOwner().getMimeType() != null)
         {
            errorRequestString = subject.getOwner().getMimeType();
         }
      }
      else
      {
         // Settings contact names apply in the same way, except that the last name alone needs an
         // owner that exists and has no description.
         String name1 = subject.getSettings().getContact().getLastName();
         String name2 = subject.getSettings().getContact().getFirstName();

         if (name2 != null && name2.length() > 0)
         {
            errorRequestString = name2 + " " + name1;
         }
         else if (subject.getOwner() == null ||
                  subject.getOwner().getDescription() == null)
         {
            if (subject.getOwner() != null)
            {
               errorRequestString = name1;
            }
         }
      }

      // The label text gets a leading space and a bold caption from string 2010. The label starts
      // hidden and carries the copy and cancel commands.
      detailScheme = report.createLabel(" " + errorRequestString,
                                                null, null,
                                                107);
      detailScheme.setIcon("<bold>" +
                                strings.getString(2010) + ":</bold>");

      detailScheme.setTextPaint(report.getTextMetrics(5));
      detailScheme.setBackgroundPaint(report.getTextMetrics(4));
      detailScheme.setVisible(false);
      detailScheme.addCommand(copyMenu, 0);
      detailScheme.addCommand(cancelMenu, 1);
      selectScheme.add(detailScheme);

      report.getTextMetrics(5).stringWidth(strings.getString(10002));

      String displayString;

      // the text is cut to the field length
      if (reply.length() > 300)
      {
         displayString =
                  reply.substring(0, 300);
      }
      else
      {
         displayString = reply;
      }

      // Reply field 113 has a limit of 300, matching the cut above.
      requestTextField = report.createListItem(strings.getString(10001),
                                                  displayString,
                                                  300,
                                                  0,
                                                  113, "",
                                                  3,
                                                  false,
                                                  2);
      // context must implement ItemProvider, or this cast throws.
      requestTextField.setAdapter((ItemProvider)context);
      selectScheme.add(requestTextField);

      // describeOrEmpty yields empty text for a null record or for an owner with status 6.
      if (description == null || description.length() == 0)
      {
         description = describeOrEmpty(subject, reason);
      }

      // Description field 114 with width 460, offset -1, loading on and the shared cancel command.
      requestTextField = report.createListItem(strings.getString(10002),
                                                 description,
                                                 300,
                                                 0,
                                                 114, "",
                                                 false,
                                                 460,
                                                 2);
      requestTextField.setModel(report.getTextMetrics(5));
      requestTextField.setOffset(-1);
      requestTextField.setLoading(true);
      requestTextField.addCommand(cancelMenu, 1);
      selectScheme.add(requestTextField);

      // blank
      selectScheme.add(report.createSpacer(
                                          0,
                                          4,
                                          false));

      // Button bar 112, captioned with string 7236, holds submit in the first array and cancel in
      // the second.
      selectScheme.add((GameState)
                                    report.createButtonBar(112,
                                             strings.getString(7236),
                                             new MenuEntry[] { submitMenu },
                                             new MenuEntry[] { cancelMenu }));

      if (! "".equals(displayString))
      {
         selectScheme.setFocusIndex(3);
      }
      else
      {
         selectScheme.setFocusIndex(1);
      }

      errorDialog.addCommand(cancelMenu, 1);
      errorDialog.add((GameState)selectScheme);
      errorDialog.addListener(listener);

      // Added and then shown, the same order every builder here uses.
      getMapController().add(errorDialog);
      getMapController().show(errorDialog);
   }

   /**
    * Pushes form 7 without clearing the stack. It holds a list with a multiline header that shows
    * the name in bold, then one settings view per Config2 title in nameList. After the list come a
    * binder with OK 100 and cancel 101, and a binder with select 102 and cancel 101. Focus index 1
    * is the first binder.
    */
   public void showDetailList(String name, Vector nameList)
   {
      ToggleItem nameListModel;

      ModelBinder binder;
      ModelBinder detailPopupModel;

      String detailHeader;

      FormScreen screen;

      Config2 param;

      MenuEntry menuOK;
      MenuEntry menuCancel;
      MenuEntry menuSelect;

      TimeEntryView detailHeaderModel;

      int i;
      int count;

      screen = report.createForm(7, -1,
                                            strings
                                                     .getString(7193),
                                            (RenderTarget) null);
      nameListModel = report.createToggleItem(0, true);

      detailHeader = strings
               .getString(7235);

      detailHeader += " <bold>" + name + ":</bold> ";

      detailHeaderModel = report.createTimeEntry(-1, detailHeader, (byte) 0);
      detailHeaderModel.setModel(report.getTextMetrics(4));

      detailHeaderModel.setMultiline(true);
      nameListModel.add((GameState)detailHeaderModel);

      // A null list gives only the header. Every element must be a Config2, or the cast throws.
      if (nameList != null)
      {
         count = nameList.size();

         for (i = 0; i < count; i++)
         {
            param = (Config2)nameList.elementAt(i);
            String result = param.getTitle();
            SettingsView detailForName;

            detailForName = report.createSettingsView(result, (RenderTarget) null,
                                                        (RenderTarget) null,
                                                        0);

            detailForName.setBackgroundPaint(report.getTextMetrics(4));
            nameListModel.add(detailForName);
         }
      }

      detailPopupModel = report.createBinderNamed(7,
                                                strings
                                                         .getString(7236));
      menuOK = report.createCommand(100, strings
                                        .getString(1),
                                4,
                                0);
      menuCancel = report.createCommand(101, strings
                                           .getString(2),
                                   2,
                                   1);
      detailPopupModel.addCommand(menuOK, 0);
      detailPopupModel.addCommand(menuCancel, 1);

      binder = report.createBinderNamed(7,
                                                strings
                                                         .getString(7237));
      menuSelect = report.createCommand(102, strings
                                         .getString(1),
                                 4, 0);
      // A fresh cancel command is made for each owner rather than sharing the earlier one.
      menuCancel = report.createCommand(101, strings
                                           .getString(2),
                                   2,
                                   1);

      binder.addCommand(menuSelect, 0);
      binder.addCommand(menuCancel, 1);

      menuSelect = report.createCommand(103, strings
                                          .getString(2000),
                                 4, 0);
      menuCancel = report.createCommand(101, strings
                                           .getString(2),
                                   7,
                                   1);
      nameListModel.addCommand(menuSelect, 0);
      nameListModel.addCommand(menuCancel, 1);

      screen.add((GameState)nameListModel);
      screen.add(detailPopupModel);
      screen.add(binder);

      screen.setFocusIndex(1);

      screen.addListener(listener);

      getMapController().add(screen);
      getMapController().show(screen);
   }

   /**
    * Adds the text to the container with id -1 and a cancel command (id -1, string 2) bound to the
    * given listener; no screen is pushed.
    */
   public void sendRequest(String listString,
                           InputEventHandler listenerRef,
                           RouteView container)
   {
      int id;

      id = -1;

      container.addItem(
         listString,
         id,
         resources.getFactory()
         .createCommand(-1, resources.getStrings().getString(2),
            3,
            1),
            listenerRef);
   }

   /**
    * Same as showEntries with an empty default number.
    */
   public void showLists(Vector nameList, Vector addressList)
   {
      showEntries(nameList, addressList, "");
   }

   /**
    * Builds form 8 with a bold header row 0, then one row per named entry, then editable number
    * fields up to ten rows in total. A form 8 on top of the stack is removed first, and other
    * screens stay. The first blank field receives devicePref, and focus goes to that field.
    */
   public void showEntries(Vector nameList,
                           Vector addressList,
                           String devicePref)
   {
      Config2 param;
      SettingsView menuEntryView;
      ListScreen menuEntry;

      Toggleable itemModel;

      FormScreen screen;

      String phoneNum;
      String addressItem;
      String formattedPhone;

      MenuEntry menuOK;
      MenuEntry menuCancel;
      MenuEntry menuSelect;

      int i;
      int editTextLen;
      int listPos;
      int modelSize;
      int width;
      int editPos;

      boolean configFound;

      // clear exist dialog
      if (getMapController() != null && getMapController().size() > 0)
      {

         if (getMapController().getTop().getItemIndex() == 8)
         {
            getMapController().removeTop();
         }
      }

      // A null default becomes empty text, so the first blank field still claims it and sets
      // listPos.
      devicePref = (devicePref == null ? "" : devicePref);

      menuOK = report.createCommand(100, strings
                       .getString(2000),
               4, 0);
      menuCancel = report.createCommand(101, strings
                       .getString(2),
               7, 1);
      menuSelect = report.createCommand(111, strings
                       .getString(39),
               4, 0);

      screen = report.createForm(8, -1, strings
               .getString(10008),
               (RenderTarget) null);

      screen.setSubtitle(strings.getString(20055));

      itemModel = report.createToggleGroup(0, true);
      menuEntryView = report.createTextLabel(
               "<bold>" + strings.getString(10003)
                     + "</bold>",
               110);
      menuEntryView.setTextPaint(report.getTextMetrics(5));
      menuEntryView.setVisible(true);
      menuEntryView.addCommand(menuOK, 0);
      menuEntryView.addCommand(menuCancel, 1);
      itemModel.add(menuEntryView);

      // The header is row 0 and names take rows 1..n, with the formatted number in parentheses
      // when it is not blank. Elements must be Config2, and context must be a
      // SendToContactsScreen.
      if (nameList != null)
      {
         modelSize = nameList.size();

         for (i = 0; i < modelSize; i++)
         {
            param = (Config2)nameList.elementAt(i);
            phoneNum = param
                     .getPrefix();
            formattedPhone = ((SendToContactsScreen)context)
                     .formatNumber(phoneNum);

            if (formattedPhone != null
                  && formattedPhone.trim().length() != 0)
            {
               menuEntryView = report.createTextLabel(
                        "<bold>"
                              + strings
                                       .getString(10004)
                              + " "
                              + (i + 1)
                              + ":</bold> "
                              + param.getTitle()
                              + " (" + formattedPhone + ")",
                        8);
            }
            else
            {
               menuEntryView = report.createTextLabel(
                        "<bold>"
                              + strings
                                       .getString(10004)
                              + " " + (i + 1) + ":</bold> "
                              + param.getTitle(),
                        8);
            }

            menuEntryView.addCommand(menuSelect, 0);
            menuEntryView.addCommand(menuCancel, 1);
            menuEntryView.setBackgroundPaint(report.getTextMetrics(4));
            menuEntryView.setTextPaint(report.getTextMetrics(5));

            itemModel.add(menuEntryView);
         }
      }
      else
      {
         modelSize = 0;
      }

      //
      // Fill up the remaining entries up to ten
      //

      configFound = false;
      listPos = 0;

      // Field width is the screen width minus the widest prefix, the label plus " 10:  ", minus
      // 20. Example: screen 480 and prefix width 100 give 360.
      editTextLen = report.getTextMetrics(5)
               .stringWidth(
            strings.getString(10004) + " 10:  ");
      width = report.getScreenWidth() - editTextLen - 20;

      // Nothing is added when there are ten or more names. Example: 3 names give fields numbered 4
      // to 10, which read addressList elements 0 to 6.
      for (i = 0; i < 10 - modelSize; i++)
      {
         addressItem = "";

         if (addressList != null && i < addressList.size())
         {
            param = (Config2) addressList.elementAt(i);
            addressItem =
                     param.getPrefix();
         }
         // The first blank slot takes devicePref, which is then set to null so no later slot takes
         // it. listPos is that slot's row, with the header counted as row 0. Example: 2 names and
         // a one-element addressList leave slot 1 blank, so listPos is 1 + 2 + 1 = 4.
         if (addressItem.length() == 0 &&
             devicePref != null)
         {
            // the first empty entry takes the default value
            listPos = i + modelSize + 1;
            addressItem = devicePref;
            devicePref = null;
         }

         phoneNum = ((SendToContactsScreen)context)
                  .formatNumber(addressItem);

         // The cursor goes to the end of a non-empty number, and any such field sets configFound.
         if (phoneNum != null
             && phoneNum.length() > 0)
         {
            editPos = phoneNum.length();
            configFound = true;
         }
         else
         {
            editPos = 0;
         }

         menuEntry = report.createListSized(
                  strings.getString(10004)
                        + " " + (i + 1 + modelSize) + ":  ",
                  phoneNum,
                  12,
                  8,
                  8,
                  strings.getString(10009),
                  false,
                  width);

         menuEntry.setModel(report.getTextMetrics(5));
         menuEntry.addCommand(menuSelect, 0);
         menuEntry.addCommand(menuCancel, 1);

         // position at end
         menuEntry.setPosition(editPos);
         itemModel.add(menuEntry);
      }

      // With no names and an empty default, listPos is 1; if no field holds a number, focus falls
      // back to the header at 0. With no blank slot, listPos stays 0.
      itemModel.setFocusIndex(listPos == 1 && !configFound ? 0 : listPos);

      screen.add((GameState)itemModel);
      screen.addListener(listener);

      getMapController().add(screen);
      getMapController().show(screen);
   }
}
