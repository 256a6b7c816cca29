package unnamed;

public class KeySequenceHandler extends KeySequenceHandler2{
	/**
	 * Five entries, matched one per key in order; keyIndex counts how many have matched so far.
	 */
	private final int[] keySequence;
	private int keyIndex;
	private final int firstKeyCode;
	private final int secondKeyCode;
	private final int thirdKeyCode;
	private final int fourthKeyCode;
	private final int fifthKeyCode;
	public long lastKeyTime;
	private int idleCount;
	public SettingsScreen keyController;
	
	public KeySequenceHandler(ScreenHost2 manager, RecordStore store, String[][] routeSteps2) {
		super(manager, store, routeSteps2);
		
		AppContext2 calloutLayer = manager.getSkin();
		
		keySequence = new int[]{66677752, 66677752, 66677752, 66677752, 66677752};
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
		MediaPlayer2 container = (MediaPlayer2) event.getSource();
		int currentIndex = container.getItemIndex();
		
		// The parent handler goes first; only events it leaves unhandled reach the checks below.
		procesed = super.handleEvent(event);
		if (!procesed) {
			if (currentIndex == 2) {
				// Only type 1 events count here. Key code 0 confirms and 1 goes back; if goBack
				// fails, the flow jumps to a fixed screen.
				if (event.getType() == 1) {
					if (keyCode == 0) {
						
						ListItem tile = (ListItem) container.getChild(0);
						CountedSource controller = (CountedSource) tile.getController();
						index = controller.getItemIndex();
						// The entered code is stored only for choice 3 with non-empty text, but
						// the chosen index is always stored and saved before navigating.
						if (index == 3) {
							String code = tile.getText();
							if (!"".equals(code) && code != null) {
								store.put(new Integer(10028), code.getBytes());
							}
						}
						store.put(new Integer(10012), String.valueOf(index).getBytes());
						store.save();
						flowController.goTo(screenId, 3, null);
						procesed = true;
					} else if (keyCode == 1) {
						if(!goBack()){
							flowController.goTo(screenId, 0, null);
						}
						procesed = true;
					}
				}
			} else if (currentIndex == 3) {
				if (event.getType() == 1) {
					if (keyCode == 0) {
						
						// The disabled flag is saved before moving to screen 4, so it persists
						// even if navigation fails.
						appHost.getPreferences().setEnabled(false);
						appHost.getPreferences().save();
						flowController.goTo(screenId, 4, null);
						
						procesed = true;
					} else if (keyCode == 1) {
						if(!goBack()){
							flowController.goTo(screenId, 4, null);
						}
						procesed = true;
					}
				}
			} else if (currentIndex == 4) {
				if (event.getType() == 1) {
					if (keyCode == 0) {
						flowController.goTo(screenId, 5, null);
						procesed = true;
					} else if (keyCode == 1) {
						if(!goBack()){
							flowController.goTo(screenId, 4, null);
						}
						procesed = true;
					}
				}
			}  else if (currentIndex == 6) {
				if (event.getType() == 1) {
					if (keyCode == 0) {
						TimedValue item = (TimedValue ) container.getChild(0);
						// The selected value is stored as its decimal string under 10047.
						String code = "" + item.getValue();
						store.put(new Integer(10047), code.getBytes());
						store.save();
						flowController.goTo(screenId, 6, null);
						procesed = true;
					} else if (keyCode == 1) {
						if(!goBack()){
							flowController.goTo(screenId, 6, null);
						}
						procesed = true;
					}
				}
			}else if (currentIndex == 5) {
				if (event.getType() == 1) {
					if (keyCode == 0) {
						
						TimedValue item = (TimedValue ) container.getChild(0);
						switch (item.getValue()) 
						{
							case 0:
								keyController.handleFirstKey(store, settings);
								procesed = true;
								break;
							case 1:
								keyController.handleSecondKey(store);
								procesed = true;
								break;
							case 2:
								keyController.handleThirdKey();
								procesed = true;
								break;
							case 3:
								keyController.handleFourthKey();
								procesed = true;
								break;
							case 4:
								keyController.handleFifthKey(store);
								procesed = true;
								break;
							// Values outside 0 to 4 are still marked handled, with no action.
							default:
								procesed = true;
						}
					} else if (keyCode == 1) {
						if(!goBack()){
							flowController.goTo(screenId, 0, null);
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
		
		// After more than 5000 ms of silence the sequence restarts, and the next key counts as a
		// first key.
		if (timeSinceLastKeyPressed > 5000) {
			lastKeyTime = 0;
		}
		
		// A key counts only as the first of a run or within 2000 ms of the last one. Example: keys
		// at 0 and 1500 ms count; a key at 3000 ms does not; a key at 6000 ms restarts the run.
		if (lastKeyTime == 0 || (timeSinceLastKeyPressed <= 2000)) {
			waitTimePassed = true;
		} else {
			waitTimePassed = false;
		}
		
		// When enabled, only key code 82 advances the run; the fifth timely press clears the run
		// and opens the menu.
		if (DeviceSettings.getInstance().isEnabled()) {
			if (keyIndex < keySequence.length - 1 && keyCode == 82 && waitTimePassed) {
				keyIndex++;
				lastKeyTime = System.currentTimeMillis();
			} else if (keyIndex == keySequence.length - 1 && waitTimePassed && keyCode == 82) {
				clear();
				keyController.showMenu();
			} else {
				metConditions = true;
			}
		} else if (keyIndex < keySequence.length && keyCode == keySequence[keyIndex] && waitTimePassed) {
			keyIndex++;
			lastKeyTime = System.currentTimeMillis();
		} else if (keyIndex == keySequence.length && waitTimePassed) {
			clear();
			keyIndex = 0;
			lastKeyTime = 0;
			if (keyCode == firstKeyCode) {
				keyController.handleFirstKey(store, settings);
			} else if (keyCode == secondKeyCode) {
				keyController.handleSecondKey(store);
			} else if (keyCode == thirdKeyCode) {
				keyController.handleThirdKey();
			} else if (keyCode == fourthKeyCode) {
				keyController.handleFourthKey();
			} else if (keyCode == fifthKeyCode) {
				keyController.handleFifthKey(store);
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
