/*
 * Runs a screen that lists fast-fold stake pools in a sortable table. It has three numbered
 * states, and each one picks its soft keys from menuTable. onStart reads the mode attribute and
 * compares the player's level with the cached stakes. It then shows either a level message or the
 * pool table, sized for the screen width. processAction turns key and list events into state
 * changes, a saved sort order, a refresh or navigation. Each getDefaultNext call refreshes rows in
 * state 0, or returns "game" in state 1 once the cache holds a room state.
 */
package unnamed;

import java.util.Vector;

public final class FastFoldScreen extends GameScreen {
	public int state;

	private SortableTable table;
	/**
	 * Indexed by state; each entry holds the two key groups passed to setPanelKeys.
	 */
	private SoftKey[][][] menuTable;
	private boolean realMoney;

	public FastFoldScreen(AppFlow context) {
		super(context, "ffgames");
		UiLoader loader = context.app.getStrings();
		menuTable =
			new SoftKey[][][] {
				{
					{new SoftKey().withTextAndAction(loader.getString(229), -5)},
					{backKey }},
				{
					new SoftKey[0],
					{new SoftKey().withTextAndAction(loader.getString(166), -3)}},
				{
					new SoftKey[0],
					{backKey }}};
	}

	protected final void onStart() {
		realMoney = false;
		Object value;
		if ((value = context.game.getAttribute("FASTFOLD_MODE")) instanceof Byte) {
			realMoney = ((Byte) value).byteValue() == 1;
		}
		ItemListView first = (ItemListView) context.widgets.findById(224);
		ItemListView second = (ItemListView) context.widgets.findById(225);
		PagedTextView firstMessage = (PagedTextView) context.widgets.findById(226);
		PagedTextView secondMessage = (PagedTextView) context.widgets.findById(227);
		secondMessage.setVisible(false);
		TextRenderer white = Theme.getInstance().getFontStyle("white");
		Vector entries = context.game.cache.getList();
		boolean levelTooLow = false;
		// 1000 means "none found". For level 5 and stakes 3, 8 and 12, lowestLevel becomes 3,
		// nextLevel becomes 8, and levelTooLow stays false.
		int nextLevel = 1000;
		int lowestLevel = 1000;
		if (!realMoney) {
			int level = context.game.clientState.level;
			if (entries != null) {
				for (int idx = 0; idx < entries.size(); idx++) {
					Object item;
					if ((item = entries.elementAt(idx)) instanceof FastFoldStake) {
						FastFoldStake event;
						if ((event = (FastFoldStake) item).level < lowestLevel) {
							lowestLevel = event.level;
						}
						if (event.level > level && event.level < nextLevel) {
							nextLevel = event.level;
						}
					}
				}
				// Set only when the cache list exists, so a null list never blocks the table.
				levelTooLow = lowestLevel > level;
			}
		}
		if (levelTooLow) {
			first.setVisible(false);
			second.setVisible(false);
			firstMessage.setVisible(true);
			firstMessage.setText(new StringBuffer().append(context.app.getStrings().getString(240)).append(lowestLevel).toString());
			// The table is still built over the hidden list, so onLeave and setState have a
			// non-null table to use.
			table = new SortableTable(first, white);
			setState(0);
			return;
		}

		firstMessage.setVisible(false);
		ItemListView active;
		if (context.app.getStrings().width > 600) {
			first.setVisible(false);
			active = second;
		} else {
			second.setVisible(false);
			active = first;
		}
		if (nextLevel < 1000) {
			secondMessage.setVisible(true);
			secondMessage.setText(new StringBuffer().append(context.app.getStrings().getString(237)).append(nextLevel).toString());
			// Shrinks the list by the message height so the next-level hint fits below it.
			active.setSize(active.bounds.width, active.bounds.height - secondMessage.bounds.height);
		}
		byte[] sort;
		if ((sort = context.app.loadBytes("FF_GAME_SORT")) != null) {
			// The two bytes are the column and direction that processAction case -6 writes.
			active.setSortState(sort[0], sort[1]);
		}
		// Routes list events to actions -1, -4 and -6, which processAction handles.
		active.mapEvent(3, -1);
		active.mapEvent(6, -4);
		active.mapEvent(11, -6);
		// Sets the row height to twice the font height, with bit value 2 set. A font height of 10
		// gives 22, and 11 also gives 22.
		active.setRowHeight(white.getHeight() << 1 | 2);
		table = new SortableTable(active, white);
		table.setRows(context.game.cache.getFastFoldPools(realMoney));
		context.game.cache.touch();
		setActiveWidget(active);
		setState(0);
		Object item;
		// Replays the action saved before login, once the player comes back with a user session.
		if (context.game.clientState.session instanceof UserSession && (item = context.game.getAttribute("LOGIN_CONT")) instanceof Integer) {
			context.game.removeAttribute("LOGIN_CONT");
			pendingActions.addElement(item);
		}
	}

	protected final String processAction(int action) {
		switch (action) {
			case -6 :
				table.sortRows();
				table.rebuildCells();
				// With no sorted column, -1 is saved together with direction 1.
				byte sortKey = (byte) table.getTable().findSortColumn();
				byte sortDir = 1;
				if (sortKey != -1) {
					sortDir = table.getTable().getColumnHeader(sortKey).sortState;
				}
				context.app.saveBytes("FF_GAME_SORT", new byte[] {sortKey, sortDir});
				break;
			case -3 :
				context.game.cache.clearRoom();
				setState(0);
				break;
			case -5 :
			case -1 :
				// Without a user session, saves the screen and the pending action, then goes to
				// login. onStart queues that action on return.
				if (!(context.game.clientState.session instanceof UserSession)) {
					context.game.setAttribute("RESTORE_STATE", getStateName());
					context.game.setAttribute("LOGIN_CONT", new Integer(action));
					return "login";
				}
				if (state != 1) {
					setState(1);
				}
				break;
			case -2 :
				// Back leaves to the main menu only from state 0; state 2 returns to state 0, and
				// state 1 ignores it.
				if (state == 0) {
					return "mainmenu";
				}
				if (state == 2) {
					setState(0);
				}
				break;
			case -4 :
				context.widgets.refresh();
				break;
		}
		return null;
	}

	public final void setState(int layer) {
		state = layer;
		setPanelKeys(menuTable[state]);
		switch (state) {
			case 0 :
				hideMessageBox();
				break;
			case 1 :
				// The selected row's key becomes the cache's current room, which getDefaultNext
				// then waits on.
				context.game.cache.setCurrentRoom(table.getSelectedKey());
				showMessage(context.app.getStrings().getString(177));
				showMessageBox(0);
				break;
			case 2 :
				showMessage(context.app.getStrings().getString(124));
				showMessageBox(1);
			// Case 2 falls through here, which has no effect.
			default :
				break;
		}
	}

	protected final void onLeave() {
		// Stored under this screen's state name, so onResume can restore the cursor.
		context.game.setAttribute(getStateName(), new Integer(table.getSelectedIndex()));
	}

	protected final void onResume() {
		Integer savedIndex;
		if ((savedIndex = (Integer) context.game.getAttribute(getStateName())) != null) {
			table.moveCursor(savedIndex.intValue());
		}
	}

	protected final String getDefaultNext() {
		try {
			switch (state) {
				case 0 :
					PoolInfo[] rows = context.game.cache.getFastFoldPools(realMoney);
					if (table.setRows(rows)) {
						context.widgets.refresh();
					}
					break;
				case 1 :
					if (context.game.cache.currentRoomState != null) {
						return "game";
					}
					break;
			}
		} catch (Throwable error) {
			error.printStackTrace();
		}
		return null;
	}

	public final boolean acceptsPush() {
		return true;
	}

	public final int getState() {
		return state;
	}
}
