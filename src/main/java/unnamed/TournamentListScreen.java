/*
 * Screen that lists tournaments in up to four tabs (SNG, MTT, spin, MPS), each an ItemListView
 * filled from an array that queued tasks fetch and write back into the package-private fields. A
 * state number drives it: 2 waits for the cache list, 1 clears the lists and refetches them, 0 is
 * browsing, 3 asks to confirm a spin game, 4 waits for spin registration and 5 shows that result.
 * getDefaultNext runs each tick: it advances the task queue and moves between states once data
 * arrives. Internally tabs use a fixed index 0–3, while the tab bar's own index shifts when the
 * first tab is removed.
 */
package unnamed;

import java.util.Vector;

public final class TournamentListScreen extends GameScreen {
	private TabBar tabs;
	private ItemListView mttTab;
	private ItemListView sngTab;
	private ItemListView spinTab;
	private ItemListView mpsTab;
	private PagedTextView spinMessage;
	private PagedTextView spinFilterLabel;
	private PagedTextView mttMessage;
	private TextRenderer whiteFont;
	private TextRenderer brownFont;

	/**
	 * Current state, 0 to 5 as handled by setState. It starts at 0, and onStart always moves it to
	 * 1 or 2, so setState's same-state check never skips that first call.
	 */
	private int state;
	/**
	 * Despite its name, this flag decides whether the MTT tab (index 1) loads. It is recomputed on
	 * each entry to state 1 from the first ValueBox in the cache list.
	 */
	private boolean sngUnlocked = true;
	private int sngMinLevel = 1;
	private boolean spinUnlocked = true;
	private int spinMinLevel = 1;
	/**
	 * 1000 means no higher unlock level. Below 1000, the spin tab shows a label naming the next
	 * level.
	 */
	private int spinNextLevel = 1000;

	private String loadingText;
	private String tableTitle;
	/**
	 * null means not fetched yet. TournamentListTask.handle sets it together with the selected id
	 * and the fetch time.
	 */
	TournamentListEntry[] sngGames;
	/**
	 * Id of the row under the cursor just before the last refresh, or -1. fillTab uses it to put
	 * the cursor back on the same game.
	 */
	long sngSelectedId;
	long sngFetchTime;
	TournamentListEntry[] mttGames;
	long mttSelectedId;
	long mttFetchTime;
	boolean mpsEnabled;
	TournamentListEntry[] mpsGames;
	long mpsSelectedId;
	long mpsFetchTime;
	SpinGameInfo[] spinGames;
	/**
	 * Shown in place of the list when no spin games are available. A non-null note also counts as
	 * fetched in loadSpinGames.
	 */
	String spinNote;
	long spinSelectedId;
	long spinFetchTime;
	/**
	 * Spin game chosen in state 0. State 3's dialog shows it, and its id goes into the
	 * registration task.
	 */
	private SpinGameInfo spinSelection;
	/**
	 * Outcome of spin registration. processAction nulls it before queuing a new request, so state
	 * 4 waits until a fresh result lands.
	 */
	SpinRegisterResult pendingSpin;

	/**
	 * Tasks that fetch lists or register. They are advanced every tick in getDefaultNext and
	 * receive incoming messages through enqueue.
	 */
	private final ActionQueue requests = new ActionQueue();
	private final SoftKey spinRegisterBanner = new SoftKey();
	private final SoftKey spinRegisterTicketBanner = new SoftKey();
	private final SoftKey portalBanner = new SoftKey();
	private final SoftKey altPortalBanner = new SoftKey();
	/**
	 * Panel key sets. Index 0 holds the four filter toggles and the back key, used while browsing.
	 * Index 1 holds no left keys and only back, used while loading.
	 */
	private final SoftKey[][][] tabBanners;
	private String portalTitle;
	private Widget bigGoldButton;
	private Widget altButton;
	/**
	 * True on non-standard-size layouts, where altButton is shown together with bigGoldButton.
	 */
	private boolean bannerHidden;
	BitFlags filter;
	boolean tourneysMode;
	private int spinTabHeight;

	public TournamentListScreen(AppFlow context) {
		super(context, "tournaments");
		UiLoader loader = context.app.getStrings();
		whiteFont = Theme.getInstance().getFontStyle("white");
		brownFont = Theme.getInstance().getFontStyle("brown");
		spinRegisterBanner.withTextAndAction(loader.getString(192), -5);
		spinRegisterTicketBanner.withTextAndAction(new StringBuffer().append(loader.getString(199)).append(" ").append('\u2122').toString(), -5);
		portalBanner.withTextAndAction(context.app.getStrings().getString(170), -6);
		altPortalBanner.withTextAndAction(context.app.getStrings().getString(277), -7);

		tabBanners =
			new SoftKey[][][] {
				{
					{
						new SelectableButton().withTextAndAction(loader.getString(176), 0),
						new SelectableButton().withTextAndAction(loader.getString(36), 0),
						new SelectableButton().withTextAndAction(loader.getString(129), 0),
						new SelectableButton().withTextAndAction(loader.getString(190), 0)},
					{backKey }},
				{new SoftKey[0], {backKey }} };

		// Each filter toggle gets resetLayout after its label is set by withTextAndAction.
		for (int i = 0; i < tabBanners[0][0].length; i++) {
			((SelectableButton) (tabBanners[0][0][i])).resetLayout();
		}

		loadingText = loader.getString(276);
		tableTitle = loader.getString(115);
		portalTitle = loader.getString(204);
	}

	/**
	 * Binds the layout's widgets, applies the stored filter and the saved tab, then removes the
	 * tabs this mode lacks and starts loading.
	 */
	protected final void onStart() {
		tourneysMode = false;
		Object value;
		// Tourneys mode is on only when the attribute is a Byte equal to 1. A missing or
		// differently typed value leaves it off.
		if ((value = context.game.getAttribute("TOURNEYS_MODE")) instanceof Byte) {
			tourneysMode = ((Byte) value).byteValue() == 1;
		}
		tabs = (TabBar) context.widgets.findById(616);
		// Bar positions 0, 1, 3, 2 hold the SNG, MTT, MPS and spin views. They are fetched before
		// any tab is removed, while bar positions still equal the fixed tab indices.
		sngTab = (ItemListView) tabs.tabs[0].getItem(0);
		mttTab = (ItemListView) tabs.tabs[1].getItem(0);
		mpsTab = (ItemListView) tabs.tabs[3].getItem(0);
		spinTab = (ItemListView) tabs.tabs[2].getItem(0);
		// Keeps the unshrunk height, so fillTab can shrink the spin list from this value rather
		// than from an already shrunk one.
		spinTabHeight = spinTab.bounds.height;
		spinMessage = (PagedTextView) tabs.tabs[2].getItem(1);
		spinMessage.setVisible(false);
		spinFilterLabel = (PagedTextView) tabs.tabs[2].getItem(2);
		spinFilterLabel.setVisible(false);
		mttMessage = (PagedTextView) tabs.tabs[1].getItem(1);
		mttMessage.setVisible(false);

		// Rows are two white-font lines tall with bit 1 forced on. For example, a font height of
		// 12 gives 24 | 2 = 26.
		sngTab.setRowHeight(whiteFont.getHeight() << 1 | 2);
		mttTab.setRowHeight(whiteFont.getHeight() << 1 | 2);
		mpsTab.setRowHeight(whiteFont.getHeight() << 1 | 2);
		spinTab.setRowHeight(whiteFont.getHeight() << 1 | 2);
		sngTab.showSeparators();
		mttTab.showSeparators();
		mpsTab.showSeparators();
		spinTab.showSeparators();

		// Loads the stored filter and mirrors its bits onto the four toggles, in the same order
		// that processAction -3 reads them back.
		setFilter(context.game.userSettings.filter);
		((SelectableButton) tabBanners[0][0][0]).setChecked(filter.getFlagOne());
		((SelectableButton) tabBanners[0][0][1]).setChecked(filter.getFlagTwo());
		((SelectableButton) tabBanners[0][0][2]).setChecked(filter.getFlagFour());
		((SelectableButton) tabBanners[0][0][3]).setChecked(filter.getFlagEighteen());
		bigGoldButton = context.widgets.findById(127);
		// On standard-size layouts the gold button is restyled and doubled in width. x moves left
		// by half the old width and y moves up by half the height gained. For example, width 40 at
		// x 100 becomes width 80 at x 80.
		if (context.app.getStrings().standardSize) {
			ButtonStyle bigGoldStyle = context.app.getStrings().getStyle("big_gold");
			int offset = bigGoldStyle.computeHeight() - bigGoldButton.bounds.height;
			((TextWidget) bigGoldButton).setRenderer(bigGoldStyle);
			bigGoldButton
				.setBounds(
					bigGoldButton.bounds.x - bigGoldButton.bounds.width / 2,
					bigGoldButton.bounds.y - offset / 2,
					bigGoldButton.bounds.width << 1,
					bigGoldStyle.computeHeight());
		}
		altButton = context.widgets.findById(128);
		bannerHidden = !context.app.getStrings().standardSize;
		// Event 3 on the buttons and lists maps to action -4, which opens the selection in
		// processAction. Event 2 on the left panel maps to -3, which applies the filter.
		bigGoldButton.mapEvent(3, -4);
		altButton.mapEvent(3, -4);
		sngTab.mapEvent(3, -4);
		mttTab.mapEvent(3, -4);
		mpsTab.mapEvent(3, -4);
		spinTab.mapEvent(3, -4);
		leftPanel.mapEvent(2, -3);

		Integer savedTab;
		// The saved tab is selected before any removal, while bar positions still match the fixed
		// indices that onLeave stores.
		if ((savedTab = (Integer) context.game.getAttribute("TS_TAB")) != null) {
			tabs.setSelected(savedTab.intValue());
		}
		// MPS exists only in tourneys mode while the cache reports busy. Tab 3 is removed before
		// tab 0, so index 3 still refers to MPS when it goes.
		mpsEnabled = tourneysMode && context.game.cache.busy;
		if (!mpsEnabled) {
			tabs.removeTab(3);
		}
		if (!tourneysMode) {
			tabs.removeTab(0);
		}
		// Refreshes at once if the cache list is loaded; otherwise waits in state 2 until it is.
		setState(context.game.cache.getList() != null ? 1 : 2);
	}

	private void loadSngGames() {
		// Queues a fetch only when the list is missing or older than 10 s, so calling this every
		// tick adds at most one request per window.
		if (sngGames == null || System.currentTimeMillis() - sngFetchTime > 10000L) {
			requests.offer(new TournamentListTask(this, 0));
		}
	}

	private void loadSpinGames() {
		// && binds tighter than ||, so this refetches when both the list and the note are null, or
		// when 10 s have passed since the last fetch.
		if (spinGames == null && spinNote == null || System.currentTimeMillis() - spinFetchTime > 10000L) {
			requests.offer(new SpinListTask(this));
		}
	}

	private void loadMttGames() {
		if (mttGames == null || System.currentTimeMillis() - mttFetchTime > 10000L) {
			requests.offer(new TournamentListTask(this, 1));
		}
	}

	private void loadMpsGames() {
		// With MPS disabled its tab does not exist, so nothing is ever fetched for it.
		if (!mpsEnabled) {
			return;
		}
		if (mpsGames == null || System.currentTimeMillis() - mpsFetchTime > 10000L) {
			requests.offer(new TournamentListTask(this, 3));
		}
	}

	/**
	 * Maps a fixed tab index to its list view. Any other index throws.
	 */
	private ItemListView getTab(int tab) {
		switch (tab) {
			case 0 :
				return sngTab;
			case 1 :
				return mttTab;
			case 2 :
				return spinTab;
			case 3 :
				return mpsTab;
			default :
				throw new RuntimeException(new StringBuffer().append("Unexpected tab: ").append(tab).toString());
		}
	}

	// without the tournaments tab every later tab shifts down by one
	private int currentTab() {
		return tabs.selected + (tourneysMode ? 0 : 1);
	}

	private static String savedKeyForTab(int tab) {
		switch (tab) {
			case 0 :
				return "savedSNG";
			case 1 :
				return "savedMTT";
			case 2 :
				return "savedSpin";
			case 3 :
				return "savedMPS";
			default :
				throw new RuntimeException(new StringBuffer().append("Unexpected tab: ").append(tab).toString());
		}
	}

	/**
	 * Spin (tab 2) is absent because its rows are SpinGameInfo. Every caller checks for tab 2
	 * before calling this.
	 */
	private TournamentListEntry[] gamesForTab(int tab) {
		switch (tab) {
			case 0 :
				return sngGames;
			case 1 :
				return mttGames;
			case 3 :
				return mpsGames;
			default :
				throw new RuntimeException(new StringBuffer().append("Unexpected tab: ").append(tab).toString());
		}
	}

	protected final void onLeave() {
		// Stores the fixed index, not the bar position, so onStart can select it before removing
		// tabs.
		context.game.setAttribute("TS_TAB", new Integer(currentTab()));
	}

	/**
	 * Turns soft-key and list actions into screen changes. It returns the next screen's name, or
	 * null to stay.
	 */
	protected final String processAction(int action) {
		try {
			switch (action) {
				case -7 :
				case -6 :
					// The two portal keys differ only in the PORTAL_EP byte they set.
					context.game.setAttribute("PORTAL_EP", new Byte((byte) (action == -6 ? 2 : 22)));
					context.game.setAttribute("PORTAL_IFT", new Boolean(false));
					return "portal";
				case -5 :
					// Acts only from the confirmation dialog: it clears the old result, queues
					// registration for the chosen spin game and waits in state 4.
					if (state == 3) {
						pendingSpin = null;
						requests.offer(new SpinRegisterTask(this, spinSelection.id));
						setState(4);
					}
					return null;
				case -4 :
					if (state == 0) {
						int tab = currentTab();
						int index = getTab(tab).getSelectedIndex();
						// Spin rows need a logged-in user session. Otherwise this screen's name is
						// stored so login can return here.
						if (tab == 2) {
							if (spinGames == null || index < 0 || index >= spinGames.length) {
								return null;
							}
							if (!(context.game.clientState.session instanceof UserSession)) {
								context.game.setAttribute("RESTORE_STATE", getStateName());
								return "login";
							}
							spinSelection = spinGames[index];
							setState(3);
							return null;
						} else {
							TournamentListEntry[] games;
							// No valid row: if a gold button holds focus, focus moves back to the
							// list instead of staying on a button with nothing to open.
							if ((games = gamesForTab(tab)) == null || index < 0 || index >= games.length) {
								if (bigGoldButton.focused || altButton.focused) {
									setActiveWidget(tabs.getSelectedTab());
								}
								return null;
							}
							long gameId = games[index].id;
							// The id is saved under the tab's key, so getTabGameId can restore the
							// cursor to this game after returning.
							context.game.setAttribute(savedKeyForTab(tab), new Long(gameId));
							context.game.tournament.setTournamentId(gameId);
							return "tournament";
						}
					}
					return null;
				case -3 :
					if (state == 0) {
						// Rebuilds the filter from the four toggles and enters state 1, which
						// clears every list and refetches it under the new filter.
						boolean one = ((SelectableButton) (leftPanel.getItem(0))).isChecked();
						boolean two = ((SelectableButton) (leftPanel.getItem(1))).isChecked();
						boolean four = ((SelectableButton) (leftPanel.getItem(2))).isChecked();
						boolean eighteen = ((SelectableButton) (leftPanel.getItem(3))).isChecked();
						setFilter(new BitFlags(one, two, four, eighteen));
						setState(1);
					}
					return null;
				case -2 :
					// Back first closes the confirmation or result dialog, then an expanded left
					// panel, and only after that leaves for the main menu.
					if (state == 3 || state == 5) {
						setState(0);
					} else if (leftPanel.expanded) {
						leftPanel.setExpanded(false);
					} else {
						return "mainmenu";
					}
					return null;
			}
			return null;
		} catch (Throwable e) {
			context.log(
				new ReportBuilder().appendReport(context, new StringBuffer().append("process action ").append(action).toString(), e).buffer.toString());
			return null;
		}
	}

	public final void enqueue(ElementVisitor visitor) {
		// Hands an incoming message to the queued tasks. For example, TournamentListTask.handle
		// picks out TournamentList messages.
		requests.dispatch(visitor);
	}

	private void setState(int newState) {
		// Repeat calls do nothing, so side effects such as clearing lists do not run twice.
		if (state == newState) {
			return;
		}
		state = newState;
		// The gold button shows only while browsing with a row selected.
		boolean ready = state == 0 && tabs.getSelectedTab().getSelectedItem() != null;
		bigGoldButton.setVisible(ready);
		altButton.setVisible(bannerHidden && ready);
		switch (state) {
			case 0 :
				if (bigGoldButton.focused) {
					setActiveWidget(tabs.getSelectedTab());
				}
				hideMessageBox();
				setPanelKeys(tabBanners[0]);
				leftPanel.caption = portalTitle;
				break;
			case 1 :
				// Clearing the lists makes state 1's tick wait for fresh data before it returns to
				// state 0.
				sngGames = null;
				mttGames = null;
				mpsGames = null;
				// In tourneys mode the MTT gate is open. Otherwise the first ValueBox in the cache
				// list sets the required level: value 5 with player level 3 leaves it locked, and
				// fillTab(1) shows the level message.
				sngUnlocked = tourneysMode;
				if (!tourneysMode) {
					Vector vector = context.game.cache.getList();
					for (int i = 0; i < vector.size(); i++) {
						Object item;
						if ((item = vector.elementAt(i)) instanceof ValueBox) {
							ValueBox box = (ValueBox) item;
							sngUnlocked = context.game.clientState.level >= box.value;
							sngMinLevel = box.value;
							break;
						}
					}
				}
				// SNG is fetched only in tourneys mode, because its tab is removed otherwise.
				if (tourneysMode) {
					loadSngGames();
				}
				if (sngUnlocked) {
					loadMttGames();
				} else {
					fillTab(1);
				}
				if (mpsEnabled) {
					loadMpsGames();
				}

				// Scans every IntValue: the smallest sets the unlock level, and the smallest above
				// the player's level sets the next level. Requirements 2, 6, 10 with level 4 give
				// min 2, next 6, unlocked. With none found, both stay 1000.
				spinMinLevel = 1000;
				spinNextLevel = 1000;
				if (!tourneysMode) {
					Vector vector = context.game.cache.getList();
					int level = context.game.clientState.level;
					for (int i = 0; i < vector.size(); i++) {
						Object item;
						if ((item = vector.elementAt(i)) instanceof IntValue) {
							IntValue requirement;
							if ((requirement = (IntValue) item).value < spinMinLevel) {
								spinMinLevel = requirement.value;
							}
							if (requirement.value > level && requirement.value < spinNextLevel) {
								spinNextLevel = requirement.value;
							}
						}
					}
					spinUnlocked = level >= spinMinLevel;
				}
				else {
					spinUnlocked = true;
				}
				if (spinUnlocked) {
					loadSpinGames();
				} else {
					fillTab(2);
				}
				// States 1 and 2 show the same loading box and back-only keys.
				showMessage(loadingText);
				showMessageBox(0);
				setPanelKeys(tabBanners[1]);
				break;
			case 2 :
				showMessage(loadingText);
				showMessageBox(0);
				setPanelKeys(tabBanners[1]);
				break;
			case 3 :
				// Confirmation dialog with the title in white and the game's value in brown. After
				// the two setActivePanel calls it adds back, plus the ticket register key when
				// flagTwo is set or the plain one otherwise.
				TextLayout layout = new TextLayout();
				layout.appendText(tableTitle, whiteFont);
				layout.appendText(spinSelection.formatValue(tourneysMode), brownFont);
				layoutMessage(layout);
				showMessageBox(2);
				setActivePanel(true);
				setActivePanel(false);
				rightPanel.add(backKey);
				if (spinSelection.flagTwo) {
					leftPanel.add(spinRegisterTicketBanner);
				} else {
					leftPanel.add(spinRegisterBanner);
				}
				break;
			case 4 :
				showMessage(loadingText);
				showMessageBox(0);
				setActivePanel(true);
				setActivePanel(false);
				break;
			case 5 :
				showMessage(pendingSpin.message);
				showMessageBox(2);
				setActivePanel(true);
				setActivePanel(false);
				rightPanel.add(backKey);
				// The portal key is offered only when registration failed and isDirect is set.
				// Tourneys mode picks which of the two portal keys is used.
				if (pendingSpin.registered || !pendingSpin.isDirect) {
					break;
				}
				leftPanel.add(tourneysMode ? portalBanner : altPortalBanner);
				break;
			default :
				break;
		}
	}

	private void setFilter(BitFlags newFilter) {
		// This compares references, so a new BitFlags with the same bits still counts as a change
		// and is saved again.
		if (newFilter == filter) {
			return;
		}
		// The field and the settings are updated before the file write, and a failed save is
		// ignored, so the filter still applies for this run.
		filter = newFilter;
		SettingsLoader settings = context.game.userSettings;
		try {
			settings.filter = newFilter;
			byte[] bytes = new byte[] {newFilter.toByte() };
			settings.app.app.saveBytes("FILTR", bytes);
		} catch (Throwable t) {
		}
	}

	/**
	 * Rebuilds one tab's rows from its array. The cursor goes to the row whose id matches the
	 * remembered id; failing that, to the previous index if it is still in range; with no
	 * remembered id it stays -1. For example, id 7 missing from a refreshed 5-row list with
	 * previous index 3 gives cursor 3.
	 */
	final void fillTab(int layer) {
		switch (layer) {
			case 0 : {
				boolean hasSelection = sngSelectedId != -1L;
				int cursor = -1;
				// Read before removeAll empties the view.
				int prevIndex = sngTab.getSelectedIndex();
				sngTab.removeAll();
				if (sngGames != null) {
					sngTab.frozen = true;
					TextRenderer brown = Theme.getInstance().getFontStyle("brown");
					for (int idx = 0; idx < sngGames.length; idx++) {
						TournamentListEntry entry;
						TextRenderer color = (entry = sngGames[idx]).highlighted ? brownFont : whiteFont;
						// SNG cells: the name with an optional symbol, the detail in brown, and
						// players over seats, for example "5/9".
						Drawable[] cells = {
							new WrappedText(color, new StringBuffer().append(entry.marked ? "\u2122" : "").append(entry.name).toString(), 1),
							new WrappedText(brown, entry.detail, 1),
							new WrappedText(whiteFont, new StringBuffer().append(Integer.toString(entry.players)).append("/").append(entry.seats).toString(), 1)};
						sngTab.addRow(cells);
						if (hasSelection && cursor == -1 && entry.id == sngSelectedId) {
							cursor = idx;
						}
					}
					if (hasSelection && cursor == -1 && prevIndex < sngGames.length) {
						cursor = prevIndex;
					}
					sngTab.resumeUpdates();
					sngTab.moveCursorTo(cursor);
				}
				break;
			}
			case 1 : {
				int prevIndex = mttTab.getSelectedIndex();
				boolean hasSelection = mttSelectedId != -1L;
				int cursor = -1;
				mttTab.removeAll();
				if (mttGames != null) {
					mttTab.setVisible(true);
					mttMessage.setVisible(false);
					TextRenderer brown = Theme.getInstance().getFontStyle("brown");
					TextRenderer color;
					context.app.getStrings();
					mttTab.frozen = true;
					for (int idx = 0; idx < mttGames.length; idx++) {
						TournamentListEntry entry;
						color = (entry = mttGames[idx]).highlighted ? brownFont : whiteFont;
						// MTT cells add a start label first and show only the player count, with
						// no seat total.
						Drawable[] cells = {
							new WrappedText(brown, entry.startLabel, 0),
							new WrappedText(color, new StringBuffer().append(entry.marked ? "\u2122" : "").append(entry.name).toString(), 1),
							new WrappedText(brown, entry.detail, 1),
							new WrappedText(whiteFont, Integer.toString(entry.players), 1)};
						mttTab.addRow(cells);
						if (hasSelection && cursor == -1 && entry.id == mttSelectedId) {
							cursor = idx;
						}
					}
					if (hasSelection && cursor == -1 && prevIndex < mttGames.length) {
						cursor = prevIndex;
					}
					mttTab.resumeUpdates();
					mttTab.moveCursorTo(cursor);
				} else if (!sngUnlocked) {
					mttTab.setVisible(false);
					mttMessage.setText(new StringBuffer().append(context.app.getStrings().getString(2)).append(sngMinLevel).toString());
					mttMessage.setVisible(true);
				}
				break;
			}
			case 2 : {
				boolean hasSelection = spinSelectedId != -1L;
				int cursor = -1;
				int prevIndex = spinTab.getSelectedIndex();
				spinFilterLabel.setVisible(false);
				spinTab.removeAll();
				if (!spinUnlocked) {
					spinTab.setVisible(false);
					spinMessage.setText(new StringBuffer().append(context.app.getStrings().getString(188)).append(spinMinLevel).toString());
					spinMessage.setVisible(true);
				} else if (spinGames != null) {
					spinTab.setVisible(true);
					spinMessage.setVisible(false);
					spinTab.frozen = true;
					// A next unlock level exists: show its label and set the list height to the
					// saved original minus the label, so repeated fills do not keep shrinking it.
					if (spinNextLevel < 1000) {
						spinFilterLabel.setVisible(true);
						spinFilterLabel
							.setText(new StringBuffer().append(context.app.getStrings().getString(215)).append(spinNextLevel).toString());
						spinTab.setSize(spinTab.bounds.width, spinTabHeight - spinFilterLabel.bounds.height);
					}
					for (int idx = 0; idx < spinGames.length; idx++) {
						SpinGameInfo entry;
						// flagThree picks the brown font for both cells. flagTwo prefixes the
						// value with the symbol, and flagOne prefixes the label with the symbol
						// and a space.
						TextRenderer color = (entry = spinGames[idx]).flagThree ? Theme.getInstance().getFontStyle("brown") : whiteFont;
						Drawable[] cells =
							new Drawable[] {
								new WrappedText(color, new StringBuffer().append(entry.flagTwo ? "\u2122" : "").append(entry.formatValue(tourneysMode)).toString(), 1),
								new WrappedText(color, new StringBuffer().append(entry.flagOne ? "\u2122" + " " : "").append(entry.label).toString(), 1)};
						spinTab.addRow(cells);
						if (hasSelection && cursor == -1 && entry.id == spinSelectedId) {
							cursor = idx;
						}
					}
					if (hasSelection && cursor == -1 && prevIndex < spinGames.length) {
						cursor = prevIndex;
					}
					spinTab.resumeUpdates();
					spinTab.moveCursorTo(cursor);
				} else if (spinNote != null) {
					spinTab.setVisible(false);
					spinMessage.setText(spinNote);
					spinMessage.setVisible(true);
				}
				break;
			}
			case 3 : {
				int prevIndex = mpsTab.getSelectedIndex();
				boolean hasSelection = mpsSelectedId != -1L;
				int cursor = -1;
				mpsTab.removeAll();
				if (mpsGames != null) {
					TextRenderer brown = Theme.getInstance().getFontStyle("brown");
					TextRenderer color;
					context.app.getStrings();
					mpsTab.frozen = true;
					for (int idx = 0; idx < mpsGames.length; idx++) {
						TournamentListEntry entry;
						color = (entry = mpsGames[idx]).highlighted ? brownFont : whiteFont;
						Drawable[] cells = {
							new WrappedText(brown, entry.startLabel, 0),
							new WrappedText(color, new StringBuffer().append(entry.marked ? "\u2122" : "").append(entry.name).toString(), 1),
							new WrappedText(brown, entry.detail, 1),
							new WrappedText(whiteFont, Integer.toString(entry.players), 1)};
						mpsTab.addRow(cells);
						if (hasSelection && cursor == -1 && entry.id == mpsSelectedId) {
							cursor = idx;
						}
					}
					if (hasSelection && cursor == -1 && prevIndex < mpsGames.length) {
						cursor = prevIndex;
					}
					mpsTab.resumeUpdates();
					mpsTab.moveCursorTo(cursor);
				}
			}
			default :
		}
	}

	/**
	 * Per-tick driver. step tells the error log how far it got: 0 means it failed in advance, 1 in
	 * the state logic, 2 in state 1.
	 */
	protected final String getDefaultNext() {
		int step = 0;
		try {
			requests.advance();
			step = 1;
			switch (state) {
				case 0 :
					// Unlike setState, this also requires the selected item to be visible.
					boolean ready = tabs.getSelectedTab().getSelectedItem() != null && tabs.getSelectedTab().getSelectedItem().visible;
					bigGoldButton.setVisible(ready);
					altButton.setVisible(bannerHidden && ready);
					int tab = currentTab();
					// While browsing, only the selected tab is kept fresh. The others refresh when
					// they are selected.
					switch (tab) {
						case 0 :
							loadSngGames();
							break;
						case 1 :
							if (sngUnlocked) {
								loadMttGames();
							}
							break;
						case 2 :
							if (spinUnlocked) {
								loadSpinGames();
							}
							break;
						case 3 :
							loadMpsGames();
							break;
						default :
							throw new RuntimeException(new StringBuffer().append("Unexpected tab: ").append(tab).toString());
					}
					break;
				case 1 :
					step = 2;
					// State 1 ends once every list this mode fetches has arrived. Lists that are
					// never fetched (no tourneys mode, gate closed, MPS off) are skipped.
					if ((!tourneysMode || sngGames != null) && (!sngUnlocked || mttGames != null) && (!mpsEnabled || mpsGames != null)) {
						ItemListView current = getTab(currentTab());
						// If the current list has a row under the cursor, the tab selects that
						// list's widget before browsing resumes.
						if (current.getSelectedIndex() >= 0) {
							tabs.getSelectedTab().selectById(current.widgetId);
						}
						setState(0);
					}
					break;
				case 2 :
					if (context.game.cache.getList() != null) {
						setState(1);
					}
					break;
				case 4 :
					if (pendingSpin != null) {
						// Registered: open the spin game for the returned tournament. Otherwise
						// show the result in state 5.
						if (pendingSpin.registered) {
							context.game.tournament.setTournamentId(pendingSpin.tournamentId);
							return "spin";
						}
						setState(5);
					}
					break;
			}
		} catch (Throwable e) {
			context.log(
				new ReportBuilder().appendReport(context, new StringBuffer().append("do tick ").append(step).toString(), e).buffer.toString());
		}
		// Even after an error, the base class's default next screen is returned.
		return super.getDefaultNext();
	}

	public final int getState() {
		return state;
	}

	public final boolean acceptsPush() {
		// Returns true only while browsing.
		return state == 0;
	}

	/**
	 * Called by TournamentListTask just before it replaces a list, to capture the game under the
	 * cursor. Returns -1 when none is found.
	 */
	static long getTabGameId(TournamentListScreen screen, int tab) {
		long gameId = -1L;
		int index;
		// An index beyond the array's end gives -1 here, with no fallback to the saved id.
		if ((index = screen.getTab(tab).getSelectedIndex()) >= 0) {
			if (tab == 2) {
				if (screen.spinGames != null && index < screen.spinGames.length) {
					gameId = screen.spinGames[index].id;
				}
			} else {
				TournamentListEntry[] games;
				if ((games = screen.gamesForTab(tab)) != null && index < games.length) {
					gameId = games[index].id;
				}
			}
		} else {
			// no row selected: fall back to the id remembered for this tab, consuming it
			String key = savedKeyForTab(tab);
			Object value = screen.context.game.getAttribute(key);
			screen.context.game.removeAttribute(key);
			if (value instanceof Long) {
				gameId = ((Long) value).longValue();
			}
		}
		return gameId;
	}
}
