/*
 * Builds a composite time entry from four list fields in a full-width flow layout: hour, minute,
 * am/pm and zone. Hours "01" to "12" and minutes "00" to "59" are generated, while the am/pm and
 * zone choices come from colon-separated strings. The TitledItem accessors carry the parts: min
 * value is the hour, max value the minute, title the am/pm text and hint the zone. Each setter
 * clamps its value or falls back to a listed one before writing the field's key. Construction must
 * create the fields, then load the lists, then apply defaults, because the defaults write to the
 * fields and read the lists.
 */
package unnamed;

import android.content.Context;

import java.util.Vector;

public class TimeSelector
  extends ComponentGroup
  implements TitledItem
{ 
	// Lists containing the values for each field.
	private Vector hourValues = null;
	private Vector minuteValues = null;
	private Vector amPmValues = null;
	private Vector zoneValues = null;
   
  private ListScreen hourField;
  private ListScreen minuteField;
  private ListScreen amPmField;
  private ListScreen zoneField;
  /** Creates a new instance of TimeSelector */
  public TimeSelector(String amPmFieldValues, String zoneFieldValues, int style, Context context, AppContext2 appContext2)
  {
    this("", amPmFieldValues, zoneFieldValues, style, context, appContext2);
  }
  
  public TimeSelector(String title, String amPmFieldValues, String  zoneFieldValues, int style, Context context, AppContext2 appContext2)
  {
    super(style, context, appContext2);
    

    buildControls();

    loadValues(amPmFieldValues, zoneFieldValues);
    setDefaults();
  }

  /**
   * Returns the live list rather than a copy, so a caller's changes are visible to this selector.
   */
  public static Vector getHourValues(TimeSelector paramTimeSelectorField)
  {
    return paramTimeSelectorField.hourValues;
  }

  private void loadValues( String amPmFieldValues, String zoneFieldValues)
  {  
    amPmValues = parseList(amPmFieldValues);
    zoneValues = parseList(zoneFieldValues);
    initHours(); initMinutes();
    
  }

  /**
   * Builds zero-padded strings for every value from first to last inclusive, for example
   * 1..12 gives "01".."12". A negative capacity (end below start) makes the Vector constructor
   * throw.
   */
  private Vector buildNumberRange(int first, int last)
  {
    Vector values = new Vector(last - first + 1);
    while (first <= last)
    {
      values.add(formatTwoDigits(first));
      first += 1;
    }
    return values;
  }

  public static Vector getMinuteValues(TimeSelector selector)
  {
    return selector.minuteValues;
  }

  public static Vector getAmPmValues(TimeSelector selector)
  {
    return selector.amPmValues;
  }

  /**
   * Splits on every colon, e.g. "am:pm" gives ["am", "pm"] and "a:" gives ["a", ""]. An empty
   * string gives one empty entry.
   */
  private Vector parseList(String text)
  {
    if (text == null)
      throw new NullPointerException("the str paramter is null.");
    Vector parts = new Vector(4);
    int i = text.indexOf(":");
    String rest = text;
    // Splitting stops when the remaining text starts with a colon, because indexOf then returns 0,
    // e.g. "a::b" gives ["a", ":b"].
    while (i > 0)
    {
      parts.addElement(rest.substring(0, i));
      rest = rest.substring(i + 1, rest.length());
      i = rest.indexOf(":");
    }
    parts.addElement(rest);
    return parts;
  }
  public static Vector getZoneValues(TimeSelector selector)
  {
    return selector.zoneValues;
  }

  /**
   * Pads one-digit values with a leading zero, e.g. 7 gives "07" and 12 gives "12".
   */
  private String formatTwoDigits(int value)
  {
    String text;
    if (value < 10)
    {
    	text = "0" + value;
    }
    else
    {
      text = value + "";
    }
   
    return text;
  }

  /**
   * Hour 0 is clamped to "01" and minute 0 becomes "00". The empty am/pm and zone texts fall back
   * to the first listed values unless the empty string is itself listed.
   */
  private void setDefaults()
  {
    int i = 0;
    setMinValue(i);
    int j = 0;
    setMaxValue(j);
    String title = "";
    setTitle(title);
    setHint("");
  }

  private void initMinutes()
  {
    int i = 0; int j = 59;
    this.minuteValues = buildNumberRange(i, j);
  }

  private void initHours()
  {
    int i = 1; int j = 12;
    this.hourValues = buildNumberRange(i, j);
  }
  private void buildControls()
  {
	  // Full-width flow layout that holds the four fields in the order they are added.
	  FlowLayout flowLayout = ((FlowLayout)((WidgetFactory) appContext).createViewState(appContext.getHCenterAnchor()));
	  boolean bool = true;
	  flowLayout.setFullWidth(bool);
	  
	  setLayout(flowLayout);
    
	   hourField = ((WidgetFactory) appContext).createListItem(null, "12", 1, true, 2, 2, 1, "", 2, false, true, 2);
	   hourField.setLoading(bool);
	   hourField.setAdapter(new SuggestionProvider(this));
	   addItem(hourField);
    
	   minuteField = ((WidgetFactory) appContext).createListItem(null, "00", 1, true, 2, 2, 2, "", 2, false, true, 2);
	   minuteField.setLoading(bool);
	   minuteField.setAdapter(new VectorSuggestionProvider(this));
	   addItem(minuteField);
    
	   amPmField = ((WidgetFactory) appContext).createListItem(null, "am", 1, true, 10, 131072, 3, "", 2, false, true, 10);
	   amPmField.setLoading(bool);
	   amPmField.setAdapter(new VectorProvider(this));
	   amPmField.setOffset(3);
	   addItem(amPmField);
    
	   zoneField = ((WidgetFactory) appContext).createListItem(null, "PST", 1, true, 10, 131072, 4, "", 2, false, true, 10);
	   zoneField.setLoading(bool);
	   zoneField.setAdapter(new AgeVectorAdapter(this));
	   zoneField.setOffset(3);
	   addItem(zoneField);
    
	   
  }
 
  @Override
  public void setHint(String zone)
  {
    // falls back to the first zone when the value is not in the list
    String key = (String)this.zoneValues.elementAt(0);
    int i = 0;
    while (i < this.zoneValues.size())
    {
      if (this.zoneValues.elementAt(i).equals(zone))
      {
        key = zone;
        break;
      }
      i += 1;
    }
    
    this.zoneField.setKey(key);
  }
  
  @Override
  public boolean handleEvent(TextCursor event) {
	  boolean result = false;
		  // Only width-20 events from a ListScreen are inspected, and the method reports false in
		  // every case.
		  if(event.getWidth() == 20 && event.getTarget() instanceof ListScreen) {
	      ListScreen field = (ListScreen)event.getTarget();
	      
	        switch (field.getFieldIndex()) {
	        // On the hour field, blank text becomes "00", which getMinValue reads as 0. A value
	        // over 12 loses its first character, e.g. "15" becomes "5" and "99" becomes "9".
	        // Non-numeric text makes parseInt throw NumberFormatException.
	        case 1: {
	          if (field.getTitle().trim().equals(""))
	            field.setKey("00");
	          else if (Integer.parseInt(field.getTitle().trim()) > 12)
	          {
	            String prefix = "";
	            String rest = prefix + field.getTitle().substring(1);
	            field.setKey(rest);
	          }
	        } break;
	        // The minute field follows the same rule with limit 59, e.g. "75" becomes "5".
	        case 2: {
	          if (field.getTitle().trim().equals(""))
	    	  {
	            field.setKey("00");
	    	  }
	          else if (Integer.parseInt(field.getTitle().trim()) > 59)
	          {
	            String prefix = "";
	            String rest = prefix + field.getTitle().substring(1);
	            field.setKey(rest);
	          }
	        } break;
	      }

	      
	      
	    }
		  return result;
  }
  
  @Override
  public void setTitle(String amPm)
  {
    // falls back to the first am/pm value when the value is not in the list
    String key = (String)this.amPmValues.elementAt(0);
    int i = 0;
    while (i < this.amPmValues.size())
    {
    	
    	if (this.amPmValues.elementAt(i).equals(amPm))
    	{
            key = amPm;
            break;
        }
        
        i+=1;
    }
	
    this.amPmField.setKey(key);
  }
  @Override
  public int getMinValue()
  {
    int i = 0;
    // A blank hour reads as 0 and values above 12 read as 12. There is no lower clamp, so "00"
    // yields 0.
    if (hourField.getTitle().trim().length() > 0)
    {
      i = Integer.parseInt(hourField.getTitle().trim());
      if (i > 12)
        i = 12;
    }
    return i;
  }
  

  @Override
  public int getMaxValue()
  {
    int i = 0;
    // A blank minute reads as 0, and values above 59 read as 59.
    if (minuteField.getTitle().trim().length() > 0)
    {
      i = Integer.parseInt(minuteField.getTitle().trim());
      if (i > 59)
        i = 59;
    }
    return i;
  }
  

  @Override
  public String getHint()
  {
    // Returns the raw field text, which need not be one of the listed zones, since only setHint
    // checks the list.
    return zoneField.getTitle();
  }
  
  @Override
  public String getTitle()
  {
    // Returns the raw am/pm text; only setTitle checks it against the list.
    return amPmField.getTitle();
  }
  
  @Override
  public void setMinValue(int hour)
  {
    // Clamps to 1 to 12 and zero-pads, e.g. 15 gives "12", 0 gives "01" and 7 gives "07".
    int i = 12;
    if (hour <= 12)
      i = hour;
    if (i < 1)
      i = 1;
    String padding = "";
    if (i < 10)
    {
      padding = padding + "0";
    }
   
    hourField.setKey(padding + i);
  }
  
  
  @Override
  public void setMaxValue(int minute)
  {
    // Clamps to 0 to 59 and zero-pads, e.g. 75 gives "59", -3 gives "00" and 5 gives "05".
    int i = 59;
    if (minute <= 59)
      i = minute;
    if (i < 0)
      i = 0;
    String padding = "";
    if (i < 10)
    {
      padding = padding + "0";
    }
    
    minuteField.setKey(padding + i);
  }
}
