package unnamed;

/**
 * The form holder the address forms pass as createForm's last argument: the same 11009 holder
 * (EventCodes.LIST_CANCEL) the first-commit option forms pass there.
 */
public interface StyleIds {
	ValueHolder2 FORM_SCREEN = EventCodes.LIST_CANCEL;
	/** The address forms' field container is an enabled group, as ActionDialogBuilder builds its own
	 * (createContainer(id, true)). */
	boolean FORM_CONTAINER = true;
}
