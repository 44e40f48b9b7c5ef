/*
 * Runs the screen shown after the network link is lost, which either explains the failure on a
 * status panel or drives a reconnect through a StateMachine it owns. onStart picks the first
 * internal state from the network session's flags, and processAction maps button and key codes to
 * a new state or to the name of the next screen. setState builds the UI for each state. onEvent
 * receives the connector's progress and either updates the message, falls back to the status
 * panel, or chooses the next screen. States 1 and 5 show the status panel, 2 and 4 show a wait
 * message with a cancel key, and 3 offers a login key.
 */
package unnamed;

public final class DisconnectedScreen extends GameScreen implements StateListener {

    /**
     * Widget ids of the status panel: frame, text, quit, retry and visit buttons, per the casts in
     * showStatus. setState and showStatus show or hide all five together.
     */
    private static final int[] STATUS_WIDGET_IDS = {
        138, 134, 135, 136, 137
    };

    /**
     * Current internal state, 1 to 5. processAction reads it to choose which retry or cancel path
     * applies, and getDefaultNext reads it to decide whether to tick the connector.
     */
    private int state;
    /**
     * Built with this screen as its listener, so every connector state change comes back through
     * onEvent.
     */
    private StateMachine connector;

    public DisconnectedScreen(AppFlow ctx) {
        super(ctx, "disconnected");

        // Removes the message box and both side panels from the widget tree before the connector
        // exists. setState adds soft keys to the right panel later.
        removeMessageBox();
        ctx.widgets.remove(GameScreen.leftPanel);
        ctx.widgets.remove(GameScreen.rightPanel);

        connector = new StateMachine(ctx, this, false);
    }

    /**
     * Chooses the first state only after stale room and tournament data are cleared. With
     * currentRoomState null, PacketQueue.dispatch no longer uses the 15-second ping interval on
     * its account.
     */
    protected final void onStart() {
        showAlert();
        context.game.cache.currentRoomState = null;
        context.game.tournament.reset();

        // A session that had been connected goes straight to state 2, which starts the connector.
        if (context.game.networkManager.wasConnected) {
            setState(2);
        } else {
            Boolean authOutcome = context.game.networkManager.reachable;

            // A null or false reachable flag, or a plan fetch that already produced a result,
            // leads to the status panel in state 1. Only reachable true with no fetch result leads
            // to state 5.
            if (authOutcome == null || !authOutcome.booleanValue() || context.game.networkManager.getPlanFetchResult() != null) {
                setState(1);
            } else {
                setState(5);
            }
        }
    }

    /**
     * Returns the next screen's name, or null to stay.
     */
    protected final String processAction(int code) {
        switch (code) {
            case -2:
                return "login";

            // Cancel from the wait screen. It returns to the panel for the path in use: from 4,
            // the backup path, back to 5, and from 2 back to 1.
            case -1:
                if (context.game.networkManager.connected) {
                    context.commands.addSender(new DisconnectCommand());
                }
                setState((state == 4) ? 5 : 1);
                break;

            case 3:
                return "conn_help";

            // Retry pairs with cancel above. From 5 it goes to 4, the backup path, and from any
            // other state to 2, the plain reconnect.
            case 11:
                setState((state == 5) ? 4 : 2);
                break;

            case 40:
                return "none";
        }
        return null;
    }

    /**
     * Shows the UI for the new state. States 2 and 4 also begin the connection work.
     */
    private void setState(int state) {
        this.state = state;

        switch (this.state) {
            // Message priority: the session's error text, then connector state 19, then the
            // reachable flag. Only the last branch, reachable not true, shows the retry button,
            // and the error-text branch alone hides quit.
            case 1:
                hideMessageBox();
                if (context.game.networkManager.errorText != null) {
                    showStatus(false, false, context.game.networkManager.errorText);
                } else if (connector.state == 19) {
                    showStatus(false, true, context.app.getStrings().getString(193));
                } else {
                    Boolean authOutcome = context.game.networkManager.reachable;
                    if (authOutcome != null && authOutcome.booleanValue()) {
                        if (context.game.networkManager.wasConnected) {
                            showStatus(false, true, context.app.getStrings().getString(144));
                        } else {
                            showStatus(false, true, context.app.getStrings().getString(270));
                        }
                    } else {
                        showStatus(true, true, context.app.getStrings().getString(85));
                    }
                }
                break;

            // Hides the backdrop and status panel, shows a wait message, and adds a cancel key
            // whose code -1 processAction handles.
            case 2:
            case 4:
                WidgetGroup widgets = context.widgets;
                GameScreen.backdrop.setVisible(false);

                for (int i = 0; i < STATUS_WIDGET_IDS.length; i++) {
                    widgets.findById(STATUS_WIDGET_IDS[i]).setVisible(false);
                }

                showMessage(context.app.getStrings().getString((this.state == 2) ? 11 : 245));
                showMessageBox(0);
                GameScreen.rightPanel.add(new SoftKey().withTextAndAction(context.app.getStrings().getString(166), -1));

                if (this.state == 2) {
                    connector.start();
                } else {
                    // The backup path stamps the connector's entry time and, under the session
                    // lock, starts a BackupPlanFetcher. planFetchPending is set inside the lock
                    // before the thread starts, so a second call sees it and starts no other
                    // fetcher. The old result is nulled so onStart cannot read it later.
                    StateMachine conn = connector;
                    conn.stateEntered = System.currentTimeMillis();
                    NetworkSession net = conn.owner.game.networkManager;
                    // start a reconnect unless one is already running
                    synchronized (net.lock) {
                        if (!net.connected && !net.connecting && !net.planFetchPending) {
                            net.planFetchPending = true;
                            net.planFetchResult = null;
                            new BackupPlanFetcher(net).start();
                        }
                    }
                    // Connector state 20 comes back through onEvent as the same wait message as
                    // state 4.
                    conn.setState(20);
                }
                break;

            case 3:
                GameScreen.setActivePanel(true);
                GameScreen.setActivePanel(false);
                // The login key's code -2 makes processAction return "login".
                GameScreen.rightPanel.add(new SoftKey().withTextAndAction(context.app.getStrings().getString(78), -2));
                break;

            case 5:
                hideMessageBox();
                showStatus(true, true, context.app.getStrings().getString(93));
                break;
        }
    }

    /**
     * Lays out the status panel centred on screen with the text on top and the buttons stacked
     * below, each followed by padding.
     */
    private void showStatus(boolean retry, boolean quit, String msgText) {
        GameScreen.setActivePanel(true);
        GameScreen.setActivePanel(false);

        WidgetGroup widgets = context.widgets;
        GameScreen.backdrop.setVisible(true);

        for (int i = 0; i < STATUS_WIDGET_IDS.length; i++) {
            widgets.findById(STATUS_WIDGET_IDS[i]).setVisible(true);
        }

        // All five widgets were just made visible. These lines hide the buttons not requested, and
        // the visit button always stays.
        if (!quit) widgets.findById(135).setVisible(false);
        if (!retry) widgets.findById(136).setVisible(false);

        ImagePanel frame = (ImagePanel) widgets.findById(138);
        PagedTextView statusText = (PagedTextView) widgets.findById(134);
        TextWidget btnQuit = (TextWidget) widgets.findById(135);
        TextWidget btnRetry = (TextWidget) widgets.findById(136);
        TextWidget btnVisit = (TextWidget) widgets.findById(137);

        statusText.setText(msgText);

        // Example: three lines with a tallest segment of 14 give 3 × (14 + 6) = 60.
        int textHeight = (statusText.lineStarts.length * (statusText.textModel.maxSegmentHeight() + 6));
        // Padding comes from string resource 109, which must hold integer text or parseInt throws.
        int bgPadding = Integer.parseInt(context.app.getStrings().getString(109));

        int btnCount = 1;
        if (quit) btnCount++;
        if (retry) btnCount++;
        // The padding count is one at the top, one after the text, one after each optional button
        // and one at the bottom: btnCount + 2. Example: 60 text, three 20-pixel buttons and
        // padding 5 give 60 + 60 + 25 = 145.
        int totalHeight = textHeight + btnCount * btnQuit.bounds.height + (btnCount + 2) * bgPadding;

        // round the panel height up to a multiple of a third of the frame sprite's height
        int cellHeight = context.app.getStrings().getSprite(41).getHeight() / 3;
        // Example: with a 48-pixel sprite the cell is 16, and 145 % 16 = 1, so the height becomes
        // 16 × (9 + 1) = 160.
        if (totalHeight % cellHeight != 0) {
            totalHeight = cellHeight * (totalHeight / cellHeight + 1);
        }

        int screenWidth = context.app.getStrings().width;
        int screenHeight = context.app.getStrings().height;

        int itemWidth = btnQuit.bounds.width;
        int itemHeight = btnQuit.bounds.height;

        int startY = (screenHeight - totalHeight) / 2;

        frame.setBounds((screenWidth - frame.bounds.width) / 2, startY, frame.bounds.width, totalHeight);

        int curY = startY + bgPadding;
        // The x position is centred on the button width and used for the text too, so the text's
        // left edge lines up with the buttons.
        int centerX = frame.bounds.x + (frame.bounds.width - itemWidth) / 2;

        statusText.setBounds(centerX, curY, statusText.bounds.width, textHeight);
        statusText.setVisibleLines(statusText.lineStarts.length);

        curY += textHeight + bgPadding;

        if (quit) {
            btnQuit.setBounds(centerX, curY, itemWidth, itemHeight);
            curY += itemHeight + bgPadding;
        }

        if (retry) {
            btnRetry.setBounds(centerX, curY, itemWidth, itemHeight);
            curY += itemHeight + bgPadding;
        }

        btnVisit.setBounds(centerX, curY, itemWidth, itemHeight);
        // Focus lands on quit when it is shown, otherwise on visit.
        setActiveWidget(quit ? btnQuit : btnVisit);
    }

    /**
     * Reacts to each connector state. Codes 2, 3, 4, 15 and 19 fall back to the status panel,
     * where state 1 tests for 19 to pick its message.
     */
    public final void onEvent(StateMachine conn) {
        switch (conn.state) {
            case 0:
                showMessage(context.app.getStrings().getString(11));
                break;
            case 1:
                showMessage(context.app.getStrings().getString(278));
                break;
            case 4:
            case 19:
            case 2:
            case 3:
            case 15:
                setState(1);
                break;
            case 5:
                showMessage(context.app.getStrings().getString(174));
                break;
            case 6:
            case 8:
                showMessage(context.app.getStrings().getString(130));
                break;
            case 7:
                showMessage(context.app.getStrings().getString(223));
                break;
            // RESTORE_STATE is removed as it is read, so a saved screen name is used once;
            // otherwise the main menu follows.
            case 9:
            case 10:
                Object restoreState;
                if ((restoreState = context.game.getAttribute("RESTORE_STATE")) instanceof String) {
                    context.game.removeAttribute("RESTORE_STATE");
                    setNextState((String) restoreState);
                } else {
                    setNextState("mainmenu");
                }
                break;
            case 11:
            case 13:
                setNextState("game");
                break;
            case 12:
                setNextState(context.game.tournament.getResponse(false, null) instanceof TournamentDefinition ? "tournament" : "spin");
                break;
            case 18:
                showMessage(context.app.getStrings().getString(200));
                break;
            // A LoginFailure supplies its own message, and any other result gets a generic one.
            // State 3 then offers the login key.
            case 14:
                LoginResult accountSession = context.game.clientState.session;

                hideMessageBox();
                if (accountSession instanceof LoginFailure) {
                    showMessage(((LoginFailure) accountSession).getMessage());
                } else {
                    showMessage(context.app.getStrings().getString(3));
                }
                showMessageBox(1);
                setState(3);
                break;
            case 20:
                showMessage(context.app.getStrings().getString(245));
                break;
        }
    }

    /**
     * Ticks the connector once per call while reconnecting. It always returns null, because screen
     * changes come from onEvent through setNextState.
     */
    protected final String getDefaultNext() {
        switch (state) {
            case 2:
            case 4:
                connector.tick();
                break;
        }
        return null;
    }

    /**
     * Shows the wait indicator after the base class has handled leaving.
     */
    public final void leave(String caption) {
        super.leave(caption);
        showWait();
    }

    public final int getState() {
        return state;
    }
}
