/*
 * Runs one numbered app action, picked by the code given to the constructor, with arguments from a
 * Vector and a SlotHolder callback. Most actions get a screen or task from AppModuleFactory, push
 * it onto the module callback, then start it with a fixed event code. Others stop services, shut
 * the app down, load the selected server and build screen stacks, or clear caches. cancel() and
 * run() share the lock: a delayed action waits on it for up to 300 or 500 ms, and cancel() sets
 * the flag and notifies to cut that wait short. A task cancelled before run() begins does nothing.
 */
package unnamed;

import com.fenvovel.app.android.FenvoVelApp;

import java.util.Vector;

public class ActionTask implements Playable {

    /**
     * Only stores its inputs. i selects the switch case in run, vector is read only by actions 2
     * and 5, slotholder only by action 3, and flag1 turns on the wait before actions 0, 1, 2, 3
     * and 5.
     */
    public ActionTask(int i, Vector vector, SlotHolder slotholder, boolean flag1) {
        cancelled = false;
        running = false;
        lock = new Object();
        action = i;
        args = vector;
        callback = slotholder;
        delayed = flag1;
    }

    @Override
    public void cancel() {
        // Setting the flag and calling notify while holding lock wakes a delayed run() blocked in
        // lock.wait, so it stops waiting at once instead of sitting out the full timeout.
        synchronized (lock) {
            cancelled = true;
            lock.notify();
        }
    }

    @Override
    public boolean isCancelled() {
        // Returns the flag that only cancel() sets; nothing in this class clears it again.
        return cancelled;
    }

    @Override
    public void run(int workerIndex) {
        // running stays true from here until the method returns, including when an action throws,
        // because the catch below absorbs every Throwable.
        running = true;
label0:
        {
            // Cancellation is checked once, before the switch. An action code with no case, such
            // as 7 or 9, falls to default and does nothing.
            if (!cancelled) {
                try {
                    switch (action) {
                        default:
                            break label0;

                        case 0: // '\0'
                            // Waits up to 300 ms before acting, or less if cancel notifies first.
                            // An interrupt during the wait is ignored.
                            if (delayed) {
                                try {
                                    synchronized (lock) {
                                        lock.wait(300L);
                                    }
                                } catch (Throwable _ex) {
                                }
                            }
                            // The task is pushed onto the module callback before onRouteEvent is
                            // called, so it is already on the stack when it starts. Actions 0, 1
                            // and 8 differ only in the event code they send: 1, 3 and 5.
                            RouteEventListener routenavigatorlistener = AppModuleFactory.getInstance().createDefaultTask();
                            AppModuleFactory.getInstance().getModuleCallback().push(routenavigatorlistener);
                            routenavigatorlistener.onRouteEvent(1, null, 1,
                                    AppModuleFactory.getInstance().getModuleCallback(), null, null, null, 65535);
                            break label0;

                        case 1: // '\001'
                            if (delayed) {
                                try {
                                    synchronized (lock) {
                                        lock.wait(300L);
                                    }
                                } catch (Throwable _ex) {
                                }
                            }
                            RouteEventListener routenavigatorlistener1 = AppModuleFactory.getInstance().createDefaultTask();
                            AppModuleFactory.getInstance().getModuleCallback().push(routenavigatorlistener1);
                            routenavigatorlistener1.onRouteEvent(3, null, 1,
                                    AppModuleFactory.getInstance().getModuleCallback(), null, null, null, 65535);
                            break label0;

                        case 2: // '\002'
                            if (delayed) {
                                try {
                                    synchronized (lock) {
                                        lock.wait(300L);
                                    }
                                } catch (Throwable _ex) {
                                }
                            }
                            RouteEventListener routenavigatorlistener2 = AppModuleFactory.getInstance().createDefaultTask();
                            AppModuleFactory.getInstance().getModuleCallback().push(routenavigatorlistener2);
                            // With no args, action 2 sends event 6 with no place. Otherwise
                            // element 0 must be a RecordInfo, and an optional element 1 must be a
                            // Boolean flag.
                            if (args == null) {
                                routenavigatorlistener2.onRouteEvent(6, null, 1,
                                        AppModuleFactory.getInstance().getModuleCallback(), null, null, null, 65535);
                            } else {
                                RecordInfo segmentdocument = (RecordInfo) args.elementAt(0);
                                boolean flag = false;
                                if (args.size() > 1) {
                                    flag = ((Boolean) args.elementAt(1)).booleanValue();
                                }
                                // The record's owner place is preferred. Only when the owner is
                                // null does the code fall back to the source of the record's
                                // settings. If both are null, the pushed task gets no event.
                                Place genericmsg = segmentdocument.getOwner();
                                if (genericmsg != null) {
                                    routenavigatorlistener2.onRouteEventFlag(6, null, 1,
                                            AppModuleFactory.getInstance().getModuleCallback(), genericmsg, null,
                                            null, 65535, flag);
                                    break label0;
                                }

                                PlaceItem propertysection =
                                        segmentdocument.getSettings();
                                if (propertysection != null) {
                                    genericmsg = propertysection.getSource();
                                    routenavigatorlistener2.onRouteEventFlag(6, null, 1,
                                            AppModuleFactory.getInstance().getModuleCallback(), genericmsg, null,
                                            null, 65535, flag);
                                }
                            }
                            break label0;

                        case 3: // '\003'
                            if (delayed) {
                                try {
                                    synchronized (lock) {
                                        lock.wait(300L);
                                    }
                                } catch (Throwable _ex) {
                                }
                            }
                            // Action 3 is the only one that uses callback: it pushes a
                            // profile-service menu and starts it with that callback.
                            MainMenuListener menuscreendefinitionprovider = AppModuleFactory.getInstance().createProfileService();
                            AppModuleFactory.getInstance().getModuleCallback().push(menuscreendefinitionprovider);
                            menuscreendefinitionprovider.startMenu(1, callback, 8,
                                    AppModuleFactory.getInstance().getModuleCallback());
                            break label0;

                        case 4: // '\004'
                            // Services are stopped before the app is shut down.
                            AppContainer.getInstance().getServiceController().stop();
                            FenvoVelApp.shutdown();
                            break label0;

                        case 5: // '\005'
                            // Action 5 waits up to 500 ms rather than 300.
                            if (delayed) {
                                try {
                                    synchronized (lock) {
                                        lock.wait(500L);
                                    }
                                } catch (Throwable _ex) {
                                }
                            }
                            RouteSelectScreen proxyscreen = AppModuleFactory.getInstance().createProxyScreen();
                            AppModuleFactory.getInstance().getModuleCallback().push(proxyscreen);
                            // Action 5 needs at least six args in this order: two Messages, two
                            // Integers and two Booleans. A shorter Vector or a wrong type throws,
                            // and the catch below prints and swallows the error.
                            Message genericmsg1 = (Message) args.elementAt(0);
                            Message genericmsg2 = (Message) args.elementAt(1);
                            int j = ((Integer) args.elementAt(2)).intValue();
                            int k = ((Integer) args.elementAt(3)).intValue();
                            boolean flag1 = ((Boolean) args.elementAt(4)).booleanValue();
                            boolean flag2 = ((Boolean) args.elementAt(5)).booleanValue();
                            AppModuleFactory.getInstance().getModuleCallback().push(proxyscreen);
                            // The Message from element 1 is passed before the one from element 0.
                            proxyscreen.onRouteUpdate(5, genericmsg2,
                                    genericmsg1, j,
                                    k, flag1, flag2);

                            break label0;

                        case 6: // '\006'
                            AppContainer.getInstance().getServiceController().stop();
                            // Action 6 shows the session's promo text between stopping services
                            // and shutting down. Its plain break leaves the switch just as break
                            // label0 does.
                            AppContainer.getInstance().getViewManager().show(SessionState.getInstance().getPromoText());
                            FenvoVelApp.shutdown();
                            break;

                        case 8: // '\b'
                            RouteEventListener routenavigatorlistener3 = AppModuleFactory.getInstance().createDefaultTask();
                            AppModuleFactory.getInstance().getModuleCallback().push(routenavigatorlistener3);
                            routenavigatorlistener3.onRouteEvent(5, null, 1, AppModuleFactory.getInstance().getModuleCallback(), null, null, null, 65535);
                            break label0;

                        case 10: // '\n'
                            // Action 10 loads the selected server from view 0, builds the screen
                            // stacks and starts services before the steps below. init(10) comes
                            // last, after the shared state exists.
                            ServerManager.loadSelectedServer(
                                    ScreenManager.instance.getView(0));
                            AppContainer.getInstance().initScreenStacks();
                            FenvoVelApp.startServices();
                            // hideLoading's other start step: the flag a boot set (cingular's
                            // receiver) goes into store 21, where the cingular module reads it
                            CacheManager.shared.getView(21).put(new Integer(0), AppContainer.getInstance().consumeRebootFlag());
                            // Builds the shared server and session state (view 0) that the home screens read.
                            AppModuleFactory.getInstance().createMapController();
                            AppModuleFactory.getInstance().getModuleCallback().init(
                                    10);
                            break label0;

                        case 11: // '\013'
                            // Action 11 repeats only the server load and the screen stacks. It
                            // skips starting services, the reboot flag and the map controller
                            // before calling init(11).
                            ServerManager.loadSelectedServer(
                                    ScreenManager.instance.getView(0));
                            AppContainer.getInstance().initScreenStacks();
                            AppModuleFactory.getInstance().getModuleCallback().init(
                                    11);
                            break label0;

                        case 12: // '\f'
                            FenvoVelApp.shutdown();
                            break label0;

                        case 13: // '\r'
                            // Action 13 clears the app cache manager and calls releaseAll on
                            // ComponentCache instance 0.
                            AppContainer.getInstance().getCacheManager().clearAll();
                            ComponentCache.getInstance(0).releaseAll();
                            break label0;
                    }
                } catch (Throwable throwable) {
                    // Any failure in an action is printed and swallowed, so run still reaches the
                    // line that clears running.
                    throwable.printStackTrace();
                }
            }
        }
        running = false;
    }

    /**
     * The action code that picks the switch case in run.
     */
    private int action;
    private Vector args;
    private SlotHolder callback;
    private boolean delayed;
    private boolean cancelled;
    private boolean running;
    /**
     * Monitor shared by cancel() and the delayed waits in run().
     */
    private Object lock;
}
