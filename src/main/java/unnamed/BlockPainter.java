package unnamed;

/**
 * Paints one block from two segments with the given step, filter and limit.
 */
public interface BlockPainter {
	void paintBlock(int pattern, BlockSegment first, BlockSegment second, int step, int charPos, boolean allowPartial, int depth, RouteView filter, int limit, BoardView2 view);
}
