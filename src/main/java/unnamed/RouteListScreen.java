/*
 * Builds the list screens for route entries: a plain list and a list with notes. Each entry gets a
 * bold label, menu slots chosen by the data it carries, and a checked mark when an entry in an
 * existing list matches it. Entries are read as Config2 items from Vectors, built into views or
 * value holders, and added to a SceneHost with setEnabledState(..., false). An empty or null list
 * still pushes an empty screen and then shows the id-10011 message.
 */
package unnamed;

import java.util.Vector;

public class RouteListScreen extends BaseScreenHelper {
   private ContactListController owner;

   public RouteListScreen(ContactListController owner, AppHost host, InputEventHandler handler) {
      super(owner, host, handler);
      this.owner = owner;
   }

   /**
    * Label is the bold name; for every type except 1, " - " and the formatted phone follow. The
    * holder is checked when isDuplicate finds a match in existing.
    */
   private ValueHolder buildRouteEntry(Config2 entry, Vector existing, int index) {
      AppContext2 context = this.resources.getAppContext();
      DataStore strings = this.resources.getStrings();
      MenuEntry closeEntry = context.createMenuEntry(-2, strings.getText(6), 2, 1);
      String prefix = "" + "<bold>";
      String title = prefix + entry.getName();
      String label = title + "</bold>";
      if (entry.getType() != 1) {
         label = label + " - ";
         label = label + this.formatPhone(entry);
      }

      ValueHolder holder = context.createValue(label, index, entry);
      holder.setChecked(this.isDuplicate(entry, existing));
      holder.setValue(entry);
      holder.setSlot(closeEntry, 1);
      holder.setEntry(context.createSpacer(4));
      return holder;
   }

   /**
    * The view's id is the entry id cast to int. Entries with both contact data and web links get
    * two entries (commands -7 and -8); any other entry gets a single command -5 entry.
    */
   private SettingsView buildSummaryEntry(Config2 entry, int index) {
      AppContext2 context = this.resources.getAppContext();
      DataStore strings = this.resources.getStrings();
      MenuEntry closeEntry = context.createMenuEntry(-2, strings.getText(6), 2, 1);
      String prefix = "" + "<bold>";
      String label = prefix + entry.getName();
      label = label + "</bold>";
      SettingsView view = context.createTitledView(label, (int)entry.getId());
      view.setSlot(closeEntry, 1);
      view.setEntry(context.createSpacer(4));
      if (this.hasContact(entry) && this.hasWebLinks(entry)) {
         MenuEntry[] entries = new MenuEntry[]{context.createMenuEntry(-7, strings.getText(50), 4, 0), context.createMenuEntry(-8, strings.getText(51), 4, 0)};
         view.setSlots(entries, 0);
      } else {
         view.setSlot(((WidgetFactory)context).createMenuEntry(-5, strings.getText(1), 4, 0, 20120), 0);
      }

      return view;
   }

   private void addAlerts(SceneHost host, Vector routes) {
      for(int i = 0; i < routes.size(); ++i) {
         Config2 entry = (Config2)routes.elementAt(i);
         // Only entries with contact data or web links are added; i stays the position in the full
         // routes vector, not a count of the entries added.
         if (this.hasContact(entry) || this.hasWebLinks(entry)) {
            SettingsView view = this.buildSummaryEntry(entry, i);
            host.setEnabledState(view, false);
         }
      }

   }

   private void addNoteEntries(SceneHost host, Vector routes, Vector existing) {
      for(int i = 0; i < routes.size(); ++i) {
         Config2 entry = (Config2)routes.elementAt(i);
         // Only entries with a non-empty prefix are listed, and each is styled and bound to the
         // owner before being added.
         if (entry.getPrefix() != null && entry.getPrefix().length() != 0) {
            ValueHolder holder = this.buildRouteEntry(entry, existing, i);
            this.styleEntry(holder);
            this.owner.bindEntry(holder, entry);
            host.setEnabledState(holder, false);
         }
      }

   }

   /**
    * Two entries can match only if their types are equal. Type 1 compares names ignoring case,
    * type 0 compares prefix and name through sameAddress, and any other type never matches.
    */
   private boolean isDuplicate(Config2 entry, Vector existing) {
      if (existing != null && existing.size() != 0) {
         for(int i = 0; i < existing.size(); ++i) {
            Config2 other = (Config2)existing.elementAt(i);
            if (entry.getType() == other.getType()) {
               if (entry.getType() == 1 && entry.getName().equalsIgnoreCase(other.getName())) {
                  return true;
               }

               if (entry.getType() == 0 && this.sameAddress(other, entry)) {
                  return true;
               }
            }
         }

         return false;
      } else {
         return false;
      }
   }

   // Formats a number of at least seven digits as (xxx) xxx-xxxx
   private String formatPhone(Config2 entry) {
      String number = "";
      // Only type 0 is formatted; other types return "" and the name alone then follows the dash.
      if (entry.getType() == 0) {
         number = entry.getPrefix();
         // Example: "5551234567" becomes "(555) 123-4567" and "5551234" becomes "(555) 123-4";
         // prefixes under 7 characters are returned as they are.
         if (number != null && number.length() >= 7) {
            String formatted = "(" + number.substring(0, 3) + ") ";
            formatted = formatted + number.substring(3, 6);
            formatted = formatted + "-";
            formatted = formatted + number.substring(6);
            number = formatted;
         }
      }

      return number;
   }

   /**
    * A busy holder gets command -4 with text 63 instead of -3 with text 62; the second entry is
    * always command -5.
    */
   public void styleEntry(ValueHolder holder) {
      AppContext2 context = this.resources.getAppContext();
      DataStore strings = this.resources.getStrings();
      String label = strings.getText(62);
      int command = -3;
      if (holder.isBusy()) {
         label = strings.getText(63);
         command = -4;
      }

      MenuEntry[] entries = new MenuEntry[]{context.createMenuEntry(command, label, 4, 0), context.createMenuEntry(-5, strings.getText(4), 4, 0)};
      holder.setSlots(entries, 0);
      holder.setSlotSize(1, 1, 0);
   }

   public void showMessage(String message, InputEventHandler handler, RouteView target) {
      AppContext2 context = this.resources.getAppContext();
      DataStore strings = this.resources.getStrings();
      MenuEntry closeEntry = context.createMenuEntry(-1, strings.getText(2), 3, 1);
      target.addItem(message, -1, closeEntry, handler);
   }

   /**
    * Shows the plain route list; a form screen with item index -1 already on top is popped first,
    * so it is replaced, not stacked.
    */
   public void showList(Vector routes) {
      GameState top = this.getMapController().peek();
      if (top != null && top instanceof FormScreen && ((FormScreen)top).getItemIndex() == -1) {
         this.getMapController().pop();
      }

      AppContext2 context = this.resources.getAppContext();
      DataStore strings = this.resources.getStrings();
      String title = strings.getText(7197);
      String listTitle = strings.getText(9033);
      FormScreen screen = context.createFormScreenWithIcon(-1, this.owner.getScreenId(), title, (RenderTarget)null);
      MenuEntry closeEntry = context.createMenuEntry(-2, strings.getText(6), 2, 1);
      screen.setSlot(closeEntry, 1);
      SceneHost host = ((WidgetFactory)context).createSceneHost(null, "", 0, true, 0, listTitle, 9, 15);
      host.selectIndex(2);
      if (routes != null && routes.size() != 0) {
         this.addAlerts(host, routes);
         screen.setContent((GameState)host);
         screen.setHandler(this.listener);
         this.getMapController().push(screen);
         this.getMapController().show(screen);
      } else {
         screen.setContent((GameState)host);
         screen.setHandler(this.listener);
         this.getMapController().push(screen);
         this.getMapController().show(screen);
         this.showMessage(strings.getText(10011));
      }

   }

   /**
    * Shows the list that includes notes, replacing a screen with item index 20000 on top. When the
    * owner is in mode 2, the id-7223 prompt follows once the screen is shown.
    */
   public void showListWithNotes(Vector routes, Vector allRoutes) {
      GameState top = this.getMapController().peek();
      if (top != null && top instanceof FormScreen && ((FormScreen)top).getItemIndex() == 20000) {
         this.getMapController().pop();
      }

      AppContext2 context = this.resources.getAppContext();
      DataStore strings = this.resources.getStrings();
      String title = strings.getText(7197);
      String listTitle = strings.getText(9033);
      FormScreen screen = context.createFormScreenWithIcon(20000, this.owner.getScreenId(), title, (RenderTarget)null);
      screen.setSubtitle(strings.getText(20021));
      screen.setFocusable(true);
      screen.setTitle(strings.getText(10010));
      MenuEntry closeEntry = context.createMenuEntry(-2, strings.getText(6), 2, 1);
      screen.setSlot(closeEntry, 1);
      SceneHost host = context.createScene(listTitle, "", 0);
      host.selectIndex(2);
      if (routes != null && routes.size() != 0) {
         this.addNoteEntries(host, routes, allRoutes);
         screen.setContent((GameState)host);
         screen.setHandler(this.listener);
         this.getMapController().push(screen);
         this.getMapController().show(screen);
         if (this.owner.getMode() == 2) {
            this.showPromptById((short)1, this.owner.moduleName, 7223);
         }
      } else {
         screen.setContent((GameState)host);
         screen.setHandler(this.listener);
         this.getMapController().push(screen);
         this.getMapController().show(screen);
         this.showMessage(strings.getText(10011));
      }

   }

   /**
    * True when any of email, home phone or work phone is non-empty.
    */
   public boolean hasContact(Config2 entry) {
      boolean found = false;
      if (entry.getEmail() != null && entry.getEmail().length() > 0) {
         found = true;
      } else if (entry.getHomePhone() != null && entry.getHomePhone().length() > 0) {
         found = true;
      } else if (entry.getWorkPhone() != null && entry.getWorkPhone().length() > 0) {
         found = true;
      }

      return found;
   }

   /**
    * Null prefixes and names count as ""; both pairs must match ignoring case, so two entries with
    * neither value are the same.
    */
   public boolean sameAddress(Config2 first, Config2 second) {
      String firstNumber = first.getPrefix();
      String secondNumber = second.getPrefix();
      String firstName = first.getName();
      String secondName = second.getName();
      firstName = firstName == null ? "" : firstName;
      secondName = secondName == null ? "" : secondName;
      firstNumber = firstNumber == null ? "" : firstNumber;
      secondNumber = secondNumber == null ? "" : secondNumber;
      boolean same = firstNumber.equalsIgnoreCase(secondNumber) && firstName.equalsIgnoreCase(secondName);
      return same;
   }

   /**
    * True when any of website, home page or feed URL is non-empty.
    */
   public boolean hasWebLinks(Config2 entry) {
      boolean found = false;
      if (entry.getWebsite() != null && entry.getWebsite().length() > 0) {
         found = true;
      } else if (entry.getHomePage() != null && entry.getHomePage().length() > 0) {
         found = true;
      } else if (entry.getFeedUrl() != null && entry.getFeedUrl().length() > 0) {
         found = true;
      }

      return found;
   }
}
