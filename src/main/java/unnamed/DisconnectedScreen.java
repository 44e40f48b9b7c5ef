package unnamed;

public final class DisconnectedScreen extends MenuScreen implements ScreenListener {

    private static final int[] STATUS_BUTTON_IDS = {
        138, 134, 135, 136, 137
    };

    private int state;
    private Connector2 connector;

    public DisconnectedScreen(Context ctx) {
        super(ctx, "disconnected");

        resetLayout();
        ctx.widgets.remove(MenuScreen.headerBar);
        ctx.widgets.remove(MenuScreen.footerBar);

        connector = new Connector2(ctx, this, false);
    }

    protected final void onStart() {
        clearPending();
        context.game.cache.currentRoom = null;
        context.game.handler.clearAll();

        if (context.game.session.autoReconnect) {
            setState(2);
        } else {
            Boolean reset = context.game.session.kicked;

            if (reset == null || !reset.booleanValue() || context.game.session.getAuthPending() != null) {
                setState(1);
            } else {
                setState(5);
            }
        }
    }

    protected final String processAction(int code) {
        switch (code) {
            case -2:
                return "login";

            case -1:
                if (context.game.session.connected) {
                    context.connection.enqueue(new Logout());
                }
                setState((state == 4) ? 5 : 1);
                break;

            case 3:
                return "conn_help";

            case 11:
                setState((state == 5) ? 4 : 2);
                break;

            case 40:
                return "none";
        }
        return null;
    }

    private void setState(int state) {
        this.state = state;

        switch (this.state) {
            case 1:
                hideSpinner();
                if (context.game.session.errorMessage != null) {
                    showStatus(false, false, context.game.session.errorMessage);
                } else if (connector.style == 19) {
                    showStatus(false, true, context.app.getBounds().getString(193));
                } else {
                    Boolean reset = context.game.session.kicked;
                    if (reset != null && reset.booleanValue()) {
                        if (context.game.session.autoReconnect) {
                            showStatus(false, true, context.app.getBounds().getString(144));
                        } else {
                            showStatus(false, true, context.app.getBounds().getString(270));
                        }
                    } else {
                        showStatus(true, true, context.app.getBounds().getString(85));
                    }
                }
                break;

            case 2:
            case 4:
                WidgetGroup widgets = context.widgets;
                MenuScreen.statusPanel.setVisible(false);

                for (int i = 0; i < STATUS_BUTTON_IDS.length; i++) {
                    widgets.find(STATUS_BUTTON_IDS[i]).setVisible(false);
                }

                showMessage(context.app.getBounds().getString((this.state == 2) ? 11 : 245));
                showSpinner(0);
                MenuScreen.footerBar.setButton(new Button().init(context.app.getBounds().getString(166), -1));

                if (this.state == 2) {
                    connector.connect();
                } else {
                    Connector2 conn = connector;
                    conn.startTime = System.currentTimeMillis();
                    NetState net = conn.context.game.session;
                    // start a reconnect unless one is already running
                    synchronized (net.lock) {
                        if (!net.connected && !net.connecting && !net.reconnecting) {
                            net.reconnecting = true;
                            net.lastError = null;
                            new ReconnectThread(net).start();
                        }
                    }
                    conn.setStyle(20);
                }
                break;

            case 3:
                MenuScreen.clearSoftkey(true);
                MenuScreen.clearSoftkey(false);
                MenuScreen.footerBar.setButton(new Button().init(context.app.getBounds().getString(78), -2));
                break;

            case 5:
                hideSpinner();
                showStatus(false, true, context.app.getBounds().getString(93));
                break;
        }
    }

    private void showStatus(boolean retry, boolean quit, String msgText) {
        MenuScreen.clearSoftkey(true);
        MenuScreen.clearSoftkey(false);

        WidgetGroup widgets = context.widgets;
        MenuScreen.statusPanel.setVisible(true);

        for (int i = 0; i < STATUS_BUTTON_IDS.length; i++) {
            widgets.find(STATUS_BUTTON_IDS[i]).setVisible(true);
        }

        if (!quit) widgets.find(135).setVisible(false);
        if (!retry) widgets.find(136).setVisible(false);

        ScrollPanel scrollBar = (ScrollPanel) widgets.find(138);
        TextPanel statusText = (TextPanel) widgets.find(134);
        Component btnQuit = (Component) widgets.find(135);
        Component btnRetry = (Component) widgets.find(136);
        Component btnVisit = (Component) widgets.find(137);

        statusText.setText(msgText);

        int textHeight = (statusText.lineStarts.length * (statusText.textModel.getHeight() + 6));
        int bgPadding = Integer.parseInt(context.app.getBounds().getString(109));

        int btnCount = 1;
        if (quit) btnCount++;
        if (retry) btnCount++;
        int totalHeight = textHeight + btnCount * btnQuit.bounds.height + (btnCount + 2) * bgPadding;

        // round the panel height up to a multiple of a third of the font height
        int lineHeight = context.app.getBounds().getFont(41).getHeight() / 3;
        if (totalHeight % lineHeight != 0) {
            totalHeight = lineHeight * (totalHeight / lineHeight + 1);
        }

        int screenWidth = context.app.getBounds().width;
        int screenHeight = context.app.getBounds().height;

        int itemWidth = btnQuit.bounds.width;
        int itemHeight = btnQuit.bounds.height;

        int startY = (screenHeight - totalHeight) / 2;

        scrollBar.setBounds((screenWidth - scrollBar.bounds.width) / 2, startY, scrollBar.bounds.width, totalHeight);

        int curY = startY + bgPadding;
        int centerX = scrollBar.bounds.x + (scrollBar.bounds.width - itemWidth) / 2;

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
        setActiveWidget(quit ? btnQuit : btnVisit);
    }

    public final void onEvent(Connector2 conn) {
        switch (conn.style) {
            case 0:
                showMessage(context.app.getBounds().getString(11));
                break;
            case 1:
                showMessage(context.app.getBounds().getString(278));
                break;
            case 4:
            case 19:
            case 2:
            case 3:
            case 15:
                setState(1);
                break;
            case 5:
                showMessage(context.app.getBounds().getString(174));
                break;
            case 6:
            case 8:
                showMessage(context.app.getBounds().getString(130));
                break;
            case 7:
                showMessage(context.app.getBounds().getString(223));
                break;
            case 9:
            case 10:
                Object state;
                if ((state = context.game.get("RESTORE_STATE")) instanceof String) {
                    context.game.remove("RESTORE_STATE");
                    setPendingCommand((String) state);
                } else {
                    setPendingCommand("mainmenu");
                }
                break;
            case 11:
            case 13:
                setPendingCommand("game");
                break;
            case 12:
                setPendingCommand(context.game.handler.getRoom(false, null) instanceof TournamentRoom ? "tournament" : "spin");
                break;
            case 18:
                showMessage(context.app.getBounds().getString(200));
                break;
            case 14:
                GameState accountSession = context.game.account.session;

                hideSpinner();
                if (accountSession instanceof ReturnState) {
                    showMessage(((ReturnState) accountSession).message);
                } else {
                    showMessage(context.app.getBounds().getString(3));
                }
                showSpinner(1);
                setState(3);
                break;
            case 20:
                showMessage(context.app.getBounds().getString(245));
                break;
        }
    }

    protected final String getDefaultNext() {
        switch (state) {
            case 2:
            case 4:
                connector.poll();
                break;
        }
        return null;
    }

    public final void setCaption(String caption) {
        super.setCaption(caption);
        repaint();
    }

    public final int getCount() {
        return state;
    }
}
