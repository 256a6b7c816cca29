/*
 * Builds the screens of a place search flow and pushes them onto the page stack returned by
 * getMapController. The screens are a search form with a query field, a category row and a
 * location row, a category tree page, paged result lists and a numbered name list. The constructor
 * sets itemFactory for widgets and resources3 for strings, then builds six menu entries that
 * showPagedList later chooses among. addTreeNodes builds category trees recursively from the
 * cached settings result, following an optional id path that decides which nodes open and which
 * one gets focus. As ItemProvider, the class feeds the search field's suggestions from
 * RecentSearchCache.
 */
package unnamed;

import java.util.Vector;

/**
 * This is the helper class used to provide all the display based logic etc of {@link PoiSearchPage}
 */
public class SearchResultsPanel extends BaseScreenHelper implements
        ItemProvider {

    /**
     * Created by showDetail and null before that, which is why getSearchText and getItemsFiltered
     * test it before use.
     */
    private ListScreen searchField;
    /**
     * The six entries are built once by initButtons and reused by every showPagedList call, which
     * picks a subset of them for each page.
     */
    private MenuEntry firstButton;
    private MenuEntry secondButton;
    private MenuEntry thirdButton;
    private MenuEntry fifthButton;
    private MenuEntry fourthButton;
    private MenuEntry sixthButton;
    /**
     * Tree entry at the end of the id path in addTreeNodes. It is reset to null before each tree
     * build, so it only holds a node from the latest build.
     */
    private ToggleableItem focusedNode;
    /**
     * The hidden category tree made by addEntries. setSearchMode changes its visibility without a
     * null check, so showDetail must run first.
     */
    private ToggleItem rootGroup;

    /**
     * Supplies the tab index, screen id, page base and offset, mode and location type that the
     * page builders read.
     */
    private PoiSearchPage config;

    public WidgetFactory itemFactory;
    public DataStore resources3;
    
   
    /**
     * showDetail cuts the home label at the last occurrence of this character. showNumberedList
     * cuts names at the first '@' instead.
     */
    private static char separator = '@';
    

    /**
     * Returns the secondary text shown for a result item.
     */
    public String formatSize(PlaceItem myItem,
            boolean detail, boolean hierDisplay) {
       // In detail mode on tab 0, the text is getVersion()/10 followed by one of two strings,
       // chosen by whether that quotient is above 1. For example, version 25 gives "2" with string
       // 6036, and version 15 gives "1" with string 6068.
       int tabIndex = config.getTabIndex();
       String size = null;
       if (detail) {                          
           if (tabIndex == 0) {
                int tmpSize = myItem.getVersion() / 10;
                size = tmpSize + " (" + resources.getStrings().getString(tmpSize > 1 ? 6036:6068) + ")";
           }
           else {
               // On other tabs in detail mode, a positive priority is formatted in parentheses.
               // Otherwise the text is a single space, so the secondary line is never empty.
               if (myItem.getPriority()>0)
                   size = "("+ resources.getUserName().formatLong((long) myItem.getPriority()) + ")";
               else
                   size = " ";
           }
           
        } else {
         
            // Outside detail mode, a non-empty URL wins except on tab 1, then a positive priority,
            // then a space. For example, URL "x" on tab 2 gives "(x)", while the same item on tab
            // 1 with priority 0 gives " ".
            if (myItem.getUrl()!= null && myItem.getUrl().length()>0 && tabIndex != 1){
                size = "("+ myItem.getUrl()+ ")" ;             
            }
            else if (myItem.getPriority()>0)
                size = "("+ resources.getUserName().formatLong((long) myItem.getPriority()) + ")";
            
            else
                size = " ";
           
        }
            
        // Every branch assigns size, so the result is never null.
        return size;
    }
    
    /**
     * Returns the name property of the <code>SettingsStore</code> item along with its sequence number
     * and its address.
     */
    private String buildHeader(PlaceItem myItem, boolean detail, boolean hierDisplay, int seqNumber) {
        // An item without a source gets an empty header, with no name line either.
        if (myItem.getSource() == null){
            return "";
        }
        // Records whether a mime-type segment was written. The address is then prefixed with ", "
        // only when something already precedes it on the second line.
        boolean addComma = false;
        String name = formatTitle(myItem, detail, hierDisplay);
        // In hierarchical display the sequence prefix is dropped. Otherwise seqNumber 3 with the
        // name "Cafe" gives "<bold>3. Cafe</bold>" on the first line.
        String seqNumberStr = hierDisplay ? "" : seqNumber + ". "; 
        StringBuffer addressBuff = new StringBuffer(100);
        addressBuff.append("<bold>" + seqNumberStr + name  + "</bold>");
        addressBuff.append("\n");
        Message myLoc = myItem.getSource();
        if (myLoc != null){
            if (myLoc.getMimeType() != null && myLoc.getMimeType().length() >0) {
                addComma = true;
                addressBuff.append(myLoc.getMimeType());
            }
            
            String address = null;
            // The address needs a non-empty subject and a non-null host. A host that is blank
            // after trimming is left out, and the URL is then joined with a comma. For example,
            // subject "Main St", host "Springfield" and url "12345" give "Main St, Springfield
            // 12345", while host "  " gives "Main St, 12345".
            if (myLoc.getSubject() != null && myLoc.getSubject().length() > 0 
                    && myLoc.getHost() != null) {
                if (myLoc.getHost().trim().length() >0) {
                    address = myLoc.getSubject() + ", "+myLoc.getHost() + (myLoc.getUrl() != null ? " " + myLoc.getUrl() : "");
                } else {
                    address = myLoc.getSubject() + (myLoc.getUrl() != null ? ", " + myLoc.getUrl() : "");
                }
                if (!addComma) {
                    addressBuff.append(address);
                } else {
                    addressBuff.append (", "+address);
                }                        
                
            }                
        }
        return addressBuff.toString();
    }
    
    
    /**
     * Adds the hidden category tree to the given parent.
     */
    private void addEntries(Vector myItems, GameStateGroup parent) {
        // The tree starts unchecked and invisible, with a scroll bar as its first child.
        // setSearchMode later shows it.
        rootGroup = itemFactory.createToggleGroup(0, false);
        rootGroup.setChecked(false);
        rootGroup.add(itemFactory.createScrollBar());
        ((AbstractViewComponent)rootGroup).setViewVisibility(false);
        parent.add((GameState) rootGroup);
        // Cleared so that addTreeNodes can record the node matched by the id path in myItems;
        // addTreeNodes also removes ids from that vector.
        focusedNode = null;
        addTreeNodes(myItems, rootGroup, RecentSearchCache.getInstance().getSettingsResult());            
    }
 
    

    private void initButtons() {

        // Only the exact string "240X260" selects the first branch. It uses different label
        // strings and builds the last three entries as plain buttons without an icon id. Both
        // branches use the same command ids, so listener handling does not depend on the screen
        // mode.
        if (ResolutionMatcher.getInstance().screenMode.equals("240X260")) {
             firstButton = itemFactory.createMenuEntry(200, resources3.getString(6100), 8, 
                     0, 20029);
             secondButton = itemFactory.createMenuEntry(403, resources3.getString(6101), 8, 
                    0, 20030);
             thirdButton = itemFactory.createMenuEntry(401, resources3.getString(6102), 8, 
                     0, 20031);
             fourthButton = itemFactory.createButton(402, resources3.getString(6103), 8, 0);             
             fifthButton = itemFactory.createButton(405, resources3.getString(6104), 8, 0);
             sixthButton = itemFactory.createButton(404, resources3.getString(6076), 8, 0);   
        } else {
            firstButton = itemFactory.createMenuEntry(200, resources3.getString(1034), 8, 
                     0, 20029);
             secondButton = itemFactory.createMenuEntry(403, resources3.getString(6033), 8, 
                     0, 20030);
             thirdButton = itemFactory.createMenuEntry(401, resources3.getString(6034), 8, 
                     0, 20031);
             fourthButton = itemFactory.createMenuEntry(402, resources3.getString(6035), 8, 
                     0, 20035);
             fifthButton = itemFactory.createMenuEntry(405, resources3.getString(6077), 8, 
                     0, 20039);
             sixthButton = itemFactory.createMenuEntry(404, resources3.getString(6076), 8, 
                     0, 20117);        
        }
    }
    

    /**
     * Gets the search text
     */
    public String getSearchText() {
        // Returns an empty string until showDetail has created the field, and the trimmed title
        // after that.
        return searchField!=null ? searchField.getTitle().trim() : "";
    }
    
    public SearchResultsPanel(AppHost system, PoiSearchPage config, InputEventHandler listener) {
        super(config, system, listener);
        this.config = config;
        // itemFactory and resources3 must be set before initButtons, because it reads both;
        // calling it earlier would throw a NullPointerException.
        itemFactory = (WidgetFactory) system.getCalloutLayer();
        resources3 = system.getLeftPanel();
        this.initButtons();
    }
    
    /**
     * Returns the item name or an empty string. In detail mode it is empty unless the tab is 0, 1
     * or 4. Outside detail mode, an item with a URL always gets its name, and an item without one
     * gets it only on tabs 1, 2 and 4.
     */
    public String formatTitle(PlaceItem myItem,
            boolean detail, boolean hierDisplay) {
       
       StringBuffer name = new StringBuffer();
       int tabIndex = config.getTabIndex();
       
       if (detail){
           if (tabIndex == 0)
               name.append(myItem.getName());
           else if (tabIndex == 1 || 
                   tabIndex == 4) {
               if (myItem.getPriority()>0)
                   name.append(myItem.getName());
               else                             
                  name.append(myItem.getName());
            }
       }
       else {
           if (myItem.getUrl() == null || myItem.getUrl().length()==0)
           {          
               if (tabIndex == 1 ||
                       tabIndex == 4){
                   if (myItem.getPriority()>0)
                       name.append(myItem.getName());
                   else                             
                      name.append(myItem.getName());
                }
               else if (tabIndex == 2) 
                   name.append(myItem.getName());
               
           }
           else {
               if (tabIndex == 1){                
                   if (myItem.getPriority()>0)
                       name.append(myItem.getName());
                   else                             
                      name.append(myItem.getName());
                }
               else             
                    name.append(myItem.getName()) ;             
           }
       }
           
       return name.toString();
    }
    
    /**
     * Gives no default items for the field with this id.
     * @param fieldId the id of the field asking
     * @return always <code>null</code>
     */
    @Override
    public Vector getItems(int fieldId) {
        // Returns no fixed list; the search field gets its entries only through getItemsFiltered.
        return null;
    }
    
    /**
     * This method returns the filtered recent poi names or filtered suggestions
     * based on the type of the query passed in and the mactching text entered in the search
     * field
     * @return vector of filtered poi suggestions
     */
    @Override
    public Vector getItemsFiltered(String query, int type) {
        
        // Other types, or a field that is not being edited, give an empty Vector rather than null.
        Vector itemsFiltered = new Vector();
            switch(type) {
                // 106 is the type showDetail passes when it creates searchField, so only that
                // field gets suggestions.
                case 106:
                    if (searchField!=null && searchField.isEditing()) {                     
                        // Both lookups use the same query and the same limit of 80.
                        Vector recentMatchingItems = RecentSearchCache.getInstance().findRecentMatches(query, 80);
                        itemsFiltered = RecentSearchCache.getInstance().findSuggestions(query, 80);                          
                        //add in reverse order
                        for (int i=recentMatchingItems.size()-1; i>=0;i--){
                            if (!itemsFiltered.contains(recentMatchingItems.elementAt(i)))
                                itemsFiltered.insertElementAt(recentMatchingItems.elementAt(i), 0 );
                        }
                    }
               
                    break;
                default: break;
                    
            }
            return itemsFiltered;
        }
    
    /**
     * Updates the subtitle of the search field row and the icons of the dropdown.
     * @param text is the new subtitle
     * @param parent is the page
     */
    public void updateLabel(String text, FormScreen parent)
    {
        // Expects child 0 of the form to be a group whose child 1 is the view. On the form built
        // by showDetail, that is state1Group with the category row (id 109) at index 1.
        if (((GameStateGroup)parent.getChild(0))
                .getChild(1) instanceof SettingsView){
            SettingsView myView = (SettingsView) ((GameStateGroup)parent.getChild(0))
                    .getChild(1);
            myView.setSubtitle(text);
            // Only the category row gets its icons reset to the normal pair, which undoes the
            // active icons set by setSearchMode(true).
            if (myView.getId()==
                        109) {
                RenderTarget closedIcon = itemFactory.getIcon(20207, 3);
                RenderTarget openIcon = itemFactory.getIcon(20208, 3);
                ((PopupBubble) myView).setIcons(closedIcon,openIcon );
            }
        }
    }
    
    
    /**
     * Shows the search page with the search field, the current category and the home location.
     */
    @SuppressWarnings("rawtypes")
    public void showDetail(String currentQuery, String pageTitle, Message selectedLocation, boolean buy, Vector myItems) {
        
        //clean the stack up so we don't open up any unncecessary menu items            
        if (getMapController() != null  
                && getMapController().size()>0 ){
            // Pops tree pages (1001) and numbered lists (1004) from the top. When a search form
            // (20001) lies directly under a popped page, it is popped too, so the new form does
            // not pile onto an old one.
            while (getMapController().size()>0 
                    && (getMapController().peek().getId() ==1001 || 
                            
                            getMapController().peek().getId()== 1004))
            {
               getMapController().pop();                        
               if (getMapController().size()>0 && getMapController().peek().getId()== 20001)
                   getMapController().pop();     
            }               
        }

        

        // Uses id 20001, the same id the cleanup loop above removes on the next call.
        FormScreen parent = itemFactory.createForm(20001, config.getScreenId(),
            resources3.getString(6021),
                null, EventCodes.MAP_CONTROL_TRAFFIC);
        parent.setHeader(resources3.getString(20008));
        String iconName = resources3.getString(6);
        MenuEntry pageCancel = itemFactory.createButton(102, iconName, 2, 1);
        
        // A null query becomes empty, so the setKey step at the end is skipped.
        if (currentQuery == null)
            currentQuery = new String("");
        
        
        TextMetrics font = itemFactory.getFont(7);
        font.stringWidth(resources3.getString(6019));        
        //pick width of longer label
        int width1 = font.stringWidth(resources3.getString(6028)); 
        int width2 = font.stringWidth(resources3.getString(6020));
        int width = 5+(width1>width2 ? width1 : width2);

        GameStateGroup state1Group = itemFactory.createGroup(0, EventCodes.MENU_CONTROL_DOCK);
        parent.add((GameState) state1Group);
       
        // Type 106 is the value getItemsFiltered switches on, and setAdapter(this) routes the
        // field's suggestion requests to this class.
        searchField = itemFactory.createListItem(null, "", 0, true, 50, 0, 106, resources3.getString(6019), 3, false, false,100);
        searchField.setAdapter(this);
        searchField.setVisibleState(true);
        searchField.setCommand(pageCancel, 1);
        state1Group.add(searchField);
        
        // With a blank title, the page restores the cached name and moves config to the cached
        // level and query, so the page reopens the previous category.
        if (pageTitle == null || pageTitle.trim().length() ==0)
        {
            pageTitle =  RecentSearchCache.getInstance().getCachedName();
            config.goTo(RecentSearchCache.getInstance().getCachedLevel());
            config.setLastQuery(pageTitle);
        }
        // Id 109 is the value updateLabel and setSearchMode look for at index 1 of the group.
        SettingsView loc = itemFactory.createSettingsView(" "+pageTitle,
                null, null, 109);
        loc.setIcon( "<width>"+width+"</width>"+"<bold>" + resources3.getString(6028) + "</bold>");
        loc.setCommand(pageCancel, 1);
        loc.setVisible(false);
        ((PopupBubble)loc).setShowRightIcon(true);
        
        RenderTarget closedIcon = itemFactory.getIcon(20207, 3);
        RenderTarget openIcon = itemFactory.getIcon(20208, 3);
        ((PopupBubble)loc).setIcons(closedIcon, openIcon);
        
        loc.setFont(itemFactory.getFont(7));
        loc.setSelectable(true);
        
        loc.setStyles(EventCodes.LABEL_STYLE, EventCodes.DROPDOWN_STYLE);
        
        state1Group.add(loc);
        // The hidden tree is added to the form after state1Group, so it sits between that group
        // and the location row.
        addEntries(myItems, parent);     
               
        String homeLabel  = null;
       // Location type 4 gets a fixed label. Otherwise the selected location is used unless it is
       // null or has status 6. Failing that, the config default location is used, with the same
       // status test.
       if (config.getLocationType()== 4){    
           homeLabel = resources3.getString(6026) ;
       }
       else if (selectedLocation != null && selectedLocation.getStatus()!=6){
           homeLabel = resources.getUserName().formatRef(selectedLocation);
       }
        else {
            Message home = config.defaultLocation();
            if (home.getStatus()!=6)
                homeLabel = resources.getUserName().formatRef(home);
            else
                homeLabel = resources3.getString(6024);
        }
        
       // The label is cut only when the separator occurs after index 0. For example, "Home@123"
       // becomes "Home", while "@x" or "Home" stay whole.
       int lastIndex = homeLabel.lastIndexOf(separator);
      
       if (lastIndex > 0){
          homeLabel.substring(lastIndex+1);
          homeLabel = homeLabel.substring(0, lastIndex);
       }
       
       // This location row (id 107) is added to the form itself, not to state1Group.
       loc = itemFactory.createSettingsView(" "+homeLabel,
                null, null, 107);
      loc.setIcon( "<width>"+width+"</width>"+"<bold>" + resources3.getString(6020) + "</bold>");
      loc.setCommand(pageCancel, 1);
      loc.setVisible(false);
      
      loc.setFont(itemFactory.getFont(7));
      loc.setSelectable(true);
      
      loc.setStyles(EventCodes.LABEL_STYLE, EventCodes.VALUE_STYLE);
     
      parent.add(loc); 
      
      
      parent.add(itemFactory.createSpacer(0, 9, false));
      parent.add((GameState) itemFactory.createButtonBar(105, 
              resources3.getString(6021), null, new MenuEntry[]{pageCancel}));
      // buy selects layout mode 3; otherwise mode 0 is used.
      if (buy)
          parent.setLayoutMode(3);
      else
          parent.setLayoutMode(0);
      
      parent.setPageIndex(config.getScreenId());
      parent.setTitle(resources3.getString(6071));
      if (!Prefs.getInstance().enabled)
          parent.setLocked(true);
      else 
          parent.setLocked(false);
      parent.addListener(listener);
      // The form is pushed before it is shown, so popMatching and the cleanup loop in later calls
      // can find it on the stack.
      getMapController().push(parent);
      
      getMapController().show(parent); 
      
      // The query is set only after the form is shown and only when it is non-empty.
      if (!"".equals(currentQuery))
          searchField.setKey(currentQuery);
      
      return;
        
        
        
    }
    
    
    public void showActions(Vector myItems) {
   
        // Without a cached settings result no page is built, because addTreeNodes iterates that
        // result.
        if (RecentSearchCache.getInstance().getSettingsResult() == null)
            return;
       // Id 1001 marks this page as one that showDetail pops the next time it opens.
       FormScreen parent = itemFactory.createForm(1001, config.getScreenId(),
                resources3.getString(6069),
                    (RenderTarget)null);
       
       parent.setPageIndex(config.getScreenId());
       // The tree root is a toggle item with id -1. Its nodes are built from the id path in
       // myItems.
       ToggleItem recentTree = itemFactory.createToggleItem(-1, false);
       parent.add((GameState) recentTree);
       focusedNode = null;
       addTreeNodes(myItems,recentTree, RecentSearchCache.getInstance().getSettingsResult());
          
       MenuEntry pg = itemFactory.createButton(100, resources3.getString(7), 4, 0);
       MenuEntry pageCancel = itemFactory.createButton(102, resources3.getString(6), 2, 1);
      
       parent.setCommand(pg, 0);
       parent.setCommand(pageCancel,  1);
   
       parent.addListener(listener);
       getMapController().push(parent);
       // The node at the end of the path is toggled after the push and before the show, so the
       // page first appears with that node already toggled.
       if (focusedNode != null)
           focusedNode.toggle();
       getMapController().show(parent);
       
       return;
        
    }
    
    /**
     * Displays a page of results by delegating to {@link #showPagedList}.
     * @param myItems the results to be listed
     */
    public void showPage(Vector myItems, int base, boolean detail, boolean onePage,  int remain, boolean showCategory) {        
        // onePage is passed as hierDisplay and showCategory as dontFocus.
        showPagedList(myItems, base, detail, onePage, remain, showCategory);
    }
    
    /**
     * Method to create a paged result list
     * @param myItems is the vector of items to be added to the list
     * @param base is the page start 
     * @param dontFocus indicates whether to show the hint on the first page
     */
     public void showPagedList(Vector myItems, int base, boolean detail, boolean hierDisplay, int remain, boolean dontFocus) {
        
        // An existing results page (30003) on top is replaced, so paging back and forth does not
        // stack result pages.
        ScreenPage ancestor = getMapController().peek();
        if ( ancestor instanceof FormScreen && 
                (((FormScreen)ancestor).getId() == 30003) ) {
            
            getMapController().pop();
        }
        
        // Stores the start index of the page in config.
        config.pageBase = base;
        String scopeName = null;
        if (detail)
            scopeName = resources3.getString(6031);
        else
            scopeName = resources3.getString(6006);
          
        
        FormScreen parent = itemFactory.createForm(30003, config.getScreenId(),
            scopeName,
                (RenderTarget)null);
        
        parent.setHeader(resources3.getString(20009));
        
        // Results per page: 10 in hierarchical display, 7 in detail mode and 9 otherwise.
        int pageCount = hierDisplay ?  10: detail ? 7 : 9; //results per page
        Toggleable layout = itemFactory.createToggleGroup(0, false);
        layout.setEnabled(true); 
        layout.add(itemFactory.createScrollBar());
        parent.add((GameState) layout);

        // Rounds up. For example, 23 items at 9 per page give 2 + 1 = 3 pages, and base 18 gives
        // currPage 2.
        int totPages = (myItems.size() / pageCount) + (myItems.size() % pageCount!=0?1:0);  
        int currPage = base / pageCount;
         
        boolean detailBack = false;
         // Every page after the first opens with a row stating the page size and "page X of Y".
         if (base != 0) {

                String message1 = resources.getUserName().formatWithArgs(this.resources3.getString(14092), new String []{pageCount+""});
                String message2 = resources.getUserName().formatWithArgs(resources3.getString(14093), new String []{(currPage+1)+"",totPages+""});
                SettingsView back = itemFactory.createSettingsView((String)null, 2119);
                back.setText(message1 + "\n" + message2, true);
                back.setAlignment(itemFactory.centerHorizontal()|itemFactory.centerVertical());              
                layout.add(back);
         }           
         int number;
         // number starts at base and goes up only for numbered rows.
         number = base;
         
         boolean poi = true;
         int count =0;
         
         // The loop stops at the page size or at the end of myItems, so the last page may be
         // short.
         for (count =0;count<pageCount && count+base<myItems.size();count++)     
         {
             PlaceItem currStore = (PlaceItem)myItems.elementAt(count+base);
             
             SettingsView header =  itemFactory.createSettingsView(null,
                     null, null, 0, currStore.getCount());
                                

             boolean flag = false;
             // Since count stays below pageCount, only the first row of a hierarchical page is
             // flagged. A flagged row gets no sequence value and no number prefix.
             if (hierDisplay && (count % pageCount ==0) ){
                 flag = true;
             }
             else {
                 // The value gets number, and buildHeader then receives number after the
                 // increment. For example, base 9 gives value 9 and the text "10. ".
                 header.setValue(number++);
             }
             
             // detailBack becomes true if any row on the page has a URL.
             if (currStore.getUrl()!= null && currStore.getUrl().length()>0)
                 detailBack = true;
             
             // poi becomes false if any row is active while access is unrestricted.
             if (currStore.isActive() && resources.getAccessState().isUnrestricted())
                 poi = false;
             
             header.setText(buildHeader(currStore, detail, flag, number), true);                  

             
             String size = this.formatSize(currStore, detail, flag);
             if (null != size && size.length()>0)
                    header.setSecondaryText (size);
             else
                 header.setSecondaryText(" ");
                    
             
             header.setFont(itemFactory.getFont(4));
             header.setSecondaryFont(itemFactory.getFont(5));
             layout.add(header);
             
             //add a "flagged" or quick pick label if the item is flagged or picked and the
             //current time is within the range where the flag or quick pick is valid.
            
             if (flag) {            
                 // For the flagged row, the cached item is looked up by the row's timestamp. When
                 // it is found, the message replaces the formatSize text.
                 long currentTime = System.currentTimeMillis();
                 SerializableData indexedItem = RecentSearchCache.getInstance().
                     findItemById(currStore.getTimestamp());
                if (indexedItem != null) {
                    String message = resources3.getString(6059);
                    // The range check is inclusive at both ends. Inside the range, the message
                    // depends on the flagged state and on whether the key is empty, and the row
                    // value becomes 2003.
                    if (currentTime >= indexedItem.getLongC()
                                && currentTime <= indexedItem.getLongA()){ //within date range            
                        message = ((indexedItem.isFlagged()) ?
                                (indexedItem.getKey() == null || indexedItem.getKey().length() == 0 ? 
                                    resources3.getString(6060) : 
                                        resources3.getString(6061)+" "+indexedItem.getKey()):
                                        ((indexedItem.getKey() == null || indexedItem.getKey().length() == 0 ? 
                                                resources3.getString(6074) : 
                                                    resources3.getString(6075)+" "+indexedItem.getKey())));
                        header.setValue(2003);
                    }    
                    header.setSecondaryText(message);
                }
            }
         }
         // On the last page, a closing row is added only when remain is positive. With no items,
         // totPages is 0 and currPage is 0, so neither footer is added.
         if (currPage == (totPages-1) && remain > 0) //we're on the last page
         {
              String message3 = resources3.getString(14090);
              SettingsView back = itemFactory.createSettingsView(message3, 2118);
              back.setAlignment(itemFactory.centerHorizontal()|itemFactory.centerVertical());
              layout.add(back);
         }
         else if (currPage < (totPages-1)) {  //theres more results      
              // pending is (totPages - currPage - 1) * pageCount. For example, 3 pages at 9 per
              // page on page 0 give 18, which is capped to 9 for the message.
              int pending = (totPages*pageCount - ((currPage+1)*(pageCount)));
              String message1 = "" + (pending>= pageCount?pageCount:pending);
              String message3 = resources.getUserName().formatWithArgs(resources3.getString(14091), new String [] {message1});
              message1 = resources.getUserName().formatWithArgs(resources3.getString(14093), new String []{(currPage+1)+"",totPages+""});
                 
              SettingsView back = itemFactory.createSettingsView((String)null, 2118);
              back.setText(message3 + "\n" + message1, true);
              back.setAlignment(itemFactory.centerHorizontal()|itemFactory.centerVertical());
              layout.add(back);
                
         }
                
         boolean noActions= false;
         // noActions is true only when no row has a URL and some row was active with unrestricted
         // access.
         if (!detailBack && !poi )
             noActions =true;
         
         Vector entries = new Vector();
    
         // firstButton is always added. fourth is added outside detail mode when noActions is set,
         // fifth outside detail mode when no row has a URL, and second in detail mode when
         // noActions is set. third is added unless the mode is 3, and sixth outside detail mode
         // when a row has a URL.
         entries.addElement(firstButton);
         
         if (!detail && noActions) {                    
             entries.addElement(fourthButton);     
         }
         
         if (!detail && !detailBack) {
             entries.addElement(fifthButton);     
         }
         
         if (detail && noActions) {   
        
             entries.addElement(secondButton);
         
         }

        
         if (this.config.getMode()!= 3)
        	 entries.addElement(thirdButton);                
                 
    
         if (!detail && detailBack)
             entries.addElement(sixthButton);
         
         // A submenu entry is added last, with two child buttons whose strings come from the
         // factory's own string store.
         TreeNode child = itemFactory.createTreeNode(-54321,
                 this.resources3.getString(4038), 20026);
         
         entries.addElement(child);

         Vector entries2 = new Vector();
         
         DataStore uiStrings2 = itemFactory.getStrings();
         
         entries2.addElement( itemFactory.createButton(987654322, uiStrings2.getString(11), 4, 0));
         
         entries2.addElement( itemFactory.createButton(987654323, uiStrings2.getString(10), 4, 0));
         
         child.setChildren((MenuEntry [])entries2.toArray(new MenuEntry[entries2.size()]));
                     

         
         MenuEntry[] entriesArray = new MenuEntry[entries.size()];
         
         // The Vector is copied into a MenuEntry array because setCommands takes an array.
         for(int i=0; i<entries.size(); i++) 
             entriesArray[i] =(MenuEntry)entries.elementAt(i);     
          
         
         parent.setCommands(entriesArray, 0);
         parent.setDuration(1152921504606851344L);
         MenuEntry pageCancel = itemFactory.createButton(102, resources3.getString(6), 2, 1);
         parent.setCommand(pageCancel,  1);
         parent.addListener(listener);
         // The page is pushed and shown before the scroll index is restored from
         // config.pageOffset.
         getMapController().push(parent);
         getMapController().show(parent);
                 
         layout.setIndex(config.pageOffset);
         // Hints appear only on the first page (base 0) and only when dontFocus is set. Prompt
         // 2004 is used with detail and noActions, and prompt 2002 with noActions outside detail
         // mode.
         if (dontFocus){
         if ((detail && noActions)){
        	             
             if ( base == 0){                 
                 this.showPromptById((short) 2004, PoiSearchPage.moduleName,
                          6049);                  
              }
        }
         else if (noActions) {
        	 
        	        	 
        	 if (base == 0) {                 
                 this.showPromptById((short) 2002, PoiSearchPage.moduleName,
                         6050);                  
             }
        	 
         }
         }
    }

    /**
     * Adds the items to a treenode.
     */
    public void addTreeNodes(Vector myItems, GameStateGroup treeNode, DataStream nComp)
    {
        // myItems is a path of Integer ids, and each call with a non-empty path removes its head.
        // For example, with the path [5,12], node 5 has f true and is built expanded, and the
        // recursion takes 12. Node 12 then becomes focusedNode, because the path is empty by then.
        // Siblings recurse with a null path.
        int matchId = -2147483647;
        
        if (myItems != null && myItems.size()>0) {
            matchId = ((Integer)myItems.firstElement()).intValue();
            myItems.removeElementAt(0);
        }
        for (int i=0; i<nComp.getCapacity(); i++)
        {
            // Each child stream holds the name at string 0, the id at long 1 and the flags at long
            // 3.
            DataStream currStore = nComp.skip(i);
            int id = (int)currStore.getLongAt(1);
            int cacheFlags = (int)currStore.getLongAt(3);
            String name = currStore.getStringAt(0);
            boolean f = false;
            
            // Entries with flag bit 8 are skipped, along with their subtrees, unless access is
            // unrestricted.
            if (resources.getAccessState().isUnrestricted() || ((cacheFlags & 8)==0)) {

                // Childless entries are recorded in RecentSearchCache with their id, flags and
                // name.
                if (currStore.getCapacity()<=0)
                    RecentSearchCache.getInstance().recordFlag(id, cacheFlags, name);
                
                if (id  == matchId && myItems.size()>0)
                    f =true;
                ToggleableItem entry = itemFactory.createToggle(id, name, f);
                
                entry.setExpanded(false);
                entry.setFocusManager(itemFactory.getFont(4));
                
                if (id == matchId && focusedNode ==null && myItems.size()<=0)
                    focusedNode =entry;
                
                // A childless entry with id -1 is added without recursing; every other entry also
                // gets its own children built.
                if (id == -1 && currStore.getCapacity()<=0 ){
                    entry.setFocusManager(itemFactory.getFont(4));
                    treeNode.add((GameState) entry);
                }
                else {
                    treeNode.add ((GameState) entry);
                    if (f )
                        addTreeNodes(myItems,entry, currStore);
                    else
                        addTreeNodes(null,entry, currStore);
                }
            }
        }
        
    }
    

    /**
     * Turns on or off the search mode
     * @param mode is the flag to turn on or off the search mode
     * @param parent is the parent layer
     */
    public void setSearchMode(boolean mode, FormScreen parent) {
           
        ((AbstractViewComponent)rootGroup).setViewVisibility(mode);
        if  (((GameStateGroup)parent.getChild(0))
                .getChild(1) instanceof SettingsView && ((GameStateGroup)parent.getChild(0))
                        .getChild(1).getId()==109){
            
            // Search mode switches both dropdown icons to their active versions. The form is
            // refreshed only when the category row is found.
            RenderTarget closedIcon = mode?itemFactory.getActiveIcon(20207) :
                itemFactory.getIcon(20207, 3);
            RenderTarget openIcon = mode ? itemFactory.getActiveIcon(20208)
                    : itemFactory.getIcon(20208, 3);
            ((PopupBubble) ((GameStateGroup)parent.getChild(0))
                    .getChild(1)).setIcons(closedIcon,openIcon );
            
            parent.refresh();
        }
    }
    
    
    /**
     * Pops the page stack and checks whether the new top of the stack
     * has the same index as the search page
     * @param add whether to show the new top of the stack again
     * @return <code>true</code> if the new top has the search page's index,
     *         <code>false</code> otherwise
     */
    public boolean popMatching(boolean add) {
        // Pops without checking the stack. peek may then give null on an empty stack, which the
        // next test handles.
        getMapController().pop();
        ScreenPage holder = getMapController().peek();
        // Compares against the index that the page builders set through
        // setPageIndex(config.getScreenId()).
        if (holder != null && holder.getIndex()== config.getScreenId()) {
            if (add)
                getMapController().show(holder);
            return true;
        }  
        
        return false;
    }
    /**
     * Gets the number of items on the page stack.
     */
    public int getStackDepth() {
        return getMapController().size();
    }
    
    /**
     * Shows a numbered list of the given names, stripping each name
     * of everything from the first '@' on.
     * @param myItems
     */
    public void showNumberedList(Vector myItems) {
       
       // Id 1004 marks this page as one that showDetail pops the next time it opens.
       FormScreen parent = itemFactory.createForm(1004, config.getScreenId(),
               resources3.getString(6017),
            (RenderTarget)null);
       Toggleable layout = itemFactory.createToggleable(0, 1, 9, 1);
       
       parent.add((GameState) layout);
              
       for (int i=0; i< myItems.size(); i++) {
           // Each element must be a String. Names are cut at the first '@', for example "Cafe@7"
           // becomes "Cafe", and rows are numbered from 1.
           String name = (String)myItems.elementAt(i);
           int index = name.indexOf("@");
           if (index != -1)
               name = name.substring(0, index);
           SettingsView tmp = itemFactory.createSettingsView(name, (RenderTarget)null, (RenderTarget)null, 0);
           tmp.setIcon(Integer.toString(i+1)+". ");
           layout.add(tmp);
       }
       
       //add the start button
       MenuEntry pg = itemFactory.createMenuEntry(100, resources3.getString(1), 4, 0, 20120);
       MenuEntry pageCancel = itemFactory.createButton(102, resources3.getString(6), 2, 1);
       // The commands are set on the layout here, whereas showActions sets them on the form.
       layout.setCommand(pg, 0);
       layout.setCommand(pageCancel,  1);

       parent.addListener(listener);
       getMapController().push(parent);
       getMapController().show(parent);
       
    }

    /**
     * Clears the page stack.
     */
    public void clearPages() {
        // Empties the whole stack. A later popMatching then peeks an empty stack and returns false
        // if peek gives null.
        getMapController().clear();
    }


}
