package unnamed;

import java.util.Vector;

public final class GameScreen2 extends GameScreen {

    // widget ids of the seat layouts

    private static final int[][] SEAT_WIDGET_IDS = {{233, 234, 235, 236, 237, 238, 239, 240, 241, 242, 243, 244, 245, 246, 247, 250, 248, 249, 251, 252, 253, 254, 255, 256, 257, 258, 259, 260, 261}, {262, 263, 264, 265, 266, 267, 268, 269, 270, 271, 272, 273, 274, 275, 276, 279, 277, 278, 280, 281, 282, 283, 284, 285, 286, 287, 288, 289, 290}, {291, 292, 293, 294, 295, 296, 297, 298, 299, 300, 301, 302, 303, 304, 305, 308, 306, 307, 309, 310, 311, 312, 313, 314, 315, 316, 317, 318, 319}, {320, 321, 322, 323, 324, 325, 326, 327, 328, 329, 330, 331, 332, 333, 334, 337, 335, 336, 338, 339, 340, 341, 342, 343, 344, 345, 346, 347, 348}, {349, 350, 351, 352, 353, 354, 355, 356, 357, 358, 359, 360, 361, 362, 363, 366, 364, 365, 367, 368, 369, 370, 371, 372, 373, 374, 375, 376, 377}, {378, 379, 380, 381, 382, 383, 384, 385, 386, 387, 388, 389, 390, 391, 392, 395, 393, 394, 396, 397, 398, 399, 400, 401, 402, 403, 404, 405, 406}, {407, 408, 409, 410, 411, 412, 413, 414, 415, 416, 417, 418, 419, 420, 421, 424, 422, 423, 425, 426, 427, 428, 429, 430, 431, 432, 433, 434, 435}, {436, 437, 438, 439, 440, 441, 442, 443, 444, 445, 446, 447, 448, 449, 450, 453, 451, 452, 454, 455, 456, 457, 458, 459, 460, 461, 462, 463, 464}, {465, 466, 467, 468, 469, 470, 471, 472, 473, 474, 475, 476, 477, 478, 479, 482, 480, 481, 483, 484, 485, 486, 487, 488, 489, 490, 491, 492, 493}, {494, 495, 496, 497, 498, 499, 500, 501, 502, 503, 504, 505, 506, 507, 508, 511, 509, 510, 512, 513, 514, 515, 516, 517, 518, 519, 520, 521, 522}};
    static final int[][][] SEAT_LAYOUTS = {{SEAT_WIDGET_IDS[0], SEAT_WIDGET_IDS[1], SEAT_WIDGET_IDS[2], SEAT_WIDGET_IDS[3], SEAT_WIDGET_IDS[4], SEAT_WIDGET_IDS[5], SEAT_WIDGET_IDS[6], SEAT_WIDGET_IDS[7], SEAT_WIDGET_IDS[8], SEAT_WIDGET_IDS[9]}, {SEAT_WIDGET_IDS[0], SEAT_WIDGET_IDS[1], SEAT_WIDGET_IDS[3], SEAT_WIDGET_IDS[5], SEAT_WIDGET_IDS[6], SEAT_WIDGET_IDS[8]}, {SEAT_WIDGET_IDS[1], SEAT_WIDGET_IDS[3], SEAT_WIDGET_IDS[6], SEAT_WIDGET_IDS[8]}, {SEAT_WIDGET_IDS[0], SEAT_WIDGET_IDS[4], SEAT_WIDGET_IDS[7]}, {SEAT_WIDGET_IDS[2], SEAT_WIDGET_IDS[7]}};
    static final int[][][] SEAT_LAYOUTS_ALT = {{SEAT_WIDGET_IDS[9], SEAT_WIDGET_IDS[1], SEAT_WIDGET_IDS[3], SEAT_WIDGET_IDS[5], SEAT_WIDGET_IDS[6], SEAT_WIDGET_IDS[8]}, {SEAT_WIDGET_IDS[1], SEAT_WIDGET_IDS[3], SEAT_WIDGET_IDS[6], SEAT_WIDGET_IDS[8]}, {SEAT_WIDGET_IDS[0], SEAT_WIDGET_IDS[4], SEAT_WIDGET_IDS[7]}, {SEAT_WIDGET_IDS[1], SEAT_WIDGET_IDS[6]}};

    // currently used sprites

    private Sprite[] badgeSprites;
    private Sprite emptySeatSprite;
    private Sprite reservedSeatSprite;

    // game panel widgets

    private TextLabel waitingLabel, searchLabel;

    private WidgetTable[] seats;
    private Widget[] boardRows, splitRowsTop, splitRowsBottom;
    private CardSprite[] boardCards, splitCardsTop, splitCardsBottom;
    private Widget rakeWidget;
    private TextLabel potLabel;
    private ScoreDisplay chipPile;
    private int rakeY, potY, chipPileY;
    private PagedTextView messagePanel;
    private long messageShownAt = -1L;
    private ImagePanel takeoverPanel;
    private Widget[] raiseWidgets;
    private CardSprite[] handCards;
    private Widget resetWidget, flipWidget;
    private InfoPanel firstAction, secondAction, thirdAction;
    private BattlePanel battlePanel;
    private Widget touchStrip, passingWidget, tourneyWidget;
    private TextWidget breakLabel;
    private ImagePanel messageBox;
    private ImagePanel tableArea;
    private int messageBoxHeight;
    private final AbstractOption[] options; // all
    private final AbstractOption[] activeOptions = {null, null, null}; // shown in the battle panel
    private TextField2 chatField;
    private ImagePanel chatBox;
    private PagedTextView chatLog;
    private TextLabel banLeader;
    private ImagePanel banPanel;
    private OptionWidget nameList;
    private TextLabel banHint, waitBalloon;
    private PagedTextView banText;
    private Widget chatTopLine, chatZoomLine;

    // state

    private boolean chatSuspended;
    private byte suspendedChatMode;
    private long chatShownUntil;
    private MessageHolder savedSelection;
    private byte chatMode = 0; // 1 - hidden, 2 - chat key, 3 - chat input
    private MessageHolder leaveButton = new MessageHolder(), topUpButton = new MessageHolder(), buyBackButton = new MessageHolder(), exitButton = new MessageHolder(), registerButton = new MessageHolder(), helpButton = new MessageHolder(), settingsButton = new MessageHolder(), banButton = new MessageHolder(), cancelButton = new MessageHolder();
    private SelectableButton optionsButton = new SelectableButton();
    private TextLayout waitingLayout, headerLayout;
    private long headerShownAt;
    private int state;
    private byte pendingSeat;
    private long buyInAmount;
    private int previousState;
    private boolean offerPortal = false;
    private PokerTable table;
    private Profile tournament;
    private boolean realMoney = false;
    private boolean wasSeated;
    private long lastCountdown, registeringSince, voteStart, openedAt;
    private int pendingAction;
    private CatalogEntry tourneyMessage;
    private int seatShift;
    private byte fixedSeat;
    private boolean rotationAlerted = false;
    private Boolean firstVote, secondVote;

    public GameScreen2(AppFlow context) {
        super(context, "game");

        final DialogAction item = new DialogAction(context);

        options = new AbstractOption[]{
            item,
            new ServerPathHandler(context, item),
            new LabelledItem(context),
            new InturnHandler(context),
            new PotTrigger(context),
            new FixedTurnHandler(context)
        };
    }

    // actions that need a logged-in account
    private boolean needsLogin(final int n) {
        switch (n) {
            case -6:
            case -5:
            case -4:
            case 29:
            case 34:
                return true;
            default:
                if (n >= 14 && n < 14 + table.config.width) {
                    return true;
                }
                return false;
        }
    }

    protected final String processAction(int action) {
        // go through the login screen first and continue with the action afterwards
        if (!context.game.clientState.isLoggedIn() && needsLogin(action)) {
            if (action >= 14 && action <= 14 + table.getConfig().width
                    && (table.isObserver() || table.isReplay() || table.getPlayers()[action - 14] != null || table.getHand().findOverride((byte) (action - 14)) != null)) {
                return null;
            }

            context.game.setAttribute("RESTORE_TABLE", table.getConfig().getOwner());
            context.game.setAttribute("LOGIN_CONT", new Integer(action));

            return "login";
        }

        try {
            switch (action) {
                case -300:
                    cancelInput();
                    return null;
                case -25:
                    table.setSendingAction(optionsButton.isEnabled());
                    return null;
                case -24:
                    context.game.scheduler.clearCurrent();
                    return "tournament";
                case -23:
                    context.resources.refresh();
                    return null;

                // ban list

                case -22: {
                    String name;
                    if (nameList.getSelection() >= 0 && (name = nameList.getSelected()).length() > 0) {
                        if (context.game.records.isBanned(name)) {
                            leftPanel.setCaption(context.app.getStrings().getString(49));
                        } else {
                            leftPanel.setCaption(context.app.getStrings().getString(167));
                        }

                        context.game.records.toggleBan(name);
                        banText.setText(context.game.records.getBanListText());

                        context.resources.refresh();
                    }

                    return null;
                }
                case -21:
                    if (nameList.getSelection() >= 0) {
                        String name;
                        if ((name = nameList.getSelected()).length() > 0) {
                            if (leftPanel.size() == 0) {
                                leftPanel.add(banButton);
                            }

                            if (context.game.records.isBanned(name)) {
                                leftPanel.setCaption(context.app.getStrings().getString(167));
                            } else {
                                leftPanel.setCaption(context.app.getStrings().getString(49));
                            }

                            leftPanel.setVisible(true);
                            return null;
                        }
                        leftPanel.setVisible(false);
                        return null;
                    }
                    leftPanel.setVisible(false);
                    return null;
                case -20:
                    setState(11);
                    return null;
                case -19:
                    if (chatMode == 2) {
                        setChatMode((byte) 3);
                        return null;
                    }
                    if (chatMode == 3) {
                        setChatMode((byte) 2);
                    }
                    return null;

                // chat

                case -18: {
                    String text;
                    if ((text = chatField.getText().trim()).length() > 0) {
                        context.commands.addSender(new NamedRequest(table.getConfig().getOwner(), text));
                        chatField.setText("");
                    }

                    setActiveWidget(chatField);

                    return null;
                }

                // chat mode

                case -17:
                    leftPanel.setMode((byte) 0);
                    return null;
                case -16:
                    leftPanel.setMode((byte) 1);
                    return null;
                case -15:
                    consumeKey(8);
                    return null;

                // leave table

                case -14:
                case -3: {
                    final boolean showJoinRequest = !table.isObserver() && table.hasSeat() && (table.getMyPlayer().getType() == 0 || table.getMyPlayer().getType() == 3);
                    if (showJoinRequest && state != 16) {
                        pendingAction = action;
                        previousState = state;
                        setState(16);
                        return null;
                    }

                    if (action == -14) {
                        if (state == 16) {
                            setState(previousState);
                        }

                        context.commands.addSender(new ParamCommand(table.getConfig().getOwner(), (byte) 17));
                        return null;
                    }

                    previousState = state;
                    setState(17);
                    context.commands.addSender(new ParamCommand(table.getConfig().getOwner(), (byte) 19));

                    if (table.isObserver() && !wasSeated) {
                        context.game.scheduler.clearCurrent();
                        return "tournament";
                    }

                    return null;
                }
                case -13: // stay here
                case 38:
                    setState(previousState);
                    return null;

                // raise amount

                case -12:
                case -11: // adjust arrows
                {
                    final Spinner spin = (Spinner) context.resources.findById(173);
                    final Slider sl = spin.getSlider();
                    final TextField2 tf = (TextField2) context.resources.findById(172);

                    if (action == -11) {
                        if (activeWidget == spin) {
                            long value = sl.getValue();
                            final long max = sl.getMax();
                            final long min = sl.getMin();
                            final long step = sl.getStep();
                            final boolean end = value == max || value == min;

                            if (!end) {
                                if (table.getConfig().getModel().getPrimary() >= 100L) {
                                    tf.setInputMode(1);
                                }

                                final long previous = value;

                                // snap to a whole step above the minimum
                                value = min + (value - min) / step * step;

                                if (previous != value) {
                                    sl.setValue(value);
                                }
                            }

                            if (tf.getInputMode() != 3 && !end) {
                                if (value % 100L == 0L) // whole units only
                                {
                                    tf.setText(RecordEntry.formatDecimal(value));
                                } else {
                                    final long whole = value / 100L * 100L;
                                    sl.setValue(whole / 100L * 100L);
                                    tf.setText(RecordEntry.formatDecimal(whole));
                                }
                            } else {
                                tf.setText(RecordEntry.formatDecimal(value));
                            }
                            tf.refresh();
                            sl.layout();
                        }
                        return null;
                    }

                    if (activeWidget == tf) {
                        final String s = tf.getText();

                        try // a malformed amount leaves the raise unchanged
                        {
                            final int point;
                            long m;
                            if ((point = s.indexOf(".")) < 0) {
                                m = Long.parseLong(s) * 100L;
                            } else {
                                m = Long.parseLong(s.substring(0, point)) * 100L;
                                if (point < s.length() - 1) {
                                    final String dp;

                                    if ((dp = s.substring(point + 1)).length() == 1) {
                                        final char digit;

                                        if ((digit = dp.charAt(0)) < '0' || digit > '9') {
                                            throw new NumberFormatException(s);
                                        }
                                        m += (long) ((digit - '0') * 10);
                                    } else {
                                        if (dp.length() != 2) {
                                            throw new NumberFormatException(s);
                                        }

                                        final char tens = dp.charAt(0);
                                        final char units = dp.charAt(1);

                                        if (tens < '0' || tens > '9' || units < '0' || units > '9') {
                                            throw new NumberFormatException(s);
                                        }

                                        if (tens == '0') {
                                            m += (long) (units - '0');
                                        } else {
                                            m += (long) ((tens - '0') * 10 + (units - '0'));
                                        }
                                    }
                                }
                            }

                            sl.setValue(Math.max(sl.getMin(), Math.min(sl.getMax(), m)));
                            tf.refresh();
                            sl.layout();
                            return null;
                        } catch (Throwable t) {
                            return null;
                        }
                    }

                    return null;
                }
                case -7:
                    setState(7);
                    return null;

                // portal screens

                case -6:
                case -5:
                case -4:
                case 29:
                case 34: {
                    final int ep = action == 29 ? 22 : action == 34 ? 2 : action == -5 ? 8 : action == -4 ? 7 : 4;

                    context.game.setAttribute("PORTAL_EP", new Byte((byte) ep));
                    context.game.setAttribute("PORTAL_IFT", new Boolean(true));
                    context.game.setAttribute("PORTAL_TABLE", table.getConfig().getOwner());

                    return "portal";
                }
                case -2: // back
                    if (state == 0 && chatMode == 3) {
                        setChatMode((byte) 2);
                        return null;
                    }
                    if (state == 19) {
                        showAmountControls(false);
                        return processAction(-3);
                    }
                    if (state == 1) {
                        ByteFlag reservation;
                        if ((reservation = table.getHand().findOverride(pendingSeat)) != null && reservation.isEnabled()) {
                            context.commands.addSender(new ByteFlagCommand(table.getConfig().getOwner(), pendingSeat, false));
                        }
                        setState(0);
                        return null;
                    }
                    if (state == 14) {
                        context.game.scheduler.clearCurrent();
                        context.commands.addSender(new ParamCommand(table.getConfig().getOwner(), (byte) 19));
                        if (tournament == null) {
                            return "tournament";
                        }
                        return "tournaments";
                    }
                    if (state == 21) {
                        context.game.scheduler.clearCurrent();
                        return "tournament";
                    }
                    setState(0);
                    return null;
                case 25: {
                    final ContactEntry self;

                    if ((self = table.getMyPlayer()) != null) {
                        if (self.getBalance() > 0L) {
                            context.commands.addSender(new FlagCommand(table.getConfig().getOwner(), false));
                            return null;
                        }
                        table.markDirty();
                        setState(7);
                    }

                    return null;
                }

                // game moves

                case 26:
                    actFirst(false);
                    return null;
                case 27:
                    actSecond();
                    return null;
                case 28:
                    actThird();
                    return null;
                case 33: {
                    final ContactEntry self;
                    if ((self = table.getMyPlayer()) != null && self.getType() == 4) {
                        context.commands.addSender(new ParamCommand(table.getConfig().getOwner(), (byte) 27));
                        self.setType((byte) 2);
                    }

                    return null;
                }
                case 36:
                    consumeKey(42);
                    return null;
                case 37:
                    consumeKey(35);
                    return null;
                case 43:
                    table.unblock();
                    return null;
                case 44:
                    if (state == 14 && tourneyMessage.getPosition() > 0L) {
                        context.game.scheduler.setSessionId(tourneyMessage.getPosition());
                        context.commands.addSender(new ParamCommand(table.getConfig().getOwner(), (byte) 19));
                        return "tournament";
                    }
                    return null;
                case 45:
                case 46:
                case 47: {
                    final int kind = action == 45 ? 0 : action == 46 ? 2 : 1;
                    int amount = 0;

                    if (action != 47) {
                        amount = table.getSeatInfos()[0].getIndex();
                    }

                    table.getPanel().sendCommand((byte) kind, amount);
                    setState(8);

                    return null;
                }
                case 48:
                case 49:
                    if (state == 21) {
                        context.commands.addSender(new FlagPacket2(table.getConfig().getOwner().getOffset(), action == 48));
                    }
                    return null;
                case 50:
                    context.commands.addSender(new ParamCommand(table.getConfig().getOwner(), (byte) 63));
                    return null;
                default:
                    if (action >= 14 && action < 14 + table.getConfig().width) {
                        trySit((byte) (action - 14));
                    }
                    return null;
            }
        } catch (Throwable t) {
            if (action != -3) {
                context.log(new ReportBuilder().appendReport(context, "process action " + action, t).buffer.toString());
            }
            return null;
        }
    }

    void actFirst(final boolean sit_out) {
        try {
            final ChunkHeader chunk;

            if ((chunk = table.allIn) != null && chunk.enabled && table.isIdle()) {
                context.commands.addSender(new ParamCommand(table.config.owner, (byte) 79));
                chunk.enabled = false;
                return;
            }

            final RecordEntry turn;

            if ((turn = table.pendingAction) != null) {
                context.commands.addSender(new StatePacket(turn.owner, turn.kind, sit_out));
                turn.resolved = true;
            }
        } catch (Throwable t) {
            context.log(new ReportBuilder().appendReport(context, "act1", t).buffer.toString());
        }
    }

    void actSecond() {
        try {
            final ChunkHeader chunk;

            if ((chunk = table.allIn) != null && chunk.enabled && table.isIdle()) {
                table.panel.sendCommand((byte) 0, table.seatInfos[0].index);
                setState(8);
                return;
            }

            final RecordEntry turn;

            if ((turn = table.pendingAction) != null) {
                context.commands.addSender(new StatePacket(turn.owner, turn.kind, turn.bytes[0]));
                turn.resolved = true;
            }
        } catch (Throwable t) {
            context.log(new ReportBuilder().appendReport(context, "act2", t).buffer.toString());
        }
    }

    private void actThird() {
        try {
            final ChunkHeader chunk;

            if ((chunk = table.allIn) != null && chunk.enabled && table.isIdle()) {
                if (table.currentSeat == 0) {
                    table.panel.sendCommand((byte) 2, table.seatInfos[0].index);
                } else {
                    table.panel.sendCommand((byte) 0, table.seatInfos[1].index);
                }

                setState(8);
                return;
            }

            final RecordEntry turn;

            if ((turn = table.pendingAction) != null && turn.bytes.length > 1) {
                if (turn.bytes[1] != 3 && table.config.model.variant != 0) {
                    // raise straight away only when the minimum covers the whole stack
                    if (turn.rangeStart - table.hand.getStart() >= table.getMyPlayer().lastSeen + table.getMyPlayer().balance) {
                        context.commands.addSender(new StatePacket(turn.owner, turn.kind, turn.bytes[1], turn.rangeEnd));
                        turn.resolved = true;
                        return;
                    }
                    setState(9);
                } else {
                    context.commands.addSender(new StatePacket(turn.owner, turn.kind, turn.bytes[1], 0L));
                    turn.resolved = true;

                    if (turn.bytes[1] == 3) {
                        table.getMyPlayer().type = 4;
                        return;
                    }
                }
            }
        } catch (Throwable t) {
            context.log(new ReportBuilder().appendReport(context, "act3", t).buffer.toString());
        }
    }

    protected final boolean consumeKey(int k) {
        try {
            switch (state) {
                case 0: // table
                    if ((k & 0x100) > 0) {
                        k = context.app.getPlatform().mapKey((char) (k & ~0x100));
                    }

                    if (table.hasSeat()) {
                        final RecordEntry st = table.pendingAction;

                        if (k == '1') {
                            if (st != null && !st.resolved) {
                                actFirst(false);
                                return true;
                            }
                            return false;
                        }
                        if (k == '#' && table.isReplay) {
                            if (st != null && !st.resolved) {
                                actFirst(true);
                                return true;
                            }
                            return false;
                        }
                        if (k == '2') {
                            if (st != null && !st.resolved) {
                                actSecond();
                                return true;
                            }
                            return false;
                        }
                        if (k == '3') {
                            if (st != null && !st.resolved && st.bytes.length > 1) {
                                actThird();
                                return true;
                            }
                            return false;
                        }
                        if (k == '0') {
                            toggleShowCards();
                        }
                        return false;
                    }

                    // numeric keys pick a seat

                    if (k >= '0' && k <= '9') {
                        pendingActions.addElement(new Integer(k + 14 - '0'));
                        return true;
                    }

                    return false;
                case 1:
                case 7:
                case 19: // buy in, top up, sit back
                    if (k == 8) {
                        long amount = 0L;
                        final TextField2 tf;

                        if (!(tf = (TextField2) context.resources.findById(156)).visible) {
                            processAction(-2);
                            return true;
                        }

                        final String s = tf.getText();

                        try {
                            final String t;
                            long parsed;

                            if ((t = s.trim()) != null && t != "") {
                                final int point;
                                if ((point = t.indexOf('.')) == -1) {
                                    parsed = Long.parseLong(t) * 100L;
                                } else {
                                    final long whole = Long.parseLong(t.substring(0, point)) * 100L;
                                    final String dp;
                                    long cents;

                                    if ((dp = t.substring(point + 1)).length() != 0) {
                                        if (dp.length() == 1) {
                                            cents = Integer.parseInt(dp) * 10;
                                        } else if (dp.length() == 2) {
                                            cents = dp.charAt(0) == '0' ? (long) Integer.parseInt(dp.substring(1)) : Integer.parseInt(dp);
                                        } else {
                                            cents = 0L;
                                        }
                                    } else {
                                        cents = 0L;
                                    }

                                    parsed = whole + cents;
                                }
                            } else {
                                parsed = 0L;
                            }

                            amount = parsed;
                        } catch (Throwable t) {
                        }

                        if (amount <= 0L) // wrong number
                        {
                            setActiveWidget(tf);
                            return true;
                        }

                        if (state == 1) {
                            buyInAmount = amount;

                            table.errorMessage = null;
                            table.client.commands.addSender(new RequestMessage(table.config.owner, pendingSeat, buyInAmount));
                            table.sitOutPending = true;

                            setState(3);
                            return true;
                        }

                        if (state == 7) {
                            final ScreenContext actions = table.panel;

                            if (!actions.dirty) {
                                actions.app.commands.addSender(new TableRequest(actions.host.config.owner, amount));
                                actions.dirty = true;
                            }

                            setState(8);
                            return true;
                        }

                        if (state == 19) {
                            final ScreenContext actions = table.panel;

                            if (!actions.busy) {
                                actions.app.commands.addSender(new KeyedIdRequest(actions.host.config.owner, amount));
                                actions.busy = true;
                            }

                            setState(20);
                        }

                        return true;
                    }

                    return false;
                case 4: // leave table
                    if (k == 8) {
                        processAction(-13);
                        return true;
                    }

                    return false;
                case 9: // enter raise
                {
                    if ((k & 0x100) > 0) {
                        k = context.app.getPlatform().mapKey((char) (k & ~0x100));
                    }

                    if (k == 8) {
                        final RecordEntry st;
                        if ((st = table.pendingAction) != null) {
                            final Slider sl = ((Spinner) context.resources.findById(173)).slider;

                            final byte ord = st.bytes[1];
                            final long money = sl.value;

                            context.commands.addSender(new StatePacket(st.owner, st.kind, ord, money));
                            st.resolved = true;

                            setState(0); // return to table

                            return true;
                        }
                        return false;
                    }

                    if (k >= '0' && k <= '9') {
                        final TextField2 tf = (TextField2) context.resources.findById(172);
                        setActiveWidget(tf);
                        tf.setText("");
                        tf.insertKey(k);

                        return true;
                    }

                    if (k != '#' && k != '*') {
                        return false;
                    }

                    final Spinner spinner = (Spinner) context.resources.findById(173);
                    final Slider sl = spinner.slider;

                    setActiveWidget(spinner);

                    sl.setValue(k == '#' ? sl.max : sl.min);

                    return true;
                }
                case 18: // back on warning
                    if (k == 8) {
                        processAction(-2);
                        break;
                    }

                    return false;
                default:
                    return false;
            }

            return true;
        } catch (Throwable t) {
            context.log(new ReportBuilder().appendReport(context, "non-navi key: " + k, t).buffer.toString());
            return false;
        }
    }

    private void trySit(byte n) {
        if (!table.hasSeat() && !table.observer && !table.isReplay && n >= 0 && n < table.config.width && table.players[n] == null && table.hand.findOverride(n) == null) {
            pendingSeat = n;

            if (table.minBet > 0L) {
                setState(22);
                return;
            }

            setState(2);
        }
    }

    private void setState(final int n) {
        int sec = 0;
        final int prev = state;

        try {
            state = n;

            switch (state) {
                case 0: { // table
                    sec = 4;

                    setActivePanel(true);
                    setChatMode(table.getHand().isReadOnly() ? (byte) 1 : (byte) 2);

                    sec = 5;

                    rightPanel.setMode((byte) 2); // vertical
                    rightPanel.setCaptionShown(true);
                    rightPanel.setNumbered(!context.app.getStrings().isStandardSize());

                    sec = 11;

                    showAmountControls(false);
                    showRaiseControls(false);
                    showBanControls(false);
                    hideSpinner();
                    searchLabel.setVisible(false);

                    return;
                }
                case 1: // buy in
                case 7: // top up
                case 19: // sit back within hand
                {
                    setChatMode((byte) 1);

                    final RecordKey cfg = table.getConfig().getModel();
                    String c = "";

                    sec = 14;

                    UsageCounter p;

                    if (cfg.getType() == 0) {
                        p = context.game.clientState.getStats();
                    } else {
                        p = context.game.clientState.getExtraStats();
                        c = "$";
                    }

                    final long max = state != 1 && state != 19 ? table.getMaxBet() : table.getEffectiveMaxBet();
                    final long min = state != 1 && state != 19 ? table.getMinBet() : table.getEffectiveMinBet();

                    ((TextLabel) context.resources.findById(154)).setText(c + RecordEntry.formatAmount(p.getAvailable(), true));
                    ((TextLabel) context.resources.findById(150)).setText(c + RecordEntry.formatShort(min)); // min
                    ((TextLabel) context.resources.findById(152)).setText(c + RecordEntry.formatShort(max)); // max

                    final TextField2 tf = (TextField2) context.resources.findById(156);

                    hideSpinner();
                    showAmountControls(true);
                    setActiveWidget(context.resources.findById(156));

                    boolean denied = false; // not enough money for the minimum

                    sec = 15;

                    if (state != 1 && state != 19) {
                        sec = 20;

                        final ContactEntry self;

                        if ((self = table.getMyPlayer()) != null) {
                            final long rem = Math.max(0L, Math.min(table.getMaxBet() - self.getBalance(), p.getAvailable()));

                            if (self.getBalance() + rem < table.getMinBet()) {
                                sec = 21;

                                showInsufficient();
                                denied = true;
                            } else {
                                sec = 22;

                                tf.setText(RecordEntry.formatDecimal(rem));
                            }
                        } else {
                            tf.setText("");
                        }
                    } else {
                        sec = 16;

                        if (table.getConfig().getModel().getPrimary() < 100L) {
                            tf.setInputMode(3); // decimal
                        } else {
                            tf.setInputMode(1); // whole units
                        }

                        final long heighest = Math.min(max, p.getAvailable());

                        sec = 17;

                        if (heighest < table.getMinBet()) {
                            sec = 18;

                            showInsufficient();
                            denied = true;
                        } else {
                            sec = 19;

                            tf.setText(RecordEntry.formatDecimal(heighest));
                        }
                    }

                    sec = 23;

                    setActivePanel(false);
                    setActivePanel(true);

                    if (!denied) {
                        rightPanel.setMode((byte) 1);
                        rightPanel.add(rightKeys);
                    } else {
                        setActivePanel(false);
                    }

                    leftPanel.add(leftKeys);
                    leftPanel.setMode((byte) 1);

                    return;
                }
                case 2: // reserving a seat
                    setChatMode((byte) 1);

                    sec = 12;

                    showMessage(context.app.getStrings().getString(177));
                    showSpinner(0);

                    sec = 13;

                    setActivePanel(false);
                    setActivePanel(true);
                    rightPanel.setMode((byte) 1);
                    rightPanel.add(new MessageHolder().withTextAndNumber(context.app.getStrings().getString(166), -2)); // cancel

                    context.commands.addSender(new ParamCommand(table.getConfig().getOwner(), (byte) 50));

                    return;
                case 3: // sitting down
                case 8: // topping up
                case 20: // sitting back
                    setChatMode((byte) 1);
                    showAmountControls(false);
                    showMessage(context.app.getStrings().getString(177));
                    showSpinner(0);
                    setActivePanel(false);
                    setActivePanel(true);

                    return;
                case 4: // maybe leaving
                    setChatMode((byte) 1);
                    hideSpinner();
                    showSpinner(1);
                    setActivePanel(false);
                    setActivePanel(true);

                    rightPanel.setMode((byte) 1);
                    rightPanel.add(new MessageHolder().withTextAndNumber(context.app.getStrings().getString(78), -13)); // stay

                    if (offerPortal) {
                        leftPanel.setMode((byte) 1);
                        leftPanel.add(new MessageHolder().withTextAndNumber(context.app.getStrings().getString(realMoney ? 170 : 277), realMoney ? 34 : 29));
                        return;
                    }

                    break;
                case 9: // raise
                {
                    setChatMode((byte) 1);

                    sec = 24;

                    final RecordEntry t = table.getPendingAction();

                    showRaiseControls(true);

                    ((TextLabel) context.resources.findById(165)).setText(RecordEntry.formatShort(table.getHand().getEnd()));
                    ((TextWidget) context.resources.findById(166)).setText(RecordEntry.formatShort(t.getRangeStart()));
                    ((TextWidget) context.resources.findById(167)).setText(RecordEntry.formatShort(t.getRangeEnd()));

                    final Slider sl = ((Spinner) context.resources.findById(173)).getSlider();

                    sec = 25;

                    sl.setRange(t.getRangeStart(), t.getRangeEnd());
                    sl.setValue(t.getRangeStart()); // start at lowest
                    sl.setStep(table.getConfig().getModel().getSecondary() / 2L);
                    sl.mapEvent(9, -11);

                    final TextField2 tf = (TextField2) context.resources.findById(172);
                    final RecordKey cfg = table.getConfig().getModel();

                    sec = 26;

                    if (cfg.getPrimary() >= 100L) {
                        tf.setInputMode(1);
                    } else {
                        tf.setInputMode(3);
                    }

                    tf.setText(RecordEntry.formatDecimal(t.getRangeStart()));
                    tf.mapEvent(9, -12);

                    setActiveWidget(context.resources.findById(173));

                    sec = 27;

                    setActivePanel(true);
                    leftPanel.setMode((byte) 0);
                    leftPanel.add(new MessageHolder().withTextAndNumber(context.app.getStrings().getString(83), -300));

                    setActivePanel(false);
                    rightPanel.setMode((byte) 1);
                    rightPanel.add(new MessageHolder().withTextAndNumber(context.app.getStrings().getString(78), -2));

                    break;
                }
                case 11: // ban list
                {
                    showBanControls(true);
                    setChatMode((byte) 1);

                    sec = 1;

                    final ContactEntry[] pl = table.getPlayers();
                    final String id = context.game.clientState.getUsername();

                    // collect names of the other players

                    int count = 0;

                    for (int i = 0; i < pl.length; ++i) {
                        if (pl[i] != null && !pl[i].getName().equals(id)) {
                            ++count;
                        }
                    }

                    String[] kb = null;

                    if (count > 0) {
                        kb = new String[count];

                        int next = 0;

                        for (int i = 0; i < pl.length; ++i) {
                            if (pl[i] != null && !pl[i].getName().equals(id)) {
                                kb[next] = pl[i].getName();
                                next++;
                            }
                        }
                    }

                    sec = 2;

                    nameList.setOptions(kb);
                    nameList.setSelection(-1);
                    setActiveWidget(nameList);

                    sec = 3;

                    setActivePanel(true);
                    leftPanel.setMode((byte) 1);
                    leftPanel.add(new MessageHolder().withTextAndNumber("BAN1", -22));
                    leftPanel.setVisible(false);

                    setActivePanel(false);
                    rightPanel.setMode((byte) 1);
                    rightPanel.add(leftKeys);

                    return;
                }
                case 12: // choose place at table
                    takeoverPanel.setVisible(false);

                    messagePanel.setText("");
                    messageShownAt = -1L;
                    messageBox.setVisible(false);
                    searchLabel.setText("");
                    searchLabel.setVisible(true);

                    if (table.getMyPlayer() != null) {
                        setChatMode((byte) 2);
                    }

                    table.enqueue(new RecordMessage(table.getConfig().getOwner()));

                    return;
                case 14: // tournament message
                {
                    setActivePanel(true);
                    setActivePanel(false);
                    hideSpinner();

                    chatTopLine.setVisible(false);
                    chatZoomLine.setVisible(false);
                    chatField.setVisible(false);

                    final TextLayout tl = new TextLayout();
                    final TextRenderer tfnt = UiLoader.findFont("white");

                    tl.appendText(tourneyMessage.getName(), tfnt);

                    boolean offer = false;

                    if (tourneyMessage.getSource() instanceof TableRef) {
                        tl.appendNewline();
                        tl.appendNewline();

                        final TableRef notice = (TableRef) tourneyMessage.getSource();
                        final TextRenderer tfnt_2 = UiLoader.findFont("brown");

                        StyledTextParser.appendSimple(tl, notice.getName(), tfnt, tfnt_2);

                        offer = notice.isReverse();
                    }

                    layoutMessage(tl);
                    showSpinner(1);

                    rightPanel.setMode((byte) 1);
                    rightPanel.add(leftKeys);

                    if (offer) {
                        leftPanel.setMode((byte) 1);
                        leftPanel.add(new MessageHolder().withTextAndNumber(context.app.getStrings().getString(realMoney ? 170 : 277), realMoney ? 34 : 29));
                        return;
                    }

                    if (tourneyMessage.getPosition() > 0L) {
                        leftPanel.setMode((byte) 1);
                        leftPanel.add(new MessageHolder().withTextAndNumber(context.app.getStrings().getString(254), 44)); // goto
                        return;
                    }

                    break;
                }
                case 15: // waiting for the table
                    setActivePanel(true);
                    setActivePanel(false);
                    showMessage(context.app.getStrings().getString(122));
                    showSpinner(0);

                    rightPanel.add(cancelButton);

                    return;
                case 16: // confirm leaving during a hand
                    setChatMode((byte) 1);

                    setActivePanel(true);
                    setActivePanel(false);

                    rightPanel.setMode((byte) 1);
                    leftPanel.setMode((byte) 1);

                    showMessage(context.app.getStrings().getString(221));
                    showSpinner(1);

                    leftPanel.add(new MessageHolder().withTextAndNumber(context.app.getStrings().getString(178), pendingAction));
                    rightPanel.add(new MessageHolder().withTextAndNumber(context.app.getStrings().getString(216), 38));

                    return;
                case 17: // leaving
                    setChatMode((byte) 1);

                    setActivePanel(true);
                    setActivePanel(false);
                    showMessage(context.app.getStrings().getString(161));
                    showSpinner(0);

                    registeringSince = System.currentTimeMillis();

                    return;
                case 18: // table warning
                    setActivePanel(true);
                    setActivePanel(false);
                    rightPanel.setMode((byte) 1);
                    showSpinner(1);
                    rightPanel.add(new MessageHolder().withTextAndNumber("OK", -2));

                    return;
                case 21: // vote on the next game
                    hideSpinner();

                    chatTopLine.setVisible(false);
                    chatZoomLine.setVisible(false);
                    chatField.setVisible(false);

                    firstVote = null;
                    secondVote = null;
                    voteStart = System.currentTimeMillis();

                    updateVote();

                    showSpinner(1);

                    return;
                case 22: // auto reload before sitting down
                    setChatMode((byte) 1);

                    sec = 122;

                    showMessage(context.app.getStrings().getString(177));
                    showSpinner(0);

                    sec = 123;

                    setActivePanel(false);
                    setActivePanel(true);

                    context.commands.addSender(new ByteFlagCommand(table.getConfig().getOwner(), pendingSeat, true));

                    return;
                default:
                    break;
            }
        } catch (Throwable t) {
            context.log(new ReportBuilder().appendReport(context, "set int.state " + prev + " " + state + " " + sec, t).buffer.toString());
        }
    }

    private void initButtons() {
        final UiLoader b = context.app.getStrings();

        leaveButton.withTextAndNumber(b.getString(117), -14);
        topUpButton.withTextAndNumber(b.getString(13), -7);
        buyBackButton.withTextAndNumber(b.getString(125), 45);
        exitButton.withTextAndNumber(table.observer ? b.getString(60) : b.getString(211), -3);
        helpButton.withTextAndNumber(b.getString(48), -5);
        settingsButton.withTextAndNumber(b.getString(76), -6);
        final String lb = b.getString(55);
        banButton.withTextAndNumber(lb, -20);
        cancelButton.withTextAndNumber(b.getString(166), -24);
        registerButton.withTextAndNumber(b.getString(1), -4);
        optionsButton.withTextAndNumber(b.getString(102), -25);
    }

    private void updateSoftkeys() {
        if (chatMode > 2) {
            return; // chat input owns the keys
        }

        final CardStack f = rightPanel;

        final Vector rs = new Vector();

        final ContactEntry p;

        if ((p = table.getMyPlayer()) != null && !table.observer) {
            if (!table.isReplay) {
                rs.addElement(leaveButton);
            }

            if (p.type != 1) {
                rs.addElement(optionsButton);
            }

            rs.addElement(topUpButton);
        }

        if (p != null && table.observer && table.stage != 0 && (table.betLimit == -1 || table.betLimit > 0) && table.currentSeat == 0) {
            rs.addElement(buyBackButton);
        }

        if (tournament == null) {
            rs.addElement(exitButton);
        }

        if (table.config.dirty2) {
            rs.addElement(registerButton);
        }

        if (!table.observer) {
            if (p != null && table.hand.getType() == 5 && table.winnerMessage == null && (p.type == 0 || p.type == 3)) {
                leaveButton.setClosed(true);
                exitButton.setClosed(true);
            } else {
                leaveButton.setClosed(false);
                exitButton.setClosed(false);
            }
        }

        optionsButton.setEnabled(table.sendingAction);

        rs.addElement(helpButton);
        rs.addElement(settingsButton);
        if (p != null && !table.isReplay) {
            rs.addElement(banButton);
        }

        boolean changed = false;

        if (rs.size() != f.items.size()) {
            changed = true;
        } else {
            for (int i = 0; i < f.items.size(); ++i) {
                if (!f.getItem(i).equals(rs.elementAt(i))) {
                    changed = true;
                    break;
                }
            }
        }

        if (changed) {
            f.pending = true;

            MessageHolder selected = null;

            if (f.items.size() > 0) {
                selected = f.getItem(f.getSelectedIndex());
            }

            // fill again

            f.clear();

            for (int i = 0; i < rs.size(); ++i) {
                f.add((MessageHolder) rs.elementAt(i));
            }

            int initialFocus = 0;

            for (int i = 0; i < f.items.size(); ++i) {
                if (!f.getItem(i).isClosed()) {
                    initialFocus = i;
                    break;
                }
            }

            if (savedSelection != null) {
                selected = savedSelection;
                savedSelection = null;
            }

            if (selected != null) {
                for (int i = 0; i < f.items.size(); ++i) {
                    if (f.getItem(i).getNumber() == selected.getNumber() && !f.getItem(i).isClosed()) {
                        initialFocus = i;
                        break;
                    }
                }
            }

            f.select(initialFocus); // restore focus
            f.flush();
        }

        int sec = 0;

        try {
            if (headerLayout == null) {
                sec = 1;

                boolean show = true;

                if (!table.observer) {
                    headerLayout = new TextLayout();
                    final TextRenderer f1 = Theme.getInstance().getFontStyle("white");

                    sec = 2;

                    final RecordKey b = table.config.model;

                    String money;
                    switch (b.type) {
                        case -1:
                            money = "TNT";
                            break;
                        case 0:
                            money = "PM";
                            break;
                        case 1:
                            money = "RM";
                            break;
                        default:
                            money = null;
                            break;
                    }

                    String limit;
                    switch (b.variant) {
                        case 0:
                            limit = "L";
                            break;
                        case 1:
                            limit = "PL";
                            break;
                        case 2:
                            limit = "NL";
                            break;
                        case 3:
                            limit = "PLO";
                            break;
                        case 4:
                            limit = "6+";
                            break;
                        default:
                            limit = "Invalid type name!!";
                            break;
                    }

                    headerLayout.appendText(new StringBuffer().append(money).append(',').append(' ').append(limit).append(' ').append(RecordEntry.formatDecimal(b.primary)).append('/').append(RecordEntry.formatDecimal(b.secondary)).toString(), f1); // game name

                    sec = 5;

                    headerLayout.appendNewline();

                    String s;

                    if (table.isReplay) {
                        s = context.app.getStrings().getString(95) + " " + table.tableName;
                    } else {
                        s = "#" + table.config.owner.length; // table number
                    }

                    final String msg;

                    if ((msg = IndexTable.typeName(table.config.mode)).length() > 0) {
                        s = s + " " + msg;
                    }

                    headerLayout.appendText(s, f1);
                } else {
                    sec = 6;

                    final String title;

                    if ((title = table.tableTitle) != null) {
                        headerLayout = new TextLayout();
                        final TextRenderer f1 = Theme.getInstance().getFontStyle("white");
                        final TextRenderer f2 = Theme.getInstance().getFontStyle("brown");

                        sec = 7;

                        headerLayout.appendText(title, f1);
                        headerLayout.appendNewline();

                        final SavedRecord status;

                        if ((status = context.game.scheduler.getStatus()) != null && status.owner.length() > 0) {
                            StyledTextParser.appendSimple(headerLayout, status.owner, f1, f2);
                        } else {
                            headerLayout.appendText(context.app.getStrings().getString(202) + Long.toString(table.config.owner.length), f1);
                        }
                    } else {
                        show = false;
                    }
                }

                if (show) {
                    sec = 11;

                    rightPanel.setCaptionListener(headerLayout);
                    headerShownAt = System.currentTimeMillis();
                }

                return;
            }

            sec = 12;

            if (table.observer && System.currentTimeMillis() - headerShownAt > 5000L) {
                headerLayout = null;
            }
        } catch (final Throwable t) {
            context.log(new ReportBuilder().appendReport(context, "update softkeys " + sec, t).buffer.toString());
        }
    }

    protected final void onLeave() {
        try {
            String selected = null;

            if (rightPanel.items.size() > 0 && rightPanel.getSelectedIndex() != -1) {
                selected = rightPanel.selected.getText();
            }

            TableId key = null;

            if (state == 14 && tourneyMessage != null) {
                key = table.config.owner;
            }

            context.game.setAttribute(getCaption(), new Object[]{selected, new Integer(battlePanel.selected), key});
        } catch (Throwable t) {
        }
    }

    protected final void onResume() {
        Object[] data;

        if ((data = (Object[]) context.game.getAttribute(getCaption())) != null) {
            if (data[0] != null) {
                final String np = (String) data[0];
                final CardStack keys = rightPanel;

                for (int i = 0; i < keys.items.size(); ++i) {
                    if (((MessageHolder) keys.items.elementAt(i)).getText().equals(np)) {
                        keys.select(i);
                        break;
                    }
                }
            }

            battlePanel.select(((Integer) data[1]).intValue());

            if (data[2] != null && ((TableId) data[2]).equals(table.config.owner)) {
                context.game.scheduler.clearCurrent();

                setPendingCommand(context.game.scheduler.getResponse(false, null) instanceof Profile ? "tournaments" : "tournament");
            }
        }
    }

    protected final void onStart() {
        int ccc = 0;

        openedAt = System.currentTimeMillis();

        try {
            context.game.removeAttribute("RESTORE_TABLE"); // set by the screen that opened this one

            final WidgetGroup b = context.resources;

            for (int i = 0; i < SEAT_WIDGET_IDS.length; ++i) {
                for (int j = 0; j < SEAT_WIDGET_IDS[i].length; ++j) {
                    b.findById(SEAT_WIDGET_IDS[i][j]).setVisible(false);
                }
            }

            ccc = 1;

            table = context.game.cache.getCurrentRoom();

            if (table == null) {
                table = context.game.scheduler.getRoom();

                final ItemState def = context.game.scheduler.getCachedResponse(false);

                realMoney = def.getKind() == 1;

                context.game.setAttribute("TOURNEYS_MODE", new Byte(def.getKind()));

                if (def instanceof Profile) {
                    tournament = (Profile) def;
                }
            } else {
                realMoney = table.getConfig().getModel().getType() == 1;
            }

            table.consumeStateChanged();

            if (table.isReplay()) {
                context.game.setAttribute("FASTFOLD_MODE", new Byte(table.getConfig().getModel().getType()));
            }

            ccc = 2;

            badgeSprites = new Sprite[4];

            badgeSprites[0] = context.app.getStrings().getSprite(116);
            badgeSprites[1] = context.app.getStrings().getSprite(117);
            badgeSprites[2] = context.app.getStrings().getSprite(118);
            badgeSprites[3] = context.app.getStrings().getSprite(119);

            emptySeatSprite = context.app.getStrings().getSprite(82);
            reservedSeatSprite = context.app.getStrings().getSprite(83);

            // rotation used to keep the own seat at the bottom
            switch (table.getConfig().width) {
                case 2:
                    seatShift = 1;
                    break;
                case 3:
                case 4:
                    seatShift = 2;
                    break;
                case 6:
                    seatShift = 4;
                    break;
                case 10:
                    seatShift = 6;
                    break;
                default:
                    break;
            }

            fixedSeat = table.getMySeat();

            seats = new WidgetTable[table.getConfig().width];

            for (int i = 0; i < table.getConfig().width; ++i) {
                seats[i] = new WidgetTable(this, (byte) i, table.getConfig().width, table.getConfig().getModel().getByteSize());
                seats[i].scroll.setModel(table);
            }

            ccc = 3;

            boardCards = new CardSprite[5];
            splitCardsTop = new CardSprite[5];
            splitCardsBottom = new CardSprite[5];
            boardRows = new Widget[5];
            splitRowsTop = new Widget[5];
            splitRowsBottom = new Widget[5];

            final WidgetGroup b2 = context.resources;
            final int[] cardIds = {547, 548, 549, 550, 551};
            final int[] topCardIds = {552, 553, 554, 555, 556};
            final int[] bottomCardIds = {557, 558, 559, 560, 561};
            final int[] rowIds = {526, 527, 528, 529, 530};
            final int[] topRowIds = {531, 532, 533, 534, 535};
            final int[] bottomRowIds = {536, 537, 538, 539, 540};

            for (int i = 0; i < boardCards.length; ++i) {
                boardCards[i] = (CardSprite) b2.findById(cardIds[i]);
                splitCardsTop[i] = (CardSprite) b2.findById(topCardIds[i]);
                splitCardsBottom[i] = (CardSprite) b2.findById(bottomCardIds[i]);
                boardRows[i] = b2.findById(rowIds[i]);
                splitRowsTop[i] = b2.findById(topRowIds[i]);
                splitRowsBottom[i] = b2.findById(bottomRowIds[i]);
            }

            rakeWidget = b2.findById(562);
            rakeY = rakeWidget.getY();
            potLabel = (TextLabel) b2.findById(563);
            potLabel.setVisible(true);
            potY = potLabel.getY();
            chipPile = (ScoreDisplay) b2.findById(564);
            chipPile.setModel(table);
            chipPileY = chipPile.getY();
            chipPile.setVisible(true);

            messagePanel = (PagedTextView) b2.findById(587);
            takeoverPanel = (ImagePanel) b2.findById(588);

            waitingLayout = new TextLayout();

            final TextRenderer f2 = UiLoader.findFont("brown");

            waitingLayout.appendText(context.app.getStrings().getString(121), f2);

            final PagedTextView regPanel;

            (regPanel = (PagedTextView) b2.findById(581)).setVisible(tournament != null);

            if (tournament != null) {
                final TextLayout tl = regPanel.copyTextModel();

                final String sign;
                String sign_out;

                if ((sign = tournament.getExtra().getLabel()).equals("\u2122")) {
                    sign_out = " " + sign;
                } else {
                    sign_out = " " + ((tournament.getKind() == 1) ? "$" : "");
                    sign_out += sign;
                }

                tl.appendText(sign_out, UiLoader.findFont("brown"));
                regPanel.setTextModel(tl);
            }

            raiseWidgets = new Widget[]{backdrop, b2.findById(163), b2.findById(172), b2.findById(173), b2.findById(167), b2.findById(166), b2.findById(164), b2.findById(165), b2.findById(168), b2.findById(169), b2.findById(127), b2.findById(128), b2.findById(174), b2.findById(170), b2.findById(171)};

            raiseWidgets[2].mapEvent(1, -16);
            raiseWidgets[2].mapEvent(2, -17);

            if (table.getConfig().getModel().getByteSize() == 4) {
                handCards = new CardSprite[]{(CardSprite) b2.findById(567), (CardSprite) b2.findById(568), (CardSprite) b2.findById(569), (CardSprite) b2.findById(570)};
            } else {
                handCards = new CardSprite[]{(CardSprite) b2.findById(567), (CardSprite) b2.findById(568)};
            }

            resetWidget = b2.findById(565);
            flipWidget = b2.findById(566);

            final boolean noWarnings = !context.app.getStrings().isStandardSize();

            firstAction = (InfoPanel) b2.findById(596);
            secondAction = (InfoPanel) b2.findById(597);
            thirdAction = (InfoPanel) b2.findById(598);

            if (noWarnings) {
                // hotkeys 1, 2, 3

                firstAction.setSelectedKey(49);
                secondAction.setSelectedKey(50);
                thirdAction.setSelectedKey(51);
            }

            waitingLabel = (TextLabel) b2.findById(585);
            searchLabel = (TextLabel) b2.findById(586);

            b2.findById(127).mapEvent(3, -15);
            b2.findById(128).mapEvent(3, -15);

            battlePanel = (BattlePanel) b2.findById(595);
            passingWidget = b2.findById(590);
            tourneyWidget = b2.findById(591);
            breakLabel = (TextWidget) b2.findById(592);
            touchStrip = b2.findById(524);
            messageBox = (ImagePanel) b2.findById(525);
            tableArea = backdrop;

            messageBoxHeight = messageBox.getHeight();

            chatField = (TextField2) b2.findById(571); // chat edit
            chatBox = (ImagePanel) b2.findById(572); // chat box
            chatLog = (PagedTextView) b2.findById(573);
            banLeader = (TextLabel) b2.findById(574);

            chatTopLine = b2.findById(129);
            chatZoomLine = b2.findById(130);
            chatTopLine.mapEvent(3, -18);
            chatZoomLine.mapEvent(3, -18);
            nameList = (OptionWidget) b2.findById(575);

            banPanel = (ImagePanel) b2.findById(577);
            waitBalloon = (TextLabel) b2.findById(580);
            banHint = (TextLabel) b2.findById(578);
            banText = (PagedTextView) b2.findById(579);

            chatField.mapEvent(5, -18);
            chatField.enableLive();

            nameList.mapEvent(6, -21);
            nameList.mapEvent(8, -23);

            chatBox.setBackgroundColor(0);

            ccc = 4;

            final Widget titleLabel = b2.findById(127);

            if (context.app.getStrings().isStandardSize()) {
                final ButtonStyle ok;
                final int inc = (ok = context.app.getStrings().getStyle("big_gold")).getHeight() - titleLabel.getHeight();

                ((TextWidget) titleLabel).setRenderer(ok);
                ((TextWidget) chatTopLine).setRenderer(ok);

                titleLabel.setBounds(titleLabel.getX() - titleLabel.getWidth() / 2, titleLabel.getY() - inc / 2, 2 * titleLabel.getWidth(), ok.getHeight());
                chatTopLine.setBounds(chatTopLine.getX() - chatTopLine.getWidth(), chatTopLine.getY() - inc / 2, 2 * chatTopLine.getWidth(), ok.getHeight());
            }

            ccc = 5;

            initButtons();

            ccc = 6;

            updateTable();

            ccc = 7;

            setState(0);

            ccc = 8;

            if (table.isReplay()) {
                if (!table.isRestoredFromSave()) {
                    setState(19);
                }

                return;
            }

            if (!table.isObserver() && !table.isReplay()) {
                // auto join a seat chosen before opening the table

                final String p = (String) context.game.getAttribute("SAU");

                context.game.setAttribute("SAU", "");

                if (p != null && p.length() > 0) {
                    byte num;

                    if ((num = Byte.parseByte(p)) < 0) {
                        num = 0;
                    }

                    final ContactEntry[] pl;

                    if ((pl = table.getPlayers()) != null && (pl.length <= num || pl[num] != null)) {
                        num = -1;

                        for (int i = 0; i < pl.length; ++i) {
                            if (pl[i] == null) {
                                num = (byte) i;
                                break;
                            }
                        }
                    }

                    if (num != -1) {
                        pendingActions.addElement(new Integer(num + 14));
                    }
                }
            } else {
                wasSeated = table.getMyPlayer() != null;
            }

            ccc = 9;

            table.onStart();

            ccc = 10;

            if (context.game.getAttribute("RESTORE_PORTAL_FROM_TABLE") != null) {
                context.game.removeAttribute("RESTORE_PORTAL_FROM_TABLE");

                setPendingCommand("portal");

                return;
            }

            // continue the action that needed the login

            final Object cont;
            if (context.game.clientState.isLoggedIn() && (cont = context.game.getAttribute("LOGIN_CONT")) instanceof Integer) {
                context.game.removeAttribute("LOGIN_CONT");

                if (needsLogin(((Integer) cont).intValue())) {
                    pendingActions.addElement(cont);
                }
            }

            ccc = 11;

            showTableWarning();
        } catch (RuntimeException t) {
            throw new RuntimeException(t.toString() + " <- [init game state, op " + ccc + "]");
        }
    }

    // warns a few times about special table types before sitting down
    private void showTableWarning() {
        ErrorInfo warning;

        if (!table.observer && table.mySeat < 0) {
            if (table.config.model.variant == 4) {
                warning = new ErrorInfo(4, table.client.app.getStrings().getString(239));
            } else if (table.config.model.variant == 3) {
                warning = new ErrorInfo(3, table.client.app.getStrings().getString(260));
            } else if (table.config.mode == 1) {
                warning = new ErrorInfo(2, table.client.app.getStrings().getString(247));
            } else if (table.config.mode == 3) {
                warning = new ErrorInfo(1, table.client.app.getStrings().getString(128));
            } else {
                warning = null;
            }
        } else {
            warning = null;
        }

        if (warning != null) {
            byte[] ts;

            if ((ts = context.app.loadBytes("TT_WARNINGS")) == null) {
                ts = new byte[5];
            } else if (ts.length < 5) {
                final byte[] temp = new byte[5];
                System.arraycopy(ts, 0, temp, 0, ts.length);
                ts = temp;
            }

            if (ts[warning.code] < 3) {
                ts[warning.code]++;
                context.app.saveBytes("TT_WARNINGS", ts);
                showMessage(warning.message);

                setState(18);
            }
        }
    }

    public final void onEvent(final ElementVisitor r) {
        if (state != 21) {
            return;
        }

        if (r instanceof TurnGate) {
            if (firstVote == null) {
                final TurnGate turn;

                if ((turn = (TurnGate) r).skipped) {
                    final boolean m = turn.ready;
                    firstVote = new Boolean(m);
                    return;
                }

                tourneyMessage.source = turn.payload;
                setState(14);
                return;
            }
        } else if (r instanceof RestoreMarker) {
            if (secondVote == null) {
                final boolean m = ((RestoreMarker) r).autoRestore;
                secondVote = new Boolean(m);
                return;
            }
        } else if (r instanceof GameEventMessage) {
            final String m = ((GameEventMessage) r).payload;

            tourneyMessage.source = new TableRef(m);
            setState(14);
        }
    }

    private void showCard(final CardSprite w, final byte c) {
        switch (c) {
            case 53:
            case 54:
                w.setVisible(false);
                w.setHighlighted(false);

                return;
            default:
                w.setVisible(true);
                w.setStyle(c);

                final byte[] preset = table.winningCards;
                boolean missing = true;

                // cards not among the preset ones are greyed
                if (preset != null && preset.length > 0) {
                    for (int i = 0; i < preset.length; ++i) {
                        if (preset[i] == c) {
                            missing = false;
                            break;
                        }
                    }

                    if (missing) {
                        w.setHighlighted(true);
                    } else {
                        w.setHighlighted(false);
                    }
                } else {
                    w.setHighlighted(false);
                }

                w.setFaceDown(!context.game.inventory.muted);

                return;
        }
    }

    private void updateActions() {
        boolean showOptions = false;

        final ContactEntry p;

        if ((p = table.getMyPlayer()) != null && p.getType() == 4) {
            if (!passingWidget.isVisible()) {
                passingWidget.setVisible(true);
                setActiveWidget(passingWidget);
            }
        } else {
            passingWidget.setVisible(false);
        }

        if (table.isObserver() && table.isBlocked()) {
            if (!tourneyWidget.isVisible()) {
                tourneyWidget.setVisible(true);
                setActiveWidget(tourneyWidget);
            }
        } else {
            tourneyWidget.setVisible(false);
        }

        if (table.isObserver() && table.getStage() == 2 && table.isWaitingForTimeout() && table.hasBetCap() && state == 12 && chatMode != 3) {
            if (!breakLabel.isVisible()) {
                breakLabel.setVisible(true);
                breakLabel.setText(context.app.getStrings().getString(238) + " " + table.getNote());
                setActiveWidget(breakLabel);
            }
        } else {
            breakLabel.setVisible(false);
        }

        // options are offered while another player is acting
        if (p != null && p.getType() == 0 && p.getData()[0] != 53 && p.getData()[0] != 54 && table.getHand().getSlot() >= 0
                && table.getPlayers()[table.getHand().getSlot()] != table.getMyPlayer() && table.getPendingAction() == null && table.getHand().getType() > 0 && table.getHand().getType() <= 4
                && (!p.acted || p.getLastSeen() != table.getHand().getStart()) && chatMode <= 2 && state != 11) {
            showOptions = true;
        }

        boolean mloOn = false;

        if (showOptions) {
            final int cur = battlePanel.getSelected();

            if (table.isReplay() && cur >= 0 && activeOptions[cur] instanceof DialogAction) {
                context.commands.addSender(new KeyedFlagRequest(table.getConfig().getOwner(), battlePanel.getCancelRequested()));
                battlePanel.select(-1);
            }

            for (int i = 0; i < activeOptions.length; ++i) {
                AbstractOption opt;

                if ((opt = activeOptions[i]) != null) {
                    opt.setDirty(false);
                }
            }

            AbstractOption current;

            if (cur >= 0 && (current = activeOptions[cur]) != null) {
                current.setDirty(true);
            }

            boolean on = false;

            for (int i = 0; i < options.length; ++i) {
                if (options[i].accepts(table)) {
                    on = true;
                }
            }

            if (on) {
                int num = 0;

                for (int i = 0; i < activeOptions.length; ++i) {
                    activeOptions[i] = null;
                }

                for (int i = 0; i < options.length; ++i) {
                    if (options[i].isActive()) {
                        activeOptions[num++] = options[i];
                    }
                }

                final boolean open = table.isReplay() && num > 0 && activeOptions[0] instanceof DialogAction;

                battlePanel.setState(num, open, firstAction);

                for (int i = 0; i < num; ++i) {
                    final String the = activeOptions[i].getTitle();
                    final String comment = activeOptions[i].getSubtitle();

                    battlePanel.setEntry(i, the, comment == null ? "" : comment);
                }

                // preselect the first pending option

                battlePanel.select(-1);

                for (int i = 0; i < num; ++i) {
                    if (activeOptions[i].isDirty()) {
                        battlePanel.select(i);
                        break;
                    }
                }
            }

            if ((mloOn = table.isReplay() && activeOptions[0] instanceof DialogAction) && chatMode >= 2 && !context.app.getStrings().isStandardSize()) {
                chatSuspended = true;
                suspendedChatMode = chatMode;

                setChatMode((byte) 1);
            }

            battlePanel.setVisible(true);

            if (state == 0) {
                setActiveWidget(battlePanel);
            }
        } else {
            battlePanel.setVisible(false);
        }

        final RecordEntry fmt;
        AbstractOption o;

        // apply the option picked in advance once the turn arrives

        if ((fmt = table.getPendingAction()) != null && !fmt.isResolved() && !fmt.isResolved()
                && battlePanel.getSelected() >= 0 && (o = activeOptions[battlePanel.getSelected()]) != null) {
            o.apply(this, table, fmt);

            battlePanel.select(-1);
        }

        if (state == 0 && fmt != null && !fmt.isResolved() && !context.resources.isActive()) {
            if (chatMode >= 2) {
                chatSuspended = true;
                suspendedChatMode = chatMode;
                if (chatMode > 2) {
                    if (chatField.length() != 0) {
                        waitBalloon.setVisible(true);

                        table.getScheduledTasks().addElement(new DelayCheck());

                        context.resources.setEnabled(true);
                    }

                    if (context.app.isPaused()) {
                        context.setPaused();
                    }
                }

                setChatMode((byte) 1);

                return;
            }

            if (!firstAction.isVisible()) {
                if (fmt.getBytes()[0] == 8) {
                    setActiveWidget(firstAction);
                } else {
                    setActiveWidget(secondAction);
                }

                // notify player

                if (rightPanel.isExpanded()) {
                    rightPanel.setExpanded(false);
                }

                if (context.game.inventory.isFastMode()) {
                    context.app.getPlatform().setSubtitle("/com/mopoclient/res/sounds/alert");
                }
            }

            firstAction.setVisible(true);

            if (table.getHand().getType() == 5) {
                firstAction.setLabel(context.app.getStrings().getString(275));
                firstAction.setValue(context.app.getStrings().getString(37), false);
            } else {
                firstAction.setLabel(context.app.getStrings().getString(289));
                firstAction.setValue("", false);
            }

            secondAction.setVisible(true);

            byte truth;

            if ((truth = fmt.getBytes()[0]) == 5) {
                secondAction.setLabel(context.app.getStrings().getString(6)); // to call

                final ContactEntry p_2 = table.getMyPlayer();
                final long max = Math.min(table.getHand().getStart() - p_2.getLastSeen(), p_2.getBalance());

                secondAction.setValue(RecordEntry.formatShort(max), true);
            } else if (truth == 4) {
                secondAction.setLabel(context.app.getStrings().getString(169));
                secondAction.setValue("", true);
            } else if (truth != 1 && truth != 2) {
                if (truth == 8) {
                    secondAction.setLabel(context.app.getStrings().getString(205));
                    secondAction.setValue(context.app.getStrings().getString(37), false);
                }
            } else {
                secondAction.setLabel(context.app.getStrings().getString(236));

                final long max = truth == 1 ? table.getConfig().getModel().getPrimary() : table.getConfig().getModel().getSecondary();

                secondAction.setValue(RecordEntry.formatShort(max), true);
            }

            // second action

            final boolean cf = fmt.getBytes().length > 1;
            thirdAction.setVisible(cf);

            if (cf) {
                if ((truth = fmt.getBytes()[1]) == 6) {
                    thirdAction.setLabel(context.app.getStrings().getString(127));
                } else if (truth == 7) {
                    thirdAction.setLabel(context.app.getStrings().getString(226));
                } else {
                    thirdAction.setLabel(context.app.getStrings().getString(131));
                    thirdAction.setValue(context.app.getStrings().getString(134), false);
                }

                if (truth == 6 || truth == 7) {
                    final RecordKey cfg;

                    if ((cfg = table.getConfig().getModel()).getVariant() == 0) {
                        final ContactEntry p_2 = table.getMyPlayer();
                        long raise = cfg.getSecondary();

                        // later betting rounds use the double bet
                        if (table.getHand().getType() == 3 || table.getHand().getType() == 4) {
                            raise <<= 1;
                        }

                        final long maxb = Math.min(table.getHand().getStart() + raise - p_2.getLastSeen(), p_2.getBalance());

                        thirdAction.setValue(RecordEntry.formatShort(maxb), true);
                    } else {
                        thirdAction.setValue("", true);
                    }
                }
            }
        } else {
            firstAction.setVisible(false);
            secondAction.setVisible(false);
            thirdAction.setVisible(false);

            if (!context.resources.isActive() && chatSuspended && !mloOn && state != 9 && state != 16 && state != 17) {
                setChatMode(suspendedChatMode);

                chatSuspended = false;
            }
        }

        if (fmt != null && fmt.isResolved()) {
            battlePanel.select(-1);
        }

        final boolean noTurn = fmt == null || fmt.isResolved();

        // rotation

        if (table.getAllIn() != null && table.isIdle() && state == 0 && !context.resources.isActive() && noTurn && table.getAllIn().isEnabled()) {
            if (!rotationAlerted) {
                rotationAlerted = true;

                setActiveWidget(secondAction);

                if (rightPanel.isExpanded()) {
                    rightPanel.setExpanded(false);
                }

                if (context.game.inventory.isFastMode()) {
                    context.app.getPlatform().setSubtitle("/com/mopoclient/res/sounds/alert");
                }
            }

            firstAction.setVisible(true);
            firstAction.setLabel(context.app.getStrings().getString(280));
            firstAction.setValue(context.app.getStrings().getString(125), false);

            if (table.getCurrentSeat() == 0) {
                if (table.getAllIn().hasAnyFlag()) {
                    secondAction.setVisible(true);
                    secondAction.setLabel(context.app.getStrings().getString(125));
                    secondAction.setValue(table.findSeatInfo(table.getAllIn().getIndices()[0]).getKey(), true);
                }

                if (table.getAllIn().isFlagSet() && table.isBetAllowed()) {
                    thirdAction.setVisible(true);
                    thirdAction.setLabel(context.app.getStrings().getString(203));
                    thirdAction.setValue(table.findSeatInfo(table.getAllIn().getIndices()[0]).getValue(), true);
                }
            } else {
                if (table.getAllIn().hasAnyFlag()) {
                    secondAction.setVisible(true);
                    secondAction.setLabel(context.app.getStrings().getString(125));
                    secondAction.setValue(table.findSeatInfo(table.getAllIn().getIndices()[0]).getKey(), true);
                }

                if (table.getAllIn().getIndices().length >= 2 && table.getAllIn().getFlags()[1]) {
                    thirdAction.setVisible(true);
                    thirdAction.setLabel(context.app.getStrings().getString(125));
                    thirdAction.setValue(table.findSeatInfo(table.getAllIn().getIndices()[1]).getKey(), true);
                }
            }
        } else {
            rotationAlerted = false;
        }

        final Widget backTournamentTrigger = context.resources.findById(593);
        if (p != null && p.showFolded && table.isReplay() && chatMode != 3) {
            backTournamentTrigger.setVisible(true);
            setActiveWidget(backTournamentTrigger);
            return;
        }

        backTournamentTrigger.setVisible(false);
    }

    // maps a table seat to its place on screen
    private int seatIndex(final int n) {
        byte fix = table.mySeat;
        boolean plhy;

        if (!(plhy = table.isReplay && fix >= 0)) {
            plhy = table.observer && tournament != null;
            fix = fixedSeat;
        }

        if (!plhy) {
            return n;
        }

        final int count;
        return ((count = table.config.width) + n + seatShift - fix) % count;
    }

    private void updateSeats() {
        final ContactEntry[] p = table.players;
        final byte no = table.mySeat;
        final byte dealer = table.hand.getSubtype();

        final boolean showAmount = (int) ((System.currentTimeMillis() - openedAt) / 1000L) % 8 >= 5;
        final boolean mtt = table.observer && table.tableTitle != null && table.tableTitle.indexOf('$') >= 0;

        int realPlayers = 0;

        for (int i = 0; i < p.length; ++i) {
            final ContactEntry player = p[i];
            final WidgetTable place = seats[seatIndex(i)];

            if (player != null) {
                ++realPlayers;

                place.frame.setVisible(false);
                place.caption.setVisible(false);

                place.hint.setVisible(player.type == 3);
                place.footer.setVisible(player.type == 1);

                place.markerA.setVisible(true);
                place.markerB.setVisible(player.dirty);

                String hint;

                if (player.label != null) {
                    if (player.pinned && System.currentTimeMillis() - player.updated < 1000L) {
                        hint = player.label;
                    } else if (!player.pinned && System.currentTimeMillis() - player.updated < 7000L) {
                        hint = player.label;
                    } else {
                        // expired
                        player.label = null;
                        hint = null;
                    }
                } else {
                    hint = null;
                }

                if (table.hand.getTable() != null) {
                    hint = null;
                }

                final Long v = player.labelTime;

                if (hint != null) {
                    place.selector.setVisible(true);
                    place.cursor.setVisible(true);

                    if (v == null) {
                        place.labelA.setVisible(true);
                        place.labelB.setVisible(false);
                        place.labelC.setVisible(false);

                        place.labelA.setText(hint);
                    } else {
                        place.labelB.setText(hint);
                        place.labelA.setVisible(false);
                        place.labelB.setVisible(true);
                        place.labelC.setVisible(true);
                        place.labelC.setText(RecordEntry.formatPlain(v.longValue()));
                    }
                } else {
                    place.selector.setVisible(false);
                    place.cursor.setVisible(false);
                    place.labelA.setVisible(false);
                    place.labelB.setVisible(false);
                    place.labelC.setVisible(false);
                }

                // set up card values

                final byte[] cards = player.data;

                if (no != i && (cards[0] == 53 || cards[0] == 54)) {
                    for (int j = 0; j < place.buttons.length; ++j) {
                        place.buttons[j].setVisible(cards[j] == 53);
                        place.buttonIcons[j].setVisible(false);
                    }
                } else {
                    for (int j = 0; j < place.buttonIcons.length; ++j) {
                        showCard(place.buttonIcons[j], cards[j]);
                        place.buttons[j].setVisible(false);
                    }
                }

                place.body.setVisible(dealer == i);

                place.header.setVisible(true);

                // the name alternates with the bounty
                if (player.flags > 0L) {
                    place.header.setText(showAmount
                            ? new StringBuffer().append('\u00ae').append(mtt ? "$" : "").append(RecordEntry.formatDecimal(player.flags)).toString()
                            : player.name);
                } else {
                    place.header.setText(player.name);
                }

                place.badge.setVisible(player.type != 1 && player.type != 3);
                place.badge.setText(RecordEntry.formatAmount(player.balance, true));

                place.icon.setVisible(i == table.hand.getSlot());

                if (player.status == -1) {
                    place.overlay.setVisible(false);
                } else {
                    place.overlay.setImage(badgeSprites[player.status]);
                    place.overlay.setVisible(true);
                }
            } else // empty
            {
                final boolean phoneSittingOut = no < 0 && !table.observer && !table.isReplay;
                final boolean dummySittingOut = !table.observer && !table.isReplay && table.hand.findOverride((byte) i) != null;

                place.frame.setVisible(no < 0);
                place.frame.setImage(dummySittingOut ? reservedSeatSprite : emptySeatSprite);

                place.caption.setVisible(phoneSittingOut && !dummySittingOut);

                place.hint.setVisible(false);
                place.footer.setVisible(false);

                place.markerA.setVisible(false);
                place.markerB.setVisible(false);
                place.selector.setVisible(false);
                place.cursor.setVisible(false);
                place.labelA.setVisible(false);
                place.labelB.setVisible(false);
                place.labelC.setVisible(false);

                for (int j = 0; j < place.buttonIcons.length; ++j) {
                    place.buttonIcons[j].setVisible(false);
                    place.buttons[j].setVisible(false);
                }

                place.body.setVisible(dealer == i);

                place.header.setVisible(false);
                place.badge.setVisible(false);

                place.icon.setVisible(false);
                place.overlay.setVisible(false);
            }

            place.scroll.setValue(table.bets[i]);
            place.scroll.setVisible(true);
        }

        // alone at the table: show that other players are awaited
        final boolean alone = no != -1 && tournament == null && realPlayers == 1 && state != 10 && !takeoverPanel.visible;
        waitingLabel.setVisible(alone);

        if (alone) {
            if (table.isReplay) {
                int waiting = 0;
                final IndexInfo[] tables;

                if ((tables = context.game.cache.getZones(table.config.model.type == 1)) != null) {
                    for (int i = 0; i < tables.length; i++) {
                        if (tables[i].key.equals(table.config.owner)) {
                            waiting = tables[i].fanout;
                            break;
                        }
                    }
                }

                String s;

                if (waiting > 0) {
                    s = context.app.getStrings().getString(88) + waiting + context.app.getStrings().getString(235);
                } else {
                    s = context.app.getStrings().getString(68);
                }

                final int dots = (int) (System.currentTimeMillis() % 2000L / 500L);

                for (int i = 0; i < dots; i++) {
                    s = "." + s + ".";
                }

                waitingLabel.setText(s);
                return;
            }

            if (table.observer) {
                String s = context.app.getStrings().getString(68);
                final int dots = (int) (System.currentTimeMillis() % 2000L / 500L);

                for (int i = 0; i < dots; i++) {
                    s = "." + s + ".";
                }

                waitingLabel.setText(s);
            }
        }
    }

    public final void hideChatInput() {
        context.resources.setEnabled(false);
        applyChatMode((byte) 1, false);
        waitBalloon.setVisible(false);
    }

    private void updateAnimations() {
        final ContactEntry[] p = table.players;
        final Vector t = table.scheduledTasks;

        boolean animation = false; // chips moving
        boolean altered = false; // dealer button moving
        boolean showActions = false;
        boolean showMessages = false;

        for (int i = 0; i < t.size(); ++i) {
            final Object o;
            if ((o = t.elementAt(i)) instanceof CountdownTimer) {
                final CountdownTimer gc = (CountdownTimer) o;
                final TickMarkBar tick;
                (tick = seats[seatIndex(gc.slot)].icon).setVisible(true);
                tick.setRange(gc.durationSeconds);
                tick.setOffset(gc.secondsLeft());

                if (gc.silent) {
                    seats[seatIndex(gc.slot)].header.setText("+" + Math.max(1, gc.secondsLeft()) + context.app.getStrings().getString(147));
                }

                if (raiseWidgets[12].visible) {
                    ((TickMarkBar) raiseWidgets[12]).setRange(gc.durationSeconds);
                    ((TickMarkBar) raiseWidgets[12]).setOffset(gc.secondsLeft());
                }
            } else if (o instanceof TimedKey) {
                altered = true;

                final TimedKey gf = (TimedKey) o;
                final int briefness = Math.max(0, Math.min(256, (int) ((System.currentTimeMillis() - gf.pressedAt << 8) / 500L)));
                final int first = seatIndex(gf.keyCode);
                final int second = seatIndex(gf.kind);
                final int x = seats[first].bodyWidth + ((seats[second].bodyWidth - seats[first].bodyWidth) * briefness >> 8);
                final int y = seats[first].bodyHeight + ((seats[second].bodyHeight - seats[first].bodyHeight) * briefness >> 8);

                final WidgetGroup widgets = context.resources;
                seats[second].body.getBounds();
                widgets.notifyChanged();
                seats[second].body.setPosition(x, y);
            } else if (o instanceof TimedData) // chips to the pot
            {
                animation = true;
                battlePanel.select(-1);

                final TimedData av = (TimedData) o;
                final byte[] idx = av.data;

                for (int j = 0; j < idx.length; ++j) {
                    final int w = seatIndex(idx[j]);
                    final int briefness = Math.max(0, Math.min(256, (int) ((System.currentTimeMillis() - av.createdAt << 8) / 500L)));
                    final int x = WidgetTable.getScrollWidth(seats[w]) + ((chipPile.bounds.x - WidgetTable.getScrollWidth(seats[w])) * briefness >> 8);
                    final int y = WidgetTable.getScrollHeight(seats[w]) + ((chipPile.bounds.y - WidgetTable.getScrollHeight(seats[w])) * briefness >> 8);

                    seats[w].scroll.setValue(av.values[j]);

                    final WidgetGroup widgets = context.resources;
                    seats[w].scroll.getBounds();
                    widgets.notifyChanged();
                    seats[w].scroll.setPosition(x, y);
                }
            } else if (o instanceof TimedBuffer) // chips to the winners
            {
                animation = true;

                final TimedBuffer kh = (TimedBuffer) o;
                final byte[] data = kh.bytes;

                for (int j = 0; j < data.length; ++j) {
                    final int w = seatIndex(data[j]);
                    final int briefness = Math.max(0, Math.min(256, (int) ((System.currentTimeMillis() - kh.createdAt << 8) / 500L)));
                    final int x = chipPile.bounds.x + ((WidgetTable.getScrollWidth(seats[w]) - chipPile.getX()) * briefness >> 8);
                    final int y = chipPile.getY() + ((WidgetTable.getScrollHeight(seats[w]) - chipPile.getY()) * briefness >> 8);

                    final WidgetGroup widgets = context.resources;
                    seats[w].scroll.getBounds();
                    widgets.notifyChanged();
                    seats[w].scroll.setValue(kh.longs[j]);
                    seats[w].scroll.setPosition(x, y);
                }
            } else if (o instanceof TimeoutCondition) {
                showActions = true;

                final TimeoutCondition gi = (TimeoutCondition) o;
                final int briefness = Math.max(0, Math.min(256, (int) ((System.currentTimeMillis() - gi.startTime << 8) / 500L)));

                messageBox.setBounds(messageBox.getX(), messageBox.getY(), messageBox.getWidth(), Math.max(1, messageBoxHeight * briefness / 256));
            } else if (o instanceof TimeoutCheck) {
                final TimeoutCheck sp = (TimeoutCheck) o;
                final int briefness = Math.max(0, Math.min(256, (int) ((System.currentTimeMillis() - sp.startTime << 8) / 500L)));

                showActions = briefness < 256;

                messageBox.setBounds(messageBox.getX(), messageBox.getY(), messageBox.getWidth(), Math.max(1, messageBoxHeight * briefness / 256));
            } else if (o instanceof TimedLock) {
                messageBox.setBounds(messageBox.getX(), messageBox.getY(), messageBox.getWidth(), messageBoxHeight);
                messagePanel.setTextModel(((TimedLock) o).game);

                showMessages = true;
            }
        }

        final RecordEntry fmt;

        // show the place reached

        if (!showMessages && (fmt = table.getPendingAction()) != null && !table.timedOut && fmt.getValue().hasExtra && fmt.getValue().getDuration() > 0) {
            messageBox.setBounds(messageBox.getX(), messageBox.getY(), messageBox.getWidth(), messageBoxHeight);

            final TextLayout tl = new TextLayout();
            final TextRenderer f1 = UiLoader.findFont("white");
            final TextRenderer f2 = UiLoader.findFont("brown");

            if (fmt.getValue().active) {
                tl.appendText(context.app.getStrings().getString(148) + ": ", f1)
                        .appendText(fmt.getValue().getDuration() + "", f2)
                        .appendText(context.app.getStrings().getString(147), f1);
            } else {
                tl.appendText(context.app.getStrings().getString(148) + ": " + context.app.getStrings().getString(27), f1);
            }

            messagePanel.setTextModel(tl);

            showMessages = true;
        }

        if (!animation) // chips back in place
        {
            for (int i = 0; i < p.length; ++i) {
                final WidgetTable place;
                (place = seats[seatIndex(i)]).scroll.setPosition(WidgetTable.getScrollWidth(place), WidgetTable.getScrollHeight(place));

                if (p[i] != null) {
                    place.scroll.setValue(table.bets[i]);
                }
            }
        }

        if (!altered && table.getHand().getSubtype() >= 0) {
            final WidgetTable place = seats[seatIndex(table.getHand().getSubtype())];
            final WidgetGroup b = context.resources;

            place.body.getBounds();
            b.notifyChanged();

            if (place.buttonIcons[0].isVisible()) {
                final Widget w = place.body;
                w.bounds.setBounds(w.focusBounds.x, w.focusBounds.y, w.focusBounds.width, w.focusBounds.height);
                w.updateDrawable();
                w.dirty = true;
            } else {
                place.body.restoreBounds();
            }
        }

        final ByteTable ref;
        if (table.getHand().getType() != 5 && (ref = table.getHand().getTable()) != null && ref.enabled) {
            messagePanel.setTextModel(waitingLayout);

            messageBox.setVisible(true);
            messagePanel.setVisible(true);
            return;
        }

        if (!showActions) {
            messageBox.setBounds(messageBox.getX(), messageBox.getY(), messageBox.getWidth(), messageBoxHeight);

            if (table.getWinnerMessage() == null) {
                takeoverPanel.setVisible(false);

                boolean show;

                if (!(show = showMessages || System.currentTimeMillis() - messageShownAt <= 3000L)) {
                    messageShownAt = -1L;
                }

                messageBox.setVisible(show);
                messagePanel.setVisible(show);
                return;
            }

            // notices stay for a few seconds

            if (messageShownAt < 0L) {
                messageShownAt = System.currentTimeMillis();
            }

            messagePanel.setTextModel(table.getWinnerMessage());
            messagePanel.setVisible(true);

            if (context.app.getStrings().width < context.app.getStrings().height) {
                final boolean takeover = table.myWinner && state != 14 && state != 21;

                takeoverPanel.setVisible(takeover);
                return;
            }
        } else {
            messageBox.setVisible(true);

            messageShownAt = -1L;
        }
    }

    private void updateTable() {
        int sec = 0;

        try {
            final ByteTable ref;

            if ((ref = table.hand.getTable()) == null) {
                for (int i = 0; i < boardCards.length; ++i) {
                    boardRows[i].setVisible(true);
                    showCard(boardCards[i], table.hand.getParam(i));

                    splitCardsTop[i].setVisible(false);
                    splitCardsBottom[i].setVisible(false);
                    splitRowsTop[i].setVisible(false);
                    splitRowsBottom[i].setVisible(false);
                }
            } else {
                // board cards dealt before the runout
                int open = 5;

                switch (ref.defaultValue) {
                    case 1:
                        open = 0;
                        break;
                    case 2:
                        open = 3;
                        break;
                    case 3:
                        open = 4;
                        break;
                    default:
                        break;
                }

                for (int i = 0; i < open; ++i) {
                    boardRows[i].setVisible(true);
                    showCard(boardCards[i], table.hand.getParam(i));

                    splitCardsTop[i].setVisible(false);
                    splitCardsBottom[i].setVisible(false);
                    splitRowsTop[i].setVisible(false);
                    splitRowsBottom[i].setVisible(false);
                }

                for (int i = open; i < boardCards.length; ++i) {
                    if (ref.enabled) {
                        boardCards[i].setVisible(false);
                        boardRows[i].setVisible(false);

                        splitRowsTop[i].setVisible(true);
                        splitRowsBottom[i].setVisible(true);

                        final byte top = ref.lookup(i, true);
                        final byte bottom = ref.lookup(i, false);

                        showCard(splitCardsTop[i], top);
                        showCard(splitCardsBottom[i], bottom);
                    } else {
                        boardRows[i].setVisible(true);

                        final byte c = ref.lookup(i, true);
                        showCard(boardCards[i], c);

                        splitCardsTop[i].setVisible(false);
                        splitCardsBottom[i].setVisible(false);
                        splitRowsTop[i].setVisible(false);
                        splitRowsBottom[i].setVisible(false);
                    }
                }
            }

            potLabel.setText(RecordEntry.formatPlain(table.hand.getEnd()));
            chipPile.setValue(table.remainder);

            final boolean showBalances = ref != null && ref.enabled;
            final int shr = boardRows[0].bounds.height / 2;

            rakeWidget.setPosition(rakeWidget.bounds.x, rakeY + (showBalances ? shr : 0));
            potLabel.setPosition(potLabel.bounds.x, potY + (showBalances ? shr : 0));
            chipPile.setPosition(chipPile.bounds.x, chipPileY + (showBalances ? shr : 0));

            context.resources.findById(589).setVisible(false);

            sec = 1;
            updateActions();

            sec = 2;
            updateSeats();

            sec = 3;

            final ContactEntry self = table.getMyPlayer();
            final byte[] d;
            if ((d = table.heldCards) != null && !table.isReplay && chatMode <= 2 && self != null && self.type == 2 && (state == 0 || state == 10)) {
                for (int i = 0; i < handCards.length; ++i) {
                    handCards[i].setStyle(d[i]);
                    handCards[i].setVisible(true);
                }

                resetWidget.setVisible(true);
                flipWidget.setVisible(true);
            } else {
                for (int i = 0; i < handCards.length; ++i) {
                    handCards[i].setVisible(false);
                }

                resetWidget.setVisible(false);
                flipWidget.setVisible(false);
            }

            sec = 4;

            updateAnimations();

            sec = 5;

            // chat log: one new line at a time, hidden after a quiet period

            final ChatModerator m = context.game.records;

            if (System.currentTimeMillis() > chatShownUntil) {
                if (m.messages.size() > 0) {
                    TextLayout lm = null;

                    if (m.messages.size() > 0) {
                        final StringPair nm = (StringPair) m.messages.elementAt(0);
                        m.messages.removeElementAt(0);

                        lm = new TextLayout();
                        final TextRenderer f2 = Theme.getInstance().getFontStyle("brown");
                        final TextRenderer f1 = Theme.getInstance().getFontStyle("white");

                        if (nm.s1.equals("@SYS")) {
                            lm.appendText("SYSTEM: ", f2);

                            final String mr = nm.s2.substring(0, nm.s2.indexOf('|'));
                            final String rm = nm.s2.substring(nm.s2.indexOf('|') + 1);

                            lm.appendText(mr, f1);
                            lm.appendText(rm, f2);
                        } else {
                            lm.appendText(nm.s1 + ": ", f1);
                            lm.appendText(nm.s2, f2);
                        }
                    }

                    final TextLayout tl;
                    if ((tl = chatLog.copyTextModel()).textWidth > 0) {
                        tl.appendNewline();
                    }

                    tl.appendLayout(lm);

                    chatLog.setTextModel(tl);

                    if (chatLog.lineStarts.length > chatLog.visibleLines) {
                        chatLog.selectLine(chatLog.lineStarts.length - chatLog.visibleLines);
                    }

                    chatBox.setVisible(true);
                    chatLog.setVisible(true);

                    chatShownUntil = System.currentTimeMillis() + 3000L;
                } else if (System.currentTimeMillis() > chatShownUntil + 35000L) {
                    chatBox.setVisible(false);
                    chatLog.setVisible(false);
                }
            } else {
                final TextLayout tl;
                if ((tl = m.takeSystemMessage()) != null) {
                    final TextLayout tlx;
                    if ((tlx = chatLog.copyTextModel()).textWidth > 0) {
                        tlx.appendNewline();
                    }

                    tlx.appendLayout(tl);

                    chatLog.setTextModel(tlx);

                    if (chatLog.lineStarts.length > chatLog.visibleLines) {
                        chatLog.selectLine(chatLog.lineStarts.length - chatLog.visibleLines);
                    }

                    chatBox.setVisible(true);
                    chatLog.setVisible(true);

                    chatShownUntil += 3000L;
                }
            }

            if (chatMode == 3 && !context.app.getStrings().standardSize) {
                // first key sends the text or goes back when the field is empty

                final MessageHolder softLeft;

                if ((softLeft = rightPanel.getItem(0)) == null) {
                    if (chatField.length() == 0) {
                        rightPanel.insertItem(leftKeys, 0);
                        return;
                    }

                    rightPanel.insertItem(rightKeys, 0);
                    return;
                }

                if (chatField.length() == 0) {
                    if (softLeft == null || softLeft == rightKeys) {
                        rightPanel.replaceFirst(leftKeys);
                        return;
                    }
                } else if (softLeft == null || softLeft == leftKeys) {
                    rightPanel.replaceFirst(rightKeys);
                }
            }
        } catch (final OutOfMemoryError oom) {
            context.log(new ReportBuilder((byte) 1).appendMessage("update table " + sec).buffer.toString());
        } catch (final Throwable t) {
            context.log(new ReportBuilder().appendReport(context, "update table " + sec, t).buffer.toString());
        }
    }

    private void setChatMode(final byte mode) {
        applyChatMode(mode, true);
    }

    private void applyChatMode(final byte mode, final boolean make) {
        if (chatMode != mode || !make) {
            if (mode >= 2 && table.getMyPlayer() == null) {
                return;
            }

            final byte prev = chatMode;

            try {
                if (make) {
                    chatMode = mode;
                }

                switch (mode) {
                    case 1:
                        chatTopLine.setVisible(false);
                        chatZoomLine.setVisible(false);
                        chatField.setVisible(false);

                        setActivePanel(true);
                        setActivePanel(false);

                        rightPanel.setMode((byte) 2); // vertical

                        updateSoftkeys();
                        break;
                    case 2:
                        chatField.setVisible(false);
                        chatTopLine.setVisible(false);
                        chatZoomLine.setVisible(false);

                        setActivePanel(true);
                        leftPanel.add(new MessageHolder().withTextAndNumber("", -19));
                        leftPanel.setMode((byte) 2);

                        setActivePanel(false);
                        rightPanel.setMode((byte) 2); // vertical

                        updateSoftkeys();
                        break;
                    case 3:
                        chatField.setVisible(true);
                        chatTopLine.setVisible(true);
                        chatZoomLine.setVisible(!context.app.getStrings().standardSize);

                        setActiveWidget(chatField);

                        setActivePanel(true);
                        leftPanel.add(new MessageHolder().withTextAndNumber("", -19));
                        leftPanel.setMode((byte) 2);

                        savedSelection = rightPanel.selected;

                        setActivePanel(false);

                        if (!context.app.getStrings().standardSize) {
                            if (chatField.length() > 0) {
                                rightPanel.add(rightKeys);
                            } else {
                                rightPanel.add(leftKeys);
                            }

                            rightPanel.setMode((byte) 1); // horizontal
                        } else {
                            rightPanel.setMode((byte) 0);
                        }

                        rightPanel.setExpanded(false);
                        break;
                    default:
                        break;
                }

                context.resources.refresh();

                return;
            } catch (final Throwable t) {
                context.log(new ReportBuilder().appendReport(context, "set chat " + prev + " " + mode, t).buffer.toString());
                return;
            }
        }
    }

    protected final String getDefaultNext() {
        int sec = 0;

        try {
            sec = 2;
            if (context.game.networkManager.gotRoster && !table.hasSeat()) {
                return "shutdown";
            }

            // tournament tables may be replaced while moving players
            final PokerTable retiredInstance = context.game.scheduler.currentRoom;

            if (table.observer && retiredInstance != null && retiredInstance != table) {
                table = retiredInstance;
            }

            sec = 3;

            final ContactEntry self = table.getMyPlayer();
            final boolean exit = table.tick();

            sec = 4;

            if (exit) {
                final CacheStore cache = context.game.cache;

                if (table.observer) {
                    context.game.scheduler.clearCurrent();

                    if (tournament == null) {
                        return "tournament";
                    }
                    return "tournaments";
                }

                if (table.isReplay) {
                    cache.currentRoomState = null;

                    return "ffgames";
                }

                sec = 5;

                if (cache.getList() == null) {
                    return "mainmenu";
                }

                sec = 6;

                if (cache.currentItem == null) {
                    sec = 7;

                    cache.currentItem = table.config.model;
                }

                sec = 8;

                if (cache.currentRoomType == 0) {
                    if (cache.getItems(cache.currentItem) != null) {
                        sec = 9;
                        cache.currentRoomState = null;

                        return "tables";
                    }
                    return "mainmenu";
                }

                sec = 10;

                cache.currentRoomState = null;

                return "gametypes";
            }

            if (table.consumeStateChanged()) {
                return "game_refresh";
            }

            sec = 11;

            updateTable();

            sec = 12;

            switch (state) {
                case 0: {
                    sec = 13;

                    updateSoftkeys();
                    sec = 14;

                    if (self != null && self.type == 1) {
                        sec = 15;

                        setChatMode((byte) 1);

                        final Widget w;

                        (w = context.resources.findById(589)).setVisible(true);
                        setActiveWidget(w);
                        tableArea.setVisible(true);

                        sec = 16;
                        setState(10);
                    }

                    if (table.isReplay) {
                        final boolean here = table.loaded;
                        table.loaded = false;

                        if (here) {
                            if (table.hand.isReadOnly() && chatMode != 1) {
                                setChatMode((byte) 1);
                            }

                            if (!table.hand.isReadOnly() && chatMode == 1 && !chatSuspended) {
                                setChatMode((byte) 2);
                            }
                        }
                    }

                    if (table.observer) {
                        final CatalogEntry msg = table.settings;
                        table.settings = null;

                        if (msg != null) {
                            tourneyMessage = msg;
                            setState(msg.source instanceof LabeledValue ? 21 : 14);

                            break;
                        }
                    }

                    if (table.observer && table.waitingForTimeout && table.timeout - System.currentTimeMillis() > 0L) {
                        setState(12);
                    }

                    if (context.game.scheduler.currentRoom == null && context.game.cache.currentRoomState == null) {
                        setState(15);
                    }

                    break;
                }
                case 2:
                    if (table.minBet > 0L) {
                        sec = 22;
                        setState(22);
                    }

                    break;
                case 3: // sitting down
                    sec = 23;

                    if (!table.sitOutPending) {
                        sec = 24;

                        if (table.joined) {
                            sec = 25;

                            setState(0);
                            break;
                        }

                        sec = 26;

                        showMessage(table.errorMessage);

                        sec = 27;

                        showLeave(table.players[pendingSeat] != null ? 0 : 1, false);
                    }

                    break;
                case 7:
                case 11:
                    sec = 35;

                    if (table.pendingAction != null) {
                        setState(0);
                    }

                    break;
                case 8: // topping up
                    sec = 28;

                    if (!table.panel.dirty) {
                        sec = 29;

                        final Entry result = table.panel.menu;

                        sec = 30;

                        if (!result.isFailed()) {
                            setState(0);
                            break;
                        }

                        sec = 31;

                        final OptionalText tt = (OptionalText) result;

                        showMessage(tt.text);

                        showLeave(table.observer ? 0 : 7, tt.flag);
                    }

                    break;
                case 9: {
                    // leave the raise input once it is no longer our turn
                    boolean leave = true;

                    if (self != null && self.type == 0 && table.mySeat == table.hand.getSlot()) {
                        leave = false;
                    }

                    if (leave) {
                        setState(0);
                    }

                    break;
                }
                case 10:
                    sec = 17;

                    updateSoftkeys();
                    sec = 18;

                    context.resources.findById(589).setVisible(!rightPanel.expanded);

                    sec = 19;

                    if (self != null && (self == null || self.type == 1)) {
                        break;
                    }

                    sec = 20;

                    context.resources.findById(589).setVisible(false);

                    tableArea.setVisible(false);
                    sec = 21;
                    setState(0);

                    break;
                case 12: {
                    sec = 45;

                    final long wt;

                    if ((wt = table.timeout - System.currentTimeMillis()) < 0L) {
                        setState(0);
                    } else {
                        // countdown text

                        sec = 46;

                        if (wt / 1000L != lastCountdown) {
                            lastCountdown = wt / 1000L;
                            final int mins = (int) (wt / 60000L);
                            final int secs = (int) (wt / 1000L - mins * 60);

                            final TextLayout l = new TextLayout();
                            final UiLoader b = context.app.getStrings();
                            final TextRenderer f1 = Theme.getInstance().getFontStyle("white");
                            final TextRenderer f2 = Theme.getInstance().getFontStyle("brown");

                            final String lm = b.getString(71);

                            l.appendText(lm + " (", f1);

                            if (mins != 0) {
                                l.appendText(Integer.toString(mins), f2);
                                l.appendText(":", f1);
                            }

                            l.appendText(secs < 10 ? '0' + Integer.toString(secs) : Integer.toString(secs), f2);
                            l.appendText(")", f1);

                            sec = 47;

                            searchLabel.setTextBlock(l);
                        }
                    }

                    updateSoftkeys();

                    break;
                }
                case 15: // waiting for the table
                    sec = 40;

                    if (context.game.scheduler.currentRoom != null) {
                        sec = 41;

                        table = context.game.scheduler.currentRoom;
                        setState(0);
                    }

                    break;
                case 17:
                    if (System.currentTimeMillis() > registeringSince + 12000L) {
                        setState(previousState);
                    }

                    break;
                case 20: // sitting back
                    sec = 36;

                    if (!table.panel.busy) {
                        sec = 37;

                        final NotifyEvent tt = table.panel.panel;

                        sec = 38;

                        if (tt.hasValue) {
                            setState(0);
                            break;
                        }

                        sec = 39;

                        showMessage(tt.textValue);

                        showLeave(19, false);
                    }

                    break;
                case 21:
                    updateVote();

                    break;
                case 22: { // auto reload
                    final TableEntry result = table.lastOption;
                    table.lastOption = null;

                    if (result != null) {
                        if (result.noName) {
                            sec = 222;
                            setState(1);
                            break;
                        }

                        showMessage(result.name);
                        showLeave(0, result.active);
                    }

                    break;
                }
                default:
                    break;
            }
        } catch (final OutOfMemoryError oom) {
            context.log(new ReportBuilder((byte) 1).appendMessage("do tick " + sec).buffer.toString());
        } catch (final IllegalArgumentException iae) {
        } catch (final Throwable t) {
            context.log(new ReportBuilder().appendReport(context, "do tick " + sec, t).buffer.toString());
        }

        return null;
    }

    private void showLeave(final int stamp, final boolean reg) {
        previousState = stamp;
        offerPortal = reg;

        setState(4);
    }

    private void showBanControls(final boolean p) {
        banLeader.setVisible(p);
        nameList.setVisible(p);
        banPanel.setVisible(p);
        banHint.setVisible(p);
        banText.setVisible(p);
        tableArea.setVisible(p);

        if (p) {
            banText.setText(context.game.records.getBanListText());
        }
    }

    private void showAmountControls(final boolean s) {
        final WidgetGroup b = context.resources;

        tableArea.setVisible(s);

        b.findById(153).setVisible(s);
        b.findById(154).setVisible(s); // balance
        b.findById(148).setVisible(s);
        b.findById(156).setVisible(s); // amount field
        b.findById(151).setVisible(s);
        b.findById(152).setVisible(s); // max
        b.findById(149).setVisible(s);
        b.findById(150).setVisible(s); // min
        b.findById(155).setVisible(s); // text

        if (s) {
            if (state == 7) {
                ((PagedTextView) b.findById(155)).setText(context.app.getStrings().getString(182));
            } else {
                ((PagedTextView) b.findById(155)).setText(context.app.getStrings().getString(265));
            }
        }

        b.findById(127).setVisible(s);
        b.findById(128).setVisible(s && !context.app.getStrings().standardSize);
        b.findById(157).setVisible(false);
        b.findById(158).setVisible(false);
    }

    // not enough money for the minimum amount
    private void showInsufficient() {
        ((PagedTextView) context.resources.findById(155)).setText(context.app.getStrings().getString(80));
        context.resources.findById(155).setVisible(true);

        context.resources.findById(156).setVisible(false);
        context.resources.findById(127).setVisible(false);
        context.resources.findById(128).setVisible(false);

        if (context.game.cache.currentRoomType == 0) {
            context.resources.findById(157).setVisible(true);

            setActiveWidget(context.resources.findById(157));
            return;
        }

        context.resources.findById(158).setVisible(true);

        setActiveWidget(context.resources.findById(158));
    }

    private void showRaiseControls(final boolean on) {
        for (int i = 0; i < raiseWidgets.length; ++i) {
            raiseWidgets[i].setVisible(on);
        }

        if (on && context.app.getStrings().standardSize) {
            context.resources.findById(128).setVisible(false);
        }
    }

    protected final void onParamAction(final int x, final int y) {
        if (state == 9 && activeWidget instanceof Spinner) {
            ((Spinner) activeWidget).slider.dragTo(x, y);
        }
    }

    public final int getCount() {
        return state;
    }

    public final void setSize(final int x, int y) {
        // snap touches near the strip to its middle
        if (context.app.getStrings().standardSize && !rightPanel.expanded && !leftPanel.expanded && y >= touchStrip.bounds.y - 6 && y <= touchStrip.bounds.y + touchStrip.bounds.height) {
            y = touchStrip.bounds.y + touchStrip.bounds.height / 2;
        }

        if (y < messageBox.bounds.height) {
            toggleShowCards();
        }

        super.setSize(x, y);
    }

    private void toggleShowCards() {
        if (table.pendingAction != null && !table.timedOut && table.pendingAction.value.hasExtra && table.pendingAction.value.duration > 0 && !table.pendingAction.value.repeat) {
            final boolean pos = table.pendingAction.value.active;

            context.commands.addSender(new FlagWriter(table.config.owner, table.pendingAction.kind, !pos));

            table.pendingAction.value.active = !pos;
        }
    }

    private void updateVote() {
        setActivePanel(true);
        setActivePanel(false);

        final long now = System.currentTimeMillis();

        final TextLayout l = new TextLayout();
        final TextRenderer f1 = Theme.getInstance().getFontStyle("white");
        final TextRenderer f2 = Theme.getInstance().getFontStyle("brown");

        l.appendText(tourneyMessage.name, f1);
        l.appendNewline().appendNewline();

        final LabeledValue contest = (LabeledValue) tourneyMessage.source;

        String timeLeft = "";

        // voting is open until someone declines
        final boolean open = (firstVote == null || firstVote) && (secondVote == null || secondVote);
        final boolean accepted = isVoteAccepted();

        if (open && !accepted) {
            int time = contest.count - (int) ((now - voteStart) / 1000L);

            if (time <= 0) {
                time = 1;
            }
            timeLeft = " (" + time + ")";
        }

        l.appendText(context.app.getStrings().getString(224) + timeLeft, f1);

        l.appendNewline();
        l.appendText(contest.label + ": ", f1);

        final String on = context.app.getStrings().getString(178);
        final String off = context.app.getStrings().getString(216);

        if (firstVote == null) {
            if (open) {
                rightPanel.setMode((byte) 1);
                rightPanel.add(new MessageHolder().withTextAndNumber(off, 49));
                leftPanel.setMode((byte) 1);
                leftPanel.add(new MessageHolder().withTextAndNumber(on, 48));

                // progress dots

                final int m = (int) ((now - voteStart) / 250L % 4L);

                for (int i = 0; i < m; ++i) {
                    l.appendText(".", f1);
                }
            } else {
                l.appendText("-", f1);
            }
        } else if (firstVote) {
            // blinks once both have accepted
            if (!(accepted && (now - voteStart) / 250L % 2L != 0L)) {
                l.appendText(on, f2);
            } else {
                for (int i = 0; i < on.length(); ++i) {
                    l.appendText(" ", f2);
                }
            }
        } else {
            l.appendText(off, f2);
        }

        l.appendNewline();
        l.appendText(contest.description + ": ", f1);

        if (secondVote == null) {
            if (open) {
                final int m = (int) ((now - voteStart) / 250L % 4L);

                for (int i = 0; i < m; ++i) {
                    l.appendText(".", f1);
                }
            } else {
                l.appendText("-", f1);
            }
        } else if (secondVote) {
            if (!(accepted && (now - voteStart) / 250L % 2L != 0L)) {
                l.appendText(on, f2);
            } else {
                for (int i = 0; i < on.length(); ++i) {
                    l.appendText(" ", f2);
                }
            }
        } else {
            l.appendText(off, f2);
        }

        if (!open) {
            rightPanel.setMode((byte) 1);
            rightPanel.add(new MessageHolder().withTextAndNumber(context.app.getStrings().getString(78), -2));
        }

        layoutMessage(l);
    }

    public final boolean isVoteAccepted() {
        return firstVote != null && firstVote && secondVote != null && secondVote;
    }

    public final void onTournamentOpened(final ActionPacket p) {
        context.game.scheduler.setSessionId(p.sequence);

        setPendingCommand("tournament");
    }

    public final boolean isSelectable() {
        if (state != 0 && state != 10 && state != 12) {
            return false;
        }

        if (table.hasSeat()) {
            // only between hands, some time after opening
            if (System.currentTimeMillis() > openedAt + 20000L
                    && (table.hand.getType() == 0
                    || table.hand.getType() == 5 && System.currentTimeMillis() < table.nextDeadline && System.currentTimeMillis() > table.nextDeadline - 2000L)) {
                return true;
            }

            return false;
        }

        return true;
    }
}
