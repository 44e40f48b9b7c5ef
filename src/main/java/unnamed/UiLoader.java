/*
 * Loads a tagged UI resource and builds widgets from it. The constructor reads the whole resource
 * once. It fills the shared tables: strings, sprites keyed by numeric id, button styles keyed by
 * name, and the component ids each named state uses. loadState and loadComponents each reopen the
 * resource and skip the header blocks field by field. They then build widgets from the component
 * section, either for a named state (then applying that state's settings) or for given ids.
 * parseScreen instead reads a compact binary stream of elements and attributes into a
 * ScreenLayout.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The building methods are instance methods because components look up sprites and styles in this
 * loader's tables while they are built.
 */
public final class UiLoader {
    /**
     * Classpath resource reopened by parseResource, loadComponents and loadState; each pass reads
     * the stream from its start.
     */
    private final String resourcePath;
    /**
     * Sprites keyed by Integer id, filled from tag 2 blocks plus a fixed 1111 entry added after
     * parsing; lookups of unknown ids give null.
     */
    private Hashtable sprites;
    /**
     * String table from the tag 1 block; its length is the count stored in that block.
     */
    private String[] strings;
    /**
     * Button styles keyed by name from tag 3 blocks, plus the link style the constructor puts in
     * after parsing.
     */
    private Hashtable styles;
    /**
     * Maps each state name from a tag 4 block to a Vector of Integer component ids;
     * buildComponents builds only the components listed here.
     */
    private Hashtable componentIdLists;
    /**
     * Title, width and height are set from the tag 0 header block.
     */
    public String title;
    public int width;
    public int height;
    /**
     * Assigned true before parsing, so every instance that finishes construction holds true.
     */
    public final boolean loaded;
    /**
     * True only when the header size is exactly 400 by 240.
     */
    public boolean standardSize;

    // Mode 3 replaces Polish capital letters with their plain ASCII counterparts.
    public static final String asciiFold(byte foldMode, String text) {
        // Null and empty text are returned as given, and any mode other than 3 leaves the text
        // untouched.
        if (text == null || text.length() == 0) {
            return text;
        }
        switch (foldMode) {
            case 3:
                // Works on a char copy, so the input String is never altered; a new String is
                // built only when something changed, otherwise the same instance comes back.
                final char[] chars = text.toCharArray();
                boolean changed = false;
                for (int j = 0; j < chars.length; ++j) {
                    // The two strings are parallel: a character found at index i of the first is
                    // replaced by the character at index i of the second, so both must keep equal
                    // length.
                    final int foldedIndex = "\u0104\u0118\u0106\u0141\u015a\u00d3\u0143\u0179\u017b".indexOf(chars[j]);
                    if (foldedIndex >= 0) {
                        chars[j] = "AECLSONZZ".charAt(foldedIndex);
                        changed = true;
                    }
                }
                if (changed) {
                    return new String(chars);
                }
                break;
        }
        return text;
    }
    
    /**
     * The tables are created before parseResource because parsing fills them, and the link style
     * is added only after parsing. The two fonts share their constructor arguments and differ only
     * in the color set on the second, which the style receives as its middle argument.
     */
    public UiLoader(final String resourcePath) {
        this.sprites = new Hashtable();
        this.styles = new Hashtable();
        this.componentIdLists = new Hashtable();
        this.standardSize = false;
        this.resourcePath = resourcePath;
        this.loaded = true;
        this.parseResource();
        final TextFont font = new TextFont(0, 4, 0);
        final TextFont recoloredFont = new TextFont(0, 4, 0);
        recoloredFont.color = 0;
        // Hashtable.put replaces an existing entry, so a resource style named link is overridden
        // by this one.
        this.styles.put("link", new ButtonStyle(font, recoloredFont, font));
    }
    
    /**
     * Fills the header fields and the string, sprite, style and state tables in one pass. Only
     * status 3 items are examined by tag, while other statuses, such as closing status 4, just
     * advance the reader, and status 2 ends the stream. Any tag not handled here goes to
     * skipBlock, so the reader stays aligned with the fields that follow.
     */
    private void parseResource() {
        final InputStream resourceStream = this.getClass().getResourceAsStream(this.resourcePath);
        final TaggedStreamReader reader = new TaggedStreamReader(new DataInputStream(resourceStream));
        // Begins from the reader's current status rather than advancing first, so the very first
        // block is handled as well.
        for (byte status = reader.status; status != 2; status = reader.readNext()) {
            if (status == 3) {
                final byte tag = reader.tag;
                if (tag == 0) {
                    // Tag 0 header layout: width, height, then title, read in exactly this order.
                    this.width = reader.readShortValue();
                    this.height = reader.readShortValue();
                    this.standardSize = (this.width == 400 && this.height == 240);
                    this.title = reader.readString();
                }
                else if (tag == 1) {
                    // Tag 1 layout: a short count followed by that many strings.
                    this.strings = new String[reader.readShortValue()];
                    for (int stringIndex = 0; stringIndex < this.strings.length; ++stringIndex) {
                        this.strings[stringIndex] = reader.readString();
                    }
                }
                else if (tag == 2) {
                    // Tag 2 layout: id and image name as sequential fields, plus an optional keyed
                    // region (key 29) that, when present, crops the sprite to that rectangle.
                    final Integer idKey = new Integer(reader.readShortValue());
                    final String spriteName = reader.readString();
                    final String regionText = reader.getString((byte)29);
                    Sprite newSprite;
                    if (regionText != null) {
                        final Rect region = new Rect(regionText);
                        newSprite = new Sprite(spriteName, region.x, region.y, region.width, region.height);
                    }
                    else {
                        newSprite = new Sprite(spriteName);
                    }
                    this.sprites.put(idKey, newSprite);
                }
                else if (tag == 3) {
                    final String styleName = reader.readString();
                    // Sprite ids are resolved at once, so a style can only use sprites from tag 2
                    // blocks read before it; a later or unknown id leaves a null entry.
                    final Sprite[] selectedSprites = { this.getSprite(reader.readShortValue()), this.getSprite(reader.readShortValue()), this.getSprite(reader.readShortValue()) };
                    final Sprite[] normalSprites = { this.getSprite(reader.readShortValue()), this.getSprite(reader.readShortValue()), this.getSprite(reader.readShortValue()) };
                    // Java evaluates arguments left to right, so the three readString calls
                    // consume the stream in the constructor's argument order.
                    final ButtonStyle newStyle = new ButtonStyle(selectedSprites, normalSprites, reader.readString(), reader.readString(), reader.readString());
                    this.styles.put(styleName, newStyle);
                }
                else if (tag == 4) {
                    // Tag 4 layout: state name, a state id discarded here (loadState reads it),
                    // then nested tag 5 entries whose ids readIdList gathers.
                    final String compListKey = reader.readString();
                    reader.readShortValue();
                    final Vector compIds = readIdList(reader);
                    this.componentIdLists.put(compListKey, compIds);
                }
                else {
                    // With -1, skipBlock also reads the block's id before its rectangle and
                    // type-specific fields.
                    skipBlock(reader, -1);
                }
            }
        }
        // Put after the loop, so it replaces any resource sprite that uses id 1111.
        this.sprites.put(new Integer(1111), new Sprite("shader"));
        reader.close();
        for (int k = 0; k < this.strings.length; ++k) {
            this.strings[k].length();
        }
    }
    
    /**
     * Gathers the ids of nested tag 5 entries until the closing status 4 of tag 4. Each entry
     * holds a short id and a byte, and the byte is read only to keep the stream aligned. Opening
     * tags other than 5 add nothing. If the stream ends first, the ids gathered so far are
     * returned.
     */
    private static Vector readIdList(final TaggedStreamReader reader) {
        final Vector compIds = new Vector();
        for (byte status = reader.readNext(); status != 2; status = reader.readNext()) {
            switch (status) {
                case 3: {
                    if (reader.tag == 5) {
                        final Integer compId = new Integer(reader.readShortValue());
                        reader.readByteValue();
                        compIds.addElement(compId);
                        break;
                    }
                    break;
                }
                case 4: {
                    if (reader.tag == 4) {
                        return compIds;
                    }
                    break;
                }
            }
        }
        return compIds;
    }
    
    /**
     * Builds the components that componentIdLists holds for stateName, in that list's order. An
     * unknown state name gives a null Vector, and size() then throws outside the try, so that
     * error carries no build comps marker. Runtime failures during building are rethrown with " <-
     * [build comps]" appended, so the message keeps a trail of where parsing stopped.
     */
    private Widget[] buildComponents(final TaggedStreamReader reader, final String stateName) {
        final Vector compIdVector = (Vector)this.componentIdLists.get(stateName);
        final int[] compIds = new int[compIdVector.size()];
        for (int i = 0; i < compIdVector.size(); ++i) {
            // Unboxes each Integer; the result array is indexed in parallel with the returned
            // widgets.
            compIds[i] = (Integer)compIdVector.elementAt(i);
        }
        try {
            return this.buildComponentsById(reader, compIds);
        }
        catch (RuntimeException ex) {
            throw new RuntimeException(String.valueOf(ex.toString()) + " <- [build comps]");
        }
    }
    
    /**
     * Reads component blocks until the closing status 4 of tag 6. Each wanted component goes to
     * the index its id has in componentIds, so result[j] belongs to componentIds[j]. Ids that
     * never appear leave null, and an id listed twice fills only its first index. A second block
     * with the same id overwrites the first.
     */
    private Widget[] buildComponentsById(final TaggedStreamReader reader, final int[] componentIds) {
        final Widget[] components = new Widget[componentIds.length];
        for (byte status = reader.readNext(); status != 2; status = reader.readNext()) {
            switch (status) {
                case 3: {
                    // Tags 14 and 16 are the tab and option entries nested under containers; they
                    // carry no component id, so they are skipped before any id is read.
                    if (reader.tag == 14 || reader.tag == 16) {
                        skipBlock(reader, -1);
                        break;
                    }
                    // The id is consumed here, so both the build branch and skipBlock continue
                    // from the rectangle.
                    final short compId = reader.readShortValue();
                    int compIndex = -1;
                    for (int j = 0; j < componentIds.length; ++j) {
                        if (compId == componentIds[j]) {
                            compIndex = j;
                            break;
                        }
                    }
                    if (compIndex >= 0) {
                        components[compIndex] = this.buildComponent(reader, compId);
                        break;
                    }
                    // Passing the real id instead of -1 tells skipBlock the id has already been
                    // read.
                    skipBlock(reader, compId);
                    break;
                }
                case 4: {
                    if (reader.tag == 6) {
                        return components;
                    }
                    break;
                }
            }
        }
        return components;
    }
    
    /**
     * Consumes a block's sequential fields so the next readNext starts at the following item. Tags
     * 6, 26, 14, 16 and 5 have no rectangle. Every other tag has a rectangle, preceded by a short
     * id that is read only when compId is -1, meaning the caller has not taken it yet. Keyed
     * attributes are not read here. Example: a tag 7 block skipped with -1 reads id, rectangle,
     * sprite id and fill mode name.
     */
    private static void skipBlock(final TaggedStreamReader reader, final int compId) {
        if (reader.tag != 6 && reader.tag != 26 && reader.tag != 14 && reader.tag != 16 && reader.tag != 5) {
            if (compId == -1) {
                reader.readShortValue();
            }
            reader.readRect();
        }
        // Each case reads the same sequential fields that buildComponent or the state readers take
        // for that tag. Tag 5 entries reach this method when a state other than the wanted one is
        // passed over in loadState.
        switch (reader.tag) {
            case 5: {
                reader.readShortValue();
                reader.readByteValue();
                break;
            }
            case 7: {
                reader.readShortValue();
                reader.readString();
                break;
            }
            case 8: {
                reader.readString();
                break;
            }
            // Types 10 and 12 each carry one short: the maximum length and the visible line count
            // in buildComponent.
            case 10:
            case 12: {
                reader.readShortValue();
                break;
            }
            case 14: {
                reader.readString();
                break;
            }
            // Type 15 carries row height then header height.
            case 15: {
                reader.readShortValue();
                reader.readShortValue();
                break;
            }
            case 16: {
                reader.readShortValue();
                break;
            }
        }
    }
    
    /**
     * Applies a state's per-component settings to widgets already built, reading nested tag 5
     * entries until the closing status 4 of tag 4. Each entry names a component id and a stage,
     * and the id must match a widget in the array or a RuntimeException is thrown. The four link
     * keys are required; the visibility key and the four event keys are optional.
     */
    private static void applyComponentProps(final TaggedStreamReader reader, final Widget[] components) {
        for (byte status = reader.readNext(); status != 2; status = reader.readNext()) {
            switch (status) {
                case 3: {
                    if (reader.tag == 5) {
                        final short compId = reader.readShortValue();
                        final byte compStage = reader.readByteValue();
                        Widget targetComp = null;
                        for (int i = 0; i < components.length; ++i) {
                            if (components[i].widgetId == compId) {
                                targetComp = components[i];
                                break;
                            }
                        }
                        if (targetComp == null) {
                            throw new RuntimeException("No component with such id within a state");
                        }
                        targetComp.setStage(compStage);
                        final String visVal = reader.getString((byte)24);
                        // Only an explicit false, in any case, hides the widget; other values
                        // leave visibility unchanged.
                        if (visVal != null && visVal.toLowerCase().equals("false")) {
                            targetComp.setVisible(false);
                        }
                        // Keys 22, 23, 20 and 21 feed the left, right, up and down links;
                        // Integer.parseInt throws NumberFormatException when a key is absent and
                        // its value is null.
                        final int leftLink = Integer.parseInt(reader.getString((byte)22));
                        final int rightLink = Integer.parseInt(reader.getString((byte)23));
                        final int upLink = Integer.parseInt(reader.getString((byte)20));
                        final int downLink = Integer.parseInt(reader.getString((byte)21));
                        targetComp.neighborMap = new NeighborLinks(leftLink, rightLink, upLink, downLink);
                        // Keys 25 to 28 map to event kinds 3, 1, 2 and 4, matching the kinds
                        // parseScreen uses for attributes 25, 26 and 27.
                        final String leftDir = reader.getString((byte)25);
                        if (leftDir != null) {
                            targetComp.mapEvent(3, Integer.parseInt(leftDir));
                        }
                        final String rightDir = reader.getString((byte)26);
                        if (rightDir != null) {
                            targetComp.mapEvent(1, Integer.parseInt(rightDir));
                        }
                        final String upDir = reader.getString((byte)27);
                        if (upDir != null) {
                            targetComp.mapEvent(2, Integer.parseInt(upDir));
                        }
                        final String downDir = reader.getString((byte)28);
                        if (downDir != null) {
                            targetComp.mapEvent(4, Integer.parseInt(downDir));
                            break;
                        }
                        break;
                    }
                    break;
                }
                case 4: {
                    if (reader.tag == 4) {
                        return;
                    }
                    break;
                }
            }
        }
    }
    
    /**
     * Builds one widget of the type getTag reports, once the caller has read its id. Every type
     * reads the rectangle first. Types 7, 8, 10, 12 and 15 then read sequential fields in the
     * order skipBlock follows; the other settings are keyed. Types without a branch return null.
     * Runtime failures are rethrown with the type appended, e.g. "... <- [build comp 9]". A
     * missing named style throws a checked Throwable, which bypasses that wrap and is rethrown
     * unchanged by the outer catch.
     */
    private Widget buildComponent(final TaggedStreamReader reader, final int compId) {
        try {
            final byte compType = reader.getTag();
            try {
                final Rect bounds = reader.readRect();
                if (compType == 7) {
                    final ImagePanel imgPanel = new ImagePanel(compId);
                    imgPanel.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
                    imgPanel.setImage(this.getSprite(reader.readShortValue()));
                    final String fillModeName = reader.readString();
                    if (fillModeName != null) {
                        imgPanel.setFillModeByName(fillModeName);
                    }
                    // Fill mode 5 needs both inset keys 33 and 34; parseInt throws if either is
                    // absent.
                    if (imgPanel.getFillMode() == 5) {
                        final int xPad = Integer.parseInt(reader.getString((byte)33));
                        final int yPad = Integer.parseInt(reader.getString((byte)34));
                        imgPanel.setCellInsets(xPad, yPad);
                    }
                    final String focusRegion = reader.getString((byte)31);
                    if (focusRegion != null) {
                        final Rect focusRect = new Rect(focusRegion);
                        imgPanel.setFocusBounds(focusRect.x, focusRect.y, focusRect.width, focusRect.height);
                    }
                    final String panelColor = reader.getString((byte)39);
                    if (panelColor != null) {
                        // A value that is not valid hex is ignored, and the panel keeps its prior
                        // background.
                        try {
                            imgPanel.setBackgroundColor(Integer.parseInt(panelColor, 16));
                        }
                        catch (NumberFormatException ex) {}
                    }
                    return imgPanel;
                }
                if (compType == 8) {
                    final TextWidget textWidget = new TextWidget(compId);
                    textWidget.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
                    final String styleName = reader.readString();
                    // An empty style name leaves the renderer unset; a non-empty name must already
                    // be in styles.
                    if (styleName.length() > 0) {
                        final ButtonStyle style = (ButtonStyle)this.styles.get(styleName);
                        if (style == null) {
                            throw new Throwable("Button UI not found");
                        }
                        textWidget.setRenderer(style);
                    }
                    textWidget.setText(reader.getString((byte)3));
                    final String highlightRegion = reader.getString((byte)30);
                    if (highlightRegion != null) {
                        final Rect highlightRect = new Rect(highlightRegion);
                        textWidget.setHighlightBounds(highlightRect.x, highlightRect.y, highlightRect.width, highlightRect.height);
                    }
                    // Text widget 188 is returned wrapped in a TwoStateToggle built from the
                    // finished widget and this loader.
                    if (textWidget.getId() == 188) {
                        return new TwoStateToggle(textWidget, this);
                    }
                    return textWidget;
                }
                else if (compType == 9) {
                    final TextLabel label = new TextLabel(compId);
                    label.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
                    // Font names are resolved through the Theme singleton by findFont.
                    final String fontPath = reader.getString((byte)4);
                    if (fontPath != null) {
                        label.setFont(findFont(fontPath));
                    }
                    final String labelContent = reader.getString((byte)3);
                    if (labelContent != null) {
                        label.setText(labelContent);
                    }
                    // Alignment names match case-insensitively: left gives 0, center 1, right 2,
                    // and any other name keeps the widget's default.
                    final String alignName = reader.getString((byte)5);
                    if (alignName == null) {
                        return label;
                    }
                    final String alignLower = alignName.toLowerCase();
                    if (alignLower.equals("left")) {
                        label.setAlignment(0);
                        return label;
                    }
                    if (alignLower.equals("center")) {
                        label.setAlignment(1);
                        return label;
                    }
                    if (alignLower.equals("right")) {
                        label.setAlignment(2);
                        return label;
                    }
                    return label;
                }
                else if (compType == 10) {
                    final TextInput field = new TextInput(compId, this);
                    field.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
                    // The maximum length is a sequential short that must be read before any keyed
                    // values.
                    field.setMaxLength(reader.readShortValue());
                    final String fieldContent = reader.getString((byte)3);
                    if (fieldContent != null) {
                        field.setText(fieldContent);
                    }
                    final String fontPathField = reader.getString((byte)4);
                    if (fontPathField != null) {
                        // The name system is replaced by systemblack for text inputs only, which
                        // parseScreen also does.
                        final String effectivePath = fontPathField.equals("system") ? "systemblack" : fontPathField;
                        field.setFont(findFont(effectivePath));
                    }
                    final String alignNameField = reader.getString((byte)5);
                    if (alignNameField != null) {
                        final String alignLower = alignNameField.toLowerCase();
                        if (alignLower.equals("left")) {
                            field.setAlignment(0);
                        }
                        else if (alignLower.equals("center")) {
                            field.setAlignment(1);
                        }
                        else if (alignLower.equals("right")) {
                            field.setAlignment(2);
                        }
                    }
                    final String wrapFlag = reader.getString((byte)37);
                    if (wrapFlag != null) {
                        field.setWordWrap(wrapFlag.toLowerCase().equals("true"));
                    }
                    field.setHint(reader.getString((byte)38));
                    final String fieldTextColor = reader.getString((byte)39);
                    if (fieldTextColor != null) {
                        // Unlike the image panel color, a bad hex value here propagates as
                        // NumberFormatException and is rethrown with the type context.
                        field.setTextColor(Integer.parseInt(fieldTextColor, 16));
                    }
                    final String shadowColor = reader.getString((byte)48);
                    if (shadowColor != null) {
                        field.setShadowColor(Integer.parseInt(shadowColor, 16));
                    }
                    final String highlightRegionF = reader.getString((byte)30);
                    if (highlightRegionF != null) {
                        final Rect hRect = new Rect(highlightRegionF);
                        field.setHighlightBounds(hRect.x, hRect.y, hRect.width, hRect.height);
                    }
                    return field;
                }
                else if (compType == 11) {
                    final CheckBox checkBox = new CheckBox(compId, this);
                    checkBox.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
                    final String checkBoxText = reader.getString((byte)3);
                    if (checkBoxText != null) {
                        checkBox.setText(checkBoxText);
                    }
                    final String cbFont = reader.getString((byte)4);
                    if (cbFont != null) {
                        checkBox.setFont(findFont(cbFont));
                    }
                    final String cbState = reader.getString((byte)40);
                    if (cbState != null) {
                        // Any value other than true, in any case, unchecks the box.
                        if (cbState.toLowerCase().equals("true")) {
                            checkBox.setChecked(true);
                        }
                        else {
                            checkBox.setChecked(false);
                        }
                    }
                    final String cbHighlight = reader.getString((byte)30);
                    if (cbHighlight != null) {
                        final Rect cbRect = new Rect(cbHighlight);
                        checkBox.setHighlightBounds(cbRect.x, cbRect.y, cbRect.width, cbRect.height);
                    }
                    return checkBox;
                }
                else if (compType == 12) {
                    final PagedTextView textView = new PagedTextView(compId, this);
                    textView.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
                    textView.setVisibleLines(reader.readShortValue());
                    final String ptvFont = reader.getString((byte)4);
                    if (ptvFont != null) {
                        textView.setFont(findFont(ptvFont));
                    }
                    final String ptvAlign = reader.getString((byte)5);
                    if (ptvAlign != null) {
                        final String ptvLower = ptvAlign.toLowerCase();
                        if (ptvLower.equals("left")) {
                            textView.setAlignment(0);
                        }
                        else if (ptvLower.equals("center")) {
                            textView.setAlignment(1);
                        }
                        else if (ptvLower.equals("right")) {
                            textView.setAlignment(2);
                        }
                    }
                    final String ptvContent = reader.getString((byte)3);
                    if (ptvContent != null) {
                        // Styled text parsing runs only when the font is named system; any other
                        // font gets the raw text.
                        if (ptvFont != null && ptvFont.equals("system")) {
                            textView.setTextModel(new StyledTextParser().parse(ptvContent));
                        }
                        else {
                            textView.setText(ptvContent);
                        }
                    }
                    final String ptvHighlight = reader.getString((byte)30);
                    if (ptvHighlight != null) {
                        final Rect ptvRect = new Rect(ptvHighlight);
                        textView.setHighlightBounds(ptvRect.x, ptvRect.y, ptvRect.width, ptvRect.height);
                    }
                    return textView;
                }
                else if (compType == 13) {
                    final TabBar tabs = new TabBar(compId, this);
                    tabs.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
                    // Tab names and child components follow as nested blocks, read until the tab
                    // bar's closing tag.
                    this.readContainerChildren(reader, tabs);
                    return tabs;
                }
                else if (compType == 15) {
                    final ItemListView listView = new ItemListView(compId, this);
                    listView.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
                    listView.setRowHeight(reader.readShortValue());
                    listView.setHeaderHeight(reader.readShortValue());
                    final String ilvFont = reader.getString((byte)4);
                    if (ilvFont != null) {
                        listView.setFont(findFont(ilvFont));
                    }
                    final String ilvAlign = reader.getString((byte)5);
                    if (ilvAlign != null) {
                        final String ilvLower = ilvAlign.toLowerCase();
                        if (ilvLower.equals("left")) {
                            listView.setHeaderAlignment(0);
                        }
                        else if (ilvLower.equals("center")) {
                            listView.setHeaderAlignment(1);
                        }
                        else if (ilvLower.equals("right")) {
                            listView.setHeaderAlignment(2);
                        }
                    }
                    final String gridSetting = reader.getString((byte)44);
                    if (gridSetting != null) {
                        if (gridSetting.toLowerCase().equals("true")) {
                            listView.setGridVisible(true);
                        }
                        else {
                            listView.setGridVisible(false);
                        }
                    }
                    final String highlightSetting = reader.getString((byte)45);
                    if (highlightSetting != null) {
                        if (highlightSetting.toLowerCase().equals("true")) {
                            listView.setHighlightEnabled(true);
                        }
                        else {
                            listView.setHighlightEnabled(false);
                        }
                    }
                    // Column names and function ids follow as nested tag 16 blocks.
                    readChoiceOptions(reader, listView);
                    return listView;
                }
                else if (compType == 17) {
                    // Types 17, 20, 21, 23 and 25 take only their bounds from the block, plus a
                    // focus region for type 18 and a highlight region for type 24.
                    final CardSprite sprite = new CardSprite(compId);
                    sprite.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
                    return sprite;
                }
                else if (compType == 18) {
                    final ChipPile scoreDisplay = new ChipPile(compId);
                    scoreDisplay.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
                    final String sdFocus = reader.getString((byte)31);
                    if (sdFocus != null) {
                        final Rect sdRect = new Rect(sdFocus);
                        scoreDisplay.setFocusBounds(sdRect.x, sdRect.y, sdRect.width, sdRect.height);
                    }
                    return scoreDisplay;
                }
                else if (compType == 19) {
                    final TickMarkBar tickBar = new TickMarkBar(compId, this);
                    tickBar.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
                    final String tickAlign = reader.getString((byte)5);
                    if (tickAlign != null) {
                        final String tickLower = tickAlign.toLowerCase();
                        // The same left, center, right names set the direction values 0, 1 and 2.
                        if (tickLower.equals("left")) {
                            tickBar.setDirection(0);
                        }
                        else if (tickLower.equals("center")) {
                            tickBar.setDirection(1);
                        }
                        else if (tickLower.equals("right")) {
                            tickBar.setDirection(2);
                        }
                    }
                    return tickBar;
                }
                else if (compType == 20) {
                    final InfoPanel infoPanel = new InfoPanel(compId, this);
                    infoPanel.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
                    return infoPanel;
                }
                else if (compType == 21) {
                    final OptionWidget optWidget = new OptionWidget(compId, this);
                    optWidget.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
                    return optWidget;
                }
                else if (compType == 23) {
                    final SpinnerWidget spinner = new SpinnerWidget(compId, this);
                    spinner.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
                    return spinner;
                }
                else if (compType == 24) {
                    final Spinner spinnerWidget = new Spinner(compId, this);
                    spinnerWidget.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
                    final String swHighlight = reader.getString((byte)30);
                    if (swHighlight != null) {
                        final Rect swRect = new Rect(swHighlight);
                        spinnerWidget.setHighlightBounds(swRect.x, swRect.y, swRect.width, swRect.height);
                    }
                    return spinnerWidget;
                }
                else if (compType == 25) {
                    final BattlePanel battlePanel = new BattlePanel(compId, this);
                    battlePanel.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
                    return battlePanel;
                }

                // Types with no branch give null, which callers store or add as is.
                return null;
            }
            catch (RuntimeException ex) {
                throw new RuntimeException(String.valueOf(ex.toString()) + " <- [build comp " + compType + "]");
            }
        }
        catch (Throwable t) {
            // rethrowUnchecked never returns normally; the throw keyword only marks this path as
            // ending.
            throw UiLoader.<RuntimeException>rethrowUnchecked(t);
        }
    }
    
    /**
     * Reads a tab bar's nested blocks until its closing status 4 for tag 13. An opening tag 14
     * adds a tab, with a width when key 49 holds a non-empty number. Any other opening block is a
     * child whose id is read first; it is built and added to the tab at tabCounter. A closing tag
     * 14 moves to the next tab. Example: tab A with two children, then tab B with one child, puts
     * two items in tabs[0] and one in tabs[1].
     */
    private void readContainerChildren(final TaggedStreamReader reader, final TabBar tabBar) {
        int tabCounter = 0;
        for (byte status = reader.readNext(); status != 2; status = reader.readNext()) {
            // The tag is captured before the switch and used for the closing checks.
            final byte type = reader.tag;
            switch (status) {
                case 3: {
                    if (reader.tag == 14) {
                        final String name = reader.readString();
                        final String widthStr = reader.getString((byte)49);
                        if (widthStr != null && !widthStr.equals("")) {
                            tabBar.addTabWithWidth(name, Integer.parseInt(widthStr));
                            break;
                        }
                        tabBar.addTab(name);
                        break;
                    }
                    else {
                        final Widget child = this.buildComponent(reader, reader.readShortValue());
                        // A child whose tab slot is null is built but not kept, and dirty is set
                        // only when an item is added.
                        if (tabBar.tabs[tabCounter] != null) {
                            tabBar.tabs[tabCounter].addItem(child);
                            tabBar.dirty = true;
                            break;
                        }
                        break;
                    }
                }
                case 4: {
                    if (type == 13) {
                        return;
                    }
                    if (type == 14) {
                        ++tabCounter;
                        break;
                    }
                    break;
                }
            }
        }
    }
    
    /**
     * Gathers up to ten options from nested tag 16 blocks, each holding a function id and a text
     * under key 3. On the closing status 4 of tag 15, both arrays are trimmed to the count and
     * passed to setColumns. Example: three options give two arrays of length 3. An eleventh option
     * overflows the fixed arrays and throws ArrayIndexOutOfBoundsException. If the stream ends
     * before that closing tag, no columns are set.
     */
    private static void readChoiceOptions(final TaggedStreamReader reader, final ItemListView list) {
        int optionCount = 0;
        final String[] names = new String[10];
        final int[] functionIds = new int[10];
        for (byte status = reader.readNext(); status != 2; status = reader.readNext()) {
            final byte tag = reader.tag;
            switch (status) {
                case 3: {
                    if (tag == 16) {
                        functionIds[optionCount] = reader.readShortValue();
                        names[optionCount] = reader.getString((byte)3);
                        ++optionCount;
                        break;
                    }
                    break;
                }
                case 4: {
                    if (tag == 15) {
                        final String[] finalNames = new String[optionCount];
                        final int[] finalIds = new int[optionCount];
                        System.arraycopy(names, 0, finalNames, 0, optionCount);
                        System.arraycopy(functionIds, 0, finalIds, 0, optionCount);
                        list.setColumns(finalNames, finalIds);
                        return;
                    }
                    break;
                }
            }
        }
    }
    
    /**
     * Parses a binary screen: a header, then elements until end of data. Each element is a type
     * byte. Widget, panel-open and soft-key types are then followed by an attribute count and that
     * many attributes. Widgets go to the component list or the open FlowPanel, type 60 elements
     * become SoftKeys, and event chains are collected without duplicates. Errors become
     * ScreenFormatException with a second code of 1 for I/O, 2 for an unknown element, 3 for an
     * unknown or misplaced attribute, 4 for an attribute the type does not take, and 0 for
     * anything else.
     */
    public final ScreenLayout parseScreen(final byte[] data, final boolean readsSelection, final byte foldMode) throws ScreenFormatException {
        int selectedIndex = -1;
        final Vector widgets = new Vector();
        final Vector messages = new Vector();
        final Vector eventChains = new Vector();
        String[] options = null;
        final StyledTextParser styledTextParser = new StyledTextParser();
        String screenName;
        Widget[] components;
        SoftKey[] messageHolders;
        try {
            final DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
            // The leading byte and short are read only to skip them.
            stream.readByte();
            stream.readShort();
            screenName = stream.readUTF();
            // With readsSelection the header carries a selected index; otherwise a second string
            // follows and replaces the first as the screen name.
            if (readsSelection) {
                selectedIndex = stream.readShort();
            }
            else {
                screenName = stream.readUTF();
            }
            int widgetIndex = 0;
            FlowPanel panel = null;
            // End of data is expected only where an element type is read; an EOFException inside
            // an element is an IOException and ends as code 1.
            while (true) {
                byte elementType;
                try {
                    elementType = stream.readByte();
                }
                catch (EOFException ex) {
                    // Soft keys are kept apart from the widgets, so a type 60 element never shifts
                    // widget indexes.
                    components = new Widget[widgets.size()];
                    widgets.copyInto(components);
                    messageHolders = new SoftKey[messages.size()];
                    messages.copyInto(messageHolders);
                    break;
                }
                // an element type of -1 is skipped
                if (elementType == -1) {
                    continue;
                }
                Widget widget = null;
                // Option widgets wrap around unless attribute 62 turns it off.
                boolean wrapAround = true;
                switch (elementType) {
                    case 7: {
                        // Widgets start with id 0; attribute 0 supplies the real id, which is
                        // applied after all attributes have been read.
                        widget = new ImagePanel(0);
                        break;
                    }
                    case 8: {
                        widget = new TextWidget(0);
                        break;
                    }
                    case 9: {
                        widget = new TextLabel(0);
                        break;
                    }
                    case 10: {
                        widget = new TextInput(0, this);
                        break;
                    }
                    case 21: {
                        widget = new OptionWidget(0, this);
                        break;
                    }
                    case 11: {
                        widget = new CheckBox(0, this);
                        break;
                    }
                    case 12: {
                        widget = new PagedTextView(0, this);
                        break;
                    }
                    // Type 27 opens a FlowPanel that collects later widgets until type 91; the
                    // opening element still reads its own attribute block.
                    case 27: {
                        panel = new FlowPanel(this);
                        panel.startCollecting();
                        break;
                    }
                    // Type 91 lays out and closes the panel, and with panel and widget both null
                    // it reads no attribute block. A 91 with no open panel throws
                    // NullPointerException, reported as code 0.
                    case 91: {
                        panel.arrange();
                        panel = null;
                        break;
                    }
                    // Type 60 creates no widget; its attributes fill the soft key built after the
                    // loop.
                    case 60: {
                        break;
                    }
                    default: {
                        throw new ScreenFormatException(1, 2, elementType);
                    }
                }
                // A type 91 element is the one case with neither widget nor panel, so only it
                // skips the attribute block.
                if (widget != null || panel != null || elementType == 60) {
                    // The count is a signed byte, so a stored value above 127 reads as negative
                    // and no attributes are read.
                    final byte attributeCount = stream.readByte();
                    // These locals hold settings applied after the loop, once every attribute of
                    // the element is known.
                    int focusWidth = 0;
                    short focusHeight = 0;
                    short cellInsetX = 0;
                    short cellInsetY = 0;
                    short optionIndex = 0;
                    short elementId = 0;
                    byte alignment = -1;
                    byte focusX = 0;
                    boolean selected = false;
                    String messageText = "";
                    short messageNumber = -1;
                    for (int i = 0; i < attributeCount; ++i) {
                        final byte attribute = stream.readByte();
                        switch (attribute) {
                            case 2: {
                                // An empty reference sets nothing. A reference that parses as an
                                // integer takes a sprite from the table, which may be null. Any
                                // other text creates a new Sprite from that name, and only such
                                // panels are registered with the Theme. Example: "12" uses
                                // getSprite(12), "bg" creates Sprite("bg"). On a non-image element
                                // the cast throws ClassCastException, reported as code 0.
                                final String imageRef = stream.readUTF();
                                if (imageRef.length() == 0) {
                                    break;
                                }
                                boolean isSpriteId = true;
                                int spriteId = 0;
                                try {
                                    spriteId = Integer.parseInt(imageRef);
                                }
                                catch (NumberFormatException ex) {
                                    isSpriteId = false;
                                }
                                Sprite image;
                                if (isSpriteId) {
                                    image = this.getSprite(spriteId);
                                }
                                else {
                                    image = new Sprite(imageRef);
                                }
                                ((ImagePanel)widget).setImage(image);
                                if (!isSpriteId) {
                                    Theme.getInstance().registerPanel((ImagePanel)widget);
                                    break;
                                }
                                break;
                            }
                            case 4: {
                                final String fontName = stream.readUTF();
                                TextRenderer font = findFont(fontName);
                                // Fonts apply only to labels, inputs, paged views and check boxes;
                                // other types give code 4 with the element type in the high byte,
                                // e.g. element 8 with attribute 4 gives 8 << 8 | 4 = 2052.
                                if (elementType == 9) {
                                    ((TextLabel)widget).setFont(font);
                                    break;
                                }
                                if (elementType == 10) {
                                    if ("system".equals(fontName)) {
                                        font = findFont("systemblack");
                                    }
                                    ((TextInput)widget).setFont(font);
                                    break;
                                }
                                if (elementType == 12) {
                                    ((PagedTextView)widget).setFont(font);
                                    break;
                                }
                                if (elementType == 11) {
                                    ((CheckBox)widget).setFont(font);
                                    break;
                                }
                                throw new ScreenFormatException(1, 4, elementType << 8 | attribute);
                            }
                            case 3: {
                                final String content = stream.readUTF();
                                // Text for check boxes and text widgets is folded with foldMode;
                                // labels, inputs and paged views keep it as given, and a type 60
                                // element holds it for its soft key.
                                if (elementType == 9) {
                                    ((TextLabel)widget).setText(content);
                                    break;
                                }
                                if (elementType == 10) {
                                    ((TextInput)widget).setText(content);
                                    break;
                                }
                                if (elementType == 12) {
                                    ((PagedTextView)widget).setText(content);
                                    break;
                                }
                                if (elementType == 11) {
                                    ((CheckBox)widget).setText(asciiFold(foldMode, content));
                                    break;
                                }
                                if (elementType == 8) {
                                    ((TextWidget)widget).setText(asciiFold(foldMode, content));
                                    break;
                                }
                                if (elementType == 60) {
                                    messageText = content;
                                    break;
                                }
                                throw new ScreenFormatException(1, 4, elementType << 8 | attribute);
                            }
                            case 53: {
                                // Four shorts in the order x, y, width, height. On a panel or soft
                                // key, widget is null, so this throws and is reported as code 0.
                                widget.setBounds(stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort());
                                break;
                            }
                            case 50: {
                                // For text widgets without renderer cells, this width is replaced
                                // by a measured one after the loop.
                                focusWidth = stream.readShort();
                                break;
                            }
                            case 51: {
                                focusHeight = stream.readShort();
                                break;
                            }
                            case 52: {
                                focusX = stream.readByte();
                                break;
                            }
                            case 19: {
                                widget.setStage(stream.readShort());
                                break;
                            }
                            case 25:
                            case 26:
                            case 27:
                            case 56: {
                                // Layout: an event id, a count byte, then that many shorts, with
                                // chain[0] holding the id. Example: id 40, count 2, values 7 and 9
                                // give the chain {40, 7, 9}. The count is a signed byte, so only
                                // counts 0 to 127 give a usable chain.
                                final short eventId = stream.readShort();
                                final int[] chain = new int[stream.readByte() + 1];
                                chain[0] = eventId;
                                for (int k = 1; k < chain.length; ++k) {
                                    chain[k] = stream.readShort();
                                }
                                int eventKind;
                                // Attributes 25, 26 and 27 map to kinds 3, 1 and 2. For attribute
                                // 56 the kind depends on the element: 9 for inputs, 4 for check
                                // boxes, 6 for option widgets, and code 4 for any other type, soft
                                // keys included.
                                switch (attribute) {
                                    case 25: {
                                        eventKind = 3;
                                        break;
                                    }
                                    case 26: {
                                        eventKind = 1;
                                        break;
                                    }
                                    case 27: {
                                        eventKind = 2;
                                        break;
                                    }
                                    case 56: {
                                        switch (elementType) {
                                            case 10: {
                                                eventKind = 9;
                                                break;
                                            }
                                            case 11: {
                                                eventKind = 4;
                                                break;
                                            }
                                            case 21: {
                                                eventKind = 6;
                                                break;
                                            }
                                            default: {
                                                throw new ScreenFormatException(1, 4, elementType << 8 | attribute);
                                            }
                                        }
                                        break;
                                    }
                                    default: {
                                        throw new ScreenFormatException(1, 4, elementType << 8 | attribute);
                                    }
                                }
                                // A soft key keeps only the event id, which becomes its action
                                // after the loop.
                                if (elementType != 60) {
                                    widget.mapEvent(eventKind, eventId);
                                }
                                else {
                                    messageNumber = eventId;
                                }
                                // Chains are unique by their first entry: when an id repeats, the
                                // first chain read is kept and later ones are dropped even if
                                // their tails differ.
                                boolean isNewChain = true;
                                for (int k = 0; k < eventChains.size(); ++k) {
                                    if (((int[])eventChains.elementAt(k))[0] == chain[0]) {
                                        isNewChain = false;
                                        break;
                                    }
                                }
                                if (isNewChain) {
                                    eventChains.addElement(chain);
                                    break;
                                }
                                break;
                            }
                            case 40: {
                                // This flag is a byte where only 1 means true; attribute 54
                                // instead treats any non-zero byte as true.
                                final boolean checked = stream.readByte() == 1;
                                if (elementType == 11) {
                                    ((CheckBox)widget).setChecked(checked);
                                    break;
                                }
                                throw new ScreenFormatException(1, 3, attribute);
                            }
                            case 39: {
                                // The color is a full int in this format, unlike the hex strings
                                // of the resource format.
                                final int color = stream.readInt();
                                if (widget instanceof TextInput) {
                                    ((TextInput)widget).setTextColor(color);
                                    break;
                                }
                                if (widget instanceof ImagePanel) {
                                    ((ImagePanel)widget).setBackgroundColor(color);
                                    break;
                                }
                                throw new ScreenFormatException(1, 4, elementType << 8 | attribute);
                            }
                            case 38: {
                                final String hint = stream.readUTF();
                                if (widget instanceof TextInput) {
                                    ((TextInput)widget).setHint(hint);
                                    break;
                                }
                                throw new ScreenFormatException(1, 4, elementType << 8 | attribute);
                            }
                            case 37: {
                                final boolean wordWrap = stream.readByte() == 1;
                                if (elementType == 10) {
                                    ((TextInput)widget).setWordWrap(wordWrap);
                                    break;
                                }
                                throw new ScreenFormatException(1, 3, attribute);
                            }
                            case 5: {
                                alignment = stream.readByte();
                                break;
                            }
                            case 36: {
                                final short maxLength = stream.readShort();
                                if (widget instanceof TextInput) {
                                    ((TextInput)widget).setMaxLength(maxLength);
                                    break;
                                }
                                throw new ScreenFormatException(1, 4, elementType << 8 | attribute);
                            }
                            case 41: {
                                final byte visibleLines = stream.readByte();
                                if (widget instanceof PagedTextView) {
                                    ((PagedTextView)widget).setVisibleLines(visibleLines);
                                    break;
                                }
                                throw new ScreenFormatException(1, 4, elementType << 8 | attribute);
                            }
                            // The style name is looked up with getStyle, and an unknown name
                            // passes null to setRenderer; a non-text element fails the cast and is
                            // reported as code 0.
                            case 35: {
                                ((TextWidget)widget).setRenderer(this.getStyle(stream.readUTF()));
                                break;
                            }
                            case 24: {
                                // A byte of 1 shows the widget, and any other value hides it.
                                widget.setVisible(stream.readByte() == 1);
                                break;
                            }
                            case 62: {
                                // readBoolean treats any non-zero byte as true.
                                wrapAround = stream.readBoolean();
                                break;
                            }
                            case 33: {
                                // Cell insets are used only for image panels, after the loop.
                                cellInsetX = stream.readShort();
                                break;
                            }
                            case 34: {
                                cellInsetY = stream.readShort();
                                break;
                            }
                            case 0: {
                                // The id is applied after the loop, to the widget or to the soft
                                // key's widget; without attribute 0 it stays 0.
                                elementId = stream.readShort();
                                break;
                            }
                            case 32: {
                                final String fillMode = stream.readUTF();
                                ((ImagePanel)widget).setFillModeByName(fillMode);
                                break;
                            }
                            case 54: {
                                final boolean highlighted = stream.readByte() != 0;
                                if (elementType == 7) {
                                    ((ImagePanel)widget).setHighlighted(highlighted);
                                    break;
                                }
                                throw new ScreenFormatException(1, 3, attribute);
                            }
                            case 59: {
                                // For text widgets the flag disables the widget at once; for soft
                                // keys it is kept and applied to the SoftKey after the loop. Other
                                // types only read it.
                                selected = (stream.readByte() == 1);
                                if (elementType == 8) {
                                    ((TextWidget)widget).setDisabled(selected);
                                    break;
                                }
                                break;
                            }
                            case 60: {
                                // Marks this element as the selection: selectedIndex takes
                                // widgetIndex, the number of widgets placed so far, and overrides
                                // any index from the header.
                                final boolean isSelection = stream.readByte() == 1;
                                if (isSelection) {
                                    selectedIndex = widgetIndex;
                                    break;
                                }
                                break;
                            }
                            case 57: {
                                // Options are read and folded before the type check and kept until
                                // the element ends.
                                options = new String[stream.readShort()];
                                for (int j = 0; j < options.length; ++j) {
                                    options[j] = asciiFold(foldMode, stream.readUTF());
                                }
                                if (widget instanceof OptionWidget) {
                                    break;
                                }
                                throw new ScreenFormatException(1, 4, elementType << 8 | attribute);
                            }
                            case 58: {
                                optionIndex = stream.readShort();
                                break;
                            }
                            default: {
                                throw new ScreenFormatException(1, 3, attribute);
                            }
                        }
                    }
                    if (elementType == 60 || elementType == 27) {
                        if (elementType == 60) {
                            // The soft key is shown with its text and disabled flag and takes the
                            // element id on its widget. It gets an action only when an event
                            // attribute set messageNumber, since -1 means none.
                            final SoftKey messageHolder = new SoftKey();
                            messageHolder.setDisabled(selected);
                            messageHolder.setText(messageText);
                            messageHolder.show();
                            messageHolder.getWidget().setId(elementId);
                            if (messageNumber != -1) {
                                messageHolder.setAction(messageNumber);
                            }
                            messages.addElement(messageHolder);
                            // continue bypasses the index increment, so soft keys never count
                            // toward the selection index.
                            continue;
                        }
                        // The panel is listed when it opens, before its children, and takes one
                        // index of its own.
                        widgets.addElement(panel);
                        ++widgetIndex;
                    }
                    else {
                        widget.setId(elementId);
                        // A text widget whose renderer has no cells gets a focus width measured
                        // from its text with the normal label font, replacing any attribute 50
                        // value.
                        if (elementType == 8) {
                            final TextWidget textWidget = (TextWidget)widget;
                            if (!textWidget.getRenderer().hasCells()) {
                                focusWidth = textWidget.getRenderer().getNormalLabel().stringWidth(textWidget.getText());
                            }
                        }
                        // Focus bounds always start at y 0; attribute 52 supplies only the x
                        // offset, as a byte.
                        widget.setFocusBounds(focusX, 0, focusWidth, focusHeight);
                        if (elementType == 7) {
                            ((ImagePanel)widget).setCellInsets(cellInsetX, cellInsetY);
                        }
                        // The options, wrap flag and start index are all set before finishLayout
                        // is called.
                        if (elementType == 21) {
                            final OptionWidget optionWidget = (OptionWidget)widget;
                            if (options != null) {
                                optionWidget.setOptions(options);
                            }
                            optionWidget.setWrapAround(wrapAround);
                            // optionIndex is 0 unless attribute 58 set it.
                            optionWidget.setSelection(optionIndex);
                            optionWidget.finishLayout();
                        }
                        // -1 means no alignment attribute was given; types other than these four
                        // ignore the stored value.
                        if (alignment != -1) {
                            if (elementType == 9) {
                                ((TextLabel)widget).setAlignment(alignment);
                            }
                            if (elementType == 10) {
                                ((TextInput)widget).setAlignment(alignment);
                            }
                            if (elementType == 12) {
                                ((PagedTextView)widget).setAlignment(alignment);
                            }
                            if (elementType == 11) {
                                ((CheckBox)widget).setAlignment(alignment);
                            }
                        }
                        if (elementType == 9) {
                            final TextLabel textLabel = (TextLabel)widget;
                            // Label text is parsed for style tags only when the font family starts
                            // with system and the text contains a tag; paged views below parse
                            // tagged text with any font.
                            if (textLabel.getFont().getFamily().startsWith("system") && StyledTextParser.containsTag(textLabel.getText())) {
                                textLabel.setTextBlock(styledTextParser.parse(textLabel.getText()));
                            }
                        }
                        if (elementType == 12) {
                            final PagedTextView pagedTextView = (PagedTextView)widget;
                            if (StyledTextParser.containsTag(pagedTextView.getText())) {
                                pagedTextView.setTextModel(styledTextParser.parse(pagedTextView.getText()));
                            }
                        }
                        if (panel == null) {
                            widgets.addElement(widget);
                            ++widgetIndex;
                        }
                        else {
                            // Widgets inside a panel also advance widgetIndex, so selection
                            // indexes count panel children as well as top-level entries.
                            panel.addChild(widget);
                            ++widgetIndex;
                        }
                    }
                }
            }
        }
        catch (IOException ex) {
            // Any IOException, including an EOFException inside an element, becomes code 1.
            throw new ScreenFormatException(1, 1, 0);
        }
        catch (ScreenFormatException e) {
            // Rethrown as is, so its detail codes are not replaced by the generic code 0 below.
            throw e;
        }
        catch (Throwable t) {
            // Anything else, such as a ClassCastException or NullPointerException from a
            // mismatched attribute, is printed and reported as code 0.
            t.printStackTrace();
            throw new ScreenFormatException(1, 0, 0);
        }
        return new ScreenLayout(components, selectedIndex, messageHolders, screenName, eventChains);
    }
    
    /**
     * Reopens the resource and returns widgets from the first component section (tag 6) for the
     * given ids, in the order of componentIds, with null for ids not found. Header blocks before
     * that section are skipped field by field, using the same layouts parseResource reads. Any
     * failure, or a stream that ends with no tag 6 block, gives null.
     */
    public final Widget[] loadComponents(final int[] componentIds) {
        final InputStream resourceStream = this.getClass().getResourceAsStream(this.resourcePath);
        final TaggedStreamReader reader = new TaggedStreamReader(new DataInputStream(resourceStream));
        try {
            // The first block is current once the reader exists, so the loop starts from its
            // status.
            for (byte status = reader.status; status != 2; status = reader.readNext()) {
                switch (status) {
                    case 3: {
                        if (reader.tag == 6) {
                            final Widget[] result = this.buildComponentsById(reader, componentIds);
                            // The success path closes the reader here; every other path closes it
                            // after the catch.
                            reader.close();
                            return result;
                        }
                        if (reader.tag == 0) {
                            reader.readShortValue();
                            reader.readShortValue();
                            reader.readString();
                            break;
                        }
                        // A sprite has only id and name as sequential fields; its region is keyed,
                        // so nothing more needs reading.
                        if (reader.tag == 2) {
                            reader.readShortValue();
                            reader.readString();
                            break;
                        }
                        // Style layout: name, six sprite ids and three strings, as parseResource
                        // reads them.
                        if (reader.tag == 3) {
                            reader.readString();
                            reader.readShortValue();
                            reader.readShortValue();
                            reader.readShortValue();
                            reader.readShortValue();
                            reader.readShortValue();
                            reader.readShortValue();
                            reader.readString();
                            reader.readString();
                            reader.readString();
                            break;
                        }
                        if (reader.tag == 1) {
                            final short tokenCount = reader.readShortValue();
                            for (int i = 0; i < tokenCount; ++i) {
                                reader.readString();
                            }
                            break;
                        }
                        skipBlock(reader, -1);
                        break;
                    }
                }
            }
        }
        catch (Throwable t) {
            // parse failures fall through and yield null
        }
        reader.close();
        return null;
    }

    /**
     * Reopens the resource and builds the components listed for targetState from the component
     * section. On reaching the tag 4 block with that name, it applies that block's settings and
     * returns the widgets with the state id. The component section must come before that block, or
     * the state branch throws. step records the last operation reached and is appended to any
     * error; e.g. an unknown state name fails in buildComponents with a NullPointerException
     * reported as op 3.
     */
    public final ScreenLayout loadState(final String targetState) {
        int step = 0;
        try {
            final InputStream resourceStream = this.getClass().getResourceAsStream(this.resourcePath);
            step = 1;
            final TaggedStreamReader reader = new TaggedStreamReader(new DataInputStream(resourceStream));
            Widget[] components = null;
            step = 2;
            byte status = reader.status;
            while (status != 2) {
                // 15 marks entry to the switch for the current item, before a branch sets its own
                // step.
                step = 15;
                switch (status) {
                    case 3: {
                        if (reader.tag == 6) {
                            step = 3;
                            // The built array is kept across later blocks until the matching state
                            // block needs it.
                            components = this.buildComponents(reader, targetState);
                            break;
                        }
                        if (reader.tag == 4) {
                            step = 4;
                            final String stateName = reader.readString();
                            final short stateId = reader.readShortValue();
                            if (targetState.equals(stateName)) {
                                step = 5;
                                if (components == null) {
                                    // This checked Throwable is caught below and reported with op
                                    // 5.
                                    throw new Throwable("Components are not built when entering state");
                                }
                                step = 6;
                                applyComponentProps(reader, components);
                                reader.close();
                                return new ScreenLayout(components, stateId);
                            }
                            // For other states only name and id are read; their nested tag 5
                            // entries then reach this level and are consumed by skipBlock.
                            break;
                        }
                        else if (reader.tag == 0) {
                            step = 7;
                            reader.readShortValue();
                            reader.readShortValue();
                            reader.readString();
                            break;
                        }
                        else if (reader.tag == 2) {
                            step = 8;
                            reader.readShortValue();
                            reader.readString();
                            break;
                        }
                        else if (reader.tag == 3) {
                            step = 9;
                            reader.readString();
                            reader.readShortValue();
                            reader.readShortValue();
                            reader.readShortValue();
                            reader.readShortValue();
                            reader.readShortValue();
                            reader.readShortValue();
                            reader.readString();
                            reader.readString();
                            reader.readString();
                            break;
                        }
                        else {
                            step = 10;
                            if (reader.tag == 1) {
                                step = 11;
                                final short stringCount = reader.readShortValue();
                                for (int i = 0; i < stringCount; ++i) {
                                    reader.readString();
                                }
                                break;
                            }
                            skipBlock(reader, -1);
                            break;
                        }
                    }
                }
                step = 12;
                status = reader.readNext();
                step = 13;
            }
            step = 14;
            reader.close();
        }
        catch (Throwable t) {
            // Every failure, checked or not, becomes a RuntimeException carrying the original text
            // and the step.
            throw new RuntimeException(String.valueOf(t.toString()) + " <- [error parsing UI, op: " + step + "]");
        }
        // Reached when the stream ends without a block for targetState.
        return null;
    }
    
    public final Sprite getSprite(final int id) {
        // Integer keys compare by value, so a new Integer finds entries put by parseResource; an
        // unknown id gives null.
        return (Sprite)this.sprites.get(new Integer(id));
    }
    
    public static TextRenderer findFont(final String filename) {
        // Static lookup through the Theme singleton, shared by all loaders.
        return Theme.getInstance().getFontStyle(filename);
    }
    
    public final ButtonStyle getStyle(final String key) {
        return (ButtonStyle)this.styles.get(key);
    }
    
    public final String getString(final int index) {
        // Indexes outside 0 to length minus 1 give an empty string; e.g. with five strings, index
        // 5 or -1 returns "".
        if (index >= 0 && index < this.strings.length) {
            return this.strings[index];
        }
        return "";
    }
    
    public final boolean isStandardSize() {
        return this.standardSize;
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so no check happens at run time and the original
        // throwable propagates as it is. The RuntimeException return type lets a caller put throw
        // before the call.
        throw (T) thrown;
    }
}
