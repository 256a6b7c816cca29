/*
 * Builds the options form and a related dialog through a WidgetFactory, then pushes and shows them
 * on the map controller. buildScreen, reached through onShow, lists items 1100 to 1103, creates
 * the value sink, and finally replays the command of the remembered row. onCommand turns those
 * item ids into fixed values written into that sink. setSelected must be called before buildScreen
 * to choose that row.
 */
package unnamed;

public class OptionsScreen extends BaseScreenHelper {

	/**
	 * Created in buildScreen together with form 1001; onCommand only writes to it while a form
	 * with that id is current.
	 */
	private ValueSink actionHandler;
	private GameStateGroup contentView;
	/**
	 * Index into contentView's items, which buildScreen selects and replays; it must be below
	 * four, the number of items added there.
	 */
	private int selectedIndex = 0;
	public int itemIndex;
	public WidgetFactory factory;
	public DataStore strings;
	public OptionsScreen(MapController controller, AppHost resources, int screenId,
			InputEventHandler l) {
		super(controller, resources, l);

		this.itemIndex = screenId;
		this.factory = (WidgetFactory) resources.getCalloutLayer();
		this.strings = resources.getStrings();
	}

	/**
	 * Registers choice 6064, pairing the two arrays by position: 1107 with 6062, 1108 with 6063,
	 * and 104 with 6007.
	 */
	public void addOption() {

		addChoice(6064, new int[] { 
				1107,
				1108, 
				104 }, 
				
				new int[] { 
				6062,
				6063, 
				6007 });

	}

	public void setSelected(int val) {
		selectedIndex = val;
	}

	public void onShow(RecordSource requesters) {
		buildScreen(requesters);
	}

    public void buildDialog(boolean bPref)
    {
        int noSearchResults = resources.getSearchResults().getCount() == 0 ? 1 : 0;
        FormScreen annotView = factory.createForm(1006, itemIndex, "", factory.getString(301));
        // With bPref the form gets the same duration value as buildScreen, and the 1106 binder
        // below is left out.
        if(bPref)
            annotView.setDuration(0x1000000000001000L);
        TimeEntryView subtitle = factory.createTextItem(0, strings.getString(720), (byte)1);
        ToggleItem reverseLayerOrder = factory.createToggleItem(0, true);
        annotView.addItem(reverseLayerOrder);
        SettingsView on = factory.createSettingsView("", 0);
        on.setColors(0xffffff, 0xffffff);
        SettingsView off = factory.createSettingsView("", 0);
        off.setColors(0xffffff, 0xffffff);
        // Both states are added before the toggle's item, and the toggle starts unchecked.
        reverseLayerOrder.addState(on);
        reverseLayerOrder.addState(off);
        reverseLayerOrder.addItem(subtitle);
        reverseLayerOrder.setChecked(false);
        // This single done entry fills slot 1 of every binder, while each binder gets its own
        // cancel entry in slot 0.
        MenuEntry done = factory.createMenuEntry(101, strings.getString(3), 7, 1);
        ModelBinder deSelect = factory.createBinderNamed(1105, strings.getString(721));
        MenuEntry cancel = factory.createMenuEntry(1105, strings.getString(1), 4, 0);
        deSelect.addItem(cancel, 0);
        deSelect.addItem(done, 1);
        annotView.addBinder(deSelect);
        if(!bPref)
        {
            ModelBinder changeBinder = factory.createBinderNamed(1106, strings.getString(722));
            MenuEntry changeMethod = factory.createMenuEntry(1106, strings.getString(1), 4, 0);
            changeBinder.addItem(changeMethod, 0);
            changeBinder.addItem(done, 1);
            annotView.addBinder(changeBinder);
        }
        annotView.setStyle(1);
        annotView.addListener(listener);
        getMapController().push(annotView);
        getMapController().show(annotView);
    }

    /**
     * Does nothing unless the current form has id 1001. Ids 1100 to 1104 each write one fixed
     * value, and other ids are ignored. For example, selectedIndex 2 replays id 1102, which writes
     * CODE_11003.
     */
    public void onCommand(int commandId)
    {
        FormScreen annotationView = getMapController().getCurrent();
        if(annotationView == null || annotationView.getId() != 1001)
            return;
        switch(commandId)
        {
        default:
            break;

        case 1100: 
            actionHandler.setValue(CommandIds.ID_10004);
            break;

        case 1101: 
            actionHandler.setValue(EventCodes.CODE_11002);
            break;

        case 1102: 
            actionHandler.setValue(EventCodes.CODE_11003);
            break;

        case 1103: 
            actionHandler.setValue(EventCodes.CODE_11004);
            break;

        case 1104: 
            actionHandler.setValue(EventCodes.CODE_11006);
            break;
        }
    }

	public void buildScreen(RecordSource requesters) {
		
		DataStore appStrings = resources.getStrings();
		
		boolean filterResults = false;
		
		// filterResults is fixed at false, so the form uses ID_10001 and the two-argument sink.
		// (A tap on the filter sink's icon would pick its item 1104.)
		FormScreen dialog1 = factory.createFormScreenWithHolder(1001, itemIndex, "", filterResults ? CommandIds.ID_10002 : CommandIds.ID_10001);
		dialog1.setIndex2(StatusPoller.getInstance().getStatus());
		dialog1.setVisible2(true);		
		dialog1.setSubtitle(strings.getString(20000));
		dialog1.setDuration(0x1000000000001000L);

		if (filterResults) {
			actionHandler = factory.createValueSink(CommandIds.ID_10004, 1104,
					() -> onCommand(1104));			
			dialog1.append(actionHandler);
			
		} else {		
			actionHandler = factory.createValueSink(CommandIds.ID_10004, 0);
			dialog1.append(actionHandler);
		}

		// The outer group holds contentView, whose owner is the selection listener configured
		// below.
		GameStateGroup layoutContainer = factory.createGroup(0);
		layoutContainer.setOwner(factory.createState(true));
		
		dialog1.addItem(layoutContainer);
		
		WidgetFactory factoryReference = factory;
		contentView = factory.createGroup(0);
		SelectionListener3 toggle1 = factoryReference.createSelectionListener(4, 2, false);
		ValueHolder2 o1 = EventCodes.CODE_11020;
		ValueHolder2 o2 = EventCodes.CODE_11021;
		ValueHolder2 o3 = EventCodes.CODE_11022;
		ValueHolder2 o4 = EventCodes.CODE_11023;
		// Each pair is passed with the higher code first: 11021 before 11020, and 11023 before
		// 11022.
		toggle1.setPrimaryValues(o2, o1);
		toggle1.setSecondaryValues(o4, o3);
		contentView.setOwner((ViewState) toggle1);
		layoutContainer.addItem(contentView);
		
		
		// Font 11 is the default, and the 320x240/400x240 and 480x320 checks override it. The
		// named screen size is checked last, so it restores 11.
		TextMetrics largePlain = factory.getFontMetrics(11);
		if (ResolutionMatcher.getInstance().is320x240(ResolutionMatcher.getInstance().screenMode) || ResolutionMatcher.getInstance().is400x240(ResolutionMatcher.getInstance().screenMode)) {
			largePlain = factory.getFontMetrics(5);
		}
		
		if (ResolutionMatcher.getInstance().is480x320(ResolutionMatcher.getInstance().screenMode)) {
			largePlain = factory.getFontMetrics(8);
		}	

		if ( ResolutionMatcher.getInstance().screenSize.equalsIgnoreCase("Acer_K1_E110")){
			largePlain = factory.getFontMetrics(11);
		}
		
		MenuEntry selectMenu = factory.createMenuEntry(102,
				appStrings.getString(1), 4, 0);
		Sizeable viewElement = factory.createItem(1100,
				appStrings.getString(710), largePlain, factory.getString(400),
				factory.getValue());		
		viewElement.setMenuEntry(selectMenu, 3);
		contentView.addItem(viewElement);
		
		final WidgetFactory factoryReference2 = factory;
				
		// Item 1101 is the one that receives the option menus through setSlots, because
		// viewElement is reassigned for each new item.
		viewElement = factoryReference2.createItem(1101,
				appStrings.getString(711), largePlain, factory.getString(403), factory.getValue());		
		contentView.addItem(viewElement);		
						
		// Setting 21 picks the option entry. A value of 0 gives 1111 when capabilities are enabled
		// and 1109 otherwise. A value of 1 gives 1110 only when capabilities are enabled. Any
		// other value, or 1 without capabilities, gives 1109.
		int nCriterion = resources.getSettings().getInt((short) 21);

		MenuEntry[] optionMenus;

		if (nCriterion == 0) {

			MenuEntry dialog = factory.createMenuEntry(1109,
					appStrings.getString(1046), 4, 0);
			
			if (resources.getCapabilities().isEnabled()) {
				optionMenus = new MenuEntry[] { factory.createMenuEntry(1111,
						appStrings.getString(1047), 4, 0)
				};
			} else {
				optionMenus = new MenuEntry[] { dialog };
			}
		} else if (nCriterion == 1
					&& resources.getCapabilities().isEnabled()) {
				optionMenus = new MenuEntry[] { factory.createMenuEntry(1110,
						appStrings.getString(1047), 4, 0)
				};
		} else {
			optionMenus = new MenuEntry[] {	factory.createMenuEntry(1109,
					appStrings.getString(1046), 4, 0)
			};
		}
		
		viewElement.setSlots(optionMenus, 3);
				
		// The label is string 718 when Prefs is enabled, otherwise 712.
		String optionString = Prefs.getInstance().enabled ? appStrings.getString(718)
				: appStrings.getString(712);
		
		viewElement = factoryReference2.createItem(1102,	optionString,
				largePlain, factory.getString(406), factory.getValue());		
		viewElement.setMenuEntry(selectMenu, 3);
		contentView.addItem(viewElement);
		
		viewElement = factory.createItem(1103,
				appStrings.getString(713), largePlain,
				factory.getString(409), factory.getValue());
		viewElement.setMenuEntry(selectMenu, 3);
		contentView.addItem(viewElement);

		String string = appStrings.getString(3);
		
		final WidgetFactory factoryReference3 = factory;
				
		MenuEntry createdEntry = factoryReference3.createMenuEntryWithId(101, string,
				7,	1, 20016);
	
		// One entry fills both slot 0 and slot 1 of the form.
		dialog1.setMenuEntry(createdEntry, 0);
		dialog1.setMenuEntry(createdEntry, 1);
		
		dialog1.addListener(listener);
		// The controller is cleared before this form is pushed, whereas buildDialog pushes on top
		// of whatever is already there.
		getMapController().clear();
		getMapController().push(dialog1);
		getMapController().show(dialog1);
		
		// This runs after the form is pushed and shown, because onCommand acts only when the
		// current form has id 1001. The selected row's id sets the initial value in actionHandler.
		onCommand(contentView.getItem(selectedIndex).getId());
		contentView.select(selectedIndex);
	}
}
