package unnamed;

/**
 * The form holder the referral form passes as createForm's last argument: the same 11009 holder
 * (EventCodes.LIST_CANCEL) the first-commit option forms pass there.
 */
public interface FormConstants {
	ValueHolder2 FORM_TYPE = EventCodes.LIST_CANCEL;
}
