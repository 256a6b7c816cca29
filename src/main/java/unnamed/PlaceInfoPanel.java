/*
 * Builds and shows place-detail and directions dialogs on the map controller's view stack.
 * showPopup and showAlert both take a PlaceItem and build a bold name title with an optional
 * distance. They add any "$" marker dates found in the description, split the formatted address at
 * its first comma, and add action buttons picked from the pModel ids by the place's state.
 * showPopup lays those buttons out in pModel order, while showAlert puts them in fixed slots.
 * showInfo and showPlace only forward to showAlert and showPopup, and showDirections builds its
 * dialog from a RecordInfo. Each dialog is shown by first closing a current dialog of the matching
 * type, then attaching the listener, pushing and showing.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class PlaceInfoPanel extends BaseScreenHelper {
	/**
	 * Passed as the category to every dialog created here; nothing in this class changes it.
	 */
	private int categoryId = -1;
	/**
	 * The host's callout layer, cast to WidgetFactory; every widget, font, image, flag and layout
	 * here comes from it.
	 */
	private WidgetFactory uiFactory;
	/**
	 * String table looked up by numeric id for every title, subtitle and label in the dialogs.
	 */
	private DataStore strings;
	public boolean expanded = false;
	/**
	 * Supplies the button label for each action id in pModel.
	 */
	public RouteStepController callback;

	public PlaceInfoPanel(AppHost aScreen, InputEventHandler aListener, RouteStepController aCallback) {
		super(aCallback, aScreen, aListener);
		// resources must be set before the next two lines, because the string table is read
		// through it.
		this.resources = aScreen;
		this.uiFactory = (WidgetFactory) aScreen.getCalloutLayer();
		this.strings = resources.getLeftPanel();
		this.callback = aCallback;
	}

	/**
	 * Every action button is built here with font 4 and a menu entry carrying the same id and
	 * title at slot 3, so a button's id is the pModel value it came from.
	 */
	private GameState buildButton(int menuId, String title, RenderTarget image, int shadow) {
		TextMetrics aFont = uiFactory.getFont(4);
		GameState aView = uiFactory.createSizeable(menuId, title, aFont, image, shadow);
		aView.setMenuEntry(uiFactory.createMenuEntry(menuId, title, 4, 0), 3);
		return aView;
	}

	/**
	 * True only when the place has a source and both its getQos() and getRetries() values are
	 * nonzero; a zero in either counts the same as a missing source and hides the
	 * location-dependent buttons.
	 */
	private boolean hasLocation(PlaceItem pSetting) {
		return ((pSetting.getSource() != null)
				&& (pSetting.getSource().getQos() != 0)
				&& (pSetting.getSource().getRetries() != 0));
	}

	public void showPopup(int type, boolean isWaypoint, String aTitle, PlaceItem pSetting, SerializableData pDirections, int[] pModel, boolean showNavigation, boolean showShareCall) {
		// A dialog of type 2 already on top is closed first, so repeated popups of that type
		// replace each other instead of stacking; showPlace always passes type 2.
		ScreenPage mediaState = getMapController().getCurrentView();
		if (mediaState != null && mediaState instanceof Dialog) {
			if (((Dialog) mediaState).getType() == 2) {
				getMapController().closeCurrent();
			}
		}

		// Depends only on pDirections being non-null; calls through showPlace pass null, so there
		// it is always false.
		boolean showAction = (pDirections != null);

		Message loc = pSetting.getSource();
		String title = "<bold>" + pSetting.getName() + "</bold>";
		// A positive priority is formatted as a distance and shown on a second title line in
		// parentheses, e.g. priority 1500 becomes "(<formatted 1500>)".
		if (pSetting.getPriority() > 0) {
			String dist_string = "(" + resources.getLayout().formatDistance((long) pSetting.getPriority()) + ")";
			IntCallback message = ApiFactory.getInstance().create(dist_string);
			message.accept(0xff0000ff);
			title += "\n" + message.toString();
		}

		String address = "";
		String line1 = "";
		String line2 = "";

		// This branch is taken when the place has a URL or a description, even if the description
		// is empty, in which case only the address lines are filled.
		if ((pSetting.getUrl() != null && pSetting.getUrl().length() > 0)
			||
				(pSetting.getDescription() != null && pSetting.getDescription().length() > 0)
		) {

			if (pSetting.getDescription() != null && pSetting.getDescription().length() > 0) {
				String key = pSetting.getKey();
				String data = pSetting.getDescription();
				int pos = data.indexOf("\n");
				String result = "";
				// Walks the description line by line; for a line containing "$", the text up to
				// and including the first "$" is a marker searched for in the key. E.g. line
				// "Opened$" with key "Opened$1700000000000\nx" reads the digits after the marker
				// up to the next newline as epoch milliseconds. Non-digit text there makes
				// Long.parseLong throw NumberFormatException.
				while (pos != -1) {
					String thisLine = data.substring(0, pos);
					int charPos = thisLine.indexOf("$");
					if (charPos != -1) {
						String marker = thisLine.substring(0, charPos + 1);
						if (key != null && key.indexOf(marker) != -1) {
							String tmp = key.substring(key.indexOf(marker) + marker.length());
							if (tmp.indexOf("\n") != -1) {
								String tmpMillis = tmp.substring(0, tmp.indexOf("\n"));
								Calendar c = Calendar.getInstance();
								c.setTime(new Date(Long.parseLong(tmpMillis)));
								int year = c.get(Calendar.YEAR);
								// Calendar months start at 0, so one is added to give the usual
								// 1-12 month for the day, month, year arguments of message 1097.
								int month = c.get(Calendar.MONTH) + 1;
								int day = c.get(Calendar.DATE);

								String dateText = resources.getLayout().formatMessage(strings.getString(1097)
										, new String[]{"" + day, "" + month, "" + year});

								thisLine = thisLine + " (" + dateText + ")";
							}
						}
					}
					result += thisLine + "\n";
					data = data.substring(pos + 1);
					pos = data.indexOf("\n");
				}
				// The last description line has no trailing newline, so it leaves the loop and is
				// appended unchanged, without any marker lookup.
				result += data;
				address += result;
			}
			if (loc != null) {
				String tmp = resources.getLayout().formatAddress(loc);
				int pos = tmp.indexOf(",");
				// Splits at the first comma only when it is past index 0; a leading comma leaves
				// the whole text in line1. Unlike the branch below, no leading characters are
				// stripped here.
				if (pos > 0) {
					line1 = tmp.substring(0, pos);
					line2 = tmp.substring(pos + 1);
				} else {
					line1 = tmp;
				}
			}
		} else if (loc != null) {
			String tmp = resources.getLayout().formatAddress(loc);
			if (tmp != null && tmp.length() > 0) {
				int pos = tmp.indexOf(",");
				if (pos > 0) {
					line1 = tmp.substring(0, pos);
					line2 = tmp.substring(pos + 1);
					// charAt(0) is safe because pos > 0 guarantees line1 has at least one
					// character.
					if (line1.charAt(0) == ',' || line1.charAt(0) == '\u0025' || line1.charAt(0) == '\u002c') { // remove comma, %
						line1 = line1.substring(1);
					}
					if (line2.length() > 0 && (line2.charAt(0) == ',' || line2.charAt(0) == '\u0025' || line2.charAt(0) == '\u002c')) { // , or %
						line2 = line2.substring(1);
					}
				} else {
					line1 = tmp;
					if (line1.charAt(0) == ',' || line1.charAt(0) == '\u0025' || line1.charAt(0) == '\u002c') { // , or %
						line1 = line1.substring(1);
					}
				}
			} else {
				line1 = "";
				line2 = "";
			}
		} else {
			line1 = "";
			line2 = "";
		}
		// The two address lines are always added, even when empty, so the body starts with two
		// lines before any description.
		String message = line1 + "\n";
		message += line2 + "\n";
		if (address != null && address.length() > 0) {
			message += "\n" + address + "\n";
		}

		if (showAction) {
			String key = pDirections.getKey();
			// With directions, their key is added as the last body line, or string 2027 when the
			// key is null.
			message += ((key == null) ? strings.getString(2027) : key) + "\n";
		}

		Dialog alert = (Dialog) uiFactory.createDialog(type, categoryId, aTitle, null, EventCodes.F_USE_EXPLICIT_OK_CANCEL);
		if (showAction) {
			// Subtitle choice: string 20010 with directions, otherwise 20011 when the place is
			// active and notifications are enabled, else 20012.
			alert.setSubtitle(strings.getString(20010));
		} else {
			if (pSetting.isActive() && resources.getNotifications().isEnabled()) {
				alert.setSubtitle(strings.getString(20011));
			} else {
				alert.setSubtitle(strings.getString(20012));
			}
		}

		GameStateGroup item = uiFactory.createPanel(0, false);
		item.setFocusable(false);

		TimeEntryView aView = uiFactory.createLabel(0, title, (byte) 1);
		// Only the final newline is removed, e.g. "A\nB\n\n" becomes "A\nB\n"; a body ending in
		// other text is left as is.
		if (message.endsWith("\n")) {
			message = message.substring(0, message.lastIndexOf('\n'));
		}

		TimeEntryView v = uiFactory.createLabel(100, message, (byte) 1);
		aView.setBordered(false);
		aView.setFocusable(false);
		aView.setFont(uiFactory.getFont(7));
		aView.setColors(-16777216, -16777216); // black on the light panel (20205), as the body
		v.setBordered(false);
		v.setFocusable(false);
		v.setFont(uiFactory.getFont(4));
		v.setBackgroundColors(-16777216, -16777216);
		v.setColors(-16777216, -16777216);
		item.add((GameState) aView);
		item.add(uiFactory.createSpacer(0, 10, false));
		item.add((GameState) v);
		// The label is shown only if it has non-whitespace text; it is trimmed and given a "+"
		// when it starts with "52" but has no "+52", e.g. "5215551234" becomes "+5215551234" while
		// "0052..." is left unchanged.
		String number = pSetting.getLabel();
		if ((number != null) && (number.length() != 0) && !number.trim().isEmpty()) {
			number = number.trim();
			if (!(number.contains("+52")) && (number.startsWith("52", 0))) {
				number = "+" + number;
			}
			TimeEntryView aNumber = uiFactory.createTimeEntryView(0, number, (byte) 1, true);
			aNumber.setBordered(false);
			aNumber.setFocusable(true);
			aNumber.setFont(uiFactory.getFont(4));
			item.add(uiFactory.createSpacer(0, 10, false));
			item.add((GameState) aNumber);
		}
		// Yelp
		boolean isYelp = ((pSetting.getToken() != null && pSetting.getToken().equalsIgnoreCase("yelp")));
		if (isYelp) {
			item.add(uiFactory.createSpacer(0, 5, false));
			SettingsView aReference = uiFactory.createLink(strings.getString(10013), 0);
			aReference.setFlags(uiFactory.getExpandFlag());
			aReference.setColors(-16776961, -16776961);
			aReference.setBackgroundColors(16777215, 16777215);
			aReference.setBordered(false);
			item.add(aReference);
		}
		boolean is_sprint = false;
		// Only for this carrier the bottom spacer grows to 100 when the dialog is taller than wide
		// or 20 otherwise; all other carriers get 5.
		if ("SprintPcs".equalsIgnoreCase(CarrierBuild.info.carrier))
			is_sprint = true;
		if (is_sprint) {
			// taller spacer when the dialog is higher than wide
			if (alert.getHeight() > alert.getWidth()) {
				item.add(uiFactory.createSpacer(0, 100, false));
			} else {
				item.add(uiFactory.createSpacer(0, 20, false));
			}
		} else {
			item.add(uiFactory.createSpacer(0, 5, false));
		}


		// The row holds the optional call and navigation buttons first and the text panel last, in
		// flow-layout order on image 20205.
		GameStateGroup item_row = uiFactory.createImagePanel(0, uiFactory.getImage(20205));
		item_row.setLayout(uiFactory.createFlowLayout());
		item_row.getLayout().setMargins(3, 3, 0, 0);

		// both buttons share the same label
		String shareCall = strings.getString(2000);
		if (showShareCall) {
			MenuEntry aItemCall = uiFactory.createMenuEntry(102, shareCall, 4, 0);
			GameState aView1 = uiFactory.createImageButton(uiFactory.getImage(20108), uiFactory.getImage(20107), "", 0, uiFactory.getButtonStyle(), true);
			aView1.setMenuEntry(aItemCall, 0);
			aView1.setFlags(uiFactory.getFillFlag());
			aView1.setFocusable(false);
			item_row.add(aView1);
		}
		if (showNavigation) {
			// The navigation entry reuses the label of string 2000 but has id 103, against 102 for
			// the call entry, so the two stay apart by id.
			MenuEntry aItemNav = uiFactory.createMenuEntry(103, shareCall, 4, 0);
			GameState aView1 = uiFactory.createImageButton(uiFactory.getImage(20106), uiFactory.getImage(20105), "", 0, uiFactory.getButtonStyle(), true);
			aView1.setMenuEntry(aItemNav, 0);
			aView1.setFlags(uiFactory.getFillFlag() | uiFactory.getRightFlag());
			aView1.setFocusable(false);
			item_row.add(aView1);
		}

		// The text panel gets both the expand and fill flags before it is added after the buttons.
		int bg_color = uiFactory.getExpandFlag() | uiFactory.getFillFlag();
		item.setFlags(bg_color);
		item_row.add((GameState) item);

		GameStateGroup total = uiFactory.createPanel(0, true);
		total.add((GameState) item_row);
		alert.add((GameState) total);

		// Notifications are refreshed before the button loop reads isEnabled again for ids 8 and
		// 10.
		resources.getNotifications().refresh();

		// The array is sized to pModel but filled compactly through count, so buttons keep pModel
		// order and the unused tail stays null and is skipped when adding.
		GameState[] aList = null;
		if (pModel != null) {
			aList = new GameState[pModel.length];
			int count = 0;
			for (int i = 0; i < pModel.length; i++) {
				int index = pModel[i];
				String text = callback.getButtonLabel(index);

				// Ids 1 and 2 need a visible place with a location; 3 and 4 need a location; 7
				// needs a non-blank label; 8 and 10 need an active place with notifications
				// enabled; any other id adds nothing. E.g. pModel {3,7,5} with a location and a
				// blank label gives one button, id 3.
				if (index != 2 && index != 1) {
					if (index == 3) {
						if (hasLocation(pSetting)) {
							aList[count] = buildButton(pModel[i], text, null, 0);
							count++;
						}
					} else if (index == 4) {
						if (hasLocation(pSetting)) {
							aList[count] = buildButton(pModel[i], text, null, 0);
							count++;
						}
					} else if (index == 7) {
						if ((pSetting.getLabel() != null) && (pSetting.getLabel().length() != 0) && !pSetting.getLabel().trim().isEmpty()) {
							// The place label is appended to the button text after a space, e.g.
							// "label 5551234".
							String action_text = text + " " + pSetting.getLabel();
							aList[count] = buildButton(pModel[i], action_text, null, 0);
							count++;
						}
					} else if (index == 8) {
						if (pSetting.isActive() && resources.getNotifications().isEnabled()) {
							// The condition holds only when a handler exists and its total is
							// above zero; the total is then appended, e.g. a total of 3 gives
							// "label(3)", and an image built from getCount() is added.
							if ((pSetting.getHandler() == null || pSetting.getHandler().getTotal() > 0) && pSetting.getHandler() != null) {
								text = text + "(" + pSetting.getHandler().getTotal() + ")";
								aList[count] = buildButton(pModel[i], text, uiFactory.createRenderTarget(pSetting.getCount(), true), uiFactory.getShadow());
								count++;
							}
						}
					} else if (index == 10 && pSetting.isActive() && resources.getNotifications().isEnabled() && aList[i] == null) {
						aList[count] = buildButton(pModel[i], text, uiFactory.createRenderTarget(pSetting.getCount(), true), uiFactory.getShadow());
						count++;
					}
				} else if (pSetting.isVisible() && hasLocation(pSetting)) {
					aList[count] = buildButton(pModel[i], text, null, 0);
					count++;
				}
			}
		}



		// add buttons to panel
		GameStateGroup buttons = uiFactory.createButtonPanel(0);
		if ("320X240".equalsIgnoreCase(ResolutionMatcher.getInstance().screenMode)
			||"240X260".equalsIgnoreCase(ResolutionMatcher.getInstance().screenMode)){
		} else if ("400X240".equalsIgnoreCase(ResolutionMatcher.getInstance().screenMode)) {
		}

		// The button grid uses 4 and 3 with spacing 10; the 100 margins apply only on the listed
		// screen modes and only when the focus mode is 1.
		GridViewGroup focused = uiFactory.createGridLayout(4, 3, true);
		if (ResolutionMatcher.getInstance().is854x480(ResolutionMatcher.getInstance().screenMode) ||
			ResolutionMatcher.getInstance().is1024x600(ResolutionMatcher.getInstance().screenMode) ||
			ResolutionMatcher.getInstance().is960x540(ResolutionMatcher.getInstance().screenMode) ||
			ResolutionMatcher.getInstance().is1280x800(ResolutionMatcher.getInstance().screenMode) ||
			ResolutionMatcher.getInstance().is1280x720(ResolutionMatcher.getInstance().screenMode) ||
			ResolutionMatcher.getInstance().is800x480(ResolutionMatcher.getInstance().screenMode)) {
			if (uiFactory.getFocusMode() == 1) {
				focused.setMargins(100, 100, 0, 0);
			}
		}
		buttons.setLayout(focused);
		focused.setSpacing(10);

		for (int i = 0; aList != null && i < aList.length; i++) {
			if (aList[i] != null) buttons.add(aList[i]);
		}
		alert.add(uiFactory.createSpacer(0, 5, false));
		alert.add((GameState) buttons);
		alert.add(uiFactory.createSpacer(alert.getWidth(), 5, false));

		// Every dialog here gets a menu entry with id -1 and string 6 at slot 1.
		alert.setMenuEntry(uiFactory.createMenuEntry(-1, strings.getString(6), 2, 1), 1);

		alert.addListener(listener);

		// With a location, setVisible2 is switched on and the title is replaced by string 734,
		// overriding aTitle.
		if (hasLocation(pSetting)) {
			alert.setVisible2(true);
			alert.setTitle(strings.getString(734));
		}

		// The dialog is pushed before it is shown, and initial focus is set only after it is
		// shown.
		getMapController().push(alert);
		getMapController().show(alert);
		alert.setInitialFocus(1);
	}

	public void showInfo(PlaceItem pSetting, SerializableData pDirections, int[] pModel) {
		// Opens the showAlert layout as type 3 with title string 6074, with navigation and
		// share/call both off.
		showAlert(3, false, strings.getString(6074), pSetting, pDirections, pModel, false, false);
	}

	public void showDirections(RecordInfo pSetting, int[] pModel, boolean addToContacts) {
		// Only a current dialog of type 0 is closed, the same type this method creates, so a new
		// directions dialog replaces an older one.
		ScreenPage mediaState = getMapController().getCurrentView();
		if (mediaState != null && mediaState instanceof Dialog) {
			if (((Dialog) mediaState).getType() == 0) {
				getMapController().closeCurrent();
			}
		}

		Message loc;
		String action_string = null;
		boolean showExtraMenu = false;
		boolean hasName = false;
		boolean hasAction = false;
		// Records with flags 0 or 2 take the location from their place and enable the label (id
		// 7), active (id 8) and extra (id 10) buttons from its state; any other flag uses the
		// record's own location and enables none of them.
		if (pSetting.getFlags() == 0 || pSetting.getFlags() == 2) {
			PlaceItem place = pSetting.getPlace();
			loc = place.getSource();
			action_string = place.getLabel();
			hasName = (action_string != null && (action_string.length() > 0));
			if (place.isActive() && resources.getNotifications().isEnabled()) {
				hasAction = true;
				showExtraMenu = true;
			}
		} else {
			loc = pSetting.getLocation();
		}

		// The title depends on addToContacts; the title is then always replaced by string 734 and
		// subtitle 20064 is set, whatever the location.
		String title = addToContacts ? strings.getString(4029) : strings.getString(1008);
		Dialog alert = (Dialog) uiFactory.createDialog(0, categoryId, title, null, EventCodes.F_USE_EXPLICIT_OK_CANCEL);
		alert.setVisible2(true);
		alert.setTitle(strings.getString(734));
		alert.setSubtitle(strings.getString(20064));

		String aTitle = null;
		String line1 = "";
		String line2 = "";
		String line3 = "";
		boolean showCoordinate = false;
		// A non-empty subject gets the formatted location text; otherwise the two
		// getQos()/getRetries() lines are shown and showCoordinate later removes ids 7, 8 and 9.
		if (loc.getSubject() != null && loc.getSubject().length() != 0) {
			// With a message id and not adding to contacts, the text before the first '%' becomes
			// aTitle and the rest becomes line1, e.g. "Home%12 Main St" gives "Home" and "12 Main
			// St"; a '%' as the last character leaves line1 empty.
			if (loc.getMessageId() != null && loc.getMessageId().length() > 0 && !addToContacts) {
				String tmp = resources.getLayout().formatLocation(loc, strings.getString(1038));
				int delim_pos = tmp.indexOf('%');
				aTitle = tmp.substring(0, delim_pos);
				if (delim_pos < tmp.length() - 1) line1 = tmp.substring(delim_pos + 1);
				else line1 = "";
			} else {
				line1 = resources.getLayout().formatLocation(loc, strings.getString(1038));
			}

			if (line1 != null && line1.length() > 0) {
				// Splits at the last '@' past index 0 and strips one leading ',', '%' or '@' from
				// each part, e.g. "12 Main St@Springfield" gives "12 Main St" and "Springfield".
				int pos_zip = line1.lastIndexOf('@');
				if (pos_zip > 0) {
					line2 = line1.substring(0, pos_zip);
					line3 = line1.substring(pos_zip + 1);
					if (line2.charAt(0) == ',' || line2.charAt(0) == '\u0025' || line2.charAt(0) == '\u0040') { // remove comma, % or @
						line2 = line2.substring(1);
					}
					if (line3.length() > 0 && (line3.charAt(0) == ',' || line3.charAt(0) == '\u0025' || line3.charAt(0) == '\u0040')) { // remove comma, % or @
						line3 = line3.substring(1);
					}
				} else {
					if (line1.charAt(0) == ',' || line1.charAt(0) == '\u0025' || line1.charAt(0) == '\u0040') { // , % or @
						line2 = line1.substring(1);
					} else {
						line2 = line1;
					}
					// Without an '@', line3 is null, so nothing is appended for it below.
					line3 = null;
				}
			} else {
				line2 = "";
				line3 = "";
			}
		} else {
			showCoordinate = true;
			// The value is shown as a fixed-point number with five decimal places by inserting a
			// dot before the last five digits. For example, 4512345 becomes "45.12345" and
			// -4512345 becomes "-45.12345". Shorter values are padded with zeros, so 12 becomes
			// ".00012". The same rule applies to getRetries() on the next line.
			line2 = strings.getString(2025) + " " + NavigationScreen.formatFixed5(loc.getQos());
			line3 = strings.getString(2026) + " " + NavigationScreen.formatFixed5(loc.getRetries());
		}

		GameStateGroup item = uiFactory.createPanel(0, false);
		item.setFocusable(false);
		alert.add((GameState) item);

		GameStateGroup item_row = uiFactory.createImagePanel(0, uiFactory.getImage(20205));
		item.add((GameState) item_row);

		GameStateGroup right_panel = uiFactory.createPanel(0, false);
		item_row.add((GameState) right_panel);
		right_panel.add(uiFactory.createSpacer(0, 10, false));

		String message = "";
		if (aTitle != null) message = aTitle + " \n";
		if (line2 != null) {
			int posZip = line2.indexOf('@');
			// A further '@' in line2 starts a new line, with the '@' kept at the start of the
			// second part.
			if (posZip > 0) {
				message += line2.substring(0, posZip) + " \n" + line2.substring(posZip);
			} else {
				message += line2 + " \n";
			}
		}
		if (line3 != null) message += line3;
		int pos = message.indexOf("%");
		// A '%' before the last character drops everything up to and including it, title included,
		// e.g. "Home \nA%B" becomes "B".
		if (pos >= 0 && pos < message.length() - 1) {
			message = message.substring(pos + 1);
		}

		TimeEntryView aReference = uiFactory.createMultilineLabel(0, message, (byte) 1);
		aReference.setBackgroundColors(-16777216, -16777216);
		aReference.setColors(-16777216, -16777216);
		right_panel.add((GameState) aReference);

		Vector MenuEntries = new Vector();
		Vector aList = new Vector();
		// Id 9 is never shown in this dialog; ids 7, 8 and 10 need hasName, hasAction and
		// showExtraMenu, and any other id is always added.
		for (int i = 0; pModel != null && i < pModel.length; i++) {
			if (pModel[i] != 9) {
				int index = pModel[i];
				String action_text = callback.getButtonLabel(index);

				if (showCoordinate && (index == 7 || index == 8 || index == 9)) {
					continue;
				}
				if (index == 7) {
					if (!hasName) continue;
					// Unlike the popup, the label is appended with no space between it and the
					// button text.
					action_text = action_text + action_string;
				} else if (index == 8) {
					if (!hasAction) continue;
				} else if (index == 10) {
					if (!showExtraMenu) continue;
				}
				aList.add(buildButton(pModel[i], action_text, null, 0));

				MenuEntry aItem = uiFactory.createMenuEntry(pModel[i], action_text, 4, 0);
				MenuEntries.addElement(aItem);
			}
		}
		MenuEntry[] aModel = new MenuEntry[MenuEntries.size()];
		for (int i = 0; i < MenuEntries.size(); i++) {
			aModel[i] = (MenuEntry) MenuEntries.elementAt(i);
		}

		// add buttons to panel
		GameStateGroup buttons = uiFactory.createButtonPanel(0);
		if ("320X240".equalsIgnoreCase(ResolutionMatcher.getInstance().screenMode)
			||"240X260".equalsIgnoreCase(ResolutionMatcher.getInstance().screenMode)){
		} else if ("400X240".equalsIgnoreCase(ResolutionMatcher.getInstance().screenMode)) {
		}

		// Buttons are added in pModel order with spacing 10, and no margins are set for this
		// dialog.
		GridViewGroup aView = uiFactory.createGridLayout(4, 3, true);
		buttons.setLayout(aView);
		aView.setSpacing(10);

		for (int i = 0; i < aList.size(); i++) {
			buttons.add((GameState) aList.get(i));
		}
		alert.add(uiFactory.createSpacer(0, 10, false));
		alert.add((GameState) buttons);
		alert.add(uiFactory.createSpacer(0, 10, false));
		alert.setMenuEntry(uiFactory.createMenuEntry(-1, strings.getString(6), 2, 1), 1);

		alert.addListener(listener);

		getMapController().push(alert);
		getMapController().show(alert);
	}

	public void showPlace(boolean isWaypoint, String aTitle, PlaceItem pSetting, int[] ids, boolean showNavigation, boolean showShareCall) {
		// Opens the showPopup layout as type 2 with no directions, so the action line and the
		// directions subtitle never appear.
		showPopup(2, isWaypoint, aTitle, pSetting, null, ids, showNavigation, showShareCall);
	}

	public void showAlert(int type, boolean isWaypoint, String aTitle, PlaceItem pSetting, SerializableData pDirections, int[] pModel, boolean showNavigation, boolean showShareCall) {
		// A current type-2 dialog is closed the same way as in showPopup.
		ScreenPage mediaState = getMapController().getCurrentView();
		if (mediaState != null && mediaState instanceof Dialog) {
			if (((Dialog) mediaState).getType() == 2) {
				getMapController().closeCurrent();
			}
		}

		boolean showAction = (pDirections != null);

		Message loc = pSetting.getSource();
		// The title always ends with a blank line, e.g. priority 0 gives "<bold>Name</bold>\n\n"
		// and a positive priority adds the distance line before it.
		String title = "<bold>" + pSetting.getName() + "</bold>\n";
		title += (pSetting.getPriority() > 0 ? "(" + resources.getLayout().formatDistance((long) pSetting.getPriority()) + ")\n" : "") + "\n";


		String address = "";
		String line1 = "";
		String line2 = "";

		// The description markers and address split work exactly as in showPopup.
		if ((pSetting.getUrl() != null && pSetting.getUrl().length() > 0)
			||
				(pSetting.getDescription() != null && pSetting.getDescription().length() > 0)
		) {

			if (pSetting.getDescription() != null && pSetting.getDescription().length() > 0) {
				String key = pSetting.getKey();
				String data = pSetting.getDescription();
				int pos = data.indexOf("\n");
				String result = "";
				while (pos != -1) {
					String thisLine = data.substring(0, pos);
					int charPos = thisLine.indexOf("$");
					if (charPos != -1) {
						String marker = thisLine.substring(0, charPos + 1);
						if (key != null && key.indexOf(marker) != -1) {
							String tmp = key.substring(key.indexOf(marker) + marker.length());
							if (tmp.indexOf("\n") != -1) {
								String tmpMillis = tmp.substring(0, tmp.indexOf("\n"));
								Calendar c = Calendar.getInstance();
								c.setTime(new Date(Long.parseLong(tmpMillis)));
								int year = c.get(Calendar.YEAR);
								int month = c.get(Calendar.MONTH) + 1;
								int day = c.get(Calendar.DATE);

								String dateText = resources.getLayout().formatMessage(strings.getString(1097)
										, new String[]{"" + day, "" + month, "" + year});

								thisLine = thisLine + " (" + dateText + ")";
							}
						}
					}
					result += thisLine + "\n";
					data = data.substring(pos + 1);
					pos = data.indexOf("\n");
				}
				result += data;
				address += result;
			}
			if (loc != null) {
				String tmp = resources.getLayout().formatAddress(loc);
				int pos = tmp.indexOf(",");
				if (pos > 0) {
					line1 = tmp.substring(0, pos);
					line2 = tmp.substring(pos + 1);
				} else {
					line1 = tmp;
				}
			}
		} else if (loc != null) {
			String tmp = resources.getLayout().formatAddress(loc);
			if (tmp != null && tmp.length() > 0) {
				int pos = tmp.indexOf(",");
				if (pos > 0) {
					line1 = tmp.substring(0, pos);
					line2 = tmp.substring(pos + 1);
					if (line1.charAt(0) == ',' || line1.charAt(0) == '\u0025' || line1.charAt(0) == '\u002c') { // remove comma, %
						line1 = line1.substring(1);
					}
					if (line2.length() > 0 && (line2.charAt(0) == ',' || line2.charAt(0) == '\u0025' || line2.charAt(0) == '\u002c')) { // , or %
						line2 = line2.substring(1);
					}
				} else {
					line1 = tmp;
					if (line1.charAt(0) == ',' || line1.charAt(0) == '\u0025' || line1.charAt(0) == '\u002c') { // , or %
						line1 = line1.substring(1);
					}
				}
			} else {
				line1 = "";
				line2 = "";
			}
		} else {
			line1 = "";
			line2 = "";
		}
		// Title, bold address lines, description and action line all go into one multiline label
		// instead of separate labels.
		String message = title + "<bold>";
		message += line1 + "\n";
		message += line2 + "\n";
		message += "</bold>";
		if (address != null && address.length() > 0) {
			message += "\n" + address + "\n";
		}

		if (showAction) {
			String key = pDirections.getKey();
			message += ((key == null) ? strings.getString(2027) : key) + "\n";
		}

		Dialog alert = uiFactory.createSimpleDialog(type, categoryId, aTitle, (RenderTarget) null);

		if (showAction) {
			alert.setSubtitle(strings.getString(20010));
		} else {
			if (pSetting.isActive() && resources.getNotifications().isEnabled()) {
				alert.setSubtitle(strings.getString(20011));
			} else {
				alert.setSubtitle(strings.getString(20012));
			}
		}
		// Navigation and call are turned on as dialog features here, not added as image buttons in
		// a row as in showPopup.
		if (showNavigation) {
			alert.setNavigationEnabled(true);
		}
		if (showShareCall) {
			alert.setCallEnabled(true);
		}

		GameStateGroup item = uiFactory.createPanel(0, false);
		item.setFocusable(false);
		alert.add((GameState) item);

		TimeEntryView aReference = uiFactory.createMultilineLabel(0, message, (byte) 1);
		aReference.setBackgroundColors(-16777216, -16777216);
		aReference.setColors(-16777216, -16777216);
		item.add((GameState) aReference);
		aReference.setBordered(false);
		aReference.setFocusable(false);

		boolean isYelp = ((pSetting.getToken() != null && pSetting.getToken().equalsIgnoreCase("yelp")));
		if (isYelp) {
			item.add(uiFactory.createSpacer(0, 5, false));
			SettingsView aReference1 = uiFactory.createLink(strings.getString(10013), 0);
			aReference1.setFlags(uiFactory.getExpandFlag());
			aReference1.setColors(-16776961, -16776961);
			aReference1.setBackgroundColors(16777215, 16777215);
			aReference1.setBordered(false);
			item.add(aReference1);
		}

		item.add(uiFactory.createSpacer(0, 0, true));

		resources.getNotifications().refresh();

		// fixed slots: 0 call, 1 comment, 2-4 map actions
		GameState[] aList = null;
		// Each id writes its fixed slot, so output order follows slot order, not pModel order:
		// pModel {4,7} shows the id 7 button before id 4. A repeated id overwrites its slot, and
		// slot 5, id 1 and id 10 never get a button.
		if (pModel != null) {
			aList = new GameState[6];
			for (int i = 0; i < pModel.length; i++) {
				int index = pModel[i];
				String action_text = callback.getButtonLabel(index);

				if (index == 2) {
					if (pSetting.isVisible() && hasLocation(pSetting)) {
						aList[2] = buildButton(pModel[i], action_text, null, 0);
					}
				} else if (index == 3) {
					if (hasLocation(pSetting)) {
						aList[3] = buildButton(pModel[i], action_text, null, 0);
					}
				} else if (index == 4) {
					if (hasLocation(pSetting)) {
						aList[4] = buildButton(pModel[i], action_text, null, 0);
					}
				} else if (index == 7) {
					if ((pSetting.getLabel() != null) && (pSetting.getLabel().length() != 0) && !pSetting.getLabel().trim().isEmpty()) {
						action_text = action_text + " " + pSetting.getLabel();
						aList[0] = buildButton(pModel[i], action_text, null, 0);
					}
				} else if (index == 8) {
					if (pSetting.isActive() && resources.getNotifications().isEnabled()) {
						if ((pSetting.getHandler() == null || pSetting.getHandler().getTotal() > 0) && pSetting.getHandler() != null) {
							action_text = action_text + "(" + pSetting.getHandler().getTotal() + ")";
							aList[1] = buildButton(pModel[i], action_text, uiFactory.createRenderTarget(pSetting.getCount(), true), uiFactory.getShadow());
						}
					}
				} else if (index == 10 && pSetting.isActive() && resources.getNotifications().isEnabled() && aList[1] == null) {
				}
			}
		}

		// add buttons to panel
		GameStateGroup buttons = uiFactory.createButtonPanel(0);
		if ("320X240".equalsIgnoreCase(ResolutionMatcher.getInstance().screenMode)
			||"240X260".equalsIgnoreCase(ResolutionMatcher.getInstance().screenMode)){
		} else if ("400X240".equalsIgnoreCase(ResolutionMatcher.getInstance().screenMode)) {
		}

		// The grid gets no spacing or margins here, unlike showPopup.
		buttons.setLayout(uiFactory.createGridLayout(4, 3, true));
		for (int i = 0; aList != null && i < aList.length; i++) {
			if (aList[i] != null) buttons.add(aList[i]);
		}
		alert.add((GameState) buttons);
		alert.setMenuEntry(uiFactory.createMenuEntry(-1, strings.getString(6), 2, 1), 1);

		alert.addListener(listener);

		// With a location, setVisible2 is switched on and the title string 734 replaces aTitle, as
		// in showPopup.
		if (hasLocation(pSetting)) {
			alert.setVisible2(true);
			alert.setTitle(strings.getString(734));
		}

		getMapController().push(alert);
		getMapController().show(alert);
	}

}
