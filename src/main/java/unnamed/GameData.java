/*
 * Extends RenderContext with game-state queries: score, rank and total from three ints, plus
 * level, lives, time, coins, items and slots.
 */
package unnamed;

import java.util.Vector;

public interface GameData extends RenderContext {
	int computeScore(int tags, int contentUrl, int iconUrl);
	int computeRank(int tags, int contentUrl, int iconUrl, String[] uri);
	int getLevel2();
	int getLives();
	long getTime2();
	int getCoins();
	Vector getItems();
	int computeTotal(int tags, int contentUrl, int iconUrl, String[] uri);
	RouteSummaryNode[] getSlots();
}
