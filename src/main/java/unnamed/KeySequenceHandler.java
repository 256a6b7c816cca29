/*
 * Drives a settings screen in two ways. handleEvent lets the base handler try each event first; an
 * unhandled type 1 event is routed by the form's item index (2 to 6), where code 0 saves form data
 * or advances and code 1 tries goBack, and the parent listener is told which alternative to show.
 * matchStep tracks a timed key sequence across calls in keyIndex, lastKeyTime and idleCount, and
 * opens a SettingsScreen menu once it completes.
 */
package unnamed;

public class KeySequenceHandler extends BaseKeySequenceHandler{
	private final int[] keySequence;
	private int keyIndex;
	private final int firstKeyCode;
	private final int secondKeyCode;
	private final int thirdKeyCode;
	private final int fourthKeyCode;
	private final int fifthKeyCode;
	public long lastKeyTime;
	/**
	 * Mismatches so far: one is tolerated and the second resets; it is cleared only on that reset.
	 */
	private int idleCount;
	public SettingsScreen keyController;
	
	public KeySequenceHandler(AppHost manager, RecordStore store, String[][] routeSteps2) {
		super(manager, store, routeSteps2);
		
		AppContext2 calloutLayer = manager.getFactory();
		
		// The five codes are matched in order, and the array's length sets how many presses
		// complete the sequence in both modes of matchStep.
		keySequence = new int[]{66677752, 66677752, 66677752, 66677752, 66677752};
		// These five codes choose which of five menus opens after a completed sequence.
		firstKeyCode = calloutLayer.getFirstKey();
		secondKeyCode = calloutLayer.getSecondKey();
		thirdKeyCode = calloutLayer.getThirdKey();
		fourthKeyCode = calloutLayer.getFourthKey();
		fifthKeyCode = calloutLayer.getFifthKey();
		keyController = new SettingsScreen(this, manager, this);
	}
	
	@Override
	public boolean handleEvent(Event event) {
		int index;
		boolean procesed;
		int keyCode = event.getCode();
		FormScreen container = (FormScreen) event.getSource();
		// The form's id picks the branch; the parent is told under this controller's own index
		// (this.currentIndex, as accept set it).
		int currentIndex = container.getItemIndex();
		
		procesed = super.handleEvent(event);
		if (!procesed) {
			if (currentIndex == 2) {
				if (event.getType() == 1) {
					if (keyCode == 0) {
						
						SceneHost tile = (SceneHost) container.getChild(0);
						GameState controller = (GameState) tile.getPayload();
						index = controller.getItemIndex();
						if (index == 3) {
							String code = tile.getTitle();
							// A null title fails the second check, since "".equals(null) is false,
							// and an empty one fails the first, so only a non-empty title is
							// stored.
							if (!"".equals(code) && code != null) {
								store.put(new Integer(10028), code.getBytes());
							}
						}
						// Stored as decimal text, so index 3 becomes the bytes of "3", and save
						// then persists both puts.
						store.put(new Integer(10012), String.valueOf(index).getBytes());
						store.save();
						parentListener.showAlternatives(this.currentIndex, 3, null);
						procesed = true;
					} else if (keyCode == 1) {
						if(!goBack()){
							parentListener.showAlternatives(this.currentIndex, 0, null);
						}
						procesed = true;
					}
				}
			} else if (currentIndex == 3) {
				if (event.getType() == 1) {
					if (keyCode == 0) {
						
						app.getSessionStore().setEnabled(false);
						app.getSessionStore().save();
						parentListener.showAlternatives(this.currentIndex, 4, null);
						
						procesed = true;
					} else if (keyCode == 1) {
						if(!goBack()){
							parentListener.showAlternatives(this.currentIndex, 4, null);
						}
						procesed = true;
					}
				}
			} else if (currentIndex == 4) {
				if (event.getType() == 1) {
					if (keyCode == 0) {
						parentListener.showAlternatives(this.currentIndex, 5, null);
						procesed = true;
					} else if (keyCode == 1) {
						if(!goBack()){
							parentListener.showAlternatives(this.currentIndex, 4, null);
						}
						procesed = true;
					}
				}
			}  else if (currentIndex == 6) {
				if (event.getType() == 1) {
					if (keyCode == 0) {
						Toggleable item = (Toggleable ) container.getChild(0);
						String code = "" + item.getSelectedIndex();
						store.put(new Integer(10047), code.getBytes());
						store.save();
						parentListener.showAlternatives(this.currentIndex, 6, null);
						procesed = true;
					} else if (keyCode == 1) {
						if(!goBack()){
							parentListener.showAlternatives(this.currentIndex, 6, null);
						}
						procesed = true;
					}
				}
			}else if (currentIndex == 5) {
				if (event.getType() == 1) {
					if (keyCode == 0) {
						
						Toggleable item = (Toggleable ) container.getChild(0);
						// Choices 0 to 4 open the same five menus that the first to fifth key
						// codes pick in matchStep; any other choice is still consumed.
						switch (item.getSelectedIndex()) 
						{
							case 0:
								keyController.buildItemList(store, keyRows);
								procesed = true;
								break;
							case 1:
								keyController.buildMainMenu(store);
								procesed = true;
								break;
							case 2:
								keyController.buildBackgroundMenu();
								procesed = true;
								break;
							case 3:
								keyController.buildFontMenu();
								procesed = true;
								break;
							case 4:
								keyController.buildAuthServerMenu(store);
								procesed = true;
								break;
							default:
								procesed = true;
						}
					} else if (keyCode == 1) {
						if(!goBack()){
							parentListener.showAlternatives(this.currentIndex, 0, null);
						}
						procesed = true;
					}
				}			
			}
		}
		return procesed;
	}

	@Override
	public boolean matchStep(int keyCode) {
		boolean metConditions = true;
		long currentTime = System.currentTimeMillis();
		boolean waitTimePassed;
		long timeSinceLastKeyPressed = currentTime - lastKeyTime;
		
		// With lastKeyTime at 0 the gap equals the whole clock value, so this branch also runs
		// then and only clears again.
		if (timeSinceLastKeyPressed > 5000) {
			lastKeyTime = 0;
			keyIndex = 0;
		}
		
		// A press counts only if it is the first or comes within two seconds of the last: presses
		// 1.5 s apart go on, 3 s apart fail without resetting, and 6 s apart start over.
		if (lastKeyTime == 0 || (timeSinceLastKeyPressed <= 2000)) {
			waitTimePassed = true;
		} else {
			waitTimePassed = false;
		}
		
		// Here the sequence is code 82 pressed five times: presses one to four raise keyIndex to 4
		// and the fifth opens the URL menu, while any other key returns true and changes nothing.
		if (DeviceSettings.getInstance().isEnabled()) {
			if (keyIndex < keySequence.length - 1 && keyCode == 82 && waitTimePassed) {
				keyIndex++;
				lastKeyTime = System.currentTimeMillis();
			} else if (keyIndex == keySequence.length - 1 && waitTimePassed && keyCode == 82) {
				restart();
				keyIndex = 0;
				lastKeyTime = 0;
				keyController.buildUrlMenu();
			} else {
				metConditions = true;
			}
		} else if (keyIndex < keySequence.length && keyCode == keySequence[keyIndex] && waitTimePassed) {
			keyIndex++;
			lastKeyTime = System.currentTimeMillis();
		} else if (keyIndex == keySequence.length && waitTimePassed) {
			restart();
			keyIndex = 0;
			lastKeyTime = 0;
			if (keyCode == firstKeyCode) {
				keyController.buildItemList(store, keyRows);
			} else if (keyCode == secondKeyCode) {
				keyController.buildMainMenu(store);
			} else if (keyCode == thirdKeyCode) {
				keyController.buildBackgroundMenu();
			} else if (keyCode == fourthKeyCode) {
				keyController.buildFontMenu();
			} else if (keyCode == fifthKeyCode) {
				keyController.buildAuthServerMenu(store);
			}
			
		} else if (idleCount >= 1) {
			keyIndex = 0;
			lastKeyTime = 0;
			idleCount = 0;
			metConditions = false;
		} else {
			idleCount++;
			metConditions = true;
		}

		return metConditions;
	}
}
