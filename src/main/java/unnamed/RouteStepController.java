package unnamed;

import java.util.Vector;

public class RouteStepController extends AbstractScreenController implements RouteListener, InputEventHandler
{
	private static int NONE = -1;
	private PlaceItem currentStep;
	private RecordInfo route;
	private int stepIndex;
	private Vector steps = new Vector();
	private boolean hasDestination;
	private boolean canGoBack = false;
	private boolean canGoForward = false;
	private int pendingState = -1;
	public boolean isLastPrompt = false;
	private int promptCode;
	private PlaceInfoPanel view;

	public static int MODE_DEFAULT = 1;
	private boolean isGuided;
	private SerializableData location;

	public RouteStepController(AppHost ctx)
	{
		super(ctx);
		promptCode = NONE;
		isGuided = false;
		view = new PlaceInfoPanel(ctx, this, this);
	}

	private GameState unwrapFilter(FormScreen form)
	{
		GameState sub = form.getContent();
		while(sub != null && sub instanceof ItemGroup)
		{
			sub = ((ItemGroup)sub).getContent();
		}

		return(sub);
	}

	private void showPrompt()
	{
		if(promptCode != NONE)
		{
			StringSource msgFormatter = Services.getFormatter();
			DataStore rs_lang = Services.getStrings();
			String prompt = "";
			if (promptCode == 1) 
			{
				prompt = msgFormatter.formatWithArgs(rs_lang.getText(6051), new String[]{"1"});
			} 
			else 
			{
				prompt = msgFormatter.formatWithArgs(rs_lang.getText(6052), new String[]{""+promptCode});
			}
			view.showMessage(prompt);
			promptCode = NONE;
		}
	}

	private void handleAction(int state, boolean showSaveMenus)
	{
		if(showSaveMenus)
		{
			if(state == 2)
			{
				Services.getStatsLogger().log(703,
					location.getLongB(),
					location.getLongD(),
					location.getValue(),
					"" + System.currentTimeMillis());
			}
			else if(state == 3)
			{
				Services.getStatsLogger().log(702,
					location.getLongB(),
					location.getLongD(),
					location.getValue(),
					"" + System.currentTimeMillis());
			}
		}
		pendingState = state;
		if(state == 7)
		{
			if(Services.getLauncher().isBusy()) {
				view.showStringAt(Services.getStrings().getText(7341), 9901, 7);
			} else {
				notifyRoute();
			}
		}
		else
		{
			Vector args = new Vector();
			args.addElement(new Integer(state));
			if(route != null) {
				args.addElement(route);
			} else if (currentStep != null) {
				RecordInfo folder = Services.getFolderFactory().createFolder();
				folder.setSettings(currentStep);
				args.addElement(folder);
				args.addElement(steps);
				args.addElement(new Integer(stepIndex));
			}
			parentListener.onResult(currentIndex, 1, args);
		}
	}

	private void showStep()
	{
		route = null;
		canGoForward = false;
		canGoBack = false;
		currentStep = (PlaceItem)steps.elementAt(stepIndex);
		if(hasDestination)
		{
			GameConfig markers = Services.getMapView().getState();
			setMarker(markers, currentStep.getSource());
		}
		canGoForward = stepIndex < steps.size() - 1;
		canGoBack = stepIndex >= 1;
		int[] length = getMenuItems(totalCount, false);
		String prompt = Services.getFormatter().formatWithArgs(Services.getStrings().getText(10012), new String[]{"" + (stepIndex + 1), "" + steps.size()});
		view.showPlace(false, prompt, currentStep, length, canGoForward, canGoBack);
	}

	// The step's place is the map state's marker point (kind 8); null clears it.
	private void setMarker(GameConfig state, Message place)
	{
		if(state == null)
			return;
		state.setMarkerX(place == null ? 0 : place.getLatitude());
		state.setMarkerY(place == null ? 0 : place.getLongitude());
		Services.getMapView().refresh();
	}

	private void notifyRoute()
	{
		Vector args = new Vector();
		args.addElement(new Integer(pendingState));
		if(route != null) {
			args.addElement(route);
		} else if (currentStep != null) {
			RecordInfo folder = Services.getFolderFactory().createFolder();
			folder.setSettings(currentStep);
			args.addElement(folder);
		}
		parentListener.onResult(currentIndex, 1, args);
	}
	
	@Override
	public void showAlternatives(int route, int isSTL, Vector stepIndex)
	{
		Notifier.dismiss();
		this.stepIndex = ((Integer)stepIndex.elementAt(0)).intValue();
		showStep();
	}

	@Override
	public void start(int mode, int index, Vector steps, int requestId, ShapeSink listener, boolean hasDestination)
	{
		clearHistory();
		totalCount = mode;
		currentIndex = requestId;
		parentListener = listener;
		this.stepIndex = index;
		this.steps = steps;
		TextCaseUtils.capitalizeAll(this.steps);
		this.hasDestination = hasDestination;
		showStep();
	}
	
	@Override
	public void startWithStep(int title, PlaceItem subtitle, SerializableData subComponents, int items, ShapeSink value)
	{
		clearHistory();
		totalCount = title;
		currentIndex = items;
		parentListener = value;

		int[] length = getMenuItems(5, false);
		currentStep = subtitle;
		TextCaseUtils.capitalizeNested(currentStep);
		location = subComponents;
		view.showInfo(subtitle, subComponents, length);
	}

	@Override
	public void startWithRoute(int prevState, RecordInfo route, int listener, ShapeSink stepIndex)
	{
		clearHistory();
		totalCount = prevState;
		currentIndex = listener;
		parentListener = stepIndex;
		this.route = route;
		TextCaseUtils.capitalizeItem(this.route);

		boolean displaySaveRoute = this.route.getFlags() == 0 || this.route.getFlags() == 1;
		int[] length = getMenuItems(prevState, displaySaveRoute);
		switch(prevState)
		{
			case 2:
				break;
			case 3:
				isGuided = true;
				view.showDirections(route, length, isGuided);
				break;
			default:
				isGuided = false;
				view.showDirections(route, length, isGuided);
				break;
		}
	}
	
	@Override
	public void setRoute(RecordInfo route)
	{
		this.route = route;
		TextCaseUtils.capitalizeItem(this.route);		
	}

	@Override
	public boolean handleEvent(Event event)
	{
		if ((event.getWidth() == 7) && (event.getItemId() == Services.getAlignment().getDefaultItemId())) {
			FormScreen refForm = (FormScreen)event.getAnchor();
			if( (2 == refForm.getId()) || (3 == refForm.getId()) ) {
				return(false);
			}
		}

		boolean handled;
		if(super.handleCommonEvent(event))
		{
			handled = true;
		}
		else
		{
			if(55 == event.getWidth() && 2 == ((FormScreen)event.getAnchor()).getId())
			{
				showStep();
			}
			else if( (55 == event.getWidth()) && ((FormScreen)event.getAnchor()).getId() == 0 ) 
			{
				boolean displaySaveRoute = this.route.getFlags() == 0 || this.route.getFlags() == 1;
				int[] length = getMenuItems(totalCount, displaySaveRoute);
				view.showDirections(route, length, isGuided);
			}

			AppContext2 refGUIAlignment = Services.getAlignment();
			int actionCode = event.getWidth();
			int itemCode = event.getItemId();
			int trafficEvent = event.getHeight();
			if (4 == actionCode) {
				handled = false;
			} else {
				FormScreen refForm = (FormScreen)event.getAnchor();
				int formState = refForm.getId();
				if( (1 == actionCode && -1 == itemCode) || (50 == actionCode) ) {
					if (2 == formState) {
						if(this.currentStep != null) {
							for(int i = 0; i < steps.size(); i++) {
								if (((PlaceItem)steps.elementAt(i)).getTimestamp() == currentStep.getTimestamp()) {
									steps.insertElementAt(currentStep, i);
									steps.removeElementAt(i+1);
								}
							}
						}
						parentListener.onResult(currentIndex, 3, null);
					} else {
						goBack();
					}
					handled = true;
				} else {
					flag_escape:
					{
						boolean showSaveMenus;
						switch(formState)
						{
							case 0:
							case 2:
								showSaveMenus = false;
								break;
							case 3:
								if (actionCode != 1 && actionCode != 54 || itemCode != -2) {
									showSaveMenus = true;
									break;
								}
								Services.getStatsLogger().log(704,
									location.getLongB(),
									location.getLongD(),
									location.getValue(),
									"" + System.currentTimeMillis());

								if(Services.getLauncher().isBusy()) {
									this.view.showStringAt(Services.getStrings().getText(7341), 9901, 7);
									break flag_escape;
								}
								Services.getLauncher().launch(this.currentStep.getLabel());
								break flag_escape;
							case 30004:
								if (1 == actionCode && 0 == itemCode) {
									notifyRoute();
									return(true);
								}
								break flag_escape;
							default:
								break flag_escape;
						}

						if(1 == actionCode)
						{
							if(refForm.isLoading())
							{
								refForm.closeDialog((ViewListener)null);
								return(true);
							}
							switch(itemCode)
							{
								case 102:
									stepIndex--;
									showStep();
									return(true);
								case 103:
									stepIndex++;
									showStep();
									return(true);
								case 255:
									handleAction(pendingState, showSaveMenus);
									return(true);
								default:
									break;
							}
							handleAction(itemCode, showSaveMenus);
							return(true);
						}
						if(2 == actionCode)
						{
							if(refForm.isLoading())
							{
								refForm.closeDialog((ViewListener)null);
								return(true);
							}
							// only page through the steps when no inner control has focus
							if(unwrapFilter(refForm) == null || unwrapFilter(refForm).getId() == 100)
							{
								if(trafficEvent == refGUIAlignment.getRightKey())
								{
									if(steps != null && 2 == formState && stepIndex < steps.size() - 1)
									{
										setMarker(Services.getMapView().getState(), null);
										stepIndex++;
										showStep();
										return(true);
									}
								}
								else if(trafficEvent == refGUIAlignment.getLeftKey() && 2 == formState && stepIndex > 0)
								{
									setMarker(Services.getMapView().getState(), null);
									stepIndex--;
									showStep();
									return(true);
								}
							}
						}
					}
					handled = false;
				}
			}
		}
		return(handled);
	}

	public int[] getMenuItems(int includingMode, boolean displaySaveRoute)
	{
		int[] length = null;
		switch(includingMode)
		{
			case 2:
			case 5:
				length = new int[]{2, 3, 9, 8, 10, 4};
				break;
			case 3:
				length = new int[]{2, 9, 8, 10, 4};
				break;
			case 4:
				length = new int[]{9, 3, 8, 10, 4};
				break;
			case 6:
				length = new int[]{4, 9, 3, 8, 10};
				break;
			case 7:
				length = new int[]{1, 3, 9, 8, 10, 4};
				break;
			default:
				length = new int[]{2, 3, 9, 8, 10, 4};
				break;
		}

		return(length);
	}

	public String getButtonLabel(int titleId)
	{
		String buttonTitle = "";
		DataStore resourceTable = Services.getStrings();
		switch(titleId)
		{
			case 1:
				buttonTitle = resourceTable.getText(2022);
				break;
			case 2:
				buttonTitle = resourceTable.getText(2002);
				break;
			case 3:
				buttonTitle = resourceTable.getText(53);
				break;
			case 4:
				buttonTitle = resourceTable.getText(2004);
				break;
			case 7:
				buttonTitle = resourceTable.getText(18);
				break;
			case 8:
				buttonTitle = resourceTable.getText(1032);
				break;
			case 9:
				buttonTitle = resourceTable.getText(1033);
				break;
			case 10:
				buttonTitle = resourceTable.getText(1060);
				break;
			default:
				break;
		}
		return(buttonTitle);
	}

	@Override
	public void clearHistory()
	{
		route = null;
		currentStep = null;
		steps = null;
		location = null;
		hasDestination = false;
	}

	@Override
	public boolean goBack()
	{
		if(!super.goBack()) {
			if(isLastPrompt) {
				parentListener.onResult(currentIndex, 3, null);
			} else {
				parentListener.onResult(currentIndex, 2, null);
			}
		}
		return(false);
	}

	@Override
	public boolean isRestrictedScreen(int itemCode)
	{
		if( (0 == itemCode) ) 
		{
			boolean displaySaveRoute = this.route.getFlags() == 0 || this.route.getFlags() == 1;
			int[] length = getMenuItems(totalCount, displaySaveRoute);
			view.showDirections(route, length, isGuided);
			showPrompt();
			return(true);
		}
		if(2 == itemCode) 
		{
			showStep();
			return(true);
		}				
		if(promptCode != NONE)
		{
			showStep();
			showPrompt();
		}
		else
		{
			return(false);
		}
		return(true);		
	}
}
