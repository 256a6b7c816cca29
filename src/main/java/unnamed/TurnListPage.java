/*
 * Builds a group of hidden rows for a route summary. It adds total distance, remaining distance,
 * total time and a chart, then one block per config source, then a final flag item. Each block
 * pairs the source's image row with a detail group holding a flag, an optional name line, the
 * description and an optional count line. Every row and block is added hidden; only the final flag
 * keeps its state as created.
 */
package unnamed;

public class TurnListPage extends SelectableGroup {
    public TurnListPage(int i, AppContext2 appContext2, StringSource formatter, RouteSummaryNode routeInfo, LayerFactory layerFactory, DataStore strings) {
        super(i, appContext2);
        this.context = appContext2;
        SettingsView totalDistanceRow = appContext2.createLabel(strings.getString(5006) + formatter.formatDistance(routeInfo.getTotalDistance(), false), 0);
        totalDistanceRow.setVisible(false);
        addItem(totalDistanceRow);
        SettingsView remainingDistanceRow = appContext2.createLabel(strings.getString(5009) + formatter.formatDistance(routeInfo.getRemainingDistance(), false), 0);
        remainingDistanceRow.setVisible(false);
        addItem(remainingDistanceRow);
        SettingsView timeRow = appContext2.createLabel(strings.getString(5010) + formatter.formatTime(routeInfo.getTotalTime(), true), 0);
        timeRow.setVisible(false);
        addItem(timeRow);
        GameStateGroup chartLayout = new ChartLayout(i, appContext2, formatter, routeInfo.getChartPoints(), routeInfo.getChartMin(), routeInfo.getChartMax(), strings);
        chartLayout.setVisible(false);
        addItem((GameState) chartLayout);
        // A null config array adds no blocks; the page still gets its summary rows, chart and
        // final flag.
        if (routeInfo.getConfigs() != null) {
            for (int i2 = 0; i2 < routeInfo.getConfigs().length; i2++) {
                ConfigSource configSource = routeInfo.getConfigs()[i2];
                String name = configSource.getName();
                // The image comes from the source's level and type and is passed as both images of
                // the row.
                RenderTarget overlay = layerFactory.createLabel(configSource.getLevel(), false, configSource.getType());
                SettingsView createImageRow = appContext2.createLabel(null, overlay, overlay, 0);
                GameStateGroup createGroup = appContext2.createGroup(0, Integer.MAX_VALUE, 0);
                createGroup.addItem(appContext2.createFlag(true));
                // A null or empty name adds no name line.
                if (name != null && name.length() > 0) {
                    createGroup.addItem(appContext2.createLabel(formatter.formatWithArgs(strings.getString(5019), new String[]{name}), 0));
                }
                TimeEntryView createText = appContext2.createTimeEntry(0, configSource.getDescription(), (byte) 0);
                createText.setColors(-16777216, -16777216);
                createText.setColors2(16777215, 16777215);
                createGroup.addItem((GameState) createText);
                // A count of 0 or less adds no count line.
                if (configSource.getCount() > 0) {
                    // The template depends on the count: 1 uses 5026, 2 to 99 use 5027, and above
                    // 99 use 5028. For example, 150 uses 5028 with "150" as its argument.
                    createGroup.addItem(appContext2.createLabel(formatter.formatWithArgs(configSource.getCount() == 1 ? strings.getString(5026) : configSource.getCount() > 99 ? strings.getString(5028) : strings.getString(5027), new String[]{"" + configSource.getCount()}), 0));
                }
                // Each block is a spacer, the image row, then the detail group, added hidden.
                GameStateGroup createGroup2 = appContext2.createGroup(0, Integer.MAX_VALUE, 0);
                createGroup2.addItem(appContext2.createSpacer());
                createGroup2.addItem(createImageRow);
                createGroup2.addItem((GameState) createGroup);
                createGroup2.setVisible(false);
                addItem((GameState) createGroup2);
            }
        }
        addItem(appContext2.createFlag(true));
    }

    @Override
    public void drawContent(RenderSink renderSink) {
    }
}
