/*
 * Builds and shows a form that describes a ConditionAlert. The form holds a bold header with the
 * alert name, a severity row with an optional count label, a delay row, and three options; the
 * middle option's label carries the snooze value. The constructor takes the callout layer (the
 * widget factory) and the left panel (the label source) from the host. populate does the rest: it
 * removes a FormScreen left at item index 0, then builds the new form, pushes it and shows it.
 */
package unnamed;

public class DetailsPanel extends BaseScreenHelper {
    
    /**
     * Passed as createForm's second argument while it holds its initial value of -1.
     */
    private int selectedIndex = -1;
    private AppContext2 builder;
    private DataStore resources4;
    public ConditionAlert details;
    
    public DetailsPanel(AppHost aThis, InputEventHandler callback , ConditionAlert details) {
        
        super(details,aThis, callback);
        // resources is inherited; builder and resources4 below are read from it once, here.
        resources = aThis;
        builder = resources.getCalloutLayer();
        resources4 = resources.getLeftPanel();
        this.details= details;
        
    }
    
    /**
     * Does nothing when details.name is null. If the current view is a FormScreen at item index
     * 0, it is popped first so the new dialog takes its place.
     */
    public void populate() {

        if (details.name != null) {

            ScreenPage view =
                    getMapController().getCurrentView();
            if (view != null && view instanceof FormScreen) {
                if (((FormScreen) view).getItemIndex() == 0) {
                    getMapController().popScreen();
                }
            }
            // Create text message body
            String header =
                    resources.getLeftPanel().getLabel(11002);
            String name = details.name;
            String body =
                    header
                            + " "
                            + "<bold>"
                            + name
                            + "</bold>"
                            + " "
                            + resources.getLeftPanel().getLabel(11003)
                            + "\n";

            // Add severity
            String  severity = " " + "<bold>" + resources.getLeftPanel().getLabel(11004) + "</bold>" ;
            
            // The number is appended only when numIncrement is 0, giving text that ends in " 0".
            // Positive counts appear instead in the icon label further down.
            if (details.numIncrement == 0) {
                severity = severity +" "+ details.numIncrement;
            }
            // Add delay
            String delay =
                    " " + "<bold>" + resources.getLeftPanel().getLabel(11005) + "</bold>" + " " + details.delay;
            // For a snooze of 5 this yields " (5 <label 11006>)", which is appended to the middle
            // option's label.
            String snooze =
                    " (" + details.snooze + " "
                            + resources.getLeftPanel().getLabel(11006) + ")";
            ConditionAlert info = details;

            // Create dialog
            FormScreen dialog =
                    builder.createForm(0,selectedIndex,
                    				info.getTitle(), (RenderTarget) null);
            // Registers details as the form's listener, so the alert itself receives the dialog's
            // events.
            dialog.addListener(details);
            GameStateGroup m = builder.createGroup(0);
            m.addItem(builder.createBorder(true));
            m.setFocusableState(false);
            // Add header
            if (name != null) {
                m.addItem(builder.createSpacer(4, 4, false));
                TimeEntryView tv = builder.createTextItem(0, body, (byte) 0) ;
                tv.setFont(builder.getPaint(4));
                tv.setFocusableState(false);
                m.addItem(tv);
            }
            // severity and delay are built by concatenation and are never null, so both rows are
            // added every time.
            if (severity != null) {
                GameStateGroup j = builder.createGroup(2) ;
                    
                j.addItem(builder.createBackground());
                
                SettingsView s =
                		builder.createSettingsFlag(severity, 0, true);                
                     
                s.setFocusableState(false);
                s.setBackgroundPaint(builder.getPaint(4));
                s.setTextPaint(builder.getPaint(5));
                s.setColors(0x00FFFFFF, 0x00FFFFFF);
                j.setFocusableState(false);
                j.addItem(s);
                // Add icon
                RenderTarget icon =
                        details.model.createLabel(details.maxSeverity, true, 5);
                
                // The count label is added only when the model returns an icon and numIncrement is
                // positive. For example, a numIncrement of 3 gives a label reading "3" beside the
                // icon.
                if (icon != null && details.numIncrement > 0) {
                    
                    GameState o =
                    	resources.getCalloutLayer().createLabel(icon, "" + details.numIncrement, 0xFF000000, 0);
                    o.setFocusableState(false);
                    j.addItem(o);
                }
                j.setColors (0x00FFFFFF, 0x00FFFFFF);
                m.addItem (j);
            }
            // Add delay
            
            if (delay != null) {
                SettingsView d =
                        builder.createText(delay, (RenderTarget) null, (RenderTarget) null,
                                0);
                d.setFocusableState(false);
                d.setBackgroundPaint(builder.getPaint(4));
                d.setTextPaint(builder.getPaint(5));                
                d.setColors (0x00FFFFFF, 0x00FFFFFF);
                m.addItem (d);
            }
            
            // Adds a closing spacer before the whole content group goes into the form.
            m.addItem(builder.createSpacer(4, 10, false));
            dialog.addItem(m);            
            
            // Create buttons for dialog
            MenuEntry cb = builder.createMenuEntry(3, resources4.getLabel(6), 2, 1);
            
            // Option ids 0, 1 and 2 take labels 59, 60 plus the snooze text, and 61. Each option
            // gets the same MenuEntry cb in the last array.
            dialog.addItem(builder.createOptions(new int[] {0,
                            1, 2 }, new String[] {
                            resources4.getLabel(59),
                            resources4.getLabel(60) + snooze,
                            resources4.getLabel(61) }, (MenuEntry[][]) null, new MenuEntry[][] {
                            		{cb }, { cb }, { cb}}, true));
            // Preselects index 2, the third option.
            dialog.setSelection(2);
            // Show generated dialog
            getMapController().pushScreen(dialog);
            getMapController().showScreen(dialog);
        }
    }


}
