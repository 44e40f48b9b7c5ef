/*
 * Screen with two linked option lists: choosing an operator fills the second list with that
 * operator's entry titles from the shared ConnectionHelpTable, and choosing an entry shows its
 * text, a url with an action button, or only the button, depending on its priority. onStart looks
 * up widgets and maps list events to action codes, which processAction handles. The fire action
 * sends an SMS or opens a native screen. onLeave and onResume keep both selections and the focused
 * widget in a game attribute.
 */
package unnamed;

public final class ConnectionHelpScreen extends GameScreen {
	private OptionWidget connectionItem;
	private OptionWidget helpItem;
	private PagedTextView detailView;
	private TextWidget actionButton;
	private SoftKey[][] closedKeys;
	private SoftKey[][] openKeys;
	private ConnectionHelpTable connectionData;

	public ConnectionHelpScreen(AppFlow context) {
		super(context, "conn_help");

		UiLoader strings = context.app.getStrings();

		// closedKeys has only back on the right; openKeys adds a left key whose action -105 closes
		// the open list.
		closedKeys = new SoftKey[][] { new SoftKey[0],
				new SoftKey[] { backKey } };
		openKeys = new SoftKey[][] {
				new SoftKey[] { (new SoftKey()).withTextAndAction(
						strings.getString(165), -105) },
				new SoftKey[] { backKey } };
	}

	protected final void onLeave() {
		int widgetIndex = 0;
		if (activeWidget == connectionItem)
			widgetIndex = 1;
		if (activeWidget == helpItem)
			widgetIndex = 2;
		if (activeWidget == actionButton)
			widgetIndex = 3;
		// Saves connection selection, help selection and a focus code (0 none, 1 connection, 2
		// help, 3 button) for onResume.
		context.game.setAttribute(getStateName(), new int[] {
				connectionItem.getSelection(), helpItem.getSelection(),
				widgetIndex });
	}

	protected final void onResume() {
		int[] values = (int[]) context.game.getAttribute(getStateName());
		if (values != null) {
			connectionItem.setSelection(values[0]);
			// Help titles are rebuilt for the restored operator before the help selection is set,
			// so the index refers to the right list.
			helpItem.setOptions(connectionData.getEntryTitles(connectionItem.getSelected()));
			helpItem.setSelection(values[1]);

			updateDetail();
			switch (values[2]) {
			case 1:
				setActiveWidget(connectionItem);
				break;
			case 2:
				setActiveWidget(helpItem);
				break;
			case 3:
				setActiveWidget(actionButton);
				break;
			}
			// Drops any events queued on both lists during the restore.
			connectionItem.eventQueue.removeAllElements();
			helpItem.eventQueue.removeAllElements();
		}
	}

	protected final String processAction(int action) {
		switch (action) {
		case -105:
			((OptionWidget) activeWidget).close();
			break;
		case -104:
			setPanelKeys(closedKeys);
			break;
		case -103:
			setPanelKeys(openKeys);
			break;
		case -4:
			updateDetail();
			break;
		case -3:
			// Resets the help choice to -1 before the titles are replaced with the new operator's
			// list.
			helpItem.setSelection(-1);
			helpItem.setOptions(connectionData.getEntryTitles(connectionItem.getSelected()));
			break;
		case -2:
			return "connection";
		case 32: {
			ItemInfo info = connectionData.getEntry(connectionItem
					.getSelected(), helpItem.getSelection());
			// Priority 0 sends an SMS from the title and detail, 1 opens native screen 4 with
			// them; other priorities do nothing.
			switch (info.priority) {
			case 0:
				context.app.getPlatform().sendSms(context, info.title,
						info.detail);
				break;

			case 1:
				context.app.showNativeScreen((byte) 4, new String[] { info.title,
						info.detail });
				break;
			}
			break;
		}
		}
		return null;
	}

	private void updateDetail() {
		// Selection -1 means no entry is chosen, so both the text and the button are hidden.
		if (helpItem.getSelection() == -1) {
			detailView.setVisible(false);
			actionButton.setVisible(false);
			return;
		}
		ItemInfo info = connectionData.getEntry(connectionItem
				.getSelected(), helpItem.getSelection());
		// Priority 2 shows only the detail text, 1 shows the url and the button, 0 shows only the
		// button.
		switch (info.priority) {
		case 2:
			detailView.setText(info.detail);
			detailView.setVisible(true);
			actionButton.setVisible(false);
			break;

		case 1:
			detailView.setText(info.url);
			detailView.setVisible(true);
			actionButton.setVisible(true);
			break;

		case 0:
			actionButton.setVisible(true);
			detailView.setVisible(false);
			break;
		}
	}

	protected final void onStart() {
		setPanelKeys(closedKeys);

		// Widget lookup and event mapping run only on the first start, since connectionData stays
		// set afterwards; the table is created once and shared.
		if (connectionData == null) {
			if (ConnectionHelpTable.instance == null)
				ConnectionHelpTable.instance = new ConnectionHelpTable();
			connectionData = ConnectionHelpTable.instance;

			connectionItem = (OptionWidget) context.widgets.findById(603);
			connectionItem.setEnabled(false);
			helpItem = (OptionWidget) context.widgets.findById(604);
			detailView = (PagedTextView) context.widgets.findById(605);
			actionButton = (TextWidget) context.widgets.findById(606);

			String strings[] = new String[connectionData.operatorNames.length];

			for (int i = 0; i < connectionData.operatorNames.length; i++)
				strings[i] = connectionData.operatorNames[i];
			connectionItem.setOptions(strings);
			connectionItem.setSelection(-1);

			helpItem.setOptions(null);

			// List events 7 and 8 switch to the open and closed soft keys; event 6 reloads titles
			// for the operator list and refreshes the detail for the help list.
			connectionItem.mapEvent(7, -103);
			connectionItem.mapEvent(8, -104);
			connectionItem.mapEvent(6, -3);

			helpItem.mapEvent(8, -104);
			helpItem.mapEvent(7, -103);
			helpItem.mapEvent(6, -4);
		}
	}
}
