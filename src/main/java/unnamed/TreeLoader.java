/*
 * Turns a tree of DataStream nodes into entries of a TrackCatalog, starting at parseUnit, which
 * checks the root's head value, copies header fields into the catalog, clears its tracks and
 * entries, adds a NamedOption record and hands each child node to readMember. Every node is
 * classified by its long at index 0: readMember and readElement switch on it to pick a reader, and
 * each element reader fills a BaseSetting subclass through readCommon before walking its own child
 * nodes. Nested rule blocks (head 88) pass through readElementBody and readBlock into catalog
 * entries tagged with the owning setting's id.
 */
package unnamed;

/**
 * Reads a tree of {@link DataStream} nodes into a specified {@link TrackCatalog}.
 */
public class TreeLoader implements EventFilter
{
	/**
	 * Set to -2 when parseUnit rejects its root node; nothing else in this class writes or reads
	 * it.
	 */
	private int status;
	/**
	 * Passed to every RuleMatcher built in readBlock, and asked for the buffer stored with type
	 * names in readTypeName.
	 */
	private RecordFactory scope;
	/**
	 * Handed to TrackCatalog.putItem for each byte item under a head-102 node.
	 */
	private AppContext2 resolver;

    public TreeLoader(RecordFactory scope, AppContext2 resolver)
    {
    	this.scope = scope;
    	this.resolver = resolver;
    }
    
    /**
     * Builds one RuleMatcher from a block whose head long is 888, or returns null for a null
     * argument or any other head. Strings 0 to 2 give name, label and source; child 0 supplies
     * level, maxDepth, description and one option per child, and child 1 holds one pattern per
     * child.
     */
    private RuleMatcher readBlock(DataStream source, TrackCatalog target)
    {
		RuleMatcher rule = null;
		if (source == null || target == null)
			return rule;
		long head = source.getLongAt(0);
		// The cast keeps only the low 32 bits of the head, so the comparison looks at those bits
		// alone.
		if (888 != (int)head)
			return rule;
		rule = new RuleMatcher(scope);
		rule.name = source.getStringAt(0);
		rule.label = source.getStringAt(1);
		rule.setSource(source.getStringAt(2));
		DataStream subdata = source.skip(0);
		if (subdata != null)
		{
			rule.setLevel((int) subdata.getLongAt(0));
			rule.maxDepth = (int) subdata.getLongAt(1);
			rule.setDescription(subdata.getStringAt(0));
			// Each child of child 0 becomes an option; readArgument returns null only for a
			// missing child, which is then skipped.
			for (int i = 0; i < subdata.getCapacity(); i++)
			{
				NamedStream argument = readArgument(subdata.skip(i), target);
				if (argument != null)
				{
					rule.addOption(argument);
				}
			}
		}
		DataStream subdata4 = source.skip(1);
		if (subdata4 != null)
		{
			for (int i = 0; i < subdata4.getCapacity(); i++)
			{
				DataStream subdata2 = subdata4.skip(i);
				if (subdata2 == null)
					continue;
				TextBuffer pattern = new TextBuffer();
				// Long 0 is the pattern position; long 1 sets the mode only when getSize reports
				// more than one value.
				pattern.setPosition((int) subdata2.getLongAt(0));
				if (subdata2.getSize() > 1)
				{
					pattern.setMode((int) subdata2.getLongAt(1));
				}
				DataStream subdata3 = subdata2;
				// Every string of the pattern node, indices 0 up to getPosition() - 1, becomes an
				// item in order.
				for (int k = 0; k < (subdata3.getPosition()); k += 1)
				{
					pattern.addItem(subdata3.getStringAt(k));
				}
				rule.addRule(pattern);
			}
		}
		return rule;
	}
    
    /**
     * Reads group members of a ListSelection from a head-77 body, where each child must carry head
     * 777 and wraps the element itself as its child 0. The element id is parent.id * 1000 + i, so
     * member 3 of a list with id 12 gets id 12003.
     */
    private void readGroupBody(ListSelection parent, TrackCatalog target, DataStream body)
    {
		if (body == null)
			return;
		long head = body.getLongAt(0);
		if (77 != (int) head)
			return;
		for (int i = 0; i < body.getCapacity(); i++)
		{
			DataStream code = body.skip(i);
			if (code == null)
				continue;
			long localHead = code.getLongAt(0);
			// A child with any other head ends the whole method rather than being skipped, so
			// later children are not read; null children are only skipped.
			if (777 != (int) localHead)
				return;
			BaseSetting setting = readElement(code.skip(0), target, parent.id * 1000 + i);
			// Readers that return null, such as unknown heads in readElement, add nothing to
			// items.
			if (setting != null)
				parent.items.addElement(setting);
		}
	}
    
    /**
     * Turns each child of a head-88 stream into a catalog entry through readBlock. With an owner
     * setting the entry's resultCode is the owner's id and the owner is marked active; without
     * one, as when readMember meets a top-level head 88, the code is -5.
     */
    private void readElementBody(BaseSetting parent, TrackCatalog target, DataStream stream)
    {
		long head = stream.getLongAt(0);
		// The head is compared as a full long, with no int cast; every caller has already checked
		// the stream for null.
		if (88 != head)
			return;
		for (int i = 0; i < stream.getCapacity(); i++)
		{
			RuleMatcher rule = readBlock(stream.skip(i), target);
			if (rule != null && parent != null)
			{
				rule.resultCode = parent.id;
				parent.setActive(true);
				target.addEntry(rule);
			}
			else if (rule != null)
			{
				rule.resultCode = -5;
				target.addEntry(rule);
			}
		}
	}
    
    /**
     * Names the Preferences group's entry from string 0 and fills its children from the child
     * nodes; a missing or empty name leaves the entry untouched.
     */
    private void readTypeName(Preferences parent, DataStream stream)
    {
		if (stream == null)
			return;
		String name = stream.getStringAt(0);
		if (name == null || name.length() <= 0)
			return;
		parent.entry.name = name;
		// The entry's node is the buffer from scope, not the stream, unlike nested declarations
		// which keep their own stream.
		parent.entry.node = scope.getBuffer();
		for (int i = (stream.getCapacity()) - 1; i >= 0; i -= 1)
		{
			readDeclaration(parent.entry, stream.skip(i));
		}
	}
    
    /**
     * Recursively builds a ResultEntry for a named node and appends it to parent; a node without a
     * name is dropped together with its subtree and yields false. Children are attached before the
     * declaration joins its parent, walking from the last child down, so for children A, B, C the
     * list reads C, B, A.
     */
    private boolean readDeclaration(ResultEntry parent, DataStream stream)
    {
		String name = stream.getStringAt(0);
		if (name == null || name.length() <= 0)
			return false;
		ResultEntry declaration = new ResultEntry();
		for (int i = (stream.getCapacity()) - 1; i >= 0; i -= 1)
		{
			readDeclaration(declaration, stream.skip(i));
		}
		declaration.name = name;
		declaration.node = stream;
		parent.children.addElement(declaration);
		return true;
	}
    
    /**
     * Dispatches one top-level child of the root on its head long; it returns true for every head,
     * unknown ones included, so false comes only from a null node or catalog.
     */
    private boolean readMember(DataStream node, TrackCatalog parent, int entryId)
    {
		if (node == null || parent == null)
			return false;
		long head = node.getLongAt(0);
		switch ((int) head)
		{
		case 100: // 'd'
			// Each child becomes a NamedStream track of the catalog.
			for (int i = 0; i < (node.getCapacity()); i += 1)
			{
				NamedStream info = readArgument(node.skip(i), parent);
				if (info != null)
				{
					parent.addTrack(info);
				}
			}
			return true;

		case 88: // 'X'
			readElementBody(null, parent, node);
			return true;

		case 98: // 'b'
			for (int i = 0; i < (node.getCapacity()); i += 1)
			{
				DataStream child = node.skip(i);
				// The child index doubles as the element id, so a list read at index 1 gives its
				// group members ids 1000, 1001 and so on; the result of addRecord is not checked
				// here.
				readElementAt(child, parent, i);
			}
			return true;

		case 101: // 'e'
			// The node's strings go into the settings list and the catalog is marked dirty.
			parent.settings.readItems(node);
			parent.dirty = true;
			return true;

		case 102: // 'f'
			for (int i = 0; i < (node.getCapacity()); i += 1)
			{
				DataStream child = node.skip(i);
				// Children with a non-positive getPosition() or without bytes are skipped; the
				// rest are stored under their string 0.
				if (child == null || child.getPosition() <= 0 || child.getBytes() == null)
					continue;
				parent.putItem(child.getStringAt(0), child.getBytes(), resolver);
			}
			return true;

		case 800:
			// The whole node is kept as the catalog header.
			parent.header = node;
			return true;
		}
		return true;
	}
    
    /**
     * Copies fields every setting shares: longs 1 to 4 are left, top, right and bottom, long 5
     * holds flags and string 0 the caption; long 0 is skipped because it holds the head. Flag
     * value 2 sets checked and value 1 sets expanded, so flags 3 sets both. Flags only switch
     * fields on, and a null caption leaves the current one.
     */
    private boolean readCommon(DataStream source, BaseSetting parent)
    {
		if (source == null || parent == null)
			return false;
		parent.left = (int) source.getLongAt(1);
		parent.top = (int) source.getLongAt(2);
		parent.right = (int) source.getLongAt(3);
		parent.bottom = (int) source.getLongAt(4);
		long flags = source.getLongAt(5);
		if ((2L & flags) > 0L)
		{
			parent.checked = true;
		}
		if ((1L & flags) != 0L)
		{
			parent.expanded = true;
		}
		String text = source.getStringAt(0);
		if (text != null)
		{
			parent.setCaption(text);
		}
		return true;
	}
    
    /**
     * Pairs string 0 of the node with its child 0; the catalog argument is not used, and the
     * result is null only for a null node.
     */
    private NamedStream readArgument(DataStream node, TrackCatalog parent)
    {
		if (node == null)
			return null;
		NamedStream description = new NamedStream();
		description.title = node.getStringAt(0);
		description.target = node.skip(0);
		return description;
	}
    
    /**
     * Returns addRecord's result, or false when no setting could be read.
     */
    private boolean readElementAt(DataStream element, TrackCatalog parent, int topic)
    {
		BaseSetting setting = readElement(element, parent, topic);
		if (setting != null)
		{
			return parent.addRecord(setting);
		}
		return false;
	}
    
    /**
     * Picks a reader by head long and passes topic on as the setting id; heads outside the listed
     * cases give null.
     */
    private BaseSetting readElement(DataStream element, TrackCatalog parent, int topic)
    {
		BaseSetting setting = null;
		if (element == null || parent == null)
			return setting;
		long head = element.getLongAt(0);
		switch ((int) head)
		{
		case 1: // '\001'
		case 2: // '\002'
		case 15: // '\017'
			setting = readCall(element, parent, topic);
			// Tag 15 is read like tags 1 and 2, then its type is overridden to 17.
			if (15 == head)
				setting.type = 17;
			return setting;

		case 3: // '\003'
			return readLabel(element, parent, topic);

		case 4: // '\004'
		case 5: // '\005'
			return readProperty(element, parent, topic);

		case 6: // '\006'
			return readCondition(element, parent, topic);

		case 7: // '\007'
			return readContainer(element, parent, topic);

		case 8: // '\b'
			return readType(element, parent, topic);

		case 9: // '\t'
			return readLoop(element, parent, topic);

		case 10: // '\n'
			return readArray(element, parent, topic);

		case 11: // '\013'
			return readField(element, parent, topic);

		case 12: // '\f'
			return readSignal(element, parent, topic);

		case 13: // '\r'
			return readConstant(element, parent, topic);

		case 14: // '\016'
			return readFunction(element, parent, topic);

		case 23: // '\027'
			return readReturn(element, parent, topic);
		}
		return setting;
	}
    
    /**
     * Builds an ItemQueue: strings from index 1 on in the form name:number fill entries and
     * pendingItems in parallel, and child nodes add case lists (head 144) or rule blocks (head
     * 88).
     */
    private BaseSetting readFunction(DataStream source, TrackCatalog target, int topic)
    {
		ItemQueue app = new ItemQueue();
		app.id = topic;
		readCommon(source, app);
		if (app.getCaption() != null && app.getCaption().length() != 0)
		{
			app.hasCaption = true;
		}
		for (int t = 1; t < source.getPosition(); t += 1)
		{
			String sitem = source.getStringAt(t);
			if (sitem == null)
				continue;
			// Strings without a colon are skipped; for "size:12" the name "size" and the Integer
			// 12 land at the same position in both lists, while a non-numeric tail makes
			// Integer.valueOf throw NumberFormatException.
			int code = sitem.indexOf(":");
			if (code < 0)
				continue;
			String name = sitem.substring(0, code);
			Integer value = Integer.valueOf(sitem.substring(code + 1));
			app.pendingItems.addElement(value);
			app.entries.addElement(name);
		}
		if (source.getCapacity() > 0)
		{
			for (int j = 0; j < (source.getCapacity()); j += 1)
			{
				DataStream stream = source.skip(j);
				if (stream == null)
					continue;
				long head = stream.getLongAt(0);
				switch ((int) head)
				{
				case 144: // '\220'
					// One ItemList per head-144 child, holding one case per grandchild; readCase
					// returns null for a missing grandchild and that null is still added.
					ItemList vector = new ItemList();
					for (int i = 0; i < (stream.getCapacity()); i += 1)
					{
						Object argument = readCase(stream.skip(i), target, app.id);
						vector.items.addElement(argument);
					}
					app.completed.addElement(vector);
					break;

				case 88: // 'X'
					readElementBody(app, target, stream);
					break;
				}
			}
		}
		return app;
	}
    
    /**
     * Builds a TimeValue from longs 1 to 3 as hour, minute and second, then reads child 0 as its
     * range: heads 1 and 15 go through readCall, head 1999 through readProperty, any other head
     * leaves range null. Only a null element returns null; a missing child 0 returns the time with
     * no range.
     */
    private Object readCase(DataStream element, TrackCatalog parent, int topic)
    {
    	TimeValue condition = null;
		if (element == null)
			return condition;
		condition = new TimeValue();
		
		condition.minute = (int) element.getLongAt(2);
		condition.hour = (int) element.getLongAt(1);
		condition.second = (int) element.getLongAt(3);
		DataStream field = element.skip(0);
		if (field == null)
			return condition;
		long head = field.getLongAt(0);
		switch ((int) head)
		{
		case 1: // '\001'
		case 15: // '\017'
			condition.range = readCall(field, parent, topic);
			// Tag 15 is read like tag 1, then its type is overridden to 17.
			if (15 == head)
				condition.range.type = 17;
			return condition;

		case 1999:
			condition.range = readProperty(field, parent, topic);
			return condition;
		}
		condition.range = null;
		return condition;
	}
    
    /**
     * Builds an OptionList whose head-111 children supply option strings, selected indices and
     * further indices from the longs of their child 0.
     */
    private BaseSetting readField(DataStream source, TrackCatalog target, int topic)
    {
		OptionList field = new OptionList();
		field.id = topic;
		readCommon(source, field);
		field.style = (int)source.getLongAt(6);
		if (field.getCaption() != null && field.getCaption().length() != 0)
		{
			field.hasCaption = true;
		}
		if (source.getCapacity() > 0)
		{
			for (int j = 0; j < (source.getCapacity()); j += 1)
			{
				DataStream stream = source.skip(j);
				if (stream == null)
					continue;
				long head = stream.getLongAt(0);
				switch ((int) head)
				{
				case 111: // 'o'
					for (int i = 0; i < (stream.getPosition()); i += 1)
					{
						field.addOption(stream.getStringAt(i));
					}
					// The loop starts at 1 because long 0 of the node is its head value.
					for (int i = 1; i < (stream.getSize()); i += 1)
					{
						field.addSelectedIndex((int) stream.getLongAt(i));
					}
					if (stream.getCapacity() <= 0)
						break;
					DataStream subdata = stream.skip(0);
					for (int i = 0; i < (subdata.getSize()); i += 1)
					{
						field.addIndex((int) subdata.getLongAt(i));
					}
					break;
				}
			}
		}
		return field;
	}
    
    /**
     * Builds a TimeSettings from longs 6 and 7 as hour and minute and strings 1 to 4; it reads no
     * child nodes. The caption is passed to setCaption again after readCommon, even when string 0
     * is null.
     */
    private BaseSetting readConstant(DataStream source, TrackCatalog target, int topic)
    {
		TimeSettings constant = new TimeSettings();
		constant.id = topic;
		readCommon(source, constant);
		constant.setCaption(source.getStringAt(0));
		if (constant.getCaption() != null && constant.getCaption().length() != 0)
		{
			constant.hasCaption = true;
		}
		constant.hour = (int)source.getLongAt(6);
		constant.minute = (int)source.getLongAt(7);
		constant.timeZone = source.getStringAt(1);
		constant.halfDay = source.getStringAt(2);
		constant.halfDays = source.getStringAt(4);
		constant.timeZones = source.getStringAt(3);
		return constant;
	}
    
    /**
     * Builds a RouteEntry with style, caption and name; head-99 children add their strings to
     * items and head-88 children attach rule blocks owned by it.
     */
    private BaseSetting readArray(DataStream source, TrackCatalog target, int topic)
    {
		// This local shadows the scope field only inside this method; readBlock still uses the
		// field.
		RouteEntry scope = new RouteEntry();
		scope.id = topic;
		readCommon(source, scope);
		scope.style = (int)source.getLongAt(6);
		scope.setCaption(source.getStringAt(0));
		scope.name = source.getStringAt(1);
		if (scope.getCaption() != null && scope.getCaption().length() != 0)
		{
			scope.hasCaption = true;
		}
		if (source.getCapacity() > 0)
		{
			for (int j = 0; j < (source.getCapacity()); j += 1)
			{
				DataStream stream = source.skip(j);
				if (stream == null)
					continue;
				long head = stream.getLongAt(0);
				switch ((int) head)
				{
				case 99: // 'c'
					for (int i = 0; i < (stream.getPosition()); i += 1)
					{
						scope.items.addElement(stream.getStringAt(i));
					}
					break;

				case 88: // 'X'
					readElementBody(scope, target, stream);
					break;
				}
			}
		}
		return scope;
	}
    
    /**
     * Builds a LabeledListSetting with style, selectedIndex and label, taking its items from all
     * strings of child 0; other children are ignored.
     */
    private BaseSetting readLoop(DataStream source, TrackCatalog target, int topic)
    {
		LabeledListSetting items = new LabeledListSetting();
		items.id = topic;
		readCommon(source, items);
		items.style = (int)source.getLongAt(6);
		items.selectedIndex = (int)source.getLongAt(7);
		if (items.getCaption() != null && items.getCaption().length() != 0)
		{
			items.hasCaption = true;
		}
		items.label = source.getStringAt(1);
		DataStream strings = source.skip(0);
		if (strings != null)
		{
			for (int i = 0; i < (strings.getPosition()); i += 1)
			{
				items.addItem(strings.getStringAt(i));
			}
		}
		return items;
	}
    
    /**
     * Builds a TextViewAttributes whose id stays -1 unless a head-88 child is present, in which
     * case it takes topic, becomes visible and owns the rule blocks.
     */
    private BaseSetting readSignal(DataStream source, TrackCatalog target, int topic)
    {
		TextViewAttributes call = new TextViewAttributes();
		call.id = -1;
		readCommon(source, call);
		call.style = (int)source.getLongAt(6);
		call.setGravity((int)source.getLongAt(7));
		// Only the low 16 bits of long 10 count as lines; for 0x10005 that gives 5.
		call.lines = (int)(0x0000FFFFL & source.getLongAt(10));
		call.setText(source.getStringAt(1));
		call.hint = source.getStringAt(2);
		call.alternateHint = source.getStringAt(2);
		// Values 1, 2 and 4 in long 9 switch on singleLine, multiLine and bold, and a clear 8
		// disables the setting; for 9 that means singleLine only, with enabled not touched.
		long settings = source.getLongAt(9);
		if ((1L & settings) != 0L)
		{
			call.singleLine = true;
		}
		if ((2L & settings) != 0L)
		{
			call.multiLine = true;
		}
		if ((4L & settings) != 0L)
		{
			call.bold = true;
		}
		if ((8L & settings) == 0L)
		{
			call.enabled = false;
		}
		// Non-null hint strings are registered as names with the catalog.
		if (call.hint != null)
		{
			target.registerName(call.hint);
		}
		if (call.alternateHint != null)
		{
			target.registerName(call.alternateHint);
		}
		if (source.getCapacity() > 0)
		{
			for (int j = 0; j < (source.getCapacity()); j += 1)
			{
				DataStream stream = source.skip(j);
				if (stream == null)
					continue;
				long head = stream.getLongAt(0);
				switch ((int) head)
				{
				case 88: // 'X'
					call.setVisible(true);
					call.id = topic;
					readElementBody(call, target, stream);
					break;
				}
			}
		}
		return call;
	}
    
    /**
     * Builds a TextImageItem; like readSignal, its id is -1 unless a head-88 child gives it topic
     * and marks it expanded. Long 6 equal to exactly 1 makes it visible; any other value, 3
     * included, leaves visible false.
     */
    private BaseSetting readProperty(DataStream source, TrackCatalog target, int topic)
    {
		TextImageItem instruction = new TextImageItem();
		instruction.id = -1;
		readCommon(source, instruction);
		instruction.priority = (int)source.getLongAt(7);
		instruction.text = source.getStringAt(2);
		instruction.image = source.getStringAt(1);
		if (instruction.image != null)
		{
			target.registerName(instruction.image);
		}
		instruction.visible = 1L == source.getLongAt(6);
		if (source.getCapacity() > 0)
		{
			for (int j = 0; j < (source.getCapacity()); j += 1)
			{
				DataStream stream = source.skip(j);
				if (stream == null)
					continue;
				long head = stream.getLongAt(0);
				switch ((int) head)
				{
				case 88: // 'X'
					instruction.expanded = true;
					instruction.id = topic;
					readElementBody(instruction, target, stream);
					break;
				}
			}
		}
		return instruction;
	}
    
    /**
     * Builds an ItemSettings from longs 6 to 9 and strings 1 and 2; this reader takes no child
     * nodes.
     */
    private BaseSetting readLabel(DataStream source, TrackCatalog target, int topic)
    {
		ItemSettings item = new ItemSettings();
		item.id = topic;
		readCommon(source, item);
		item.style = (int)source.getLongAt(6);
		item.minValue = (int)source.getLongAt(7);
		item.maxValue = (int)source.getLongAt(8);
		item.flags = (int)source.getLongAt(9);
		item.setDefaultString(source.getStringAt(1));
		item.setExtraString(source.getStringAt(2));
		if (item.getCaption() != null && item.getCaption().length() != 0)
		{
			item.hasCaption = true;
		}
		return item;
	}
    
    /**
     * Builds a ListSelection whose head-77 children supply group members and head-88 children rule
     * blocks; value 1 in long 7 enables it.
     */
    private BaseSetting readContainer(DataStream source, TrackCatalog target, int topic)
    {
		ListSelection list = new ListSelection();
		list.id = topic;
		readCommon(source, list);
		list.selectIndex = (int)source.getLongAt(6);
		if (((int)(source.getLongAt(7)) & 1) != 0)
		{
			list.enabled = true;
		}
		if (list.getCaption() != null && list.getCaption().length() != 0)
		{
			list.hasCaption = true;
		}
		if (source.getCapacity() > 0)
		{
			for (int j = 0; j < (source.getCapacity()); j += 1)
			{
				DataStream stream = source.skip(j);
				if (stream == null)
					continue;
				long head = stream.getLongAt(0);
				switch ((int) head)
				{
				case 77: // 'M'
					readGroupBody(list, target, stream);
					break;

				case 88: // 'X'
					readElementBody(list, target, stream);
					break;
				}
			}
		}
		return list;
	}
    
    /**
     * Builds an EditableTextItem; long 7 serves both as index and, when non-zero, to mark it
     * selected, and a non-empty subtitle or title is registered as a name.
     */
    private BaseSetting readCondition(DataStream source, TrackCatalog target, int topic)
    {
		EditableTextItem field = new EditableTextItem();
		field.id = topic;
		readCommon(source, field);
		field.index = (int)source.getLongAt(7);
		field.selected = 0 != (int)(source.getLongAt(7));
		field.style = (int)source.getLongAt(6);
		field.setSubtitle(source.getStringAt(3));
		field.setText(source.getStringAt(1));
		field.setTitle(source.getStringAt(2));
		if (field.getSubtitle() != null && field.getSubtitle().length() != 0)
		{
			target.registerName(field.getSubtitle());
		}
		if (field.getTitle() != null && field.getTitle().length() != 0)
		{
			target.registerName(field.getTitle());
		}
		if (source.getCapacity() > 0)
		{
			for (int j = 0; j < (source.getCapacity()); j += 1)
			{
				DataStream stream = source.skip(j);
				if (stream == null)
					continue;
				long head = stream.getLongAt(0);
				switch ((int) head)
				{
				case 88: // 'X'
					readElementBody(field, target, stream);
					break;
				}
			}
		}
		return field;
	}
    
    /**
     * Builds a TextSetting from longs 6 to 8 and string 1; a head-88 child enables it and gives it
     * the topic id before attaching rule blocks, otherwise its id stays -1.
     */
    private BaseSetting readCall(DataStream source, TrackCatalog target, int topic)
    {
		TextSetting button = new TextSetting();
		button.id = -1;
		readCommon(source, button);
		button.style = (int)source.getLongAt(6);
		button.setIndex((int)source.getLongAt(7));
		button.setText(source.getStringAt(1));
		button.setCount((int)source.getLongAt(8));
		if (source.getCapacity() > 0)
		{
			for (int j = 0; j < (source.getCapacity()); j += 1)
			{
				DataStream stream = source.skip(j);
				if (stream == null)
					continue;
				long head = stream.getLongAt(0);
				switch ((int) head)
				{
				case 88: // 'X'
					button.setEnabled(true);
					button.id = topic;
					readElementBody(button, target, stream);
					break;
				}
			}
		}
		return button;
	}
    
    /**
     * Builds a DefaultTextStyle with style, font size and font name; its id is always -1 and no
     * child nodes are read.
     */
    private BaseSetting readReturn(DataStream source, TrackCatalog target, int topic)
    {
		DefaultTextStyle beacon = new DefaultTextStyle();
		beacon.id = -1;
		readCommon(source, beacon);
		beacon.style = (int)source.getLongAt(6);
		beacon.setFontSize((int)source.getLongAt(7));
		beacon.setFontName(source.getStringAt(1));
		return beacon;
	}
    
    /**
     * Builds a Preferences group; a head-81 child names its entry from that child's child 0, and
     * head-88 children attach rule blocks.
     */
    private BaseSetting readType(DataStream source, TrackCatalog target, int topic)
    {
		Preferences group = new Preferences();
		group.id = topic;
		readCommon(source, group);
		if (group.getCaption() != null && group.getCaption().length() != 0)
		{
			group.hasCaption = true;
		}
		if (source.getCapacity() > 0)
		{
			for (int j = 0; j < (source.getCapacity()); j += 1)
			{
				DataStream stream = source.skip(j);
				if (stream == null)
					continue;
				long head = stream.getLongAt(0);
				switch ((int) head)
				{
				case 81: // 'Q'
					readTypeName(group, stream.skip(0));
					break;

				case 88: // 'X'
					readElementBody(group, target, stream);
					break;
				}
			}
		}
		return group;
	}
    
    /**
     * Accepts only a root whose long 0 is exactly 0; otherwise it records status -2 and returns
     * false. Tracks and entries from an earlier parse are cleared before anything is added, then
     * each child is read in order.
     */
    @Override
    public boolean parseUnit(TrackCatalog target, DataStream stream)
    {
		if (stream == null || stream.getLongAt(0) != 0L)
		{
			status = -2;
			return false;
		}
		else
		{
			target.setTitle(stream.getStringAt(0));
			// The 0x80 bit of long 5 is cleared before it becomes the version, so 0x85 gives
			// version 5.
			target.version = (int)((stream.getLongAt(5)) & (~0x80L));
			target.encoding = stream.getStringAt(2);
			target.getItems().setPadding((int)stream.getLongAt(8));
			String path = stream.getStringAt(3);
			target.setSourcePath(stream.getStringAt(4));
			if (path != null)
			{
				target.getItems().setTitle(path);
			}
			target.clearTracks();
			target.clearEntries();
			NamedOption container = new NamedOption();
			// Flag value 2 selects the container, 4 makes it visible and 1 marks the catalog
			// compressed; flags 6 sets the first two only.
			int flags = (int)stream.getLongAt(6);
			if ((flags & 2) != 0)
			{
				container.selected = true;
			}
			if ((flags & 4) != 0)
			{
				container.visible = true;
			}
			if ((flags & 1) != 0)
			{
				target.compressed = true;
			}
			container.setLabel(stream.getStringAt(1));
			if (container.getLabel() != null && container.getLabel().length() != 0)
			{
				target.registerName(container.getLabel());
			}
			// The NamedOption record is added before any child, ahead of elements added by
			// readMember.
			target.addRecord(container);
			for (int i = 0; i < (stream.getCapacity()); i += 1)
			{
				DataStream descriptor = stream.skip(i);
				// The first null child stops the loop, so children after it are not read.
				if (descriptor == null)
					break;
				else
				{
					// A false from readMember returns false at once, leaving the catalog partly
					// filled.
					if (!readMember(descriptor, target, i))
						return false;
					continue;
				}
			}
			return true;
		}
	}

}
