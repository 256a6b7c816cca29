/*
 * Builds and shows a context menu screen for an item whose integer type selects the subtitle, the
 * default title and which option views appear. populateMenu is the only public entry point. It
 * creates a form and attaches one toggle component. It fills the toggle with hidden option views,
 * each carrying a numeric id, an image and one or more menu entries in its slots, then adds a back
 * entry and registers and shows the form through the map controller. For type 22 the flags bitmask
 * enables options one bit at a time, while for every other type flags has no effect.
 */
package unnamed;

/**
 * Declares no fields; resources, listener and getMapController are not declared here and come from
 * BaseScreenHelper.
 */
public class ItemContextMenu extends BaseScreenHelper {
	public ItemContextMenu(AbstractScreenController screenController, AppHost services,
			InputEventHandler listener) {
		super(screenController, services, listener);
	}

	/**
	 * Types 1 and 17 share one subtitle key, and every other type, including unknown ones, falls
	 * back to the second key.
	 */
	private String getTitleForType(final int type) {
		final DataStore langFile = resources.getStrings();

		switch (type) {
		case 1:
		case 17:
			return langFile.getString(20003);
		default:
			return langFile.getString(20004);
		}
	}

	/**
	 * Supplies the record list that populateMenu reads for the recent-message option; the caller
	 * checks for null and for capacity before use.
	 */
	private DataStream getRecordList() {
		return resources.getCommands().getCommand(10013);
	}

	/**
	 * Gives the form title used when no name is supplied; types 20, 24, 25 and any unlisted type
	 * all resolve to key 9039.
	 */
	private String getDescriptionForType(final int type) {
		final DataStore labelStore = resources.getStrings();

		switch (type) {
		case 1:
		case 17:
			return labelStore.getString(2002);

		case 2:
		case 18:
			return labelStore.getString(2022);
		case 4:
			return labelStore.getString(718);

		case 8: {
			return labelStore.getString(1033);
		}

		case 9:
			return labelStore.getString(1054);

		case 20:
		case 25:
			return labelStore.getString(9039);
		case 24:
			return labelStore.getString(9039);
		default:
			return labelStore.getString(9039);
		}
	}

	public void populateMenu(final int type, final String name, final int flags) {
		final WidgetFactory widgetFactory = resources
				.getWidgetFactory();

		final DataStore langFile = resources.getStrings();

		// The type is passed twice and no render target is given; the supplied name is used only
		// when it is non-null and non-empty, otherwise the type's description is.
		final FormScreen rows = widgetFactory
				.createForm(
						type,
						type,
						name != null && name.length() != 0 ? name
								: getDescriptionForType(type),
								(RenderTarget) null);

		rows.setSubtitle(getTitleForType(type));

		rows.addListener(listener);

		// Every option view below is added to this toggle, so the toggle's items follow the order
		// of the if blocks that follow.
		final Toggleable toggle = widgetFactory
				.createToggle(0, true);
		toggle.setEnabled(true);
		toggle.setStyle(widgetFactory.getStyle());

		rows.addComponent((GameState) toggle);

		// This shared entry fills slot 3 of views 9, 8, 1 and 2; it has id 100, the same id that
		// positionProxy uses below.
		final MenuEntry moreInfoProxy = widgetFactory.createEntry(
				100, langFile
				.getString(2000), 4,
				0);

		// Size 8 is the default and the two small screen modes drop it to 5; the chosen metrics go
		// to every view through setBackgroundPaint.
		TextMetrics metrics = widgetFactory.getFontMetrics(8);

		if (ResolutionMatcher.getInstance().is320x240(
				ResolutionMatcher.getInstance().screenMode)
				|| ResolutionMatcher.getInstance().is400x240(
						ResolutionMatcher.getInstance().screenMode)) {
			metrics = widgetFactory.getFontMetrics(5);
		}

		// for type 22 only the entries enabled in flags are shown
		if (type == 1 && (type != 22 || ((flags & 0x01) != 0))) {
			// Record 1 holds the start time at long index 3 and record 0 the message, which is why
			// at least two records are required.
			final DataStream shareList = getRecordList();
			if (shareList != null && shareList.getCapacity() >= 2) {
				final long startTime = shareList.get(1).getLongAt(3);
				// The option appears only while the elapsed time is under registry value 42 read
				// as seconds, so a setting of 30 allows 30000 ms; a start time of 0 or less hides
				// it.
				if (startTime > 0 && ((System.currentTimeMillis() - startTime) < (resources
						.getRegistry().getInt((short) 42) * 1000L))) {
					final DataStream last = shareList.get(0);
					final Message message = resources
							.getMessageStore().get(last);

					// The status falls back in this order: message id, MIME type, subject with
					// host, subject alone, then formatted QoS and retries; a blank or
					// whitespace-only id or MIME type counts as missing.
					String messageStatus = message.getMessageId();
					if (messageStatus == null
							|| messageStatus.trim().length() == 0) {
						messageStatus = message.getMimeType();
					}
					if (messageStatus == null
							|| messageStatus.trim().length() == 0) {
						final String messageSubject = message.getSubject();
						final String messageHost = message.getHost();
						if (messageSubject != null && messageSubject.length() > 0) {
							if (messageHost != null
									&& messageHost.length() > 0) {
								messageStatus = messageSubject + ", "
										+ messageHost;
							} else {
								messageStatus = messageSubject;
							}

						} else {
							// Casting to long before Math.abs keeps Integer.MIN_VALUE positive,
							// and padding to at least five digits keeps the split index below from
							// going negative, e.g. 42 becomes 00042 and then .00042.
							String deliveryStatusQos = Long.toString(Math.abs((long) message
									.getQos()));
							while (deliveryStatusQos.length() < 5) {
								deliveryStatusQos = "0" + deliveryStatusQos;
							}
							// Inserts a point five digits from the end of the decimal form, so
							// 123456 becomes "1.23456" and -1234 "-.01234".
							deliveryStatusQos = (message.getQos() < 0 ? "-" : "") + deliveryStatusQos.substring(0,
									deliveryStatusQos.length() - 5)
									+ "."
									+ deliveryStatusQos.substring(deliveryStatusQos
											.length() - 5);
							// Retries get the same five-decimal formatting as QoS.
							String delivaryStatusRetries = Long.toString(Math.abs((long) message
									.getRetries()));
							while (delivaryStatusRetries.length() < 5) {
								delivaryStatusRetries = "0" + delivaryStatusRetries;
							}
							delivaryStatusRetries = (message.getRetries() < 0 ? "-" : "") + delivaryStatusRetries
									.substring(0, delivaryStatusRetries.length() - 5)
									+ "."
									+ delivaryStatusRetries.substring(delivaryStatusRetries
											.length() - 5);
							// For example, QoS 123456 with retries 7 gives label 2025, a space,
							// 1.23456, a comma, label 2026, a space and .00007.
							messageStatus = langFile.getString(2025)
									+ " " + deliveryStatusQos + ","
									+ langFile
									.getString(2026)
									+ " " + delivaryStatusRetries;

						}
					}

					// View id 9, whose text is label 2024, a colon and the status worked out
					// above.
					final SettingsView toolCallbackView = widgetFactory
							.createView(langFile.getString(2024)
									+ ": " + messageStatus,
									widgetFactory.getImage(599),
									widgetFactory.getImage(599),
									9);

					toolCallbackView.setBackgroundPaint(metrics);
					toolCallbackView.setVisible(false);

					toolCallbackView.setSlot(moreInfoProxy, 3);

					toggle.addItem(toolCallbackView);
				}
			}
		}

		// This view is shown only in the premium display state or in debug builds, and then only
		// for the listed types.
		if (resources.getDisplayState().isPremium() || CarrierBuild.flags.debug) {
			if (type != 22 || ((flags & 0x02) != 0)) {
				if (type == 2 || type == 4
						|| type == 6 || type == 9
						|| type == 8 || type == 18
						|| type == 25 || type == 22
						|| type == 24) {

					final SettingsView msgView = widgetFactory
							.createView(langFile.getString(2015),
									widgetFactory.getImage(590),
									widgetFactory.getImage(590),
									8);
					msgView.setBackgroundPaint(metrics);
					msgView.setVisible(false);

					msgView.setSlot(moreInfoProxy, 3);
					toggle.addItem(msgView);
				}
			}
		}

		// Types 24 and 25 never get the view with id 1.
		if (type != 25 && type != 24
				&& (type != 22 || ((flags & 0x04) != 0))) {
			final SettingsView toolInfoView = widgetFactory
					.createView(langFile.getString(2008), widgetFactory
							.getImage(591), widgetFactory
									.getImage(591),
							1);
			toolInfoView.setBackgroundPaint(metrics);
			toolInfoView.setVisible(false);

			toolInfoView.setSlot(moreInfoProxy, 3);
			toggle.addItem(toolInfoView);
		}

		if (type != 22 || ((flags & 0x08) != 0)) {
			final SettingsView toolCallbackView = widgetFactory
					.createView(langFile.getString(2009), widgetFactory
							.getImage(592), widgetFactory
									.getImage(592),
							2);
			toolCallbackView.setBackgroundPaint(metrics);
			toolCallbackView.setVisible(false);

			toolCallbackView.setSlot(moreInfoProxy, 3);
			toggle.addItem(toolCallbackView);
		}

		final MenuEntry positionProxy = widgetFactory
				.createEntry(
						100,
						langFile.getString(1046),
								4, 0, 20213);

		final MenuEntry navigationProxy = widgetFactory
				.createEntry(104, langFile
				.getString(1047),
				4, 0);

		final MenuEntry emailProxy = widgetFactory
				.createEntry(106, langFile
						.getString(710),
						4, 0, 20012);
		final MenuEntry smsProxy = widgetFactory
				.createEntry(107, langFile
						.getString(711),
						4, 0, 20015);

		// Preference 20 picks the single entry used by views 3, 4 and 7 and, in one case, view 5.
		// Outside simple mode it is always positionProxy. In simple mode 0 picks email, 1
		// navigation and 2 position, and any other value leaves the array null.
		final int sharePosition = resources.getPreferences().getInt((short) 20);

		MenuEntry[] sharePositionArray = null;

		if (!resources.getDisplayState().isSimple()) {
			sharePositionArray = new MenuEntry[] { positionProxy };
		} else if (sharePosition == 0) {
			sharePositionArray = new MenuEntry[] { emailProxy };
		} else if (sharePosition == 2) {
			sharePositionArray = new MenuEntry[] { positionProxy };
		} else if (sharePosition == 1) {
			sharePositionArray = new MenuEntry[] { navigationProxy };
		}

		// Preference 21 picks the entry for view 6 in the same way, except that 0 means SMS
		// instead of email.
		final int shareNavigation = resources.getPreferences().getInt(
				(short) 21);


		MenuEntry[] shareNavigationArray = null;

		if (!resources.getDisplayState().isSimple()) {
			shareNavigationArray = new MenuEntry[] { positionProxy };
		} else if (shareNavigation == 0) {
			shareNavigationArray = new MenuEntry[] { smsProxy };
		} else if (shareNavigation == 2) {
			shareNavigationArray = new MenuEntry[] { positionProxy };
		} else if (shareNavigation == 1) {
			shareNavigationArray = new MenuEntry[] { navigationProxy };
		}

		if (type != 22 || ((flags & 0x10) != 0)) {
			final SettingsView toolShareView = widgetFactory
					.createView(langFile.getString(2010),
							widgetFactory.getImage(593),
							widgetFactory.getImage(593),
							3);
			toolShareView.setBackgroundPaint(metrics);
			toolShareView.setVisible(false);

			// Views 3, 4 and 7 receive the same array instance chosen from preference 20.
			toolShareView.setSlots(sharePositionArray, 0);
			toggle.addItem(toolShareView);
		}

		if (type != 22 || ((flags & 0x20) != 0)) {
			final SettingsView toolShareLinkView = widgetFactory
					.createView(langFile.getString(2011),
							widgetFactory.getImage(594), widgetFactory
									.getImage(594),
							4);
			toolShareLinkView.setBackgroundPaint(metrics);
			toolShareLinkView.setVisible(false);

			toolShareLinkView.setSlots(sharePositionArray, 0);
			toggle.addItem(toolShareLinkView);
		}
		if (type != 22 || ((flags & 0x40) != 0)) {
			// Type 8 never gets view 5, even when flag bit 0x40 is set for type 22.
			if (type != 8) {
				final SettingsView navView = widgetFactory
						.createView(
								langFile.getString(2012),
								widgetFactory.getImage(595),
								widgetFactory.getImage(595),
								5);
				navView.setBackgroundPaint(metrics);
				navView.setVisible(false);

				final int guidance = resources.getPreferences().getInt((short) 19);
				// Only an active display with preference 19 at 0 uses the preference-20 choice;
				// otherwise the view offers positionProxy alone.
				if (resources.getDisplayState().isActive() && guidance == 0) {
					navView.setSlots(sharePositionArray, 0);
				} else {
					navView.setSlots(new MenuEntry[] { positionProxy }, 0);
				}

				toggle.addItem(navView);
			}
		}
		// Type 9 never gets view 6.
		if (type != 9
				&& (type != 22 || ((flags & 0x80) != 0))) {
			final SettingsView msgView = widgetFactory
					.createView(langFile.getString(2013),
							widgetFactory.getImage(596),
							widgetFactory.getImage(596),
							6);
			msgView.setBackgroundPaint(metrics);
			msgView.setVisible(false);

			msgView.setSlots(shareNavigationArray, 0);
			toggle.addItem(msgView);
		}

		if (type != 22 || ((flags & 0x100) != 0)) {
			final SettingsView toolShareCopyView = widgetFactory
					.createView(langFile.getString(2014),
							widgetFactory.getImage(597), widgetFactory
									.getImage(597),
							7);
			toolShareCopyView.setBackgroundPaint(metrics);
			toolShareCopyView.setVisible(false);

			toolShareCopyView.setSlots(sharePositionArray, 0);
			toggle.addItem(toolShareCopyView);

		}

		if (type != 22 || ((flags & 0x0400) != 0)) {
			final SettingsView toolCameraView = widgetFactory
					.createView(langFile.getString(2030),
							widgetFactory.getImage(598), widgetFactory
									.getImage(598),
							10);
			toolCameraView.setBackgroundPaint(metrics);
			toolCameraView.setVisible(false);

			// View 10 takes positionProxy directly in slot 0, whatever the preferences hold.
			toolCameraView.setSlot(positionProxy, 0);
			toggle.addItem(toolCameraView);
		}

		final MenuEntry backProxy = widgetFactory
				.createEntry(101, langFile
				.getString(2001),
				7, 1);

		// The back entry, id 101, goes on the form at position 1 rather than into the toggle.
		rows.addComponent(backProxy, 1);

		// The form is registered with the map controller first and then shown.
		getMapController().addScreen(rows);
		getMapController().showScreen(rows);
	}
}
