/*
 * Shows one tournament's details as a tab bar, driven by a small state machine that getDefaultNext
 * polls each tick. When the TournamentSession hands back a new TournamentDefinition, rebuildMenu
 * recreates one tab per label from text rows and at most one table per tab, keeping the user's
 * earlier tab, item and row selection. processAction turns softkeys and link events into session
 * requests (register, unregister, join, leave, fetch a block) and enters a waiting state. Later
 * ticks read the session's registrationReply, notice or currentRoom to show a result or switch
 * screens. Linked tournaments are pushed on the TOUR_STACK attribute so back returns to them.
 */
package unnamed;

import java.util.Vector;

public final class TournamentScreen extends GameScreen {
    /**
     * -1 before onStart; 0 loading details, 1 showing them, 2 waiting for a registration reply, 3
     * showing a result message, 4 waiting for a room, 5 waiting for a leave notice.
     */
    private int state = -1;
    private TabBar tabBar;
    /**
     * Each softkey is built once and reused; getDefaultNext and setState add whichever ones apply
     * to the current state and focus.
     */
    private final SoftKey softkeyRegister;
    private final SoftKey softkeyRegisterLoop;
    private final SoftKey softkeyRegisterTicket;
    private final SoftKey softkeyRegisterLoopTicket;
    private final SoftKey softkeyRetry;
    private final SoftKey softkeyUnregister;
    private final SoftKey softkeyTakeSeat;
    private final SoftKey softkeyPlay;
    private final SoftKey softkeyCancel;
    private final SoftKey softkeyOpenLinked;
    private final String loadingText;
    private final String linkText;
    /**
     * Layout values parsed from numeric string resources; top and height bound the content area
     * that each tab's widgets fill.
     */
    private final int marginLeft;
    private final int top;
    private final int width;
    private final int height;
    private final int gap;
    private final int headerHeight;
    private final int rowHeight;
    private final int linkWidth;
    private final TextRenderer normalFont;
    private final TextRenderer accentFont;
    private final TextRenderer captionFont;
    private final TextRenderer whiteFont;
    private final TextRenderer brownFont;
    private TournamentDefinition tournament;
    /**
     * Set by addTableRow for blockType 3 and 4 tables and cleared by rebuildMenu; the play and
     * open-linked actions and the softkey choice read rows through them.
     */
    private ItemListView finalsTable;
    private ItemListView consolationTable;
    private PagedTextView statusLine;
    /**
     * Block id taken from a link event (action minus 200) and passed to getResponse so ticks fetch
     * that block; cleared whenever a tournament is reloaded.
     */
    private Long requestedBlockId;
    /**
     * Notice text kept when a leave notice names a next tournament, shown once that tournament has
     * loaded and then cleared.
     */
    private String pendingTitle;

    public TournamentScreen(AppFlow appFlow) {
        super(appFlow, "tournament");
        this.softkeyRegister = new SoftKey();
        this.softkeyRegisterLoop = new SoftKey();
        this.softkeyRegisterTicket = new SoftKey();
        this.softkeyRegisterLoopTicket = new SoftKey();
        this.softkeyRetry = new SoftKey();
        this.softkeyUnregister = new SoftKey();
        this.softkeyTakeSeat = new SoftKey();
        this.softkeyPlay = new SoftKey();
        this.softkeyCancel = new SoftKey();
        this.softkeyOpenLinked = new SoftKey();
        UiLoader resources = appFlow.app.getStrings();
        // Action codes handled by processAction: -3 register (all four register variants), -16
        // leave, -7 unregister, -4 take seat, -13 play, -14 cancel, -15 open linked.
        this.softkeyRegister.withTextAndAction(resources.getString(192), -3);
        this.softkeyRegisterLoop.withTextAndAction(resources.getString(69), -3);
        this.softkeyRegisterTicket.withTextAndAction(resources.getString(199) + " " + '™', -3);
        this.softkeyRegisterLoopTicket.withTextAndAction(resources.getString(58) + " " + '™', -3);
        this.softkeyRetry.withTextAndAction(resources.getString(74), -16);
        this.softkeyUnregister.withTextAndAction(resources.getString(251), -7);
        this.softkeyTakeSeat.withTextAndAction(resources.getString(248), -4);
        this.softkeyPlay.withTextAndAction(resources.getString(66), -13);
        this.softkeyCancel.withTextAndAction(resources.getString(166), -14);
        this.softkeyOpenLinked.withTextAndAction(resources.getString(254), -15);
        this.loadingText = resources.getString(276);
        this.linkText = resources.getString(162);
        // A resource that is not a number makes the constructor throw NumberFormatException.
        this.marginLeft = Integer.parseInt(resources.getString(220));
        this.top = Integer.parseInt(resources.getString(219));
        this.width = Integer.parseInt(resources.getString(222));
        this.height = Integer.parseInt(resources.getString(227));
        this.headerHeight = Integer.parseInt(resources.getString(286));
        this.rowHeight = Integer.parseInt(resources.getString(255));
        this.linkWidth = Integer.parseInt(resources.getString(133));
        this.captionFont = Theme.getInstance().getFontStyle("caption");
        this.whiteFont = Theme.getInstance().getFontStyle("white");
        this.brownFont = Theme.getInstance().getFontStyle("brown");
        // Styled text uses white for plain runs and brown for accented ones.
        this.normalFont = this.whiteFont;
        this.accentFont = this.brownFont;
        // The gap is 1.5% of the resource height, e.g. 3 * 400 / 200 = 6 pixels for a height of
        // 400.
        this.gap = 3 * resources.height / 200;
    }

    protected final void onStart() {
        // Tab event 14 is remapped to -6, which processAction uses to leave a requested block
        // view.
        this.tabBar = (TabBar) this.context.widgets.findById(626);
        this.tabBar.mapEvent(14, -6);
        this.updateTitle();
        // The response is refreshed before entering state 0, whose ticks then poll for it.
        this.context.game.tournament.refreshResponse();
        this.setState(0);
    }

    /**
     * The title label shows the current tournament id after a dot, e.g. ".1234".
     */
    private void updateTitle() {
        ((TextLabel) this.context.widgets.findById(627)).setText("." + this.context.game.tournament.tournamentId);
    }

    /**
     * Adds a text view for one entry at y and returns the next row's y: y plus the full text
     * height plus gap, even when the view itself was clipped to the space left.
     */
    private int addTextRow(TabGroup group, TitledEntry entry, int y) {
        PagedTextView view = new PagedTextView(0, this.context.app.getStrings());
        view.setVisible(true);
        view.setStage(this.tabBar.stage + 1);
        view.setAlignment(0);
        view.setBounds(this.marginLeft, y, this.width, this.height);
        String title = entry.title;
        // Language 3 text is folded with asciiFold before layout; table headers and tab labels get
        // the same treatment.
        if (this.context.app.getLanguage() == 3) {
            title = UiLoader.asciiFold((byte) 3, title);
        }

        TextLayout layout = StyledTextParser.parseSimple(title, this.normalFont, this.accentFont);
        view.layoutText(layout, false);
        // Showing every line first lets the real text height be taken from lineStarts.
        view.setVisibleLines(view.lineStarts.length);
        // The height assumes every line is as tall as the tallest segment, e.g. 3 lines with a 14
        // px tallest segment give 42.
        int textHeight = view.copyTextModel().maxSegmentHeight() * view.lineStarts.length;
        // Space left down to the bottom of the content area; the view's height is capped at it.
        int available = this.top + this.height - y;
        view.setBounds(this.marginLeft, y, this.width, Math.min(textHeight, available));
        if (available < textHeight) {
            view.setVisibleLines(view.lineStarts.length);
        }

        group.addItem(view);
        return y + textHeight + this.gap;
    }

    /**
     * Builds an ItemListView from a BlockTable starting at y and reaching the bottom of the
     * content area. Room is taken off the bottom for an optional link and, for blockType 3, a
     * two-line status line, giving the order table, status line, link.
     */
    private void addTableRow(TabGroup group, BlockTable block, int y) {
        UiLoader resources = this.context.app.getStrings();
        ItemListView table = new ItemListView((int) block.id, resources);
        NamedRange[] headers = block.headers;
        String[] names = new String[headers.length];
        int[] widths = new int[headers.length];
        int total = 0;

        // Column widths are proportional to each header's end value.
        for (int i = 0; i < headers.length; ++i) {
            total += headers[i].end;
        }

        // column widths in percent; the last column takes what is left
        int remaining = 100;

        for (int i = 0; i < headers.length; ++i) {
            String name = headers[i].name;
            if (this.context.app.getLanguage() == 3) {
                name = UiLoader.asciiFold((byte) 3, name);
            }

            names[i] = name;
            // With ends 2, 1, 1 (total 4) the widths are 2*100/4 = 50, then 25, and the last
            // column gets 100 - 75 = 25, so the widths always add up to 100.
            int columnWidth = i < headers.length - 1 ? headers[i].end * 100 / total : remaining;
            widths[i] = columnWidth;
            remaining -= columnWidth;
        }

        int tableHeight = this.height + this.top - y;
        TextWidget link = null;
        if (block.enabled) {
            // The link's widget id and the event it raises are both 200 plus the table id, which
            // processAction turns back into a block id.
            int linkId = 200 + table.widgetId;
            link = new TextWidget(linkId);
            link.setVisible(true);
            link.setStage(this.tabBar.stage + 1);
            link.setRenderer(resources.getStyle("blue"));
            int linkHeight = link.renderer.getHeight();
            // The table shrinks by the link height plus a gap, and the link is centred
            // horizontally in that freed strip.
            tableHeight -= linkHeight + this.gap;
            link.setText(this.linkText);
            link.setBounds(this.marginLeft + (this.width - this.linkWidth) / 2, y + tableHeight + this.gap, this.linkWidth, linkHeight);
            link.mapEvent(3, linkId);
        }

        if (block.blockType == 3) {
            this.statusLine = new PagedTextView(0, this.context.app.getStrings());
            this.statusLine.setVisible(true);
            this.statusLine.setStage(this.tabBar.stage + 1);
            this.statusLine.setAlignment(0);
            this.statusLine.setFont(this.normalFont);
            this.statusLine.setVisibleLines(2);
            // The status line is two normal-font lines tall; the table shrinks again, so the
            // status sits between the table and the link.
            int statusHeight = 2 * this.normalFont.getHeight();
            tableHeight -= statusHeight + this.gap;
            this.statusLine.setBounds(this.marginLeft, y + tableHeight + this.gap, this.width, statusHeight);
        }

        table.setColumns(names, widths);
        table.setBounds(this.marginLeft, y, this.width, tableHeight);
        table.setStage(this.tabBar.stage + 1);
        table.setHeaderHeight(this.headerHeight);
        // blockType 4 tables use double-height rows.
        table.setRowHeight(block.blockType == 4 ? 2 * this.rowHeight : this.rowHeight);
        table.setFont(this.captionFont);
        table.setHeaderAlignment(1);
        StringListData[] rows = block.blocks;

        for (int rowIndex = 0; rowIndex < rows.length; ++rowIndex) {
            StringListData row = rows[rowIndex];
            Drawable[] cells = new Drawable[row.strings.length];

            for (int column = 0; column < cells.length; ++column) {
                // A cell is made for each string in the row, and each uses the header at the same
                // column, so a row must not have more strings than there are headers.
                cells[column] = new WrappedText(row.flagSet ? this.brownFont : this.whiteFont, row.strings[column], headers[column].start);
            }

            table.addRow(cells);
            // Only NamedBlock and TournamentLinkRow rows are cached by index, because the play,
            // open-linked and status-line logic fetch them back with getCachedItem.
            if (row instanceof NamedBlock || row instanceof TournamentLinkRow) {
                table.itemCache.put(new Integer(rowIndex), row);
            }
        }

        group.addItem(table);
        if (link != null) {
            group.addItem(link);
        }

        // The status line is added after the table and link, and only blockType 3 and 4 tables are
        // remembered for the softkey logic.
        if (block.blockType == 3) {
            this.finalsTable = table;
            group.addItem(this.statusLine);
        } else if (block.blockType == 4) {
            this.consolationTable = table;
        }

    }

    /**
     * Rebuilds every tab from the current tournament. It first remembers the selected tab's
     * caption and, when the tab bar has focus, the selected item's widget id and the text of its
     * selected cell. It then clears the bar and restores those selections by matching caption, id
     * and text.
     */
    private void rebuildMenu() {
        String selectedCaption = null;
        int selectedWidgetId = -1;
        String selectedText = null;
        TabGroup selectedTab;
        if (this.tabBar.selected >= 0 && (selectedTab = this.tabBar.getSelectedTab()) != null) {
            selectedCaption = selectedTab.caption;
            if (this.activeWidget == this.tabBar) {
                Widget selectedItem;
                if ((selectedItem = selectedTab.getSelectedItem()) != null) {
                    selectedWidgetId = selectedItem.widgetId;
                    ItemListView table;
                    Drawable cell;
                    int index;
                    // Index 0 is skipped, so a selection there is not carried over.
                    if (selectedItem instanceof ItemListView && (index = (table = (ItemListView) selectedItem).getSelectedIndex()) > 0 && (cell = table.getCell(index)) instanceof WrappedText) {
                        selectedText = ((WrappedText) cell).text;
                    }
                }
            }
        }

        TabBar bar = this.tabBar;

        for (int i = 0; i < bar.tabs.length; ++i) {
            bar.tabs[i] = null;
        }

        // Old table and status references are dropped here; addTableRow sets them again if the new
        // data has those block types.
        bar.count = 0;
        bar.selected = -1;
        this.finalsTable = null;
        this.consolationTable = null;
        this.statusLine = null;

        for (int tabIndex = 0; tabIndex < this.tournament.labels.length; ++tabIndex) {
            String label = this.tournament.labels[tabIndex].toUpperCase();
            if (this.context.app.getLanguage() == 3) {
                label = UiLoader.asciiFold((byte) 3, label);
            }

            this.tabBar.addTab(label);
            TabGroup group = this.tabBar.tabs[tabIndex];
            Message[] entries = this.tournament.effects[tabIndex];
            int y = this.top;
            // The first tab opens with a heading made of the display name and, in bold tags, the
            // description.
            if (tabIndex == 0) {
                y = this.addTextRow(group, new TitledEntry(-1L, false, "" + this.tournament.displayName + " ([b]" + this.tournament.description + "[/b])"), y);
            }

            boolean textOnly = true;

            // Text entries stack down the tab. The first non-text entry is laid out as a table
            // filling the rest of the tab and ends the loop, so entries after it are not shown.
            for (int entryIndex = 0; entryIndex < entries.length; ++entryIndex) {
                Message entry;
                if (!((entry = entries[entryIndex]) instanceof TitledEntry)) {
                    textOnly = false;
                    this.addTableRow(group, (BlockTable) entry, y);
                    break;
                }

                y = this.addTextRow(group, (TitledEntry) entry, y);
            }

            // a tab of text rows that fits is merged into one text view
            int size;
            Widget last;
            // Only the last view's overflow is checked before the separate views are replaced by
            // one full-height view.
            if (textOnly && (size = group.items.size()) > 0 && (last = group.getItem(size - 1)) instanceof PagedTextView && !((PagedTextView) last).isOverflowing()) {
                TextLayout merged = new TextLayout();

                for (int itemIndex = 0; itemIndex < size; ++itemIndex) {
                    Widget item;
                    if ((item = group.getItem(itemIndex)) instanceof PagedTextView) {
                        TextLayout part = ((PagedTextView) item).copyTextModel();
                        // A newline separates each part from the one before; none precedes the
                        // first.
                        if (itemIndex > 0) {
                            merged.appendNewline();
                        }

                        merged.appendLayout(part);
                    }
                }

                PagedTextView view = new PagedTextView(0, this.context.app.getStrings());
                view.setVisible(true);
                view.setStage(this.tabBar.stage + 1);
                view.setAlignment(0);
                view.setTextModel(merged);
                view.setBounds(this.marginLeft, this.top, this.width, this.height);
                view.setVisibleLines(view.lineStarts.length);
                group.items.removeAllElements();
                // The selection is reset because the old item indices no longer exist.
                group.selectedIndex = -1;
                group.addItem(view);
            }
        }

        // Falls back to the first tab when the remembered caption is absent, e.g. after a linked
        // tournament with different labels has loaded.
        boolean found = false;
        if (selectedCaption != null) {
            for (int i = 0; i < this.tabBar.count; ++i) {
                if (this.tabBar.tabs[i].caption.equals(selectedCaption)) {
                    this.tabBar.setSelected(i);
                    found = true;
                    break;
                }
            }
        }

        if (!found) {
            this.tabBar.setSelected(0);
        }

        this.setActiveWidget(this.tabBar);
        TabGroup currentTab;
        if (this.tabBar.count > 0 && (currentTab = this.tabBar.getSelectedTab()) != null) {
            // The item is reselected by the remembered widget id (-1 when none), then the row by
            // matching cell text.
            currentTab.selectById(selectedWidgetId);
            Widget currentItem;
            if (selectedText != null && (currentItem = currentTab.getSelectedItem()) instanceof ItemListView) {
                ItemListView table = (ItemListView) currentItem;

                for (int i = 0; i < table.count; ++i) {
                    Drawable cell;
                    if ((cell = table.getCell(i)) instanceof WrappedText && ((WrappedText) cell).text.equals(selectedText)) {
                        table.moveCursorTo(i);
                        break;
                    }
                }
            }

        }
    }

    /**
     * Acts only on a real change. States 0, 2, 4 and 5 show the loading message with just a cancel
     * key, and state 1 shows a back key. State 3 keeps the panels, because getDefaultNext builds
     * them before switching to it.
     */
    private void setState(int newState) {
        int previousState = this.state;

        try {
            if (this.state != newState) {
                this.state = newState;
                switch (this.state) {
                    case 0:
                    case 2:
                    case 4:
                    case 5:
                        this.hideMessageBox();
                        this.setActivePanel(true);
                        this.setActivePanel(false);
                        this.rightPanel.add(this.softkeyCancel);
                        this.showMessage(this.loadingText);
                        this.showMessageBox(0);
                        break;
                    case 1:
                        this.hideMessageBox();
                        this.setActivePanel(true);
                        this.setActivePanel(false);
                        this.rightPanel.add(this.backKey);
                }
            }
        } catch (Throwable failure) {
            // The state has already changed by the time a failure is logged, so the report shows
            // the attempted transition.
            this.context.log((new ReportBuilder()).appendReport(this.context, "set internal state " + previousState + " > " + newState, failure).buffer.toString());
        }

    }

    /**
     * Drops the linked-tournament back stack when leaving, so the next visit starts with no
     * history.
     */
    protected final void onLeave() {
        this.context.game.removeAttribute("TOUR_STACK");
    }

    /**
     * Maps action codes to session requests and returns the next screen's name, or null to stay;
     * any exception is logged and also yields null.
     */
    protected final String processAction(int action) {
        String next = null;

        try {
            Object stored;
            switch (action) {
                // The leave request waits in state 5, where a tick picks up the session's notice.
                case -16:
                    this.context.game.tournament.requestLeave();
                    this.setState(5);
                    break;
                case -15:
                    // Open linked pushes the current tournament id onto TOUR_STACK and loads the
                    // linked one, and back (-2) pops it again; e.g. viewing 10 and opening 20
                    // leaves the stack as [10].
                    if ((stored = this.consolationTable.getCachedItem(this.consolationTable.getSelectedIndex())) instanceof TournamentLinkRow) {
                        long sessionId = ((TournamentLinkRow) stored).tournamentId;
                        long tournamentId = this.tournament.id;
                        Vector stack;
                        if ((stored = this.context.game.getAttribute("TOUR_STACK")) instanceof Vector) {
                            stack = (Vector) stored;
                        } else {
                            stack = new Vector();
                            this.context.game.setAttribute("TOUR_STACK", stack);
                        }

                        stack.insertElementAt(new Long(tournamentId), 0);
                        this.context.game.tournament.setTournamentId(sessionId);
                        this.tabBar.setSelected(0);
                        this.tournament = null;
                        this.requestedBlockId = null;
                        this.setState(0);
                    }
                    break;
                case -14:
                    // Cancel while loading returns to the list; cancel while waiting on any other
                    // request also queues a disconnect and goes to the main menu.
                    if (this.state == 0) {
                        next = "tournaments";
                    } else {
                        this.context.commands.addSender(new DisconnectCommand());
                        next = "mainmenu";
                    }
                    break;
                case -13:
                    // Play joins the selected finals row's table number and waits in state 4 until
                    // a room appears.
                    if ((stored = this.finalsTable.getCachedItem(this.finalsTable.getSelectedIndex())) instanceof NamedBlock) {
                        NamedBlock block = (NamedBlock) stored;
                        this.context.game.tournament.requestJoin(block.ref.tableNumber);
                        this.setState(4);
                    }
                    break;
                case -7:
                    this.context.game.tournament.requestUnregister();
                    this.setState(2);
                    break;
                case -6:
                    // The tab event (mapped to -6 in onStart) leaves a requested block view and
                    // asks for the cached response again.
                    if (this.requestedBlockId != null) {
                        this.requestedBlockId = null;
                        this.context.game.tournament.getCachedResponse(true);
                    }
                    break;
                case -4:
                    // Take seat acts only when the tournament has a positive table number;
                    // tournaments with clamped set trigger it automatically from getDefaultNext.
                    if (this.tournament.tableNumber > 0L) {
                        this.context.game.tournament.requestJoin(this.tournament.tableNumber);
                        this.setState(4);
                    }
                    break;
                case -3:
                    // Registration needs a UserSession. Otherwise the screen name and action -3
                    // are saved for login, and the first state-0 tick after returning logged in
                    // queues -3 again.
                    if (this.context.game.clientState.session instanceof UserSession) {
                        this.context.game.tournament.requestRegister();
                        this.setState(2);
                    } else {
                        this.context.game.setAttribute("RESTORE_STATE", this.getStateName());
                        this.context.game.setAttribute("LOGIN_CONT", new Integer(-3));
                        next = "login";
                    }
                    break;
                case -2:
                    // Back from a result message (state 3) reloads the current tournament;
                    // otherwise it pops TOUR_STACK, or returns to the tournament list when the
                    // stack is empty or missing.
                    if (this.state == 3) {
                        this.context.game.tournament.refreshResponse();
                        this.tournament = null;
                        this.requestedBlockId = null;
                        this.setState(0);
                    } else {
                        stored = this.context.game.getAttribute("TOUR_STACK");
                        Long previousId = null;
                        if (stored instanceof Vector) {
                            Vector stack = (Vector) stored;
                            if (!stack.isEmpty()) {
                                // Element 0 is the most recent id, since pushes insert at the
                                // front.
                                previousId = (Long) stack.elementAt(0);
                                stack.removeElementAt(0);
                            }
                        }

                        if (previousId != null) {
                            this.context.game.tournament.setTournamentId(previousId.longValue());
                            this.tabBar.setSelected(0);
                            this.tournament = null;
                            this.requestedBlockId = null;
                            this.setState(0);
                        } else {
                            next = "tournaments";
                        }
                    }
                    break;
                case 34:
                case 35:
                    // Actions 34 and 35 come from the portal softkeys added with result messages
                    // and store 2 or 22 as PORTAL_EP before switching to the portal screen.
                    this.context.game.setAttribute("PORTAL_EP", action == 34 ? new Byte((byte) 2) : new Byte((byte) 22));
                    this.context.game.setAttribute("PORTAL_IFT", new Boolean(false));
                    next = "portal";
                    break;
                default:
                    // Link events carry 200 plus a block id, so action 205 requests block 5 and
                    // reloads in state 0.
                    if (action >= 200) {
                        this.requestedBlockId = new Long(action - 200);
                        this.context.game.tournament.getResponse(true, this.requestedBlockId);
                        this.setState(0);
                    }
            }

            return next;
        } catch (Throwable failure) {
            this.context.log((new ReportBuilder()).appendReport(this.context, "process action " + action, failure).buffer.toString());
            return null;
        }
    }

    /**
     * Runs once per tick and works by state: it polls for the tournament response in states 0 and
     * 1, a registration reply in 2, a room in 4 and a leave notice in 5. It returns a screen name
     * to switch to, or the superclass's default.
     */
    protected final String getDefaultNext() {
        // progress marker reported when a tick fails
        int tickStage = 0;

        try {
            switch (this.state) {
                case 0:
                case 1:
                    tickStage = 1;
                    // A notice text carried over from a leave is shown as soon as the next
                    // tournament has loaded, ahead of any other work.
                    if (this.state == 1 && this.pendingTitle != null) {
                        this.setActivePanel(true);
                        this.setActivePanel(false);
                        this.rightPanel.add(this.backKey);
                        this.showMessage(this.pendingTitle);
                        this.showMessageBox(2);
                        this.setState(3);
                        this.pendingTitle = null;
                        break;
                    }

                    TournamentDetails response;
                    // Objects are compared by identity, so the tabs are rebuilt only when the
                    // session returns a different object from the one on screen.
                    if ((response = this.context.game.tournament.getResponse(false, this.requestedBlockId)) != this.tournament) {
                        // A null response goes back to the tournament list, and spin details
                        // switch to the spin screen.
                        if (response == null) {
                            return "tournaments";
                        }

                        if (response instanceof SpinDetails) {
                            return "spin";
                        }

                        tickStage = 2;
                        this.tournament = (TournamentDefinition) response;
                        // On the first load only (state 0), a pending login action is replayed,
                        // TOURNEYS_MODE is set from whether the name contains character 36 ('$'),
                        // the header image and title are updated, and state 1 begins.
                        if (this.state == 0) {
                            Object loginAction;
                            if (this.context.game.clientState.session instanceof UserSession && (loginAction = this.context.game.getAttribute("LOGIN_CONT")) instanceof Integer) {
                                this.context.game.removeAttribute("LOGIN_CONT");
                                if (((Integer) loginAction).intValue() == -3) {
                                    this.pendingActions.addElement(loginAction);
                                }
                            }

                            this.context.game.setAttribute("TOURNEYS_MODE", this.tournament.displayName.indexOf(36) >= 0 ? new Byte((byte) 1) : new Byte((byte) 0));
                            if (this.tournament.hasHeader) {
                                ((ImagePanel) this.context.widgets.findById(625)).setImage(this.context.app.getStrings().getSprite(64));
                            }

                            this.updateTitle();
                            this.setState(1);
                        }

                        this.rebuildMenu();
                        // When clamped is set, take-seat action -4 is queued to run without a key
                        // press.
                        if (this.tournament.clamped) {
                            this.pendingActions.addElement(new Integer(-4));
                        }
                    }

                    // Softkeys are rebuilt on every state-1 tick so they follow focus: play for a
                    // finals row with a table reference, open linked for the consolation table,
                    // otherwise one chosen from the tournament's flags.
                    if (this.state == 1) {
                        this.setActivePanel(true);
                        this.setActivePanel(false);
                        this.rightPanel.add(this.backKey);
                        SoftKey softkey;
                        Widget focused;
                        if (this.activeWidget == this.tabBar && this.tabBar.selected >= 0 && (focused = this.tabBar.getSelectedTab().getSelectedItem()) != null) {
                            if (focused == this.finalsTable) {
                                Object row;
                                softkey = (row = this.finalsTable.getCachedItem(this.finalsTable.getSelectedIndex())) instanceof NamedBlock && ((NamedBlock) row).ref != null ? this.softkeyPlay : null;
                            } else if (focused == this.consolationTable) {
                                softkey = this.softkeyOpenLinked;
                            } else {
                                softkey = null;
                            }
                        } else {
                            softkey = null;
                        }

                        // Flag order: hasTiming comes first (take seat with a table number, else
                        // unregister when repeats), then isStatic (register, with loop and ticket
                        // variants), then hidden (retry); if none matches, only the back key is
                        // shown.
                        if (softkey == null) {
                            if (this.tournament.hasTiming) {
                                if (this.tournament.tableNumber > 0L) {
                                    softkey = this.softkeyTakeSeat;
                                } else if (this.tournament.repeats) {
                                    softkey = this.softkeyUnregister;
                                }
                            } else if (this.tournament.isStatic) {
                                if (this.tournament.loops) {
                                    softkey = this.tournament.muted ? this.softkeyRegisterLoopTicket : this.softkeyRegisterLoop;
                                } else {
                                    softkey = this.tournament.muted ? this.softkeyRegisterTicket : this.softkeyRegister;
                                }
                            } else if (this.tournament.hidden) {
                                softkey = this.softkeyRetry;
                            }
                        }

                        if (softkey != null) {
                            this.leftPanel.add(softkey);
                        }

                        // The status line shows the selected finals row's name and is blanked for
                        // any other selection.
                        if (this.statusLine != null && this.activeWidget == this.tabBar && this.tabBar.selected >= 0) {
                            String statusText = "";
                            Widget selectedItem;
                            Object selectedRow;
                            NamedBlock block;
                            if ((selectedItem = this.tabBar.getSelectedTab().getSelectedItem()) != null && selectedItem == this.finalsTable && (selectedRow = this.finalsTable.getCachedItem(this.finalsTable.getSelectedIndex())) instanceof NamedBlock && (block = (NamedBlock) selectedRow).name != null) {
                                statusText = block.name;
                            }

                            this.statusLine.setText(statusText);
                        }
                    }
                    break;
                case 2: {
                    TournamentSession session = this.context.game.tournament;
                    // The reply is cleared on the session as it is read, so it is handled only
                    // once.
                    TournamentRegistrationReply info = session.registrationReply;
                    session.registrationReply = null;
                    if (info != null) {
                        tickStage = 10;
                        this.hideMessageBox();
                        this.setActivePanel(true);
                        this.setActivePanel(false);
                        this.rightPanel.add(this.backKey);
                        this.showMessage(info.label);
                        // A visible reply adds a portal key: tournament type 1 uses string 170 and
                        // action 34, any other type string 277 and action 35.
                        if (info.visible) {
                            boolean primaryKind = this.tournament.type == 1;
                            this.leftPanel.add((new SoftKey()).withTextAndAction(this.context.app.getStrings().getString(primaryKind ? 170 : 277), primaryKind ? 34 : 35));
                        }

                        this.showMessageBox(2);
                        this.setState(3);
                    }
                    break;
                }
                case 4:
                    // Waits until the session reports a room, then switches to the game screen.
                    if (this.context.game.tournament.currentRoom != null) {
                        return "game";
                    }
                    break;
                case 5: {
                    TournamentSession session = this.context.game.tournament;
                    // The notice is cleared on the session as it is read, so it is handled only
                    // once.
                    TournamentNotice notice = session.notice;
                    session.notice = null;
                    if (notice != null) {
                        // A notice naming a next tournament loads it and keeps the text to show
                        // after loading; otherwise the text is shown now and the screen enters
                        // state 3.
                        if (notice.hasNextTournament) {
                            this.context.game.tournament.setTournamentId(notice.nextTournamentId);
                            this.pendingTitle = notice.text;
                            this.tabBar.setSelected(0);
                            this.tournament = null;
                            this.requestedBlockId = null;
                            this.setState(0);
                        } else {
                            tickStage = 11;
                            this.hideMessageBox();
                            this.setActivePanel(true);
                            this.setActivePanel(false);
                            this.rightPanel.add(this.backKey);
                            if (notice.offersPortal) {
                                boolean primaryKind = this.tournament.type == 1;
                                this.leftPanel.add((new SoftKey()).withTextAndAction(this.context.app.getStrings().getString(primaryKind ? 170 : 277), primaryKind ? 34 : 35));
                            }

                            this.showMessage(notice.text);
                            this.showMessageBox(2);
                            this.setState(3);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (Throwable failure) {
            // tickStage tells how far the tick got, e.g. 2 means a new response was being applied,
            // and 10 or 11 a reply or notice was being shown.
            this.context.log((new ReportBuilder()).appendReport(this.context, "do tick " + tickStage, failure).buffer.toString());
            failure.printStackTrace();
        }

        // Any path that did not return a screen name falls through to the superclass's choice.
        return super.getDefaultNext();
    }

    public final int getState() {
        return this.state;
    }

    public final boolean acceptsPush() {
        return true;
    }
}
