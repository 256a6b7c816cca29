package unnamed;

import java.util.Date;

/**
 * Screen controller that captures a caption and recording key presses, sends a route calculation
 * with optional board data, and submits recorded audio through the feedback service.
 */
public class AudioMessageField extends AbstractScreenController implements PointPairListener, InputEventHandler, Transmitter {

    private RouteGuidanceScreen mediaMessage;
    private boolean sendEnabled = true;
    private ServerHost context;
    private LayerOptions inputHandler;
    private RecordStore stringRepository;
    private SearchForm mediaController;
    private DataStream headerData;
    private DataStream footerData;
    private String mediaId;
    private String caption;
    private boolean recording = false;

    /**
     * A SearchForm is created here with this controller as both its owner and its listener, so
     * form events come back to handleEvent.
     */
    public AudioMessageField(AppHost screenContext, RecordStore st, LayerOptions ih, ServerHost con) {
        super(screenContext);
        context = con;
        inputHandler = ih;
        stringRepository = st;
        mediaController = new SearchForm(this, screenContext, this);
    }

    /**
     * Matching ignores case. Any unrecognised or null content type falls back to "unknown.dat".
     */
    private String mimeToFileName(String mime) {
        if ("audio/x-wav".equalsIgnoreCase(mime)) {
            return "audio.wav";
        } else if ("audio/mpeg".equalsIgnoreCase(mime)) {
            return "audio.mp3";
        } else if ("audio/midi".equalsIgnoreCase(mime)) {
            return "audio.mid";
        } else if ("audio/amr".equalsIgnoreCase(mime)) {
            return "audio.amr";
        } else {
            return "unknown.dat";
        }
    }

    /**
     * Returns an empty string when the repository has no entry for 10019. The bytes are decoded
     * with the platform default charset.
     */
    public String getModel() {
        byte[] b1 = this.stringRepository.getString(new Integer(10019));
        return b1 != null ? new String(b1) : "";
    }

    /**
     * All per-caller state is reset first, so nothing from a previous caller carries over. A
     * maxPts of 0 is replaced by a default that depends on the caller's type; any nonzero value is
     * kept.
     */
    @Override
    public void onPointsChanged(int maxPts, int forward, RouteView lr, RouteView af) {
        totalCount = maxPts;
        parentListener = lr;
        currentIndex = forward;
        mediaMessage = null;
        headerData = null;
        footerData = null;
        sendEnabled = true;

        if (af instanceof RouteGuidanceScreen) {
            if (totalCount == 0) {
                totalCount = 2;
            }

            mediaMessage = (RouteGuidanceScreen) af;
        } else if (af instanceof BaseHandler) {
            if (totalCount == 0) {
                totalCount = 3;
            }
        } else if (af instanceof TileDrawListener) {
            if (totalCount == 0) {
                totalCount = 4;
            }
        } else if (af instanceof RouteCallback) {
            // For these callers, stop and cancel events never call parentListener.onResult.
            sendEnabled = false;
        } else if (af instanceof DialogCaller) {
            sendEnabled = false;
        } else if (af instanceof LayerOptions) {
            sendEnabled = false;
        }

        mediaController.refresh();
    }

    /**
     * Header data is built only when the caller was a RouteGuidanceScreen. Otherwise headerData stays null
     * when passed to calculate.
     */
    @Override
    public void dispatch(PlaybackState[] navPath, int transport, byte avoidance) {
        RouteCalculator mediaSender = host.getRouting().createCalculator(host, context, this);

        if (mediaMessage != null) {
            headerData = host.getStreams().createStream();

            headerData.putLong(217L);
            headerData.putLong((long) mediaMessage.getWidth());
            headerData.putLong((long) mediaMessage.getHeight());

            PreferenceStore map = host.getRouteState().getRouteGrid();
            DataStream routeData0 = host.getStreams().createStream();

            // A route grid is written as is when present. Otherwise a 51L marker is written and
            // each segment is serialised into its own stream before being appended.
            if (map != null) {
                map.setGrid(routeData0);
            } else {
                routeData0.putLong(51L);
                PlaybackState[] groups = host.getRouteState().getWidgets();

                if (groups != null) {
                    for (PlaybackState group : groups) {
                        DataStream routeData1 = host.getStreams().createStream();
                        group.dispatchTo(routeData1);
                        routeData0.append(routeData1);
                    }
                }
            }

            headerData.append(routeData0);

            PreferenceStore groups1 = mediaMessage.getBoard() == null ? null : mediaMessage.getBoard().getBuffer();
            DataStream boardData = host.getStreams().createStream();

            if (groups1 != null) {
                groups1.setGrid(boardData);
            }

            headerData.append(boardData);

            PlaybackState[][] tiles = mediaMessage.getTiles();

            if (tiles != null) {
                for (int j = 0; j < tiles.length; ++j) {
                    DataStream tImg = host.getStreams().createStream();

                    tImg.putLong(51L);
                    PlaybackState[] t = tiles[j];

                    if (t != null) {
                        for (int dim1Index = 0; dim1Index < t.length; ++dim1Index) {
                            PlaybackState tile = t[dim1Index];

                            DataStream tile0 = host.getStreams().createStream();

                            tile.dispatchTo(tile0);
                            tImg.append(tile0);
                        }
                    }

                    headerData.append(tImg);
                }
            }
        }

        host.getAudio().play(1, navPath);
        // Whatever the result, refresh, the status text and parentListener.onResult all follow the
        // calculation.
        int ret = mediaSender.calculate(totalCount, mediaId, caption, System.currentTimeMillis(), headerData, footerData, navPath, transport);
        refresh();

        // A return of 0 selects string 7328. Any other value selects 1053.
        if (ret == 0) {
            mediaController.setText(host.getStrings().getString(7328));
        } else {
            mediaController.setText(host.getStrings().getString(1053));
        }

        if (parentListener != null) {
            parentListener.onResult(currentIndex, 0, null);
        }

        // Cleared so that the next dispatch cannot resend this payload.
        headerData = null;
        footerData = null;
    }

    /**
     * The event type comes from getWidth and the action id from getAction. This always returns
     * true, so every event counts as consumed.
     */
    @Override
    public boolean handleEvent(Event ev) {
        int type = ev.getWidth();
        int evid = ev.getAction();

        if (type == 1) {
            // Caption and mediaId are captured before the prompt and recording start, because
            // dispatch later reads them.
            if (evid == mediaController.primaryIndex) {
                if (mediaController.inputField != null) {
                    caption = mediaController.inputField.getLabel();
                }

                mediaId = ((FormScreen) ev.getAnchor()).getSubtitle();
                inputHandler.showPrompt(false, 0, parentListener);
                RecordedSampleSource audioRecorder = host.getTheme2();
                PlaybackState[] views = new PlaybackState[] { host.getTracks().getTrack(), host.getTracks().getTrack(), host.getTracks().getTrack() };
                DataStore strings = host.getStrings();
                mediaController.showProgress(strings.getString(7230), this);
                audioRecorder.createSegment(3, views, 32000L, this);
            } else if (evid == mediaController.secondaryIndex) {
                host.getRecorder().stop();

                if (sendEnabled) {
                    parentListener.onResult(currentIndex, 0, null);
                }
            }
        } else if (type == 5) {
            host.getRecorder().stop();

            if (sendEnabled) {
                parentListener.onResult(currentIndex, 0, null);
            }
        } else if (type == 3) {
            if (sendEnabled) {
                parentListener.onResult(currentIndex, 0, null);
            }
        } else if (type == 7 && Character.toLowerCase(ev.getChar()) == 32) {
            // The form shows the panel the event came through as its dialog while recording, when
            // that panel is a dialog (a form's content is a DialogScreen, MapPanel.openDialog).
            if (ev.getTarget() instanceof DialogScreen)
                ((FormScreen) ev.getAnchor()).openDialog((DialogScreen) ev.getTarget());
            // Key code 32 (space) pressed with type 7 starts a 30000 ms recording. The flag makes
            // the matching type 8 release act only after such a start.
            recording = true;
            host.getRecorder().start(30000L);
            mediaController.showMenu();
        } else if (type == 8 && recording && Character.toLowerCase(ev.getChar()) == 32) {
            recording = false;
            host.getRecorder().stop();
            // Content type and data are read only after stop, so the captured clip is complete.
            String contentType = host.getRecorder().getContentType();
            byte[] data = host.getRecorder().getData();
            // With both repository entries missing this is a single space.
            String device = getModel() + " " + getOsVersion();
            String user = context.getUserName();
            String subject = host.getStrings().getString(7325);
            String msg = host.getStrings().getString(7326);
            String inlineFooter = host.getFormatter().formatString(msg, new String[] { user, device });
            DataStore dialogTxt = host.getStrings();
            // Footer lines are separated by CRLF, and a blank line follows the first heading.
            String footer = dialogTxt.getString(15003) + ":\r\n\r\n";
            footer = footer + dialogTxt.getString(15002);
            footer = footer + "\r\n";
            footer = footer + dialogTxt.getString(15003) + ": " + device;
            footer = footer + "\r\n";
            footer = footer + dialogTxt.getString(15004) + ": " + user;
            footer = footer + "\r\n";
            footer = footer + dialogTxt.getString(15005) + ": Example Carrier";
            footer = footer + "\r\n";
            footer = footer + dialogTxt.getString(15006) + ": BlackBerry";
            footer = footer + "\r\n";
            footer = footer + dialogTxt.getString(15007) + ": TN5.5";
            footer = footer + "\r\n";
            footer = footer + dialogTxt.getString(15008) + ": " + new Date();

            host.getOrigin().submitData(subject, inlineFooter, footer, mimeToFileName(contentType), data);

            // Polls every 500 ms until the recorder is idle, blocking the event thread.
            // Interruptions are ignored.
            while (host.getRecorder().isBusy()) {
                try {
                    Thread.sleep(500L);
                } catch (Exception err) {
                    ;
                }
            }

            mediaController.setText(host.getStrings().getString(7328));
        } else if (type == 2 && !recording && Character.toLowerCase(ev.getChar()) == 32) {
            // A space while not recording is typed into the caption field as text.
            if (mediaController.inputField != null) {
                mediaController.inputField.setLabel(mediaController.inputField.getLabel() + " ");
            }
        } else if (type == 8 && evid == host.getUi().getBackId() || (type == 2 && evid == host.getUi().getBackId())) {
            // && binds tighter than ||, so either type 8 or type 2 with the cancel id lands here.
            host.getRecorder().stop();

            if (sendEnabled) {
                parentListener.onResult(currentIndex, 0, null);
            }
        } else if (type == 20 && mediaController.inputField != null && 1 != getFocusedChild()) {
            // Entry 0 of the text box is enabled only while the caption is non-empty, and only
            // when child 1 does not have focus.
            if (mediaController.inputField.getLabel().length() != 0) {
                mediaController.textBox.setItemEnabled(0, true);
            } else {
                mediaController.textBox.setItemEnabled(0, false);
            }
        }

        return true;
    }

    /** The index of the focused child of the form on top (-1 when none has focus). */
    private int getFocusedChild() {
        FormScreen form = getHistory().peek();
        return form instanceof GameStateGroup ? ((GameStateGroup) form).getSelectedIndex() : -1;
    }

    /**
     * Returns an empty string when the repository has no entry for 10020.
     */
    public String getOsVersion() {
        byte[] b2 = this.stringRepository.getString(new Integer(10020));
        return b2 != null ? new String(b2) : "";
    }
}
