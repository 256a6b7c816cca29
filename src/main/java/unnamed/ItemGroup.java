/*
 * Keeps a flat list of added elements while also placing them in a two-page layout. The primary
 * page is created once from the labels when the first focus-icon element arrives; the secondary
 * page receives every element. getItem reads the flat list, getChild reads the pages, and getCount
 * reports the position of the first element whose icon is focused.
 */
package unnamed;

import android.content.Context;

import java.util.Vector;

public class ItemGroup extends ComponentGroup implements ItemSource {

    private String[] labels;
    private GameStateGroup primaryPage;
    private GameStateGroup secondaryPage;
    private boolean initialized = false;
    private Vector items;

    public ItemGroup(int id, String[] labels, Context context, AppContext2 parentLayout) {
        super(id, context, parentLayout);
        this.labels = labels;

        // The group's own layout stacks the two pages; without one it has no view.
        this.setLayout(parentLayout.getRootComponent());
    }

    public IndexedItem createPage(int id, String[] labels) {
        return new ThreePartRow(id, labels, context, this.factory);
    }

    @Override
    public void addItem(GameState newElement) {
        IndexedItem typecast;
        // The primary page is built at most once: the flag is set by the first FocusIconView, and
        // whether that element is also a SplitLabelView picks the page type.
        if (initialized == false && newElement instanceof FocusIconView) {
            initialized = true;

            boolean isSpecial = newElement instanceof SplitLabelView;

            if (this.primaryPage == null) {
                this.primaryPage = this.factory.createGroup(0);
                this.primaryPage.setLayout(new TableViewGroup(false, context, this.factory));

                typecast = isSpecial ?
                        new SplitLabelView(0, this.labels, context, this.factory) :
                        this.createPage(0, this.labels);
                this.primaryPage.setContent(typecast);
                super.addItem(this.primaryPage);
            }
        }

        // The secondary page is created lazily on the very first add, and only that first element,
        // if it is a FocusIconView, has its icons set.
        if (this.secondaryPage == null) {
            this.secondaryPage = this.factory.createGroup(1);
            this.secondaryPage.setLayout(new TableViewGroup(true, context, this.factory));
            super.addItem(this.secondaryPage);

            if (newElement instanceof FocusIconView) {
                ((FocusIconView) newElement).setIcons(null, CommandIds.ID_10036);
            }
        }
        this.secondaryPage.addItem(newElement);

        if (this.items == null) {
            this.items = new Vector();
        }
        this.items.addElement(newElement);
    }

    @Override
    public IndexedItem getItem(int index) {
        return this.items == null ? null : (IndexedItem) items.elementAt(index);
    }

    /** The group's own children (the two pages), which its layout reads; getItem is the list's. */
    @Override
    public GameState getChild(int index) {
        return super.getItem(index);
    }

    @Override
    public int getCount() {
        if (this.items == null) {
            // Returns -1 before anything was added and 0 when no icon is focused, so 0 is also the
            // answer when the first element is the focused one.
            return -1;
        } else {
            for (int i = 0; i < items.size(); i++) {
                if (items.elementAt(i) instanceof FocusIconView) {
                    if (((FocusIconView) items.elementAt(i)).isIconFocused()) {
                        return i;
                    }
                }
            }
            return 0;
        }
    }
}
