/*
 * Builds and pushes the address screens: a list of folders, the addresses of one folder or a
 * filter view, a search entry form, a checklist for picking folders, and a details form. addItems
 * turns a Vector mixing AddressFolder and RecordInfo into rows on a SceneHost and caches each row
 * with its source object in the FolderPresenter. buildHeaderText and buildDetailText supply the
 * row text. initButtons builds the MenuEntry fields once, in the constructor, and every row and
 * screen reuses them. scrollIndex carries a scroll position from setPendingCount into the next
 * showAddressPage or showAddressList call.
 */
package unnamed;

import android.graphics.Color;

import java.util.Vector;

public class AddressInfoPage extends BaseScreenHelper {

	/**
	 * Passed as the page argument to every createForm call here; it stays 0 unless a caller
	 * assigns it.
	 */
	public int pageId = 0;

	/**
	 * Set once in the constructor from resources. Several methods declare locals with the same
	 * names, fetched the same way, and use those locals instead.
	 */
	public WidgetFactory widgetFactory;
	public DataStore stringResources;

	private MenuEntry menuButton;
	private MenuEntry enableButton;
	private MenuEntry secondaryButton;
	private MenuEntry primaryButton;
	private MenuEntry titleButton;

	/**
	 * Shared actions that addItems gives to folder rows, in this order.
	 */
	private MenuEntry actionRowOne, actionRowTwo, actionRowThree;
	private FolderPresenter listHost;
	private MenuEntry editButton;
	private MenuEntry detailsButton;
	private MenuEntry extraButton;
	private MenuEntry closeButton;
	private MenuEntry disableButton;
	
	/**
	 * Scroll position for the next list screen. setPendingCount stores it; showAddressPage reads
	 * it and then resets it to 0; showAddressList reads it and then sets it to 1.
	 */
	private int scrollIndex = 0;

	public AddressInfoPage(AppHost sh, FolderPresenter listHost,
			InputEventHandler handler) {
		super(listHost, sh, handler);
		this.listHost = listHost;
		widgetFactory = resources.getWidgetFactory();
		stringResources = resources.getDataStore();
		// Must come after the two assignments above, because initButtons reads widgetFactory and
		// stringResources to build every shared MenuEntry.
		initButtons();
	}

	/**
	 * Returns an empty string when the status bar has no entries for the folder's name. Otherwise
	 * it returns a bold name line followed by a count line. The count line uses string 9037 for
	 * exactly one entry and 9038 otherwise, formatted with the count as its only argument, so
	 * three entries give the 9038 text with "3".
	 */
	private String buildHeaderText(AddressFolder ai) {
		StringBuffer strBuffer = new StringBuffer(50);
		Vector vec = resources.getStatusBar().findEntries(ai.getName(), false);
		if (vec != null && vec.size() > 0) {
			strBuffer.append("<bold>");
			String name = ai.getName();
			// The stored key is shown as localized string 1059; showAddressList maps that text
			// back to the key before looking entries up.
			if (name.equalsIgnoreCase("Received Addresses")) {
				name = stringResources.getString(1059);
			}
			strBuffer.append(name);
			strBuffer.append("</bold>");
			strBuffer.append("\n");
			StringSource ud = resources.getUserName();
			String[] arg = { "" + vec.size() };
			if (vec.size() == 1) {
				strBuffer.append(ud.formatWithArgs(stringResources
						.getString(9037), arg));
			} else {
				strBuffer.append(ud.formatWithArgs(stringResources
						.getString(9038), arg));
			}
		}
		return strBuffer.toString();
	}

	/**
	 * Adds one row per distinct folder (AddressFolder) and per visible address (RecordInfo). When
	 * edit is true the presenter cache is emptied first, so only rows from this call stay cached.
	 */
	private void addItems(SceneHost list, Vector vec, boolean addSubTitle,
			boolean edit, int grayPos, boolean manageFolders) {
		if (edit) {
			listHost.cache.clear();
		}

		WidgetFactory widgetFactory = resources
				.getWidgetFactory();
		DataStore stringResources = resources.getDataStore();
		TextCaseUtils.capitalizeAll(vec);

		if (vec != null && vec.size() > 0) {
			// Names that already have a row; a later folder with the same name, compared
			// case-sensitively, is skipped.
			Vector tempNamesVec = new Vector();
			boolean rReceivedAdded = false;

			for (int i = 0; i < vec.size(); i++) {
				if (vec.elementAt(i) instanceof AddressFolder) {
					AddressFolder ai2 = (AddressFolder) vec.elementAt(i);
					// Folders of kind 7 or 4 get no row, as in showSelectionList.
					if ((ai2.getKind() != 7)
							&& (ai2.getKind() != 4)) {
						String name = ai2.getName();
						if (!tempNamesVec.contains(name)) {
							tempNamesVec.add(name);
							// A folder named "Received Addresses" in any letter case is recorded
							// in tempNamesVec but gets no row.
							if (!name.equalsIgnoreCase("Received Addresses")) {
								SettingsView gi = widgetFactory
										.createSettingsView(
												name,
												widgetFactory
														.getImage(335),
												widgetFactory
														.getImage(334),
												102);

								gi.setBackgroundPaint(widgetFactory
										.getPaint(4));
								gi.setTextPaint(widgetFactory
										.getPaint(5));

								String headerText = buildHeaderText(ai2);
								gi.setText(headerText, true);

								if (!rReceivedAdded
										&& ai2
												.getName()
												.equalsIgnoreCase(
														"Received Addresses")) {
									gi.setAction(titleButton, 0);
									rReceivedAdded = true;
								} else {
									// Folder rows get the three shared folder actions in a fixed
									// order.
									MenuEntry[] ma = { actionRowOne,
											actionRowTwo, actionRowThree };
									gi.setActions(ma, 0);
								}

								listHost.cacheItem(gi, ai2);
								list.setEnabledState(gi, false);
								grayPos++;
							}
						}
					}

				} else if (vec.elementAt(i) instanceof RecordInfo) {
					RecordInfo af2 = (RecordInfo) vec.elementAt(i);
					// Records of mode 2, and records with a null or empty name, get no row.
					if (af2.getMode() != 2) {
						String addName = af2.getName();
						String detailsText = buildDetailText(af2);

						if (addName != null && addName.length() > 0) {
							RenderTarget icon1 = null;
							RenderTarget icon2 = null;

							// Icons are set only for flags 0 or 1; any other flags value builds
							// the row with null icons.
							if (af2.getFlags() == 0 || af2.getFlags() == 1) {
								icon1 = widgetFactory
										.getImage(333);
								icon2 = widgetFactory
										.getImage(332);
							}

							Vector actionEntries = new Vector();
							// Presenter mode 1 puts secondaryButton before primaryButton; any
							// other mode reverses them.
							if (listHost.mode == 1) {
								actionEntries.addElement(secondaryButton);
								actionEntries.addElement(primaryButton);
							} else {
								actionEntries.addElement(primaryButton);
								actionEntries.addElement(secondaryButton);
							}

							if (resources.getNotifications()
									.isAvailable()) {
								actionEntries.addElement(extraButton);
							}

							SettingsView itg;
							// Only flags 0 and 2 read the record's PlaceItem. A non-blank label
							// adds a new entry (id 19) titled string 18 plus the formatted label.
							// The details button is added when notifications are enabled and the
							// item is active with a handler whose count is above zero. Apart from
							// these extra actions, both branches build the same view.
							if ((af2.getFlags() == 0 || af2.getFlags() == 2)) {
								PlaceItem ai = af2.getSettings();

								if (ai.getLabel() != null
										&& ai.getLabel().trim().length() > 0) {
									StringSource sourse = resources
											.getUserName();
									String value = sourse.format(ai
											.getLabel());
									MenuEntry menuItem = widgetFactory
											.createEntryWithId(
													19,
													stringResources
															.getString(18)
															+ " " + value,
													2,
													1,
													20037);
									actionEntries.addElement(menuItem);
								}

								if (resources.getNotifications()
										.isEnabled()) {
									if (resources.getNotifications()
											.isEnabled()) {
										if (ai.isActive()
												&& ai.getHandler() != null) {
											if (ai.getHandler().getCount() > 0L) {

												actionEntries
														.addElement(detailsButton);
											}
										}
									}
								}

								itg = widgetFactory
										.createSettingsView(
												addName,
												icon1,
												icon2,
												0);

								itg.setBackgroundPaint(widgetFactory
										.getPaint(4));
								itg
										.setTextPaint(widgetFactory
												.getPaint(5));
								itg.setText(detailsText, true);

								// The subtitle is string 1061, the record's subtitle and its
								// level, separated by spaces. It is set only when the caller asks
								// for subtitles and the subtitle is not blank.
								if (addSubTitle
										&& af2.getSubtitle() != null
										&& af2.getSubtitle().trim().length() > 0) {
									itg.setSubtitle(stringResources
											.getString(1061)
											+ " "
											+ af2.getSubtitle()
											+ " "
											+ af2.getLevel());
								}

							} else {
								itg = widgetFactory
										.createSettingsView(
												addName,
												icon1,
												icon2,
												0);
								itg.setBackgroundPaint(widgetFactory
										.getPaint(4));
								itg
										.setTextPaint(widgetFactory
												.getPaint(5));
								itg.setText(detailsText, true);

								if (addSubTitle
										&& af2.getSubtitle() != null
										&& af2.getSubtitle().trim().length() > 0) {
									itg.setSubtitle(stringResources
											.getString(1061)
											+ " "
											+ af2.getSubtitle()
											+ " "
											+ af2.getLevel());
								}
							}

							// setKind changes the shared button object, so every row that holds it
							// sees kind 1. manageFolders picks enableButton; otherwise
							// disableButton is used.
							if (manageFolders) {
								enableButton.setKind(1);
								actionEntries.addElement(enableButton);
							} else {
								disableButton.setKind(1);
								actionEntries.addElement(disableButton);
							}
							// menuButton always ends the list. Example: presenter mode 1,
							// notifications available, flags 1 and manageFolders true give
							// secondary, primary, extra, enable, menu, which is five actions in
							// that order.
							actionEntries.addElement(menuButton);

							MenuEntry[] menuArray = new MenuEntry[actionEntries
									.size()];
							for (int i2 = 0; i2 < actionEntries.size(); i2++) {
								menuArray[i2] = (MenuEntry) actionEntries
										.elementAt(i2);
							}
							itg.setActions(menuArray, 0);

							list.setEnabledState(itg, false);
							list.setMultiSelect(false);

							// In folder management mode, the record's owning Message, when there
							// is one, gets priority 1.
							if (manageFolders && af2.getOwner() != null) {
								af2.getOwner().setPriority((byte) 1);
							}

							listHost.cacheItem(itg, af2);

						}
					}
				}
			}
		}
	}

	/**
	 * True only when some element equals str exactly, with case sensitivity; false for a null or
	 * empty vector. Every element must be a String or the cast throws.
	 */
	private boolean containsText(String str, Vector av) {
		if (av != null && av.size() != 0) {
			for (int i = 0; i < av.size(); i++) {
				if (((String) av.elementAt(i)).equals(str)) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * Builds each shared MenuEntry once from its localized string. Rows and screens reuse these
	 * same objects, so a change to one, such as setKind in addItems, shows wherever it is
	 * attached.
	 */
	private void initButtons() {

		titleButton = widgetFactory.createEntry(
				0, stringResources
						.getString(1),
				4, 0);

		closeButton = widgetFactory
				.createEntry(
						1,
						stringResources
								.getString(6),
						2,
						1);

		primaryButton = widgetFactory.createEntryWithId(
		        18,
				stringResources
						.getString(58),
				4, 0, 20012);

		secondaryButton = widgetFactory.createEntryWithId(
				11,
				stringResources.getString(53),
				4, 0, 20029);

		detailsButton = widgetFactory.createEntryWithId(
				13,
				stringResources.getString(55),
				4, 0, 20035);

		enableButton = widgetFactory.createEntryWithId(
				15,
				stringResources.getString(27),
				4, 0, 460);

		menuButton = widgetFactory.createEntryWithId(
				16, stringResources
						.getString(26),
				4, 0, 20033);

		disableButton = widgetFactory.createEntryWithId(
				17,
				stringResources.getString(57),
				4, 0, 20036);

		actionRowOne = widgetFactory.createEntryWithId(
				102, stringResources
						.getString(9034),
				4, 0, 20015);

		actionRowTwo = widgetFactory.createEntryWithId(
				103,
				stringResources.getString(1035),
				4, 0, 20034);

		actionRowThree = widgetFactory.createEntryWithId(
				104,
				stringResources.getString(1037),
				4, 0, 20033);

		editButton = widgetFactory
				.createEntry(
						1,
						stringResources
								.getString(2),
						2,
						1);

	}

	/**
	 * The Message comes from the record's owner, or else from its settings' source. The result
	 * joins two parts with ", ": the mime type when it is non-empty, then "subject, host url" when
	 * subject and host are both non-empty. Mime type A, subject S, host H and url U give "A, S, H
	 * U". When neither part applies, the message id is used; with no message at all, the result
	 * stays empty.
	 */
	public String getAddressText(RecordInfo addr) {

		TextCaseUtils.capitalizeItem(addr);
		String out = "";
		Message msg = addr.getOwner();
		if (msg == null
				&& addr.getSettings() != null
				&& addr.getSettings().getSource() != null) {
			msg = addr.getSettings().getSource();
		}

		if (msg != null && msg.getMimeType() != null
				&& msg.getMimeType().length() > 0) {
			if (out.length() == 0) {
				out = msg.getMimeType();
			} else {
				out = out + ", " + msg.getMimeType();
			}
		}

		if (msg != null && msg.getSubject() != null
				&& msg.getSubject().length() > 0 && msg.getHost() != null
				&& msg.getHost().length() > 0) {
			String subj = msg.getSubject() + ", " + msg.getHost() + " "
					+ msg.getUrl();
			if (out.length() == 0) {
				out = subj;
			} else {
				out = out + ", " + subj;
			}
		}

		if (out == "" && msg != null) {
			out = msg.getMessageId();
		}
		return out;

	}

	/*
	 * Builds the screen listing all address folders.
	 */
	public void showAddressPage() {

		// A folder list screen already on top (20004 or 20009) is popped first, so a rebuild
		// replaces it instead of stacking a second copy.
		ScreenPage currentScreen = getMapController().getCurrentScreen();
		if (currentScreen != null
				&& currentScreen instanceof FormScreen) {
			FormScreen currmf = (FormScreen) currentScreen;
			if (currmf.getIndex2() == 20004
					|| currmf.getIndex2() == 20009) {
				getMapController().popScreen();
			}
		}

		WidgetFactory widgetFactory = resources
				.getWidgetFactory();
		DataStore stringResources = resources.getDataStore();
		String itemText = stringResources
				.getString(9033);

		int screenId = 20004;

		// Page type 8 uses screen id 20009; every other type uses 20004.
		if (listHost.getPageType() == 8) {
			screenId = 20009;
		}

		FormScreen screen = widgetFactory
				.createForm(
						screenId,
						pageId,
						stringResources.getString(2009),
						null, ScreenBase.DEFAULT_TRANSITION);

		screen.setSlot(closeButton, 1);
		screen.setSubtitle(stringResources
				.getString(20005));

		SceneHost list = widgetFactory.createSceneHost(null, "",
				0, true, 0, itemText,
				9,
				15);

		list.selectIndex(2);

		Vector vec = resources.getStatusBar().findEntries(null, true);
		TextCaseUtils.capitalizeAll(vec);
		// With no entries, the empty list is shown with message 9016 and the method returns early,
		// leaving scrollIndex untouched.
		if (vec == null || vec.size() == 0) {
			screen.setContent(list);
			screen.addListener(listener);
			getMapController().pushScreen(screen);
			getMapController().showScreen(screen);
			showMessage(stringResources
					.getString(9016));
			return;
		}

		addItems(list, vec, false, false, 0, false);

		// Restores the saved position, stepping back one when it lies at or past the entry count
		// minus mode 2 records. Example: scrollIndex 5 and six entries, one of them a mode 2
		// record, give allcount 5, so the list scrolls to 4.
		int st = scrollIndex;
		int allcount = vec.size();
		// entries of mode 2 are not shown in the list
		for (int i = 0; i < vec.size(); i++) {

			if (vec.elementAt(i) instanceof RecordInfo) {
				RecordInfo af = (RecordInfo) vec.elementAt(i);
				if (af.getMode() == 2) {
					allcount--;
				}
			}

		}
		if (this.scrollIndex > 0 && allcount <= scrollIndex) {
			st--;
		}
		// Reset so that the next call starts at the top unless setPendingCount runs again.
		scrollIndex = 0;
		list.setScrollIndex(st);

		GameStateGroup igrp = widgetFactory
				.createGroup(
						0,
						ScreenBase.GROUP_STYLE);

		igrp.setLayout(widgetFactory.createViewState(true, false));
		igrp.setContent(list);

		screen.setContent(igrp);
		screen.addListener(listener);
		getMapController().pushScreen(screen);
		getMapController().showScreen(screen);

	}

	public void setPendingCount(int count) {
		this.scrollIndex = count;
	}

	/**
	 * Gives a selection item two actions. Busy items get string 63 with id 23 and other items get
	 * string 62 with id 22; both are followed by id 24 with string 4. The widget factory must be a
	 * UiFactory or the cast throws.
	 */
	public void configureItem(ValueHolder fcb) {
		UiFactory widgetFactory = (UiFactory) resources.getWidgetFactory();
		DataStore stringResources = resources.getDataStore();

		String name = stringResources
				.getString(62);
		int cid = 22;
		if (fcb.isBusy()) {
			name = stringResources
					.getString(63);
			cid = 23;
		}

		MenuEntry bt1 = widgetFactory.createEntry(cid, name,
				4, 0);

		MenuEntry bt2 = widgetFactory.createEntry(
				24, stringResources
						.getString(4),
				4, 0);
		MenuEntry[] arr = { bt1, bt2 };
		fcb.setActions(arr, 0);
		fcb.setSlotSize(1, 1, 0);
	}

	public void showSearchPage(String text) {
		ScreenPage currentScreen = getMapController().getCurrentScreen();
		if (currentScreen != null
				&& currentScreen instanceof FormScreen) {
			FormScreen currmf = (FormScreen) currentScreen;
			// An open search form (1002) is popped, so only one stays on the stack.
			if (currmf.getIndex2() == 1002) {
				getMapController().popScreen();
			}
		}
		// A null text becomes empty before it is set as the field's key.
		if (text == null) {
			text = "";
		}
		FormScreen screen = widgetFactory.createForm(
				1002,
				pageId, stringResources.getString(1068), null,
				ScreenBase.DEFAULT_TRANSITION);

		ListScreen textField = widgetFactory
				.createList(
						stringResources
								.getString(30001)
								+ ": ",
						"", 50, 0, 0, "", false);

		textField.setSlot(closeButton, 1);
		textField.setOffset(2);
		textField.setKey(text);

		screen.setContent(textField);
		screen.setContent(widgetFactory.createSeparator(0,
				9, false));

		screen.setContent(widgetFactory
				.createButtonBar(
						0,
						stringResources
								.getString(8),
						new MenuEntry[] { titleButton },
						new MenuEntry[] { closeButton }));
		screen.addListener(listener);
		screen.setSlot(closeButton, 1);
		getMapController().pushScreen(screen);
		getMapController().showScreen(screen);

	}

	public void showAddressList(String folderName, boolean isFilterPress) {

		WidgetFactory widgetFactory = resources
				.getWidgetFactory();
		DataStore stringResources = resources.getDataStore();

		String itemText = stringResources
				.getString(9033);

		ScreenPage currentScreen = getMapController().getCurrentScreen();
		// Only the filter variant pops an open filter screen (20005 or 20010); the folder variant
		// always pushes on top.
		if (isFilterPress && currentScreen != null
				&& currentScreen instanceof FormScreen) {
			FormScreen currmf = (FormScreen) currentScreen;
			if (currmf.getIndex2() == 20005
					|| currmf.getIndex2() == 20010) {
				getMapController().popScreen();
			}
		}
		int screenId;
		String title;
		// Screen ids are 20005 for the filter variant and 20003 for the folder variant; page type
		// 7 replaces them with 20010 and 20011. The folder variant is titled with the folder name
		// itself.
		if (isFilterPress) {
			screenId = 20005;
			title = stringResources
					.getString(2008);

		} else {
			screenId = 20003;
			title = folderName;
		}

		int type = listHost.getPageType();
		if (type == 7) {
			screenId = isFilterPress ? 20010 : 20011;
		}

		FormScreen screen = widgetFactory.createForm(
				screenId,
				pageId, title, null, ScreenBase.DEFAULT_TRANSITION);

		if (type == 7) {
			screen
					.setSubtitle(stringResources
							.getString(20006));
		} else {
			screen
					.setSubtitle(stringResources
							.getString(20007));
		}

		screen.setDismissible(false);

		SceneHost list = widgetFactory.createSceneHost(null, "",
				0, true, 0, itemText,
				9,
				15);

		list.selectIndex(2);
		Vector vec = null;

		int pos = 0;
		String recAddr = stringResources
				.getString(1059);
		// The localized received-addresses name, matched ignoring case, is turned back into the
		// stored key before the status bar lookup.
		if (folderName != null && folderName.equalsIgnoreCase(recAddr)) {
			vec = resources.getStatusBar().findEntries(
					"Received Addresses", isFilterPress);
		} else {
			vec = resources.getStatusBar().findEntries(folderName,
					isFilterPress);
		}

		TextCaseUtils.capitalizeAll(vec);

		// Filter mode puts header cards before the entries: an add card for page type 7, and a
		// card built from string 1095 unless the device model is NII.
		if (isFilterPress) {

			if (type == 7) {
				SettingsView addCard = widgetFactory
						.createSettingsView(
								stringResources
										.getString(9035),
								widgetFactory
										.getImage(339),
								widgetFactory
										.getImage(339),
								112);

				addCard.setAction(titleButton, 0);
				list.setEnabledState(addCard, true);
				pos++;
			}

			if (!CarrierBuild.device.model.equalsIgnoreCase("NII")) {
				SettingsView gicfg = widgetFactory
						.createSettingsView(
								stringResources
										.getString(1095),
								widgetFactory.getImage(429),
								widgetFactory.getImage(428),
								101);
				gicfg.setAction(titleButton, 0);
				list.setEnabledState(gicfg, true);
			}

		}
		pos++;

		// Only the folder variant shows text message 9014 when nothing is found; the filter
		// variant still builds the group, so its header cards appear.
		if (!isFilterPress && (vec == null || vec.size() <= 0)) {

			TimeEntryView groupObject = widgetFactory.createTimeEntry(
					0,
					stringResources.getString(9014),
					(byte) 1);
			groupObject.setColors(Color.BLACK, Color.BLACK);
			groupObject.setFocusableState(false);
			screen.setContent(groupObject);
		} else {
			GameStateGroup igrp = widgetFactory
					.createGroup(
							0,
							ScreenBase.GROUP_STYLE);
			igrp.setLayout(widgetFactory.createViewState(false, false));

			// Outside page type 7, the list is attached only when there are entries.
			if (type == 7) {
				igrp.setContent(list);
			} else {
				if (vec != null && vec.size() >= 1) {
					igrp.setContent(list);
				}
			}
			screen.setContent(igrp);

			// Subtitles are shown only for the received-addresses folder. edit is isFilterPress,
			// so the presenter cache is cleared only in filter mode. manageFolders is true, so
			// rows get enableButton.
			if (folderName != null
					&& folderName.equals(stringResources
							.getString(1059))) {
				addItems(list, vec, true, isFilterPress, pos, true);

			} else {
				addItems(list, vec, false, isFilterPress, pos, true);
			}

			list.setScrollIndex(scrollIndex);
			// Unlike showAddressPage, which resets the position to 0, this leaves 1 for the next
			// screen.
			scrollIndex = 1;
		}
		screen.setSlot(closeButton, 1);

		screen.addListener(listener);

		getMapController().pushScreen(screen);
		getMapController().showScreen(screen);

	}

	/**
	 * Every element must be an AddressFolder or the cast throws. Kinds 7 and 4 are skipped, but the
	 * index passed to each item is still its position in vec. A null vector leaves only the header
	 * card.
	 */
	public void showSelectionList(Vector vec) {
		WidgetFactory widgetFactory = resources
				.getWidgetFactory();
		DataStore stringResources = resources.getDataStore();

		String itemText = stringResources
				.getString(9033);
		String folderName = stringResources
				.getString(1065);
		FormScreen screen = widgetFactory
				.createForm(
						20007,
						pageId,
						folderName, null,
						ScreenBase.DEFAULT_TRANSITION);
		screen
				.setSubtitle(stringResources
						.getString(20020));
		screen.setLocked(true);
		screen.setTitle(stringResources
				.getString(10010));

		ToggleItem buttonBar = widgetFactory
				.createToggleItem(0, false);

		SceneHost list = widgetFactory.createSceneBounded(
				itemText,
				"", 0,
				9,
				15);
		list.selectIndex(2);
		buttonBar.setContent(list);

		screen.setContent(buttonBar);
		SettingsView chCard = widgetFactory
				.createSettingsView(
						stringResources
								.getString(7169),
						widgetFactory
								.getImage(339),
						widgetFactory
								.getImage(339),
						110);
		chCard.setAction(titleButton, 0);
		list.setEnabledState(chCard, true);

		if (vec != null) {
			if (vec.size() > 0) {

				for (int i = 0; i < vec.size(); i++) {
					AddressFolder ai = (AddressFolder) vec.elementAt(i);
					if ((ai.getKind() != 7)
							&& (ai.getKind() != 4)) {
						String name = ai.getName();

						ValueHolder fcb = widgetFactory
								.createValue(name, i, ai);

						// Checked when the name exactly matches one of the presenter's current
						// address names.
						fcb.setChecked(containsText(name, listHost.getAddressNames()));
						fcb.setValue((Object) name);
						fcb
								.setSlot(
										closeButton,
										1);
						fcb.setBackgroundPaint(widgetFactory
								.getPaint(4));
						// Adds the busy-dependent action and the id 24 action to this item.
						configureItem(fcb);
						list.setEnabledState(fcb, false);
					}
				}
			}
		}

		MenuEntry btnDone = widgetFactory.createEntry(
				24, stringResources
						.getString(8),
				4, 0);
		screen.setContent(widgetFactory
				.createButtonBar(
						24,
						stringResources
								.getString(8),
						new MenuEntry[] { btnDone },
						new MenuEntry[] { closeButton }));

		list.setScrollIndex(1);

		screen.setSlot(closeButton, 1);

		screen.addListener(listener);

		getMapController().pushScreen(screen);
		getMapController().showScreen(screen);
	}

	/**
	 * Builds bold-tagged text: a bold name line, then the mime type unless it equals the name,
	 * then "subject, host url". When the name is missing, the first available part becomes the
	 * bold header instead. Example: name N, mime M, subject S, host H, url U give
	 * "<bold>N</bold>", a newline, then "M,S, H U"; without the name the result is
	 * "<bold>M</bold>", a newline, then "S, H U".
	 */
	public String buildDetailText(RecordInfo addressFilter) {
		TextCaseUtils.capitalizeItem(addressFilter);
		String out = "";

		int catCount = 0;
		if (addressFilter.getName() != null
				&& addressFilter.getName().length() > 0) {
			out = "<bold>" + addressFilter.getName() + "</bold>" + "\n";
		}

		Message msg = addressFilter.getOwner();
		if (msg == null
				&& addressFilter.getSettings() != null
				&& addressFilter.getSettings().getSource() != null) {
			msg = addressFilter.getSettings().getSource();
		}
		if (msg != null
				&& msg.getMimeType() != null
				&& msg.getMimeType().length() > 0
				&& !msg.getMimeType().equals(
						addressFilter.getName())) {
			if (out.length() == 0) {
				out = "<bold>" + msg.getMimeType() + "</bold>" + "\n";
			} else {
				out = out + msg.getMimeType();
				// catCount records that the mime type went onto the body line, so the subject part
				// that follows is joined with a comma.
				catCount++;
			}

		}

		if (msg != null && msg.getSubject() != null
				&& msg.getSubject().length() > 0 && msg.getHost() != null
				&& msg.getHost().length() > 0) {
			String subj = msg.getSubject() + ", " + msg.getHost() + " "
					+ msg.getUrl();
			if (out.length() == 0) {
				out = "<bold>" + msg.getSubject() + "</bold>" + "\n" + subj;
			} else {
				if (catCount != 0) {
					out = out + "," + subj;
				} else {
					out = out + subj;
				}
			}
		}

		return out;
	}

	/**
	 * The menu is attached only when the root screen is a FormScreen; otherwise it is built and
	 * discarded.
	 */
	public void addMenuItems() {
		ListingView out = resources.getWidgetFactory()
				.getListing(0);

		out.setLabel(stringResources
				.getString(1071));
		out.addItem(resources.getWidgetFactory().createButton(
				105,
				stringResources.getString(1072)));

		out.addItem(resources.getWidgetFactory()
				.createButton(
						106,
						stringResources
								.getString(1073)));

		out.addItem(resources.getWidgetFactory()
				.createButton(
						107,
						stringResources
								.getString(24)));

		ScreenPage curr = this.getMapController().getRootScreen();
		if (curr instanceof FormScreen) {
			FormScreen mf = (FormScreen) curr;
			mf.setOptionsMenu(out);
		}

	}

	public void showDetails() {
		String fname = listHost.getFolderName();
		String searchText = listHost.getSearchText();

		String addrNames = "";
		Vector addresses = listHost.getAddressNames();

		// Joins the presenter's address names with ", ", showing the localized name for the
		// received-addresses key. Names "Received Addresses" and "Work" give the string 1059 text
		// followed by ", Work". With no names, string 1082 is shown.
		if (addresses != null && addresses.size() > 0) {
			for (int i = 0; i < addresses.size(); i++) {
				String aKey = (String) addresses.elementAt(i);
				if (aKey.equalsIgnoreCase("Received Addresses")) {
					aKey = this.stringResources
							.getString(1059);
				}
				addrNames = addrNames + aKey;
				if (i < addresses.size() - 1) {
					addrNames = addrNames + ", ";
				}

			}
		} else {
			addrNames = this.stringResources
					.getString(1082);
		}

		// Measures the three labels in paint 7 and wraps the widest width plus 5 in a width tag,
		// which is prefixed to each of the three labels below. Widths 40, 55 and 48 give
		// "<width>60</width>".
		TextMetrics font = this.widgetFactory
				.getPaint(7);
		int w1 = font.stringWidth(this.stringResources
				.getString(13027));
		int w2 = font
				.stringWidth(this.stringResources.getString(6028));
		int w3 = font.stringWidth(this.stringResources
				.getString(1040)
				+ ":");
		int maxw = Math.max(Math.max(w1, w2), w3);

		String uline = "<width>" + (maxw + 5) + "</width>";

		WidgetFactory widgetFactory = resources.getWidgetFactory();
		DataStore stringResources = resources.getDataStore();
		String title;
		// Page type 3 is titled with string 1062; any other type with 9040.
		if (listHost.getPageType() == 3) {
			title = stringResources.getString(1062);
		} else {
			title = stringResources.getString(9040);
		}

		FormScreen screen = widgetFactory.createForm(
				1001, pageId, title, null,
				ScreenBase.DEFAULT_TRANSITION);

		screen.setSubtitle(stringResources
				.getString(20019));

		BaseListPanel gig = (BaseListPanel) widgetFactory.createToggleAt(0, 2, false);

		screen.setContent(gig);

		gig.setExpanded(false);
		SettingsView p1 = widgetFactory.createSettingsView(" " + fname,
				null, null, 111);
		p1.setTitle(uline
				+ "<bold>"
				+ stringResources
						.getString(13027)
				+ "</bold>");

		p1.setAction(titleButton, 0);

		p1.setVisible(false);
		p1.setBackgroundPaint(widgetFactory
				.getPaint(7));
		gig.setItem(p1);

		SettingsView p2 = widgetFactory.createSettingsView(" " + addrNames,
				null, null, 109);
		p2.setAction(titleButton, 0);
		p2.setVisible(false);
		p2.setTitle(uline
				+ "<bold>"
				+ stringResources.getString(6028)
				+ "</bold>");
		p2.setBackgroundPaint(widgetFactory
				.getPaint(7));
		gig.setItem(p2);

		// Outside page type 3, a non-empty current search text replaces the presenter's stored
		// search text.
		if (listHost.getPageType() != 3
				&& !listHost.getCurrentSearchText().equals("")) {
			searchText = listHost.getCurrentSearchText();
		}
		// The same 64 is passed as the field's length. Longer text is cut to its first 64
		// characters, so 70 characters become 64.
		int length = 64;
		if (searchText == null) {
			searchText = "";
		} else if (searchText.length() >= length) {
			searchText = searchText.substring(0, length);
		}

		ListScreen edit;
		edit = widgetFactory
				.createListItem(
						uline
								+ stringResources
										.getString(1040)
								+ ":",
						searchText, widgetFactory
								.getPaint(7),
						length,
						0, 0, this.stringResources
								.getString(9017),
						false, -1,
						1);

		edit.setOffset(2);

		gig.setItem(edit);
		gig.setItem(widgetFactory
				.createSeparator(0,
						9, false));

		gig.setItem(widgetFactory
				.createButtonBar(
						108,
						stringResources
								.getString(8),
						new MenuEntry[] { titleButton }, null));

		gig.setLayout(3);

		// This form puts editButton, not closeButton, in slot 1.
		screen.setSlot(editButton, 1);
		screen.addListener(listener);
		getMapController().pushScreen(screen);
		getMapController().showScreen(screen);
	}
}
