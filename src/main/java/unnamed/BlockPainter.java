package unnamed;

/**
 * Paints one block from two segments with the given step, filter and limit.
 */
public interface BlockPainter {
	void init(int pattern, Message first, Message second, int step, int charPos, boolean allowPartial, int depth, RouteView filter, int limit, BoardView2 view);
}
