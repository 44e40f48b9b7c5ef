/*
 * Keeps a client-side model of one poker table and moves it forward from server messages. Messages
 * are queued by enqueue and drained by tick. Each tick first retires finished entries in
 * scheduledTasks (timers, chip and deal animations, messages) and then, if no remaining task
 * blocks, applies the queued messages in arrival order. Seat and hand opcodes are handled inline
 * in tick, PlayerAction goes through applyAction, and everything else goes through handleEvent.
 * These update players, bets, the pot and the shared HandState, pick whose turn is shown, add new
 * tasks, and send replies through client.commands; a DealPacket or PartialPotAward ends draining
 * for that tick.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public final class PokerTable
{
    /**
     * Application handle used for outgoing commands, client state and balances, user settings,
     * sounds, screens and logging.
     */
    public final AppFlow client;
    public TableActions panel;
    public final TableConfig config;
    /**
     * Hand snapshot shared with callers through getHand; setHand replaces it. Its slot is the seat
     * whose turn is shown. Its type is set to 1 at hand start (opcode 6), to 2, 3 and 4 by flop,
     * turn and river cards, to 5 at showdown or pot award, and to 0 on reset or an award with no
     * winners.
     */
    public HandState hand;
    /**
     * Indexed by seat number, with length config.seatCount; a null entry is an empty seat.
     */
    public final TablePlayer[] players;
    /**
     * Chips each seat has put in during the current betting round, kept apart from collectedPot;
     * collectBets and prepareDeal zero it.
     */
    public final long[] bets;
    /**
     * Set by DealPacket and cleared at hand start; setTurn uses it to choose config.depth over
     * config.height for a seat with extendedTime.
     */
    private boolean cardsDealt;
    /**
     * FIFO of ElementVisitor messages: enqueue appends, and tick reads and removes from index 0.
     */
    private final Vector pendingCommands;
    /**
     * Every element must implement ScheduledTask, because tick casts each one to it when checking
     * isFinished and isBlocking.
     */
    public final Vector scheduledTasks;
    public TextLayout winnerMessage;
    /**
     * Wall-clock millisecond time until which the winner text stays; after it tick clears
     * winnerMessage, and isIdle only reports idle at showdown once it has passed.
     */
    public long nextDeadline;
    /**
     * Cards to highlight after a pot award: the first winner's five cards plus any new cards of
     * winners tied with it, filled in by the win-text builders.
     */
    public byte winningCards[];
    public boolean myWinner;
    /**
     * Set by opcode 19 and returned from every later tick; it is not reset anywhere in this class.
     */
    private boolean finished;
    /**
     * Buy-in limits and tableLimit come from StakeInfo; the effective getters take the larger of
     * the limit and tableLimit, or savedStake on fast-fold tables, and opcode 17 zeroes them when
     * our cash-table seat is vacated.
     */
    public long minBuyIn;
    private long maxBuyIn;
    private long tableLimit;
    /**
     * First seat to post a big blind in the current hand; opcode 6 resets it to -1. The player
     * after it gets the first turn once cards are dealt.
     */
    private byte bigBlindSeat;
    public boolean timedOut;
    public boolean joined;
    public String errorMessage;
    public boolean sitDownPending;
    /**
     * Turn prompt for our own seat from TurnPrompt. setTurn drops it once the turn goes to any
     * other seat, and while it is kept its value.index is the countdown length.
     */
    public RecordEntry pendingAction;
    public byte mySeat;
    /**
     * Copy of our hole cards taken when we fold while they are visible; cleared at hand start, by
     * a table timeout and when a rebuy offer is shown.
     */
    public byte heldCards[];
    /**
     * Chips already gathered in the middle, i.e. the pot minus the bets still in front of players;
     * setHand derives it and a finished PotChipsAnimation resyncs it to the full pot.
     */
    public long collectedPot;
    /**
     * Set when a seat of ours is found on a cash table; the next StakeInfo clears it and reports
     * myStack as the amount in use.
     */
    private boolean inUsePending;
    private long myStack;
    public final boolean tournament;
    public final boolean fastFold;
    /**
     * Fast-fold pool state: whether we are seated, the pool stack, and the stake remembered from
     * an earlier session, which raises the effective buy-in limits.
     */
    private boolean seatedInPool;
    private long poolStack;
    private long savedStake;
    public String tableName;
    public boolean loaded;
    public boolean sitOutNextHand;
    /**
     * Set through requestSitInAfterTopUp; a successful non-rebuy TopUpResult clears it and sends a
     * sit-in command.
     */
    private boolean sitInAfterTopUp;
    boolean blocked;
    /**
     * Guards the tournament status message so it is added once per hand; opcode 6 clears it on
     * tournament tables.
     */
    private boolean infoShown;
    public boolean waitingForTimeout;
    /**
     * Set when a StakesUpdate changes the game variant; consumeStateChanged reads and clears it.
     */
    private boolean stateChanged;
    public long timeout;
    public TournamentMessage tournamentMessage;
    public String tableTitle;
    public SeatReservationReply reservationReply;
    /**
     * Tournament rebuy settings from RebuySettingsUpdate; betLimit and betCap are also set from
     * SitResult and timed top-ups and drive isBetAllowed and hasBetCap.
     */
    public byte stage;
    public byte currentSeat;
    public int betLimit;
    int betCap;
    public KeyValue[] seatInfos;
    String note;
    public RebuyOffer rebuyOffer;
    /**
     * Set by PartialPotAward and cleared at hand start; it makes the following PotAward only clear
     * the table instead of showing new winners.
     */
    private boolean partialPotAwarded;

    /**
     * Builds the table from the server placement and hand snapshot. On a fast-fold table the entry
     * supplies name, buy-in limits and either a seated pool stack, which replaces the snapshot by
     * a one-player HandState, or a saved stake plus the available balance. The seat and bet arrays
     * are sized from placement.seatCount before setHand fills them.
     */
    public PokerTable(AppFlow app, TableConfig placement, HandState profile, FastFoldEntry fastFoldEntry, boolean tournament)
    {
        this.loaded = false;
        this.mySeat = -1;
        this.sitOutNextHand = false;
        this.pendingCommands = new Vector();
        this.scheduledTasks = new Vector();
        this.sitInAfterTopUp = false;
        this.blocked = false;
        this.infoShown = false;
        this.waitingForTimeout = false;
        this.stateChanged = false;
        this.stage = 0;
        this.currentSeat = -1;
        this.betLimit = 0;
        this.betCap = 0;
        this.seatInfos = new KeyValue[0];
        this.note = "";
        this.rebuyOffer = null;
        this.partialPotAwarded = false;
        this.client = app;
        this.panel = new TableActions(app, this);
        this.hand = profile;
        this.config = placement;
        this.tournament = tournament;
        // fastFold is fixed by whether an entry was given; the later branches of handleEvent and
        // the buy-in getters depend on it.
        this.fastFold = fastFoldEntry != null;
        if(fastFoldEntry != null)
        {
            this.tableName = fastFoldEntry.name;
            this.minBuyIn = fastFoldEntry.minBuyIn;
            this.maxBuyIn = fastFoldEntry.maxBuyIn;
            this.seatedInPool = fastFoldEntry.seated;
            if(this.seatedInPool)
            {
                this.poolStack = fastFoldEntry.stack;
                profile = HandState.createWithEntry(app.game.clientState.username, this.poolStack, fastFoldEntry.sittingOut);
            } else
            {
                this.savedStake = fastFoldEntry.savedStake;
                // Table type 0 selects the play-money balance, any other type the real-money
                // balance.
                Balance usageCounter = placement.model.type != 0 ? app.game.clientState.realMoney : app.game.clientState.playMoney;
                usageCounter.setAvailable(fastFoldEntry.available);
            }
        }
        this.pendingCommands.removeAllElements();
        this.players = new TablePlayer[placement.seatCount];
        this.bets = new long[placement.seatCount];
        setHand(profile);
        // Only logged-in user sessions on cash tables request with code 50; inUsePending records
        // that a seat of ours was found, so the next StakeInfo can report our stack as in use.
        if(app.game.clientState.session instanceof UserSession && !this.tournament && !this.fastFold)
        {
            this.inUsePending = this.mySeat >= 0;
            app.commands.addSender(new ParamCommand(placement.owner, (byte)50));
        }
    }

    /**
     * Rebuilds all seats from a snapshot: every seat and bet is cleared, each record becomes a
     * TablePlayer at its seat, and the self player sets mySeat and myStack. collectedPot is the
     * snapshot pot minus the seated bets; for a pot of 300 with bets of 50 and 100 it becomes 150.
     * The turn is then restored with the server's remaining count and looping flag.
     */
    private void setHand(HandState profile)
    {
        this.hand = profile;
        this.loaded = true;
        this.mySeat = -1;
        this.myWinner = false;
        PlayerRecord records[] = profile.getEntries();
        // Clearing first means seats absent from the snapshot end up empty rather than keeping old
        // players.
        for(int i = 0; i < this.config.seatCount; i++)
        {
            this.players[i] = null;
            this.bets[i] = 0L;
        }

        for(int i = 0; i < records.length; i++)
        {
            TablePlayer player = new TablePlayer(this.client, records[i], this.tournament, this.config.model.getHoleCardCount());
            this.players[records[i].seat] = player;
            if(player.isSelf)
            {
                this.mySeat = records[i].seat;
                this.myStack = player.balance;
            }
        }

        this.collectedPot = profile.getPot();
        for(int i = 0; i < this.bets.length; i++)
            if(this.players[i] != null)
            {
                this.bets[i] = this.players[i].bet;
                this.collectedPot -= this.bets[i];
            }

        // The snapshot's count overrides the computed timer length in setTurn, so a resumed turn
        // shows the time the server reports.
        setTurn(profile.getSlot(), this.config.depth, new Integer(profile.getCount()), profile.isLooping());
    }

    /**
     * Re-detects our seat after start by comparing each player's name with the session username,
     * ignoring case, and only for UserSession sessions. The first match stops the scan; on cash
     * tables it also sets inUsePending and sends the code 50 request again.
     */
    public final void onStart()
    {
        for(int i = 0; i < this.players.length; i++)
        {
            if(this.players[i] == null)
                continue;
            TablePlayer entry = this.players[i];
            entry.isSelf = entry.owner.game.clientState.session instanceof UserSession ? entry.name.toUpperCase().equals(entry.owner.game.clientState.username.toUpperCase()) : false;
            if(this.players[i].isSelf)
            {
                this.mySeat = (byte)i;
                this.myStack = this.players[i].balance;
                if(!this.tournament && !this.fastFold)
                {
                    this.inUsePending = true;
                    this.client.commands.addSender(new ParamCommand(this.config.owner, (byte)50));
                }
                break;
            }
        }

    }

    public final boolean isTournament()
    {
        return this.tournament;
    }

    public final boolean isFastFold()
    {
        return this.fastFold;
    }

    public final boolean isBlocked()
    {
        return this.blocked;
    }

    /**
     * Clears the local blocked flag and sends the code 73 request in the same call.
     */
    public final void unblock()
    {
        this.blocked = false;
        this.client.commands.addSender(new ParamCommand(this.config.owner, (byte)73));
    }

    public final boolean isWaitingForTimeout()
    {
        return this.waitingForTimeout;
    }

    public final boolean isSeatedInPool()
    {
        return this.seatedInPool;
    }

    public final void requestSitInAfterTopUp()
    {
        this.sitInAfterTopUp = true;
    }

    /**
     * Takes the larger of the table minimum and the fast-fold saved stake or, on other tables,
     * tableLimit; with savedStake 500 and minBuyIn 200 it returns 500.
     */
    public final long getEffectiveMinBuyIn()
    {
        if(this.fastFold)
            return Math.max(this.savedStake, this.minBuyIn);
        else
            return Math.max(this.tableLimit, this.minBuyIn);
    }

    public final long getEffectiveMaxBuyIn()
    {
        if(this.fastFold)
            return Math.max(this.savedStake, this.maxBuyIn);
        else
            return Math.max(this.tableLimit, this.maxBuyIn);
    }

    private boolean isSitOutNextHand()
    {
        return this.sitOutNextHand;
    }

    /**
     * Fast-fold tables send the sit-out state on every change, whether on or off. Other tables
     * send it right away only when turning it on outside tournaments while our player exists with
     * a type other than 0 or 3; otherwise the flag waits until a PotAward sends it.
     */
    public final void setSitOutNextHand(boolean flag)
    {
        this.sitOutNextHand = flag;
        if(this.fastFold)
            this.client.commands.addSender(new SitOutCommand(this.config.owner, flag));
        else
        if(flag && !this.tournament && this.mySeat >= 0 && this.players[this.mySeat] != null && this.players[this.mySeat].type != 0 && this.players[this.mySeat].type != 3)
            this.client.commands.addSender(new SitOutCommand(this.config.owner, true));
    }

    /**
     * After a successful sit-down or pool rejoin this remembers the table for the money type and
     * adjusts the balance. The parameter named time receives the seated amount from both callers;
     * release runs before consume(time) on the chosen balance.
     */
    private void saveStakeState(long time)
    {
        Balance usage = null;
        if(this.config.model.type == 0)
        {
            usage = this.client.game.clientState.playMoney;
            if(!this.fastFold)
            {
                // The settings fields are assigned before the bytes are written, so they keep the
                // new table even if saving fails.
                SettingsLoader loader = this.client.game.userSettings;
                TableStakes modelValue = this.config.model;
                long stakeValue = this.config.owner.tableNumber;
                byte seat = this.mySeat;
                if(modelValue.type == 0)
                    try
                    {
                        loader.primary = modelValue;
                        loader.primaryStake = stakeValue;
                        loader.primaryMode = seat;
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        DataOutputStream out = new DataOutputStream(bytes);
                        // Record layout: variant byte, small blind long, big blind long, table
                        // number long and seat byte, 26 bytes in all.
                        out.writeByte(modelValue.variant);
                        out.writeLong(modelValue.smallBlind);
                        out.writeLong(modelValue.bigBlind);
                        out.writeLong(loader.primaryStake);
                        out.writeByte(loader.primaryMode);
                        bytes.toByteArray();
                        loader.app.app.saveBytes("PMUT_MT", bytes.toByteArray());
                    }
                    catch(Exception ex)
                    {
                        loader.app.log(new ReportBuilder().appendReport(loader.app, new StringBuffer().append("set PM usual ").append(modelValue).toString(), ex).buffer.toString());
                    }
            }
        } else
        if(this.config.model.type == 1)
        {
            usage = this.client.game.clientState.realMoney;
            if(!this.fastFold)
            {
                SettingsLoader loader = this.client.game.userSettings;
                TableStakes modelValue = this.config.model;
                long stakeValue = this.config.owner.tableNumber;
                byte seat = this.mySeat;
                if(modelValue.type == 1)
                {
                    try
                    {
                        loader.secondaryStake = stakeValue;
                        loader.secondaryMode = seat;
                        loader.secondary = modelValue;
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        DataOutputStream out = new DataOutputStream(bytes);
                        out.writeByte(modelValue.variant);
                        out.writeLong(modelValue.smallBlind);
                        out.writeLong(modelValue.bigBlind);
                        out.writeLong(loader.secondaryStake);
                        out.writeByte(loader.secondaryMode);
                        loader.app.app.saveBytes("RMUT_MT", bytes.toByteArray());
                    }
                    catch(Exception ex)
                    {
                        loader.app.log(new ReportBuilder().appendReport(loader.app, new StringBuffer().append("set RM usual ").append(modelValue).toString(), ex).buffer.toString());
                    }
                }
            }
        }
        // usage stays null for a table type other than 0 or 1, and then no balance is touched.
        if(usage != null)
        {
            usage.release();
            usage.consume(time);
        }
    }

    public final TableActions getPanel()
    {
        return this.panel;
    }

    public final TableConfig getConfig()
    {
        return this.config;
    }

    public final HandState getHand()
    {
        return this.hand;
    }

    public final TablePlayer[] getPlayers()
    {
        return this.players;
    }

    /**
     * True whenever mySeat is 0 or more; mySeat is -1 while we have no seat.
     */
    public final boolean hasSeat()
    {
        if(this.mySeat >= 0)
            return true;
        else
            return false;
    }

    /**
     * May still return null when mySeat is set but that seat's player has not been filled in.
     */
    public final TablePlayer getMyPlayer()
    {
        if(this.mySeat >= 0)
            return this.players[this.mySeat];
        else
            return null;
    }

    public final byte getMySeat()
    {
        return this.mySeat;
    }

    public final Vector getScheduledTasks()
    {
        return this.scheduledTasks;
    }

    /**
     * Returns false at stages 0 and 5. Otherwise it takes the largest bet among type 0 and type 3
     * players. If the hand's current bet equals that maximum, every type 0 bet must equal it;
     * otherwise none may be below it. With current bet 100, type 0 bets 100 and 100 and a type 3
     * bet of 40, the round is complete.
     */
    private boolean isBettingRoundComplete()
    {
        boolean complete = true;
        int count = 0;
        if(this.hand.getType() != 0 && this.hand.getType() != 5)
        {
            for(int i = 0; i < this.config.seatCount; i++)
            {
                TablePlayer entry;
                if((entry = this.players[i]) != null && entry.type == 0)
                    count++;
            }

            long maxStake = 0L;
            for(int i = 0; i < this.config.seatCount; i++)
            {
                TablePlayer entry;
                if((entry = this.players[i]) != null && (entry.type == 0 || entry.type == 3) && entry.bet > maxStake)
                    maxStake = entry.bet;
            }

            for(int i = 0; i < this.config.seatCount; i++)
            {
                TablePlayer entry;
                if((entry = this.players[i]) != null && entry.type == 0)
                    if(this.hand.getCurrentBet() == maxStake)
                    {
                        if(entry.bet != this.hand.getCurrentBet())
                        {
                            complete = false;
                            break;
                        }
                    } else
                    if(entry.bet < maxStake)
                    {
                        complete = false;
                        break;
                    }
            }

            // Equal bets alone do not end the round while two or more type 0 players remain: one
            // that has not acted keeps it open. On a new street where all bets are 0 this waits
            // until each has checked or bet.
            if(complete && count > 1)
            {
                for(int i = 0; i < this.config.seatCount; i++)
                {
                    TablePlayer entry;
                    if((entry = this.players[i]) != null && entry.type == 0 && !entry.acted)
                        return false;
                }

            }
            return complete;
        } else
        {
            return false;
        }
    }

    /**
     * Starts a turn with the table's default time, no server count and no timeout flag.
     */
    private void moveToSeat(byte seat)
    {
        setTurn(seat, this.config.depth, null, false);
    }

    /**
     * Shows whose turn it is. It sets the hand slot, replaces any countdown and blink tasks, and
     * drops pendingAction unless the seat is ours. Seat -1 only clears the turn.
     */
    private void setTurn(byte seat, int timeout, Integer count, boolean timedOut)
    {
        this.hand.setSlot(seat);
        this.timedOut = timedOut;
        // Stepping i back after a removal keeps the scan from skipping the element that shifts
        // into the freed index.
        for(int i = 0; i < this.scheduledTasks.size(); i++)
            if(this.scheduledTasks.elementAt(i) instanceof CountdownTimer)
            {
                this.scheduledTasks.removeElementAt(i);
                i--;
            }

        if(this.pendingAction != null && (seat == -1 || this.players[seat] == null || !this.players[seat].isSelf))
            this.pendingAction = null;
        if(seat != -1 && this.players[seat] != null)
        {
            this.players[seat].setLabel(null);
            int time;
            // Timer length in order of precedence: our own prompt's time, the server's count, then
            // a computed default. At showdown the default is depth / 3, so a depth of 30 gives 10;
            // elsewhere extended-time seats get depth once cards are dealt or height before, and
            // others get the timeout argument.
            if(this.pendingAction != null)
                time = this.pendingAction.value.index;
            else
            if(count != null)
                time = count.intValue();
            else
            {
                time = this.config.depth / 3;
                if(this.hand.getType() != 5)
                {
                    if(this.players[seat].extendedTime)
                        time = this.cardsDealt ? this.config.depth : this.config.height;
                    else
                        time = timeout;
                }
            }
            this.scheduledTasks.addElement(new CountdownTimer(this.client, seat, time, timedOut));
        }
        for(int i = 0; i < this.scheduledTasks.size(); i++)
        {
            Object task;
            if((task = this.scheduledTasks.elementAt(i)) instanceof BlinkTimer)
            {
                BlinkTimer blink = (BlinkTimer)task;
                // Each old blink task's seat has its dirty flag cleared before the task is
                // removed, so no seat is left highlighted.
                if(blink.target.players[blink.slot] != null)
                    blink.target.players[blink.slot].dirty = false;
                this.scheduledTasks.removeElementAt(i);
                i--;
            }
        }

        if(seat != -1)
            this.scheduledTasks.addElement(new BlinkTimer(this, seat, 100));
    }

    /**
     * Only when a current bet exists: sends the seats with chips in front and their amounts to a
     * PotChipsAnimation, then zeroes the bets. When that animation finishes, tick copies the full
     * pot into collectedPot.
     */
    private void collectBets()
    {
        if(this.hand.getCurrentBet() > 0L)
        {
            int count = 0;
            for(int i = 0; i < this.bets.length; i++)
                if(this.bets[i] > 0L)
                    count++;

            // With a positive current bet but no chips recorded, no animation is added but the
            // bets are still zeroed.
            if(count > 0)
            {
                byte[] seats = new byte[count];
                long[] amounts = new long[count];
                int idx = 0;
                for(int i = 0; i < this.bets.length; i++)
                {
                    if(this.bets[i] > 0L)
                    {
                        seats[idx] = (byte)i;
                        amounts[idx] = this.bets[i];
                        idx++;
                    }
                }

                this.scheduledTasks.addElement(new PotChipsAnimation(seats, amounts));
            }
            for(int i = 0; i < this.bets.length; i++)
                this.bets[i] = 0L;

        }
    }

    /**
     * Scans clockwise from the seat after the given one for the next type 0 player and wraps
     * around. With 6 seats and seat 4 it checks 5, 0, 1, 2, 3 and finally 4, so the seat itself is
     * returned when nobody else qualifies; seat -1 scans 0 to 5.
     */
    private byte nextActiveSeat(byte seat)
    {
        for(int i = seat + 1; i < seat + 1 + this.config.seatCount; i++)
        {
            int idx = i % this.config.seatCount;
            if(this.players[idx] != null && this.players[idx].type == 0)
                return (byte)idx;
        }

        return seat;
    }

    /**
     * Showdown order: the next type 0 or type 3 player after the seat who has not acted and whose
     * cards are unknown or hidden. It returns -1 when nobody is left, which makes setTurn clear
     * the turn.
     */
    private byte nextToAct(byte seat)
    {
        for(int i = seat + 1; i < seat + 1 + this.config.seatCount; i++)
        {
            int idx = i % this.config.seatCount;
            // 53 marks a card that is not shown
            if(this.players[idx] != null && (this.players[idx].type == 0 || this.players[idx].type == 3) && !this.players[idx].acted && (this.players[idx].cards == null || this.players[idx].cards[0] == 53))
                return (byte)idx;
        }

        return -1;
    }

    /**
     * Sets all five board positions to the same value, and a board card is read from index 0 to 4.
     */
    private void resetBoard()
    {
        this.hand.setBoard(new byte[] {
            54, 54, 54, 54, 54
        });
    }

    /**
     * Read-and-clear, so each change of variant is reported to one caller once.
     */
    public final boolean consumeStateChanged()
    {
        boolean flag = this.stateChanged;
        this.stateChanged = false;
        return flag;
    }

    /**
     * Applies one queued server message by type. The first matching instanceof branch wins, so the
     * fast-fold-only handlers in the last branch run only for types not matched earlier.
     */
    private void handleEvent(ElementVisitor event)
    {
        if(event instanceof StakesUpdate)
        {
            TableStakes key = ((StakesUpdate)event).getStakes();
            // Only a change of variant sets stateChanged and resizes each player's hole cards; new
            // blinds or ante only replace the model, whose type is set to -1.
            this.stateChanged = this.config.getModel().getVariant() != key.getVariant();
            this.config.setModel(new TableStakes((byte)-1, key.getVariant(), key.getSmallBlind(), key.getBigBlind(), key.getAnte()));
            if(this.stateChanged)
                for(int i = 0; i < this.players.length; i++)
                    if(this.players[i] != null)
                        this.players[i].setCardCount(key.getHoleCardCount());

            this.blocked = false;
            this.waitingForTimeout = false;
            this.timeout = 0L;
            this.client.getGameHandlers().getTournament().refreshResponse();
        } else
        if(event instanceof TableTimeoutMessage)
        {
            this.waitingForTimeout = true;
            this.timeout = ((TableTimeoutMessage)event).getExpiryTime();
            this.client.getGameHandlers().getTournament().refreshResponse();
            this.heldCards = null;
        } else
        if(event instanceof AntesPosted)
        {
            // Each listed seat pays min(balance, ante) straight into the pot, not into bets. A
            // seat with 30 facing an ante of 50 pays 30 and becomes type 3 because the payment
            // equals its balance.
            byte[] seats = ((AntesPosted)event).getSeats();
            long available = this.config.getModel().getAnte();
            for(int i = 0; i < seats.length; i++)
            {
                long amount;
                long limit;
                if((limit = Math.min(amount = this.players[seats[i]].getBalance(), available)) == amount)
                    this.players[seats[i]].setType((byte)3);
                this.players[seats[i]].subtractBalance(limit);
                this.hand.setPot(this.hand.getPot() + limit);
            }

        } else
        if(event instanceof RebuySettingsUpdate)
        {
            RebuySettingsUpdate script = (RebuySettingsUpdate)event;
            this.stage = script.getStage();
            this.currentSeat = script.getKind();
            this.seatInfos = script.getEntries();
        } else
        if(event instanceof RoomUpdate)
        {
            this.rebuyOffer = ((RoomUpdate)event).getPayload();
            // An offer that is enabled but has no flag set is answered at once with code 79 and
            // disabled locally.
            if(this.rebuyOffer.isEnabled() && !this.rebuyOffer.hasAnyFlag())
            {
                this.client.getCommands().addSender(new ParamCommand(this.config.getOwner(), (byte)79));
                this.rebuyOffer.disable();
            }
        } else
        if(event instanceof HandReset)
        {
            // Clears the hand back to stage 0. Every player except type 1 becomes type 2 and is
            // cleaned, and no seat keeps the turn.
            this.hand.setType((byte)0);
            this.hand.setDealerSeat((byte)-1);
            this.hand.setCurrentBet(0L);
            this.hand.setPot(0L);
            this.hand.setTable(null);
            this.collectedPot = 0L;
            this.resetBoard();
            for(int i = 0; i < this.config.getSeatCount(); i++)
                if(this.players[i] != null)
                {
                    if(this.players[i].getType() != 1)
                        this.players[i].setType((byte)2);
                    this.players[i].markClean();
                }

            this.hand.setSlot((byte)-1);
            this.winnerMessage = null;
        } else
        if(event instanceof FlopCards)
        {
            // Flop, turn and river share one pattern: the street's board cards are written, the
            // stage advances, prepareDeal clears the street's bets and acted flags, and the turn
            // goes to the first active player after the dealer unless the round already counts as
            // complete.
            FlopCards flop = (FlopCards)event;
            this.hand.getBoard()[0] = flop.getCards()[0];
            this.hand.getBoard()[1] = flop.getCards()[1];
            this.hand.getBoard()[2] = flop.getCards()[2];
            this.hand.setType((byte)2);
            this.prepareDeal();
            if(!this.isBettingRoundComplete())
                moveToSeat(nextActiveSeat(this.hand.getDealerSeat()));
            else
            {
                this.collectBets();
                this.setTurn((byte)-1, 0, null, false);
            }
        } else
        if(event instanceof TurnCard)
        {
            TurnCard turnCard = (TurnCard)event;
            this.hand.getBoard()[3] = turnCard.getCard();
            this.hand.setType((byte)3);
            this.prepareDeal();
            if(!this.isBettingRoundComplete())
                moveToSeat(nextActiveSeat(this.hand.getDealerSeat()));
            else
            {
                this.collectBets();
                this.setTurn((byte)-1, 0, null, false);
            }
        } else
        if(event instanceof RiverCard)
        {
            RiverCard river = (RiverCard)event;
            this.hand.getBoard()[4] = river.getCard();
            this.hand.setType((byte)4);
            this.prepareDeal();
            if(!this.isBettingRoundComplete())
                moveToSeat(nextActiveSeat(this.hand.getDealerSeat()));
            else
            {
                this.collectBets();
                this.setTurn((byte)-1, 0, null, false);
            }
        } else
        if(event instanceof ShowdownStart)
        {
            // The event amount leaves the pot before players are pinned, and the first seat that
            // still has to show after the dealer gets the turn.
            this.hand.setPot(this.hand.getPot() - ((ShowdownStart)event).getAmount());
            for(int i = 0; i < this.config.getSeatCount(); i++)
                if(this.players[i] != null)
                    this.players[i].markPinned();

            this.hand.setType((byte)5);
            this.hand.setSlot((byte)-1);
            moveToSeat(nextToAct(this.hand.getDealerSeat()));
        } else
        if(event instanceof PartialPotAward)
        {
            // Removes this award from the pot, leaves the rest as collectedPot, shows the winners
            // for 2.5 seconds and credits each winner's seat. tick stops draining after this
            // message so the chip animation plays before the next one.
            this.partialPotAwarded = true;
            this.nextDeadline = System.currentTimeMillis() + 2500L;
            PartialPotAward partialPot = (PartialPotAward)event;
            this.collectedPot = this.hand.getPot() - partialPot.getPotAmount();
            this.hand.setPot(this.collectedPot);
            this.hand.setType((byte)5);
            this.hand.setSlot((byte)-1);
            PotWinner[] winners = partialPot.getWinners();
            this.winnerMessage = buildWinText(winners);
            byte[] seats = new byte[winners.length];
            long[] amounts = new long[winners.length];
            for(byte i = 0; i < winners.length; i++)
            {
                seats[i] = winners[i].getSeat();
                amounts[i] = winners[i].getAmount();
                if(this.players[seats[i]] != null)
                    this.players[seats[i]].addBalance(amounts[i]);
            }

            this.scheduledTasks.addElement(new WinnerChipsAnimation(seats, amounts));
            this.scheduledTasks.addElement(new TimeoutCheck());
        } else
        if(event instanceof PotAward)
        {
            PotWinner[] winners = ((PotAward)event).getWinners();
            // The server's delay in seconds sets how long the winner text lasts: 3 seconds becomes
            // now + 3000 ms.
            this.nextDeadline = System.currentTimeMillis() + ((PotAward)event).getDelaySeconds() * 1000L;
            // After a partial award the winners were already shown, so this only clears pot, bet,
            // highlighted cards and turn.
            if(this.partialPotAwarded)
            {
                this.winningCards = null;
                this.collectedPot = 0L;
                this.hand.setPot(0L);
                this.hand.setCurrentBet(0L);
                this.hand.setType((byte)5);
                this.prepareDeal();
                this.setTurn((byte)-1, 0, null, false);
            } else
            if(winners.length == 0)
            {
                this.hand.setPot(0L);
                this.hand.setCurrentBet(0L);
                this.hand.setType((byte)0);
                this.prepareDeal();
                this.setTurn((byte)-1, 0, null, false);
            } else
            {
                this.winnerMessage = buildWinText(winners);
                byte[] seats = new byte[winners.length];
                long[] amounts = new long[winners.length];
                for(byte i = 0; i < winners.length; i++)
                {
                    seats[i] = winners[i].getSeat();
                    amounts[i] = winners[i].getAmount();
                    // A winner whose seat has been vacated is left out of the crediting but stays
                    // in the animation arrays.
                    if(this.players[seats[i]] == null)
                        continue;
                    this.players[seats[i]].addBalance(amounts[i]);
                    this.players[seats[i]].setFlags(winners[i].getExtra());
                }

                this.collectedPot = 0L;
                this.scheduledTasks.addElement(new WinnerChipsAnimation(seats, amounts));
                this.hand.setPot(0L);
                this.hand.setCurrentBet(0L);
                this.hand.setType((byte)5);
                this.prepareDeal();
                this.setTurn((byte)-1, 0, null, false);
                this.scheduledTasks.addElement(new TimeoutCondition());
            }
            // A sit-out-next-hand request postponed by setSitOutNextHand is sent here, once the
            // pot is settled, if our player is not type 1.
            if(!this.tournament && !this.fastFold && this.isSitOutNextHand() && this.mySeat >= 0 && this.players[this.mySeat] != null && this.players[this.mySeat].getType() != 1)
                this.client.getCommands().addSender(new SitOutCommand(this.config.getOwner(), true));
        } else
        if(event instanceof TableStateUpdate)
        {
            TableStateUpdate update = (TableStateUpdate)event;
            this.hand.setTable(update.getBody());
        } else
        if(event instanceof DealPacket)
        {
            // Every player that is not type 1, 3 or 4 first becomes type 2, and the dealt seats
            // that are not type 1 or 3 then become type 0, so seats left out of the deal end as
            // type 2.
            this.cardsDealt = true;
            byte[] seats = ((DealPacket)event).getSeats();
            byte[] myCards = ((DealPacket)event).getOwnCards();
            for(int i = 0; i < this.config.getSeatCount(); i++)
            {
                TablePlayer player;
                if((player = this.players[i]) != null && player.getType() != 1 && player.getType() != 4 && player.getType() != 3)
                    player.setType((byte)2);
            }

            byte[][] hands = new byte[seats.length][];
            for(int i = 0; i < seats.length; i++)
            {
                TablePlayer player;
                if((player = this.players[seats[i]]) != null)
                {
                    if(player.getType() != 1 && player.getType() != 3)
                        player.setType((byte)0);
                    // Our cards are matched by exact name, unlike the case-insensitive check in
                    // onStart, and only when the packet carries cards for us.
                    if(myCards != null && player.getName().equals(this.client.getGameHandlers().getClientState().getUsername()))
                        hands[i] = myCards;
                    else
                    {
                        // other players' cards stay hidden
                        hands[i] = new byte[this.config.getModel().getHoleCardCount()];
                        for(int j = 0; j < hands[i].length; j++)
                            hands[i][j] = 53;
                    }
                    if(this.fastFold)
                        player.setCards(hands[i]);
                }
            }

            // Fast-fold tables give cards at once and start the turn after the big blind. Other
            // tables clear the turn and let ProgressiveFill hand the cards out; tick starts the
            // turn when that task finishes.
            if(this.fastFold)
            {
                moveToSeat(nextActiveSeat(this.bigBlindSeat));
                return;
            }
            moveToSeat((byte)-1);
            this.scheduledTasks.addElement(new ProgressiveFill(this, seats, hands, this.config.getModel().getHoleCardCount()));
        } else
        if(event instanceof StakeInfo)
        {
            StakeInfo stakeInfo = (StakeInfo)event;
            this.minBuyIn = stakeInfo.getMinBuyIn();
            this.maxBuyIn = stakeInfo.getMaxBuyIn();
            this.tableLimit = stakeInfo.getTableLimit();
            Balance usage;
            if(this.config.getModel().getType() == 0)
                usage = this.client.getGameHandlers().getClientState().getPlayMoney();
            else
                usage = this.client.getGameHandlers().getClientState().getRealMoney();
            // The server's available amount replaces the balance's value for this table's money
            // type.
            usage.setAvailable(stakeInfo.getAvailable());
            if(this.inUsePending)
            {
                this.inUsePending = false;
                usage.setInUse(this.myStack);
            }
        } else
        if(event instanceof SitResult)
        {
            SitResult sitResult;
            // The result fills joined and clears sitDownPending. On success our player is placed,
            // mySeat set and the seated balance passed to saveStakeState; on failure only
            // errorMessage is kept.
            boolean success = (sitResult = (SitResult)event).getHasData();
            this.sitDownPending = false;
            this.joined = success;
            if(success)
            {
                PlayerRecord record = sitResult.getData();
                addPlayer(record);
                this.mySeat = record.getSeat();
                saveStakeState(record.getBalance());
                if(isTournament())
                {
                    this.betLimit = sitResult.getCount();
                    this.betCap = sitResult.getIndex();
                }
                return;
            }
            this.errorMessage = sitResult.getText();
        } else
        if(event instanceof HandSnapshot)
        {
            setHand(((HandSnapshot)event).getBody());
        } else
        if(event instanceof SeatReservationReply)
        {
            SeatReservationReply entry;
            // Only an accepted reply changes the hand's seat overrides; a reserved reply is kept
            // for callers even when it was not accepted.
            if((entry = (SeatReservationReply)event).isAccepted())
            {
                if(entry.isReserved())
                    this.hand.addOverride(entry.getSeat(), true);
                else
                    this.hand.removeOverride(entry.getSeat());
            }
            if(entry.isReserved())
                this.reservationReply = entry;
        } else
        if(event instanceof SeatReservationNotice)
        {
            // Notices from the server set the override with false, while our own accepted
            // reservation above sets it with true.
            SeatReservationNotice mark;
            if((mark = (SeatReservationNotice)event).isReserved())
                this.hand.addOverride(mark.getSeat(), false);
            else
                this.hand.removeOverride(mark.getSeat());
        } else
        if(event instanceof TurnPrompt)
        {
            try
            {
                // The prompt must be stored before moveToSeat, because setTurn keeps it only for
                // our seat and takes its time from it.
                this.pendingAction = ((TurnPrompt)event).getTurn();
                byte actionType = this.pendingAction.getKind();
                moveToSeat(this.mySeat);
                this.client.getCommands().addSender(new TurnAckCommand(this.config.getOwner(), actionType));
            }
            catch(RuntimeException ex)
            {
                throw new RuntimeException(new StringBuffer().append(ex.toString()).append(" <- [process your turn command, mySeat ").append(this.mySeat).append("]").toString());
            }
        } else
        if(event instanceof TimerUpdate)
        {
            TimerUpdate timerUpdate;
            // Ignored unless it names the seat whose turn is shown; then the countdown restarts
            // with the server's seconds and the timed-out flag.
            if((timerUpdate = (TimerUpdate)event).getSeat() == this.hand.getSlot())
            {
                this.timedOut = true;
                for(int i = 0; i < this.scheduledTasks.size(); i++)
                    if(this.scheduledTasks.elementAt(i) instanceof CountdownTimer)
                    {
                        this.scheduledTasks.removeElementAt(i);
                        i--;
                    }

                this.scheduledTasks.addElement(new CountdownTimer(this.client, timerUpdate.getSeat(), timerUpdate.getSeconds(), true));
            }
        } else
        if(event instanceof TopUpResult)
        {
            TopUpResult result;
            // A rebuy leaves the money balance alone. Other top-ups consume the amount from the
            // balance and send a postponed sit-in. Fast-fold tables always credit our own seat;
            // the panel receives every result, including entries that are not SimpleEntry.
            boolean tournamentRebuy = (result = (TopUpResult)event).isRebuy();
            Entry action;
            if((action = result.getEntry()) instanceof SimpleEntry)
            {
                SimpleEntry seatAction = (SimpleEntry)action;
                byte seat = this.fastFold ? this.mySeat : seatAction.getSeat();
                TablePlayer player = this.players[seat];
                if(!tournamentRebuy)
                {
                    Balance usage;
                    if(this.config.getModel().getType() == 0)
                        usage = this.client.getGameHandlers().getClientState().getPlayMoney();
                    else
                        usage = this.client.getGameHandlers().getClientState().getRealMoney();
                    usage.consume(seatAction.getAmount());
                    if(this.sitInAfterTopUp)
                    {
                        this.sitInAfterTopUp = false;
                        this.client.getCommands().addSender(new SitOutCommand(this.config.getOwner(), false));
                    }
                }
                player.addBalance(seatAction.getAmount());
                // Timed top-ups also label the player, take over betLimit and betCap, disable an
                // open offer and remove the seat from it.
                if(seatAction instanceof TimedPacket)
                {
                    TimedPacket move;
                    player.setLabel(RebuyMessage.typeName((move = (TimedPacket)seatAction).getKind2()));
                    this.betLimit = move.getOffsetX();
                    this.betCap = move.getOffsetY();
                    if(this.rebuyOffer != null && this.rebuyOffer.isEnabled())
                        this.rebuyOffer.disable();
                    removeFromRebuyOffer(seat);
                }
            }
            this.panel.setTopUpResult(action);
        } else
        if(event instanceof RecordHandler)
        {
            // Credits the named seat directly, without touching the money balance or the panel.
            SimpleEntry seatAction = ((RecordHandler)event).getEntry();
            this.players[seatAction.getSeat()].addBalance(seatAction.getAmount());
            if(seatAction instanceof TimedPacket)
            {
                byte moveType = ((TimedPacket)seatAction).getKind2();
                this.players[seatAction.getSeat()].setLabel(RebuyMessage.typeName(moveType));
                removeFromRebuyOffer(seatAction.getSeat());
            }
        } else
        if(event instanceof SitOutUpdate)
        {
            SitOutUpdate sitState = (SitOutUpdate)event;
            // On a fast-fold table whose hand is read-only the update applies to our seat,
            // whatever seat it names.
            byte seat = this.fastFold && this.hand.isReadOnly() ? this.mySeat : sitState.getSeat();
            if(this.players[seat] != null)
            {
                if(sitState.isSittingOut())
                {
                    // Sitting out changes other seats only on regular tables. On fast-fold tables
                    // the type becomes 1 only while the hand is read-only, and cards still unknown
                    // or hidden are cleaned.
                    if(!this.fastFold || seat == this.mySeat)
                    {
                        if(!this.fastFold || this.hand.isReadOnly())
                            this.players[seat].setType((byte)1);
                        byte firstCard;
                        if((firstCard = this.players[seat].getCards()[0]) == 54 || firstCard == 53)
                            this.players[seat].markClean();
                    }
                } else
                {
                    // Sitting back in clears our pending sit-out flag and returns the seat to type
                    // 2 with no cards and no bet.
                    if(seat == this.mySeat)
                        this.sitOutNextHand = false;
                    this.players[seat].setType((byte)2);
                    this.players[seat].markClean();
                    this.players[seat].clearBet();
                }
            }
        } else
        if(this.fastFold)
        {
            if(event instanceof HandSnapshot)
            {
                setHand(((HandSnapshot)event).getBody());
            } else
            if(event instanceof FlagPacket)
            {
                // Rebuilds a one-player hand for us from our current balance, sitting out when the
                // flag is off.
                boolean enabled = ((FlagPacket)event).getEnabled();
                this.poolStack = this.players[this.mySeat].getBalance();
                setHand(HandState.createWithEntry(this.client.getGameHandlers().getClientState().getUsername(), this.poolStack, !enabled));
            } else
            if(event instanceof NotifyEvent)
            {
                NotifyEvent reload;
                // Only a reply with a value seats us in the pool with that stack; the panel is
                // told of every reply.
                if((reload = (NotifyEvent)event).getHasValue())
                {
                    this.seatedInPool = true;
                    this.poolStack = reload.getNumericValue();
                    saveStakeState(reload.getNumericValue());
                    setHand(HandState.createWithEntry(this.client.getGameHandlers().getClientState().getUsername(), this.poolStack, false));
                }
                this.panel.setSitBackResult(reload);
            } else
            if(event instanceof QueryResult && ((QueryResult)event).getFlag() && this.mySeat >= 0 && this.mySeat < this.players.length && this.players[this.mySeat] != null)
            {
                this.players[this.mySeat].markClean();
                this.players[this.mySeat].setType((byte)2);
                this.players[this.mySeat].clearCards();
            }
        }
    }

    /**
     * Replaces whatever was at the record's seat. On cash tables the seat's reservation override
     * is dropped because the seat is now taken.
     */
    private void addPlayer(PlayerRecord record)
    {
        this.players[record.seat] = new TablePlayer(this.client, record, this.tournament, this.config.model.getHoleCardCount());
        if(!this.fastFold && !this.tournament)
            this.hand.removeOverride(record.seat);
    }

    public final RecordEntry getPendingAction()
    {
        return this.pendingAction;
    }

    public final long getMinBuyIn()
    {
        return this.minBuyIn;
    }

    public final long getMaxBuyIn()
    {
        return this.maxBuyIn;
    }

    /**
     * Builds the winner line from the first winner's hand class and rank, and also fills
     * winningCards and myWinner. Other winners count as tied only with the same class and rank,
     * and their new cards join the highlight, at most 20 of them.
     */
    private TextLayout buildWinText(PotWinner[] winners)
    {
        // language 2 gets the Russian texts
        if(this.client.app.getLanguage() == 2)
        {
            TextLayout layout = new TextLayout();
            TextRenderer textFont = Theme.getInstance().getFontStyle("whiteshadow");
            TextRenderer rankFont = Theme.getInstance().getFontStyle("showdown");
            TextRenderer amountFont = Theme.getInstance().getFontStyle("digits_yellow");
            byte category = winners[0].handClass;
            int rank = winners[0].rank;
            byte[] shownCards = new byte[20];
            int shownCount = 0;
            if(winners[0].cards != null)
            {
                for(int i = 0; i < 5; i++)
                    shownCards[shownCount++] = winners[0].cards[i];
            }
            // rank values are packed in base 13
            switch(category)
            {
                case 0:
                case 5:
                    {
                        // 28561 is 13 to the fourth, so this is the top base-13 digit; the pair
                        // uses 13 cubed and the two-pair and trips cases 13 squared.
                        byte high = (byte)(rank / 28561);
                        if(category == 5)
                            layout.appendText(" \u0421 \u0424\u041b\u0415\u0428\u0415\u041c \u0414\u041e ", textFont);
                        else
                            layout.appendText(" \u0421\u041e \u0421\u0422\u0410\u0420\u0428\u0415\u0419 \u041a\u0410\u0420\u0422\u041e\u0419 ", textFont);
                        layout.appendText(RankLabels.LABELS[high], rankFont);
                        break;
                    }
                case 1:
                    {
                        byte pair = (byte)(rank / 2197);
                        layout.appendText(" \u0421 \u041f\u0410\u0420\u041e\u0419 ", textFont);
                        layout.appendText(RankLabels.LABELS[pair], rankFont);
                        break;
                    }
                case 2:
                    {
                        byte highPair = (byte)(rank / 169);
                        // The low pair is the next digit down: rank 1749 is 10·169 + 4·13 + 7,
                        // giving high pair 10 and low pair 4.
                        byte lowPair = (byte)((rank - highPair * 13 * 13) / 13);
                        layout.appendText(" \u0421 \u0414\u0412\u0423\u041c\u042f \u041f\u0410\u0420\u0410\u041c\u0418: ", textFont);
                        layout.appendText(RankLabels.LABELS[highPair], rankFont);
                        layout.appendText(" \u0418 ", textFont);
                        layout.appendText(RankLabels.LABELS[lowPair], rankFont);
                        break;
                    }
                case 3:
                    {
                        byte three = (byte)(rank / 169);
                        layout.appendText(" \u0421 \u0422\u0420\u0415\u041c\u042f ", textFont);
                        layout.appendText(RankLabels.LABELS[three], rankFont);
                        break;
                    }
                case 4:
                    {
                        layout.appendText(" \u0421\u041e \u0421\u0422\u0420\u0418\u0422\u041e\u041c \u0414\u041e ", textFont);
                        layout.appendText(RankLabels.LABELS[rank], rankFont);
                        break;
                    }
                case 6:
                    {
                        byte three = (byte)(rank / 13);
                        // Full house rank is three·13 + pair, so rank 159 gives three 12 and pair
                        // 3.
                        byte pair = (byte)(rank % 13);
                        layout.appendText(" \u0421 \u0424\u0423\u041b\u041b \u0425\u0410\u0423\u0421 ", textFont);
                        layout.appendText(RankLabels.LABELS[three], rankFont);
                        layout.appendText(" \u041d\u0410\u0414 ", textFont);
                        layout.appendText(RankLabels.LABELS[pair], rankFont);
                        break;
                    }
                case 7:
                    {
                        byte four = (byte)(rank / 13);
                        layout.appendText(" \u0421 \u0427\u0415\u0422\u042b\u0420\u042c\u041c\u042f ", textFont);
                        layout.appendText(RankLabels.LABELS[four], rankFont);
                        break;
                    }
                case 8:
                    {
                        layout.appendText(" \u0421\u041e \u0421\u0422\u0420\u0418\u0422 \u0424\u041b\u0415\u0428\u0415\u041c \u0414\u041e ", textFont);
                        layout.appendText(RankLabels.LABELS[rank], rankFont);
                        break;
                    }
                case 9:
                    {
                        layout.appendText(" \u0421 \u0420\u041e\u042f\u041b \u0424\u041b\u0415\u0428\u0415\u041c", textFont);
                        break;
                    }
                default:
                    break;
            }
            byte winnerCount = 1;
            if(winners[0].seat == this.mySeat)
                this.myWinner = true;
            for(int i = 1; i < winners.length; i++)
            {
                if(winners[i].handClass == category && winners[i].rank == rank)
                {
                    winnerCount++;
                    byte[] handCards;
                    if((handCards = winners[i].cards) != null)
                    {
                        for(int j = 0; j < 5; j++)
                        {
                            int found = 0;
                            for(int k = 0; k < shownCount; k++)
                            {
                                if(handCards[j] == shownCards[k])
                                {
                                    found = 1;
                                    break;
                                }
                            }
                            if(found == 0)
                                shownCards[shownCount++] = handCards[j];
                        }
                    }
                    if(winners[i].seat == this.mySeat)
                        this.myWinner = true;
                }
            }
            String currency = "";
            // The dollar sign is added only on real-money cash tables, never in tournaments.
            if(!this.tournament && this.config.model.type == 1)
                currency = "$";
            // Name and amount are inserted at the start, ahead of the hand description already
            // appended, using character offsets.
            if(winnerCount == 1)
            {
                String text = new StringBuffer().append(this.players[winners[0].seat] != null ? this.players[winners[0].seat].name : "")
                        .append(" \u0412\u042b\u0418\u0413\u0420\u042b\u0412\u0410\u0415\u0422 ").toString();
                layout.insertText(text, textFont, 0);
                layout.insertText(new StringBuffer().append(currency).append(RecordEntry.formatAmount(winners[0].amount, false)).toString(), amountFont, text.length());
            } else
            {
                int sameAmount = 1;
                for(int i = 1; i < winnerCount; i++)
                {
                    if(winners[0].amount != winners[i].amount)
                        sameAmount = 0;
                }
                String text = new StringBuffer().append(winnerCount)
                        .append(" \u0418\u0413\u0420\u041e\u041a\u041e\u0412 \u0412\u042b\u0418\u0413\u0420\u042b\u0412\u0410\u0415\u0422 ")
                        .toString();
                layout.insertText(text, textFont, 0);
                // The amount is shown for several winners only when every tied winner got the same
                // amount as the first.
                if(sameAmount != 0)
                {
                    String amountText = new StringBuffer().append(currency).append(RecordEntry.formatAmount(winners[0].amount, false)).toString();
                    layout.insertText(amountText, amountFont, text.length());
                    layout.insertText(" \u041a\u0410\u0416\u0414\u042b\u0419", textFont, text.length() + amountText.length());
                }
            }
            this.winningCards = new byte[shownCount];
            for(int i = 0; i < shownCount; i++)
                this.winningCards[i] = shownCards[i];
            return layout;
        }
        return buildWinTextEnglish(winners);
    }

    /**
     * Tells whether any other winner in the whole list has the same hand class and the same
     * leading rank part. It compares the top digit for classes 1, 3 and 7 and the last digit for
     * class 2, and always returns false for other classes. The English text adds the kicker only
     * when this is true.
     */
    private static boolean hasSharedRank(PotWinner[] winners)
    {
        byte category = winners[0].handClass;
        int rank = winners[0].rank;
        for(int i = 1; i < winners.length; i++)
            if(winners[i].handClass == category)
                switch(category)
                {
                    case 1:
                        if(rank / 2197 == winners[i].rank / 2197)
                            return true;
                        break;

                    case 3:
                        if(rank / 169 == winners[i].rank / 169)
                            return true;
                        break;

                    case 7:
                        if(rank / 13 == winners[i].rank / 13)
                            return true;
                        break;

                    case 2:
                        if(rank % 13 == winners[i].rank % 13)
                            return true;
                        break;
                }

        return false;
    }

    private TextLayout buildWinTextEnglish(PotWinner[] winners)
    {
        // text dump of the showdown; not used further
        StringBuffer buffer = new StringBuffer();
        buffer.append("[SHOWDOWN:\r\n");
        int length = winners.length;
        for(int i = 0; i < length; i++)
        {
            buffer.append(winners[i].toString());
            if(i < length - 1)
                buffer.append("\r\n");
        }
        buffer.append(']');
        TextLayout layout = new TextLayout();
        TextRenderer textFont = Theme.getInstance().getFontStyle("whiteshadow");
        TextRenderer rankFont = Theme.getInstance().getFontStyle("showdown");
        TextRenderer amountFont = Theme.getInstance().getFontStyle("digits_yellow");
        // Uses the same rank layout and tie handling as buildWinText, but the wording can add a
        // kicker phrase.
        byte category = winners[0].handClass;
        int rank = winners[0].rank;
        boolean sharedRank = hasSharedRank(winners);
        byte[] shownCards = new byte[20];
        int shownCount = 0;
        if(winners[0].cards != null)
        {
            for(int i = 0; i < 5; i++)
                shownCards[shownCount++] = winners[0].cards[i];
        }
        // rank values are packed in base 13
        switch(category)
        {
            case 0:
            case 5:
                {
                    byte high = (byte)(rank / 28561);
                    if(category == 5)
                        layout.appendText("FLUSH, ", textFont);
                    layout.appendText(RankLabels.LABELS[high], rankFont);
                    layout.appendText(" HIGH", textFont);
                    break;
                }
            case 1:
                {
                    byte pair = (byte)(rank / 2197);
                    // The kicker is the second base-13 digit: pair 5 with kicker 11 gives rank
                    // 5·2197 + 11·169 = 12844, so 12844 / 2197 = 5 and (12844 − 10985) / 169 = 11.
                    byte kicker = (byte)((rank - pair * 13 * 13 * 13) / 169);
                    layout.appendText("PAIR OF ", textFont);
                    layout.appendText(RankLabels.LABELS[pair], rankFont);
                    layout.appendText("S ", textFont);
                    if(sharedRank)
                    {
                        layout.appendText(" WITH ", textFont);
                        layout.appendText(RankLabels.LABELS[kicker], rankFont);
                        layout.appendText(" HIGH", textFont);
                    }
                    break;
                }
            case 2:
                {
                    byte highPair = (byte)(rank / 169);
                    byte lowPair = (byte)((rank - highPair * 13 * 13) / 13);
                    byte kicker = (byte)(rank % 13);
                    layout.appendText(RankLabels.LABELS[highPair], rankFont);
                    layout.appendText("S ", textFont);
                    layout.appendText(" OVER ", textFont);
                    layout.appendText(RankLabels.LABELS[lowPair], rankFont);
                    layout.appendText("S ", textFont);
                    if(sharedRank)
                    {
                        layout.appendText(" WITH ", textFont);
                        layout.appendText(RankLabels.LABELS[kicker], rankFont);
                        layout.appendText(" HIGH", textFont);
                    }
                    break;
                }
            case 3:
                {
                    byte three = (byte)(rank / 169);
                    // For trips the kicker is the digit just below the three: (rank − three·169) /
                    // 13.
                    byte kicker = (byte)((rank - three * 13 * 13) / 13);
                    layout.appendText("THREE ", textFont);
                    layout.appendText(RankLabels.LABELS[three], rankFont);
                    layout.appendText("S ", textFont);
                    if(sharedRank)
                    {
                        layout.appendText(" WITH ", textFont);
                        layout.appendText(RankLabels.LABELS[kicker], rankFont);
                        layout.appendText(" HIGH", textFont);
                    }
                    break;
                }
            case 4:
                {
                    layout.appendText("STRAIGHT TO THE ", textFont);
                    layout.appendText(RankLabels.LABELS[rank], rankFont);
                    break;
                }
            case 6:
                {
                    byte three = (byte)(rank / 13);
                    byte pair = (byte)(rank % 13);
                    layout.appendText(RankLabels.LABELS[three], rankFont);
                    layout.appendText("S ", textFont);
                    layout.appendText(" FULL OF ", textFont);
                    layout.appendText(RankLabels.LABELS[pair], rankFont);
                    layout.appendText("S ", textFont);
                    break;
                }
            case 7:
                {
                    byte four = (byte)(rank / 13);
                    // Quads keep the kicker in the lowest digit, rank % 13.
                    byte kicker = (byte)(rank % 13);
                    layout.appendText("FOUR ", textFont);
                    layout.appendText(RankLabels.LABELS[four], rankFont);
                    layout.appendText("S ", textFont);
                    if(sharedRank)
                    {
                        layout.appendText(" WITH ", textFont);
                        layout.appendText(RankLabels.LABELS[kicker], rankFont);
                        layout.appendText(" HIGH", textFont);
                        for(int i = 0; i < 5; i++)
                        {
                            if(winners[0].cards[i] % 13 == kicker)
                                shownCards[shownCount++] = winners[0].cards[i];
                        }
                    }
                    break;
                }
            case 8:
                {
                    layout.appendText("STRAIGHT FLUSH TO THE ", textFont);
                    layout.appendText(RankLabels.LABELS[rank], rankFont);
                    break;
                }
            case 9:
                {
                    layout.appendText("ROYAL FLUSH", textFont);
                    break;
                }
            default:
                break;
        }
        byte winnerCount = 1;
        if(winners[0].seat == this.mySeat)
            this.myWinner = true;
        for(int i = 1; i < winners.length; i++)
        {
            if(winners[i].handClass == category && winners[i].rank == rank)
            {
                winnerCount++;
                byte[] handCards;
                if((handCards = winners[i].cards) != null)
                {
                    for(int j = 0; j < 5; j++)
                    {
                        int found = 0;
                        for(int k = 0; k < shownCount; k++)
                        {
                            if(handCards[j] == shownCards[k])
                            {
                                found = 1;
                                break;
                            }
                        }
                        if(found == 0)
                            shownCards[shownCount++] = handCards[j];
                    }
                }
                if(winners[i].seat == this.mySeat)
                    this.myWinner = true;
            }
        }
        String currency = "";
        if(!this.tournament && this.config.model.type == 1)
            currency = "$";
        // A single winner reads as name, WINS, amount, then the hand description; each insert
        // lands at the end of the text before it.
        if(winnerCount == 1)
        {
            String text = new StringBuffer().append(this.players[winners[0].seat] != null ? this.players[winners[0].seat].name : "").append(" WINS ").toString();
            layout.insertText(text, textFont, 0);
            String amountText = new StringBuffer().append(currency).append(RecordEntry.formatAmount(winners[0].amount, false)).toString();
            layout.insertText(amountText, amountFont, text.length());
            if(layout.segments.size() > 2)
                layout.insertText(" WITH ", textFont, text.length() + amountText.length());
        } else
        {
            int sameAmount = 1;
            for(int i = 1; i < winnerCount; i++)
            {
                if(winners[0].amount != winners[i].amount)
                    sameAmount = 0;
            }
            String text = new StringBuffer().append(winnerCount).append(" PLAYERS WIN ").toString();
            layout.insertText(text, textFont, 0);
            // position tracks the running character offset, so the EACH and WITH parts are
            // inserted right after the amount in order.
            int position = text.length();
            if(sameAmount != 0)
            {
                String amountText = new StringBuffer().append(currency).append(RecordEntry.formatAmount(winners[0].amount, false)).toString();
                layout.insertText(amountText, amountFont, position);
                int eachPosition = position + amountText.length();
                layout.insertText(" EACH ", textFont, eachPosition);
                position = eachPosition + " EACH ".length();
            }
            layout.insertText(" WITH ", textFont, position);
        }
        this.winningCards = new byte[shownCount];
        for(int i = 0; i < shownCount; i++)
            this.winningCards[i] = shownCards[i];
        return layout;
    }

    /**
     * Starts a new betting round: current bet 0, and players of type 0, 2 or 3 lose bet, label and
     * acted flag. At showdown type 3 players drop to type 2. The bets array is zeroed without any
     * chip animation.
     */
    private void prepareDeal()
    {
        this.hand.setCurrentBet(0L);
        for(int i = 0; i < this.config.seatCount; i++)
            if(this.players[i] != null && (this.players[i].type == 0 || this.players[i].type == 3 || this.players[i].type == 2))
            {
                this.players[i].bet = 0L;
                this.players[i].setLabel(null);
                this.players[i].acted = false;
                if(this.hand.getType() == 5 && this.players[i].type == 3)
                    this.players[i].type = 2;
            }

        for(int i = 0; i < this.bets.length; i++)
            this.bets[i] = 0L;

    }

    /**
     * Applies one player move to the model and moves the turn on. Any error is logged rather than
     * rethrown, so tick still removes the action from the queue.
     */
    private void applyAction(PlayerAction action)
    {
        try
        {
            byte seat = action.seat;
            byte type = action.action;
            long value = action.amount;
            switch(type)
            {
                case 6:
                case 7:
                {
                    // The value is the player's total for the street, so only the difference is
                    // paid. Holding 20 and raising to 100 costs 80, and a balance of exactly 80
                    // makes the seat type 3.
                    long amount;
                    if((amount = value - this.players[seat].bet) == this.players[seat].balance)
                        this.players[seat].type = 3;
                    this.players[seat].subtractBalance(amount);
                    this.hand.setCurrentBet(value);
                    this.players[seat].bet = value;
                    this.bets[seat] = value;
                    this.hand.setPot(this.hand.getPot() + amount);
                    if(type == 6)
                    {
                        this.players[seat].setLabel("bet", value);
                        if(this.client.game.userSettings.soundOn)
                            this.client.app.getPlatform().playSound("/com/mopoclient/res/sounds/bet");
                    } else
                    {
                        this.players[seat].setLabel("raise", value);
                        if(this.client.game.userSettings.soundOn)
                            this.client.app.getPlatform().playSound("/com/mopoclient/res/sounds/raise");
                    }
                    this.players[seat].acted = true;
                    // After any move that ends a round the chips are collected and the turn
                    // cleared; otherwise the next active seat acts.
                    if(!this.isBettingRoundComplete())
                        moveToSeat(nextActiveSeat(seat));
                    else
                    {
                        this.collectBets();
                        this.setTurn((byte)-1, 0, null, false);
                    }
                    break;
                }

                case 5:
                {
                    long amount;
                    // A call pays the gap to the current bet, capped by the balance. With current
                    // bet 100, own bet 40 and balance 30, it pays 30 and the seat becomes type 3.
                    if((amount = Math.min(this.hand.getCurrentBet() - this.players[seat].bet, this.players[seat].balance)) == this.players[seat].balance)
                        this.players[seat].type = 3;
                    this.players[seat].subtractBalance(amount);
                    this.players[seat].bet += amount;
                    this.bets[seat] += amount;
                    this.hand.setPot(this.hand.getPot() + amount);
                    this.players[seat].setLabel("call");
                    if(this.client.game.userSettings.soundOn)
                        this.client.app.getPlatform().playSound("/com/mopoclient/res/sounds/call");
                    this.players[seat].acted = true;
                    if(!this.isBettingRoundComplete())
                        moveToSeat(nextActiveSeat(seat));
                    else
                    {
                        this.collectBets();
                        this.setTurn((byte)-1, 0, null, false);
                    }
                    break;
                }

                case 0:
                    // At showdown a fold only marks the player done and passes the turn to the
                    // next seat that still has to show; no label or sound.
                    if(this.hand.getType() == 5)
                    {
                        this.players[seat].markClean();
                        this.players[seat].acted = true;
                        moveToSeat(nextToAct(seat));
                    } else
                    {
                        // Outside showdown a fold makes the player type 2 unless it is type 4.
                        if(this.players[seat].type != 4)
                            this.players[seat].type = 2;
                        this.players[seat].setLabel("fold");
                        if(this.client.game.userSettings.soundOn)
                            this.client.app.getPlatform().playSound("/com/mopoclient/res/sounds/fold");
                        // Our own visible cards are copied before markClean, so heldCards keeps
                        // them after the fold.
                        if(seat == this.mySeat)
                        {
                            byte[] data;
                            if((data = this.players[seat].cards)[0] != 53 && data[0] != 54)
                            {
                                this.heldCards = new byte[data.length];
                                System.arraycopy(data, 0, this.heldCards, 0, data.length);
                            }
                            if(action.showFolded)
                                this.players[seat].showFolded = true;
                        }
                        this.players[seat].markClean();
                        if(!this.isBettingRoundComplete())
                            moveToSeat(nextActiveSeat(seat));
                        else
                        {
                            this.collectBets();
                            this.setTurn((byte)-1, 0, null, false);
                        }
                    }
                    break;

                case 8:
                    if(this.players[seat] != null)
                    {
                        // The shown cards replace the player's cards. During showdown the turn
                        // moves on; otherwise it is cleared.
                        this.players[seat].cards = action.cards;
                        this.players[seat].acted = true;
                        if(this.hand.getType() == 5)
                            moveToSeat(nextToAct(seat));
                        else
                            this.setTurn((byte)-1, 0, null, false);
                    }
                    break;

                case 1:
                {
                    long amount;
                    // Blinds pay min(blind, balance), but the current bet is set to the full blind
                    // even for a short post; the turn is cleared until the next action or a
                    // countdown event.
                    if((amount = Math.min(this.config.model.smallBlind, this.players[seat].balance)) == this.players[seat].balance)
                        this.players[seat].type = 3;
                    this.players[seat].subtractBalance(amount);
                    this.players[seat].bet = amount;
                    this.bets[seat] = amount;
                    this.hand.setCurrentBet(this.config.model.smallBlind);
                    this.hand.setPot(this.hand.getPot() + amount);
                    this.players[seat].setLabel("s.blind");
                    if(this.client.game.userSettings.soundOn)
                        this.client.app.getPlatform().playSound("/com/mopoclient/res/sounds/call");
                    this.setTurn((byte)-1, 0, null, false);
                    break;
                }

                case 2:
                {
                    // Only the first big blind of the hand is recorded, since opcode 6 resets the
                    // seat to -1.
                    if(this.bigBlindSeat < 0)
                        this.bigBlindSeat = seat;
                    long amount;
                    if((amount = Math.min(this.config.model.bigBlind, this.players[seat].balance)) == this.players[seat].balance)
                        this.players[seat].type = 3;
                    this.players[seat].subtractBalance(amount);
                    this.players[seat].bet = amount;
                    this.bets[seat] = amount;
                    this.hand.setCurrentBet(this.config.model.bigBlind);
                    this.hand.setPot(this.hand.getPot() + amount);
                    this.players[seat].setLabel("b.blind");
                    if(this.client.game.userSettings.soundOn)
                        this.client.app.getPlatform().playSound("/com/mopoclient/res/sounds/call");
                    this.setTurn((byte)-1, 0, null, false);
                    break;
                }

                case 4:
                    this.players[seat].setLabel("check");
                    if(this.client.game.userSettings.soundOn)
                        this.client.app.getPlatform().playSound("/com/mopoclient/res/sounds/check");
                    this.players[seat].acted = true;
                    if(!this.isBettingRoundComplete())
                        moveToSeat(nextActiveSeat(seat));
                    else
                    {
                        this.collectBets();
                        this.setTurn((byte)-1, 0, null, false);
                    }
                    break;

                default:
                    break;
            }
        }
        catch(Throwable ex)
        {
            this.client.log(new ReportBuilder().appendReport(this.client, new StringBuffer().append("apply action ").append(action.action).append(" seat ").append(action.seat).toString(), ex).buffer.toString());
        }
    }

    /**
     * Only queues the message; nothing is applied until tick drains the queue.
     */
    public final void enqueue(ElementVisitor event)
    {
        this.pendingCommands.addElement(event);
    }

    public final TextLayout getWinnerMessage()
    {
        return this.winnerMessage;
    }

    /**
     * Removes every blink and countdown task for one seat; other tasks stay.
     */
    private void removeTasksForSeat(byte seat)
    {
        for(int i = 0; i < this.scheduledTasks.size(); i++)
        {
            Object task;
            if((task = this.scheduledTasks.elementAt(i)) instanceof BlinkTimer && ((BlinkTimer)task).slot == seat)
            {
                this.scheduledTasks.removeElementAt(i);
                i--;
                continue;
            }
            if(task instanceof CountdownTimer && ((CountdownTimer)task).slot == seat)
            {
                this.scheduledTasks.removeElementAt(i);
                i--;
            }
        }

    }

    /**
     * Removing the last offered seat drops the whole offer. Vector matching uses equals, so a new
     * Byte with the same value finds the stored key.
     */
    private void removeFromRebuyOffer(byte seat)
    {
        if(this.rebuyOffer != null)
        {
            Byte key = new Byte(seat);
            if(this.rebuyOffer.items.contains(key))
            {
                this.rebuyOffer.items.removeElement(key);
                if(this.rebuyOffer.items.isEmpty())
                    this.rebuyOffer = null;
                this.removeTasksForSeat(seat);
            }
        }
    }

    /**
     * Runs one step of the table and returns true once we have left it (opcode 19). stepCode
     * records the stage reached, so a runtime error is rethrown with it attached.
     */
    public final boolean tick()
    {
        int stepCode = 0;
        try
        {
            long now = System.currentTimeMillis();
            TournamentStatus saved;
            if(this.tournament && this.tableTitle == null && (saved = this.client.game.tournament.getStatus()) != null)
                this.tableTitle = saved.title;
            // The tournament status text is shown once per hand, at stage 1, as soon as status is
            // available.
            if(this.hand.getType() == 1 && !this.infoShown && this.tournament)
            {
                TournamentStatus record;
                if(!this.infoShown && (record = this.client.game.tournament.getStatus()) != null)
                {
                    TextLayout layout = new TextLayout();
                    TextRenderer white = Theme.getInstance().getFontStyle("white");
                    TextRenderer brown = Theme.getInstance().getFontStyle("brown");
                    StyledTextParser.appendSimple(layout, record.statusText, white, brown);
                    this.scheduledTasks.addElement(new TimedMessage(layout));
                    this.infoShown = true;
                }
            }
            // After the deadline the winner text goes. An offer not yet shown (dirty false) clears
            // the table and adds a blink and countdown for each offered seat.
            if(now > this.nextDeadline)
            {
                this.winnerMessage = null;
                if(this.rebuyOffer != null && !this.rebuyOffer.dirty)
                {
                    this.heldCards = null;
                    this.resetBoard();
                    this.hand.setTable(null);
                    for(int i = 0; i < this.config.seatCount; i++)
                        if(this.players[i] != null)
                            this.players[i].markClean();

                    this.rebuyOffer.dirty = true;
                    // Seconds left until the offer's end: with timestamp now − 2000 and end 20,
                    // (20000 − 2000) / 1000 = 18. lastTime is timestamp + (end − start)·1000.
                    int seconds = (int)((this.rebuyOffer.timestamp + this.rebuyOffer.end * 1000 - now) / 1000L);
                    long lastTime = this.rebuyOffer.timestamp + this.rebuyOffer.end * 1000 - this.rebuyOffer.start * 1000;
                    for(int i = 0; i < this.rebuyOffer.items.size(); i++)
                    {
                        byte seat = ((Byte)this.rebuyOffer.items.elementAt(i)).byteValue();
                        this.scheduledTasks.addElement(new BlinkTimer(this, seat, seconds));
                        this.scheduledTasks.addElement(new CountdownTimer(this.client, seat, this.rebuyOffer.start, lastTime));
                    }

                }
            }
            for(int i = 0; i < this.scheduledTasks.size(); i++)
            {
                Object task = this.scheduledTasks.elementAt(i);
                stepCode = 100;
                // Finished tasks run their follow-up before removal: a finished deal starts the
                // first turn, a finished chip gather syncs collectedPot, a delay check hides chat
                // input, and an ended countdown asks the network layer for a ping.
                if(((ScheduledTask)task).isFinished())
                {
                    if(task instanceof ProgressiveFill)
                    {
                        stepCode = 101;
                        moveToSeat(nextActiveSeat(this.bigBlindSeat));
                    } else
                    if(task instanceof PotChipsAnimation)
                    {
                        stepCode = 102;
                        this.collectedPot = this.hand.getPot();
                    } else
                    if(task instanceof DelayCheck)
                    {
                        stepCode = 103;
                        AppScreen current;
                        if((current = this.client.screen) instanceof PokerTableScreen)
                            ((PokerTableScreen)current).hideChatInput();
                    } else
                    if(task instanceof TimedMessage)
                        stepCode = 104;
                    else
                    if(task instanceof CountdownTimer)
                    {
                        stepCode = 105;
                        this.client.game.networkManager.pingRequested = true;
                    }
                    stepCode = 110;
                    this.scheduledTasks.removeElementAt(i);
                    i--;
                }
            }
            stepCode = 1;
            int blockedFlag = 0;
            // Any single blocking task holds back all queued messages until a later tick.
            for(int i = 0; i < this.scheduledTasks.size(); i++)
                if(((ScheduledTask)this.scheduledTasks.elementAt(i)).isBlocking())
                {
                    blockedFlag = 1;
                    break;
                }

            stepCode = 2;
            if(blockedFlag == 0)
                while(this.pendingCommands.size() > 0)
                {
                    // The message is peeked, not removed, until it has been handled, so a rethrown
                    // runtime error leaves it at the head of the queue.
                    ElementVisitor command = (ElementVisitor)this.pendingCommands.elementAt(0);
                    try
                    {
                        if(command instanceof InboundMessage)
                        {
                            InboundMessage inbound = (InboundMessage)command;
                            // A Throwable thrown inside the opcode switch is caught here, and the
                            // message is still removed afterwards.
                            try
                            {
                                byte seat = inbound.seat;
                                switch(inbound.opcode)
                                {
                                    case 17:
                                        // Our own seat leaving drops mySeat and, on cash tables,
                                        // releases the balance and zeroes the buy-in limits; any
                                        // seat that leaves is removed from the offer and emptied.
                                        if(seat >= 0 && seat == this.mySeat)
                                        {
                                            this.mySeat = -1;
                                            if(!this.tournament)
                                            {
                                                if(this.config.model.type == 0)
                                                    this.client.game.clientState.playMoney.release();
                                                else
                                                if(this.config.model.type == 1)
                                                    this.client.game.clientState.realMoney.release();
                                                this.minBuyIn = 0L;
                                                this.maxBuyIn = 0L;
                                                this.tableLimit = 0L;
                                            }
                                        }
                                        this.removeFromRebuyOffer(seat);
                                        this.players[seat] = null;
                                        break;
                                    case 19:
                                        // Empties our seat if we have one, then sets finished so
                                        // this and every later tick return true.
                                        if(this.mySeat >= 0 && this.players[this.mySeat] != null)
                                        {
                                            if(!this.tournament)
                                            {
                                                if(this.config.model.type == 0)
                                                    this.client.game.clientState.playMoney.release();
                                                else
                                                if(this.config.model.type == 1)
                                                    this.client.game.clientState.realMoney.release();
                                            }
                                            this.players[this.mySeat] = null;
                                            this.mySeat = -1;
                                        }
                                        this.finished = true;
                                        break;
                                    case 25:
                                        // The seat loses extended time. If it holds the turn, the
                                        // countdown restarts with the message's seconds.
                                        this.players[seat].extendedTime = false;
                                        if(seat == this.hand.getSlot())
                                            this.setTurn(seat, inbound.seconds, null, false);
                                        break;
                                    case 20:
                                        this.moveToSeat(seat);
                                        break;
                                    case 26:
                                        // The seat gains extended time; if it holds the turn,
                                        // moveToSeat restarts the countdown, which setTurn sizes
                                        // from depth or height.
                                        this.players[seat].extendedTime = true;
                                        if(seat == this.hand.getSlot())
                                            this.moveToSeat(seat);
                                        break;
                                    case 6:
                                        this.rebuyOffer = null;
                                        this.partialPotAwarded = false;
                                        this.cardsDealt = false;
                                        // The previous dealer is read before the new one is set,
                                        // so the button animation can run from the old seat to the
                                        // new one.
                                        byte previousSeat = this.hand.getDealerSeat();
                                        this.hand.setDealerSeat(inbound.seat);
                                        this.resetBoard();
                                        this.hand.setTable(null);
                                        this.hand.setType((byte)1);
                                        this.hand.setPot(0L);
                                        this.collectedPot = 0L;
                                        this.hand.setCurrentBet(0L);
                                        this.bigBlindSeat = -1;
                                        for(int i = 0; i < this.config.seatCount; i++)
                                            if(this.players[i] != null)
                                            {
                                                // A new hand makes every player type 0 except types
                                                // 1 and 4, clearing bets, labels, acted flags and
                                                // cards.
                                                if(this.players[i].type != 1 && this.players[i].type != 4)
                                                    this.players[i].type = 0;
                                                this.players[i].bet = 0L;
                                                this.players[i].setLabel(null);
                                                this.players[i].acted = false;
                                                this.players[i].markClean();
                                            }

                                        for(int i = 0; i < this.bets.length; i++)
                                            this.bets[i] = 0L;

                                        this.winnerMessage = null;
                                        this.winningCards = null;
                                        this.myWinner = false;
                                        this.heldCards = null;
                                        // The button animation needs a known previous dealer and
                                        // is skipped on fast-fold tables.
                                        if(!this.fastFold && previousSeat >= 0)
                                            this.scheduledTasks.addElement(new DealerButtonMove(previousSeat, this.hand.getDealerSeat()));
                                        if(this.tournament)
                                            this.infoShown = false;
                                        break;
                                }
                            }
                            catch(Throwable ignored)
                            {
                            }
                        } else
                        if(command instanceof PlayerAction)
                            this.applyAction((PlayerAction)command);
                        else
                            this.handleEvent(command);
                    }
                    catch(RuntimeException ex)
                    {
                        throw new RuntimeException(new StringBuffer().append(ex.toString()).append(" <- [process command ").append(command.getClass().getName()).append("]").toString());
                    }
                    this.pendingCommands.removeElementAt(0);
                    // Draining stops after these two messages so their animations start before
                    // later messages are applied.
                    if(command instanceof DealPacket || command instanceof PartialPotAward)
                        break;
                }
        }
        catch(RuntimeException ex)
        {
            throw new RuntimeException(new StringBuffer().append(ex.toString()).append(" <- [table tick: op ").append(stepCode).append("]").toString());
        }
        return this.finished;
    }

    public final byte getStage()
    {
        return this.stage;
    }

    /**
     * Betting is refused for a betLimit of 0 or 1, and for negatives other than -1; -1 and
     * anything above 1 allow it.
     */
    public final boolean isBetAllowed()
    {
        if(this.betLimit != -1 && this.betLimit <= 1)
            return false;
        else
            return true;
    }

    public final boolean hasBetCap()
    {
        if(this.betCap > 0)
            return true;
        else
            return false;
    }

    public final RebuyOffer getRebuyOffer()
    {
        return this.rebuyOffer;
    }

    /**
     * Idle at stage 0, or at stage 5 once the pot is empty and the winner deadline has passed.
     */
    public final boolean isIdle()
    {
        if(this.hand.getType() != 0 && (this.hand.getType() != 5 || this.hand.getPot() != 0L || System.currentTimeMillis() <= this.nextDeadline))
            return false;
        else
            return true;
    }

    public final String getNote()
    {
        return this.note;
    }

    public final byte getCurrentSeat()
    {
        return this.currentSeat;
    }

    public final KeyValue[] getSeatInfos()
    {
        return this.seatInfos;
    }

    /**
     * Returns the first seat info whose index equals id, or null when none does.
     */
    public final KeyValue findSeatInfo(int id)
    {
        for(int i = 0; i < this.seatInfos.length; i++)
            if(this.seatInfos[i].index == id)
                return this.seatInfos[i];

        return null;
    }
}
