package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Cell view offering many CommandTarget slots, strings, byte arrays and tables, plus refresh and
 * reset. MainMenuScreen receives it in setCellValue, setCellPosition and addCell, and addCell
 * requires it to also be a StatProvider.
 */
public interface RenderContext {

	public CommandTarget getAnchor();
	public String getTitle();
	public int getCount();
	public Hashtable getAttributes();
	public long getTime();
	public CommandTarget getFooter();
	public Hashtable getHeaders();
	public RouteView getStyle();
	public byte[] getBytes();
	public String getLocale();
	public int getWidth();
	public CommandTarget getHeader();
	public CommandTarget getBody();
	public CommandTarget getDivider();
	public String getCaption();
	public byte[] getPayload();
	public CommandTarget getIcon();
	public Vector getChildren();
	public int getDepth();
	public CommandTarget getBorder();
	public int getHeight();
	public CommandTarget getMargin();
	public CommandTarget getPadding();
	public String getName();
	public int getIndex();
	public void refresh();
	public CommandTarget getOverlay();
	public String getKey();
	public Hashtable getMeta();
	public CommandTarget getTail();
	public int getOffset();
	public void reset();
	public String getText();
	public CommandTarget getFirst();
	public CommandTarget getSecond();
	public CommandTarget getThird();
	public String getValue();
	public int getLevel();
	public CommandTarget getLeft();
	public CommandTarget getRight();
	public String getSummary();
	public byte[] getData();
	public int[] getSizes();
	public CommandTarget getTop();
	public CommandTarget getBottom();
	public CommandTarget getStart();
	public CommandTarget getEnd();
	public CommandTarget getMiddle();
	public String getNote();
	public CommandTarget getAlt();
	public CommandTarget getExtra();
	public Hashtable getTable();
}
