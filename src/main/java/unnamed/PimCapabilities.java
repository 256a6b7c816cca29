package unnamed;

/**
 * Fixed limits: every getter returns 999 except getMaxLists, which returns 997, and getPimVersion,
 * which returns 997 when the microedition.pim.version property is absent.
 */
public class PimCapabilities implements RangeController {
	public int getMaxItems() {
		return 999;
	}

	@Override
	public int getOffset(int selector) {
		switch(selector) {
		case 1:
			return this.getMaxContacts();
		case 2:
			return this.getMaxGroups();
		case 3:
			return this.getPimVersion();
		case 4:
			return this.getMaxNumbers();
		case 5:
			return this.getMaxEmails();
		case 6:
			return this.getMaxItems();
		case 7:
			return this.getMaxAddresses();
		case 8:
			return this.getMaxNotes();
		case 9:
			return this.getMaxEvents();
		case 10:
		// Selector 10 and any unknown selector return 999.
		default:
			return 999;
		case 11:
			return this.getMaxTasks();
		case 12:
			return this.getMaxLists();
		}
	}

	@Override
	public void setActive(boolean active) {
	}

	public int getPimVersion() {
		return System.getProperty("microedition.pim.version") != null?999:997;
	}

	@Override
	public void setPosition(int page) {
	}

	public int getMaxContacts() {
		return 999;
	}

	public int getMaxGroups() {
		return 999;
	}

	public int getMaxNumbers() {
		return 999;
	}

	public int getMaxEmails() {
		return 999;
	}

	public int getMaxAddresses() {
		return 999;
	}

	public int getMaxNotes() {
		return 999;
	}

	public int getMaxEvents() {
		return 999;
	}

	public int getMaxTasks() {
		return 999;
	}

	public int getMaxLists() {
		return 997;
	}

	@Override
	public boolean isExpanded() {
		return false;
	}

	@Override
	public void reset() {
	}
}
