package unnamed;

import java.util.Vector;

public class AddressInputView extends BaseScreenHelper {

    public static String viewName = "AddressInputView";
    /**
     * Each of these holds the widget from the latest build that handles it. It is null when that
     * build left the part out because the model's label for it was empty or the form mode excluded
     * it.
     */
    public ListScreen line1Field;
    public ListScreen line2Field;
    public ListScreen cityField;
    public ListScreen stateField;
    public ListScreen zipField;
    public ListScreen countryField;
    /**
     * Set only by buildRecipientForm, to the button bar it appends.
     */
    public GameStateGroup layoutPanel;
    /**
     * Model from the last buildAddressFormFull call that got a non-null model; buildNameRow and
     * buildRecipientForm take their model as a parameter and do not set this.
     */
    public RouteInfo addressModel;
    private AddressSearchPanel context5;
    private WidgetFactory componentFactory;
    private DataStore stringSource;
    /**
     * Default sources that take precedence over the failed request and the caller's strings
     * whenever they are non-empty. When cachedState is empty and a failed request has an owner,
     * buildAddressFormFull writes the owner's reply-to into it, or "" if that is null, so later
     * builds reuse it.
     */
    private String cachedLine1;
    private String cachedCity;
    private String cachedState;
    private final int line1MaxLength;
    private final int line2MaxLength;
    private final int cityMaxLength;
    private final int stateMaxLength;
    public ListScreen phoneField;

    public AddressInputView(AddressSearchPanel navigator, AppHost screenHostGroup, InputEventHandler eventListener) {
        super(navigator, screenHostGroup, eventListener);
        this.line1MaxLength = 80;
        this.line2MaxLength = 80;
        this.cityMaxLength = 60;
        this.stateMaxLength = 60;
        this.context5 = navigator;
        this.resources = screenHostGroup;
        // The callout layer is cast to WidgetFactory, so a host whose callout layer is not one
        // throws ClassCastException here at construction.
        this.componentFactory = (WidgetFactory)this.resources.getCalloutLayer();
        this.stringSource = this.resources.getLeftPanel();
    }

    /**
     * Gives a field a fresh value provider from the factory as its animation target. A null field
     * is ignored, so callers can pass a field that was not built.
     */
    private void applyStyle(ListScreen list_screen) {
        if (list_screen != null) {
            list_screen.setAnimationTarget(this.componentFactory.createValueProvider());
        }
    }

    /**
     * Null and empty input count as all digits and return true. Otherwise each char is tested with
     * Character.isDigit, which accepts any Unicode digit, and the loop returns true on reaching
     * the last index. For example, "407" gives true and "4a7" gives false at index 1.
     */
    private boolean isDigits(String input) {
        if (input != null && input.length() != 0) {
            int size = input.length();
            for(int counter = 0; counter < size; ++counter) {
                if (!Character.isDigit(input.charAt(counter))) {
                    return false;
                }

                if (counter == size - 1) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public ListScreen createNameField(String input) {
        // A null starting text becomes empty so the list item always receives a string.
        if (input == null) {
            input = "";
        }

        MenuEntry cancelItem = this.componentFactory.createMenuEntry(10, this.stringSource.getString(1), 4, 0, 20120);
        MenuEntry doneItem = this.componentFactory.createCommand(12, this.stringSource.getString(6), 2, 1);
        FormScreen detailRow = this.componentFactory.createForm(1002, -1, this.stringSource.getString(1030), null, StyleIds.FORM_SCREEN);
        detailRow.setSubtitle(this.stringSource.getString(20034));
        detailRow.setListener(this.listener);
        SuggestionCache cache = SuggestionCache.getInstance(this.resources);
        // The field's maximum length comes from the SuggestionCache for this host, not from a
        // constant in this class.
        int maxLength = cache.getMaxLabelLength();

        ListScreen nameField = this.componentFactory.createListItem(null, input, 0, true, maxLength, 0, 102, this.stringSource.getString(1050), 3, false, false, 400);
        nameField.setItemListener(this.context5);
        nameField.addCommand(doneItem, 1);
        detailRow.append(nameField);
        detailRow.append(this.componentFactory.createSpacer(0, 9, false));
        detailRow.append((GameState)this.componentFactory.createButtonBar(0, this.stringSource.getString(4), new MenuEntry[]{cancelItem}, new MenuEntry[]{doneItem}));
        // The field is refreshed only after its screen has been added and shown. The same field is
        // returned so the caller can read what is typed.
        this.getMapController().addScreen(detailRow);
        this.getMapController().showScreen(detailRow);
        nameField.refresh();
        return nameField;
    }

    /**
     * screen_code is used as the title string id and also to choose the prefix rule. Each option
     * must be an Message, or the cast throws ClassCastException. The choice value is the list
     * index i, so a selection maps back to optionList by position. An empty list yields a group
     * with no items.
     */
    public void buildChoiceRow(int screen_code, Vector optionList) {
        String label = this.stringSource.getString(screen_code);
        FormScreen row = this.componentFactory.createForm(1006, -1, label, (RenderTarget)null);
        row.setListener(this.listener);
        row.setSubtitle(this.stringSource.getString(20051));
        Toggleable radioButtonGroup = this.componentFactory.createToggleable(0, 1, 10, 1);
        radioButtonGroup.setEnabled(true);
        row.append((GameState)radioButtonGroup);

        for(int i = 0; i < optionList.size(); ++i) {
            Message addressModelField = (Message) optionList.elementAt(i);
            String prefix = "";
            // Only title 1030 gets a prefix. A null or empty label from the navigator leaves the
            // prefix empty; otherwise the prefix is the label plus one space before the formatted
            // reference.
            if (screen_code == 1030) {
                String categoryLabel = this.context5.getPrefix(addressModelField.getCategory(), addressModelField.getSubcategory());
                if (categoryLabel != null && categoryLabel.length() > 0) {
                    prefix = categoryLabel + " ";
                }
            }

            String radioText = prefix + this.resources.getFormatter().formatRef(addressModelField);
            SettingsView radio = this.componentFactory.createSettingsView(radioText, (RenderTarget)null, (RenderTarget)null, i);
            radioButtonGroup.add(radio);
        }

        // Here cancel and done go on the form itself at positions 0 and 1, not on a field or a
        // button bar.
        MenuEntry cancelItem = this.componentFactory.createCommand(10, this.stringSource.getString(1), 4, 0);
        MenuEntry doneItem = this.componentFactory.createCommand(12, this.stringSource.getString(6), 2, 1);
        row.addCommand(cancelItem, 0);
        row.addCommand(doneItem, 1);
        this.getMapController().addScreen(row);
        this.getMapController().showScreen(row);
    }

    /**
     * Builds a form holding at most one field: a numeric-capable text field when the model's color
     * label is non-empty. If that label is empty there is no field and countryField is set to
     * null. The field's max length and steps come from the model's priority and steps.
     */
    public void buildNameRow(RouteInfo addressModel) {
        AppContext2 wc = this.resources.getCalloutLayer();
        DataStore ss = this.resources.getLeftPanel();
        MenuEntry doneItem = wc.createCommand(12, ss.getString(6), 2, 1);
        MenuEntry cancelItem = wc.createCommand(10, ss.getString(1), 4, 0);
        FormScreen detailRow = wc.createFormScreenWithIcon(1008, -1, ss.getString(1080), (RenderTarget)null);
        detailRow.setSubtitle(ss.getString(20038));
        detailRow.setListener(this.listener);
        // Visibility is 2 for a locked model and 0 otherwise, the same choice buildAddressFormFull
        // makes for its country input mode.
        int visibility;
        if (addressModel.getColor() != null && addressModel.getColor().length() > 0) {
            if (addressModel.isLocked()) {
                visibility = 2;
            } else {
                visibility = 0;
            }

            ListScreen country_field = wc.createTextField(ss.getString(1025), "", addressModel.getPriority(), visibility, 105, addressModel.getSteps(), false);
            country_field.addCommand(cancelItem, 0);
            country_field.addCommand(doneItem, 1);
            country_field.setLoading(true);
            detailRow.append(country_field);
            this.countryField = country_field;
        } else {
            this.countryField = null;
        }

        // After the field is appended the form is locked and retitled with string 733 in place of
        // the 1080 text given at creation.
        detailRow.setLocked(true);
        detailRow.setTitle(ss.getString(733));
        this.getMapController().addScreen(detailRow);
        this.getMapController().showScreen(detailRow);
    }

    /**
     * Applies the model's mutually exclusive field rules after fieldList changed. getAlternatives
     * holds String[][] entries, each a pair of key lists, and an entry whose length is not 2 is
     * skipped. Only siblings in a Toggleable container are examined, so a field with any other
     * container, or none, changes nothing.
     */
    public void syncRelatedFields(RouteInfo addressModel, ListScreen fieldList) {
        if (addressModel != null && addressModel.getAlternatives() != null) {
            Vector mutuallyExclusiveFieldList = addressModel.getAlternatives();
            Toggleable fieldGroup = null;
            if (fieldList.getContainer() != null && fieldList.getContainer() instanceof Toggleable) {
                fieldGroup = fieldList.getContainer();
            }

            String changedFieldKey = fieldList.getKey();

            // Each pair is handled on its own, so a later pair can re-enable fields that an
            // earlier pair disabled.
            for(int mutexItemIt = 0; mutexItemIt < mutuallyExclusiveFieldList.size(); ++mutexItemIt) {
                String[][] mutuallyExclusiveFields = (String[][])mutuallyExclusiveFieldList.elementAt(mutexItemIt);
                if (mutuallyExclusiveFields.length != 2) {
                    continue;
                }

                int mutuallyExclusiveFieldCount = 0;
                if (fieldGroup != null && fieldGroup.getCount() > 0) {
                    mutuallyExclusiveFieldCount = fieldGroup.getCount();
                }

                boolean group1Selected = false;
                boolean group2Selected = false;
                Vector group1Vector = new Vector();
                Vector group2Vector = new Vector();

                // A field whose key is in list 0 joins group 1, and one in list 1 joins group 2; a
                // key in both lists joins both. A field with a null key throws
                // NullPointerException at equals.
                for(int fieldIndex = 0; fieldIndex < mutuallyExclusiveFieldCount; ++fieldIndex) {
                    GameState field = fieldGroup.getItem(fieldIndex);
                    if (field instanceof ListScreen) {
                        ListScreen checkField = (ListScreen)field;

                        int subFieldIndex;
                        for(subFieldIndex = 0; subFieldIndex < mutuallyExclusiveFields[0].length; ++subFieldIndex) {
                            if (checkField.getKey().equals(mutuallyExclusiveFields[0][subFieldIndex])) {
                                // A group counts as selected only when the changed key matches a
                                // field actually found in the container. A null changedFieldKey
                                // matches nothing.
                                if (mutuallyExclusiveFields[0][subFieldIndex].equals(changedFieldKey)) {
                                    group1Selected = true;
                                }

                                group1Vector.addElement(checkField);
                                break;
                            }
                        }

                        for(subFieldIndex = 0; subFieldIndex < mutuallyExclusiveFields[1].length; ++subFieldIndex) {
                            if (checkField.getKey().equals(mutuallyExclusiveFields[1][subFieldIndex])) {
                                if (mutuallyExclusiveFields[1][subFieldIndex].equals(changedFieldKey)) {
                                    group2Selected = true;
                                }

                                group2Vector.addElement(checkField);
                                break;
                            }
                        }
                    }
                }

                if (group1Selected || group2Selected) {
                    int subFieldIndex;
                    boolean populated;
                    ListScreen subField;
                    // Group 1 wins when the changed key is in both. Example: pair
                    // {{"a","b"},{"c"}}, "a" changed and field "b" has a non-empty title, so every
                    // group 1 field is enabled and "c" is emptied and disabled. With no group 1
                    // title set, "c" is re-enabled instead. Being populated is judged by getTitle,
                    // while the other group is emptied through setText.
                    if (group1Selected) {
                        populated = false;

                        for(subFieldIndex = 0; subFieldIndex < group1Vector.size(); ++subFieldIndex) {
                            subField = (ListScreen)group1Vector.elementAt(subFieldIndex);
                            if (subField.getTitle() != null && subField.getTitle().length() != 0) {
                                populated = true;
                            }

                            if (!subField.isEnabled()) {
                                subField.setEnabled(true);
                            }
                        }

                        for(subFieldIndex = 0; subFieldIndex < group2Vector.size(); ++subFieldIndex) {
                            subField = (ListScreen)group2Vector.elementAt(subFieldIndex);
                            if (populated) {
                                subField.setText("");
                                subField.setEnabled(false);
                            } else {
                                subField.setEnabled(true);
                            }
                        }
                    } else if (group2Selected) {
                        // Same steps as the branch above with the two groups swapped.
                        populated = false;

                        for(subFieldIndex = 0; subFieldIndex < group2Vector.size(); ++subFieldIndex) {
                            subField = (ListScreen)group2Vector.elementAt(subFieldIndex);
                            if (subField.getTitle() != null && subField.getTitle().length() != 0) {
                                populated = true;
                            }

                            if (!subField.isEnabled()) {
                                subField.setEnabled(true);
                            }
                        }

                        for(subFieldIndex = 0; subFieldIndex < group1Vector.size(); ++subFieldIndex) {
                            subField = (ListScreen)group1Vector.elementAt(subFieldIndex);
                            if (populated) {
                                subField.setText("");
                                subField.setEnabled(false);
                            } else {
                                subField.setEnabled(true);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Passes no caller-supplied strings and show_message true, so defaults come only from the
     * cached strings and the failed request.
     */
    public void buildAddressForm(RecordInfo failedRequest, RouteInfo addressModel, Vector prioritySuggestions, Vector recentSuggestions, boolean showRequestFields) {
        this.buildAddressFormFull(failedRequest, null, null, null, null, null, null, addressModel, prioritySuggestions, recentSuggestions, showRequestFields, true);
    }

    public void buildAddressFormFull(RecordInfo failedRequest, String input_line1, String input_line2, String input_city, String input_state, String input_zip, String input_country, RouteInfo addressModel, Vector prioritySuggestions, Vector recentSuggestions, boolean showRequestFields, boolean show_message) {
        if (addressModel != null) {
            this.addressModel = addressModel;
            WidgetFactory wc = (WidgetFactory)this.resources.getCalloutLayer();
            DataStore ss = this.resources.getLeftPanel();
            MenuEntry cancelItem = wc.createMenuEntry(10, ss.getString(1), 4, 0, 20120);
            MenuEntry doneItem = wc.createCommand(12, ss.getString(6), 2, 1);
            FormScreen detailRow;
            if (showRequestFields) {
                detailRow = wc.createForm(1004, -1, ss.getString(1016), null, StyleIds.FORM_SCREEN);
                detailRow.setSubtitle(ss.getString(20037));
            } else {
                detailRow = wc.createForm(1003, -1, ss.getString(1017), null, StyleIds.FORM_SCREEN);
                detailRow.setSubtitle(ss.getString(20035));
            }

            detailRow.setListener(this.listener);
            int detailRowWidth = 0;
            Toggleable fieldGroup = wc.createFieldGroup(0, false);
            detailRow.append((GameState)fieldGroup);
            GameStateGroup detailContainer = wc.createContainer(0, StyleIds.FORM_CONTAINER);
            fieldGroup.add((GameState)detailContainer);
            detailContainer.add(wc.createSpacer(0, 5, false));
            // Field width by screen width: 480 or more gives 360, 320 to 479 gives 240, 240 to 319
            // gives 160, and narrower screens get 200. For example, a width of 300 gets 160.
            if (wc.getScreenWidth() >= 480) {
                detailRowWidth = 360;
            } else if (wc.getScreenWidth() >= 320) {
                detailRowWidth = 240;
            } else if (wc.getScreenWidth() >= 240) {
                detailRowWidth = 160;
            } else {
                detailRowWidth = 200;
            }

            GameStateGroup rowContainer;
            FlowLayout rowLayout;
            ListScreen field;

            if (addressModel.getIconUrl() != null && addressModel.getIconUrl().length() > 0 && !showRequestFields) {
                String line1Value = this.cachedLine1;
                if ((line1Value == null || line1Value.length() == 0) && failedRequest != null && failedRequest.getOwner() != null) {
                    if (failedRequest.getOwner().getMimeType() == null) {
                        line1Value = "";
                    } else {
                        line1Value = failedRequest.getOwner().getMimeType();
                    }
                }

                if ((line1Value == null || line1Value.length() == 0) && input_line1 != null && input_line1.length() > 0) {
                    line1Value = input_line1;
                }

                if (line1Value != null && line1Value.length() > 80) {
                    line1Value = line1Value.substring(0, 80);
                }

                // the result of this check is not used
                if (addressModel.isVisible() && this.isDigits(line1Value)) {
                }

                field = wc.createListItem(null, line1Value, 0, true, 80, 0, 103, addressModel.getIconUrl(), false, detailRowWidth);
                field.addCommand(doneItem, 1);
                field.setLoading(true);
                field.setSuggestions(prioritySuggestions);
                field.setCaretPosition(0);
                field.setFillWidth(true);
                detailContainer.add(field);
                this.line1Field = field;
                this.applyStyle(field);
            } else if (!showRequestFields) {
                this.line1Field = null;
            }

            String storedLine1 = this.cachedLine1;
            if (storedLine1 != null && storedLine1.length() > 80) {
                storedLine1 = storedLine1.substring(0, 80);
            }

            String requestLine1Value = ((storedLine1 != null && storedLine1.length() != 0) || input_line1 == null || input_line1.length() <= 0) ? storedLine1 : input_line1;
            if (addressModel.getNote() != null && addressModel.getNote().length() > 0 && showRequestFields) {
                rowContainer = wc.createRow(0);
                rowLayout = (FlowLayout)wc.createRowLayout();
                rowLayout.setFullWidth(true);
                rowContainer.setLayout(rowLayout);
                detailContainer.add((GameState)rowContainer);
                field = wc.createListItem(null, requestLine1Value, 1, true, 80, 0, 103, addressModel.getNote(), false, detailRowWidth);
                field.addCommand(doneItem, 1);
                field.setLoading(true);
                field.setFillWidth(true);
                rowContainer.add(field);
                this.line1Field = field;
                this.applyStyle(field);
            } else if (showRequestFields) {
                this.line1Field = null;
            }

            String line2Value = (input_line2 == null || input_line2.length() <= 0) ? "" : input_line2;
            if (addressModel.getCode() != null && addressModel.getCode().length() > 0 && showRequestFields) {
                rowContainer = wc.createRow(0);
                rowLayout = (FlowLayout)wc.createRowLayout();
                rowLayout.setFullWidth(true);
                rowContainer.setLayout(rowLayout);
                detailContainer.add((GameState)rowContainer);
                field = wc.createListItem(null, line2Value, 1, true, 80, 0, 107, addressModel.getCode(), false, detailRowWidth);
                field.addCommand(doneItem, 1);
                field.setLoading(true);
                field.setFillWidth(true);
                if (rowContainer != null) {
                    rowContainer.add(field);
                }

                this.line2Field = field;
                this.applyStyle(field);
            } else {
                this.line2Field = null;
            }

            // This row is added to the container even when the city field is skipped, which leaves
            // an empty row.
            rowContainer = wc.createRow(0);
            rowLayout = (FlowLayout)wc.createRowLayout();
            rowLayout.setFullWidth(true);
            rowContainer.setLayout(rowLayout);
            detailContainer.add((GameState)rowContainer);
            // City default, by precedence: cachedCity, then the owner's subject (null becomes ""),
            // then input_city, cut to 60. cityValue stays in scope because the country field below
            // reads it.
            String cityValue = this.cachedCity;
            if (addressModel.getSubtitle() != null && addressModel.getSubtitle().length() > 0) {
                if ((cityValue == null || cityValue.length() == 0) && failedRequest != null && failedRequest.getOwner() != null) {
                    if (failedRequest.getOwner().getSubject() == null) {
                        cityValue = "";
                    } else {
                        cityValue = failedRequest.getOwner().getSubject();
                    }
                }

                if ((cityValue == null || cityValue.length() == 0) && input_city != null && input_city.length() > 0) {
                    cityValue = input_city;
                }

                if (cityValue != null && cityValue.length() > 60) {
                    cityValue = cityValue.substring(0, 60);
                }

                field = wc.createListItem(null, cityValue, 1, true, 60, 0, 100, addressModel.getSubtitle(), 3, false, true, detailRowWidth);
                field.addCommand(doneItem, 1);
                field.setLoading(true);
                field.setItemListener(this.context5);
                boolean addressFieldsValid = true;
                // City is disabled when the owner has neither reply-to nor subject but has a
                // non-empty group. The state field uses the same condition.
                if (failedRequest != null && failedRequest.getOwner() != null && (failedRequest.getOwner().getReplyTo() == null || failedRequest.getOwner().getReplyTo().length() == 0) && (failedRequest.getOwner().getSubject() == null || failedRequest.getOwner().getSubject().length() == 0) && failedRequest.getOwner().getGroup() != null && failedRequest.getOwner().getGroup().length() != 0) {
                    addressFieldsValid = false;
                }

                field.setFillWidth(true);
                rowContainer.add(field);
                if (!addressFieldsValid) {
                    field.setEnabled(false);
                }

                this.cityField = field;
                this.applyStyle(this.cityField);
            } else {
                this.cityField = null;
            }

            // This block, labelled by the heading and stored as zipField, reads cachedState and
            // the owner's reply-to and falls back to input_zip. Because it writes cachedState, the
            // state block below sees that same value first.
            if (addressModel.getHeading() != null && addressModel.getHeading().length() > 0) {
                rowContainer = wc.createRow(0);
                rowLayout = (FlowLayout)wc.createRowLayout();
                rowLayout.setFullWidth(true);
                rowContainer.setLayout(rowLayout);
                detailContainer.add((GameState)rowContainer);
                String zipValue = this.cachedState;
                if ((zipValue == null || zipValue.length() == 0) && failedRequest != null && failedRequest.getOwner() != null) {
                    if (failedRequest.getOwner().getReplyTo() == null) {
                        zipValue = "";
                    } else {
                        zipValue = failedRequest.getOwner().getReplyTo();
                    }

                    this.cachedState = zipValue;
                }

                if ((zipValue == null || zipValue.length() == 0) && input_zip != null && input_zip.length() > 0) {
                    zipValue = input_zip;
                }

                // Values are cut to the model's count only when that count is positive. With count
                // 5, "123456789" becomes "12345"; with count 0 nothing is cut.
                if (zipValue != null && zipValue.length() > addressModel.getCount() && addressModel.getCount() > 0) {
                    zipValue = zipValue.substring(0, addressModel.getCount());
                }

                field = wc.createListItem(null, zipValue, 1, true, addressModel.getCount(), 0, 104, addressModel.getHeading(), 3, false, true, detailRowWidth);
                addressModel.isLocked();
                field.setItemListener(this.context5);
                field.addCommand(doneItem, 1);
                field.setLoading(true);
                boolean SPConditions = true;
                rowContainer.add(field);
                if (!SPConditions) {
                    field.setEnabled(false);
                }

                this.zipField = field;
                this.applyStyle(this.zipField);
            } else {
                this.zipField = null;
            }

            // The state field and, when present, the country field share this row, because
            // rowContainer is not replaced between them.
            rowContainer = wc.createRow(0);
            rowLayout = (FlowLayout)wc.createRowLayout();
            rowLayout.setFullWidth(true);
            rowContainer.setLayout(rowLayout);
            detailContainer.add((GameState)rowContainer);
            String stateValue;
            // State default, by precedence: cachedState (possibly just set by the zip block), then
            // the owner's reply-to, then input_state. It is cut to the model's count when that
            // count is positive.
            if (addressModel.getCategory() != null && addressModel.getCategory().length() > 0) {
                stateValue = this.cachedState;
                if ((stateValue == null || stateValue.length() == 0) && failedRequest != null && failedRequest.getOwner() != null) {
                    if (failedRequest.getOwner().getReplyTo() == null) {
                        stateValue = "";
                    } else {
                        stateValue = failedRequest.getOwner().getReplyTo();
                    }

                    this.cachedState = stateValue;
                }

                if ((stateValue == null || stateValue.length() == 0) && input_state != null && input_state.length() > 0) {
                    stateValue = input_state;
                }

                if (stateValue != null && stateValue.length() > addressModel.getCount() && addressModel.getCount() > 0) {
                    stateValue = stateValue.substring(0, addressModel.getCount());
                }

                field = wc.createListItem(null, stateValue, 1, true, addressModel.getCount(), 0, 101, addressModel.getCategory(), 3, false, true, detailRowWidth);
                addressModel.isLocked();
                field.setItemListener(this.context5);
                field.addCommand(doneItem, 1);
                field.setLoading(true);
                boolean SPConditions = true;
                if (failedRequest != null && failedRequest.getOwner() != null && (failedRequest.getOwner().getReplyTo() == null || failedRequest.getOwner().getReplyTo().length() == 0) && (failedRequest.getOwner().getSubject() == null || failedRequest.getOwner().getSubject().length() == 0) && failedRequest.getOwner().getGroup() != null && failedRequest.getOwner().getGroup().length() != 0) {
                    SPConditions = false;
                }

                rowContainer.add(field);
                if (!SPConditions) {
                    field.setEnabled(false);
                }

                this.stateField = field;
                this.applyStyle(this.stateField);
            } else {
                this.stateField = null;
            }

            // Country input mode is 2 for a locked model and 0 otherwise; mode 2 also drives the
            // digit check below.
            if (addressModel.getColor() != null && addressModel.getColor().length() > 0) {
                int inputMode;
                if (addressModel.isLocked()) {
                    inputMode = 2;
                } else {
                    inputMode = 0;
                }

                String defaultValue;
                // When the owner has neither reply-to nor subject, its group (null becomes "") is
                // the default. In every other case, including no failed request, input_country is
                // used; no cached value is read.
                if (failedRequest != null && failedRequest.getOwner() != null && (failedRequest.getOwner().getReplyTo() == null || failedRequest.getOwner().getReplyTo().length() == 0) && (failedRequest.getOwner().getSubject() == null || failedRequest.getOwner().getSubject().length() == 0)) {
                    if (failedRequest.getOwner().getGroup() == null) {
                        defaultValue = "";
                    } else {
                        defaultValue = failedRequest.getOwner().getGroup();
                    }
                } else {
                    defaultValue = input_country;
                }

                if (defaultValue != null && defaultValue.length() > addressModel.getPriority() && addressModel.getPriority() > 0) {
                    defaultValue = defaultValue.substring(0, addressModel.getPriority());
                }

                // In mode 2, a default holding any char outside ASCII '0' to '9' is replaced by
                // "". For example, "12a" becomes "" and "120" stays. This is stricter than
                // isDigits, which accepts any Unicode digit.
                if (inputMode == 2 && defaultValue != null && defaultValue.length() > 0) {
                    boolean numericCheck = true;

                    for(int x = 0; x < defaultValue.length(); ++x) {
                        char c = defaultValue.charAt(x);
                        if (c > '9' || c < '0') {
                            numericCheck = false;
                            break;
                        }
                    }

                    if (!numericCheck) {
                        defaultValue = "";
                    }
                }

                field = wc.createListItem(null, defaultValue, 1, true, addressModel.getPriority(), inputMode, 105, addressModel.getColor(), false, detailRowWidth);
                field.addCommand(doneItem, 1);
                field.setLoading(true);
                rowContainer.add(field);
                // The field is enabled first, then disabled and made unfocusable when a city value
                // exists but the default is blank or whitespace. cityValue is what the city block
                // chose, or cachedCity when that block was skipped.
                field.setEnabled(true);
                if (cityValue != null && cityValue.length() != 0 && (defaultValue == null || defaultValue.trim().length() == 0)) {
                    field.setEnabled(false);
                    field.setFocusable(false);
                }

                this.countryField = field;
                this.applyStyle(field);
            } else {
                this.countryField = null;
            }

            // The condition tests the hint for null but the subtitle for length, so both must
            // hold. The field's text is the model's description, never a cached or caller value.
            if (addressModel.getHint() != null && addressModel.getSubtitle().length() > 0) {
                field = wc.createListItem(null, addressModel.getDescription(), 0, true, 60, 131072, 106, "", 3, false, true, detailRowWidth);
                field.setMaxLines(-1);
                field.setItemListener(this.context5);
                field.addCommand(doneItem, 1);
                field.setLoading(true);
                detailContainer.add(field);
                this.phoneField = field;
                this.applyStyle(field);
            } else {
                this.phoneField = null;
            }

            // The button bar goes into fieldGroup after detailContainer, not inside it.
            detailContainer.add(wc.createSpacer(0, 35, false));
            fieldGroup.add((GameState)wc.createButtonBar(0, ss.getString(4), new MenuEntry[]{cancelItem}, new MenuEntry[]{doneItem}));
            // Focus moves to index 1 only when the navigator's forward flag is set and its limit
            // equals 13.
            if (this.context5.forward && this.context5.limit == 13) {
                detailRow.setFocusIndex(1);
            }

            // When the caller gave a state but neither country nor city, the exclusivity rules run
            // against the state field before the screen is shown. A prefilled state can therefore
            // clear and disable the opposite group.
            if ((input_country == null || input_country.length() <= 0) && (input_city == null || input_city.length() <= 0) && input_state != null && input_state.length() > 0 && this.stateField != null) {
                this.syncRelatedFields(addressModel, this.stateField);
            }

            this.getMapController().addScreen(detailRow);
            this.getMapController().showScreen(detailRow);
            // With show_message false the method returns after showing the form and skips prompt
            // 1078.
            if (!show_message) {
                return;
            }

            this.showPromptById((short)1000, viewName, 1078);
        }

    }

    /**
     * A null model builds nothing. Unlike buildAddressFormFull, city, zip and state start empty
     * and no cached or failed-request values are read. The phone field is always built, from the
     * model's description. The button bar is kept in layoutPanel, and finishForm runs on the
     * factory before the screen is added and shown.
     */
    public void buildRecipientForm(String name, String phone, Vector prioritySuggestions, RouteInfo addressModel) {
        if (addressModel != null) {
            MenuEntry doneItem = this.componentFactory.createCommand(12, this.stringSource.getString(6), 2, 1);
            FormScreen detailRow = this.componentFactory.createForm(1001, -1, this.stringSource.getString(1020), null, StyleIds.FORM_SCREEN);
            detailRow.setListener(this.listener);
            detailRow.setSubtitle(this.stringSource.getString(20036));
            Toggleable fieldGroup = this.componentFactory.createFieldGroup(0, false);
            detailRow.append((GameState)fieldGroup);
            GameStateGroup detailContainer = this.componentFactory.createContainer(0, StyleIds.FORM_CONTAINER);
            fieldGroup.add((GameState)detailContainer);
            GameStateGroup rowContainer = this.componentFactory.createRow(0);
            // Rows here use the factory's layout type through createLayout rather than
            // createRowLayout. The cast throws ClassCastException if that layout is not a
            // FlowLayout.
            FlowLayout rowLayout = (FlowLayout)this.componentFactory.createLayout(this.componentFactory.getLayoutType());
            rowLayout.setFullWidth(true);
            rowContainer.setLayout(rowLayout);
            detailContainer.add(this.componentFactory.createSpacer(0, 10, false));
            detailContainer.add((GameState)rowContainer);
            int detailRowWidth = 0;

            if (this.componentFactory.getScreenWidth() >= 480) {
                detailRowWidth = 360;
            } else if (this.componentFactory.getScreenWidth() >= 320) {
                detailRowWidth = 240;
            } else if (this.componentFactory.getScreenWidth() >= 240) {
                detailRowWidth = 160;
            } else {
                detailRowWidth = 200;
            }

            if (addressModel.getSubtitle() != null && addressModel.getSubtitle().length() > 0) {
                // Only the city field here is set loading; the zip and state fields below are not.
                this.cityField = this.componentFactory.createListItem(null, "", 1, true, 60, 0, 100, addressModel.getSubtitle(), 2, false, true, detailRowWidth);
                this.cityField.addCommand(doneItem, 1);
                this.cityField.setLoading(true);
                this.cityField.setItemListener(this.context5);
                rowContainer.add(this.cityField);
            } else {
                this.cityField = null;
            }

            // A value provider is attached inline, as applyStyle does, and only to fields that
            // were built.
            if (this.cityField != null) {
                ValueProvider cityChoiceListener = this.componentFactory.createValueProvider();
                this.cityField.setAnimationTarget(cityChoiceListener);
            }

            if (addressModel.getHeading() != null && addressModel.getHeading().length() > 0) {
                rowContainer = this.componentFactory.createRow(0);
                rowLayout = (FlowLayout)this.componentFactory.createLayout(this.componentFactory.getLayoutType());
                rowLayout.setFullWidth(true);
                rowContainer.setLayout(rowLayout);
                detailContainer.add((GameState)rowContainer);
                this.zipField = this.componentFactory.createListItem(null, "", 1, true, addressModel.getCount(), 0, 104, addressModel.getHeading(), 3, false, true, detailRowWidth);
                this.zipField.setItemListener(this.context5);
                this.zipField.addCommand(doneItem, 1);
                rowContainer.add(this.zipField);
            } else {
                this.zipField = null;
            }

            if (this.zipField != null) {
                ValueProvider zipChoiceListener = this.componentFactory.createValueProvider();
                this.zipField.setAnimationTarget(zipChoiceListener);
            }

            // The state row is created even without a state field, so an empty row can remain.
            rowContainer = this.componentFactory.createRow(0);
            rowLayout = (FlowLayout)this.componentFactory.createLayout(this.componentFactory.getLayoutType());
            rowLayout.setFullWidth(true);
            rowContainer.setLayout(rowLayout);
            detailContainer.add((GameState)rowContainer);
            if (addressModel.getCategory() != null && addressModel.getCategory().length() > 0) {
                this.stateField = this.componentFactory.createListItem(null, "", 1, true, addressModel.getCount(), 0, 101, addressModel.getCategory(), 3, false, true, detailRowWidth);
                this.stateField.setItemListener(this.context5);
                this.stateField.addCommand(doneItem, 1);
                rowContainer.add(this.stateField);
            } else {
                this.stateField = null;
            }

            if (this.stateField != null) {
                ValueProvider stateChoiceListener = this.componentFactory.createValueProvider();
                this.stateField.setAnimationTarget(stateChoiceListener);
            }

            this.phoneField = this.componentFactory.createListItem(null, addressModel.getDescription(), 0, true, 60, 131072, 106, "", 3, false, true, detailRowWidth);
            this.phoneField.setMaxLines(-1);
            this.phoneField.setItemListener(this.context5);
            this.phoneField.addCommand(doneItem, 1);
            detailContainer.add(this.phoneField);
            detailContainer.add(this.componentFactory.createSpacer(0, 30, false));
            ValueProvider phoneChoiceListener = this.componentFactory.createValueProvider();
            this.phoneField.setAnimationTarget(phoneChoiceListener);
            MenuEntry cancelItem = this.componentFactory.createMenuEntry(10, this.stringSource.getString(1), 4, 0, 20120);
            GameStateGroup standardPanel = this.componentFactory.createButtonBar(0, this.stringSource.getString(4), new MenuEntry[]{cancelItem}, new MenuEntry[]{doneItem});
            this.layoutPanel = standardPanel;
            fieldGroup.add((GameState)standardPanel);
            this.componentFactory.finishForm();
            this.getMapController().addScreen(detailRow);
            this.getMapController().showScreen(detailRow);
        }

    }
}
