/*
 * Progress panel that stacks a route view above a layer of title, info and detail views, plus a
 * drawable on the "SprintPcs" build and a traffic alert when an itinerary is given. Each submit
 * converts the distance through the zoom-level range table into a 0 to 100 fill and updates the
 * texts and the alert. onValueChanged sets zoomLevel and the title's mode; onDetach repositions
 * the layer.
 */
package unnamed;

import android.content.Context;

public class RouteOverlay extends AbstractProgressPanel implements ValueListener
{

    public Progress mapContext;
    public IconLabel detailView;
    public LayerInfo itinerary;
    public ScaleView titleView = null;
    public StatusPanel alertView = null;
    public PagerControl infoView;

    public int zoomLevel = 1;

    public Updatable listener;

    public RouteOverlay(int err, PageHost pg, Progress map, Updatable ns, LayerInfo lo, Context base, AppContext2 pp)
    {
        super(err, base, pp);

        mapContext = map;
        itinerary = lo;

        listener = ns;

        titleView = new ScaleView("", base, pp);

        infoView = new PagerControl("", base, pp);
        detailView = new IconLabel("", base, pp);

        getOrientation4();

        if (itinerary != null)
        {
            // Created only when an itinerary is given; later submits enable or disable it by
            // whether traffic is null.
            alertView = new StatusPanel("shell.plugin.drawable.uuid.TRAFFIC_ALERT", base, pp);
            alertView.setModel(itinerary);
        }

        setupLayers(pg);
    }

    private long scaleProgress(long dis)
    {
        // A zoomLevel outside 0 to 1 is reset to 1 before indexing, so only the first two table
        // entries are used. The product is taken as a long and shifted right by 13, a division by
        // 8192.
        if (zoomLevel < 0 || zoomLevel > 1) zoomLevel = 1;
        return ((SizeRanges.wideRanges[zoomLevel] * dis) >> 13);
    }

    private void setupLayers(PageHost pg)
    {


        clearItems();

        routeView = new ToolbarLayout(id, context, mapContext, factory, listener);

        this.container = pg;

        layer = factory.createLayer(-1, container);

        if (layer instanceof MainView)
        {
            ((MainView) layer).addView(titleView);
            ((MainView) layer).addView(infoView);

            if (CarrierBuild.current.carrier.equalsIgnoreCase("SprintPcs"))
            {
                MapOverlay db = ((WidgetFactory) factory).getDrawable();
                db.setEnabled(true);
                ((MainView) layer).addView(db);
            }

            ((MainView) layer).addView(detailView);
        }


        if (alertView != null) ((MainView) layer).addView(alertView);

        updateLayout();

        addChild((GameState) routeView);
        addChild(((GameState) layer));
        setMaxWidth((Integer.MAX_VALUE));
        setMaxHeight((Integer.MAX_VALUE));

        setLayout(new LinearItemLayout(false, context, factory));
    }

    private void updateLayout()
    {
        int[] dim = getScreenSize();

        ((GameState) layer).setMarginLeft(dim[0]);
        ((GameState) layer).setMarginTop(dim[1] - routeView.getMarginTop());

    }


    @Override
    public void submit(String road, String city, String rid, int dis, String un, String inst, int ad, int tt,
                       RenderTarget maneuver, RenderTarget devel, int p, boolean wh, boolean info, boolean gf,
                       LayerInfo traffic)
    {
        super.submit(road, city, rid, dis, un, inst, ad, tt, maneuver, devel, p, wh, info, gf, traffic);

        int dd = (int) scaleProgress((long) dis);

        int df = 0;

        // Above 500 the fill stays 0, at 5 or below it is 100, and in between it falls linearly.
        // Example: 250 gives 100 - 50 = 50; 6 gives 100 - 600/500 = 99.
        if (dd <= 500 && dd > 5) df = 100 - ((dd * 100) / 500);
        else if (dd <= 5) df = 100;

        titleView.setFill(df, p);

        infoView.setText(rid);
        detailView.setText(inst);

        if (alertView != null)
        {
            alertView.setEnabled(traffic != null);
            alertView.setModel(traffic);
        }

    }

    @Override
    public void onDetach()
    {
        updateLayout();
    }

    @Override
    public void onValueChanged(int count)
    {
        // The stored value picks the range entry for the next submit; an out-of-range value is
        // reset there.
        zoomLevel = count;
        titleView.setMode(count);

    }

}
