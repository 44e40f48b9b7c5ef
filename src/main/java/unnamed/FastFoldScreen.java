package unnamed;

import java.util.Vector;

public final class FastFoldScreen extends GameScreen {
	public int tab;

	private SortableTable table;
	private MessageHolder[][][] tabBanners;
	private boolean sortInProgress;

	public FastFoldScreen(AppFlow context) {
		super(context, "ffgames");
		UiLoader loader = context.app.getUiLoader();
		tabBanners =
			new MessageHolder[][][] {
				{
					{new MessageHolder().withTextAndNumber(loader.getString(229), -5)},
					{leftKeys }},
				{
					new MessageHolder[0],
					{new MessageHolder().withTextAndNumber(loader.getString(166), -3)}},
				{
					new MessageHolder[0],
					{leftKeys }}};
	}

	protected final void onStart() {
		sortInProgress = false;
		Object value;
		if ((value = context.game.get("FASTFOLD_MODE")) instanceof Byte) {
			sortInProgress = ((Byte) value).byteValue() == 1;
		}
		ItemListView first = (ItemListView) context.resources.findWidget(224);
		ItemListView second = (ItemListView) context.resources.findWidget(225);
		PagedTextView firstMessage = (PagedTextView) context.resources.findWidget(226);
		PagedTextView secondMessage = (PagedTextView) context.resources.findWidget(227);
		secondMessage.setVisible(false);
		TextRenderer white = ResourceCache.getInstance().getFontStyle("white");
		Vector vector = context.game.source.getRequirements();
		boolean noticeFlag = false;
		int nextLevel = 1000;
		int lowestLevel = 1000;
		if (!sortInProgress) {
			int level = context.game.player.level;
			if (vector != null) {
				for (int idx = 0; idx < vector.size(); idx++) {
					Object item;
					if ((item = vector.elementAt(idx)) instanceof TimedEvent) {
						TimedEvent event;
						if ((event = (TimedEvent) item).minLevel < lowestLevel) {
							lowestLevel = event.minLevel;
						}
						if (event.minLevel > level && event.minLevel < nextLevel) {
							nextLevel = event.minLevel;
						}
					}
				}
				noticeFlag = lowestLevel > level;
			}
		}
		if (noticeFlag) {
			first.setVisible(false);
			second.setVisible(false);
			firstMessage.setVisible(true);
			firstMessage.setText(new StringBuffer().append(context.app.getUiLoader().getString(240)).append(lowestLevel).toString());
			table = new SortableTable(first, white);
			setLayer(0);
			return;
		}

		firstMessage.setVisible(false);
		ItemListView active;
		if (context.app.getUiLoader().width > 600) {
			first.setVisible(false);
			active = second;
		} else {
			second.setVisible(false);
			active = first;
		}
		if (nextLevel < 1000) {
			secondMessage.setVisible(true);
			secondMessage.setText(new StringBuffer().append(context.app.getUiLoader().getString(237)).append(nextLevel).toString());
			active.setSize(active.bounds.width, active.bounds.height - secondMessage.bounds.height);
		}
		byte[] sort;
		if ((sort = context.app.loadRecord("FF_GAME_SORT")) != null) {
			active.onPointer(sort[0], sort[1]);
		}
		active.mapEvent(3, -1);
		active.mapEvent(6, -4);
		active.mapEvent(11, -6);
		active.setRowHeight(white.getHeight() << 1 | 2);
		table = new SortableTable(active, white);
		table.setRows(context.game.source.getFastFoldGames(sortInProgress));
		context.game.source.acknowledgeGames();
		setActiveWidget(active);
		setLayer(0);
		Object item;
		if (context.game.player.session instanceof ResourceHeader && (item = context.game.get("LOGIN_CONT")) instanceof Integer) {
			context.game.remove("LOGIN_CONT");
			pendingActions.addElement(item);
		}
	}

	protected final String processAction(int action) {
		switch (action) {
			case -6 :
				table.sortRows();
				table.rebuildCells();
				byte sortKey = (byte) table.getTable().findSelectedIndex();
				byte sortDir = 1;
				if (sortKey != -1) {
					sortDir = table.getTable().getRow(sortKey).sortOrder;
				}
				context.app.saveRecord("FF_GAME_SORT", new byte[] {sortKey, sortDir});
				break;
			case -3 :
				context.game.source.refreshGames();
				setLayer(0);
				break;
			case -5 :
			case -1 :
				if (!(context.game.player.session instanceof ResourceHeader)) {
					context.game.put("RESTORE_STATE", getCaption());
					context.game.put("LOGIN_CONT", new Integer(action));
					return "login";
				}
				if (tab != 1) {
					setLayer(1);
				}
				break;
			case -2 :
				if (tab == 0) {
					return "mainmenu";
				}
				if (tab == 2) {
					setLayer(0);
				}
				break;
			case -4 :
				context.resources.repaint();
				break;
		}
		return null;
	}

	public final void setLayer(int layer) {
		tab = layer;
		setPanelKeys(tabBanners[tab]);
		switch (tab) {
			case 0 :
				showMainView();
				break;
			case 1 :
				context.game.source.joinGame(table.getSelectedKey());
				showMessage(context.app.getUiLoader().getString(177));
				showSpinner(0);
				break;
			case 2 :
				showMessage(context.app.getUiLoader().getString(124));
				showSpinner(1);
			default :
				break;
		}
	}

	protected final void onLeave() {
		context.game.put(getCaption(), new Integer(table.getSelectedIndex()));
	}

	protected final void onResume() {
		Integer integer;
		if ((integer = (Integer) context.game.get(getCaption())) != null) {
			table.selectRow(integer.intValue());
		}
	}

	protected final String getDefaultNext() {
		try {
			switch (tab) {
				case 0 :
					IndexInfo[] rows = context.game.source.getFastFoldGames(sortInProgress);
					if (table.setRows(rows)) {
						context.resources.repaint();
					}
					break;
				case 1 :
					if (context.game.source.currentGame != null) {
						return "game";
					}
					break;
			}
		} catch (Throwable error) {
			error.printStackTrace();
		}
		return null;
	}

	public final boolean isSelectable() {
		return true;
	}

	public final int getCount() {
		return tab;
	}
}
