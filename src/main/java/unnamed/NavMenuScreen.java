/*
 * A screen stack that hosts a RouteInputScreen and passes events between it, the child modules it
 * pushes, and a parent listener. onEvent records the caller's id and listener, pushes the
 * controller and starts it. Pushed children then report back through showAlternatives, which
 * either forwards the reply to the parent under the recorded id or pops the child and answers the
 * stored ValueWriter. compare dispatches numbered requests: some answer at once, some push a
 * module and return 3 after keeping the callback for a later reply, and 10006 writes the current
 * position into the target stream. The callback field is the shared state: requests that finish
 * later set it, and each reply writes it once and then resets it to null.
 */
package unnamed;

import java.util.Vector;

public class NavMenuScreen extends ViewStack implements ListCallback, ItemComparator, ShapeSink {
   
    /**
     * Built in the constructor with this screen as its listener, so its replies come back to
     * showAlternatives.
     */
    public RouteInputScreen controller;
    /**
     * Set only by command 2. Commands 5 and 6 call cancel on it directly, so they rely on command
     * 2 having run first.
     */
    private ActionTask pendingCommand;
    /**
     * The PanelListener found on top of the stack by command 2. Command 6 later tells it to switch
     * to index 4.
     */
    private PanelListener menuHandler;
    /**
     * Answers a request that compare left open by returning 3. showAlternatives writes a result
     * code to it, 0 with data or 4 without, and then sets it back to null.
     */
    public ValueWriter callback = null;

    /**
     * The ViewStack parent is null, so events move upward through parentListener rather than
     * through a parent stack.
     */
    public NavMenuScreen(AppHost container,
                     ServerHost storage,
                     RecordStore settings,
                     RecordStore feedback) {
        super(container, null);
        this.controller = new RouteInputScreen(
            container, storage, settings, feedback, this);
    }
    
    /**
     * Cancelling is handled entirely by the hosted controller.
     */
    public void reset() {
        controller.onCancel();
    }

    public void onEvent(int code, RouteView source, String tag, ResultEntry[] params) {
        // The screen id and parent are recorded here so that later replies can be passed up to the
        // parent under this id.
        this.currentIndex = code;
        // The controller goes on the stack before onDone runs, and it gets event code 13 with this
        // screen as listener, so its replies arrive here.
        this.push(controller);
        this.parentListener = source;
        controller.onDone(13, this, tag, params);
    }

    /**
     * event identifies the reporting child and code the child's outcome. Event 1 is acted on only
     * while a callback is waiting; without one it is dropped.
     */
    @Override
    public void showAlternatives(int event, int code, Vector vector) {
        switch (event) {
            case 1: {
                if(callback != null){
                    switch (code) {
                    // Codes 0 and 13 close the child, step back in history, and answer the waiting
                    // request with 4 and no data.
                    case 0:
                    case 13:
                        pop();
                        navigateHistory(true);
                        callback.write(4, null);
                        callback = null;
                        break;
                    // Code 2 reaches the parent as result 0 under the recorded screen id, and the
                    // callback stays pending.
                    case 2:
                        parentListener.showAlternatives(currentIndex, 0, vector);
                        break;
                    case 3:
                        break;
                    case 12:
                    	// The first element may be a Message, used as is, or a RecordInfo, whose
                    	// owner is used or, failing that, its parent's address. If neither yields
                    	// a record, nothing is written and the callback stays pending.
                    	if(null != vector && vector.size() > 0){
                    		Message relatedRecord = null;
                            Object obj = vector.elementAt(0);
                            if(obj instanceof Message){
                            	relatedRecord = (Message)obj;
                            }
                            else if(obj instanceof RecordInfo){
                            	relatedRecord = ((RecordInfo)obj).getOwner();
                                if (null == relatedRecord){
                                	relatedRecord = ((RecordInfo)obj).getParent().getAddress();
                                }
                            }
                            if(relatedRecord != null){
                            	// The record's properties are serialized into a new stream that
                            	// becomes the data of result 0.
                            	DataStream output = host.getStreamFactory().create();
                                relatedRecord.setProperties(output);
                            	pop();
                            	navigateHistory(true);
                                callback.write(0, output);
                                callback = null;
                            }
                    	}
                        break;
                    default:
                        // Any other code from event 1 reaches the parent as result 1.
                        parentListener.showAlternatives(currentIndex, 1, vector);
                        break;
                    }
                }
                break;
            }
            case 2: {
                // Code 5 opens the storage service with the first element as its ConfigSource. Any
                // other code closes the child and answers a waiting callback with 0 and no data.
                if (code == 5) {
                    ConfigSource connectionSettings = (ConfigSource)vector.elementAt(0);
                    TileDrawListener connectionHandler = AppModuleFactory.getInstance().createStorageService();
                    push(connectionHandler);
                    connectionHandler.onLabelsDrawn(1, null, 
                        6, this, null, 
                        connectionSettings, true, null, -1, null);
                } else if (callback != null) {
                    pop();
                    navigateHistory(true);
                    callback.write(0,null);
                    callback = null;
                }
                break;
            }
            case 9: {
                handleCommand(code, vector);
                break;
            }
            // Event 6 only closes the child. The callback is left untouched.
            case 6: {
                pop();
                navigateHistory(true);
                break;
            }
            // Event 13 reaches the parent with its code and data unchanged.
            case 13:
                parentListener.showAlternatives(currentIndex, code, vector);
                break;
            default:
                break;
        }
    }

    /**
     * Results: 2 when required input or a handler is missing in some cases, 4 when source holds no
     * entries, and 3 once a request has been started (often with the reply deferred to
     * showAlternatives). Immediate answers and unknown codes return 0.
     */
    @Override
    public int compare(ValueWriter callback, int code, DataStream source, DataStream target) {
      switch (code) {
        // 9001 does nothing and falls through to the final return of 0.
        case 9001: {
          break;
        }
        case 9002: {
          return PageActions.dispatch(callback, host,
            AppModuleFactory.getInstance(), parentListener);
        }
        case 9003: {
          // The callback is stored before the null check, so a result of 2 still leaves it set.
          this.callback = callback;
          if (null == source) {
            return 2;
          }
          // The point is the first input, a node as 10006 writes a fix: time, latitude, longitude.
          if (source.getCapacity() > 0) source = source.skip(0);
          long latitude = source.getLongAt(1);
          long longitude = source.getLongAt(2);
          DisplayController screenState = host.getDisplayController();
          MapModule registrationManager =
            AppModuleFactory.getInstance().createPositionTracker();
          push(registrationManager);
          registrationManager.open(this, 2,
            -1, null, 0, screenState, false, true, true, false, null, true);
          // The long coordinates are narrowed to int and shown at the tracker's current zoom.
          registrationManager.showLocation((int)latitude, (int)longitude, registrationManager.getCurrentZoom());
          return 3;
        }
        case 10002: {
          this.callback = callback;
          // source is dereferenced here without a null check, so callers must pass a non-null
          // stream for 10002.
          if (source.getCapacity() == 0) {
            return 4;
          }
          DataStream params = source.skip(0);
          // This prompt is used when the first entry or its first string is absent.
          String message = "Confirm?";
          if (params != null) {
            String pmessage = params.getStringAt(0);
            if (pmessage != null) {
              message = pmessage;
            }
          }
          CountSource p = host.getCalloutLayer().createCountSource(message, (String) null, (String) null, 0);
          // The dialog opens only when the current history page is a FormScreen. The controller
          // receives the callback in every case.
          ScreenPage t = this.history.getCurrent();
          if (t instanceof FormScreen) {
            ((FormScreen)t).openDialog((ViewListener) p);
          }
          controller.onError(callback);
          return 3;
        }
        case 9013: {
          // No reply is expected, so any pending callback is dropped. 3 is returned even when the
          // string is empty and nothing is opened.
          this.callback = null;
          if (source.getCapacity() == 0) {
            return 4;
          }
          DataStream action = source.skip(0);
          if (action != null) {
            String contents = action.getStringAt(0);
            if (contents != null) {
              if (contents.length() != 0) {
                host.getPlatformServices().open(contents);
              }
            }
          }
          return 3;
        }
        case 9010: {
          host.getDisplayController().addLongEntry(15L, null);
          return 0;
        }
        // Unlike 9003, the callback is stored only after the handler exists, so a result of 2
        // leaves the previous one in place.
        case 9011: {
          RouteEventListener gpsHandler =
            AppModuleFactory.getInstance().createDefaultTask();
          if (gpsHandler == null) {
            return 2;
          }
          this.callback = callback;
          push(gpsHandler);
          gpsHandler.onRouteEvent(
            11, null, 1, this, null, null, null, 0);
          return 3;
        }
        // Same as 9011 but with route event 26, and 0 instead of 2 when no handler is available.
        case 9012: {
          RouteEventListener gpsHandler =
            AppModuleFactory.getInstance().createDefaultTask();
          if (gpsHandler != null) {
            this.callback = callback;
            push(gpsHandler);
            gpsHandler.onRouteEvent(
              26, null, 1, this, null, null, null, 0);
            return 3;
          }
          return 0;
        }
        case 9009: {
          // Fire-and-forget: the callback is cleared and the first string of the first entry is
          // registered as a path.
          this.callback = null;
          if (source.getCapacity() == 0) {
            return 4;
          }
          final DataStream action = source.skip(0);
          if (action != null) {
            String path = action.getStringAt(0);
            if (path != null) {
              new ListenerAdapter(this).register(path);
            }
          }
          return 3;
        }
        case 10001: {
          return PageActions.handleRequest(callback, source, target);
        }
        case 10003: {
          return PageActions.handleResponse(callback, source, target);
        }
        case 10004: {
          return PageActions.handleNotify(callback, source, target);
        }
        case 10009: {
          RegistrationModule registrationManager =
            AppModuleFactory.getInstance().createCarrierModule();
          push(registrationManager);
          registrationManager.onChange(5, 3, this);
          return 3;
        }
        // Entry 0 gives the recipient and entry 1 the subject, each only when that stream's
        // position is above 0. Otherwise a built-in recipient and the subject "subject" are used.
        // The body is empty and no callback is kept.
        case 10007: {
          DataStream display = source.skip(0);
          final String toAddress;
          if (display != null && display.getPosition() > 0) {
            toAddress = display.getStringAt(0);
          } else {
            toAddress = "support@vendor.example";
          }
          DataStream subject = source.skip(1);
          final String emailSubject;
          if (subject != null && subject.getPosition() > 0) {
            emailSubject = subject.getStringAt(0);
          } else {
            emailSubject = "subject";
          }
          host.getPlatformServices().sendEmail(toAddress, emailSubject, "");
          return 3;
        }
        case 10008: {
          this.callback = callback;
          if(null == source){
            return 2;
          }
          DataStream action = source.skip(0);
          if(null == action){
            return 2;
          }
          // The first long of the first entry is narrowed to int and opened as a route channel on
          // a new position tracker.
          int channel = (int)action.getLongAt(0);
          MapModule registrationManager =
            AppModuleFactory.getInstance().createPositionTracker();
          push(registrationManager);
          registrationManager.openRoute(this, 2, channel);
          return 3;
        }
        case 10005: {
          if (source == null) {
            return 2;
          }
          String streamTitle = "Get Address";
          // -1000 + 823 evaluates to -177. It stays the action unless entry 1 is present and
          // non-empty.
          int action = -1000 + 823; //by default
          String requestType = "";
          // Entries 0, 1 and 2 each override a default independently: the title, the action, and
          // the request type.
          if (source.getCapacity() != 0) {
            DataStream propertyContainer = source.skip(0);
            if (propertyContainer != null) {
              String pStreamTitle = propertyContainer.getStringAt(0);
              if (pStreamTitle != null) {
                streamTitle = pStreamTitle;
              }
            }
            DataStream actionContainer = source.skip(1);
            if (null != actionContainer && actionContainer.getSize() > 0) {
              action = (int)actionContainer.getLongAt(0);
            }
            DataStream source2Container = source.skip(2);
            if (null != source2Container) {
              String tmp = source2Container.getStringAt(0);
              if (null != tmp) {
                requestType = tmp;
              }
            }
          }
          RouteEventListener gpsHandler = AppModuleFactory.getInstance().createDefaultTask();
          // With no handler the result is 0 and the callback is left unchanged.
          if (gpsHandler != null) {
            this.callback = callback;
            push(gpsHandler);
            gpsHandler.onRouteEventText(22, null, 1,
                this, null, null, streamTitle, action, requestType);
            return 3;
          }
          return 0;
        }
        case 10006: {
          // Without a target there is nowhere to write, so 0 is returned and nothing happens.
          if(null == target){
            return 0;
          }
          RecordedSampleSource sysInfo = host.getRouteCallback();
          PlaybackState startPoint = host.getLocationProvider().getCurrent();
          PlaybackState[] states = new PlaybackState[] { startPoint };
          // The array holding the current state is passed to countSegments, and the coordinates
          // are then read back from element 0.
          sysInfo.countSegments(1, states);
          int latitude = states[0].getLatitude();
          int longitude = states[0].getLongitude();
          // The fallback applies only when both coordinates are 0. A fix with only one zero
          // coordinate is kept.
          if(0 == latitude && 0 == longitude){
            // no position known yet: fall back to a fixed default
            latitude = 1943286;
            longitude = -9913267;
          }
          // Seven longs are written: time in milliseconds, latitude, longitude, then four zeros.
          // 9003 reads entries 1 and 2 of this layout.
          target.putLong(System.currentTimeMillis());
          target.putLong(latitude);
          target.putLong(longitude);
          target.putLong(0);
          target.putLong(0);
          target.putLong(0);
          target.putLong(0);
          return 0;
        }
      }
      return 0;
    }

    /**
     * All three accessors return the same host.
     */
    public static AppHost getContext(NavMenuScreen outerInstance) {
      return outerInstance.host;
    }

    public static AppHost getScreenHost(NavMenuScreen outerInstance) {
      return outerInstance.host;
    }

    public static AppHost getContainer(NavMenuScreen outerInstance) {
      return outerInstance.host;
    }

  /**
   * ids are the codes carried by event 9 in showAlternatives.
   */
  private void handleCommand(int id, Vector params){
      switch (id) {
      case 1:
          goBack(false);
        break;
      case 2:
        // The cast below requires a PanelListener on top. If the top is something else, one
        // history2 entry is dropped first, and a non-listener still on top makes the cast throw
        // ClassCastException.
        if (!(peek() instanceof PanelListener)) {
          if (!history2.isEmpty()) {
            history2.pop();
          }
          peek();
        }
        menuHandler = (PanelListener) peek();
        // Whether UI event 5 is enabled is captured now and fixed into the task.
        boolean interrupted = AppModuleFactory.getInstance().getUiEventListener().isEnabled(5);
        Flags.debugEnabled = false;
        Flags.loggingEnabled = true;
        // The task is kept in pendingCommand so that commands 5 and 6 can cancel it later.
        pendingCommand = new ActionTask(5, params, null, interrupted);
        // The task is appended to resource cache entry 9.
        ResourceCache.getEntry(9).append(pendingCommand);
        break;
      case 3: {
        // Commands 3 and 4 differ only in the route event sent, 18 versus 17.
        RouteEventListener gpsHandler = AppModuleFactory.getInstance().createDefaultTask();
        push(gpsHandler);
        gpsHandler.onRouteEvent(18, null, 1, this, null, null, null, 65535);
        break;
      }
      case 4: {
        RouteEventListener gpsHandler = AppModuleFactory.getInstance().createDefaultTask();
        push(gpsHandler);
        gpsHandler.onRouteEvent(17, null, 1, this, null, null, null, 65535);
        break;
      }
      // Both cancel the task and close a RouteSelectScreen found on top of the module stack,
      // pausing it and clearing its history first. Only 6 then moves the menu to index 4.
      case 5:
      case 6:
        pendingCommand.cancel();
        AbstractScreenController currentScreen = AppModuleFactory.getInstance().getModuleCallback().peek();
        if(currentScreen instanceof RouteSelectScreen){
          ((RouteSelectScreen)currentScreen).onPause();
          ((RouteSelectScreen)currentScreen).clearHistory();
          AppModuleFactory.getInstance().getModuleCallback().pop();
        }
        if(id != 5){
            menuHandler.onIndexChanged(4);
        }
        break;

      default:
        break;
      }
  }

}
