package unnamed;

/**
 * Shows progress and results in a MessageSink while tracks are attached or detached. session stays
 * null until matches or acceptsWith has run, so the callbacks below depend on one of them first.
 */
public class BrowserRequestSender implements Filter, CellEditor {

	private ServerHost context;
	private AppHost app;
	private MessageSink session;

	public static int DEFAULT_CODE = 65;
	public static int ALT_CODE = 64;
	public static boolean enabled = true;

	private boolean active = true;
	
	public BrowserRequestSender(ServerHost context, AppHost app, RouteView routeView) {
		this.app = app;
		this.context = context;

		final String value = context.getLabel();
		final int index = value.indexOf(";");
		if (index > 0) {
			value.substring(0, index);
		}
	}

	/**
	 * Appends tracks 1, 4 and 0 in that order and skips any that are missing. A null target does
	 * nothing.
	 */
	private void attachTracks(final DataStream skip) {
		if (skip != null) {
			DataStream track = app.getCommands().getRecord((byte) 1);
			if (track != null)
				skip.append2(track);

			track = app.getCommands().getRecord((byte) 4);
			if (track != null)
				skip.append2(track);

			track = app.getCommands().getRecord((byte) 0);
			if (track != null)
				skip.append2(track);
		}
	}

	/**
	 * Only result 2 is special. With an inactive session it tells the caller to stop. With an
	 * active one it clears the flags and lets the caller carry on.
	 */
	private boolean handleResult(final int result) {
		if (2 == result) {
			if (!session.isActive()) {
				return true;
			}

			session.setFlags(false, true);
		}

		return false;
	}

	@Override
	public void setCellColors(final RenderContext source, final byte foreground,
			final byte background) {
		// Messages are shown only after matches. acceptsWith switches them off.
		if (active) {
			session.showMessage(foreground, background, null);
		}
	}

	@Override
	public void setCellValue(final RenderContext source, final int result) {
		synchronized (MessageSink.NO_LOCK) {
			if (handleResult(result))
				return;
		}

		final DataStore langFile = app.getStrings();
		final String value = langFile.getString(3014);

		session.showText(value);
		session.setFlags(false, false);
		source.getLevel();
	}

	@Override
	public void setCellPosition(final RenderContext source, final int result,
			final int commandId) {
		synchronized (MessageSink.NO_LOCK) {
			if (handleResult(result))
				return;
		}

		// Command 12 shows no text while the app is online.
		if (commandId == 12 && app.isOnline())
			return;

		final DataStore langFile = app.getStrings();
		final String value = langFile.getString(3014);

		session.showText(value);
		session.setFlags(false, false);
	}

	@Override
	public boolean handleCellEvent(final RenderContext source, final int result,
			final DataStream skip) {
		return false;
	}

	@Override
	public boolean accepts(final MessageSink message) {
		app.getLocation().reset();

		return false;
	}

	@Override
	public boolean matches(final MessageSink message,
			final DataStream commands) {
		// Starts a visible session and detaches the commands. It always returns false, even when
		// it handled them.
		if (commands != null) {
			accepts(message);

			session = message;
			session.showMessage(1, 5, null);

			attachTracks(commands.get(0));

			active = true;
			app.getScaleBar().createHandler(app, context, this).detach(commands);
		}

		return false;
	}

	@Override
	public boolean acceptsWith(final MessageSink session,
			final DataStream commands) {
		// Same setup as matches, but silent (active is false) and it attaches instead of
		// detaching.
		if (commands != null) {
			this.session = session;
			attachTracks(commands.get(0));

			this.active = false;

			app.getScaleBar().createHandler(app, context, this).attach(commands);
		}
		return false;
	}

	@Override
	public boolean isActive2() {
		return app.isReady();
	}

	@Override
	public void removeCell(RenderContext source, int iter) {

	}

	@Override
	public void addCell(final RenderContext source, final int result) {
		synchronized (MessageSink.NO_LOCK) {
			if (handleResult(result))
				return;
		}

		// source must be a SelectableSource here, otherwise the cast throws.
		final SelectableSource selector = (SelectableSource) source;

		final DataStream item = selector.getSelected();

		session.showItem(item);
		session.setFlags(false, false);
	}
}
