package unnamed;

/**
 * The state indicator shown in a slot of the screen (AppContext2.getSlotState).
 */
public interface SlotState {
}
