/*
 * Runs the main menu: the user's name and balance, a play or real money toggle, and entries to
 * game lists, tournaments, portal pages and login. A small internal state picks the soft keys from
 * buttonGrid: 0 idle, 1 waiting for room lists, 2 confirming a leave to "none", 3 waiting for a
 * referral id, 4 confirming the logout code -9. processAction turns codes into state changes,
 * stored attributes and next-screen names. getDefaultNext polls until the lists for state 1 are
 * cached. In state 0 it refreshes balance and name, repeats alert and account requests each
 * minute, and blinks a tab panel while an alert is pending.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class MainMenuScreen extends GameScreen {

    private int state;
    /**
     * Indexed by state, each row holds two soft-key arrays passed to setPanelKeys. State 3 borrows
     * row 1.
     */
    private SoftKey[][][] buttonGrid;
    /**
     * Widget that had focus when a prompt for state 2 or 4 opened. Returning to state 0 focuses it
     * again, and it is null before any prompt.
     */
    private Widget savedFocus;
    private TextLabel balanceLabel;
    private TwoStateToggle modeToggle;
    private TextWidget firstButton;
    private TextWidget secondButton;
    private TextWidget thirdButton;
    private TextLabel nameLabel;
    private Widget[] tabPanels;
    /**
     * True while the alert tab panels are showing. lastBlinkTime times the one-second toggle.
     */
    private boolean blinkOn;
    private long lastBlinkTime;
    /**
     * With showPrefix, this caches what the balance label last drew so updateBalance redraws only
     * on a change. The value -1 forces a draw for any other first amount.
     */
    private long lastDisplayedBalance = -1L;
    private boolean showPrefix = false;

    /**
     * Action codes that need a logged-in session. Each has a processAction case that sets
     * PORTAL_EP and returns "portal".
     */
    private static final int[] PORTAL_IDS = {
        34, 35, 8, 9
    };

    /**
     * The five checkboxes that mirror the first five bytes of the session cookie.
     */
    private static final int[] CHECKBOX_IDS = {
        201, 202, 203, 204, 205
    };

    /**
     * String ids for the guest info block in landscape, used in the pairs and groups that onStart
     * appends.
     */
    private static final int[] TEXT_IDS = {
        31, 29, 28, 26, 25, 24, 23, 22, 21, 281
    };

    /**
     * Static, so it is shared by all menu instances. Each new instance restarts the one-minute
     * refresh timer in its constructor.
     */
    private static long lastRefreshTime;

    private static final boolean containsPortal(int id) {
        for (int i = 0; i < PORTAL_IDS.length; i++) {
            if (PORTAL_IDS[i] == id) return true;
        }
        return false;
    }

    public MainMenuScreen(AppFlow ctx) {
        super(ctx, "mainmenu");

        // Logged-in users get fresh alerts and account data as soon as the menu is built.
        if (ctx.game.clientState.session instanceof UserSession) {
            ctx.game.clientState.requestAlerts();
            ctx.game.clientState.requestAccountUpdate();
        }

        lastRefreshTime = System.currentTimeMillis();
        lastBlinkTime = lastRefreshTime;

        // The first key of row 0 is the logout prompt (-10) when logged in, otherwise login (-8).
        buttonGrid = new SoftKey[][][] {
            {{ctx.game.clientState.session instanceof UserSession ? new SoftKey().withTextAndAction(ctx.app.getStrings().getString(168), -10) : new SoftKey().withTextAndAction(ctx.app.getStrings().getString(194), -8)}, {new SoftKey().withTextAndAction(ctx.app.getStrings().getString(97), -1)}},
            {new SoftKey[0], {new SoftKey().withTextAndAction(ctx.app.getStrings().getString(166), -4)}},
            {{new SoftKey().withTextAndAction(ctx.app.getStrings().getString(178), -3)}, {new SoftKey().withTextAndAction(ctx.app.getStrings().getString(216), -5)}},
            {new SoftKey[0], {backKey}},
            {{new SoftKey().withTextAndAction(ctx.app.getStrings().getString(178), -9)}, {new SoftKey().withTextAndAction(ctx.app.getStrings().getString(216), -11)}},
        };
    }

    /**
     * Widget 200 and the checkboxes appear only when visible is true and a cookie exists. The
     * cookie needs at least five bytes, and any nonzero byte checks its box.
     */
    private void setLoginControls(boolean visible) {
        WidgetGroup widgets = context.widgets;
        widgets.findById(200).setVisible(visible);

        byte[] flags = context.game.clientState.cookie;
        if (flags != null && visible) {
            for (int i = 0; i < 5; i++) {
                CheckBox checkbox = (CheckBox) context.widgets.findById(CHECKBOX_IDS[i]);
                checkbox.setVisible(true);
                checkbox.setChecked(flags[i] != 0);
            }
        } else {
            widgets.findById(200).setVisible(false);
            for (int i = 0; i < 5; i++) {
                widgets.findById(CHECKBOX_IDS[i]).setVisible(false);
            }
        }
    }

    /**
     * The list call's result is ignored here. processAction and getDefaultNext query it again when
     * it is needed.
     */
    protected final void onStart() {
        UiLoader ui = context.app.getStrings();

        context.game.cache.getList();
        setState(0);

        WidgetGroup widgets = context.widgets;
        blinkOn = false;

        boolean loggedIn = context.game.clientState.session instanceof UserSession;
        int height = ui.height;

        nameLabel = (TextLabel) widgets.findById(197);
        balanceLabel = (TextLabel) widgets.findById(199);
        modeToggle = (TwoStateToggle) widgets.findById(188);

        boolean realMoney = false;
        // RM_CHOSEN holds one byte, nonzero for real money. With no saved choice, focus goes to
        // the toggle, and a logged-in user with a positive real balance defaults to real money.
        byte[] saved = context.app.loadBytes("RM_CHOSEN");
        if (saved != null) {
            realMoney = (saved[0] != 0);
        } else {
            setActiveWidget(modeToggle);
            if (loggedIn) realMoney = (context.game.clientState.realMoney.available + context.game.clientState.realMoney.inUse ) > 0L;
        }
        // Checked means play money throughout the class. refreshLabels, updateBalance and
        // processAction cases 4, 38 and 42 all read it that way.
        modeToggle.setChecked(!realMoney);

        firstButton = (TextWidget) widgets.findById(189);
        secondButton = (TextWidget) widgets.findById(190);
        thirdButton = (TextWidget) widgets.findById(191);
        refreshLabels();

        // Widget 195 stays visible only at these four screen heights.
        boolean knownHeight = (height == 320 || height == 220
            || height == 240 || height == 360);
        if (!knownHeight) {
            ((TextWidget) widgets.findById(195)).setVisible(false);
        }

        if (ui.width > ui.height) {
            ((TextLabel) widgets.findById(200)).setAlignment(2);
            ((TextLabel) widgets.findById(198)).setAlignment(2);
            nameLabel.setFont(Theme.getInstance().getFontStyle("brown"));
            ((TextLabel) widgets.findById(196)).setVisible(loggedIn);
        }

        boolean landscape = ui.width > ui.height;
        widgets.findById(599).setVisible(landscape);
        setLoginControls(loggedIn);

        String namePart = "GUEST";
        if (loggedIn) namePart = context.game.clientState.username;

        nameLabel.setText(namePart);
        nameLabel.setVisible(true);
        balanceLabel.setVisible(loggedIn);
        widgets.findById(198).setVisible(loggedIn);

        // Starts the balance label and replays a portal request made while a guest. LOGIN_CONT is
        // removed on read, and only a portal code is queued on pendingActions.
        if (loggedIn) {
            long playBalance = context.game.clientState.playMoney.available + context.game.clientState.playMoney.inUse;
            updateBalance(context.game.clientState.realMoney.available + context.game.clientState.realMoney.inUse, playBalance, !modeToggle.checked);

            Object loginCont;
            if ((loginCont = context.game.getAttribute("LOGIN_CONT")) instanceof Integer) {
                context.game.removeAttribute("LOGIN_CONT");
                if (containsPortal(((Integer) loginCont).intValue())) {
                    pendingActions.addElement(loginCont);
                }
            }
        } else if (ui.width > ui.height) {
            nameLabel.setVisible(false);
            PagedTextView info = (PagedTextView) widgets.findById(209);

            TextRenderer fontWhite = Theme.getInstance().getFontStyle("white");
            TextRenderer fontBrown = Theme.getInstance().getFontStyle("brown");
            TextLayout block = new TextLayout();

            block.appendText("* ", fontWhite)
                 .appendText(ui.getString(TEXT_IDS[0]), fontBrown)
                 .appendText(ui.getString(TEXT_IDS[1]), fontWhite)
                 .appendText(ui.getString(TEXT_IDS[2]), fontBrown)
                 .appendText(ui.getString(TEXT_IDS[3]), fontWhite)
                 .appendNewline();
            block.appendText("* ", fontWhite)
                 .appendText(ui.getString(TEXT_IDS[4]), fontWhite)
                 .appendText(ui.getString(TEXT_IDS[5]), fontBrown)
                 .appendNewline();

            if (ui.width >= 640) {
                block.appendText("* ", fontWhite)
                     .appendText(ui.getString(TEXT_IDS[6]), fontWhite)
                     .appendText(ui.getString(TEXT_IDS[7]), fontBrown)
                     .appendNewline();
            }

            block.appendText("* ", fontWhite)
                 .appendText(ui.getString(TEXT_IDS[8]), fontWhite)
                 .appendText(ui.getString(TEXT_IDS[9]), fontBrown)
                 .appendNewline();

            info.layoutText(block, false);
            info.setVisible(true);
        }

        tabPanels = new Widget[2];
        tabPanels[0] = widgets.findById(207);
        tabPanels[1] = widgets.findById(208);
        // Event 3 on either tab panel becomes code -7, which processAction turns into a portal
        // visit with entry point 6.
        tabPanels[0].mapEvent(3, -7);
        tabPanels[1].mapEvent(3, -7);
    }

    /**
     * Shows the real amount with a "$" prefix, or the play amount without one. Example: flipping
     * the toggle with both amounts unchanged still redraws, because showPrefix differs.
     */
    private void updateBalance(long realBalance, long playBalance, boolean realMoney) {
        long displayed = (realMoney) ? realBalance : playBalance;

        if (displayed != lastDisplayedBalance || realMoney != showPrefix) {
            TextLayout block = new TextLayout();
            String prefix = (realMoney ? "$" : "");
            block.appendText(prefix + RecordEntry.formatAmount(displayed, false), Theme.getInstance().getFontStyle("digits_yellow"));
            balanceLabel.setTextBlock(block);
            lastDisplayedBalance = displayed;
            showPrefix = realMoney;
        }
    }

    /**
     * Soft keys come from the grid row for the state, except state 3, which uses row 1 so its
     * cancel key (-4) returns to state 0.
     */
    private void setState(int state) {
        this.state = state;

        if (this.state != 3) {
            setPanelKeys(buttonGrid[this.state]);
        } else {
            setPanelKeys(buttonGrid[1]);
        }

        switch (this.state) {
            case 0:
                hideMessageBox();
                setActiveWidget(savedFocus);
                break;
            case 1:
                showMessage(context.app.getStrings().getString(4));
                showMessageBox(0);
                break;
            // Entering state 2 or 4 needs a focused widget. Its focus is saved and dropped so the
            // prompt takes the keys, and state 0 restores it.
            case 2:
            case 4:
                showMessage(context.app.getStrings().getString((this.state == 2) ? 41 : 283));
                showMessageBox(1);
                savedFocus = super.activeWidget;
                super.activeWidget.onFocusLost();
                super.activeWidget = null;
                break;
            case 3:
                showMessage(context.app.getStrings().getString(276));
                showMessageBox(0);
                break;
        }
    }

    /**
     * The three button captions swap between two string sets with the toggle.
     */
    private void refreshLabels() {
        firstButton.setText(context.app.getStrings().getString(modeToggle.checked ? 183 : 132));
        secondButton.setText(context.app.getStrings().getString(modeToggle.checked ? 104 : 146));
        thirdButton.setText(context.app.getStrings().getString(modeToggle.checked ? 95 : 137));
    }

    protected final String processAction(int code) {
        // A guest choosing a portal is sent to login first. The code is kept in LOGIN_CONT so
        // onStart can replay it.
        if (!(context.game.clientState.session instanceof UserSession)) {
            if (containsPortal(code)) {
                context.game.setAttribute("LOGIN_CONT", new Integer(code));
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

            // Logs out in place: it resets level and session fields, moves policy 1 to 2, and
            // sends a DisconnectCommand while staying on this screen.
            case -9:
                LoginState account = context.game.clientState;
                account.setLevel(0);
                account.needsLogin = true;
                if (account.policy == 1) {
                    account.setPolicy(2);
                }
                account.loginPending = false;
                account.session = null;
                account.referralRequested = false;
                context.commands.addSender(new DisconnectCommand());
                break;

            case -8:
                return "login";

            case -7:
                context.game.setAttribute("PORTAL_EP", new Byte((byte) 6));
                context.game.setAttribute("PORTAL_IFT", new Boolean(false));
                return "portal";

            case -3:
                return "none";

            case -2:
                setActiveWidget(context.widgets.findById(189));
                setState(0);
                break;

            case -1:
                setState(2);
                break;

            // A logged-in user with no referral id waits in state 3. getDefaultNext opens the
            // native screen once the id arrives.
            case 7:
                if (context.game.clientState.session instanceof UserSession && context.game.clientState.getReferralId() == null) {
                    setState(3);
                } else {
                    context.app.showNativeScreen((byte) 1, null);
                }
                break;

            case 8:
                context.game.setAttribute("PORTAL_EP", new Byte((byte) 4));
                context.game.setAttribute("PORTAL_IFT", new Boolean(false));
                return "portal";

            case 9:
                context.game.setAttribute("PORTAL_EP", new Byte((byte) 8));
                context.game.setAttribute("PORTAL_IFT", new Boolean(false));
                return "portal";

            case 34:
                context.game.setAttribute("PORTAL_EP", new Byte((byte) 3));
                context.game.setAttribute("PORTAL_IFT", new Boolean(false));
                return "portal";

            case 35:
                context.game.setAttribute("PORTAL_EP", new Byte((byte) 1));
                context.game.setAttribute("PORTAL_IFT", new Boolean(false));
                return "portal";

            case 38:
                // Mode byte 0 is play money and 1 is real money, read from the toggle.
                context.game.setAttribute("TOURNEYS_MODE", modeToggle.checked ? new Byte((byte) 0) : new Byte((byte) 1));
                return "tournaments";

            case 42:
                context.game.setAttribute("FASTFOLD_MODE", modeToggle.checked ? new Byte((byte) 0) : new Byte((byte) 1));
                return "ffgames";

            // Code for a toggle change. The saved byte is 1 for real money.
            case 2020:
                // remember the chosen money mode
                context.app.saveBytes("RM_CHOSEN", new byte[]{(byte)(!modeToggle.checked ? 1 : 0)});
                refreshLabels();
                break;

            // Play money with a cached list opens game types at once. Otherwise state 1 waits, and
            // getDefaultNext leaves when the data is present.
            case 4:
                context.game.tournament.clearCurrent();
                context.game.cache.currentRoomType = modeToggle.checked ? (byte) 0 : (byte) 1;

                if (modeToggle.checked && context.game.cache.getList() != null) return "gametypes";
                setState(1);
                break;
        }
        return null;
    }

    /**
     * FIRE on the leave prompt confirms it, the same as the -3 key.
     */
    protected final boolean consumeKey(int key) {
        if (state == 2 && key == Canvas.FIRE) {
            setNextState("none");
            return true;
        }
        return false;
    }

    protected final String getDefaultNext() {
        // Play mode needs only the list. Real mode also needs item types 4, 1 and 2 before
        // "gametypes" is returned.
        if (this.state == 1) {
            if (context.game.cache.currentRoomType == 0) {
                if (context.game.cache.getList() != null) return "gametypes";
            } else {
                CacheStore cache = context.game.cache;
                if (cache.getList() != null && cache.getItemsByType((byte) 4) != null && cache.getItemsByType((byte) 1) != null && cache.getItemsByType((byte) 2) != null) {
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

            if (context.game.clientState.session instanceof UserSession) {
                // Alerts and account data are re-requested at most once per 60 seconds while
                // logged in.
                if (currentTime - lastRefreshTime > 60000L) {
                    context.game.clientState.requestAlerts();
                    context.game.clientState.requestAccountUpdate();
                    lastRefreshTime = currentTime;
                }

                long playBalance = context.game.clientState.playMoney.available + context.game.clientState.playMoney.inUse;
                updateBalance(context.game.clientState.realMoney.available + context.game.clientState.realMoney.inUse, playBalance, !modeToggle.checked);

                String displayName = "GUEST";
                if (context.game.clientState.session instanceof UserSession) {
                    displayName = context.game.clientState.username;
                    // The level suffix is added only in play mode, when the level is known and the
                    // screen is not 320×240.
                    boolean smallScreen = (context.app.getStrings().width == 320 && context.app.getStrings().height == 240);
                    if (!smallScreen && modeToggle.checked && context.game.clientState.levelKnown) {
                        displayName = displayName + " (" + context.app.getStrings().getString(64) + context.game.clientState.level + ")";
                    }
                }

                nameLabel.setText(displayName);

                // A pending alert swaps the login controls for the two tab panels once. Clearing
                // it swaps them back, and blinkOn tracks which set is showing.
                if (context.game.clientState.alertPending) {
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

        // The referral id has arrived, so the menu returns to idle and opens the native screen.
        if (this.state == 3 && context.game.clientState.getReferralId() != null) {
            setState(0);
            context.app.showNativeScreen((byte) 1, null);
        }

        return null;
    }

    /**
     * Stores the focused widget's id under this screen's state name, or null when nothing is
     * focused, for onResume to restore.
     */
    protected final void onLeave() {
        context.game.setAttribute(getStateName(), super.activeWidget == null ? null : new Integer(super.activeWidget.widgetId));
    }

    protected final void onResume() {
        Integer id = (Integer) context.game.getAttribute(getStateName());
        if (id != null) setActiveWidget(context.widgets.findById(id.intValue()));
    }

    public final int getState() {
        return state;
    }

    public final boolean acceptsPush() {
        return true;
    }
}
