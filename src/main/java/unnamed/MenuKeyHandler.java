/*
 * Turns Android key presses and options-menu callbacks into TextCursor events and menu items.
 * onKeyDown and onKeyUp map raw codes with mapKeyCode, build events through actionDispatcher and
 * pass them to dispatchAction. dispatchAction offers each event to the sender, then the root item,
 * then the FormScreen's listener, and may open the options menu. addMenuItems fills that menu from
 * findMenuItems plus buildDefaultItems, and onMenuItemClick turns a chosen item back into a type 1
 * event. attach must run first, because key and menu handling use actionDispatcher and activity.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;

import com.fenvovel.app.android.AndroidCommandAdapter;

public class MenuKeyHandler extends ContextMenuHandler {

	/**
	 * Worked example for a held letter key: repeat 0 sends nothing, repeat 1 sends type 7 and sets
	 * this, repeat 2 onward returns false, and the release sends type 8 and clears it. D-pad and
	 * volume repeats never set it, because they become events earlier in onKeyDown.
	 */
	private boolean repeatPending = false;
 	/**
 	 * These are the only characters matchKeyChar can report. KeyCharacterMap.getMatch returns
 	 * whichever one the key produces on the device's map, or the null character when none matches.
 	 */
 	private char[] keyChars = 
		{'a', 'b', 'c', 'd', 'e',
		'f', 'g', 'h', 'i', 'j',
		'k', 'l', 'm', 'n', 'o',
		'p', 'q', 'r', 's', 't',
		'u', 'v', 'w', 'x', 'y',
		'z', ' ', '1', '3'};
	
	private char matchKeyChar(int code, int ev) {
		KeyCharacterMap kcm = KeyCharacterMap.load(code);
		return kcm.getMatch(ev, keyChars);
	}
	
	// true when the array is null or holds only null entries
	private boolean allNull(MenuEntry[] items) {
		if(items != null) {
			for(int i = 0; i < items.length; i++) {
				if(items[i] != null)
					return false;
			}	
			return true;
		}
		return true;
	}
	
	// Returns the menu items and value of the item, falling back to its parents when it has no items
	private Object[] findMenuItems(GameState item, int groupFlag) {
		MenuEntry[] items = item.getEntries(groupFlag);
		int itemIndex = item.getValue(groupFlag);
		// Only an array that is null or all null starts the climb. Each step replaces both the
		// entries and the value, so the pair always comes from the same node.
		if(allNull(items)) {
			GameStateGroup parent = item.getParentState();
			while(parent != null) {
				items = parent.getEntries(groupFlag);
				itemIndex = parent.getValue(groupFlag);
				if(!allNull(items))
					break;
				// Stops at the first FormScreen ancestor even if its entries are empty, so the
				// search never climbs past it.
				if(parent instanceof FormScreen)
					break;
				parent = parent.getParentState();
			}
		} 
		// Slot 0 holds the entries, which can still be null or all null if no ancestor had any.
		// Slot 1 holds the value as an Integer, and callers cast each slot.
		Object[] retVal = new Object[2];
		retVal[0] = items;
		retVal[1] = new Integer(itemIndex);
		return retVal;
	}
	
	/**
	 * Climbs from current's root item through getParent while nodes are GameStateGroup; a null
	 * parent or a node that is its own parent ends the walk, which stops a self-loop from spinning
	 * forever.
	 */
	private GameState rootOf(FormScreen current) {
		GameState t = current.getRootItem();
		GameState m = t;
		// A null or non-group root skips the loop and is returned as is, so callers can get null
		// back.
		while(t instanceof GameStateGroup) {
			m = ((GameStateGroup)t).getParent();
			if(m==null || m.equals(((GameStateGroup)t)))
				return t;
			t = m;
		}
		return t;
	}
	
	/** A repeated key is held; paged lists skip their own repeat meanwhile. */
	public boolean isRepeatPending() {
		return repeatPending;
	}

	/**
	 * Raw codes are swapped for dispatcher codes only when the style mode is 8; in other modes,
	 * and for unlisted keys, the raw code comes back. Example: in mode 8, KEYCODE_POUND and
	 * KEYCODE_A both report getCode18(). The cast requires actionDispatcher to be a UiFactory.
	 */
	public int mapKeyCode(int actual) {
		int reported = actual;
		
		if(8 == ((UiFactory)actionDispatcher).getStyleMode()) {
			if (actual == KeyEvent.KEYCODE_POUND ||
					actual == KeyEvent.KEYCODE_A) reported = actionDispatcher.getCode18();
			else if (actual == KeyEvent.KEYCODE_STAR ||
					actual == KeyEvent.KEYCODE_Q) reported = actionDispatcher.getCode17();
			else if (actual == KeyEvent.KEYCODE_SPACE ||
					actual == KeyEvent.KEYCODE_CALL) reported = actionDispatcher.getMenuCode();
			else if (actual == KeyEvent.KEYCODE_1) reported = actionDispatcher.getCode8();
			else if (actual == KeyEvent.KEYCODE_2) reported = actionDispatcher.getCode9();
			else if (actual == KeyEvent.KEYCODE_3) reported = actionDispatcher.getCode10();
			else if (actual == KeyEvent.KEYCODE_4 ||
					actual == KeyEvent.KEYCODE_S) reported = actionDispatcher.getCode11();
			else if (actual == KeyEvent.KEYCODE_5) reported = actionDispatcher.getCode12();
			else if (actual == KeyEvent.KEYCODE_6) reported = actionDispatcher.getCode13();
			else if (actual == KeyEvent.KEYCODE_7) reported = actionDispatcher.getCode14();
			else if (actual == KeyEvent.KEYCODE_8) reported = actionDispatcher.getCode15();
			else if (actual == KeyEvent.KEYCODE_9) reported = actionDispatcher.getCode16();
			else if (actual == KeyEvent.KEYCODE_0) reported = actionDispatcher.getCode7();
			else if (actual == KeyEvent.KEYCODE_COMMA) reported = actionDispatcher.getCode55();
			else if (actual == KeyEvent.KEYCODE_BACK) reported = actionDispatcher.getBackCode();
			else if (actual == KeyEvent.KEYCODE_F) reported = actionDispatcher.getCode34();
		}
		return reported;
	}
	
	@Override
	public void addMenuItems(Menu menu, View hostView, FormScreen root) {

		if(hostView instanceof Snapshotter) {
			GameState compView = ((Snapshotter)hostView).getSnapshot();
			if(compView instanceof AbstractViewComponent)
			{
				// A component that returns true has built the menu itself, so no entries or
				// defaults are added.
				if(((AbstractViewComponent)compView).onCreateMenu(menu, hostView))
					return;
			}
			// The snapshot's parent must be a FormScreen, or the cast throws.
			FormScreen rootState = compView.getParentItem();
			MenuEntry[] groupItems = (MenuEntry[]) findMenuItems(compView, 0)[0];
			int groupValue = ((Integer) findMenuItems(compView, 0)[1]).intValue();
			if(groupValue < 0) {
			}
			
			MenuEntry[] defaultItems = buildDefaultItems(rootState);

			if(groupItems != null) {

				// create the menu
				for(int i = 0; i < groupItems.length; i++) {
					MenuEntry menuItem = groupItems[i];
					if(menuItem == null)
						continue;
					if(menuItem instanceof TreeNode) {
						addSubMenu(menu, (TreeNode) menuItem);
						continue;
					}
					int itemIndex =  menuItem.getItemIndex();
					MenuItem mitem = menu.add(2, itemIndex, 0, menuItem.getName());
					if(!menuItem.isVisible())
						mitem.setVisible(false);
					if(menuItem.getIcon() != null)
						mitem.setIcon(new BitmapDrawable((Bitmap)menuItem.getIcon().getImage()));
				}
			}
			// Adds one group 4 item titled with the state it switches to. With toggle state 2 it
			// shows layerTwo's name, and choosing it sets state 0; otherwise it shows layerOne's
			// name, and choosing it sets state 2.
			if(compView instanceof ToggleList) {		
				ToggleList list = (ToggleList) compView;
				if(list.toggleEnabled) {
					String sort = MarkupText.instance.layerOne.getName();
					menu.add(4 , 0, 0, list.getToggleState() == 2 ? MarkupText.instance.layerTwo.getName() : sort);
				}
			}

			if(defaultItems != null) {
				for(int i = 0; i < defaultItems.length; i++) {
					MenuEntry menuItem = defaultItems[i];
					if(menuItem == null)
						continue;
					int itemIndex =  menuItem.getItemIndex();
					MenuItem mitem = menu.add(5, itemIndex, 0, menuItem.getName());
					if(!menuItem.isVisible())
						mitem.setVisible(false);
					if(menuItem.getIcon() != null)
						mitem.setIcon(new BitmapDrawable((Bitmap)menuItem.getIcon().getImage()));
				}
			}
		} else {
			// Without a snapshot the root form is used directly, so neither the component hook nor
			// the toggle item applies.
			if(root != null) {
				MenuEntry[] groupItems = (MenuEntry[]) findMenuItems(root, 0)[0];
				int groupValue = ((Integer) findMenuItems(root, 0)[1]).intValue();
				if(groupValue < 0) {
				}
				
				MenuEntry[] defaultItems = buildDefaultItems(root);

				if(groupItems != null) {

				// create the menu
					for(int i = 0; i < groupItems.length; i++) {
						MenuEntry menuItem = groupItems[i];
						if(menuItem == null)
							continue;
						if(menuItem instanceof TreeNode) {
							addSubMenu(menu, (TreeNode) menuItem);
							continue;
						}
						int itemIndex =  menuItem.getItemIndex();
						MenuItem mitem = menu.add(2, itemIndex, 0, menuItem.getName());
						if(!menuItem.isVisible())
							mitem.setVisible(false);
						if(menuItem.getIcon() != null)
							mitem.setIcon(new BitmapDrawable((Bitmap)menuItem.getIcon().getImage()));
					}
				}

				if(defaultItems != null) {
					for(int i = 0; i < defaultItems.length; i++) {
						MenuEntry menuItem = defaultItems[i];
						if(menuItem == null)
							continue;
						int itemIndex =  menuItem.getItemIndex();
						MenuItem mitem = menu.add(5, itemIndex, 0, menuItem.getName());
						if(!menuItem.isVisible())
							mitem.setVisible(false);
						if(menuItem.getIcon() != null)
							mitem.setIcon(new BitmapDrawable((Bitmap)menuItem.getIcon().getImage()));
					}
				}
			}
		}	
	}
	
	/**
	 * An invisible TreeNode adds nothing. Children land in group 2 and are clicked like top-level
	 * entries. Unlike the top-level loops, null children are not skipped, so every child slot must
	 * be filled.
	 */
	public void addSubMenu(Menu menu, TreeNode mi) {
		if(mi.isVisible()) {
			SubMenu sub = menu.addSubMenu(1, mi.getItemIndex(), 0, mi.getName());
			if(mi.getIcon() != null)
				sub.setIcon(new BitmapDrawable((Bitmap)mi.getIcon().getImage()));
			MenuEntry[] subItems = mi.getChildren();
			if(subItems == null)
				return;
			for(int i = 0; i < subItems.length; i++) {
				MenuItem sSub = sub.add(2, subItems[i].getItemIndex(), 0, subItems[i].getName());
				if(!subItems[i].isVisible())
					sSub.setVisible(false);
				if(subItems[i].getIcon() != null)
					sSub.setIcon(new BitmapDrawable((Bitmap)subItems[i].getIcon().getImage()));

			}
		}
	}
	
	/**
	 * Sets the inherited dispatcher and activity and publishes this object as the shared instance.
	 */
	public void attach(AppContext2 actionDispatcher2, Activity activity2) {
		this.actionDispatcher = actionDispatcher2;
		this.activity = activity2;
		instance = this;
	}
	
	@Override
	public boolean onMenuItemSelected(MenuItem selected, View hostView, FormScreen root) {
		if(hostView instanceof Snapshotter) {
			GameState compView = ((Snapshotter)hostView).getSnapshot();
			if(compView instanceof AbstractViewComponent)
			{
				if(((AbstractViewComponent)compView).onMenuItemLongClick(selected, hostView)){
					return true;
				}
			}
		} else if(root != null) {
			if(((MapPanel)root).onMenuItemLongClick(selected, hostView)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns false for every root, so the hasMenu checks in dispatchAction always fall through to
	 * the listener.
	 */
	public boolean hasMenu(FormScreen root) {

		return false;
	}
	
	@Override
	public boolean onKeyMultiple(GameState sender, int keyCode, int value, KeyEvent ev) {
		return false;
	}

	/**
	 * If onKeyDown started a repeat, this sends the closing type 8 event; otherwise a type 2 press.
	 * Space mapped to menu, and back, send nothing here because onKeyDown dispatches them.
	 */
	@Override
	public boolean onKeyUp(GameState sender, int keyCode, KeyEvent ev) {

		int reported = mapKeyCode(keyCode);
		TextCursor event = null;
		boolean retVal = false;
		// This key code opens the options panel directly, sends no event and leaves repeatPending
		// untouched.
		if(keyCode == 66677752) {
			Window w = activity.getWindow();
		    w.openPanel(Window.FEATURE_OPTIONS_PANEL, null);
		    retVal = true;
		} else {
			if(repeatPending){
				event = actionDispatcher.createEvent(8, reported, 0, null);
				event.setChar(matchKeyChar(ev.getDeviceId(), keyCode));
			} else {
				if(reported == actionDispatcher.getMenuCode() && keyCode == KeyEvent.KEYCODE_SPACE) {
					// no event for the space key
				} else if(reported == actionDispatcher.getBackCode()) {
					// no event for the back key
				} else if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
					// Center and Enter send the select code in the third argument rather than the
					// reported key.
					event = actionDispatcher.createEvent(2, 0, actionDispatcher.getSelectCode(), null);
				}
				else {
					event = actionDispatcher.createEvent(2, reported, 0, null);
					event.setChar(matchKeyChar(ev.getDeviceId(), keyCode));
				}
			}
			repeatPending = false;
			if(event != null)
				retVal = dispatchAction(sender, event);	
		}
		return retVal;
	}

	@Override
	public boolean onKeyDown(GameState sender, int keyCode, KeyEvent ev) {

		if(ev.getRepeatCount() ==0) {
		}
		
		TextCursor event = null;
		
		// Volume keys are sent on key down as event type 42 for up and 43 for down, with no key or
		// navigation code.
		if(event == null && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
			int myCode = keyCode == KeyEvent.KEYCODE_VOLUME_UP ? 42 : 43;
			event = actionDispatcher.createEvent(myCode, 0, 0, null);
		}
		
		if (event==null) {
			int navCode = 0;
			// D-pad keys send a type 2 event with the navigation code in the third argument. A
			// zero code means the key is not a D-pad direction.
			if (keyCode==KeyEvent.KEYCODE_DPAD_LEFT) navCode = actionDispatcher.getLeftCode();		
			else if (keyCode==KeyEvent.KEYCODE_DPAD_RIGHT) navCode = actionDispatcher.getRightCode();
			else if (keyCode==KeyEvent.KEYCODE_DPAD_UP) navCode = actionDispatcher.getUpCode();
			else if (keyCode==KeyEvent.KEYCODE_DPAD_DOWN) navCode = actionDispatcher.getDownCode();

		    if (navCode!=0) {        	
		    	event = actionDispatcher.createEvent(2, 0, navCode, null);
		    }
		}

		
		if(event == null) {
			
			// A first press of any key other than back, or of menu-mapped space or call, returns
			// false here and is left to onKeyUp.
			int reported = mapKeyCode(keyCode);
			// The first repeat of a non-back key sends a type 7 event and sets repeatPending;
			// later repeats return false until onKeyUp clears the flag.
			if(ev.getRepeatCount() > 0 && reported != actionDispatcher.getBackCode()) {
				if(repeatPending)
					return false;
					
					
				event = actionDispatcher.createEvent(7, reported, 0, null);
				event.setChar(matchKeyChar(ev.getDeviceId(), keyCode));
				repeatPending = true;
			} else if(reported == actionDispatcher.getBackCode() && (ev.getRepeatCount() > 0)) {
				// Held back repeats are consumed without an event, so back acts only once.
				return true;
			}else if(reported == actionDispatcher.getBackCode()) {
				event = actionDispatcher.createEvent(2,reported, 0, null);
				event.setChar(matchKeyChar(ev.getDeviceId(), keyCode));
			} else if(reported == actionDispatcher.getMenuCode() && keyCode == KeyEvent.KEYCODE_SPACE) {
				event = actionDispatcher.createEvent(2, reported, 0, null);
				event.setChar(matchKeyChar(ev.getDeviceId(), keyCode));
			} else if(reported == actionDispatcher.getMenuCode() && keyCode == KeyEvent.KEYCODE_CALL) {
				event = actionDispatcher.createEvent(2, reported, 0, null);
				event.setChar(matchKeyChar(ev.getDeviceId(), keyCode));
			}
		}

		return event != null ?  dispatchAction(sender, event) : false;	
	}
	
	@Override
	public boolean onHover(GameState sender, MotionEvent event) {
		return false;
	}

	@Override
	public boolean onTouch(GameState sender, MotionEvent event) {
		return false;
	}

	public boolean dispatchAction(GameState sender, TextCursor event) {
		
		// the child component takes precedence over the parent panel and the internal mechanism for handling
		// events
		
		boolean handled = false;
		// With no sender, only the back action counts as handled, and no handler is called.
		if(sender == null) {
			if (event.getAction()==actionDispatcher.getBackCode())
				handled = true;
		} else {
			event.setTarget(sender);
			// Senders whose parent is not a FormScreen are not handled.
			if(!(sender.getParentItem() instanceof FormScreen))
				return false;
			FormScreen root = sender.getParentItem();
			if(root.isLoading()) {
				// While loading, only the root item sees the event.
				return root.getRootItem().handleEvent(event);
			}
			if(event.getAnchor() == null)
				event.setAnchor(root);
			handled = sender.handleEvent(event);
			if(handled) {
				handled = true;
			} else {
				GameState root_ = root.getRootItem();
				GameState target;
				// Events whose height is neither zero nor the select code go to the root item
				// first. PagedGrid, SceneHost and ListScreen roots then end the search with false,
				// so their listener never sees these events.
				if(event.getHeight() != 0 && event.getHeight() != actionDispatcher.getSelectCode()) {
					if(root_ != null)
						handled = root_.handleEvent(event);
					// Later menu lookups use the top of the root's group chain, falling back to
					// the sender when that is null.
					target = rootOf(root);
					if(target == null)
						target = sender;
					if(handled) return true;
					if(root_ instanceof PagedGrid)
						return false;
					if(root_ instanceof SceneHost)
						return false;
					if(root_ instanceof ListScreen)
						return false;
				} else {
					target = sender;
				}

				// Anything other than a select-height, back or width 54 event goes only to the
				// listener; those three take the menu path below.
				if(event.getHeight() != actionDispatcher.getSelectCode() && 
						event.getAction() != actionDispatcher.getBackCode() && event.getWidth() != 54) {
					if(root.getListener() != null) {
						handled = root.getListener().handleEvent(event);
					}
					if(handled)
						return handled;
				} else {
					// the menu was directed to the activity, load default menu items as well
					MenuEntry[] specialItems = (MenuEntry[]) findMenuItems(target, 3)[0];
					MenuEntry[] contextItems = (MenuEntry[]) findMenuItems(target, 0)[0];
					MenuEntry[] groupItems = (MenuEntry[]) findMenuItems(target, 1)[0];
					
					int action = event.getAction();
					int limit = event.getWidth();
					TextCursor routed;
					// A select event on a node with a group 3 entry is rewritten in place as that
					// entry's command, with width 1 and count set to its item index. Otherwise the
					// transmitter matches it against the group 0 and group 1 entries.
					if(event.getHeight() == actionDispatcher.getSelectCode() && specialItems != null && specialItems[0] != null) {
						event.setWidth(1);
						event.setCount(specialItems[0].getItemIndex());
						routed = event;
					} else {
						routed = actionDispatcher.getTransmitter().route(event, contextItems, groupItems);
					}
					
					// action and limit were read before routing, so a menu-action result gets the
					// original values copied into its count and width.
					if(routed != null && routed.getAction() == AndroidCommandAdapter.MENU_ACTION) {
						routed.setWidth(limit);
						routed.setCount(action);
					}

					TextCursor result;
					// A width 1 result, or an original width 54 event, goes to the listener as
					// routed. The original event is kept for the back and menu checks below.
					if(routed != null && (routed.getWidth() == 1 || event.getWidth() == 54)) {
						if(root.getListener() != null) {
							if(hasMenu(root))
								handled = true;
							else
								handled = root.getListener().handleEvent(routed);
						}
						result = event;
					} else if(routed == null) {
						// no target found, create a label menu hit
						result = actionDispatcher.createEvent(2, 0, actionDispatcher.getSelectCode(), root);
						result.setTarget(target);
						if(root.getListener() != null)
							handled = root.getListener().handleEvent(result);
						if(handled) 
							return handled;
					} else {
						result = event;
					}
						
					if(handled)
						return true;
					// acceptsFocus returns true whatever it is given, so a back event that reaches
					// here reports handled even if the listener declines it; the listener is still
					// called.
					if(result.getAction()==actionDispatcher.getBackCode())
					{
						return acceptsFocus(root.getListener() != null ? (hasMenu(root)) ? true : root.getListener().handleEvent(result) : handled);
			        }
					if(contextItems == null)
						return root.getListener() != null && root.getListener().handleEvent(result);
					// If any group 0 or default entry exists, the options menu opens, and
					// addMenuItems builds it from the same sources.
					if(!allNull(contextItems) || !allNull(buildDefaultItems(root))) {
						hasMenu(root);
						activity.openOptionsMenu();
						return true;
					}
				}
				handled = false;
			}
		}
		return handled;
	}

	public boolean acceptsFocus(boolean handled) {
		return true;
	}

	/**
	 * Routes by group id. Group 4 flips a ToggleList, and groups 2 and 5 become type 1 events
	 * carrying the item id for the form's listener. A snapshot component's handler, or else the
	 * root's as a MapPanel, is tried first.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem selected, View hostView, FormScreen root) {		

		if(hostView instanceof Snapshotter) {
			GameState compView = ((Snapshotter)hostView).getSnapshot();
			if(compView instanceof AbstractViewComponent)
			{
				if(((AbstractViewComponent)compView).onMenuItemSelected(selected, hostView))
					return true;
			}
			FormScreen rootItem = compView.getParentItem();

			if(selected.getGroupId() == 4) {
				if(compView instanceof ToggleList) {
					ToggleList list = (ToggleList) compView;
        			if(list.toggleEnabled) {
        				if(selected.getTitle().equals(MarkupText.instance.layerOne.getName())) {
    						list.setToggleState(2);
    						return true;
    					} else if(selected.getTitle().equals(MarkupText.instance.layerTwo.getName())) {
    						list.setToggleState(0);
    						return true;
    					}
        			}
				}
			} else if(selected.getGroupId() == 2 || 
					selected.getGroupId() == 5) {
				// create an action event
				TextCursor e = actionDispatcher.createEvent(1, selected.getItemId(), 0, rootItem);
				if(rootItem.getListener() != null) {
					if(rootItem.getListener().handleEvent(e)) {
						return true;
					}
				}
			}			
		} else if(root != null) {
			if(((MapPanel)root).onMenuItemSelected(selected, hostView))
				return true;
			else if(selected.getGroupId() == 2 || 
					selected.getGroupId() == 5){
				TextCursor e = actionDispatcher.createEvent(1, selected.getItemId(), 0, root);
				if(root.getListener() != null) {
					if(root.getListener().handleEvent(e)) {
						return true;
					}
				}
			}
		} 
		return false;
	}

	/**
	 * Always returns three slots. Slots 0 and 2 each hold an entry only when navState's duration
	 * lacks at least one bit of that slot's mask; slot 1 stays null, and callers skip null slots.
	 */
	@Override
	public MenuEntry[] buildDefaultItems(FormScreen navState) {
		MenuEntry[] items = new MenuEntry[3];
		
		DataStore l = actionDispatcher.getDataStore();

		// The test is (duration & mask) != mask, so the entry is added unless every bit of the
		// mask is set. Example: a duration with only 0x100 set still adds it, because the high bit
		// is clear.
		if((navState.getDuration() & 0x1000000000000100L)  != 0x1000000000000100L) {
			MenuEntry fav = actionDispatcher.createEntry(987654323,  l.getLabel(10), 4, 0);
			fav.setIcon(actionDispatcher.getIcon(461));
			items[0] = fav;
		}
		
		if((navState.getDuration() & 0x1000000000001000L)  != 0x1000000000001000L) {
			MenuEntry cache = actionDispatcher.createEntry(987654322, l.getLabel(11), 4, 0);
			cache.setIcon(actionDispatcher.getIcon(462));
			items[2] = cache;
		}
		
		return items;
	}
	
}
