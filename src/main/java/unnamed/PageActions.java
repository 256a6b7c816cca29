package unnamed;

/**
 * The browser's actions that NavMenuScreen.compare hands on: 9002 (dispatch) and the three server
 * actions 10001 (request), 10003 (response) and 10004 (notify). A server action sends the request
 * its inputs give: the first input is the request's body (op, strings, children), the others go
 * in it as further children; it goes out on the browser's channel (service 4) through the
 * browser's sender (BrowserRequestSender). The reply's first child is the action's result; when it is a
 * page bundle (its name as string 0, its pages as children) it fills the page cache first, so the
 * page the action opens shows what the server answered. The three differ in how the page waits,
 * which is read from their names (the code has no handler for them): a request is sent ahead of
 * the others while the page shows its progress and waits for the reply; a response is sent in
 * turn, silently, and the page waits for it; a notification is sent in turn and the page goes on
 * at once, without its reply.
 */
public class PageActions {

	/**
	 * 9002: the page hands the flow back to the program: its screen leaves the host's screen stack
	 * and the browser's parent gets result 0, as when the browser ends (the server's menu closes
	 * and the screen below it shows). The action is not answered: the browser is gone.
	 */
	public static int dispatch(ValueWriter callback, AppHost host, AppModuleFactory modules, RouteView parent) {
		if (parent == null) {
			return 2;
		}
		host.getTouchHandler().dismiss();
		parent.showAlternatives(0, 0, null);
		return 3;
	}

	public static int handleRequest(ValueWriter callback, DataStream source, DataStream target) {
		return send(callback, source, target, true, true);
	}

	public static int handleResponse(ValueWriter callback, DataStream source, DataStream target) {
		return send(callback, source, target, false, true);
	}

	public static int handleNotify(ValueWriter callback, DataStream source, DataStream target) {
		return send(callback, source, target, false, false);
	}

	// Returns 3 (answered later through the callback: 0 with the result, 2 failed), 0 for a
	// notification, 2 when there is no request.
	private static int send(final ValueWriter callback, DataStream source, final DataStream target, boolean urgent,
			final boolean answer) {
		if (source == null || source.getCapacity() == 0 || source.skip(0) == null) {
			return 2;
		}
		final AppHost host = AppContainer.getInstance();
		// the page's own node stays as it is: the body is a copy
		DataStream body = host.getSkin().createFromBytes(source.skip(0).toByteArray(), 0);
		for (int i = 1; i < source.getCapacity(); i++) {
			body.append2(source.skip(i));
		}
		DataStream request = host.getSkin().getBuffer();
		request.append2(body);
		MessageSink reply = new MessageSink() {
			public boolean isActive() {
				return true;
			}

			public void setFlags(boolean loading, boolean cancelled) {
			}

			public void showMessage(int type, int code, String message) {
			}

			public void showText(String text) {
				if (answer) {
					callback.write(2, null);
				}
			}

			public void showItem(DataStream item) {
				if (item != null && item.getStringAt(0) != null) {
					PageResourceCache.getInstance(null, null, host).selectAt(item.getStringAt(0), host.getWidth(), host.getHeight(), 0, item);
				}
				if (answer) {
					if (item != null) {
						target.append2(item);
					}
					callback.write(0, target);
				}
			}
		};
		BrowserRequestSender sender = new BrowserRequestSender(ServerManager.getPrimaryService(4), host, null);
		if (urgent) {
			sender.matches(reply, request);
		} else {
			sender.acceptsWith(reply, request);
		}
		return answer ? 3 : 0;
	}
}
