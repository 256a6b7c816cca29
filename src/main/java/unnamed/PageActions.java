package unnamed;

/**
 * The browser's server actions that NavMenuScreen.compare hands on (9002 dispatch, 10001 request,
 * 10003 response, 10004 notify). Their handlers and the server messages behind them are not in the
 * code, so each answers as compare answers an action it has no handler for (9001 and unknown
 * codes): 0, done, with nothing written to the result. Replace these when the handlers are known.
 */
public class PageActions {

	public static int dispatch(ValueWriter callback, ScreenHost2 host, AppModuleFactory modules, RouteView parent) {
		return 0;
	}

	public static int handleRequest(ValueWriter callback, DataStream source, DataStream target) {
		return 0;
	}

	public static int handleResponse(ValueWriter callback, DataStream source, DataStream target) {
		return 0;
	}

	public static int handleNotify(ValueWriter callback, DataStream source, DataStream target) {
		return 0;
	}
}
