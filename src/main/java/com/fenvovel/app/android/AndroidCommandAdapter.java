package com.fenvovel.app.android;

import unnamed.AppContext2;
import unnamed.Event;
import unnamed.GameState;
import unnamed.MenuEntry;
import unnamed.PagedList;
import unnamed.PathSegmenter;

/**
 * Maps a soft-key, select or back event onto the screen's commands: slot 0 holds the left soft
 * key's entries (select and menu use it), slot 1 the right one's (back uses it). One entry turns
 * the event into a command (type 1, code = the entry's index); several entries form that key's
 * menu, marked with action 987654325 for MenuKeyHandler; no entry gives null.
 */
public class AndroidCommandAdapter implements PathSegmenter {
	public static final int MENU_ACTION = 987654325;

	private final AppContext2 engine;

	public AndroidCommandAdapter(AppContext2 engine) {
		this.engine = engine;
	}

	@Override
	public Event mergePath(Event event, MenuEntry[] left, MenuEntry[] right) {
		MenuEntry[] slot = event.getAction() == engine.getBackCode() ? right : left;
		MenuEntry first = null;
		int count = 0;
		if (slot != null) {
			for (int i = 0; i < slot.length; i++) {
				if (slot[i] != null && slot[i].isVisible()) {
					if (first == null) first = slot[i];
					count++;
				}
			}
		}
		if (first == null) {
			return null;
		}
		MenuEntry[] own = event.getTarget() instanceof GameState ? ((GameState) event.getTarget()).getEntries(0) : null;
		if (event.getHeight() == engine.getSelectCode() && event.getTarget() instanceof GameState
				&& ((GameState) event.getTarget()).getParentState() instanceof PagedList && (own == null || own[0] == null)) {
			// a paged list's row without commands of its own: the select is the list's (its screen
			// opens the row, as ItemSelectorScreen's entries do); the form's command stays in the menu
			return null;
		}
		if (count == 1) {
			event.setWidth(1);
			event.setCount(first.getItemIndex());
		} else if (event.getHeight() == engine.getSelectCode()) {
			// select among several: the screen's listener takes it first (a row's own action),
			// MenuKeyHandler opens the menu when it doesn't
			return null;
		} else {
			event.setCount(MENU_ACTION);
		}
		return event;
	}

	/** The entries from index on (those left for the menu once the first ones are on keys). */
	@Override
	public MenuEntry[] splitAllAt(MenuEntry[] entries, int index) {
		if (entries == null || index >= entries.length) {
			return new MenuEntry[0];
		}
		MenuEntry[] rest = new MenuEntry[entries.length - index];
		System.arraycopy(entries, index, rest, 0, rest.length);
		return rest;
	}

	@Override
	public MenuEntry[] splitAt(MenuEntry entry, int index) {
		return splitAllAt(new MenuEntry[] { entry }, index);
	}
}
