package unnamed;

/**
 * The form holder the address pages pass as createForm's last argument: the same 11009 holder
 * (EventCodes.LIST_CANCEL) the first-commit option forms pass there.
 */
public interface ScreenBase {
	ValueHolder2 DEFAULT_TRANSITION = EventCodes.LIST_CANCEL;
	/** The background image key of the address lists' group (createGroup): its image id is not in
	 * the code, so (as EventCodes.INFO_TEXT) no image is found and the group has no background. */
	ValueHolder2 GROUP_STYLE = new ValueHolder2("group-style");
}
