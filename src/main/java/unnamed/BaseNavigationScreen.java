/*
 * Handles form events for a navigation flow and passes the results to
 * parentListener.showAlternatives with a mode number. handleCodeEntry checks a typed entry and
 * submits it with the screen's stored registration fields. handleEvent first lets the superclass
 * handle each event, then dispatches on the source form's item type and the event's codes. Choices
 * 0 to 2 are kept in settings key 11 and copied into navigator. An edited item-store entry is
 * saved as bytes in navigator, and reportLocation later loads those bytes back and reports them
 * with mode 6. Subclasses supply resume and checkConnectivity.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import java.util.Vector;

public abstract class BaseNavigationScreen extends AbstractSearchScreen
{

    private boolean locationRequested = false;

    /**
     * Called with (false, 0, parentListener) after every refreshSession, once the superclass has
     * refreshed.
     */
    private LayerOptions callback;

    /**
     * Holds two things: the chosen option, through setValue, and the serialized bytes of the last
     * committed entry, through setBytes and getBytes. This class never assigns it, so it must be
     * set before the choice branches of handleEvent or reportLocation run.
     */
    public ByteSettings navigator;

    public ListingView session;


    public BaseNavigationScreen(LayerOptions cb, LocationInfo che, AppHost ft, ServerHost p, BlockEncoder p2, RecordStore rr, ItemSelection ek, ReadyCallback res)
    {
        super(ft, che, p, p2, rr, ek, res);
        // Read once, at construction, from the ResolutionMatcher instance.
        paused = ResolutionMatcher.getInstance().paused;
        ready = ResolutionMatcher.getInstance().ready;

        callback = cb;

        // The same screen is passed as both listeners. The 10004 branch of handleEvent casts view
        // to TaskMenuBuilder, so view must stay of that type.
        view = new TaskMenuBuilder(ft, this, this);
    }


    private void clearState()
    {
        // The form's message has gone (its OK, command 1000, or a type 5 event): the progress of
        // the request that failed goes too, and the form is filled again.
        parentListener.refresh();
    }

    private void openLocationSettings()
    {
        // FLAG_ACTIVITY_NEW_TASK is set because the activity is started from the host's context,
        // which need not be an Activity.
        Intent settingsIntent = new Intent();
        settingsIntent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try
        {
            Services.getHost().getContext().startActivity(settingsIntent);
        }
        catch (ActivityNotFoundException ex)
        {
            // Fall back to the general settings screen
            settingsIntent.setAction(Settings.ACTION_SETTINGS);
            // Any failure of the fallback is swallowed, so this method never throws; if neither
            // settings screen can be started, nothing opens.
            try
            {
                Services.getHost().getContext().startActivity(settingsIntent);
            }
            catch (Exception e)
            {
            }

        }
    }

    private void clearPending()
    {

    }

    @Override
    public abstract void resume();

    @Override
    public void setCellValue(RenderContext z, int idx)
    {
        locationRequested = true;
        super.setCellValue(z, idx);
    }

    @Override
    public void setCellPosition(RenderContext z, int lat, int lon)
    {
        locationRequested = true;
        super.setCellPosition(z, lat, lon);
    }

    @Override
    public void handleCodeEntry(FormScreen s)
    {
        // Only forms whose first item is a group are handled. A focused index of 0 means focus is
        // inside that group, so the group's focused child is checked; otherwise the focused
        // top-level item is checked.
        if (s.getItemAt(0) instanceof GameStateGroup)
        {
            DataStore cp = Services.getStrings();
            int sel = s.getFocusedIndex();
            GameStateGroup ca = ((GameStateGroup) s.getItemAt(0));
            GameState xn = (sel == 0) ? (ca.getChildAt(ca.getFocusedIndex())) : s.getItemAt(sel);

            // Whichever item matched, the text is always read from child 1 of the group and
            // trimmed. For example, "  ab " trims to "ab", length 2, so string 3043 is shown;
            // "abcd" is submitted.
            if (xn instanceof ListScreen || xn.getItemType() == 1012)
            {
                ListScreen e = ((ListScreen) ((GameStateGroup) s.getItemAt(0)).getChildAt(1));
                String sp = null;
                // Entries shorter than four characters are rejected with a message
                if (e.getTitle().trim().length() < 4)
                    sp = cp.getString(3043);

                if (sp != null)
                {
                    // Parallel arrays: a single command, 1000, paired with 5.
                    int xt[] = {1000};
                    int xs[] = {5};
                    view.showStringAt(sp, xt, xs);
                }
                else
                {
                    submitWithSavedInfo(e.getTitle().trim());
                }
            }
            else if (xn.getItemType() == 1006)
            {
                // Item type 1006 shows an error instead of submitting.
                showError();
            }
        }

    }

    @Override
    public void submitWithSavedInfo(String address)
    {
        // Calls the superclass directly, so the override below and its reportLocation step are
        // skipped. The address goes second, after the stored phone number.
        super.submitRegistration(phoneNumber, address, firstName, lastName, email);
    }

    @Override
    public void submitRegistration(String phoneNumber, String firstName, String lastName, String email, String adr)
    {
        // Runs before the superclass submit, so the saved entry is reported with mode 6 and the
        // settings are written first.
        reportLocation();
        super.submitRegistration(phoneNumber, firstName, lastName, email, adr);
    }

    @Override
    public void onData(DataStream page)
    {
    }

    @Override
    public boolean handleEvent(TextCursor evt)
    {

        // The code below only runs when the superclass did not consume the event.
        boolean quit = super.handleEvent(evt);

        if (!quit)
        {
            // The anchor must be a FormScreen or the cast throws. Width, key code and height are
            // read as pr, gn and je for the checks below.
            FormScreen source = (FormScreen) evt.getAnchor();
            int pr = evt.getWidth();
            int gn = evt.getKeyCode();
            int je = evt.getHeight();
            int xt = source.getItemType();

            // Choice keys store the selected option and navigate to it
            switch (pr)
            {
                // When pr is 1 or 54 and gn is 40, 41 or 42, the values 0, 1 or 2 go into setting
                // 11 and then into navigator, and the method returns true without reaching the
                // form-type switch. For example, gn 41 stores 1 in both. invalid is true exactly
                // when one of those three codes matched.
                case 1:
                case 54:
                {
                    boolean invalid = true;

                    switch (gn)
                    {
                        case 40:
                        {
                            Services.getSettings().setValue((short) 11, 0);
                            break;
                        }
                        case 41:
                        {
                            Services.getSettings().setValue((short) 11, 1);
                            break;
                        }
                        case 42:
                        {
                            Services.getSettings().setValue((short) 11, 2);
                            break;
                        }
                        default:
                        {
                            invalid = false;
                            break;
                        }
                    }

                    if (invalid)
                    {
                        int val = Services.getSettings().getValue((short) 11);
                        navigator.setValue(val);
                        return true;
                    }

                }
            }

            switch (xt)
            {
                case 104:
                {
                    // Form 104: gn 1001 (pr 1 or 54) connects over cellular; pr 1 with gn 9901
                    // shows alternatives mode 5; gn 1002 (pr 1 or 54) shows mode 1.
                    if ((pr == 1 && gn == 1001) ||
                            (pr == 54 && gn == 1001))
                    {
                        connectViaCellular();
                        quit = true;
                    }
                    else if (pr == 1 && gn == 9901)
                    {
                        parentListener.showAlternatives(currentIndex, 5, null);
                        quit = true;
                    }
                    else if ((pr == 54 && gn == 1002) ||
                            (pr == 1 && gn == 1002))
                    {
                        parentListener.showAlternatives(currentIndex, 1, null);
                        quit = true;
                    }

                    break;
                }
                case 10001:
                {
                    if (pr == 1)
                    {
                        // While the form is loading, a selected ListingView whose text equals
                        // string 3034 gives its selected index 0 to 2 to setting 11 and to
                        // navigator. Any other index leaves option at -1, which is still passed to
                        // navigator while setting 11 stays unchanged. The form's listener is then
                        // set to null.
                        if (source.isLoading())
                        {
                            GameState t = source.getSelectedItem();

                            if (t instanceof ListingView)
                            {
                                DataStore cp = Services.getStrings();
                                if ((((ListingView) t).getText()).equals(cp.getString(3034)))
                                {
                                    int option = -1;
                                    switch (((ListingView) t).getSelectedIndex())
                                    {
                                        case 0:
                                            Services.getSettings().setValue((short) 11, 0);
                                            option = 0;
                                            break;

                                        case 1:
                                            Services.getSettings().setValue((short) 11, 1);
                                            option = 1;
                                            break;

                                        case 2:
                                            Services.getSettings().setValue((short) 11, 2);
                                            option = 2;
                                            break;
                                    }
                                    navigator.setValue(option);
                                }
                            }
                            source.addListener((InputEventHandler) null);
                            quit = true;
                        }
                        else if (gn == 1000)
                        {
                            clearState();
                        }
                    }
                    else if (pr == 5)
                    {
                        clearState();
                    }
                    break;
                }

                case 10004:
                {
                    // A null or empty store consumes the event and changes nothing. The entry is
                    // picked by the count of the counter at item 0, so a count outside the vector
                    // makes elementAt throw.
                    Vector st = Services.getItems().getEntries();

                    if (st != null && !st.isEmpty())
                    {
                        Toggleable nav = ((Toggleable) source.getItemAt(0));
                        ListScreen str = ((ListScreen) nav.getItemAt(1));
                        ListScreen phn = ((ListScreen) nav.getItemAt(2));
                        ListScreen adr = ((ListScreen) nav.getItemAt(3));
                        TextValuesHolder sect = (TextValuesHolder) st.elementAt(((IndexedCounter) nav.getItemAt(0)).getCount());

                        // pr 20 with je -1 copies the entry's title, subtitle and description into
                        // the three fields. A commit trims the fields, writes them into the entry,
                        // saves it and keeps the bytes in navigator. For a group with children, a
                        // commit is pr 1 with gn 1001 or the host's select key; for an empty
                        // group, only pr 1 with gn 1001.
                        if (pr == 20 && je == -1)
                        {
                            str.setTitle(sect.getTitle());
                            phn.setTitle(sect.getSubtitle());
                            adr.setTitle(sect.getDescription());
                            quit = true;
                        }
                        else if ((nav.getChildCount() != 0 && ((pr == 1 && gn == 1001) || je == Services.getHost().getSelectKey()))
                                || (nav.getChildCount() == 0 && pr == 1 && gn == 1001))
                        {
                            sect.setTitle(str.getTitle().trim());
                            sect.setSubtitle(phn.getTitle().trim());
                            sect.setDescription(adr.getTitle().trim());

                            navigator.setBytes(Services.getItems().save(sect));
                            ((TaskMenuBuilder) view).removeMenuEntry();
                            quit = true;
                        }
                    }
                    else
                    {
                        quit = true;
                    }

                    break;
                }

                case 31001:
                {
                    switch (gn)
                    {
                        case 31002:
                        {
                            // The settings screen is opened first. When retryPending is set,
                            // "true" is stored under key 11000, and then alternatives mode 8 is
                            // shown.
                            openLocationSettings();
                            if (retryPending) storage.put(new Integer(11000), "true".getBytes());
                            parentListener.showAlternatives(currentIndex, 8, null);
                            quit = true;
                            break;
                        }
                        case 31003:
                        {
                            // History is cleared on every carrier; the session refresh is skipped
                            // when the build carrier is "SprintPcs".
                            getHistory().clear();
                            if (!"SprintPcs".equalsIgnoreCase(CarrierBuild.current.carrier)) refreshSession();
                            quit = true;
                            break;
                        }
                    }
                    break;
                }
            }
        }

        // false tells the caller the event was not handled here.
        return quit;
    }


    @Override
    public boolean tryOpenListing(boolean full)
    {
        return (super.tryOpenListing(full));
    }

    @Override
    public abstract void checkConnectivity(boolean wifi);


    /**
     * Reports whether the GPS provider is switched on in the system settings, not whether a
     * position fix exists.
     */
    public boolean isGpsEnabled()
    {
        boolean gps_enabled = false;
        LocationManager lm = (LocationManager) Services.getHost().getContext().getSystemService(Context.LOCATION_SERVICE);
        gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return gps_enabled;
    }


    public void reportLocation()
    {
        clearPending();
        TextValuesHolder d = null;
        // With no saved bytes, or when load returns null, the list carries only the leading 2;
        // otherwise the loaded entry follows it.
        byte[] xx = navigator.getBytes();
        if (xx != null)
        {
            d = Services.getItems().load(xx);
        }
        Vector ct = new Vector();
        ct.addElement(new Integer(2));
        if (d != null) ct.addElement(d);
        parentListener.showAlternatives(currentIndex, 6, ct);
        // Settings are written after the report, which persists the choice held in key 11.
        Services.getSettings().save();
    }

    @Override
    public void refreshSession()
    {
        super.refreshSession();
        callback.apply(false, 0, parentListener);
    }

}
