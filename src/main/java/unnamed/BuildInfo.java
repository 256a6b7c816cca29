package unnamed;

import java.util.Vector;

/**
 * The main-menu actions as the route controller calls them (AppModuleFactory.getBuildInfo()):
 * ActionDispatcher queues them as ActionTasks on cache entry 9. The controller's state events 1..4
 * are the menu items 1100..1103 in order: showMain task 0, showList(false) task 1 (true: task 8,
 * route events 3 and 5 like the controller's own drive choice), showItems task 2, showSearch task
 * 3. isEnabled reads and clears the per-type message flag. showDashboard is the next menu item in
 * that order, 1104 (task 4: stop the GPS service, then shut down); showSettings is the exit the
 * dialog and system flows take, task 12 (shut down only, no message).
 */
public interface BuildInfo {

	void sendWithList(Vector routeList);

	void sendToggle(boolean propagate);

	void sendDefault();

	void sendTarget();

	boolean consumeFlag(int index);

	void sendLast();

	void sendReset();

	default void showItems(Vector items) {
		sendWithList(items);
	}

	default void showList(boolean drive) {
		sendToggle(drive);
	}

	default void showMain() {
		sendDefault();
	}

	default void showSearch() {
		sendTarget();
	}

	default boolean isEnabled(int index) {
		return consumeFlag(index);
	}

	default void showDashboard() {
		sendLast();
	}

	default void showSettings() {
		sendReset();
	}
}
