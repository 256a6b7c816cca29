package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The script pages' resource cache, the page viewer's resolver: page bundles (KeyedList: a name,
 * the screen size they were made for, and their pages, each a node whose string 0 is the page
 * title) kept in the first record store, and images (SaveSlot: a name, a size and the image node)
 * in the second. The original record layout is not in the code: each record is a slot's own
 * writeTo form, read back by its reading constructor. The nodes the slots hold are indexed in a
 * table store (getStore).
 */
public class PageResourceCache implements MapLayerController {
	private static PageResourceCache instance;

	private final RecordStore bundleStore;
	private final RecordStore imageStore;
	private final StreamFactory factory;
	private final AppContext2 ui;
	private final Vector bundles = new Vector();
	private final Vector images = new Vector();
	private final Tables tables = new Tables();

	/** The nodes the slots hold, by index: kept as bytes and decoded when first needed. */
	class Tables {
		private final Vector data = new Vector();
		private final Vector nodes = new Vector();

		int addTable(DataStream node) {
			data.addElement(node.toByteArray());
			nodes.addElement(null);
			return data.size() - 1;
		}

		DataStream saveTable(int index) {
			loadTable(index);
			return (DataStream) nodes.elementAt(index);
		}

		/** Decodes the node again from its bytes when it is not held. */
		void loadTable(int index) {
			if (nodes.elementAt(index) == null) {
				nodes.setElementAt(factory.createFromBytes((byte[]) data.elementAt(index), 0), index);
			}
		}

		/** A type node is stored once: an equal node gets the index of the first. */
		int toTypeId(DataStream node) {
			if (node == null) {
				return -1;
			}
			byte[] bytes = node.toByteArray();
			for (int i = 0; i < data.size(); i++) {
				if (java.util.Arrays.equals(bytes, (byte[]) data.elementAt(i))) {
					return i;
				}
			}
			return addTable(node);
		}

		DataStream fromTypeId(int id) {
			return id < 0 ? null : saveTable(id);
		}
	}

	private PageResourceCache(RecordStore bundleStore, RecordStore imageStore, AppHost host) {
		this.bundleStore = bundleStore;
		this.imageStore = imageStore;
		this.factory = host.getSkin();
		this.ui = host.getCalloutLayer();
		for (Enumeration e = bundleStore.keys(); e.hasMoreElements();) {
			bundles.addElement(new KeyedList(this, read(bundleStore, e.nextElement())));
		}
		for (Enumeration e = imageStore.keys(); e.hasMoreElements();) {
			DataStream node = read(imageStore, e.nextElement());
			if (node != null) {
				images.addElement(new SaveSlot(this, node));
			}
		}
	}

	/** The one cache; the stores and host of the first call are kept. */
	public static synchronized MapLayerController getInstance(RecordStore bundleStore, RecordStore imageStore, AppHost host) {
		if (instance == null) {
			instance = new PageResourceCache(bundleStore, imageStore, host);
		}
		return instance;
	}

	static Tables getStore(PageResourceCache owner) {
		return owner.tables;
	}

	private DataStream read(RecordStore store, Object key) {
		byte[] bytes = store.get((Integer) key);
		return bytes == null ? null : factory.createFromBytes(bytes, 0);
	}

	private static boolean fits(SaveSlot slot, String name, int width, int height, boolean anySize) {
		return name.equals(slot.name) && (anySize || (slot.columnIndex == width && slot.rowIndex == height));
	}

	/** The page of that title from a bundle made for the screen size (any size when anySize). */
	@Override
	public synchronized DataStream findRoute(String title, int width, int height, boolean anySize) {
		for (int i = bundles.size() - 1; i >= 0; i--) {
			KeyedList bundle = (KeyedList) bundles.elementAt(i);
			if (anySize || (bundle.columnIndex == width && bundle.rowIndex == height)) {
				for (int j = 0; j < bundle.entries.size(); j++) {
					IndexedLabel page = (IndexedLabel) bundle.entries.elementAt(j);
					if (page.text.equals(title)) {
						return tables.saveTable(page.index);
					}
				}
			}
		}
		return null;
	}

	/** The image of that name for the screen size, or null. */
	@Override
	public synchronized RenderTarget findSymbol(String name, int width, int height) {
		for (int i = images.size() - 1; i >= 0; i--) {
			SaveSlot image = (SaveSlot) images.elementAt(i);
			if (fits(image, name, width, height, false)) {
				DataStream node = tables.fromTypeId(image.typeId);
				return node == null ? null : ui.decodeImage(node.getBytes());
			}
		}
		return null;
	}

	/** Stores a bundle (the node's children are its pages) for the screen size; index is the
	 * first child taken. An older bundle of that name and size is replaced. */
	@Override
	public synchronized boolean selectAt(String name, int width, int height, int index, DataStream data) {
		KeyedList bundle = new KeyedList(this, width, height);
		bundle.name = name;
		for (int i = index; data != null && i < data.getCapacity(); i++) {
			DataStream page = data.skip(i);
			if (page != null && page.getStringAt(0) != null) {
				bundle.entries.addElement(new IndexedLabel(tables.addTable(page), page.getStringAt(0)));
			}
		}
		if (bundle.entries.size() == 0) {
			return false;
		}
		replace(bundles, bundle);
		refresh();
		return true;
	}

	/** Stores an image (a node holding its bytes) under the name for the screen size. */
	@Override
	public synchronized boolean selectNear(String name, int width, int height, DataStream data) {
		if (data == null || data.getBytes() == null) {
			return false;
		}
		SaveSlot image = new SaveSlot(this, width, height);
		image.name = name;
		image.typeId = tables.toTypeId(data);
		replace(images, image);
		refresh();
		return true;
	}

	/** Stores a bundle record in KeyedList.writeTo's form (longs width, height, time; string
	 * name; the pages as children) when it was made for the given size. Pages are taken from
	 * child index on; a header node, when given, names the bundle by its string 0. */
	@Override
	public synchronized boolean selectMatch(DataStream record, int width, int height, int index, DataStream header) {
		if (record == null || (int) record.getLongAt(0) != width || (int) record.getLongAt(1) != height) {
			return false;
		}
		return selectAt(header != null ? header.getStringAt(0) : record.getStringAt(0), width, height, index, record);
	}

	private static void replace(Vector slots, SaveSlot slot) {
		for (int i = slots.size() - 1; i >= 0; i--) {
			if (fits((SaveSlot) slots.elementAt(i), slot.name, slot.columnIndex, slot.rowIndex, false)) {
				slots.removeElementAt(i);
			}
		}
		slots.addElement(slot);
	}

	/** Drops every bundle and image, also from the stores. */
	@Override
	public synchronized void clearAll() {
		bundles.removeAllElements();
		images.removeAllElements();
		bundleStore.clear();
		imageStore.clear();
	}

	/** Writes every bundle and image to the stores again. */
	@Override
	public synchronized void refresh() {
		write(bundleStore, bundles);
		write(imageStore, images);
	}

	private void write(RecordStore store, Vector slots) {
		store.clear();
		for (int i = 0; i < slots.size(); i++) {
			DataStream node = factory.getBuffer();
			((SaveSlot) slots.elementAt(i)).writeTo(node);
			store.put(new Integer(i), node.toByteArray());
		}
	}
}
