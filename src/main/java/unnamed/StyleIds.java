package unnamed;

/**
 * The form holder the address forms pass as createForm's last argument: the same 11009 holder
 * (EventCodes.LIST_CANCEL) the first-commit option forms pass there.
 */
public interface StyleIds {
	ValueHolder2 FORM_SCREEN = EventCodes.LIST_CANCEL;
}
