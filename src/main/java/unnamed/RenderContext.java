package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Cell view offering many DataStream slots, strings, byte arrays and tables, plus refresh and
 * reset. MainMenuScreen receives it in setCellValue, setCellPosition and addCell, and addCell
 * requires it to also be a StatProvider.
 */
public interface RenderContext {

	public DataStream getAnchor();
	public String getTitle();
	public int getCount();
	public Hashtable getAttributes();
	public long getTime();
	public DataStream getFooter();
	public Hashtable getHeaders();
	public RouteView getStyle();
	public byte[] getBytes();
	public String getLocale();
	public int getWidth();
	public DataStream getHeader();
	public DataStream getBody();
	public DataStream getDivider();
	public String getCaption();
	public byte[] getPayload();
	public DataStream getIcon();
	public Vector getChildren();
	public int getDepth();
	public DataStream getBorder();
	public int getHeight();
	public DataStream getMargin();
	public DataStream getPadding();
	public String getName();
	public int getIndex();
	public void refresh();
	public DataStream getOverlay();
	public String getKey();
	public Hashtable getMeta();
	public DataStream getTail();
	public int getOffset();
	public void reset();
	public String getText();
	public DataStream getFirst();
	public DataStream getSecond();
	public DataStream getThird();
	public String getValue();
	public int getLevel();
	public DataStream getLeft();
	public DataStream getRight();
	public String getSummary();
	public byte[] getData();
	public int[] getSizes();
	public DataStream getTop();
	public DataStream getBottom();
	public DataStream getStart();
	public DataStream getEnd();
	public DataStream getMiddle();
	public String getNote();
	public DataStream getAlt();
	public DataStream getExtra();
	public Hashtable getTable();
}
