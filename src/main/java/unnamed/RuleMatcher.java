package unnamed;

import java.util.Vector;

public class RuleMatcher extends Object implements ValueWriter
{
	private ItemComparator resolver;
	private Vector rules = new Vector();
	private Vector results = new Vector();
	private Vector options = new Vector();
	private Vector inputs = new Vector();
	private RecordFactory context;
	private RuleMatchListener listener;
	private int ruleIndex;

	public int resultCode;
	
	public String name;
	public String label;
	private String description;
	private String source;
	
	private int priority;
	private int level;
	
	public int maxDepth = 11;

	public RuleMatcher(RecordFactory ctx)
	{
		context = ctx;
		ruleIndex = 0;
	}

	private int processRules()
	{
		while(true)
		{
			if(ruleIndex >= rules.size())
			{
				break;
			}

			TextBuffer rule = (TextBuffer) rules.elementAt(ruleIndex);
			if(!rule.isEnabled())
			{
				ruleIndex++;
				continue;
			}

			DataStream params = context.getBuffer();
			Vector args = rule.items;
			for(int i = 1; i < args.size(); i++)
			{
				String name = (String) args.elementAt(i);
				boolean found = false;
				for(int j = 0; j < inputs.size() && !found; j++)
				{
					NamedStream pair = (NamedStream) inputs.elementAt(j);
					if(name == null || pair == null)
					{
						continue;
					}
					if(name.equals(pair.title))
					{
						params.addChild(pair.target);
						found = true;
					}
				}

				for(int j = 0; j < results.size() && !found; j++)
				{
					NamedStream pair = (NamedStream) results.elementAt(j);
					if(name == null)
					{
						continue;
					}
					if(name.equals(pair.title))
					{
						params.addChild(pair.target);
						found = true;
					}
				}

				if(!found)
				{
					return(2);
				}
			}

			DataStream bind = context.getBuffer();
			int status = resolver.compare(this, rule.position, params, bind);
			int mode = rule.getMode();
			switch(status)
			{
				case 0:
					if(bind != null && ((String) args.elementAt(0)).length() != 0)
					{
						NamedStream info = new NamedStream();
						info.title = (String) args.elementAt(0);
						info.target = bind;
						results.addElement(info);
					}
					if((mode & 1) != 0)
					{
						return(0);
					}
					break;
				case 2:
					if((mode & 2) != 0)
					{
						return(2);
					}
					break;
				case 3:
					return(3);
				default:
					return(2);
			}
			ruleIndex++;
		}

		return(0);
	}

	public int match(RuleMatchListener listener, Vector inputs, ItemComparator resolver)
	{
		int status;
		if(listener == null)
		{
			status = 1;
		}
		else
		{
			this.resolver = resolver;
			this.listener = listener;
			ruleIndex = 0;
			this.inputs = inputs;
			results.removeAllElements();
			status = processRules();
		}

		return(status);
	}

	public void setPriority(int value)
	{
		priority = value;
	}

	@Override
	public void write(int code, DataStream bind)
	{
		switch(code)
		{
			case 2:
				TextBuffer rule = (TextBuffer) rules.elementAt(ruleIndex);
				if(rule != null && (rule.getMode() & 2) != 0)
				{
					listener.onSelected(0, bind);
					return;
				}
				break;
			case 4:
				listener.onSelected(2, bind);
				return;
			case 0:
				rule = (TextBuffer) rules.elementAt(ruleIndex);
				if(rule != null)
				{
					int mode = rule.getMode();
					NamedStream info = new NamedStream();
					if(((String) rule.items.elementAt(0)).length() == 0)
					{
						info.title = String.valueOf(rule.position);
					}
					else
					{
						info.title = (String) rule.items.elementAt(0);
					}
					info.target = bind;
					results.addElement(info);
					if((mode & 1) != 0)
					{
						DataStream results = context.getBuffer();
						listener.onSelected(1, results);
						return;
					}
				}
				break;
		}

		ruleIndex++;
		int status = processRules();
		if(status == 0)
		{
			DataStream results = context.getBuffer();
			listener.onSelected(1, results);
		}
	}

	public void setRuleFlag(int index, boolean flag)
	{
		((TextBuffer)rules.elementAt(index)).setEnabled(flag);
	}

	public void setSource(String name)
	{
		source = name;
	}

	public void addOption(NamedStream find)
	{
		for(int i = 0;i<options.size();i++)
		{
			NamedStream info = (NamedStream) options.elementAt(i);
			if(info.title.equalsIgnoreCase(find.title))
			{
				options.removeElement(info);
				break;
			}
		}

		options.addElement(find);
	}

	public void addRule(TextBuffer rule)
	{
		rules.addElement(rule);
	}

	public boolean isValid()
	{
		return(source != null && source.length() != 0);
	}

	public String getSource()
	{
		return(source);
	}

	public void setLevel(int l)
	{
		level = l;
	}

	public void setDescription(String desc)
	{
		description = desc;
	}

	public Vector getResults()
	{
		return(results);
	}

	public void removeOption(String find)
	{
		if(options == null)
		{
			return;
		}

		for(int i = 0;i<options.size();i++)
		{
			NamedStream info = (NamedStream) options.elementAt(i);
			if(info.title.equals(find))
			{
				options.removeElementAt(i);
				break;
			}
		}
	}

	public int getPriority()
	{
		return(priority);
	}

	public int getLevel()
	{
		return(level);
	}

	public String getDescription()
	{
		return(description.toString());
	}

	public Vector getOptions()
	{
		return(options);
	}
}
