/*
 * Drives a menu dialog for one request. showDialog records the request index, dialog type and
 * listener and fills an options menu. Key and button events in handleEvent pick an item, and
 * handleAction turns it into a result vector returned through parentListener.notifyResult, with a
 * code for the kind of result. Key 8 either starts a transfer through the theme, passing this
 * object as callback, or returns a default record at once. dispatch either answers with a position
 * or stores it in posX and posY and asks a stat provider for a score. addCell and the two cell
 * callbacks then send the reply, falling back to posX and posY.
 */
package unnamed;

import java.util.Vector;

public class MainMenuScreen extends AbstractScreenController implements DialogListener, ShapeSink, InputEventHandler, Transmitter {
    public String customTitle;
    private int posX;
    private int posY;
    /**
     * selectedId is set only by the code 106/107 path. The source 54 events reuse it, so they act
     * on the last item picked that way.
     */
    private int selectedId;

    private LayerOptions parentHandler;
    private RecordStore settings;
    private ServerHost context;
    private ItemContextMenu optionsMenu;
    private PlaybackState[] items;

    /**
     * isSpecial is refreshed only when showDialog gets type 22, from bit 512 of the flags; other
     * types leave the earlier value in place.
     */
    public boolean isSpecial = false;
    /**
     * isRestricted is refreshed only by showDialogWithTitle with type 22, from bit 2048. It
     * decides whether the code 105 fallback position is -1, -1 or the fixed pair.
     */
    public boolean isRestricted = false;

    public MainMenuScreen(AppHost parent, RecordStore store, LayerOptions handler, ServerHost persistence) {
        super(parent);
        this.parentHandler = handler;
        this.settings = store;
        this.context = persistence;
        // Single-element array handed to getTheme2().createSegment when key 8 starts a transfer.
        this.items = new PlaybackState[1];
        this.items[0] = host.getNetwork().create();
        this.optionsMenu = new ItemContextMenu(this, parent, this);
    }

    private void handleAction(int key, boolean withSettings) {
        // Key 8 chooses between a transfer and an immediate record by dialog type. Types 25, 24
        // and 4 transfer, and type 22 transfers only when isSpecial is set. For example, type 22
        // opened with flag 512 transfers, while type 6 gets the default record.
        if (key == 8) {
            boolean shouldTransfer = (this.totalCount == 25 || this.totalCount == 24 || this.totalCount == 4);

            if (this.totalCount == 22 && this.isSpecial) {
                shouldTransfer = true;
            }

            if (shouldTransfer) {
                // When a parent handler exists it is configured first. If it is not ready, the
                // action stops before the transfer and before the menu item is added.
                if (this.parentHandler != null) {
                    this.parentHandler.configure(false, 0, this.parentListener);
                    if (!this.parentHandler.isReady()) return;
                }

                host.getTheme2().createSegment(1, this.items, (long) 32000, this);

                DataStore strings = host.getStrings();
                // The entry uses command 102, which handleEvent maps (source 1) to refreshing the
                // listener, clearing the location and resetting the theme.
                MenuEntry transferEntry = host.getAppContext2().createMenuEntry(102, strings.getString(2), 3, 0);
                this.parentListener.addItem(strings.getString(20), -1, transferEntry, this);

            } else {
                // Without a transfer, the result is a default group whose message has priority 6,
                // returned under result code 2 like every other record.
                Vector data = new Vector();
                RecordInfo media = host.getFolders().createDefaultGroup();
                Message data2 = host.getRouteFactory().createMessage();
                data2.setPriority((byte) 6);
                media.setOwner(data2);
                data.addElement(media);
                this.parentListener.notifyResult(this.currentIndex, 2, data);
            }
        } else if (key == 9) {
            // Key 9 answers only for dialog type 1, with command 10013 under code 3; for any other
            // type nothing is sent.
            if (this.totalCount == 1) {
                Vector data = new Vector();
                data.addElement(host.getCommands().getCommand(10013));
                this.parentListener.notifyResult(this.currentIndex, 3, data);
            }
        } else {
            // Any other key goes back as it is, together with the withSettings flag, under code 1.
            // For example, key 3 chosen by a source 1, code 104 event gives [3, false].
            Vector data = new Vector();
            data.addElement(new Integer(key));
            data.addElement(new Boolean(withSettings));
            this.parentListener.notifyResult(this.currentIndex, 1, data);
        }
    }

    /**
     * refresh() is called on every close. Only value 1 sends a packet, built from the posX/posY that
     * dispatch stored earlier.
     */
    private void onDialogClosed(int which) {
        this.parentListener.refresh();

        if (which == 1) {
            sendResponse(buildPacket(posX, posY));
        }
    }

    public void sendCommand(int x, int y) {
        // The provider is created for this host and server context with this object attached, then
        // asked for a score at the given point.
        host.getCatalogFactory().createStatProvider(host, this.context, this).getScore(x, y);
    }

    @Override
    public void showDialog(int index, int type, ShapeSink listener, String title, int flags) {
        // Type, index and listener are overwritten on each call, so a new dialog replaces the
        // request that earlier results were sent for.
        this.totalCount = type;
        this.currentIndex = index;
        this.parentListener = listener;

        if (22 == type) {
            this.isSpecial = (flags & 512) != 0;
        }

        // The menu is filled before the startup notice is shown from the stored settings.
        this.optionsMenu.populateMenu(type, title, flags);
        this.optionsMenu.showStartupNotice(this.settings);
    }

    @Override
    public void showDialogWithTitle(int index, int type, ShapeSink listener, String title, int flags, String customTitle) {
        if (22 == type) {
            this.isRestricted = (flags & 2048) != 0;
        }

        // A null or empty custom title leaves any earlier title in place; dispatch uses it as the
        // listing label.
        if (customTitle != null && customTitle.length() > 0) {
            this.customTitle = customTitle;
        }

        // The flags are tested here for bit 2048 and again inside showDialog for bit 512.
        showDialog(index, type, listener, title, flags);
    }

    @Override
    public void setCellValue(RenderContext cell, int value) {
        // Both cell callbacks go through onDialogClosed, so only value 1 sends a packet, whichever
        // callback fires.
        onDialogClosed(value);
    }

    @Override
    public void setCellPosition(RenderContext cell, int value, int position) {
        onDialogClosed(value);
    }

    public void sendResponse(RecordInfo record) {
        Vector data = new Vector();
        data.addElement(record);
        this.parentListener.notifyResult(this.currentIndex, 2, data);
    }

    @Override
    public void dispatch(PlaybackState[] states, int count, byte status) {
        // The states are loaded into audio slot 1 whatever the status is.
        host.getAudio().load(1, states);

        // Status 0 needs at least one state, since states[0] is read. Types 6 and 22 answer at
        // once with its height and speed; other types store them and ask for a score first.
        if (status == 0) {
            if (this.totalCount == 6 || this.totalCount == 22) {
                sendResponse(buildPacket(states[0].getHeight(), states[0].getSpeed()));
            } else {
                this.posX = states[0].getHeight();
                this.posY = states[0].getSpeed();
                sendCommand(this.posX, this.posY);
            }
        } else {
            // Any non-zero status shows a listing labelled with the custom title, or string 9 when
            // none is set. Its button uses code 105, the same code handleEvent answers with a
            // stored or default position.
            ListingView listing = host.getAppContext2().getListing(0);
            listing.setLabel((this.customTitle != null && this.customTitle.length() > 0) ? this.customTitle : host.getStrings().getString(9));
            listing.setModel(host.getAppContext2().createButton(105, host.getStrings().getString(5)));
            ScreenPage screen = Notifier.getThird();

            // The listing is shown only if the third notifier screen is a form; otherwise nothing
            // appears and no result is sent.
            if (screen instanceof FormScreen) {
                ((FormScreen) screen).showListing(listing);
            }
        }
    }

    @Override
    public boolean handleEvent(TextCursor event) {

        boolean result;

        // The superclass gets each event first, and only events it does not handle reach the
        // source and code checks below.
        if (super.handleInput(event)) {
            result = true;

        } else {
            int source = event.getWidth();
            int code = event.getCode();
            event.getHeight();
            FormScreen view = (FormScreen) event.getAnchor();
            AppContext2 appContext = host.getAppContext2();

            // Source 1 with code 106 or 107 reads the chosen row from the form's first item,
            // remembers its index in selectedId, and acts with settings.
            if ((source == 1 && (code == 106 || code == 107))) {
                SettingsView item = (SettingsView) ((Toggleable) view.getItem(0)).getValue();
                this.selectedId = item.getItemIndex();

                handleAction(this.selectedId, true);

                result = true;

            } else if (source == 54 && code == 100) {
                handleAction(this.selectedId, true);
                result = true;

            } else if (source == 54 && code == 104) {
                handleAction(this.selectedId, false);
                result = true;

            } else if (source == 54 && code == 101) {
                // Code 101 from source 54 cancels the request with result code 0, but the event is
                // still reported as not handled.
                this.parentListener.notifyResult(this.currentIndex, 0, null);
                result = false;

            } else if (source == 1 && code == 100) {
                SettingsView item = (SettingsView) ((Toggleable) view.getItem(0)).getValue();
                handleAction(item.getItemIndex(), true);

                result = true;

            } else if (source == 1 && code == 101 || (source == 2 && code == appContext.getBackCode())) {
                Notifier.getFirst();

                // Back on screen 10001 only releases that view and restores the previous second
                // screen; on any other screen it cancels the request with code 0.
                if (view.getScreenId() == 10001) {
                    FormScreen previousView = (FormScreen) Notifier.getSecond();
                    view.release();
                    Notifier.setSecond(previousView);
                } else {
                    this.parentListener.notifyResult(this.currentIndex, 0, null);
                }
                result = true;

            } else if (source == 1 && code == 102) {
                this.parentListener.refresh();
                host.getLocation().clear();
                host.getTheme2().reset();
                result = true;

            } else if (source == 1 && code == 104) {
                SettingsView item = (SettingsView) ((Toggleable) view.getItem(0)).getValue();
                handleAction(item.getItemIndex(), false);

                result = true;

            } else if (source == 1 && code == 991) {
                this.parentListener.notifyResult(this.currentIndex, 4, null);

                result = true;

            } else if (source == 1 && code == 992) {
                result = true;

            } else if (source == 1 && code == 105) {
                RecordInfo record = host.getFolders().createDefaultGroup();
                Message message = host.getRouteFactory().createMessage();
                // The saved position is the entry under key 10030 in view 20, and it counts only
                // when it is exactly 8 bytes long.
                byte[] stored = ScreenManager.instance.getView(20).get(new Integer(10030));
                int x;
                int y;

                // stored position holds two 4-byte values; otherwise fall back to defaults
                if (stored != null && stored.length == 8) {
                    ValueSlots slots = host.getAudio();
                    int xInt = host.getCodec().readInt(stored, 0);
                    int yInt = host.getCodec().readInt(stored, 4);
                    // The two stored ints go through the audio slots' getValue and getLimit, so
                    // the message carries their results, not the raw ints.
                    x = slots.getValue(xInt);
                    y = slots.getLimit(yInt);
                } else {
                    // Without a usable saved position, a restricted dialog sends -1, -1 and any
                    // other dialog sends the fixed pair below.
                    if (this.isRestricted) {
                        x = -1;
                        y = -1;
                    } else {
                        x = 5172103;
                        y = 49242;
                    }
                }

                // Unlike buildPacket, this message gets no priority and no destination.
                message.setSize(x);
                message.setQos(y);

                record.setOwner(message);
                sendResponse(record);

                result = true;

            } else {
                result = false;
            }
        }

        return result;
    }

    /**
     * dispatch, onDialogClosed and addCell all use this, so their position replies share one form:
     * priority 6, the session tag as destination, x as size and y as QoS.
     */
    public RecordInfo buildPacket(int x, int y) {
        RecordInfo packet = host.getFolders().createDefaultGroup();
        Message message = host.getRouteFactory().createMessage();
        message.setPriority((byte) 6);
        message.setDestination(BaseScreenHelper.buildSessionTag(host));
        message.setSize(x);
        message.setQos(y);
        packet.setOwner(message);
        return packet;
    }

    @Override
    public void addCell(RenderContext cell, int value) {
        // The cell must be a StatProvider or the cast fails. A null summary falls back to the last
        // posX and posY.
        StatProvider provider = (StatProvider) cell;
        Message summary = provider.getSummary2();

        if (summary != null) {
            summary.setPriority((byte) 6);
            RecordInfo record = host.getFolders().createDefaultGroup();
            record.setOwner(summary);
            sendResponse(record);
        } else {
            sendResponse(buildPacket(this.posX, this.posY));
        }
    }
}
