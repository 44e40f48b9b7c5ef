/*
 * Screen for choosing a game table, with its lists held in the tabs of tab bar widget 211, and it
 * works in two modes chosen in onStart from the cache's current room type. With type 0 it fills
 * plain lists with stake ranges from the cached records and leaves panels null. Any other type
 * builds one TableList panel per entry of tableTypes, and most methods branch on whether panels is
 * null. Widget and soft-key events arrive as negative action codes in processAction, which either
 * changes the numeric state through setLayer or returns the name of the next screen.
 * getDefaultNext, polled by the base screen, waits on the cache for the state being shown and also
 * runs the rejoin-last-game search, while onLeave and onResume save and restore the tab and
 * cursor.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class GameTypesMenu extends GameScreen implements SelectListener {
    /**
     * Item type loaded into each panel, indexed by tab. Its length also bounds every check on the
     * selected tab index before panels is indexed.
     */
    private static final byte[] tableTypes = new byte[]{2, 4, 3};
    /**
     * Current layer. 0 browses, 1 joins pendingTable, 2 waits for the selected range's tables, 3
     * searches for the last game, and 4 reports that no table was found for it.
     */
    private int state;
    /**
     * Stakes of the row picked by action -1, kept so getDefaultNext can go on once the cache holds
     * its tables.
     */
    private TableStakes selected;
    /**
     * Soft-key sets by layer. The shown code reads only index 0, or index 5 when a last game
     * exists, and both are read at layer 0.
     */
    private SoftKey[][][] layouts;
    private TabBar tabs;
    /**
     * Both maps are keyed by the row drawables built in onStart's range mode and are read back in
     * processAction to find a row's stakes and required level.
     */
    private final Hashtable keyByRow;
    private final Hashtable levelByRow;
    private TableList[] panels;
    private Widget startButton;
    private Widget backButton;
    /**
     * True only when the UI is not standardSize. It adds the back button to the start button's
     * visibility.
     */
    private boolean showBackButton;
    /**
     * Set from the user setting for the current mode. It enables the star key and the soft-key set
     * with the rejoin action.
     */
    private boolean hasLastGame;
    /**
     * Table handed to the cache when layer 1 starts. Layer 4 shows a fallback text when it is
     * null.
     */
    private TableId pendingTable;

    public GameTypesMenu(AppFlow flow) {
        super(flow, "gametypes");
        this.keyByRow = new Hashtable();
        this.levelByRow = new Hashtable();
        UiLoader ui = flow.app.getStrings();
        // The second row holds one soft key whose action -3 returns to layer 0.
        SoftKey[][] tableKeys = new SoftKey[][]{new SoftKey[0], {(new SoftKey()).withTextAndAction(ui.getString(166), -3)}};
        this.layouts = new SoftKey[][][]{{new SoftKey[0], {backKey}}, tableKeys, tableKeys, tableKeys, {new SoftKey[0], {backKey}}, {{(new SoftKey()).withTextAndAction(ui.getString(106), -11)}, {backKey}}, tableKeys};
    }

    private void initPanels() {
        final TabBar tabBar = (TabBar)this.context.widgets.findById(211);
        tabBar.setListener(this);
        // Each tab holds three alternative list widgets, and only the one at this position stays
        // visible: index 2 on screens at least 600 wide, otherwise index 1. onLeave, onResume and
        // onSelect compute the same index.
        final int position = (this.context.app.getStrings().width >= 600) ? 2 : 1;
        this.panels = new TableList[tableTypes.length];
        // Saved sort settings are two bytes, column then sort state, written by action -9.
        final byte[] sorting = this.context.app.loadBytes("TABLE_SORT");
        // Changing tabs raises action -10, which applies the saved sort to the new tab's panel.
        tabBar.mapEvent(12, -10);
        final CacheStore cache = this.context.game.cache;
        final TextRenderer font = Theme.getInstance().getFontStyle("white");
        for (int i = 0; i < tableTypes.length; ++i) {
            for (int j = 0; j < 3; ++j) {
                tabBar.tabs[i].getItem(j).setVisible(j == position);
            }
            final ItemListView list = (ItemListView)tabBar.tabs[i].getItem(position);
            if (sorting != null) {
                list.setSortState(sorting[0], sorting[1]);
            }
            // Item 3 of each tab is the paged text view the panel uses next to its list.
            this.panels[i] = new TableList(list, (PagedTextView)tabBar.tabs[i].getItem(3), font);
            this.panels[i].setRows(cache.getItemsByType(tableTypes[i]));
            // List events map to actions -6 (join the selected table), -8 (refresh status) and -9
            // (save the sort and re-sort).
            list.mapEvent(3, -6);
            list.mapEvent(6, -8);
            list.mapEvent(11, -9);
        }
    }

    protected final void onStart() {
        this.tabs = (TabBar) this.context.widgets.findById(211);
        final byte category = this.context.game.cache.currentRoomType;
        this.startButton = this.context.widgets.findById(131);
        this.backButton = this.context.widgets.findById(128);
        this.startButton.mapEvent(3, -5);
        this.backButton.mapEvent(3, -5);
        // In standard size the start button is restyled and the back button stays hidden.
        this.showBackButton = !this.context.app.getStrings().standardSize;
        if (this.context.app.getStrings().standardSize) {
            final ButtonStyle buttonStyle = this.context.app.getStrings().getStyle("big_gold");
            // The button is moved up by half the growth so it stays centred. Example: height 30
            // and style height 40 give dy 10, so y moves up by 5.
            final int dy = buttonStyle.computeHeight() - this.startButton.bounds.height;
            ((TextWidget)this.startButton).setRenderer(buttonStyle);
            this.startButton.setBounds(this.startButton.bounds.x, this.startButton.bounds.y - dy / 2, this.startButton.bounds.width, buttonStyle.computeHeight());
        }
        try {
            // Range mode. Tab 1 is removed so the two remaining tabs line up with types 2 and 3,
            // and only item 0 of each tab is used.
            if (category == 0) {
                final Vector records = this.context.game.cache.getList();
                this.tabs.setListener(this);
                this.tabs.removeTab(1);
                final byte[] types = {2, 3};
                final String levelLabel = this.context.app.getStrings().getString(64);
                for (int tab = 0; tab < types.length; ++tab) {
                    this.tabs.tabs[tab].getItem(1).setVisible(false);
                    this.tabs.tabs[tab].getItem(2).setVisible(false);
                    final ItemListView list = (ItemListView)this.tabs.tabs[tab].getItem(0);
                    // The list stays frozen while rows are added and resumes updates once they are
                    // all in.
                    list.frozen = true;
                    final byte type = types[tab];
                    final Hashtable recordsByKey = new Hashtable();
                    final Vector keys = new Vector();
                    for (int i = 0; i < records.size(); ++i) {
                        final Object element = records.elementAt(i);
                        if (element instanceof RangeRecord) {
                            final RangeRecord record = (RangeRecord)element;
                            if (record.category != type) {
                                continue;
                            }
                            // Only records of this tab's category become rows. The map gets a
                            // separate but equal-valued key, and the later lookup passes the
                            // instance held in keys.
                            keys.addElement(new TableStakes((byte)0, type, record.low, record.high));
                            recordsByKey.put(new TableStakes((byte)0, type, record.low, record.high), record);
                        }
                    }
                    // sort ascending by type, variant, primary and secondary value
                    for (int i = 0; i < keys.size() - 1; ++i) {
                        // Exchange sort: a pair is swapped whenever the later key orders first, so
                        // slot i holds the smallest remaining key after its pass. Example: keys
                        // with blinds 10/20 and 5/10 of the same type and variant differ in
                        // smallBlind by 5, so they are swapped and 5/10 comes first.
                        for (int j = i + 1; j < keys.size(); ++j) {
                            final TableStakes first = (TableStakes)keys.elementAt(i);
                            final TableStakes second = (TableStakes)keys.elementAt(j);
                            int order;
                            if (second == first) {
                                order = 0;
                            }
                            else if (second == null) {
                                order = 1;
                            }
                            else if (second.type != first.type) {
                                order = first.type - second.type;
                            }
                            else if (second.variant != first.variant) {
                                order = first.variant - second.variant;
                            }
                            else if (second.smallBlind != first.smallBlind) {
                                order = (int)(first.smallBlind - second.smallBlind);
                            }
                            else if (second.bigBlind != first.bigBlind) {
                                order = (int)(first.bigBlind - second.bigBlind);
                            }
                            else {
                                order = 0;
                            }
                            if (order > 0) {
                                keys.setElementAt(second, i);
                                keys.setElementAt(first, j);
                            }
                        }
                    }
                    final int level = this.context.game.clientState.level;
                    for (int i = 0; i < keys.size(); ++i) {
                        final TableStakes key = (TableStakes)keys.elementAt(i);
                        final RangeRecord record = (RangeRecord)recordsByKey.get(key);
                        // A row is locked when the user's level is below the record's level.
                        // Example: at level 3, a record needing level 5 shows its stakes followed
                        // by " (", the level label, "5)".
                        final boolean locked = level < record.level;
                        final StyledTextDrawable row = new StyledTextDrawable(this.context.app.getStrings().getStyle("blue"), locked);
                        String text = new StringBuffer().append(RecordEntry.formatDecimal(key.smallBlind)).append(" / ").append(RecordEntry.formatDecimal(key.bigBlind)).toString();
                        if (locked) {
                            text = new StringBuffer().append(text).append(" (").append(levelLabel).append(record.level).append(")").toString();
                        }
                        row.text = text;
                        // processAction reads these maps again when the row is chosen.
                        this.keyByRow.put(row, key);
                        this.levelByRow.put(row, new Integer(record.level));
                        list.addRow(new Drawable[]{row});
                    }
                    list.resumeUpdates();
                    // Choosing a row raises action -1.
                    list.mapEvent(3, -1);
                }
                this.hasLastGame = (this.context.game.userSettings.primary != null);
            }
            else {
                this.initPanels();
                this.hasLastGame = (this.context.game.userSettings.secondary != null);
            }
        }
        catch (Throwable t) {
            this.context.log(new ReportBuilder().appendReport(this.context, new StringBuffer().append("init category: ").append(category).toString(), t).buffer.toString());
        }
        this.setLayer(0);
        this.tabs.getSelectedTab().getSelectedItem();
    }

    private void setLayer(final int layer) {
        this.state = layer;
        // The start button shows only in panel mode at layer 0 with a selected item, and the back
        // button also needs showBackButton.
        final boolean visible = this.state == 0 && this.panels != null && this.tabs.getSelectedTab().getSelectedItem() != null;
        this.startButton.setVisible(visible);
        this.backButton.setVisible(this.showBackButton && visible);
        // Soft keys change only on entering layer 0. At other layers the previous set stays.
        if (this.state == 0) {
            if (this.hasLastGame) {
                this.setPanelKeys(this.layouts[5]);
            }
            else {
                this.setPanelKeys(this.layouts[this.state]);
            }
        }
        switch (this.state) {
            case 0: {
                this.hideMessageBox();
                break;
            }
            case 1: {
                this.hideMessageBox();
                this.showMessage(this.context.app.getStrings().getString(177));
                this.showMessageBox(0);
                // The cache gets the chosen table, and getDefaultNext then moves to the game
                // screen once a room state exists.
                this.context.game.cache.setCurrentRoom(this.pendingTable);
                break;
            }
            case 2: {
                this.hideMessageBox();
                this.showMessage(this.context.app.getStrings().getString(20));
                this.showMessageBox(0);
                break;
            }
            case 4: {
                this.hideMessageBox();
                final UiLoader ui = this.context.app.getStrings();
                final String template = ui.getString(38);
                final String fallback = ui.getString(94);
                // The template's placeholder takes four characters starting at '%', and they are
                // replaced by the table number or the fallback string. Example: "A %abc B" with
                // table 17 becomes "A 17 B".
                final int index = template.indexOf('%');
                this.showMessage(new StringBuffer().append(template.substring(0, index)).append((this.pendingTable == null) ? fallback : Long.toString(this.pendingTable.tableNumber)).append(template.substring(index + 4)).toString());
                this.showMessageBox(1);
                this.setActivePanel(true);
                break;
            }
            case 3: {
                this.showMessage(this.context.app.getStrings().getString(257));
                this.showMessageBox(0);
                this.setActivePanel(true);
                break;
            }
        }
    }

    /**
     * Returns the next screen's name, or null to stay. Any exception is logged with the action and
     * state, and null is returned.
     */
    protected final String processAction(final int action) {
        try {
            switch (action) {
                // Starts the rejoin search, which getDefaultNext carries out at layer 3.
                case -11: {
                    this.setLayer(3);
                    return null;
                }
                case -10: {
                    // Reapplies the saved sort to the panel of the tab just selected.
                    final byte[] sorting = this.context.app.loadBytes("TABLE_SORT");
                    final int selectedIndex = this.tabs.selected;
                    if (sorting != null && selectedIndex >= 0 && selectedIndex < tableTypes.length) {
                        this.panels[selectedIndex].getModel().setSortState(sorting[0], sorting[1]);
                    }
                    return null;
                }
                case -9: {
                    final int selectedIndex = this.tabs.selected;
                    if (selectedIndex >= 0 && selectedIndex < tableTypes.length) {
                        // The active sort column and its state are saved so later panels and
                        // visits start with the same order.
                        final byte column = (byte)this.panels[selectedIndex].getModel().findSortColumn();
                        final byte sorting = this.panels[selectedIndex].getModel().getColumnHeader(column).sortState;
                        this.context.app.saveBytes("TABLE_SORT", new byte[]{column, sorting});
                        this.panels[selectedIndex].sortRows();
                        this.panels[selectedIndex].fillTable();
                        this.panels[selectedIndex].updateStatus();
                    }
                    return null;
                }
                case -8: {
                    final int selectedIndex = this.tabs.selected;
                    if (selectedIndex >= 0 && selectedIndex < tableTypes.length) {
                        this.panels[selectedIndex].updateStatus();
                    }
                    this.context.widgets.refresh();
                    return null;
                }
                case -6: {
                    // While a join is in progress, further join requests are ignored.
                    if (this.state != 1) {
                        final int selectedIndex = this.tabs.selected;
                        if (selectedIndex >= 0 && selectedIndex < tableTypes.length) {
                            this.pendingTable = this.panels[selectedIndex].getSelectedRow();
                        }
                        this.setLayer(1);
                    }
                    return null;
                }
                case -5: {
                    // In range mode a button press goes on to the row handling below only when the
                    // list has a selected row.
                    if (this.panels == null) {
                        final ItemListView itemListView = (ItemListView)this.tabs.getSelectedTab().getSelectedItem();
                        if (itemListView != null && itemListView.getSelectedIndex() != -1) {
                            break;
                        }
                        return null;
                    }
                    if (this.state != 1 && this.tabs.getSelectedTab().getSelectedItem() != null) {
                        final int selectedIndex = this.tabs.selected;
                        if (selectedIndex >= 0 && selectedIndex < tableTypes.length) {
                            this.pendingTable = this.panels[selectedIndex].getSelectedRow();
                        }
                        this.setLayer(1);
                    }
                    return null;
                }
                case -3: {
                    this.setLayer(0);
                    return null;
                }
                case -2: {
                    // In layer 4 this dismisses the message. Otherwise it leaves for the main
                    // menu.
                    if (this.state == 4) {
                        this.setLayer(0);
                        this.setLayer(0);
                        return null;
                    }
                    return "mainmenu";
                }
                case -1: {
                    break;
                }
                default: {
                    return null;
                }
            }
            // Row choice in range mode: layer 4 only dismisses its message, which the row lookup
            // below would otherwise skip.
            if (this.state == 4) {
                this.setLayer(0);
                return null;
            }
            final int selectedIndex = this.tabs.selected;
            final ItemListView list = (ItemListView)this.tabs.tabs[selectedIndex].getItem(0);
            // The cursor's cell is the row drawable put into both maps in onStart.
            this.selected = (TableStakes)this.keyByRow.get(list.getCell(list.getSelectedIndex()));
            final int requiredLevel = ((Integer)this.levelByRow.get(list.getCell(list.getSelectedIndex()))).intValue();
            // Locked rows do nothing. For the others, currentItem is set first so that either the
            // tables screen or layer 2's later poll finds it.
            if (this.context.game.clientState.level >= requiredLevel) {
                final CashTableInfo[] items = this.context.game.cache.getItems(this.selected);
                this.context.game.cache.currentItem = this.selected;
                if (items == null) {
                    this.setLayer(2);
                    return null;
                }
                return "tables";
            }
            return null;
        }
        catch (Throwable t) {
            this.context.log(new ReportBuilder().appendReport(this.context, new StringBuffer().append("process action: ").append(action).append(", internal state: ").append(this.state).toString(), t).buffer.toString());
            return null;
        }
    }

    /**
     * Joins a table when it has a free seat: fewer player entries than seats, or a null entry.
     * Example: 6 seats with 4 entries, or with 6 entries one of them null, both join. The "SAU"
     * attribute gets the mode from the primary or secondary settings. It returns false when
     * players is null or every seat is taken, so the caller can try another table.
     */
    private boolean tryOpenTable(final CashTableInfo indexTable, final boolean primary) {
        final LabelRecord[] entries;
        if ((entries = indexTable.players) != null) {
            if (entries.length < indexTable.seats) {
                this.context.game.setAttribute("SAU", primary ? Integer.toString(this.context.game.userSettings.primaryMode) : Integer.toString(this.context.game.userSettings.secondaryMode));
                this.pendingTable = indexTable.source;
                this.setLayer(1);
                return true;
            }
            for (int i = 0; i < entries.length; ++i) {
                if (entries[i] == null) {
                    this.context.game.setAttribute("SAU", primary ? Integer.toString(this.context.game.userSettings.primaryMode) : Integer.toString(this.context.game.userSettings.secondaryMode));
                    this.pendingTable = indexTable.source;
                    this.setLayer(1);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Polled while the screen is shown. It returns a screen name to move on to, or the base
     * result.
     */
    protected final String getDefaultNext() {
        switch (this.state) {
            case 0: {
                final boolean visible = this.state == 0 && this.panels != null && this.tabs.getSelectedTab().getSelectedItem() != null;
                this.startButton.setVisible(visible);
                this.backButton.setVisible(this.showBackButton && visible);
                int selectedTab;
                // At layer 0 each poll reloads the selected tab's panel with the cache's current
                // tables of that type.
                if (this.panels != null && (selectedTab = this.tabs.selected) >= 0 && selectedTab < tableTypes.length) {
                    final byte type = tableTypes[selectedTab];
                    final CashTableInfo[] items = this.context.game.cache.getItemsByType(type);
                    this.panels[selectedTab].setRows(items);
                    break;
                }
                break;
            }
            case 2: {
                if (this.context.game.cache.getItems(this.selected) != null) {
                    this.context.game.cache.currentItem = this.selected;
                    return "tables";
                }
                break;
            }
            case 1: {
                // Layer 1 moves to the game once the cache has a room state for the joined table.
                if (this.context.game.cache.currentRoomState != null) {
                    return "game";
                }
                break;
            }
            case 3: {
                try {
                    // Range mode uses the primary key and stake, and panel mode uses the secondary
                    // ones. While the cache has no tables yet, the screen stays at layer 3 and
                    // tries again on the next poll.
                    if (this.panels == null) {
                        final TableStakes rangeKey = this.context.game.userSettings.primary;
                        if (rangeKey != null) {
                            final long tableId = this.context.game.userSettings.primaryStake;
                            final CashTableInfo[] items;
                            if ((items = this.context.game.cache.getItems(rangeKey)) != null) {
                                for (int i = 0; i < items.length; ++i) {
                                    // First it tries the saved table number. If that table is
                                    // full, the loop stops and any table with the same stakes is
                                    // tried next.
                                    if (items[i].source.tableNumber == tableId) {
                                        if (this.tryOpenTable(items[i], true)) {
                                            return null;
                                        }
                                        break;
                                    }
                                }
                                for (int j = 0; j < items.length; ++j) {
                                    if (items[j].range.equals(rangeKey) && this.tryOpenTable(items[j], true)) {
                                        return null;
                                    }
                                }
                                // When no table with a free seat turns up, layer 4 reports the
                                // failure with the fallback text.
                                this.pendingTable = null;
                                this.setLayer(4);
                            }
                            break;
                        }
                        break;
                    }
                    else {
                        final TableStakes typeKey;
                        final CashTableInfo[] items;
                        if ((typeKey = this.context.game.userSettings.secondary) != null && (items = this.context.game.cache.getItemsByType(typeKey.variant)) != null) {
                            final long tableId = this.context.game.userSettings.secondaryStake;
                            for (int i = 0; i < items.length; ++i) {
                                if (items[i].source.tableNumber == tableId) {
                                    if (this.tryOpenTable(items[i], false)) {
                                        return null;
                                    }
                                    break;
                                }
                            }
                            for (int j = 0; j < items.length; ++j) {
                                if (items[j].range.equals(typeKey) && this.tryOpenTable(items[j], false)) {
                                    return null;
                                }
                            }
                            this.pendingTable = null;
                            this.setLayer(4);
                        }
                        break;
                    }
                }
                catch (Throwable t) {
                    // An exception during the search returns the screen to layer 0.
                    this.setLayer(0);
                    break;
                }
            }
        }
        return super.getDefaultNext();
    }

    protected final boolean consumeKey(int key) {
        // Codes with bit 0x100 set are characters for the platform to map. The bit is cleared
        // first, so 0x131 is mapped from character 0x31.
        if ((key & 0x100) > 0) {
            key = this.context.app.getPlatform().mapKey((char)(key & 0xFFFFFEFF));
        }
        if (key == Canvas.KEY_STAR && this.hasLastGame) {
            this.processAction(-11);
            return true;
        }
        // Digit keys go only to the first visible item list among the tab's first five items,
        // stopping at the first missing item, and only when no item is selected. A handled digit
        // also saves and applies the sort through action -9.
        if (this.tabs.getSelectedTab().getSelectedItem() == null && key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9) {
            for (int i = 0; i < 5; ++i) {
                final Widget item;
                if ((item = this.tabs.getSelectedTab().getItem(i)) == null) {
                    break;
                }
                if (item instanceof ItemListView && item.visible) {
                    final boolean handled = item.onKey(key);
                    if (handled) {
                        this.processAction(-9);
                    }
                    return handled;
                }
            }
        }
        return false;
    }

    protected final void onLeave() {
        final TabBar tabBar = (TabBar)this.context.widgets.findById(211);
        final int selected = tabBar.selected;
        // The list index is 0 in range mode and the width-dependent index in panel mode, so the
        // saved cursor refers to the visible list.
        final int position = (this.panels != null) ? ((this.context.app.getStrings().width >= 600) ? 2 : 1) : 0;
        final int selectedIndex = ((ItemListView)tabBar.tabs[selected].getItem(position)).getSelectedIndex();
        // Saved as the tab index, the cursor index and the room type.
        final int[] saved = new int[]{selected, selectedIndex, this.context.game.cache.currentRoomType};
        this.context.game.setAttribute(this.getStateName(), saved);
    }

    protected final void onResume() {
        final int[] saved;
        if ((saved = (int[])this.context.game.getAttribute(this.getStateName())) == null) {
            return;
        }
        // State saved under another room type is ignored, because that type builds different tabs.
        if (this.context.game.cache.currentRoomType != saved[2]) {
            return;
        }
        this.tabs.setSelected(saved[0]);
        final int position = (this.panels != null) ? ((this.context.app.getStrings().width >= 600) ? 2 : 1) : 0;
        this.tabs.getSelectedTab().setSelectedIndex(position);
        ((ItemListView)this.tabs.tabs[saved[0]].getItem(position)).moveCursorTo(saved[1]);
    }

    public final void onSelect(final TabGroup tabGroup, final int index, final int action) {
        // Index -1 is ignored. Action 1 puts the visible list's cursor on its last row and action
        // 2 on its first.
        if (index == -1) {
            return;
        }
        switch (action) {
            case 1: {
                final ItemListView itemListView = (ItemListView)tabGroup.getItem((this.panels != null) ? ((this.context.app.getStrings().width >= 600) ? 2 : 1) : 0);
                itemListView.moveCursorTo(itemListView.count - 1);
                break;
            }
            case 2: {
                final ItemListView itemListView = (ItemListView)tabGroup.getItem((this.panels != null) ? ((this.context.app.getStrings().width >= 600) ? 2 : 1) : 0);
                itemListView.moveCursorTo(0);
                break;
            }
        }
    }

    public final int getState() {
        return this.state;
    }

    public final boolean acceptsPush() {
        return true;
    }
}
