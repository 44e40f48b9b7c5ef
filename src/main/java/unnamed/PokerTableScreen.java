/*
 * Drives the poker table screen. onStart binds the seat, board, pot, chat, raise and buy-in
 * widgets to the PokerTable. Each call of getDefaultNext runs table.tick, redraws through
 * updateTable (board, actions, seats, animations, chat) and then polls the integer state machine
 * that setState builds dialogs for. Input arrives as action codes in processAction (softkeys,
 * widget events, and seat codes of 14 plus the seat number) and as raw keys in consumeKey; both
 * end in command objects added to context.commands or in a state change. Chat has its own mode,
 * which dialogs and own turns suspend and updateActions restores, and a returned screen name
 * switches screens while null stays here.
 */
package unnamed;

import java.util.Vector;

/**
 * Nearly every method reads the table field, which onStart assigns and getDefaultNext can later
 * replace with a tournament's current room, so no update or action may run before onStart.
 */
public final class PokerTableScreen extends GameScreen {

    // widget ids of the seat layouts

    private static final int[][] SEAT_WIDGET_IDS = {{233, 234, 235, 236, 237, 238, 239, 240, 241, 242, 243, 244, 245, 246, 247, 250, 248, 249, 251, 252, 253, 254, 255, 256, 257, 258, 259, 260, 261}, {262, 263, 264, 265, 266, 267, 268, 269, 270, 271, 272, 273, 274, 275, 276, 279, 277, 278, 280, 281, 282, 283, 284, 285, 286, 287, 288, 289, 290}, {291, 292, 293, 294, 295, 296, 297, 298, 299, 300, 301, 302, 303, 304, 305, 308, 306, 307, 309, 310, 311, 312, 313, 314, 315, 316, 317, 318, 319}, {320, 321, 322, 323, 324, 325, 326, 327, 328, 329, 330, 331, 332, 333, 334, 337, 335, 336, 338, 339, 340, 341, 342, 343, 344, 345, 346, 347, 348}, {349, 350, 351, 352, 353, 354, 355, 356, 357, 358, 359, 360, 361, 362, 363, 366, 364, 365, 367, 368, 369, 370, 371, 372, 373, 374, 375, 376, 377}, {378, 379, 380, 381, 382, 383, 384, 385, 386, 387, 388, 389, 390, 391, 392, 395, 393, 394, 396, 397, 398, 399, 400, 401, 402, 403, 404, 405, 406}, {407, 408, 409, 410, 411, 412, 413, 414, 415, 416, 417, 418, 419, 420, 421, 424, 422, 423, 425, 426, 427, 428, 429, 430, 431, 432, 433, 434, 435}, {436, 437, 438, 439, 440, 441, 442, 443, 444, 445, 446, 447, 448, 449, 450, 453, 451, 452, 454, 455, 456, 457, 458, 459, 460, 461, 462, 463, 464}, {465, 466, 467, 468, 469, 470, 471, 472, 473, 474, 475, 476, 477, 478, 479, 482, 480, 481, 483, 484, 485, 486, 487, 488, 489, 490, 491, 492, 493}, {494, 495, 496, 497, 498, 499, 500, 501, 502, 503, 504, 505, 506, 507, 508, 511, 509, 510, 512, 513, 514, 515, 516, 517, 518, 519, 520, 521, 522}};
    /**
     * SEAT_WIDGET_IDS holds ten rows of 29 widget ids, one row per screen seat, and onStart hides
     * every one of them before the seats are built. Layouts 0 to 4 here reuse those rows for 10,
     * 6, 4, 3 and 2 seats; the rows are the same array objects, not copies.
     */
    static final int[][][] FOUR_CARD_SEAT_LAYOUTS = {{SEAT_WIDGET_IDS[0], SEAT_WIDGET_IDS[1], SEAT_WIDGET_IDS[2], SEAT_WIDGET_IDS[3], SEAT_WIDGET_IDS[4], SEAT_WIDGET_IDS[5], SEAT_WIDGET_IDS[6], SEAT_WIDGET_IDS[7], SEAT_WIDGET_IDS[8], SEAT_WIDGET_IDS[9]}, {SEAT_WIDGET_IDS[0], SEAT_WIDGET_IDS[1], SEAT_WIDGET_IDS[3], SEAT_WIDGET_IDS[5], SEAT_WIDGET_IDS[6], SEAT_WIDGET_IDS[8]}, {SEAT_WIDGET_IDS[1], SEAT_WIDGET_IDS[3], SEAT_WIDGET_IDS[6], SEAT_WIDGET_IDS[8]}, {SEAT_WIDGET_IDS[0], SEAT_WIDGET_IDS[4], SEAT_WIDGET_IDS[7]}, {SEAT_WIDGET_IDS[2], SEAT_WIDGET_IDS[7]}};
    /**
     * Two-card layouts share rows the same way and hold 6, 4, 3 and 2 seat rows; the six-seat one
     * starts with row 9 rather than row 0.
     */
    static final int[][][] TWO_CARD_SEAT_LAYOUTS = {{SEAT_WIDGET_IDS[9], SEAT_WIDGET_IDS[1], SEAT_WIDGET_IDS[3], SEAT_WIDGET_IDS[5], SEAT_WIDGET_IDS[6], SEAT_WIDGET_IDS[8]}, {SEAT_WIDGET_IDS[1], SEAT_WIDGET_IDS[3], SEAT_WIDGET_IDS[6], SEAT_WIDGET_IDS[8]}, {SEAT_WIDGET_IDS[0], SEAT_WIDGET_IDS[4], SEAT_WIDGET_IDS[7]}, {SEAT_WIDGET_IDS[1], SEAT_WIDGET_IDS[6]}};

    // currently used sprites

    private Sprite[] badgeSprites;
    /**
     * Frame image for an empty seat; updateSeats swaps in reservedSeatSprite when the hand holds a
     * reservation for that seat.
     */
    private Sprite emptySeatSprite;
    private Sprite reservedSeatSprite;

    // game panel widgets

    private TextLabel waitingLabel, searchLabel;

    /**
     * Indexed by screen position, not by table seat: go through seatIndex when reaching a seat's
     * widgets from a table seat number, or rotated tables draw players in the wrong place.
     */
    private SeatWidgets[] seats;
    private Widget[] boardRows, splitRowsTop, splitRowsBottom;
    /**
     * Five slots each; the split rows are used only while the hand's runout table is enabled, in
     * which case each open slot shows a top and a bottom card.
     */
    private CardSprite[] boardCards, splitCardsTop, splitCardsBottom;
    private Widget rakeWidget;
    private TextLabel potLabel;
    private ChipPile chipPile;
    /**
     * Resting Y positions read once in onStart; updateTable offsets from these every tick, so the
     * shift for a split board is applied and removed without drift.
     */
    private int rakeY, potY, chipPileY;
    private PagedTextView messagePanel;
    /**
     * -1 means no winner message is being timed; updateAnimations stamps the time when one first
     * appears and keeps the box visible until 3000 ms past that stamp once the winner message is
     * gone.
     */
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
    private ImagePanel dialogBackdrop;
    /**
     * Full message box height captured at start; the grow tasks in updateAnimations scale the box
     * from 1 pixel up to this value.
     */
    private int messageBoxHeight;
    /**
     * The fixed order of this array is the order in which active options fill activeOptions and
     * the battle panel entries.
     */
    private final AbstractOption[] options; // all
    /**
     * Three slots indexed by the battle panel's selection; updateActions clears and repacks them
     * whenever any option accepts the table state.
     */
    private final AbstractOption[] activeOptions = {null, null, null}; // shown in the battle panel
    private TextInput chatField;
    private ImagePanel chatBox;
    private PagedTextView chatLog;
    private TextLabel banLabel;
    private ImagePanel banPanel;
    private OptionWidget nameList;
    private TextLabel banHint, waitBalloon;
    private PagedTextView banText;
    private Widget chatSendButton, chatSendAltButton;

    // state

    private boolean chatSuspended;
    /**
     * Chat mode saved when an own turn or a fast-fold fold option forces mode 1; updateActions
     * restores it once chatSuspended can be cleared.
     */
    private byte suspendedChatMode;
    /**
     * Time before which no new chat line is taken from the queue; each shown line pushes it 3000
     * ms ahead, and the log hides once 35000 ms more pass with nothing queued.
     */
    private long chatShownUntil;
    /**
     * Right-panel key focused when chat input opened; updateSoftkeys moves focus back to the key
     * with the same action on its next rebuild and then clears this.
     */
    private SoftKey savedSelection;
    /**
     * Starts at 0, which no mode equals, so the first setChatMode call always applies its layout.
     */
    private byte chatMode = 0; // 1 - hidden, 2 - chat key, 3 - chat input
    /**
     * Created once and labelled in initButtons; updateSoftkeys compares the panel's items against
     * these same objects, so reusing them lets it tell when the list is unchanged.
     */
    private SoftKey leaveButton = new SoftKey(), topUpButton = new SoftKey(), buyBackButton = new SoftKey(), exitButton = new SoftKey(), registerButton = new SoftKey(), helpButton = new SoftKey(), settingsButton = new SoftKey(), banButton = new SoftKey(), cancelButton = new SoftKey();
    private SelectableButton optionsButton = new SelectableButton();
    private TextLayout waitingLayout, headerLayout;
    private long headerShownAt;
    /**
     * Screen state driving setState and the tick: 0 table, 1 buy-in, 2 and 22 seat reservation, 3
     * sitting down, 4 leave prompt, 7 top-up, 8 topping up, 9 raise, 10 dialog shown while own
     * player type is 1, 11 ban list, 12 countdown while the table waits for a timeout, 14
     * tournament message, 15 waiting for a table, 16 leave confirmation, 17 leaving, 18 warning,
     * 19 sit back, 20 sitting back, 21 vote.
     */
    private int state;
    /**
     * Table seat picked by trySit; later steps use it for the reservation, the SitRequest,
     * releasing an own reservation on back, and choosing the return state after a failed sit.
     */
    private byte pendingSeat;
    private long buyInAmount;
    /**
     * State that 16, 17 and the leave prompt (4) return to; showLeave sets it directly so a failed
     * step can reopen the matching dialog.
     */
    private int previousState;
    /**
     * Set by showLeave; when true, state 4 adds a portal key beside the stay key.
     */
    private boolean offerPortal = false;
    private PokerTable table;
    /**
     * Non-null only when the tournament definition is a SpinDetails; it selects the tournaments
     * screen on exit, hides the exit key and turns on seat rotation in seatIndex.
     */
    private SpinDetails tournament;
    private boolean realMoney = false;
    /**
     * Assigned in onStart only for tournament tables, since fast-fold start-up returns before that
     * point; leaving a tournament table the player was not seated at when it opened goes straight
     * back to the tournament screen.
     */
    private boolean wasSeated;
    /**
     * Millisecond stamps: lastCountdown holds the last whole second drawn in state 12,
     * leavingSince starts the 12 s leave wait, voteStart times the vote, and openedAt times the
     * bounty flip and the push delay.
     */
    private long lastCountdown, leavingSince, voteStart, openedAt;
    /**
     * Action code (-14 or -3) that triggered the leave confirmation; the confirm key in state 16
     * replays it, and the replay passes because state is then 16.
     */
    private int leaveAction;
    private TournamentMessage tourneyMessage;
    /**
     * Screen position that the anchor seat rotates onto, chosen in onStart from the seat count: 1
     * for 2 seats, 2 for 3 or 4, 4 for 6, 6 for 10, left at 0 otherwise.
     */
    private int seatShift;
    /**
     * Own seat when the screen opened; spin tournaments rotate around it even if the own seat
     * number changes later.
     */
    private byte fixedSeat;
    /**
     * Keeps the rebuy focus move and alert sound to once per offer; cleared as soon as the offer
     * stops showing.
     */
    private boolean rebuyAlerted = false;
    /**
     * null until the matching event arrives in state 21; setState(21) clears both.
     */
    private Boolean firstVote, secondVote;

    public PokerTableScreen(AppFlow context) {
        super(context, "game");

        // One FoldOption instance is both the first option and the dialog action handed to
        // CheckFoldOption, so both refer to the same object.
        final FoldOption dialogAction = new FoldOption(context);

        options = new AbstractOption[]{
            dialogAction,
            new CheckFoldOption(context, dialogAction),
            new CheckOption(context),
            new CallOption(context),
            new PotRaiseOption(context),
            new FixedRaiseOption(context)
        };
    }

    // actions that need a logged-in account
    private boolean needsLogin(final int action) {
        // Portal codes (-6, -5, -4, 29, 34) and seat codes from 14 up to 13 plus the seat count
        // need an account; every other code works logged out.
        switch (action) {
            case -6:
            case -5:
            case -4:
            case 29:
            case 34:
                return true;
            default:
                if (action >= 14 && action < 14 + table.config.seatCount) {
                    return true;
                }
                return false;
        }
    }

    /**
     * Handles one action code and returns the next screen's name, or null to stay. Seat codes
     * arrive from pendingActions, softkeys carry negative or small positive codes, and widget
     * events are mapped to codes in onStart and setState.
     */
    protected final String processAction(int action) {
        // go through the login screen first and continue with the action afterwards
        if (!context.game.clientState.isLoggedIn() && needsLogin(action)) {
            // Seat taps that trySit would refuse anyway (tournament, fast fold, taken or reserved
            // seat) are dropped here without a detour through login.
            if (action >= 14 && action <= 14 + table.getConfig().seatCount
                    && (table.isTournament() || table.isFastFold() || table.getPlayers()[action - 14] != null || table.getHand().findOverride((byte) (action - 14)) != null)) {
                return null;
            }

            // The table id and the action survive the login screen; onStart removes RESTORE_TABLE
            // and queues LOGIN_CONT again once logged in, if that code still needs login.
            context.game.setAttribute("RESTORE_TABLE", table.getConfig().getOwner());
            context.game.setAttribute("LOGIN_CONT", new Integer(action));

            return "login";
        }

        // Any exception in an action is logged (except for -3) and yields null, so a failing
        // action keeps this screen open.
        try {
            switch (action) {
                // Delete key added to the left panel by the raise dialog in state 9.
                case -300:
                    deleteChar();
                    return null;
                // Mirrors the options checkbox into the table's sit-out-next-hand flag;
                // updateSoftkeys sets the checkbox from that flag each rebuild.
                case -25:
                    table.setSitOutNextHand(optionsButton.isChecked());
                    return null;
                case -24:
                    context.game.tournament.clearCurrent();
                    return "tournament";
                case -23:
                    context.widgets.refresh();
                    return null;

                // ban list

                case -22: {
                    String name;
                    // Toggles the ban on the selected non-empty name; the caption is chosen from
                    // the status before toggling, which is the caption -21 would show for the
                    // status after it.
                    if (nameList.getSelection() >= 0 && (name = nameList.getSelected()).length() > 0) {
                        if (context.game.chat.isBanned(name)) {
                            leftPanel.setCaption(context.app.getStrings().getString(49));
                        } else {
                            leftPanel.setCaption(context.app.getStrings().getString(167));
                        }

                        context.game.chat.toggleBan(name);
                        banText.setText(context.game.chat.getBanListText());

                        context.widgets.refresh();
                    }

                    return null;
                }
                // Sent on selection change of the name list: the ban key shows only for a
                // non-empty selected name, is added to the empty panel once, and its caption
                // reflects whether that name is banned now.
                case -21:
                    if (nameList.getSelection() >= 0) {
                        String name;
                        if ((name = nameList.getSelected()).length() > 0) {
                            if (leftPanel.size() == 0) {
                                leftPanel.add(banButton);
                            }

                            if (context.game.chat.isBanned(name)) {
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
                // The empty-labelled left key added by chat modes 2 and 3 switches between them;
                // in other modes it does nothing.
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
                    // Sent by both send buttons and by the chat field's own event; text that is
                    // empty after trimming is not sent, and focus returns to the field either way
                    // so typing can go on.
                    if ((text = chatField.getText().trim()).length() > 0) {
                        context.commands.addSender(new ChatMessage(table.getConfig().getOwner(), text));
                        chatField.setText("");
                    }

                    setActiveWidget(chatField);

                    return null;
                }

                // chat mode

                case -17:
                    // -16 and -17 come from the raise text field's events 1 and 2, mapped in
                    // onStart, and set the left panel's mode.
                    leftPanel.setMode((byte) 0);
                    return null;
                case -16:
                    leftPanel.setMode((byte) 1);
                    return null;
                case -15:
                    // The confirm buttons 127 and 128 send -15, which behaves like key 8 in
                    // consumeKey, the confirm key of the amount and raise states.
                    consumeKey(8);
                    return null;

                // leave table

                case -14:
                // Both leave codes ask for confirmation first while seated at a cash table as type
                // 0 or 3; once in state 16 the replayed code passes. -14 sends parameter 17 and
                // stays at the table; -3 sends 19, shows state 17 and, on a tournament table the
                // player was not seated at when it opened, returns to the tournament screen.
                case -3: {
                    final boolean showJoinRequest = !table.isTournament() && table.hasSeat() && (table.getMyPlayer().getType() == 0 || table.getMyPlayer().getType() == 3);
                    if (showJoinRequest && state != 16) {
                        leaveAction = action;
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

                    if (table.isTournament() && !wasSeated) {
                        context.game.tournament.clearCurrent();
                        return "tournament";
                    }

                    return null;
                }
                case -13: // stay here
                // Stay: both the leave prompt's key (-13) and the confirmation's key (38) go back
                // to the state saved before the prompt.
                case 38:
                    setState(previousState);
                    return null;

                // raise amount

                case -12:
                case -11: // adjust arrows
                {
                    // Raise dialog: -11 fires on slider change and -12 on text field change, both
                    // mapped in state 9; widget 173 is the spinner and 172 its text field.
                    final Spinner spinner = (Spinner) context.widgets.findById(173);
                    final Slider slider = spinner.getSlider();
                    final TextInput tf = (TextInput) context.widgets.findById(172);

                    if (action == -11) {
                        // Slider changes count only while the spinner has focus; otherwise the
                        // text field is driving the value.
                        if (activeWidget == spinner) {
                            long value = slider.getValue();
                            final long max = slider.getMax();
                            final long min = slider.getMin();
                            final long step = slider.getStep();
                            // Values at either end of the range are kept exact, so minimum and
                            // maximum raises are never rounded.
                            final boolean end = value == max || value == min;

                            if (!end) {
                                // Whole-unit input once the small blind reaches 100, one whole
                                // unit since amounts are kept in hundredths.
                                if (table.getConfig().getModel().getSmallBlind() >= 100L) {
                                    tf.setInputMode(1);
                                }

                                // Snapping example: min 250, step 100, value 487 gives 250 + 237 /
                                // 100 * 100 = 450; the slider is updated only if the value moved.
                                final long previous = value;

                                // snap to a whole step above the minimum
                                value = min + (value - min) / step * step;

                                if (previous != value) {
                                    slider.setValue(value);
                                }
                            }

                            // Outside decimal input mode (3) an inner value is shown as whole
                            // units and the slider follows, so 450 becomes 400. End values and
                            // decimal mode show the exact value.
                            if (tf.getInputMode() != 3 && !end) {
                                if (value % 100L == 0L) // whole units only
                                {
                                    tf.setText(RecordEntry.formatDecimal(value));
                                } else {
                                    final long whole = value / 100L * 100L;
                                    slider.setValue(whole / 100L * 100L);
                                    tf.setText(RecordEntry.formatDecimal(whole));
                                }
                            } else {
                                tf.setText(RecordEntry.formatDecimal(value));
                            }
                            tf.refresh();
                            slider.layout();
                        }
                        return null;
                    }

                    // Typed amounts are units with up to two decimals and become hundredths: "12"
                    // gives 1200, "12.5" gives 1250, "12.05" gives 1205, "12." gives 1200. Three
                    // or more decimals or a non-digit throw, and the catch leaves the slider
                    // unchanged.
                    if (activeWidget == tf) {
                        final String s = tf.getText();

                        try // a malformed amount leaves the raise unchanged
                        {
                            final int point;
                            long amount;
                            if ((point = s.indexOf(".")) < 0) {
                                amount = Long.parseLong(s) * 100L;
                            } else {
                                amount = Long.parseLong(s.substring(0, point)) * 100L;
                                if (point < s.length() - 1) {
                                    final String fraction;

                                    if ((fraction = s.substring(point + 1)).length() == 1) {
                                        final char digit;

                                        if ((digit = fraction.charAt(0)) < '0' || digit > '9') {
                                            throw new NumberFormatException(s);
                                        }
                                        amount += (digit - '0') * 10;
                                    } else {
                                        if (fraction.length() != 2) {
                                            throw new NumberFormatException(s);
                                        }

                                        final char tens = fraction.charAt(0);
                                        final char units = fraction.charAt(1);

                                        if (tens < '0' || tens > '9' || units < '0' || units > '9') {
                                            throw new NumberFormatException(s);
                                        }

                                        if (tens == '0') {
                                            amount += units - '0';
                                        } else {
                                            amount += (tens - '0') * 10 + (units - '0');
                                        }
                                    }
                                }
                            }

                            // The typed value is clamped into the slider's range before being
                            // applied, so 99999 with a maximum of 500 lands on 500.
                            slider.setValue(Math.max(slider.getMin(), Math.min(slider.getMax(), amount)));
                            tf.refresh();
                            slider.layout();
                            return null;
                        } catch (Throwable t) {
                            return null;
                        }
                    }

                    return null;
                }
                // Opens the top-up dialog.
                case -7:
                    setState(7);
                    return null;

                // portal screens

                case -6:
                case -5:
                case -4:
                case 29:
                case 34: {
                    // Each portal action maps to an entry point: 29 to 22, 34 to 2, -5 to 8, -4 to
                    // 7, -6 to 4; the portal screen reads it and the table id from these
                    // attributes.
                    final int entryPoint = action == 29 ? 22 : action == 34 ? 2 : action == -5 ? 8 : action == -4 ? 7 : 4;

                    context.game.setAttribute("PORTAL_EP", new Byte((byte) entryPoint));
                    context.game.setAttribute("PORTAL_IFT", new Boolean(true));
                    context.game.setAttribute("PORTAL_TABLE", table.getConfig().getOwner());

                    return "portal";
                }
                case -2: // back
                    // Back depends on state: it closes chat input, abandons sit back through a -3
                    // leave, releases an own reservation of pendingSeat, or leaves a tournament
                    // message or vote for the tournament screens; anything else returns to the
                    // table.
                    if (state == 0 && chatMode == 3) {
                        setChatMode((byte) 2);
                        return null;
                    }
                    if (state == 19) {
                        showAmountControls(false);
                        return processAction(-3);
                    }
                    if (state == 1) {
                        SeatReservation reservation;
                        // Only an own reservation is released; another player's entry for the seat
                        // is left in place.
                        if ((reservation = table.getHand().findOverride(pendingSeat)) != null && reservation.isOwn()) {
                            context.commands.addSender(new SeatReserveCommand(table.getConfig().getOwner(), pendingSeat, false));
                        }
                        setState(0);
                        return null;
                    }
                    // From a tournament message the same parameter 19 as on leaving is sent; spin
                    // tournaments then go to the list screen.
                    if (state == 14) {
                        context.game.tournament.clearCurrent();
                        context.commands.addSender(new ParamCommand(table.getConfig().getOwner(), (byte) 19));
                        if (tournament == null) {
                            return "tournament";
                        }
                        return "tournaments";
                    }
                    if (state == 21) {
                        context.game.tournament.clearCurrent();
                        return "tournament";
                    }
                    setState(0);
                    return null;
                case 25: {
                    final TablePlayer self;

                    // Sit back in: with money left a SitOutCommand(false) is sent; with an empty
                    // balance the table is told to sit in after a top-up and the top-up dialog
                    // opens.
                    if ((self = table.getMyPlayer()) != null) {
                        if (self.getBalance() > 0L) {
                            context.commands.addSender(new SitOutCommand(table.getConfig().getOwner(), false));
                            return null;
                        }
                        table.requestSitInAfterTopUp();
                        setState(7);
                    }

                    return null;
                }

                // game moves

                case 26:
                    // 26 to 28 are the touch equivalents of keys 1 to 3 and share the same act
                    // methods.
                    actFirst(false);
                    return null;
                case 27:
                    actSecond();
                    return null;
                case 28:
                    actThird();
                    return null;
                case 33: {
                    final TablePlayer self;
                    // Acts only for own type 4; the local type changes to 2 right away so the
                    // passing widget hides on the next updateActions.
                    if ((self = table.getMyPlayer()) != null && self.getType() == 4) {
                        context.commands.addSender(new ParamCommand(table.getConfig().getOwner(), (byte) 27));
                        self.setType((byte) 2);
                    }

                    return null;
                }
                case 36:
                    // 36 and 37 forward '*' (42) and '#' (35) to consumeKey, which in the raise
                    // state jump the slider to its minimum or maximum.
                    consumeKey(42);
                    return null;
                case 37:
                    consumeKey(35);
                    return null;
                case 43:
                    table.unblock();
                    return null;
                case 44:
                    // Opens the tournament named in the message only from state 14 and only for a
                    // positive id; parameter 19 is sent first, as when leaving.
                    if (state == 14 && tourneyMessage.getTournamentId() > 0L) {
                        context.game.tournament.setTournamentId(tourneyMessage.getTournamentId());
                        context.commands.addSender(new ParamCommand(table.getConfig().getOwner(), (byte) 19));
                        return "tournament";
                    }
                    return null;
                case 45:
                case 46:
                case 47: {
                    // Rebuy kinds: 45 gives 0, 46 gives 2, 47 gives 1; 45 and 46 pass the first
                    // seat info's index, 47 passes 0. State 8 then shows the waiting message and
                    // polls table.panel.topUpPending.
                    final int kind = action == 45 ? 0 : action == 46 ? 2 : 1;
                    int amount = 0;

                    if (action != 47) {
                        amount = table.getSeatInfos()[0].getIndex();
                    }

                    table.getPanel().requestRebuy((byte) kind, amount);
                    setState(8);

                    return null;
                }
                case 48:
                case 49:
                    // Vote keys from updateVote: 48 accepts and 49 declines, and either is sent
                    // only while the vote is shown.
                    if (state == 21) {
                        context.commands.addSender(new TournamentVoteCommand(table.getConfig().getOwner().getTournamentId(), action == 48));
                    }
                    return null;
                case 50:
                    // Sends parameter 63 to the table without any state change.
                    context.commands.addSender(new ParamCommand(table.getConfig().getOwner(), (byte) 63));
                    return null;
                default:
                    // Remaining codes in the seat range become sit-down attempts for seat code
                    // minus 14; any other code is ignored.
                    if (action >= 14 && action < 14 + table.getConfig().seatCount) {
                        trySit((byte) (action - 14));
                    }
                    return null;
            }
        } catch (Throwable t) {
            // Leave failures are not logged.
            if (action != -3) {
                context.log(new ReportBuilder().appendReport(context, "process action " + action, t).buffer.toString());
            }
            return null;
        }
    }

    /**
     * Runs the first action key. An enabled rebuy offer on an idle table takes precedence:
     * parameter 79 is sent and the offer disabled so it goes out once. Otherwise the pending turn
     * is answered by its kind, with sitOut true only from the '#' key on fast-fold tables, and the
     * turn is marked resolved so keys and the preselected option do not answer it twice.
     */
    void actFirst(final boolean sitOut) {
        try {
            final RebuyOffer offer;

            if ((offer = table.rebuyOffer) != null && offer.enabled && table.isIdle()) {
                context.commands.addSender(new ParamCommand(table.config.owner, (byte) 79));
                offer.enabled = false;
                return;
            }

            final RecordEntry turn;

            if ((turn = table.pendingAction) != null) {
                context.commands.addSender(new TurnActionCommand(turn.owner, turn.kind, sitOut));
                turn.resolved = true;
            }
        } catch (Throwable t) {
            context.log(new ReportBuilder().appendReport(context, "act1", t).buffer.toString());
        }
    }

    /**
     * Second action key: with an enabled rebuy offer on an idle table it requests rebuy kind 0 for
     * the first seat info and waits in state 8; otherwise it sends the turn's first action code,
     * the one secondAction is labelled with.
     */
    void actSecond() {
        try {
            final RebuyOffer offer;

            if ((offer = table.rebuyOffer) != null && offer.enabled && table.isIdle()) {
                table.panel.requestRebuy((byte) 0, table.seatInfos[0].index);
                setState(8);
                return;
            }

            final RecordEntry turn;

            if ((turn = table.pendingAction) != null) {
                context.commands.addSender(new TurnActionCommand(turn.owner, turn.kind, turn.bytes[0]));
                turn.resolved = true;
            }
        } catch (Throwable t) {
            context.log(new ReportBuilder().appendReport(context, "act2", t).buffer.toString());
        }
    }

    /**
     * Third action key: the rebuy variant picks kind 2 on the first seat info when currentSeat is
     * 0, else kind 0 on the second. For a turn with a second action code, code 3 or a variant 0
     * game sends that code at once with amount 0, and code 3 also marks the own player type 4;
     * other codes open the raise dialog.
     */
    private void actThird() {
        try {
            final RebuyOffer offer;

            if ((offer = table.rebuyOffer) != null && offer.enabled && table.isIdle()) {
                if (table.currentSeat == 0) {
                    table.panel.requestRebuy((byte) 2, table.seatInfos[0].index);
                } else {
                    table.panel.requestRebuy((byte) 0, table.seatInfos[1].index);
                }

                setState(8);
                return;
            }

            final RecordEntry turn;

            if ((turn = table.pendingAction) != null && turn.bytes.length > 1) {
                if (turn.bytes[1] != 3 && table.config.model.variant != 0) {
                    // raise straight away only when the minimum covers the whole stack
                    if (turn.rangeStart - table.hand.getCurrentBet() >= table.getMyPlayer().bet + table.getMyPlayer().balance) {
                        context.commands.addSender(new TurnActionCommand(turn.owner, turn.kind, turn.bytes[1], turn.rangeEnd));
                        turn.resolved = true;
                        return;
                    }
                    setState(9);
                } else {
                    context.commands.addSender(new TurnActionCommand(turn.owner, turn.kind, turn.bytes[1], 0L));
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

    /**
     * Handles raw keys for the current state and returns true when consumed; key 8 is the confirm
     * key in the amount, leave, raise and warning states. In states 0 and 9 a key with bit 0x100
     * set has that bit stripped and is mapped through the platform first.
     */
    protected final boolean consumeKey(int k) {
        try {
            switch (state) {
                case 0: // table
                    if ((k & 0x100) > 0) {
                        k = context.app.getPlatform().mapKey((char) (k & ~0x100));
                    }

                    if (table.hasSeat()) {
                        final RecordEntry turn = table.pendingAction;

                        // Seated: keys 1, 2, 3 and '#' (fast fold only) act only on a pending turn
                        // not yet resolved, and '3' also needs a second action code; otherwise
                        // they report the key as not consumed.
                        if (k == '1') {
                            if (turn != null && !turn.resolved) {
                                actFirst(false);
                                return true;
                            }
                            return false;
                        }
                        if (k == '#' && table.fastFold) {
                            if (turn != null && !turn.resolved) {
                                actFirst(true);
                                return true;
                            }
                            return false;
                        }
                        if (k == '2') {
                            if (turn != null && !turn.resolved) {
                                actSecond();
                                return true;
                            }
                            return false;
                        }
                        if (k == '3') {
                            if (turn != null && !turn.resolved && turn.bytes.length > 1) {
                                actThird();
                                return true;
                            }
                            return false;
                        }
                        // '0' toggles card showing but still reports the key as not consumed.
                        if (k == '0') {
                            toggleShowCards();
                        }
                        return false;
                    }

                    // numeric keys pick a seat

                    if (k >= '0' && k <= '9') {
                        // Not seated: a digit is queued as seat code 14 plus the digit, so '3'
                        // becomes 17 and later reaches trySit(3) through processAction.
                        pendingActions.addElement(new Integer(k + 14 - '0'));
                        return true;
                    }

                    return false;
                case 1:
                case 7:
                case 19: // buy in, top up, sit back
                    if (k == 8) {
                        long amount = 0L;
                        final TextInput tf;

                        // Field 156 is hidden after showInsufficient ran, so confirm then behaves
                        // as back.
                        if (!(tf = (TextInput) context.widgets.findById(156)).visible) {
                            processAction(-2);
                            return true;
                        }

                        final String s = tf.getText();

                        try {
                            final String trimmed;
                            long parsed;

                            // Parsing here differs from the raise field: "5.5" gives 550, "5.05"
                            // gives 505, "5." gives 500, and three or more decimals are dropped
                            // ("5.123" gives 500) rather than rejected. Non-numbers throw, leaving
                            // amount at 0.
                            if ((trimmed = s.trim()) != null && trimmed != "") {
                                final int point;
                                if ((point = trimmed.indexOf('.')) == -1) {
                                    parsed = Long.parseLong(trimmed) * 100L;
                                } else {
                                    final long whole = Long.parseLong(trimmed.substring(0, point)) * 100L;
                                    final String fraction;
                                    long cents;

                                    if ((fraction = trimmed.substring(point + 1)).length() != 0) {
                                        if (fraction.length() == 1) {
                                            cents = Integer.parseInt(fraction) * 10;
                                        } else if (fraction.length() == 2) {
                                            cents = fraction.charAt(0) == '0' ? (long) Integer.parseInt(fraction.substring(1)) : Integer.parseInt(fraction);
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

                        // Zero, negative or unparsable amounts keep the dialog open with the field
                        // focused.
                        if (amount <= 0L) // wrong number
                        {
                            setActiveWidget(tf);
                            return true;
                        }

                        if (state == 1) {
                            // Buy-in: the error message is cleared first so state 3 shows only a
                            // fresh failure, and sitDownPending is the flag state 3 polls for the
                            // reply.
                            buyInAmount = amount;

                            table.errorMessage = null;
                            table.client.commands.addSender(new SitRequest(table.config.owner, pendingSeat, buyInAmount));
                            table.sitDownPending = true;

                            setState(3);
                            return true;
                        }

                        if (state == 7) {
                            final TableActions actions = table.panel;

                            // The pending flag stops a second TopUpRequest while one is
                            // outstanding; state 8 shows the wait and polls it.
                            if (!actions.topUpPending) {
                                actions.app.commands.addSender(new TopUpRequest(actions.host.config.owner, amount));
                                actions.topUpPending = true;
                            }

                            setState(8);
                            return true;
                        }

                        if (state == 19) {
                            final TableActions actions = table.panel;

                            // Same guard for sitting back; state 20 polls sitBackPending.
                            if (!actions.sitBackPending) {
                                actions.app.commands.addSender(new KeyedIdRequest(actions.host.config.owner, amount));
                                actions.sitBackPending = true;
                            }

                            setState(20);
                        }

                        return true;
                    }

                    return false;
                case 4: // leave table
                    if (k == 8) {
                        // Confirm in the leave prompt means stay.
                        processAction(-13);
                        return true;
                    }

                    return false;
                case 9: // enter raise
                {
                    if ((k & 0x100) > 0) {
                        k = context.app.getPlatform().mapKey((char) (k & ~0x100));
                    }

                    // Confirming a raise sends the second action code with the slider value; typed
                    // text was already pushed into the slider by action -12, so the slider is the
                    // single source of the amount.
                    if (k == 8) {
                        final RecordEntry turn;
                        if ((turn = table.pendingAction) != null) {
                            final Slider sl = ((Spinner) context.widgets.findById(173)).slider;

                            final byte actionCode = turn.bytes[1];
                            final long money = sl.value;

                            context.commands.addSender(new TurnActionCommand(turn.owner, turn.kind, actionCode, money));
                            turn.resolved = true;

                            setState(0); // return to table

                            return true;
                        }
                        return false;
                    }

                    // A digit starts a fresh amount in the text field instead of appending to the
                    // prefilled minimum.
                    if (k >= '0' && k <= '9') {
                        final TextInput tf = (TextInput) context.widgets.findById(172);
                        setActiveWidget(tf);
                        tf.setText("");
                        tf.insertKey(k);

                        return true;
                    }

                    if (k != '#' && k != '*') {
                        return false;
                    }

                    final Spinner spinner = (Spinner) context.widgets.findById(173);
                    final Slider sl = spinner.slider;

                    setActiveWidget(spinner);

                    // '#' jumps to the slider maximum and '*' to its minimum.
                    sl.setValue(k == '#' ? sl.max : sl.min);

                    return true;
                }
                case 18: // back on warning
                    if (k == 8) {
                        // The warning's confirm goes back to the table; break reaches the shared
                        // return true.
                        processAction(-2);
                        break;
                    }

                    return false;
                default:
                    return false;
            }

            return true;
        } catch (Throwable t) {
            // Key errors are logged with the key code and treated as not consumed.
            context.log(new ReportBuilder().appendReport(context, "non-navi key: " + k, t).buffer.toString());
            return false;
        }
    }

    private void trySit(byte seat) {
        // Sitting is tried only when not seated, on a cash table that is not fast fold, with a
        // seat index in range that is empty and not reserved. A positive minimum buy-in goes
        // straight to the reservation state 22; otherwise state 2 asks the table with parameter 50
        // and the tick moves on to 22 once minBuyIn turns positive.
        if (!table.hasSeat() && !table.tournament && !table.fastFold && seat >= 0 && seat < table.config.seatCount && table.players[seat] == null && table.hand.findOverride(seat) == null) {
            pendingSeat = seat;

            if (table.minBuyIn > 0L) {
                setState(22);
                return;
            }

            setState(2);
        }
    }

    private void setState(final int newState) {
        // sec marks how far the switch got and prev the old state; both go into the log if a step
        // throws, and state keeps the new value even then.
        int sec = 0;
        final int prev = state;

        try {
            // State is set before any widget is built because helpers read it, e.g.
            // showAmountControls picks its text by state 7.
            state = newState;

            switch (state) {
                case 0: { // table
                    // Back at the table: chat is offered (mode 2) only while the hand is not
                    // read-only, the right panel becomes the vertical menu numbered on
                    // non-standard screens, and every dialog layer is hidden.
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
                    hideMessageBox();
                    searchLabel.setVisible(false);

                    return;
                }
                case 1: // buy in
                case 7: // top up
                case 19: // sit back within hand
                {
                    setChatMode((byte) 1);

                    // Money account by stake type: type 0 uses play money with no sign, any other
                    // type real money prefixed with "$".
                    final TableStakes cfg = table.getConfig().getModel();
                    String currency = "";

                    sec = 14;

                    Balance account;

                    if (cfg.getType() == 0) {
                        account = context.game.clientState.getPlayMoney();
                    } else {
                        account = context.game.clientState.getRealMoney();
                        currency = "$";
                    }

                    // Top-up (7) uses the plain limits, buy-in (1) and sit back (19) the effective
                    // ones; labels 154, 150 and 152 then show the available balance, minimum and
                    // maximum.
                    final long max = state != 1 && state != 19 ? table.getMaxBuyIn() : table.getEffectiveMaxBuyIn();
                    final long min = state != 1 && state != 19 ? table.getMinBuyIn() : table.getEffectiveMinBuyIn();

                    ((TextLabel) context.widgets.findById(154)).setText(currency + RecordEntry.formatAmount(account.getAvailable(), true));
                    ((TextLabel) context.widgets.findById(150)).setText(currency + RecordEntry.formatShort(min)); // min
                    ((TextLabel) context.widgets.findById(152)).setText(currency + RecordEntry.formatShort(max)); // max

                    final TextInput tf = (TextInput) context.widgets.findById(156);

                    hideMessageBox();
                    showAmountControls(true);
                    setActiveWidget(context.widgets.findById(156));

                    boolean denied = false; // not enough money for the minimum

                    sec = 15;

                    // Top-up prefill is what still fits: min(max - balance, available), never
                    // below 0. With max 10000, balance 6000 and 3000 available it is 3000; if
                    // balance plus that stays below the minimum, the insufficient view replaces
                    // the field.
                    if (state != 1 && state != 19) {
                        sec = 20;

                        final TablePlayer self;

                        if ((self = table.getMyPlayer()) != null) {
                            final long rem = Math.max(0L, Math.min(table.getMaxBuyIn() - self.getBalance(), account.getAvailable()));

                            if (self.getBalance() + rem < table.getMinBuyIn()) {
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

                        // Decimal input while the small blind is under 100, whole units otherwise.
                        if (table.getConfig().getModel().getSmallBlind() < 100L) {
                            tf.setInputMode(3); // decimal
                        } else {
                            tf.setInputMode(1); // whole units
                        }

                        // Buy-in prefill is the largest affordable amount, min(max, available):
                        // with max 20000 and 5000 available, 5000 is proposed. It is refused only
                        // below getMinBuyIn, not below the effective minimum.
                        final long highest = Math.min(max, account.getAvailable());

                        sec = 17;

                        if (highest < table.getMinBuyIn()) {
                            sec = 18;

                            showInsufficient();
                            denied = true;
                        } else {
                            sec = 19;

                            tf.setText(RecordEntry.formatDecimal(highest));
                        }
                    }

                    sec = 23;

                    setActivePanel(false);
                    setActivePanel(true);

                    // When money is insufficient no delete key is added; the back key on the left
                    // is present in both cases.
                    if (!denied) {
                        rightPanel.setMode((byte) 1);
                        rightPanel.add(deleteKey);
                    } else {
                        setActivePanel(false);
                    }

                    leftPanel.add(backKey);
                    leftPanel.setMode((byte) 1);

                    return;
                }
                // Reserving: shows a waiting message with a cancel key that acts as back and asks
                // the table with parameter 50; getDefaultNext moves on to 22 once a minimum buy-in
                // is known.
                case 2: // reserving a seat
                    setChatMode((byte) 1);

                    sec = 12;

                    showMessage(context.app.getStrings().getString(177));
                    showMessageBox(0);

                    sec = 13;

                    setActivePanel(false);
                    setActivePanel(true);
                    rightPanel.setMode((byte) 1);
                    rightPanel.add(new SoftKey().withTextAndAction(context.app.getStrings().getString(166), -2)); // cancel

                    context.commands.addSender(new ParamCommand(table.getConfig().getOwner(), (byte) 50));

                    return;
                // Waiting states for sit down, top-up and sit back; getDefaultNext polls the
                // matching pending flag to leave them.
                case 3: // sitting down
                case 8: // topping up
                case 20: // sitting back
                    setChatMode((byte) 1);
                    showAmountControls(false);
                    showMessage(context.app.getStrings().getString(177));
                    showMessageBox(0);
                    setActivePanel(false);
                    setActivePanel(true);

                    return;
                // Leave prompt after a failed step: stay returns to previousState, and the portal
                // key is added only when offerPortal is set, with label and code chosen by real or
                // play money.
                case 4: // maybe leaving
                    setChatMode((byte) 1);
                    hideMessageBox();
                    showMessageBox(1);
                    setActivePanel(false);
                    setActivePanel(true);

                    rightPanel.setMode((byte) 1);
                    rightPanel.add(new SoftKey().withTextAndAction(context.app.getStrings().getString(78), -13)); // stay

                    if (offerPortal) {
                        leftPanel.setMode((byte) 1);
                        leftPanel.add(new SoftKey().withTextAndAction(context.app.getStrings().getString(realMoney ? 170 : 277), realMoney ? 34 : 29));
                        return;
                    }

                    break;
                case 9: // raise
                {
                    setChatMode((byte) 1);

                    sec = 24;

                    final RecordEntry turn = table.getPendingAction();

                    showRaiseControls(true);

                    ((TextLabel) context.widgets.findById(165)).setText(RecordEntry.formatShort(table.getHand().getPot()));
                    ((TextWidget) context.widgets.findById(166)).setText(RecordEntry.formatShort(turn.getRangeStart()));
                    ((TextWidget) context.widgets.findById(167)).setText(RecordEntry.formatShort(turn.getRangeEnd()));

                    final Slider slider = ((Spinner) context.widgets.findById(173)).getSlider();

                    sec = 25;

                    // The slider runs from rangeStart to rangeEnd in steps of half the big blind
                    // (200 gives 100), starting at the minimum; its event 9 becomes -11 and the
                    // field's becomes -12 in processAction.
                    slider.setRange(turn.getRangeStart(), turn.getRangeEnd());
                    slider.setValue(turn.getRangeStart()); // start at lowest
                    slider.setStep(table.getConfig().getModel().getBigBlind() / 2L);
                    slider.mapEvent(9, -11);

                    final TextInput tf = (TextInput) context.widgets.findById(172);
                    final TableStakes cfg = table.getConfig().getModel();

                    sec = 26;

                    // Input mode follows the small blind as in the buy-in field: whole units from
                    // 100, decimal below.
                    if (cfg.getSmallBlind() >= 100L) {
                        tf.setInputMode(1);
                    } else {
                        tf.setInputMode(3);
                    }

                    tf.setText(RecordEntry.formatDecimal(turn.getRangeStart()));
                    tf.mapEvent(9, -12);

                    setActiveWidget(context.widgets.findById(173));

                    sec = 27;

                    setActivePanel(true);
                    leftPanel.setMode((byte) 0);
                    leftPanel.add(new SoftKey().withTextAndAction(context.app.getStrings().getString(83), -300));

                    setActivePanel(false);
                    rightPanel.setMode((byte) 1);
                    rightPanel.add(new SoftKey().withTextAndAction(context.app.getStrings().getString(78), -2));

                    break;
                }
                case 11: // ban list
                {
                    showBanControls(true);
                    setChatMode((byte) 1);

                    sec = 1;

                    // Other players' names are collected in two passes so the array has exactly
                    // the right size; with nobody else seated names stays null. The own player is
                    // recognised only by matching the username.
                    final TablePlayer[] players = table.getPlayers();
                    final String myName = context.game.clientState.getUsername();

                    // collect names of the other players

                    int count = 0;

                    for (int i = 0; i < players.length; ++i) {
                        if (players[i] != null && !players[i].getName().equals(myName)) {
                            ++count;
                        }
                    }

                    String[] names = null;

                    if (count > 0) {
                        names = new String[count];

                        int next = 0;

                        for (int i = 0; i < players.length; ++i) {
                            if (players[i] != null && !players[i].getName().equals(myName)) {
                                names[next] = players[i].getName();
                                next++;
                            }
                        }
                    }

                    sec = 2;

                    nameList.setOptions(names);
                    nameList.setSelection(-1);
                    setActiveWidget(nameList);

                    sec = 3;

                    setActivePanel(true);
                    leftPanel.setMode((byte) 1);
                    // The ban key (-22) starts hidden; -21 shows it once a name is selected.
                    leftPanel.add(new SoftKey().withTextAndAction("BAN1", -22));
                    leftPanel.setVisible(false);

                    setActivePanel(false);
                    rightPanel.setMode((byte) 1);
                    rightPanel.add(backKey);

                    return;
                }
                case 12: // choose place at table
                    // Countdown state: clears messages and the winner timer, shows the search
                    // label that the tick fills with the remaining time, and queues a HandReset on
                    // the table.
                    takeoverPanel.setVisible(false);

                    messagePanel.setText("");
                    messageShownAt = -1L;
                    messageBox.setVisible(false);
                    searchLabel.setText("");
                    searchLabel.setVisible(true);

                    // Chat is offered only to a seated player; applyChatMode would refuse mode 2
                    // without one anyway.
                    if (table.getMyPlayer() != null) {
                        setChatMode((byte) 2);
                    }

                    table.enqueue(new HandReset(table.getConfig().getOwner()));

                    return;
                case 14: // tournament message
                {
                    setActivePanel(true);
                    setActivePanel(false);
                    hideMessageBox();

                    chatSendButton.setVisible(false);
                    chatSendAltButton.setVisible(false);
                    chatField.setVisible(false);

                    // Tournament message: the name, then for a TextNotice its styled text. A
                    // notice offering the portal gets the portal key; otherwise a positive
                    // tournament id gets the go-to key (44), and neither leaves only back.
                    final TextLayout tl = new TextLayout();
                    final TextRenderer white = UiLoader.findFont("white");

                    tl.appendText(tourneyMessage.getName(), white);

                    boolean offer = false;

                    if (tourneyMessage.getSource() instanceof TextNotice) {
                        tl.appendNewline();
                        tl.appendNewline();

                        final TextNotice notice = (TextNotice) tourneyMessage.getSource();
                        final TextRenderer brown = UiLoader.findFont("brown");

                        StyledTextParser.appendSimple(tl, notice.getText(), white, brown);

                        offer = notice.offersPortal();
                    }

                    layoutMessage(tl);
                    showMessageBox(1);

                    rightPanel.setMode((byte) 1);
                    rightPanel.add(backKey);

                    if (offer) {
                        leftPanel.setMode((byte) 1);
                        leftPanel.add(new SoftKey().withTextAndAction(context.app.getStrings().getString(realMoney ? 170 : 277), realMoney ? 34 : 29));
                        return;
                    }

                    if (tourneyMessage.getTournamentId() > 0L) {
                        leftPanel.setMode((byte) 1);
                        leftPanel.add(new SoftKey().withTextAndAction(context.app.getStrings().getString(254), 44)); // goto
                        return;
                    }

                    break;
                }
                case 15: // waiting for the table
                    setActivePanel(true);
                    setActivePanel(false);
                    showMessage(context.app.getStrings().getString(122));
                    showMessageBox(0);

                    // Cancel (-24) clears the current tournament and returns to the tournament
                    // screen.
                    rightPanel.add(cancelButton);

                    return;
                case 16: // confirm leaving during a hand
                    setChatMode((byte) 1);

                    setActivePanel(true);
                    setActivePanel(false);

                    rightPanel.setMode((byte) 1);
                    leftPanel.setMode((byte) 1);

                    showMessage(context.app.getStrings().getString(221));
                    showMessageBox(1);

                    // The confirm key replays the saved leave action; the other key (38) restores
                    // the previous state.
                    leftPanel.add(new SoftKey().withTextAndAction(context.app.getStrings().getString(178), leaveAction));
                    rightPanel.add(new SoftKey().withTextAndAction(context.app.getStrings().getString(216), 38));

                    return;
                case 17: // leaving
                    setChatMode((byte) 1);

                    setActivePanel(true);
                    setActivePanel(false);
                    showMessage(context.app.getStrings().getString(161));
                    showMessageBox(0);

                    // The tick reverts to previousState if no exit arrives within 12000 ms of this
                    // stamp.
                    leavingSince = System.currentTimeMillis();

                    return;
                case 18: // table warning
                    setActivePanel(true);
                    setActivePanel(false);
                    rightPanel.setMode((byte) 1);
                    // The warning text was already placed by showMessage in showTableWarning
                    // before this state was set.
                    showMessageBox(1);
                    rightPanel.add(new SoftKey().withTextAndAction("OK", -2));

                    return;
                case 21: // vote on the next game
                    hideMessageBox();

                    chatSendButton.setVisible(false);
                    chatSendAltButton.setVisible(false);
                    chatField.setVisible(false);

                    // Both votes start unknown and the timer restarts; onEvent fills the votes and
                    // the tick redraws through updateVote.
                    firstVote = null;
                    secondVote = null;
                    voteStart = System.currentTimeMillis();

                    updateVote();

                    showMessageBox(1);

                    return;
                case 22: // auto reload before sitting down
                    setChatMode((byte) 1);

                    sec = 122;

                    showMessage(context.app.getStrings().getString(177));
                    showMessageBox(0);

                    sec = 123;

                    setActivePanel(false);
                    setActivePanel(true);

                    // Asks to reserve pendingSeat; the tick reads table.reservationReply once and
                    // goes to buy-in (1) when accepted.
                    context.commands.addSender(new SeatReserveCommand(table.getConfig().getOwner(), pendingSeat, true));

                    return;
                default:
                    break;
            }
        } catch (Throwable t) {
            // The log names the old state, the new state and sec, the last step reached.
            context.log(new ReportBuilder().appendReport(context, "set int.state " + prev + " " + state + " " + sec, t).buffer.toString());
        }
    }

    private void initButtons() {
        final UiLoader strings = context.app.getStrings();

        leaveButton.withTextAndAction(strings.getString(117), -14);
        topUpButton.withTextAndAction(strings.getString(13), -7);
        buyBackButton.withTextAndAction(strings.getString(125), 45);
        // Only the exit label depends on the table kind; every code assigned here is handled in
        // processAction.
        exitButton.withTextAndAction(table.tournament ? strings.getString(60) : strings.getString(211), -3);
        helpButton.withTextAndAction(strings.getString(48), -5);
        settingsButton.withTextAndAction(strings.getString(76), -6);
        banButton.withTextAndAction(strings.getString(55), -20);
        cancelButton.withTextAndAction(strings.getString(166), -24);
        registerButton.withTextAndAction(strings.getString(1), -4);
        optionsButton.withTextAndAction(strings.getString(102), -25);
    }

    private void updateSoftkeys() {
        // While chat input is open the right panel holds chat keys, so the table menu and header
        // are not touched.
        if (chatMode > 2) {
            return; // chat input owns the keys
        }

        final SoftKeyMenu keys = rightPanel;

        final Vector wanted = new Vector();

        final TablePlayer self;

        // Seated at a cash table: leave (not on fast fold), the options checkbox unless the own
        // type is 1, and top-up.
        if ((self = table.getMyPlayer()) != null && !table.tournament) {
            if (!table.fastFold) {
                wanted.addElement(leaveButton);
            }

            if (self.type != 1) {
                wanted.addElement(optionsButton);
            }

            wanted.addElement(topUpButton);
        }

        // Buy back appears only at tournament tables past stage 0, when betLimit is -1 or positive
        // and currentSeat is 0.
        if (self != null && table.tournament && table.stage != 0 && (table.betLimit == -1 || table.betLimit > 0) && table.currentSeat == 0) {
            wanted.addElement(buyBackButton);
        }

        // Spin tournaments get no exit key here.
        if (tournament == null) {
            wanted.addElement(exitButton);
        }

        if (table.config.dirty2) {
            wanted.addElement(registerButton);
        }

        if (!table.tournament) {
            // During hand type 5 without a winner message, leave and exit are disabled for an own
            // player of type 0 or 3.
            if (self != null && table.hand.getType() == 5 && table.winnerMessage == null && (self.type == 0 || self.type == 3)) {
                leaveButton.setDisabled(true);
                exitButton.setDisabled(true);
            } else {
                leaveButton.setDisabled(false);
                exitButton.setDisabled(false);
            }
        }

        optionsButton.setChecked(table.sitOutNextHand);

        wanted.addElement(helpButton);
        wanted.addElement(settingsButton);
        if (self != null && !table.fastFold) {
            wanted.addElement(banButton);
        }

        boolean changed = false;

        // The panel is rebuilt only when the count or any element differs, compared in order by
        // equals, so focus is not reset every tick.
        if (wanted.size() != keys.items.size()) {
            changed = true;
        } else {
            for (int i = 0; i < keys.items.size(); ++i) {
                if (!keys.getItem(i).equals(wanted.elementAt(i))) {
                    changed = true;
                    break;
                }
            }
        }

        if (changed) {
            keys.pending = true;

            SoftKey selected = null;

            if (keys.items.size() > 0) {
                selected = keys.getItem(keys.getSelectedIndex());
            }

            // fill again

            keys.clear();

            for (int i = 0; i < wanted.size(); ++i) {
                keys.add((SoftKey) wanted.elementAt(i));
            }

            int initialFocus = 0;

            // Focus goes to the first enabled key, unless the previous focus or savedSelection has
            // an enabled key with the same action; savedSelection is used once and cleared.
            for (int i = 0; i < keys.items.size(); ++i) {
                if (!keys.getItem(i).isDisabled()) {
                    initialFocus = i;
                    break;
                }
            }

            if (savedSelection != null) {
                selected = savedSelection;
                savedSelection = null;
            }

            if (selected != null) {
                for (int i = 0; i < keys.items.size(); ++i) {
                    if (keys.getItem(i).getAction() == selected.getAction() && !keys.getItem(i).isDisabled()) {
                        initialFocus = i;
                        break;
                    }
                }
            }

            keys.select(initialFocus); // restore focus
            keys.flush();
        }

        int sec = 0;

        try {
            // The header caption is built once per layout; cash headers are kept, while tournament
            // headers are dropped after 5000 ms further down so the status line is rebuilt.
            if (headerLayout == null) {
                sec = 1;

                boolean show = true;

                if (!table.tournament) {
                    headerLayout = new TextLayout();
                    final TextRenderer white = Theme.getInstance().getFontStyle("white");

                    sec = 2;

                    final TableStakes model = table.config.model;

                    String money;
                    // Money code from the stake type and limit code from the variant, followed by
                    // small and big blind, form the first line; an unknown type gives null and an
                    // unknown variant a fixed placeholder text.
                    switch (model.type) {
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
                    switch (model.variant) {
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

                    headerLayout.appendText(new StringBuffer().append(money).append(',').append(' ').append(limit).append(' ').append(RecordEntry.formatDecimal(model.smallBlind)).append('/').append(RecordEntry.formatDecimal(model.bigBlind)).toString(), white); // game name

                    sec = 5;

                    headerLayout.appendNewline();

                    String s;

                    // Second line: fast-fold tables show a prefix and the table name, others '#'
                    // and the table number, plus the mode's type name when it is non-empty.
                    if (table.fastFold) {
                        s = context.app.getStrings().getString(95) + " " + table.tableName;
                    } else {
                        s = "#" + table.config.owner.tableNumber; // table number
                    }

                    final String type;

                    if ((type = CashTableInfo.typeName(table.config.mode)).length() > 0) {
                        s = s + " " + type;
                    }

                    headerLayout.appendText(s, white);
                } else {
                    sec = 6;

                    final String title;

                    if ((title = table.tableTitle) != null) {
                        headerLayout = new TextLayout();
                        final TextRenderer white = Theme.getInstance().getFontStyle("white");
                        final TextRenderer brown = Theme.getInstance().getFontStyle("brown");

                        sec = 7;

                        headerLayout.appendText(title, white);
                        headerLayout.appendNewline();

                        final TournamentStatus status;

                        if ((status = context.game.tournament.getStatus()) != null && status.statusText.length() > 0) {
                            StyledTextParser.appendSimple(headerLayout, status.statusText, white, brown);
                        } else {
                            headerLayout.appendText(context.app.getStrings().getString(202) + Long.toString(table.config.owner.tableNumber), white);
                        }
                    } else {
                        // Without a tournament title nothing is shown and headerLayout stays null,
                        // so the next call tries again.
                        show = false;
                    }
                }

                if (show) {
                    sec = 11;

                    rightPanel.setCaptionText(headerLayout);
                    headerShownAt = System.currentTimeMillis();
                }

                return;
            }

            sec = 12;

            // Only tournaments expire the header, after 5000 ms.
            if (table.tournament && System.currentTimeMillis() - headerShownAt > 5000L) {
                headerLayout = null;
            }
        } catch (final Throwable t) {
            context.log(new ReportBuilder().appendReport(context, "update softkeys " + sec, t).buffer.toString());
        }
    }

    /**
     * Saves the focused right-panel key by its text, the battle panel selection and, when leaving
     * from a tournament message, the table id; onResume reads the same attribute. Errors are
     * ignored.
     */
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

            context.game.setAttribute(getStateName(), new Object[]{selected, new Integer(battlePanel.selected), key});
        } catch (Throwable t) {
        }
    }

    protected final void onResume() {
        Object[] data;

        // Focus is restored by matching text, so a relabelled key is not found and focus stays
        // put. A saved table id equal to this table's means a tournament message was left open,
        // and the screen moves on to the tournament or tournaments screen.
        if ((data = (Object[]) context.game.getAttribute(getStateName())) != null) {
            if (data[0] != null) {
                final String selectedText = (String) data[0];
                final SoftKeyMenu keys = rightPanel;

                for (int i = 0; i < keys.items.size(); ++i) {
                    if (((SoftKey) keys.items.elementAt(i)).getText().equals(selectedText)) {
                        keys.select(i);
                        break;
                    }
                }
            }

            battlePanel.select(((Integer) data[1]).intValue());

            if (data[2] != null && ((TableId) data[2]).equals(table.config.owner)) {
                context.game.tournament.clearCurrent();

                setNextState(context.game.tournament.getResponse(false, null) instanceof SpinDetails ? "tournaments" : "tournament");
            }
        }
    }

    protected final void onStart() {
        // op records the last stage reached and is added to the rethrown exception text.
        int op = 0;

        openedAt = System.currentTimeMillis();

        try {
            context.game.removeAttribute("RESTORE_TABLE"); // set by the screen that opened this one

            final WidgetGroup widgets = context.widgets;

            for (int i = 0; i < SEAT_WIDGET_IDS.length; ++i) {
                for (int j = 0; j < SEAT_WIDGET_IDS[i].length; ++j) {
                    widgets.findById(SEAT_WIDGET_IDS[i][j]).setVisible(false);
                }
            }

            op = 1;

            // A cash room comes from the cache; without one the tournament's room and cached
            // definition are used and must be present. realMoney is money type 1 in both cases.
            table = context.game.cache.getCurrentRoom();

            if (table == null) {
                table = context.game.tournament.getRoom();

                final TournamentDetails definition = context.game.tournament.getCachedResponse(false);

                realMoney = definition.getMoneyType() == 1;

                context.game.setAttribute("TOURNEYS_MODE", new Byte(definition.getMoneyType()));

                if (definition instanceof SpinDetails) {
                    tournament = (SpinDetails) definition;
                }
            } else {
                realMoney = table.getConfig().getModel().getType() == 1;
            }

            table.consumeStateChanged();

            if (table.isFastFold()) {
                context.game.setAttribute("FASTFOLD_MODE", new Byte(table.getConfig().getModel().getType()));
            }

            op = 2;

            badgeSprites = new Sprite[4];

            badgeSprites[0] = context.app.getStrings().getSprite(116);
            badgeSprites[1] = context.app.getStrings().getSprite(117);
            badgeSprites[2] = context.app.getStrings().getSprite(118);
            badgeSprites[3] = context.app.getStrings().getSprite(119);

            emptySeatSprite = context.app.getStrings().getSprite(82);
            reservedSeatSprite = context.app.getStrings().getSprite(83);

            // rotation used to keep the own seat at the bottom
            switch (table.getConfig().seatCount) {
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

            // Seat rotation: with 6 seats seatShift is 4, so the anchor seat is drawn at screen
            // position 4; fixedSeat keeps the own seat at open for spin tournaments.
            fixedSeat = table.getMySeat();

            seats = new SeatWidgets[table.getConfig().seatCount];

            for (int i = 0; i < table.getConfig().seatCount; ++i) {
                // Each seat's widgets get the seat count and hole card count, and its bet display
                // reads bets from the table.
                seats[i] = new SeatWidgets(this, (byte) i, table.getConfig().seatCount, table.getConfig().getModel().getHoleCardCount());
                seats[i].betDisplay.setModel(table);
            }

            op = 3;

            boardCards = new CardSprite[5];
            splitCardsTop = new CardSprite[5];
            splitCardsBottom = new CardSprite[5];
            boardRows = new Widget[5];
            splitRowsTop = new Widget[5];
            splitRowsBottom = new Widget[5];

            // Ids of the board, top split and bottom split cards and of their row widgets, paired
            // by index.
            final int[] cardIds = {547, 548, 549, 550, 551};
            final int[] topCardIds = {552, 553, 554, 555, 556};
            final int[] bottomCardIds = {557, 558, 559, 560, 561};
            final int[] rowIds = {526, 527, 528, 529, 530};
            final int[] topRowIds = {531, 532, 533, 534, 535};
            final int[] bottomRowIds = {536, 537, 538, 539, 540};

            for (int i = 0; i < boardCards.length; ++i) {
                boardCards[i] = (CardSprite) widgets.findById(cardIds[i]);
                splitCardsTop[i] = (CardSprite) widgets.findById(topCardIds[i]);
                splitCardsBottom[i] = (CardSprite) widgets.findById(bottomCardIds[i]);
                boardRows[i] = widgets.findById(rowIds[i]);
                splitRowsTop[i] = widgets.findById(topRowIds[i]);
                splitRowsBottom[i] = widgets.findById(bottomRowIds[i]);
            }

            rakeWidget = widgets.findById(562);
            // Resting positions saved for the split-board shift in updateTable.
            rakeY = rakeWidget.getY();
            potLabel = (TextLabel) widgets.findById(563);
            potLabel.setVisible(true);
            potY = potLabel.getY();
            chipPile = (ChipPile) widgets.findById(564);
            chipPile.setModel(table);
            chipPileY = chipPile.getY();
            chipPile.setVisible(true);

            messagePanel = (PagedTextView) widgets.findById(587);
            takeoverPanel = (ImagePanel) widgets.findById(588);

            waitingLayout = new TextLayout();

            final TextRenderer brown = UiLoader.findFont("brown");

            waitingLayout.appendText(context.app.getStrings().getString(121), brown);

            final PagedTextView regPanel = (PagedTextView) widgets.findById(581);

            regPanel.setVisible(tournament != null);

            if (tournament != null) {
                final TextLayout tl = regPanel.copyTextModel();

                final String sign;
                String signText;

                // One label value is appended after a space alone; any other gets "$" before it
                // for money type 1.
                if ((sign = tournament.getExtra().getLabel()).equals("\u2122")) {
                    signText = " " + sign;
                } else {
                    signText = " " + ((tournament.getMoneyType() == 1) ? "$" : "");
                    signText += sign;
                }

                tl.appendText(signText, UiLoader.findFont("brown"));
                regPanel.setTextModel(tl);
            }

            // Index positions matter: raiseWidgets[2] is field 172, whose events map to -16 and
            // -17, and raiseWidgets[12] is the tick bar fed by countdown timers; the backdrop is
            // first, so showRaiseControls toggles it too.
            raiseWidgets = new Widget[]{backdrop, widgets.findById(163), widgets.findById(172), widgets.findById(173), widgets.findById(167), widgets.findById(166), widgets.findById(164), widgets.findById(165), widgets.findById(168), widgets.findById(169), widgets.findById(127), widgets.findById(128), widgets.findById(174), widgets.findById(170), widgets.findById(171)};

            raiseWidgets[2].mapEvent(1, -16);
            raiseWidgets[2].mapEvent(2, -17);

            // The own hand shows four cards for four-card games and two otherwise.
            if (table.getConfig().getModel().getHoleCardCount() == 4) {
                handCards = new CardSprite[]{(CardSprite) widgets.findById(567), (CardSprite) widgets.findById(568), (CardSprite) widgets.findById(569), (CardSprite) widgets.findById(570)};
            } else {
                handCards = new CardSprite[]{(CardSprite) widgets.findById(567), (CardSprite) widgets.findById(568)};
            }

            resetWidget = widgets.findById(565);
            flipWidget = widgets.findById(566);

            final boolean showHotkeys = !context.app.getStrings().isStandardSize();

            firstAction = (InfoPanel) widgets.findById(596);
            secondAction = (InfoPanel) widgets.findById(597);
            thirdAction = (InfoPanel) widgets.findById(598);

            // Hotkeys 49 to 51 are the character codes of '1' to '3', matching the keys consumeKey
            // acts on.
            if (showHotkeys) {
                // hotkeys 1, 2, 3

                firstAction.setHotKey(49);
                secondAction.setHotKey(50);
                thirdAction.setHotKey(51);
            }

            waitingLabel = (TextLabel) widgets.findById(585);
            searchLabel = (TextLabel) widgets.findById(586);

            // Both confirm buttons send -15.
            widgets.findById(127).mapEvent(3, -15);
            widgets.findById(128).mapEvent(3, -15);

            battlePanel = (BattlePanel) widgets.findById(595);
            passingWidget = widgets.findById(590);
            tourneyWidget = widgets.findById(591);
            breakLabel = (TextWidget) widgets.findById(592);
            touchStrip = widgets.findById(524);
            messageBox = (ImagePanel) widgets.findById(525);
            dialogBackdrop = backdrop;

            messageBoxHeight = messageBox.getHeight();

            chatField = (TextInput) widgets.findById(571); // chat edit
            chatBox = (ImagePanel) widgets.findById(572); // chat box
            chatLog = (PagedTextView) widgets.findById(573);
            banLabel = (TextLabel) widgets.findById(574);

            chatSendButton = widgets.findById(129);
            chatSendAltButton = widgets.findById(130);
            // The send buttons and the chat field's event 5 all send -18.
            chatSendButton.mapEvent(3, -18);
            chatSendAltButton.mapEvent(3, -18);
            nameList = (OptionWidget) widgets.findById(575);

            banPanel = (ImagePanel) widgets.findById(577);
            waitBalloon = (TextLabel) widgets.findById(580);
            banHint = (TextLabel) widgets.findById(578);
            banText = (PagedTextView) widgets.findById(579);

            chatField.mapEvent(5, -18);
            chatField.enableLive();

            // Name list: event 6 sends -21 on selection and event 8 sends -23 to refresh.
            nameList.mapEvent(6, -21);
            nameList.mapEvent(8, -23);

            chatBox.setBackgroundColor(0);

            op = 4;

            final Widget okButton = widgets.findById(127);

            if (context.app.getStrings().isStandardSize()) {
                final ButtonStyle bigStyle;
                // Standard-size screens switch the confirm and send buttons to the big style: the
                // confirm button doubles its width around its centre, the send button grows
                // leftwards keeping its right edge, and both move up by half the height gained.
                final int inc = (bigStyle = context.app.getStrings().getStyle("big_gold")).getHeight() - okButton.getHeight();

                ((TextWidget) okButton).setRenderer(bigStyle);
                ((TextWidget) chatSendButton).setRenderer(bigStyle);

                okButton.setBounds(okButton.getX() - okButton.getWidth() / 2, okButton.getY() - inc / 2, 2 * okButton.getWidth(), bigStyle.getHeight());
                chatSendButton.setBounds(chatSendButton.getX() - chatSendButton.getWidth(), chatSendButton.getY() - inc / 2, 2 * chatSendButton.getWidth(), bigStyle.getHeight());
            }

            op = 5;

            initButtons();

            op = 6;

            updateTable();

            op = 7;

            // The table state is entered before any later start-up step can switch to another.
            setState(0);

            op = 8;

            // Fast-fold tables not seated in the pool open the sit-back dialog, and every
            // fast-fold start returns here, skipping seat auto-join, table.onStart, the login
            // continuation and the warning.
            if (table.isFastFold()) {
                if (!table.isSeatedInPool()) {
                    setState(19);
                }

                return;
            }

            if (!table.isTournament() && !table.isFastFold()) {
                // auto join a seat chosen before opening the table

                final String seatText = (String) context.game.getAttribute("SAU");

                // The seat chosen before opening is cleared so it applies once. A negative seat
                // becomes 0; an out-of-range or taken seat is replaced by the first free one, so 8
                // on a 6-seat table picks the first empty seat, and a full table queues nothing.
                context.game.setAttribute("SAU", "");

                if (seatText != null && seatText.length() > 0) {
                    byte seat;

                    if ((seat = Byte.parseByte(seatText)) < 0) {
                        seat = 0;
                    }

                    final TablePlayer[] players;

                    if ((players = table.getPlayers()) != null && (players.length <= seat || players[seat] != null)) {
                        seat = -1;

                        for (int i = 0; i < players.length; ++i) {
                            if (players[i] == null) {
                                seat = (byte) i;
                                break;
                            }
                        }
                    }

                    if (seat != -1) {
                        pendingActions.addElement(new Integer(seat + 14));
                    }
                }
            } else {
                // Tournament tables record whether the own player was already seated.
                wasSeated = table.getMyPlayer() != null;
            }

            op = 9;

            table.onStart();

            op = 10;

            // A pending portal return opens the portal again before anything else.
            if (context.game.getAttribute("RESTORE_PORTAL_FROM_TABLE") != null) {
                context.game.removeAttribute("RESTORE_PORTAL_FROM_TABLE");

                setNextState("portal");

                return;
            }

            // continue the action that needed the login

            final Object cont;
            // Resumes the action that sent the player to login, once, and only if it still needs
            // login.
            if (context.game.clientState.isLoggedIn() && (cont = context.game.getAttribute("LOGIN_CONT")) instanceof Integer) {
                context.game.removeAttribute("LOGIN_CONT");

                if (needsLogin(((Integer) cont).intValue())) {
                    pendingActions.addElement(cont);
                }
            }

            op = 11;

            showTableWarning();
        } catch (RuntimeException t) {
            // Rethrown with the stage number so the failing start-up step shows in the message.
            throw new RuntimeException(t.toString() + " <- [init game state, op " + op + "]");
        }
    }

    // warns a few times about special table types before sitting down
    private void showTableWarning() {
        // Warns before sitting at special tables, only when unseated at a cash table; variant 4
        // beats variant 3, which beats mode 1, then mode 3. Each warning kind (1 to 4) has a
        // persisted counter in TT_WARNINGS and is shown at most three times.
        TableWarning warning;

        if (!table.tournament && table.mySeat < 0) {
            if (table.config.model.variant == 4) {
                warning = new TableWarning(4, table.client.app.getStrings().getString(239));
            } else if (table.config.model.variant == 3) {
                warning = new TableWarning(3, table.client.app.getStrings().getString(260));
            } else if (table.config.mode == 1) {
                warning = new TableWarning(2, table.client.app.getStrings().getString(247));
            } else if (table.config.mode == 3) {
                warning = new TableWarning(1, table.client.app.getStrings().getString(128));
            } else {
                warning = null;
            }
        } else {
            warning = null;
        }

        if (warning != null) {
            byte[] shownCounts;

            if ((shownCounts = context.app.loadBytes("TT_WARNINGS")) == null) {
                shownCounts = new byte[5];
            } else if (shownCounts.length < 5) {
                final byte[] grown = new byte[5];
                System.arraycopy(shownCounts, 0, grown, 0, shownCounts.length);
                shownCounts = grown;
            }

            // The count is saved before the dialog opens, so a warning counts as seen even if
            // dismissed at once.
            if (shownCounts[warning.kind] < 3) {
                shownCounts[warning.kind]++;
                context.app.saveBytes("TT_WARNINGS", shownCounts);
                showMessage(warning.message);

                setState(18);
            }
        }
    }

    public final void onEvent(final ElementVisitor event) {
        // Events matter only while voting. A TurnGate answers the first vote: when skipped its
        // ready flag is the vote, otherwise its payload replaces the message source and state 14
        // shows it. A RestoreMarker answers the second vote, and later duplicates of either are
        // ignored. A GameEventMessage always ends the vote with its payload as a notice.
        if (state != 21) {
            return;
        }

        if (event instanceof TurnGate) {
            if (firstVote == null) {
                final TurnGate turn;

                if ((turn = (TurnGate) event).skipped) {
                    firstVote = new Boolean(turn.ready);
                    return;
                }

                tourneyMessage.source = turn.payload;
                setState(14);
                return;
            }
        } else if (event instanceof RestoreMarker) {
            if (secondVote == null) {
                secondVote = new Boolean(((RestoreMarker) event).autoRestore);
                return;
            }
        } else if (event instanceof GameEventMessage) {
            tourneyMessage.source = new TextNotice(((GameEventMessage) event).payload);
            setState(14);
        }
    }

    /**
     * Cards 53 and 54 hide the sprite. Any other card is shown face up and, while the table has
     * winning cards, highlighted when it is not among them; otherwise the highlight is cleared.
     * The two-colour deck follows the user's card style setting.
     */
    private void showCard(final CardSprite sprite, final byte card) {
        switch (card) {
            case 53:
            case 54:
                sprite.setVisible(false);
                sprite.setHighlighted(false);

                return;
            default:
                sprite.setVisible(true);
                sprite.setCard(card);

                final byte[] winningCards = table.winningCards;
                boolean missing = true;

                // cards not among the winning ones are greyed
                if (winningCards != null && winningCards.length > 0) {
                    for (int i = 0; i < winningCards.length; ++i) {
                        if (winningCards[i] == card) {
                            missing = false;
                            break;
                        }
                    }

                    if (missing) {
                        sprite.setHighlighted(true);
                    } else {
                        sprite.setHighlighted(false);
                    }
                } else {
                    sprite.setHighlighted(false);
                }

                sprite.setTwoColour(!context.game.userSettings.altCardStyle);

                return;
        }
    }

    /**
     * Rebuilds the action area each tick: passing, tournament-blocked and break widgets, the
     * preselectable options in the battle panel, the three action panels for an own turn or a
     * rebuy offer, and the fast-fold continue button. It also suspends chat during an own turn and
     * restores it afterwards.
     */
    private void updateActions() {
        boolean showOptions = false;

        final TablePlayer self;

        if ((self = table.getMyPlayer()) != null && self.getType() == 4) {
            // Focus moves only when a widget first appears, so later ticks do not take focus back.
            if (!passingWidget.isVisible()) {
                passingWidget.setVisible(true);
                setActiveWidget(passingWidget);
            }
        } else {
            passingWidget.setVisible(false);
        }

        if (table.isTournament() && table.isBlocked()) {
            if (!tourneyWidget.isVisible()) {
                tourneyWidget.setVisible(true);
                setActiveWidget(tourneyWidget);
            }
        } else {
            tourneyWidget.setVisible(false);
        }

        // The break notice appears only in tournaments at stage 2 waiting for a timeout with a bet
        // cap, in the countdown state and outside chat input.
        if (table.isTournament() && table.getStage() == 2 && table.isWaitingForTimeout() && table.hasBetCap() && state == 12 && chatMode != 3) {
            if (!breakLabel.isVisible()) {
                breakLabel.setVisible(true);
                breakLabel.setText(context.app.getStrings().getString(238) + " " + table.getNote());
                setActiveWidget(breakLabel);
            }
        } else {
            breakLabel.setVisible(false);
        }

        // options are offered while another player is acting
        if (self != null && self.getType() == 0 && self.getCards()[0] != 53 && self.getCards()[0] != 54 && table.getHand().getSlot() >= 0
                && table.getPlayers()[table.getHand().getSlot()] != table.getMyPlayer() && table.getPendingAction() == null && table.getHand().getType() > 0 && table.getHand().getType() <= 4
                && (!self.acted || self.getBet() != table.getHand().getCurrentBet()) && chatMode <= 2 && state != 11) {
            // Options are offered while another seat acts: own type 0 with cards other than 53 or
            // 54, a valid acting slot that is not own, no pending turn, hand type 1 to 4, own bet
            // not yet matched or not yet acted, no chat input, and not on the ban list.
            showOptions = true;
        }

        boolean fastFoldShown = false;

        if (showOptions) {
            final int selected = battlePanel.getSelected();

            // On fast fold a preselected fold is sent at once as a KeyedFlagRequest and cleared
            // instead of waiting for the turn.
            if (table.isFastFold() && selected >= 0 && activeOptions[selected] instanceof FoldOption) {
                context.commands.addSender(new KeyedFlagRequest(table.getConfig().getOwner(), battlePanel.getCancelRequested()));
                battlePanel.select(-1);
            }

            // Dirty marks the selected option so the selection can follow that same option object
            // after the slots are repacked.
            for (int i = 0; i < activeOptions.length; ++i) {
                AbstractOption opt;

                if ((opt = activeOptions[i]) != null) {
                    opt.setDirty(false);
                }
            }

            AbstractOption current;

            if (selected >= 0 && (current = activeOptions[selected]) != null) {
                current.setDirty(true);
            }

            boolean anyAccepted = false;

            // accepts runs for every option, with no early exit once one accepts.
            for (int i = 0; i < options.length; ++i) {
                if (options[i].accepts(table)) {
                    anyAccepted = true;
                }
            }

            if (anyAccepted) {
                int count = 0;

                // Slots are cleared and refilled in options order with the active ones.
                for (int i = 0; i < activeOptions.length; ++i) {
                    activeOptions[i] = null;
                }

                for (int i = 0; i < options.length; ++i) {
                    if (options[i].isActive()) {
                        activeOptions[count++] = options[i];
                    }
                }

                // The panel opens in fast-fold style when the first entry is a fold.
                final boolean open = table.isFastFold() && count > 0 && activeOptions[0] instanceof FoldOption;

                battlePanel.setState(count, open, firstAction);

                for (int i = 0; i < count; ++i) {
                    final String title = activeOptions[i].getTitle();
                    final String subtitle = activeOptions[i].getSubtitle();

                    battlePanel.setEntry(i, title, subtitle == null ? "" : subtitle);
                }

                // preselect the first pending option

                battlePanel.select(-1);

                // Selection moves to the new position of the previously selected option, or stays
                // cleared if none was selected.
                for (int i = 0; i < count; ++i) {
                    if (activeOptions[i].isDirty()) {
                        battlePanel.select(i);
                        break;
                    }
                }
            }

            // A shown fast-fold fold on a small screen suspends chat.
            if ((fastFoldShown = table.isFastFold() && activeOptions[0] instanceof FoldOption) && chatMode >= 2 && !context.app.getStrings().isStandardSize()) {
                chatSuspended = true;
                suspendedChatMode = chatMode;

                setChatMode((byte) 1);
            }

            battlePanel.setVisible(true);

            // Focus goes to the options only at the table state.
            if (state == 0) {
                setActiveWidget(battlePanel);
            }
        } else {
            battlePanel.setVisible(false);
        }

        final RecordEntry turn;
        AbstractOption option;

        // apply the option picked in advance once the turn arrives

        if ((turn = table.getPendingAction()) != null && !turn.isResolved() && !turn.isResolved()
                && battlePanel.getSelected() >= 0 && (option = activeOptions[battlePanel.getSelected()]) != null) {
            // When the turn arrives, a preselected option answers it and the selection clears.
            option.apply(this, table, turn);

            battlePanel.select(-1);
        }

        if (state == 0 && turn != null && !turn.isResolved() && !context.widgets.isInputBlocked()) {
            // Own turn at the table: chat is suspended first and the method returns, so the action
            // panels appear on the next tick. Text already typed shows a wait balloon, blocks
            // input and schedules a DelayCheck task.
            if (chatMode >= 2) {
                chatSuspended = true;
                suspendedChatMode = chatMode;
                if (chatMode > 2) {
                    if (chatField.length() != 0) {
                        waitBalloon.setVisible(true);

                        table.getScheduledTasks().addElement(new DelayCheck());

                        context.widgets.setInputBlocked(true);
                    }

                    if (context.app.isPaused()) {
                        context.setPaused();
                    }
                }

                setChatMode((byte) 1);

                return;
            }

            if (!firstAction.isVisible()) {
                // On first appearance focus goes to the first panel when the first action code is
                // 8, else to the second; the menu collapses and the alert sound plays if sound is
                // on.
                if (turn.getBytes()[0] == 8) {
                    setActiveWidget(firstAction);
                } else {
                    setActiveWidget(secondAction);
                }

                // notify player

                if (rightPanel.isExpanded()) {
                    rightPanel.setExpanded(false);
                }

                if (context.game.userSettings.isSoundOn()) {
                    context.app.getPlatform().playSound("/com/mopoclient/res/sounds/alert");
                }
            }

            firstAction.setVisible(true);

            // Hand type 5 labels the first panel with a value; otherwise it shows no value.
            if (table.getHand().getType() == 5) {
                firstAction.setLabel(context.app.getStrings().getString(275));
                firstAction.setValue(context.app.getStrings().getString(37), false);
            } else {
                firstAction.setLabel(context.app.getStrings().getString(289));
                firstAction.setValue("", false);
            }

            secondAction.setVisible(true);

            byte actionCode;

            // Second panel by first action code: 5 shows the call capped by balance (current 400,
            // own 100, balance 250 shows 250); 4 a label only; 1 and 2 the small or big blind; 8 a
            // label and value; other codes keep the previous label and value.
            if ((actionCode = turn.getBytes()[0]) == 5) {
                secondAction.setLabel(context.app.getStrings().getString(6)); // to call

                final TablePlayer player = table.getMyPlayer();
                final long toCall = Math.min(table.getHand().getCurrentBet() - player.getBet(), player.getBalance());

                secondAction.setValue(RecordEntry.formatShort(toCall), true);
            } else if (actionCode == 4) {
                secondAction.setLabel(context.app.getStrings().getString(169));
                secondAction.setValue("", true);
            } else if (actionCode != 1 && actionCode != 2) {
                if (actionCode == 8) {
                    secondAction.setLabel(context.app.getStrings().getString(205));
                    secondAction.setValue(context.app.getStrings().getString(37), false);
                }
            } else {
                secondAction.setLabel(context.app.getStrings().getString(236));

                final long blind = actionCode == 1 ? table.getConfig().getModel().getSmallBlind() : table.getConfig().getModel().getBigBlind();

                secondAction.setValue(RecordEntry.formatShort(blind), true);
            }

            // second action

            final boolean hasThird = turn.getBytes().length > 1;
            // The third panel shows only when the turn has a second action code.
            thirdAction.setVisible(hasThird);

            if (hasThird) {
                if ((actionCode = turn.getBytes()[1]) == 6) {
                    thirdAction.setLabel(context.app.getStrings().getString(127));
                } else if (actionCode == 7) {
                    thirdAction.setLabel(context.app.getStrings().getString(226));
                } else {
                    thirdAction.setLabel(context.app.getStrings().getString(131));
                    thirdAction.setValue(context.app.getStrings().getString(134), false);
                }

                // A raise amount is shown only for variant 0: the big blind, doubled for hand
                // types 3 and 4. Big blind 200 on type 3, current bet 400, own bet 0 and balance
                // 1000 show min(800, 1000) = 800.
                if (actionCode == 6 || actionCode == 7) {
                    final TableStakes cfg;

                    if ((cfg = table.getConfig().getModel()).getVariant() == 0) {
                        final TablePlayer player = table.getMyPlayer();
                        long raise = cfg.getBigBlind();

                        // later betting rounds use the double bet
                        if (table.getHand().getType() == 3 || table.getHand().getType() == 4) {
                            raise <<= 1;
                        }

                        final long toRaise = Math.min(table.getHand().getCurrentBet() + raise - player.getBet(), player.getBalance());

                        thirdAction.setValue(RecordEntry.formatShort(toRaise), true);
                    } else {
                        thirdAction.setValue("", true);
                    }
                }
            }
        } else {
            firstAction.setVisible(false);
            secondAction.setVisible(false);
            thirdAction.setVisible(false);

            // With no open turn, chat comes back only when input is not blocked, no fast-fold fold
            // is shown, and neither the raise nor a leave state is open.
            if (!context.widgets.isInputBlocked() && chatSuspended && !fastFoldShown && state != 9 && state != 16 && state != 17) {
                setChatMode(suspendedChatMode);

                chatSuspended = false;
            }
        }

        if (turn != null && turn.isResolved()) {
            // A resolved turn clears any preselected option.
            battlePanel.select(-1);
        }

        final boolean noTurn = turn == null || turn.isResolved();

        // rebuy offer

        if (table.getRebuyOffer() != null && table.isIdle() && state == 0 && !context.widgets.isInputBlocked() && noTurn && table.getRebuyOffer().isEnabled()) {
            // A rebuy offer on an idle table with no open turn, at the table state, reuses the
            // action panels; focus and sound happen once per offer.
            if (!rebuyAlerted) {
                rebuyAlerted = true;

                setActiveWidget(secondAction);

                if (rightPanel.isExpanded()) {
                    rightPanel.setExpanded(false);
                }

                if (context.game.userSettings.isSoundOn()) {
                    context.app.getPlatform().playSound("/com/mopoclient/res/sounds/alert");
                }
            }

            firstAction.setVisible(true);
            firstAction.setLabel(context.app.getStrings().getString(280));
            firstAction.setValue(context.app.getStrings().getString(125), false);

            // At currentSeat 0 the second panel offers the first indexed seat info's key and the
            // third its value when flagged and betting is allowed; elsewhere the third panel
            // offers the second index's key when its flag is set.
            if (table.getCurrentSeat() == 0) {
                if (table.getRebuyOffer().hasAnyFlag()) {
                    secondAction.setVisible(true);
                    secondAction.setLabel(context.app.getStrings().getString(125));
                    secondAction.setValue(table.findSeatInfo(table.getRebuyOffer().getIndices()[0]).getKey(), true);
                }

                if (table.getRebuyOffer().isFlagSet() && table.isBetAllowed()) {
                    thirdAction.setVisible(true);
                    thirdAction.setLabel(context.app.getStrings().getString(203));
                    thirdAction.setValue(table.findSeatInfo(table.getRebuyOffer().getIndices()[0]).getValue(), true);
                }
            } else {
                if (table.getRebuyOffer().hasAnyFlag()) {
                    secondAction.setVisible(true);
                    secondAction.setLabel(context.app.getStrings().getString(125));
                    secondAction.setValue(table.findSeatInfo(table.getRebuyOffer().getIndices()[0]).getKey(), true);
                }

                if (table.getRebuyOffer().getIndices().length >= 2 && table.getRebuyOffer().getFlags()[1]) {
                    thirdAction.setVisible(true);
                    thirdAction.setLabel(context.app.getStrings().getString(125));
                    thirdAction.setValue(table.findSeatInfo(table.getRebuyOffer().getIndices()[1]).getKey(), true);
                }
            }
        } else {
            rebuyAlerted = false;
        }

        final Widget continueButton = context.widgets.findById(593);
        // A folded own player on fast fold, outside chat input, gets the continue button focused,
        // and the method ends there.
        if (self != null && self.showFolded && table.isFastFold() && chatMode != 3) {
            continueButton.setVisible(true);
            setActiveWidget(continueButton);
            return;
        }

        continueButton.setVisible(false);
    }

    // maps a table seat to its place on screen
    private int seatIndex(final int seat) {
        // Maps a table seat to a screen position. Rotation applies on fast fold when seated
        // (anchored on the current own seat) or in spin tournaments (anchored on fixedSeat).
        // Adding the count keeps the sum non-negative: with 6 seats, shift 4 and anchor 2, seat 2
        // lands at 4 and seat 0 at (6 + 0 + 4 - 2) % 6 = 2.
        byte anchorSeat = table.mySeat;
        boolean rotate;

        if (!(rotate = table.fastFold && anchorSeat >= 0)) {
            rotate = table.tournament && tournament != null;
            anchorSeat = fixedSeat;
        }

        if (!rotate) {
            return seat;
        }

        final int count;
        return ((count = table.config.seatCount) + seat + seatShift - anchorSeat) % count;
    }

    private void updateSeats() {
        // Redraws every table seat at its rotated screen position.
        final TablePlayer[] players = table.players;
        final byte mySeat = table.mySeat;
        final byte dealer = table.hand.getDealerSeat();

        // The bounty replaces the name during seconds 5 to 7 of every 8 since opening.
        final boolean showAmount = (int) ((System.currentTimeMillis() - openedAt) / 1000L) % 8 >= 5;
        // A title containing '$' marks the bounty as money.
        final boolean mtt = table.tournament && table.tableTitle != null && table.tableTitle.indexOf('$') >= 0;

        int realPlayers = 0;

        for (int i = 0; i < players.length; ++i) {
            final TablePlayer player = players[i];
            final SeatWidgets place = seats[seatIndex(i)];

            if (player != null) {
                ++realPlayers;

                place.frame.setVisible(false);
                place.caption.setVisible(false);

                place.hint.setVisible(player.type == 3);
                place.footer.setVisible(player.type == 1);

                place.markerA.setVisible(true);
                place.markerB.setVisible(player.dirty);

                String hint;

                // A player label lasts 1000 ms after its update when pinned and 7000 ms otherwise;
                // once expired it is cleared on the player.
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

                // Labels are hidden while the hand has a runout table.
                if (table.hand.getTable() != null) {
                    hint = null;
                }

                final Long labelTime = player.labelTime;

                if (hint != null) {
                    place.selector.setVisible(true);
                    place.cursor.setVisible(true);

                    // Without a label time one label holds the text; with one, the text and the
                    // formatted time use the other two.
                    if (labelTime == null) {
                        place.labelA.setVisible(true);
                        place.labelB.setVisible(false);
                        place.labelC.setVisible(false);

                        place.labelA.setText(hint);
                    } else {
                        place.labelB.setText(hint);
                        place.labelA.setVisible(false);
                        place.labelB.setVisible(true);
                        place.labelC.setVisible(true);
                        place.labelC.setText(RecordEntry.formatPlain(labelTime.longValue()));
                    }
                } else {
                    place.selector.setVisible(false);
                    place.cursor.setVisible(false);
                    place.labelA.setVisible(false);
                    place.labelB.setVisible(false);
                    place.labelC.setVisible(false);
                }

                // set up card values

                final byte[] cards = player.cards;

                // Other players' hidden cards: 53 shows a card back and 54 shows nothing; the own
                // seat and revealed cards go through showCard.
                if (mySeat != i && (cards[0] == 53 || cards[0] == 54)) {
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
                if (player.flags > 0L) {
                    // With flags 500 and a '$' title the bounty reads the marker, "$" and the
                    // formatted 500.
                    place.nameLabel.setText(showAmount
                            ? new StringBuffer().append('\u00ae').append(mtt ? "$" : "").append(RecordEntry.formatDecimal(player.flags)).toString()
                            : player.name);
                } else {
                    place.nameLabel.setText(player.name);
                }

                // The balance is hidden for types 1 and 3.
                place.balanceLabel.setVisible(player.type != 1 && player.type != 3);
                place.balanceLabel.setText(RecordEntry.formatAmount(player.balance, true));

                place.timerBar.setVisible(i == table.hand.getSlot());

                // Status -1 means no badge; 0 to 3 select one of the four badge sprites.
                if (player.status == -1) {
                    place.overlay.setVisible(false);
                } else {
                    place.overlay.setImage(badgeSprites[player.status]);
                    place.overlay.setVisible(true);
                }
            } else // empty
            {
                // Empty seat: the frame shows only while not seated, and the sit caption only when
                // sitting is possible and the seat is unreserved.
                final boolean canSit = mySeat < 0 && !table.tournament && !table.fastFold;
                final boolean reserved = !table.tournament && !table.fastFold && table.hand.findOverride((byte) i) != null;

                place.frame.setVisible(mySeat < 0);
                place.frame.setImage(reserved ? reservedSeatSprite : emptySeatSprite);

                place.caption.setVisible(canSit && !reserved);

                place.hint.setVisible(false);
                place.footer.setVisible(false);

                place.markerA.setVisible(false);
                place.markerB.setVisible(false);
                place.selector.setVisible(false);
                place.cursor.setVisible(false);
                place.labelA.setVisible(false);
                place.labelB.setVisible(false);
                place.labelC.setVisible(false);

                for (int j = 0; j < place.cards.length; ++j) {
                    place.cards[j].setVisible(false);
                    place.cardBacks[j].setVisible(false);
                }

                place.dealerButton.setVisible(dealer == i);

                place.nameLabel.setVisible(false);
                place.balanceLabel.setVisible(false);

                place.timerBar.setVisible(false);
                place.overlay.setVisible(false);
            }

            // Bets are read by table seat index but drawn on the rotated seat.
            place.betDisplay.setValue(table.bets[i]);
            place.betDisplay.setVisible(true);
        }

        // alone at the table: show that other players are awaited
        final boolean alone = mySeat != -1 && tournament == null && realPlayers == 1 && state != 10 && !takeoverPanel.visible;
        waitingLabel.setVisible(alone);

        if (alone) {
            if (table.fastFold) {
                int waiting = 0;
                final PoolInfo[] tables;

                // Fast fold shows the pool's fanout as a waiting count when positive.
                if ((tables = context.game.cache.getFastFoldPools(table.config.model.type == 1)) != null) {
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

                // 0 to 3 dots on each side, one more every 500 ms in a 2000 ms cycle: at 1200 ms
                // into it, two dots frame the text.
                final int dots = (int) (System.currentTimeMillis() % 2000L / 500L);

                for (int i = 0; i < dots; i++) {
                    s = "." + s + ".";
                }

                waitingLabel.setText(s);
                return;
            }

            if (table.tournament) {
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
        // Hides chat input without storing the mode, so chatMode keeps its value.
        context.widgets.setInputBlocked(false);
        applyChatMode((byte) 1, false);
        waitBalloon.setVisible(false);
    }

    private void updateAnimations() {
        // Applies scheduled table tasks to widgets each tick. Progress is fixed point from 0 to
        // 256 over 500 ms: 250 ms after the start gives (250 << 8) / 500 = 128, halfway. Chip and
        // dealer moves interpolate positions with it, and the message box tasks scale its height.
        final TablePlayer[] players = table.players;
        final Vector tasks = table.scheduledTasks;

        boolean animation = false; // chips moving
        boolean altered = false; // dealer button moving
        boolean showActions = false;
        boolean showMessages = false;

        for (int i = 0; i < tasks.size(); ++i) {
            final Object task;
            if ((task = tasks.elementAt(i)) instanceof CountdownTimer) {
                final CountdownTimer timer = (CountdownTimer) task;
                // Countdown timers drive the acting seat's tick bar and, while the raise dialog
                // shows, its bar too.
                final TickMarkBar tick = seats[seatIndex(timer.slot)].timerBar;
                tick.setVisible(true);
                tick.setRange(timer.durationSeconds);
                tick.setOffset(timer.secondsLeft());

                // Extra time replaces the name with "+" and the seconds left, at least 1.
                if (timer.extraTime) {
                    seats[seatIndex(timer.slot)].nameLabel.setText("+" + Math.max(1, timer.secondsLeft()) + context.app.getStrings().getString(147));
                }

                if (raiseWidgets[12].visible) {
                    ((TickMarkBar) raiseWidgets[12]).setRange(timer.durationSeconds);
                    ((TickMarkBar) raiseWidgets[12]).setOffset(timer.secondsLeft());
                }
            } else if (task instanceof DealerButtonMove) {
                altered = true;

                final DealerButtonMove move = (DealerButtonMove) task;
                final int progress = Math.max(0, Math.min(256, (int) ((System.currentTimeMillis() - move.startTime << 8) / 500L)));
                final int from = seatIndex(move.fromSeat);
                final int to = seatIndex(move.toSeat);
                // The dealer button slides from the old seat's dealer position to the new one's.
                final int x = seats[from].dealerX + ((seats[to].dealerX - seats[from].dealerX) * progress >> 8);
                final int y = seats[from].dealerY + ((seats[to].dealerY - seats[from].dealerY) * progress >> 8);

                final WidgetGroup widgets = context.widgets;
                seats[to].dealerButton.getBounds();
                widgets.notifyChanged();
                seats[to].dealerButton.setPosition(x, y);
            } else if (task instanceof PotChipsAnimation) // chips to the pot
            {
                animation = true;
                // Chips moving to the pot clear any preselected option.
                battlePanel.select(-1);

                final PotChipsAnimation toPot = (PotChipsAnimation) task;
                final byte[] potSeats = toPot.seats;

                for (int j = 0; j < potSeats.length; ++j) {
                    final int seat = seatIndex(potSeats[j]);
                    final int progress = Math.max(0, Math.min(256, (int) ((System.currentTimeMillis() - toPot.createdAt << 8) / 500L)));
                    // Each contributing seat's bet display moves toward the chip pile carrying its
                    // amount.
                    final int x = SeatWidgets.getBetX(seats[seat]) + ((chipPile.bounds.x - SeatWidgets.getBetX(seats[seat])) * progress >> 8);
                    final int y = SeatWidgets.getBetY(seats[seat]) + ((chipPile.bounds.y - SeatWidgets.getBetY(seats[seat])) * progress >> 8);

                    seats[seat].betDisplay.setValue(toPot.amounts[j]);

                    final WidgetGroup widgets = context.widgets;
                    seats[seat].betDisplay.getBounds();
                    widgets.notifyChanged();
                    seats[seat].betDisplay.setPosition(x, y);
                }
            } else if (task instanceof WinnerChipsAnimation) // chips to the winners
            {
                animation = true;

                final WinnerChipsAnimation toWinners = (WinnerChipsAnimation) task;
                final byte[] winnerSeats = toWinners.seats;

                for (int j = 0; j < winnerSeats.length; ++j) {
                    final int seat = seatIndex(winnerSeats[j]);
                    final int progress = Math.max(0, Math.min(256, (int) ((System.currentTimeMillis() - toWinners.createdAt << 8) / 500L)));
                    // Winners' bet displays move from the chip pile out to their seats.
                    final int x = chipPile.bounds.x + ((SeatWidgets.getBetX(seats[seat]) - chipPile.getX()) * progress >> 8);
                    final int y = chipPile.getY() + ((SeatWidgets.getBetY(seats[seat]) - chipPile.getY()) * progress >> 8);

                    final WidgetGroup widgets = context.widgets;
                    seats[seat].betDisplay.getBounds();
                    widgets.notifyChanged();
                    seats[seat].betDisplay.setValue(toWinners.amounts[j]);
                    seats[seat].betDisplay.setPosition(x, y);
                }
            } else if (task instanceof TimeoutCondition) {
                // The message box grows to full height as progress rises, and actions stay visible
                // meanwhile.
                showActions = true;

                final TimeoutCondition grow = (TimeoutCondition) task;
                final int progress = Math.max(0, Math.min(256, (int) ((System.currentTimeMillis() - grow.startTime << 8) / 500L)));

                messageBox.setBounds(messageBox.getX(), messageBox.getY(), messageBox.getWidth(), Math.max(1, messageBoxHeight * progress / 256));
            } else if (task instanceof TimeoutCheck) {
                final TimeoutCheck shrink = (TimeoutCheck) task;
                final int progress = Math.max(0, Math.min(256, (int) ((System.currentTimeMillis() - shrink.startTime << 8) / 500L)));

                // This task keeps actions visible until progress reaches 256.
                showActions = progress < 256;

                messageBox.setBounds(messageBox.getX(), messageBox.getY(), messageBox.getWidth(), Math.max(1, messageBoxHeight * progress / 256));
            } else if (task instanceof TimedMessage) {
                // A timed message restores full height and takes over the message text.
                messageBox.setBounds(messageBox.getX(), messageBox.getY(), messageBox.getWidth(), messageBoxHeight);
                messagePanel.setTextModel(((TimedMessage) task).message);

                showMessages = true;
            }
        }

        final RecordEntry turn;

        // show the place reached

        if (!showMessages && (turn = table.getPendingAction()) != null && !table.timedOut && turn.getValue().hasExtra && turn.getValue().getDuration() > 0) {
            // Without other messages, a pending turn whose value has extra and a positive duration
            // shows that duration, or a fixed text when it is not active.
            messageBox.setBounds(messageBox.getX(), messageBox.getY(), messageBox.getWidth(), messageBoxHeight);

            final TextLayout tl = new TextLayout();
            final TextRenderer white = UiLoader.findFont("white");
            final TextRenderer brown = UiLoader.findFont("brown");

            if (turn.getValue().active) {
                tl.appendText(context.app.getStrings().getString(148) + ": ", white)
                        .appendText(turn.getValue().getDuration() + "", brown)
                        .appendText(context.app.getStrings().getString(147), white);
            } else {
                tl.appendText(context.app.getStrings().getString(148) + ": " + context.app.getStrings().getString(27), white);
            }

            messagePanel.setTextModel(tl);

            showMessages = true;
        }

        if (!animation) // chips back in place
        {
            // With no chip animation this tick, bet displays return to rest and occupied seats
            // reload their bets, undoing any animation offset.
            for (int i = 0; i < players.length; ++i) {
                final SeatWidgets place = seats[seatIndex(i)];
                place.betDisplay.setPosition(SeatWidgets.getBetX(place), SeatWidgets.getBetY(place));

                if (players[i] != null) {
                    place.betDisplay.setValue(table.bets[i]);
                }
            }
        }

        // When the button is not moving it takes its focus bounds while the dealer seat shows
        // cards and its restored bounds otherwise.
        if (!altered && table.getHand().getDealerSeat() >= 0) {
            final SeatWidgets place = seats[seatIndex(table.getHand().getDealerSeat())];
            final WidgetGroup widgets = context.widgets;

            place.dealerButton.getBounds();
            widgets.notifyChanged();

            if (place.cards[0].isVisible()) {
                final Widget button = place.dealerButton;
                button.bounds.setBounds(button.focusBounds.x, button.focusBounds.y, button.focusBounds.width, button.focusBounds.height);
                button.updateDrawable();
                button.dirty = true;
            } else {
                place.dealerButton.restoreBounds();
            }
        }

        final ByteTable ref;
        if (table.getHand().getType() != 5 && (ref = table.getHand().getTable()) != null && ref.enabled) {
            // An enabled runout outside hand type 5 shows the waiting text and skips the message
            // timing below.
            messagePanel.setTextModel(waitingLayout);

            messageBox.setVisible(true);
            messagePanel.setVisible(true);
            return;
        }

        if (!showActions) {
            messageBox.setBounds(messageBox.getX(), messageBox.getY(), messageBox.getWidth(), messageBoxHeight);

            // No winner message: the box stays visible while messages are shown or until 3000 ms
            // past the stamp, after which the stamp resets to -1.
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
                // The winner message is stamped once when first seen.
                messageShownAt = System.currentTimeMillis();
            }

            messagePanel.setTextModel(table.getWinnerMessage());
            messagePanel.setVisible(true);

            // Portrait screens show the takeover panel for an own win, except in the tournament
            // message and vote states.
            if (context.app.getStrings().width < context.app.getStrings().height) {
                final boolean takeover = table.myWinner && state != 14 && state != 21;

                takeoverPanel.setVisible(takeover);
                return;
            }
        } else {
            // While a grow task runs the box stays visible and no winner timer runs.
            messageBox.setVisible(true);

            messageShownAt = -1L;
        }
    }

    private void updateTable() {
        // Redraws the board, pot, action area, seats, own hand, animations and chat each tick; sec
        // marks the step for the log, and an OutOfMemoryError gets a short report.
        int sec = 0;

        try {
            final ByteTable runout;

            if ((runout = table.hand.getTable()) == null) {
                for (int i = 0; i < boardCards.length; ++i) {
                    boardRows[i].setVisible(true);
                    showCard(boardCards[i], table.hand.getBoardCard(i));

                    splitCardsTop[i].setVisible(false);
                    splitCardsBottom[i].setVisible(false);
                    splitRowsTop[i].setVisible(false);
                    splitRowsBottom[i].setVisible(false);
                }
            } else {
                // board cards dealt before the runout
                int open = 5;

                // Board cards open before the runout: defaultValue 1 means none, 2 three, 3 four,
                // anything else all five.
                switch (runout.defaultValue) {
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
                    showCard(boardCards[i], table.hand.getBoardCard(i));

                    splitCardsTop[i].setVisible(false);
                    splitCardsBottom[i].setVisible(false);
                    splitRowsTop[i].setVisible(false);
                    splitRowsBottom[i].setVisible(false);
                }

                for (int i = open; i < boardCards.length; ++i) {
                    // An enabled runout draws the remaining slots as top and bottom cards;
                    // otherwise one row from the top lookup.
                    if (runout.enabled) {
                        boardCards[i].setVisible(false);
                        boardRows[i].setVisible(false);

                        splitRowsTop[i].setVisible(true);
                        splitRowsBottom[i].setVisible(true);

                        final byte top = runout.lookup(i, true);
                        final byte bottom = runout.lookup(i, false);

                        showCard(splitCardsTop[i], top);
                        showCard(splitCardsBottom[i], bottom);
                    } else {
                        boardRows[i].setVisible(true);

                        final byte c = runout.lookup(i, true);
                        showCard(boardCards[i], c);

                        splitCardsTop[i].setVisible(false);
                        splitCardsBottom[i].setVisible(false);
                        splitRowsTop[i].setVisible(false);
                        splitRowsBottom[i].setVisible(false);
                    }
                }
            }

            potLabel.setText(RecordEntry.formatPlain(table.hand.getPot()));
            chipPile.setValue(table.collectedPot);

            // A split board shifts rake, pot and chips down by half a board row from their saved
            // positions.
            final boolean split = runout != null && runout.enabled;
            final int shift = boardRows[0].bounds.height / 2;

            rakeWidget.setPosition(rakeWidget.bounds.x, rakeY + (split ? shift : 0));
            potLabel.setPosition(potLabel.bounds.x, potY + (split ? shift : 0));
            chipPile.setPosition(chipPile.bounds.x, chipPileY + (split ? shift : 0));

            context.widgets.findById(589).setVisible(false);

            sec = 1;
            updateActions();

            sec = 2;
            updateSeats();

            sec = 3;

            final TablePlayer self = table.getMyPlayer();
            final byte[] held;
            // Own held cards show only on cash tables that are not fast fold, for own type 2, in
            // state 0 or 10 and outside chat input.
            if ((held = table.heldCards) != null && !table.fastFold && chatMode <= 2 && self != null && self.type == 2 && (state == 0 || state == 10)) {
                for (int i = 0; i < handCards.length; ++i) {
                    handCards[i].setCard(held[i]);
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

            final ChatModerator chat = context.game.chat;

            // Chat pacing: once chatShownUntil passes, one queued message is taken and shown for
            // 3000 ms; with nothing queued the log hides 35000 ms later. Within the window only
            // system messages are appended, each extending it by 3000 ms.
            if (System.currentTimeMillis() > chatShownUntil) {
                if (chat.messages.size() > 0) {
                    TextLayout line = null;

                    if (chat.messages.size() > 0) {
                        final StringPair message = (StringPair) chat.messages.elementAt(0);
                        chat.messages.removeElementAt(0);

                        line = new TextLayout();
                        final TextRenderer brown = Theme.getInstance().getFontStyle("brown");
                        final TextRenderer white = Theme.getInstance().getFontStyle("white");

                        // System lines are split at the first '|' into a white head and a brown
                        // tail.
                        if (message.sender.equals("@SYS")) {
                            line.appendText("SYSTEM: ", brown);

                            final String head = message.text.substring(0, message.text.indexOf('|'));
                            final String tail = message.text.substring(message.text.indexOf('|') + 1);

                            line.appendText(head, white);
                            line.appendText(tail, brown);
                        } else {
                            line.appendText(message.sender + ": ", white);
                            line.appendText(message.text, brown);
                        }
                    }

                    final TextLayout log;
                    // A newline separates lines only when the log already has text.
                    if ((log = chatLog.copyTextModel()).textWidth > 0) {
                        log.appendNewline();
                    }

                    log.appendLayout(line);

                    chatLog.setTextModel(log);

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
                final TextLayout systemLine;
                if ((systemLine = chat.takeSystemMessage()) != null) {
                    final TextLayout log;
                    if ((log = chatLog.copyTextModel()).textWidth > 0) {
                        log.appendNewline();
                    }

                    log.appendLayout(systemLine);

                    chatLog.setTextModel(log);

                    if (chatLog.lineStarts.length > chatLog.visibleLines) {
                        chatLog.selectLine(chatLog.lineStarts.length - chatLog.visibleLines);
                    }

                    chatBox.setVisible(true);
                    chatLog.setVisible(true);

                    chatShownUntil += 3000L;
                }
            }

            // On small screens during chat input, the first right key is back while the field is
            // empty and delete once it has text.
            if (chatMode == 3 && !context.app.getStrings().standardSize) {
                // first key sends the text or goes back when the field is empty

                final SoftKey softLeft;

                if ((softLeft = rightPanel.getItem(0)) == null) {
                    if (chatField.length() == 0) {
                        rightPanel.insertItem(backKey, 0);
                        return;
                    }

                    rightPanel.insertItem(deleteKey, 0);
                    return;
                }

                if (chatField.length() == 0) {
                    if (softLeft == null || softLeft == deleteKey) {
                        rightPanel.replaceFirst(backKey);
                        return;
                    }
                } else if (softLeft == null || softLeft == backKey) {
                    rightPanel.replaceFirst(deleteKey);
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

    private void applyChatMode(final byte mode, final boolean remember) {
        // Applies a chat layout; remember false skips storing the mode and forces the layout even
        // when unchanged. Modes 2 and 3 need a seated player and are silently refused otherwise.
        if (chatMode != mode || !remember) {
            if (mode >= 2 && table.getMyPlayer() == null) {
                return;
            }

            final byte prev = chatMode;

            try {
                if (remember) {
                    chatMode = mode;
                }

                switch (mode) {
                    case 1:
                        // Mode 1: no chat input; the table menu is vertical and rebuilt.
                        chatSendButton.setVisible(false);
                        chatSendAltButton.setVisible(false);
                        chatField.setVisible(false);

                        setActivePanel(true);
                        setActivePanel(false);

                        rightPanel.setMode((byte) 2); // vertical

                        updateSoftkeys();
                        break;
                    case 2:
                        // Mode 2: chat hidden but reachable through the empty-labelled left key
                        // (-19).
                        chatField.setVisible(false);
                        chatSendButton.setVisible(false);
                        chatSendAltButton.setVisible(false);

                        setActivePanel(true);
                        leftPanel.add(new SoftKey().withTextAndAction("", -19));
                        leftPanel.setMode((byte) 2);

                        setActivePanel(false);
                        rightPanel.setMode((byte) 2); // vertical

                        updateSoftkeys();
                        break;
                    case 3:
                        // Mode 3: input shown and focused; the right panel's focus is saved so
                        // updateSoftkeys can restore it, and small screens get a horizontal panel
                        // with delete or back.
                        chatField.setVisible(true);
                        chatSendButton.setVisible(true);
                        chatSendAltButton.setVisible(!context.app.getStrings().standardSize);

                        setActiveWidget(chatField);

                        setActivePanel(true);
                        leftPanel.add(new SoftKey().withTextAndAction("", -19));
                        leftPanel.setMode((byte) 2);

                        savedSelection = rightPanel.selected;

                        setActivePanel(false);

                        if (!context.app.getStrings().standardSize) {
                            if (chatField.length() > 0) {
                                rightPanel.add(deleteKey);
                            } else {
                                rightPanel.add(backKey);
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

                // Widgets are refreshed after every applied mode; failures are logged with the old
                // and new mode.
                context.widgets.refresh();

                return;
            } catch (final Throwable t) {
                context.log(new ReportBuilder().appendReport(context, "set chat " + prev + " " + mode, t).buffer.toString());
                return;
            }
        }
    }

    protected final String getDefaultNext() {
        // Runs once per tick and returns the next screen's name or null. It advances the table,
        // picks an exit destination when the table ends, returns game_refresh on a state change,
        // redraws, and then polls the state machine.
        int sec = 0;

        try {
            sec = 2;
            // Shutdown waits while the player holds a seat.
            if (context.game.networkManager.shutdownRequested && !table.hasSeat()) {
                return "shutdown";
            }

            // tournament tables may be replaced while moving players
            final PokerTable currentRoom = context.game.tournament.currentRoom;

            // Tournament tables follow the tournament's current room when players are moved.
            if (table.tournament && currentRoom != null && currentRoom != table) {
                table = currentRoom;
            }

            sec = 3;

            final TablePlayer self = table.getMyPlayer();
            // self is read before tick, so the checks below use the player object from before this
            // tick.
            final boolean exit = table.tick();

            sec = 4;

            if (exit) {
                final CacheStore cache = context.game.cache;

                // Exit destinations: tournaments go back to the tournament or spin list, fast fold
                // to its games, cash tables to tables, game types or the main menu depending on
                // the cache.
                if (table.tournament) {
                    context.game.tournament.clearCurrent();

                    if (tournament == null) {
                        return "tournament";
                    }
                    return "tournaments";
                }

                if (table.fastFold) {
                    cache.currentRoomState = null;

                    return "ffgames";
                }

                sec = 5;

                if (cache.getList() == null) {
                    return "mainmenu";
                }

                sec = 6;

                // A missing current item is taken from the table's stake model.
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

            // A state change asks for a full refresh of this screen.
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

                    // Own type 1 opens dialog 589 with the backdrop and enters state 10 until the
                    // type changes.
                    if (self != null && self.type == 1) {
                        sec = 15;

                        setChatMode((byte) 1);

                        final Widget w = context.widgets.findById(589);

                        w.setVisible(true);
                        setActiveWidget(w);
                        dialogBackdrop.setVisible(true);

                        sec = 16;
                        setState(10);
                    }

                    if (table.fastFold) {
                        // Fast fold: the loaded flag is consumed, and chat follows whether the
                        // hand is read-only unless chat is suspended.
                        final boolean loaded = table.loaded;
                        table.loaded = false;

                        if (loaded) {
                            if (table.hand.isReadOnly() && chatMode != 1) {
                                setChatMode((byte) 1);
                            }

                            if (!table.hand.isReadOnly() && chatMode == 1 && !chatSuspended) {
                                setChatMode((byte) 2);
                            }
                        }
                    }

                    if (table.tournament) {
                        // A tournament message is taken once; a LabeledValue source starts a vote
                        // (21), any other shows the message (14).
                        final TournamentMessage msg = table.tournamentMessage;
                        table.tournamentMessage = null;

                        if (msg != null) {
                            tourneyMessage = msg;
                            setState(msg.source instanceof LabeledValue ? 21 : 14);

                            break;
                        }
                    }

                    // A future timeout on a waiting tournament table starts the countdown.
                    if (table.tournament && table.waitingForTimeout && table.timeout - System.currentTimeMillis() > 0L) {
                        setState(12);
                    }

                    // With neither a tournament room nor a cash room state the screen waits in
                    // state 15.
                    if (context.game.tournament.currentRoom == null && context.game.cache.currentRoomState == null) {
                        setState(15);
                    }

                    break;
                }
                case 2:
                    if (table.minBuyIn > 0L) {
                        sec = 22;
                        setState(22);
                    }

                    break;
                case 3: // sitting down
                    sec = 23;

                    // Sit-down reply: joined returns to the table; otherwise the error shows with
                    // a leave prompt that returns to the table if the seat is now taken, or to
                    // buy-in to try again.
                    if (!table.sitDownPending) {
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

                    // A turn arriving closes the top-up dialog and the ban list.
                    if (table.pendingAction != null) {
                        setState(0);
                    }

                    break;
                case 8: // topping up
                    sec = 28;

                    // Top-up reply: success returns to the table; failure shows its text with a
                    // leave prompt back to the table (tournament) or to top-up, with the portal
                    // offer taken from the reply.
                    if (!table.panel.topUpPending) {
                        sec = 29;

                        final Entry result = table.panel.topUpResult;

                        sec = 30;

                        if (!result.isFailed()) {
                            setState(0);
                            break;
                        }

                        sec = 31;

                        final OptionalText failure = (OptionalText) result;

                        showMessage(failure.text);

                        showLeave(table.tournament ? 0 : 7, failure.offerPortal);
                    }

                    break;
                case 9: {
                    // leave the raise input once it is no longer our turn
                    boolean leave = true;

                    // The raise dialog stays open only while own type 0 holds the acting slot.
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

                    // Dialog 589 hides while the menu is expanded.
                    context.widgets.findById(589).setVisible(!rightPanel.expanded);

                    sec = 19;

                    // Stays in state 10 while the own type is 1; otherwise the dialog closes and
                    // the table returns.
                    if (self != null && (self == null || self.type == 1)) {
                        break;
                    }

                    sec = 20;

                    context.widgets.findById(589).setVisible(false);

                    dialogBackdrop.setVisible(false);
                    sec = 21;
                    setState(0);

                    break;
                case 12: {
                    sec = 45;

                    final long remaining;

                    // The countdown ends once the timeout passes.
                    if ((remaining = table.timeout - System.currentTimeMillis()) < 0L) {
                        setState(0);
                    } else {
                        // countdown text

                        sec = 46;

                        // Redrawn once per second: 125000 ms left gives 2 minutes and 5 seconds,
                        // shown as 2:05; under a minute only seconds appear, with a leading zero
                        // below 10.
                        if (remaining / 1000L != lastCountdown) {
                            lastCountdown = remaining / 1000L;
                            final int mins = (int) (remaining / 60000L);
                            final int secs = (int) (remaining / 1000L - mins * 60);

                            final TextLayout layout = new TextLayout();
                            final UiLoader strings = context.app.getStrings();
                            final TextRenderer white = Theme.getInstance().getFontStyle("white");
                            final TextRenderer brown = Theme.getInstance().getFontStyle("brown");

                            layout.appendText(strings.getString(71) + " (", white);

                            if (mins != 0) {
                                layout.appendText(Integer.toString(mins), brown);
                                layout.appendText(":", white);
                            }

                            layout.appendText(secs < 10 ? '0' + Integer.toString(secs) : Integer.toString(secs), brown);
                            layout.appendText(")", white);

                            sec = 47;

                            searchLabel.setTextBlock(layout);
                        }
                    }

                    updateSoftkeys();

                    break;
                }
                case 15: // waiting for the table
                    sec = 40;

                    // A tournament room appearing ends the wait.
                    if (context.game.tournament.currentRoom != null) {
                        sec = 41;

                        table = context.game.tournament.currentRoom;
                        setState(0);
                    }

                    break;
                case 17:
                    // Leaving gives up after 12000 ms and returns to the previous state.
                    if (System.currentTimeMillis() > leavingSince + 12000L) {
                        setState(previousState);
                    }

                    break;
                case 20: // sitting back
                    sec = 36;

                    // Sit-back reply: a value returns to the table; otherwise its text shows with
                    // a leave prompt back to sit back.
                    if (!table.panel.sitBackPending) {
                        sec = 37;

                        final NotifyEvent reply = table.panel.sitBackResult;

                        sec = 38;

                        if (reply.hasValue) {
                            setState(0);
                            break;
                        }

                        sec = 39;

                        showMessage(reply.textValue);

                        showLeave(19, false);
                    }

                    break;
                case 21:
                    updateVote();

                    break;
                case 22: { // auto reload
                    // The reservation reply is consumed once: accepted opens buy-in, rejected
                    // shows the error with a leave prompt and an optional portal key.
                    final SeatReservationReply result = table.reservationReply;
                    table.reservationReply = null;

                    if (result != null) {
                        if (result.accepted) {
                            sec = 222;
                            setState(1);
                            break;
                        }

                        showMessage(result.errorText);
                        showLeave(0, result.offerPortal);
                    }

                    break;
                }
                default:
                    break;
            }
        } catch (final OutOfMemoryError oom) {
            // OutOfMemoryError gets a short report and IllegalArgumentException is ignored; every
            // other error is logged with sec.
            context.log(new ReportBuilder((byte) 1).appendMessage("do tick " + sec).buffer.toString());
        } catch (final IllegalArgumentException iae) {
        } catch (final Throwable t) {
            context.log(new ReportBuilder().appendReport(context, "do tick " + sec, t).buffer.toString());
        }

        return null;
    }

    private void showLeave(final int returnState, final boolean portal) {
        // Opens the leave prompt; stay goes back to returnState, and portal adds a portal key.
        previousState = returnState;
        offerPortal = portal;

        setState(4);
    }

    private void showBanControls(final boolean visible) {
        // Ban list layer and backdrop; the ban text is refreshed when shown.
        banLabel.setVisible(visible);
        nameList.setVisible(visible);
        banPanel.setVisible(visible);
        banHint.setVisible(visible);
        banText.setVisible(visible);
        dialogBackdrop.setVisible(visible);

        if (visible) {
            banText.setText(context.game.chat.getBanListText());
        }
    }

    private void showAmountControls(final boolean visible) {
        // Shows or hides the amount dialog; its explanatory text depends on state 7, so state must
        // be set before the call. Both insufficient-money alternatives, 157 and 158, are hidden
        // here.
        final WidgetGroup widgets = context.widgets;

        dialogBackdrop.setVisible(visible);

        widgets.findById(153).setVisible(visible);
        widgets.findById(154).setVisible(visible); // balance
        widgets.findById(148).setVisible(visible);
        widgets.findById(156).setVisible(visible); // amount field
        widgets.findById(151).setVisible(visible);
        widgets.findById(152).setVisible(visible); // max
        widgets.findById(149).setVisible(visible);
        widgets.findById(150).setVisible(visible); // min
        widgets.findById(155).setVisible(visible); // text

        if (visible) {
            if (state == 7) {
                ((PagedTextView) widgets.findById(155)).setText(context.app.getStrings().getString(182));
            } else {
                ((PagedTextView) widgets.findById(155)).setText(context.app.getStrings().getString(265));
            }
        }

        widgets.findById(127).setVisible(visible);
        widgets.findById(128).setVisible(visible && !context.app.getStrings().standardSize);
        widgets.findById(157).setVisible(false);
        widgets.findById(158).setVisible(false);
    }

    // not enough money for the minimum amount
    private void showInsufficient() {
        ((PagedTextView) context.widgets.findById(155)).setText(context.app.getStrings().getString(80));
        // Replaces the amount field and confirm buttons with the insufficient text and one
        // alternative, chosen by room type and focused.
        context.widgets.findById(155).setVisible(true);

        context.widgets.findById(156).setVisible(false);
        context.widgets.findById(127).setVisible(false);
        context.widgets.findById(128).setVisible(false);

        if (context.game.cache.currentRoomType == 0) {
            context.widgets.findById(157).setVisible(true);

            setActiveWidget(context.widgets.findById(157));
            return;
        }

        context.widgets.findById(158).setVisible(true);

        setActiveWidget(context.widgets.findById(158));
    }

    private void showRaiseControls(final boolean on) {
        // Toggles every raise widget including the backdrop; standard-size screens keep the second
        // confirm button hidden.
        for (int i = 0; i < raiseWidgets.length; ++i) {
            raiseWidgets[i].setVisible(on);
        }

        if (on && context.app.getStrings().standardSize) {
            context.widgets.findById(128).setVisible(false);
        }
    }

    protected final void onHorizontalDrag(final int x, final int y) {
        // Dragging moves the slider only in the raise state with the spinner focused.
        if (state == 9 && activeWidget instanceof Spinner) {
            ((Spinner) activeWidget).slider.dragTo(x, y);
        }
    }

    public final int getState() {
        return state;
    }

    public final void handlePointer(final int x, int y) {
        // snap touches near the strip to its middle
        if (context.app.getStrings().standardSize && !rightPanel.expanded && !leftPanel.expanded && y >= touchStrip.bounds.y - 6 && y <= touchStrip.bounds.y + touchStrip.bounds.height) {
            // On standard screens with both menus closed, touches from 6 px above the strip down
            // to its bottom snap to its vertical middle.
            y = touchStrip.bounds.y + touchStrip.bounds.height / 2;
        }

        // Touches within the message box height toggle card showing before normal handling.
        if (y < messageBox.bounds.height) {
            toggleShowCards();
        }

        super.handlePointer(x, y);
    }

    private void toggleShowCards() {
        // Card showing toggles only on a pending, not timed-out turn whose value has extra, a
        // positive duration and no repeat; the local flag flips with the command.
        if (table.pendingAction != null && !table.timedOut && table.pendingAction.value.hasExtra && table.pendingAction.value.duration > 0 && !table.pendingAction.value.repeat) {
            final boolean shown = table.pendingAction.value.active;

            context.commands.addSender(new ShowCardsCommand(table.config.owner, table.pendingAction.kind, !shown));

            table.pendingAction.value.active = !shown;
        }
    }

    private void updateVote() {
        // Redraws the vote text: title, remaining time, and one line per vote.
        setActivePanel(true);
        setActivePanel(false);

        final long now = System.currentTimeMillis();

        final TextLayout layout = new TextLayout();
        final TextRenderer white = Theme.getInstance().getFontStyle("white");
        final TextRenderer brown = Theme.getInstance().getFontStyle("brown");

        layout.appendText(tourneyMessage.name, white);
        layout.appendNewline().appendNewline();

        final LabeledValue contest = (LabeledValue) tourneyMessage.source;

        String timeLeft = "";

        // voting is open until someone declines
        final boolean open = (firstVote == null || firstVote) && (secondVote == null || secondVote);
        // Voting stays open until a vote is false; the remaining time counts down from
        // contest.count seconds and shows at least 1, so count 10 after 3500 ms shows 7.
        final boolean accepted = isVoteAccepted();

        if (open && !accepted) {
            int time = contest.count - (int) ((now - voteStart) / 1000L);

            if (time <= 0) {
                time = 1;
            }
            timeLeft = " (" + time + ")";
        }

        layout.appendText(context.app.getStrings().getString(224) + timeLeft, white);

        layout.appendNewline();
        layout.appendText(contest.label + ": ", white);

        final String on = context.app.getStrings().getString(178);
        final String off = context.app.getStrings().getString(216);

        if (firstVote == null) {
            if (open) {
                rightPanel.setMode((byte) 1);
                rightPanel.add(new SoftKey().withTextAndAction(off, 49));
                leftPanel.setMode((byte) 1);
                leftPanel.add(new SoftKey().withTextAndAction(on, 48));

                // progress dots

                final int dots = (int) ((now - voteStart) / 250L % 4L);

                // Vote keys are shown while the first vote is unknown and voting is open; progress
                // dots cycle from 0 to 3 every 250 ms.
                for (int i = 0; i < dots; ++i) {
                    layout.appendText(".", white);
                }
            } else {
                layout.appendText("-", white);
            }
        } else if (firstVote) {
            // blinks once both have accepted
            if (!(accepted && (now - voteStart) / 250L % 2L != 0L)) {
                // After both accept, the accepted text blinks every 250 ms by swapping in spaces
                // of equal length so the layout width stays the same.
                layout.appendText(on, brown);
            } else {
                for (int i = 0; i < on.length(); ++i) {
                    layout.appendText(" ", brown);
                }
            }
        } else {
            layout.appendText(off, brown);
        }

        layout.appendNewline();
        layout.appendText(contest.description + ": ", white);

        // The second vote line follows the same rules but has no keys.
        if (secondVote == null) {
            if (open) {
                final int dots = (int) ((now - voteStart) / 250L % 4L);

                for (int i = 0; i < dots; ++i) {
                    layout.appendText(".", white);
                }
            } else {
                layout.appendText("-", white);
            }
        } else if (secondVote) {
            if (!(accepted && (now - voteStart) / 250L % 2L != 0L)) {
                layout.appendText(on, brown);
            } else {
                for (int i = 0; i < on.length(); ++i) {
                    layout.appendText(" ", brown);
                }
            }
        } else {
            layout.appendText(off, brown);
        }

        if (!open) {
            // Once voting closes, a back key ends the vote.
            rightPanel.setMode((byte) 1);
            rightPanel.add(new SoftKey().withTextAndAction(context.app.getStrings().getString(78), -2));
        }

        layoutMessage(layout);
    }

    public final boolean isVoteAccepted() {
        // True only when both votes are known and true.
        return firstVote != null && firstVote && secondVote != null && secondVote;
    }

    public final void onTournamentOpened(final TourStartNotice packet) {
        // Jumps to the tournament screen for the started tournament.
        context.game.tournament.setTournamentId(packet.tournamentId);

        setNextState("tournament");
    }

    public final boolean acceptsPush() {
        // Pushed screens are accepted only in states 0, 10 and 12. Seated players accept them only
        // 20000 ms after opening and between hands: hand type 0, or type 5 within the 2000 ms
        // before nextDeadline. Unseated players always accept.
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
