/*
 * Builds a one-row widget holding a two-line info text: the time of the page list's first entry
 * behind string 2017, and the list total, formatted as a duration, behind string 2018. Both
 * overrides build the same row from the same PageNavigator and differ only when the list is empty.
 */
package unnamed;

/**
 * Builds a row with two labelled values taken from the page's list.
 */
public class DateRowBuilder extends RouteSummaryPage {
	public DateRowBuilder(BaseHandler tile,
			AppHost handler) {
		super(tile, handler);
	}

	@Override
	public GameStateGroup buildRouteHeader(PageNavigator pageTile) {
		WidgetFactory widgetFactory = resources.getWidgetFactory();
		DataStore localization = resources.getStrings();
		StringSource locale = resources.getFormatter();
		String departureDate = "";
		MapViewState routes = pageTile.getPageList();
		// With an empty list the first line stays an empty string, label included.
		if (routes.size() > 0) {
			AddressFormListener route = routes.getEntry(
					0);
			departureDate = localization
					.getText(2017)
					+ " " + locale.formatTime((long) route.getTime());
		}
		// The first argument is true only when the navigator's page total is 7; both methods pass
		// the same arguments, so their durations agree.
		int totalDuration = routes
				.getTotal(pageTile
						.getPageTotal() == 7,
						10);
		String durationText = localization
				.getText(2018)
				+ " " + locale.formatDuration((long) totalDuration);
		TextListener dateAndDuration = widgetFactory
				.createText(EventCodes.INFO_TEXT, 0);
		dateAndDuration
				.onTexts(new String[] { departureDate, durationText });

		GameStateGroup dateRow = widgetFactory
				.createRow(0);
		dateRow.add(dateAndDuration);
		// The row's height is taken from the text widget so that the row matches its two lines.
		dateRow.setHeight(dateAndDuration.getHeight());
		return dateRow;
	}

	@Override
	public GameStateGroup buildStepRow(PageNavigator pageTile) {
		WidgetFactory widgetFactory = resources.getWidgetFactory();
		DataStore localization = resources.getStrings();
		StringSource strings = resources.getFormatter();
		MapViewState list = pageTile.getPageList();
		String departureDate = list.size() > 0
				? strings.formatTime((long) list.getEntry(0).getTime())
				: "";
		// Unlike the header row, an empty list here still yields the 2017 label followed by a
		// space.
		String dateStr = localization
				.getText(2017)
				+ " " + departureDate;
		int totalDuration = list.getTotal(pageTile
				.getPageTotal() == 7, 10);
		String durationStr = strings.formatDuration((long) totalDuration);
		String durationStrLabeled = localization.getText(2018)
				+ " " + durationStr;
		TextListener dateTimeInfoLabel = widgetFactory.createText(
				EventCodes.INFO_TEXT, 0);
		dateTimeInfoLabel
				.onTexts(new String[] { dateStr, durationStrLabeled });
		GameStateGroup dateTimeInfoGroup = widgetFactory
				.createRow(0);
		dateTimeInfoGroup.add(dateTimeInfoLabel);
		dateTimeInfoGroup
				.setHeight(dateTimeInfoLabel.getHeight());
		return dateTimeInfoGroup;
	}
}
