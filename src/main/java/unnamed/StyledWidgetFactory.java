/*
 * Extends ResourceScreen so that most widgets it creates come back with a fixed color scheme. Each
 * create method calls the superclass version and then calls setBorderColors and setColors on the
 * result before returning it. Most widgets get border colors 0xff000000 and 0xffffffff and colors
 * 0xffffff and 0. createIndexCallback reverses both pairs, the two createTimeEntry variants use
 * their own values, and createSizeable is passed through unchanged. getInstance builds one shared
 * instance lazily, and initialize attaches an AttributeTileFactory once the superclass setup has
 * run.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import java.util.Vector;

public class StyledWidgetFactory extends ResourceScreen {
	/**
	 * Returns the shared factory typed as AppContext2. The first null check skips the lock once
	 * the instance exists. The second check, inside the lock, stops two threads that both saw null
	 * from each building an instance.
	 */
	public static AppContext2 getInstance() {
		if (instance == null) {
			synchronized (instanceLock) {
				if (instance == null) {
					// buildSizeTable runs before applyScreenConfig, and both run only for the call
					// that creates the instance, before it is published. The casts are needed
					// because the new instance is held as UiFactory.
					UiFactory created = new StyledWidgetFactory();
					((DisplayFactory) created).buildSizeTable();
					((DisplayFactory) created).applyScreenConfig();
					instance = created;
				}
			}
		}

		return instance;
	}

	@Override
	public ToggleableItem createToggle(int level, String label, boolean checked) {
		// The superclass builds the toggle, and only the two color calls are added, which run
		// after it so their values are applied last.
		ToggleableItem contentcheckbox = super.createToggle(level, label, checked);
		contentcheckbox.setBorderColors(0xff000000, 0xffffffff);
		contentcheckbox.setColors(0xffffff, 0);
		return contentcheckbox;
	}

	@Override
	public SceneHost createScene(String menuContentClass, String title, int initialFocus) {
		// Each createScene variant gives its SceneHost the same border pair and colors, whichever
		// superclass overload built it.
		SceneHost styledlabel = super.createScene(menuContentClass, title, initialFocus);
		styledlabel.setBorderColors(0xff000000, 0xffffffff);
		styledlabel.setColors(0xffffff, 0);
		return styledlabel;
	}

	@Override
	public SceneHost createSceneSized(String menuContentClass, String title, int initialFocus, int dataType) {
		SceneHost styledlabel = super.createSceneSized(menuContentClass, title, initialFocus, dataType);
		styledlabel.setBorderColors(0xff000000, 0xffffffff);
		styledlabel.setColors(0xffffff, 0);
		return styledlabel;
	}

	@Override
	public SceneHost createSceneBounded(String menuContentClass, String title, int initialFocus, int dataType, int index) {
		SceneHost styledlabel = super.createSceneBounded(menuContentClass, title, initialFocus, dataType, index);
		styledlabel.setBorderColors(0xff000000, 0xffffffff);
		styledlabel.setColors(0xffffff, 0);
		return styledlabel;
	}

	@Override
	public Sizeable createSizeable(int i, String s, TextMetrics fontmetrics, RenderTarget image, int j) {
		// Returned without any styling, unlike the other create methods.
		return super.createSizeable(i, s, fontmetrics, image, j);
	}

	@Override
	public ListScreen createListItem(String s, String s1, int i, int j, int k, String s2, int l, boolean flag) {
		// Every createListItem overload, createList, createListSized and makeSearchScreen style
		// their ListScreen in the same way; only the superclass call and its arguments differ.
		ListScreen styledtextfield = super.createListItem(s, s1, i, j, k, s2, l, flag);
		styledtextfield.setBorderColors(0xff000000, 0xffffffff);
		styledtextfield.setColors(0xffffff, 0);
		return styledtextfield;
	}

	@Override
	public ListScreen createListItem(String s, String s1, int i, int j, int k, String s2, int l, boolean flag, int i1) {
		ListScreen styledtextfield = super.createListItem(s, s1, i, j, k, s2, l, flag, i1);
		styledtextfield.setBorderColors(0xff000000, 0xffffffff);
		styledtextfield.setColors(0xffffff, 0);
		return styledtextfield;
	}

	@Override
	public ListScreen createList(String s, String s1, int i, int j, int k, String s2, boolean flag) {
		ListScreen styledtextfield = super.createList(s, s1, i, j, k, s2, flag);
		styledtextfield.setBorderColors(0xff000000, 0xffffffff);
		styledtextfield.setColors(0xffffff, 0);
		return styledtextfield;
	}

	@Override
	public ListScreen createListSized(String s, String s1, int i, int j, int k, String s2, boolean flag, int l) {
		ListScreen styledtextfield = super.createListSized(s, s1, i, j, k, s2, flag, l);
		styledtextfield.setBorderColors(0xff000000, 0xffffffff);
		styledtextfield.setColors(0xffffff, 0);
		return styledtextfield;
	}

	@Override
	public ListScreen createListItem(String s, String s1, int i, int j, int k, String s2, boolean flag, int l, int i1) {
		ListScreen styledtextfield = super.createListItem(s, s1, i, j, k, s2, flag, l, i1);
		styledtextfield.setBorderColors(0xff000000, 0xffffffff);
		styledtextfield.setColors(0xffffff, 0);
		return styledtextfield;
	}

	@Override
	public ListScreen makeSearchScreen(String s, String s1, int i, int j, int k, String s2, boolean flag, boolean flag1) {
		ListScreen styledtextfield = super.makeSearchScreen(s, s1, i, j, k, s2, flag, flag1);
		styledtextfield.setBorderColors(0xff000000, 0xffffffff);
		styledtextfield.setColors(0xffffff, 0);
		return styledtextfield;
	}

	@Override
	public ListScreen createListItem(String s, String s1, TextMetrics fontmetrics, int i, int j, int k, String s2, boolean flag, int l, int i1) {
		ListScreen styledtextfield = super.createListItem(s, s1, fontmetrics, i, j, k, s2, flag, l, i1);
		styledtextfield.setBorderColors(0xff000000, 0xffffffff);
		styledtextfield.setColors(0xffffff, 0);
		return styledtextfield;
	}

	@Override
	public IndexedCounter createCounter(String s, Vector vector, int i) {
		// Counters get the same scheme whether or not a second vector is passed to
		// createCounterWithHidden.
		IndexedCounter styledlistbox = super.createCounter(s, vector, i);
		styledlistbox.setBorderColors(0xff000000, 0xffffffff);
		styledlistbox.setColors(0xffffff, 0);
		return styledlistbox;
	}

	@Override
	public IndexedCounter createCounterWithHidden(String s, Vector vector, Vector vector1, int i) {
		IndexedCounter styledlistbox = super.createCounterWithHidden(s, vector, vector1, i);
		styledlistbox.setBorderColors(0xff000000, 0xffffffff);
		styledlistbox.setColors(0xffffff, 0);
		return styledlistbox;
	}

	@Override
	public SettingsView createSettingsPair(String s, int i, int j) {
		// createSettingsPair, createSettingsFull, createSettingsIcons, createSettingsIconsAlt and
		// createPopup all return a SettingsView styled with this same border pair and colors.
		SettingsView styledtextbox = super.createSettingsPair(s, i, j);
		styledtextbox.setBorderColors(0xff000000, 0xffffffff);
		styledtextbox.setColors(0xffffff, 0);
		return styledtextbox;
	}

	@Override
	public SettingsView createSettingsFull(String s, RenderTarget image, RenderTarget image1, byte byte0, boolean flag, int i, int j, boolean flag1, ActionHandler abstractcommand) {
		SettingsView styledtextbox = super.createSettingsFull(s, image, image1, byte0, flag, i, j, flag1, abstractcommand);
		styledtextbox.setBorderColors(0xff000000, 0xffffffff);
		styledtextbox.setColors(0xffffff, 0);
		return styledtextbox;
	}

	@Override
	public SettingsView createSettingsIcons(String s, RenderTarget image, RenderTarget image1, int i) {
		SettingsView styledtextbox = super.createSettingsIcons(s, image, image1, i);
		styledtextbox.setBorderColors(0xff000000, 0xffffffff);
		styledtextbox.setColors(0xffffff, 0);
		return styledtextbox;
	}

	@Override
	public GameState createGameState(RenderTarget image, RenderTarget image1, String s, int i, TextMetrics fontmetrics, boolean flag) {
		// The game state gets the standard border pair and colors.
		GameState styledmenuitem = super.createGameState(image, image1, s, i, fontmetrics, flag);
		styledmenuitem.setBorderColors(0xff000000, 0xffffffff);
		styledmenuitem.setColors(0xffffff, 0);
		return styledmenuitem;
	}

	@Override
	public TimeEntryView createTimeEntryView(int i, String s, byte byte0) {
		// Built through super.createTimeEntry, so the styling in this class's createTimeEntry
		// override is not applied. Both border colors are 0xff000000 here, where createTimeEntry
		// uses black then white.
		TimeEntryView styledmenuitem = super.createTimeEntry(i, s, byte0);
		styledmenuitem.setBorderColors(0xff000000, 0xff000000);
		styledmenuitem.setColors(0xffffff, 0);
		return styledmenuitem;
	}

	@Override
	public void initialize(int i, int j, DataStore graphicssetupmanager, Codec imagecodec, BufferOps imageprocessor, StreamFactory alertproducer, ObjectStore propertycollector,
	                                   ObjectStore propertycollector1, ObjectStore propertycollector2, ObjectStore propertycollector3, RenderSink worksetmonitor, PathSegmenter stylesource, boolean flag, boolean flag1,
	                                   boolean flag2, boolean flag3, boolean flag4, RecordStore xmlnodeproxy, Session timercoordinator, ItemSelection stringselector, Context activity,
	                                   Activity intentresolver) {
		// The superclass setup runs first, so the AttributeTileFactory is attached to an already
		// initialized factory. It is given this and the Activity and is not kept in a field here.
		super.initialize(i, j, graphicssetupmanager, imagecodec, imageprocessor, alertproducer, propertycollector, propertycollector1, propertycollector2, propertycollector3, worksetmonitor, stylesource, flag, flag1, flag2, flag3, flag4, xmlnodeproxy, timercoordinator, stringselector, activity, intentresolver);

		AttributeTileFactory resourceresolverfactory = new AttributeTileFactory();
		resourceresolverfactory.attach(this, intentresolver);
	}

	@Override
	public TitledItem createTitled(String s, String s1, int i) {
		// The titled item gets the standard scheme.
		TitledItem styledchoicegroup = super.createTitled(s, s1, i);
		styledchoicegroup.setBorderColors(0xff000000, 0xffffffff);
		styledchoicegroup.setColors(0xffffff, 0);
		return styledchoicegroup;
	}

	@Override
	public SettingsView createPopup(String s, int i) {
		SettingsView styledtextbox = super.createPopup(s, i);
		styledtextbox.setBorderColors(0xff000000, 0xffffffff);
		styledtextbox.setColors(0xffffff, 0);
		return styledtextbox;
	}

	@Override
	public SettingsView createSettingsIconsAlt(String s, RenderTarget image, RenderTarget image1, int i) {
		SettingsView styledtextbox = super.createSettingsIconsAlt(s, image, image1, i);
		styledtextbox.setBorderColors(0xff000000, 0xffffffff);
		styledtextbox.setColors(0xffffff, 0);
		return styledtextbox;
	}

	@Override
	public TimeEntryView createTimeEntry(int i, String s, byte byte0) {
		// The plain time entry gets the usual black and white border pair, unlike
		// createTimeEntryView and createTimeEntryAt, which also build through the superclass
		// method.
		TimeEntryView styledmenuitem = super.createTimeEntry(i, s, byte0);
		styledmenuitem.setBorderColors(0xff000000, 0xffffffff);
		styledmenuitem.setColors(0xffffff, 0);
		return styledmenuitem;
	}

	@Override
	public Toggleable createToggleAt(int i, int j, boolean flag) {
		// Both toggle builders, createToggleAt and createToggleFlag, apply the standard scheme.
		Toggleable styledcheckbox = super.createToggleAt(i, j, flag);
		styledcheckbox.setBorderColors(0xff000000, 0xffffffff);
		styledcheckbox.setColors(0xffffff, 0);
		return styledcheckbox;
	}

	@Override
	public Toggleable createToggleFlag(int i, boolean flag) {
		Toggleable styledcheckbox = super.createToggleFlag(i, flag);
		styledcheckbox.setBorderColors(0xff000000, 0xffffffff);
		styledcheckbox.setColors(0xffffff, 0);
		return styledcheckbox;
	}

	@Override
	public IndexCallback createIndexCallback(int i, String s, int j) {
		IndexCallback styledlabel = super.createIndexCallback(i, s, j);
		// Both pairs are reversed here: the border colors are 0xffffffff then 0xff000000, and
		// setColors gets 0 then 0xffffff, the opposite order from most widgets.
		styledlabel.setBorderColors(0xffffffff, 0xff000000);
		styledlabel.setColors(0, 0xffffff);
		return styledlabel;
	}

	@Override
	public ToggleItem createToggleItem(int i, boolean flag) {
		// The toggle item gets the standard scheme.
		ToggleItem styledradiobutton = super.createToggleItem(i, flag);
		styledradiobutton.setBorderColors(0xff000000, 0xffffffff);
		styledradiobutton.setColors(0xffffff, 0);
		return styledradiobutton;
	}

	@Override
	public SceneHost createSceneTitled(String s, String s1, int i) {
		// The titled scene gets the same scheme as the other createScene variants.
		SceneHost styledlabel = super.createSceneTitled(s, s1, i);
		styledlabel.setBorderColors(0xff000000, 0xffffffff);
		styledlabel.setColors(0xffffff, 0);
		return styledlabel;
	}

	@Override
	public TimeEntryView createTimeEntryAt(int i, String s, byte byte0) {
		// Also built through super.createTimeEntry. The entry is made unfocusable, gets 0xffffffff
		// for both border colors and is given 0 for both colors.
		TimeEntryView styledmenuitem = super.createTimeEntry(i, s, byte0);
		styledmenuitem.setFocusableState(false);
		styledmenuitem.setBorderColors(0xffffffff, 0xffffffff);
		styledmenuitem.setColors(0, 0);
		return styledmenuitem;
	}

	@Override
	public ListingView getListing(int i) {
		// This accessor also applies the standard scheme to whatever the superclass returns, and
		// it does so on every call.
		ListingView styledchoicegroup = super.getListing(i);
		styledchoicegroup.setBorderColors(0xff000000, 0xffffffff);
		styledchoicegroup.setColors(0xffffff, 0);
		return styledchoicegroup;
	}
}
