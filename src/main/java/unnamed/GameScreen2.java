package unnamed;

import java.util.Vector;

public final class GameScreen2 extends MenuScreen {

    // widget ids of the seat layouts

    private static final int[][] SEAT_WIDGET_IDS = {{233, 234, 235, 236, 237, 238, 239, 240, 241, 242, 243, 244, 245, 246, 247, 250, 248, 249, 251, 252, 253, 254, 255, 256, 257, 258, 259, 260, 261}, {262, 263, 264, 265, 266, 267, 268, 269, 270, 271, 272, 273, 274, 275, 276, 279, 277, 278, 280, 281, 282, 283, 284, 285, 286, 287, 288, 289, 290}, {291, 292, 293, 294, 295, 296, 297, 298, 299, 300, 301, 302, 303, 304, 305, 308, 306, 307, 309, 310, 311, 312, 313, 314, 315, 316, 317, 318, 319}, {320, 321, 322, 323, 324, 325, 326, 327, 328, 329, 330, 331, 332, 333, 334, 337, 335, 336, 338, 339, 340, 341, 342, 343, 344, 345, 346, 347, 348}, {349, 350, 351, 352, 353, 354, 355, 356, 357, 358, 359, 360, 361, 362, 363, 366, 364, 365, 367, 368, 369, 370, 371, 372, 373, 374, 375, 376, 377}, {378, 379, 380, 381, 382, 383, 384, 385, 386, 387, 388, 389, 390, 391, 392, 395, 393, 394, 396, 397, 398, 399, 400, 401, 402, 403, 404, 405, 406}, {407, 408, 409, 410, 411, 412, 413, 414, 415, 416, 417, 418, 419, 420, 421, 424, 422, 423, 425, 426, 427, 428, 429, 430, 431, 432, 433, 434, 435}, {436, 437, 438, 439, 440, 441, 442, 443, 444, 445, 446, 447, 448, 449, 450, 453, 451, 452, 454, 455, 456, 457, 458, 459, 460, 461, 462, 463, 464}, {465, 466, 467, 468, 469, 470, 471, 472, 473, 474, 475, 476, 477, 478, 479, 482, 480, 481, 483, 484, 485, 486, 487, 488, 489, 490, 491, 492, 493}, {494, 495, 496, 497, 498, 499, 500, 501, 502, 503, 504, 505, 506, 507, 508, 511, 509, 510, 512, 513, 514, 515, 516, 517, 518, 519, 520, 521, 522}};
    private static final int[][][] SEAT_LAYOUTS = {{SEAT_WIDGET_IDS[0], SEAT_WIDGET_IDS[1], SEAT_WIDGET_IDS[2], SEAT_WIDGET_IDS[3], SEAT_WIDGET_IDS[4], SEAT_WIDGET_IDS[5], SEAT_WIDGET_IDS[6], SEAT_WIDGET_IDS[7], SEAT_WIDGET_IDS[8], SEAT_WIDGET_IDS[9]}, {SEAT_WIDGET_IDS[0], SEAT_WIDGET_IDS[1], SEAT_WIDGET_IDS[3], SEAT_WIDGET_IDS[5], SEAT_WIDGET_IDS[6], SEAT_WIDGET_IDS[8]}, {SEAT_WIDGET_IDS[1], SEAT_WIDGET_IDS[3], SEAT_WIDGET_IDS[6], SEAT_WIDGET_IDS[8]}, {SEAT_WIDGET_IDS[0], SEAT_WIDGET_IDS[4], SEAT_WIDGET_IDS[7]}, {SEAT_WIDGET_IDS[2], SEAT_WIDGET_IDS[7]}};
    private static final int[][][] SEAT_LAYOUTS_ALT = {{SEAT_WIDGET_IDS[9], SEAT_WIDGET_IDS[1], SEAT_WIDGET_IDS[3], SEAT_WIDGET_IDS[5], SEAT_WIDGET_IDS[6], SEAT_WIDGET_IDS[8]}, {SEAT_WIDGET_IDS[1], SEAT_WIDGET_IDS[3], SEAT_WIDGET_IDS[6], SEAT_WIDGET_IDS[8]}, {SEAT_WIDGET_IDS[0], SEAT_WIDGET_IDS[4], SEAT_WIDGET_IDS[7]}, {SEAT_WIDGET_IDS[1], SEAT_WIDGET_IDS[6]}};

    // currently used sprites

    private Sprite[] badgeSprites;
    private Sprite emptySeatSprite;
    private Sprite reservedSeatSprite;

    // game panel widgets

    private TextLabel waitingLabel, searchLabel;

    private WidgetTable[] seats;
    private Widget[] boardRows, splitRowsTop, splitRowsBottom;
    private CheckBox[] boardCards, splitCardsTop, splitCardsBottom;
    private Widget rakeWidget;
    private TextLabel potLabel;
    private ScoreDisplay chipPile;
    private int rakeY, potY, chipPileY;
    private TextPanel messagePanel;
    private long messageShownAt = -1L;
    private ScrollPanel takeoverPanel;
    private Widget[] raiseWidgets;
    private CheckBox[] handCards;
    private Widget resetWidget, flipWidget;
    private InfoPanel firstAction, secondAction, thirdAction;
    private BattlePanel battlePanel;
    private Widget touchStrip, passingWidget, tourneyWidget;
    private Component breakLabel;
    private ScrollPanel messageBox;
    private ScrollPanel tableArea;
    private int messageBoxHeight;
    private final AbstractOption[] options; // all
    private final AbstractOption[] activeOptions = {null, null, null}; // shown in the battle panel
    private TextField2 chatField;
    private ScrollPanel chatBox;
    private TextPanel chatLog;
    private TextLabel banLeader;
    private ScrollPanel banPanel;
    private NameList nameList;
    private TextLabel banHint, waitBalloon;
    private TextPanel banText;
    private Widget chatTopLine, chatZoomLine;

    // state

    private boolean chatSuspended;
    private byte suspendedChatMode;
    private long chatShownUntil;
    private Button savedSelection;
    private byte chatMode = 0; // 1 - hidden, 2 - chat key, 3 - chat input
    private Button leaveButton = new Button(), topUpButton = new Button(), buyBackButton = new Button(), exitButton = new Button(), registerButton = new Button(), helpButton = new Button(), settingsButton = new Button(), banButton = new Button(), cancelButton = new Button();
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
    private ErrorInfo tourneyMessage;
    private int seatShift;
    private byte fixedSeat;
    private boolean rotationAlerted = false;
    private Boolean firstVote, secondVote;

    public GameScreen2(Context context) {
        super(context, "game");

        final FlagWriter item = new FlagWriter(context);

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
                if (n >= 14 && n < 14 + table.info.seatCount) {
                    return true;
                }
                return false;
        }
    }

    protected final String onAction(int action) {
        // go through the login screen first and continue with the action afterwards
        if (!context.getSession().getAccount().isLoggedIn() && needsLogin(action)) {
            if (action >= 14 && action <= 14 + table.getInfo().getSeatCount()
                    && (table.isTournamentTable() || table.isFastFoldTable() || table.getPlayers()[action - 14] != null || table.getRound().getReservation((byte) (action - 14)) != null)) {
                return null;
            }

            context.getSession().put("RESTORE_TABLE", table.getInfo().getKey());
            context.getSession().put("LOGIN_CONT", new Integer(action));

            return "login";
        }

        try {
            switch (action) {
                case -300:
                    toggleKeypad();
                    return null;
                case -25:
                    table.setOptionsSelected(optionsButton.isSelected());
                    return null;
                case -24:
                    context.getSession().getTournaments().close();
                    return "tournament";
                case -23:
                    context.getWidgets().refresh();
                    return null;

                // ban list

                case -22: {
                    String name;
                    if (nameList.getSelectedIndex() >= 0 && (name = nameList.getSelectedName()).length() > 0) {
                        if (context.getSession().getBanList().contains(name)) {
                            leftKeys.setLabel(context.getDisplay().getUi().text(49));
                        } else {
                            leftKeys.setLabel(context.getDisplay().getUi().text(167));
                        }

                        context.getSession().getBanList().toggle(name);
                        banText.setText(context.getSession().getBanList().describe());

                        context.getWidgets().refresh();
                    }

                    return null;
                }
                case -21:
                    if (nameList.getSelectedIndex() >= 0) {
                        String name;
                        if ((name = nameList.getSelectedName()).length() > 0) {
                            if (leftKeys.count() == 0) {
                                leftKeys.add(banButton);
                            }

                            if (context.getSession().getBanList().contains(name)) {
                                leftKeys.setLabel(context.getDisplay().getUi().text(167));
                            } else {
                                leftKeys.setLabel(context.getDisplay().getUi().text(49));
                            }

                            leftKeys.setEnabled(true);
                            return null;
                        }
                        leftKeys.setEnabled(false);
                        return null;
                    }
                    leftKeys.setEnabled(false);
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
                        context.getSender().send(new ChatMessage(table.getInfo().getKey(), text));
                        chatField.setText("");
                    }

                    focus(chatField);

                    return null;
                }

                // chat mode

                case -17:
                    leftKeys.setMode((byte) 0);
                    return null;
                case -16:
                    leftKeys.setMode((byte) 1);
                    return null;
                case -15:
                    onKey(8);
                    return null;

                // leave table

                case -14:
                case -3: {
                    final boolean showJoinRequest = !table.isTournamentTable() && table.isSeated() && (table.getSelf().getStatus() == 0 || table.getSelf().getStatus() == 3);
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

                        context.getSender().send(new ParamCommand(table.getInfo().getKey(), (byte) 17));
                        return null;
                    }

                    previousState = state;
                    setState(17);
                    context.getSender().send(new ParamCommand(table.getInfo().getKey(), (byte) 19));

                    if (table.isTournamentTable() && !wasSeated) {
                        context.getSession().getTournaments().close();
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
                    final Spinner spin = (Spinner) context.getWidgets().get(173);
                    final Slider sl = spin.getSlider();
                    final TextField2 tf = (TextField2) context.getWidgets().get(172);

                    if (action == -11) {
                        if (focused == spin) {
                            long value = sl.getValue();
                            final long max = sl.getMax();
                            final long min = sl.getMin();
                            final long step = sl.getStep();
                            final boolean end = value == max || value == min;

                            if (!end) {
                                if (table.getInfo().getConfig().getSmallBlind() >= 100L) {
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
                                    tf.setText(Formatter.format(value));
                                } else {
                                    final long whole = value / 100L * 100L;
                                    sl.setValue(whole / 100L * 100L);
                                    tf.setText(Formatter.format(whole));
                                }
                            } else {
                                tf.setText(Formatter.format(value));
                            }
                            tf.refresh();
                            sl.refresh();
                        }
                        return null;
                    }

                    if (focused == tf) {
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
                            sl.refresh();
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

                    context.getSession().put("PORTAL_EP", new Byte((byte) ep));
                    context.getSession().put("PORTAL_IFT", new Boolean(true));
                    context.getSession().put("PORTAL_TABLE", table.getInfo().getKey());

                    return "portal";
                }
                case -2: // back
                    if (state == 0 && chatMode == 3) {
                        setChatMode((byte) 2);
                        return null;
                    }
                    if (state == 19) {
                        showAmountControls(false);
                        return onAction(-3);
                    }
                    if (state == 1) {
                        Reservation reservation;
                        if ((reservation = table.getRound().getReservation(pendingSeat)) != null && reservation.isOwn()) {
                            context.getSender().send(new ByteFlagCommand(table.getInfo().getKey(), pendingSeat, false));
                        }
                        setState(0);
                        return null;
                    }
                    if (state == 14) {
                        context.getSession().getTournaments().close();
                        context.getSender().send(new ParamCommand(table.getInfo().getKey(), (byte) 19));
                        if (tournament == null) {
                            return "tournament";
                        }
                        return "tournaments";
                    }
                    if (state == 21) {
                        context.getSession().getTournaments().close();
                        return "tournament";
                    }
                    setState(0);
                    return null;
                case 25: {
                    final ContactEntry self;

                    if ((self = table.getSelf()) != null) {
                        if (self.getStack() > 0L) {
                            context.getSender().send(new FlagCommand(table.getInfo().getKey(), false));
                            return null;
                        }
                        table.prepareRebuy();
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
                    if ((self = table.getSelf()) != null && self.getStatus() == 4) {
                        context.getSender().send(new ParamCommand(table.getInfo().getKey(), (byte) 27));
                        self.setStatus((byte) 2);
                    }

                    return null;
                }
                case 36:
                    onKey(42);
                    return null;
                case 37:
                    onKey(35);
                    return null;
                case 43:
                    table.requestRefresh();
                    return null;
                case 44:
                    if (state == 14 && tourneyMessage.getTournamentId() > 0L) {
                        context.getSession().getTournaments().open(tourneyMessage.getTournamentId());
                        context.getSender().send(new ParamCommand(table.getInfo().getKey(), (byte) 19));
                        return "tournament";
                    }
                    return null;
                case 45:
                case 46:
                case 47: {
                    final int kind = action == 45 ? 0 : action == 46 ? 2 : 1;
                    int amount = 0;

                    if (action != 47) {
                        amount = table.getBuyBackOffers()[0].getAmount();
                    }

                    table.getActions().requestBuyBack((byte) kind, amount);
                    setState(8);

                    return null;
                }
                case 48:
                case 49:
                    if (state == 21) {
                        context.getSender().send(new FlagPacket2(table.getInfo().getKey().getNumber(), action == 48));
                    }
                    return null;
                case 50:
                    context.getSender().send(new ParamCommand(table.getInfo().getKey(), (byte) 63));
                    return null;
                default:
                    if (action >= 14 && action < 14 + table.getInfo().getSeatCount()) {
                        trySit((byte) (action - 14));
                    }
                    return null;
            }
        } catch (Throwable t) {
            if (action != -3) {
                context.report(new ReportBuilder().build(context, "process action " + action, t).toText());
            }
            return null;
        }
    }

    private void actFirst(final boolean sit_out) {
        try {
            final ChunkHeader chunk;

            if ((chunk = table.chunk) != null && chunk.pending && table.isRotationActive()) {
                context.sender.send(new ParamCommand(table.info.key, (byte) 79));
                chunk.pending = false;
                return;
            }

            final Formatter turn;

            if ((turn = table.turn) != null) {
                context.sender.send(new StatePacket(turn.tableKey, turn.turnId, sit_out));
                turn.sent = true;
            }
        } catch (Throwable t) {
            context.report(new ReportBuilder().build(context, "act1", t).text.toString());
        }
    }

    private void actSecond() {
        try {
            final ChunkHeader chunk;

            if ((chunk = table.chunk) != null && chunk.pending && table.isRotationActive()) {
                table.actions.requestBuyBack((byte) 0, table.buyBackOffers[0].amount);
                setState(8);
                return;
            }

            final Formatter turn;

            if ((turn = table.turn) != null) {
                context.sender.send(new StatePacket(turn.tableKey, turn.turnId, turn.actions[0]));
                turn.sent = true;
            }
        } catch (Throwable t) {
            context.report(new ReportBuilder().build(context, "act2", t).text.toString());
        }
    }

    private void actThird() {
        try {
            final ChunkHeader chunk;

            if ((chunk = table.chunk) != null && chunk.pending && table.isRotationActive()) {
                if (table.buyBackType == 0) {
                    table.actions.requestBuyBack((byte) 2, table.buyBackOffers[0].amount);
                } else {
                    table.actions.requestBuyBack((byte) 0, table.buyBackOffers[1].amount);
                }

                setState(8);
                return;
            }

            final Formatter turn;

            if ((turn = table.turn) != null && turn.actions.length > 1) {
                if (turn.actions[1] != 3 && table.info.config.limit != 0) {
                    // raise straight away only when the maximum covers the whole stack
                    if (turn.maxAmount - table.round.getCurrentBet() >= table.getSelf().bet + table.getSelf().chips) {
                        context.sender.send(new StatePacket(turn.tableKey, turn.turnId, turn.actions[1], turn.maxAmount));
                        turn.sent = true;
                        return;
                    }
                    setState(9);
                } else {
                    context.sender.send(new StatePacket(turn.tableKey, turn.turnId, turn.actions[1], 0L));
                    turn.sent = true;

                    if (turn.actions[1] == 3) {
                        table.getSelf().status = 4;
                        return;
                    }
                }
            }
        } catch (Throwable t) {
            context.report(new ReportBuilder().build(context, "act3", t).text.toString());
        }
    }

    protected final boolean onKey(int k) {
        try {
            switch (state) {
                case 0: // table
                    if ((k & 0x100) > 0) {
                        k = context.platform.getKeyMap().map((char) (k & ~0x100));
                    }

                    if (table.isSeated()) {
                        final Formatter st = table.turn;

                        if (k == '1') {
                            if (st != null && !st.sent) {
                                actFirst(false);
                                return true;
                            }
                            return false;
                        }
                        if (k == '#' && table.isFastFold) {
                            if (st != null && !st.sent) {
                                actFirst(true);
                                return true;
                            }
                            return false;
                        }
                        if (k == '2') {
                            if (st != null && !st.sent) {
                                actSecond();
                                return true;
                            }
                            return false;
                        }
                        if (k == '3') {
                            if (st != null && !st.sent && st.actions.length > 1) {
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

                        if (!(tf = (TextField2) context.widgets.get(156)).visible) {
                            onAction(-2);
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
                            focus(tf);
                            return true;
                        }

                        if (state == 1) {
                            buyInAmount = amount;

                            table.sitError = null;
                            table.context.sender.send(new BuyInCommand(table.info.key, pendingSeat, buyInAmount));
                            table.sitPending = true;

                            setState(3);
                            return true;
                        }

                        if (state == 7) {
                            final TableActions actions = table.actions;

                            if (!actions.topUpSent) {
                                actions.context.sender.send(new ChipsCommand(actions.table.info.key, amount));
                                actions.topUpSent = true;
                            }

                            setState(8);
                            return true;
                        }

                        if (state == 19) {
                            final TableActions actions = table.actions;

                            if (!actions.returnSent) {
                                actions.context.sender.send(new ReturnChipsCommand(actions.table.info.key, amount));
                                actions.returnSent = true;
                            }

                            setState(20);
                        }

                        return true;
                    }

                    return false;
                case 4: // leave table
                    if (k == 8) {
                        onAction(-13);
                        return true;
                    }

                    return false;
                case 9: // enter raise
                {
                    if ((k & 0x100) > 0) {
                        k = context.platform.getKeyMap().map((char) (k & ~0x100));
                    }

                    if (k == 8) {
                        final Formatter st;
                        if ((st = table.turn) != null) {
                            final Slider sl = ((Spinner) context.widgets.get(173)).slider;

                            final byte ord = st.actions[1];
                            final long money = sl.value;

                            context.sender.send(new StatePacket(st.tableKey, st.turnId, ord, money));
                            st.sent = true;

                            setState(0); // return to table

                            return true;
                        }
                        return false;
                    }

                    if (k >= '0' && k <= '9') {
                        final TextField2 tf = (TextField2) context.widgets.get(172);
                        focus(tf);
                        tf.setText("");
                        tf.insertKey(k);

                        return true;
                    }

                    if (k != '#' && k != '*') {
                        return false;
                    }

                    final Spinner spinner = (Spinner) context.widgets.get(173);
                    final Slider sl = spinner.slider;

                    focus(spinner);

                    sl.setValue(k == '#' ? sl.max : sl.min);

                    return true;
                }
                case 18: // back on warning
                    if (k == 8) {
                        onAction(-2);
                        break;
                    }

                    return false;
                default:
                    return false;
            }

            return true;
        } catch (Throwable t) {
            context.report(new ReportBuilder().build(context, "non-navi key: " + k, t).text.toString());
            return false;
        }
    }

    private void trySit(byte n) {
        if (!table.isSeated() && !table.isTournament && !table.isFastFold && n >= 0 && n < table.info.seatCount && table.players[n] == null && table.round.getReservation(n) == null) {
            pendingSeat = n;

            if (table.autoReload > 0L) {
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

                    resetKeys(true);
                    setChatMode(table.getRound().isInHand() ? (byte) 1 : (byte) 2);

                    sec = 5;

                    rightKeys.setMode((byte) 2); // vertical
                    rightKeys.setWrap(true);
                    rightKeys.setCompact(!context.getDisplay().getUi().isLarge());

                    sec = 11;

                    showAmountControls(false);
                    showRaiseControls(false);
                    showBanControls(false);
                    clearMessage();
                    searchLabel.setVisible(false);

                    return;
                }
                case 1: // buy in
                case 7: // top up
                case 19: // sit back within hand
                {
                    setChatMode((byte) 1);

                    final Config cfg = table.getInfo().getConfig();
                    String c = "";

                    sec = 14;

                    Balance p;

                    if (cfg.getCurrency() == 0) {
                        p = context.getSession().getAccount().getPlayMoney();
                    } else {
                        p = context.getSession().getAccount().getRealMoney();
                        c = "$";
                    }

                    final long max = state != 1 && state != 19 ? table.getMaxTopUp() : table.getMaxBuyIn();
                    final long min = state != 1 && state != 19 ? table.getMinTopUp() : table.getMinBuyIn();

                    ((TextLabel) context.getWidgets().get(154)).setText(c + Formatter.format(p.getAmount(), true));
                    ((TextLabel) context.getWidgets().get(150)).setText(c + Formatter.formatShort(min)); // min
                    ((TextLabel) context.getWidgets().get(152)).setText(c + Formatter.formatShort(max)); // max

                    final TextField2 tf = (TextField2) context.getWidgets().get(156);

                    clearMessage();
                    showAmountControls(true);
                    focus(context.getWidgets().get(156));

                    boolean denied = false; // not enough money for the minimum

                    sec = 15;

                    if (state != 1 && state != 19) {
                        sec = 20;

                        final ContactEntry self;

                        if ((self = table.getSelf()) != null) {
                            final long rem = Math.max(0L, Math.min(table.getMaxTopUp() - self.getStack(), p.getAmount()));

                            if (self.getStack() + rem < table.getMinTopUp()) {
                                sec = 21;

                                showInsufficient();
                                denied = true;
                            } else {
                                sec = 22;

                                tf.setText(Formatter.format(rem));
                            }
                        } else {
                            tf.setText("");
                        }
                    } else {
                        sec = 16;

                        if (table.getInfo().getConfig().getSmallBlind() < 100L) {
                            tf.setInputMode(3); // decimal
                        } else {
                            tf.setInputMode(1); // whole units
                        }

                        final long heighest = Math.min(max, p.getAmount());

                        sec = 17;

                        if (heighest < table.getMinTopUp()) {
                            sec = 18;

                            showInsufficient();
                            denied = true;
                        } else {
                            sec = 19;

                            tf.setText(Formatter.format(heighest));
                        }
                    }

                    sec = 23;

                    resetKeys(false);
                    resetKeys(true);

                    if (!denied) {
                        rightKeys.setMode((byte) 1);
                        rightKeys.add(okButton);
                    } else {
                        resetKeys(false);
                    }

                    leftKeys.add(backButton);
                    leftKeys.setMode((byte) 1);

                    return;
                }
                case 2: // reserving a seat
                    setChatMode((byte) 1);

                    sec = 12;

                    setMessage(context.getDisplay().getUi().text(177));
                    setMessageStyle(0);

                    sec = 13;

                    resetKeys(false);
                    resetKeys(true);
                    rightKeys.setMode((byte) 1);
                    rightKeys.add(new Button().set(context.getDisplay().getUi().text(166), -2)); // cancel

                    context.getSender().send(new ParamCommand(table.getInfo().getKey(), (byte) 50));

                    return;
                case 3: // sitting down
                case 8: // topping up
                case 20: // sitting back
                    setChatMode((byte) 1);
                    showAmountControls(false);
                    setMessage(context.getDisplay().getUi().text(177));
                    setMessageStyle(0);
                    resetKeys(false);
                    resetKeys(true);

                    return;
                case 4: // maybe leaving
                    setChatMode((byte) 1);
                    clearMessage();
                    setMessageStyle(1);
                    resetKeys(false);
                    resetKeys(true);

                    rightKeys.setMode((byte) 1);
                    rightKeys.add(new Button().set(context.getDisplay().getUi().text(78), -13)); // stay

                    if (offerPortal) {
                        leftKeys.setMode((byte) 1);
                        leftKeys.add(new Button().set(context.getDisplay().getUi().text(realMoney ? 170 : 277), realMoney ? 34 : 29));
                        return;
                    }

                    break;
                case 9: // raise
                {
                    setChatMode((byte) 1);

                    sec = 24;

                    final Formatter t = table.getTurn();

                    showRaiseControls(true);

                    ((TextLabel) context.getWidgets().get(165)).setText(Formatter.formatShort(table.getRound().getPot()));
                    ((Component) context.getWidgets().get(166)).setText(Formatter.formatShort(t.getMinAmount()));
                    ((Component) context.getWidgets().get(167)).setText(Formatter.formatShort(t.getMaxAmount()));

                    final Slider sl = ((Spinner) context.getWidgets().get(173)).getSlider();

                    sec = 25;

                    sl.setRange(t.getMinAmount(), t.getMaxAmount());
                    sl.setValue(t.getMinAmount()); // start at lowest
                    sl.setStep(table.getInfo().getConfig().getBigBlind() / 2L);
                    sl.bindKey(9, -11);

                    final TextField2 tf = (TextField2) context.getWidgets().get(172);
                    final Config cfg = table.getInfo().getConfig();

                    sec = 26;

                    if (cfg.getSmallBlind() >= 100L) {
                        tf.setInputMode(1);
                    } else {
                        tf.setInputMode(3);
                    }

                    tf.setText(Formatter.format(t.getMinAmount()));
                    tf.bindKey(9, -12);

                    focus(context.getWidgets().get(173));

                    sec = 27;

                    resetKeys(true);
                    leftKeys.setMode((byte) 0);
                    leftKeys.add(new Button().set(context.getDisplay().getUi().text(83), -300));

                    resetKeys(false);
                    rightKeys.setMode((byte) 1);
                    rightKeys.add(new Button().set(context.getDisplay().getUi().text(78), -2));

                    break;
                }
                case 11: // ban list
                {
                    showBanControls(true);
                    setChatMode((byte) 1);

                    sec = 1;

                    final ContactEntry[] pl = table.getPlayers();
                    final String id = context.getSession().getAccount().getNick();

                    // collect names of the other players

                    int count = 0;

                    for (int i = 0; i < pl.length; ++i) {
                        if (pl[i] != null && !pl[i].getNick().equals(id)) {
                            ++count;
                        }
                    }

                    String[] kb = null;

                    if (count > 0) {
                        kb = new String[count];

                        int next = 0;

                        for (int i = 0; i < pl.length; ++i) {
                            if (pl[i] != null && !pl[i].getNick().equals(id)) {
                                kb[next] = pl[i].getNick();
                                next++;
                            }
                        }
                    }

                    sec = 2;

                    nameList.setNames(kb);
                    nameList.select(-1);
                    focus(nameList);

                    sec = 3;

                    resetKeys(true);
                    leftKeys.setMode((byte) 1);
                    leftKeys.add(new Button().set("BAN1", -22));
                    leftKeys.setEnabled(false);

                    resetKeys(false);
                    rightKeys.setMode((byte) 1);
                    rightKeys.add(backButton);

                    return;
                }
                case 12: // choose place at table
                    takeoverPanel.setVisible(false);

                    messagePanel.setText("");
                    messageShownAt = -1L;
                    messageBox.setVisible(false);
                    searchLabel.setText("");
                    searchLabel.setVisible(true);

                    if (table.getSelf() != null) {
                        setChatMode((byte) 2);
                    }

                    table.search(new SeatSearch(table.getInfo().getKey()));

                    return;
                case 14: // tournament message
                {
                    resetKeys(true);
                    resetKeys(false);
                    clearMessage();

                    chatTopLine.setVisible(false);
                    chatZoomLine.setVisible(false);
                    chatField.setVisible(false);

                    final TextLayout tl = new TextLayout();
                    final Font2 tfnt = Bounds.font("white");

                    tl.append(tourneyMessage.getTitle(), tfnt);

                    boolean offer = false;

                    if (tourneyMessage.getContent() instanceof TextNotice) {
                        tl.newLine();
                        tl.newLine();

                        final TextNotice notice = (TextNotice) tourneyMessage.getContent();
                        final Font2 tfnt_2 = Bounds.font("brown");

                        StyledTextParser.parse(tl, notice.getText(), tfnt, tfnt_2);

                        offer = notice.offersPortal();
                    }

                    setMessage(tl);
                    setMessageStyle(1);

                    rightKeys.setMode((byte) 1);
                    rightKeys.add(backButton);

                    if (offer) {
                        leftKeys.setMode((byte) 1);
                        leftKeys.add(new Button().set(context.getDisplay().getUi().text(realMoney ? 170 : 277), realMoney ? 34 : 29));
                        return;
                    }

                    if (tourneyMessage.getTournamentId() > 0L) {
                        leftKeys.setMode((byte) 1);
                        leftKeys.add(new Button().set(context.getDisplay().getUi().text(254), 44)); // goto
                        return;
                    }

                    break;
                }
                case 15: // waiting for the table
                    resetKeys(true);
                    resetKeys(false);
                    setMessage(context.getDisplay().getUi().text(122));
                    setMessageStyle(0);

                    rightKeys.add(cancelButton);

                    return;
                case 16: // confirm leaving during a hand
                    setChatMode((byte) 1);

                    resetKeys(true);
                    resetKeys(false);

                    rightKeys.setMode((byte) 1);
                    leftKeys.setMode((byte) 1);

                    setMessage(context.getDisplay().getUi().text(221));
                    setMessageStyle(1);

                    leftKeys.add(new Button().set(context.getDisplay().getUi().text(178), pendingAction));
                    rightKeys.add(new Button().set(context.getDisplay().getUi().text(216), 38));

                    return;
                case 17: // leaving
                    setChatMode((byte) 1);

                    resetKeys(true);
                    resetKeys(false);
                    setMessage(context.getDisplay().getUi().text(161));
                    setMessageStyle(0);

                    registeringSince = System.currentTimeMillis();

                    return;
                case 18: // table warning
                    resetKeys(true);
                    resetKeys(false);
                    rightKeys.setMode((byte) 1);
                    setMessageStyle(1);
                    rightKeys.add(new Button().set("OK", -2));

                    return;
                case 21: // vote on the next game
                    clearMessage();

                    chatTopLine.setVisible(false);
                    chatZoomLine.setVisible(false);
                    chatField.setVisible(false);

                    firstVote = null;
                    secondVote = null;
                    voteStart = System.currentTimeMillis();

                    updateVote();

                    setMessageStyle(1);

                    return;
                case 22: // auto reload before sitting down
                    setChatMode((byte) 1);

                    sec = 122;

                    setMessage(context.getDisplay().getUi().text(177));
                    setMessageStyle(0);

                    sec = 123;

                    resetKeys(false);
                    resetKeys(true);

                    context.getSender().send(new ByteFlagCommand(table.getInfo().getKey(), pendingSeat, true));

                    return;
                default:
                    break;
            }
        } catch (Throwable t) {
            context.report(new ReportBuilder().build(context, "set int.state " + prev + " " + state + " " + sec, t).toText());
        }
    }

    private void initButtons() {
        final Bounds b = context.platform.getUi();

        leaveButton.set(b.text(117), -14);
        topUpButton.set(b.text(13), -7);
        buyBackButton.set(b.text(125), 45);
        exitButton.set(table.isTournament ? b.text(60) : b.text(211), -3);
        helpButton.set(b.text(48), -5);
        settingsButton.set(b.text(76), -6);
        final String lb = b.text(55);
        banButton.set(lb, -20);
        cancelButton.set(b.text(166), -24);
        registerButton.set(b.text(1), -4);
        optionsButton.set(b.text(102), -25);
    }

    private void updateSoftkeys() {
        if (chatMode > 2) {
            return; // chat input owns the keys
        }

        final CardStack f = rightKeys;

        final Vector rs = new Vector();

        final ContactEntry p;

        if ((p = table.getSelf()) != null && !table.isTournament) {
            if (!table.isFastFold) {
                rs.addElement(leaveButton);
            }

            if (p.status != 1) {
                rs.addElement(optionsButton);
            }

            rs.addElement(topUpButton);
        }

        if (p != null && table.isTournament && table.buyBackMode != 0 && (table.buyBackCount == -1 || table.buyBackCount > 0) && table.buyBackType == 0) {
            rs.addElement(buyBackButton);
        }

        if (tournament == null) {
            rs.addElement(exitButton);
        }

        if (table.info.registrable) {
            rs.addElement(registerButton);
        }

        if (!table.isTournament) {
            if (p != null && table.round.getPhase() == 5 && table.pendingResult == null && (p.status == 0 || p.status == 3)) {
                leaveButton.setDisabled(true);
                exitButton.setDisabled(true);
            } else {
                leaveButton.setDisabled(false);
                exitButton.setDisabled(false);
            }
        }

        optionsButton.setSelected(table.optionsSelected);

        rs.addElement(helpButton);
        rs.addElement(settingsButton);
        if (p != null && !table.isFastFold) {
            rs.addElement(banButton);
        }

        boolean changed = false;

        if (rs.size() != f.items.size()) {
            changed = true;
        } else {
            for (int i = 0; i < f.items.size(); ++i) {
                if (!f.get(i).equals(rs.elementAt(i))) {
                    changed = true;
                    break;
                }
            }
        }

        if (changed) {
            f.changed = true;

            Button selected = null;

            if (f.items.size() > 0) {
                selected = f.get(f.getSelected());
            }

            // fill again

            f.clear();

            for (int i = 0; i < rs.size(); ++i) {
                f.add((Button) rs.elementAt(i));
            }

            int initialFocus = 0;

            for (int i = 0; i < f.items.size(); ++i) {
                if (!f.get(i).isDisabled()) {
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
                    if (f.get(i).getAction() == selected.getAction() && !f.get(i).isDisabled()) {
                        initialFocus = i;
                        break;
                    }
                }
            }

            f.select(initialFocus); // restore focus
            f.commit();
        }

        int sec = 0;

        try {
            if (headerLayout == null) {
                sec = 1;

                boolean show = true;

                if (!table.isTournament) {
                    headerLayout = new TextLayout();
                    final Font2 f1 = Theme.get().font("white");

                    sec = 2;

                    final Config b = table.info.config;

                    String money;
                    switch (b.currency) {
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
                    switch (b.limit) {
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

                    headerLayout.append(new StringBuffer().append(money).append(',').append(' ').append(limit).append(' ').append(Formatter.format(b.smallBlind)).append('/').append(Formatter.format(b.bigBlind)).toString(), f1); // game name

                    sec = 5;

                    headerLayout.newLine();

                    String s;

                    if (table.isFastFold) {
                        s = context.platform.getUi().text(95) + " " + table.fastFoldCount;
                    } else {
                        s = "#" + table.info.key.number; // table number
                    }

                    final String msg;

                    if ((msg = TableFlags.describe(table.info.flags)).length() > 0) {
                        s = s + " " + msg;
                    }

                    headerLayout.append(s, f1);
                } else {
                    sec = 6;

                    final String title;

                    if ((title = table.tourneyTitle) != null) {
                        headerLayout = new TextLayout();
                        final Font2 f1 = Theme.get().font("white");
                        final Font2 f2 = Theme.get().font("brown");

                        sec = 7;

                        headerLayout.append(title, f1);
                        headerLayout.newLine();

                        final Status status;

                        if ((status = context.state.tournaments.getStatus()) != null && status.text.length() > 0) {
                            StyledTextParser.parse(headerLayout, status.text, f1, f2);
                        } else {
                            headerLayout.append(context.platform.getUi().text(202) + Long.toString(table.info.key.number), f1);
                        }
                    } else {
                        show = false;
                    }
                }

                if (show) {
                    sec = 11;

                    rightKeys.setTitle(headerLayout);
                    headerShownAt = System.currentTimeMillis();
                }

                return;
            }

            sec = 12;

            if (table.isTournament && System.currentTimeMillis() - headerShownAt > 5000L) {
                headerLayout = null;
            }
        } catch (final Throwable t) {
            context.report(new ReportBuilder().build(context, "update softkeys " + sec, t).text.toString());
        }
    }

    protected final void saveState() {
        try {
            String selected = null;

            if (rightKeys.items.size() > 0 && rightKeys.getSelected() != -1) {
                selected = rightKeys.current.getLabel();
            }

            Key key = null;

            if (state == 14 && tourneyMessage != null) {
                key = table.info.key;
            }

            context.state.saveScreen(getId(), new Object[]{selected, new Integer(battlePanel.selected), key});
        } catch (Throwable t) {
        }
    }

    protected final void restoreState() {
        Object[] data;

        if ((data = (Object[]) context.state.loadScreen(getId())) != null) {
            if (data[0] != null) {
                final String np = (String) data[0];
                final CardStack keys = rightKeys;

                for (int i = 0; i < keys.items.size(); ++i) {
                    if (((Button) keys.items.elementAt(i)).getLabel().equals(np)) {
                        keys.select(i);
                        break;
                    }
                }
            }

            battlePanel.select(((Integer) data[1]).intValue());

            if (data[2] != null && ((Key) data[2]).equals(table.info.key)) {
                context.state.tournaments.close();

                switchTo(context.state.tournaments.getDefinition(false, null) instanceof Profile ? "tournaments" : "tournament");
            }
        }
    }

    protected final void init() {
        int ccc = 0;

        openedAt = System.currentTimeMillis();

        try {
            context.getSession().remove("RESTORE_TABLE"); // set by the screen that opened this one

            final WidgetGroup b = context.getWidgets();

            for (int i = 0; i < SEAT_WIDGET_IDS.length; ++i) {
                for (int j = 0; j < SEAT_WIDGET_IDS[i].length; ++j) {
                    b.get(SEAT_WIDGET_IDS[i][j]).setVisible(false);
                }
            }

            ccc = 1;

            table = context.getSession().getTables().getCurrent();

            if (table == null) {
                table = context.getSession().getTournaments().getTable();

                final Definition def = context.getSession().getTournaments().getDefinition(false);

                realMoney = def.getMode() == 1;

                context.getSession().put("TOURNEYS_MODE", new Byte(def.getMode()));

                if (def instanceof Profile) {
                    tournament = (Profile) def;
                }
            } else {
                realMoney = table.getInfo().getConfig().getCurrency() == 1;
            }

            table.consumeRefresh();

            if (table.isFastFoldTable()) {
                context.getSession().put("FASTFOLD_MODE", new Byte(table.getInfo().getConfig().getCurrency()));
            }

            ccc = 2;

            badgeSprites = new Sprite[4];

            badgeSprites[0] = context.getDisplay().getUi().sprite(116);
            badgeSprites[1] = context.getDisplay().getUi().sprite(117);
            badgeSprites[2] = context.getDisplay().getUi().sprite(118);
            badgeSprites[3] = context.getDisplay().getUi().sprite(119);

            emptySeatSprite = context.getDisplay().getUi().sprite(82);
            reservedSeatSprite = context.getDisplay().getUi().sprite(83);

            // rotation used to keep the own seat at the bottom
            switch (table.getInfo().getSeatCount()) {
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

            fixedSeat = table.getSeatOffset();

            seats = new WidgetTable[table.getInfo().getSeatCount()];

            for (int i = 0; i < table.getInfo().getSeatCount(); ++i) {
                seats[i] = new WidgetTable(this, (byte) i, table.getInfo().getSeatCount(), table.getInfo().getConfig().getHoleCards());
                seats[i].chipStack.bind(table);
            }

            ccc = 3;

            boardCards = new CheckBox[5];
            splitCardsTop = new CheckBox[5];
            splitCardsBottom = new CheckBox[5];
            boardRows = new Widget[5];
            splitRowsTop = new Widget[5];
            splitRowsBottom = new Widget[5];

            final WidgetGroup b2 = context.getWidgets();
            final int[] cardIds = {547, 548, 549, 550, 551};
            final int[] topCardIds = {552, 553, 554, 555, 556};
            final int[] bottomCardIds = {557, 558, 559, 560, 561};
            final int[] rowIds = {526, 527, 528, 529, 530};
            final int[] topRowIds = {531, 532, 533, 534, 535};
            final int[] bottomRowIds = {536, 537, 538, 539, 540};

            for (int i = 0; i < boardCards.length; ++i) {
                boardCards[i] = (CheckBox) b2.get(cardIds[i]);
                splitCardsTop[i] = (CheckBox) b2.get(topCardIds[i]);
                splitCardsBottom[i] = (CheckBox) b2.get(bottomCardIds[i]);
                boardRows[i] = b2.get(rowIds[i]);
                splitRowsTop[i] = b2.get(topRowIds[i]);
                splitRowsBottom[i] = b2.get(bottomRowIds[i]);
            }

            rakeWidget = b2.get(562);
            rakeY = rakeWidget.getY();
            potLabel = (TextLabel) b2.get(563);
            potLabel.setVisible(true);
            potY = potLabel.getY();
            chipPile = (ScoreDisplay) b2.get(564);
            chipPile.bind(table);
            chipPileY = chipPile.getY();
            chipPile.setVisible(true);

            messagePanel = (TextPanel) b2.get(587);
            takeoverPanel = (ScrollPanel) b2.get(588);

            waitingLayout = new TextLayout();

            final Font2 f2 = Bounds.font("brown");

            waitingLayout.append(context.getDisplay().getUi().text(121), f2);

            final TextPanel regPanel;

            (regPanel = (TextPanel) b2.get(581)).setVisible(tournament != null);

            if (tournament != null) {
                final TextLayout tl = regPanel.getLayout();

                final String sign;
                String sign_out;

                if ((sign = tournament.getCurrency().getSign()).equals("\u2122")) {
                    sign_out = " " + sign;
                } else {
                    sign_out = " " + ((tournament.getMode() == 1) ? "$" : "");
                    sign_out += sign;
                }

                tl.append(sign_out, Bounds.font("brown"));
                regPanel.setLayout(tl);
            }

            raiseWidgets = new Widget[]{content, b2.get(163), b2.get(172), b2.get(173), b2.get(167), b2.get(166), b2.get(164), b2.get(165), b2.get(168), b2.get(169), b2.get(127), b2.get(128), b2.get(174), b2.get(170), b2.get(171)};

            raiseWidgets[2].bindKey(1, -16);
            raiseWidgets[2].bindKey(2, -17);

            if (table.getInfo().getConfig().getHoleCards() == 4) {
                handCards = new CheckBox[]{(CheckBox) b2.get(567), (CheckBox) b2.get(568), (CheckBox) b2.get(569), (CheckBox) b2.get(570)};
            } else {
                handCards = new CheckBox[]{(CheckBox) b2.get(567), (CheckBox) b2.get(568)};
            }

            resetWidget = b2.get(565);
            flipWidget = b2.get(566);

            final boolean noWarnings = !context.getDisplay().getUi().isLarge();

            firstAction = (InfoPanel) b2.get(596);
            secondAction = (InfoPanel) b2.get(597);
            thirdAction = (InfoPanel) b2.get(598);

            if (noWarnings) {
                // hotkeys 1, 2, 3

                firstAction.setHotkey(49);
                secondAction.setHotkey(50);
                thirdAction.setHotkey(51);
            }

            waitingLabel = (TextLabel) b2.get(585);
            searchLabel = (TextLabel) b2.get(586);

            b2.get(127).bindKey(3, -15);
            b2.get(128).bindKey(3, -15);

            battlePanel = (BattlePanel) b2.get(595);
            passingWidget = b2.get(590);
            tourneyWidget = b2.get(591);
            breakLabel = (Component) b2.get(592);
            touchStrip = b2.get(524);
            messageBox = (ScrollPanel) b2.get(525);
            tableArea = content;

            messageBoxHeight = messageBox.getHeight();

            chatField = (TextField2) b2.get(571); // chat edit
            chatBox = (ScrollPanel) b2.get(572); // chat box
            chatLog = (TextPanel) b2.get(573);
            banLeader = (TextLabel) b2.get(574);

            chatTopLine = b2.get(129);
            chatZoomLine = b2.get(130);
            chatTopLine.bindKey(3, -18);
            chatZoomLine.bindKey(3, -18);
            nameList = (NameList) b2.get(575);

            banPanel = (ScrollPanel) b2.get(577);
            waitBalloon = (TextLabel) b2.get(580);
            banHint = (TextLabel) b2.get(578);
            banText = (TextPanel) b2.get(579);

            chatField.bindKey(5, -18);
            chatField.enableLive();

            nameList.bindKey(6, -21);
            nameList.bindKey(8, -23);

            chatBox.scrollTo(0);

            ccc = 4;

            final Widget titleLabel = b2.get(127);

            if (context.getDisplay().getUi().isLarge()) {
                final Rendered ok;
                final int inc = (ok = context.getDisplay().getUi().image("big_gold")).getHeight() - titleLabel.getHeight();

                ((Component) titleLabel).setImage(ok);
                ((Component) chatTopLine).setImage(ok);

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

            if (table.isFastFoldTable()) {
                if (!table.isReady()) {
                    setState(19);
                }

                return;
            }

            if (!table.isTournamentTable() && !table.isFastFoldTable()) {
                // auto join a seat chosen before opening the table

                final String p = (String) context.getSession().get("SAU");

                context.getSession().put("SAU", "");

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
                wasSeated = table.getSelf() != null;
            }

            ccc = 9;

            table.start();

            ccc = 10;

            if (context.getSession().get("RESTORE_PORTAL_FROM_TABLE") != null) {
                context.getSession().remove("RESTORE_PORTAL_FROM_TABLE");

                switchTo("portal");

                return;
            }

            // continue the action that needed the login

            final Object cont;
            if (context.getSession().getAccount().isLoggedIn() && (cont = context.getSession().get("LOGIN_CONT")) instanceof Integer) {
                context.getSession().remove("LOGIN_CONT");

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
        TableWarning warning;

        if (!table.isTournament && table.ownSeat < 0) {
            if (table.info.config.limit == 4) {
                warning = new TableWarning(4, table.context.platform.getUi().text(239));
            } else if (table.info.config.limit == 3) {
                warning = new TableWarning(3, table.context.platform.getUi().text(260));
            } else if (table.info.flags == 1) {
                warning = new TableWarning(2, table.context.platform.getUi().text(247));
            } else if (table.info.flags == 3) {
                warning = new TableWarning(1, table.context.platform.getUi().text(128));
            } else {
                warning = null;
            }
        } else {
            warning = null;
        }

        if (warning != null) {
            byte[] ts;

            if ((ts = context.platform.load("TT_WARNINGS")) == null) {
                ts = new byte[5];
            } else if (ts.length < 5) {
                final byte[] temp = new byte[5];
                System.arraycopy(ts, 0, temp, 0, ts.length);
                ts = temp;
            }

            if (ts[warning.index] < 3) {
                ts[warning.index]++;
                context.platform.save("TT_WARNINGS", ts);
                setMessage(warning.message);

                setState(18);
            }
        }
    }

    public final void onEvent(final Handler r) {
        if (state != 21) {
            return;
        }

        if (r instanceof TurnGate) {
            if (firstVote == null) {
                final TurnGate turn;

                if ((turn = (TurnGate) r).decided) {
                    final boolean m = turn.value;
                    firstVote = new Boolean(m);
                    return;
                }

                tourneyMessage.content = turn.content;
                setState(14);
                return;
            }
        } else if (r instanceof RestoreMarker) {
            if (secondVote == null) {
                final boolean m = ((RestoreMarker) r).value;
                secondVote = new Boolean(m);
                return;
            }
        } else if (r instanceof GameEventMessage) {
            final String m = ((GameEventMessage) r).text;

            tourneyMessage.content = new TextNotice(m);
            setState(14);
        }
    }

    private void showCard(final CheckBox w, final byte c) {
        switch (c) {
            case 53:
            case 54:
                w.setVisible(false);
                w.setGreyed(false);

                return;
            default:
                w.setVisible(true);
                w.setCard(c);

                final byte[] preset = table.presetCards;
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
                        w.setGreyed(true);
                    } else {
                        w.setGreyed(false);
                    }
                } else {
                    w.setGreyed(false);
                }

                w.setLive(!context.state.link.offline);

                return;
        }
    }

    private void updateActions() {
        boolean showOptions = false;

        final ContactEntry p;

        if ((p = table.getSelf()) != null && p.getStatus() == 4) {
            if (!passingWidget.isVisible()) {
                passingWidget.setVisible(true);
                focus(passingWidget);
            }
        } else {
            passingWidget.setVisible(false);
        }

        if (table.isTournamentTable() && table.showsTourneyNote()) {
            if (!tourneyWidget.isVisible()) {
                tourneyWidget.setVisible(true);
                focus(tourneyWidget);
            }
        } else {
            tourneyWidget.setVisible(false);
        }

        if (table.isTournamentTable() && table.getBreakType() == 2 && table.isOnBreakWait() && table.isBreakAnnounced() && state == 12 && chatMode != 3) {
            if (!breakLabel.isVisible()) {
                breakLabel.setVisible(true);
                breakLabel.setText(context.getDisplay().getUi().text(238) + " " + table.getBreakText());
                focus(breakLabel);
            }
        } else {
            breakLabel.setVisible(false);
        }

        // options are offered while another player is acting
        if (p != null && p.getStatus() == 0 && p.getCards()[0] != 53 && p.getCards()[0] != 54 && table.getRound().getActiveSeat() >= 0
                && table.getPlayers()[table.getRound().getActiveSeat()] != table.getSelf() && table.getTurn() == null && table.getRound().getPhase() > 0 && table.getRound().getPhase() <= 4
                && (!p.hasActed() || p.getBet() != table.getRound().getCurrentBet()) && chatMode <= 2 && state != 11) {
            showOptions = true;
        }

        boolean mloOn = false;

        if (showOptions) {
            final int cur = battlePanel.getSelected();

            if (table.isFastFoldTable() && cur >= 0 && activeOptions[cur] instanceof FlagWriter) {
                context.getSender().send(new KeyedFlagRequest(table.getInfo().getKey(), battlePanel.getSelectionKey()));
                battlePanel.select(-1);
            }

            for (int i = 0; i < activeOptions.length; ++i) {
                AbstractOption opt;

                if ((opt = activeOptions[i]) != null) {
                    opt.setActive(false);
                }
            }

            AbstractOption current;

            if (cur >= 0 && (current = activeOptions[cur]) != null) {
                current.setActive(true);
            }

            boolean on = false;

            for (int i = 0; i < options.length; ++i) {
                if (options[i].update(table)) {
                    on = true;
                }
            }

            if (on) {
                int num = 0;

                for (int i = 0; i < activeOptions.length; ++i) {
                    activeOptions[i] = null;
                }

                for (int i = 0; i < options.length; ++i) {
                    if (options[i].isAvailable()) {
                        activeOptions[num++] = options[i];
                    }
                }

                final boolean open = table.isFastFoldTable() && num > 0 && activeOptions[0] instanceof FlagWriter;

                battlePanel.setup(num, open, firstAction);

                for (int i = 0; i < num; ++i) {
                    final String the = activeOptions[i].getTitle();
                    final String comment = activeOptions[i].getComment();

                    battlePanel.setItem(i, the, comment == null ? "" : comment);
                }

                // preselect the first pending option

                battlePanel.select(-1);

                for (int i = 0; i < num; ++i) {
                    if (activeOptions[i].isPending()) {
                        battlePanel.select(i);
                        break;
                    }
                }
            }

            if ((mloOn = table.isFastFoldTable() && activeOptions[0] instanceof FlagWriter) && chatMode >= 2 && !context.getDisplay().getUi().isLarge()) {
                chatSuspended = true;
                suspendedChatMode = chatMode;

                setChatMode((byte) 1);
            }

            battlePanel.setVisible(true);

            if (state == 0) {
                focus(battlePanel);
            }
        } else {
            battlePanel.setVisible(false);
        }

        final Formatter fmt;
        AbstractOption o;

        // apply the option picked in advance once the turn arrives

        if ((fmt = table.getTurn()) != null && !fmt.isDone() && !fmt.isDone()
                && battlePanel.getSelected() >= 0 && (o = activeOptions[battlePanel.getSelected()]) != null) {
            o.apply(this, table, fmt);

            battlePanel.select(-1);
        }

        if (state == 0 && fmt != null && !fmt.isDone() && !context.getWidgets().isModal()) {
            if (chatMode >= 2) {
                chatSuspended = true;
                suspendedChatMode = chatMode;
                if (chatMode > 2) {
                    if (chatField.length() != 0) {
                        waitBalloon.setVisible(true);

                        table.getEvents().addElement(new DelayCheck());

                        context.getWidgets().setModal(true);
                    }

                    if (!context.getDisplay().isForeground()) {
                        context.bringToFront();
                    }
                }

                setChatMode((byte) 1);

                return;
            }

            if (!firstAction.isVisible()) {
                if (fmt.getActions()[0] == 8) {
                    focus(firstAction);
                } else {
                    focus(secondAction);
                }

                // notify player

                if (rightKeys.isOpen()) {
                    rightKeys.setOpen(false);
                }

                if (context.getSession().getSettings().isSoundOn()) {
                    context.getDisplay().getAudio().play("/com/mopoclient/res/sounds/alert");
                }
            }

            firstAction.setVisible(true);

            if (table.getRound().getPhase() == 5) {
                firstAction.setTitle(context.getDisplay().getUi().text(275));
                firstAction.setValue(context.getDisplay().getUi().text(37), false);
            } else {
                firstAction.setTitle(context.getDisplay().getUi().text(289));
                firstAction.setValue("", false);
            }

            secondAction.setVisible(true);

            byte truth;

            if ((truth = fmt.getActions()[0]) == 5) {
                secondAction.setTitle(context.getDisplay().getUi().text(6)); // to call

                final ContactEntry p_2 = table.getSelf();
                final long max = Math.min(table.getRound().getCurrentBet() - p_2.getBet(), p_2.getStack());

                secondAction.setValue(Formatter.formatShort(max), true);
            } else if (truth == 4) {
                secondAction.setTitle(context.getDisplay().getUi().text(169));
                secondAction.setValue("", true);
            } else if (truth != 1 && truth != 2) {
                if (truth == 8) {
                    secondAction.setTitle(context.getDisplay().getUi().text(205));
                    secondAction.setValue(context.getDisplay().getUi().text(37), false);
                }
            } else {
                secondAction.setTitle(context.getDisplay().getUi().text(236));

                final long max = truth == 1 ? table.getInfo().getConfig().getSmallBlind() : table.getInfo().getConfig().getBigBlind();

                secondAction.setValue(Formatter.formatShort(max), true);
            }

            // second action

            final boolean cf = fmt.getActions().length > 1;
            thirdAction.setVisible(cf);

            if (cf) {
                if ((truth = fmt.getActions()[1]) == 6) {
                    thirdAction.setTitle(context.getDisplay().getUi().text(127));
                } else if (truth == 7) {
                    thirdAction.setTitle(context.getDisplay().getUi().text(226));
                } else {
                    thirdAction.setTitle(context.getDisplay().getUi().text(131));
                    thirdAction.setValue(context.getDisplay().getUi().text(134), false);
                }

                if (truth == 6 || truth == 7) {
                    final Config cfg;

                    if ((cfg = table.getInfo().getConfig()).getLimit() == 0) {
                        final ContactEntry p_2 = table.getSelf();
                        long raise = cfg.getBigBlind();

                        // later betting rounds use the double bet
                        if (table.getRound().getPhase() == 3 || table.getRound().getPhase() == 4) {
                            raise <<= 1;
                        }

                        final long maxb = Math.min(table.getRound().getCurrentBet() + raise - p_2.getBet(), p_2.getStack());

                        thirdAction.setValue(Formatter.formatShort(maxb), true);
                    } else {
                        thirdAction.setValue("", true);
                    }
                }
            }
        } else {
            firstAction.setVisible(false);
            secondAction.setVisible(false);
            thirdAction.setVisible(false);

            if (!context.getWidgets().isModal() && chatSuspended && !mloOn && state != 9 && state != 16 && state != 17) {
                setChatMode(suspendedChatMode);

                chatSuspended = false;
            }
        }

        if (fmt != null && fmt.isDone()) {
            battlePanel.select(-1);
        }

        final boolean noTurn = fmt == null || fmt.isDone();

        // rotation

        if (table.getRotation() != null && table.isRotationActive() && state == 0 && !context.getWidgets().isModal() && noTurn && table.getRotation().isOpen()) {
            if (!rotationAlerted) {
                rotationAlerted = true;

                focus(secondAction);

                if (rightKeys.isOpen()) {
                    rightKeys.setOpen(false);
                }

                if (context.getSession().getSettings().isSoundOn()) {
                    context.getDisplay().getAudio().play("/com/mopoclient/res/sounds/alert");
                }
            }

            firstAction.setVisible(true);
            firstAction.setTitle(context.getDisplay().getUi().text(280));
            firstAction.setValue(context.getDisplay().getUi().text(125), false);

            if (table.getRotationMode() == 0) {
                if (table.getRotation().hasFirst()) {
                    secondAction.setVisible(true);
                    secondAction.setTitle(context.getDisplay().getUi().text(125));
                    secondAction.setValue(table.getCandidate(table.getRotation().getSeats()[0]).getName(), true);
                }

                if (table.getRotation().hasSecond() && table.canRegister()) {
                    thirdAction.setVisible(true);
                    thirdAction.setTitle(context.getDisplay().getUi().text(203));
                    thirdAction.setValue(table.getCandidate(table.getRotation().getSeats()[0]).getDetail(), true);
                }
            } else {
                if (table.getRotation().hasFirst()) {
                    secondAction.setVisible(true);
                    secondAction.setTitle(context.getDisplay().getUi().text(125));
                    secondAction.setValue(table.getCandidate(table.getRotation().getSeats()[0]).getName(), true);
                }

                if (table.getRotation().getSeats().length >= 2 && table.getRotation().getFlags()[1]) {
                    thirdAction.setVisible(true);
                    thirdAction.setTitle(context.getDisplay().getUi().text(125));
                    thirdAction.setValue(table.getCandidate(table.getRotation().getSeats()[1]).getName(), true);
                }
            }
        } else {
            rotationAlerted = false;
        }

        final Widget backTournamentTrigger = context.getWidgets().get(593);
        if (p != null && p.canContinue() && table.isFastFoldTable() && chatMode != 3) {
            backTournamentTrigger.setVisible(true);
            focus(backTournamentTrigger);
            return;
        }

        backTournamentTrigger.setVisible(false);
    }

    // maps a table seat to its place on screen
    private int seatIndex(final int n) {
        byte fix = table.ownSeat;
        boolean plhy;

        if (!(plhy = table.isFastFold && fix >= 0)) {
            plhy = table.isTournament && tournament != null;
            fix = fixedSeat;
        }

        if (!plhy) {
            return n;
        }

        final int count;
        return ((count = table.info.seatCount) + n + seatShift - fix) % count;
    }

    private void updateSeats() {
        final ContactEntry[] p = table.players;
        final byte no = table.ownSeat;
        final byte dealer = table.round.getDealer();

        final boolean showAmount = (int) ((System.currentTimeMillis() - openedAt) / 1000L) % 8 >= 5;
        final boolean mtt = table.isTournament && table.tourneyTitle != null && table.tourneyTitle.indexOf('$') >= 0;

        int realPlayers = 0;

        for (int i = 0; i < p.length; ++i) {
            final ContactEntry player = p[i];
            final WidgetTable place = seats[seatIndex(i)];

            if (player != null) {
                ++realPlayers;

                place.seatIcon.setVisible(false);
                place.sitHint.setVisible(false);

                place.sittingOutIcon.setVisible(player.status == 3);
                place.visitorIcon.setVisible(player.status == 1);

                place.nameBox.setVisible(true);
                place.awayIcon.setVisible(player.away);

                String hint;

                if (player.hint != null) {
                    if (player.hintShort && System.currentTimeMillis() - player.hintTime < 1000L) {
                        hint = player.hint;
                    } else if (!player.hintShort && System.currentTimeMillis() - player.hintTime < 7000L) {
                        hint = player.hint;
                    } else {
                        // expired
                        player.hint = null;
                        hint = null;
                    }
                } else {
                    hint = null;
                }

                if (table.round.getRunout() != null) {
                    hint = null;
                }

                final Long v = player.hintAmount;

                if (hint != null) {
                    place.hintBubble.setVisible(true);
                    place.hintTail.setVisible(true);

                    if (v == null) {
                        place.hintText.setVisible(true);
                        place.hintTitle.setVisible(false);
                        place.hintValue.setVisible(false);

                        place.hintText.setText(hint);
                    } else {
                        place.hintTitle.setText(hint);
                        place.hintText.setVisible(false);
                        place.hintTitle.setVisible(true);
                        place.hintValue.setVisible(true);
                        place.hintValue.setText(Formatter.formatPlain(v.longValue()));
                    }
                } else {
                    place.hintBubble.setVisible(false);
                    place.hintTail.setVisible(false);
                    place.hintText.setVisible(false);
                    place.hintTitle.setVisible(false);
                    place.hintValue.setVisible(false);
                }

                // set up card values

                final byte[] cards = player.cards;

                if (no != i && (cards[0] == 53 || cards[0] == 54)) {
                    for (int j = 0; j < place.cardBacks.length; ++j) {
                        place.cardBacks[j].setVisible(cards[j] == 53);
                        place.cards[j].setVisible(false);
                    }
                } else {
                    for (int j = 0; j < place.cards.length; ++j) {
                        showCard(place.cards[j], cards[j]);
                        place.cardBacks[j].setVisible(false);
                    }
                }

                place.dealerButton.setVisible(dealer == i);

                place.nameLabel.setVisible(true);

                // the name alternates with the bounty
                if (player.bounty > 0L) {
                    place.nameLabel.setText(showAmount
                            ? new StringBuffer().append('\u00ae').append(mtt ? "$" : "").append(Formatter.format(player.bounty)).toString()
                            : player.displayName);
                } else {
                    place.nameLabel.setText(player.displayName);
                }

                place.stackLabel.setVisible(player.status != 1 && player.status != 3);
                place.stackLabel.setText(Formatter.format(player.chips, true));

                place.timer.setVisible(i == table.round.getActiveSeat());

                if (player.badge == -1) {
                    place.badge.setVisible(false);
                } else {
                    place.badge.setSprite(badgeSprites[player.badge]);
                    place.badge.setVisible(true);
                }
            } else // empty
            {
                final boolean phoneSittingOut = no < 0 && !table.isTournament && !table.isFastFold;
                final boolean dummySittingOut = !table.isTournament && !table.isFastFold && table.round.getReservation((byte) i) != null;

                place.seatIcon.setVisible(no < 0);
                place.seatIcon.setSprite(dummySittingOut ? reservedSeatSprite : emptySeatSprite);

                place.sitHint.setVisible(phoneSittingOut && !dummySittingOut);

                place.sittingOutIcon.setVisible(false);
                place.visitorIcon.setVisible(false);

                place.nameBox.setVisible(false);
                place.awayIcon.setVisible(false);
                place.hintBubble.setVisible(false);
                place.hintTail.setVisible(false);
                place.hintText.setVisible(false);
                place.hintTitle.setVisible(false);
                place.hintValue.setVisible(false);

                for (int j = 0; j < place.cards.length; ++j) {
                    place.cards[j].setVisible(false);
                    place.cardBacks[j].setVisible(false);
                }

                place.dealerButton.setVisible(dealer == i);

                place.nameLabel.setVisible(false);
                place.stackLabel.setVisible(false);

                place.timer.setVisible(false);
                place.badge.setVisible(false);
            }

            place.chipStack.setChips(table.playerChips[i]);
            place.chipStack.setVisible(true);
        }

        // alone at the table: show that other players are awaited
        final boolean alone = no != -1 && tournament == null && realPlayers == 1 && state != 10 && !takeoverPanel.visible;
        waitingLabel.setVisible(alone);

        if (alone) {
            if (table.isFastFold) {
                int waiting = 0;
                final TableInfo[] tables;

                if ((tables = context.state.cache.getTables(table.info.config.currency == 1)) != null) {
                    for (int i = 0; i < tables.length; i++) {
                        if (tables[i].key.equals(table.info.key)) {
                            waiting = tables[i].waiting;
                            break;
                        }
                    }
                }

                String s;

                if (waiting > 0) {
                    s = context.platform.getUi().text(88) + waiting + context.platform.getUi().text(235);
                } else {
                    s = context.platform.getUi().text(68);
                }

                final int dots = (int) (System.currentTimeMillis() % 2000L / 500L);

                for (int i = 0; i < dots; i++) {
                    s = "." + s + ".";
                }

                waitingLabel.setText(s);
                return;
            }

            if (table.isTournament) {
                String s = context.platform.getUi().text(68);
                final int dots = (int) (System.currentTimeMillis() % 2000L / 500L);

                for (int i = 0; i < dots; i++) {
                    s = "." + s + ".";
                }

                waitingLabel.setText(s);
            }
        }
    }

    public final void hideChatInput() {
        context.widgets.setModal(false);
        applyChatMode((byte) 1, false);
        waitBalloon.setVisible(false);
    }

    private void updateAnimations() {
        final ContactEntry[] p = table.players;
        final Vector t = table.animations;

        boolean animation = false; // chips moving
        boolean altered = false; // dealer button moving
        boolean showActions = false;
        boolean showMessages = false;

        for (int i = 0; i < t.size(); ++i) {
            final Object o;
            if ((o = t.elementAt(i)) instanceof CountdownTimer) {
                final CountdownTimer gc = (CountdownTimer) o;
                final TickMarkBar tick;
                (tick = seats[seatIndex(gc.seat)].timer).setVisible(true);
                tick.setTotal(gc.total);
                tick.setRemaining(gc.getRemaining());

                if (gc.bonus) {
                    seats[seatIndex(gc.seat)].nameLabel.setText("+" + Math.max(1, gc.getRemaining()) + context.platform.getUi().text(147));
                }

                if (raiseWidgets[12].visible) {
                    ((TickMarkBar) raiseWidgets[12]).setTotal(gc.total);
                    ((TickMarkBar) raiseWidgets[12]).setRemaining(gc.getRemaining());
                }
            } else if (o instanceof TimedKey) {
                altered = true;

                final TimedKey gf = (TimedKey) o;
                final int briefness = Math.max(0, Math.min(256, (int) ((System.currentTimeMillis() - gf.start << 8) / 500L)));
                final int first = seatIndex(gf.from);
                final int second = seatIndex(gf.to);
                final int x = seats[first].centerX + ((seats[second].centerX - seats[first].centerX) * briefness >> 8);
                final int y = seats[first].centerY + ((seats[second].centerY - seats[first].centerY) * briefness >> 8);

                final WidgetGroup widgets = context.widgets;
                seats[second].dealerButton.markDirty();
                widgets.repaint();
                seats[second].dealerButton.moveTo(x, y);
            } else if (o instanceof TimedData) // chips to the pot
            {
                animation = true;
                battlePanel.select(-1);

                final TimedData av = (TimedData) o;
                final byte[] idx = av.seats;

                for (int j = 0; j < idx.length; ++j) {
                    final int w = seatIndex(idx[j]);
                    final int briefness = Math.max(0, Math.min(256, (int) ((System.currentTimeMillis() - av.start << 8) / 500L)));
                    final int x = WidgetTable.getHomeX(seats[w]) + ((chipPile.bounds.x - WidgetTable.getHomeX(seats[w])) * briefness >> 8);
                    final int y = WidgetTable.getHomeY(seats[w]) + ((chipPile.bounds.y - WidgetTable.getHomeY(seats[w])) * briefness >> 8);

                    seats[w].chipStack.setChips(av.chips[j]);

                    final WidgetGroup widgets = context.widgets;
                    seats[w].chipStack.markDirty();
                    widgets.repaint();
                    seats[w].chipStack.moveTo(x, y);
                }
            } else if (o instanceof TimedBuffer) // chips to the winners
            {
                animation = true;

                final TimedBuffer kh = (TimedBuffer) o;
                final byte[] data = kh.seats;

                for (int j = 0; j < data.length; ++j) {
                    final int w = seatIndex(data[j]);
                    final int briefness = Math.max(0, Math.min(256, (int) ((System.currentTimeMillis() - kh.start << 8) / 500L)));
                    final int x = chipPile.bounds.x + ((WidgetTable.getHomeX(seats[w]) - chipPile.getX()) * briefness >> 8);
                    final int y = chipPile.getY() + ((WidgetTable.getHomeY(seats[w]) - chipPile.getY()) * briefness >> 8);

                    final WidgetGroup widgets = context.widgets;
                    seats[w].chipStack.markDirty();
                    widgets.repaint();
                    seats[w].chipStack.setChips(kh.chips[j]);
                    seats[w].chipStack.moveTo(x, y);
                }
            } else if (o instanceof TimeoutCondition) {
                showActions = true;

                final TimeoutCondition gi = (TimeoutCondition) o;
                final int briefness = Math.max(0, Math.min(256, (int) ((System.currentTimeMillis() - gi.start << 8) / 500L)));

                messageBox.setBounds(messageBox.getX(), messageBox.getY(), messageBox.getWidth(), Math.max(1, messageBoxHeight * briefness / 256));
            } else if (o instanceof TimeoutCheck) {
                final TimeoutCheck sp = (TimeoutCheck) o;
                final int briefness = Math.max(0, Math.min(256, (int) ((System.currentTimeMillis() - sp.start << 8) / 500L)));

                showActions = briefness < 256;

                messageBox.setBounds(messageBox.getX(), messageBox.getY(), messageBox.getWidth(), Math.max(1, messageBoxHeight * briefness / 256));
            } else if (o instanceof TimedLock) {
                messageBox.setBounds(messageBox.getX(), messageBox.getY(), messageBox.getWidth(), messageBoxHeight);
                messagePanel.setText(((TimedLock) o).message);

                showMessages = true;
            }
        }

        final Formatter fmt;

        // show the place reached

        if (!showMessages && (fmt = table.getTurn()) != null && !table.handOver && fmt.getReveal().available && fmt.getReveal().getRank() > 0) {
            messageBox.setBounds(messageBox.getX(), messageBox.getY(), messageBox.getWidth(), messageBoxHeight);

            final TextLayout tl = new TextLayout();
            final Font2 f1 = Bounds.font("white");
            final Font2 f2 = Bounds.font("brown");

            if (fmt.getReveal().shown) {
                tl.append(context.getDisplay().getUi().text(148) + ": ", f1)
                        .append(fmt.getReveal().getRank() + "", f2)
                        .append(context.getDisplay().getUi().text(147), f1);
            } else {
                tl.append(context.getDisplay().getUi().text(148) + ": " + context.getDisplay().getUi().text(27), f1);
            }

            messagePanel.setText(tl);

            showMessages = true;
        }

        if (!animation) // chips back in place
        {
            for (int i = 0; i < p.length; ++i) {
                final WidgetTable place;
                (place = seats[seatIndex(i)]).chipStack.moveTo(WidgetTable.getHomeX(place), WidgetTable.getHomeY(place));

                if (p[i] != null) {
                    place.chipStack.setChips(table.playerChips[i]);
                }
            }
        }

        if (!altered && table.getRound().getDealer() >= 0) {
            final WidgetTable place = seats[seatIndex(table.getRound().getDealer())];
            final WidgetGroup b = context.getWidgets();

            place.dealerButton.markDirty();
            b.repaint();

            if (place.cards[0].isVisible()) {
                final Widget w = place.dealerButton;
                w.bounds.set(w.homeBounds.x, w.homeBounds.y, w.homeBounds.width, w.homeBounds.height);
                w.updateBounds();
                w.positioned = true;
            } else {
                place.dealerButton.resetPosition();
            }
        }

        final TableRef ref;
        if (table.getRound().getPhase() != 5 && (ref = table.getRound().getRunout()) != null && ref.split) {
            messagePanel.setText(waitingLayout);

            messageBox.setVisible(true);
            messagePanel.setVisible(true);
            return;
        }

        if (!showActions) {
            messageBox.setBounds(messageBox.getX(), messageBox.getY(), messageBox.getWidth(), messageBoxHeight);

            if (table.getNotice() == null) {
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

            messagePanel.setText(table.getNotice());
            messagePanel.setVisible(true);

            if (context.getDisplay().getUi().width < context.getDisplay().getUi().height) {
                final boolean takeover = table.takeoverAllowed && state != 14 && state != 21;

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
            final TableRef ref;

            if ((ref = table.round.getRunout()) == null) {
                for (int i = 0; i < boardCards.length; ++i) {
                    boardRows[i].setVisible(true);
                    showCard(boardCards[i], table.round.getBoardCard(i));

                    splitCardsTop[i].setVisible(false);
                    splitCardsBottom[i].setVisible(false);
                    splitRowsTop[i].setVisible(false);
                    splitRowsBottom[i].setVisible(false);
                }
            } else {
                // board cards dealt before the runout
                int open = 5;

                switch (ref.stage) {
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
                    showCard(boardCards[i], table.round.getBoardCard(i));

                    splitCardsTop[i].setVisible(false);
                    splitCardsBottom[i].setVisible(false);
                    splitRowsTop[i].setVisible(false);
                    splitRowsBottom[i].setVisible(false);
                }

                for (int i = open; i < boardCards.length; ++i) {
                    if (ref.split) {
                        boardCards[i].setVisible(false);
                        boardRows[i].setVisible(false);

                        splitRowsTop[i].setVisible(true);
                        splitRowsBottom[i].setVisible(true);

                        final byte top = ref.getCard(i, true);
                        final byte bottom = ref.getCard(i, false);

                        showCard(splitCardsTop[i], top);
                        showCard(splitCardsBottom[i], bottom);
                    } else {
                        boardRows[i].setVisible(true);

                        final byte c = ref.getCard(i, true);
                        showCard(boardCards[i], c);

                        splitCardsTop[i].setVisible(false);
                        splitCardsBottom[i].setVisible(false);
                        splitRowsTop[i].setVisible(false);
                        splitRowsBottom[i].setVisible(false);
                    }
                }
            }

            potLabel.setText(Formatter.formatPlain(table.round.getPot()));
            chipPile.setPots(table.potInfo);

            final boolean showBalances = ref != null && ref.split;
            final int shr = boardRows[0].bounds.height / 2;

            rakeWidget.moveTo(rakeWidget.bounds.x, rakeY + (showBalances ? shr : 0));
            potLabel.moveTo(potLabel.bounds.x, potY + (showBalances ? shr : 0));
            chipPile.moveTo(chipPile.bounds.x, chipPileY + (showBalances ? shr : 0));

            context.widgets.get(589).setVisible(false);

            sec = 1;
            updateActions();

            sec = 2;
            updateSeats();

            sec = 3;

            final ContactEntry self = table.getSelf();
            final byte[] d;
            if ((d = table.handCards) != null && !table.isFastFold && chatMode <= 2 && self != null && self.status == 2 && (state == 0 || state == 10)) {
                for (int i = 0; i < handCards.length; ++i) {
                    handCards[i].setCard(d[i]);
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

            final ChatModerator m = context.state.chat;

            if (System.currentTimeMillis() > chatShownUntil) {
                if (m.queue.size() > 0) {
                    TextLayout lm = null;

                    if (m.queue.size() > 0) {
                        final StringPair nm = (StringPair) m.queue.elementAt(0);
                        m.queue.removeElementAt(0);

                        lm = new TextLayout();
                        final Font2 f2 = Theme.get().font("brown");
                        final Font2 f1 = Theme.get().font("white");

                        if (nm.sender.equals("@SYS")) {
                            lm.append("SYSTEM: ", f2);

                            final String mr = nm.text.substring(0, nm.text.indexOf('|'));
                            final String rm = nm.text.substring(nm.text.indexOf('|') + 1);

                            lm.append(mr, f1);
                            lm.append(rm, f2);
                        } else {
                            lm.append(nm.sender + ": ", f1);
                            lm.append(nm.text, f2);
                        }
                    }

                    final TextLayout tl;
                    if ((tl = chatLog.getLayout()).lineCount > 0) {
                        tl.newLine();
                    }

                    tl.append(lm);

                    chatLog.setText(tl);

                    if (chatLog.lines.length > chatLog.maxLines) {
                        chatLog.skipLines(chatLog.lines.length - chatLog.maxLines);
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
                if ((tl = m.next()) != null) {
                    final TextLayout tlx;
                    if ((tlx = chatLog.getLayout()).lineCount > 0) {
                        tlx.newLine();
                    }

                    tlx.append(tl);

                    chatLog.setText(tlx);

                    if (chatLog.lines.length > chatLog.maxLines) {
                        chatLog.skipLines(chatLog.lines.length - chatLog.maxLines);
                    }

                    chatBox.setVisible(true);
                    chatLog.setVisible(true);

                    chatShownUntil += 3000L;
                }
            }

            if (chatMode == 3 && !context.platform.getUi().touch) {
                // first key sends the text or goes back when the field is empty

                final Button softLeft;

                if ((softLeft = rightKeys.get(0)) == null) {
                    if (chatField.length() == 0) {
                        rightKeys.set(backButton, 0);
                        return;
                    }

                    rightKeys.set(okButton, 0);
                    return;
                }

                if (chatField.length() == 0) {
                    if (softLeft == null || softLeft == okButton) {
                        rightKeys.replaceFirst(backButton);
                        return;
                    }
                } else if (softLeft == null || softLeft == backButton) {
                    rightKeys.replaceFirst(okButton);
                }
            }
        } catch (final OutOfMemoryError oom) {
            context.report(new ReportBuilder((byte) 1).build("update table " + sec).text.toString());
        } catch (final Throwable t) {
            context.report(new ReportBuilder().build(context, "update table " + sec, t).text.toString());
        }
    }

    private void setChatMode(final byte mode) {
        applyChatMode(mode, true);
    }

    private void applyChatMode(final byte mode, final boolean make) {
        if (chatMode != mode || !make) {
            if (mode >= 2 && table.getSelf() == null) {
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

                        resetKeys(true);
                        resetKeys(false);

                        rightKeys.setMode((byte) 2); // vertical

                        updateSoftkeys();
                        break;
                    case 2:
                        chatField.setVisible(false);
                        chatTopLine.setVisible(false);
                        chatZoomLine.setVisible(false);

                        resetKeys(true);
                        leftKeys.add(new Button().set("", -19));
                        leftKeys.setMode((byte) 2);

                        resetKeys(false);
                        rightKeys.setMode((byte) 2); // vertical

                        updateSoftkeys();
                        break;
                    case 3:
                        chatField.setVisible(true);
                        chatTopLine.setVisible(true);
                        chatZoomLine.setVisible(!context.platform.getUi().touch);

                        focus(chatField);

                        resetKeys(true);
                        leftKeys.add(new Button().set("", -19));
                        leftKeys.setMode((byte) 2);

                        savedSelection = rightKeys.current;

                        resetKeys(false);

                        if (!context.platform.getUi().touch) {
                            if (chatField.length() > 0) {
                                rightKeys.add(okButton);
                            } else {
                                rightKeys.add(backButton);
                            }

                            rightKeys.setMode((byte) 1); // horizontal
                        } else {
                            rightKeys.setMode((byte) 0);
                        }

                        rightKeys.setActive(false);
                        break;
                    default:
                        break;
                }

                context.widgets.refresh();

                return;
            } catch (final Throwable t) {
                context.report(new ReportBuilder().build(context, "set chat " + prev + " " + mode, t).text.toString());
                return;
            }
        }
    }

    protected final String tick() {
        int sec = 0;

        try {
            sec = 2;
            if (context.state.connection.closing && !table.isSeated()) {
                return "shutdown";
            }

            // tournament tables may be replaced while moving players
            final PokerTable retiredInstance = context.state.tournaments.table;

            if (table.isTournament && retiredInstance != null && retiredInstance != table) {
                table = retiredInstance;
            }

            sec = 3;

            final ContactEntry self = table.getSelf();
            final boolean exit = table.isClosed();

            sec = 4;

            if (exit) {
                final Cache cache = context.state.cache;

                if (table.isTournament) {
                    context.state.tournaments.close();

                    if (tournament == null) {
                        return "tournament";
                    }
                    return "tournaments";
                }

                if (table.isFastFold) {
                    cache.selection = null;

                    return "ffgames";
                }

                sec = 5;

                if (cache.getGameTypes() == null) {
                    return "mainmenu";
                }

                sec = 6;

                if (cache.lastConfig == null) {
                    sec = 7;

                    cache.lastConfig = table.info.config;
                }

                sec = 8;

                if (cache.origin == 0) {
                    if (cache.findTables(cache.lastConfig) != null) {
                        sec = 9;
                        cache.selection = null;

                        return "tables";
                    }
                    return "mainmenu";
                }

                sec = 10;

                cache.selection = null;

                return "gametypes";
            }

            if (table.needsRefresh()) {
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

                    if (self != null && self.status == 1) {
                        sec = 15;

                        setChatMode((byte) 1);

                        final Widget w;

                        (w = context.widgets.get(589)).setVisible(true);
                        focus(w);
                        tableArea.setVisible(true);

                        sec = 16;
                        setState(10);
                    }

                    if (table.isFastFold) {
                        final boolean here = table.roundChanged;
                        table.roundChanged = false;

                        if (here) {
                            if (table.round.isInHand() && chatMode != 1) {
                                setChatMode((byte) 1);
                            }

                            if (!table.round.isInHand() && chatMode == 1 && !chatSuspended) {
                                setChatMode((byte) 2);
                            }
                        }
                    }

                    if (table.isTournament) {
                        final ErrorInfo msg = table.tourneyMessage;
                        table.tourneyMessage = null;

                        if (msg != null) {
                            tourneyMessage = msg;
                            setState(msg.content instanceof LabeledValue ? 21 : 14);

                            break;
                        }
                    }

                    if (table.isTournament && table.breakPending && table.breakEndsAt - System.currentTimeMillis() > 0L) {
                        setState(12);
                    }

                    if (context.state.tournaments.table == null && context.state.cache.selection == null) {
                        setState(15);
                    }

                    break;
                }
                case 2:
                    if (table.autoReload > 0L) {
                        sec = 22;
                        setState(22);
                    }

                    break;
                case 3: // sitting down
                    sec = 23;

                    if (!table.sitPending) {
                        sec = 24;

                        if (table.sitDone) {
                            sec = 25;

                            setState(0);
                            break;
                        }

                        sec = 26;

                        setMessage(table.sitError);

                        sec = 27;

                        showLeave(table.players[pendingSeat] != null ? 0 : 1, false);
                    }

                    break;
                case 7:
                case 11:
                    sec = 35;

                    if (table.turn != null) {
                        setState(0);
                    }

                    break;
                case 8: // topping up
                    sec = 28;

                    if (!table.actions.topUpSent) {
                        sec = 29;

                        final Outcome result = table.actions.topUpResult;

                        sec = 30;

                        if (!result.isFailed()) {
                            setState(0);
                            break;
                        }

                        sec = 31;

                        final FailedOutcome tt = (FailedOutcome) result;

                        setMessage(tt.message);

                        showLeave(table.isTournament ? 0 : 7, tt.offerPortal);
                    }

                    break;
                case 9: {
                    // leave the raise input once it is no longer our turn
                    boolean leave = true;

                    if (self != null && self.status == 0 && table.ownSeat == table.round.getActiveSeat()) {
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

                    context.widgets.get(589).setVisible(!rightKeys.expanded);

                    sec = 19;

                    if (self != null && (self == null || self.status == 1)) {
                        break;
                    }

                    sec = 20;

                    context.widgets.get(589).setVisible(false);

                    tableArea.setVisible(false);
                    sec = 21;
                    setState(0);

                    break;
                case 12: {
                    sec = 45;

                    final long wt;

                    if ((wt = table.breakEndsAt - System.currentTimeMillis()) < 0L) {
                        setState(0);
                    } else {
                        // countdown text

                        sec = 46;

                        if (wt / 1000L != lastCountdown) {
                            lastCountdown = wt / 1000L;
                            final int mins = (int) (wt / 60000L);
                            final int secs = (int) (wt / 1000L - mins * 60);

                            final TextLayout l = new TextLayout();
                            final Bounds b = context.platform.getUi();
                            final Font2 f1 = Theme.get().font("white");
                            final Font2 f2 = Theme.get().font("brown");

                            final String lm = b.text(71);

                            l.append(lm + " (", f1);

                            if (mins != 0) {
                                l.append(Integer.toString(mins), f2);
                                l.append(":", f1);
                            }

                            l.append(secs < 10 ? '0' + Integer.toString(secs) : Integer.toString(secs), f2);
                            l.append(")", f1);

                            sec = 47;

                            searchLabel.setText(l);
                        }
                    }

                    updateSoftkeys();

                    break;
                }
                case 15: // waiting for the table
                    sec = 40;

                    if (context.state.tournaments.table != null) {
                        sec = 41;

                        table = context.state.tournaments.table;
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

                    if (!table.actions.returnSent) {
                        sec = 37;

                        final ReturnResult tt = table.actions.returnResult;

                        sec = 38;

                        if (tt.done) {
                            setState(0);
                            break;
                        }

                        sec = 39;

                        setMessage(tt.message);

                        showLeave(19, false);
                    }

                    break;
                case 21:
                    updateVote();

                    break;
                case 22: { // auto reload
                    final ReloadResult result = table.reloadResult;
                    table.reloadResult = null;

                    if (result != null) {
                        if (result.success) {
                            sec = 222;
                            setState(1);
                            break;
                        }

                        setMessage(result.message);
                        showLeave(0, result.offerPortal);
                    }

                    break;
                }
                default:
                    break;
            }
        } catch (final OutOfMemoryError oom) {
            context.report(new ReportBuilder((byte) 1).build("do tick " + sec).text.toString());
        } catch (final IllegalArgumentException iae) {
        } catch (final Throwable t) {
            context.report(new ReportBuilder().build(context, "do tick " + sec, t).text.toString());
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
            banText.setText(context.state.chat.getBanText());
        }
    }

    private void showAmountControls(final boolean s) {
        final WidgetGroup b = context.widgets;

        tableArea.setVisible(s);

        b.get(153).setVisible(s);
        b.get(154).setVisible(s); // balance
        b.get(148).setVisible(s);
        b.get(156).setVisible(s); // amount field
        b.get(151).setVisible(s);
        b.get(152).setVisible(s); // max
        b.get(149).setVisible(s);
        b.get(150).setVisible(s); // min
        b.get(155).setVisible(s); // text

        if (s) {
            if (state == 7) {
                ((TextPanel) b.get(155)).setText(context.platform.getUi().text(182));
            } else {
                ((TextPanel) b.get(155)).setText(context.platform.getUi().text(265));
            }
        }

        b.get(127).setVisible(s);
        b.get(128).setVisible(s && !context.platform.getUi().touch);
        b.get(157).setVisible(false);
        b.get(158).setVisible(false);
    }

    // not enough money for the minimum amount
    private void showInsufficient() {
        ((TextPanel) context.widgets.get(155)).setText(context.platform.getUi().text(80));
        context.widgets.get(155).setVisible(true);

        context.widgets.get(156).setVisible(false);
        context.widgets.get(127).setVisible(false);
        context.widgets.get(128).setVisible(false);

        if (context.state.cache.origin == 0) {
            context.widgets.get(157).setVisible(true);

            focus(context.widgets.get(157));
            return;
        }

        context.widgets.get(158).setVisible(true);

        focus(context.widgets.get(158));
    }

    private void showRaiseControls(final boolean on) {
        for (int i = 0; i < raiseWidgets.length; ++i) {
            raiseWidgets[i].setVisible(on);
        }

        if (on && context.platform.getUi().touch) {
            context.widgets.get(128).setVisible(false);
        }
    }

    protected final void onDrag(final int x, final int y) {
        if (state == 9 && focused instanceof Spinner) {
            ((Spinner) focused).slider.drag(x, y);
        }
    }

    public final int getState() {
        return state;
    }

    public final void onPointer(final int x, int y) {
        // snap touches near the strip to its middle
        if (context.platform.getUi().touch && !rightKeys.expanded && !leftKeys.expanded && y >= touchStrip.bounds.y - 6 && y <= touchStrip.bounds.y + touchStrip.bounds.height) {
            y = touchStrip.bounds.y + touchStrip.bounds.height / 2;
        }

        if (y < messageBox.bounds.height) {
            toggleShowCards();
        }

        super.onPointer(x, y);
    }

    private void toggleShowCards() {
        if (table.turn != null && !table.handOver && table.turn.reveal.available && table.turn.reveal.count > 0 && !table.turn.reveal.locked) {
            final boolean pos = table.turn.reveal.shown;

            context.sender.send(new ToggleCommand(table.info.key, table.turn.turnId, !pos));

            table.turn.reveal.shown = !pos;
        }
    }

    private void updateVote() {
        resetKeys(true);
        resetKeys(false);

        final long now = System.currentTimeMillis();

        final TextLayout l = new TextLayout();
        final Font2 f1 = Theme.get().font("white");
        final Font2 f2 = Theme.get().font("brown");

        l.append(tourneyMessage.title, f1);
        l.newLine().newLine();

        final LabeledValue contest = (LabeledValue) tourneyMessage.content;

        String timeLeft = "";

        // voting is open until someone declines
        final boolean open = (firstVote == null || firstVote) && (secondVote == null || secondVote);
        final boolean accepted = isVoteAccepted();

        if (open && !accepted) {
            int time = contest.seconds - (int) ((now - voteStart) / 1000L);

            if (time <= 0) {
                time = 1;
            }
            timeLeft = " (" + time + ")";
        }

        l.append(context.platform.getUi().text(224) + timeLeft, f1);

        l.newLine();
        l.append(contest.first + ": ", f1);

        final String on = context.platform.getUi().text(178);
        final String off = context.platform.getUi().text(216);

        if (firstVote == null) {
            if (open) {
                rightKeys.setMode((byte) 1);
                rightKeys.add(new Button().set(off, 49));
                leftKeys.setMode((byte) 1);
                leftKeys.add(new Button().set(on, 48));

                // progress dots

                final int m = (int) ((now - voteStart) / 250L % 4L);

                for (int i = 0; i < m; ++i) {
                    l.append(".", f1);
                }
            } else {
                l.append("-", f1);
            }
        } else if (firstVote) {
            // blinks once both have accepted
            if (!(accepted && (now - voteStart) / 250L % 2L != 0L)) {
                l.append(on, f2);
            } else {
                for (int i = 0; i < on.length(); ++i) {
                    l.append(" ", f2);
                }
            }
        } else {
            l.append(off, f2);
        }

        l.newLine();
        l.append(contest.second + ": ", f1);

        if (secondVote == null) {
            if (open) {
                final int m = (int) ((now - voteStart) / 250L % 4L);

                for (int i = 0; i < m; ++i) {
                    l.append(".", f1);
                }
            } else {
                l.append("-", f1);
            }
        } else if (secondVote) {
            if (!(accepted && (now - voteStart) / 250L % 2L != 0L)) {
                l.append(on, f2);
            } else {
                for (int i = 0; i < on.length(); ++i) {
                    l.append(" ", f2);
                }
            }
        } else {
            l.append(off, f2);
        }

        if (!open) {
            rightKeys.setMode((byte) 1);
            rightKeys.add(new Button().set(context.platform.getUi().text(78), -2));
        }

        setMessage(l);
    }

    public final boolean isVoteAccepted() {
        return firstVote != null && firstVote && secondVote != null && secondVote;
    }

    public final void onTournamentOpened(final ActionPacket p) {
        context.state.tournaments.open(p.tournamentId);

        switchTo("tournament");
    }

    public final boolean isIdle() {
        if (state != 0 && state != 10 && state != 12) {
            return false;
        }

        if (table.isSeated()) {
            // only between hands, some time after opening
            if (System.currentTimeMillis() > openedAt + 20000L
                    && (table.round.getPhase() == 0
                    || table.round.getPhase() == 5 && System.currentTimeMillis() < table.nextHandAt && System.currentTimeMillis() > table.nextHandAt - 2000L)) {
                return true;
            }

            return false;
        }

        return true;
    }
}
