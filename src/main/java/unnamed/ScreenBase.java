package unnamed;

/**
 * The form holder the address pages pass as createForm's last argument: the same 11009 holder
 * (EventCodes.LIST_CANCEL) the first-commit option forms pass there.
 */
public interface ScreenBase {
	ValueHolder2 DEFAULT_TRANSITION = EventCodes.LIST_CANCEL;
}
