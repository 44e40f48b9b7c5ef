package unnamed;

public final class MainMenuScreen extends MenuScreen {

    private int state;
    private Button[][][] buttonGrid;
    private Widget activeWidget;
    private TextLabel timeLabel;
    private Toggle modeToggle;
    private Component firstButton;
    private Component secondButton;
    private Component thirdButton;
    private TextLabel nameLabel;
    private Widget[] tabPanels;
    private boolean blinkOn;
    private long lastBlinkTime;
    private long lastDisplayedTime = -1L;
    private boolean showPrefix = false;

    private static final int[] PORTAL_IDS = {
        34, 35, 8, 9
    };

    private static final int[] CHECKBOX_IDS = {
        201, 202, 203, 204, 205
    };

    private static final int[] TEXT_IDS = {
        31, 29, 28, 26, 25, 24, 23, 22, 21, 281
    };

    private static long lastRefreshTime;

    private static final boolean containsPortal(int id) {
        for (int i = 0; i < PORTAL_IDS.length; i++) {
            if (PORTAL_IDS[i] == id) return true;
        }
        return false;
    }

    public MainMenuScreen(Context ctx) {
        super(ctx, "mainmenu");

        if (ctx.game.account.session instanceof UserSession) {
            ctx.game.account.reconnect();
            ctx.game.account.start();
        }

        lastRefreshTime = System.currentTimeMillis();
        lastBlinkTime = lastRefreshTime;

        buttonGrid = new Button[][][] {
            {{ctx.game.account.session instanceof UserSession ? new Button().init(ctx.app.getBounds().getString(168), -10) : new Button().init(ctx.app.getBounds().getString(194), -8)}, {new Button().init(ctx.app.getBounds().getString(97), -1)}},
            {new Button[0], {new Button().init(ctx.app.getBounds().getString(166), -4)}},
            {{new Button().init(ctx.app.getBounds().getString(178), -3)}, {new Button().init(ctx.app.getBounds().getString(216), -5)}},
            {new Button[0], {cancelButton}},
            {{new Button().init(ctx.app.getBounds().getString(178), -9)}, {new Button().init(ctx.app.getBounds().getString(216), -11)}},
        };
    }

    private void setLoginControls(boolean visible) {
        WidgetGroup widgets = context.widgets;
        widgets.find(200).setVisible(visible);

        byte[] token = context.game.account.token;
        if (token != null && visible) {
            for (int i = 0; i < 5; i++) {
                CheckBox checkbox = (CheckBox) context.widgets.find(CHECKBOX_IDS[i]);
                checkbox.setVisible(true);
                checkbox.setValue(token[i]);
                checkbox.setEnabled(!context.game.options.locked);
            }
        } else {
            widgets.find(200).setVisible(false);
            for (int i = 0; i < 5; i++) {
                widgets.find(CHECKBOX_IDS[i]).setVisible(false);
            }
        }
    }

    protected final void onStart() {
        Bounds bounds = context.app.getBounds();

        context.game.cache.getList();
        setState(0);

        WidgetGroup widgets = context.widgets;
        blinkOn = false;

        boolean loggedIn = context.game.account.session instanceof UserSession;
        int height = bounds.height;

        nameLabel = (TextLabel) widgets.find(197);
        timeLabel = (TextLabel) widgets.find(199);
        modeToggle = (Toggle) widgets.find(188);

        boolean cash = false;
        byte[] saved = context.app.readSetting("RM_CHOSEN");
        if (saved != null) {
            cash = (saved[0] != 0);
        } else {
            setActiveWidget(modeToggle);
            if (loggedIn) cash = (context.game.account.energy.amount + context.game.account.energy.bonus ) > 0L;
        }
        modeToggle.setChecked(!cash);

        firstButton = (Component) widgets.find(189);
        secondButton = (Component) widgets.find(190);
        thirdButton = (Component) widgets.find(191);
        refreshLabels();

        boolean alignRight = (height == 320 || height == 220
            || height == 240 || height == 360);
        if (!alignRight) {
            ((Component) widgets.find(195)).setVisible(false);
        }

        if (bounds.width > bounds.height) {
            ((TextLabel) widgets.find(200)).setAlignment(2);
            ((TextLabel) widgets.find(198)).setAlignment(2);
            nameLabel.setFont(Theme.get().getFont("brown"));
            ((TextLabel) widgets.find(196)).setVisible(loggedIn);
        }

        boolean landscape = bounds.width > bounds.height;
        widgets.find(599).setVisible(landscape);
        setLoginControls(loggedIn);

        String namePart = "GUEST";
        if (loggedIn) namePart = context.game.account.username;

        nameLabel.setText(namePart);
        nameLabel.setVisible(true);
        timeLabel.setVisible(loggedIn);
        widgets.find(198).setVisible(loggedIn);

        if (loggedIn) {
            long totalTime = context.game.account.stats.amount + context.game.account.stats.bonus;
            updateClock(context.game.account.energy.amount + context.game.account.energy.bonus, totalTime, !modeToggle.checked);

            Object cont;
            if ((cont = context.game.get("LOGIN_CONT")) instanceof Integer) {
                context.game.remove("LOGIN_CONT");
                if (containsPortal(((Integer) cont).intValue())) {
                    pendingActions.addElement(cont);
                }
            }
        } else if (bounds.width > bounds.height) {
            nameLabel.setVisible(false);
            TextPanel info = (TextPanel) widgets.find(209);

            Font2 fontWhite = Theme.get().getFont("white");
            Font2 fontBrown = Theme.get().getFont("brown");
            TextBlock block = new TextBlock();

            block.append("* ", fontWhite)
                 .append(bounds.getString(TEXT_IDS[0]), fontBrown)
                 .append(bounds.getString(TEXT_IDS[1]), fontWhite)
                 .append(bounds.getString(TEXT_IDS[2]), fontBrown)
                 .append(bounds.getString(TEXT_IDS[3]), fontWhite)
                 .appendNewline();
            block.append("* ", fontWhite)
                 .append(bounds.getString(TEXT_IDS[4]), fontWhite)
                 .append(bounds.getString(TEXT_IDS[5]), fontBrown)
                 .appendNewline();

            if (bounds.width >= 640) {
                block.append("* ", fontWhite)
                     .append(bounds.getString(TEXT_IDS[6]), fontWhite)
                     .append(bounds.getString(TEXT_IDS[7]), fontBrown)
                     .appendNewline();
            }

            block.append("* ", fontWhite)
                 .append(bounds.getString(TEXT_IDS[8]), fontWhite)
                 .append(bounds.getString(TEXT_IDS[9]), fontBrown)
                 .appendNewline();

            info.setTextModel(block, false);
            info.setVisible(true);
        }

        tabPanels = new Widget[2];
        tabPanels[0] = widgets.find(207);
        tabPanels[1] = widgets.find(208);
        tabPanels[0].setPosition(3, -7);
        tabPanels[1].setPosition(3, -7);
    }

    private void updateClock(long a, long b, boolean cents) {
        long displayed = (cents) ? a : b;

        if (displayed != lastDisplayedTime || cents != showPrefix) {
            TextBlock block = new TextBlock();
            String prefix = (cents ? "$" : "");
            block.append(prefix + Formatter.formatDecimal(displayed, false), Theme.get().getFont("digits_yellow"));
            timeLabel.setTextBlock(block);
            lastDisplayedTime = displayed;
            showPrefix = cents;
        }
    }

    private void setState(int state) {
        this.state = state;

        if (this.state != 3) {
            setPanelKeys(buttonGrid[this.state]);
        } else {
            setPanelKeys(buttonGrid[1]);
        }

        switch (this.state) {
            case 0:
                hideSpinner();
                setActiveWidget(activeWidget);
                break;
            case 1:
                showMessage(context.app.getBounds().getString(4));
                showSpinner(0);
                break;
            case 2:
            case 4:
                showMessage(context.app.getBounds().getString((this.state == 2) ? 41 : 283));
                showSpinner(1);
                activeWidget = focusedWidget;
                focusedWidget.deactivate();
                focusedWidget = null;
                break;
            case 3:
                showMessage(context.app.getBounds().getString(276));
                showSpinner(0);
                break;
        }
    }

    private void refreshLabels() {
        firstButton.setRenderer(context.app.getBounds().getString(modeToggle.checked ? 183 : 132));
        secondButton.setRenderer(context.app.getBounds().getString(modeToggle.checked ? 104 : 146));
        thirdButton.setRenderer(context.app.getBounds().getString(modeToggle.checked ? 95 : 137));
    }

    protected final String processAction(int code) {
        if (!(context.game.account.session instanceof UserSession)) {
            if (containsPortal(code)) {
                context.game.put("LOGIN_CONT", new Integer(code));
                return "login";
            }
        }

        switch (code) {
            case -11:
            case -5:
            case -4:
                setState(0);
                break;

            case -10:
                setState(4);
                break;

            case -9:
                Account account = context.game.account;
                account.setStage(0);
                account.loaded = true;
                account.busy = false;
                account.session = null;
                account.errorShown = false;
                context.connection.enqueue(new Logout());
                break;

            case -8:
                return "login";

            case -7:
                context.game.put("PORTAL_EP", new Byte((byte) 6));
                context.game.put("PORTAL_IFT", new Boolean(false));
                return "portal";

            case -3:
                return "none";

            case -2:
                setActiveWidget(context.widgets.find(189));
                setState(0);
                break;

            case -1:
                setState(2);
                break;

            case 7:
                if (context.game.account.session instanceof UserSession && context.game.account.getError() == null) {
                    setState(3);
                } else {
                    context.app.switchState((byte) 1, null);
                }
                break;

            case 8:
                context.game.put("PORTAL_EP", new Byte((byte) 4));
                context.game.put("PORTAL_IFT", new Boolean(false));
                return "portal";

            case 9:
                context.game.put("PORTAL_EP", new Byte((byte) 8));
                context.game.put("PORTAL_IFT", new Boolean(false));
                return "portal";

            case 34:
                context.game.put("PORTAL_EP", new Byte((byte) 3));
                context.game.put("PORTAL_IFT", new Boolean(false));
                return "portal";

            case 35:
                context.game.put("PORTAL_EP", new Byte((byte) 1));
                context.game.put("PORTAL_IFT", new Boolean(false));
                return "portal";

            case 38:
                context.game.put("TOURNEYS_MODE", modeToggle.checked ? new Byte((byte) 0) : new Byte((byte) 1));
                return "tournaments";

            case 42:
                context.game.put("FASTFOLD_MODE", modeToggle.checked ? new Byte((byte) 0) : new Byte((byte) 1));
                return "ffgames";

            case 2020:
                // remember the chosen money mode
                context.app.writeSetting("RM_CHOSEN", new byte[]{(byte)(!modeToggle.checked ? 1 : 0)});
                refreshLabels();
                break;

            case 4:
                context.game.handler.close();
                context.game.cache.currentRoomType = modeToggle.checked ? (byte) 0 : (byte) 1;

                if (modeToggle.checked && context.game.cache.getList() != null) return "gametypes";
                setState(1);
                break;
        }
        return null;
    }

    protected final boolean consumeKey(int key) {
        if (state == 2 && key == 8) {
            setPendingCommand("none");
            return true;
        }
        return false;
    }

    protected final String getDefaultNext() {
        if (this.state == 1) {
            Cache cache;
            if (context.game.cache.currentRoomType == 0) {
                if (context.game.cache.getList() != null) return "gametypes";
            } else {
                if ((cache = context.game.cache).getList() != null && cache.getItemsByType((byte) 4) != null && cache.getItemsByType((byte) 1) != null && cache.getItemsByType((byte) 2) != null) {
                    return "gametypes";
                }
            }
        }

        if (this.state == 0) {
            long currentTime = System.currentTimeMillis();

            // while an alert is pending the first tab blinks once per second
            if (blinkOn && currentTime - lastBlinkTime > 1000L) {
                tabPanels[0].setVisible(!tabPanels[0].visible);
                lastBlinkTime = currentTime;
            }

            if (context.game.account.session instanceof UserSession) {
                if (currentTime - lastRefreshTime > 60000L) {
                    context.game.account.reconnect();
                    context.game.account.start();
                    lastRefreshTime = currentTime;
                }

                long combinedTime = context.game.account.stats.amount + context.game.account.stats.bonus;
                updateClock(context.game.account.energy.amount + context.game.account.energy.bonus, combinedTime, !modeToggle.checked);

                String displayName = "GUEST";
                if (context.game.account.session instanceof UserSession) {
                    displayName = context.game.account.username;
                    boolean smallScreen = (context.app.getBounds().width == 320 && context.app.getBounds().height == 240);
                    if (!smallScreen && modeToggle.checked && context.game.account.errorShown) {
                        displayName = displayName + " (" + context.app.getBounds().getString(64) + context.game.account.cookie + ")";
                    }
                }

                nameLabel.setText(displayName);

                if (context.game.account.pendingAlert) {
                    if (!blinkOn) {
                        blinkOn = true;
                        setLoginControls(false);
                        tabPanels[0].setVisible(true);
                        tabPanels[1].setVisible(true);
                    }
                } else if (blinkOn) {
                    blinkOn = false;
                    tabPanels[0].setVisible(false);
                    tabPanels[1].setVisible(false);
                    setLoginControls(true);
                }
            }
        }

        if (this.state == 3 && context.game.account.getError() != null) {
            setState(0);
            context.app.switchState((byte) 1, null);
        }

        return null;
    }

    protected final void onLeave() {
        context.game.put(getPendingCommand(), focusedWidget == null ? null : new Integer(focusedWidget.id));
    }

    protected final void onResume() {
        Integer id = (Integer) context.game.get(getPendingCommand());
        if (id != null) setActiveWidget(context.widgets.find(id.intValue()));
    }

    public final int getCount() {
        return state;
    }

    public final boolean isSelectable() {
        return true;
    }
}
