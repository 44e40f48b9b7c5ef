/*
 * Screen that lists cash tables from the game cache and lets the user pick one to join. onStart
 * chooses a narrow or wide list by screen width, restores the saved sort and fills rows. List
 * events become actions, which processAction handles. Mode 0 is browsing. Mode 1 marks the
 * selected row as the current room, shows a waiting message, and lets getDefaultNext switch to
 * "game" once the cache reports a room state. The selected index is kept in a game attribute
 * across leave and resume.
 */
package unnamed;

public final class TablesScreen extends GameScreen {
    private int mode;
    private TableList table;
    /**
     * Soft-key sets indexed by mode. Mode 0 has an action -5 key and the back key; mode 1 has only
     * an action -3 key, which cancels.
     */
    private SoftKey[][][] modeKeys;

    public final boolean acceptsPush() {
        return true;
    }

    public TablesScreen(AppFlow appFlow) {
        super(appFlow, "tables");
        UiLoader uiLoader = appFlow.app.getStrings();
        this.modeKeys = new SoftKey[][][]{{{new SoftKey().withTextAndAction(uiLoader.getString(229), -5)}, {this.backKey}}, {new SoftKey[0], {new SoftKey().withTextAndAction(uiLoader.getString(166), -3)}}};
    }

    protected final void onStart() {
        ItemListView narrowList = (ItemListView) this.context.widgets.findById(231);
        ItemListView wideList = (ItemListView) this.context.widgets.findById(232);
        ItemListView list;
        // Screens wider than 600 pixels use the wide list; the other list is hidden so only one is
        // shown.
        if (this.context.app.getStrings().width > 600) {
            narrowList.setVisible(false);
            list = wideList;
        } else {
            wideList.setVisible(false);
            list = narrowList;
        }
        byte[] savedSort;
        // The two saved bytes are the sort column and its sort state, as written by action -6.
        if ((savedSort = this.context.app.loadBytes("TABLE_SORT")) != null) {
            list.setSortState(savedSort[0], savedSort[1]);
        }
        list.mapEvent(3, -1);
        list.mapEvent(6, -4);
        list.mapEvent(11, -6);
        this.table = new TableList(list, (PagedTextView) this.context.widgets.findById(229), Theme.getInstance().getFontStyle("white"));
        // Sets the first rows from the cache item at currentItem; touch is called on the cache
        // straight after.
        this.table.setRows(this.context.game.cache.getItems(this.context.game.cache.currentItem));
        this.context.game.cache.touch();
        setActiveWidget(list);
        setMode(0);
    }

    protected final String processAction(int action) {
        switch (action) {
            case -6:
                this.table.sortRows();
                this.table.fillTable();
                this.table.updateStatus();
                // When no column is sorted, findSortColumn gives -1 and the state defaults to 1,
                // so the saved pair is then {-1, 1}.
                byte column = (byte) this.table.getModel().findSortColumn();
                byte state = 1;
                if (column != -1) {
                    state = this.table.getModel().getColumnHeader(column).sortState;
                }
                this.context.app.saveBytes("TABLE_SORT", new byte[]{column, state});
                break;
            case -5:
            case -1:
                // Repeated select presses while already waiting do not re-pick the room or re-show
                // the message.
                if (this.mode != 1) {
                    setMode(1);
                }
                break;
            case -4:
                this.table.updateStatus();
                this.context.widgets.refresh();
                break;
            case -3:
                // Cancelling clears the chosen room in the cache before going back to browsing.
                this.context.game.cache.clearRoom();
                setMode(0);
                break;
            case -2:
                return "gametypes";
            default:
                break;
        }
        return null;
    }

    private void setMode(int mode) {
        this.mode = mode;
        setPanelKeys(this.modeKeys[this.mode]);
        switch (this.mode) {
            case 0:
                hideMessageBox();
                break;
            case 1:
                // The room is taken from the row selected when the mode changes, so later
                // selection moves do not change it.
                this.context.game.cache.setCurrentRoom(this.table.getSelectedRow());
                showMessage(this.context.app.getStrings().getString(177));
                showMessageBox(0);
                break;
        }
    }

    public final int getState() {
        return this.mode;
    }

    protected final void onLeave() {
        this.context.game.setAttribute(getStateName(), new Integer(this.table.getSelectedIndex()));
    }

    protected final void onResume() {
        Integer savedIndex;
        if ((savedIndex = (Integer) this.context.game.getAttribute(getStateName())) != null) {
            this.table.setSelectedIndex(savedIndex.intValue());
        }
    }

    protected final String getDefaultNext() {
        try {
            switch (this.mode) {
                case 0:
                    CacheStore cacheStore = this.context.game.cache;
                    CashTableInfo[] items = cacheStore.getItems(cacheStore.currentItem);
                    // While browsing, each poll reloads rows from the cache and refreshes the
                    // widgets only when setRows reports a change.
                    if (this.table.setRows(items)) {
                        this.context.widgets.refresh();
                    }
                    return null;
                case 1:
                    // Without a room state yet, control falls through to the default case and the
                    // screen keeps waiting.
                    if (this.context.game.cache.currentRoomState != null) {
                        break;
                    }
                default:
                    return null;
            }
            return "game";
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }
}
