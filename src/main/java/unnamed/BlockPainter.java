package unnamed;

/**
 * The route module (BaseHandler) as the route flow drives it: started with the origin and
 * destination places, the mode and the parent view; cancelled, paused and resumed; its priority.
 */
public interface BlockPainter {
	void init(int mode, Message from, Message to, int originX, int originY, boolean fullScreen, int currentIndex, RouteView parent, int listIndex, RouteGuidanceScreen settings);

	void onCancel(int cancelKind);

	void pauseRoute();

	void resumeRoute();

	int getPriority();
}
