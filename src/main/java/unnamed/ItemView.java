/*
 * Base for a list item that keeps the values handed to submit and shows them through a
 * PageImageView. submit overwrites the stored fields and then resets the content view. The six
 * Rect fields are allocated once in the constructor, so they are never null here.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

public abstract class ItemView extends ComponentGroup implements RecordSink {
    public TextMetrics pager;
    public PageImageView contentView;
    public String author;
    public String description;
    public String title;
    public String publishedDate;
    public int count;
    public int pageNumber;
    public boolean starred;
    public RenderTarget cover;
    public RenderTarget thumbnail;
    public RenderTarget banner;
    public boolean visible3;
    public Rect innerBounds;
    public Rect clipBounds;
    public Rect paddingBounds;
    public Rect outerBounds;
    public Rect touchBounds;
    public Rect bounds;
    public LayerInfo listener;

    public ItemView(int layout, Context ctx, AppContext2 factory) {
        super(layout, ctx, factory);
        this.bounds = new Rect();
        this.clipBounds = new Rect();
        this.paddingBounds = new Rect();
        this.innerBounds = new Rect();
        this.outerBounds = new Rect();
        this.touchBounds = new Rect();
    }

    /**
     * Static access to the factory field inherited from ComponentGroup.
     */
    public static AppContext2 getOwner(ItemView view) {
        return view.factory;
    }

    @Override
    public boolean handleEvent(TextCursor event) {
        boolean handled;
        if (event.getWidth() == 52) {
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public View getView() {
        return this.contentView;
    }

    @Override
    public void submit(String title,
                       String description,
                       String author,
                       int category,
                       String type,
                       String mediaUrl,
                       int popularity,
                       int pager,
                       RenderTarget cover,
                       RenderTarget thumbnail,
                       int year,
                       boolean starred,
                       boolean visible,
                       boolean visible3,
                       LayerInfo listener) {
        // Only some arguments are kept, several under other names: type goes to description,
        // mediaUrl to author, pager to count, year to pageNumber and visible to visible3. category
        // is stored as text from the unit settings' distance formatter. The description, author,
        // popularity, thumbnail and visible3 parameters are not read.
        this.title = title;
        this.publishedDate = this.factory.getUnitSettings().getDistanceFormatter().format(category);
        this.description = type;
        this.author = mediaUrl;
        this.count = pager;
        this.cover = cover;
        this.pageNumber = year;
        this.starred = starred;
        this.visible3 = visible;
        this.listener = listener;
        // Runs last, after every field holds its new value.
        this.contentView.reset();
    }
}
